package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.CommentListResponse;
import com.kakao.group.io.dto.GroupActivityDetailResponse;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityObjectTypes;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.model.CommentModel;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.LocationModel;
import com.kakao.group.model.PaymentModel;
import com.kakao.group.model.PollItemModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.ui.activity.popup.DataNetworkWarningDialogActivity;
import com.kakao.group.ui.view.ActivityDetailPaymentContentView;
import com.kakao.group.ui.view.ActivityHeaderView;
import com.kakao.group.ui.view.CalendarItemView;
import com.kakao.group.ui.view.LocationView;
import com.kakao.group.ui.view.PollView;
import com.kakao.group.ui.widget.ActivityCommentHeaderView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import de.greenrobot.event.EventBus;
import roboguice.util.SafeAsyncTask;

/** The screens a loaded post detail opens: from its menu, its rows and the events its content views post. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailScreensTest {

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

    /** Opens the detail as the feed does; the server's answer is delivered as its load task delivers it. */
    private static ActivityDetailActivity loadedDetail(ActivityModel post) throws Exception {
        Intent intent = ActivityDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club", "post-1", false);
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        endServerTasks();
        GroupActivityDetailResponse response = new GroupActivityDetailResponse();
        response.group = new GroupModel(7);
        response.group.name = "Book club";
        GroupCache.getInstance().putGroup(response.group, false); // as the group list left it
        post.id = "post-1";
        post.verb = "POST";
        post.createdAt = "2026-12-01T10:00:00Z";
        post.actor = new GroupMemberModel();
        response.activity = post;
        detail.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_ACTIVITY, detail.getScreenName(), response));
        return detail;
    }

    private static <T extends Activity> T opened(Activity opener, Class<T> type) {
        Intent next = shadowOf(opener).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        View content = screen.findViewById(android.R.id.content);
        assertTrue(((android.view.ViewGroup) content).getChildCount() > 0);
        return screen;
    }

    /** The detail's row of the given view class, after a layout pass that makes every row. */
    private static View row(ActivityDetailActivity detail, Class<? extends View> type) {
        ListView list = (ListView) detail.findViewById(R.id.lv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** A tap on a whole row of the detail's list. */
    private static void tapRow(ActivityDetailActivity detail, Class<? extends View> type) {
        View row = row(detail, type);
        ListView list = (ListView) detail.findViewById(R.id.lv_list);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void post(UiEventType type, Object value) {
        EventBus.getDefault().post(UIEvent.newEvent(type, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editMenuOpensTheEditorWithThePostText() throws Exception {
        ActivityModel post = new ActivityModel();
        post.permission = -1L;
        post.content = new ArrayList<>(Collections.singletonList(new DecoratorModel(DecoratorModel.TYPE_TEXT, "See you at noon", null)));
        ActivityDetailActivity detail = loadedDetail(post);
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        EditArticleActivity editor = opened(detail, EditArticleActivity.class);
        assertEquals("See you at noon", ((TextView) editor.findViewById(R.id.et_comment)).getText().toString());
    }

    @Test
    public void reportMenuOpensTheAbuseReportAndItsReasons() throws Exception {
        ActivityModel post = new ActivityModel();
        post.permission = -1L;
        ActivityDetailActivity detail = loadedDetail(post);
        shadowOf(detail).clickMenuItem(R.id.menu_report);
        AbuseReportActivity report = opened(detail, AbuseReportActivity.class);

        report.findViewById(R.id.vg_harmful).performClick();
        AbuseReportActivity reasons = opened(report, AbuseReportActivity.class);
        assertNotNull(reasons.findViewById(R.id.rg_subtype));
    }

    @Test
    public void emotionCountOpensTheEmotionList() throws Exception {
        ActivityModel post = new ActivityModel();
        post.emotionCount = 3;
        ActivityDetailActivity detail = loadedDetail(post);
        tap(row(detail, ActivityCommentHeaderView.class).findViewById(R.id.iv_emotion_more));
        EmotionListActivity emotions = opened(detail, EmotionListActivity.class);
        assertEquals(3, emotions.getIntent().getIntExtra("emotion_count", 0));
    }

    @Test
    public void placeOpensTheFullMap() throws Exception {
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // a phone with a camera
        ActivityModel post = new ActivityModel();
        post.location = new LocationModel(37.5, 127.0, "Cafe", "Main street 1", null, false, LocationModel.MapType.Google);
        post.objectType = ActivityObjectTypes.valueOf("LOCATION");
        ActivityDetailActivity detail = loadedDetail(post);
        tapRow(detail, LocationView.class);
        MapFullViewActivity map = opened(detail, MapFullViewActivity.class);
        assertNotNull(map.getSupportFragmentManager().findFragmentById(R.id.map));
    }

    @Test
    public void eventOpensTheCalendarDetail() throws Exception {
        ActivityModel post = new ActivityModel();
        post.calendar = new CalendarEventModel();
        post.calendar.id = "event-1";
        post.calendar.name = "Picnic";
        post.calendar.startAt = post.calendar.displayStartAt = "202612200900";
        post.calendar.endAt = post.calendar.displayEndAt = "202612201700";
        post.objectType = ActivityObjectTypes.valueOf("CALENDAR");
        ActivityDetailActivity detail = loadedDetail(post);
        tapRow(detail, CalendarItemView.class);
        CalendarDetailActivity calendar = opened(detail, CalendarDetailActivity.class);
        assertNotNull(calendar.findViewById(R.id.tv_name));
    }

    @Test
    public void pollItemOpensItsVoters() throws Exception {
        ActivityModel post = new ActivityModel();
        post.poll = new PollModel();
        post.poll.id = "poll-1";
        post.poll.itemType = PollModel.ItemType.TEXT.value;
        PollItemModel item = new PollItemModel();
        item.itemId = 2;
        item.title = "Rice";
        post.poll.items = new ArrayList<>(Collections.singletonList(item));
        post.objectType = ActivityObjectTypes.valueOf("POLL");
        ActivityDetailActivity detail = loadedDetail(post);
        tap(row(detail, PollView.class).findViewById(R.id.iv_poll_item_user_count));
        PollUserListActivity voters = opened(detail, PollUserListActivity.class);
        assertEquals("Rice", ((TextView) voters.findViewById(R.id.tv_poll_item_title)).getText().toString());
    }

    @Test
    public void paymentOpensItsMemberStatus() throws Exception {
        ActivityModel post = new ActivityModel();
        post.payment = new PaymentModel();
        post.payment.id = "pay-1";
        post.payment.users = new ArrayList<>();
        post.objectType = ActivityObjectTypes.valueOf("PAYMENT");
        ActivityDetailActivity detail = loadedDetail(post);
        tap(row(detail, ActivityDetailPaymentContentView.class).findViewById(R.id.bt_show_member));
        opened(detail, PaymentMemberStatusActivity.class);
    }

    @Test
    public void readCountOpensTheReaders() throws Exception {
        ActivityModel post = new ActivityModel();
        post.permission = -1L; // the writer may see who read it
        ActivityDetailActivity detail = loadedDetail(post);
        tap(row(detail, ActivityHeaderView.class).findViewById(R.id.vg_noti_read_more));
        ActivityReadMemberListActivity readers = opened(detail, ActivityReadMemberListActivity.class);
        assertNotNull(readers.findViewById(R.id.lv_list));
    }

    @Test
    public void earlierCommentsRowLoadsThePageBeforeAndOffersTheRest() throws Exception {
        String writer = ",\"writer\":{\"id\":5,\"name\":\"Mina\"},\"created_at\":\"2026-12-01T10:00:00Z\"}";
        ActivityModel post = new ActivityModel();
        post.commentCount = 12;
        post.comments = new ArrayList<>(Arrays.asList(JsonMapperHolder.getMapper().readValue(
                "[{\"id\":10" + writer + ",{\"id\":11" + writer + ",{\"id\":12" + writer + "]", CommentModel[].class)));
        ActivityDetailActivity detail = loadedDetail(post);
        ListView list = (ListView) detail.findViewById(R.id.lv_list);
        TextView label = (TextView) row(detail, ActivityCommentHeaderView.class).findViewById(R.id.tv_more_comments);
        assertEquals("Show earlier comments", label.getText().toString());
        int rows = list.getAdapter().getCount();

        tap(row(detail, ActivityCommentHeaderView.class).findViewById(R.id.vg_more_comments));
        endServerTasks(); // no server here: the task ends in its failure; its answer is delivered as the task delivers it
        detail.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_MORE_COMMENTS, detail.getScreenName(), JsonMapperHolder.getMapper().readValue(
                "{\"has_more\":true,\"comments\":[{\"id\":7" + writer + ",{\"id\":8" + writer + ",{\"id\":9" + writer + "]}", CommentListResponse.class)));

        assertEquals(rows + 3, list.getAdapter().getCount());
        assertEquals("Show earlier comments", label.getText().toString());
        assertTrue(label.isShown());
    }

    @Test
    public void videoOnMobileDataAsksFirst() throws Exception {
        ActivityDetailActivity detail = loadedDetail(new ActivityModel());
        post(UiEventType.ACTIVITY_DETAIL_VIDEO_OPEN_BILLING_POPUP, null);
        DataNetworkWarningDialogActivity warning = opened(detail, DataNetworkWarningDialogActivity.class);
        assertNotNull(warning.findViewById(R.id.bt_ok));
    }
}
