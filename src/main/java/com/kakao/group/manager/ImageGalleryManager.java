/*
 * Image-only gallery kept as a lazily created singleton. Buckets come from the image loader.
 * maxImageCount sets the selection limit and is saved and restored together with the base
 * selection state.
 */
package com.kakao.group.manager;

import android.os.Bundle;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.io.cache.GalleryLoader;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryItem;

import java.util.List;
import java.util.Map;

public class ImageGalleryManager extends GalleryManagerBase implements Resettable {

    public int maxImageCount;
    private static volatile ImageGalleryManager instance;

    private ImageGalleryManager() {
    }

    public static ImageGalleryManager getInstance() {
        if (instance == null) {
            synchronized (ImageGalleryManager.class) {
                if (instance == null) {
                    instance = new ImageGalleryManager();
                    // Registering with the application lets reset drop this singleton.
                    GlobalApplication.getInstance().addDisposable(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public final int getMaxCount() {
        // A count of 0 or less still allows one image.
        return Math.max(maxImageCount, 1);
    }

    @Override
    public final Map<GalleryBucketItem, List<GalleryItem>> fetchBuckets() {
        return GalleryLoader.getImageBuckets();
    }

    @Override
    public final void reset() {
        instance = null;
    }

    @Override
    public final void clearBuckets() {
        super.clearBuckets();
        // Dropping the singleton makes the next getInstance build a fresh manager with an empty
        // selection.
        instance = null;
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        // Restores only while the limit is unset; a missing key gives 1.
        if (savedInstanceState != null && maxImageCount == 0) {
            maxImageCount = savedInstanceState.getInt("max_image_count", 1);
        }
    }

    @Override
    public final void saveState(Bundle outState) {
        super.saveState(outState);

        outState.putInt("max_image_count", maxImageCount);
    }

}
