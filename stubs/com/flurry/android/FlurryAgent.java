// Stand-in for the Flurry analytics SDK's com.flurry.android.FlurryAgent (not served by any registry).
// Nothing is sent anywhere: events and errors are dropped.
package com.flurry.android;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
    }

    public static void onError(String errorId, String message, Throwable exception) {
    }
}
