/*
 * Looks up the installed version code of a package. It returns 0 and logs the exception message
 * when the lookup fails, for example when the package is missing.
 */
package com.kakao.api;

import android.content.Context;
import android.content.pm.PackageInfo;

public class SdkVersionHelper {

    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            KakaoLog.getInstance().logMessage(e.getMessage());
        }
        return versionCode;
    }

}
