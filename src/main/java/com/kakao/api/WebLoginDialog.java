/*
 * Shows a full-screen dialog whose WebView loads a login URL that callers build with addParam
 * before showing it. It then intercepts navigations to special hosts. navigate sets the title,
 * appauth stores tokens and reports success, close reports by status, canOpenURL tells a page
 * callback whether a package is installed, and the redirect URI with a code starts a token
 * exchange. Results reach the ApiResponseHandler as messages with what 1 for success and 2 for
 * failure. JavaScript alert and confirm appear as native dialogs, and a progress dialog covers
 * each page load.
 */
package com.kakao.api;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.kakao.api.KakaoEndpoints.LogLevel;
import com.kakao.api.compatibility.APICompatibility;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 카카오계정 웹 로그인 html 창
 *
 */
public class WebLoginDialog extends Dialog {

	/**
	 * Package-private so KakaoSdkBase can append the base URL and "?" before the addParam pairs.
	 * onCreate loads it, and isFromLoginPage parses it again to compare host and scheme.
	 */
	StringBuilder urlBuilder = new StringBuilder();
	private String title;
	private WebView webView;
	/**
	 * May be null; the back, appauth and close paths check it before sending.
	 */
	private ApiResponseHandler resultHandler;
	private ProgressDialog progressDialog;

	public WebLoginDialog(Context context, ApiResponseHandler apiResponseHandler, String title) {
		super(context, android.R.style.Theme_Black);

		this.resultHandler = apiResponseHandler;

		this.title = title;
	}

