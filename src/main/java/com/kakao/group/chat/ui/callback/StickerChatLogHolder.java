package com.kakao.group.chat.ui.callback;

import android.view.View;
import android.widget.ImageView;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.group.R;
import com.kakao.group.chat.model.item.ChatItem;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.loco.services.carriage.model.StickerAttachment;

/**
 * The sticker image of a sticker log.
 */
public class StickerChatLogHolder implements ChatLogRenderer {
    private final ImageView stickerImage;

    public StickerChatLogHolder(View view) {
        stickerImage = (ImageView) view.findViewById(R.id.iv_sticker);
    }

    @Override
    public void bind(ChatItem item) {
        render(item);
    }

    @Override
    public void render(ChatItem item) {
        StickerAttachment sticker = ((ChatLogItem) item).getSticker();
        ImageLoaderImpl.InstanceHolder.getInstance().load(stickerImage, sticker == null ? null : sticker.path);
    }
}
