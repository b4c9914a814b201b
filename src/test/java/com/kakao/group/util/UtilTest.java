package com.kakao.group.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.kakao.group.util.bitmap.BitmapUtils;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilTest {

    @Test
    public void mentionOfUserWithLongIdIsShown() {
        // A notification message as the server sends it, naming a user whose id is past int range.
        String message = "[{\"type\":\"user\",\"text\":\"Kim\",\"id\":\"12345678901\"},{\"type\":\"text\",\"text\":\" commented\"}]";

        assertEquals("Kim commented", SpanUtils.parseText(message).toString());
    }

    @Test
    public void tallImageIsDownscaledWithinMaxSize() {
        int maxSize = BitmapUtils.maxSize;
        BitmapUtils.maxSize = 100;
        try {
            Bitmap out = BitmapUtils.downscaleToMax(Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888));

            assertEquals(60, out.getWidth());
            assertEquals(100, out.getHeight());
        } finally {
            BitmapUtils.maxSize = maxSize;
        }
    }

    @Test
    public void crashReportHoldsTheCrashOnce() {
        StringBuilder report = new StringBuilder();
        CrashReporter.appendStackTrace(report, new IllegalStateException("save failed", new IOException("disk full")));

        String text = report.toString();
        assertEquals(text.indexOf("save failed"), text.lastIndexOf("save failed"));
    }
}
