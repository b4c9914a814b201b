package com.kakao.group.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.GroupActivityDetailResponse;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScratchProbeTest {
    @Test
    public void probe() throws Exception {
        Intent intent = ActivityDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club", "post-1", false);
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 100; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        GroupActivityDetailResponse response = new GroupActivityDetailResponse();
        response.group = new GroupModel(7);
        response.group.name = "Book club";
        GroupCache.getInstance().putGroup(response.group, false);
        ActivityModel post = new ActivityModel();
        post.id = "post-1"; post.verb = "POST"; post.createdAt = "2026-12-01T10:00:00Z"; post.actor = new GroupMemberModel();
        post.permission = -1L;
        post.content = new ArrayList<>(Collections.singletonList(new DecoratorModel(DecoratorModel.TYPE_TEXT, "See you", null)));
        String kind = System.getProperty("probe.kind", "all");
        if (kind.contains("cal") || kind.equals("all")) {
        post.calendar = new CalendarEventModel(); post.calendar.id = "e"; post.calendar.name = "Picnic";
        post.calendar.startAt = post.calendar.displayStartAt = "202612200900"; post.calendar.endAt = post.calendar.displayEndAt = "202612201700"; post.calendar.icon = 1; }
        if (kind.contains("poll") || kind.equals("all")) {
        post.poll = new PollModel(); post.poll.id = "p"; post.poll.subject = "Lunch"; post.poll.itemType = PollModel.ItemType.TEXT.value;
        PollItemModel it = new PollItemModel(); it.itemId = 1; it.title = "Rice"; post.poll.items = new ArrayList<>(Collections.singletonList(it)); }
        if (kind.contains("pay") || kind.equals("all")) {
        post.payment = new PaymentModel(); post.payment.id = "pay"; post.payment.subject = "Dues"; post.payment.totalAmount = 100; post.payment.users = new ArrayList<>(); }
        if (kind.contains("loc") || kind.equals("all")) {
        post.location = new LocationModel(37.5, 127.0, "Cafe", "Main 1", "010", false, LocationModel.MapType.Google); }
        if (kind.contains("scrap") || kind.equals("all")) {
        post.scrap = new ScrapModel(); post.scrap.type = ScrapModel.TYPE_WEBSITE; post.scrap.title = "Site"; post.scrap.url = "http://127.0.0.1/x"; post.scrap.host = "127.0.0.1"; }
        if (kind.contains("music") || kind.equals("all")) {
        post.kakaoMusic = new MusicModel(); post.kakaoMusic.title = "Song"; post.kakaoMusic.artist = "A"; }
        post.objectType = ActivityObjectTypes.valueOf(System.getProperty("probe.types", "TEXT,CALENDAR,POLL,PAYMENT,LOCATION,SCRAP,KAKAO_MUSIC"));
        response.activity = post;
        detail.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_ACTIVITY, detail.getScreenName(), response));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) detail.findViewById(com.kakao.group.R.id.lv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        System.out.println("PROBE adapter count " + list.getAdapter().getCount() + " children " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("PROBE row " + list.getChildAt(i).getClass().getName());
    }
}
