package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.attach.AttachCategory;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.GroupMembersResponse;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.MusicPlaylistModel;
import com.kakao.group.model.PlaceSearchResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import de.greenrobot.event.EventBus;
import roboguice.util.SafeAsyncTask;

/** The attach screens the writing screen opens from its source grid, and the payment writer's member picker. */
@RunWith(RobolectricTestRunner.class)
public class WritePickerScreensTest {

    /** The pool the screens' server tasks run on; there is no server here, so each ends in its failure. */
    private abstract static class Tasks extends SafeAsyncTask<Object> {
        static boolean busy() {
            return ((ThreadPoolExecutor) DEFAULT_EXECUTOR).getActiveCount() > 0;
        }
    }

    private WriteArticleActivity writer;

    @Before
    public void openWriter() {
        GroupModel group = new GroupModel(7); // as the group list left it
        group.name = "Book club";
        GroupCache.getInstance().putGroup(group, false);
        writer = Robolectric.buildActivity(WriteArticleActivity.class,
                WriteArticleActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club")).setup().get();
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

    /** A tap on a cell of the source grid. */
    private static void pick(AttachCategory source) {
        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.SELECT_MENU_MEDIA_SOURCE, source));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T opened(Activity opener, Class<T> type) {
        return opened(opener, type, shadowOf(opener).getNextStartedActivity());
    }

    private static <T extends Activity> T opened(Activity opener, Class<T> type, Intent next) {
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
        return screen;
    }

    @Test
    public void trackPickedInTheMusicListIsAttachedToThePost() throws Exception {
        pick(AttachCategory.MUSIC);
        Intent open = shadowOf(writer).getNextStartedActivity();
        KakaoMusicMusicListActivity music = Robolectric.buildActivity(KakaoMusicMusicListActivity.class, open).setup().get();
        endServerTasks();
        Object page = JsonMapperHolder.getMapper().readValue("{\"pager\":{\"page\":1,\"last\":false},"
                + "\"list\":[{\"title\":\"Song\",\"artist\":\"Band\",\"track_id\":3}]}", MusicPlaylistModel.class);
        // the first page of tracks, as the list's task delivers it
        music.onTaskSuccess(new TaskSuccessEvent(TaskType.GET_MUSIC_LIST, music.getScreenName(), page));
        RecyclerView tracks = (RecyclerView) music.findViewById(R.id.recycler_view);
        tracks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        tracks.layout(0, 0, 1080, 5000);
        // the description header, the track and the row that loads the next page
        assertEquals(3, tracks.getChildCount());

        tracks.getChildAt(1).performClick();
        shadowOf(music).clickMenuItem(1);

        shadowOf(writer).receiveResult(open, Activity.RESULT_OK, shadowOf(music).getResultIntent());
        assertEquals("Song", writer.writeView.buildPostingModel().getKakaoMusic().title);
    }

    @Test
    public void localFilePickedInTheFilePickerIsAttachedToThePost() throws Exception {
        File minutes = new File(Environment.getExternalStorageDirectory(), "minutes.pdf");
        try (FileOutputStream out = new FileOutputStream(minutes)) {
            out.write(new byte[]{1, 2, 3});
        }
        pick(AttachCategory.FILE);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent open = shadowOf(writer).getNextStartedActivity();
        FileSelectActivity files = Robolectric.buildActivity(FileSelectActivity.class, open).setup().get();
        ListView list = (ListView) files.findViewById(R.id.listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_filename);
            if (name != null && "minutes.pdf".contentEquals(name.getText())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }

        shadowOf(files).clickMenuItem(100);

        shadowOf(writer).receiveResult(open, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        assertEquals(1, writer.writeView.attachLayout.files.size());
    }

    @Test
    public void membersPickedForAPaymentGoBackToThePaymentWriter() throws Exception {
        pick(AttachCategory.PAYMENT);
        WritePaymentActivity payment = opened(writer, WritePaymentActivity.class);
        payment.findViewById(R.id.iv_member_plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(payment).getNextStartedActivity();
        PaymentSelectMemberActivity picker = opened(payment, PaymentSelectMemberActivity.class, open);
        endServerTasks();
        Object members = JsonMapperHolder.getMapper().readValue("{\"members\":[{\"id\":5,\"name\":\"Mina\"},"
                + "{\"id\":6,\"name\":\"Joon\"}]}", GroupMembersResponse.class);
        // the group's members, as the picker's task delivers them
        picker.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_GROUP_MEMBERS, picker.getScreenName(), members));
        ListView rows = (ListView) picker.findViewById(R.id.lv_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.vg_root).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        withText(picker.getWindow().getDecorView(), picker.getString(R.string.label_menu_done)).performClick(); // its Done action

        shadowOf(payment).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(1, payment.layout.memberAdapter.getUserAmounts().size());
        assertEquals(6, payment.layout.memberAdapter.getUserAmounts().get(0).userId);
    }

    @Test
    public void membersAlreadyInThePaymentComeBackChosenInThePicker() throws Exception {
        PaymentSelectMemberActivity picker = Robolectric.buildActivity(PaymentSelectMemberActivity.class, PaymentSelectMemberActivity
                .makeSelectedIntent(RuntimeEnvironment.getApplication(), 7, new ArrayList<>(Arrays.asList(5)))).setup().get();
        endServerTasks();
        Object members = JsonMapperHolder.getMapper().readValue("{\"members\":[{\"id\":5,\"name\":\"Mina\"},"
                + "{\"id\":6,\"name\":\"Joon\"}]}", GroupMembersResponse.class);
        picker.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_GROUP_MEMBERS, picker.getScreenName(), members));
        shadowOf(Looper.getMainLooper()).idle();
        withText(picker.getWindow().getDecorView(), picker.getString(R.string.label_menu_done)).performClick(); // its Done action

