/*
 * Builds the version screen: it shows the installed version beside the latest known one, taken
 * from the stored last label. It shows an update row only when the installed version is older, and
 * always a license row; both report through callback. In debuggable builds, tapping the group icon
 * more than ten times opens the hidden menu.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.build.AppConfig;
import com.kakao.group.hiddenmenu.HiddenMenuActivity;
import com.kakao.group.io.preference.RequestParamPreference;
import com.kakao.group.util.StringUtils;

public class VersionSettingLayout extends BaseLayout {
    /**
     * Must be set before the rows are tapped; the click handlers call it without a null check.
     */
    public Callback callback;

    /**
     * Counts icon taps and is reset to 0 each time the menu opens, so every eleventh tap opens it.
     */
    int tapCount = 0;

    public VersionSettingLayout(Context context) {
        super(context, R.layout.layout_version_setting);
        TextView tvCurrentVersion = (TextView) findView(R.id.tv_current_version);
        TextView tvRecentVersion = (TextView) findView(R.id.tv_recent_version);
        View vgUpdate = findView(R.id.vg_update);
        View vgOssLicense = findView(R.id.vg_open_source_license);

        ((TextView) vgUpdate.findViewById(R.id.title)).setText(R.string.label_for_update_version);
        ((TextView) vgOssLicense.findViewById(R.id.title)).setText(R.string.label_for_open_source_license);

        String currentVersion = GlobalApplication.getInstance().getVersionName();
        String recentVersion = RequestParamPreference.getInstance().getLastLabel();

        // the recent version shown is never older than the installed one
        if (!StringUtils.isOlderThan(currentVersion, recentVersion)) {
            recentVersion = currentVersion;
        }

        // Both labels are format strings that take the version text.
        tvCurrentVersion.setText(rootView.getContext().getString(R.string.label_for_current_version, currentVersion));
        tvRecentVersion.setText(rootView.getContext().getString(R.string.label_for_recent_version, recentVersion));

        // Repeats the comparison with fresh reads; when the installed version is not older, the
        // row is hidden and its listener cleared.
        if (StringUtils.isOlderThan(GlobalApplication.getInstance().getVersionName(), RequestParamPreference.getInstance().getLastLabel())) {
            vgUpdate.setVisibility(View.VISIBLE);
            vgUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onUpdateClick();
                }
            });
        } else {
            vgUpdate.setVisibility(View.GONE);
            vgUpdate.setOnClickListener(null);
        }

        vgOssLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLicenseClick();
            }
        });

        if (AppConfig.debuggable) {
            // With a non-Activity context, taps still count but nothing opens.
            final Activity activity = context instanceof Activity ? (Activity) context : null;
            findView(R.id.iv_group_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tapCount++;
                    if (tapCount > 10 && activity != null) {
                        tapCount = 0;
                        activity.startActivity(new Intent(activity, HiddenMenuActivity.class));
                    }
                }
            });
        }


    }

    public interface Callback {
        void onUpdateClick();

        void onLicenseClick();
    }
}
