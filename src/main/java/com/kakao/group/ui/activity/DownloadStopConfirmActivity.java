/*
 * Shows a single dialog asking whether to cancel downloads, and closes itself when done.
 * Confirming cancels all downloads in a SafeAsyncTask with progress shown, then finishes on
 * success; cancelling the dialog or tapping the negative button finishes without stopping
 * anything.
 */
package com.kakao.group.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.util.DownloadUtils;

import roboguice.util.SafeAsyncTask;

/**
 * 다운로드 취소 다이얼로그를 보여주는 액티비티
 */
public class DownloadStopConfirmActivity extends BaseActivity2 {
	/**
	 * NEW_TASK is set so the intent can be started from a context that is not an activity.
	 */
	public static Intent createIntent(Context context, long downloadId) {
		return new Intent(context, DownloadStopConfirmActivity.class).putExtra("download_id", downloadId)
			.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Dialog id 1 is built by onCreateDialog below.
		showDialog(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
			.setMessage(R.string.msg_for_confirm_cancel_download)
			.setCancelable(true)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override public void onCancel(DialogInterface dialog) {
					finish();
				}
			})
			.setPositiveButton(R.string.label_for_confirm, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					new SafeAsyncTask<Object>() {
						@Override
						public Object call() throws Exception {
							DownloadUtils.cancelAllDownloads(GlobalApplication.getInstance());
							return null;
						}

						@Override
						protected final void onPreExecute() throws Exception {
							showProgress();
						}

						// The activity finishes only after cancelAllDownloads returns without
						// throwing.
						@Override protected final void onSuccess(Object result) throws Exception {
							refreshScreen();
							finish();
						}
					}.start();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					// Cancelling fires the cancel listener above, so the negative button also
					// finishes the activity.
					dialog.cancel();
				}
			}).create();
	}
}
