/*
 * Lets the user pick one gallery image, shows it in a square pinch-zoom area under a circle or
 * rectangle overlay, and returns a cropped copy saved to a temp file. onResume opens the gallery
 * whenever no image is chosen yet. onActivityResult stores the choice and calls startCrop, which
 * waits for layout, processes the image on a background task and loads a bitmap sized to the crop
 * square. When the layout calls onApply, it crops using the view's crop rectangle and rotation,
 * then returns the new file path and the original content path. The selection, the processed image
 * and the target survive recreation, so the image is not processed twice.
 */
package com.kakao.group.ui.activity.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.application.CacheManager;
import com.kakao.group.filter.FilterManager;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.service.ErrorReportService;
import com.kakao.group.task.executor.TaskExecutors;
import com.kakao.group.ui.activity.ImageGalleryActivity;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.PictureEditLayout;
import com.kakao.group.ui.widget.CircleCropAreaView;
import com.kakao.group.ui.widget.SquareCropPinchZoomImageView;
import com.kakao.group.util.FileExtensionUtils;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.ViewUtils;
import com.kakao.group.util.bitmap.BitmapLoader;
import com.kakao.group.util.bitmap.ImageCropper;
import com.kakao.group.util.bitmap.exception.CropException;
import com.kakao.group.util.log.Logger;

import java.io.File;
import java.util.List;

import roboguice.util.SafeAsyncTask;
import org.parceler.Parcels;

public class ProfileCropActivity extends BaseActivity2 implements PictureEditLayout.PictureEditListener {
    /**
     * Built in onCreate before anything else. Its imagePath is cleared before each load and set
     * only once a bitmap is shown.
     */
    PictureEditLayout cropLayout;
    /**
     * Null means nothing has been picked yet, which makes onResume open the gallery.
     */
    GalleryImageItem selectedMedia = null;
    /**
     * Cached result of processForUpload. A new gallery pick resets it to null so startCrop
     * processes the new file, while a restored value lets a recreated activity skip processing.
     */
    ImageUtils.ProcessedImage processedImage = null;

    /**
     * Stays null when neither the saved state nor the intent names a target; the crop overlay then
     * keeps the layout's default shape.
     */
    private MediaTarget mediaTarget = null;

