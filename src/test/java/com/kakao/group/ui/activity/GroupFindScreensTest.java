package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.kakao.group.R;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.model.CategoryGroupListModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Groups found by category: one open to readers shows its posts to a non-member.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFindScreensTest {

    @Test
    public void groupOpenToReadersOpensItsReadOnlyPosts() throws Exception {
        CategoryGroupListActivity category = Robolectric.buildActivity(CategoryGroupListActivity.class,
                CategoryGroupListActivity.newIntent(RuntimeEnvironment.getApplication(), 3, "Hobby")).setup().get();
        GroupModel group = new GroupModel(7);
        group.name = "Hiking";
        group.features = 16384; // posts readable by non-members
        group.host = new GroupMemberModel();
        CategoryGroupListModel page = new CategoryGroupListModel();
        page.groupCategory = new GroupCategoryModel();
        page.officialGroups = new ArrayList<>();
        page.generalGroups = new ArrayList<>();
        page.generalGroups.add(group);
        // the page the server would send
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.LOAD_GROUPS, category.getTaskContainerId(), page));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) category.findViewById(R.id.lv_list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.vg_group_item).performClick();
        Intent next = shadowOf(category).getNextStartedActivity();
        assertEquals(ReadOnlyActivityListActivity.class.getName(), next.getComponent().getClassName());

        ReadOnlyActivityListActivity posts = Robolectric.buildActivity(ReadOnlyActivityListActivity.class, next).setup().get();
        assertEquals("Hiking", posts.getTitle().toString());
        assertEquals(View.VISIBLE, posts.findViewById(R.id.bt_join).getVisibility());
        assertNotNull(posts.getSupportFragmentManager().findFragmentByTag("activity_list").getView());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
