/*
 * Shows one page of the image editor: a bitmap read from a local path, fitted into the view by a
 * matrix built from the edit's crop rectangle and orientation, with a read-only sticker layer
 * above it. Every load goes through loadImageFromPath with one of two listeners.
 * originalLoadListener shows the bitmap as it is, while filterLoadListener runs the edit's filter,
 * shows the result, saves it to a temp file in the background and reports the outcome to
 * filterCallback. Holding a touch for 200 ms swaps in the unfiltered original and hides the
 * stickers, and release or cancel restores both through showFilteredImage. editInfo has to be set
 * before any load or touch, because these paths read it directly.
 */
package com.kakao.group.ui.layout.image_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.type.EventType;
import com.kakao.group.manager.ManagerRegistry;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.ui.image_editor.AviaryFilter;
import com.kakao.group.ui.image_editor.FilterType;
import com.kakao.group.ui.layout.BaseLayout;
import com.kakao.group.ui.layout.ToastUtils;
import com.kakao.group.ui.view.image_editor.ImageEditorImageView;
import com.kakao.group.ui.view.image_editor.ImageStickerEditView;
import com.kakao.group.ui.view.image_editor.StickerFactory;
import com.kakao.group.util.BitmapUtils;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.image.LoadOptions;
import com.kakao.group.util.log.Logger;
import com.kakao.group.vendor.volley.ImageSourceType;
import com.kakao.group.vendor.volley.VolleyError;
import com.kakao.group.vendor.volley.toolbox.ImageOptions;
import com.kakao.group.vendor.volley.toolbox.ImageResponseListener;
import com.kakao.group.vendor.volley.toolbox.ImageContainer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ImageEditorPageLayout extends BaseLayout {

    /**
     * Per-page edit state read by the load, crop and sticker steps: original and filtered paths,
     * filter type, crop rectangle, orientation, stickers and thumbnail path.
     */
    public EditInfo editInfo;
    ImageEditorImageView imageView;
    ImageStickerEditView stickerView;
    /**
     * Told whether a filter run succeeded, since filterLoadListener calls it on both outcomes, so
     * it has to be set before a filtered load.
     */
    ImageEditorPageCallbacks.FilterResultListener filterCallback;
    /**
     * Side in pixels of the square thumbnails, shared by all pages; the first constructor call
     * that finds it zero computes it from 70dp, and CreateThumbnailRunnable reads it.
     */
    static int thumbnailSize;

    public ImageEditorPageLayout(Context context, ViewGroup parent) {
        super(context, parent, R.layout.image_editor_page);
        if (thumbnailSize == 0) {
            thumbnailSize = DisplayUtils.dpToPx(70f);
        }
        imageView = (ImageEditorImageView) findView(R.id.iv_image);
        stickerView = (ImageStickerEditView) findView(R.id.sv_sticker_preview);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down, up and cancel are consumed; moves and any other action return false.
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Marks the press as over, so a delayed runnable still pending from
                        // ACTION_DOWN does nothing when it fires.
                        touchEnded = true;
                        showFilteredImage();
                        consumed = true;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touchEnded = false;
                        // while the touch is held, show the unfiltered original without stickers
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The swap happens only if no up or cancel arrived within the 200
                                // ms, so a quick tap never changes the image; with ORIGINAL no
                                // reload is made and only the stickers are hidden.
                                if (!touchEnded) {
                                    if (editInfo.getFilterType() != FilterType.ORIGINAL) {
                                        loadImageFromPath(editInfo.getOriginalImageFilePath(), originalLoadListener);
                                    }
                                    stickerView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 200);
                        consumed = true;
                        break;
                }
                return consumed;
            }
        });
        imageView.setOnClickListener(null);
    }

    /**
     * Set false on press and true on release or cancel, and read by the delayed runnable on the
     * same thread that handles the touch.
     */
    boolean touchEnded = false;

    /**
     * Moves the crop rectangle to the view centre, or the drawable's full bounds when there is no
     * crop rectangle, then scales it about the centre to fit inside the view and rotates it by the
     * orientation. A 90 or 270 rotation swaps the rectangle's width and height in the fit test.
     * Example: a 1000x800 view and a 2000x1000 crop at 0 degrees give scale min(1000/2000,
     * 800/1000) = 0.5.
     */
    public final synchronized void updateCropMatrix() {
        // An unmeasured view has no size to fit into, so the call posts itself to the view's queue
        // and retries until layout has run.
        if (imageView.getMeasuredHeight() == 0 || imageView.getMeasuredWidth() == 0) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    updateCropMatrix();
                }
            });
        } else if (imageView.getDrawable() != null) {
            Rect bounds = editInfo.getCropRect();
            int orientation = editInfo.getOrientation();
            boolean isCropToSquare = true;

            // With no crop rectangle the whole drawable is shown and square cropping is switched
            // off.
            if (bounds == null) {
                isCropToSquare = false;
                if (imageView.getDrawable() == null) {
                    return;
                }
                bounds = imageView.getDrawable().copyBounds();
            }

            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            Rect drawingRect = new Rect();
            imageView.getDrawingRect(drawingRect);
            // Only the size is wanted, so moving the rect to the origin drops the scroll offset
            // that getDrawingRect includes and keeps centerX and centerY relative to the view.
            drawingRect.offsetTo(0, 0);
            float scale = 0;
            if (orientation == 90 || orientation == 270) {
                scale = Math.min((float) drawingRect.width() / (float) bounds.height(),
                        (float) drawingRect.height() / (float) bounds.width());
            } else {
                scale = Math.min((float) drawingRect.width() / (float) bounds.width(),
                        (float) drawingRect.height() / (float) bounds.height());
            }
            // For a 1000x800 view and crop (0,0)-(2000,1000) this gives -500 and -100, so the crop
            // spans -500..1500 by -100..900 and is centred at (500,400); scaling by 0.5 about that
            // centre then maps it to 0..1000 by 150..650.
            int centeringTranslateX = (drawingRect.width() - bounds.width()) / 2;
            int centeringTranslateY = (drawingRect.height() - bounds.height()) / 2;

            Matrix matrix = new Matrix();
            // The translate comes first so that the scale and the rotation both pivot on the view
            // centre, where the crop already sits.
            matrix.postTranslate(centeringTranslateX - bounds.left, centeringTranslateY - bounds.top);
            matrix.postScale(scale, scale, drawingRect.centerX(), drawingRect.centerY());
            matrix.postRotate(orientation, drawingRect.centerX(), drawingRect.centerY());
            imageView.setImageMatrix(matrix);
            // True only when a crop rectangle from the edit was used.
            imageView.setCropToSquare(isCropToSquare);
        }
    }

    /**
     * Rebuilds the stickers from the edit's sticker infos as a non-editable preview; with no edit
     * info it sets an empty list.
     */
    public final void updateStickers() {
        if (editInfo != null) {
            stickerView.stickers = StickerFactory.create(GlobalApplication.getInstance(), editInfo.getStickerInfos());
            stickerView.setEditable(false);
            stickerView.invalidate();
        } else {
            stickerView.stickers = new ArrayList<>();
        }
    }

    /**
     * Each load in this class decodes a local file with both sides capped at the scaled original
     * maximum and hands the result to the given listener.
     */
    static void loadImageFromPath(String imagePath, ImageResponseListener listener) {
        ManagerRegistry.getInstance().imageLoader.load(ImageSourceType.LOCAL_PATH,
                imagePath,
                listener,
                EditInfo.getScaledOriginalImageMaxSize(),
                EditInfo.getScaledOriginalImageMaxSize(),
                LoadOptions.Mode.DEFAULT);
    }

    /**
     * A saved filtered file is shown as it is; without one, the original is shown directly for
     * ORIGINAL and run through the filter otherwise. The path is stored by filterLoadListener's
     * background save, so loads made before that save finishes filter again.
     */
    public final void loadImage() {
        if (TextUtils.isEmpty(editInfo.getFilteredImagePath())) {
            if (editInfo.getFilterType() == FilterType.ORIGINAL) {
                loadImageFromPath(editInfo.getOriginalImageFilePath(), originalLoadListener);
            } else {
                loadImageFromPath(editInfo.getOriginalImageFilePath(), filterLoadListener);
            }
        } else {
            loadImageFromPath(editInfo.getFilteredImagePath(), originalLoadListener);
        }

    }

    /**
     * Runs on release. It restores the filtered file if one exists, otherwise it filters the
     * original again unless the filter is ORIGINAL, and shows the stickers again.
     */
    public final void showFilteredImage() {
        if (!TextUtils.isEmpty(editInfo.getFilteredImagePath())) {
            loadImageFromPath(editInfo.getFilteredImagePath(), originalLoadListener);
        } else if (editInfo.getFilterType() != FilterType.ORIGINAL) {
            loadImageFromPath(editInfo.getOriginalImageFilePath(), filterLoadListener);
        }
        // The stickers come back even when nothing is reloaded, which is the case of ORIGINAL with
        // no filtered file.
        stickerView.setVisibility(View.VISIBLE);
    }
    
    /**
     * When response.c is non-null it is set as the image and refitted through updateCropMatrix;
     * errors are ignored, so the current image stays.
     */
    ImageResponseListener originalLoadListener = new ImageResponseListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            if (response.c != null) {
                imageView.setImageBitmap(response.c);
                updateCropMatrix();
            }
        }
    };

    /**
     * Runs the edit's filter over response.c with the crop rectangle, and the callbacks are
     * delivered through imageView's handler.
     */
    ImageResponseListener filterLoadListener = new ImageResponseListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            if (response.c != null) {
                editInfo.getFilterType().getFilter().apply(response.c, editInfo.getCropRect(),
                        null, new AviaryFilter.FilterCallback() {
                            @Override
                            public void onFilterSuccess(final Bitmap bitmap, String effectId) {
                                // The save runs off the calling thread; once the path is stored,
                                // loadImage and showFilteredImage read that file instead of
                                // filtering. A failed save is only logged and leaves the path
                                // empty, so the next load filters again.
                                TaskExecutor.getInstance().execute(new TaskExecutor.NamedRunnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            editInfo.setFilteredImagePath(ImageUtils.saveToTempFile(bitmap));
                                        } catch (Throwable e) {
                                            Logger.error(e);
                                        }
                                    };
                                });
                                // The result is shown at once, without waiting for the save.
                                imageView.setImageBitmap(bitmap);
                                updateCropMatrix();
                                filterCallback.onFilterApplied(true);
                            }

                            @Override
                            public void onFilterError(Throwable t) {
                                // On failure the current image stays, a toast is shown and the
                                // callback receives false.
                                Logger.error(t);
                                ToastUtils.show(R.string.toast_error_for_process_image_filter);
                                filterCallback.onFilterApplied(false);
                            }
                        }, imageView.getHandler());
            }
        }
    };

    /**
     * Background task that shrinks a loaded bitmap to a thumbnailSize square, saves it to a temp
     * file, stores the path in the edit info, caches the bitmap under that path and posts
     * IMAGE_EDIT_THUMBNAIL_CREATED on the default event bus.
     */
    static class CreateThumbnailRunnable extends TaskExecutor.NamedRunnable {
        EditInfo editInfo;
        Bitmap thumbnailBitmap;

        CreateThumbnailRunnable(EditInfo editInfo, Bitmap thumbnailBitmap) {
            super("create thumbnail");
            this.editInfo = editInfo;
            this.thumbnailBitmap = thumbnailBitmap;
        }

        @Override
        public void run() {
            // The source bitmap may have been recycled by the time this runs, and in that case
            // nothing is produced.
            if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
                Bitmap thumbnail = BitmapUtils.resize(thumbnailBitmap, thumbnailSize, thumbnailSize);
                try {
                    String thumbnailPath = ImageUtils.saveToTempFile(thumbnail);
                    editInfo.setThumbnailImagePath(thumbnailPath);
                    ManagerRegistry.getInstance().imageLoader.putBitmap(thumbnailPath, thumbnail);
                    EventBus.getDefault().post(UIEvent.newEvent(EventType.IMAGE_EDIT_THUMBNAIL_CREATED));
                } catch (Throwable e) {
                    Logger.warn("failed to save thumbnail to temp file", e);
                }
            }
        }
    }
}
