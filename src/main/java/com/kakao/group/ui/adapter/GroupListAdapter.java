/*
 * Feeds a RecyclerView grid of the group list from one MainResponse: an invitation card, a banner,
 * joined-group cells, a create-from-chat cell and a create-group cell. Callers fill mainResponse,
 * the sections map and itemCount. getItemViewType then finds the Section whose half-open position
 * range holds a row, and onBindViewHolder uses that type and the Section's start to pick the data.
 * View types 1 to 5 are shared by the Section entries, onCreateViewHolder and onBindViewHolder, so
 * all three must agree. Every holder forwards taps to the one Listener given at construction.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.dto.MainResponse;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InvitationModel;
import com.kakao.group.model.KakaoTalkChatRoomModel;
import com.kakao.group.ui.view.GroupListInvitationView;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;

import java.util.Random;

public class GroupListAdapter extends RecyclerView.Adapter {
    /**
     * Receives every tap from the holders below. onGroupClick and onGroupLongClick get the
     * GroupModel last bound to the tapped cell, and onBannerClick gets the banner variant that was
     * shown.
     */
    public interface Listener {
        void onCreateClick();
        void onCreateFromTalkClick();
        void onGroupClick(GroupModel groupModel);
        void onGroupLongClick(GroupModel groupModel);
        void onInvitationClick();
        void onBannerClick(BannerType bannerType);
    }

    /**
     * Banner variants. The adapter picks one at random per instance, and onBindViewHolder shows
     * the matching layout and title.
     */
    public enum BannerType {
        JOIN_STUDENT_GROUP, JOIN_GRADUATE_GROUP, JOIN_FRIEND_GROUP
    }

    /**
     * A half-open run of adapter positions [startPosition, endPosition) that all share viewType.
     * For example, new Section(3, 2, 4) covers positions 2 to 5.
     */
    public static class Section {
        public int startPosition;
        int endPosition;
        int viewType;

        public Section(int viewType, int start, int itemCount) {
            this.viewType = viewType;
            startPosition = start;
            endPosition = start + itemCount;
        }
    }

    private LayoutInflater inflater;

    private Listener listener;
    public MainResponse mainResponse;
    /**
     * Keyed by view type. onBindViewHolder looks up the joined-group section with sections.get(3),
     * so that entry must be stored under key 3; getItemViewType scans the entries in ascending key
     * order.
     */
    public SparseArray<Section> sections = new SparseArray<Section>();

    /**
     * Derived from the parent's width in onCreateViewHolder and then kept for every later holder.
     * cellHeight is used only as the new-badge margin of group cells.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Must equal the total number of rows covered by sections. A position outside every section
     * gets view type -1, and onCreateViewHolder builds no holder for that type.
     */
    public int itemCount;
    public BannerType bannerType = BannerType.JOIN_STUDENT_GROUP;

    public GroupListAdapter(Context context, Listener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;

        Random random = new Random();
        int type = random.nextInt(BannerType.values().length);
        this.bannerType = BannerType.values()[type];
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are derived on the first holder creation, once the parent has been measured; a
        // result of 0 is recomputed on the next call. Adding 0.5 before the int cast rounds
        // non-negative values. Example with width 1000, no padding, 40 px spacing and 30 px
        // margin: cellWidth = (int)(960 / 2 + 0.5) = 480, imageHeight = (int)(480 * 0.86451614 +
        // 0.5) = 415, cellHeight = 480 - 415 - 30 = 35.
        if (cellWidth == 0) {
            int spacing = DisplayUtils.dpToPx(16);
            cellWidth = (int) ((parent.getMeasuredWidth() - parent.getPaddingLeft() - spacing - parent.getPaddingRight()) / 2.0f + 0.5f);
            int margin = DisplayUtils.dpToPx(10.5f);
            int imageHeight = (int) (cellWidth * 0.86451614f + 0.5f);
            cellHeight = cellWidth - imageHeight - margin;
        }

        View view;
        RecyclerView.ViewHolder holder = null;
        // Each case must match a viewType used in sections and handled in onBindViewHolder. Any
        // other type, including -1, leaves holder null.
        switch (viewType) {
            case 1: // 초대
                view = inflater.inflate(R.layout.view_group_list_invitation, parent, false);
                holder = new InvitationViewHolder(view, listener);
                break;
            case 2:
                view = inflater.inflate(R.layout.view_group_list_banner, parent, false);
                holder = new BannerViewHolder(view, listener);
                break;

            case 3: // 그룹
                view = inflater.inflate(R.layout.view_group_list_group_item, parent, false);
                // cellHeight reaches the holder as the top and right margin of the new badge.
                holder = new GroupViewHolder(view, cellHeight, listener);
                break;

            case 4: // 대화방으로 만들기
                view = inflater.inflate(R.layout.view_group_list_create_from_talk_item, parent, false);
                holder = new CreateFromTalkViewHolder(view, listener);
                break;
            case 5: // 그룹 만들기
                view = inflater.inflate(R.layout.view_group_list_create_item, parent, false);
                holder = new CreateGroupViewHolder(view, listener);
                break;
        }

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section;
        GroupModel groupModel;
        // Re-derives the row type from sections; the casts below rely on it matching the type the
        // holder was created for.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 1: { // 초대
                InvitationViewHolder inviteHolder = (InvitationViewHolder) holder;

                // Reads the newest invitation. lastInvitation and its group are dereferenced
                // without a check, so this row should only be in sections when they are set.
                final InvitationModel lastInvitation = mainResponse.lastInvitation;
                final int invitationCount = mainResponse.invitationCount;
                GroupListInvitationView invitationView = inviteHolder.invitationView;
                final String groupName = lastInvitation.group.name;
                // With more than one invitation, the title shrinks to one top-aligned line and the
                // description counts the others. For example, 3 invitations show the count 3 and
                // pass 2 to the description format.
                if (invitationCount > 1) {
                    invitationView.titleView.setMaxLines(1);
                    invitationView.titleView.setPadding(invitationView.titleView.getPaddingLeft(),
                            DisplayUtils.dpToPx(10), invitationView.titleView.getPaddingRight(), 0);
                    invitationView.titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    invitationView.titleView.setTag(groupName);

                    invitationView.countDescView.setText(invitationView.getResources().
                            getString(R.string.format_group_list_invitation_desc, invitationCount - 1));
                    invitationView.countDescView.setVisibility(View.VISIBLE);
                } else {
                    invitationView.titleView.setPadding(invitationView.titleView.getPaddingLeft(),
                            0, invitationView.titleView.getPaddingRight(), 0);
                    invitationView.titleView.setLines(2);
                    invitationView.titleView.setMaxLines(2);
                    invitationView.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                    invitationView.countDescView.setVisibility(View.GONE);
                }

                final String message = groupName;
                // setText runs only when the group name differs from the one this view last
                // showed, which is cached in invitationView.message.
                if (!message.equals(invitationView.message)) {
                    invitationView.titleView.setText(groupName);
                    invitationView.message = message;
                }

                invitationView.countView.setText(Integer.toString(invitationCount));
                break;
            }

            case 2: {
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                // Stored on the holder so its click listener reports the variant that is
                // displayed.
                bannerHolder.bannerType = bannerType;
                switch (bannerType) {
                    case JOIN_STUDENT_GROUP:
                        bannerHolder.studentLayout.setVisibility(View.VISIBLE);
                        bannerHolder.graduateLayout.setVisibility(View.GONE);
                        bannerHolder.friendLayout.setVisibility(View.GONE);
                        bannerHolder.titleView.setText(bannerHolder.itemView.getContext().getString(R.string.label_banner_find_student));
                        break;

                    case JOIN_GRADUATE_GROUP:
                        bannerHolder.studentLayout.setVisibility(View.GONE);
                        bannerHolder.graduateLayout.setVisibility(View.VISIBLE);
                        bannerHolder.friendLayout.setVisibility(View.GONE);
                        bannerHolder.titleView.setText(bannerHolder.itemView.getContext().getString(R.string.label_banner_find_graduate));
                        break;

                    case JOIN_FRIEND_GROUP:
                        bannerHolder.studentLayout.setVisibility(View.GONE);
                        bannerHolder.graduateLayout.setVisibility(View.GONE);
                        bannerHolder.friendLayout.setVisibility(View.VISIBLE);
                        bannerHolder.titleView.setText(bannerHolder.itemView.getContext().getString(R.string.label_banner_show_friend));
                        break;
                }
                break;
            }
            case 3: { // 그룹
                // Offset of this row within the joined-group section. For example, start 2 and
                // position 4 give index 2 into joinedGroups.
                section = sections.get(viewType);
                int index = position - section.startPosition;
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                groupModel = mainResponse.joinedGroups.get(index);
                // Kept on the holder for the click and long-click listeners.
                groupHolder.group = groupModel;

                groupHolder.coverView.setImageUrl(groupModel.getAppropriateIconUrl());
                groupHolder.newIcon.setVisibility(groupModel.activityNew ? View.VISIBLE : View.GONE);
                groupHolder.nameView.setText(groupModel.name);
                groupHolder.coverView.setIconDeco(groupModel.iconDecoratorUrl);
                // The else branch matters because holders are reused: it hides a star left over
                // from an earlier ordered group.
                if (groupModel.ordered) {
                    groupHolder.favoriteIcon.setVisibility(View.VISIBLE);
                } else {
                    groupHolder.favoriteIcon.setVisibility(View.GONE);
                }
                break;
            }

            case 4: {
                CreateFromTalkViewHolder talkHolder = (CreateFromTalkViewHolder) holder;
                // Only the first recommended chat room is shown, so the list must be non-empty
                // whenever this row is present.
                final KakaoTalkChatRoomModel chatroom = mainResponse.recommendedChatrooms.get(0);
                int memberCount = chatroom.displayMembers.size();
                // Fills up to three avatar slots. With 2 members, slots 0 and 1 load profiles and
                // slot 2 is hidden, which also resets a recycled holder.
                for (int i = 0; i < 3; ++i) {
                    if (i < memberCount) {
                        talkHolder.memberImages[i].setVisibility(View.VISIBLE);
                        ImageLoader.loadProfile(chatroom.displayMembers.get(i).profileImageUrl, talkHolder.memberImages[i]);
                    } else {
                        talkHolder.memberImages[i].setVisibility(View.GONE);
                    }
                }
                break;
            }
            // The create-group cell has nothing to bind; its holder only forwards taps.
            case 5: // 그룹 만들기
            default:
                break;
        }
    }

    @Override
    public final int getItemCount() {
        // Returns the field as the caller set it, not a count derived from sections or
        // mainResponse.
        return itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType = -1;

        // Linear scan: the first section whose range holds position wins, and -1 is returned when
        // none does.
        for (int i = 0, size = sections.size(); i < size; ++i) {
            Section section = sections.valueAt(i);
            if (position >= section.startPosition && position < section.endPosition) {
                viewType = section.viewType;
                break;
            }
        }

        return viewType;
    }

    public static class InvitationViewHolder extends RecyclerView.ViewHolder {
        GroupListInvitationView invitationView;

        public InvitationViewHolder(View view, final Listener listener) {
            super(view);
            invitationView = (GroupListInvitationView) view.findViewById(R.id.vw_invitation);
            // Any tap on the card reports onInvitationClick, without saying which invitation was
            // tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInvitationClick();
                }
            });
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        BannerType bannerType;
        View studentLayout;
        View graduateLayout;
        View friendLayout;
        TextView titleView;

        public BannerViewHolder(View view, final Listener listener) {
            super(view);
            studentLayout = view.findViewById(R.id.fl_student);
            graduateLayout = view.findViewById(R.id.fl_graduate);
            friendLayout = view.findViewById(R.id.fl_friend);
            titleView = (TextView) view.findViewById(R.id.tv_group_name);

            // Reads bannerType at tap time, so it reports whatever onBindViewHolder last stored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onBannerClick(bannerType);
                }
            });
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        GroupCoverImageView coverView;
        ImageView newIcon;
        ImageView favoriteIcon;
        TextView nameView;
        GroupModel group;

        /**
         * iconLayoutMargin is applied as both the top and the right margin of the new badge.
         */
        public GroupViewHolder(View view, int iconLayoutMargin, final Listener listener) {
            super(view);
            coverView = (GroupCoverImageView) view.findViewById(R.id.iv_group_cover);
            newIcon = (ImageView) view.findViewById(R.id.iv_group_new);
            favoriteIcon = (ImageView) view.findViewById(R.id.iv_favorite);
            nameView = (TextView) view.findViewById(R.id.tv_group_name);

            ViewGroup.MarginLayoutParams newLayout = (ViewGroup.MarginLayoutParams) newIcon.getLayoutParams();
            newLayout.topMargin = iconLayoutMargin;
            newLayout.rightMargin = iconLayoutMargin;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGroupClick(group);
                }
            });

            // Returning true consumes the long press, so no ordinary click follows it.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onGroupLongClick(group);
                    return true;
                }
            });
        }
    }

    public static class CreateFromTalkViewHolder extends RecyclerView.ViewHolder {
        /**
         * Three slots, matching the three image ids and the loop bound in onBindViewHolder.
         */
        final ImageView[] memberImages = new ImageView[3];

        public CreateFromTalkViewHolder(View view, final Listener listener) {
            super(view);

            memberImages[0] = (ImageView) view.findViewById(R.id.img_member_0);
            memberImages[1] = (ImageView) view.findViewById(R.id.img_member_1);
            memberImages[2] = (ImageView) view.findViewById(R.id.img_member_2);

            // Forces every avatar to a 40 dp square, whatever size the layout declares.
            final int imageSize = DisplayUtils.dpToPx(40);
            for (int i = 0; i < 3; i++) {
                memberImages[i].getLayoutParams().width = imageSize;
                memberImages[i].getLayoutParams().height = imageSize;
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCreateFromTalkClick();
                }
            });
        }
    }

    public static class CreateGroupViewHolder extends RecyclerView.ViewHolder {
        /**
         * Has no fields: the whole cell is one tap target for onCreateClick.
         */
        public CreateGroupViewHolder(View view, final Listener listener) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCreateClick();
                }
            });
        }
    }
}
