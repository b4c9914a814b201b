/*
 * Renders one group-invitation card. The constructor caches its child views, prepares four member
 * slots and routes accept, deny and close taps through onClick to the listener. The card body
 * starts invisible until bindGroup fills it. bindGroup lists up to three members host-first and
 * uses the next slot for a "more" count. It hides the unused slots. It shows either the
 * story-posting option or the member row, and for disposable groups it dims the cover and shows
 * the deactivation date.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.DisplayMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 그룹 초대 알림 레이어
 */
public class InvitationItemLayout extends BaseLayout implements View.OnClickListener {
    /**
     * Must be non-null before any button is tapped, because onClick calls it without a check.
     */
    public InvitationItemListener listener;

    public View body;
    public LinearLayout invitorDescription;
    public TextView groupName;
    public TextView groupDescription;
    public TextView invitorName;
    public GroupCoverImageView groupCover;
    public LinearLayout membersContainer;
    public Button acceptButton;
    public Button denyButton;

    public View storyPostingContainer;
    public View storyFeedOffView;
    public CheckBox storyPostingCheckBox;

    public View pungInfoContainer;
    public TextView pungDate;

    /**
     * memberViews and memberContainers are parallel lists: index i in both refers to the same slot
     * view.
     */
    public ArrayList<MemberViewHolder> memberViews;
    public ArrayList<View> memberContainers;

    private View buttonContainer;

