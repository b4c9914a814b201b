/*
 * Shows pending group invitations as swipeable pages. InvitationPagerAdapter owns the invitations
 * list and builds a fresh card for each page in instantiateItem. Accept and deny taps travel from
 * the card buttons through ItemActionListener to the adapter's InvitationActionListener, and then
 * to this layout's InvitationPagerListener. removeInvitation detaches the adapter, drops the
 * matching entry and reattaches the adapter. It then selects the page now at the removed position,
 * clamped to the last page.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.DisplayMemberModel;
import com.kakao.group.model.InvitationModel;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InvitationPagerLayout extends BaseLayout {
    public InvitationPagerAdapter adapter;
    /**
     * Field initialisers run after the super constructor has inflated the layout, so the pager
     * view can be found here.
     */
    private ViewPager viewPager = (ViewPager) findView(R.id.vp_invitation);
    public InvitationPagerListener listener;

    public InvitationPagerLayout(Context context) {
        super(context, R.layout.layout_invitation_group_list);

        // listener is read at click time, so it may be assigned after construction, but it must be
        // non-null before a card button is tapped.
        adapter = new InvitationPagerAdapter(context, new InvitationPagerAdapter.InvitationActionListener() {
            @Override
            public void onAccept(InvitationModel invitation, Boolean enableStory) {
                listener.onAccept(invitation, enableStory);
            }

            @Override
            public void onDeny(InvitationModel invitation) {
                listener.onDeny(invitation);
            }

        });
        viewPager.setAdapter(adapter);
    }

    /**
     * Looks up the first invitation for the group id. It then removes the entry whose group id and
     * invitor id both match that invitation, and returns without action if none exists.
     */
    public final void removeInvitation(int groupId) {
        InvitationModel invitation = adapter.getInvitationByGroupId(groupId);
        if (invitation != null) {
            // The pager is detached while the list shrinks and reattached afterwards. Reattaching
            // makes it rebuild its pages from the shortened list instead of keeping a page for the
            // removed entry.
            viewPager.setAdapter(null);

            // index of the removed invitation, or -1 if it was not found
            int removeIndex = -1;
            int i = 0;

            while (i < adapter.invitations.size()) {

                if (invitation.group.id == adapter.invitations.get(i).group.id) {
                    if (invitation.invitor.id == adapter.invitations.get(i).invitor.id) {
                        adapter.invitations.remove(i);
                        removeIndex = i;
                        break;
                    }
                }

                ++i;
            }

            viewPager.setAdapter(adapter);

            // Clamps the selection to the new last page. Removing index 2 of 3 leaves a count of 2
            // and selects index 1. Removing index 0 of 3 stays on 0, which now shows the following
            // invitation.
            if (adapter.getCount() <= removeIndex) {
                removeIndex = adapter.getCount() - 1;
            }

            // Removing the only invitation leaves a count of 0, so removeIndex becomes -1 and no
            // page is selected.
            if (removeIndex < 0) {
                return;
            }

            viewPager.setCurrentItem(removeIndex);
        }
    }

    /**
     * Retry has nothing to reload here.
     */
    @Override
    protected void onRetry() {
    }

    public interface InvitationPagerListener {
        void onAccept(InvitationModel invitation, Boolean enableStory);
        void onDeny(InvitationModel invitation);
    }

    public static class InvitationPagerAdapter extends PagerAdapter {
        public List<InvitationModel> invitations;
        private LayoutInflater inflater;
        InvitationActionListener listener;

        public InvitationPagerAdapter(Context context, InvitationActionListener listener) {
            super();

            this.invitations = new ArrayList<InvitationModel>();
            this.inflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        /**
         * Returns the first invitation whose group id matches, ignoring the invitor, or null if
         * none does. The do-while loop exits through the return on exhaustion or by falling
         * through on a match.
         */
        public final InvitationModel getInvitationByGroupId(int groupId) {
            InvitationModel res = null;
            Iterator<InvitationModel> iterator = this.invitations.iterator();

            InvitationModel invitation;
            do {
                if (!iterator.hasNext()) {
                    return res;
                }

                invitation = iterator.next();
            } while (invitation.group.id != groupId);

            res = invitation;
            return res;
        }

        /**
         * The object is the page view returned by instantiateItem. isViewFromObject therefore
         * compares by identity, and this removal drops that view.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getCount() {
            return this.invitations.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Inflates a new card for every page, without recycling, and fills it from
         * invitations.get(position). The card is attached to the container before it is returned
         * as the page's key object.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = this.inflater.inflate(R.layout.view_group_invitation_item, container, false);
            final InvitationPagerAdapter.InvitationItemHolder holder = new InvitationPagerAdapter.InvitationItemHolder(view);
            final InvitationModel invitation = this.invitations.get(position);
            // Wraps the adapter-level listener, so card clicks reach the outer layout through
            // InvitationActionListener.
            final InvitationItemHolder.ItemActionListener itemListener = new InvitationItemHolder.ItemActionListener() {
                @Override
                public void onAccept(InvitationModel invitation, Boolean enableStory) {
                    listener.onAccept(invitation, enableStory);
                }

                @Override
                public void onDeny(InvitationModel invitation) {
                    listener.onDeny(invitation);
                }
            };

            Resources resources = holder.invitorNameText.getContext().getResources();
            holder.groupNameText.setText(invitation.group.name);
            // The format string is passed through Html.fromHtml, so markup around the invitor name
            // renders as styled text.
            Spanned invitorText = Html.fromHtml(resources.getString(R.string.format_group_invitor_name_for_invitation, invitation.invitor.getName()));
            holder.invitorNameText.setText(invitorText);

            // A null or empty description falls back to a default description string.
            if (TextUtils.isEmpty(invitation.group.description)) {
                holder.descriptionText.setText(R.string.lable_for_invitation_group_default_description);
            } else {
                holder.descriptionText.setText(invitation.group.description);
            }

            List<DisplayMemberModel> members = invitation.group.getHostFirstDisplayMembers();
            holder.membersContainer.removeAllViews();
            // At most three real members are inflated. Any remainder is summarised by one "more"
            // entry.
            int numLoadedMembers = members.size() > 3 ? 3 : members.size();

            int i;
            for (i = 0; i < numLoadedMembers; i++) {
                DisplayMemberModel member = members.get(i);
                boolean isHost = invitation.group.hostId == member.id;
                View memberView = LayoutInflater.from(holder.membersContainer.getContext()).inflate(R.layout.include_group_invitation_member, null);
                ImageView memberProfile = (ImageView) memberView.findViewById(R.id.iv_profile);
                TextView memberName = (TextView) memberView.findViewById(R.id.tv_name);
                ImageView memberHost = (ImageView) memberView.findViewById(R.id.iv_host);
                memberHost.setVisibility(isHost ? View.VISIBLE : View.GONE);

                ImageLoader.loadProfileWithDefault(member.profileImageUrl, memberProfile, R.drawable.invite_noprofile);
                memberName.setText(member.name);
                holder.membersContainer.addView(memberView);
            }

            // i and otherMembers hold the same value. Both are memberCount minus the members
            // shown: for example, 12 members with 3 shown gives 9.
            i = invitation.group.memberCount - numLoadedMembers;
            int otherMembers = invitation.group.memberCount - numLoadedMembers;
            if (otherMembers > 0) {
                View otherMemeberView = LayoutInflater.from(holder.membersContainer.getContext()).inflate(R.layout.include_group_invitation_member, null);
                ImageView moreProfile = (ImageView) otherMemeberView.findViewById(R.id.iv_profile);
                TextView moreLabelText = (TextView) otherMemeberView.findViewById(R.id.tv_name);
                ImageView moreHost = (ImageView) otherMemeberView.findViewById(R.id.iv_host);
                moreHost.setVisibility(View.GONE);

                ImageLoader.loadProfileWithDefault("", moreProfile, R.drawable.invite_friendmore);
                String moreLabel = otherMemeberView.getContext().getResources().getString(R.string.label_for_invitation_other_members, String.valueOf(otherMembers));
                // Remainders of 999 or more are labelled "999+" instead of the exact number.
                moreLabel = i >= 999 ? otherMemeberView.getResources().getString(R.string.label_for_invitation_other_members, "999+") : moreLabel;
                moreLabelText.setText(moreLabel);

                holder.membersContainer.addView(otherMemeberView);
            }

            holder.groupCover.setImageUrl(invitation.group.iconUrl);
            // For story-feed groups, accept sends the checkbox state as enableStory and the member
            // row is hidden. For other groups, accept sends null and the story option is hidden.
            if (invitation.group.isJoinStoryFeed()) {
                holder.storyPostingContainer.setVisibility(View.VISIBLE);

                holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        itemListener.onAccept(invitation, holder.storyPostingCheckBox.isChecked());
                    }
                });
                holder.denyButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        itemListener.onDeny(invitation);
                    }
                });

                holder.membersContainer.setVisibility(View.GONE);

            } else {
                holder.membersContainer.setVisibility(View.VISIBLE);
                holder.storyPostingContainer .setVisibility(View.GONE);

                holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        itemListener.onAccept(invitation, null);
                    }
                });
                holder.denyButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        itemListener.onDeny(invitation);
                    }
                });
            }

            if (invitation.group.isDisposableGroup()) {
                holder.groupCover.setDimmed(true);
                holder.pungInfoContainer.setVisibility(View.VISIBLE);

                // One millisecond is subtracted before formatting. A deactivation time falling
                // exactly at midnight therefore shows the previous day's date.
                String dateString = DateUtils.formatDateTime(holder.pungDateText.getContext(), invitation.group.deactivatedAt.getTime() - 1, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
                holder.pungDateText.setText(dateString);

            } else {
                holder.groupCover.setDimmed(false);
                holder.pungInfoContainer.setVisibility(View.GONE);
            }

            container.addView(view);
            return view;
        }

        public interface InvitationActionListener {
            void onAccept(InvitationModel invitation, Boolean enableStory);
            void onDeny(InvitationModel invitation);
        }

        /**
         * Caches the views of one card. The cover gets the default image both as its fallback and
         * as its current image, so a default shows before any URL loads.
         */
        static class InvitationItemHolder {
            TextView groupNameText;
            TextView invitorNameText;
            GroupCoverImageView groupCover;
            TextView descriptionText;
            LinearLayout membersContainer;
            View acceptButton;
            View denyButton;

            View storyPostingContainer;
            CheckBox storyPostingCheckBox;

            View pungInfoContainer;
            TextView pungDateText;

            private LinearLayout bodyLayout;

            public InvitationItemHolder(View view) {
                this.bodyLayout = (LinearLayout) view.findViewById(R.id.body);
                this.groupNameText = (TextView) view.findViewById(R.id.tv_group_name);
                this.invitorNameText = (TextView) view.findViewById(R.id.tv_invitor_name);
                this.groupCover = (GroupCoverImageView) view.findViewById(R.id.iv_group_cover);
                this.groupCover.setDefaultImageResId(R.drawable.group_cover_default);
                this.groupCover.setImageResource(R.drawable.group_cover_default);
                this.descriptionText = (TextView) view.findViewById(R.id.tv_group_description);
                this.membersContainer = (LinearLayout) view.findViewById(R.id.vg_members);
                this.acceptButton = view.findViewById(R.id.bt_accept);
                this.denyButton = view.findViewById(R.id.bt_deny);

                this.storyPostingContainer = view.findViewById(R.id.vg_story_posting);
                this.storyPostingCheckBox = (CheckBox) view.findViewById(R.id.cb_story_posting);
                // The checkbox click only logs an analytics event. Its checked state is read when
                // accept is pressed.
                this.storyPostingCheckBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AnalyticsManager.trackEvent(ResourceKeys.INVITATION_CATEGORY, ResourceKeys.STORY_POSTING_CLICK);
                    }
                });

                this.pungInfoContainer = view.findViewById(R.id.vg_pung_info);
                this.pungDateText = (TextView) view.findViewById(R.id.tv_pung_date);
            }

            public interface ItemActionListener {
                void onAccept(InvitationModel invitation, Boolean enableStory);
                void onDeny(InvitationModel invitation);
            }
        }
    }
}
