/*
 * Drives a group's activity feed: it owns an ActivityListLayout, starts background tasks that
 * load, page, fetch and react to activities, and applies their results in onTaskSuccess and
 * onTaskFailed. The loading flag, needsReload, scrollToTop and pendingEvent are shared between
 * lifecycle callbacks, EventBus handlers and task callbacks, so events that arrive during a load
 * are deferred or turned into a reload on the next onResume. A full load rebuilds the adapter,
 * merges activities still pending in the layout, rebuilds the notices and then resets or restores
 * the scroll position. The host activity must implement Refreshable and ErrorMatcher, which
 * onAttach checks.
 */
package com.kakao.group.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.error.ErrorMessageProvider;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.ActivityListResponse;
import com.kakao.group.io.dto.GroupActivityDetailResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.UIFailEvent;
import com.kakao.group.io.event.data.ActivityDetailParams;
import com.kakao.group.io.event.data.StringIntPair;
import com.kakao.group.io.event.data.StringPair;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.EmotionModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.push.gcm.PushManager;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.ui.ErrorMatcher;
import com.kakao.group.ui.Refreshable;
import com.kakao.group.ui.activity.ActivityDetailActivity;
import com.kakao.group.ui.activity.AlbumMainActivity;
import com.kakao.group.ui.activity.GroupCategoryListActivity;
import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.ui.activity.InvitationGroupListActivity;
import com.kakao.group.ui.activity.base.BaseActivity;
import com.kakao.group.ui.activity.base.BaseFragment;
import com.kakao.group.ui.activity.base.FocusState;
import com.kakao.group.ui.activity.base.ReceiverActivity;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.ui.event.GroupMainTabDraggingEvent;
import com.kakao.group.ui.event.TabEventPlaceholder;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.ActivityAddConsumer;
import com.kakao.group.ui.layout.ActivityToItemFunction;
import com.kakao.group.ui.layout.ActivityListLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.ItemRefreshAction;
import com.kakao.group.ui.layout.ActivityModelExtractor;
import com.kakao.group.ui.layout.ActivityInsertConsumer;
import com.kakao.group.ui.layout.NotExpiredPredicate;
import com.kakao.group.ui.layout.ActivityEventFunction;
import com.kakao.group.ui.layout.NotExpiredFilter;
import com.kakao.group.ui.layout.InactiveActivityFunction;
import com.kakao.group.ui.layout.ActivityRemoveConsumer;
import com.kakao.group.ui.layout.ExpiredFilter;
import com.kakao.group.ui.layout.ActivityStateMapper;
import com.kakao.group.ui.view.LoadMoreFooter;
import com.kakao.group.ui.widget.EmotionLoadingToast;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DisplayUtils;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.functions.Action1;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

@Tagged("Feed")
public class FeedFragment extends BaseFragment implements ActivityListLayout.ActivityListListener {

    /**
     * Read by the task classes to pick their request. After every successful full load it is
     * replaced by response.group.id, so a feed opened with groupId 0 and a groupUri is loaded by
     * URI once and then by id from then on.
     */
    int groupId;
    /**
     * Only consulted by LoadActivitiesTask when groupId is 0; newInstance never stores group_uri,
     * so fragments built there have a null groupUri.
     */
    String groupUri;
    /**
     * Request codes matched in onActivityResult: 101 for the join prompt and 102 for the category
     * list.
     */
    private int joinGroupRequestCode = 101;
    private int categoryRequestCode = 102;
    private String groupName;
    /**
     * True from the start of a full load or a load-more until onTaskSuccess or onTaskFailed runs
     * for any task, including emotion and detail tasks. While it is true, load-more requests are
     * dropped, drag events are deferred and some events do not queue a reload.
     */
    private boolean loading;
    private Refreshable invitationListener;
    private ErrorMatcher guestExceptionListener;
    ActivityListLayout feedLayout;
    /**
     * Set by events that cannot be applied right away. onResume consumes it with a full load, and
     * a successful full load clears it.
     */
    private boolean needsReload = false;
    private String selectedActivityUri = null;
    private int headerHeight;
    private int stickyHeight;
    /**
     * Holds the latest drag event received during a load; only the last one is kept. It is
     * replayed after the next successful full load unless scrollToTop is set.
     */
    GroupMainTabDraggingEvent pendingEvent = null;
    /**
     * Requests a jump past the header; it is applied and cleared after the next successful full
     * load.
     */
    private boolean scrollToTop = false;
    /**
     * Makes the tasks call getActivityList instead of getGroupInfo, and blocks the navigation and
     * emotion events.
     */
    boolean isPreview = false;

