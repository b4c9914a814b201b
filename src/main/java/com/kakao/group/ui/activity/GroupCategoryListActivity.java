/*
 * Lets the user pick a category for a group. The category list comes from the user group summary
 * and is shown with a leading "not set" entry, with the group's current category marked by id.
 * Picking an entry stores it and asks for confirmation. On confirm, a PUT to the group's category
 * path is sent. On success the group model's category is updated, its stored filter id is removed,
 * and the group is returned with RESULT_OK. The pending choice survives recreation through the
 * saved state.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.io.task.AbstractTask;
import com.kakao.group.io.task.TaskType;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.model.GroupMainModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.CategoryListView;
import com.kakao.group.ui.layout.DialogHelper;

import org.parceler.Parcels;

import java.util.List;

public class GroupCategoryListActivity extends BaseActivity2 implements CategoryListView.CategoryListListener {
    /**
     * The list view wrapper; its adapter field holds the entries and the selected category id.
     */
    private CategoryListView categoryAdapter;
    GroupModel group;
    /**
     * Category picked in onCategorySelected and awaiting confirmation. It is saved under
     * "group_category" and cleared after a failed update.
     */
    GroupCategoryModel selectedCategory;

    public static Intent createIntent(Context context, GroupModel groupModel) {
        Intent intent = new Intent(context, GroupCategoryListActivity.class);
        intent.putExtra("group", Parcels.wrap(groupModel));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The group is always read from the launch intent, including after recreation.
        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));

        if (savedInstanceState != null) {
            selectedCategory = Parcels.unwrap(savedInstanceState.getParcelable("group_category"));
        }

        categoryAdapter = new CategoryListView(this, this);
        // Only a group with a category marks a row as selected. Otherwise the adapter keeps its
        // own default selection.
        if (group.groupCategory != null) {
            CategoryListView.CategoryAdapter adapter = categoryAdapter.adapter;
            adapter.selectedCategoryId = group.groupCategory.id;
            adapter.notifyDataSetChanged();
        }
        setContentView(categoryAdapter.rootView);

        // The list is fetched on every creation, including after recreation.
        reloadCategories();
    }

    private void reloadCategories() {
        new AbstractTask(this, TaskType.GET_USER_GROUP_SUMMARY) {
            @Override
            public final Object execute() throws Throwable {
                return GroupApi.getUserGroupSummary();
            }

            @Override
            protected final void onPreExecute() throws Exception {
                // The loading view is replaced by the content on success or by the list's error
                // view on failure.
                categoryAdapter.showLoading();
            }
        }.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("group_category", Parcels.wrap(selectedCategory));
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.GET_USER_GROUP_SUMMARY: {
                CategoryListView categoryListView = categoryAdapter;
                GroupMainModel result = (GroupMainModel) event.result;
                // Clearing first keeps a reload through onRefresh from duplicating entries.
                categoryListView.adapter.clear();
                // The first entry stands for "no category".
                GroupCategoryModel notSetModel = new GroupCategoryModel();
                notSetModel.id = 0;
                notSetModel.name = categoryListView.rootView.getContext().getString(R.string.label_for_group_category_not_set);
                categoryListView.adapter.add(notSetModel);
                // Categories flagged dbMatching are left out, and the rest follow the "not set"
                // row in the order the server sent them.
                for (GroupCategoryModel category : result.categoryList) {
                    if (!category.dbMatching) {
                        categoryListView.adapter.add(category);
                    }
                }
                categoryAdapter.setContentVisibleAnimated(true);
                break;
            }
            case TaskType.UPDATE_GROUP: {
                refreshScreen();

                // 이 그룹의 그룹 카테고리가 0이면 category id를 null로 설정하고 나머지는 그대로 설정한다.
                if (selectedCategory.id != 0) {
                    // A choice with id 0 is the "not set" row added in the summary handler.
                    group.groupCategory = selectedCategory;
                } else {
                    group.groupCategory = null;
                }

                // Removes this group's stored filter id from preferences after the category
                // change.
                PreferenceManager.getInstance().removeFilterId(group.id);
                // The caller receives the updated group under the "group" extra.
                setResult(RESULT_OK, new Intent().putExtra("group", Parcels.wrap(group)));
                finish();
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        // A summary load failure shows the list's own error view and returns false. Every other
        // failure returns true.
        boolean showError = true;
        switch (event.taskName) {
            case TaskType.GET_USER_GROUP_SUMMARY: {
                showError = false;
                categoryAdapter.showError();
                break;
            }
            case TaskType.UPDATE_GROUP: {
                // A failed update drops the pending choice, so the user must pick again.
                selectedCategory = null;
                refreshScreen();
                break;
            }
            default:
                break;
        }
        return showError;
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        switch (dialogResult.code) {
            case DialogHelper.DialogType.CHANGE_GROUP_CATEGORY:
                new AbstractTask(this, TaskType.UPDATE_GROUP) {
                    @Override
                    public final Object execute() throws Throwable {
                        // The path joins the groups path, the group id, the category path and the
                        // category id. For group 7 and category 3, the parts are GROUPS_PATH, 7,
                        // GROUP_CATEGORY_PATH, 3. The PUT has no parts and no response class, so
                        // the task result is null.
                        int groupId = group.id;
                        int categoryId = selectedCategory.id;
                        String path = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, groupId, EncodedConstants.GROUP_CATEGORY_PATH, categoryId);
                        HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT, UrlBuilder.buildApiUrl(path), (List) null, (Class) null));
                        return null;
                    }

                    @Override
                    protected final void onPreExecute() throws Exception {
                        showProgress();
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCategorySelected(GroupCategoryModel categoryModel) {
        // The choice is stored before the dialog so that onDialogResult can read it. Nothing is
        // sent until the user confirms.
        selectedCategory = categoryModel;
        String confirmMessage = getString(R.string.msg_for_confirm_change_group_category, group.name);
        DialogHelper.showDialog(this, DialogHelper.DialogType.CHANGE_GROUP_CATEGORY, confirmMessage, getString(android.R.string.ok), getString(android.R.string.cancel), null);
    }

    @Override
    public final void onRefresh() {
        reloadCategories();
    }
}
