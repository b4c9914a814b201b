/*
 * Fills a push notification layout in one of two modes. In preview mode it shows the profile
 * image, message, quoted content and group name. Otherwise it shows the preview-off area with only
 * the message. Views are looked up once in the constructor and rewritten on every bind, so one
 * instance can be bound repeatedly. Constructors take an activity window, a freshly inflated toast
 * layout, or an existing view.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.PushMessageModel;
import com.kakao.group.util.ImageLoader;

public class PushMessageView {
    private View previewOnContainer;
    private ImageView profileImage;
    private TextView messageText;
    private TextView contentText;
    private TextView groupNameText;

    private View previewOffContainer;
    private TextView previewOffText;

    View view;

    public PushMessageView(Activity activity) {
        // Uses the activity's whole decor view, so the ids looked up below must exist in that
        // activity's content.
        this(activity.getWindow().getDecorView());
    }

    public PushMessageView(Context context) {
        this(View.inflate(context, R.layout.toast_push_news, null));
    }

    public PushMessageView(View view) {
        this.view = view;
        previewOnContainer = view.findViewById(R.id.preview_on_container);
        profileImage = (ImageView) view.findViewById(R.id.profile);
        messageText = (TextView) view.findViewById(android.R.id.message);
        contentText = (TextView) view.findViewById(R.id.content);
        groupNameText = (TextView) view.findViewById(R.id.group_name);

        previewOffContainer = view.findViewById(R.id.preview_off_container);
        previewOffText = (TextView) view.findViewById(R.id.tv_preview_off_message);
        // Default text set at construction; bind replaces it with the message whenever preview is
        // off.
        previewOffText.setText(R.string.chat_message_for_chat_preview_off);
    }

    public void bind(PushMessageModel pushMessage) {
        // Preview mode shows the detail container and hides the preview-off one; the else branch
        // does the reverse.
        if (pushMessage.isPushPreview()) {
            previewOnContainer.setVisibility(View.VISIBLE);
            previewOffContainer.setVisibility(View.GONE);

            ImageLoader.loadProfileWithDefault(pushMessage.getLeftImageUrl(), profileImage, R.drawable.profile_default_alpha);
            messageText.setText(pushMessage.getMessage());
            if (pushMessage.getContent() != null) {
                contentText.setVisibility(View.VISIBLE);
                // Content is wrapped in double quotes; for example, hi is shown as "hi". With no
                // content, the line is hidden.
                contentText.setText("\"" + pushMessage.getContent() + "\"");
            } else {
                contentText.setVisibility(View.GONE);
            }
            groupNameText.setVisibility(View.VISIBLE);
            groupNameText.setText(pushMessage.getGroupName());
        } else {
            previewOnContainer.setVisibility(View.GONE);
            previewOffContainer.setVisibility(View.VISIBLE);
            previewOffText.setText(pushMessage.getMessage());
        }
    }
}
