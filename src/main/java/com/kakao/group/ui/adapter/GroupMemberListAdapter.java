/*
 * Binds member and invitee entries of a group to list rows, with the layout, button label and
 * click targets chosen by the list's MemberListType. getItemViewType splits the rows into members
 * (type 0) and every other item type (type 1). createViewHolder builds a GroupMemberViewHolder
 * once per new view, and that holder wires the click listeners and a default button label from the
 * view type and the list type. bindViewHolder then fills the row from its MemberListItem on every
 * bind, storing the item under R.id.tag_model so the shared listeners can tell which entry was
 * clicked.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.InviteeModel;
import com.kakao.group.model.MemberListItem;
import com.kakao.group.ui.activity.GroupMemberListActivity.MemberListType;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.TextViewUtils;

public class GroupMemberListAdapter extends FilterableListAdapter {

    /**
     * These three listeners are handed to every view holder; which views get which listener
     * depends on the row's view type.
     */
    private View.OnClickListener profileClickListener;
    private View.OnClickListener actionClickListener;
    private View.OnClickListener selectClickListener;
    /**
     * May be null, in which case every row hides its button.
     */
    private MemberListType listType;
    private int selectedMemberId;

    public GroupMemberListAdapter(Context context, View.OnClickListener profileClickListener,
            View.OnClickListener actionClickListener, View.OnClickListener selectClickListener, MemberListType listType) {
        super(context);
        this.listType = listType;
        this.profileClickListener = profileClickListener;
        this.actionClickListener = actionClickListener;
        this.selectClickListener = selectClickListener;
    }

    @Override
    public final Object createViewHolder(View view, Object data, int position) {
        return new GroupMemberViewHolder(view, profileClickListener, actionClickListener, selectClickListener, getItemViewType(position),
                listType);
    }

    @Override
    protected final void bindViewHolder(int position, Object item, Object holder) {

        MemberListItem memberItem = (MemberListItem) item;
        GroupMemberViewHolder gmh = (GroupMemberViewHolder) holder;

        // Defaults start empty, so an item that is neither a member nor an invitee still binds
        // with an empty name, an empty image url and normal weight.
        String name = "";
        String profileImageUrl = "";
        boolean hasEmoji = false;

        int selectedId = selectedMemberId;

        Resources resources = gmh.profileImage.getResources();

        if (memberItem.isMember()) {
            GroupMemberModel model = (GroupMemberModel) memberItem.model;
            name = model.getName();
            hasEmoji = model.isNameContainsEmoji();
            // The null checks cover layouts in which findViewById found no such view.
            if (gmh.hostIcon != null) {
                // The host icon is shown only for the group's host.
                gmh.hostIcon.setVisibility(model.isHost ? View.VISIBLE : View.GONE);
            }
            if (gmh.subOperatorIcon != null) {
                gmh.subOperatorIcon.setVisibility(model.subOps ? View.VISIBLE : View.GONE);
            }

            // A null or empty thumbnail url leaves profileImageUrl as the empty string.
            if (!TextUtils.isEmpty(model.getAppropriateThumbnailUrl())) {
                profileImageUrl = model.getAppropriateThumbnailUrl();
            }

            // A null description shows as empty text, which also clears whatever a recycled row
            // showed before.
            String subInfo = model.description != null ? model.description : "";

            if (gmh.subInfoView != null) {
                gmh.subInfoView.setText(subInfo);
            }

            // Only member rows tag the profile image, and only member rows attach
            // profileClickListener to it.
            gmh.profileImage.setTag(R.id.tag_model, memberItem);

            // The label is set again on every bind because in the sub-operator list it depends on
            // the member's current state: a member already appointed gets the unappoint label, any
            // other member gets the appoint label.
            if (gmh.listType == MemberListType.MEMBER_LIST_FOR_KICKOUT) {
                gmh.submitButton.setText(R.string.label_for_kickout_member);
            } else if (gmh.listType == MemberListType.MEMBER_LIST_FOR_SUBOPERATOR_APPOINT) {
                if (model.subOps) {
                    gmh.submitButton.setText(R.string.label_for_suboperator_unappoint);
                } else {
                    gmh.submitButton.setText(R.string.label_for_suboperator_appoint_button);
                }
            } else if (gmh.listType == MemberListType.MEMBER_LIST_FOR_KICKED) {
                gmh.submitButton.setText(R.string.label_for_cancel_kicked);
            }
        } else if (memberItem.isInvitee()) {
            InviteeModel model = (InviteeModel) memberItem.model;
            name = model.name;
            hasEmoji = model.isNameContainsEmoji();

            if (!TextUtils.isEmpty(model.profileImageUrl)) {
                profileImageUrl = model.profileImageUrl;
            }

            // For invitees the sub-info names the inviter. With no inviter it becomes INVISIBLE,
            // which keeps its space in the layout, unlike GONE.
            if (gmh.subInfoView != null) {
                if (model.groupInvitor != null) {
                    String subInfo = resources.getString(R.string.format_group_member_invited_by, model.groupInvitor.getName());
                    gmh.subInfoView.setText(subInfo);
                    gmh.subInfoView.setVisibility(View.VISIBLE);
                } else {
                    gmh.subInfoView.setVisibility(View.INVISIBLE);
                }
            }

            // In the kick-out list an invitee's button cancels the invitation instead of kicking.
            if (gmh.listType == MemberListType.MEMBER_LIST_FOR_KICKOUT) {
                gmh.submitButton.setText(R.string.label_for_cancel_invited);
            }
        }

        // These tags are set on every bind, so a recycled row never points the shared listeners at
        // the item it showed before.
        gmh.rootView.setTag(R.id.tag_model, memberItem);
        gmh.submitButton.setTag(R.id.tag_model, memberItem);

        gmh.nameView.setText(name);
        TextViewUtils.setBold(gmh.nameView, hasEmoji);

        ImageLoader.loadProfile(profileImageUrl, gmh.profileImage);
    }

    @Override
    public int getViewTypeCount() {
        // Must match getItemViewType, which returns only 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only MEMBER items get type 0; any other item type gets 1.
        MemberListItem memberItem = (MemberListItem) getItem(position);

        int type = 0;
        switch (memberItem.type) {
            case MEMBER:
                type = 0;
                break;
            default:
                type = 1;
                break;
        }
        return type;
    }

    @Override
    public final int getLayoutId(int viewType) {
        // The layout depends only on the list type and not on viewType, so member and non-member
        // rows share a layout and differ only in how the holder wires them.
        if (listType == MemberListType.MEMBER_LIST_FOR_CHANGE_HOST) {
            return R.layout.view_group_member_list_item_for_change_host;
        } else if (listType == MemberListType.MEMBER_LIST_FOR_SUBOPERATOR_APPOINT) {
            return R.layout.view_group_member_list_item_for_suboperator_appoint;
        } else {
            return R.layout.view_group_member_list_item;
        }
    }

    /**
     * Caches a row's views and fixes its click wiring and default button label when the row is
     * first created.
     */
    static class GroupMemberViewHolder {
        View rootView;
        TextView nameView;
        TextView subInfoView;
        ImageView profileImage;
        ImageView hostIcon;
        ImageView subOperatorIcon;
        View textContainer;
        TextView submitButton;
        MemberListType listType;
        int viewType;

        public GroupMemberViewHolder(View view, View.OnClickListener profileClickListener, View.OnClickListener actionClickListner,
                View.OnClickListener selectClickListener, int viewType, MemberListType listType) {
            rootView = view.findViewById(R.id.root);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            subInfoView = (TextView) view.findViewById(R.id.tv_sub_info);
            profileImage = (ImageView) view.findViewById(R.id.iv_profile);
            hostIcon = (ImageView) view.findViewById(R.id.iv_host_icon);
            subOperatorIcon = (ImageView) view.findViewById(R.id.iv_suboperator_icon);
            textContainer = view.findViewById(R.id.vg_text);
            submitButton = (TextView) view.findViewById(R.id.bt_submit);

            Resources resources = view.getContext().getResources();

            this.viewType = viewType;
            this.listType = listType;


            // 멤버가 아닌 항목이고 actionClick 핸들러가 없으면 배경을 없앤다.
            if (actionClickListner == null && viewType != 0) {
                rootView.setBackgroundDrawable(null);
            }

            // Member rows send row and button clicks to the action listener and profile image
            // clicks to the profile listener. Other rows send both row and button clicks to the
            // select listener and draw the name in the secondary text color.
            if (viewType == 0) {
                rootView.setOnClickListener(actionClickListner);
                profileImage.setOnClickListener(profileClickListener);
                submitButton.setOnClickListener(actionClickListner);
            } else {
                rootView.setOnClickListener(selectClickListener);
                submitButton.setOnClickListener(selectClickListener);

                nameView.setTextColor(resources.getColor(R.color.text_contents_sub));
            }

            // A null list type hides the button. The labels below are only defaults, which
            // bindViewHolder may replace for member and invitee rows.
            if (listType == null) {
                submitButton.setVisibility(View.GONE);
            } else if (listType == MemberListType.MEMBER_LIST_FOR_KICKOUT) {
                // 멤버 강퇴 버튼
                submitButton.setText(R.string.label_for_kickout_member);
            } else if (listType == MemberListType.MEMBER_LIST_FOR_CHANGE_HOST) {
                // 호스트 위임
                submitButton.setText(R.string.label_for_selected);
            } else if (listType == MemberListType.MEMBER_LIST_FOR_CANCEL_INVITE) {
                // 초대 취소
                submitButton.setText(R.string.label_for_cancel_invited);
            } else if (listType == MemberListType.MEMBER_LIST_FOR_KICKED) {
                // 강퇴 취소
                submitButton.setText(R.string.label_for_cancel_kicked);
            }
        }
    }
}
