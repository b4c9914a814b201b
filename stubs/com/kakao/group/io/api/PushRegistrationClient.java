// Stand-in for the push service's registration client (no push server runs here): it keeps the
// registered token, the groups whose pushes are on or off, and the last saved settings in memory.
package com.kakao.group.io.api;

import java.util.HashSet;
import java.util.Set;

public final class PushRegistrationClient {
    private static String registeredToken;
    private static Object setting;
    private static final Set<Integer> disabledGroups = new HashSet<Integer>();

    private PushRegistrationClient() {
    }

    public static synchronized void register(String token) {
        registeredToken = token;
    }

    public static synchronized void registerPushToken(String token) {
        registeredToken = token;
    }

    public static synchronized String getRegisteredToken() {
        return registeredToken;
    }

    public static synchronized void enablePush(int groupId) {
        disabledGroups.remove(groupId);
    }

    public static synchronized void disablePush(int groupId) {
        disabledGroups.add(groupId);
    }

    public static synchronized boolean isPushEnabled(int groupId) {
        return !disabledGroups.contains(groupId);
    }

    public static synchronized Object fetch() {
        return setting;
    }

    public static synchronized Object fetch(boolean refresh) {
        return setting;
    }

    public static synchronized void saveSetting(Object newSetting) {
        setting = newSetting;
    }
}
