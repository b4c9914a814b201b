/*
 * One editor page: an image view under a sticker overlay, both driven by the page's EditInfo.
 * Every load goes through Glide with the shared ScalingTransform, and the listener passed in
 * decides the next step: showing the bitmap as it is or filtering it first. After each display,
 * updateImageMatrix fits the crop and rotation into the view. Touches switch between the
 * unfiltered image without stickers and the edited result.
 */
package com.kakao.group.ui.layout.image_editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.filter.FilterType;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.ui.layout.BaseLayout;
import com.kakao.group.ui.view.image_editor.ImageEditorImageView;
import com.kakao.group.ui.view.image_editor.ImageStickerEditView;
import com.kakao.group.ui.view.image_editor.ImageSticker;
import com.kakao.group.util.BitmapUtil;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.log.Logger;

import java.io.File;
import java.util.ArrayList;

public class ImageEditPage extends BaseLayout {
    /**
     * Set in the constructor and used by the adapter for the page's first load.
     */
    ImageLoadListener loadListener;
    ImageEditorImageView imageView;
    ImageStickerEditView stickerView;
    public EditInfo editInfo;
    /**
     * Shows the bitmap unchanged and refits the matrix; used for the original and for an already
     * saved filtered file.
     */
    com.bumptech.glide.request.RequestListener<File, Bitmap> originalLoadListener = new com.bumptech.glide.request.RequestListener() {
        @Override
        public final boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public final boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            Bitmap bitmap = (Bitmap) resource;
            ImageEditPage.this.imageView.setImageBitmap(bitmap);
            updateImageMatrix();
            return false;
        }
    };
    com.bumptech.glide.request.RequestListener<File, Bitmap> filterLoadListener = new FilterLoadListener(this);
    /**
     * Field initializers run after super(...) returns, so rootView must already be set by the
     * BaseLayout constructor.
     */
    ScalingTransform scalingTransform = new ScalingTransform(rootView.getContext(), EditInfo.getScaledOriginalImageMaxSize());
    EditPagerAdapter.FilterDoneListener filterListener;
    /**
     * ImageTouchListener sets this false on press and true on release; StickerHideTask acts only
     * while it is still false.
     */
    boolean touching = false;
    /**
     * Shared by all pages and computed once, by the first constructor call, as 70 dp in pixels.
     */
    static int thumbnailSize;

    public ImageEditPage(Context context, ViewGroup parent) {
        super(context, parent, R.layout.image_editor_page);
        if (thumbnailSize == 0) {
            thumbnailSize = DisplayUtils.dpToPx(70.0F);
        }
        imageView = (ImageEditorImageView) findView(R.id.iv_image);
        stickerView = (ImageStickerEditView) findView(R.id.sv_sticker_preview);

        imageView.setOnTouchListener(ImageTouchListener.forPage(this));
        loadListener = new ImageLoadListener();
        imageView.setOnClickListener(null);
    }


    /**
     * Builds a matrix that centers the crop, scales it to fit the view and rotates it about the
     * view's center. It is synchronized on the page because several callbacks and posted tasks
     * call it.
     */
    public final synchronized void updateImageMatrix() {
        // An unmeasured view has no size to fit into, so the work is retried later through a
        // posted LayoutRefreshTask, which repeats this check.
        if (imageView.getMeasuredHeight() == 0 || imageView.getMeasuredWidth() == 0) {
            imageView.post(LayoutRefreshTask.forPage(this));
            return;
        }

        if (imageView.getDrawable() != null) {
            Rect cropRect = editInfo.getCropRect();
            int rotation = editInfo.getRotateDegree();
            boolean cropped = cropRect != null;
            if (!cropped) {
                if (imageView.getDrawable() == null) {
                    return;
                }
                cropRect = imageView.getDrawable().copyBounds();
            }
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            android.graphics.Rect rect = new android.graphics.Rect();
            imageView.getDrawingRect(rect);
            rect.offsetTo(0, 0);

            // a quarter turn swaps the crop's width and height on screen
            float scale;
            // Example: a 1000x800 view with a 500x1000 crop at rotation 90 gives min(1000/1000,
            // 800/500) = 1.0; at rotation 0 it would give min(1000/500, 800/1000) = 0.8.
            if (rotation == 90 || rotation == 270) {
                scale = Math.min(((float) rect.width()) / ((float) cropRect.height()), ((float) rect.height()) / ((float) cropRect.width()));
            } else {
                scale = Math.min(((float) rect.width()) / ((float) cropRect.width()), ((float) rect.height()) / ((float) cropRect.height()));
            }

            // With that view and the crop at left 100, dx = (1000 - 500) / 2 = 250, so the
            // translation is 150; this moves the crop's center onto the view's center.
            int dx = (rect.width() - cropRect.width()) / 2;
            int dy = (rect.height() - cropRect.height()) / 2;
            Matrix matrix = new Matrix();
            matrix.postTranslate((float) (dx - cropRect.left), (float) (dy - cropRect.top));
            // Scaling and rotating about the view's center keep the centered crop in place, so the
            // translation has to come first.
            matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
            matrix.postRotate((float) rotation, rect.centerX(), rect.centerY());
            imageView.setImageMatrix(matrix);
            // Passes whether the EditInfo held a crop, as opposed to falling back to the
            // drawable's bounds.
            imageView.setCropToSquare(cropped);
        }
    }

    public final void updateStickers() {
        if (editInfo != null) {
            // The overlay's invalidate is passed as the stickers' redraw callback, and the
            // stickers are shown read-only.
            stickerView.stickers = ImageSticker.createStickers(GlobalApplication.getAppContext(), editInfo.getStickerInfos(), stickerView::invalidate);
            stickerView.setEditable(false);
        } else {
            stickerView.stickers = new ArrayList<>();
        }
        stickerView.invalidate();
    }

    /**
     * Picks the source and the listener. A saved filtered file is shown as it is. Otherwise the
     * original is shown directly for ORIGINAL, or filtered first for any other type, which also
     * saves the result.
     */
    public final void loadImage() {
        if (TextUtils.isEmpty(editInfo.getFilteredImagePath())) {
            if (editInfo.getFilterType() == FilterType.ORIGINAL) {
                loadBitmap(editInfo.getOriginalImageFilePath(), originalLoadListener);
            } else {
                loadBitmap(editInfo.getOriginalImageFilePath(), filterLoadListener);
            }
        } else {
            loadBitmap(editInfo.getFilteredImagePath(), originalLoadListener);
        }
    }

    /**
     * Called on touch release. It restores the filtered image, from the saved file or else by
     * filtering the original again, undoing the original-image preview from StickerHideTask.
     */
    public final void showStickers() {
        if (!TextUtils.isEmpty(editInfo.getFilteredImagePath())) {
            loadBitmap(editInfo.getFilteredImagePath(), originalLoadListener);
        } else if (editInfo.getFilterType() != FilterType.ORIGINAL) {
            loadBitmap(editInfo.getOriginalImageFilePath(), filterLoadListener);
        }
        stickerView.setVisibility(View.VISIBLE);
    }

    /**
     * Every load requests max size by max size and runs the shared ScalingTransform, so all
     * sources arrive downscaled in the same way.
     */
    final void loadBitmap(String path, com.bumptech.glide.request.RequestListener<File, Bitmap> listener) {
        ImageUtils.createGlideRequest(rootView.getContext(), new File(path), listener, scalingTransform)
                .into(EditInfo.getScaledOriginalImageMaxSize(), EditInfo.getScaledOriginalImageMaxSize());
    }


    class ImageLoadListener implements com.bumptech.glide.request.RequestListener {
        @Override
        public final boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
            // Stickers are still shown when the image fails to load.
            updateStickers();
            return false;
        }

        @Override
        public final boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            Bitmap bitmap = (Bitmap) resource;
            if (bitmap != null) {
                // A thumbnail is made only while the edit has none, so this happens once per edit
                // unless saving fails.
                if (TextUtils.isEmpty(editInfo.getThumbnailImagePath())) {
                    TaskExecutor.getInstance().execute(new ThumbnailSaveTask(editInfo, bitmap));
                }

                if (ImageEditPage.this.imageView.getMeasuredHeight() == 0 || imageView.getMeasuredWidth() == 0) {
                    ImageEditPage.this.imageView.post(ThumbnailShowTask.forLoad(this, bitmap));
                } else {
                    showBitmap(bitmap);
                }
            }
            return false;
        }

        @SuppressLint("NewApi")
        final void showBitmap(Bitmap bitmap) {
            int animationDuration = 300;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ImageEditPage.this.imageView.setAlpha(0.0F);
                ImageEditPage.this.imageView.setImageBitmap(bitmap);
                ImageEditPage.this.imageView.animate().alpha(1.0F).setDuration(animationDuration);
            } else {
                android.graphics.drawable.TransitionDrawable drawable = new android.graphics.drawable.TransitionDrawable(new android.graphics.drawable.Drawable[]{
                        new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT),
                        new android.graphics.drawable.BitmapDrawable(ImageEditPage.this.imageView.getResources(), bitmap)
                });
                ImageEditPage.this.imageView.setImageDrawable(drawable);
                drawable.startTransition(animationDuration);
            }
            updateImageMatrix();
            // A filtered edit first shows the original; loadImage then replaces it with the saved
            // or freshly filtered version.
            if (editInfo.getFilterType() != FilterType.ORIGINAL) {
                loadImage();
            }
            updateStickers();
        }

    }

    /**
     * Shrinks the first loaded bitmap and saves it as an upload file. It then records the path on
     * the edit, caches the thumbnail under that path and posts IMAGE_EDIT_THUMBNAIL_CREATED on the
     * default EventBus.
     */
    private static class ThumbnailSaveTask extends TaskExecutor.NamedRunnable {
        EditInfo editInfo;
        Bitmap bitmap;

        ThumbnailSaveTask(EditInfo editInfo, Bitmap bitmap) {
            super("create thumbnail");
            this.editInfo = editInfo;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            if (bitmap != null && !bitmap.isRecycled()) {
                Bitmap thumbnail = BitmapUtil.resizeBitmap(bitmap, thumbnailSize, thumbnailSize);
                try {
                    String path = ImageUtils.saveBitmapForUpload(thumbnail);
                    editInfo.setThumbnailImagePath(path);
                    ImageLoader.putBitmapInCache(path, thumbnail);
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.IMAGE_EDIT_THUMBNAIL_CREATED));
                } catch (Throwable e) {
                    // On failure the thumbnail path stays empty, so a later first load tries
                    // again.
                    Logger.error("failed to save thumbnail to temp file", e);
                }
            }
        }
    }
}
