package com.kakao.group.vendor.volley.toolbox;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

import com.kakao.group.util.ImageLoader;
import com.kakao.group.vendor.volley.ImageSourceType;
import com.kakao.group.vendor.volley.VolleyError;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images for NetworkImageView on a background thread, keeps them in a memory cache by key,
 * and answers on the main thread.
 */
public class ImageOptions {
    private final Context context;
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageOptions(Context context, int cacheBytes) {
        this.context = context.getApplicationContext();
        this.cache = new LruCache<String, Bitmap>(cacheBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    interface Loader {
        Bitmap load() throws Exception;
    }

    private ImageContainer load(String key, ImageResponseListener listener, final Loader loader) {
        Bitmap cached = cache.get(key);
        final ImageContainer container = new ImageContainer(key, cached);
        if (cached != null) {
            listener.onResponse(container, true);
            return container;
        }
        final ImageResponseListener target = listener;
        final String cacheKey = key;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = loader.load();
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                if (result != null) {
                    cache.put(cacheKey, result);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (container.cancelled) {
                            return;
                        }
                        if (result == null) {
                            target.onErrorResponse(failure == null ? new VolleyError(cacheKey) : new VolleyError(failure));
                        } else {
                            container.bitmap = result;
                            target.onResponse(container, false);
                        }
                    }
                });
            }
        });
        return container;
    }

    /** A network image, scaled to fit maxWidth x maxHeight (0 leaves a side free). */
    public ImageContainer get(final String url, ImageResponseListener listener, final int maxWidth, final int maxHeight) {
        return load(url + "#" + maxWidth + "x" + maxHeight, listener, new Loader() {
            @Override
            public Bitmap load() {
                return ImageLoader.getBitmap(url, maxWidth > 0 ? maxWidth : com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
                        maxHeight > 0 ? maxHeight : com.bumptech.glide.request.target.Target.SIZE_ORIGINAL);
            }
        });
    }

    public ImageContainer getByPath(ImageSourceType type, final String path, ImageResponseListener listener) {
        return load(path, listener, new Loader() {
            @Override
            public Bitmap load() {
                return BitmapFactory.decodeFile(path);
            }
        });
    }

    public ImageContainer getById(final ImageSourceType type, final long id, ImageResponseListener listener) {
        return load(type.name() + "_" + id, listener, new Loader() {
            @Override
            public Bitmap load() throws Exception {
                switch (type) {
                    case LOCAL_ID_VIDEO_THUMBNAIL:
                        return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                    case LOCAL_ID_IMAGE_ORIGINAL:
                        return MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                                android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                    default:
                        return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                }
            }
        });
    }

    public ImageContainer getAsset(ImageSourceType type, final String assetPath, ImageResponseListener listener) {
        return load(assetPath, listener, new Loader() {
            @Override
            public Bitmap load() throws Exception {
                AssetManager assets = context.getAssets();
                InputStream in = assets.open(assetPath);
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        });
    }
}
