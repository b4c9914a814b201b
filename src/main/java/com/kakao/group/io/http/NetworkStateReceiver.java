/*
 * Tracks the device's connectivity in static fields and reacts to connectivity broadcasts.
 * onReceive calls updateStatus with apply true; updateStatus reads the active network and roaming
 * state from system services, sets the needSecured and networkChanged flags and hands the network
 * type to applyNetworkType. applyNetworkType derives a transition from the old and new types. When
 * the IP address or the stored Wi-Fi identifiers differ, it pings through the LocoAgent's carriage
 * client and wakes the agent if that send fails. isNeedSecured refreshes the flags without
 * applying a type, while isConnected and isNetworkChanged only read stored state.
 */
package com.kakao.group.io.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.util.LogHelper;
import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.id.IntIdGenerator;
import com.kakao.loco.services.carriage.CarriageClient;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.request.EmptyMessages;

public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Static state shared by every receiver instance and by the static queries; of the methods
     * that write it, only applyNetworkType is synchronized.
     */
    private static boolean roaming = false;
    private static boolean needSecured = true;
    private static boolean networkChanged = false;
    /**
     * Stays UNDEFINED until the first applied update, so isConnected reports true before any
     * broadcast arrives.
     */
    private static NetworkType currentType = NetworkType.UNDEFINED;
    private static String lastIp = NetworkInfoUtil.defaultIp;
    private static String lastSsid = "";
    private static String lastBssid = "";
    private static String networkTypeName = null;
    public Handler handler = new Handler();

    private static NetworkTransition updateStatus(Context applicationContext, boolean apply) {
        // -100 marks the case with no active network and selects the first switch case below.
        int typeValue = -100;
        ConnectivityManager connectivityManager = (ConnectivityManager) GlobalApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        TelephonyManager telephonyManager = (TelephonyManager) GlobalApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Roaming is read before the network check, so it is refreshed even when there is no
        // connection.
        roaming = telephonyManager != null && telephonyManager.isNetworkRoaming();

        if (networkInfo != null) {
            networkTypeName = networkInfo.getTypeName();
            typeValue = networkInfo.getType();
        } else {
            networkTypeName = null;
        }

        LogHelper.Logger.verbose("updateStatus:%s, actionType:%s", apply, typeValue);

        NetworkTransition transition = NetworkTransition.UNDEFINED;
        // needSecured and networkChanged are updated even when apply is false. Only TYPE_MOBILE clears
        // them; other non-Wi-Fi types count as mobile but keep both true.
        switch (typeValue) {
            case -100:
                if (apply) {
                    transition = applyNetworkType(applicationContext, NetworkType.NONE);
                }
                needSecured = true;
                networkChanged = true;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                if (apply) {
                    transition = applyNetworkType(applicationContext, NetworkType.MOBILE);
                }
                needSecured = false;
                networkChanged = false;
                break;
            case ConnectivityManager.TYPE_WIFI:
                if (apply) {
                    transition = applyNetworkType(applicationContext, NetworkType.WIFI);
                }
                needSecured = true;
                networkChanged = true;
                break;
            default:
                if (apply) {
                    transition = applyNetworkType(applicationContext, NetworkType.MOBILE);
                }
                needSecured = true;
                networkChanged = true;
                break;
        }
        return transition;
    }

    public static boolean isNeedSecured() {
        // Refreshes the flags from the current network without changing currentType or the stored
        // addresses, and without sending a ping.
        updateStatus(GlobalApplication.getInstance(), false);
        return needSecured;
    }

    public static boolean isNetworkChanged() {
        // Returns the value left by the last updateStatus call; it does not query the network.
        return networkChanged;
    }

    /**
     * Synchronized on the class, so two calls never interleave their reads and writes of the
     * stored type, IP and Wi-Fi values.
     */
    private static synchronized NetworkTransition applyNetworkType(Context context, NetworkType networkType) {
        boolean wifiSsidChanged = false;
        NetworkTransition transition = NetworkTransition.UNDEFINED;
        // The transition compares the stored type with the new one; pairs not listed fall to the
        // last two branches, so a first update from UNDEFINED to WIFI reports MOBILE2WIFI.
        if (currentType == NetworkType.MOBILE && networkType == NetworkType.MOBILE) {
            transition = NetworkTransition.MOBILE2MOBILE;
        } else if (currentType == NetworkType.MOBILE && networkType == NetworkType.WIFI) {
            transition = NetworkTransition.MOBILE2WIFI;
        } else if (currentType == NetworkType.WIFI && networkType == NetworkType.MOBILE) {
            transition = NetworkTransition.WIFI2MOBILE;
        } else if (currentType == NetworkType.WIFI && networkType == NetworkType.WIFI) {
            transition = NetworkTransition.WIFI2WIFI;
        } else if (networkType == NetworkType.WIFI) {
            transition = NetworkTransition.MOBILE2WIFI;
        } else {
            transition = NetworkTransition.WIFI2MOBILE;
        }

        currentType = networkType;

        if (networkType != NetworkType.NONE) {
            // A different IP address alone counts as a change; with the same address, only Wi-Fi
            // goes on to compare identifiers.
            boolean hasChanged = !lastIp.equals(NetworkInfoUtil.getIpAddress(context));
            if (!hasChanged) {
                if (currentType == NetworkType.WIFI) {
                    if (currentType == NetworkType.WIFI) {
                        // lastSsid is saved from getBssid at the end of this method, so this
                        // compares it with the same getter; lastBssid pairs with getSsid in the
                        // same way.
                        wifiSsidChanged = lastSsid == null ? true : !lastSsid.equals(NetworkInfoUtil.getBssid(context));
                    }

                    // Only treated as a change when both stored Wi-Fi identifiers differ
                    if (wifiSsidChanged) {
                        if (currentType == NetworkType.WIFI) {
                            wifiSsidChanged = lastBssid == null ? true : !lastBssid.equals(NetworkInfoUtil.getSsid(context));
                        } else {
                            wifiSsidChanged = false;
                        }
                        if (wifiSsidChanged) {
                            hasChanged = true;
                        }
                    }
                }
            }

            // The PING goes out with a fresh id. If trySend returns false, the agent gets
            // wakeUp(NETWORK_CHANGED) instead.
            if (hasChanged) {
                LocoAgent agent = GlobalApplication.getInstance().appComponent.getLocoAgent();
                CarriageClient carriageClient = agent.carriageClient;
                boolean sent = carriageClient.trySend(IntIdGenerator.next(), CarriageCommand.PING, new EmptyMessages.EmptyRequest());
                if (!sent) {
                    agent.wakeUp(LocoAgent.WakeUpReason.NETWORK_CHANGED);
                }
                LogHelper.Logger.info("Net(need secured %s, %s, R : %s) Status set from %s, to %s", needSecured, networkTypeName, roaming, currentType, networkType);
                LogHelper.Logger.info("ip changed from %s, to %s", lastIp, NetworkInfoUtil.getIpAddress(context));
            }

            // Wi-Fi identifiers are kept for the next comparison; any other type clears them to
            // empty strings.
            if (currentType == NetworkType.WIFI) {
                lastSsid = NetworkInfoUtil.getBssid(context);
                lastBssid = NetworkInfoUtil.getSsid(context);
            } else {
                lastSsid = "";
                lastBssid = "";
            }
        }
        currentType = networkType;
        // Updated for NONE as well, so the address read while offline becomes the baseline for the
        // next comparison.
        lastIp = NetworkInfoUtil.getIpAddress(context);
        return transition;
    }

    public static boolean isConnected() {
        return currentType != NetworkType.NONE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is read only for logging; the state itself comes from updateStatus querying
        // the system services.
        NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
        if (netInfo != null) {
            LogHelper.Logger.debug("netInfo : " + netInfo);
        }
        NetworkTransition networkTransition = updateStatus(context, true);
        // This action only adds a log line; it is otherwise handled like any other broadcast.
        if ("android.intent.action.GTALK_CONNECTED".equals(intent.getAction())) {
            LogHelper.Logger.info("Network Changed by ACTION_GTALK_SERVICE_CONNECTED");
        }
        LogHelper.Logger.debug(String.format("Net(need secured %s, %s) Type : %s, R : %s", needSecured, networkTypeName, networkTransition, roaming));
    }

    public enum NetworkType {
        UNDEFINED,
        WIFI,
        MOBILE,
        NONE
    }

    public enum NetworkTransition {
        UNDEFINED,
        MOBILE2MOBILE,
        MOBILE2WIFI,
        WIFI2MOBILE,
        WIFI2WIFI
    }
}
