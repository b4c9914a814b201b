/*
 * Downloads a URL straight into a given file and reports progress, completion and failure to an
 * optional DownloadListener. parseResponse streams the HTTP entity into targetFile and yields that
 * file as the result. deliverResult then calls onComplete, while request errors reach onError
 * through the error listener passed to the superclass.
 */
package com.kakao.digital_item.network;

import android.graphics.Bitmap;

import com.kakao.digital_item.network.core.BaseRequest;
import com.kakao.digital_item.network.core.HttpEntityResponse;
import com.kakao.group.lib.volley.HeaderParser;
import com.kakao.group.lib.volley.ModelMarker;
import com.kakao.group.lib.volley.RequestError;
import com.kakao.group.lib.volley.Response;
import com.kakao.group.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;

/**
 * File Downloader
 */
public class FileDownloadRequest extends BaseRequest {

	private final File targetFile;
	private final String label;
	private final DownloadListener progressListener;

	public FileDownloadRequest(final String url, final String label, final File targetFile, final DownloadListener progressListener) {
		// Uses method 0 with no headers or form params. The error text joins url and error as
		// "url-error", with an empty error part when error is null.
		super(0, url, Collections.<String, String>emptyMap(), null, new Response.ErrorListener() {
			@Override
			public void setException(final RequestError error) {
				String msg = String.format("%s-%s", url, error != null ? error.toString() : "");
				Logger.logMessage(msg);
				if (progressListener != null) {
					progressListener.onError(msg);
				}
			}

		});
		this.label = label;
		this.targetFile = targetFile;
		this.progressListener = progressListener;
	}

	@Override
	protected final void deliverResult(final Object o) {
		final File file = (File) o;
		super.deliverResult(file);

		if (progressListener != null) {
			progressListener.onComplete(file);
		}

	}

	@Override
	protected final Response<File> parseResponse(final ModelMarker response) {
		try {
			HttpEntityResponse httpResponse = (HttpEntityResponse) response;
			final InputStream inputStream = httpResponse.entity.getContent();
			FileOutputStream fileOutputStream = null;
			int read;
			// Copies in 8 KB chunks and reports the running byte total, not a percentage: a
			// 20,000-byte body read in full chunks reports 8192, 16384, then 20000.
			byte[] buffer = new byte[8192];
			final long contentLen = httpResponse.entity.getContentLength();
			long total = 0;
			try {

				fileOutputStream = new FileOutputStream(targetFile);
				while ((read = inputStream.read(buffer)) != -1) {
					total += read;
					fileOutputStream.write(buffer, 0, read);

					if (progressListener != null) {
						progressListener.onProgress(total);
					}
				}

			} catch (Exception e) {
				// drop the partially written file
				if (targetFile != null && targetFile.exists()) {
					targetFile.delete();
				}
				Logger.logMessage(targetFile.toString());
				Logger.logException(e);
				return Response.error(new RequestError(e));
			} finally {
				// Both streams are closed on success and on failure; closeQuietly ignores a null
				// stream, which covers the case where opening the file failed.
				org.apache.commons.io.IOUtils.closeQuietly(inputStream);
				org.apache.commons.io.IOUtils.closeQuietly(fileOutputStream);
			}
			return Response.success(targetFile, HeaderParser.parseCacheHeaders(httpResponse));

		} catch (Exception e) {
			// Catches failures before the copy starts, such as a response that is not an
			// HttpEntityResponse or a failing getContent.
			return Response.error(new RequestError(e));
		}
	}

	@Override
	protected final Response<File> parseBitmap(final Bitmap bitmap) {
		return null;
	}
}
