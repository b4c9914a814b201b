package com.kakao.group.ui.layout;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.kakao.group.ui.activity.DeleteUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A DialogHelper confirm dialog's OK button reaches the screen's onDialogResult with its type
 * and payload; cancel does not.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void confirmButtonReachesOnAttachRequested() {
        DeleteUserActivity activity = Robolectric.buildActivity(DeleteUserActivity.class).setup().get();

        activity.onSubmit("user@example.com", "secret");
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(cancelled.isShowing());
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel only closes: onDialogResult would have shown the progress dialog.
        assertNull(activity.progressDialog);

        activity.onSubmit("user@example.com", "secret");
        AlertDialog confirmed = ShadowAlertDialog.getLatestAlertDialog();
        confirmed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // CONFIRM_DELETE_USER with the account and password payload starts the deletion, which
        // first shows the progress dialog.
        assertNotNull(activity.progressDialog);
    }
}
