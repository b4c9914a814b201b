/*
 * Reports whether the device has a camera and whether Google Play Services is usable. When Play
 * Services is not usable, it shows the library's own error dialog to the user.
 */
package com.kakao.group.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class DeviceUtils {
	private DeviceUtils() {}

	@SuppressLint ("NewApi")
	public static boolean hasCamera(final Context context) {
		// On API 9 and later the answer comes from the number of cameras; older releases fall back
		// to the package manager's camera feature flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return Camera.getNumberOfCameras() > 0;
		} else {
			return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		}
	}

	/**
	 * O/S check for Google Play Services
	 *
	 * @param activity The parent activity
	 * @return boolean value indicating whether device supports Google Play
	 * Services
	 */
	public static boolean checkPlayServices(final Activity activity) {
		// A null activity yields false without showing any dialog.
		if (activity == null) {
			return false;
		}

		final int api = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

		// Any result other than SUCCESS shows the library's error dialog for that code and reports
		// the service as unusable.
		if (api != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(api, activity, 16385)
			 .show();
			return false;
		}

		return true;
	}
}
