package com.kakao.group.image;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.vendor.volley.toolbox.ImageOptions;

/**
 * The shared image loaders of the image views: one for server images (covers, profiles, stickers,
 * scraps, GIFs) and one for images on the device, each with its own memory cache of an eighth of
 * the heap. Created on first use.
 */
public class ImageConfig {
    private static ImageConfig instance;

    private final ImageOptions imageLoader;
    private final ImageOptions localImageLoader;

    private ImageConfig() {
        int cacheBytes = (int) (Runtime.getRuntime().maxMemory() / 8);
        imageLoader = new ImageOptions(GlobalApplication.getAppContext(), cacheBytes);
        localImageLoader = new ImageOptions(GlobalApplication.getAppContext(), cacheBytes);
    }

    public static synchronized ImageConfig getInstance() {
        if (instance == null) {
            instance = new ImageConfig();
        }
        return instance;
    }

    public ImageOptions getImageLoader() {
        return imageLoader;
    }

    public ImageOptions getLocalImageLoader() {
        return localImageLoader;
    }

    public ImageOptions getDefaultConfig() {
        return imageLoader;
    }

    public ImageOptions getGroupCoverOptions() {
        return imageLoader;
    }

    public ImageOptions getProfileOptions() {
        return imageLoader;
    }

    public ImageOptions getStickonOptions() {
        return imageLoader;
    }

    public ImageOptions getGifOptions() {
        return imageLoader;
    }

    public boolean isAnimatedGif(String url) {
        return ColorUtils.isGifUrl(url);
    }
}
