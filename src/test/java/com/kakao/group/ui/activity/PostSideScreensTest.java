package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.ActivityListModel;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.GroupActivityModel;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.ui.view.FeedPostingItemView;
import com.kakao.group.ui.fragment.dialog.AlbumMediaCommentDialog;
import com.kakao.group.ui.fragment.AlbumMediaViewFragment;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.MediaType;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import roboguice.util.SafeAsyncTask;
import standin.LocalServer;

/** Screens of posts opened from outside the post screens: a member's profile, the download notification, an album photo. */
@RunWith(RobolectricTestRunner.class)
public class PostSideScreensTest {

    /** The pool the screens' server tasks run on; there is no server here, so each ends in its failure. */
    private abstract static class Tasks extends SafeAsyncTask<Object> {
        static boolean busy() {
            return ((ThreadPoolExecutor) DEFAULT_EXECUTOR).getActiveCount() > 0;
        }

        /** Ends once every task started so far has ended, with its steps on the main thread: then each pool thread holds a marker queued after them. */
        static void endStartedSoFar() throws Exception {
            CountDownLatch taken = new CountDownLatch(((ThreadPoolExecutor) DEFAULT_EXECUTOR).getCorePoolSize());
            CountDownLatch release = new CountDownLatch(1);
            for (long i = taken.getCount(); i > 0; i--) {
                DEFAULT_EXECUTOR.submit(() -> {
                    taken.countDown();
                    return release.await(30, TimeUnit.SECONDS);
                });
            }
            try {
                for (int i = 0; i < 500 && !taken.await(20, TimeUnit.MILLISECONDS); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals(0, taken.getCount());
            } finally {
                release.countDown();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void letTheServerTasksEnd() throws Exception {
        endServerTasks();
    }

    private static void endServerTasks() throws Exception {
        for (int i = 0; i < 250 && Tasks.busy(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A member's page of one feed as the server sends it: one post whose text names the feed. */
    private static GroupActivityModel page(String feed) throws Exception {
        ActivityModel post = new ActivityModel();
        post.id = feed + "-1";
        post.verb = "POST";
        post.createdAt = "2026-12-01T10:00:00Z";
        post.actor = JsonMapperHolder.getMapper().readValue("{\"id\":42,\"name\":\"Lee\"}", GroupMemberModel.class);
        post.content = new ArrayList<>(Collections.singletonList(new DecoratorModel(DecoratorModel.TYPE_TEXT, feed + " of Lee", null)));
        GroupActivityModel page = new GroupActivityModel();
        page.activities = new ActivityModel[]{post};
        return page;
    }

    @Test
    public void memberProfileOpensTheMembersPostsWhoseCommentsTabStaysOnTheirComments() throws Exception {
        GroupMemberModel member = new GroupMemberModel();
        member.groupId = 7;
        member.id = 42;
        // the intent the profile's launchers build for a member at hand
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberProfileActivity.class)
                .putExtra("group_member", member);
        GroupMemberProfileActivity profile = Robolectric.buildActivity(GroupMemberProfileActivity.class, intent).setup().get();

        profile.openMemberActivities(); // its menu's "posts" item

        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(GroupMemberActivitiesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42, opened.getIntExtra("user_id", 0));
        Tasks.endStartedSoFar();
        // the server stand-in notes each request; the answers, which the hidden strings stop, are fed below
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        LocalServer.setHandler(true, (socket, in) -> {
            asked.add(new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1)).readLine());
            socket.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            socket.close();
        });
        try {
            LocalServer.start();
            GroupMemberActivitiesActivity posts = Robolectric.buildActivity(GroupMemberActivitiesActivity.class, opened).setup().get();
            Tasks.endStartedSoFar();
            posts.onTaskSuccess(new TaskSuccessEvent(TaskType.GET_ACTIVITIES, posts.getScreenName(), page("ACTIVITY")));
            shadowOf(Looper.getMainLooper()).idle();

            posts.findViewById(R.id.tv_commented_activities).performClick();
            Tasks.endStartedSoFar();
            posts.onTaskSuccess(new TaskSuccessEvent(TaskType.GET_COMMENTS, posts.getScreenName(), page("COMMENT")));
            Tasks.endStartedSoFar(); // whatever the Comments page asked for on its arrival

            assertEquals(Arrays.asList("GET //7/?=42&=ACTIVITY HTTP/1.1", "GET //7/?=42&=COMMENT HTTP/1.1"), asked);
            assertTrue(posts.findViewById(R.id.tv_commented_activities).isSelected());
            ListView list = (ListView) posts.findViewById(R.id.lv_list);
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals("COMMENT of Lee", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
        } finally {
            LocalServer.stop();
        }
    }

    @Test
    public void tapOnARunningDownloadAsksToStopIt() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[]{5}));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadStopConfirmActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(DownloadStopConfirmActivity.class, opened).setup();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(app.getString(R.string.msg_for_confirm_cancel_download), shadowOf(confirm).getMessage().toString());
    }

    @Test
    public void albumPhotoOpensItsCommentPopup() throws Exception {
        GroupModel group = new GroupModel(7);
        AlbumModel album = new AlbumModel();
        album.id = "album-1";
        AlbumMediaModel photo = new AlbumMediaModel();
        photo.id = "media-1";
        photo.actor = JsonMapperHolder.getMapper().readValue("{\"id\":5,\"name\":\"Mina\"}", GroupMemberModel.class);
        photo.createdAt = "2026-12-01T10:00:00Z";
        photo.mediaType = MediaType.IMAGE;
        photo.originalUrl = photo.smallUrl = photo.mediumUrl = photo.largeUrl = photo.xlargeUrl = "http://127.0.0.1/photo.jpg";
        Intent intent = AlbumMediaFullViewActivity.createGroupAlbumIntent(RuntimeEnvironment.getApplication(), group, album,
                new ArrayList<>(Collections.singletonList(photo)), "media-1", true, false);
        AlbumMediaFullViewActivity viewer = Robolectric.buildActivity(AlbumMediaFullViewActivity.class, intent).setup().get();
        AlbumMediaViewFragment media = (AlbumMediaViewFragment) viewer.getSupportFragmentManager().findFragmentByTag("tag");

        media.onMediaDetail(photo); // its comment button
        media.getFragmentManager().executePendingTransactions();

        Fragment popup = media.getFragmentManager().findFragmentByTag("album.comment.popup");
        assertTrue(popup instanceof AlbumMediaCommentDialog);
        assertNotNull(popup.getView());
    }

    @Test
    public void searchFromTheGroupHomeShowsThePostsFoundWhichOpenTheirDetail() throws Exception {
        GroupMainActivity home = Robolectric.buildActivity(GroupMainActivity.class,
                GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club", false)).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_search);
        Intent searchIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(7, searchIntent.getIntExtra("group_id", 0));
        ActivitySearchActivity search = Robolectric.buildActivity(ActivitySearchActivity.class, searchIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("picnic", true);
        assertEquals("picnic", search.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.loading_view).getVisibility());
        endServerTasks();
        ActivityListModel found = new ActivityListModel();
        ActivityModel post = new ActivityModel();
        post.id = "post-9";
        post.verb = "POST";
        post.createdAt = "2026-12-01T10:00:00Z";
        post.actor = JsonMapperHolder.getMapper().readValue("{\"id\":5,\"name\":\"Mina\"}", GroupMemberModel.class);
        post.content = new ArrayList<>(Collections.singletonList(new DecoratorModel(DecoratorModel.TYPE_TEXT, "Picnic on Sunday", null)));
        found.activities = new ActivityModel[]{post};
        found.totalCount = 1;
        // the server's answer, as the search task delivers it
        search.onTaskSuccess(new TaskSuccessEvent(TaskType.SEARCH_ACTIVITIES, search.getScreenName(), found));

        ListView results = find(search.getWindow().getDecorView(), ListView.class);
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 5000);
        find(results, FeedPostingItemView.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("post-9", opened.getStringExtra("activity_id"));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
