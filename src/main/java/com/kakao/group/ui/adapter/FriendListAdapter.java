/*
 * Shows friends in an expandable list as checkable rows and keeps the ids of the selected friends
 * across clicks. A child click toggles the friend's id in selectedIds, redraws the list, then
 * tells the optional FriendSelectionListener whether that friend is now selected or deselected.
 * getChildView reads the same set, so each row's check box and background match it. Rows reuse
 * their views through a FriendViewHolder kept in the view's tag.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.TalkUserModel;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;

public class FriendListAdapter extends GroupedListAdapter implements ExpandableListView.OnChildClickListener {

    /**
     * Ids of the selected friends. As a HashSet it holds each id at most once and keeps no order,
     * so getSelectedIds returns them in no particular order.
     */
    public final HashSet<Integer> selectedIds = new HashSet<Integer>();

    /**
     * Optional; when null, clicks only update the selection and the rows.
     */
    public FriendSelectionListener selectionListener;

    public FriendListAdapter(Context context, ExpandableListView listView) {
        super(context, listView);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A second click on the same friend removes the id that the first click added.
        TalkUserModel friend = userAt(groupPosition, childPosition);

        if (containsId(friend.id)) {
            selectedIds.remove(friend.id);
        } else {
            selectedIds.add(friend.id);
        }
        // Redraws the rows so getChildView shows the new check state before the listener is
        // called.
        notifyDataSetChanged();

        if (selectionListener != null) {
            // The set is checked again after the toggle, so the listener hears the new state: a
            // selection passes the whole model, a deselection only the id.
            if (containsId(friend.id)) {
                selectionListener.onFriendSelected(friend);
            } else {
                selectionListener.onFriendDeselected(friend.id);
            }
        }

        // Returning true marks the click as handled by this adapter.
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_kakaotalk_friend_item, null);
        }

        // The holder is cached in the view's tag, so the findViewById lookups run once per
        // inflated row and not on every bind.
        FriendViewHolder holder = (FriendViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new FriendViewHolder(convertView);
            convertView.setTag(holder);
        }

        TalkUserModel friend = userAt(groupPosition, childPosition);
        holder.nameView.setText(friend.nickname);
        ImageLoader.loadProfile(friend.profileImageUrl, holder.profileView);

        // Both branches set the check box and the background, because a recycled view may still
        // show the state of the friend it displayed before.
        if (containsId(friend.id)) {
            holder.checkBox.setChecked(true);
            holder.rootView.setBackgroundResource(R.drawable.list_pressed);
        } else {
            holder.checkBox.setChecked(false);
            holder.rootView.setBackgroundResource(R.drawable.godiva_list_selector);
        }

        return convertView;
    }

    public ArrayList<Integer> getSelectedIds() {
        // Returns a copy, so changes to the returned list leave the selection unchanged.
        return new ArrayList<Integer>(selectedIds);
    }

    /**
     * Scans the whole set and compares each id as an int, so the time grows with the number of
     * selected friends.
     */
    private boolean containsId(int value) {
        for (Integer id : selectedIds) {
            if (id == value) {
                return true;
            }
        }
        return false;
    }

    private static class FriendViewHolder {
        View rootView;
        TextView nameView;
        ImageView profileView;
        CheckBox checkBox;

        public FriendViewHolder(View rootView) {
            this.rootView = rootView.findViewById(R.id.root);
            this.nameView = (TextView) rootView.findViewById(R.id.tv_name);
            this.profileView = (ImageView) rootView.findViewById(R.id.iv_profile);
            this.checkBox = (CheckBox) rootView.findViewById(R.id.ch_selected);
        }
    }

    /**
     * Row view for one selected friend, styled through the selectedFriendViewItemStyle theme
     * attribute and inflated into itself; the caller fills nameView and profileView.
     */
    public static class SelectedFriendView extends RelativeLayout {
        public TextView nameView;
        public ImageView profileView;

        public SelectedFriendView(Context context) {
            super(context, null, R.attr.selectedFriendViewItemStyle);

            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.view_selected_friend_item, this, true);

            nameView = (TextView) findViewById(R.id.tv_name);
            profileView = (ImageView) findViewById(R.id.iv_profile);
        }
    }

    /**
     * Receives selection changes from onChildClick.
     */
    public static interface FriendSelectionListener {
        public void onFriendSelected(TalkUserModel friendModel);

        public void onFriendDeselected(int accountId);
    }
}
