package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.kakao.group.R;
import com.kakao.group.manager.ImageGalleryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The gallery's preview of one item, as the write screen's photo gallery opens it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPreviewTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GalleryScreensTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        ImageGalleryManager.getInstance().clearBuckets();
    }

    @After
    public void finishBackgroundWork() throws Exception {
        // the gallery's loader hands its last callbacks to the main looper
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ImageGalleryManager.getInstance().clearBuckets();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }

    @Test
    public void previewButtonOfAGalleryGifOpensItsFullView() throws Exception {
        File gif = new File(app.getFilesDir(), "a.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write("GIF89a".getBytes("US-ASCII"));
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, gif.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, gif.length());
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, 11);
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, gif.lastModified() / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/gif");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class,
                ImageGalleryActivity.createSelectionIntent(app, 30, null)).setup().get();
        final ListView buckets = (ListView) gallery.findViewById(R.id.lv_list);
        waitFor(() -> buckets.getAdapter().getCount() > 0);
        shadowOf(buckets).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 470);

        grid.getChildAt(0).findViewById(R.id.iv_preview).performClick();

        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryMediaFullViewActivity.class.getName(), preview.getComponent().getClassName());
        GalleryMediaFullViewActivity full = Robolectric.buildActivity(GalleryMediaFullViewActivity.class, preview).setup().get();
        assertNotNull(full.findViewById(R.id.btn_select));
        // a GIF is shown by the GIF page
        assertNotNull(full.findViewById(R.id.iv_gif));
    }
}
