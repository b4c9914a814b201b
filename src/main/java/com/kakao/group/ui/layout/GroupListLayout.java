package com.kakao.group.ui.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import com.kakao.group.R;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.dto.MainResponse;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.BannerModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.adapter.GroupListAdapter;
import com.kakao.group.ui.refresh.RefreshController;
import com.kakao.group.ui.view.GroupListBannerView;
import com.kakao.group.util.DisplayUtils;

import java.util.List;

/**
 * Home screen: a two-column grid of sections built from a MainResponse, plus a floating banner
 * that is only shown while the list rests at its top. User actions are forwarded to
 * GroupListListener.
 */
public class GroupListLayout extends BaseLayout implements View.OnClickListener {

    public interface GroupListListener {

        void onGroupListRefresh();

        void onGroupClick(GroupModel gm);

        void onGroupLongClick(GroupModel gm);

        void onGroupCreate();

        void onMore();

        void onReload();

        void onInvitations();

        void onChatOpen();

        void onSearchOpen();

        void onCardClick(GroupListAdapter.BannerType cardType);

        void onBannerIntent(Intent intent);
    }

    private final int horizontalSpacing, verticalSpacing;
    private GroupListListener listener;

    private RefreshController refreshContainer;
    private ViewGroup contentView3;

    private View chatButton, groupSearchButton, groupCreateButton;
    private TextView chatUnreadCount;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public GroupListAdapter adapter;
    public GroupListBannerView banner;

