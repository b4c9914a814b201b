/*
 * Fullscreen crop screen for a single image in the editor. It reads an EditInfo from the launching
 * intent and loads that image's original file through Glide into an ImageCropLayout. It then waits
 * for the layout's finish callback. On that callback it returns the updated EditInfo together with
 * the index it was started with, so the caller can replace the right entry.
 */
package com.kakao.group.ui.activity.image_editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.image_editor.CropLoadListener;
import com.kakao.group.ui.layout.image_editor.EditInfo;
import com.kakao.group.ui.layout.image_editor.ImageCropLayout;
import com.kakao.group.ui.layout.image_editor.ScalingTransform;
import com.kakao.group.util.ImageUtils;

import java.io.File;

import org.parceler.Parcels;

public class ImageCropActivity extends BaseActivity2 implements ImageCropLayout.CropCallback {

    private ImageCropLayout layout;

    /**
     * The index is not used here; it is only echoed back in the result, and ImageEditorActivity
     * launches this screen with request code 0.
     */
    public static Intent createIntent(Context context, EditInfo editInfo, int index) {
        return new Intent(context, ImageCropActivity.class)
                .putExtra("edit_info", Parcels.wrap(editInfo))
                .putExtra("image_index", index);
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        layout = new ImageCropLayout(this, this);
        setContentView(layout.rootView);

        EditInfo editInfo = Parcels.unwrap(getIntent().getParcelableExtra("edit_info"));
        // Without an EditInfo there is nothing to crop, so the screen closes at once.
        if (editInfo == null) {
            finish();
        } else {
            layout.cropInfo = editInfo;
            // Both target dimensions and the ScalingTransform use the same EditInfo max size.
            ImageUtils.createGlideRequest(layout.rootView.getContext(), new File(editInfo.getOriginalImageFilePath()),
                    new CropLoadListener(layout),
                    new ScalingTransform(layout.rootView.getContext(), EditInfo.getScaledOriginalImageMaxSize()))
                    .into(EditInfo.getScaledOriginalImageMaxSize(), EditInfo.getScaledOriginalImageMaxSize());
        }
    }

    @Override public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override public final void onFinish() {
        EditInfo editInfo = layout.cropInfo;
        // The crop info is sent back with its filtered image path set to null; the index defaults
        // to 0 if the launch intent lacks it.
        editInfo.setFilteredImagePath(null);

        Intent result = new Intent();
        result.putExtra("edit_info", Parcels.wrap(editInfo));
        result.putExtra("image_index", getIntent().getIntExtra("image_index", 0));
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
