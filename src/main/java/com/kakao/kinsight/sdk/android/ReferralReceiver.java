package com.kakao.kinsight.sdk.android;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Referral receiver able to log referral information coming from google play store
 */
public class ReferralReceiver extends BroadcastReceiver {

	/**
	 * Turns the referrer query string into JSON and stores it in the info table's play_attribution
	 * column.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String referrer;

		// Force the extras to be unparcelled; bail out if the bundle is malformed
		try {
			Bundle extras = intent.getExtras();
			if (extras != null)
				extras.containsKey(null);
		} catch (Exception e) {
			// A bundle that fails to unparcel drops the broadcast with nothing stored.
			return;
		}

		// Check this broadcast is what we expect to receive
		if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction()))
			return;

		// Check app key is valid
		final String kinsightAppKey = DeviceUtils.getKinsightAppKey(context);
		if (kinsightAppKey == null || kinsightAppKey.length() == 0)
			return;

		// Retrieve & check referer info is valid
		referrer = intent.getStringExtra("referrer");
		if (referrer == null || referrer.length() == 0)
			return;

		// Parse & log play referral attributions into this app Info table
		String[] referrerInfo = referrer.split("&");
		final JSONObject referrerParams = new JSONObject();
		for (String info : referrerInfo) {
			String[] p = info.split("=");
			if (p.length == 0)
				continue;
			String key = p[0];
			Object value = (p.length == 1) ? JSONObject.NULL : p[1];
			try {
				referrerParams.put(key, value);
			} catch (Exception e) {
				// A failed put drops the whole referrer, so nothing is stored.
				return;
			}
		}

		final AnalyticsDatabase database = AnalyticsDatabase.getInstance(context, kinsightAppKey);
		// The update runs through SessionUpdater with no where clause, so every row of info gets
		// the value.
		KinsightSession.SessionUpdater.execute(database, new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("play_attribution", referrerParams.toString());
				database.update("info", values, null, null);
			}

		});

	}
}
