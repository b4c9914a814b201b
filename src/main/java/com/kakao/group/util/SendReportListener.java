/*
 * When the dialog's positive button is clicked, joins all collected report strings with newlines
 * and posts them on the default EventBus as a SEND_CRASH_REPORT UI event.
 */
package com.kakao.group.util;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;

import java.util.List;

final class SendReportListener implements DialogInterface.OnClickListener {
    final List reports;

    SendReportListener(List list) {
        this.reports = list;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String report = TextUtils.join("\n", reports);
        de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.SEND_CRASH_REPORT, report));
    }
}
