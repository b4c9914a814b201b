package com.kakao.group.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.kakao.group.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LeaveGroupLayoutTest {

    @Test
    public void showsTheGroupAndItsKindAndReportsTheLeaveTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeaveGroupLayout applyGroup = new LeaveGroupLayout(activity, "Hiking club", true);
        LeaveGroupLayout plainGroup = new LeaveGroupLayout(activity, "Hiking club", false);

        TextView title = applyGroup.findView(R.id.tv_title);
        assertTrue(title.getText().toString().contains("Hiking club"));
        assertEquals(activity.getString(R.string.label_for_leave_apply_group_desc),
                ((TextView) applyGroup.findView(R.id.tv_leave_group_desc)).getText().toString());
        assertEquals(activity.getString(R.string.label_for_leave_group_desc),
                ((TextView) plainGroup.findView(R.id.tv_leave_group_desc)).getText().toString());

        final int[] leaves = {0};
        applyGroup.listener = new LeaveGroupLayout.LeaveGroupListener() {
            @Override
            public void onLeave() {
                leaves[0]++;
            }
        };
        applyGroup.findView(R.id.bt_leave_group).performClick();
        assertEquals(1, leaves[0]);
    }
}
