package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.CategoryGroupListModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.ui.layout.CategoryGroupLayout;
import com.kakao.group.util.CollectionUtils;

/**
 * Official and general groups of one category, page by page.
 */
public class CategoryGroupListActivity extends BaseActivity2 implements CategoryGroupLayout.CategoryListener {

    private int categoryId;
    private CategoryGroupLayout layout;

    public static Intent newIntent(Context context, int categoryId, String categoryName) {
        return new Intent(context, CategoryGroupListActivity.class)
                .putExtra("category_id", categoryId)
                .putExtra("category_name", categoryName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getIntent().getIntExtra("category_id", 0);
        setTitle(getIntent().getStringExtra("category_name"));
        showFirstPage();
    }

    /**
     * A new layout starts empty, so the first page is never merged into an older list.
     */
    private void showFirstPage() {
        layout = new CategoryGroupLayout(this, this);
        setContentView(layout.rootView);
        layout.showLoading();
        new AbstractTask<CategoryGroupListModel>(this, TaskType.LOAD_GROUPS) {
            @Override
            public CategoryGroupListModel execute() throws Throwable {
                return GroupApi.getGroupSettings(categoryId);
            }
        }.start();
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        if (event.taskName == TaskType.LOAD_GROUPS) {
            layout.bindGroup((CategoryGroupListModel) event.result);
            layout.setContentVisibleAnimated(false);
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        if (event.taskName == TaskType.LOAD_GROUPS && layout.group == null) {
            layout.showError();
        }
        return super.onTaskFailed(event);
    }

    /**
     * The category cover was tapped: the list is read again from its first page.
     */
    @Override
    public void onRefresh() {
        showFirstPage();
    }

    /**
     * Retry after a failed first page.
     */
    @Override
    public void onBack() {
        showFirstPage();
    }

    @Override
    public void loadPage(final int nextPage) {
        new AbstractTask<CategoryGroupListModel>(this, TaskType.LOAD_GROUPS) {
            @Override
            public CategoryGroupListModel execute() throws Throwable {
                String path = UrlBuilder.joinPath(EncodedConstants.encodedString78, categoryId);
                return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET, UrlBuilder.buildApiUrl(path),
                        CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_PAGE, nextPage)).items,
                        CategoryGroupListModel.class)).body;
            }
        }.start();
    }

    /**
     * A member opens the group; anyone else reads it or is asked to join, as for a recommended
     * group.
     */
    @Override
    public void onGroupSelected(GroupModel group) {
        if (group.viewer != null) {
            startActivity(GroupMainActivity.createIntent(this, group.id, group.name, false));
        } else if (group.isNonMemberActivityRead()) {
            startActivity(ReadOnlyActivityListActivity.createIntent(this, group));
        } else if (group.isApplication()) {
            startActivity(JoinGroupActivity.createApplyIntent(this, group.id));
        } else {
            startActivity(JoinGroupActivity.createGroupTypeIntent(this, group.id));
        }
    }
}
