/*
 * Builds a member profile view and forwards its actions to a MemberProfileListener. The
 * constructor finds the views and routes both the profile image and the menu button to onClick. It
 * also builds a PopupMenu whose items call the matching listener methods. bind fills the views
 * from a GroupMemberModel and picks a button layout with ProfileButtonSet.create. It then attaches
 * the four package-level click listeners, which call back through the listener field, and ends
 * with onProfileUpdated. bind stores profileImageUrl and withdrawn for onClick to read later.
 * directChatBlocked only takes effect if it is set before bind. updateContent and
 * updateBlockMenuItem adjust menu item visibility and the block item's title.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.MediaFullViewActivity;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;

public class MemberProfileLayout extends BaseLayout implements View.OnClickListener {

    private ImageView profileImage;
    private TextView nameText;
    private TextView descriptionText;
    private TextView birthText;
    private ImageView masterIcon;
    public ImageButton menuButton;
    public PopupMenu popupMenu;
    /**
     * Stored by bind and read by onClick; when null or empty, tapping the image opens nothing.
     */
    private String profileImageUrl;
    /**
     * Read only inside bind when the buttons are chosen, so a change shows up on the next bind.
     */
    public boolean directChatBlocked;

    /**
     * Copied from model.leaved in bind. While true, the menu button shows a toast instead of the
     * popup.
     */
    private boolean withdrawn = false;

    /**
     * Zero means no margin has been captured yet. After the first positive value is stored, later
     * binds shift from it instead of from an already shifted margin.
     */
    private int originalTopMargin = 0;
    private int originalBottomMargin = 0;

    /**
     * Package-private so that the click listener classes in this package can call it.
     */
    final MemberProfileListener listener;

    public MemberProfileLayout(Context context, MemberProfileListener listener) {
        super(context, R.layout.layout_group_member_profile);
        this.listener = listener;
        profileImage = (ImageView) findView(R.id.iv_profile_image);
        nameText = (TextView) findView(R.id.tv_name);
        descriptionText = (TextView) findView(R.id.tv_description);
        birthText = (TextView) findView(R.id.tv_birth);
        masterIcon = (ImageView) findView(R.id.iv_icon_master);
        menuButton = (ImageButton) findView(R.id.ib_menu);

        menuButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);

        popupMenu = new PopupMenu(rootView.getContext(), menuButton);
        popupMenu.inflate(R.menu.member_profile);
        // Unknown item ids fall through the switch, and the handler returns false for every item.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override public final boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_appoint_suboperator: {
                        listener.appointSuboperator();
                        break;
                    }
                    case R.id.menu_disappoint_suboperator: {
                        listener.disappointSuboperator();
                        break;
                    }
                    case R.id.menu_kick_out_member: {
                        listener.kickOutMember();
                        break;
                    }
                    case R.id.menu_block_direct_chat: {
                        listener.blockDirectChat();
                        break;
                    }
                    case R.id.menu_open_member_activities: {
                        listener.openMemberActivities();
                        break;
                    }
                }
                return false;
            }
        });
    }


    /* bind */

    public final void bind(GroupMemberModel model) {

        //프로필 그리기
        profileImageUrl = model.getProfileImageUrl();
        // A missing URL gets the bundled default picture, rounded with a corner radius of half the
        // size dimension. A 96 px dimension, for example, gives a radius of 48.
        if (TextUtils.isEmpty(profileImageUrl)) {
            final Resources resources = getResources();
            int size = resources.getDimensionPixelSize(R.dimen.profile_popup_default_profile_image_size);
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.profile_default_lrg);
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
            drawable.setAntiAlias(true);
            drawable.setCornerRadius(size / 2.0f);
            profileImage.setImageDrawable(drawable);
        } else {
            // The image view is resized to the profile image dimension before the loader is given
            // the URL, and requestLayout applies the new size.
            int size = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.profile_popup_profile_image_size);
            ViewGroup.LayoutParams layoutParams = profileImage.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            profileImage.requestLayout();
            String imageUrl = profileImageUrl;
            model.getAppropriateThumbnailUrl();
            ImageLoader.loadProfileXl(imageUrl, profileImage);
        }

        withdrawn = model.leaved;

        // The host check comes first, so a member flagged as both host and sub-operator shows
        // icon_master.
        if (model.isHost) {
            masterIcon.setImageResource(R.drawable.icon_master);
            masterIcon.setVisibility(View.VISIBLE);
        } else if (model.subOps) {
            masterIcon.setImageResource(R.drawable.icon_master_second);
            masterIcon.setVisibility(View.VISIBLE);
        } else {
            masterIcon.setVisibility(View.GONE);
        }

        nameText.setText(model.getName());

        if (TextUtils.isEmpty(model.description)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(model.description);
        }

        // Your own birthday shows only when birthdayEnabled is also true. A member with a birthday
        // and birthdayEnabled false is hidden when isMe and shown otherwise.
        boolean showBirthday = model.isMe ? model.birthdayEnabled && model.hasBirthday() : model.hasBirthday();

        if (showBirthday) {
            birthText.setVisibility(View.VISIBLE);
            birthText.setText(model.getFormattedBirthDay());
        } else {
            birthText.setVisibility(View.GONE);
        }

        // When the birthday shows without a description, the top margin is set to the captured
        // margin minus dpToPx(2.0F). With 10 px captured and 4 px returned, the margin becomes 6
        // px on every bind rather than 6, then 2.
        if (birthText.getVisibility() == View.VISIBLE && descriptionText.getVisibility() == View.GONE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) birthText.getLayoutParams();
            originalTopMargin = originalTopMargin > 0 ? originalTopMargin : params.topMargin;
            params.topMargin = originalTopMargin - DisplayUtils.dpToPx(2.0F);
            birthText.setLayoutParams(params);
        }

        if (birthText.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) birthText.getLayoutParams();
            // Captured the same way as the top margin. With 8 px captured and dpToPx(3.0F)
            // returning 6, the bottom margin is set to 14 px on each bind.
            originalBottomMargin = originalBottomMargin > 0 ? originalBottomMargin : params.bottomMargin;
            params.bottomMargin = originalBottomMargin + DisplayUtils.dpToPx(3.0F);
            birthText.setLayoutParams(params);
        }

        //버튼 그리기
        if (!model.leaved) {
            // Rebuilt on each bind. Old buttons are removed and a fresh ViewStub is added, because
            // a stub can be inflated only once and create inflates into it.
            LinearLayout viewGroup = (LinearLayout) findView(R.id.vg_btn_stub);
            // replace button layout with appropriate one.
            viewGroup.removeAllViews();
            ViewStub stub = new ViewStub(rootView.getContext());
            stub.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            viewGroup.addView(stub);
            // Returns null when a member who is not the viewer has no talk, story or direct chat
            // channel. In that case the button area is hidden.
            ProfileButtonSet buttonSet = ProfileButtonSet.create(stub, model, directChatBlocked);
            if (buttonSet != null) {
                // The listeners must be in place before setupButtons, which reads these fields
                // when it attaches them to the views.
                buttonSet.meClickListener = new MeClickListener(this);
                buttonSet.directChatClickListener = new DirectChatClickListener(this);
                buttonSet.storyClickListener = new StoryClickListener(this);
                buttonSet.talkClickListener = new TalkClickListener(this);
                buttonSet.setupButtons();
                viewGroup.setVisibility(View.VISIBLE);
            } else {
                findView(R.id.vg_btn_stub).setVisibility(View.GONE);
            }
        } else {
            // Members who have left get no buttons at all.
            findView(R.id.vg_btn_stub).setVisibility(View.GONE);
        }

        // Called once, after every view for this model has been set.
        listener.onProfileUpdated();
    }

    /**
     * Shows the menu items the viewer may use on this member: operators put members out, the host
     * appoints sub-operators, and direct chat can be blocked with anyone else.
     */
    public final void updateContent(GroupModel group, GroupMemberModel member) {
        GroupMemberModel viewer = group.viewer;
        // With no viewer, neither the host items nor the operator item can show, and only the
        // block item depends on the member.
        boolean viewerIsHost = viewer != null && viewer.isHost;
        boolean viewerIsOperator = viewerIsHost || (viewer != null && viewer.subOps);
        boolean other = !member.isMe;
        Menu menu = popupMenu.getMenu();
        menu.findItem(R.id.menu_appoint_suboperator).setVisible(viewerIsHost && other && !member.subOps);
        menu.findItem(R.id.menu_disappoint_suboperator).setVisible(viewerIsHost && other && member.subOps);
        // A sub-operator viewing the host sees no kick item, because the host can never be put
        // out.
        menu.findItem(R.id.menu_kick_out_member).setVisible(viewerIsOperator && other && !member.isHost);
        // Visibility of menu_open_member_activities is not touched here, so it keeps whatever
        // state the menu resource gives it.
        menu.findItem(R.id.menu_block_direct_chat).setVisible(other);
    }

    /**
     * Swaps only the title between the block and unblock strings and leaves visibility to
     * updateContent. Each null step is skipped quietly.
     */
    public final void updateBlockMenuItem(boolean blocked) {
        if (popupMenu != null) {
            Menu menu = popupMenu.getMenu();
            if (menu != null) {
                MenuItem blockDirectChatMenuItem = menu.findItem(R.id.menu_block_direct_chat);
                if (blockDirectChatMenuItem != null) {
                    blockDirectChatMenuItem.setTitle(blocked ? R.string.label_menu_unblock_direct_chat : R.string.label_menu_block_direct_chat);
                }
            }
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_profile_image: {
                // The full view opens only for a non-empty URL saved by the last bind.
                if (!TextUtils.isEmpty(profileImageUrl) && profileImageUrl != null) {
                    Intent intent = MediaFullViewActivity.createSingleImageIntent(rootView.getContext(), profileImageUrl);
                    rootView.getContext().startActivity(intent);
                }
                break;
            }
            case R.id.ib_menu: {
                // A withdrawn member's menu never opens; the toast_for_withdrawn_member message is
                // shown instead.
                if (withdrawn) {
                    DialogHelper.showToast(R.string.toast_for_withdrawn_member);
                } else {
                    popupMenu.show();
                }
                break;
            }
        }
    }

    public interface MemberProfileListener {
        void openStory();
        void openKakaoTalk();
        void openMyProfile();
        void openDirectChat();
        void blockDirectChat();
        void kickOutMember();
        void appointSuboperator();
        void disappointSuboperator();
        void onProfileUpdated();
        void openMemberActivities();
    }

    /**
     * Holds the inflated button view and the click listeners to attach. Subclasses read the
     * listener fields in setupButtons, so those fields must be filled first.
     */
    static abstract class ProfileButtonSet {
        View view;
        View.OnClickListener meClickListener;
        View.OnClickListener directChatClickListener;
        View.OnClickListener storyClickListener;
        View.OnClickListener talkClickListener;

        // Picks the button layout matching the channels available for the member; null when there are none.
        public static ProfileButtonSet create(ViewStub stub, GroupMemberModel model, boolean directChatBlocked) {
            ProfileButtonSet buttonSet = null;

            // Your own profile always uses the single "me" layout, whatever channels are on.
            if (model.isMe) {
                stub.setLayoutResource(R.layout.view_group_member_profile_button_me);
                buttonSet = new ProfileMeButton(stub.inflate());
            } else {
                // Talk counts as available with a positive talkUserId, or with talkAvailable and a
                // positive groupId. For example, talkUserId 0, talkAvailable true and groupId 5
                // gives true.
                boolean hasTalk = model.talkUserId > 0 || (model.talkAvailable && model.groupId > 0);
                boolean hasStory = model.usingStory;
                // Blocking direct chat on this layout hides that button even when the member has
                // it enabled.
                boolean hasDirectChat = !directChatBlocked && model.groupDirectChatEnabled;

                // Seven of the eight channel combinations get a layout. The case with no channels
                // leaves buttonSet null. Three single-channel cases share
                // view_group_member_profile_button_other_1, and each of them sets its own icon and
                // label.
                if (hasDirectChat && hasStory && hasTalk) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_2);
                    buttonSet = new ProfileButtonsAll(stub.inflate());
                } else if ((!hasDirectChat) && hasStory && hasTalk) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_5);
                    buttonSet = new ProfileButtonsStoryTalk(stub.inflate());
                } else if (hasDirectChat && (!hasStory) && hasTalk) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_4);
                    buttonSet = new ProfileButtonsChatTalk(stub.inflate());
                } else if ((!hasDirectChat) && (!hasStory) && hasTalk) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_1);
                    buttonSet = new ProfileTalkButton(stub.inflate());
                } else if (hasDirectChat && hasStory && (!hasTalk)) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_3);
                    buttonSet = new ProfileButtonsChatStory(stub.inflate());
                } else if (hasDirectChat && (!hasStory) && (!hasTalk)) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_1);
                    buttonSet = new ProfileChatButton(stub.inflate());
                } else if ((!hasDirectChat) && hasStory && (!hasTalk)) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_1);
                    buttonSet = new ProfileStoryButton(stub.inflate());
                }
            }
            return buttonSet;
        }

        protected ProfileButtonSet(View view) {
            this.view = view;
        }

        public abstract void setupButtons();
    }

    static class ProfileMeButton extends ProfileButtonSet {
        protected ProfileMeButton(View view) {
            super(view);
        }

        @Override
        public final void setupButtons() {
            // The whole inflated view is one click target.
            view.setOnClickListener(meClickListener);
        }
    }

    static class ProfileButtonsAll extends ProfileButtonSet {
        protected ProfileButtonsAll(View view) {
            super(view);
        }

        @Override
        public final void setupButtons() {
            // Each of these ids must exist in the inflated layout, or setOnClickListener is called
            // on null.
            View directChatBtn = view.findViewById(R.id.btn_goto_direct_chat);
            View talkBtn = view.findViewById(R.id.btn_goto_kakao_talk);
            View storyBtn = view.findViewById(R.id.btn_goto_kakao_story);
            directChatBtn.setOnClickListener(directChatClickListener);
            storyBtn.setOnClickListener(storyClickListener);
            talkBtn.setOnClickListener(talkClickListener);
        }
    }

    static class ProfileButtonsChatTalk extends ProfileButtonSet {
        protected ProfileButtonsChatTalk(View view) {
            super(view);
        }

        @Override
        public final void setupButtons() {
            View directChatBtn = view.findViewById(R.id.btn_goto_direct_chat);
            View talkBtn = view.findViewById(R.id.btn_goto_kakao_talk);
            directChatBtn.setOnClickListener(directChatClickListener);
            talkBtn.setOnClickListener(talkClickListener);
        }
    }

    static class ProfileTalkButton extends ProfileButtonSet {
        protected ProfileTalkButton(View view) {
            super(view);
        }

        @Override
        public final void setupButtons() {
            // The shared single-button layout is itself the button. Its icon and label are filled
            // in here because the chat and story variants use the same layout.
            View btnGotoKakaoTalk = view;
            btnGotoKakaoTalk.setOnClickListener(talkClickListener);
            ImageView iconView = (ImageView) btnGotoKakaoTalk.findViewById(R.id.iv_icon);
            iconView.setImageResource(R.drawable.icon_profile_talk);
            TextView labelView = (TextView) btnGotoKakaoTalk.findViewById(R.id.tv_label);
            labelView.setText(R.string.label_for_kakaotalk_chat_profile);
            // The talk and story variants set this fixed ARGB color; the chat variant keeps the
            // layout's own text color.
            labelView.setTextColor(0xffa2a2ab);
        }
    }


    static class ProfileButtonsChatStory extends ProfileButtonSet {
        protected ProfileButtonsChatStory(View view) {
            super(view);
        }

        @Override
        public final void setupButtons() {
            View directChatBtn = view.findViewById(R.id.btn_goto_direct_chat);
            View storyBtn = view.findViewById(R.id.btn_goto_kakao_story);
            directChatBtn.setOnClickListener(directChatClickListener);
            storyBtn.setOnClickListener(storyClickListener);
        }
    }

    static class ProfileButtonsStoryTalk extends ProfileButtonSet {
        protected ProfileButtonsStoryTalk(View view) {
            super(view);
        }

        @Override
        public final void setupButtons() {
            View talkBtn = view.findViewById(R.id.btn_goto_kakao_talk);
            View storyBtn = view.findViewById(R.id.btn_goto_kakao_story);
            storyBtn.setOnClickListener(storyClickListener);
            talkBtn.setOnClickListener(talkClickListener);
        }
    }

    static class ProfileChatButton extends ProfileButtonSet {
        protected ProfileChatButton(View view) {
            super(view);
        }

        @Override
        public final void setupButtons() {
            View btnGotoDirectChat = view;
            btnGotoDirectChat.setOnClickListener(directChatClickListener);
            ImageView iconView = (ImageView) btnGotoDirectChat.findViewById(R.id.iv_icon);
            iconView.setImageResource(R.drawable.icon_profile_chat);
            TextView labelView = (TextView) btnGotoDirectChat.findViewById(R.id.tv_label);
            labelView.setText(R.string.label_for_direct_chat_on_group_member_profile);
        }
    }

    static class ProfileStoryButton extends ProfileButtonSet {
        protected ProfileStoryButton(View view) {
            super(view);
        }

        @Override
        public final void setupButtons() {
            View btnGotoKakaoStory = view;
            btnGotoKakaoStory.setOnClickListener(storyClickListener);
            ImageView iconView = (ImageView) btnGotoKakaoStory.findViewById(R.id.iv_icon);
            iconView.setImageResource(R.drawable.icon_profile_story);
            TextView labelView = (TextView) btnGotoKakaoStory.findViewById(R.id.tv_label);
            labelView.setText(R.string.label_for_goto_story);
            labelView.setTextColor(0xffa2a2ab);
        }
    }

}
