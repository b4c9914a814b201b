/*
 * Closing step of the attach action: puts the gallery item list into a result intent under
 * selected_image_list, sets RESULT_OK and finishes the editor.
 */
package com.kakao.group.ui.activity.image_editor;

import android.app.Activity;
import android.content.Intent;

import com.kakao.group.model.GalleryImageItem;

import java.util.ArrayList;

import org.parceler.Parcels;

final class SelectionResultTask implements Runnable {
    private final ImageEditorActivity activity;
    private final ArrayList items;

    @Override public final void run() {
        ArrayList<GalleryImageItem> selectedImages = items;
        Intent result = new Intent();
        // The list is passed in at creation, so it is the same instance the export task was given.
        result.putExtra("selected_image_list", Parcels.wrap(selectedImages));
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    private SelectionResultTask(ImageEditorActivity activity, ArrayList items) {
        this.activity = activity; this.items = items;
    }
    public static Runnable create(ImageEditorActivity activity, ArrayList items) {
        return new SelectionResultTask(activity, items);
    }
}
