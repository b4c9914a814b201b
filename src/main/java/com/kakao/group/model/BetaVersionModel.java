/*
 * Holds a beta build's timestamp and description, and turns a timestamp string into a number by
 * keeping only its digits.
 */
package com.kakao.group.model;

public class BetaVersionModel implements ModelMarker {
    public String timestamp;

    public String description;

    @Override public String toString() {
        return "ClosedBetaVersion{" +
                "buildTimestamp=" + timestamp +
                ", desc=" + description +
                '}';
    }

    public static long parseIntTimestamp(String timestamp) {
        // E.g. "v1.2-3" becomes "123"; a string with no digits, or too many for a long, returns 0.
        String intTime = timestamp.replaceAll("[^\\d]", "");
        try {
            return Long.parseLong(intTime);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
