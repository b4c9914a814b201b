package com.kakao.group.chat.ui.callback;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.chat.model.item.ChatItem;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.chat.model.item.PhotoAttachment;
import com.kakao.group.util.ImageLoader;

import java.io.File;

/**
 * The picture of a photo log: the local file while it is being sent, the uploaded image after.
 */
public class PhotoChatLogHolder implements ChatLogRenderer {
    private final ImageView photoImage;

    public PhotoChatLogHolder(View view) {
        photoImage = (ImageView) view.findViewById(R.id.iv_photo);
    }

    @Override
    public void bind(ChatItem item) {
        render(item);
    }

    @Override
    public void render(ChatItem item) {
        PhotoAttachment photo = ((ChatLogItem) item).getPhoto();
        if (photo != null && !TextUtils.isEmpty(photo.localPath)) {
            ImageLoader.loadUri(Uri.fromFile(new File(photo.localPath)), photoImage);
        } else {
            ImageLoader.loadImage(photo == null ? null : photo.path, photoImage);
        }
    }
}
