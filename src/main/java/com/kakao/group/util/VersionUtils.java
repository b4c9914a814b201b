package com.kakao.group.util;

/**
 * Compares dotted version names ("1.2.10") part by part as numbers.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    /** True when version is newer than base; a missing part counts as 0, a part that is not a number as 0. */
    public static boolean isNewer(String version, String base) {
        String[] a = version == null ? new String[0] : version.split("\\.");
        String[] b = base == null ? new String[0] : base.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.trim().toCharArray()) {
            if (!Character.isDigit(c)) break;
            digits.append(c);
        }
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }
}
