package com.kakao.group.manager;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.io.cache.VideoLoader;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryItem;

import java.util.List;
import java.util.Map;

/**
 * Video gallery singleton, registered with the application as a disposable. Selection is capped at
 * one item.
 */
public class VideoGalleryManager extends GalleryManagerBase implements Resettable {

    private static VideoGalleryManager instance;

    public static VideoGalleryManager getInstance() {
        if (instance == null) {
            synchronized (VideoGalleryManager.class) {
                if (instance == null) {
                    instance = new VideoGalleryManager();
                    GlobalApplication.getInstance().addDisposable(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public final Map<GalleryBucketItem, List<GalleryItem>> fetchBuckets() {
        return VideoLoader.getVideoBucketMap();
    }

    @Override
    public final void reset() {
        instance = null;
    }

    @Override
    public final int getMaxCount() {
        return 1;
    }

    @Override
    public final void clearBuckets() {
        super.clearBuckets();
        // Clearing buckets also drops the singleton, so the next getInstance builds a fresh
        // manager.
        instance = null;
    }
}
