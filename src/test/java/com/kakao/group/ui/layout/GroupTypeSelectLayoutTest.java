package com.kakao.group.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kakao.group.R;
import com.kakao.group.ui.widget.CheckableLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupTypeSelectLayoutTest {

    @Test
    public void exactlyOneGroupTypeIsCheckedAndPrivateIsTheDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GroupTypeSelectLayout layout = new GroupTypeSelectLayout(activity);
        CheckableLinearLayout publicView = layout.findView(R.id.cb_public_group);
        CheckableLinearLayout privateView = layout.findView(R.id.cb_private_group);
        CheckableLinearLayout pungView = layout.findView(R.id.cb_pung_group);

        assertEquals(GroupTypeSelectLayout.GroupType.PRIVATE, layout.groupType);
        assertTrue(privateView.isChecked());

        publicView.performClick();
        assertEquals(GroupTypeSelectLayout.GroupType.PUBLIC, layout.groupType);
        assertTrue(publicView.isChecked());
        assertFalse(privateView.isChecked());
        assertFalse(pungView.isChecked());

        pungView.performClick();
        assertEquals(GroupTypeSelectLayout.GroupType.PUNG, layout.groupType);
        assertTrue(pungView.isChecked());
        assertFalse(publicView.isChecked());
    }
}
