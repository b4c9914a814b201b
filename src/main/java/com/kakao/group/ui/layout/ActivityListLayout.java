/*
 * Builds and drives a group's activity feed: a list view backed by ActivityFeedAdapter, with a
 * blank top spacer, optional invite and category-setting headers, a notice header that expands to
 * show several notices, a load-more footer, an upload progress bar and a scroll-to-top label.
 * Clicks, paging and refresh requests go out to the ActivityListListener given by the caller. Live
 * changes arrive through addActivity, updateActivity, insertActivity and the emotion and
 * comment-count updaters, which edit adapter items in place and notify the adapter. Activities
 * with a pung time are watched by subscribePungTimers, which finds the one expiring soonest and
 * schedules one delayed callback held in pungSubscription, rebuilt after adapter changes.
 */
package com.kakao.group.ui.layout;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func2;
import rx.subscriptions.Subscriptions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.cache.GroupMemberCache;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;
import com.kakao.group.ui.event.FirstItemBoundsEvent;
import com.kakao.group.ui.event.GroupMainTabDraggingEvent;
import com.kakao.group.ui.widget.TextProgressBar;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.SpanUtils;
import com.kakao.group.util.ViewUtils;
import com.kakao.group.util.scroll.ListScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityListLayout extends ListLayout {

    /**
     * Callbacks raised toward the host; onLoadMore receives the id of the last adapter item, and
     * onItemClick receives the clicked activity id plus the flag read from the row's view tag.
     */
    public static interface ActivityListListener {
        void onHeaderClosed();

        void onNoticeExpanded();

        void onItemClick(String activityId, boolean needsSound);

        void onLoadMore(String lastId);

        void onFirstItemReached();

        void onRefreshRequested();
    }

    final ActivityListListener listener;
    /**
     * When true, item clicks are not forwarded and the invite and category headers are never
     * added; the adapter gets the same value.
     */
    boolean readOnly;

    /**
     * Headers are added in a fixed order: the spacer first, then the optional invite and category
     * headers, then the notice header, so adapter rows follow all of them.
     */
    public ActivityListLayout(Context context, ActivityListListener listener, int groupId, int topPadding, int bottomPadding, boolean readOnly) {
        super(context, R.layout.layout_activity_list);
        this.listener = listener;

        scrollToTopView = findView(R.id.vg_scroll_to_top);
        scrollToTopView.setOnClickListener(ScrollToTopClickListener.create(this));
        this.groupId = groupId;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
        this.readOnly = readOnly;

        scrollToTopText = (TextView) scrollToTopView.findViewById(R.id.tv_scroll_to_top);

        // Loading and error views get the same top inset as the list content.
        loadingView2.setPadding(loadingView2.getPaddingLeft(), topPadding, loadingView2.getPaddingRight(), 0);
        errorView2.setPadding(errorView2.getPaddingLeft(), topPadding, errorView2.getPaddingRight(), 0);

        // top fake header view
        View vTopPadding = new View(rootView.getContext());
        // This spacer, topPadding pixels tall, is the first header added here and pushes the real
        // rows down.
        vTopPadding.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topPadding));
        listView.addHeaderView(vTopPadding);

        // hide the scroll-to-top label once the list is back near the top
        listView.setOnScrollListener(new ListScrollListener(this) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // if scroll to top
                if (listView.getFirstVisiblePosition() <= 1 && scrollToTopView.getVisibility() == View.VISIBLE) {
                    hideScrollToTop();
                }
                super.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll event republishes the first row's bounds on the event bus.
                postScrollPosition();
            }
        });

        // One listener instance is shared by every notice row bound in bindNoticeView.
        itemClickListener = ActivityItemClickListener.create(this);

        activityAdapter = new ActivityFeedAdapter(rootView.getContext(), groupId, readOnly);
        // Inflated without a parent; its NoticeViewHolder is kept as the view's tag and read back
        // in bindNoticeView.
        noticeHeaderView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_group_activity_notice_item, null);
        NoticeViewHolder noticeViewHolder = new NoticeViewHolder(noticeHeaderView);
        noticeHeaderView.setTag(noticeViewHolder);

        if (shouldShowInviteHeaderView(groupId, readOnly)) {
            inviteHeaderView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_member_invite_header_item, listView, false);
            ((TextView) inviteHeaderView.findViewById(R.id.tv_top)).setText(Html.fromHtml(getResources().getString(R.string.label_for_invite_header_top)));
            inviteHeaderView.findViewById(R.id.bt_invite).setOnClickListener(ActionClickListener.create(listener));

            View closeButton = inviteHeaderView.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(HiddenCategoryClickListener.create(this, groupId));
            // The small close icon's touch area grows by 10 on every side.
            ViewUtils.expandTouchArea(closeButton, new Rect(10, 10, 10, 10));

            listView.addHeaderView(inviteHeaderView);
        }

        if (shouldShowCategoryNoticeHeaderView(groupId, readOnly)) {
            categoryHeaderView = (ViewGroup) LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_category_setting_header_item, listView, false);

            categoryHeaderView.findViewById(R.id.bt_category_setting).setOnClickListener(RefreshClickListener.create(this));

            View closeButton = categoryHeaderView.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(ClearPrefClickListener.create(this));
            ViewUtils.expandTouchArea(closeButton, new Rect(10, 10, 10, 10));

            listView.addHeaderView(categoryHeaderView);
        }

        listView.addHeaderView(noticeHeaderView);

        // The footer starts non-loadable and at least screen-height tall; adjustFooterHeight later
        // replaces that minimum.
        setListAdapter(activityAdapter);
        updateLoadMoreFooter(false);
        loadMoreFooter.setMinimumHeight(DisplayUtils.getScreenHeight());

        uploadProgressBar = (TextProgressBar) findView(R.id.pb_uploading);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
            listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }
    }

    private TextView scrollToTopText;
    View scrollToTopView;

    int groupId;
    public int topPadding;
    public int bottomPadding;

    /**
     * Shows the label only when the list has scrolled past position 1 and returns whether it did;
     * at positions 0 or 1 nothing changes and false comes back.
     */
    public boolean showScrollToTopLabel(String text) {
        if (listView.getFirstVisiblePosition() > 1) {
            scrollToTopText.setText(text);
            // Cancels a fade-out still running from hideScrollToTop so the label shows at once.
            scrollToTopView.clearAnimation();
            scrollToTopView.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    final void hideScrollToTop() {
        Animation animation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.fade_out_short);
        scrollToTopView.startAnimation(animation);
        scrollToTopView.setVisibility(View.GONE);
    }

    /**
     * True only for a non-read-only layout whose group id is in the preference sticker-id set,
     * whose group is cached and not public, and whose cached member entry is missing or allows
     * inviting; a group missing from GroupCache hides the header.
     */
    private static boolean shouldShowInviteHeaderView(int groupId, boolean readOnly) {
        boolean shouldShowInviteLayer = false;

        if (!readOnly && PreferenceManager.getInstance().containsStickerId(groupId)) {
            GroupModel groupModel = GroupCache.getInstance().getGroup(groupId);
            if (groupModel != null && !groupModel.isPublicGroup()) {
                GroupMemberModel memberModel = GroupMemberCache.getInstance().get(groupId);
                if (memberModel == null || memberModel.isMemberInvitable()) {
                    shouldShowInviteLayer = true;
                }
            }
        }

        return shouldShowInviteLayer;
    }

    /**
     * True only for a non-read-only layout whose group id is in the preference filter-id set,
     * whose cached group is public, and whose hostId equals the account type value from
     * AccountManager.
     */
    private static boolean shouldShowCategoryNoticeHeaderView(int groupId, boolean readOnly) {

        boolean show = false;
        if (!readOnly && PreferenceManager.getInstance().containsFilterId(groupId)) {
            GroupModel groupModel = GroupCache.getInstance().getGroup(groupId);
            // 공개방에서만 작동하도록 한다.
            if (groupModel != null && groupModel.isPublicGroup()) {

                int accountType = AccountManager.getInstance().getAccountType();
                if (groupModel.hostId == accountType) {
                    show = true;
                }
            }
        }

        return show;
    }

    ViewGroup inviteHeaderView;

    private ViewGroup categoryHeaderView;

    /**
     * Does nothing when the category header was never created.
     */
    public final void removeCategoryHeader() {
        if (categoryHeaderView != null) {
            listView.removeHeaderView(categoryHeaderView);
        }
    }

    /**
     * The footer is always present and never removed, and swipe refresh is always on.
     */
    @Override
    public final boolean hasFooter() {
        return true;
    }

    @Override
    protected final boolean isSwipeRefreshEnabled() {
        return true;
    }

    @Override
    protected final boolean isFooterRemovable() {
        return false;
    }

    /**
     * A loadable footer shows its loading view and reloads on click; a non-loadable one is marked
     * end-of-stream, hides the loading view and drops its click listener.
     */
    @Override
    protected final void updateLoadMoreFooter(boolean loadable) {
        loadMoreFooter.setEndOfStream(!loadable);
        if (loadable) {
            loadMoreFooter.setLoadingViewInvisible(false);
            loadMoreFooter.setOnClickListener(ReloadClickListener.create(this));
        } else {
            loadMoreFooter.setLoadingViewInvisible(true);
            loadMoreFooter.setOnClickListener(null);
        }
    }

    /**
     * Retry from the error view asks the host for a refresh, while pull-to-refresh reports that
     * the first item was reached.
     */
    @Override
    protected final void onRetry() {
        listener.onRefreshRequested();
    }

    @Override
    public final void onRefresh() {
        listener.onFirstItemReached();
    }

    /**
     * Requires at least one adapter item: the last item's activity id is the cursor handed to the
     * host for the next page.
     */
    @Override
    public final void onLoadMore() {
        ActivityFeedAdapter.ActivityItem lastItem = (ActivityFeedAdapter.ActivityItem) activityAdapter.getItem(activityAdapter.getCount() - 1);

        final String lastActivityId = lastItem.activity.id;
        listener.onLoadMore(lastActivityId);
    }

    @Override
    public final void onScrollStateChanged(int state) {
    }

    /**
     * Notice list shown in the header; bindNoticeView reads it and updateActivity replaces entries
     * in it. Null means no notices.
     */
    public ActivityListData activityData;

    private View.OnClickListener itemClickListener;
    public TextProgressBar uploadProgressBar;
    public ActivityFeedAdapter activityAdapter;

    private ViewGroup noticeHeaderView;

    /**
     * Fills the notice header from activityData. Child 0 of childContainer is kept as the first
     * row, and rows from index 1 are rebuilt when the row count differs from the notice count, so
     * row i always shows notice i. Each row gets the notice's first line, a placeholder when empty
     * or an expired label, its description, the shared click listener and its model as a tag. The
     * loop expects every row, child 0 included, to carry a SubItemHolder tag.
     */
    public final void bindNoticeView() {
        final NoticeViewHolder holder = (NoticeViewHolder) this.noticeHeaderView.getTag();
        // With no notices the whole container is hidden and nothing else is bound.
        if (activityData == null || activityData.activities == null || activityData.activities.isEmpty()) {
            holder.childContainer.setVisibility(View.GONE);
            return;
        }

        holder.clickListener = itemClickListener;

        Context context = rootView.getContext();
        ActivityListData data = activityData;
        List<ActivityModel> activities = data.activities;

        // Rows are rebuilt only when the count changed; otherwise existing rows are rebound in
        // place.
        if (holder.childContainer.getChildCount() != activities.size()) {
            // reset view
            holder.childContainer.removeViews(1, holder.childContainer.getChildCount() - 1);
            for (int i = 1; i < activities.size(); i++) {
                ViewGroup child;
                // The final notice uses the last-item layout: with three notices, index 2 gets it
                // and index 1 the sub-item layout.
                if (i == activities.size() - 1) {
                    child = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.include_feed_list_notice_lastitem, null);
                } else {
                    child = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.include_feed_list_notice_subitem, null);
                }
                child.setTag(new SubItemHolder(child));

                holder.childContainer.addView(child);
            }
        }

        // The expand button appears only with two or more notices; with one, the text gets 18dp
        // right padding in its place.
        boolean hasExpandButton = activities.size() > 1;
        if (hasExpandButton) {
            holder.expandButton.setVisibility(View.VISIBLE);
            ViewUtils.expandTouchArea(holder.expandButton, new Rect(24, 24, 24, 24));
            holder.contentText.setPadding(0, 0, 0, 0);
        } else {
            holder.expandButton.setVisibility(View.GONE);
            holder.contentText.setPadding(0, 0, DisplayUtils.dpToPx(18f), 0);
        }

        holder.firstItemContainer.setTag(new SubItemHolder(holder.firstItemContainer));
        for (int i = 0; i < holder.childContainer.getChildCount(); i++) {
            View child = holder.childContainer.getChildAt(i);
            SubItemHolder childHolder = (SubItemHolder) child.getTag();

            final ActivityModel activity = activities.get(i);

            CharSequence contentText;
            contentText = SpanUtils.buildText(activity.content);
            String content = contentText.toString();
            // Only the first line is shown, trimmed but keeping spans: for "  Hello \nWorld" the
            // raw line "  Hello " trims to "Hello", found at offset 2, so the text is cut to
            // characters 2 to 7. A newline at index 0 or no newline leaves the text whole.
            int newLineOne = content.indexOf('\n');
            if (newLineOne > 0) {
                String rawFirstLine = content.substring(0, newLineOne);
                String firstLine = rawFirstLine.trim();
                int firstLineStart = rawFirstLine.indexOf(firstLine);
                contentText = contentText.subSequence(firstLineStart, firstLineStart + firstLine.length());
            }

            // A timed notice whose time has run out shows a fixed label in grey in place of its
            // content.
            if (activity.hasPungTime() && activity.getRemainingPungTime() <= 0) {
                childHolder.contentText.setText(context.getString(R.string.label_for_desc_already_pung));
                childHolder.contentText.setTextColor(Color.parseColor("#777777"));
            } else {
                childHolder.contentText.setText(TextUtils.isEmpty(contentText) ? context.getString(R.string.label_for_empty_notice) : contentText);
                childHolder.contentText.setTextColor(Color.BLACK);
            }

            // descriptions holds one entry per notice, built in the ActivityListData constructor,
            // so it is indexed the same way.
            childHolder.subInfoText.setText(data.descriptions.get(i));
            child.setOnClickListener(holder.clickListener);
            child.setTag(R.id.tag_model, activities.get(i)); // for handling its click event
        }

        // Every bind ends collapsed, hiding rows from index 1 up.
        holder.setCollapsed(true);
        holder.childContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Showing starts from the shared progress value in GroupPostingService; hiding resets progress
     * to 0.
     */
    public final void setUploadProgressVisible(boolean isVisible) {
        if (isVisible) {
            uploadProgressBar.updateFromUploadProgress(GroupPostingService.progress);
            uploadProgressBar.setVisibility(View.VISIBLE);
        } else {
            uploadProgressBar.setProgress(0);
            uploadProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Ids not found in the adapter are ignored; otherwise the user's emotion is cleared, the
     * item's counts recomputed and the list redrawn.
     */
    public final void removeMyEmotion(String activityId) {
        ActivityFeedAdapter.ActivityItem activityItem = activityAdapter.findItemByActivityId(activityId);

        if (activityItem != null) {
            activityItem.activity.deleteMyEmotion();
            activityItem.updateCounts();

            activityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts are recomputed only when updateMyEmotion reports a change, but the adapter is
     * notified whenever the item exists.
     */
    public final void updateEmotion(ActivityEmotionModel emotionData) {
        ActivityFeedAdapter.ActivityItem activityItem = activityAdapter.findItemByActivityId(emotionData.activityId);

        if (activityItem != null) {
            boolean isUpdated = activityItem.activity.updateMyEmotion(emotionData);
            if (isUpdated) {
                activityItem.updateCounts();
            }

            activityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * diff is added as given, so a negative value lowers the count; the footer is set idle even
     * when the id is not found.
     */
    public final void updateCommentCount(String activityId, int diff) {
        ActivityFeedAdapter.ActivityItem activityItem = activityAdapter.findItemByActivityId(activityId);

        if (activityItem != null) {
            activityItem.activity.commentCount += diff;
            activityItem.updateCounts();

            activityAdapter.notifyDataSetChanged();
        }

        setFooterIdle();
    }

    /**
     * subscribePungTimers unsubscribes this before building a new chain. PungTimerScheduler stores
     * its result back here.
     */
    public Subscription pungSubscription = Subscriptions.empty();

    /**
     * Cancels the previous timer, then merges timed, unexpired activities from the adapter with
     * those from activityData, reduces them to the one with the least remaining time and hands it
     * to PungTimerScheduler. When nothing passes the filters no value reaches the scheduler, so no
     * new timer is set.
     */
    public final void subscribePungTimers() {
        pungSubscription.unsubscribe();

        Observable viewModels = Observable.from(activityAdapter.items)
                .map(ActivityItemFunction.getInstance())
                .filter(new PungActiveFilter(this));

        Observable serverModels = Observable.empty();

        // With activityData null only adapter items are considered.
        Observable merged = Observable.merge(viewModels, activityData != null
                ? Observable.from(activityData.activities).filter(new PendingPungFilter(this))
                : serverModels);

        Func2 minReducer = MinPungTimeReducer.getInstance();
        Observable minTimeSelector = merged.reduce(minReducer);

        PungTimerScheduler onNext = new PungTimerScheduler(this);
        Action1 onError = NoOpConsumer.getInstance();
        if (onError == null) {
            throw new IllegalArgumentException("onError can not be null");
        }
        Action0 onCompleted = Actions.empty();
        minTimeSelector.subscribe(onNext, onError, onCompleted);
    }

    /**
     * Once true, adjustFooterHeight does nothing; it is never reset here, so another sizing pass
     * needs it set back to false from outside.
     */
    public boolean footerHeightApplied = false;

    /**
     * Sizes the load-more footer once. If the footer is the last child, its minimum height fills
     * the space left under the visible rows, floored at 70dp: a 1200px list with bottomPadding 100
     * and 600px of rows gives 500. Otherwise, or with useAccumulatedHeight, the minimum is 70dp.
     */
    public final void adjustFooterHeight(boolean useAccumulatedHeight) {
        if (!footerHeightApplied) {
            if (!useAccumulatedHeight) {
                if (listView.getMeasuredHeight() == 0) {
                    // Not measured yet: retry after layout, leaving footerHeightApplied false so
                    // the retry runs.
                    listView.post(MeasureRefreshRunnable.create(this));
                    return;
                }

                if (listView.getChildAt(listView.getChildCount() - 1) == loadMoreFooter) {
                    // estimate current total height of items.
                    int itemHeightTotal = 0;
                    // Child 0 and the footer itself are left out of the sum.
                    for (int i = 1; i < listView.getChildCount() - 1; i++) {
                        View view = listView.getChildAt(i);
                        int height = view.getMeasuredHeight();
                        itemHeightTotal += height;
                    }

                    final int diff = listView.getMeasuredHeight() - bottomPadding - itemHeightTotal;
                    loadMoreFooter.setMinimumHeight(Math.max(diff, DisplayUtils.dpToPx(70)));
                } else {
                    loadMoreFooter.setMinimumHeight(DisplayUtils.dpToPx(70));
                }
            } else {
                loadMoreFooter.setMinimumHeight(DisplayUtils.dpToPx(70));
            }

            this.footerHeightApplied = true;
        }
    }

    final void refreshFooterHeight() {
        adjustFooterHeight(false);
    }

    /**
     * Models that reached addActivity while loading; they are only queued here.
     */
    public List<ActivityModel> pendingActivities = new ArrayList<ActivityModel>();

    /**
     * A notice arriving with sound on makes the host reload from the first item rather than adding
     * it. Otherwise the model is queued while loading, or passed to updateItem with false when
     * idle and the pung timers rebuilt.
     */
    public final void addActivity(ActivityModel activityModel, boolean isSoundOn) {
        if (isSoundOn && activityModel.notice) {
            listener.onFirstItemReached();
            return;
        }

        ActivityFeedAdapter.ActivityItem item = new ActivityFeedAdapter.ActivityItem(activityModel);
        if (isLoading()) {
            // pending adapter update, while not being idle
            pendingActivities.add(activityModel);
        } else {
            // Keeps rows on screen from jumping: the next position is selected at the old first
            // row's pixel offset, so position 5 at top -30 becomes position 6 at -30.
            if (listView.getChildCount() > 0) {
                int baseY = listView.getChildAt(0).getTop();
                int pos = listView.getFirstVisiblePosition();

                activityAdapter.updateItem(item, false);
                activityAdapter.notifyDataSetChanged();

                listView.setSelectionFromTop(pos + 1, baseY);
            } else {
                activityAdapter.updateItem(item, false);
                activityAdapter.notifyDataSetChanged();
            }

            subscribePungTimers();
        }
    }

    /**
     * An expired activity goes to insertActivity. Otherwise a notice is replaced by id in
     * activityData and the header rebound, and the adapter item with that id takes the new model.
     * Requires the id to be in the adapter, and for a notice also in activityData.activities.
     */
    public final void updateActivity(ActivityModel activityModel) {
        if (isPungExpired(activityModel)) {
            insertActivity(activityModel);
        } else {
            if (activityModel.notice && activityData != null) {
                List<ActivityModel> activities = activityData.activities;
                if (activities != null) {
                    int idx = -1;
                    for (int i = 0; i < activities.size(); i++) {
                        if (activities.get(i).id.equals(activityModel.id)) {
                            idx = i;
                            break;
                        }
                    }

                    activityData.activities.set(idx, activityModel);
                    bindNoticeView();
                }
            }

            ActivityFeedAdapter.ActivityItem item = activityAdapter.findItemByActivityId(activityModel.id);
            item.setActivity(activityModel);
            activityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps the model in a new item, removes the matching item from the adapter, then rebuilds the
     * pung timers.
     */
    public final void insertActivity(ActivityModel activityModel) {
        ActivityFeedAdapter.ActivityItem item = new ActivityFeedAdapter.ActivityItem(activityModel);
        activityAdapter.remove(item);
        subscribePungTimers();
    }

    /**
     * Activities without a pung time never count as expired; others do once their remaining time
     * is 0 or less.
     */
    static boolean isPungExpired(ActivityModel activityModel) {
        return activityModel.hasPungTime() && activityModel.getRemainingPungTime() <= 0L;
    }

    /**
     * When position 0 is first visible, posts the first child's hit rectangle on the EventBus, or
     * nothing if there is no child; otherwise posts FirstItemBoundsEvent.EMPTY.
     */
    public final void postScrollPosition() {
        if (listView.getFirstVisiblePosition() == 0) {
            View childAt = listView.getChildAt(0);
            if (childAt != null) {
                Rect rect = new Rect();
                childAt.getHitRect(rect);
                EventBus.getDefault().post(new FirstItemBoundsEvent(rect.left, rect.top, rect.right, rect.bottom));
            }
        } else {
            EventBus.getDefault().post(FirstItemBoundsEvent.EMPTY);
        }
    }

    /**
     * Applies the drag offset only while the list is at its start and child 1 is not above the top
     * edge; the float offset is truncated, so 12.8 becomes 12.
     */
    public final void restoreScrollPosition(GroupMainTabDraggingEvent dragEvent) {
        if (listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(1) != null
                && listView.getChildAt(1).getTop() >= 0) {
            listView.setSelectionFromTop(0, (int) dragEvent.offset);
        }
    }

    /**
     * Views of the notice header; setCollapsed shows or hides every childContainer row from index
     * 1 and sets the expand icon's level to 0 when collapsed and 1 when expanded.
     */
    static class NoticeViewHolder {
        ViewGroup firstItemContainer;
        ViewGroup childContainer;
        View contentView;
        ImageView expandButton;
        TextView contentText;

        View.OnClickListener clickListener;

        NoticeViewHolder(View container) {
            contentView = container.findViewById(R.id.vg_activity_content);
            contentText = (TextView) container.findViewById(R.id.tv_content);
            childContainer = (ViewGroup) container.findViewById(R.id.vg_container);
            this.firstItemContainer = (ViewGroup) container.findViewById(R.id.vg_first_item);
            this.expandButton = (ImageView) container.findViewById(R.id.iv_expand);
            this.expandButton.setOnClickListener(ToggleExpandClickListener.create(this));
        }

        final void setCollapsed(boolean isCollapsed) {
            int visibility = isCollapsed ? View.GONE : View.VISIBLE;
            for (int i = 1; i < this.childContainer.getChildCount(); i++) {
                this.childContainer.getChildAt(i).setVisibility(visibility);
            }

            this.expandButton.setImageLevel(visibility != View.VISIBLE ? 0 : 1);
        }
    }

    /**
     * Content and sub-info text views of one notice row, stored as that row's tag.
     */
    private static class SubItemHolder {
        TextView contentText;
        TextView subInfoText;

        SubItemHolder(ViewGroup container) {
            this.contentText = (TextView) container.findViewById(R.id.tv_content);
            this.subInfoText = (TextView) container.findViewById(R.id.tv_sub_info);
        }
    }

    /**
     * Pairs a notice list with description text built once in the constructor, so replacing an
     * entry in activities leaves its description as it was.
     */
    public static class ActivityListData {
        public List<ActivityModel> activities;

        private Context context;
        List<CharSequence> descriptions;

        public ActivityListData(Context context, List<ActivityModel> activities) {
            this.activities = activities;
            this.context = context;
            this.descriptions = buildDescriptions(this.activities);
        }

        /**
         * Null in gives null out. Each entry is the actor name and created-at text, plus the
         * timer-notice label for activities with a pung time, joined by coloured bar separators
         * and parsed as HTML.
         */
        private List<CharSequence> buildDescriptions(List<ActivityModel> activities) {
            if (activities == null) {
                return null;
            } else {
                List<CharSequence> timeTexts = new ArrayList<CharSequence>(activities.size());
                for (ActivityModel activity : activities) {
                    String element;
                    if (activity.hasPungTime()) {
                        element = activity.actor.getName() + "<font color=\"#dddddd\"> | </font>" + activity.getCreatedAtDisplayString(false) + "<font color=\"#dddddd\"> | </font>" + context.getString(R.string.label_for_timer_post_notice_description);
                    } else {
                        element = activity.actor.getName() + "<font color=\"#dddddd\"> | </font>" + activity.getCreatedAtDisplayString(false);
                    }

                    timeTexts.add(Html.fromHtml(element));
                }

                return timeTexts;
            }
        }
    }
}
