package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.preference.BasePreference;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WriteAttachScreensTest {

    @After
    public void freshPreferences() {
        BasePreference.clearInstances();
    }

    /**
     * The writing screen with the panel it opens over the keyboard area once laid out. The keyboard
     * height is known from an earlier use (the device here has no keyboard to measure).
     */
    private static WriteArticleActivity writer() {
        PreferenceManager.getInstance().setInt(EncodedConstants.KEYBOARD_HEIGHT_KEY, 600);
        Intent write = WriteArticleActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club");
        WriteArticleActivity writer = Robolectric.buildActivity(WriteArticleActivity.class, write).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return writer;
    }

    private static StickerDialogFragment panel(WriteArticleActivity writer) {
        return (StickerDialogFragment) writer.getSupportFragmentManager().findFragmentByTag("menu_dialog");
    }

    @Test
    public void attachMenuAudioOpensTheVoiceRecorderWhoseTakeComesBackAsTheAudio() throws Exception {
        WriteArticleActivity writer = writer();
        GridView sources = (GridView) panel(writer).getView().findViewById(R.id.gv_list);
        assertEquals(View.VISIBLE, sources.getVisibility());

        int audio = 6;
        sources.performItemClick(sources.getAdapter().getView(audio, null, sources), audio, audio);

        Intent record = shadowOf(writer).getNextStartedActivity();
        assertEquals(VoiceMessageRecorderActivity.class.getName(), record.getComponent().getClassName());
        VoiceMessageRecorderActivity recorder = Robolectric.buildActivity(VoiceMessageRecorderActivity.class, record).setup().get();

        // record for longer than the shortest allowed take, stop, and submit it
        recorder.findViewById(R.id.vg_btn_start_recoding).performClick();
        Thread.sleep(1600);
        recorder.findViewById(R.id.vg_stop_recording).performClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.vg_audio_preview_container).getVisibility());
        recorder.findViewById(R.id.vg_audio_submit).performClick();
        assertTrue(recorder.isFinishing());

        // the recording comes back to the writing screen as its audio attachment
        shadowOf(writer).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        assertTrue(writer.writeView.hasAudio());
    }

    @Test
    public void theTimeDialMakesTheWrittenPostATimedOne() {
        WriteArticleActivity writer = writer();
        writer.findViewById(R.id.iv_pungpost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dial = panel(writer).getView().findViewById(R.id.iv_ctrl_hand);
        assertEquals(View.VISIBLE, ((View) dial.getParent()).getVisibility());
        // opening the menu sets no lifetime
        assertEquals(0, writer.writeView.buildPostingModel().getLifetime());

        // the hand turned a quarter (to the right of its centre) is 15 minutes
        int[] centre = new int[2];
        dial.getLocationOnScreen(centre);
        float x = centre[0] + dial.getWidth() / 2f + 100;
        float y = centre[1] + dial.getHeight() / 2f;
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));

        assertTrue(writer.findViewById(R.id.iv_pungpost).isSelected());
        assertEquals(15 * 60, writer.writeView.buildPostingModel().getLifetime());
    }

    @Test
    public void thePlusButtonClosesAndReopensTheAttachMenu() {
        WriteArticleActivity writer = writer();
        View plus = writer.findViewById(R.id.iv_media_plus);
        plus.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel(writer) == null || !panel(writer).isShowing());

        plus.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel(writer).isShowing());
        assertEquals(View.VISIBLE, panel(writer).getView().findViewById(R.id.gv_list).getVisibility());
    }

    @Test
    public void theAttachMenuOpensAtTheKeyboardHeightSavedEarlier() {
        StickerDialogFragment menu = panel(writer());
        assertEquals(600, menu.getArguments().getInt("dialog_height"));
    }
}