        ArrayList<GroupMemberModel> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("write_payment_selected_member_model");
        assertEquals(1, chosen.size());
        assertEquals(5, chosen.get(0).id);
    }

    @Test
    public void paymentWithItsMembersGoesBackToTheWriter() throws Exception {
        pick(AttachCategory.PAYMENT);
        Intent open = shadowOf(writer).getNextStartedActivity();
        WritePaymentActivity payment = Robolectric.buildActivity(WritePaymentActivity.class, open).setup().get();
        ((EditText) payment.findViewById(R.id.et_subject)).setText("Dues");
        ((EditText) payment.findViewById(R.id.et_total_amount)).setText("10000");
        payment.findViewById(R.id.iv_member_plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(payment).getNextStartedActivity();
        GroupMemberModel mina = JsonMapperHolder.getMapper().readValue("{\"id\":5,\"name\":\"Mina\"}", GroupMemberModel.class);
        GroupMemberModel joon = JsonMapperHolder.getMapper().readValue("{\"id\":6,\"name\":\"Joon\"}", GroupMemberModel.class);
        shadowOf(payment).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("write_payment_selected_member_model", new ArrayList<>(Arrays.asList(mina, joon))));

        shadowOf(payment).clickMenuItem(Menu.FIRST);

        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        shadowOf(writer).receiveResult(open, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
        assertEquals("Dues", writer.writeView.payment.subject);
        assertEquals(10000, writer.writeView.payment.totalAmount);
        assertEquals(2, writer.writeView.payment.users.size());
        assertEquals(5000, writer.writeView.payment.users.get(0).amount);
    }

    @Test
    public void placeFoundOnTheMapGoesBackToTheWriter() throws Exception {
        AccountManager.getInstance().setLocationTermsAgreed(true);
        pick(AttachCategory.MAP);
        Intent open = shadowOf(writer).getNextStartedActivity();
        MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class, open).setup().get();
        Object places = JsonMapperHolder.getMapper().readValue("{\"status\":\"OK\",\"results\":[{\"name\":\"Cafe\","
                + "\"formatted_address\":\"Main street 1\",\"geometry\":{\"location\":{\"lat\":37.5,\"lng\":127.0}}}]}",
                PlaceSearchResponse.class);
        // the place search's answer, as its task delivers it
        map.onTaskSuccess(new TaskSuccessEvent(TaskType.SEARCH_MAP, map.getScreenName(), places));

        map.findViewById(R.id.vg_address_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(writer).receiveResult(open, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("Cafe", writer.writeView.location.name);
        assertEquals(37.5, writer.writeView.location.latitude, 0.0001);
    }

    /** The view on screen that shows the text (an action bar item, for instance). */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
