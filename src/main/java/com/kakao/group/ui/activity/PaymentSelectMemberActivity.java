/*
 * Lets the user pick group members for a payment and returns the chosen GroupMemberModel list to
 * the caller. The two intent factories configure it. makeSelectedIntent preselects given ids,
 * keeps and auto-selects the current user, enables check-all and pages through the whole list on
 * its own. makeIntent enables search and leaves paging to the user. loadMembers and
 * loadMoreMembers run background tasks whose results reach onTaskSuccess, which removes or selects
 * the current user, applies the preselection and passes the page to applyMembers. The activity and
 * PaymentMemberSelectView share the view's selectedIds and selectedMembers, and the view calls
 * back through SelectionListener.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.GroupMembersResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupMemberListModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.adapter.MemberSelectAdapter;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;
import com.kakao.group.ui.layout.PaymentMemberSelectView;
import com.kakao.group.ui.refresh.SearchViewHelper;
import com.kakao.group.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentSelectMemberActivity extends BaseActivity2 implements PaymentMemberSelectView.SelectionListener {

    /**
     * Stays 0 when neither saved state nor the intent carries "group_id"; restoring it from saved
     * state makes a recreated activity reload the same group.
     */
    private int groupId = 0;
    private MenuItem doneMenuItem = null;

    /**
     * hasMore and lastSeq form the paging cursor taken from the latest response. lastSeq starts
     * empty, which requests the first page of the plain member list; in search mode it holds a
     * number as text.
     */
    private boolean hasMore;
    private String lastSeq = "";

    private PaymentMemberSelectView memberSelectView;
    private MenuItem searchMenuItem;

    /**
     * The start of the newest loadMembers request. A first-page or search response whose request
     * is older arrives as null and is dropped, so a slower older query never overwrites a newer one.
     */
    private volatile long lastRequestTime = 0L;
    private String searchQuery;
    private boolean canLoadMore;
    private boolean canSearch;
    private boolean canCheckAll;
    private boolean containMe;
    /**
     * Null unless the activity was started through makeSelectedIntent, because only that factory
     * puts "selected_users".
     */
    private ArrayList<Integer> preselectedIds;

    /**
     * Preselects the given member ids, adds the current user to the selection and fetches every
     * page automatically, because can_load_more is false.
     */
    public static Intent makeSelectedIntent(Context c, int groupId, ArrayList<Integer> members){
        Intent i = new Intent(c, PaymentSelectMemberActivity.class)
            .putExtra("group_id", groupId)
            .putExtra("can_load_more", false)
            .putExtra("can_search", false)
            .putExtra("can_check_all", true)
            .putExtra("contain_me", true);
        i.putIntegerArrayListExtra("selected_users", members);
        return i;
    }

    /**
     * Plain picker with search and user-driven paging; no ids are preselected and the current user
     * is left out of the list.
     */
    public static Intent makeIntent(Context c, int groupId){
        Intent i = new Intent(c, PaymentSelectMemberActivity.class)
            .putExtra("group_id", groupId)
            .putExtra("can_load_more", true)
            .putExtra("can_search", true)
            .putExtra("can_check_all", false)
            .putExtra("contain_me", false);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canLoadMore = getIntent().getBooleanExtra("can_load_more", false);
        canSearch = getIntent().getBooleanExtra("can_load_more", false);
        canCheckAll = getIntent().getBooleanExtra("can_check_all", false);
        containMe = getIntent().getBooleanExtra("contain_me", false);
        preselectedIds = getIntent().getIntegerArrayListExtra("selected_users");

        if (savedInstanceState != null) {
            groupId = savedInstanceState.getInt("group_id", 0);
        } else {
            groupId = getIntent().getIntExtra("group_id", 0);
        }

        // The view must exist before loadMembers runs, because loadMembers calls showLoading on
        // it.
        memberSelectView = new PaymentMemberSelectView(this, this, canCheckAll);
        setContentView(memberSelectView.rootView);

        loadMembers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("group_id", groupId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without search, searchMenuItem stays null and only the done item is added.
        if (canSearch) {
            SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
            SearchViewHelper.alignSearchView(searchView);

            searchMenuItem = menu.add(R.string.label_for_search).setIcon(R.drawable.abc_ic_search_api_material);
            MenuItemCompat.setActionView(searchMenuItem, searchView);
            MenuItemCompat.setShowAsAction(searchMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

            searchView.setQueryHint(getString(R.string.hint_for_group_member_search));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String newText) {
                    // Returning false leaves a submit to the SearchView's default handling; each
                    // text change has already started a load.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke starts a new load. Clearing the text switches back to the
                    // full member list because loadMembers checks searchQuery for emptiness.
                    searchQuery = newText;
                    loadMembers();

                    return true;
                }
            });
        }

        doneMenuItem = menu.add(Menu.NONE, 1, 1, R.string.label_menu_done);
        MenuItemCompat.setShowAsAction(doneMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

        // Sets the done item's starting state from whatever is already selected.
        updateDoneMenu();

        return true;
    }

    private void updateDoneMenu() {
        // A null selectedAdapter counts as zero selections, so done stays disabled.
        if (memberSelectView != null && (memberSelectView.selectedAdapter == null ? 0 : memberSelectView.selectedAdapter.getItemCount()) > 0) {
            doneMenuItem.setEnabled(true);
        } else {
            doneMenuItem.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item == doneMenuItem) {
            lifecycleHelper.dismissSoftInput(memberSelectView.rootView);

            ArrayList<GroupMemberModel> selectedMembers = new ArrayList<>();
            // Walking selectedIds keeps selection order, so with containMe the current user,
            // inserted at index 0, comes first; each id is resolved through the selectedMembers
            // map.
            for (Integer id : memberSelectView.selectedIds) {
                selectedMembers.add(memberSelectView.selectedMembers.get(id));
            }

            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("write_payment_selected_member_model", selectedMembers));
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void loadMembers() {
        // The stamp is written before the task starts, and each task keeps its own copy. After the
        // API call, a task whose copy no longer matches returns null, and onTaskSuccess drops null
        // results. Example: typing "a" at t=100 and "ab" at t=120; if the "a" search finishes
        // last, it sees 100 != 120 and its result is discarded.
        lastRequestTime = System.currentTimeMillis();
        final long requestTime = lastRequestTime;

        if (StringUtils.isEmpty(searchQuery)) {
            // The loading state is shown only for the full list, not for search results.
            memberSelectView.showLoading();
            new AbstractTask(this, TaskType.LOAD_GROUP_MEMBERS) {
                @Override
                public Object execute() throws Throwable {
                    Object response = GroupApi.getGroupMembers(groupId, GroupApi.MemberListType.MEMBERS, "");
                    return requestTime == lastRequestTime ? response : null;
                }
            }.start();
        } else {
            new AbstractTask(this, TaskType.SEARCH_GROUP_MEMBERS) {
                @Override
                public Object execute() throws Throwable {
                    // A new search starts at offset 0. Later pages pass lastSeq parsed back to an
                    // int.
                    Object response = GroupApi.getMemberNotice(groupId, searchQuery, 0);
                    return requestTime == lastRequestTime ? response : null;
                }
            }.start();
        }
    }

    /**
     * Page loads are not stamped, so they are never dropped as stale. They continue from lastSeq,
     * which the previous success handler set.
     */
    private void loadMoreMembers() {
        if (StringUtils.isEmpty(searchQuery)) {
            new AbstractTask(this, TaskType.LOAD_MORE_GROUP_MEMBERS) {
                @Override
                public Object execute() throws Throwable {
                    return GroupApi.getGroupMembers(groupId, GroupApi.MemberListType.MEMBERS, lastSeq);
                }
            }.start();
        } else {
            new AbstractTask(this, TaskType.SEARCH_MORE_GROUP_MEMBERS) {
                @Override
                public Object execute() throws Throwable {
                    return GroupApi.getMemberNotice(groupId, searchQuery, Integer.valueOf(lastSeq));
                }
            }.start();
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        boolean append = false;
        // Stale first-page or search results arrive here as null and change nothing.
        if (event.result == null) {
            return false;
        }

        switch (event.taskName) {
            case TaskType.LOAD_GROUP_MEMBERS: // fall through
            case TaskType.LOAD_MORE_GROUP_MEMBERS:
                GroupMembersResponse response = (GroupMembersResponse) event.result;
                lastSeq = response.lastSeq;
                hasMore = response.memberHasMore;
                memberSelectView.setLoadMoreEnabled(response.memberHasMore);
                // Only load-more results are appended; a first page replaces the list.
                append = event.taskName == TaskType.LOAD_MORE_GROUP_MEMBERS;
                List<GroupMemberModel> members = response.members;
                // 그룹에 속한 전체 인원
                int memberCount = GroupCache.getInstance().getGroup(groupId).memberCount;
                // The loop handles only the first member flagged isMe. Breaking right after the
                // removal stops the for-each from continuing over a list it has just changed.
                for (GroupMemberModel member : members) {
                    if (!member.isMe) {
                        continue;
                    }
                    if (containMe) {
                        if (!memberSelectView.selectedIds.contains(member.id)) {
                            // The current user is put first in the selection, and the contains
                            // check keeps a repeat page from adding a second copy.
                            memberSelectView.selectedIds.add(0, member.id);
                        }
                        memberSelectView.selectedMembers.put(member.id, member);
                        memberSelectView.refreshSelection();
                    } else {
                        members.remove(member);
                        --memberCount;
                    }
                    break;
                }
                // Preselection is applied to each page as it arrives, because a preselected member
                // may only appear on a later page; ids that are already selected are skipped.
                if (preselectedIds != null) {
                    for (GroupMemberModel member : members) {
                        if (preselectedIds.contains(member.id) && !memberSelectView.selectedIds.contains(member.id)) {
                            memberSelectView.selectedIds.add(member.id);
                            memberSelectView.selectedMembers.put(member.id, member);
                        }
                    }
                    memberSelectView.refreshSelection();
                }
                // The empty view and the member count are updated only for the first page, so
                // appended pages leave them as they were.
                if (event.taskName == TaskType.LOAD_GROUP_MEMBERS) {
                    if (members.isEmpty()) {
                        memberSelectView.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        memberSelectView.emptyView.setVisibility(View.GONE);
                    }
                    memberSelectView.memberCountText.setText(String.format(memberSelectView.getResources().getString(R.string.label_for_member_count), memberCount));
                }
                applyMembers(members, append);
                break;

            case TaskType.SEARCH_GROUP_MEMBERS: // fall through
            case TaskType.SEARCH_MORE_GROUP_MEMBERS:
                GroupMemberListModel searchedMemberList = (GroupMemberListModel) event.result;
                // Search returns a numeric cursor, which is stored as text so both modes share
                // lastSeq.
                lastSeq = String.valueOf(searchedMemberList.lastSeq);
                hasMore = searchedMemberList.hasMore;
                memberSelectView.setLoadMoreEnabled(searchedMemberList.hasMore);
                append = event.taskName == TaskType.SEARCH_MORE_GROUP_MEMBERS;
                List<GroupMemberModel> searchedMembers = searchedMemberList.groupMembers;
                for (GroupMemberModel member : searchedMembers) {
                    if (!member.isMe) {
                        continue;
                    }
                    // In search results the current user is only ever removed, never
                    // auto-selected, even with containMe.
                    if (!containMe) {
                        searchedMembers.remove(member);
                    }
                    break;
                }
                // During a search the count line shows the search-result label instead of a
                // number.
                memberSelectView.memberCountText.setText(memberSelectView.getResources().getString(R.string.label_search_result));
                applyMembers(searchedMembers, append);
                break;

        }

        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        // Any of the four member tasks failing switches the view to its error state.
        switch (event.taskName) {
            case TaskType.LOAD_GROUP_MEMBERS: // fall through
            case TaskType.LOAD_MORE_GROUP_MEMBERS: // fall through
            case TaskType.SEARCH_GROUP_MEMBERS: // fall through
            case TaskType.SEARCH_MORE_GROUP_MEMBERS:
                memberSelectView.showError();
                break;
        }

        return true;
    }

    @Override
    public final void onSelectionCountChanged(int count) {
        // The count is appended as coloured HTML, so a count of 3 gives the title followed by "
        // <font color='#6d89cf'>3</font>"; with 0 the plain title is shown.
        String title = getString(R.string.title_payment_select_member);
        if (count > 0) {
            title += " <font color='#6d89cf'>" + count + "</font>";
        }
        getSupportActionBar().setTitle(Html.fromHtml(title));
        updateDoneMenu();
    }

    @Override
    public final void onCancelled() {
        // Cancelling reloads from the first page, using the current searchQuery, if any.
        loadMembers();
    }

    @Override
    public final void onConfirmed() {
        // A request for more is ignored once the server has reported no further pages.
        if (hasMore) {
            loadMoreMembers();
        }
    }

    @Override
    public final void onMemberProfileRequested(GroupMemberModel model) {
        GroupMemberProfileActivity.launchById(this, model.groupId, model.id);
    }

    /**
     * Append calls replaceMembers without clearing first, and a fresh load clears first; both then
     * refresh the checked state against the shared selection. When paging is not user-driven and
     * more pages exist, the next page is requested at once. With makeSelectedIntent this chains
     * page after page, and the content is only shown and the select-all text only updated once the
     * last page arrives.
     */
    private void applyMembers(List<GroupMemberModel> members, boolean append) {
        if (append) {
            memberSelectView.memberAdapter.replaceMembers(members);
            memberSelectView.refreshSelection();
        } else {
            // clear the list before filling it again
            MemberSelectAdapter adapter = memberSelectView.memberAdapter;
            adapter.clear();
            adapter.replaceMembers(members);
            memberSelectView.refreshSelection();
        }

        if (!canLoadMore && hasMore) {
            loadMoreMembers();
        } else {
            memberSelectView.setContentVisibleAnimated(true);
            memberSelectView.updateSelectAllText(false);
        }
    }
}
