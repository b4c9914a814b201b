/*
 * Builds a group member's profile view. bind fills in the image, role icon, name, description and
 * birthday from a GroupMemberModel, then chooses a set of buttons. The image shows the thumbnail
 * URL at once; when the full URL differs, the full image loads into a second view through
 * ProfileImageListener. ProfileButtonsBase.create inflates one of several button layouts from a
 * ViewStub, based on whether the member is the viewer and which of direct chat, story and talk
 * apply. bind then sets the four listeners before calling bindListeners, and each button forwards
 * to the ProfileActionListener given to the constructor.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.image.ImageConfig;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.activity.MediaFullViewActivity;
import com.kakao.group.ui.widget.ImageCrop;
import com.kakao.group.ui.widget.RoundedImageView;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.vendor.volley.VolleyError;
import com.kakao.group.vendor.volley.toolbox.ImageOptions;
import com.kakao.group.vendor.volley.toolbox.ImageResponseListener;
import com.kakao.group.vendor.volley.toolbox.ImageContainer;
import com.kakao.group.vendor.volley.toolbox.NetworkImageView;

public class GroupMemberProfileLayout extends BaseLayout implements View.OnClickListener {
    /**
     * Receives every button click made through the button sets that bind creates.
     */
    final ProfileActionListener actionListener;
    private RoundedImageView profileImage;
    private RoundedImageView profileImageHighRes;
    private TextView nameView;
    private TextView descriptionView;
    private TextView birthView;
    private ImageView masterIcon;
    /**
     * Kept from the last bind so that onClick can open the same full-size URL later.
     */
    private String profileImageUrl;

    /**
     * Read by bind when it creates the buttons, so it must be set before bind to take effect.
     */
    public boolean hideDirectChat;

    public interface ProfileActionListener {
        void onEditClick();
        void onDirectChatClick();
        void onStoryClick();
        void onTalkClick();
    }

    public GroupMemberProfileLayout(Context context, ProfileActionListener actionListener) {
        super(context, R.layout.layout_group_member_profile);
        this.actionListener = actionListener;
        // Two image views with the same crop: profileImage always shows something, and
        // profileImageHighRes is used only when a larger image has to be fetched.
        this.profileImage = (RoundedImageView) findViewById(R.id.iv_profile_image);
        this.profileImageHighRes = (RoundedImageView) findViewById(R.id.iv_profile_image_high_res);
        this.profileImage.setCropPosition(ImageCrop.CropPosition.CENTER);
        this.profileImageHighRes.setCropPosition(ImageCrop.CropPosition.CENTER);
        this.profileImageHighRes.setDefaultImageResId(0);

        this.nameView = (TextView) findViewById(R.id.tv_name);
        this.descriptionView = (TextView) findViewById(R.id.tv_description);
        this.birthView = (TextView) findViewById(R.id.tv_birth);
        this.masterIcon = (ImageView) findViewById(R.id.iv_icon_master);

        // Only the profile image routes clicks to this class's onClick; the buttons get their own
        // listeners in bind.
        this.profileImage.setOnClickListener(this);
        this.profileImage.setDefaultImageResId(R.drawable.rect_blank_image);
    }

    /**
     * Expects one call per layout, because the button ViewStub is inflated here and a ViewStub can
     * only be inflated once.
     */
    public final void bind(GroupMemberModel model) {
        profileImageUrl = model.getProfileImageUrl();
        // With no URL, the large default image is shown and the rounding comes from the default
        // image size instead of the photo size.
        if (TextUtils.isEmpty(profileImageUrl)) {
            profileImage.setDefaultImageResId(R.drawable.profile_default_lrg);
            profileImage.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.profile_popup_default_profile_image_size) / 2);
        } else {
            profileImage.setDefaultImageResId(R.drawable.profile_default_xl);

            // A radius of half the size rounds the image fully, so a 100px size gives a 50px
            // radius on both image views.
            int profileImageSize = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.profile_popup_profile_image_size);
            profileImage.setCornerRadius(profileImageSize / 2);
            profileImageHighRes.setCornerRadius(profileImageSize / 2);

            // The image's parent container is resized to match, so the frame fits the chosen image
            // size.
            ViewGroup.LayoutParams layoutParams = ((ViewGroup) profileImage.getParent()).getLayoutParams();
            layoutParams.width = profileImageSize;
            layoutParams.height = profileImageSize;

            ImageOptions imageLoader = ImageConfig.getInstance().getImageLoader();
            // If the thumbnail URL equals the full URL, a single load is enough and the high-res
            // view is hidden. Otherwise the thumbnail shows at once and the full image is
            // requested, capped at profileImageSize in both width and height.
            if (profileImageUrl.equals(model.getAppropriateThumbnailUrl())) {
                profileImage.setImageUrl(profileImageUrl, imageLoader);
                profileImageHighRes.setVisibility(View.GONE);
            } else {
                profileImage.setImageUrl(model.getAppropriateThumbnailUrl(), imageLoader);
                profileImageHighRes.setVisibility(View.VISIBLE);
                // A new listener is made for each bind, so a response applies its bitmap only to
                // the high-res view.
                ProfileImageListener responseListener = new ProfileImageListener(profileImageHighRes);
                imageLoader.get(profileImageUrl, responseListener, profileImageSize, profileImageSize);
            }
        }

        // The host gets the master icon and a sub-operator gets the second icon; anyone else has
        // the icon hidden.
        if (model.isHost) {
            masterIcon.setImageResource(R.drawable.icon_master);
        } else {
            if (model.subOps) {
                masterIcon.setImageResource(R.drawable.icon_master_second);
            } else {
                masterIcon.setVisibility(View.GONE);
            }
        }

        nameView.setText(model.getName());
        if (TextUtils.isEmpty(model.description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(model.description);
        }

        // On the viewer's own profile the birthday also depends on birthdayEnabled; for other
        // members it shows whenever hasBirthday is true.
        if (model.isMe) {
            if (model.birthdayEnabled && model.hasBirthday()) {
                birthView.setVisibility(View.VISIBLE);
                birthView.setText(model.getFormattedBirthDay());
            } else {
                birthView.setVisibility(View.GONE);
            }
        } else {
            if (model.hasBirthday()) {
                birthView.setVisibility(View.VISIBLE);
                birthView.setText(model.getFormattedBirthDay());
            } else {
                birthView.setVisibility(View.GONE);
            }
        }

        // reduce the gap above the birthday when there is no description
        if (birthView.getVisibility() == View.VISIBLE && descriptionView.getVisibility() == View.GONE) {
            // The margins are changed in place on the view's current params and then set back so
            // the change is applied.
            ViewGroup.MarginLayoutParams birthParams = (ViewGroup.MarginLayoutParams) birthView.getLayoutParams();
            birthParams.topMargin -= DisplayUtils.dpToPx(2.0f);
            birthView.setLayoutParams(birthParams);
        }
        // give some margin to text
        if (birthView.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams birthParams = (ViewGroup.MarginLayoutParams) birthView.getLayoutParams();
            birthParams.bottomMargin += DisplayUtils.dpToPx(3.0f);
            birthView.setLayoutParams(birthParams);
        }

        // A null result means no button applies, so the whole button container is hidden rather
        // than left as empty space.
        ProfileButtonsBase profileButtons = ProfileButtonsBase.create((ViewStub) findViewById(R.id.vs_btn), model, hideDirectChat);
        if (profileButtons == null) {
            // hide container
            findViewById(R.id.vg_btn_stub).setVisibility(View.GONE);
        } else {
            // Each wrapper calls actionListener when clicked, so the layout owner handles all
            // actions without knowing which button set was inflated.
            profileButtons.editListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onEditClick();
                }
            };
            profileButtons.directChatListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onDirectChatClick();
                }
            };
            profileButtons.storyListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onStoryClick();
                }
            };
            profileButtons.talkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onTalkClick();
                }
            };
            // Must come after the four assignments above, because bindListeners reads these fields
            // when it attaches them.
            profileButtons.bindListeners();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the profile image is registered with this listener, so one case covers it.
        switch (v.getId()) {
            case R.id.iv_profile_image:
                // With no full-size URL nothing opens; otherwise the full view is started from the
                // root view's context.
                if (!TextUtils.isEmpty(profileImageUrl) && profileImageUrl != null) {
                    Intent intent = MediaFullViewActivity.newIntent(rootView.getContext(), profileImageUrl);
                    rootView.getContext().startActivity(intent);
                }
                break;
        }
    }

    /**
     * Each subclass wraps one inflated button layout and attaches only the listeners its buttons
     * need.
     */
    static abstract class ProfileButtonsBase {
        View itemView;

        View.OnClickListener editListener;
        View.OnClickListener directChatListener;
        View.OnClickListener storyListener;
        View.OnClickListener talkListener;

        /**
         * Sets the stub's layout and inflates it, returning a wrapper that matches. The viewer
         * always gets the edit button. Other members get one of seven combinations, and when
         * direct chat, story and talk are all off the method returns null.
         */
        public static ProfileButtonsBase create(ViewStub stub, GroupMemberModel model, boolean hideDirectChat) {
            if (model.isMe) {
                // me
                stub.setLayoutResource(R.layout.view_group_member_profile_button_me);
                ProfileButtonsBase profileButtons = new ProfileButtonEditOnly(stub.inflate());
                return profileButtons;
            } else {
                // other
                // is talk available in group
                boolean useTalk = (model.talkUserId > 0 || (model.talkAvailable && model.groupId > 0));
                // member is using story
                boolean useStory = model.usingStory;
                // group uses direct chat
                boolean useDirectChat = !hideDirectChat && model.groupDirectChatEnabled;

                if (useDirectChat && useStory && useTalk) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_2);
                    ProfileButtonsBase profileButtons = new ProfileButtonsAll(stub.inflate());
                    return profileButtons;
                }
                else if (!useDirectChat && useStory && useTalk) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_5);
                    ProfileButtonsBase profileButtons = new ProfileButtonsStoryTalk(stub.inflate());
                    return profileButtons;
                }
                else if (useDirectChat && !useStory && useTalk) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_4);
                    ProfileButtonsBase profileButtons = new ProfileButtonsDirectChatTalk(stub.inflate());
                    return profileButtons;
                }
                else if (!useDirectChat && !useStory && useTalk) {
                    // The talk-only, story-only and direct-chat-only cases share this one-button
                    // layout; each wrapper sets its own icon and label in bindListeners.
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_1);
                    ProfileButtonsBase profileButtons = new ProfileButtonTalkOnly(stub.inflate());
                    return profileButtons;
                }
                else if (useDirectChat && useStory && !useTalk) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_3);
                    ProfileButtonsBase profileButtons = new ProfileButtonsDirectChatStory(stub.inflate());
                    return profileButtons;
                }
                else if (!useDirectChat && useStory && !useTalk) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_1);
                    ProfileButtonsBase profileButtons = new ProfileButtonStoryOnly(stub.inflate());
                    return profileButtons;
                }
                else if (useDirectChat && !useStory && !useTalk) {
                    stub.setLayoutResource(R.layout.view_group_member_profile_button_other_1);
                    ProfileButtonsBase profileButtons = new ProfileButtonDirectChatOnly(stub.inflate());
                    return profileButtons;
                }
            }
            return null;
        }

        public abstract void bindListeners();

        protected ProfileButtonsBase(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * 1개 : 카카오톡
     */
    static class ProfileButtonTalkOnly extends ProfileButtonsBase {

        protected ProfileButtonTalkOnly(View itemView) {
            super(itemView);
        }

        @Override
        public final void bindListeners() {
            // The whole inflated view is the click target, and the shared layout gets its talk
            // icon and label here.
            itemView.setOnClickListener(talkListener);
            ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_profile_talk);
            TextView label = (TextView) itemView.findViewById(R.id.tv_label);
            label.setText(R.string.label_for_kakaotalk_chat_profile);
            label.setTextColor(0xFFA2A2AB);
        }
    }

    /**
     * 1개 : 카카오스토리
     */
    static class ProfileButtonStoryOnly extends ProfileButtonsBase {

        protected ProfileButtonStoryOnly(View itemView) {
            super(itemView);
        }

        @Override
        public final void bindListeners() {
            // Like the talk-only case, but it sets the story icon and label and sends clicks to
            // storyListener.
            itemView.setOnClickListener(storyListener);
            ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_profile_story);
            TextView label = (TextView) itemView.findViewById(R.id.tv_label);
            label.setText(R.string.label_for_goto_story);
            label.setTextColor(0xFFA2A2AB);
        }
    }

    /**
     * 1개 : 그룹채팅
     */
    static class ProfileButtonDirectChatOnly extends ProfileButtonsBase {

        protected ProfileButtonDirectChatOnly(View itemView) {
            super(itemView);
        }

        @Override
        public final void bindListeners() {
            // Sets the chat icon and direct chat label; unlike the other two single-button cases,
            // it leaves the label color as the layout defines it.
            itemView.setOnClickListener(directChatListener);
            ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_profile_chat);
            ((TextView) itemView.findViewById(R.id.tv_label)).setText(R.string.label_for_direct_chat_on_group_member_profile);
        }
    }

    /**
     * 1개 : 편집
     */
    static class ProfileButtonEditOnly extends ProfileButtonsBase {
        protected ProfileButtonEditOnly(View itemView) {
            super(itemView);
        }

        @Override
        public final void bindListeners() {
            // Only the edit button inside the inflated view takes clicks; the other three
            // listeners are ignored here.
            itemView.findViewById(R.id.btn_edit_profile).setOnClickListener(editListener);
        }
    }

    /**
     * 2개 : 그룹채팅, 카카오스토리
     */
    static class ProfileButtonsDirectChatStory extends ProfileButtonsBase {

        protected ProfileButtonsDirectChatStory(View itemView) {
            super(itemView);
        }

        @Override
        public final void bindListeners() {
            // These two-button and three-button layouts define fixed button ids, so only listeners
            // are attached and no icons or labels are set.
            itemView.findViewById(R.id.btn_goto_direct_chat).setOnClickListener(directChatListener);
            itemView.findViewById(R.id.btn_goto_kakao_story).setOnClickListener(storyListener);
        }
    }

    /**
     * 2개 : 그룹채팅, 카카오톡
     */
    static class ProfileButtonsDirectChatTalk extends ProfileButtonsBase {

        protected ProfileButtonsDirectChatTalk(View itemView) {
            super(itemView);
        }

        @Override
        public final void bindListeners() {
            itemView.findViewById(R.id.btn_goto_direct_chat).setOnClickListener(directChatListener);
            itemView.findViewById(R.id.btn_goto_kakao_talk).setOnClickListener(talkListener);
        }
    }

    /**
     * 2개 : 카카오스토리, 카카오톡
     */
    static class ProfileButtonsStoryTalk extends ProfileButtonsBase {

        protected ProfileButtonsStoryTalk(View itemView) {
            super(itemView);
        }

        @Override
        public final void bindListeners() {
            itemView.findViewById(R.id.btn_goto_kakao_story).setOnClickListener(storyListener);
            itemView.findViewById(R.id.btn_goto_kakao_talk).setOnClickListener(talkListener);
        }
    }

    /**
     * 3개 : 그룹채팅, 카카오스토리, 카카오톡
     */
    static class ProfileButtonsAll extends ProfileButtonsBase {

        protected ProfileButtonsAll(View itemView) {
            super(itemView);
        }

        @Override
        public final void bindListeners() {
            itemView.findViewById(R.id.btn_goto_direct_chat).setOnClickListener(directChatListener);
            itemView.findViewById(R.id.btn_goto_kakao_story).setOnClickListener(storyListener);
            itemView.findViewById(R.id.btn_goto_kakao_talk).setOnClickListener(talkListener);
        }
    }

    /**
     * Receives the full-size image for profileImageHighRes and applies it on success, or hides the
     * view on error.
     */
    static class ProfileImageListener implements ImageResponseListener {

        NetworkImageView imageView;
        /**
         * One runnable is reused for every response; each response overwrites its fields before it
         * runs or is posted.
         */
        private ImageApplyRunnable applyRunnable;

        ProfileImageListener(NetworkImageView imageView) {
            this.imageView = imageView;
            this.applyRunnable = new ImageApplyRunnable();
        }

        @Override
        public final void onResponse(ImageContainer response, boolean isImmediate) {
            // A response whose bitmap is null is ignored, leaving the view as it was.
            if (response.mBitmap != null) {
                applyRunnable.container = response;
                applyRunnable.isCached = isImmediate;
                // A width of zero means the view has not been laid out yet, so applying is posted
                // to run later on the view's queue; otherwise it runs at once.
                if (imageView.getWidth() == 0) {
                    imageView.post(applyRunnable);
                } else {
                    applyRunnable.run();
                }
            }
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            imageView.setVisibility(View.GONE); // volley 사용시 fail 시 GONE 으로 처리한다.
        }

        private class ImageApplyRunnable implements Runnable {
            boolean isCached;
            ImageContainer container;

            @Override
            public void run() {
                // Reads the container stored by the most recent onResponse, not necessarily the
                // one that was current when this was posted.
                Bitmap bitmap = container.mBitmap;
                if (imageView != null && imageView.getContext() != null) {
                    // wrap the loaded bitmap in a new drawable
                    imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
                    // An immediate response is treated as cached and shown without animation; a
                    // later response fades in.
                    if (!isCached) {
                        Animation animation = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.fade_in_short);
                        imageView.startAnimation(animation);
                    }
                }
            }
        }

    }
}
