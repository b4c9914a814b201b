/*
 * Shows a settings list whose fixed header row offers the user's default profile, while each
 * following row is one group, marked either with a default badge or with that group's profile
 * thumbnail. The constructor builds the header and the GroupListAdapter and wires both to the one
 * GroupSettingListener it is given. Header selections go to onDefaultProfileSelected and row taps
 * go to onGroupSelected. The adapter reads its rows from the public groups list, which callers
 * replace. The list redraws only after the adapter is notified of the change.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.model.UserModel;
import com.kakao.group.util.ImageLoader;

import java.util.Collections;
import java.util.List;

public class GroupProfileSettingLayout extends ListLayout {

    final GroupSettingListener listener;
    final public ProfileHeader profileHeader;
    public final GroupListAdapter adapter;

    public GroupProfileSettingLayout(Context context, final GroupSettingListener listener) {
        super(context, R.layout.layout_basic_list);
        this.listener = listener;

        // The header passes its selection straight to the outer listener, so the header itself
        // keeps no selection state.
        profileHeader = new ProfileHeader(context, new ProfileHeader.ProfileSelectListener() {
            @Override
            public final void onProfileSelected(UserModel user) {
                GroupProfileSettingLayout.this.listener.onDefaultProfileSelected(user);
            }
        });
        // The header is added with isSelectable false, so the list reports no item clicks for it.
        // It still counts in getHeaderViewsCount, which onItemClick subtracts.
        listView.addHeaderView(profileHeader.rootView, null, false);

        int dividerColor = context.getResources().getColor(R.color.expandable_list_divider);
        listView.setDivider(new ColorDrawable(dividerColor));

        int dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.listview_divider_thin_height);
        listView.setDividerHeight(dividerHeight);
        // Dividers are drawn between group rows only, not under the header.
        listView.setHeaderDividersEnabled(false);

        adapter = new GroupListAdapter(context);
        // The adapter also handles clicks, so it can map a list position back to its own groups
        // entry.
        listView.setOnItemClickListener(adapter);
        listView.setAdapter(adapter);
    }

    /**
     * Returns false, so swipe refresh is switched off for this list. shouldShowEmptyView below
     * returns false the same way.
     */
    @Override
    protected final boolean isSwipeRefreshEnabled() {
        return false;
    }

    @Override
    public final boolean shouldShowEmptyView() {
        return false;
    }

    public static class ProfileHeader extends BaseLayout {

        public final ImageView thumbnail;

        /**
         * This field is package visible so ProfileClickListener can call it when a profile view is
         * tapped.
         */
        final ProfileSelectListener profileListener;

        public ProfileHeader(Context context, ProfileSelectListener listener) {
            super(context, R.layout.view_setting_profile_header);

            this.profileListener = listener;

            // The header layout uses the same view ids as a group row. Here the name slot gets the
            // default-profile label, the thumbnail is forced visible and the default badge is
            // hidden.
            thumbnail = (ImageView) findView(R.id.iv_profile);
            final TextView nameView = (TextView) findView(R.id.tv_group_name);
            nameView.setText(context.getString(R.string.label_for_setting_default_profile));
            thumbnail.setVisibility(View.VISIBLE);
            findView(R.id.tv_default).setVisibility(View.GONE);
        }

        public interface ProfileSelectListener {
            void onProfileSelected(UserModel user);
        }
    }

    public class GroupListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * Starts as the immutable empty list, so getCount is 0 before data arrives. Callers assign
         * a new list instead of adding to this one.
         */
        public List<GroupSettingModel> groups = Collections.emptyList();
        private final LayoutInflater inflater;

        public GroupListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return getGroupSetting(position);
        }

        private GroupSettingModel getGroupSetting(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            GroupViewHolder viewHolder;

            // Rows are recycled: a new row is inflated only when there is no convertView. Its
            // GroupViewHolder is kept in the view tag, so later reuse skips findViewById.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.view_setting_group_profile_item, null);
                // The row root is made non-focusable and non-clickable so taps reach the
                // ListView's item click listener instead of being consumed by the row.
                convertView.setFocusable(false);
                convertView.setClickable(false);
                convertView.setBackgroundResource(0);

                viewHolder = new GroupViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            final GroupSettingModel data = getGroupSetting(position);
            viewHolder.nameView.setText(data.name);

            // Both branches set both visibilities because a recycled row may still show the other
            // state.
            if (data.groupMember.isDefaultProfile) {
                viewHolder.defaultBadge.setVisibility(View.VISIBLE);
                viewHolder.thumbnail.setVisibility(View.GONE);
            } else {
                viewHolder.defaultBadge.setVisibility(View.GONE);
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
                ImageLoader.loadProfile(data.groupMember.getAppropriateThumbnailUrl(), viewHolder.thumbnail);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // List positions include header views. With the one profile header, a tap at position
            // 1 maps to groups index 0.
            final int headerCount = listView.getHeaderViewsCount();
            final GroupSettingModel data = getGroupSetting(position - headerCount);

            listener.onGroupSelected(data.toGroupModel(), data.groupMember);

        }

        /**
         * Caches the three child views of a row so getView can bind without searching the view
         * tree.
         */
        private class GroupViewHolder {

            public TextView nameView;
            public TextView defaultBadge;
            public ImageView thumbnail;

            public GroupViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
                defaultBadge = (TextView) convertView.findViewById(R.id.tv_default);
                thumbnail = (ImageView) convertView.findViewById(R.id.iv_profile);
            }

        }
    }

    public interface GroupSettingListener {
        void onGroupSelected(GroupModel group, GroupMemberModel groupProfile);

        void onDefaultProfileSelected(UserModel user);
    }


}
