/*
 * Customer-center menu screen. The layout reports clicks through the listener set in onCreate, and
 * each handler opens another screen. Help opens in HelpActivity, and a policy opens in
 * TermsDetailActivity by its title resource. An inquiry opens in CommonWebViewActivity, with
 * device and account details added as query parameters on the support host.
 */
package com.kakao.group.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.build.AppConfig;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.HelpListLayout;
import com.kakao.group.util.log.Logger;

/**
 * 고객센터 목록 화면
 *
 */
public class HelpListActivity extends BaseActivity2 implements HelpListLayout.HelpListListener {
    private HelpListLayout layout;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = new HelpListLayout(this);
        // The listener has to be set before the view is shown, or the layout has nowhere to send
        // clicks.
        layout.listener = this;
        setContentView(layout.rootView);
    }

    @Override
    public final void onServiceHelpClick() {
        startActivity(HelpActivity.createIntent(this));
    }

    @Override
    public final void onPolicyClick(final int titleResId) {
        // The title resource id is passed through unchanged, and TermsDetailActivity decides which
        // policy it shows.
        startActivity(TermsDetailActivity.createIntent(this, titleResId));
    }


    @Override
    public final void onAskClick() {
        String accessToken = AccountManager.getInstance().getAccessToken();
        // Most values become an empty string when missing, so the key still appears, e.g. no SIM
        // gives "country_iso=&". plmn is the country code followed by the network code. No value
        // is URL-encoded, and the access token is appended exactly as AccountManager returns it.
        final String queryPath =
                "locale=" + (TextUtils.isEmpty(DeviceInfo.getInstance().getLanguage()) ? "" :
                        DeviceInfo.getInstance().getLanguage())
                        + "&channel=" + "1"
                        + "&country_iso=" + (TextUtils.isEmpty(DeviceInfo.getInstance().telephonyManager.getSimCountryIso()) ?
                        "" : DeviceInfo.getInstance().telephonyManager.getSimCountryIso())
                        + "&plmn=" + (TextUtils.isEmpty(DeviceInfo.getInstance().getMobileCountryCode() + DeviceInfo.getInstance().getMobileNetworkCode()) ? "" :
                        DeviceInfo.getInstance().getMobileCountryCode() + DeviceInfo.getInstance().getMobileNetworkCode())
                        + "&model=" + (TextUtils.isEmpty(DeviceInfo.getInstance().getModel()) ? "" : DeviceInfo
                        .getInstance().getModel())
                        + "&app_version=" + (TextUtils.isEmpty(GlobalApplication.getInstance().getVersionName()) ?
                        "" : GlobalApplication.getInstance().getVersionName())
                        + "&os_version_name=" + (TextUtils.isEmpty(String.valueOf(DeviceInfo.getInstance()
                        .apiLevel)) ?
                        "" : String.valueOf(DeviceInfo.getInstance().apiLevel))
                        + "&access_token=" + accessToken;

        final String url = UrlBuilder.buildUrl(AppConfig.supportHost, "group/android/ask?" + queryPath, true);
        // 액세스 토큰은 로그에 남기지 않는다.
        Logger.debug("Ask url : %s", TextUtils.isEmpty(accessToken) ? url : url.replace(accessToken, "****"));

        startActivity(CommonWebViewActivity.createIntent(this, url, getString(R.string.label_for_contact_setting)));
    }
}
