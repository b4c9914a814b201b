/*
 * String helpers: null-safe empty and blank checks, dotted version comparison, a code-point range
 * test, comma-separated number parsing and joining, URL encoding, grouped count formatting and
 * finding the first web address in text. parseVersion feeds isOlderThan, and formatCount and
 * parseFormattedCount share one lazily built DecimalFormat so their output and input match.
 */
package com.kakao.group.util;

import android.text.TextUtils;

import com.kakao.group.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public final static Pattern urlPattern = Pattern.compile(
            "(?:https?\\:\\/\\/|www\\.)(?:[-a-z0-9]+\\.)*[-a-z0-9]+[^\\s]*", Pattern.CASE_INSENSITIVE
    );

    private static DecimalFormat decimalFormat;

    private StringUtils() {
    }

    @SuppressWarnings("RedundantIfStatement")
	public static boolean isEmpty(String target) {
        if (target == null) {
            return true;
        }

        if (target.length() == 0) {
            return true;
        }

        return false;
    }

    public static boolean isBlank(CharSequence str) {
        int strLen;
        if ((str == null) || ((strLen = str.length()) == 0)) {
            return true;
        }

        for (int i = 0; i < strLen; ++i) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static int parseVersion(String version) {
        // Packs each dot-separated part into two decimal digits: "1.2.3" gives ((1*100)+2)*100+3 =
        // 10203. A part of 100 or more spills into the next slot, and a null or non-numeric string
        // throws.
        String[] splits = version.split("\\.");
        int parsedVersion = 0;
        for (String split : splits) {
            parsedVersion *= 100;
            parsedVersion += Integer.valueOf(split);
        }

        return parsedVersion;
    }

    public static boolean isOlderThan(String versionA, String versionB) {
        boolean result = true;

        try {
            // A null versionB counts as newer; any parse failure is logged and returns false.
            if (versionB == null) {
                return true;
            }

            int parsedVersionB = parseVersion(versionB);
            int parsedVersionA = parseVersion(versionA);

            result = parsedVersionA < parsedVersionB;
        } catch (Exception e) {
            Logger.error(e);
            result = false;
        }

        return result;
    }

    public static boolean containsEmoji(String str) {
        int len = str.length();
        boolean isEmojiFound = false;
        for (int i = 0; i < len; i++) {
            // Steps by char index, so the position after a surrogate pair yields the low surrogate
            // alone, which falls outside both ranges.
            int hs = (int) str.codePointAt(i);
            if (hs >= 127744 && hs <= 128767 || hs >= 127462 && hs <= 127487) {
                isEmojiFound = true;
                break;
            }
        }
        return isEmojiFound;
    }

    public static boolean isSameText(String lhs, String rhs) {
        boolean isLhsEmpty = TextUtils.isEmpty(lhs);
        boolean isRhsEmpty = TextUtils.isEmpty(rhs);

        // null and "" count as the same text; otherwise the strings must be exactly equal.
        if (isLhsEmpty && isRhsEmpty) {
            return true;
        }

        if (isRhsEmpty) {
            return false;
        }

        if (isLhsEmpty) {
            return false;
        }

        return lhs.equals(rhs);
    }

    public static int[] parseIntArray(String array) {
        int[] result;

        // commons split treats runs of commas as one separator and returns null for null input, so
        // "1,,3" gives [1, 3] and null gives an empty array.
        String[] array_str = org.apache.commons.lang3.StringUtils.split(array, ",");

        if (array_str == null || array_str.length == 0) {
            result = new int[0];
        } else {
            result = new int[array_str.length];
            for (int i = 0; i < array_str.length; i++) {
                try {
                    // An unparsable entry such as " 2" is logged and left as 0, so "1,x,3" gives
                    // [1, 0, 3].
                    result[i] = Integer.parseInt(array_str[i]);
                } catch (NumberFormatException e) {
                    Logger.warn(e);
                }
            }
        }

        return result;
    }

    public static long[] parseLongArray(String array) {
        long[] result;

        String[] array_str = org.apache.commons.lang3.StringUtils.split(array, ",");

        if (array_str == null || array_str.length == 0) {
            result = new long[0];
        } else {
            result = new long[array_str.length];
            for (int i = 0; i < array_str.length; i++) {
                try {
                    // Same rules as parseIntArray, with long entries.
                    result[i] = Long.parseLong(array_str[i]);
                } catch (NumberFormatException e) {
                    Logger.warn(e);
                }
            }
        }

        return result;
    }

    public static String joinInts(int[] ids) {
        String result = "";

        // Null or empty input gives ""; otherwise [1, 2, 3] gives "1,2,3", the form parseIntArray
        // reads back.
        if (org.apache.commons.lang3.ArrayUtils.isEmpty(ids)) {
            result = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < ids.length; ++i) {
                if (i == 0) {
                    builder.append(ids[i]);
                    continue;
                }

                builder.append(",").append(ids[i]);
            }

            result = builder.toString();
        }

        return result;
    }

    public static String joinLongs(long[] ids) {
        String result = "";

        if (org.apache.commons.lang3.ArrayUtils.isEmpty(ids)) {
            result = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < ids.length; ++i) {
                if (i == 0) {
                    builder.append(ids[i]);
                    continue;
                }

                builder.append(",").append(ids[i]);
            }

            result = builder.toString();
        }

        return result;
    }

    public static int findNullByte(byte[] array) {
        // Returns the index of the first zero byte, or -1 when there is none; a null array throws.
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    public static String urlEncode(String in) {
        String out = in;
        try {
            // URLEncoder uses form encoding, so spaces become '+'; if UTF-8 were unavailable the
            // input would come back unchanged.
            out = URLEncoder.encode(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return out;
    }

    public static String formatCount(int count) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#,###");
        }

        // 1234567 formats as "1,234,567"; the grouping mark follows the default locale's symbols.
        return decimalFormat.format(count);
    }

    public static int parseFormattedCount(String formatted) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#,###");
        }

        try {
            // Parsing stops at the first unreadable character, so "1,234" gives 1234 and "12x"
            // gives 12; text with no leading number gives Integer.MAX_VALUE.
            return decimalFormat.parse(formatted).intValue();
        } catch (ParseException e) {
            return Integer.MAX_VALUE;
        }
    }

    @SuppressWarnings("RedundantIfStatement")
	public static String findUrl(String input, int[] urlFound) {
        String url = null;
        boolean hasUrl = false;
        // This first pass only decides whether any non-empty match exists; null or empty input
        // returns null.
        if (!TextUtils.isEmpty(input)) {
            Matcher matcher = urlPattern.matcher(input);
            if (matcher.find()) {
                if (!TextUtils.isEmpty(matcher.group())) {
                    hasUrl = true;
                }
            }
        }

        if (!hasUrl) {
            return null;
        }

        Matcher matcher = urlPattern.matcher(input);
        if (matcher.find()) {
            url = matcher.group();
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            urlFound[0] = matcher.start();
            urlFound[1] = matcher.end();
            return url;
        }

        return null;
    }

    public static boolean isNotEmpty(String target) {
        return !isEmpty(target);
    }
}
