package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.ActivityEmotionsResponse;
import com.kakao.group.io.dto.ActivityListResponse;
import com.kakao.group.io.dto.GroupActivityDetailResponse;
import com.kakao.group.io.dto.PollItemUsersResponse;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityObjectTypes;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.AudioModel;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.model.CommentModel;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.model.FileAttachModel;
import com.kakao.group.model.FileAttachments;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.LocationModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.MediaModels;
import com.kakao.group.model.MediaType;
import com.kakao.group.model.MusicModel;
import com.kakao.group.model.PaymentModel;
import com.kakao.group.model.PollItemModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;
import com.kakao.group.ui.fragment.FeedFragment;
import com.kakao.group.ui.view.ActivityDetailMusicContentView;
import com.kakao.group.ui.view.ActivityDetailPaymentContentView;
import com.kakao.group.ui.view.AlbumDetailView;
import com.kakao.group.ui.view.AudioItemView;
import com.kakao.group.ui.view.CalendarItemView;
import com.kakao.group.ui.view.FeedPostingItemView;
import com.kakao.group.ui.view.FileItemView;
import com.kakao.group.ui.view.GroupPublicizeItemView;
import com.kakao.group.ui.view.ImageItemView;
import com.kakao.group.ui.view.LocationView;
import com.kakao.group.ui.view.PollView;
import com.kakao.group.ui.view.VideoContentView;
import com.kakao.group.ui.view.YoutubeScrapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import roboguice.util.SafeAsyncTask;

/** What the server sends shows as rows: every kind of post in the feed and the detail, a post's reactions, a poll item's voters, a payment's members. */
@RunWith(RobolectricTestRunner.class)
public class PostContentRowsTest {

    /** The pool the screens' server tasks run on; there is no server here, so each ends in its failure. */
    private abstract static class Tasks extends SafeAsyncTask<Object> {
        static boolean busy() {
            return ((ThreadPoolExecutor) DEFAULT_EXECUTOR).getActiveCount() > 0;
        }
    }

    @After
    public void forgetTheGroup() throws Exception {
        endServerTasks();
        GroupCache.getInstance().groups.remove(7);
    }

    private static void endServerTasks() throws Exception {
        for (int i = 0; i < 250 && Tasks.busy(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static GroupMemberModel member(String name) throws Exception {
        return JsonMapperHolder.getMapper().readValue("{\"id\":5,\"name\":\"" + name + "\"}", GroupMemberModel.class);
    }

    private static MediaModel media(MediaType type, long id) {
        MediaModel media = new MediaModel();
        media.id = id;
        media.type = type;
        media.originalUrl = media.smallUrl = media.mediumUrl = media.largeUrl = media.xlargeUrl = "http://127.0.0.1/m.jpg";
        media.videoStreamingHighQualityUrl = media.videoStreamingLowQualityUrl = "http://127.0.0.1/m.mp4";
        return media;
    }

    /** A post as the server sends it, with the objects its types name. */
    private static ActivityModel post(String id, String verb, String types) throws Exception {
        ActivityModel post = new ActivityModel();
        post.id = id;
        post.verb = verb;
        post.createdAt = "2026-12-01T10:00:00Z";
        post.actor = member("Mina");
        post.content = new ArrayList<>(Collections.singletonList(new DecoratorModel(DecoratorModel.TYPE_TEXT, "Text of " + id, null)));
        post.objectType = ActivityObjectTypes.valueOf(types);
        post.calendar = new CalendarEventModel();
        post.calendar.name = "Picnic";
        post.calendar.startAt = post.calendar.displayStartAt = "202612200900";
        post.calendar.endAt = post.calendar.displayEndAt = "202612201700";
        post.poll = new PollModel();
        post.poll.subject = "Lunch";
        post.poll.itemType = PollModel.ItemType.TEXT.value;
        PollItemModel rice = new PollItemModel();
        rice.title = "Rice";
        post.poll.items = new ArrayList<>(Collections.singletonList(rice));
        post.payment = new PaymentModel();
        post.payment.subject = "Dues";
        post.payment.users = new ArrayList<>();
        post.location = new LocationModel(37.5, 127.0, "Cafe", "Main street 1", null, false, LocationModel.MapType.Google);
        post.scrap = new ScrapModel();
        post.scrap.type = ScrapModel.TYPE_WEBSITE;
        post.scrap.url = "http://127.0.0.1/page";
        post.kakaoMusic = new MusicModel();
        post.kakaoMusic.title = "Song";
        post.media = new MediaModels(new ArrayList<>(Arrays.asList(media(MediaType.IMAGE, 1), media(MediaType.IMAGE, 2))),
                new ArrayList<>(Collections.singletonList(media(MediaType.VIDEO, 3))));
        FileAttachModel file = new FileAttachModel();
        file.filename = "minutes.pdf";
        file.downloadUrl = "http://127.0.0.1/minutes.pdf";
        post.attachments = FileAttachments.valueOf(new ArrayList<>(Collections.singletonList(file)));
        post.album = new AlbumModel();
        post.album.name = "Trip";
        post.audio = new AudioModel();
        return post;
    }

    /** Lays the list out on a tall screen, so that every row is made. */
    /** Opens group 7's home and returns its feed, with the server's first tasks ended. */
    private static FeedFragment openFeed() throws Exception {
        Intent home = GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club", false);
        GroupMainActivity main = Robolectric.buildActivity(GroupMainActivity.class, home).setup().get();
        FeedFragment feed = (FeedFragment) main.getSupportFragmentManager().findFragmentByTag("ACTIVITY");
        endServerTasks();
        return feed;
    }

    private static int postRows(ListView list) {
        int posts = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof FeedPostingItemView) {
                posts++;
            }
        }
        return posts;
    }

    private static ListView laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return (ListView) list;
    }

