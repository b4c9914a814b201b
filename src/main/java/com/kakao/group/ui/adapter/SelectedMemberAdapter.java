/*
 * RecyclerView adapter that holds no data of its own: the item count and each member come from
 * MemberDataSource on every call. Taps on a row's delete icon are sent back to the same source as
 * onMemberRemoved. getCount and getMember must agree, since onBindViewHolder asks for whatever
 * position the RecyclerView binds.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.util.ImageLoader;

public class SelectedMemberAdapter extends RecyclerView.Adapter {
    final SelectedMemberAdapter.MemberDataSource listener;

    public SelectedMemberAdapter(SelectedMemberAdapter.MemberDataSource listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context ctx = parent.getContext();
        // Inflated against the parent without attaching, so the RecyclerView adds the view itself
        // while layout params still come from the parent.
        final View view = LayoutInflater.from(ctx).inflate(R.layout.view_calculation_selected_member_item, parent, false);
        return new SelectedMemberViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SelectedMemberViewHolder holder = (SelectedMemberViewHolder) viewHolder;
        final GroupMemberModel member = listener.getMember(position);
        ImageLoader.loadProfile(member.getProfileThumbnailUrl(), holder.profileImage);
        holder.nameView.setText(member.getName());
        // The delete icon also carries its bound position as a tag.
        holder.deleteButton.setTag(position);
        // The lambda captures the member object, so the callback names the member that was bound
        // at the time, not whatever now sits at that index.
        holder.deleteButton.setOnClickListener(v -> listener.onMemberRemoved(member));
    }

    @Override
    public final int getItemCount() {
        return listener.getCount();
    }

    public interface MemberDataSource {
        int getCount();

        GroupMemberModel getMember(int index);

        void onMemberRemoved(GroupMemberModel member);
    }

    class SelectedMemberViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        ImageView deleteButton;
        TextView nameView;

        public SelectedMemberViewHolder(View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.iv_profile);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_member_del);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
