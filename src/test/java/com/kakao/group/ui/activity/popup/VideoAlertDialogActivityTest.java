package com.kakao.group.ui.activity.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.kakao.group.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video upload alert: the market button leaves it open, continue answers RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class VideoAlertDialogActivityTest {

    @Test
    public void marketKeepsItOpenAndContinueAnswersOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAlertDialogActivity.class);
        VideoAlertDialogActivity activity =
                Robolectric.buildActivity(VideoAlertDialogActivity.class, intent).setup().get();

        activity.findViewById(R.id.bt_move_to_market).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());

        activity.findViewById(R.id.bt_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
