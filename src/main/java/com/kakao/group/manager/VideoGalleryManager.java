/*
 * Video-only gallery singleton. Buckets come from the video loader, the maximum count is 1, and
 * clearBuckets or reset drop the instance.
 */
package com.kakao.group.manager;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.io.cache.VideoLoader;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryItem;

import java.util.List;
import java.util.Map;

public class VideoGalleryManager extends GalleryManagerBase implements Resettable {

    private static volatile VideoGalleryManager instance;

    public static VideoGalleryManager getInstance() {
        // Reading the volatile field into a local means the common path reads it once and returns
        // that same value.
        VideoGalleryManager result = instance;
        if (result == null) {
            synchronized (VideoGalleryManager.class) {
                result = instance;
                if (result == null) {
                    result = new VideoGalleryManager();
                    instance = result;
                    // Registers with the application so reset can drop this singleton.
                    GlobalApplication.getInstance().addDisposable(result);
                }
            }
        }
        return result;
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
        // The next getInstance builds a new manager, so the old selection is not carried over.
        instance = null;
    }
}
