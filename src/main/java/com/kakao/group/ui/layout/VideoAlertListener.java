package com.kakao.group.ui.layout;

import com.kakao.group.ui.event.DialogEvent;

/**
 * What VideoAlertDialogLayout reports to its screen: the upload answer, or another button as a DialogEvent.
 */
public interface VideoAlertListener {
    void setResultAndFinish(boolean continueUpload);

    void onDialogAction(DialogEvent event);
}
