/*
 * Group search screen: a vertical RecyclerView driven by GroupFindAdapter inside a
 * SwipeRefreshLayout, with each adapter callback relayed to a GroupFindListener. The adapter
 * reports taps through adapterListener, which calls one listener method per event. Pull to refresh
 * and the retry path both call onLoadFirstPage. The spinner is never turned off here, so the owner
 * must call stopRefreshing after a load.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.kakao.group.R;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.model.RecommendGroupModel;
import com.kakao.group.ui.adapter.GroupFindAdapter;

public class GroupFindView extends BaseLayout {

    /**
     * Built as a field initializer, before the constructor assigns listener; each method reads
     * listener only when it is called, so it sees the value the constructor stores.
     */
    private final GroupFindAdapter.GroupFindListener adapterListener =
            new GroupFindAdapter.GroupFindListener() {
                @Override
                public final void onSchoolClick() {
                    listener.onLoadNextPage();
                }

                @Override
                public final void onGraduateClick() {
                    listener.onPullRefresh();
                }

                @Override
                public final void onFriendClick() {
                    listener.onStartSearch();
                }

                @Override
                public final void onShowTotalClick() {
                    listener.onEmptyViewTapped();
                }

                @Override
                public final void onFriendGroupJoinClick(RecommendGroupModel group) {
                    listener.onGroupClicked(group);
                }

                @Override
                public final void onTotalGroupJoinClick(RecommendGroupModel group) {
                    listener.onGroupFavoriteToggled(group);
                }

                @Override
                public final void onRepGroupJoinClick(RecommendGroupModel group) {
                    listener.onGroupDeleted(group);
                }

                @Override
                public final void onCategoryClick(GroupCategoryModel c) {
                    listener.onCategoryChanged(c);
                }

                @Override
                public final void onFriendGroupClick(RecommendGroupModel group) {
                    listener.onGroupLeft(group);
                }

                @Override
                public final void onTotalGroupClick(RecommendGroupModel group) {
                    listener.onGroupReported(group);
                }

                @Override
                public final void onRepGroupClick(RecommendGroupModel group) {
                    listener.onGroupInvited(group);
                }
            };
    public GroupFindAdapter adapter;
    GroupFindListener listener;
    private SwipeRefreshLayout refreshLayout;

    public GroupFindView(Context context, GroupFindListener listener) {
        super(context, R.layout.layout_group_find);
        this.listener = listener;

        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_obj);
        // Adapter events reach the owner only through adapterListener; for example onCategoryClick
        // becomes onCategoryChanged and onSchoolClick becomes onLoadNextPage.
        adapter = new GroupFindAdapter(adapterListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        refreshLayout = (SwipeRefreshLayout) findView(R.id.vg_ptr);
        refreshLayout.setColorSchemeResources(R.color.full_to_refresh_progress);
        // A swipe goes through onRetry, so a pull and a retry trigger the same first-page load.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                GroupFindView.this.onRetry();
            }
        });
    }

    @Override
    protected final void onRetry() {
        listener.onLoadFirstPage();
    }

    /**
     * Hides the pull-to-refresh spinner; call it when a load started by a swipe has finished.
     */
    public final void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Callbacks the owner implements; onLoadFirstPage is the only one called from outside the
     * adapter's events.
     */
    public interface GroupFindListener {

        void onLoadFirstPage();

        void onPullRefresh();

        void onCategoryChanged(GroupCategoryModel group);

        void onGroupLeft(RecommendGroupModel group);

        void onGroupReported(RecommendGroupModel group);

        void onGroupDeleted(RecommendGroupModel group);

        void onGroupFavoriteToggled(RecommendGroupModel group);

        void onGroupClicked(RecommendGroupModel group);

        void onGroupInvited(RecommendGroupModel group);

        void onStartSearch();

        void onEmptyViewTapped();

        void onLoadNextPage();
    }
}
