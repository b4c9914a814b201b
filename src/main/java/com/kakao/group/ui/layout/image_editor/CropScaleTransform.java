/*
 * A Glide bitmap transformation that ignores the requested fit and instead crops and rotates the
 * decoded image, using the crop source width, crop rectangle and rotation held in the given
 * EditInfo.
 */
package com.kakao.group.ui.layout.image_editor;

import android.content.Context;
import android.graphics.Bitmap;

import com.kakao.group.ui.image_edit.BitmapUtils;

public class CropScaleTransform extends ScalingTransform {
    private final EditInfo editInfo;

    public CropScaleTransform(Context context, EditInfo editInfo) {
        super(context, EditInfo.getScaledOriginalImageMaxSize());
        this.editInfo = editInfo;
    }

    @Override
    protected final Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap original, int outWidth, int outHeight) {
        // outWidth and outHeight are unused here, and the parent's own scaling step is bypassed.
        return BitmapUtils.cropAndRotate(original, editInfo.getScaledCropSourceWidth(), editInfo.getCropRect(), editInfo.getRotateDegree());
    }

    @Override
    public final String getId() {
        return "ScaleAndCropTransform";
    }
}
