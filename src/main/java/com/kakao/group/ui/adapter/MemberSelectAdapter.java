/*
 * Shows group members as checkable rows with a name and profile picture, and asks the supplied
 * listener for each row's check state every time the row is bound, so the adapter keeps no
 * selection of its own. The base adapter asks for the layout and a holder, then passes each model
 * and that holder to bindViewHolder. bindViewHolder sends row and picture clicks back to the
 * listener for that member. replaceMembers loads a new list and refreshes the view once.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.util.ImageLoader;

import java.util.List;

public class MemberSelectAdapter extends FilterableListAdapter {
    /**
     * Decides the check state and receives row and picture clicks; the same instance is handed to
     * every holder.
     */
    private final MemberSelectAdapter.OnMemberActionListener listener;

    public MemberSelectAdapter(Context context, MemberSelectAdapter.OnMemberActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public final int getLayoutId(int layoutId) {
        return R.layout.view_payment_select_member_item;
    }

    @Override
    public final Object createViewHolder(View row, Object model, int layoutId) {
        return new MemberSelectAdapter.MemberSelectViewHolder(row, listener);
    }

    @Override
    protected final void bindViewHolder(int position, Object model, Object tag) {
        final GroupMemberModel user = (GroupMemberModel) model;
        final MemberSelectAdapter.MemberSelectViewHolder holder = (MemberSelectAdapter.MemberSelectViewHolder) tag;
        holder.nameView.setText(user.getName());
        ImageLoader.loadProfile(user.getAppropriateThumbnailUrl(), holder.profileImage);
        holder.checkBox.setChecked(holder.listener.isSelected(user));
        // Click handlers are set again on every bind so a recycled row reports the member it now
        // shows, not the one it showed before.
        holder.rootView.setOnClickListener(v -> holder.listener.onRowClick(user));
        holder.profileImage.setOnClickListener(v -> holder.listener.onDeleteClick(user));
    }

    public final void replaceMembers(List<GroupMemberModel> users) {
        // notifyEnabled is cleared before addAll, and the change is then announced with one
        // explicit notifyDataSetChanged call.
        notifyEnabled = false;
        addAll(users);
        notifyDataSetChanged();
    }

    public interface OnMemberActionListener {
        boolean isSelected(GroupMemberModel user);

        void onRowClick(GroupMemberModel user);

        void onDeleteClick(GroupMemberModel user);
    }

    public static class MemberSelectViewHolder {
        final View rootView;
        final ImageView profileImage;
        final TextView nameView;
        final CheckBox checkBox;
        final MemberSelectAdapter.OnMemberActionListener listener;

        public MemberSelectViewHolder(View row, MemberSelectAdapter.OnMemberActionListener listener) {
            this.listener = listener;
            rootView = row.findViewById(R.id.vg_root);
            profileImage = (ImageView) row.findViewById(R.id.iv_profile);
            nameView = (TextView) row.findViewById(R.id.tv_name);
            checkBox = (CheckBox) row.findViewById(R.id.checkbox);
        }
    }
}
