package com.kakao.group.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.kakao.digital_item.image.ImageLoaderImpl;

/**
 * Swaps the sticker shown in a comment's sticker preview: the new sticker fades in and its
 * remove button shows.
 */
public final class StickerViewUtil {
    private StickerViewUtil() {
    }

    public static void bindSticker(Context context, ImageView preview, View removeButton, String path) {
        ImageLoaderImpl.InstanceHolder.getInstance().load(preview, path);
        preview.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        removeButton.setVisibility(View.VISIBLE);
    }
}
