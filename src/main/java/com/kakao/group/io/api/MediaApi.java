/*
 * Uploads images and media files to the configured image and store hosts as multipart requests,
 * and waits for server-side transcoding to finish. uploadMedia is the full path: it checks the
 * file and sends it through uploadFileDirect. It then signals the listener that sending is done
 * and polls waitForTranscoding until the server reports 100 percent, returning the access key only
 * after that. Every upload builds its form fields with buildUploadParams. Upload failures are
 * reported to ErrorReportService except socket errors and cancellations, and HTTP 415 becomes
 * TranscodingFailedError.
 */
package com.kakao.group.io.api;

import com.kakao.group.build.AppConfig;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.ProgressError;
import com.kakao.group.error.StatusError;
import com.kakao.group.error.TranscodeError;
import com.kakao.group.error.TranscodingFailedError;
import com.kakao.group.error.UploadCancelledException;
import com.kakao.group.io.dto.AccessKeyResponse;
import com.kakao.group.io.dto.ProgressResponse;
import com.kakao.group.io.http.FileUploader;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.HttpRequests.RequestParam;
import com.kakao.group.io.http.ProgressListener;
import com.kakao.group.model.LocalAttachMediaModel;
import com.kakao.group.service.ErrorReportService;
import com.kakao.group.util.CollectionUtils.ListBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class MediaApi {
	private MediaApi() {
	}

	/**
	 * Sends to the image host rather than the store host; buildGroupCreateParams passes the local
	 * path as both resourceKey and metadata. A null result is turned into an exception, so this
	 * never returns a null key.
	 */
	public static String uploadImage(String resourceKey, String metadata, String mimeType,
		ProgressListener progressListener) throws Throwable {
		String url = "https://" + AppConfig.imageUrl + "/" + EncodedConstants.encodedString97;
		ArrayList<RequestParam> params = buildUploadParams(resourceKey, mimeType, EncodedConstants.encodedString99, metadata);

		AccessKeyResponse result = HttpRequests.executeWithCallback(
			HttpRequest2.createWithParts(HttpMethod.MULTI_PART, url, params, AccessKeyResponse.class), progressListener).result;
		if (result == null) throw new Exception("image upload failed: result is not valid");
		return result.accessKey;
	}

	public static String uploadMedia(LocalAttachMediaModel model, ProgressListener uploadListener) throws Throwable {
		File mediaFile = new File(model.mediaPath);
		String mimeType = model.mimeType;

		// A missing or zero-length file fails before any network call, with the absolute path as
		// the message.
		if (!mediaFile.exists() || mediaFile.length() <= 0L) {
			throw new FileNotFoundException(mediaFile.getAbsolutePath());
		}

		String accessKey = uploadFileDirect(mediaFile, mimeType, uploadListener);

		// onFinished comes between the upload and the transcoding wait, and the same listener then
		// receives the polling callbacks.
		uploadListener.onFinished();

		waitForTranscoding(accessKey, uploadListener);

		// remove temp voice message file
		try {
			// Only the temporary voice recording is removed, and only after transcoding succeeded;
			// if an earlier step throws, the file stays on disk. Deletion errors are swallowed.
			if (mediaFile.exists() && mediaFile.getName().endsWith("group_voice_message_temp.m4a")) {
				mediaFile.delete();
			}
		} catch (Exception ignore) {
		}

		return accessKey;
	}

	public static void waitForTranscoding(final String accessKey, ProgressListener uploadListener) throws Throwable {
		// timeout holds the moment progress last changed, not the start of the whole wait.
		long timeout = System.currentTimeMillis();
		int percent = 0;

		while (true) {
			uploadListener.onChunkSent();
			String requestPath = EncodedConstants.encodedString8 + "/" + accessKey + "/";
			String url = "https://" + AppConfig.storeUrl + "/" + requestPath;
			ProgressResponse ret = HttpRequests.execute(
				HttpRequest2.createWithParts(HttpMethod.GET, url, null, ProgressResponse.class)).result;
			// Any code other than 200 ends the wait with TranscodeError after a best-effort log
			// report.
			if (ret.code != 200) {
				try {
					ErrorReportService.reportLog("Transcoding Failed: " + accessKey);
				} catch (Throwable ignored) {
				}
				throw new TranscodeError(ret.code, ret.msg);
			}
			if (ret.percent == 100) {
				break;
			}
			// A stall is measured from the last change. If the server says 40 at t=0 and still
			// says 40 just over 180 seconds later, ProgressError(40, elapsed) is thrown. A new
			// percentage resets the clock and goes to onProgress against a total of 100. Since
			// percent starts at 0, a first reply of 0 starts the stall clock from method entry.
			if (percent == ret.percent) {
				long elapsed = System.currentTimeMillis() - timeout;
				if (elapsed > 180000L) {
					try {
						ErrorReportService.reportLog("Transcoding Timed out: " + accessKey);
					} catch (Throwable ignored) {
					}
					throw new ProgressError(percent, elapsed);
				}
			} else {
				percent = ret.percent;
				timeout = System.currentTimeMillis();
				uploadListener.onProgress(percent, 100L);
			}
			// Polls roughly every half second until 100, an error code or a stall.
			Thread.sleep(500L);
		}
	}

	public static String uploadFile(File file, String mimeType,
		ProgressListener uploadListener, boolean isChunkable) throws Throwable {
		try {
			// Chunkable uploads go through FileUploader.uploadFile; otherwise one multipart
			// request is sent to a fixed store path.
			if (isChunkable) {
				return FileUploader.uploadFile(file, mimeType, uploadListener).accessKey;
			} else {
				ArrayList<RequestParam> params = buildUploadParams(file.getAbsolutePath(), mimeType,
					EncodedConstants.encodedString99, (String)null);
				String requestPath = EncodedConstants.encodedString273 + "/22/";
				String uploadUrl = "https://" + AppConfig.storeUrl + "/" + requestPath;

				final HttpRequest2 request = HttpRequest2.createWithParts(HttpMethod.MULTI_PART, uploadUrl, params, AccessKeyResponse.class);

				AccessKeyResponse result = (AccessKeyResponse) FileUploader.execute(request, uploadListener).result;
				return result.accessKey;
			}
		} catch (StatusError e) {
			// Every StatusError is reported with its code. A 415 becomes TranscodingFailedError,
			// which the following catch clause does not see because it is thrown from inside a
			// handler.
			ErrorReportService.reportErrorWithMessage(e, "HTTP Status: " + e.statusCode);
			if (e.statusCode == 415) {
				throw new TranscodingFailedError();
			}
			throw e;
		} catch (Throwable t) {
			// socket errors and cancelled uploads are not reported
			if (!(t instanceof SocketException || t instanceof SocketTimeoutException || t instanceof UploadCancelledException)) {
				ErrorReportService.reportError(t);
			}
			throw t;
		}
	}

	/**
	 * Works like the non-chunked branch of uploadFile but on the encodedString76 path segment;
	 * uploadMedia uses it.
	 */
	private static String uploadFileDirect(File file, String mimeType,
		ProgressListener uploadListener) throws Throwable {
		try {

			ArrayList<RequestParam> params = buildUploadParams(file.getAbsolutePath(), mimeType,
				EncodedConstants.encodedString99, (String)null);
			String requestPath = EncodedConstants.encodedString273 + "/" + EncodedConstants.encodedString76 + "/";
			String uploadUrl = "https://" + AppConfig.storeUrl + "/" + requestPath;

			final HttpRequest2 request = HttpRequest2.createWithParts(HttpMethod.MULTI_PART, uploadUrl, params, AccessKeyResponse.class);

			AccessKeyResponse result = (AccessKeyResponse) FileUploader.execute(request, uploadListener).result;
			return result.accessKey;
		} catch (StatusError e) {
			ErrorReportService.reportErrorWithMessage(e, "HTTP Status: " + e.statusCode);
			if (e.statusCode == 415) {
				throw new TranscodingFailedError();
			}
			throw e;
		} catch (Throwable t) {
			// socket errors and cancelled uploads are not reported
			if (!(t instanceof SocketException || t instanceof SocketTimeoutException || t instanceof UploadCancelledException)) {
				ErrorReportService.reportError(t);
			}
			throw t;
		}
	}

	public static ArrayList<RequestParam> buildUploadParams(final String key, final String mimeType, String service, String metadata) {
		// Four fields are always added, metadata included even when null; a non-null metadata is
		// sent a second time under encodedString105.
		ListBuilder<RequestParam> builder = ListBuilder.of(
			new RequestParam(EncodedConstants.encodedString102, key)).
			add(new RequestParam(EncodedConstants.encodedString345, metadata)).
			add(new RequestParam(EncodedConstants.encodedString103, mimeType)).
			add(new RequestParam(EncodedConstants.encodedString104, service));

		if (metadata != null) {
			builder.add(new RequestParam(EncodedConstants.encodedString105, metadata));
		}

		return builder.items;
	}
}
