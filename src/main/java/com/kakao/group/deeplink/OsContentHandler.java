/*
 * Converts a system share intent into an intent for the group-picker screen. The MIME type picks
 * text, image or video, and any other or missing type returns null. Text comes from the subject
 * and text extras. Media URIs come from the stream extra or the data, depending on the send
 * action, and pass through isSharableUri before being handed on. If no target intent is built, the
 * group list opens instead.
 */
package com.kakao.group.deeplink;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.GroupListSelectorActivity;
import com.kakao.group.util.IntentBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Os native Share Content Handler
 *
 */
public class OsContentHandler implements UriHandler {

	/**
	 * Set on every resolve call before it is read; one handler instance is shared per route, so
	 * the value reflects the last call.
	 */
	private MediaType mediaType;

	public enum MediaType {
		TEXT, IMAGE, VIDEO;
	}

	@Override
	public final Intent resolve(Context context, final Intent intent) {
		Intent targetIntent = null;

		String type = intent.getType();
		if (type == null) {
			return null;
		}
		if (type == null) {
			mediaType = MediaType.TEXT;
		} else if (type.matches("text/.*")) {
			mediaType = MediaType.TEXT;
		} else if (type.matches("image/.*")) {
			mediaType = MediaType.IMAGE;
		} else if (type.matches("video/.*")) {
			mediaType = MediaType.VIDEO;
		} else {
			return null;
		}

		if (mediaType == MediaType.TEXT) {
			String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
			String sharedSubText = intent.getStringExtra(Intent.EXTRA_SUBJECT);
			if (!TextUtils.isEmpty(sharedSubText)) {
				// Subject S and text T give "S - T"; with empty text the subject alone is used.
				sharedText = TextUtils.isEmpty(sharedText) ? sharedSubText : String.format("%s - %s", sharedSubText, sharedText);
			}
			targetIntent = GroupListSelectorActivity.createTextIntent(context, TextUtils.isEmpty(sharedText) ? "" : sharedText, false);
		} else {
			String action = intent.getAction();

			ArrayList<Uri> contentUris = new ArrayList<>();
			if (Intent.ACTION_SEND.equals(action)) {
				Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (isSharableUri(context, uri)) {
					contentUris.add(uri);
				}
			} else if (Intent.ACTION_SENDTO.equals(action)) {
				Uri uri = intent.getData();
				if (isSharableUri(context, uri)) {
					contentUris.add(uri);
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
				ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (uris == null) {
					uris = new ArrayList<>();
				}

				// Multiple videos keep only the first, and only if it is sharable; the rest are
				// ignored.
				if (mediaType == MediaType.VIDEO) {
					if (uris.size() > 0 && isSharableUri(context, uris.get(0))) {
						contentUris.add(uris.get(0));
					}
				} else if (mediaType == MediaType.IMAGE) {
					int selectedCount = 0;
					for (Uri uri : uris) {
						if (!isSharableUri(context, uri)) {
							continue;
						}
						// The check runs before the increment, so up to 101 sharable images are
						// kept; unsharable ones are skipped without counting.
						if (selectedCount <= 100) {
							contentUris.add(uri);
							selectedCount++;
						} else {
							break;
						}
					}
				}
			}
			targetIntent = GroupListSelectorActivity.createImagesIntent(context, mediaType, contentUris);
		}

		IntentBuilder builder = new IntentBuilder();
		if (targetIntent != null) {
			builder.add(targetIntent);
		} else {
			builder.add(GroupListActivity.createIntent(context));
		}
		return builder.build();
	}

	/**
	 * A content URI is rejected when its authority is null or its provider resolves to this app's
	 * own package; other non-file schemes pass. File or scheme-less URIs are rejected when their
	 * canonical path is the app data directory or inside it. With data dir /d/app, the path
	 * /d/app/../app/x becomes /d/app/x and is refused, while /d/apps/x passes because the
	 * separator is appended before the prefix test.
	 */
	private static boolean isSharableUri(Context context, Uri uri) {
		if (uri == null) {
			return false;
		}
		String scheme = uri.getScheme();
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
			String authority = uri.getAuthority();
			if (authority == null) {
				return false;
			}
			ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
			return info == null || !context.getPackageName().equals(info.packageName);
		}
		if (scheme != null && !ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
			return true;
		}
		String path = uri.getPath();
		if (path == null) {
			return false;
		}
		try {
			String canonical = new File(path).getCanonicalPath();
			String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
			return !(canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator));
		} catch (IOException e) {
			return false;
		}
	}

}
