/*
 * Shows a group's people as one flat list of section headers and member rows, covering applicants,
 * members and invitees. addMember keeps the sections map and each header's count in step with the
 * rows it inserts, and places each row by type. A single click listener serves every button. Each
 * view gets a MemberButton kind in tag_type when its holder is built and its MemberListItem in
 * tag_model when bound, and onClick reads both tags to call the matching MemberActionListener
 * method. bindViewHolder shows chat, re-invite, accept or deny controls depending on the member's
 * type and the current user id.
 */
package com.kakao.group.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.InviteeModel;
import com.kakao.group.model.MemberListItem;
import com.kakao.group.ui.view.GroupMemberItemViewGroup;

import java.util.HashMap;

public class MemberListAdapter extends FilterableListAdapter {
    public interface MemberActionListener {
        void onProfileClick(MemberListItem item);

        void onInviteCancel(MemberListItem item);

        void onChatClick(MemberListItem item);

        void onAccept(MemberListItem item);

        void onDeny(MemberListItem item);
    }

    /**
     * Common row type. isSection returns true for MemberItem and false for SectionHeader, and
     * getItemViewType maps true to type 0 (member row) and false to type 1 (header).
     */
    public interface ListItem {
        boolean isSection();
    }

    public static class MemberItem implements ListItem {
        final MemberListItem member;

        public MemberItem(MemberListItem member) {
            this.member = member;
        }

        @Override
        public final boolean isSection() {
            return true;
        }

        /**
         * Two items are equal when they wrap equal MemberListItem values or both wrap null;
         * hashCode follows the same rule.
         */
        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }

