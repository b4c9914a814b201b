package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.cache.GroupMemberCache;
import com.kakao.group.io.dto.AlbumMediaPageResponse;
import com.kakao.group.io.dto.GroupMediaResponse;
import com.kakao.group.io.dto.GroupMediaPageResponse;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.store.AlbumCache;
import com.kakao.group.io.task.TaskType;
import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.AlbumPostingModel;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.MediaType;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.ui.dialog.AlbumEditDialog;
import com.kakao.group.ui.fragment.AlbumFragment;
import com.kakao.group.ui.fragment.AlbumMediaFragment;
import com.kakao.group.ui.fragment.AlbumMediaViewFragment;
import com.kakao.group.ui.fragment.dialog.AlbumMediaCommentDialog;
import com.kakao.group.ui.fragment.dialog.TypedDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.parceler.Parcels;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import standin.LocalServer;


@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

    /** Runs the main looper until the condition holds; tasks run on a worker thread. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @After
    public void stopServer() throws Exception {
        LocalServer.stop();
    }

    /** Answers every request on this machine's stand-in listener with the JSON, until the test ends. */
    private static void answerWith(String json) throws Exception {
        LocalServer.setHandler(true, (socket, in) -> {
            BufferedReader request = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                // the request's headers; its GET has no body
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            socket.close();
        });
        LocalServer.start();
    }

    private static GroupMainActivity albumTab() {
        Intent home = GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club",
                GroupMainActivity.Tab.ALBUM, false);
        return Robolectric.buildActivity(GroupMainActivity.class, home).setup().get();
    }

    /** A stored album of group 7 holding a video and a GIF, as the album load returns it. */
    private static AlbumMediaPageResponse albumPage() {
        GroupModel group = new GroupModel(7);
        group.name = "Book club";
        GroupCache.getInstance().putGroup(group, false);
        AlbumModel album = new AlbumModel("a1");
        album.name = "Trip";
        album.permission = 3;
        AlbumCache.getInstance().putAlbum(7, album);
        AlbumMediaModel video = new AlbumMediaModel("m1");
        video.mediaType = MediaType.VIDEO;
        video.mediumUrl = "http://localhost/m1.jpg?size=400x300";
        video.originalUrl = "http://localhost/m1.jpg";
        video.videoStreamingHighQualityUrl = "http://localhost/m1.mp4";
        video.actor = new GroupMemberModel();
        AlbumMediaModel gif = new AlbumMediaModel("m2");
        gif.mediaType = MediaType.IMAGE;
        gif.mediumUrl = "http://localhost/m2.gif?size=400x300";
        gif.originalUrl = "http://localhost/m2.gif";
        gif.actor = video.actor;
        AlbumMediaPageResponse page = new AlbumMediaPageResponse();
        page.group = group;
        page.album = album;
        page.albumMedia = new ArrayList<>();
        page.albumMedia.add(video);
        page.albumMedia.add(gif);
        return page;
    }

    @Test
    public void albumTabOpensTheFeedAlbumWhosePhotoOpensTheViewer() {
        GroupMainActivity main = albumTab();
        AlbumFragment tab = (AlbumFragment) main.getSupportFragmentManager().findFragmentByTag("ALBUM");

        tab.onFeedSelected("feed", 12, "2020-01-01");

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumMainActivity.class.getName(), opened.getComponent().getClassName());
        AlbumMainActivity album = Robolectric.buildActivity(AlbumMainActivity.class, opened).setup().get();
        assertNotNull(album.findViewById(R.id.stg_view));

        // the group's media as the feed album load returns them; a tap opens the photo viewer
        MediaModel photo = new MediaModel();
        photo.id = 31;
        photo.type = MediaType.IMAGE;
        photo.mediumUrl = "http://localhost/p31.jpg?size=400x300";
        photo.originalUrl = "http://localhost/p31.jpg";
        GroupMediaPageResponse page = new GroupMediaPageResponse();
        page.group = new GroupModel(7);
        page.media = new ArrayList<>();
        page.media.add(photo);
        album.onTaskSuccess(new TaskSuccessEvent(TaskType.FEED_ALBUM_LOAD, null, page));
        shadowOf(Looper.getMainLooper()).idle();
        album.findViewById(R.id.img_bg_rounded).performClick();
        Intent full = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaFullViewActivity.class.getName(), full.getComponent().getClassName());
        MediaFullViewActivity viewer = Robolectric.buildActivity(MediaFullViewActivity.class, full).setup().get();
        assertNotNull(viewer.findViewById(R.id.view_pager_obj));
    }

    @Test
    public void albumTabListsTheAlbumsThatArrive() {
        GroupMainActivity main = albumTab();
        AlbumFragment tab = (AlbumFragment) main.getSupportFragmentManager().findFragmentByTag("ALBUM");
        GroupMediaResponse albums = new GroupMediaResponse();
        albums.group = new GroupModel(7);
        AlbumModel trip = new AlbumModel("a1");
        trip.name = "Trip";
        trip.updatedAt = "2020-01-01";
        albums.albums.add(trip);

        tab.onTaskSuccess(new TaskSuccessEvent(TaskType.ALBUM_LIST_LOAD, null, albums));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) tab.getView().findViewById(R.id.lv_list);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.listview_empty).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Trip", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void uploadRequestOnTheAlbumTabOpensTheAlbumChooserAndItsNewAlbumEditor() throws Exception {
        AlbumCache.getInstance().putAlbum(7, new AlbumModel("a1"));
        GroupMemberModel me = new GroupMemberModel();
        me.permission = 4 | 8; // may post, may create albums
        GroupMemberCache.getInstance().put(7, me);
        // no upload is running (a post sent by another test leaves its progress flag set)
        GroupPostingService.progress.reset();
        GroupMainActivity main = albumTab();
        // the album list load fails (no server); a request is taken once it is over
        View failed = main.getSupportFragmentManager().findFragmentByTag("ALBUM").getView().findViewById(R.id.error_view);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);

        // on the album tab, the group home's write button asks for an upload
        main.findViewById(R.id.bt_write).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumManageActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(AlbumManageActivity.class, opened).setup();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertNotNull(chooser.findViewById(R.id.lv_items));

        // a member who may create albums gets the new-album row, which opens the album editor
        chooser.findViewById(R.id.vg_bottom).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        assertTrue(editor instanceof AlbumEditDialog);
        assertTrue(editor.isShowing());
        assertNotNull(editor.findViewById(R.id.et_name));
    }

    @Test
    public void albumTabWithoutMemberInfoTakesAnUploadAndListsTheAlbumCreatedWhileEmpty() throws Exception {
        AlbumCache.getInstance().putAlbum(7, new AlbumModel("a1"));
        GroupMemberCache.getInstance().entries.remove(7);
        GroupPostingService.progress.reset();
        GroupMainActivity main = albumTab();
        AlbumFragment tab = (AlbumFragment) main.getSupportFragmentManager().findFragmentByTag("ALBUM");
        View failed = tab.getView().findViewById(R.id.error_view);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);

        // the member's rights are not known yet: the upload still goes to the album chooser
        main.findViewById(R.id.bt_write).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumManageActivity.class.getName(), opened.getComponent().getClassName());

        // an album created there is listed, though the tab's list is still empty
        AlbumModel created = new AlbumModel("a2");
        created.name = "Picnic";
        created.updatedAt = "2020-01-01";
        tab.onEventMainThread(new UIEvent(UiEventType.ALBUM_CREATED, created));
        ListView list = (ListView) tab.getView().findViewById(R.id.lv_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Picnic", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void albumChosenForAnUploadOpensItsScreenWhoseGalleryPicksGoToThePostingService() {
        GroupPostingService.progress.reset();
        GroupMainActivity main = albumTab();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("ALBUM");

        // the chooser's result
        tab.onActivityResult(400, Activity.RESULT_OK, new Intent().putExtra("album_id", "a1"));

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumMainActivity.class.getName(), opened.getComponent().getClassName());
        AlbumMainActivity album = Robolectric.buildActivity(AlbumMainActivity.class, opened).setup().get();
        Intent gallery = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaGalleryActivity.class.getName(), gallery.getComponent().getClassName());

        // the photos picked there go to the posting service for this album
        ArrayList<GalleryImageItem> photos = new ArrayList<>();
        photos.add(new GalleryImageItem("/sdcard/a.jpg", 10, 1, 0, 11, "image/jpeg"));
        shadowOf(album).receiveResult(gallery, Activity.RESULT_OK, new Intent()
                .putExtra("media_type", MediaType.IMAGE).putExtra("selected_image_list", Parcels.wrap(photos)));
        Intent posting = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GroupPostingService.class.getName(), posting.getComponent().getClassName());
        AlbumPostingModel upload = Parcels.unwrap(posting.getParcelableExtra("activity_posting_model"));
        assertEquals("a1", upload.albumId);
        assertEquals(1, upload.postingItems.size());
    }

    private static AlbumMainActivity storedAlbum() {
        AlbumMediaPageResponse page = albumPage();
        AlbumMainActivity album = Robolectric.buildActivity(AlbumMainActivity.class,
                AlbumMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "a1")).setup().get();
        album.onTaskSuccess(new TaskSuccessEvent(TaskType.ALBUM_LOAD, null, page));
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    @Test
    public void albumVideoOpensTheFullViewWhosePlayButtonOpensThePlayerAndWhoseNextPageIsTheGif() {
        AlbumMainActivity album = storedAlbum();

        album.findViewById(R.id.img_bg_rounded).performClick();
        Intent full = shadowOf(album).getNextStartedActivity();
        assertEquals(AlbumMediaFullViewActivity.class.getName(), full.getComponent().getClassName());
        AlbumMediaFullViewActivity viewer = Robolectric.buildActivity(AlbumMediaFullViewActivity.class, full).setup().get();
        Fragment shown = viewer.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(shown instanceof AlbumMediaViewFragment);

        // its emotion/comment counts open the media's comments
        viewer.findViewById(R.id.vg_emotion_comment_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment comments = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("album.comment.popup");
        assertTrue(comments instanceof AlbumMediaCommentDialog);
        assertNotNull(comments.getView());

        viewer.findViewById(R.id.iv_play).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        assertNotNull(player.findViewById(R.id.video_view));

        // the next page is the GIF, shown by its own page type
        ((ViewPager) viewer.findViewById(R.id.view_pager_obj)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(viewer.findViewById(R.id.iv_gif));
    }

    /** Opens the stored album's first photo in its full view, as a tap on it does. */
    private static AlbumMediaFullViewActivity storedPhotoFullView() {
        AlbumMainActivity album = storedAlbum();
        album.findViewById(R.id.img_bg_rounded).performClick();
        return Robolectric.buildActivity(AlbumMediaFullViewActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
    }

    /** Opens the stored photo's comments from its full view, as the server answers them; returns the comments' window. */
    private static View loadedComments(AlbumMediaFullViewActivity viewer) throws Exception {
        answerWith("{\"emotions\":{\"emotion_count\":0},"
                + "\"comments\":{\"comment_count\":2,\"has_more\":true,\"album_media_comments\":[{\"id\":1,\"created_at\":\"2026-12-15T10:00:00\","
                + "\"writer\":{\"id\":5,\"name\":\"Mina\"},\"decorators\":[{\"type\":\"text\",\"text\":\"Lovely light\"}]}]}}");
        viewer.findViewById(R.id.vg_emotion_comment_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlbumMediaCommentDialog comments = (AlbumMediaCommentDialog) viewer.getSupportFragmentManager()
                .findFragmentByTag("album.comment.popup");
        View root = comments.getDialog().getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return root;
    }

    @Test
    public void mediaCommentsShowTheLoadedCommentsAboveTheInputRow() throws Exception {
        AlbumMediaFullViewActivity viewer = storedPhotoFullView();
        View root = loadedComments(viewer);
        ListView list = (ListView) root.findViewById(R.id.listview);

        assertTrue(list.isShown());
        assertEquals("Lovely light", ((TextView) list.getChildAt(1).findViewById(R.id.tv_comment)).getText().toString());
        // an earlier comment remains: the row that loads it shows its label
        TextView more = (TextView) root.findViewById(R.id.tv_more_comments);
        assertTrue(more.isShown());
        assertEquals("Show earlier comments", more.getText().toString());
        int[] listAt = new int[2];
        int[] inputAt = new int[2];
        list.getLocationInWindow(listAt);
        root.findViewById(R.id.et_comment).getLocationInWindow(inputAt);
        assertTrue(inputAt[1] >= listAt[1] + list.getHeight());
    }

    @Test
    public void aCommentSentOnAMediaClosesItsWaitingDialog() throws Exception {
        AlbumMediaFullViewActivity viewer = storedPhotoFullView();
        View root = loadedComments(viewer);
        // no server answers the comment: it ends with the network error toast
        LocalServer.stop();
        int toasts = ShadowToast.shownToastCount();
        ((EditText) root.findViewById(R.id.et_comment)).setText("Nice light");
        root.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment shown : viewer.getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof TypedDialogFragment);
        }
    }

    @Test
    public void albumMenuOpensTheMediaEditorWhosePickMovesToAnotherAlbum() {
        AlbumMainActivity album = storedAlbum();

        shadowOf(album).clickMenuItem(R.id.menu_normal_album_move);
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertEquals(AlbumMediasEditActivity.class.getName(), edit.getComponent().getClassName());
        AlbumMediasEditActivity editor = Robolectric.buildActivity(AlbumMediasEditActivity.class, edit).setup().get();
        editor.onTaskSuccess(new TaskSuccessEvent(com.kakao.group.io.eventtype.TaskType.LOAD_ALBUM_MEDIA, null, albumPage()));
        RecyclerView grid = (RecyclerView) editor.findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 470);

        // a picked item is moved to another album, chosen among the group's others
        AlbumCache.getInstance().putAlbum(7, new AlbumModel("a2"));
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        shadowOf(editor).clickMenuItem(100);
        Intent move = shadowOf(editor).getNextStartedActivity();
        assertEquals(AlbumManageActivity.class.getName(), move.getComponent().getClassName());
        Robolectric.buildActivity(AlbumManageActivity.class, move).setup();
        ListView albums = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
        assertEquals(1, albums.getAdapter().getCount());
        assertEquals("a2", ((AlbumModel) albums.getAdapter().getItem(0)).id);

    }

    @Test
    public void albumMenuBeforeTheAlbumHasLoadedOpensNothing() {
        AlbumMainActivity album = Robolectric.buildActivity(AlbumMainActivity.class,
                AlbumMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "a9")).setup().get();
        shadowOf(album).clickMenuItem(R.id.menu_normal_album_move);
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    @Test
    public void albumMediaLinkOpensTheLoadingViewer() {
        Intent link = AlbumMediaFullViewActivity.createViewIntent(RuntimeEnvironment.getApplication(), "m1");
        AlbumMediaFullViewActivity viewer = Robolectric.buildActivity(AlbumMediaFullViewActivity.class, link).setup().get();
        Fragment shown = viewer.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(shown instanceof AlbumMediaFragment);
        assertNotNull(shown.getView().findViewById(R.id.iv_loading));
    }
}
