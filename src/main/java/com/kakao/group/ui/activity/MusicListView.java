/*
 * Shows a paged music list in a RecyclerView and asks its Listener for more pages. The constructor
 * sets up the adapter, a divider decoration, click and retry callbacks, and a scroll listener.
 * When the last visible row has view type -2, that listener sets loadingMore and requests page +
 * 1. The host answers with appendPage, which merges the page into musicPage, inserts the rows,
 * recomputes hasMore, switches between the list and the empty view, and clears loadingMore so a
 * later scroll can fetch again. A layout-level retry goes to onRefresh instead.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.model.MusicModel;
import com.kakao.group.model.MusicPlaylistModel;
import com.kakao.group.ui.adapter.LoadMoreViewHolder;
import com.kakao.group.ui.adapter.MusicListAdapter;
import com.kakao.group.ui.layout.BaseLayout;

import java.util.List;

public class MusicListView extends BaseLayout {

    private RecyclerView recyclerView;
    MusicListAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * True from the moment a scroll requests a page until appendPage runs; while it is true,
     * further scrolls request nothing.
     */
    boolean loadingMore;
    private View emptyView;

    /**
     * Null until the first appendPage; later pages are merged into this object with update, and
     * its pager supplies the next page number and whether more pages exist.
     */
    MusicPlaylistModel musicPage;

    Listener listener;

    public MusicListView(Context context, Listener listener) {
        super(context, R.layout.layout_kakao_music_list);

        this.listener = listener;
        this.recyclerView = (RecyclerView) findView(R.id.recycler_view);

        this.layoutManager = new LinearLayoutManager(this.rootView.getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);

        final Drawable divider = this.rootView.getContext().getResources().getDrawable(R.drawable.kakaomusic_list_divider);
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
                // The divider is drawn after the children, so it sits on top of the row content.
                int childCount = recyclerView.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View child = recyclerView.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // divider only under music rows
                    if (adapter.getItemViewType(params.getViewAdapterPosition()) == 2) {
                        // The divider covers the last intrinsic-height pixels above the row's
                        // bottom edge plus margin: with a bottom of 200, no margin and a 2px
                        // drawable, the bounds run from 198 to 200. The variable named bottom is
                        // the upper edge.
                        int top = child.getBottom() + params.bottomMargin;
                        int bottom = top - divider.getIntrinsicHeight();

                        divider.setBounds(0, bottom, recyclerView.getWidth(), top);
                        divider.draw(canvas);
                    }
                }
            }
        });

        this.adapter = new MusicListAdapter(this.rootView.getContext());
        this.recyclerView.setAdapter(this.adapter);

        // 다음 페이지
        this.adapter.loadMoreListener = new LoadMoreViewHolder.LoadMoreListener() {
            @Override
            public void onRetry() {
                // Reads musicPage.pager, so it relies on a page having been appended already; it
                // asks for the same page number the scroll listener would.
                MusicListView.this.listener.loadPage(musicPage.pager.page + 1);
            }
        };

        this.adapter.itemClickListener = new MusicListAdapter.MusicItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // Position and id are dropped; the listener only learns that some row was tapped.
                listener.onItemClick();
            }
        };

        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 스크롤이 하단에 도달했고, 로딩 중이 아니면
                boolean needMore = !loadingMore && musicPage != null && musicPage.pager != null && !musicPage.pager.last;

                // The next page is wanted only when no load is running, a first page has arrived
                // (the list also reports a scroll when it is laid out), the pager is not on its
                // last page, and the last visible row has view type -2.
                boolean needMoreRightNow = adapter.getItemViewType(
                        layoutManager.findLastVisibleItemPosition()) == -2;


                if (needMore && needMoreRightNow) {
                    // Set before the request so that scroll events arriving before appendPage do
                    // not ask for the same page again.
                    loadingMore = true;

                    // Clears the failed flag, and when more pages exist, rebinds the last row so
                    // it reflects the cleared flag.
                    adapter.isLoadFailed = false;

                    if (adapter.hasMore) {
                        adapter.notifyLastItemChanged();
                    }

                    listener.loadPage(musicPage.pager.page + 1);
                }
            }
        });

        this.emptyView = this.findView(android.R.id.empty);

        this.findView(R.id.bt_start_kakaomusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStartClick();
            }
        });
    }

    public final void appendPage(MusicPlaylistModel musicPage) {
        if (this.musicPage == null) {
            this.musicPage = musicPage;
        } else {
            this.musicPage.update(musicPage);
        }

        List<MusicModel> newItems = musicPage.list;
        // The insert range starts one position past the current item count: with 20 items held and
        // 10 new ones, positions 21 to 30 are reported as inserted.
        int insertStart = this.adapter.items.size() + 1;
        this.adapter.items.addAll(newItems);
        this.adapter.notifyItemRangeInserted(insertStart, newItems.size());
        // hasMore is false both when there is no pager and when the pager is on its last page.
        this.adapter.hasMore = this.musicPage.pager != null && !this.musicPage.pager.last;

        // Rebinds the last row after hasMore has changed.
        this.adapter.notifyLastItemChanged();

        // Visibility follows the merged musicPage's list, not only the new page's items.
        if (this.musicPage.list.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }

        // Cleared last, so the scroll listener may request the following page.
        loadingMore = false;
    }

    public interface Listener {
        void loadPage(int page);

        void onRefresh();

        void onStartClick();

        void onItemClick();
    }

    @Override
    public final void onRetry() {
        // A retry from BaseLayout goes to onRefresh, not to loadPage like the adapter's retry at
        // the end of the list.
        listener.onRefresh();
    }
}