                MemberItem that = (MemberItem) o;
                return !(this.member != null ? !this.member.equals(that.member) : that.member != null);
            }

            return true;
        }

        @Override
        public int hashCode() {
            return this.member != null ? this.member.hashCode() : 0;
        }
    }

    public static class SectionHeader implements ListItem {
        final MemberListItem.MemberType type;
        /**
         * The number shown in the header text. addMember raises it by one per added row of that
         * type, and bindViewHolder uses it to choose the singular or plural label.
         */
        public int count;

        SectionHeader(MemberListItem.MemberType type, int count) {
            this.type = type;
            this.count = count;
        }

        @Override
        public final boolean isSection() {
            return false;
        }

        /**
         * Equal only when type and count both match. hashCode combines them as count + 31 * the
         * type's hash, or count alone for a null type.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = true;

            if (this == o) {
                result = true;
            } else if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                SectionHeader that = (SectionHeader) o;
                if (this.count != that.count) {
                    result = false;
                } else if (this.type != that.type) {
                    result = false;
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            int i = this.type != null ? this.type.hashCode() : 0;
            return this.count + i * 31;
        }
    }

    public interface ListViewHolder {
    }

    public static class MemberViewHolder implements ListViewHolder {
        GroupMemberItemViewGroup memberView;
        Button chatButton;
        Button submitButton;
        View applyLayout;
        Button acceptButton;
        Button denyButton;

        /**
         * Stores a MemberButton kind under tag_type, which the shared click listener switches on.
         */
        private static void setTagType(View view, int type) {
            view.setTag(R.id.tag_type, type);
        }

        @SuppressLint("WrongViewCast")
        public MemberViewHolder(View view, View.OnClickListener clickListener) {
            // The inflated row is itself the GroupMemberItemViewGroup. The row, its profile image
            // and the four buttons all share one listener and are told apart by tag_type.
            memberView = (GroupMemberItemViewGroup) view;
            setTagType(memberView, MemberButton.ITEM);
            setTagType(memberView.getProfileIv(), MemberButton.PROFILE);

            submitButton = (Button) view.findViewById(R.id.bt_submit);
            setTagType(submitButton, MemberButton.SUBMIT);
            chatButton = (Button) view.findViewById(R.id.bt_chat);
            setTagType(chatButton, MemberButton.CHAT);

            applyLayout = view.findViewById(R.id.vg_apply);
            denyButton = (Button) view.findViewById(R.id.bt_apply_deny);
            setTagType(denyButton, MemberButton.DENY);

            acceptButton = (Button) view.findViewById(R.id.bt_apply_accept);
            setTagType(acceptButton, MemberButton.ACCEPT);

            memberView.setOnClickListener(clickListener);
            memberView.setProfileClickListner(clickListener);
            chatButton.setOnClickListener(clickListener);
            submitButton.setOnClickListener(clickListener);

            acceptButton.setOnClickListener(clickListener);
            denyButton.setOnClickListener(clickListener);
        }
    }

    public static class SectionViewHolder implements ListViewHolder {
        TextView titleView;
        View dividerView;

        public SectionViewHolder(View view) {
            view.setFocusable(false);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            dividerView = view.findViewById(R.id.vg_section_divider);
        }
    }

    /**
     * Kinds stored under tag_type. The values only need to be distinct, since onClick switches on
     * them.
     */
    private interface MemberButton {
        int ITEM = 1;
        int PROFILE = 0;
        int CHAT = 2;
        int SUBMIT = 3;
        int ACCEPT = 4;
        int DENY = 5;
    }

    private LayoutInflater inflater;
    public int currentUserId;
    /**
     * One header per MemberType. addMember uses it to update counts and, for INVITEE, to find the
     * index where member rows are inserted.
     */
    public HashMap<MemberListItem.MemberType, SectionHeader> sections = new HashMap<MemberListItem.MemberType, SectionHeader>(3);
    public int sectionCount;
    private final View.OnClickListener clickListener;

    public MemberListAdapter(Context context, MemberActionListener actionListener) {
        super(context);
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model comes from the tag that bindViewHolder set on this view.
                MemberListItem model = (MemberListItem) view.getTag(R.id.tag_model);

                switch (((Integer) view.getTag(R.id.tag_type))) {
                    case MemberButton.PROFILE:
                        actionListener.onProfileClick(model);
                        break;

                    // A tap on the row opens the profile except for invitees, whose profile image
                    // is also made unclickable when bound.
                    case MemberButton.ITEM:
                        if (!model.isInvitee()) {
                            actionListener.onProfileClick(model);
                        }
                        break;

                    case MemberButton.CHAT:
                        actionListener.onChatClick(model);
                        break;

                    // The submit button cancels the invitation for an invitee and accepts an
                    // applicant. For a member it is hidden, and a tap would do nothing.
                    case MemberButton.SUBMIT:
                        if (model.isInvitee()) {
                            actionListener.onInviteCancel(model);
                        } else if (model.isApplicant()) {
                            actionListener.onAccept(model);
                        }
                        break;

                    case MemberButton.DENY:
                        actionListener.onDeny(model);
                        break;

                    case MemberButton.ACCEPT:
                        actionListener.onAccept(model);
                        break;
                }
            }
        };

        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Adds one row, updates its header, then refreshes the list once at the end. When newMember is
     * false, a MEMBER row is added without touching the MEMBER count.
     */
    public final void addMember(MemberListItem member, boolean newMember) {
        switch (member.type) {
            case MEMBER:
                if (newMember) {
                    if (sections.containsKey(MemberListItem.MemberType.MEMBER)) {
                        increaseSectionCount(MemberListItem.MemberType.MEMBER);
                    } else {
                        addSection(MemberListItem.MemberType.MEMBER, 1);
                    }
                }

                // Inserting at the index of the INVITEE header places member rows ahead of the
                // invitee section.
                if (sections.containsKey(MemberListItem.MemberType.INVITEE)) {
                    insert(indexOf(sections.get(MemberListItem.MemberType.INVITEE)),new MemberItem(member));
                } else {
                    insert(-1, new MemberItem(member));
                }
                break;
            case APPLICANT:
                // An APPLICANT header is created at index 0, and each applicant row is then
                // inserted at index 1, right after it, so the newest applicant comes first.
                if (sections.containsKey(MemberListItem.MemberType.APPLICANT)) {
                    increaseSectionCount(MemberListItem.MemberType.APPLICANT);
                } else {
                    MemberListItem.MemberType type = MemberListItem.MemberType.APPLICANT;
                    SectionHeader header = new SectionHeader(type, 1);
                    sections.put(type, header);
                    insert(0, header);
                }
                insert(1, new MemberItem(member));
                break;
            case INVITEE:
                if (sections.containsKey(MemberListItem.MemberType.INVITEE)) {
                    increaseSectionCount(MemberListItem.MemberType.INVITEE);
                } else {
                    addSection(MemberListItem.MemberType.INVITEE, 1);
                }
                insert(-1, new MemberItem(member));
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when type has no header yet, so callers create one with addSection first.
     */
    private void increaseSectionCount(MemberListItem.MemberType type) {
        if (sections.containsKey(type)) {
            sections.get(type).count++;
        }
    }

    /**
     * Creates a header with the given starting count and registers it in sections before inserting
     * it into the list with index -1.
     */
    public final void addSection(MemberListItem.MemberType command, int count) {
        SectionHeader section = new SectionHeader(command, count);
        sections.put(command, section);
        insert(-1, section);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((ListItem) getItem(position)).isSection() ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows (type 1) are disabled, so only member rows respond as list items.
        return getItemViewType(position) != 1;
    }

    @Override
    public final int getLayoutId(int layoutType) {
        int layout;
        switch (layoutType) {
            case 1:
                layout = R.layout.view_member_list_section;
                break;

            default:
                layout = R.layout.view_group_member_item_custom;
                break;
        }
        return layout;
    }

    @Override
    public final Object createViewHolder(View view, Object model, int layoutId) {
        ListViewHolder viewHolder;
        // layoutId is passed to getItemViewType as a row position, so the holder kind follows the
        // item at that index.
        switch (getItemViewType(layoutId)) {
            case 1:
                viewHolder = new SectionViewHolder(view);
                break;

            default:
                viewHolder = new MemberViewHolder(view, clickListener);
        }
        return viewHolder;
    }

    @Override
    protected final void bindViewHolder(int layoutId, Object model, Object viewHolder) {
        boolean clickable = true;
        ListItem item = (ListItem) model;
        ListViewHolder holder = (ListViewHolder) viewHolder;

        switch (getItemViewType(layoutId)) {
            case 0: {
                MemberViewHolder memberHolder = (MemberViewHolder) holder;
                MemberListItem groupMember = ((MemberItem) item).member;
                int accountId = currentUserId;
                // layoutId serves as the row position here too: lastItem is true only for the
                // final row, for example position 9 of 10 rows.
                boolean lastItem = layoutId == getCount() - 1;

                memberHolder.memberView.bind(groupMember, accountId, lastItem);
                if (groupMember.isMember()) {
                    memberHolder.submitButton.setVisibility(View.GONE);
                    GroupMemberModel member = (GroupMemberModel) groupMember.model;
                    // The chat button shows only for another member with direct chat enabled, and
                    // only then is it tagged with the model.
                    if (member.isMe || !member.groupDirectChatEnabled) {
                        memberHolder.chatButton.setVisibility(View.GONE);
                        memberHolder.submitButton.setVisibility(View.GONE);
                    } else {
                        memberHolder.chatButton.setTag(R.id.tag_model, groupMember);
                        memberHolder.chatButton.setVisibility(View.VISIBLE);
                        memberHolder.submitButton.setVisibility(View.GONE);
                    }
                    memberHolder.applyLayout.setVisibility(View.GONE);
                } else if (groupMember.isInvitee()) {
                    InviteeModel invitee = (InviteeModel) groupMember.model;
                    // re-invite is offered to the inviter or when the ids match
                    if (invitee.groupInvitor.isMe || accountId == AccountManager.getInstance().getAccountType()) {
                        memberHolder.submitButton.setText(R.string.label_for_reinvite_member);
                        memberHolder.submitButton.setVisibility(View.VISIBLE);
                    } else {
                        memberHolder.submitButton.setVisibility(View.GONE);
                    }
                    memberHolder.chatButton.setVisibility(View.GONE);
                    memberHolder.applyLayout.setVisibility(View.GONE);
                } else if (groupMember.isApplicant()) {
                    // When currentUserId equals the account type, the inline accept/deny pair is
                    // shown and tagged. Otherwise a single submit button labelled accept is shown,
                    // which onClick routes to onAccept.
                    if (AccountManager.getInstance().getAccountType() == accountId) {
                        memberHolder.applyLayout.setVisibility(View.VISIBLE);
                        memberHolder.submitButton.setVisibility(View.GONE);
                        memberHolder.acceptButton.setTag(R.id.tag_model, groupMember);
                        memberHolder.denyButton.setTag(R.id.tag_model, groupMember);

                    } else {
                        memberHolder.submitButton.setVisibility(View.VISIBLE);
                        memberHolder.submitButton.setText(R.string.label_for_accept_member);
                        memberHolder.applyLayout.setVisibility(View.GONE);
                    }
                    memberHolder.chatButton.setVisibility(View.GONE);
                }

                ImageView imageView = memberHolder.memberView.getProfileIv();
                // Invitee profile images are made unclickable, while every other type resets
                // clickable to true, since holders are reused.
                if (groupMember.isInvitee()) {
                    clickable = false;
                }
                imageView.setClickable(clickable);

                // These two tags are set for every member type, so taps on the row or the submit
                // button always find a model.
                memberHolder.memberView.setTag(R.id.tag_model, groupMember);
                memberHolder.submitButton.setTag(R.id.tag_model, groupMember);
                break;
            }

            case 1: {
                SectionViewHolder sectionHolder = (SectionViewHolder) holder;
                SectionHeader section = (SectionHeader) item;
                int stringResId;
                switch (section.type) {
                    case INVITEE:
                        // The plural label is used only for counts above 1, so 0 and 1 both use
                        // the singular one. For example, 3 invitees give
                        // label_for_invitee_count_plural formatted with 3.
                        if (section.count > 1) {
                            stringResId = R.string.label_for_invitee_count_plural;
                        } else {
                            stringResId = R.string.label_for_invitee_count;
                        }
                        break;

                    // MEMBER and any type without its own case share the member labels.
                    case MEMBER:
                    default:
                        if (section.count > 1) {
                            stringResId = R.string.label_for_member_count_plural;
                        } else {
                            stringResId = R.string.label_for_member_count;
                        }
                        break;

                    case APPLICANT:
                        if (section.count > 1) {
                            stringResId = R.string.label_for_applicant_count_plural;
                        } else {
                            stringResId = R.string.label_for_applicant_count;
                        }
                        break;
                }

                sectionHolder.titleView.setText(sectionHolder.titleView.getResources().getString(stringResId, section.count));
                // layoutId again acts as the position: the divider is hidden for a header at
                // position 0 and shown for every later header.
                sectionHolder.dividerView.setVisibility(layoutId == 0 ? View.GONE : View.VISIBLE);
                break;
            }
        }
    }
}
