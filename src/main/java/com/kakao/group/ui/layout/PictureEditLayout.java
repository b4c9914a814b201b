/*
 * Shows a picture in a pinch-zoom view under a crop-area overlay that is a circle for profile
 * targets and a rectangle otherwise. Each tap on rotate swaps in a rotated copy of the bitmap and
 * counts quarter turns from 0 to 3. Apply hands the view and that count to one of two listeners.
 * When imagePath is set, the path-based nested listener is used. Otherwise, the package-level
 * editListener gets the ImageSource stored by setImage.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.ui.activity.media.MediaTarget;
import com.kakao.group.ui.widget.CircleCropAreaView;
import com.kakao.group.ui.widget.SquareCropPinchZoomImageView;
import com.kakao.group.util.BitmapUtil;
import com.kakao.group.util.media.ImageSource;

public class PictureEditLayout extends BaseLayout implements View.OnClickListener {
    public interface PictureEditListener {
        void onApply(String uriPath, SquareCropPinchZoomImageView imageView, int rotation);
    }

    public SquareCropPinchZoomImageView pinchZoomView;
    public CircleCropAreaView cropAreaView;
    private final PictureEditListener listener;
    /**
     * The package-level interface has the same simple name as the nested one, so it is fully
     * qualified here.
     */
    private com.kakao.group.ui.layout.PictureEditListener editListener;
    private ImageSource imageSource;

    /**
     * When the caller sets this, apply goes to the path-based listener instead of editListener.
     */
    public String imagePath;
    /**
     * The number of rotate taps modulo 4; for example, five taps leave it at 1.
     */
    private int rotation = 0;

    public PictureEditLayout(Context context, PictureEditListener listener) {
        super(context, R.layout.layout_picture_edit);
        this.listener = listener;

        pinchZoomView = (SquareCropPinchZoomImageView) findView(R.id.iv_pinchzoom);
        cropAreaView = (CircleCropAreaView) findView(R.id.v_crop_area);
        findView(R.id.vg_apply).setOnClickListener(this);
        findView(R.id.vg_rotate).setOnClickListener(this);
    }

    /** For a screen that edits an ImageSource: apply hands it the source shown by setImage. */
    public PictureEditLayout(Context context, com.kakao.group.ui.layout.PictureEditListener editListener) {
        // Casting null to the nested type picks the other constructor; a bare null would match
        // both constructors and not compile.
        this(context, (PictureEditListener) null);
        this.editListener = editListener;
    }

    public void setMediaTarget(MediaTarget mediaTarget) {
        cropAreaView.setCropType(mediaTarget == MediaTarget.PROFILE ? CircleCropAreaView.CropType.CIRCLE
                : CircleCropAreaView.CropType.RECTANGLE);
    }

    /** Shows a newly loaded image unrotated. */
    public void setImage(ImageSource source, Bitmap bitmap) {
        imageSource = source;
        // A newly loaded bitmap is unrotated, so the quarter-turn count starts over.
        rotation = 0;
        hideLoadingView();
        pinchZoomView.setVisibility(View.VISIBLE);
        pinchZoomView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_rotate: {
                Drawable originDrawable = pinchZoomView.getDrawable();
                // Only a BitmapDrawable can be rotated; any other drawable, or none at all, leaves
                // the image and count unchanged.
                if (originDrawable != null && originDrawable instanceof BitmapDrawable) {
                    Bitmap originBitmap = ((BitmapDrawable) originDrawable).getBitmap();
                    Bitmap rotatedBitmap = BitmapUtil.rotate(originBitmap);
                    // If rotation yields no bitmap, nothing is swapped and the count stays as it
                    // was.
                    if (rotatedBitmap != null) {
                        pinchZoomView.setImageBitmap(rotatedBitmap);
                        // The old bitmap is recycled only after the view holds the rotated one, so
                        // the view is never left drawing a recycled bitmap.
                        if (originBitmap != null && !originBitmap.isRecycled()) {
                            originBitmap.recycle();
                        }
                        rotation++;
                        // Wraps after four quarter turns, so the count stays in the range 0 to 3.
                        if (rotation == 4) {
                            rotation = 0;
                        }
                    }
                }
                break;
            }

            case R.id.vg_apply:
                // The path-based branch takes precedence, and both branches require an image to be
                // shown.
                if (imagePath != null && pinchZoomView.getDrawable() != null) {
                    listener.onApply(imagePath, pinchZoomView, rotation);
                } else if (editListener != null && imageSource != null && pinchZoomView.getDrawable() != null) {
                    editListener.rotateAndCrop(imageSource, pinchZoomView, rotation);
                }
                break;

            default:
                break;
        }
    }
}
