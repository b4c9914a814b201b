package com.kakao.group.util;

import android.text.TextUtils;

/**
 * The size and placeholder colour that an image URL carries in its "width", "height" and "color"
 * query parameters.
 */
public final class ImageSize {
    private final int width;
    private final int height;
    public final boolean hasBackgroundColor;
    public final int backgroundColor;

    private ImageSize(int width, int height, boolean hasBackgroundColor, int backgroundColor) {
        this.width = width;
        this.height = height;
        this.hasBackgroundColor = hasBackgroundColor;
        this.backgroundColor = backgroundColor;
    }

    /** A missing or unreadable size counts as unknown (0); a URL without a colour has none. */
    public static ImageSize parse(String url) {
        QueryUtils.QueryParser parser = new QueryUtils.QueryParser(url);
        int width = toInt(parser.get("width"));
        int height = toInt(parser.get("height"));
        boolean hasColor = !TextUtils.isEmpty(parser.get("color"));
        int color = hasColor ? ColorUtils.toColor(url, 0) : 0;
        return new ImageSize(width, height, hasColor, color);
    }

    /** The width, or fallback when the URL does not give both sides. */
    public int getWidth(int fallback) {
        return width > 0 && height > 0 ? width : fallback;
    }

    /** The height, or fallback when the URL does not give both sides. */
    public int getHeight(int fallback) {
        return width > 0 && height > 0 ? height : fallback;
    }

    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
