package com.kakao.group.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.kakao.group.R;
import com.kakao.group.ui.activity.GroupMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupCalendarTabTest {

    @Test
    public void calendarTabOfTheGroupHomeShowsTheMonthGridAndTheEventList() {
        Intent intent = GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club",
                GroupMainActivity.Tab.CALENDAR, false);
        GroupMainActivity home = Robolectric.buildActivity(GroupMainActivity.class, intent).setup().get();

        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("CALENDAR");
        assertTrue(tab instanceof GroupCalendarFragment);
        assertNotNull(tab.getView().findViewById(R.id.lv_list));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.vg_calendar) instanceof CalendarFragment);
    }
}