	/**
	 * Appends the key, "=", the UTF-8 URL-encoded value and "&", then returns this for chaining.
	 * For example, addParam("lang", "en") adds "lang=en&", and a space in a value becomes "+".
	 */
	public final WebLoginDialog addParam(String key, String value) {
		urlBuilder.append(key).append("=");
		try {
			urlBuilder.append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		urlBuilder.append("&");
		return this;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tries to draw a bundled PNG behind the window's title bar. Any failure there is logged,
		// and the finally block still sets the title text.
		if (title != null && !TextUtils.isEmpty(title)) {
			try {
				ViewParent parent = getWindow().findViewById(android.R.id.title).getParent();
				InputStream is = getClass().getResourceAsStream("/bg_tab_indicator.png");
				Drawable background = Drawable.createFromStream(is, title);
				if (is != null) {
					is.close();
				}
				APICompatibility.getInstance().setViewBackground((View) parent, background);
			} catch (Exception e) {
				KakaoLog.getInstance().logException(e);
			} finally {
				setTitle(title);
			}
		}

		// The WebView exists only after onCreate, so onBackPressed and the clients depend on the
		// dialog having been shown.
		webView = new WebView(getContext());

		webView.setWebViewClient(new WebLoginViewClient());

		webView.setWebChromeClient(new WebLoginChromeClient());

		WebSettings webSettings = webView.getSettings();
		// JavaScript is needed for the page's alert and confirm calls and for the javascript:
		// callback that canOpenURL loads. Saving of passwords and form data is turned off, so
		// login entries are not stored.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		webView.loadUrl(urlBuilder.toString());
		webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history. Only when there is none does it report
		// cancellation (what 2, arg1 200, arg2 -500) and close the dialog.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (resultHandler != null) {
				resultHandler.sendMessage(Message.obtain(resultHandler, 2,
						HttpStatus.SC_OK, -500,
						ErrorJsonFactory.createErrorJson("Cancel by User.")));
			}

			super.onBackPressed();
		}
	}

	/**
	 * Dismisses and forgets the current progress dialog. A dismiss failure is only logged, and the
	 * reference is cleared either way.
	 */
	private void hideProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				KakaoLog.getInstance().logMessage("Failed to hide progress dialog: " + e.getMessage());
			}
			progressDialog = null;
		}
	}

	private class WebLoginViewClient extends WebViewClient {

		/**
		 * Returns null instead of throwing for a malformed or null string, so every caller tests
		 * for null.
		 */
		private URI parseUri(String uri) {
			URI u = null;
			try {
				u = new URI(uri);
			} catch (URISyntaxException e) {
			} catch (NullPointerException e) {
			}
			return u;
		}

		private boolean isFromLoginPage(WebView view) {
			URI page = parseUri(view.getUrl());
			URI login = parseUri(urlBuilder.toString());
			return page != null && login != null && page.getHost() != null
					&& page.getHost().equalsIgnoreCase(login.getHost())
					&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(login.getScheme());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The query is parsed once into name/value pairs; a null parse skips straight to the
			// market check.
			URI u = parseUri(url);
			if (u != null) {
				List<NameValuePair> params = URLEncodedUtils.parse(u, "UTF-8");

				String host = u.getHost();

				// The last title parameter, if any, replaces the dialog title, and the navigation
				// is consumed.
				if ("navigate".equals(host)) {
					for (NameValuePair nvp : params) {
						String name = nvp.getName();
						String value = nvp.getValue();
						if ("title".equals(name)) {
							title = value;
						}
					}
					setTitle(title);
					return true;
				} else if ("appauth".equals(host) && isFromLoginPage(view)) {
					// 1 is the success code that ApiResponseHandler maps to onSuccess.
					int resultCode = 1;
					JSONObject response = new JSONObject();
					String accessToken = null;
					String refreshToken = null;
					// Every query parameter is copied into the response JSON, while the access and
					// refresh tokens are also kept aside.
					for (NameValuePair nvp : params) {
						try {
							String name = nvp.getName();
							String value = nvp.getValue();
							response.put(name, value);
							if ("access_token".equals(name)) {
								accessToken = value;
							} else if ("refresh_token".equals(name)) {
								refreshToken = value;
							}
						} catch (JSONException e) {
							switch (KakaoLog.getInstance().level) {
								case Verbose:
								case Debug:
								case Info:
								case Warn:
									Log.w("kakao-android-sdk", e.getMessage());
									break;
								default:
									break;
							}
						}
					}
					if (KakaoLog.getInstance().isLoggable(LogLevel.Debug)) {
						new StringBuilder("response(web): ").append(response.toString());
						KakaoLog.getInstance().flushLog();
					}
					// The access token is always overwritten, even with null when absent. The
					// refresh token is replaced only by a non-empty value.
					KakaoSettings.getInstance().accessToken = accessToken;
					if (!TextUtils.isEmpty(refreshToken)) {
						KakaoSettings.getInstance().refreshToken = refreshToken;
					}

					if (KakaoSettings.getInstance().tokenListener == null) {
						KakaoLog.getInstance()
								.logMessage(
										"KakaoTokenListener is not set. See Kakao.setTokenListener(KakaoTokenListener)");
					}

					if (resultHandler != null) {
						// Success carries arg1 200, arg2 0 and the JSON of all query parameters;
						// the dialog closes only after sending.
						resultHandler.sendMessage(Message.obtain(resultHandler,
								resultCode, HttpStatus.SC_OK, 0, response));
					}
					dismiss();
					return true;
				} else if ("canOpenURL".equals(host)) {
					String pkg = null;
					String callback = null;
					for (NameValuePair nvp : params) {
						String name = nvp.getName();
						String value = nvp.getValue();
						if ("id".equals(name)) {
							pkg = value;
						} else if ("callback".equals(name)) {
							callback = value;
						}
					}
					boolean canOpenURL = false;
					// The id value is used as a regular expression against each installed package
					// name, so a pattern ending in ".*" can match several packages. The first
					// match is enough.
					if (!TextUtils.isEmpty(pkg)) {
						PackageManager pm = getContext().getPackageManager();
						List<ApplicationInfo> installedPackages = pm.getInstalledApplications(0);
						for (ApplicationInfo info : installedPackages) {
							if (info.packageName.matches(pkg)) {
								canOpenURL = true;
								break;
							}
						}
					}
					// The answer is returned by running callback(1) or callback(0) in the page.
					// Without a callback, the URL falls through to the market check and default
					// handling.
					if (!TextUtils.isEmpty(callback)) {
						webView.loadUrl(String.format("javascript:%s(%s)", callback, canOpenURL ? "1" : "0"));
						return true;
					}
				} else if ("close".equals(host) && isFromLoginPage(view)) {
					// Stays -500 when the status parameter is missing or not a number.
					int status = -500;
					for (NameValuePair nvp : params) {
						String name = nvp.getName();
						if ("status".equals(name)) {
							try {
								status = Integer.valueOf(nvp.getValue()).intValue();
							} catch (NumberFormatException e) {
								if (KakaoLog.getInstance().isLoggable(LogLevel.Debug)) {
									new StringBuilder("status is strange. status=").append(nvp.getValue());
									KakaoLog.getInstance().flushLog();
								}
							}
						}
					}
					if (resultHandler != null) {
						// Status 0 is reported as success with an empty JSON. Any other status is
						// reported as failure, with the status in arg2.
						if (status == 0) {
							resultHandler.sendMessage(Message.obtain(resultHandler, 1,
									HttpStatus.SC_OK, 0, new JSONObject()));
						} else {
							resultHandler.sendMessage(Message.obtain(resultHandler, 2,
									HttpStatus.SC_OK, status, new JSONObject()));
						}
					}
					dismiss();
					return true;
				} else if (url.startsWith(KakaoSettings.getInstance().redirectUri)) {
					// Only the first code parameter is used. It is exchanged at /oauth/token with
					// the stored client credentials, and the task gets the handler to report to.
					// Without a code, the URL falls through.
					for (NameValuePair nvp : params) {
						if ("code".equals(nvp.getName())) {
							KakaoTokenTask task = new KakaoTokenTask();
							task.addParam("grant_type", "authorization_code");
							task.addParam("code", nvp.getValue());
							task.addParam("redirect_uri", KakaoSettings.getInstance().redirectUri);
							task.addParam("client_id", KakaoSettings.getInstance().clientId);
							task.addParam("client_secret", KakaoSettings.getInstance().clientSecret);
							task.execute(KakaoEndpoints.getBaseUrl() + "/oauth/token", resultHandler);
							dismiss();
							return true;
						}
					}
				}
			}

			if (url.startsWith("market://")) {
				try {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					int pos = url.toLowerCase().indexOf("id=");
					if (pos > 0) {
						String appId = url.substring(pos + 3);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
								+ appId));
						Context context = WebLoginDialog.this.getContext();
						context.startActivity(intent);
					}
				}
				return true;
			}

			// Any other URL gets the default WebView handling.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// The previous spinner is closed before a new one is shown, so at most one is
			// referenced. A failure to show it is only logged.
			hideProgress();

			try {
				progressDialog = ProgressDialog.show(WebLoginDialog.this.getContext(), null, "Loading...");
			} catch (Exception e) {
				KakaoLog.getInstance().logMessage("Failed to show progress dialog: " + e.getMessage());
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgress();
		}

		@Override
		public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			hideProgress();
			// On a load error, the failed page is replaced by a blank one and the history is
			// cleared, so the error page neither stays shown nor stays reachable through Back.
			view.loadUrl("about:blank");
			view.clearHistory();
		}
	}

	private class WebLoginChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The alert is non-cancelable and confirms only through OK. Returning true tells the
			// WebView that the page's alert is handled here.
			AlertDialog alertDialog = new AlertDialog.Builder(getContext())
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
					.setCancelable(false)
					.create();

			alertDialog.show();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// The confirm text is read as JSON with message, positive and negative fields.
			// optString gives "" for missing keys, and plain text fails the parse, so each empty
			// part falls back to the raw message or the stock OK and Cancel labels. For example,
			// {"message":"Log out?","negative":"No"} shows "Log out?" with the buttons OK and No.
			String positiveButtonText = null;
			String negativeButtonText = null;
			String alertMessage = null;
			try {
				JSONObject json = new JSONObject(message);
				alertMessage = json.optString("message");
				positiveButtonText = json.optString("positive");
				negativeButtonText = json.optString("negative");
			} catch (JSONException e) {
				KakaoLog.getInstance().logMessage("JSONException: " + e.getMessage());
			} finally {
				if (TextUtils.isEmpty(alertMessage)) {
					alertMessage = message;
				}
				if (TextUtils.isEmpty(positiveButtonText)) {
					positiveButtonText = getContext().getString(android.R.string.ok);
				}
				if (TextUtils.isEmpty(negativeButtonText)) {
					negativeButtonText = getContext().getString(android.R.string.cancel);
				}

				AlertDialog alertDialog = new AlertDialog.Builder(getContext())
						.setMessage(alertMessage)
						.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						})
						.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						})
						.setCancelable(false)
						.create();

				alertDialog.show();
			}

			return true;
		}

		@TargetApi(Build.VERSION_CODES.FROYO)
		@Override
		public boolean onConsoleMessage(ConsoleMessage message) {
			new StringBuilder().append(message.message()).append(" -- (").append(message.lineNumber()).append("/")
					.append(message.sourceId()).append(")");
			KakaoLog.getInstance().flushLog();
			return true;
		}

		@Deprecated
		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			new StringBuilder().append(message).append(" -- (").append(lineNumber).append("/").append(sourceID)
					.append(")");
			KakaoLog.getInstance().flushLog();
		}
	}
}
