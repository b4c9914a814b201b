/*
 * Searches a group's members from an action-bar SearchView and shows either the whole member list
 * or the search hits in GroupMemberSearchLayout. Typed text is debounced and searched as a reload,
 * a submitted query collapses the view and is searched with a loading indicator, and a blank query
 * falls back to the whole member list. Each request runs as an AbstractTask tagged with a
 * TaskType, and onTaskSuccess routes the result by that type. It also updates the paging cursors
 * memberSeq and searchSeq, which fetchMembers, fetchSearchResults and onLoadMore reuse for the
 * next page. searchView and searchMenuItem are set only in onCreateOptionsMenu, which expands the
 * search view straight away.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.chat.ui.activity.PreChatRoomActivity;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.dto.GroupMembersResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupMemberListModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.GroupMemberSearchLayout;
import com.kakao.group.ui.refresh.SearchViewHelper;

import org.apache.commons.lang3.StringUtils;

public class GroupMemberSearchActivity extends BaseActivity2 implements GroupMemberSearchLayout.SearchListener {

    private int groupId;

    private GroupMemberSearchLayout groupMemberAdapter;

    private MenuItem searchMenuItem;

    private SearchView searchView;

    /**
     * Paging cursor for search results: reset to 0 for each fresh search and replaced by the
     * lastSeq of each applied search page, so a load-more asks for the page after it.
     */
    private int searchSeq = 0;

    /**
     * Paging cursor for the whole member list: empty for a first page, then replaced by
     * response.lastSeq after each applied page.
     */
    private String memberSeq = "";

    /**
     * Latest text seen in the search view, read by the debounced search, by onLoadMore and by
     * refresh events.
     */
    private String query;

    /**
     * Last query confirmed with submit. While it is empty, collapsing the search view closes the
     * activity.
     */
    private String submittedQuery;

    /**
     * True while a debounced search is scheduled, so further keystrokes only update query and do
     * not post more runnables.
     */
    private boolean queryPending = false;

    /**
     * Ties the collapsed state to submittedQuery: a collapse either finishes the activity, keeps
     * the shown results, or restores the submitted search, and an expand refills the box with the
     * submitted text.
     */
    private MenuItemCompat.OnActionExpandListener menuExpandListener = new MenuItemCompat.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionCollapse(MenuItem menuItem) {
            //search menu item collapse event
            if (TextUtils.isEmpty(submittedQuery)) {
                // Nothing was ever submitted, so collapsing closes the activity, and returning
                // false refuses the collapse itself.
                finish();
                return false;
            }
            else if (query == submittedQuery) return true;
            else {
                // The live text no longer refers to the submitted string, so the submitted results
                // are reloaded with a loading indicator and the box is reset to that text; passing
                // false to setQuery does not submit again.
                searchMembers(submittedQuery, true, false);
                searchView.setQuery(submittedQuery, false);
            }
            return true;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem menuItem) {
            if (!TextUtils.isEmpty(submittedQuery)) {
                // The view is hidden, then refilled and shown again in a runnable posted to its
                // queue, so setQuery runs after this expand callback has returned.
                searchView.setVisibility(View.GONE);
                searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        searchView.setQuery(submittedQuery, false);
                        searchView.setVisibility(View.VISIBLE);
                    }
                });
            }
            return true;
        }
    };

    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            if (!newText.equals(query)) { //not same with the last registered query
                query = newText;
                // Only the first change in a burst posts a runnable. For example, typing a, ab,
                // abc within 0.5 s posts one runnable, which searches whatever query holds when it
                // fires, here abc.
                if (!queryPending) {
                    queryPending = true;
                    //디바운스 시간 0.5sec
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before the search so the next keystroke starts a new
                            // debounce window.
                            queryPending = false;
                            // This search passes reload=true, so onTaskSuccess applies its result
                            // only while MenuItemCompat.isActionViewExpanded(searchMenuItem) holds.
                            if (!isFinishing()) searchMembers(query, false, true);
                        }
                    }, 500L);
                }
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            boolean handled = false;

            if (!TextUtils.isEmpty(query)) {
                // Both fields get the same string, so a later collapse sees query ==
                // submittedQuery and leaves the results as they are.
                submittedQuery = GroupMemberSearchActivity.this.query = query;
                // The collapse runs menuExpandListener, and because submittedQuery is already set
                // it does not finish the activity.
                MenuItemCompat.collapseActionView(searchMenuItem);
                searchMembers(query, true, false);
                // The collapsed view's text is restored to the query, and false keeps this from
                // counting as another submit.
                searchView.setQuery(query, false);

                handled = true;
            }

            return handled;
        }
    };

    /**
     * Only the group id travels in the intent, and onCreate reads it back with 0 as the default.
     */
    public static Intent createIntent(Context context, int groupId) {
        return new Intent(context, GroupMemberSearchActivity.class)
                .putExtra("group_id", groupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupMemberAdapter = new GroupMemberSearchLayout(this, this);

        Intent intent = getIntent();
        groupId = intent.getIntExtra("group_id", 0);

        setContentView(groupMemberAdapter.rootView);

        // The whole member list loads at once, before any query is typed.
        fetchMembers(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        searchView = new SearchView(getSupportActionBar().getThemedContext());
        SearchViewHelper.alignSearchView(searchView);

        //get menu
        int showAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW;
        int itemId = 0;
        // The item's title is the same string resource used as the query hint below.
        searchMenuItem = menu.add(0, itemId, 0, R.string.hint_for_group_member_search).setIcon(R.drawable.find_search);
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        MenuItemCompat.setShowAsAction(searchMenuItem, showAsAction);
        // Expanding and collapsing this item go through menuExpandListener.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, menuExpandListener);

        // init search view
        searchView.setQueryHint(getString(R.string.hint_for_group_member_search));
        searchView.setOnQueryTextListener(queryTextListener);

        // auto expand
        MenuItemCompat.expandActionView(searchMenuItem);

        return super.onCreateOptionsMenu(menu);
    }

    private void fetchMembers(boolean loadMore) {
        // A first page starts from an empty cursor, while load-more keeps the cursor of the last
        // applied page.
        if (!loadMore) memberSeq = "";

        new AbstractTask(this, loadMore ? TaskType.LOAD_MORE_MEMBERS : TaskType.LOAD_MEMBERS) {
            @Override
            public final Object execute() throws Throwable {
                // memberSeq is read when the task executes, so the cursor set above is the one
                // sent.
                return GroupApi.getGroupMembers(groupId, GroupApi.MemberListType.MEMBERS, memberSeq);
            }
        }.start();
    }

    private void fetchSearchResults(String query, boolean needToShowLoading, boolean loadMore, boolean reload) {
        // The task type decides how onTaskSuccess applies the result: a RELOAD only while
        // expanded, LOAD_MORE by appending, SEARCH by replacing.
        int taskType = reload ? TaskType.RELOAD_SEARCH_MEMBERS : TaskType.SEARCH_MEMBERS;

        if (loadMore) {
            taskType = TaskType.LOAD_MORE_SEARCH_RESULTS;
        } else {
            // A fresh search restarts paging from 0.
            searchSeq = 0;
        }

        if (needToShowLoading) groupMemberAdapter.showLoading();

        new AbstractTask(this, taskType) {
            @Override
            public final Object execute() throws Throwable {
                // Sends searchSeq as it is when the task executes: 0 for a fresh search, or the
                // last applied page's lastSeq for a load-more.
                return GroupApi.getMemberNotice(groupId, query, searchSeq);
            }
        }.start();
    }

    private void searchMembers(String query, boolean needToShowLoading, boolean reload) {
        // Blank means null, empty or whitespace only; for example, a query of a single space shows
        // the whole member list.
        if (StringUtils.isBlank((CharSequence) query)) {
            // switch to the whole member list state
            fetchMembers(false);
        } else {
            // Always a first page, and any further pages come through onLoadMore.
            fetchSearchResults(query, needToShowLoading, false, reload);
        }
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        GroupMemberListModel body;
        int taskName = event.taskName;
        if (taskName == TaskType.LOAD_MORE_MEMBERS || taskName == TaskType.LOAD_MEMBERS) {
            // Member-list pages are applied only while MenuItemCompat.isActionViewExpanded(searchMenuItem) holds. Otherwise the
            // result is dropped and memberSeq is left unchanged.
            if (MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
                GroupMembersResponse response = (GroupMembersResponse) event.result;

                if (event.taskName == TaskType.LOAD_MORE_MEMBERS) {
                    // A load-more page is appended, while a first page replaces the list with
                    // false as the second flag.
                    groupMemberAdapter.appendMembers(response.members);
                } else {
                    groupMemberAdapter.setMembers(response.members, false);
                }

                groupMemberAdapter.setHasMore(response.isHasMore());
                // The next member load-more continues after this page.
                memberSeq = response.lastSeq;
            }
        } else if (taskName == TaskType.SEARCH_MEMBERS || taskName == TaskType.LOAD_MORE_SEARCH_RESULTS
                || (taskName == TaskType.RELOAD_SEARCH_MEMBERS && MenuItemCompat.isActionViewExpanded(searchMenuItem))) {
            // a reloaded result is applied only while the search view is expanded
            body = (GroupMemberListModel) event.result;
            if (event.taskName == TaskType.LOAD_MORE_SEARCH_RESULTS) {
                groupMemberAdapter.appendMembers(body.groupMembers);
            } else {
                // The second argument is true only for a RELOAD_SEARCH_MEMBERS result and false
                // for SEARCH_MEMBERS.
                groupMemberAdapter.setMembers(
                        body.groupMembers, event.taskName == TaskType.RELOAD_SEARCH_MEMBERS);
            }

            groupMemberAdapter.setHasMore(body.hasMore);

            // The next search load-more continues after this page.
            searchSeq = body.lastSeq;
        }

        return false;
    }

    @Override
    public void onEventMainThread(UIEvent event) {
        // Base handling runs first for every UI event.
        super.onEventMainThread(event);
        switch (event.uiEventName) {
            case GROUP_MEMBER_REFRESH_REQUIRED: // fall through
            case GROUP_MEMBER_ME_EDITED:
                // A member change reruns the current query without a loading indicator and with
                // reload false, so the result applies even while collapsed; a blank query reloads
                // the whole list.
                searchMembers(query, false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        int taskName = event.taskName;
        // Only SEARCH_MEMBERS and LOAD_MORE_SEARCH_RESULTS failures show the error state. A failed
        // member-list or reload task leaves the screen unchanged.
        if (taskName == TaskType.LOAD_MORE_SEARCH_RESULTS || taskName == TaskType.SEARCH_MEMBERS) {
            groupMemberAdapter.showError();
        }

        return true;
    }

    // SearchListener
    @Override
    public void onLoadMore() {
        String query = this.query;
        // When MenuItemCompat.isActionViewExpanded(searchMenuItem) is false, paging continues with submittedQuery rather than the
        // live text.
        if (!MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
            query = submittedQuery;
        } else if (StringUtils.isBlank((CharSequence) query)) {
            // no search query: load more of the whole member list
            fetchMembers(true);
            return;
        }

        // The loading indicator shows only while the search view is expanded. In the collapsed
        // case the page continues submittedQuery without one.
        fetchSearchResults(query, MenuItemCompat.isActionViewExpanded(searchMenuItem), true, false);
    }

    // SearchListener
    @Override
    public void onMemberSelected(GroupMemberModel groupMember) {
        // Opens the chat pre-screen for the chosen member's group and id, then records an
        // analytics event.
        startActivity(PreChatRoomActivity.createIntentFromIds(this, groupMember.groupId, groupMember.id));

        AnalyticsManager.trackEvent(
                ResourceKeys.resourceKey17,
                ResourceKeys.resourceKey57);
    }
}
