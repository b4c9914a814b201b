/*
 * Shows a list of blocked members and passes user actions to a BlockedFriendsListener supplied by
 * the owner. Each row has a profile image, a name, a group name and an unblock button. The adapter
 * binds MemberInfo items into reused row holders. Unblock taps reach the listener through the
 * member stored in the button's tag. Profile taps are posted on the default EventBus as a profile
 * popup request. Retrying calls the listener's onReload, because the view holds no data source of
 * its own.
 */
package com.kakao.group.chat.ui.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.GroupUserIdModel;
import com.kakao.group.ui.adapter.FilterableListAdapter;
import com.kakao.group.ui.layout.ListLayout;
import com.kakao.group.util.ImageLoader;
import com.kakao.loco.services.carriage.model.MemberInfo;

public class BlockedFriendsView extends ListLayout {

    //리스너 형태
    public interface BlockedFriendsListener {
        void onUnblockRequested(MemberInfo member);
        void onReload();
    }

    private final BlockedFriendsListener listener;
    /**
     * Public so the owner can fill it with MemberInfo items; it shares the same listener as the
     * view.
     */
    public final BlockedFriendsAdapter adapter;

    public BlockedFriendsView(Context context, BlockedFriendsListener listener) {
        super(context, R.layout.layout_basic_list);

        this.listener = listener;

        adapter = new BlockedFriendsAdapter(context, listener);
        setListAdapter(adapter);

        // The layout's shared empty-state view is reused here with blocked-friends wording.
        TextView emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        emptyView.setText(R.string.label_for_blocked_friends_not_found);
        emptyView.setTextColor(0xff333333);
    }


    @Override
    public final void onRetry() {
        listener.onReload();
    }

    @Override
    public final boolean isSwipeRefreshEnabled() {
        return false;
    }

    /**
     * A single adapter instance is the click listener for every row's unblock button, and it reads
     * the member from the button's tag.
     */
    public static class BlockedFriendsAdapter extends FilterableListAdapter implements View.OnClickListener {
        private final BlockedFriendsListener listener;

        public BlockedFriendsAdapter(Context context, BlockedFriendsListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public final int getLayoutId(int position) {
            return R.layout.view_group_member_list_item;
        }

        @Override
        public final Object createViewHolder(View view, Object itemData, int itemPosition) {
            // itemData and itemPosition are not kept; bindViewHolder fills the row content later.
            return new BlockedFriendViewHolder(view, this);
        }

        @Override
        public void onClick(View v) {
            // The tag is set in bindViewHolder, so a button that was never bound has no tag and
            // its tap is ignored.
            if (v.getTag() != null) {
                listener.onUnblockRequested((MemberInfo) v.getTag());
            }
        }

        @Override
        protected final void bindViewHolder(int position, Object itemData, Object viewHolder) {
            final MemberInfo memberInfo = (MemberInfo) itemData;
            final BlockedFriendViewHolder holder = (BlockedFriendViewHolder) viewHolder;

            ImageLoader.loadProfile(memberInfo.profileImageUrl, holder.profileImage);
            holder.nameText.setText(memberInfo.userName);
            holder.subInfoText.setText(memberInfo.groupName);
            // Holders are reused across rows, so the tag is rewritten on every bind to point the
            // shared handler at this row's member.
            holder.unblockButton.setTag(memberInfo);

            // A new listener replaces the old one on each bind, so a recycled row opens the popup
            // for the member it currently shows.
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int groupId = memberInfo.groupId;
                    final int userId = memberInfo.userId;
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.PROFILE_POPUP_WITH_ID, new GroupUserIdModel(groupId, userId)));
                }
            });
        }

        class BlockedFriendViewHolder {
            final ImageView profileImage;
            final TextView nameText;
            final TextView subInfoText;
            final TextView unblockButton;

            private BlockedFriendViewHolder(View rootView, View.OnClickListener listener) {
                profileImage = (ImageView) rootView.findViewById(R.id.iv_profile);
                nameText = (TextView) rootView.findViewById(R.id.tv_name);
                subInfoText = (TextView) rootView.findViewById(R.id.tv_sub_info);
                unblockButton = (TextView) rootView.findViewById(R.id.bt_submit);
                // The label and the shared listener are set once per inflated row; only the tag
                // changes on later binds.
                unblockButton.setText(R.string.label_for_unblock);
                unblockButton.setOnClickListener(listener);
            }
        }

    }
}
