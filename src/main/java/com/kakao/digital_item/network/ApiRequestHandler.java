/*
 * Executes item-store API requests as JSON calls and hands each outcome to the ApiCallback on the
 * main thread. A 401 answer triggers a token refresh on the IO queue and, if the access token
 * actually changed, one resend of the same request; otherwise the 401 is delivered as is. Every
 * path ends in deliver, either called directly when already on the main looper or posted through a
 * DeliverRunnable, which turns the HTTP status and the JSON "status" field into a success or an
 * ApiError.
 */
package com.kakao.digital_item.network;

import android.os.Handler;
import android.os.Looper;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.util.Session;
import com.kakao.digital_item.utils.TaskQueue;
import com.kakao.digital_item.util.ToastUtil;
import com.kakao.group.R;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.util.log.Logger;
import com.kakao.itemstore.ApiCallback;
import com.kakao.itemstore.ApiError;
import com.kakao.itemstore.ItemStoreRequest;
import com.kakao.itemstore.RequestExecutor;

import java.util.concurrent.Future;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class ApiRequestHandler implements RequestExecutor {

	private static final JSONObject EMPTY_JSON = new JSONObject();
	final static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Read at class initialization from the manager's context, so DigitalItemManager must hold a
	 * context before this class is first loaded. It is the error text used whenever the server
	 * sends no message.
	 */
	private static final String poorNetworkMessage = DigitalItemManager.getInstance().getContext().getString(R.string.error_message_for_poor_network);

	@Override
	public Future execute(final ItemStoreRequest request, final ApiCallback callback) {

		final int mode = RequestExecutor.ModeIds.SYNC;

		final String url = request.getUrl();
		final Session session = Session.InstanceHolder.getInstance();

		if (request.isCacheable()) {
			new TaskQueue.ResultCallback() {
				@Override
				public void onResult(final Object o) {
					final JSONObject cachedResult = (JSONObject) o;
					if (cachedResult != null && cachedResult.length() > 0) {
						callback.onResponse(true, cachedResult);
					}
				}

			}.onResult(null);
		}

		return NetworkRequests.ItemStoreRequests.requestJson(request, new ResponseCallback() {

			@Override
			public void onResponse(final int httpStatusCode, final JSONObject response) {

				// 401: refresh the access token and retry the request once if it changed
				if (httpStatusCode == HttpStatus.SC_UNAUTHORIZED) {
					TaskQueue.executeIo(new TaskQueue.NamedRunnable() {
						@Override
						public void run() {
							boolean isTokenRenewed = false;
							try {
								String accessToken = AccountManager.getInstance().getAccessToken();

								HttpRequests.executeWithToken(null, accessToken);

								String renewedAccessToken = AccountManager.getInstance().getAccessToken();

								// Renewal counts only if the token read after executeWithToken is
								// non-blank and differs from the one read before it. Any exception
								// leaves it false, and the 401 is then delivered.
								isTokenRenewed = org.apache.commons.lang3.StringUtils.isNotBlank(renewedAccessToken) && !renewedAccessToken.equals(accessToken);

							} catch (Throwable throwable) {
								Logger.logException(throwable);
							}

							if (!isTokenRenewed) {
								final boolean interrupted = Thread.currentThread().isInterrupted();
								if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
									// Interruption overrides the body: responseCode becomes -999
									// whatever the JSON says, and a missing "status" field gives
									// -500.
									deliver(httpStatusCode, interrupted ? -999 : response.optInt("status", -500), response, request, session, callback);
								} else {
									mainHandler.post(new DeliverRunnable(ApiRequestHandler.this, httpStatusCode, interrupted, response, request, session, callback));
								}
							} else {
								// The retry's callback delivers whatever comes back, including
								// another 401, so a request is resent at most once.
								NetworkRequests.ItemStoreRequests.requestJson(request, new ResponseCallback() {
									@Override
									public void onResponse(final int httpStatusCode, final JSONObject response) {

										final boolean interrupted = Thread.currentThread().isInterrupted();
										if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
											deliver(httpStatusCode, interrupted ? -999 : response.optInt("status", -500), response, request, session, callback);
										} else {
											mainHandler.post(new DeliverRunnable(ApiRequestHandler.this, httpStatusCode, interrupted, response, request, session, callback));
										}
									}
								});
							}
						}
					});
				} else {
					// Non-401 responses skip the refresh; for example, HTTP 200 with {"status":0}
					// reaches deliver with responseCode 0.
					final boolean interrupted = Thread.currentThread().isInterrupted();
					if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
						deliver(httpStatusCode, interrupted ? -999 : response.optInt("status", -500), response, request, session, callback);
					} else {
						mainHandler.post(new DeliverRunnable(ApiRequestHandler.this, httpStatusCode, interrupted, response, request, session, callback));
					}
				}
			}
		});
	}

	/**
	 * response에 대한 결과를 처리한다.
	 */
	final void deliver(final int httpStatusCode, final int responseCode, final JSONObject response,
					   final ItemStoreRequest request,
					   final Session session,
					   final ApiCallback callback) {

		final String url = request.getUrl();

		try {
			// Only HTTP 200 lets the JSON status through; any other HTTP status, such as the 500
			// from JsonRequest's error path, becomes -600.
			int code = httpStatusCode == HttpStatus.SC_OK ? responseCode : -600;

			// 0 is the only success code; anything else, such as -500 from a 200 reply lacking
			// "status", is treated as an error.
			if (code != 0) {
				String message = response.optString("message", "");
				String errorText;
				if (org.apache.commons.lang3.StringUtils.isBlank(message)) {
					errorText = poorNetworkMessage;
				} else {
					errorText = message;
				}
				// For cacheable requests the error goes through a ResultCallback invoked with
				// null, so cachedResult is null and onError receives the same code and text as in
				// the other branch.
				if (request.isCacheable()) {
					final int errorCode = code;
					final String errorMessage = errorText;

					new TaskQueue.ResultCallback() {
						@Override
						public void onResult(final Object o) {
							final JSONObject cachedResult = (JSONObject) o;
							if (cachedResult != null && cachedResult.length() > 0) {
								callback.onResponse(true, cachedResult);

							} else {
								final ApiError error = new ApiError(errorCode, errorMessage);
								JSONObject jsonObject = EMPTY_JSON;
								callback.onError(error);

							}
						}

					}.onResult(null);
				} else {
					final ApiError error = new ApiError(code, errorText);
					callback.onError(error);
				}

				// The toast shows only a message supplied by the server, not the poor-network
				// fallback.
				if (org.apache.commons.lang3.StringUtils.isNotBlank(message)) {
					ToastUtil.show(message);
				}

			} else {
				Logger.logFormatted(Logger.LogCategory.DIA, "request[%s] : %s", request.getUrl(), response.toString());

				// The false flag marks a live network response, as opposed to the true passed with
				// cached results.
				callback.onResponse(false, response);
			}
		} catch (Exception e) {
			// Any exception while delivering, including one thrown by the callback itself, is
			// reported as error -999.
			final ApiError error = new ApiError(-999, e.getLocalizedMessage());
			callback.onError(error);
			Logger.logException(e);
		}

	}
}
