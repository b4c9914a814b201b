/*
 * Shows a video alert dialog and reports the user's answer to the caller, returning RESULT_OK to
 * continue the upload and RESULT_CANCELED otherwise, then closes. A market-link action opens the
 * store without closing the dialog.
 */
package com.kakao.group.ui.activity.popup;

import android.os.Bundle;
import android.view.KeyEvent;

import com.kakao.group.ui.activity.base.BaseActivity;
import com.kakao.group.ui.event.DialogEvent;
import com.kakao.group.ui.layout.DialogAction;
import com.kakao.group.ui.layout.VideoAlertDialogLayout;
import com.kakao.group.ui.layout.VideoAlertListener;
import com.kakao.group.util.IntentUtils;

public class VideoAlertDialogActivity extends BaseActivity implements VideoAlertListener {
    private VideoAlertDialogLayout dialogLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogLayout = new VideoAlertDialogLayout(this);
        setContentView(dialogLayout.getView());

        dialogLayout.setListener(this);
    }

    @Override
    public void setResultAndFinish(boolean continueUpload) {
        // The caller tells the two choices apart only by the result code. No data intent is
        // attached.
        setResult(continueUpload ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        // ignore
    }

    /**
     * Only CONFIRM_MOVE_TO_MARKET is acted on, and the dialog stays open behind the store. Every
     * other action is ignored.
     */
    @Override
    public void onDialogAction(DialogEvent event) {
        // dialog actions
        if (event.action == DialogAction.CONFIRM_MOVE_TO_MARKET) {
            startActivity(IntentUtils.getMarketIntent());
            return;
        }
    }
}
