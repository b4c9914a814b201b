/*
 * Reports the device's IPv4 address and its Wi-Fi network identity as strings. getIpAddress uses
 * the Wi-Fi connection's address when Wi-Fi is connected, otherwise it scans the network
 * interfaces, and it falls back to defaultIp when the result is blank. getBssid and getSsid read
 * the current Wi-Fi connection info and return null when the Wi-Fi service or its info is missing.
 */
package com.kakao.group.io.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.kakao.group.util.StringUtils;
import com.kakao.group.util.log.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkInfoUtil {

    /**
     * Public and mutable; getIpAddress returns this whenever it finds no usable address.
     */
    public static String defaultIp = "0.0.0.0";

    public static String getIpAddress(Context context) {
        ConnectivityManager conn =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only whether the Wi-Fi network is connected decides which path is taken.
        NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String rs = null;
        try {
            if (networkInfo != null && networkInfo.isConnected()) {
                WifiManager wifiManager =
                    (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    rs = null;
                } else {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo == null) {
                        rs = null;
                    } else {
                        int ipAddress = wifiInfo.getIpAddress();
                        // WifiInfo packs the address with the least significant byte first, so
                        // 0x0100A8C0 becomes 192.168.0.1.
                        rs = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." +
                            ((ipAddress >> 16) & 0xFF) + "." + ((ipAddress >> 24) & 0xFF);
                    }
                }
            }else {
                rs = getInterfaceIpAddress();
            }
            // Any result that StringUtils.isBlank accepts is replaced with defaultIp.
            if (StringUtils.isBlank(rs)) {
                rs = defaultIp;
            }
        } catch (Exception e) {
            // On an exception the error is logged and rs is returned as it stood, which may be
            // null.
            Logger.logException(e);
        }
        return rs;
    }

    public static String getBssid(Context context) {
        WifiManager wifiManager =
            (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return null;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null)
            return null;

        String bssid = wifiInfo.getBSSID();

        return bssid;
    }

    public static String getSsid(Context context) {
        WifiManager wifiManager =
            (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null)
            return null;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null)
            return null;

        return wifiInfo.getSSID();
    }

    /**
     * Walks every interface and every address on it; each non-null, non-loopback, non-link-local
     * IPv4 address overwrites the previous one, so the last match wins, and null is returned if
     * nothing matches or the enumeration fails.
     */
    private static String getInterfaceIpAddress() {
        String ipAddress = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en != null) {
                while (en.hasMoreElements()) {
                    Enumeration<InetAddress> enumerationIpAddr = en.nextElement().getInetAddresses();
                    while (enumerationIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumerationIpAddr.nextElement();
                        if (inetAddress != null && !inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() &&
                                inetAddress instanceof Inet4Address) {
                            ipAddress = inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return ipAddress;
    }
}
