package com.kakao.group.manager;

import com.kakao.kinsight.sdk.android.KinsightSession;

public class AnalyticsManager {

    public static KinsightSession session;

    private AnalyticsManager() {
    }

    /**
     * post event
     *
     * @param category event category
     * @param label    event label
     */
    public static void trackEvent(String category, String label) {
        // session must be set before any call. Events are named category.label.
        session.addEvent(category + "." + label);
    }

    /**
     * post screen name
     *
     * @param screenName screen name
     */
    public static void trackScreen(String screenName) {
        // Screens are logged as the screen name followed by .SCR.
        session.addEvent(screenName + ".SCR");
    }
}
