/*
 * Gallery singleton that shows images and videos together. fetchBuckets merges every image bucket
 * with the one video bucket into one new map. The base class then loads it and tracks selection on
 * it. Selection is capped at 100 items.
 */
package com.kakao.group.manager;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.io.cache.GalleryLoader;
import com.kakao.group.io.cache.VideoLoader;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixedGalleryManager extends GalleryManagerBase implements Resettable {
    private static volatile MixedGalleryManager instance;

    private MixedGalleryManager() {
    }

    public static MixedGalleryManager getInstance() {
        if (instance == null) {
            synchronized (MixedGalleryManager.class) {
                if (instance == null) {
                    instance = new MixedGalleryManager();
                    GlobalApplication.getInstance().addDisposable(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public final Map<GalleryBucketItem, List<GalleryItem>> fetchBuckets() {
        // A new map is filled, so the image loader's own map is not changed by adding the video
        // bucket.
        Map<GalleryBucketItem, List<GalleryItem>> mixedBucketMap = new HashMap<GalleryBucketItem, List<GalleryItem>>();
        Map<GalleryBucketItem, List<GalleryItem>> imageBucketMap = GalleryLoader.getImageBuckets();
        Pair<GalleryBucketItem, ? extends List<GalleryItem>> videoBucket = VideoLoader.getVideoBucketList();

        for (Map.Entry<GalleryBucketItem, List<GalleryItem>> entry : imageBucketMap.entrySet()) {
            mixedBucketMap.put(entry.getKey(), entry.getValue());
        }

        // With no video bucket only image buckets are shown. If the video bucket's key equals an
        // image bucket key, put replaces that image list.
        if (videoBucket != null) {
            mixedBucketMap.put(videoBucket.first, videoBucket.second);
        }

        return mixedBucketMap;
    }

    @Override
    public final int getMaxCount() {
        // Fixed limit; unlike the image manager it is not saved or restored.
        return 100;
    }

    @Override
    public final void reset() {
        instance = null;
    }

    @Override
    public final void clearBuckets() {
        super.clearBuckets();
        // Dropping the singleton makes the next getInstance start with no buckets and no
        // selection.
        instance = null;
    }

    /**
     * Only the base selection state is restored; there is no extra state of its own.
     */
    @Override
    public final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
    }

    @Override
    public final void saveState(Bundle outState) {
        super.saveState(outState);
    }

}
