package com.kakao.group.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kakao.group.ui.activity.DownloadStopConfirmActivity;
import com.kakao.group.util.DownloadUtils;

/**
 * The download manager's broadcasts: a finished download goes to DownloadUtils, and a tap on a
 * running download's notification asks whether to stop the downloads.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadUtils.onDownloadComplete(context, downloadId);
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            long downloadId = ids != null && ids.length > 0 ? ids[0] : -1;
            Intent confirm = DownloadStopConfirmActivity.createIntent(context, downloadId);
            confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(confirm);
        }
    }
}