    /**
     * Packs the arguments that onAttach reads back. is_preview is always stored as true, so every
     * fragment created here runs in preview mode.
     */
    public static FeedFragment newInstance(int groupId, String groupName, int headerHeight, int stickyHeight) {
        FeedFragment feedFragment = new FeedFragment();

        Bundle args = new Bundle();
        args.putInt("group_id", groupId);
        args.putString("group_name", groupName);
        args.putInt("header_height", headerHeight);
        args.putInt("sticky_height", stickyHeight);
        args.putBoolean("is_preview", true);
        feedFragment.setArguments(args);

        return feedFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.groupId = getArguments().getInt("group_id");
        this.groupName = getArguments().getString("group_name");
        this.groupUri = getArguments().getString("group_uri");
        this.headerHeight = getArguments().getInt("header_height");
        this.stickyHeight = getArguments().getInt("sticky_height");
        // A missing is_preview defaults to false, which routes loads to getGroupInfo.
        this.isPreview = getArguments().getBoolean("is_preview", false);

        // Both host interfaces are cast here, so a host of the wrong type fails at attach time
        // rather than on the first header close or task failure.
        try {
            invitationListener = (Refreshable) activity;
            guestExceptionListener = (ErrorMatcher) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement MemberInvitable and GroupGuestExceptionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout gets this fragment as its listener, so its callbacks (first item reached,
        // load more, item click, refresh, header and notice actions) come back to the methods
        // below.
        feedLayout = new ActivityListLayout(inflater.getContext(), this, groupId, headerHeight, stickyHeight, isPreview);
        return feedLayout.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActivityListLayout layout = feedLayout;
        getActivity();
        // Place the refresh indicator just below the header.
        int top = layout.topPadding;
        // Worked example at density 2 with a top padding of 200 px: the offset is 80 px, so the
        // indicator starts at 120 px and ends at 248 px (200 + 128 - 80).
        int spinnerOffset = DisplayUtils.dpToPx(40.0F);
        layout.swipeRefresh.setProgressViewOffset(false, top - spinnerOffset, top + DisplayUtils.dpToPx(64.0F) - spinnerOffset);
        layout.setupRefresh();

        // The first load is a plain LOAD_ACTIVITIES, which hides the content behind the loading
        // view until it succeeds.
        loadActivities(false);

        // A sticky TabEventPlaceholder asks for the first load to land past the header. It is
        // removed so that it takes effect only once.
        if (EventBus.getDefault().getStickyEvent(TabEventPlaceholder.class) != null) {
            scrollToTop = true;
            EventBus.getDefault().removeStickyEvent(TabEventPlaceholder.class);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here, as in the full load success branch, so the footer height is applied again.
        feedLayout.footerHeightApplied = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(ResourceKeys.feedScreen);

        // Upload progress may have changed while the fragment was paused, so the bar is synced
        // again from the shared service progress.
        feedLayout.setUploadProgressVisible(GroupPostingService.progress.running);

        getBaseActivity().hideSoftInput(getView());

        // A queued reload replaces the repaint and the scroll restore, because the load success
        // branch rebuilds the list and handles scrolling itself.
        if (needsReload) {
            needsReload = false;
            loadActivities(false);
        } else {
            if (null != feedLayout.activityAdapter) {
                feedLayout.activityAdapter.notifyDataSetChanged();
            }
            feedLayout.postScrollPosition();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        ActivityListLayout layout = feedLayout;
        // Walks a snapshot copy of the adapter items, maps them to activity models and refreshes
        // the ones the state mapper accepts. It then passes the notices that ExpiredFilter accepts
        // to ActivityRemoveConsumer, and restarts the pung timers.
        Observable.from(new ArrayList(layout.activityAdapter.items)).map(ActivityModelExtractor.getInstance())
                .filter(new ActivityStateMapper(layout)).subscribe(new ItemRefreshAction(layout));
        // activityData is null when the last full load returned no notices.
        if (layout.activityData != null) {
            Observable.from(layout.activityData.activities).filter(new ExpiredFilter(layout))
                    .subscribe(new ActivityRemoveConsumer(layout));
        }
        layout.subscribePungTimers();
    }

    @Override
    public final void onFirstItemReached() {
        // Reaching the first item acts as a pull-to-refresh: a REFRESH_ACTIVITIES load that does
        // not hide the current list.
        loadActivities(true);
    }

    /**
     * Starts a full load and sets loading before the task starts, so onLoadMore and drag events
     * see it. Only a plain load calls toggleLoadingView(false); the LOAD_ACTIVITIES success branch
     * undoes it. This method does not check loading itself.
     */
    private void loadActivities(boolean isRefresh) {
        loading = true;

        int taskType = TaskType.LOAD_ACTIVITIES;

        if (!isRefresh) {
            feedLayout.toggleLoadingView(false);
        } else {
            taskType = TaskType.REFRESH_ACTIVITIES;
        }

        new LoadActivitiesTask(this, this, taskType).start();

        // In preview mode the group's push notification is cancelled, but only while the fragment
        // is attached to an activity.
        if (getActivity() != null && isPreview) {
            PushManager.getInstance().cancelNotification(groupId);
        }
    }

    @Override
    public final void onRefreshRequested() {
        loadActivities(false);
    }

    @Override
    public final void onHeaderClosed() {
        invitationListener.refresh();
    }

    @Override
    public final void onNoticeExpanded() {
        // Only id and name are set on the model passed to the category list. A RESULT_OK reply
        // removes the category header in onActivityResult.
        GroupModel group = new GroupModel();
        group.id = groupId;
        group.name = groupName;
        startActivityForResult(GroupCategoryListActivity.createIntent(getActivity(), group), categoryRequestCode);
    }

    @Override
    public final void onItemClick(String activityUri, boolean shouldFocusComment) {
        selectedActivityUri = activityUri;

        // Group id and name are read from the arguments rather than the fields, so the id the
        // fragment was created with is used even after a load has replaced groupId.
        Intent activity = ActivityDetailActivity.createIntent(getActivity(), getArguments().getInt("group_id"),
                getArguments().getString("group_name"), activityUri, shouldFocusComment, true, null, 0, false);
        startActivity(activity);
    }

    @Override
    public final void onLoadMore(String cursor) {
        // Ignored while any load is running, so a footer that fires repeatedly starts only one
        // page request at a time.
        if (!loading) {
            loading = true;

            new LoadMoreActivitiesTask(this, this, TaskType.LOAD_MORE_ACTIVITIES, cursor).start();
        }
    }

    /**
     * EventBus delivers these events on the main thread. Nothing happens before onCreateView has
     * built feedLayout. Each case casts event.result to the type its sender posts, so a payload of
     * another type throws ClassCastException here.
     */
    public void onEventMainThread(UIEvent event) {
        if (feedLayout != null) {
            switch (event.uiEventName) {
                case REFRESH_CALENDAR_MODEL:
                    feedLayout.activityAdapter.notifyDataSetChanged();
                    break;
                case POST_SERVICE_PROGRESS_UPDATED:
                    feedLayout.setUploadProgressVisible(GroupPostingService.progress.running);
                    feedLayout.uploadProgressBar.updateFromUploadProgress(GroupPostingService.progress);
                    break;
                case POST_SERVICE_SUCCESS:
                    feedLayout.setUploadProgressVisible(false);

                    if (event.result != null) {
                        ActivityModel activity = (ActivityModel) event.result;

                        // Uploads for other groups do not change this list.
                        if (groupId == activity.getGroupId()) {
                            feedLayout.addActivity(activity, true);

                            // If showScrollToTopLabel returns false, the feed jumps to the top. If
                            // it returns true, the label is shown and the current position is
                            // kept.
                            if (!feedLayout.showScrollToTopLabel(getString(R.string.label_for_upload_complete))) {
                                feedLayout.scrollToTop();
                            } else {
                                feedLayout.postScrollPosition();
                            }
                        }
                    }

                    break;
                case POST_SERVICE_FAILED:
                    feedLayout.setUploadProgressVisible(false);

                    if (event instanceof UIFailEvent) {
                        Throwable error = ((UIFailEvent) event).throwable;

                        if (error instanceof ErrorMessageProvider) {
                            DialogHelper.showToast(((ErrorMessageProvider) error).describe(hostActivity));
                        }
                    }

                    break;
                case POSTING_CANCEL:
                    feedLayout.setUploadProgressVisible(false);

                    break;
                case GROUP_POST_ACTIVITY_SUCCESS:
                    if (event.result != null) {
                        ActivityModel activity = (ActivityModel) event.result;

                        if (groupId == activity.getGroupId()) {
                            feedLayout.addActivity(activity, true);
                            // The jump to the top runs 500 ms later, after the postScrollPosition
                            // call below has been queued.
                            feedLayout.rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    feedLayout.scrollToTop();
                                }
                            }, 500);
                            feedLayout.postScrollPosition();
                        }

                        // The cached group's updatedAt is updated for any group, not only the one
                        // shown, and then stored back.
                        GroupModel group = GroupCache.getInstance().getGroup(activity.getGroupId());
                        if (group != null) {
                            group.updatedAt = activity.updatedAt;
                            GroupCache.getInstance().putGroup(group, true);
                        }
                    }

                    break;
                case ALBUM_DELETED:
                    // While a load is running no reload is queued, because that load already
                    // returns the current list.
                    if (!loading) {
                        needsReload = true;
                    }
                    break;
                case ACTIVITY_LIST_REFRESH:
                    if (!loading) {
                        needsReload = true;
                    }
                    // Unlike ALBUM_DELETED, this case always asks the next full load to jump past
                    // the header.
                    scrollToTop = true;
                    break;
                case ACTIVITY_POST_EMOTION_IN_DETAIL:
                    EmotionModel emotionModel = (EmotionModel) event.result;
                    ActivityEmotionModel newEmotion = (ActivityEmotionModel) emotionModel.newEmotion;

                    // TYPE_ONE and TYPE_THREE replace the emotion, and TYPE_TWO calls
                    // removeMyEmotion with modelId. Any other action type is ignored.
                    switch (emotionModel.actionType) {
                        case EmotionModel.ActionType.TYPE_ONE:
                        case EmotionModel.ActionType.TYPE_THREE:
                            feedLayout.updateEmotion(newEmotion);
                            break;
                        case EmotionModel.ActionType.TYPE_TWO:
                            feedLayout.removeMyEmotion(emotionModel.modelId);
                            break;
                    }

                    break;
                case ACTIVITY_POST_COMMENT_IN_DETAIL:
                    StringIntPair commentDetails = (StringIntPair) event.result;
                    feedLayout.updateCommentCount(commentDetails.name, commentDetails.count);
                    break;
                case ACTIVITY_COMMENTS_NEWLY_LOADED:
                    // The payload is an Object array: index 0 holds the activity id, and index 1
                    // holds the comment count as an Integer.
                    Object[] commentValues = (Object[]) event.result;
                    feedLayout.updateCommentCount((String) commentValues[0], (Integer) commentValues[1]);
                    break;
                case ACTIVITY_DELETED:
                    ActivityModel deleted = (ActivityModel) event.result;
                    // A deleted notice triggers a full reload, because notices are rebuilt only in
                    // the full load success branch. Any other activity goes to insertActivity.
                    if (deleted.notice) {
                        loadActivities(false);
                    } else {
                        feedLayout.insertActivity(deleted);
                        feedLayout.postScrollPosition();
                    }

                    break;
                case GROUP_MAIN_TAB_RESELECTED:
                    if (GroupMainActivity.GroupMainSource.ACTIVITY == event.result) {
                        feedLayout.cancelTouchAndScroll();
                    }
                    break;
                case UPDATE_ACTIVITY:
                    GroupActivityDetailResponse response = (GroupActivityDetailResponse) event.result;
                    feedLayout.updateActivity(response.activity);
                    break;
                case GROUP_NEW_ACTIVITY_FROM_PUSH:
                    // params holds the pushed group id as an Integer at index 0 and the activity
                    // id at index 1.
                    Object[] params = (Object[]) event.result;
                    int pushedGroupId = (Integer) params[0];
                    String activityId = (String) params[1];
                    // Only a foreground feed of the same group fetches the single activity. Every
                    // other case, including pushes for other groups, queues a full reload for the
                    // next onResume.
                    if (null != activityId && getBaseActivity().lifecycleHelper.getFocusState() == FocusState.FOREGROUND && groupId == pushedGroupId) {
                        new ActivityDetailTask(this, this, TaskType.ACTIVITY_DETAIL, activityId).start();
                    } else {
                        needsReload = true;
                    }
                    break;
                case ACTIVITY_POST_POLL:
                    ActivityModel activityModel = (ActivityModel) event.result;
                    feedLayout.updateActivity(activityModel);
                    break;
                case ACTIVITY_LIST_SELECT_ACTIVITY:
                    // Skipped in preview. A host that is not a BaseActivity passes without a focus
                    // check; a BaseActivity host must be in the foreground.
                    if (!isPreview && (!(hostActivity instanceof BaseActivity) ||
                            ((BaseActivity) hostActivity).lifecycleHelper.getFocusState() == FocusState.FOREGROUND)) {
                        ActivityDetailParams params2 = (ActivityDetailParams) event.result;
                        selectedActivityUri = params2.activityId;
                        startActivity(params2.createIntent(getActivity(), groupId, groupName));
                    }
                    break;
                case ACTIVITY_LIST_OPEN_ALBUM:
                    // Same gate as above, except the host type checked is ReceiverActivity.
                    if (!isPreview && (!(hostActivity instanceof ReceiverActivity) ||
                            ((ReceiverActivity) hostActivity).lifecycleHelper.getFocusState() == FocusState.FOREGROUND)) {
                        AlbumModel model = (AlbumModel) event.result;
                        startActivity(AlbumMainActivity.createIntent(hostActivity, groupId, model.id));
                    }
                    break;
                case ACTIVITY_LIST_EMOTION_SELECTED:
                    if (!isPreview && (!(hostActivity instanceof BaseActivity) ||
                            ((BaseActivity) hostActivity).lifecycleHelper.getFocusState() == FocusState.FOREGROUND)) {
                        StringPair emotionPair = (StringPair) event.result;
                        String selectedActivityId = emotionPair.first;
                        String selectedEmotion = emotionPair.second;

                        // A null emotion means the emotion was deselected, so RemoveEmotionTask
                        // runs; otherwise AddEmotionTask sends the chosen emotion.
                        if (null == selectedEmotion) {
                            new RemoveEmotionTask(this, this, TaskType.REMOVE_EMOTION, selectedActivityId).start();
                        } else {
                            new AddEmotionTask(this, this, TaskType.ADD_EMOTION, selectedActivityId, selectedEmotion).start();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Applies each finished task's result to the layout. loading is cleared for every task type,
     * and the method always returns false.
     */
    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        loading = false;

        switch (event.taskName) {
            case TaskType.LOAD_ACTIVITIES:
            case TaskType.REFRESH_ACTIVITIES: {
                ActivityListResponse response = (ActivityListResponse) event.result;

                GroupCache.getInstance().putGroup(response.group, false);

                ActivityListLayout layout = feedLayout;
                // Adapter notifications are switched off while the list is cleared and refilled;
                // the notifyDataSetChanged call below then refreshes the list once.
                layout.activityAdapter.notifyEnabled = false;
                layout.activityAdapter.clear();

                // Activities pending in the layout are moved to the front unless the server list
                // already contains them. Each one is inserted at index 0, so pending [A, B] ends
                // up as [B, A, ...]. The pending list is empty afterwards.
                while (!layout.pendingActivities.isEmpty()) {
                    ActivityModel pending = layout.pendingActivities.remove(0);
                    if (!response.activities.contains(pending)) {
                        response.activities.add(0, pending);
                    }
                }

                // Activities the NotExpiredFilter accepts are turned into list items and added in
                // server order.
                Observable.from(response.activities).filter(new NotExpiredFilter(layout))
                        .map(ActivityToItemFunction.getInstance()).subscribe(new ActivityAddConsumer(layout));
                layout.stopRefresh();

                // Notices that pass InactiveActivityFunction become the layout's activityData.
                // With no notices, activityData is null, which onStart checks.
                if (!CollectionUtils.isEmpty(response.notices)) {
                    List notices = new ArrayList<>();
                    Observable.from(response.notices).filter(new InactiveActivityFunction(layout))
                            .subscribe((Action1<ActivityModel>) notices::add);
                    layout.activityData = new ActivityListLayout.ActivityListData(layout.rootView.getContext(), notices);
                } else {
                    layout.activityData = null;
                }
                layout.bindNoticeView();
                layout.activityAdapter.notifyDataSetChanged();
                // Reset so that adjustFooterHeight works out the footer again for the new content.
                // Load-more stays enabled only when the server reports more pages.
                layout.footerHeightApplied = false;
                layout.adjustFooterHeight(response.hasMore);
                layout.setFooterIdle();
                layout.setLoadMoreEnabled(response.hasMore);
                layout.subscribePungTimers();

                EventBus.getDefault().post(new UIEvent(UiEventType.RECEIVE_GROUP_INFO, response.group));
                EventBus.getDefault().post(new UIEvent(response.group.activityNew ? UiEventType.GROUP_NEW_ADD_FOR_ACTIVITY : UiEventType.GROUP_NEW_REMOVE_FOR_ACTIVITY, response.group.id));

                if (response.group != null) {
                    groupId = response.group.id;
                    EventBus.getDefault().post(new UIEvent(UiEventType.REFRESH_D_DAY, response.group.dDayCalendarEvent));
                }

                // Only a plain load hid the content in loadActivities, so only a plain load shows
                // it again.
                if (event.taskName == TaskType.LOAD_ACTIVITIES) {
                    feedLayout.toggleLoadingView(true);
                }

                // The list is now fresh, so any reload queued during this load is dropped.
                needsReload = false;

                // scrollToTop takes priority over a pending drag event; in that case pendingEvent
                // is kept for a later load.
                if (scrollToTop) {
                    scrollToTop = false;
                    // Skip past the header unless the first row already sits under the sticky area.
                    if (feedLayout.listView.getFirstVisiblePosition() <= 0) {
                        View firstChild = feedLayout.listView.getChildAt(0);
                        if (firstChild != null) {
                            Rect rect = new Rect();
                            firstChild.getHitRect(rect);
                            if (rect.bottom <= feedLayout.bottomPadding) {
                                // Leaves the switch without repositioning when the first row's
                                // bottom is at or above bottomPadding. Example with bottomPadding
                                // 300: a first row ending at 280 stays put, while one ending at
                                // 350 selects row 1 at 300 px from the top.
                                break;
                            }
                        }
                        feedLayout.listView.setSelectionFromTop(1, feedLayout.bottomPadding);
                    }
                } else {
                    if (null != pendingEvent) {
                        final GroupMainTabDraggingEvent replay = pendingEvent;
                        pendingEvent = null;
                        // Posted so that the restore runs after the current main-thread work that
                        // rebuilt the list.
                        feedLayout.rootView.post(() -> feedLayout.restoreScrollPosition(replay));
                    }
                    feedLayout.postScrollPosition();
                }

                break;
            }
            case TaskType.ADD_EMOTION:
                feedLayout.updateEmotion((ActivityEmotionModel) event.result);

                // The toast gets false for an added emotion, and true for a removed one below.
                new EmotionLoadingToast(getActivity(), ((ActivityEmotionModel) event.result).emotion, false).show();
                break;
            case TaskType.REMOVE_EMOTION:
                // The row is found by the activityId carried in the returned model.
                feedLayout.removeMyEmotion(((ActivityEmotionModel) event.result).activityId);

                new EmotionLoadingToast(getActivity(), ((ActivityEmotionModel) event.result).emotion, true).show();
                break;
            case TaskType.LOAD_MORE_ACTIVITIES: {
                // The footer is set to LOADING, then the page's non-expired activities are mapped
                // and inserted. Load-more stays enabled only while hasMore is true.
                feedLayout.setFooterState(LoadMoreFooter.FooterState.LOADING);

                ActivityListLayout layout = feedLayout;
                ActivityListResponse activityListResponse = (ActivityListResponse) event.result;
                Observable.from(activityListResponse.activities).filter(new NotExpiredPredicate(layout))
                        .map(ActivityEventFunction.getInstance()).subscribe(new ActivityInsertConsumer(layout));
                layout.activityAdapter.notifyDataSetChanged();
                layout.subscribePungTimers();
                feedLayout.setLoadMoreEnabled(activityListResponse.hasMore);
                break;
            }
            case TaskType.ACTIVITY_DETAIL:
                GroupActivityDetailResponse groupActivityDetailResponse = (GroupActivityDetailResponse) event.result;

                ActivityModel activity = groupActivityDetailResponse.activity;
                // The label is shown before the fetched activity is added, and the list does not
                // scroll.
                feedLayout.showScrollToTopLabel(getString(R.string.label_for_new_activity_arrive));
                feedLayout.addActivity(activity, false);
                break;
        }

        return false;
    }

    /**
     * Clears loading for every failure and returns whether an error message should be shown: false
     * for the join prompt, for errors the host's ErrorMatcher matches and for load-more failures,
     * true otherwise.
     */
    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        loading = false;

        boolean showErrorMessage = true;

        try {
            // The cast fails for any failure that is not a StatusError, and unboxing fails when
            // the code is missing. Both land in the catch and then go through the handling below.
            int responseCode = (Integer) ((StatusError) event.throwable).extras.get(EncodedConstants.errorCodeKey);

            // Not a member of this group: ask to join first.
            if (((StatusError) event.throwable).statusCode == HttpURLConnection.HTTP_FORBIDDEN && responseCode == -4033) {
                // The join result comes back in onActivityResult under joinGroupRequestCode.
                startActivityForResult(JoinGroupActivity.createGroupIntent(getBaseActivity(), groupId).
                        putExtra("isCallerActivityListF", true), joinGroupRequestCode);
                // Return early, without showing an error message.
                return false;
            }
        } catch (Exception e) {
            // Not a join request; handled below like any other failure.
        }

        // A matched guest error suppresses the message and also skips the per-task UI changes
        // below.
        if (guestExceptionListener.matches(event.throwable)) {
            showErrorMessage = false;
        } else {
            switch (event.taskName) {
                case TaskType.LOAD_ACTIVITIES:
                    // A failed first load shows the error view, a failed refresh only stops the
                    // spinner, and emotion failures leave the list unchanged.
                    feedLayout.showError();
                    break;
                case TaskType.REFRESH_ACTIVITIES:
                    feedLayout.stopRefresh();
                    break;
                case TaskType.ADD_EMOTION:
                case TaskType.REMOVE_EMOTION:
                    break;
                case TaskType.LOAD_MORE_ACTIVITIES:
                    // don't show error message, show retry footer view
                    feedLayout.setFooterState(LoadMoreFooter.FooterState.ERROR);
                    showErrorMessage = false;
                    break;
            }
        }

        return showErrorMessage;
    }

    @Override
    public final void onDialogResult(final DialogResult dialogResult) {
        // Only the invitation code is handled: it opens the invitation list and finishes the host
        // activity.
        switch (dialogResult.code) {
            case DialogHelper.TabCodes.CODE_INVITATION:
                startActivity(new Intent(getBaseActivity(), InvitationGroupListActivity.class));
                getBaseActivity().finish();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        ActivityListLayout layout = feedLayout;
        // Image requests are paused, and every image view that is still referenced loses its
        // drawable; views that have already been collected are skipped.
        Glide.with(this).pauseRequests();
        for (WeakReference<ImageView> reference : layout.activityAdapter.imageViews) {
            ImageView view = reference.get();
            if (view != null) {
                view.setImageDrawable(null);
            }
        }

        selectedActivityUri = null;
    }

    @Override
    protected final boolean shouldOpenGroupList() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK from the join prompt retries the full load; any other result finishes the
        // host.
        if (requestCode == joinGroupRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                loadActivities(false);
            } else {
                getBaseActivity().finish();
            }
        } else if (requestCode == categoryRequestCode && resultCode == Activity.RESULT_OK) {
            feedLayout.removeCategoryHeader();
        }
    }

    /**
     * When no load is running, the scroll position is restored at once. During a load, only the
     * latest event is kept in pendingEvent and is replayed after the load succeeds, unless
     * scrollToTop is set.
     */
    public void onEventMainThread(GroupMainTabDraggingEvent event) {
        if (!loading) {
            feedLayout.restoreScrollPosition(event);
        } else {
            pendingEvent = event;
        }
    }
}