    /**
     * Bound to the main looper so the delayed banner check runs on the UI thread, where views may
     * be touched.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    // 목록이 최상단에 있으면 배너를 보여준다.
    public Runnable checkBannerTask = () -> {
        // The banner is shown only when both checks pass: j() returns 0, and the child from d(0)
        // exists with its top not above the list's top edge. Otherwise the banner's current state
        // is left alone.
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            View headerView = layoutManager.getChildAt(0);
            if (headerView != null && headerView.getTop() >= 0) {
                this.bannerAnimator.show();
            }
        }
    };

    @SuppressLint("WrongViewCast")
    public GroupListLayout(Activity activity, GroupListListener listener) {
        super(activity, R.layout.layout_group_list);
        // Callbacks built in this constructor capture the parameter listener, not the field. The
        // field is assigned only on the last line.
        refreshContainer = new RefreshController(rootView, listener::onMore);

        chatButton = findView(R.id.bt_chat);
        chatUnreadCount = (TextView) findView(R.id.tv_chat_unread_count);
        groupSearchButton = findView(R.id.bt_group_search);
        groupCreateButton = findView(R.id.bt_group_create);

        chatButton.setOnClickListener(this);
        groupSearchButton.setOnClickListener(this);
        groupCreateButton.setOnClickListener(this);

        // chatUnreadCount must already be found, because updateChatBadge writes to it straight
        // away.
        updateChatBadge();

        contentView3 = (ViewGroup) findView(R.id.content_view);

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        this.layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Every cell gets 8dp on its left and right and 21dp above, with nothing below. Two
        // neighbouring cells therefore sit 16dp apart, and the outer edges keep 8dp.
        horizontalSpacing = DisplayUtils.dpToPx(8f);
        verticalSpacing = DisplayUtils.dpToPx(21f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = horizontalSpacing;
                outRect.top = verticalSpacing;
                outRect.right = horizontalSpacing;
            }
        });
        GroupListAdapter.Listener adapterListener =  new GroupListAdapter.Listener() {

            @Override
            public void onCreateClick() {
                // 클릭 카운트
                AnalyticsManager.trackEvent(ResourceKeys.groupListScreen, ResourceKeys.createGroupClick);
                listener.onGroupCreate();
            }

            @Override
            public void onGroupClick(GroupModel groupModel) {
                listener.onGroupClick(groupModel);
            }

            @Override
            public void onCreateFromTalkClick() {
                listener.onInvitations();
            }

            @Override
            public void onInvitationClick() {
                listener.onGroupListRefresh();
            }

            @Override
            public void onGroupLongClick(GroupModel groupModel) {
                listener.onGroupLongClick(groupModel);
            }

            @Override
            public void onBannerClick(GroupListAdapter.BannerType cardType) {
                listener.onCardClick(cardType);
            }
        };
        adapter = new GroupListAdapter(activity, adapterListener);
        recyclerView.setAdapter(adapter);
        // Any scroll state other than idle hides the banner. At idle it comes back only under the
        // same top-of-list test as checkBannerTask. Nothing happens while the banner view holds no
        // banners. The banner field is assigned further down, which is fine because this runs only
        // after construction.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (banner.hasBanners()) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE: {
                            if (layoutManager.findFirstVisibleItemPosition() != 0) {
                                bannerAnimator.hide();
                                break;
                            }
                            View headerView = layoutManager.getChildAt(0);
                            if (headerView != null && headerView.getTop() >= 0) {
                                bannerAnimator.show();
                                break;
                            }
                            bannerAnimator.hide();
                            break;
                        }
                        default:
                            bannerAnimator.hide();
                            break;
                    }
                }
            }
        });

        banner = (GroupListBannerView) findView(R.id.iv_banner);
        banner.setOnClickListener(this);

        this.listener = listener;
    }

    @Override
    protected void onRetry() {
        listener.onReload();
    }

    public final void showLoadError() {
        errorView.setVisibility(View.VISIBLE);
        contentView3.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    BannerAnimator bannerAnimator;
    private MainResponse response;

    /**
     * Rebuilds every section from scratch. Sections are keyed by id and hold a start row and a row
     * count: 1 invitations, 2 round banner card, 3 joined groups, 4 recommended chatrooms, 5 final
     * row. itemCount must equal the sum of all counts.
     */
    public final void bindResponse(MainResponse mainResponse) {
        this.response = mainResponse; // 현재 response 보관.
        contentView3.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        GroupListAdapter adapter = this.adapter;
        adapter.mainResponse = mainResponse;
        adapter.sections.clear();
        adapter.itemCount = 0;

        int rowIndex = 0;
        // Example with invitationCount 2, type F, 3 joined groups and some recommendations:
        // section 1 at row 0, 2 at 1, 3 at rows 2 to 4, 4 at 5, 5 at 6, giving itemCount 7.
        if(mainResponse.invitationCount > 0) {
            int sectionId = 1;
            adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, rowIndex++, 1));
            adapter.itemCount += 1;
        }
        // A null showRoundBanner is treated as H, which has no card section. F puts the card
        // before the groups, and L puts it after them.
        MainResponse.RoundBannerType bannerType = mainResponse.showRoundBanner == null ? MainResponse.RoundBannerType.H : mainResponse.showRoundBanner;
        switch (bannerType) {
            case F: {
                int sectionId = 2;
                adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, rowIndex++, 1));
                adapter.itemCount += 1;

                if(mainResponse.hasJoinedGroups()) {
                    sectionId = 3;
                    adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, rowIndex, mainResponse.joinedGroups.size()));
                    rowIndex += mainResponse.joinedGroups.size();
                    adapter.itemCount += mainResponse.joinedGroups.size();
                }

                // recommendedChatrooms is read with no null check, so the response must carry a
                // list, even an empty one.
                if(mainResponse.recommendedChatrooms.size() > 0) {
                    sectionId = 4;
                    adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, rowIndex++, 1));
                    adapter.itemCount += 1;
                }

                // Section 5 is added in every branch and is always last, so rowIndex is not
                // advanced after it.
                int emptyIndex = rowIndex;
                sectionId = 5;
                adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, emptyIndex, 1));
                adapter.itemCount += 1;

            }
            break;
            case L: {
                if(mainResponse.hasJoinedGroups()) {
                    int sectionId = 3;
                    adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, rowIndex, mainResponse.joinedGroups.size()));
                    rowIndex += mainResponse.joinedGroups.size();
                    adapter.itemCount += mainResponse.joinedGroups.size();
                }

                int sectionId = 2;
                adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, rowIndex++, 1));
                adapter.itemCount += 1;

                if(mainResponse.recommendedChatrooms.size() > 0) {
                    sectionId = 4;
                    adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, rowIndex++, 1));
                    adapter.itemCount += 1;
                }

                int emptyIndex = rowIndex;
                sectionId = 5;
                adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, emptyIndex, 1));
                adapter.itemCount += 1;
            }
            break;
            case H: {
                if(mainResponse.hasJoinedGroups()) {
                    int sectionId = 3;
                    adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, rowIndex, mainResponse.joinedGroups.size()));
                    rowIndex += mainResponse.joinedGroups.size();
                    adapter.itemCount += mainResponse.joinedGroups.size();
                }

                if(mainResponse.recommendedChatrooms.size() > 0) {
                    int sectionId = 4;
                    adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, rowIndex++, 1));
                    adapter.itemCount += 1;
                }

                int emptyIndex = rowIndex;
                int sectionId = 5;
                adapter.sections.put(sectionId, new GroupListAdapter.Section(sectionId, emptyIndex, 1));
                adapter.itemCount += 1;
            }
            break;
        }

        adapter.notifyDataSetChanged();

        // 배너 타입을 다음 값으로 순환
        GroupListAdapter.BannerType[] bannerTypes = GroupListAdapter.BannerType.values();
        // Moves to the next enum constant and wraps from the last back to the first. A
        // currentBannerType that matches no constant, including null, is left unchanged.
        for (int i = 0; i < bannerTypes.length; i++) {
            if (bannerTypes[i].equals(adapter.bannerType)) {
                adapter.bannerType = bannerTypes[(i + 1) % bannerTypes.length];
                break;
            }
        }

        // 배너 아이템 갱신
        for (int i = 0; i < adapter.itemCount; i++) {
            // The scan stops at the first position with view type 2, so at most one row is passed
            // to c.
            int viewType = adapter.getItemViewType(i);
            if (viewType == 2) {
                adapter.notifyItemChanged(i);
                break;
            }
        }

        banner.setBanners(mainResponse.banners);
        // A new animator is created on each bind and starts in the hidden state. 750 ms later the
        // top-of-list check decides whether to show it. Checks posted by earlier binds are not
        // removed.
        if (banner.hasBanners()) {
            banner.setVisibility(View.VISIBLE);
            bannerAnimator = new BannerAnimator(banner);
            handler.postDelayed(checkBannerTask, 750);

        } else {
            banner.setVisibility(View.GONE);
        }

        // refresh 가 동작하던 모든 것을 피니쉬 처리.
        refreshContainer.refreshLayout.setRefreshing(false);
        // 새 초대장이 있으면 false, 없으면 저장된 값 유지.
        PreferenceManager.getInstance().setBoolean(
                EncodedConstants.invitationCheckKey,
                !mainResponse.hasNewInvitation && PreferenceManager.getInstance().getBoolean(EncodedConstants.invitationCheckKey, false));
    }

    /**
     * state is 0 when no animation is pending, 1 while showing, and 2 while hidden or hiding. The
     * constructor applies bannerHeight with duration 0, the same target hide animates to, and then
     * sets state 2.
     */
    static class BannerAnimator {
        View banner;
        int state = 0; // 애니메이션 없음

        public BannerAnimator(View banner) {
            this.banner = banner;
            Resources resources = banner.getResources();
            bannerHeight = resources.getDimensionPixelSize(R.dimen.group_list_banner_height);
            ViewPropertyAnimator.animate(banner).setDuration(0L).translationY((float) bannerHeight);
            state = 2; // 숨김
        }

        private int bannerHeight;

        public final void show() {
            // Skipped while already showing. VISIBLE is set first because a finished hide may have
            // left the banner GONE.
            if(state != 1) {
                banner.setVisibility(View.VISIBLE);
                ViewPropertyAnimator.animate(banner).setDuration(300L).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only clears a state that is still 1, so a hide that started meanwhile
                        // keeps its 2.
                        if (state == 1) {
                            state = 0;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).translationY(0f);
                state = 1; // 표시 중
            }
        }

        public final void hide() {
            // Skipped when already hidden or hiding, or when the view is GONE, as it is when there
            // are no banners.
            if(state != 2 && banner.getVisibility() != View.GONE) {
                ViewPropertyAnimator.animate(banner).setDuration(300L).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE is applied only if no show took over meanwhile. state is reset to 0
                        // either way.
                        if(state == 2) {
                            banner.setVisibility(View.GONE);
                        }
                        state = 0;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).translationY((float) bannerHeight);
                state = 2;
            }
        }
    }

    /**
     * Reads the total unread count on the calling thread. Counts above 999 show as "999+" (1500
     * shows "999+"). A count of zero or less hides the badge.
     */
    public final void updateChatBadge() {
        int unreadCount = ChatRoomDao.getTotalUnreadCount();

        if (unreadCount > 0) {
            chatUnreadCount.setVisibility(View.VISIBLE);
            if (unreadCount > 999) {
                chatUnreadCount.setText("999+");
            } else {
                chatUnreadCount.setText(String.valueOf(unreadCount));
            }
        } else {
            chatUnreadCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_chat:
                listener.onChatOpen();
                break;

            case R.id.bt_group_search:
                listener.onSearchOpen();
                break;

            case R.id.bt_group_create:
                listener.onGroupCreate();
                break;

            case R.id.iv_banner:
                // Taps on a GONE banner are ignored. The click is counted even when there is no
                // current banner, but an intent is sent only when one exists.
                if (v.getVisibility() != View.GONE) {
                    // 배너 클릭 카운트
                    AnalyticsManager.trackEvent(ResourceKeys.groupListScreen, ResourceKeys.bannerClick);

                    BannerModel bannerModel = banner.getCurrentBanner();
                    if (bannerModel != null) {
                        listener.onBannerIntent(bannerModel.getIntent(rootView.getContext()));
                    }
                }
                break;
        }
    }

    /**
     * hasNewFeed is compared with group ids. Only the first matching joined group is updated. Its
     * row is section 3's start plus its index: start 2 and index 1 give position 3. Does nothing
     * before the first bind. Section 3 exists whenever hasJoinedGroups is true, because every
     * banner branch adds it.
     */
    public final void setActivityNew(int hasNewFeed, boolean newActivity) {
        GroupListAdapter adapter = this.adapter;
        MainResponse mainResponse;
        if ((mainResponse = adapter.mainResponse) != null && mainResponse.hasJoinedGroups()) {
            List<GroupModel> favorites = mainResponse.joinedGroups;
            int size = favorites.size();
            int startPosition = adapter.sections.get(3).startPosition;
            for (int index = 0; index < size; index++) {
                GroupModel favorite = favorites.get(index);
                if (favorite.id == hasNewFeed) {
                    favorite.activityNew = newActivity;
                    adapter.notifyItemChanged(startPosition + index);
                    break;
                }
            }
        }
    }

}
