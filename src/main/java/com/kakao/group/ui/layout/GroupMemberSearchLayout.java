/*
 * Shows member search results in a RecyclerView that loads more pages on scroll. The constructor
 * wires the adapter so that a member tap posts a profile popup event on the EventBus. A chat tap
 * goes to SearchListener.onMemberSelected. When the last adapter position becomes visible, the
 * layout asks the listener for more, but only if it is not already loading and hasMore is set.
 * isLoading stays set until appendMembers or setMembers runs. setHasMore mirrors its flag into the
 * adapter, and setMembers switches between the list and the empty view.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.adapter.GroupMemberSearchAdapter;
import de.greenrobot.event.EventBus;

import java.util.List;

public class GroupMemberSearchLayout extends BaseLayout {

    private RecyclerView recyclerView;
    private View emptyView;
    GroupMemberSearchAdapter adapter;
    LinearLayoutManager layoutManager;

    SearchListener listener = null;

    /**
     * Set when a load-more request starts and cleared by appendMembers or setMembers; while it is
     * set, further scrolls request nothing.
     */
    boolean isLoading;
    /**
     * Changed only through setHasMore; while it is false, scrolling never asks for more.
     */
    boolean hasMore;

    public GroupMemberSearchLayout(Context context, SearchListener listener) {
        super(context, R.layout.layout_group_member_search);
        this.listener = listener;
        layoutManager = new LinearLayoutManager(rootView.getContext());

        recyclerView = ((RecyclerView) findView(R.id.recycler_view));
        emptyView = findView(R.id.listview_empty);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new GroupMemberSearchAdapter(rootView.getContext(), new GroupMemberSearchAdapter.MemberActionListener() {
            @Override public final void onMemberClick(GroupMemberModel memberModel) {
                EventBus.getDefault().post(UIEvent.newProfilePopupEvent(memberModel));
            }

            @Override public final void onChatClick(GroupMemberModel memberModel) {
                GroupMemberSearchLayout.this.listener.onMemberSelected(memberModel);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public final void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires on any scroll event once the last visible position equals the last adapter
                // index. With 20 items, position 19 being visible starts a request. isLoading is
                // set before calling the listener, so repeated scroll events do not request twice.
                if (!isLoading && hasMore && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    isLoading = true;
                    adapter.isLoadFailed = false;
                    // The last item is refreshed only when the adapter is showing its load-more
                    // item, after its failed flag has been cleared.
                    if (adapter.hasLoadMore) {
                        adapter.notifyLastItemChanged();
                    }
                    GroupMemberSearchLayout.this.listener.onLoadMore();
                }
            }
        });
    }

    /**
     * Keeps the layout flag and adapter.hasLoadMore equal, then redraws the last item so it can
     * show or drop the load-more state.
     */
    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        adapter.hasLoadMore = this.hasMore;
        adapter.notifyLastItemChanged();
    }

    /**
     * The insert is reported from the old size. With 20 existing items and 10 new ones, the call
     * is notifyItemRangeInserted(20, 10).
     */
    public final void appendMembers(List<GroupMemberModel> list) {
        int size = adapter.items.size();
        adapter.items.addAll(list);
        adapter.notifyItemRangeInserted(size, list.size());
        isLoading = false;
    }

    /**
     * Replaces all items. A non-empty list shows the recycler and hides the empty view. An empty
     * list that did not fail shows the empty view and hides the recycler. An empty list after a
     * failed load hides the empty view and leaves the recycler's visibility as it was.
     */
    public final void setMembers(List<GroupMemberModel> list, boolean loadFailed) {
        adapter.items.clear();
        adapter.items.addAll(list);
        adapter.notifyDataSetChanged();
        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        if (list.size() > 0 || loadFailed) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        isLoading = false;
    }

    /* interaction handler */
    public interface SearchListener {
        void onMemberSelected(GroupMemberModel memberModel);
        void onLoadMore();
    }
}
