/*
 * Starts downloads through the system DownloadManager and tracks them in two shared static
 * collections: a map from download id to task (destination file and URL), and a set of URLs in
 * flight. The enqueue helpers fill both. onDownloadComplete, called with a finished id, removes
 * the entry, reports file-backed downloads for media scanning and shows toasts. cancelAllDownloads
 * raises the cancelling flag that makes the entry points return early, removes tracked downloads,
 * clears both collections, then sweeps remaining unfinished or failed downloads on a background
 * task. When the download provider package is disabled, entry points post a notification linking
 * to its settings instead.
 */
package com.kakao.group.util;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.webkit.MimeTypeMap;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadUtils {

	/**
	 * A null file marks a download into the public Downloads directory; a non-null file marks one
	 * written to a chosen path. onDownloadComplete branches on which kind it is, and
	 * cancelAllDownloads skips tasks whose persisted flag is true.
	 */
	private static class DownloadTask {
		public final File file;
		public final String url;
		public boolean persisted = false;

		public DownloadTask(final File file, final String url) {
			this.file = file;
			this.url = url;
		}
	}

	/**
	 * Keyed by the id DownloadManager returns from enqueue, and wrapped for synchronized access.
	 */
	private static Map<Long, DownloadTask> downloadTasks =
		Collections.synchronizedMap(new HashMap<Long, DownloadTask>());

	/**
	 * Lets downloadVideo refuse a second request for a URL still in flight; entries leave on
	 * completion or cancel.
	 */
	private static Set<String> downloadingUrls = Collections.synchronizedSet(new HashSet<String>());

	private static AtomicBoolean cancelling = new AtomicBoolean(false);

	@TargetApi (Build.VERSION_CODES.GINGERBREAD)
	public static void downloadVideo(final Context context, final String url) {
		// While cancelAllDownloads is clearing state, new requests are dropped silently.
		if (cancelling.get()) {
			return;
		}

		if (downloadingUrls.contains(url)) {
			DialogHelper.showToast(R.string.toast_error_for_video_already_downloading);
		} else {
			// Any Throwable from building or enqueuing the request becomes a save-error toast
			// rather than propagating.
			final DownloadManager downloadManager = getDownloadManager(context);
			final File file = MediaUtils.getMediaFile(url, true);
			try {
				enqueueDownloadToFile(context, downloadManager, url, file);
			} catch (final Throwable t) {
				DialogHelper.showToast(R.string.toast_for_video_save_error);
			}
		}
	}

	@TargetApi (Build.VERSION_CODES.GINGERBREAD)
	public static void downloadAudio(final Context context, final String url, final String fileName) {
		if (isDownloadManagerEnabled(context)) {
			if (cancelling.get()) {
				return;
			}

			try {
				final DownloadManager downloadManager = getDownloadManager(context);
				enqueueDownload(context, downloadManager, url, fileName);
			} catch (final IllegalArgumentException e) {
				DialogHelper.showToast(R.string.download_audio_fail);
			}
		} else {
			showDownloadManagerWarning(context);
		}
	}

	@TargetApi (Build.VERSION_CODES.GINGERBREAD)
	public static void downloadFile(final Context context, final String url, final String fileName) {
		if (isDownloadManagerEnabled(context)) {
			if (cancelling.get()) {
				return;
			}

			try {
				final DownloadManager downloadManager = getDownloadManager(context);
				enqueueDownload(context, downloadManager, url, fileName);
			} catch (final IllegalArgumentException e) {
				DialogHelper.showToast(R.string.download_file_fail);
			}
		} else {
			showDownloadManagerWarning(context);
		}
	}

	private static DownloadManager getDownloadManager(Context context) {
		return (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * 특정 url을 다운받는다.
	 *
	 * @return id of requested download
	 */
	private static long enqueueDownload(
		final Context context, final DownloadManager downloadManager, final String url, final String filename) {

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(context.getString(R.string.app_name));
		request.setDescription(context.getString(R.string.label_for_noti_downloading));
		String extension = FileExtensionUtils.getExtension(url);
		// getMimeTypeFromExtension returns null for an unknown extension, and that null is passed
		// on to the request.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		request.setMimeType(mimeType);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
		long downloadId = downloadManager.enqueue(request);

		// The null file routes completion to the plain "download done" toast instead of media
		// scanning.
		downloadTasks.put(downloadId, new DownloadTask(null, url));
		downloadingUrls.add(url);

		return downloadId;
	}

	private static long enqueueDownloadToFile(
		final Context context, final DownloadManager downloadManager, final String url, final File file) {

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(context.getString(R.string.app_name));
		request.setDescription(context.getString(R.string.label_for_noti_downloading));
		request.setDestinationUri(Uri.fromFile(file));
		long downloadId = downloadManager.enqueue(request);

		downloadTasks.put(downloadId, new DownloadTask(file, url));
		downloadingUrls.add(url);

		return downloadId;
	}

	@TargetApi (Build.VERSION_CODES.GINGERBREAD)
	public static void downloadFiles(final Context context, final ArrayList<String> imageUrls) {
		if (isDownloadManagerEnabled(context)) {
			if (cancelling.get()) {
				return;
			}

			final DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			ArrayList<Long> requestIds = new ArrayList<Long>();
			ArrayList<String> copiedPaths = new ArrayList<String>();
			// Each image is copied from the image cache when a usable cached copy exists, and
			// downloaded otherwise.
			for (final String url : imageUrls) {
				File src = ImageLoader.getCachedFile(url);
				final File dest = ImageUtils.createImageFile(url);
				// A cached file that is missing or zero bytes long is treated as absent, so the
				// URL is downloaded instead.
				if (src != null && (!src.exists() || src.length() == 0)) {
					src = null;
				}

				boolean copied = false;
				if (src != null) {
					copied = FileExtensionUtils.copy(src, dest);
				}

				if (copied) {
					copiedPaths.add(dest.getPath());
				} else {
					try {
						// An enqueue failure is only logged, so that URL gets neither a copy nor a
						// download.
						requestIds.add(enqueueDownloadToFile(context, downloadManager, url, dest));
					} catch (final Throwable t) {
						Logger.warn(t);
					}
				}
			}

			if (!copiedPaths.isEmpty()) {
				// All copied files are reported together in one call.
				ColorUtils.notifyMediaAdded(context, copiedPaths.toArray(new String[copiedPaths.size()]));
			}

			// The done toast appears here only when nothing was enqueued; otherwise
			// onDownloadComplete shows it once the last tracked task finishes.
			if (requestIds.isEmpty()) {
				DialogHelper.showToast(R.string.toast_for_download_done);
			}
		} else {
			showDownloadManagerWarning(context);
		}
	}

	private static void showDownloadManagerWarning(final Context context) {
		final NotificationManager notificationManager =
			(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the notification opens the app-details settings screen of the download provider
		// package.
		final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:com.android.providers.downloads"));
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		final Notification notification = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.notify_group)
			.setContentTitle(context.getString(R.string.error_for_download))
			.setContentText(context.getString(R.string.noti_for_move_to_download_manager_setting))
			.setContentIntent(pendingIntent)
			.setAutoCancel(true)
			.build();
		// The fixed tag and id make a repeated warning replace the earlier notification.
		notificationManager.notify("warn", 100, notification);
	}

	private static boolean isDownloadManagerEnabled(final Context context) {
		final int state =
			context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
		// Only the three disabled states count as disabled; enabled, default and any other state
		// pass.
		switch (state) {
			case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
			case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
			case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
				return false;
			default:
				return true;
		}
	}

	public static void onDownloadComplete(final Context context, final long downloadId) {
		if (cancelling.get()) {
			return;
		}

		// Ids not in the map, such as downloads started elsewhere or tasks already cleared by a
		// cancel, give null and nothing happens.
		final DownloadTask downloadTask = downloadTasks.remove(downloadId);

		boolean isErrorFileCopy = false;
		if (downloadTask != null && downloadTask.file != null) {
			// A file-backed task whose file no longer exists gets no toast and no media report,
			// though its URL is still released.
			if (!downloadTask.file.exists()) {
				isErrorFileCopy = true;
			}
		}

		if (downloadTask != null) {
			downloadingUrls.remove(downloadTask.url);
			if (!isErrorFileCopy) {
				if (downloadTask.file == null) {
					DialogHelper.showToast(R.string.download_file_done);
				} else {
					// Only a non-empty file is reported for media scanning.
					if (downloadTask.file.exists() && downloadTask.file.length() > 0L) {
						ColorUtils.notifyMediaAdded(context, downloadTask.file.getPath());
					}

					// The toast waits for the whole batch: with three images enqueued, it appears
					// only after the third completion empties the map.
					if (downloadTasks.isEmpty()) {
						DialogHelper.showToast(R.string.toast_for_download_done);
					}
				}

			}
		}
	}

	@TargetApi (Build.VERSION_CODES.GINGERBREAD)
	public static void cancelAllDownloads(final Context context) {
		// The flag is raised before the snapshot so entry points and completions return early
		// during the cancel.
		cancelling.set(true);
		// Snapshotting the keys avoids iterating the synchronized map while it may change.
		final ArrayList<Long> ids = new ArrayList<Long>(downloadTasks.keySet());
		if (!CollectionUtils.isEmpty(ids)) {
			ArrayList<Long> filteredIds = new ArrayList<Long>();
			for (final long id : ids) {
				final DownloadTask downloadTask = downloadTasks.get(id);
				if (downloadTask != null && !downloadTask.persisted) {
					filteredIds.add(id);
				}
			}

			// DownloadManager.remove takes a primitive long array, so the boxed ids are unboxed
			// into one.
			long[] is = new long[filteredIds.size()];
			{
				Iterator<Long> iterator = filteredIds.iterator();
				int i = 0;
				while (iterator.hasNext()) {
					is[i++] = iterator.next();
				}
			}
			((DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(is);
		}

		downloadTasks.clear();
		downloadingUrls.clear();
		// The flag is lowered before the background sweep starts, so the early-return window
		// covers only the synchronous part.
		cancelling.set(false);

		TaskExecutor.getInstance().submit(new TaskExecutor.NamedRunnable() {
			@Override
			public final void run() {
				// removes every download that is still pending, running, paused or failed
				DownloadManager downloadManager =
					(DownloadManager)GlobalApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
				{
					// The status constants are bit flags, so OR-ing them selects rows in any of
					// the four states.
					Cursor cursor =
						downloadManager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PAUSED |
								DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_FAILED));
					ArrayList<Long> filteredIds = new ArrayList<Long>();
					while (cursor.moveToNext()) {
						filteredIds.add(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
					}
					// The cursor is closed before removal, because the ids are already copied out.
					cursor.close();
					if (!filteredIds.isEmpty()) {
						final long[] ids = new long[filteredIds.size()];
						for (int i = 0; i < ids.length; ++i) {
							ids[i] = filteredIds.get(i);
						}
						downloadManager.remove(ids);
					}
				}
			}
		});
	}
}
