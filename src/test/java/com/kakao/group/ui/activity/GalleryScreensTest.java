package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.kakao.digital_item.model.ItemResource;
import com.kakao.digital_item.storage.StorageUtils;
import com.kakao.group.R;
import com.kakao.group.attach.AttachCategory;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.filter.FilterType;
import com.kakao.group.manager.ImageGalleryManager;
import com.kakao.group.manager.MixedGalleryManager;
import com.kakao.group.manager.VideoGalleryManager;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.ImageEditInfo;
import com.kakao.group.ui.activity.image_editor.ImageCropActivity;
import com.kakao.group.ui.activity.image_editor.ImageEditorActivity;
import com.kakao.group.ui.activity.image_editor.StickerEditorActivity;
import com.kakao.group.ui.activity.media.ProfileCropActivity;
import com.kakao.group.ui.activity.popup.EditGroupProfileActivity;
import com.kakao.group.ui.layout.GalleryImageListLayout.GalleryImageViewHolder;
import com.kakao.group.ui.layout.image_editor.EditInfo;
import com.kakao.group.ui.layout.image_editor.FilterItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The galleries, fed by the device's media store, as the screens that ask for a picture or video open them, and the
 * editor and crop screens that a pick goes through on its way back.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {

    /** The device's media store: its images and video tables, filled by the test. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            String columns = " (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, orientation INTEGER, duration INTEGER,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, date_modified INTEGER, mime_type TEXT)";
            db.execSQL("CREATE TABLE images" + columns);
            db.execSQL("CREATE TABLE video" + columns);
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ImageGalleryManager.getInstance().clearBuckets();
        VideoGalleryManager.getInstance().clearBuckets();
        MixedGalleryManager.getInstance().clearBuckets();
    }

    @After
    public void finishBackgroundWork() throws Exception {
        // the gallery's loader hands its last callbacks to the main looper
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File writePng(String name, int width, int height) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Enters a PNG of the given size in the media store under the bucket. */
    private File insertImage(String name, int width, int height, long bucketId, String bucketName) throws Exception {
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, writePng(name, width, height), "image/png", bucketId,
                bucketName);
    }

    private File insert(Uri table, File file, String mimeType, long bucketId, String bucketName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.VideoColumns.DURATION, 5000);
        app.getContentResolver().insert(table, values);
        return file;
    }

    /** Runs the main looper until the condition holds; loads and decodes run on worker threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }

    private static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private WriteArticleActivity openWriteScreen() {
        return Robolectric.buildActivity(WriteArticleActivity.class,
                WriteArticleActivity.createIntent(app, 7, "Book club")).setup().get();
    }

    @Test
    public void galleryListsTheMediaStoreImagesByBucketAndAPickOpensTheEditor() throws Exception {
        File first = insertImage("a.png", 40, 30, 11, "Camera");
        File second = insertImage("b.png", 50, 20, 11, "Camera");
        insertImage("c.png", 60, 60, 22, "Screenshots");
        WriteArticleActivity writer = openWriteScreen();
        writer.onAddPhotoRequested();
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class,
                nextStarted(writer, ImageGalleryActivity.class)).setup().get();

        final ListView buckets = (ListView) gallery.findViewById(R.id.lv_list);
        waitFor(() -> buckets.getAdapter().getCount() == 3);
        List<String> names = new ArrayList<>();
        int camera = -1;
        for (int i = 0; i < 3; i++) {
            GalleryBucketItem bucket = (GalleryBucketItem) buckets.getAdapter().getItem(i);
            names.add(bucket.name + ":" + bucket.itemCount);
            if ("Camera".equals(bucket.name)) camera = i;
        }
        assertTrue(names.toString(), names.contains("Camera:2") && names.contains("Screenshots:1")
                && names.contains(app.getString(R.string.label_for_all_item_bucket) + ":3"));

        shadowOf(buckets).performItemClick(camera);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 470);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            paths.add(((GalleryImageViewHolder) grid.getChildViewHolder(grid.getChildAt(i))).item.getContentPath());
        }
        assertTrue(paths.toString(), paths.contains(first.getPath()) && paths.contains(second.getPath()));

        grid.getChildAt(0).performClick();
        shadowOf(gallery).clickMenuItem(1);
        Intent edit = nextStarted(gallery, ImageEditorActivity.class);
        List<GalleryImageItem> picked = Parcels.unwrap(edit.getParcelableExtra("selected_image_list"));
        assertEquals(1, picked.size());
        assertEquals(paths.get(0), picked.get(0).getContentPath());
    }

    @Test
    public void aPickedImageIsCroppedRotatedFilteredAndStickeredAndReachesTheWriteScreenAsAFileOfTheEditedSize()
            throws Exception {
        File photo = insertImage("photo.png", 400, 300, 11, "Camera");
        // a downloaded sticker of the item store
        File stickerArt = new File(StorageUtils.getRootDir(), "dw/stk/red.png");
        stickerArt.getParentFile().mkdirs();
        writePng("red.png", 20, 20).renameTo(stickerArt);
        WriteArticleActivity writer = openWriteScreen();
        writer.onAddPhotoRequested();
        Intent galleryIntent = nextStarted(writer, ImageGalleryActivity.class);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, galleryIntent).setup().get();
        ImageGalleryManager.getInstance().addItem(GalleryImageItem.newItemWithOriginalFile(photo));
        gallery.finishWithSelection();
        Intent editIntent = nextStarted(gallery, ImageEditorActivity.class);

        ActivityController<ImageEditorActivity> editorController =
                Robolectric.buildActivity(ImageEditorActivity.class, editIntent).setup();
        final ImageEditorActivity editor = editorController.get();
        waitFor(() -> ((ImageView) editor.findViewById(R.id.iv_image)).getDrawable() != null);

        // crop
        editor.findViewById(R.id.iv_crop).performClick();
        Intent cropIntent = nextStarted(editor, ImageCropActivity.class);
        final ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        waitFor(() -> ((ImageView) cropper.findViewById(R.id.iv_image)).getDrawable() != null);
        cropper.findViewById(R.id.ib_apply).performClick();
        Intent cropped = shadowOf(cropper).getResultIntent();
        Rect crop = ((EditInfo) Parcels.unwrap(cropped.getParcelableExtra("edit_info"))).getCropRect();
        editorController.pause();
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        editorController.resume();

        // rotate and a filter
        editor.findViewById(R.id.iv_rotate).performClick();
        ViewGroup filters = (ViewGroup) editor.findViewById(R.id.vg_filters);
        for (int i = 0; i < filters.getChildCount(); i++) {
            if (((FilterItemView) filters.getChildAt(i)).getFilterType() == FilterType.NOIR) {
                filters.getChildAt(i).performClick();
            }
        }

        // a sticker
        editor.findViewById(R.id.iv_sticker).performClick();
        Intent stickerIntent = nextStarted(editor, StickerEditorActivity.class);
        StickerEditorActivity stickers = Robolectric.buildActivity(StickerEditorActivity.class, stickerIntent).setup().get();
        // the picture the stickers go on is the crop, turned a quarter, as the edited file will be
        final ImageView picture = (ImageView) stickers.findViewById(R.id.iv_image);
        waitFor(() -> picture.getDrawable() != null);
        assertEquals((float) crop.height() / crop.width(),
                (float) picture.getDrawable().getIntrinsicWidth() / picture.getDrawable().getIntrinsicHeight(), 0.05f);
        stickers.onStickerSelected(new ItemResource("stk/red.png"));
        stickers.findViewById(R.id.bt_done).performClick();
        editorController.pause();
        shadowOf(editor).receiveResult(stickerIntent, Activity.RESULT_OK, shadowOf(stickers).getResultIntent());
        editorController.resume();

        shadowOf(editor).clickMenuItem(1);
        waitFor(editor::isFinishing);
        shadowOf(gallery).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(gallery.isFinishing());
        shadowOf(writer).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        GalleryImageItem attached = writer.writeView.images.get(0);
        assertEquals(photo.getPath(), attached.getContentPath());
        ImageEditInfo edit = attached.getEditInfo();
        assertEquals(crop, edit.getCropRect());
        assertEquals(90, edit.getRotateDegree());
        assertEquals(FilterType.NOIR, edit.getFilterType());
        assertEquals("stk/red.png", edit.getStickerInfos().get(0).path);
        // the edited file: the crop, turned a quarter
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edit.getPreprocessedThumbnailImageUrl(), size);
        assertEquals((float) crop.height() / crop.width(), (float) size.outWidth / size.outHeight, 0.05f);
    }

    @Test
    public void writeScreenVideoGalleryListsTheStoredVideosAndAConfirmedOneReturnsToTheWriteScreen() throws Exception {
        File clip = new File(app.getFilesDir(), "clip.mp4");
        assertTrue(clip.createNewFile());
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4", 11, "Camera");
        WriteArticleActivity writer = openWriteScreen();
        writer.onEventMainThread(UIEvent.newEvent(UiEventType.SELECT_MENU_MEDIA_SOURCE, AttachCategory.VIEDO));
        Intent videosIntent = nextStarted(writer, VideoGalleryActivity.class);
        VideoGalleryActivity videos = Robolectric.buildActivity(VideoGalleryActivity.class, videosIntent).setup().get();

        final ListView buckets = (ListView) videos.findViewById(R.id.lv_list);
        waitFor(() -> buckets.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            if ("Camera".equals(((GalleryBucketItem) buckets.getAdapter().getItem(i)).name)) {
                shadowOf(buckets).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        final GridView grid = (GridView) videos.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);

        Intent confirmIntent = nextStarted(videos, MediaConfirmActivity.class);
        MediaConfirmActivity confirm = Robolectric.buildActivity(MediaConfirmActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.btn_select).performClick();
        shadowOf(videos).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertTrue(videos.isFinishing());
        shadowOf(writer).receiveResult(videosIntent, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(clip.getPath(), writer.writeView.videoItem.getContentPath());
    }

    @Test
    public void mediaGalleryOfTheAlbumListsTheStoredImagesAndVideos() throws Exception {
        insertImage("a.png", 40, 30, 11, "Camera");
        File clip = new File(app.getFilesDir(), "clip.mp4");
        assertTrue(clip.createNewFile());
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4", 11, "Camera");
        // the intent AlbumMainActivity.onWriteClick starts
        MediaGalleryActivity gallery = Robolectric.buildActivity(MediaGalleryActivity.class,
                MediaGalleryActivity.createIntent(app)).setup().get();

        final ListView buckets = (ListView) gallery.findViewById(R.id.lv_list);
        waitFor(() -> buckets.getAdapter().getCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            GalleryBucketItem bucket = (GalleryBucketItem) buckets.getAdapter().getItem(i);
            names.add(bucket.name + ":" + bucket.itemCount);
        }
        assertTrue(names.toString(), names.contains("Camera:1")
                && names.contains(app.getString(R.string.label_for_all_item_bucket) + ":1")
                && names.contains(app.getString(R.string.label_for_all_video_item_bucket) + ":1"));
    }

    @Test
    public void aMediaGallerySelectionSurvivesTheScreenBeingRecreated() throws Exception {
        File photo = writePng("a.png", 40, 30);
        ActivityController<MediaGalleryActivity> controller = Robolectric.buildActivity(MediaGalleryActivity.class,
                MediaGalleryActivity.createIntent(app)).setup();
        MixedGalleryManager.getInstance().addItem(GalleryImageItem.newItemWithOriginalFile(photo));

        controller.recreate();
        assertEquals(1, MixedGalleryManager.getInstance().selectedItems.size());
        controller.destroy();
    }

    @Test
    public void galleryCameraButtonOpensThePickerAndTheTakenPhotoGoesToTheEditor() throws Exception {
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        WriteArticleActivity writer = openWriteScreen();
        writer.onAddPhotoRequested();
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class,
                nextStarted(writer, ImageGalleryActivity.class)).setup().get();
        shadowOf(gallery).clickMenuItem(2);
        Intent pickIntent = nextStarted(gallery, PickMediaActivity.class);

        PickMediaActivity picker = Robolectric.buildActivity(PickMediaActivity.class, pickIntent).setup().get();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(picker::isFinishing);
        assertEquals(output.getPath(), shadowOf(picker).getResultIntent().getStringExtra("media_path"));

        // the photo just taken is picked and goes on to the editor
        shadowOf(gallery).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        List<GalleryImageItem> picked = Parcels.unwrap(nextStarted(gallery, ImageEditorActivity.class)
                .getParcelableExtra("selected_image_list"));
        assertEquals(output.getPath(), picked.get(0).getContentPath());
    }

    @Test
    public void profileImageTapPicksAPhotoInTheGalleryAndGetsBackItsSquareCrop() throws Exception {
        insertImage("face.png", 400, 300, 11, "Camera");
        GroupMemberModel me = new GroupMemberModel();
        me.groupId = 7;
        me.isDefaultProfile = true;
        EditGroupProfileActivity profile = Robolectric.buildActivity(EditGroupProfileActivity.class,
                EditGroupProfileActivity.createIntent(app, new GroupModel(7), me)).setup().get();
        profile.findViewById(R.id.iv_profile).performClick();
        Intent cropIntent = nextStarted(profile, ProfileCropActivity.class);
        ActivityController<ProfileCropActivity> cropController =
                Robolectric.buildActivity(ProfileCropActivity.class, cropIntent).setup();
        final ProfileCropActivity cropper = cropController.get();

        // the crop screen asks the gallery for one photo; a tap on it picks it and opens the editor
        Intent galleryIntent = nextStarted(cropper, ImageGalleryActivity.class);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, galleryIntent).setup().get();
        final ListView buckets = (ListView) gallery.findViewById(R.id.lv_list);
        waitFor(() -> buckets.getAdapter().getCount() == 2);
        shadowOf(buckets).performItemClick(
                "Camera".equals(((GalleryBucketItem) buckets.getAdapter().getItem(0)).name) ? 0 : 1);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 470);
        grid.getChildAt(0).performClick();
        Intent editIntent = nextStarted(gallery, ImageEditorActivity.class);
        final ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, editIntent).setup().get();
        shadowOf(editor).clickMenuItem(1);
        waitFor(editor::isFinishing);
        shadowOf(gallery).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        cropController.pause().stop();
        shadowOf(cropper).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        cropController.restart().start().resume();

        final ImageView picture = (ImageView) cropper.findViewById(R.id.iv_pinchzoom);
        waitFor(() -> picture.getDrawable() != null);
        cropper.findViewById(R.id.vg_apply).performClick();
        waitFor(cropper::isFinishing);
        String cropped = shadowOf(cropper).getResultIntent().getStringExtra("file_path");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, size);
        // the middle square of the 400x300 photo
        assertEquals(300, size.outWidth);
        assertEquals(300, size.outHeight);

        shadowOf(profile).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(cropped, profile.findViewById(R.id.iv_profile).getTag(R.id.tag_edited_path));
    }
}
