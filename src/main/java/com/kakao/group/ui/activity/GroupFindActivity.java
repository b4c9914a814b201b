package com.kakao.group.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.deeplink.GroupUriHandler;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.model.GroupListModel;
import com.kakao.group.model.GroupMainModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.RecommendGroupModel;
import com.kakao.group.ui.CategoryNavigator;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.ui.adapter.GroupFindAdapter;
import com.kakao.group.ui.layout.GroupFindView;
import com.kakao.group.ui.layout.GroupSearchLayout;
import com.kakao.group.util.CollectionUtils;

/**
 * Finding groups: groups of friends, recommended groups and the categories; the search in the
 * tool bar lists the groups that match a word.
 */
public class GroupFindActivity extends BaseActivity2 implements GroupFindView.GroupFindListener,
        GroupSearchLayout.GroupSearchListener, SearchView.OnQueryTextListener {

    private GroupFindView findView;
    private GroupSearchLayout searchLayout;
    private String query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView = new GroupFindView(this, this);
        setContentView(findView.rootView);
        findView.showLoading();
        onLoadFirstPage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(this);
        searchView.setOnQueryTextListener(this);
        MenuItem item = menu.add(Menu.NONE, R.id.menu_search, Menu.NONE, R.string.text_menu_search);
        MenuItemCompat.setActionView(item, searchView);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onLoadFirstPage() {
        new AbstractTask<GroupMainModel>(this, TaskType.GET_USER_GROUP_SUMMARY) {
            @Override
            public GroupMainModel execute() throws Throwable {
                return GroupApi.getUserGroupSummary();
            }
        }.start();
    }

    private void search(final int lastSeq) {
        new AbstractTask<GroupListModel>(this, TaskType.LOAD_GROUPS) {
            @Override
            public GroupListModel execute() throws Throwable {
                String path = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, EncodedConstants.GROUP_SEARCH_PATH);
                CollectionUtils.ListBuilder<HttpRequests.RequestParam> params = CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_QUERY, query));
                if (lastSeq > 0) {
                    params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_LAST_SEQ, lastSeq));
                }
                return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                        UrlBuilder.buildApiUrl(path), params.items, GroupListModel.class)).body;
            }
        }.start();
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.GET_USER_GROUP_SUMMARY: {
                GroupMainModel summary = (GroupMainModel) event.result;
                GroupFindAdapter adapter = findView.adapter;
                adapter.friendGroups.clear();
                adapter.friendFriendGroups.clear();
                adapter.repGroups.clear();
                adapter.categories.clear();
                if (summary.recommendGroups != null) {
                    for (RecommendGroupModel group : summary.recommendGroups) {
                        if (RecommendGroupModel.TYPE_TALK_FRIEND.equals(group.type)) {
                            adapter.friendGroups.add(group);
                        } else if (RecommendGroupModel.TYPE_TALK_FRIEND_FRIEND.equals(group.type)) {
                            adapter.friendFriendGroups.add(group);
                        } else {
                            adapter.repGroups.add(group);
                        }
                    }
                }
                if (summary.categoryList != null) {
                    adapter.categories.addAll(summary.categoryList);
                }
                adapter.notifyDataSetChanged();
                findView.stopRefreshing();
                findView.setContentVisibleAnimated(false);
                break;
            }
            case TaskType.LOAD_GROUPS:
                if (searchLayout == null) {
                    break;
                }
                searchLayout.showSearchResult((GroupListModel) event.result);
                searchLayout.setContentVisibleAnimated(false);
                break;
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.GET_USER_GROUP_SUMMARY:
                findView.stopRefreshing();
                findView.showError();
                break;
            case TaskType.LOAD_GROUPS:
                if (searchLayout == null) {
                    break;
                }
                searchLayout.showError();
                break;
        }
        return super.onTaskFailed(event);
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        query = text;
        searchLayout = new GroupSearchLayout(this, this);
        setContentView(searchLayout.rootView);
        searchLayout.showLoading();
        search(0);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        return false;
    }

    /**
     * From the search results, back returns to the recommendations.
     */
    @Override
    public void onBackPressed() {
        if (searchLayout != null) {
            searchLayout = null;
            setContentView(findView.rootView);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A member opens the group, a group open to readers shows its posts, and otherwise the join
     * screen opens.
     */
    private void joinGroup(GroupModel group) {
        if (group.viewer != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, GroupUriHandler.buildUri(group.id, group.name)));
        } else if (group.isNonMemberActivityRead()) {
            startActivity(ReadOnlyActivityListActivity.createIntent(this, group));
        } else if (group.isApplication()) {
            startActivity(JoinGroupActivity.createApplyIntent(this, group.id));
        } else {
            startActivity(JoinGroupActivity.createGroupTypeIntent(this, group.id));
        }
    }

    private void openGroup(GroupModel group) {
        if (group.viewer != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, GroupUriHandler.buildUri(group.id, group.name)));
        } else if (group.isApplication()) {
            startActivity(JoinGroupActivity.createApplyIntent(this, group.id));
        } else {
            startActivity(JoinGroupActivity.createGroupTypeIntent(this, group.id));
        }
    }

    // GroupFindView hands each row's taps to these methods (see its adapter listener).

    @Override
    public void onGroupClicked(RecommendGroupModel group) {
        joinGroup(group.group);
    }

    @Override
    public void onGroupFavoriteToggled(RecommendGroupModel group) {
        joinGroup(group.group);
    }

    @Override
    public void onGroupDeleted(RecommendGroupModel group) {
        joinGroup(group.group);
    }

    @Override
    public void onGroupLeft(RecommendGroupModel group) {
        openGroup(group.group);
    }

    @Override
    public void onGroupReported(RecommendGroupModel group) {
        openGroup(group.group);
    }

    @Override
    public void onGroupInvited(RecommendGroupModel group) {
        openGroup(group.group);
    }

    @Override
    public void onCategoryChanged(GroupCategoryModel category) {
        CategoryNavigator.open(this, category);
    }

    @Override
    public void onEmptyViewTapped() {
        startActivity(new Intent(this, FriendJoinedGroupListActivity.class));
    }

    @Override
    public void onStartSearch() {
        startActivity(new Intent(this, FriendJoinedGroupListActivity.class));
    }

    /**
     * The school row is not among the rows the adapter shows.
     */
    @Override
    public void onLoadNextPage() {
    }

    /**
     * The graduate row is not among the rows the adapter shows.
     */
    @Override
    public void onPullRefresh() {
    }

    // GroupSearchLayout

    @Override
    public void onGroupClick(GroupModel group) {
        openGroup(group);
    }

    @Override
    public void onRetryClick() {
        searchLayout.showLoading();
        search(0);
    }

    @Override
    public void onLoadMore(int lastSeq) {
        search(lastSeq);
    }

    @Override
    public void onCreateGroupClick() {
        startActivity(new Intent(this, GroupTypeSelectActivity.class));
    }
}
