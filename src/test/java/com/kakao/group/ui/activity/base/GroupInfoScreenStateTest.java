package com.kakao.group.ui.activity.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.kakao.group.R;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.GroupInfoActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A screen on BaseActivity2 and BaseLayout: its task events, matched by container id, switch the
 * layout from loading to content, and a failure to the error view.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoScreenStateTest {

    @Test
    public void taskEventsSwitchLoadingContentAndErrorViews() {
        GroupModel group = new GroupModel();
        group.id = 7;
        group.name = "group";
        Intent intent = GroupInfoActivity.createIntent(RuntimeEnvironment.getApplication(), group);
        GroupInfoActivity activity = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.loading_view);
        View error = activity.findViewById(R.id.error_view);
        View content = activity.findViewById(R.id.content_view);

        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        // An event of another screen is not handled.
        EventBus.getDefault().post(new TaskFailEvent(TaskType.GET_GROUP, "other@1", new StatusError(500, "", new HashMap<String, Object>())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, error.getVisibility());

        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.GET_GROUP, activity.getTaskContainerId(), group));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        EventBus.getDefault().post(new TaskFailEvent(TaskType.GET_GROUP, activity.getTaskContainerId(), new StatusError(500, "", new HashMap<String, Object>())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
    }
}
