/*
 * Gives device identity and locale values: a stable UUID kept in the preference store, mobile
 * country and network codes split from the SIM operator string, a country code from the SIM or the
 * default locale, and the current time-zone offset in hours. Instances come only from
 * Singletons.getInstance, which calls the private constructor by reflection, and the
 * TelephonyManager fetched there serves every SIM-based getter. The UUID and the country code are
 * cached on first use, the country in the inherited localeName, which reloadLocale clears.
 */
package com.kakao.group.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.kakao.group.application.BaseApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.preference.FileIoStore;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfo extends com.kakao.group.application.DeviceInfo implements Singletons.Disposable {

    public TelephonyManager telephonyManager;

    /**
     * The only constructor, private and parameterless, which is what Singletons.getInstance
     * requires before it will build the object.
     */
    private DeviceInfo() {
        this.telephonyManager = ((TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE));
    }

    public static DeviceInfo getInstance3() {
        return Singletons.getInstance(DeviceInfo.class);
    }

    /**
     * Returns the same object as getInstance3; the first call of either one creates it.
     */
    public static DeviceInfo getInstance() {
        return getInstance3();
    }

    /**
     * Copies the inherited sdkVersion once, when the instance is built.
     */
    public final int apiLevel = sdkVersion;

    /** Called when the device locale changes: the cached language and country are read again. */
    public final void reloadLocale() {
        // Clearing localeName also drops the country code cached by getCountryCode, so its next
        // call reads the locale again.
        localeName = null;
        loadLanguage();
    }

    /**
     * Per-instance cache read without a lock, so two first callers can both reach
     * loadOrCreateUuid; the later one then finds the stored value and returns it.
     */
    private String uuidCache = null;

    public final String getDeviceUuid() {
        if (uuidCache != null) {
            return uuidCache;
        }
        uuidCache = loadOrCreateUuid();
        return uuidCache;
    }

    private String loadOrCreateUuid() {
        // Locks on DeviceInfo.class so concurrent first calls cannot each store a different random
        // UUID.
        synchronized (DeviceInfo.class) {
            FileIoStore prefs = com.kakao.group.io.preference.FileIoStore.getInstance();
            String uuid = prefs.getString(EncodedConstants.DEVICE_UUID_KEY, null);
            // An empty stored value counts as missing and a new UUID is derived.
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            }

            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                // A usable ANDROID_ID, meaning not null and not the fixed value tested here, is
                // hashed into a name-based UUID, so the same id always yields the same UUID.
                if (!"9774d56d682e549c".equals(androidId) && androidId != null) {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();

                } else {
                    // Falls back to the telephony device id, and to a random UUID when that is
                    // null as well.
                    final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    if (deviceId != null) {
                        uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
                    } else {
                        uuid = UUID.randomUUID().toString();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            // Persisting the result lets later runs reuse it even when the random branch produced
            // it.
            prefs.setString(EncodedConstants.DEVICE_UUID_KEY, uuid);
            return uuid;
        }
    }

    public final String getMobileNetworkCode() {
        String operator = telephonyManager.getSimOperator();
        // The first three characters are the country code and the rest is the network code:
        // "45005" gives "05" here and "450" below, while a three-character operator gives null
        // from both.
        if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
            operator = operator.substring(3);
            return operator;
        }
        return null;
    }

    public final String getMobileCountryCode() {
        String operator = telephonyManager.getSimOperator();
        if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
            operator = operator.substring(0, 3);
            return operator;
        }
        return null;
    }

    public final String getSimOperatorOrEmpty() {
        String operator = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            // Returns "" instead of null when no operator is reported.
            operator = "";
        }
        return operator;
    }

    @SuppressLint("DefaultLocale")
    public final String getCountryCode() {
        String countryCode = telephonyManager.getSimCountryIso();
        if (!TextUtils.isEmpty(countryCode)) {
            // The SIM ISO code wins over the locale, so "kr" returns "KR".
            countryCode = countryCode.toUpperCase();
            return countryCode;
        }

        if (localeName != null) {
            return localeName;
        }

        // The locale country can be an empty string; it is still cached, because only null
        // bypasses the cache above.
        countryCode = Locale.getDefault().getCountry();
        if (countryCode != null) {
            countryCode = countryCode.toUpperCase();
        }
        localeName = countryCode;
        return localeName;

    }

    public static int getTimeZoneOffsetHours() {
        TimeZone cal = TimeZone.getDefault();
        // DST savings are added only while in effect. For example, a raw offset of +1h with 1h of
        // savings in effect gives 2.
        int offsetInMillis = cal.getOffset(System.currentTimeMillis());
        // Integer division truncates toward zero, so +5:30 (19,800,000 ms) gives 5 and -3:30 gives
        // -3.
        int offsetInHour = offsetInMillis / (60 * 60 * 1000);
        return offsetInHour;
    }

    /**
     * Does nothing; Singletons.disposeAll still unregisters the instance, so the next getInstance
     * builds a new one.
     */
    @Override
    public final void dispose() {
    }
}
