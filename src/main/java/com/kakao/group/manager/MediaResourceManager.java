/*
 * Holds the application's image caches as a lazily created singleton. Three bitmap caches are
 * created with different factors, and five memory loaders each pair an image source with one of
 * them. The manager listens on the EventBus for a memory signal that empties the larger bitmap
 * caches. reset flushes every loader and the disk cache and drops the singleton, so the next
 * getInstance builds and registers a new one.
 */
package com.kakao.group.manager;

import android.content.Context;
import android.content.res.AssetManager;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.image.loader.ImageSource;
import com.kakao.group.cache.CacheFactory;
import com.kakao.group.cache.ImageDiskCache;
import com.kakao.group.cache.MemoryCache;
import com.kakao.group.ui.event.IndexedValue;
import com.kakao.group.util.BitmapCache;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class MediaResourceManager implements Resettable {
    private static MediaResourceManager instance;
    public AssetManager assets;
    public MemoryCache fullImageLoader;
    private MemoryCache previewLoader;
    public MemoryCache mediumLoader;
    private MemoryCache thumbnailLoader;
    private MemoryCache tinyLoader;

    private HashMap cache;
    public ImageDiskCache diskCache;
    private BitmapCache fullSizeCache;
    private BitmapCache mediumCache;
    private BitmapCache thumbCache;
    private Semaphore loadPermits = new Semaphore(10);

    private MediaResourceManager() {
        final Context context = GlobalApplication.getInstance();
        this.assets = context.getResources().getAssets();
        this.cache = new HashMap();
        this.fullSizeCache = new BitmapCache(context, 1.0F);
        this.mediumCache = new BitmapCache(context, (float) 0.7);
        this.thumbCache = new BitmapCache(context, (float) 0.3);

        final ImageSource defaultCache = CacheFactory.createCache(context, CacheFactory.CacheMode.DEFAULT);
        final ImageSource largeCache = CacheFactory.createCache(context, CacheFactory.CacheMode.LARGE);
        final ImageSource simpleCache = CacheFactory.createSimpleCache(context);

        // The full and preview loaders share fullSizeCache, the medium and thumbnail loaders share
        // mediumCache, and the tiny loader alone uses thumbCache.
        this.fullImageLoader = new MemoryCache(defaultCache, this.fullSizeCache);
        this.previewLoader = new MemoryCache(largeCache, this.fullSizeCache);
        this.mediumLoader = new MemoryCache(defaultCache, this.mediumCache);
        this.thumbnailLoader = new MemoryCache(simpleCache, this.mediumCache);
        this.tinyLoader = new MemoryCache(simpleCache, this.thumbCache);
        this.diskCache = new ImageDiskCache(CacheFactory.createGifCache(context));
        // Registers in the constructor so onEventMainThread receives events; reset is where it is
        // unregistered.
        EventBus.getDefault().register(this);
    }

    public static MediaResourceManager getInstance() {
        if (instance == null) {
            synchronized (MediaResourceManager.class) {
                if (instance == null) {
                    instance = new MediaResourceManager();
                    GlobalApplication.getInstance().addDisposable(instance);
                }
            }
        }

        return instance;
    }

    @Override
    public final void reset() {
        // Cleanup runs only while a singleton exists. Each loader is flushed before its field is
        // nulled, so its contents are released.
        if (instance != null) {
            EventBus.getDefault().unregister(instance);
            cache = null;
            if (fullImageLoader != null) {
                fullImageLoader.flush();
                fullImageLoader = null;
            }

            if (previewLoader != null) {
                previewLoader.flush();
                previewLoader = null;
            }

            if (mediumLoader != null) {
                mediumLoader.flush();
                mediumLoader = null;
            }

            if (thumbnailLoader != null) {
                this.thumbnailLoader.flush();
                this.thumbnailLoader = null;
            }

            if (tinyLoader != null) {
                tinyLoader.flush();
                tinyLoader = null;
            }

            if (diskCache != null) {
                diskCache.flush();
                this.diskCache = null;
            }
        }

        // Cleared even when no instance existed, so the next getInstance always constructs anew.
        instance = null;
    }

    public void onEventMainThread(IndexedValue indexedValue) {
        // Only SECOND-tagged values act here. The value must be an Integer, or the cast throws.
        // thumbCache is left as is, so tiny images stay cached.
        if (indexedValue.tag == IndexedValue.Tag.SECOND) {
            final int maxMemoryLevel = (Integer) indexedValue.value;
            this.fullSizeCache.clear();
            this.mediumCache.clear();
            System.gc();
        }
    }
}
