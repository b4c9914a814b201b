/*
 * Lists the users who voted for one poll item and keeps that list in step with the server through
 * first load, pull-to-refresh, retry and paging. Every load does a GET on the path built from
 * REVISION_2, POSTS, the poll id, POLLS, the item id and USERS; load-more adds the last shown id
 * as a parameter. When a group id was passed in, each load also writes the voters' member records
 * to GroupMemberDao. In onTaskSuccess, first load and refresh replace the adapter contents and
 * load-more appends to them.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.dto.PollItemUsersResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.PollVoterModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.PollUserListLayout;
import com.kakao.group.ui.view.LoadMoreFooter;
import com.kakao.group.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives refresh, retry and load-more callbacks from PollUserListLayout and answers each one
 * with a background task.
 */
public class PollUserListActivity extends BaseActivity2 implements PollUserListLayout.PollUserListener {

    private PollUserListLayout pollUserView;
    /**
     * Group of the poll, 0 when the intent has no group_id. A value of 0 or less turns off the
     * member cache update.
     */
    private int groupId;

    /**
     * multiStatus travels as poll_item_type and is handed to the layout with the item title.
     */
    public static Intent createIntent(Context context, String pollId, int pollItemId, String title, int groupId, String multiStatus) {
        return new Intent(context, PollUserListActivity.class)
                .putExtra("poll_id", pollId)
                .putExtra("poll_item_id", pollItemId)
                .putExtra("poll_item_title", title)
                .putExtra("group_id", groupId)
                .putExtra("poll_item_type", multiStatus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getIntExtra("group_id", 0);

        // The layout is built and given its listener before loadUsers runs, because loadUsers
        // calls into it straight away.
        pollUserView = new PollUserListLayout(this, getIntent().getStringExtra("poll_item_title"),
                getIntent().getStringExtra("poll_item_type"));
        pollUserView.listener = this;
        loadUsers(false);
        setContentView(pollUserView.rootView);
    }

    private void loadUsers(boolean isRefresh) {
        // Only first loads and retries switch the layout to its loading state. A refresh relies on
        // the refresh indicator that stopRefresh later ends.
        if (!isRefresh) {
            pollUserView.toggleLoadingView(false);
        }
        new AbstractTask(this, isRefresh ? TaskType.REFRESH_POLL_USERS : TaskType.LOAD_POLL_USERS) {
            @Override
            public final Object execute() throws Throwable {
                // Extras are read from getIntent on the worker thread when the task runs.
                String pollId = getIntent().getStringExtra("poll_id");
                int pollItemId = getIntent().getIntExtra("poll_item_id", 0);
                int groupId = PollUserListActivity.this.groupId;

                String url = UrlBuilder.joinPath(EncodedConstants.REVISION_2, EncodedConstants.POSTS, pollId,
                        EncodedConstants.POLLS, String.valueOf(pollItemId), EncodedConstants.USERS);
                PollItemUsersResponse result = HttpRequests.execute(
                        HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET, UrlBuilder.buildApiUrl(url), null,
                                PollItemUsersResponse.class)).body;
                // The cache update is skipped when the response has no user list or no positive
                // group id was given.
                if (result.pollItemUsers != null && groupId > 0) {
                    List<GroupMemberModel> model = new ArrayList<>();
                    for (PollVoterModel userModel : result.pollItemUsers) {
                        model.add(userModel.user);
                    }
                    GroupMemberDao.replaceGroupMembers(groupId, model);
                }
                return result;
            }
        }.start();
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        // Load-more failures show an error footer and return false; the other cases return true.
        boolean sendRetryEvent = true;
        switch (event.taskName) {
            case TaskType.LOAD_POLL_USERS:
                pollUserView.showError();
                break;
            case TaskType.REFRESH_POLL_USERS:
                pollUserView.stopRefresh();
                break;
            case TaskType.LOAD_MORE_POLL_USERS:
                sendRetryEvent = false;
                pollUserView.setFooterState(LoadMoreFooter.FooterState.ERROR);
                break;
        }
        return sendRetryEvent;
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        // Cases fall through. Load-more clears its footer; load-more and first load then leave the
        // loading state; all three end in the shared block.
        switch (event.taskName) {
            case TaskType.LOAD_MORE_POLL_USERS:
                // remove loadMore footer
                pollUserView.setFooterState(LoadMoreFooter.FooterState.NONE);
            case TaskType.LOAD_POLL_USERS:
                pollUserView.toggleLoadingView(true);
            case TaskType.REFRESH_POLL_USERS: {
                // First load and refresh replace the list; only load-more keeps the existing rows.
                // Example: with 20 rows shown, a page of 10 gives 30 by load-more but 10 by
                // refresh.
                boolean shouldClear = event.taskName != TaskType.LOAD_MORE_POLL_USERS;
                PollItemUsersResponse result = (PollItemUsersResponse) event.result;
                List<PollVoterModel> pollItemUsers = result.pollItemUsers;
                // hasMore from each response decides whether the layout keeps offering load-more.
                pollUserView.setLoadMoreEnabled(result.hasMore);
                pollUserView.stopRefresh();
                if (shouldClear) {
                    pollUserView.userAdapter.clear();
                }
                // An empty or missing page adds no rows and skips the notify.
                if (pollItemUsers != null && pollItemUsers.size() != 0) {
                    for (PollVoterModel voter : pollItemUsers) {
                        pollUserView.userAdapter.insert(-1, voter);
                    }
                    pollUserView.userAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
        return false;
    }

    @Override
    public void onEventMainThread(UIEvent e) {
        switch (e.uiEventName) {
            // A change to the user's own member profile redraws the rows so it shows in the list;
            // every other event goes to the base class.
            case GROUP_MEMBER_ME_EDITED:
                pollUserView.userAdapter.notifyDataSetChanged(); //  profile change.
                break;
            default:
                super.onEventMainThread(e);
        }
    }

    @Override
    public final void onRefresh() {
        loadUsers(true);
    }

    @Override
    public final void onRetry() {
        loadUsers(false);
    }

    @Override
    public final void onLoadMore(final long lastId) {
        new AbstractTask(this, TaskType.LOAD_MORE_POLL_USERS) {
            @Override
            public final Object execute() throws Throwable {
                String pollId = getIntent().getStringExtra("poll_id");
                int pollItemId = getIntent().getIntExtra("poll_item_id", 0);
                int groupId = PollUserListActivity.this.groupId;

                String url = UrlBuilder.joinPath(EncodedConstants.REVISION_2, EncodedConstants.POSTS, pollId,
                        EncodedConstants.POLLS, String.valueOf(pollItemId), EncodedConstants.USERS);
                PollItemUsersResponse result = HttpRequests.execute(
                        HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET, UrlBuilder.buildApiUrl(url),
                                CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.LAST_ID, lastId)).items,
                                PollItemUsersResponse.class)).body;
                if (result.pollItemUsers != null && groupId > 0) {
                    List<GroupMemberModel> model = new ArrayList<>();
                    for (PollVoterModel userModel : result.pollItemUsers) {
                        model.add(userModel.user);
                    }
                    // Only this page's voters are passed to replaceGroupMembers.
                    GroupMemberDao.replaceGroupMembers(groupId, model);
                }
                return result;
            }
        }.start();
    }

}
