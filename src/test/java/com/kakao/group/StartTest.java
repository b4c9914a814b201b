package com.kakao.group;

import static org.junit.Assert.assertEquals;

import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.LoginSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program as the README's start command does and checks the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aSignedOutStartShowsTheLoginScreen() throws Exception {
        assertEquals(LoginSelectorActivity.class, Start.launch().getClass());
    }

    @Test
    public void aSignedInStartShowsTheGroupList() throws Exception {
        Start.signIn("7");
        assertEquals(GroupListActivity.class, Start.launch().getClass());
    }
}
