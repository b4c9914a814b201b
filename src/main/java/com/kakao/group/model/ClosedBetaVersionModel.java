/*
 * Holds a build timestamp string and a description, plus a helper that turns a timestamp string
 * into a number.
 */
package com.kakao.group.model;

public class ClosedBetaVersionModel extends BaseModel {

    public String timestamp;
    public String description;

    @Override
    public String toString() {
        return "ClosedBetaVersion{" +
                "buildTimestamp=" + timestamp +
                ", desc=" + description +
                '}';
    }

    public static long parseIntTimestamp(String timestamp) {
        // Every non-digit is removed, so "v1.2-3" becomes 123; if no digits remain, or the digits
        // exceed the long range, parsing fails and the method returns 0.
        String intTimestampStr = timestamp.replaceAll("[^\\d]", "");
        long intTimestamp = 0;

        try {
            intTimestamp = Long.parseLong(intTimestampStr);
        } catch (NumberFormatException e) {
            
        }

        return intTimestamp;
    }
}
