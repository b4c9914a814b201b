package com.kakao.group.ui.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.ui.activity.ImageGalleryActivity;
import com.kakao.group.util.media.FileImageSource;

import org.parceler.Parcels;

import java.io.File;
import java.util.List;

/**
 * Picks one image from the gallery for an activity and hands it to the listener; a cancelled or
 * empty pick, or back, closes the activity.
 */
public class PickerController {
    private static final int REQUEST_PICK = 100;
    private final Activity activity;
    private MediaPickListener listener;

    public PickerController(Activity activity) {
        this.activity = activity;
    }

    public void setListener(MediaPickListener listener) {
        this.listener = listener;
    }

    public void pick(Bundle savedInstanceState) {
        activity.startActivityForResult(ImageGalleryActivity.createSingleSelectIntent(activity, 1, true, R.string.label_for_next),
                REQUEST_PICK);
    }

    /** Nothing to keep: the gallery holds no state of this controller while it is open. */
    public void saveInstanceState(Bundle outState) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<GalleryImageItem> items = resultCode == Activity.RESULT_OK ? Parcels.<List<GalleryImageItem>>unwrap(data.getParcelableExtra("selected_image_list")) : null;
        if (items == null || items.isEmpty()) {
            activity.finish();
        } else if (listener != null) {
            listener.setSelectedMedia(new FileImageSource(new File(items.get(0).getContentPath())));
        }
    }

    public void onBackPressed() {
        activity.finish();
    }
}
