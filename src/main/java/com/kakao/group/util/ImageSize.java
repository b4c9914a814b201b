package com.kakao.group.util;

import android.text.TextUtils;

/**
 * An image's size and placeholder colour as its URL states them: the "width" and "height" query
 * parameters, and the "color" parameter (see {@link ColorUtils#toColor}).
 */
public final class ImageSize {
    public final int width;
    public final int height;
    public final boolean hasBackgroundColor;
    public final int backgroundColor;

    private ImageSize(int width, int height, boolean hasBackgroundColor, int backgroundColor) {
        this.width = width;
        this.height = height;
        this.hasBackgroundColor = hasBackgroundColor;
        this.backgroundColor = backgroundColor;
    }

    public static ImageSize fromUrl(String url) {
        QueryUtils.QueryParser parser = new QueryUtils.QueryParser(url);
        String color = parser.get("color");
        boolean hasColor = !TextUtils.isEmpty(color);
        return new ImageSize(toSize(parser.get("width")), toSize(parser.get("height")),
                hasColor, hasColor ? ColorUtils.toColor(url, 0) : 0);
    }

    public static ImageSize parse(String url) {
        return fromUrl(url);
    }

    private static int toSize(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean isKnown() {
        return width > 0 && height > 0;
    }

    /** The width the URL states; the given side when the URL states no size. */
    public int getWidth(int side) {
        return isKnown() ? width : side;
    }

    /** The height the URL states; the given side (a square) when the URL states no size. */
    public int getHeight(int side) {
        return isKnown() ? height : side;
    }
}
