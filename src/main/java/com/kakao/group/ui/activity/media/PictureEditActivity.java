/*
 * Lets the user pick an image, shows a preview sized to the screen, and returns a rotated,
 * square-cropped copy as a saved file path. onCreate builds the layout and creates a picker
 * controller from the intent. When the picker reports a choice through setSelectedMedia,
 * scheduleCrop waits for the root view to be measured and cropAsync loads the preview in the
 * background. The layout then calls rotateAndCrop, whose bitmap returnEditedPicture saves before
 * finishing with RESULT_OK. selectedMedia and mediaTarget survive recreation through the
 * saved-state bundle, so a restored instance crops again instead of reopening the picker.
 */
package com.kakao.group.ui.activity.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import roboguice.util.SafeAsyncTask;

import com.kakao.group.R;
import com.kakao.group.application.AppDirectories;
import com.kakao.group.service.ErrorReportService;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.PictureEditLayout;
import com.kakao.group.ui.layout.PictureEditListener;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.widget.SquareCropPinchZoomImageView;
import com.kakao.group.util.FileExtensionUtils;
import com.kakao.group.util.ViewUtils;
import com.kakao.group.util.image.ImageEditor;
import com.kakao.group.util.image.ResizeMode;
import com.kakao.group.util.image.exception.ImageDisplayException;
import com.kakao.group.util.image.exception.ImageException;
import com.kakao.group.util.image.exception.ImageProcessingException;
import com.kakao.group.util.log.Logger;
import com.kakao.group.util.media.ImageSource;
import com.kakao.group.task.executor.TaskExecutors;

import java.io.File;

public class PictureEditActivity extends BaseActivity2 implements MediaPickListener, PictureEditListener {
    private static final String KEY_MEDIA_PICKER = "KEY_MEDIA_PICKER";
    private static final String KEY_MEDIA_TARGET = "KEY_MEDIA_TARGET";
    PictureEditLayout layout;
    private PickerController pickerController;
    private ImageSource selectedMedia = null;
    private MediaTarget mediaTarget = null;

    /**
     * Enums travel as their names so onCreate can rebuild them with valueOf. SINGLE_TOP sends a
     * relaunch to onNewIntent instead of stacking a second editor.
     */
    public static Intent newIntent(Context context, MediaTarget target, MediaPicker picker) {
        return new Intent(context, PictureEditActivity.class).putExtra(KEY_MEDIA_TARGET, target.name())
                .putExtra(KEY_MEDIA_PICKER, picker.name())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = new PictureEditLayout(this, this);
        View view = layout.rootView;
        setContentView(view);

        // A picker name that matches no MediaPicker constant makes valueOf throw
        // IllegalArgumentException, and the activity then finishes before any further setup. A
        // missing name just leaves pickerController null.
        final String mediaPickerName = getIntent().getStringExtra(KEY_MEDIA_PICKER);
        if (!TextUtils.isEmpty(mediaPickerName)) {
            try {
                pickerController = MediaPicker.valueOf(mediaPickerName).createController(this);
                pickerController.setListener((MediaPickListener) this);
            } catch (IllegalArgumentException e) {
                Logger.error(e);
                finish();
                return;
            }
        }

        if (savedInstanceState != null) {
            // The key "selected_media" must match the one written in onSaveInstanceState. A
            // restored selection is cropped again because the preview bitmap itself is not saved.
            selectedMedia = savedInstanceState.getParcelable("selected_media"); 
            if (selectedMedia != null) {
                scheduleCrop(selectedMedia, view);
            }

            String mediaTargetTypeName = savedInstanceState.getString("media_target_type_name");
            if (!TextUtils.isEmpty(mediaTargetTypeName)) {
                mediaTarget = MediaTarget.valueOf(mediaTargetTypeName);
            }
        } else {
            String targetTypeName = getIntent().getStringExtra(KEY_MEDIA_TARGET);
            if (!TextUtils.isEmpty(targetTypeName)) {
                mediaTarget = MediaTarget.valueOf(targetTypeName);
            }
        }

        if (mediaTarget != null) {
            layout.setMediaTarget(mediaTarget);
        }

        // The picker is started only when nothing is selected yet, so a restored selection is not
        // replaced. The saved bundle is passed so the controller can restore its own state.
        if (pickerController != null && selectedMedia == null) {
            pickerController.pick(savedInstanceState);
        }
    }

    /**
     * getMeasuredWidth and getMeasuredHeight are zero before layout, so cropping waits until the
     * view has been measured.
     */
    private void scheduleCrop(final ImageSource source, final View view) {
        // the crop size depends on the measured view size
        ViewUtils.runWhenMeasured(view, new Runnable() {
            @Override
            public void run() {
                cropAsync(source, view.getMeasuredWidth(), view.getMeasuredHeight()); 
            }
        });
    }