    public InvitationItemLayout(Context context) {
        super(context, R.layout.view_group_invitation_item);

        this.body = findView(R.id.body);
        this.buttonContainer = findView(R.id.vg_button);
        this.invitorDescription = (LinearLayout) findView(R.id.vg_invitor_description);
        this.groupName = (TextView) findView(R.id.tv_group_name);
        this.groupDescription = (TextView) findView(R.id.tv_group_description);
        this.invitorName = (TextView) findView(R.id.tv_invitor_name);
        this.groupCover = (GroupCoverImageView) findView(R.id.iv_group_cover);
        this.membersContainer = (LinearLayout) findView(R.id.vg_members);
        this.acceptButton = (Button) findView(R.id.bt_accept);
        this.denyButton = (Button) findView(R.id.bt_deny);

        this.storyPostingContainer = findView(R.id.vg_story_posting);
        this.storyFeedOffView = findView(R.id.tv_story_posting_off);
        this.storyPostingCheckBox = (CheckBox) findView(R.id.cb_story_posting);
        this.storyPostingCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsManager.trackEvent(ResourceKeys.INVITATION_CATEGORY, ResourceKeys.STORY_POSTING_CLICK);
            }
        });

        // A capacity of 4 matches the four slot ids below; bindGroup indexes these lists up to 3.
        this.memberViews = new ArrayList<MemberViewHolder>(4);
        this.memberContainers = new ArrayList<View>(4);
        int[] viewIds = new int[]{R.id.vg_member1, R.id.vg_member2, R.id.vg_member3, R.id.vg_member4};
        for (int viewId : viewIds) {
            MemberViewHolder holder = new MemberViewHolder(findView(viewId));
            this.memberViews.add(holder);
            this.memberContainers.add(findView(viewId));
        }

        this.acceptButton.setOnClickListener(this);
        this.denyButton.setOnClickListener(this);
        findView(R.id.iv_close).setOnClickListener(this);

        // The body stays invisible until bindGroup binds a group and makes it visible.
        this.body.setVisibility(View.INVISIBLE);

        this.pungInfoContainer = findView(R.id.vg_pung_info);
        this.pungDate = (TextView) findView(R.id.tv_pung_date);
    }

    /**
     * The accept and deny buttons are matched by reference and the close icon by id. Any other
     * view is ignored.
     */
    public void onClick(View v) {
        if (v == this.acceptButton) {
            this.listener.onAccept();
        } else if (v == this.denyButton) {
            this.listener.onDeny();
        } else if (v.getId() == R.id.iv_close) {
            this.listener.onClose();
        }
    }

    public final void bindGroup(GroupModel group) {
        // Any animation still attached to the body is cleared before the body is shown.
        this.body.clearAnimation();
        this.body.setVisibility(View.VISIBLE);

        this.invitorName.getContext().getResources();
        this.groupName.setText(group.name);

        // The invitor description is always hidden in this card.
        this.invitorDescription.setVisibility(View.GONE);

        List<DisplayMemberModel> members = group.getHostFirstDisplayMembers();
        // At most three real members are shown, so the fourth slot stays free for the "more"
        // entry. For example, memberCount 10 with 5 display members gives maxMembers 3 and
        // otherMembers 7. Slots 0 to 2 show members and slot 3 shows the 7.
        int maxMembers = members.size() > 3 ? 3 : members.size();
        int otherMembers = group.memberCount - maxMembers;

        int i;
        for (i = 0; i < maxMembers; ++i) {
            InvitationItemLayout.MemberViewHolder holder = this.memberViews.get(i);
            DisplayMemberModel memberModel = members.get(i);
            ImageLoader.loadProfileWithDefault(memberModel.profileImageUrl, holder.profileImage, R.drawable.invite_noprofile);
            holder.nameText.setText(memberModel.name);
            holder.hostBadge.setVisibility(group.hostId == memberModel.id ? View.VISIBLE : View.GONE);
            this.memberContainers.get(i).setVisibility(View.VISIBLE);
        }

        // i equals maxMembers here, at most 3, so the "more" slot always exists.
        if (otherMembers > 0) {
            InvitationItemLayout.MemberViewHolder moreHolder = this.memberViews.get(i);
            ImageLoader.loadProfileWithDefault("", moreHolder.profileImage, R.drawable.invite_friendmore);
            String moreLabel = this.rootView.getContext().getResources().getString(R.string.label_for_invitation_other_members, String.valueOf(otherMembers));
            // Counts of 999 or more are shown as "999+". For example, 1500 shows "999+" and 998
            // shows "998".
            moreLabel = otherMembers >= 999 ? this.getResources().getString(R.string.label_for_invitation_other_members, "999+") : moreLabel;
            moreHolder.nameText.setText(moreLabel);
            moreHolder.hostBadge.setVisibility(View.GONE);

            this.memberContainers.get(i).setVisibility(View.VISIBLE);
            ++i;
        }

        // Remaining slots are hidden through the holder's rootView, which is the same view as
        // memberContainers.get(i). A later bind shows them again through memberContainers.
        while (i < 4) {
            this.memberViews.get(i).rootView.setVisibility(View.GONE);
            ++i;
        }

        this.groupCover.setImageUrl(group.iconUrl);

        this.acceptButton.setText(R.string.label_for_apply_button);
        this.denyButton.setText(R.string.label_for_cancel);

        // Both buttons carry the bound group as their tag.
        this.acceptButton.setTag(group);
        this.denyButton.setTag(group);

        // Groups that join the story feed show the story-posting option instead of the member row;
        // all other groups show the member row.
        if (group.isJoinStoryFeed()) {
            this.storyPostingContainer.setVisibility(View.VISIBLE);
            this.membersContainer.setVisibility(View.GONE);

        } else {
            this.membersContainer.setVisibility(View.VISIBLE);
            this.storyPostingContainer .setVisibility(View.GONE);
        }

        // Disposable groups get a dimmed cover and a numeric date with year taken from
        // deactivatedAt, which must be non-null for such groups.
        if (group.isDisposableGroup()) {
            this.groupCover.setDimmed(true);
            this.pungInfoContainer.setVisibility(View.VISIBLE);

            String dateString = DateUtils.formatDateTime(this.pungDate.getContext()
                    , group.deactivatedAt.getTime()
                    , DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
            this.pungDate.setText(dateString);

        } else {
            this.groupCover.setDimmed(false);
            this.pungInfoContainer.setVisibility(View.GONE);
        }
    }

    public interface InvitationItemListener {
        void onAccept();
        void onDeny();
        void onClose();
    }

    /**
     * Holds the profile image, name and host badge found inside one member slot.
     */
    public static class MemberViewHolder {
        public View rootView;
        public ImageView profileImage;
        public TextView nameText;
        public ImageView hostBadge;

        public MemberViewHolder(View rootView) {
            this.rootView = rootView;
            this.profileImage = (ImageView) rootView.findViewById(R.id.iv_profile);
            this.nameText = (TextView) rootView.findViewById(R.id.tv_name);
            this.hostBadge = (ImageView) rootView.findViewById(R.id.iv_host);
        }
    }
}
