package com.kakao.group.ui.activity;

import android.os.Bundle;

import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.VersionSettingLayout;
import com.kakao.group.util.IntentUtils;

/**
 * Version screen opened from the settings list: installed and latest version, update and
 * open-source licenses.
 */
public class VersionSettingActivity extends BaseActivity2 implements VersionSettingLayout.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VersionSettingLayout layout = new VersionSettingLayout(this);
        layout.callback = this;
        setContentView(layout.rootView);
    }

    @Override
    public void onUpdateClick() {
        startActivity(IntentUtils.createMarketIntent());
    }

    @Override
    public void onLicenseClick() {
        startActivity(OpenSourceLicenseActivity.newIntent(this));
    }
}