    private static ListView find(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void detailShowsARowForEachObjectOfThePostAndItsComments() throws Exception {
        GroupModel group = new GroupModel(7);
        group.name = "Book club";
        GroupCache.getInstance().putGroup(group, false);
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, ActivityDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), 7, "Book club", "post-1", false)).setup().get();
        endServerTasks();
        ActivityModel post = post("post-1", "POST", "TEXT,IMAGE,VIDEO,KAKAO_MUSIC,AUDIO,SCRAP,POLL,CALENDAR,LOCATION,FILE,ALBUM,PAYMENT,PUBLICIZED_GROUP");
        CommentModel comment = new CommentModel();
        comment.id = 1;
        comment.writer = member("Joon");
        comment.createdAt = "2026-12-01T11:00:00Z";
        comment.decorators.add(new DecoratorModel(DecoratorModel.TYPE_TEXT, "Count me in", null));
        post.comments.add(comment);
        post.commentCount = 1;
        GroupActivityDetailResponse response = new GroupActivityDetailResponse();
        response.group = group;
        response.activity = post;

        detail.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_ACTIVITY, detail.getScreenName(), response));

        ListView list = laidOut(detail.findViewById(R.id.lv_list));
        Set<Class<?>> rows = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i).getClass());
        }
        for (Class<?> row : Arrays.asList(ImageItemView.class, VideoContentView.class, ActivityDetailMusicContentView.class,
                AudioItemView.class, YoutubeScrapView.class, PollView.class, CalendarItemView.class, LocationView.class,
                FileItemView.class, AlbumDetailView.class, ActivityDetailPaymentContentView.class, GroupPublicizeItemView.class)) {
            assertTrue(row.getSimpleName(), rows.contains(row));
        }
        View last = list.getChildAt(list.getChildCount() - 2);
        assertEquals("Count me in", ((TextView) last.findViewById(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void detailShowsALinksDescriptionOfTwoLines() throws Exception {
        GroupModel group = new GroupModel(7);
        group.name = "Book club";
        GroupCache.getInstance().putGroup(group, false);
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, ActivityDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), 7, "Book club", "post-1", false)).setup().get();
        endServerTasks();
        ActivityModel post = post("post-1", "POST", "SCRAP");
        post.scrap.description = "A page about chess.\nOpen on Fridays.";
        GroupActivityDetailResponse response = new GroupActivityDetailResponse();
        response.group = group;
        response.activity = post;

        detail.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_ACTIVITY, detail.getScreenName(), response));

        ListView list = laidOut(detail.findViewById(R.id.lv_list));
        assertEquals(post.scrap.description, ((TextView) list.findViewById(R.id.tv_scrap_desc)).getText().toString());
    }

    @Test
    public void feedShowsARowForEachKindOfPost() throws Exception {
        FeedFragment feed = openFeed();
        ActivityListResponse response = new ActivityListResponse();
        response.group = new GroupModel(7);
        response.activities = new ArrayList<>();
        String[] kinds = {"CALENDAR", "POLL", "SCRAP", "VIDEO", "FILE", "LOCATION", "IMAGE", "KAKAO_MUSIC", "ALBUM",
                "PAYMENT", "AUDIO", "PUBLICIZED_GROUP", "TEXT,IMAGE,VIDEO,KAKAO_MUSIC,AUDIO,SCRAP,POLL,CALENDAR,LOCATION,FILE,PAYMENT"};
        for (String kind : kinds) {
            response.activities.add(post("post-" + kind, "POST", kind));
        }
        response.activities.add(post("joined", "JOIN", "USER"));
        response.activities.add(post("born", "BE_BORN", "GROUP"));
        response.activities.add(post("renamed", "CHANGE", "GROUP_NAME"));
        response.notices = new ArrayList<>();

        feed.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_ACTIVITIES, feed.getScreenName(), response));

        ListView list = laidOut(find(feed.getView()));
        int posts = postRows(list);
        assertEquals(kinds.length, posts);
        assertEquals(list.getHeaderViewsCount() + response.activities.size() + list.getFooterViewsCount(), list.getChildCount());
    }

    @Test
    public void postArrivingWhileTheFeedReloadsIsShownWithTheLoadedPosts() throws Exception {
        FeedFragment feed = openFeed();
        feed.onRefreshRequested();
        // a new post arrives while the reload runs, then the reload's page
        GroupActivityDetailResponse arrived = new GroupActivityDetailResponse();
        arrived.activity = post("new", "POST", "IMAGE");
        feed.onTaskSuccess(new TaskSuccessEvent(TaskType.ACTIVITY_DETAIL, feed.getScreenName(), arrived));
        ActivityListResponse response = new ActivityListResponse();
        response.group = new GroupModel(7);
        response.activities = new ArrayList<>(Collections.singletonList(post("old", "POST", "IMAGE")));
        response.notices = new ArrayList<>();
        feed.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_ACTIVITIES, feed.getScreenName(), response));

        assertEquals(2, postRows(laidOut(find(feed.getView()))));
    }

    /** The emotion list of a post that Mina reacted to, as the server's answer fills it. */
    private static EmotionListActivity loadedEmotionList() throws Exception {
        EmotionListActivity emotions = Robolectric.buildActivity(EmotionListActivity.class,
                EmotionListActivity.createActivityIntent(RuntimeEnvironment.getApplication(), "post-1", 7, 1)).setup().get();
        endServerTasks();
        Object response = JsonMapperHolder.getMapper().readValue("{\"emotions\":[{\"id\":\"e1\",\"emotion\":\"like\","
                + "\"actor\":{\"id\":5,\"name\":\"Mina\"}}],\"has_more\":false}", ActivityEmotionsResponse.class);
        emotions.onTaskSuccess(new TaskSuccessEvent(TaskType.EMOTION_LIST_LOAD, emotions.getScreenName(), response));
        return emotions;
    }

    @Test
    public void emotionListShowsWhoReacted() throws Exception {
        EmotionListActivity emotions = loadedEmotionList();

        ListView list = laidOut(find(emotions.getWindow().getDecorView()));
        assertEquals("Mina", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void tappingAReactorOpensTheirProfile() throws Exception {
        EmotionListActivity emotions = loadedEmotionList();
        ListView list = laidOut(find(emotions.getWindow().getDecorView()));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent profile = shadowOf(emotions).getNextStartedActivity();
        assertEquals(GroupMemberProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void pollVoterListShowsTheVoters() throws Exception {
        PollUserListActivity voters = Robolectric.buildActivity(PollUserListActivity.class,
                PollUserListActivity.createIntent(RuntimeEnvironment.getApplication(), "poll-1", 2, "Rice", 7, "text")).setup().get();
        endServerTasks();
        Object response = JsonMapperHolder.getMapper().readValue("{\"poll_item_users\":[{\"poll_seq\":1,"
                + "\"user\":{\"id\":5,\"name\":\"Mina\"}}],\"has_more\":false}", PollItemUsersResponse.class);

        voters.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_POLL_USERS, voters.getScreenName(), response));

        ListView list = laidOut(voters.findViewById(R.id.lv_list));
        assertEquals("Mina", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void paymentStatusListsWhoPaidAndWhoDidNot() throws Exception {
        PaymentMemberStatusActivity status = Robolectric.buildActivity(PaymentMemberStatusActivity.class,
                PaymentMemberStatusActivity.newIntent(RuntimeEnvironment.getApplication(), 7, "pay-1")).setup().get();
        endServerTasks();
        Object payment = JsonMapperHolder.getMapper().readValue("{\"id\":\"pay-1\",\"subject\":\"Dues\",\"total_amount\":100,"
                + "\"users\":[{\"amount\":50,\"completed\":true,\"user\":{\"id\":5,\"name\":\"Mina\"}},"
                + "{\"amount\":50,\"completed\":false,\"user\":{\"id\":6,\"name\":\"Joon\"}}]}", PaymentModel.class);

        status.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_PAYMENT_STATUS, status.getScreenName(), payment));

        ListView list = laidOut(find(status.getWindow().getDecorView()));
        // a section for those who paid and one for those who did not, each with its member
        assertEquals(4, list.getChildCount());
    }
}
