/*
 * Binds a chat push message into a view with two states. One is a preview showing the sender's
 * profile, name, group and either text or a sticker. The other is a fixed preview-off message. The
 * root comes from an activity's decor view, an inflated toast layout or a given view. All child
 * views are looked up once in the constructor and reused by every bind.
 */
package com.kakao.group.chat.ui.panel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.group.R;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.ChatAlertMessageModel;
import com.kakao.group.util.ImageLoader;
import com.kakao.loco.json.Json;
import com.kakao.loco.services.carriage.model.KnownChatLogType;
import com.kakao.loco.services.carriage.model.StickerAttachment;

public class PushChatToast {

    /**
     * Visible only while preview is on; holds the profile, names, message and sticker views.
     */
    private View previewOnContainer;
    private ImageView profileImage;
    private TextView nameText;
    private TextView groupNameText;
    private TextView messageText;
    private ImageView stickerImage;

    /**
     * Visible only while preview is off; its text is set once in the constructor.
     */
    private View previewOffContainer;
    private TextView previewOffText;

    public View rootView;

    public PushChatToast(Activity activity) {
        // Uses the window's decor view, so the ids below must exist in the activity's own layout.
        this(activity.getWindow().getDecorView());
    }

    public PushChatToast(Context context) {
        // Inflated with no parent, so the view is not attached anywhere yet.
        this(View.inflate(context, R.layout.toast_push_chat, null));
    }

    public PushChatToast(View rootView) {
        this.rootView = rootView;

        previewOnContainer = rootView.findViewById(R.id.preview_on_container);
        profileImage = (ImageView) rootView.findViewById(R.id.profile);
        nameText = (TextView) rootView.findViewById(R.id.name);
        groupNameText = (TextView) rootView.findViewById(R.id.group_name);
        messageText = (TextView) rootView.findViewById(android.R.id.message);
        stickerImage = (ImageView) rootView.findViewById(R.id.sticker);

        previewOffContainer = rootView.findViewById(R.id.preview_off_container);
        previewOffText = (TextView) rootView.findViewById(R.id.tv_preview_off_message);
        previewOffText.setText(R.string.chat_message_for_chat_preview_off);
    }

    /**
     * The push preview setting is read on every bind, so a change takes effect on the next
     * message. It is stored under the vibrate key (see SettingModel.saveToPreference). With preview
     * off, only the fixed "preview off" text shows and the other views keep old content.
     */
    public void bind(final ChatAlertMessageModel pushMessage) {
        if (AccountManager.getInstance().isVibrateEnabled()) {
            previewOnContainer.setVisibility(View.VISIBLE);
            previewOffContainer.setVisibility(View.GONE);

            ImageLoader.loadProfileWithDefault(pushMessage.getActorProfileImageUrl(), profileImage, R.drawable.profile_default_alpha);
            nameText.setText(pushMessage.getAuthorNickname());
            groupNameText.setText(pushMessage.getGroupName());

            // Both sticker types parse the attachment JSON as StickerAttachment and load its path
            // into the sticker view.
            if (pushMessage.getType() == KnownChatLogType.Sticker || pushMessage.getType() == KnownChatLogType.AnimatedSticker) {
                stickerImage.setVisibility(View.VISIBLE);
                StickerAttachment sticker = Json.read(pushMessage.getAttachment(), StickerAttachment.class);
                ImageLoaderImpl.InstanceHolder.getInstance().load(stickerImage, sticker.path);

                if (TextUtils.isEmpty(pushMessage.getPushPopupDisplayMessage())) {
                    messageText.setVisibility(View.GONE);
                } else {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(pushMessage.getMessage());
                }
            } else {
                // Other message types show the popup display text and hide the sticker. Both
                // visibilities are set because the views persist between binds.
                messageText.setVisibility(View.VISIBLE);
                stickerImage.setVisibility(View.GONE);
                String pushMessageString = pushMessage.getPushPopupDisplayMessage();
                messageText.setText(pushMessageString);
            }

        } else {
            previewOnContainer.setVisibility(View.GONE);
            previewOffContainer.setVisibility(View.VISIBLE);
        }
    }
}
