/*
 * Feeds a RecyclerView one flat list made by joining four public lists in a fixed order: friend
 * groups, friend-of-friend groups, representative groups, then categories. getItemViewType turns a
 * position into a section by comparing it with running totals of the list sizes.
 * onCreateViewHolder then inflates the matching layout and holder. onBindViewHolder subtracts the
 * sizes of earlier sections to index into the right list, and sets header, divider and footer
 * visibility per row so each section draws as one block. The listener given to the constructor is
 * shared by every holder the adapter creates.
 */
package com.kakao.group.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.model.RecommendGroupModel;
import com.kakao.group.ui.adapter.GroupFindViewHolders.CategoryViewHolder;
import com.kakao.group.ui.adapter.GroupFindViewHolders.FriendGroupViewHolder;
import com.kakao.group.ui.adapter.GroupFindViewHolders.GroupViewHolder;
import com.kakao.group.ui.adapter.GroupFindViewHolders.SchoolViewHolder;
import com.kakao.group.ui.adapter.GroupFindViewHolders.TotalViewHolder;

import java.util.ArrayList;

public class GroupFindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The four lists start empty and callers fill them directly. The adapter keeps no copy and
     * works out every position from their current sizes, so edits appear only after the
     * RecyclerView is told to refresh.
     */
    public ArrayList<RecommendGroupModel> friendGroups = new ArrayList<>();

    public ArrayList<RecommendGroupModel> friendFriendGroups = new ArrayList<>();

    public ArrayList<RecommendGroupModel> repGroups = new ArrayList<>();

    public ArrayList<GroupCategoryModel> categories = new ArrayList<>();

    /**
     * View-type codes. Being final ints set from constants, they can serve as case labels in both
     * switches, so each must keep a distinct constant value.
     */
    private final int viewTypeTopCat = 0;

    private final int viewTypeFriendGroup = 1;

    private final int viewTypeFriendFriendGroup = 2;

    private final int viewTypeRepGroup = 3;

    private final int viewTypeTotalCat = 4;

    /**
     * Passed to every holder at creation; the holders forward their clicks to it.
     */
    private GroupFindListener listener;

    public GroupFindAdapter(GroupFindListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Stays null if the type code matches no case.
        RecyclerView.ViewHolder result = null;
        LayoutInflater oInflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        switch (i) {
            case viewTypeTopCat:
                // Inflated with attachToRoot false because RecyclerView attaches the returned view
                // itself.
                view = oInflater.inflate(R.layout.view_group_find_top_cat, viewGroup, false);
                result = new SchoolViewHolder(view, listener);
                break;
            case viewTypeFriendGroup:
                view = oInflater.inflate(R.layout.view_group_find_friend_group, viewGroup, false);
                result = new FriendGroupViewHolder(view, listener);
                break;
            case viewTypeFriendFriendGroup:
                view = oInflater.inflate(R.layout.view_group_find_friend_friend_group, viewGroup, false);
                // Friend-of-friend rows use TotalViewHolder, so their clicks arrive as total-group
                // callbacks.
                result = new TotalViewHolder(view, listener);
                break;
            case viewTypeRepGroup:
                view = oInflater.inflate(R.layout.view_group_find_rep_group, viewGroup, false);
                result = new GroupViewHolder(view, listener);
                break;
            case viewTypeTotalCat:
                view = oInflater.inflate(R.layout.view_group_find_total_cat, viewGroup, false);
                result = new CategoryViewHolder(view, listener);
                break;
        }

        return result;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // The section is worked out again from the index, so the cast in each case matches the
        // holder that onCreateViewHolder built for the same type.
        switch (getItemViewType(index)) {
            case viewTypeTopCat:
                // The top category holder wires its clicks when it is built and shows no per-row
                // data, so there is nothing to bind.
                SchoolViewHolder.doNothing();
                break;
            case viewTypeFriendGroup:
                FriendGroupViewHolder friendGroupHolder = (FriendGroupViewHolder) viewHolder;
                RecommendGroupModel friendGroup = friendGroups.get(index);
                // Friend rows and friend-of-friend rows draw as one block. Only row 0 gets the
                // header, and the last friend row gets the footer only when no friend-of-friend
                // rows follow. Branches are tested in order, so with one friend row and no
                // friend-of-friend rows, index 0 shows the header but no footer.
                if (index == 0) {
                    friendGroupHolder.headerView.setVisibility(View.VISIBLE);
                    friendGroupHolder.dividerView.setVisibility(View.GONE);
                    friendGroupHolder.footerView.setVisibility(View.GONE);
                    friendGroupHolder.bind(friendGroup);
                } else if (friendFriendGroups.size() == 0 && index == friendGroups.size() - 1) {
                    friendGroupHolder.headerView.setVisibility(View.GONE);
                    friendGroupHolder.dividerView.setVisibility(View.VISIBLE);
                    friendGroupHolder.footerView.setVisibility(View.VISIBLE);
                    friendGroupHolder.bind(friendGroup);
                } else {
                    friendGroupHolder.headerView.setVisibility(View.GONE);
                    friendGroupHolder.dividerView.setVisibility(View.VISIBLE);
                    friendGroupHolder.footerView.setVisibility(View.GONE);
                    friendGroupHolder.bind(friendGroup);
                }
                break;
            case viewTypeFriendFriendGroup:
                TotalViewHolder friendFriendGroupHolder = (TotalViewHolder) viewHolder;
                // Offset into friendFriendGroups. For example, with 2 friend groups, index 4 gives
                // offset 2.
                int positionOffset = index - friendGroups.size();
                RecommendGroupModel friendFriendGroup = friendFriendGroups.get(positionOffset);
                // This section shows the header only when the friend section is empty; otherwise
                // friend row 0 already carries it for the joined block.
                if (positionOffset == 0 && friendGroups.size() == 0) {
                    friendFriendGroupHolder.headerView.setVisibility(View.VISIBLE);
                    friendFriendGroupHolder.dividerView.setVisibility(View.GONE);
                    friendFriendGroupHolder.footerView.setVisibility(View.GONE);
                    friendFriendGroupHolder.bind(friendFriendGroup);
                } else if (positionOffset == friendFriendGroups.size() - 1) {
                    friendFriendGroupHolder.headerView.setVisibility(View.GONE);
                    friendFriendGroupHolder.dividerView.setVisibility(View.VISIBLE);
                    friendFriendGroupHolder.footerView.setVisibility(View.VISIBLE);
                    friendFriendGroupHolder.bind(friendFriendGroup);
                } else {
                    friendFriendGroupHolder.headerView.setVisibility(View.GONE);
                    friendFriendGroupHolder.dividerView.setVisibility(View.VISIBLE);
                    friendFriendGroupHolder.footerView.setVisibility(View.GONE);
                    friendFriendGroupHolder.bind(friendFriendGroup);
                }
                break;
            case viewTypeRepGroup:
                GroupViewHolder repGroupHolder = (GroupViewHolder) viewHolder;
                RecommendGroupModel repGroup;
                // Subtracts both earlier sections. For example, sizes 2 and 3 map index 5 to
                // repGroups[0], which gets the header.
                int positionOffsetTwo = index - friendGroups.size() - friendFriendGroups.size();
                repGroup = repGroups.get(positionOffsetTwo);
                if (positionOffsetTwo == 0) {
                    repGroupHolder.headerView.setVisibility(View.VISIBLE);
                    repGroupHolder.dividerView.setVisibility(View.GONE);
                    repGroupHolder.footerView.setVisibility(View.GONE);
                    repGroupHolder.bind(repGroup);
                } else if (positionOffsetTwo == repGroups.size() - 1) {
                    repGroupHolder.headerView.setVisibility(View.GONE);
                    repGroupHolder.dividerView.setVisibility(View.VISIBLE);
                    repGroupHolder.footerView.setVisibility(View.VISIBLE);
                    repGroupHolder.bind(repGroup);
                } else {
                    repGroupHolder.headerView.setVisibility(View.GONE);
                    repGroupHolder.dividerView.setVisibility(View.VISIBLE);
                    repGroupHolder.footerView.setVisibility(View.GONE);
                    repGroupHolder.bind(repGroup);
                }
                break;
            case viewTypeTotalCat:
                CategoryViewHolder categoryHolder = (CategoryViewHolder) viewHolder;
                GroupCategoryModel category;
                // Subtracts all three group sections. For example, sizes 2, 3 and 1 map index 6 to
                // categories[0].
                int positionOffsetThree = index - friendGroups.size() - friendFriendGroups.size() - repGroups.size();
                category = categories.get(positionOffsetThree);
                // Category rows have no footer: the first shows the header without a divider, and
                // the rest show only the divider.
                if (positionOffsetThree == 0) {
                    categoryHolder.headerView.setVisibility(View.VISIBLE);
                    categoryHolder.dividerView.setVisibility(View.GONE);
                    categoryHolder.bind(category);
                } else {
                    categoryHolder.headerView.setVisibility(View.GONE);
                    categoryHolder.dividerView.setVisibility(View.VISIBLE);
                    categoryHolder.bind(category);
                }
                break;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Running totals mark where each section ends. Sizes 2, 3 and 1 give first 2, second 5 and
        // third 6, so position 4 is friend-of-friend, 5 is representative, and 6 onward are
        // categories.
        int first = 0 + friendGroups.size();
        int second = first + friendFriendGroups.size();
        int third = second + repGroups.size();
        if (position >= 0 && position < first) {
            return viewTypeFriendGroup;
        } else if (position >= first && position < second) {
            return viewTypeFriendFriendGroup;
        } else if (position >= second && position < third) {
            return viewTypeRepGroup;
        }
        // Every position past the three group sections is reported as a category row, including
        // positions past the end.
        return viewTypeTotalCat;
    }

    @Override
    public final int getItemCount() {
        // The sum of all four lists, which matches the ranges used in getItemViewType.
        return 0 + friendGroups.size() + friendFriendGroups.size() + repGroups.size() + categories.size();
    }

    /**
     * Callbacks raised by the holders. The group and category methods receive the model last bound
     * to the clicked row. The no-argument methods come from the show-total link and the three
     * images in the top row.
     */
    public interface GroupFindListener {

        void onTotalGroupClick(RecommendGroupModel recommendGroup);

        void onTotalGroupJoinClick(RecommendGroupModel recommendGroup);

        void onRepGroupClick(RecommendGroupModel recommendGroup);

        void onRepGroupJoinClick(RecommendGroupModel recommendGroup);

        void onFriendGroupClick(RecommendGroupModel recommendGroup);

        void onFriendGroupJoinClick(RecommendGroupModel recommendGroup);

        void onCategoryClick(GroupCategoryModel category);

        void onShowTotalClick();

        void onSchoolClick();

        void onGraduateClick();

        void onFriendClick();
    }
}