    /**
     * The target is stored by enum name, so it must not be null. SINGLE_TOP makes a relaunch reach
     * the existing top instance through onNewIntent.
     */
    public static Intent createIntent(final Context context, final MediaTarget mediaTarget) {
        return new Intent(context, ProfileCropActivity.class) //
                .putExtra("KEY_MEDIA_TARGET", mediaTarget.name()) //
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.cropLayout = new PictureEditLayout(this, this);
        View rootView = cropLayout.rootView;
        setContentView(rootView);

        // After recreation, a restored selection restarts loading straight away instead of waiting
        // for the gallery.
        if (savedInstanceState != null) {
            selectedMedia = Parcels.unwrap(savedInstanceState.getParcelable("selected_media"));
            processedImage = Parcels.unwrap(savedInstanceState.getParcelable("processed_image"));
            if (selectedMedia != null) {
                startCrop(selectedMedia, rootView);
            }
        }

        // A saved target takes priority. Only a fresh start reads the intent extra written by
        // createIntent; valueOf throws IllegalArgumentException for a name that is not a constant.
        if (savedInstanceState != null) {
            // from saved instance
            final String mediaTargetName = savedInstanceState.getString("media_target_type_name");
            if (!TextUtils.isEmpty(mediaTargetName)) {
                this.mediaTarget = MediaTarget.valueOf(mediaTargetName);
            }
        } else {
            // from intent
            final String rawMediaTarget = getIntent().getStringExtra("KEY_MEDIA_TARGET");
            if (!TextUtils.isEmpty(rawMediaTarget)) {
                this.mediaTarget = MediaTarget.valueOf(rawMediaTarget);
            }
        }

        // PROFILE gets a circular overlay and GROUP_COVER a rectangular one.
        if (mediaTarget != null) {
            PictureEditLayout cropLayout = this.cropLayout;
            MediaTarget mediaTarget = this.mediaTarget;
            switch (mediaTarget) {
                case PROFILE:
                    cropLayout.cropAreaView.setCropType(CircleCropAreaView.CropType.CIRCLE);
                    break;
                case GROUP_COVER:
                    cropLayout.cropAreaView.setCropType(CircleCropAreaView.CropType.RECTANGLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The work is deferred to the next global layout because the root view's measured size is
     * still zero before layout, and that size decides the bitmap size.
     */
    private void startCrop(final GalleryImageItem item, final View rootView) {
        ViewUtils.runOnGlobalLayout(rootView, new Runnable() {
            @Override
            public void run() {
                final ProfileCropActivity activity = ProfileCropActivity.this;
                final int areaWidth = rootView.getMeasuredWidth();
                final int areaHeight = rootView.getMeasuredHeight();

                new SafeAsyncTask() {

                    @Override
                    protected void onPreExecute() throws Exception {
                        activity.showProgress();
                        // release the bitmap of the previously shown image before loading a new one
                        PictureEditLayout layout = activity.cropLayout;
                        Drawable drawable = layout.pinchZoomView.getDrawable();
                        if (drawable != null && drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            layout.pinchZoomView.setImageBitmap(null);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                        // Hidden until onSuccess, so the old image is not shown while the new one
                        // loads.
                        layout.pinchZoomView.setVisibility(View.GONE);
                        layout.imagePath = null;
                    }

                    @Override
                    public Object call() throws Exception {
                        // The square side is the shorter screen side minus the padding on both
                        // sides; for example 1080x1920 with a padding of 48 px gives 1080 - 96 =
                        // 984 px.
                        int cropSize = areaWidth > areaHeight ? areaHeight : areaWidth;
                        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.crop_area_padding);

                        Bitmap resizedBitmap = null;
                        cropSize -= (padding * 2);

                        // Processing runs only when no cached result exists. FilterManager is
                        // initialized just for this call and released in finally even if
                        // processing throws.
                        if (activity.processedImage == null) {
                            try {
                                FilterManager.initialize();
                                try {
                                    activity.processedImage = ImageUtils.processForUpload(item.getContentPath(), item.getMimeType(), item.getEditInfo(),
                                            false);
                                } finally {
                                    FilterManager.release();
                                }
                            } catch (Throwable t) {
                                Logger.error("Throwable caught during makeImageForUpload ", t);
                                if (t instanceof Exception) {
                                    throw (Exception) t;
                                }
                                throw new Exception(t);
                            }
                        }

                        // With no image path the task returns null, and onSuccess then shows an
                        // empty view.
                        if (activity.processedImage.imagePath != null) {
                            final int width = cropSize;
                            final int height = cropSize;
                            // CROP_TO_FILL scales the image to cover the whole square, so the
                            // image fills the crop area with no empty margin.
                            BitmapLoader loader = BitmapLoader.create(new File(activity.processedImage.imagePath)) //
                                    .scaleTo(BitmapLoader.ScaleMode.CROP_TO_FILL, width, height) //
                                    .useMatrixProvider();
                            loader.forceLoadWithGlide = true;
                            resizedBitmap = loader.load();
                        }
                        return resizedBitmap;
                    }

                    @Override
                    protected void onSuccess(Object result) throws Exception {
                        activity.refreshScreen();
                        Bitmap bitmap = (Bitmap) result;
                        PictureEditLayout layout = activity.cropLayout;
                        // The layout gets the image path only after the bitmap has loaded.
                        layout.imagePath = activity.processedImage.imagePath;
                        layout.pinchZoomView.setVisibility(View.VISIBLE);
                        layout.pinchZoomView.setImageBitmap(bitmap);
                    }

                    @Override
                    protected void onThrowable(final Throwable t) throws RuntimeException {
                        final ProfileCropActivity activity = ProfileCropActivity.this;
                        activity.refreshScreen();
                        if (t instanceof CropException) {
                            DialogHelper.showToast(t.getMessage());
                        } else {
                            ErrorReportService.reportError(t);
                            DialogHelper.showToast(R.string.toast_for_unknown_error);
                        }
                        activity.finish();
                    }
                }.executor(TaskExecutors.BACKGROUND).start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume while nothing is selected. The isFinishing check keeps the
        // gallery from reopening after onActivityResult has called finish for a cancel.
        if (selectedMedia == null && !isFinishing()) {
            Intent intent =
                    ImageGalleryActivity.createSingleSelectIntent(this, 1,//
                            true, R.string.label_for_next);
            // Request code 100 is the one onActivityResult checks.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Only non-null values are written; onCreate treats a missing key as null.
        super.onSaveInstanceState(outState);
        if (mediaTarget != null) {
            outState.putString("media_target_type_name", mediaTarget.name());
        }
        if (selectedMedia != null) {
            outState.putParcelable("selected_media", Parcels.wrap(selectedMedia));
        }
        if (processedImage != null) {
            outState.putParcelable("processed_image", Parcels.wrap(processedImage));
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Without setIntent, getIntent() would keep returning the first intent. The target extra
        // itself is read only in onCreate.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IdleTimer.resetIdleTimer();

        // A cancel or an empty selection finishes with no result set, so the caller sees the
        // default RESULT_CANCELED.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Get results from gallery.
                final List<GalleryImageItem> extra = Parcels.unwrap(data.getParcelableExtra("selected_image_list"));

                if (!extra.isEmpty()) {
                    selectedMedia = extra.get(0);
                    // The old processed image is dropped so startCrop processes the newly picked
                    // file.
                    processedImage = null;
                    startCrop(selectedMedia, cropLayout.rootView);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onApply(final String imagePath, final SquareCropPinchZoomImageView cropView, final int rotation) {
        new SafeAsyncTask() {
            @Override
            protected void onPreExecute() throws Exception {
                showProgress();
            }

            @Override
            public Object call() throws Exception {
                ImageCropper cropper = new ImageCropper(imagePath);
                cropper.rotation = rotation * 90 % 360;
                return cropper.cropBitmap(cropView.getSquareCropRectF());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                refreshScreen();
                // A null crop only hides the progress; no result is set and the screen stays open.
                if (result == null)
                    return;
                Bitmap croppedBitmap = (Bitmap) result;
                File file =
                        FileExtensionUtils.saveBitmap(croppedBitmap, CacheManager.getInstance().createTempFile(null).getPath());
                if (file == null) {
                    DialogHelper.showToast(R.string.toast_for_unknown_error);
                } else {
                    // The caller gets both the cropped temp file and the content path of the image
                    // the user picked.
                    setResult(RESULT_OK, new Intent() //
                            .putExtra("file_path", file.getAbsolutePath()) //
                            .putExtra("file_path_original", selectedMedia.getContentPath()));
                    finish();
                }
            }

            @Override
            protected void onThrowable(final Throwable t) throws RuntimeException {
                refreshScreen();
                if (t instanceof CropException) {
                    DialogHelper.showToast(t.getMessage());
                } else {
                    ErrorReportService.reportError(t);
                    DialogHelper.showToast(R.string.toast_for_unknown_error);
                }
            }
        }.start();
    }
}
