/*
 * Holds notice and version settings and can write several of them to RequestParamPreference. The
 * minimum app version is parsed from a comma-separated string through AppVersion. saveToPreference
 * stores the notice count, last notice id, release version and badge count, and saveMinorVersion
 * stores only the minor number.
 */
package com.kakao.group.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.preference.RequestParamPreference;

public class NoticeConfigModel implements ModelMarker {
    public boolean alert;
    public boolean groupCoverSnow;
    public String alertMessage;
    public AppVersion desiredMinVersionCode;
    public int newNoticeCount;
    public int lastNoticeId;
    public int badge;
    public String releaseVersion;

    public void saveToPreference() {
        // Each value goes to its own setter; releaseVersion is stored under an encoded key
        // constant.
        RequestParamPreference requestParamPreference = RequestParamPreference.getInstance();
        requestParamPreference.setCounter(newNoticeCount);
        requestParamPreference.setFlag(lastNoticeId);
        requestParamPreference.setString(EncodedConstants.encodedString191, releaseVersion);
        requestParamPreference.setNewBadgeCount(badge);
    }

    public static class AppVersion {
        public final int major;
        public final int minor;

        private AppVersion(int major, int minor) {
            this.major = major;
            this.minor = minor;
        }

        @JsonCreator
        public static AppVersion valueOf(final String token) {
            if (!TextUtils.isEmpty(token)) {
                final String[] pieces = token.split(",");
                if (pieces != null && pieces.length >= 2) {
                    final String major = pieces[0];
                    final String minor = pieces[1];
                    if (TextUtils.isDigitsOnly(major) && TextUtils.isDigitsOnly(minor)) {
                        return new AppVersion(Integer.parseInt(major), Integer.parseInt(minor));
                    }
                }
            }

            return new AppVersion(0, 0);
        }

        public final void saveMinorVersion() {
            // Stores only the minor number, under an encoded key constant.
            RequestParamPreference.getInstance().setInt(EncodedConstants.encodedString322, minor);
        }
    }
}
