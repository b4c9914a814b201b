package com.kakao.group.ui.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.kakao.group.R;
import com.kakao.group.ui.activity.ImageGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PictureEditActivityTest {

    @Test
    public void opensTheGalleryPickerAndACancelledPickClosesTheScreen() {
        Intent intent = PictureEditActivity.newIntent(RuntimeEnvironment.getApplication(), MediaTarget.PROFILE, MediaPicker.ALBUM);
        PictureEditActivity activity = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.iv_pinchzoom));

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
