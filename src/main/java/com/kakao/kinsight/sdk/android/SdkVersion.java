package com.kakao.kinsight.sdk.android;

/**
 * Android SDK version of the device.
 */
final class SdkVersion {
    /**
     * Read once when the class initialises, then cached for the life of the process.
     */
    static final int sdkVersion = DeviceUtils.sdkVersion();

    private SdkVersion() {
        throw new UnsupportedOperationException("Instantiation is forbidden for this class");
    }
}
