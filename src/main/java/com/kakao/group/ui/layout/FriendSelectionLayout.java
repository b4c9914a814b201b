/*
 * Builds a friend picker: an expandable list backed by FriendListAdapter, a search box that
 * re-filters the adapter on every text change, and a strip of chips for the chosen friends. The
 * adapter reports choices through the FriendSelectionListener callbacks implemented here. A choice
 * adds a chip. A chip tap or onFriendDeselected removes the chip and the id from the adapter's
 * selectedIds. The "nothing selected" hint is then recomputed from the adapter's selected ids.
 * setFriends supplies the list data and reveals the selection area.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.TalkUserModel;
import com.kakao.group.ui.adapter.FriendListAdapter;
import com.kakao.group.ui.adapter.GroupedListAdapter;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ExpandableListUtil;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.scroll.ListScrollListener;

import java.util.List;

public class FriendSelectionLayout extends BaseListLayout implements FriendListAdapter.FriendSelectionListener {
    public FriendListAdapter friendAdapter;
    public SelectionSubmitListener listener;
    View filterEmptyView;
    /**
     * Field initialisers run right after the super constructor returns, so the layout inflated
     * there is already reachable through findView.
     */
    private LinearLayout selectedContainer = (LinearLayout) findView(R.id.ll_selected_friends);
    private TextView emptyText = (TextView) findView(R.id.tv_selected_empty);

    public FriendSelectionLayout(Context context) {
        super(context, R.layout.layout_kakaotalk_friend_list, true);

        this.friendAdapter = new FriendListAdapter(rootView.getContext(), this.listView);
        // Registering this layout as the adapter's selection listener routes selections back into
        // onFriendSelected and onFriendDeselected.
        this.friendAdapter.selectionListener = this;

        this.listView.setSelector(R.drawable.rect_trans);
        this.listView.setAdapter(this.friendAdapter);
        ExpandableListUtil.bind(this.listView, this.friendAdapter);
        this.listView.setOnScrollListener(new ListScrollListener());
        // The adapter handles child-row clicks itself, so selecting a friend happens there rather
        // than in this class.
        this.listView.setOnChildClickListener(this.friendAdapter);
        this.listView.setHeaderDividersEnabled(true);

        this.filterEmptyView = findView(R.id.vg_filter_empty);

        // The "no results" view appears only when the filter returned zero rows and the query is
        // non-empty. A count of 0 with an empty query keeps it hidden, leaving the plain empty
        // list to the base layout's emptyView.
        final Filter.FilterListener filterListener = new Filter.FilterListener() {
            public void onFilterComplete(int count) {
                filterEmptyView.setVisibility(count <= 0 && !TextUtils.isEmpty(searchText.getText()) ? View.VISIBLE : View.GONE);
            }
        };

        searchText.getEditText().addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                if (friendAdapter != null && friendAdapter.getFilter() != null) {
                    friendAdapter.getFilter().filter(s, filterListener);
                }
            }
        });

        // This assumes emptyView is a ViewGroup that contains a tv_empty TextView; otherwise the
        // cast or setText fails.
        TextView emptyTextView = (TextView)((ViewGroup) emptyView).findViewById(R.id.tv_empty);
        emptyTextView.setText(R.string.desc_for_empty_talk_friend);
    }

    /**
     * Creates a chip for the friend and puts it first in the strip. The friend model is stored as
     * the chip's tag, and onFriendDeselected matches chips by that tag's id. Tapping the chip
     * deselects the friend by id.
     */
    @Override
    public final void onFriendSelected(TalkUserModel friend) {
        FriendListAdapter.SelectedFriendView selectedFriendView = new FriendListAdapter.SelectedFriendView(this.rootView.getContext());
        selectedFriendView.setTag(friend);
        selectedFriendView.nameView.setText(friend.nickname);
        ImageLoader.loadImage(friend.profileImageUrl, selectedFriendView.profileView);

        final int id = friend.id;
        selectedFriendView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onFriendDeselected(id);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DisplayUtils.dpToPx(4.0F);
        // Index 0 places the newest chip at the start. The 4dp right margin spaces it from the
        // chip after it.
        this.selectedContainer.addView(selectedFriendView, 0, params);

        // The hint follows the adapter's selected ids, not the chip count. It hides only if the
        // adapter has already recorded this friend.
        updateEmptyState();
    }

    @Override
    public final void onFriendDeselected(int id) {
        // The child count is read once before the loop. That is safe only because the loop breaks
        // right after removing a view. Only the first chip whose tagged id matches is removed. If
        // no chip matches, the adapter's selection is left untouched.
        int count = this.selectedContainer.getChildCount();

        for (int i = 0; i < count; ++i) {
            View view = this.selectedContainer.getChildAt(i);
            Object tag = view.getTag();
            if (tag != null && tag instanceof TalkUserModel && id == ((TalkUserModel) tag).id) {
                this.selectedContainer.removeView(view);
                FriendListAdapter adapter = this.friendAdapter;
                adapter.selectedIds.remove(id);
                adapter.notifyDataSetChanged();

                updateEmptyState();
                break;
            }
        }
    }

    public final boolean isSelectionEmpty() {
        return CollectionUtils.isEmpty(this.friendAdapter.getSelectedIds());
    }

    /**
     * Hides the whole selection area when the list is empty, stores the list in the adapter, then
     * expands groups and switches to content.
     */
    public final void setFriends(List<TalkUserModel> friends) {
        findView(R.id.vg_selection).setVisibility(CollectionUtils.isEmpty(friends) ? View.GONE : View.VISIBLE);

        GroupedListAdapter groupedAdapter = this.friendAdapter;
        groupedAdapter.users = friends;
        groupedAdapter.notifyDataSetChanged();

        // The group count is read after notifyDataSetChanged, so it reflects the new friend list.
        this.expandGroups(this.friendAdapter.getGroupCount());

        showContent(true);
    }

    /**
     * A retry is forwarded to listener.onSubmit. listener must be set before a retry can occur, or
     * this dereferences null.
     */
    @Override
    protected void onRetry() {
        listener.onSubmit();
    }

    private void updateEmptyState() {
        this.emptyText.setVisibility(isSelectionEmpty() ? View.VISIBLE : View.GONE);
    }

    public interface SelectionSubmitListener {
        void onSubmit();
    }
}