    private void cropAsync(final ImageSource source, final int width, final int height) {
        new SafeAsyncTask<Object>() {

            @Override
            protected void onSuccess(Object bitmap) {
                showCroppedBitmap((Bitmap) bitmap);
            }

            @Override
            public Object call() throws ImageProcessingException, ImageException {
                return createCroppedBitmap();
            }

            @Override
            protected void onPreExecute() {
                showProgress();
                layout.showLoading(); 
            }

            public Bitmap createCroppedBitmap() throws ImageProcessingException, ImageException {
                // The crop side is the shorter view dimension minus padding on both sides. For
                // example, 1080x1920 with a 40 px padding gives 1080 - 2*40 = 1000.
                int cutSize = width < height ? width : height;
                cutSize = cutSize - getResources().getDimensionPixelOffset(R.dimen.crop_area_padding) * 2;
                // The image is scaled so its short side fits cutSize, rotated upright from its
                // orientation data, and cached in memory before loading.
                return source.open().resize(ResizeMode.SHORT_SIDE_FIT, cutSize, cutSize).fixOrientation().useMemoryCache().load();
            }

            protected void showCroppedBitmap(Bitmap bitmap) {
                refreshScreen();
                layout.setImage(source, bitmap);
            }

            @Override
            protected void onThrowable(Throwable t) {
                refreshScreen();
                // ImageDisplayException messages are shown to the user as they are. Any other
                // failure is reported and only a generic toast appears.
                if (t instanceof ImageDisplayException) {
                    DialogHelper.showToast(t.getMessage());
                } else {
                    ErrorReportService.reportError(t);
                    DialogHelper.showToast(R.string.toast_for_unknown_error);
                }
            }            
        }
        .executor(TaskExecutors.BACKGROUND)
        .start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller writes its own state first. The two keys below are the ones onCreate
        // reads back.
        if (pickerController != null) {
            pickerController.saveInstanceState(outState);
        }

        if (mediaTarget != null) {
            outState.putString("media_target_type_name", mediaTarget.name());
        }
        if (selectedMedia != null) {
            outState.putParcelable("selected_media", selectedMedia);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes later getIntent calls return the newest extras rather
        // than those of the first launch.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class's lifecycle helper is notified before the picker controller consumes the
        // result.
        lifecycleHelper.handleActivityResult();

        if (pickerController != null) {
            pickerController.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When a picker controller exists it owns back handling entirely, and super is never
        // called in that case.
        if (pickerController != null) {
            pickerController.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void returnEditedPicture(Bitmap bitmap) {
        // If saving fails and returns null, only a toast is shown and the activity stays open with
        // no result set.
        final File processedFile = FileExtensionUtils.saveBitmap(bitmap, AppDirectories.getInstance().getDirectory(true).getPath());

        if (processedFile == null) {
            DialogHelper.showToast(R.string.toast_for_unknown_error);
            return;
        }

        // Callers read the saved image's absolute path from the "file_path" extra.
        final Intent resultIntent = new Intent().putExtra("file_path", processedFile.getAbsolutePath());

        setResult(RESULT_OK, resultIntent);

        finish();
    }

    @Override
    public void rotateAndCrop(final ImageSource image, final SquareCropPinchZoomImageView previewView, final int rotation) {
        new SafeAsyncTask<Object>() {

            @Override
            protected void onSuccess(Object bitmap) {
                showRotatedBitmap((Bitmap) bitmap);
            }

            @Override
            public Object call() throws ImageProcessingException, ImageException {
                return rotateAndCropBitmap();
            }
            @Override
            protected void onPreExecute() {
                showProgress();   
            }

            public Bitmap rotateAndCropBitmap() throws ImageProcessingException, ImageException {
                return new ImageEditor(image).rotate(90 * rotation)
                        .crop(previewView.getSquareCropRectF(), 720);
            }

            protected void showRotatedBitmap(Bitmap bitmap) {
                refreshScreen();
                // A null bitmap produces no result, and the editor stays open.
                if (bitmap != null) {
                    returnEditedPicture(bitmap);
                }
            }

            @Override
            protected void onThrowable(Throwable t) {
                refreshScreen();
                if (t instanceof ImageDisplayException) {
                    DialogHelper.showToast(t.getMessage());
                } else {
                    ErrorReportService.reportError(t);
                    DialogHelper.showToast(R.string.toast_for_unknown_error);
                }
            }            
        }.start();
    }

    @Override
    public void setSelectedMedia(ImageSource mediaSource) {
        selectedMedia = mediaSource;
        scheduleCrop(selectedMedia, layout.rootView);
    }
}
