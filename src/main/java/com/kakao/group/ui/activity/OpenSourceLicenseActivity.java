/*
 * Opens the bundled licenses HTML asset in the shared web view screen, passing the asset URL and a
 * localized title as the extras "webview_url" and "webview_title".
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;

@Tagged("OpenSourceLicense")
public class OpenSourceLicenseActivity extends CommonWebViewActivity {

    public static Intent newIntent(final Context context) {
        final String title = context.getString(R.string.label_for_open_source_license);
        final Intent intent = new Intent(context, OpenSourceLicenseActivity.class);
        intent.putExtra("webview_url", "file:///android_asset/html/licenses.html");
        intent.putExtra("webview_title", title);
        return intent;
    }
}
