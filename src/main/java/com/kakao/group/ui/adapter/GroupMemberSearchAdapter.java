/*
 * Shows group member search results in a RecyclerView, with an optional load-more row at the end.
 * items holds the results, and hasLoadMore adds one extra last position, drawn by
 * LoadMoreViewHolder in its loading or error state according to isLoadFailed. The caller updates
 * these public fields and calls notifyLastItemChanged to redraw that row. Each member row wraps
 * its GroupMemberModel in a MemberListItem, binds it into a GroupMemberItemViewGroup and sends
 * row, profile and chat clicks to the MemberActionListener.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.MemberListItem;
import com.kakao.group.ui.view.GroupMemberItemViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and changed directly by the caller, who must then notify the adapter.
     */
    public List<GroupMemberModel> items = new ArrayList<GroupMemberModel>();
    MemberActionListener listener = null;
    /**
     * When true, the count is one more than items.size() and the last position is the load-more
     * row.
     */
    public boolean hasLoadMore;
    public boolean isLoadFailed;
    private LayoutInflater inflater;

    public GroupMemberSearchAdapter(Context context, MemberActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void notifyLastItemChanged() {
        // With hasLoadMore set this is the load-more row, so changing isLoadFailed and then
        // calling this switches that row between the spinner and the error view.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks the load-more row. For example, with 5 items and hasLoadMore the count is 6,
        // position 5 gets -1 and positions 0 to 4 get 0.
        return (hasLoadMore && position == getItemCount() - 1) ? -1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The cases match the two values that getItemViewType returns.
        switch (viewType) {
            case -1: {
                View view = inflater.inflate(R.layout.view_load_more_item, viewGroup, false);
                LoadMoreViewHolder loadMoreViewHolder = new LoadMoreViewHolder(view);
                holder = loadMoreViewHolder;
            }
            break;
            case 0: {
                View view = inflater.inflate(R.layout.view_group_member_item_custom, viewGroup, false);
                MemberViewHolder memberViewHolder = new MemberViewHolder(view, listener);
                holder = memberViewHolder;
            }
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        switch (getItemViewType(position)) {
            case -1: {
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
                if (isLoadFailed) {
                    loadMoreViewHolder.showError();
                } else {
                    loadMoreViewHolder.showLoading();
                }
            }
            break;
            case 0: {
                final MemberViewHolder memberHolder = (MemberViewHolder) viewHolder;
                // Positions index items directly because the only extra row comes after them.
                GroupMemberModel item = items.get(position);
                MemberListItem memberItem = MemberListItem.newMember(item);
                memberHolder.memberItemView.bind(memberItem, 0, false);
                memberHolder.memberItemView.setVisibility(View.VISIBLE);

                // Every view whose visibility changes is reset first, since a recycled holder
                // keeps the visibility left by its previous member.
                memberHolder.submitButton.setVisibility(View.GONE);
                memberHolder.hostIcon.setVisibility(View.GONE);
                memberHolder.subOperatorIcon.setVisibility(View.GONE);
                // The host icon wins, so a member flagged as both host and sub-operator shows only
                // the host icon.
                if (item.isHost) {
                    memberHolder.hostIcon.setVisibility(View.VISIBLE);
                } else if (item.subOps) {
                    memberHolder.subOperatorIcon.setVisibility(View.VISIBLE);
                }

                // The chat button appears only for other members who have direct chat enabled. The
                // member model is tagged on the button so the click handler can read it.
                if (!item.isMe && item.groupDirectChatEnabled) {
                    memberHolder.chatButton.setTag(R.id.tag_model, memberItem.model);
                    memberHolder.chatButton.setVisibility(View.VISIBLE);
                    memberHolder.submitButton.setVisibility(View.GONE);
                } else {
                    memberHolder.chatButton.setVisibility(View.GONE);
                    memberHolder.submitButton.setVisibility(View.GONE);
                }
                memberHolder.applyView.setVisibility(View.GONE);

                memberHolder.memberItemView.getProfileIv().setClickable(!memberItem.isInvitee());

                memberHolder.memberItemView.setTag(R.id.tag_model, memberItem.model);
                memberHolder.submitButton.setTag(R.id.tag_model, memberItem.model);

                // New listeners are made on every bind. They read the model from the clicked
                // view's tag instead of capturing the position, so they always act on the item
                // bound last.
                memberHolder.memberItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupMemberModel model = (GroupMemberModel) v.getTag(R.id.tag_model);
                        memberHolder.listener.onMemberClick(model);
                    }
                });

                // This handler expects a MemberListItem in the clicked view's tag, while the row
                // and chat handlers read a GroupMemberModel. Row and profile clicks both end in
                // onMemberClick.
                memberHolder.memberItemView.setProfileClickListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberListItem memberItem = (MemberListItem) v.getTag(R.id.tag_model);
                        memberHolder.listener.onMemberClick((GroupMemberModel) memberItem.model);
                    }
                });

                memberHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupMemberModel model = (GroupMemberModel) v.getTag(R.id.tag_model);
                        memberHolder.listener.onChatClick(model);
                    }
                });
            }
            break;
        }
    }

    /**
     * Receives clicks on a member row or its profile, and on the chat button.
     */
    public static interface MemberActionListener {
        void onMemberClick(GroupMemberModel model);

        void onChatClick(GroupMemberModel model);
    }

    /**
     * The item view itself must be a GroupMemberItemViewGroup; the other views are looked up
     * inside it.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        GroupMemberItemViewGroup memberItemView;
        Button chatButton;
        Button submitButton;
        View applyView;
        Button acceptButton;
        ImageView hostIcon;
        ImageView subOperatorIcon;

        /**
         * Listener passed in from the adapter; the click handlers made in onBindViewHolder call it
         * through the holder.
         */
        MemberActionListener listener = null;

        public MemberViewHolder(View itemView, MemberActionListener listener) {
            super(itemView);
            this.listener = listener;
            memberItemView = (GroupMemberItemViewGroup) itemView;
            submitButton = (Button) itemView.findViewById(R.id.bt_submit);
            chatButton = (Button) itemView.findViewById(R.id.bt_chat);
            applyView = itemView.findViewById(R.id.vg_apply);
            acceptButton = (Button) itemView.findViewById(R.id.bt_apply_accept);
            hostIcon = (ImageView) itemView.findViewById(R.id.iv_host_icon);
            subOperatorIcon = (ImageView) itemView.findViewById(R.id.iv_suboperator_icon);
        }
    }
}
