package com.kakao.group.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pixel size an image URL names as "WIDTHxHEIGHT" (the last such pair). Without one, the image
 * counts as square at whatever width the caller gives.
 */
public class ImageSize {
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    private final int width;
    private final int height;

    private ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static ImageSize parse(String url) {
        int width = 0;
        int height = 0;
        if (url != null) {
            Matcher matcher = SIZE.matcher(url);
            while (matcher.find()) {
                try {
                    width = Integer.parseInt(matcher.group(1));
                    height = Integer.parseInt(matcher.group(2));
                } catch (NumberFormatException e) {
                    width = 0;
                    height = 0;
                }
            }
        }
        return new ImageSize(width, height);
    }

    public int getWidth(int defaultWidth) {
        return width > 0 && height > 0 ? width : defaultWidth;
    }

    public int getHeight(int defaultWidth) {
        return width > 0 && height > 0 ? height : defaultWidth;
    }
}
