/*
 * Wraps Glide to load remote URLs, local files, media-store URIs and drawable resources into
 * ImageViews, either plain or as rounded and circular RoundedBitmapDrawables. The circle loaders
 * reuse request builders held in static maps, keyed by radius or by (view width, placeholder
 * resource id). Each configuration is built once and then gets a new model on each call. The class
 * also lazily creates a shared disk LRU cache and a memory cache, and keeps a separate Bitmap
 * LruCache. It writes raw streams into the disk cache under URL keys; getCachedFile and
 * saveToDiskCache rely on getDiskCache having run first.
 */
package com.kakao.group.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.ui.drawable.RoundedBitmapDrawable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 이미지 관련 메소드를 묶어놓은 클래스
 */
public class ImageLoader {
    private static MemoryCache memoryCache;
    private static DiskCache diskCache;
    /**
     * Circle builders for URL models, keyed by (view width, placeholder resource id); a
     * defaultResId of 0 means the builder has no placeholder.
     */
    private static final Map<Pair<Integer, Integer>, GenericRequestBuilder<String, ImageVideoWrapper, Bitmap, RoundedBitmapDrawable>> sizedRequests = new HashMap<>();
    /**
     * Circle builders for File models, filled only by loadProfileCircle, which always puts
     * profile_default_xl into the key.
     */
    private static final Map<Pair<Integer, Integer>, GenericRequestBuilder<File, ImageVideoWrapper, Bitmap, RoundedBitmapDrawable>> fileSizedRequests = new HashMap<>();
    /**
     * URL builders keyed by the exact float radius, shared by loadCircleImage and
     * preloadCircleImage so both reuse one builder per radius.
     */
    private static final Map<Float, BitmapRequestBuilder<String, RoundedBitmapDrawable>> floatRequests = new ConcurrentHashMap<>();
    /**
     * File builders keyed by radius, shared by loadCircleFile and preloadCircleFile.
     */
    private static final Map<Float, BitmapRequestBuilder<File, RoundedBitmapDrawable>> floatFileRequests = new ConcurrentHashMap<>();
    /**
     * Resource-id builders keyed by radius, filled by loadCircleResource.
     */
    private static final Map<Float, BitmapRequestBuilder<Integer, RoundedBitmapDrawable>> floatResourceRequests = new HashMap<>();
    /**
     * Built on the first loadProfileXl call from that view's width; later calls reuse it at that
     * first width.
     */
    private static GenericRequestBuilder<String, ImageVideoWrapper, Bitmap, RoundedBitmapDrawable> profileXlRequest;
    /**
     * Built together with profileXlRequest, from the same width and with no placeholder.
     */
    private static GenericRequestBuilder<String, ImageVideoWrapper, Bitmap, RoundedBitmapDrawable> profileThumbRequest;
    /**
     * Capacity is measured in bytes: screen width times height times 2 times 3, e.g. 1080x1920
     * gives 2,073,600 x 6 = 12,441,600 bytes.
     */
    private static android.util.LruCache<String, Bitmap> bitmapCache = new android.util.LruCache<String, Bitmap>(DisplayUtils.getScreenWidth() * DisplayUtils.getScreenHeight() * 2 * 3) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Weighs each bitmap by its pixel storage (row bytes times height), so the capacity
            // above is compared in bytes, not entry count.
            return value.getRowBytes() * value.getHeight();
        }
    };

    /**
     * Resolves each named directory under the external app cache path when external storage is
     * mounted, otherwise under the private app directory named cache, and deletes it with its
     * contents.
     */
    public static void clearCacheDirectories() {
        Context context = GlobalApplication.getInstance();

        String[] cacheDirNames = new String[] {
            "gif", "volley2", "volley2_prolonged"
        };
        for (String dirName : cacheDirNames) {
            File cacheDirectory;
            try {
                if (android.os.Environment.MEDIA_MOUNTED.equals(
                    android.os.Environment.getExternalStorageState())) {
                    File external = android.os.Environment.getExternalStorageDirectory();
                    cacheDirectory = new File(String.format("%s/Android/data/%s/cache", external, context.getPackageName()));
                    // The external parent cache directory is created if missing before the child
                    // path is resolved inside it.
                    if (!cacheDirectory.exists()) cacheDirectory.mkdirs();
                    cacheDirectory = new File(cacheDirectory, dirName);
                } else {
                    cacheDirectory = new File(context.getDir("cache", Context.MODE_PRIVATE), dirName);
                }
            } catch (Exception e) {
                // Any exception while resolving external storage falls back to the private cache
                // directory for this name.
                cacheDirectory = new File(context.getDir("cache", Context.MODE_PRIVATE), dirName);
            }
            try {
                // Commons IO returns without error for a missing directory; an IOException for one
                // name is printed and the loop goes on to the next.
                org.apache.commons.io.FileUtils.deleteDirectory(cacheDirectory);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one cache. The first call fixes the
     * directory and the size limit of 500 * 1024 * 1024 = 524,288,000 bytes for the rest of the
     * process.
     */
    public static synchronized DiskCache getDiskCache(Context context) {
        if (diskCache == null) {
            File directory;
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                // getExternalCacheDir can return null, so the path is then rebuilt by hand under
                // the external storage root.
                directory = context.getExternalCacheDir();
                if (directory == null) {
                    File external = android.os.Environment.getExternalStorageDirectory();
                    directory = new File(String.format("%s/Android/data/%s/cache", external, context.getPackageName()));
                }
                File parentDirectory = directory.getParentFile();
                // A plain file sitting where a directory is needed would block mkdirs, so it is
                // deleted first; the same check is repeated for the cache directory itself.
                if (parentDirectory.exists() && !parentDirectory.isDirectory()) {
                    parentDirectory.delete();
                }
                if (directory.exists() && !directory.isDirectory()) {
                    directory.delete();
                }
                // Images go into an image_cache subdirectory of whichever cache directory was
                // chosen.
                directory = new File(directory.getPath() + "/image_cache");
            } else {
                directory = new File(context.getDir("cache", Context.MODE_PRIVATE).getPath() + "/image_cache");
            }
            // A file in place of image_cache is replaced by a directory; a missing one is created.
            if (directory.exists() && !directory.isDirectory()) {
                directory.delete();
                directory.mkdirs();
            } else if (!directory.exists()) {
                directory.mkdirs();
            }
            diskCache = DiskLruCacheWrapper.get(directory, 500 * 1024 * 1024);
        }
        return diskCache;
    }

    /**
     * Sized by Glide's MemorySizeCalculator for this device; like the disk cache, it is created
     * once and kept in a static field.
     */
    public static synchronized MemoryCache getMemoryCache(Context context) {
        if (memoryCache == null) {
            MemorySizeCalculator calculator = new MemorySizeCalculator(context);
            memoryCache = new LruResourceCache(calculator.getMemoryCacheSize());
        }
        return memoryCache;
    }

    /**
     * Clears only Glide's in-memory state; bitmapCache and the disk cache keep their entries.
     */
    public static void clearMemory() {
        Glide.get(GlobalApplication.getInstance()).clearMemory();
    }

    /**
     * SOURCE stores the downloaded original rather than the resized result, so other sizes of the
     * same URL can be decoded from disk. LOOP_INTRINSIC lets an animated GIF loop as many times as
     * the file specifies.
     */
    public static void loadImage(String imageUrl, ImageView imageView) {
        Glide.with(GlobalApplication.getInstance())
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(new GlideDrawableImageViewTarget(imageView, GlideDrawable.LOOP_INTRINSIC));
    }

    public static void loadImage(String imageUrl, ImageView imageView, int defaultResId) {
        Glide.with(GlobalApplication.getInstance())
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .placeholder(defaultResId)
            .into(new GlideDrawableImageViewTarget(imageView, GlideDrawable.LOOP_INTRINSIC));
    }

    /**
     * Shows rect_blank_image while loading and img_none when the load fails.
     */
    public static void loadImageWithPlaceholder(String imageUrl, ImageView imageView) {
        Glide.with(GlobalApplication.getInstance())
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .placeholder(R.drawable.rect_blank_image)
            .error(R.drawable.img_none)
            .into(new GlideDrawableImageViewTarget(imageView, GlideDrawable.LOOP_INTRINSIC));
    }

    public interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailure();
    }

    /**
     * Both listener methods return false, so Glide still sets the bitmap or error drawable on the
     * view; the callback only reports the outcome.
     */
    public static void loadImageWithCallback(String imageUrl, ImageView imageView, final LoadCallback callback) {
        Glide.with(GlobalApplication.getInstance())
            .load(imageUrl)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .listener(new RequestListener() {
                @Override
                public final boolean onException(Exception e, Object eS, Target target, boolean isFirstResource) {
                    callback.onLoadFailure();
                    return false;
                }

                @Override
                public final boolean onResourceReady(Object rS, Object eS, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    callback.onLoadSuccess();
                    return false;
                }
            })
            .placeholder(R.drawable.rect_blank_image)
            .into(imageView);
    }

    /**
     * Same as loadImageWithCallback, but without a placeholder drawable.
     */
    public static void loadImageWithListener(String imageUrl, ImageView imageView, final LoadCallback callback) {
        Glide.with(GlobalApplication.getInstance())
            .load(imageUrl)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .listener(new RequestListener() {
                @Override
                public final boolean onException(Exception e, Object eS, Target target, boolean isFirstResource) {
                    callback.onLoadFailure();
                    return false;
                }

                @Override
                public final boolean onResourceReady(Object rS, Object eS, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    callback.onLoadSuccess();
                    return false;
                }
            })
            .into(imageView);
    }

    /**
     * override makes Glide decode for width by height instead of waiting for the view to be
     * measured.
     */
    public static void loadImageResized(String imageUrl, ImageView imageView, int width, int height, int defaultResId) {
        Glide.with(GlobalApplication.getInstance())
            .load(imageUrl)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .override(width, height)
            .placeholder(defaultResId)
            .into(imageView);
    }

    /**
     * Media-store content is loaded with disk caching turned off (NONE).
     */
    public static void loadUri(Uri uri, ImageView imageView) {
        Glide.with(GlobalApplication.getInstance())
            .fromMediaStore()
            .load(uri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(new GlideDrawableImageViewTarget(imageView, GlideDrawable.LOOP_INTRINSIC));
    }

    public static void loadUriWithPlaceholder(Uri uri, ImageView imageView) {
        Glide.with(GlobalApplication.getInstance())
            .fromMediaStore()
            .load(uri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.rect_blank_image)
            .into(new GlideDrawableImageViewTarget(imageView, GlideDrawable.LOOP_INTRINSIC));
    }

    /**
     * Looks up a builder for this exact float radius and builds one on a miss. The builder turns
     * each decoded Bitmap into a RoundedBitmapDrawable with that radius.
     */
    public static void loadCircleImage(String imageUrl, ImageView imageView, float radius) {
        BitmapRequestBuilder<String, RoundedBitmapDrawable> request = floatRequests.get(radius);
        if (request == null) {
            Context context = GlobalApplication.getInstance();
            request = Glide.with(context)
                .from(String.class)
                .asBitmap()
                .transcode(new RadiusCircleTransform(context, radius),
                    RoundedBitmapDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);

            floatRequests.put(radius, request);
        }

        // The target reports the layout params' width and height as the request size instead of
        // waiting for measurement, so those params must be set. MATCH_PARENT or WRAP_CONTENT is
        // passed through as its negative constant.
        request.load(imageUrl).into(
            new ImageViewTarget<RoundedBitmapDrawable>(imageView) {
                @Override
                protected final void setResource(RoundedBitmapDrawable bd) {
                    // Puts the rounded drawable straight onto the ImageView.
                    setDrawable(bd);
                }

                @Override
                public final void getSize(SizeReadyCallback size) {
                    size.onSizeReady(((ImageView) getView()).getLayoutParams().width, ((ImageView) getView()).getLayoutParams().height);
                }
            }
        );
    }

    /**
     * Same scheme as loadCircleImage, with its own radius map and disk caching off for local
     * files.
     */
    public static void loadCircleFile(String filePath, ImageView imageView, float radius) {
        BitmapRequestBuilder<File, RoundedBitmapDrawable> request = floatFileRequests.get(radius);
        if (request == null) {
            Context context = GlobalApplication.getInstance();
            request = Glide.with(context)
                .from(File.class)
                .asBitmap()
                .transcode(new RadiusCircleTransform(context, radius),
                    RoundedBitmapDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

            floatFileRequests.put(radius, request);
        }

        request.load(new File(filePath)).into(
            new ImageViewTarget<RoundedBitmapDrawable>(imageView) {
                @Override
                protected final void setResource(RoundedBitmapDrawable bd) {
                    setDrawable(bd);
                }

                @Override
                public final void getSize(SizeReadyCallback size) {
                    size.onSizeReady(((ImageView) getView()).getLayoutParams().width, ((ImageView) getView()).getLayoutParams().height);
                }
            }
        );
    }

    /**
     * The app-version signature makes disk-cache entries from an earlier app version miss after an
     * update, since the same resource id can then point to a different image.
     */
    public static void loadCircleResource(int defaultResId, ImageView imageView, float radius) {
        BitmapRequestBuilder<Integer, RoundedBitmapDrawable> request = floatResourceRequests.get(radius);
        if (request == null) {
            Context context = GlobalApplication.getInstance();
            RequestManager manager = Glide.with(context);
            // The cast is needed because signature returns the generic drawable builder type,
            // which has no asBitmap.
            request = ((DrawableTypeRequest<Integer>) manager.from(Integer.class)
                .signature(ApplicationVersionSignature.obtain(context)))
                .asBitmap()
                .transcode(new RadiusCircleTransform(context, radius),
                    RoundedBitmapDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);

            floatResourceRequests.put(radius, request);
        }

        request.load(Integer.valueOf(defaultResId)).into(
            new ImageViewTarget<RoundedBitmapDrawable>(imageView) {
                @Override
                protected final void setResource(RoundedBitmapDrawable bd) {
                    setDrawable(bd);
                }

                @Override
                public final void getSize(SizeReadyCallback size) {
                    size.onSizeReady(((ImageView) getView()).getLayoutParams().width, ((ImageView) getView()).getLayoutParams().height);
                }
            }
        );
    }

    /**
     * A null or empty path leaves f null, so Glide receives a null model rather than a File built
     * from an empty string.
     */
    public static void loadFile(String filePath, ImageView imageView) {
        File f = null;
        if (!TextUtils.isEmpty(filePath)) {
            f = new File(filePath);
        }
        Glide.with(GlobalApplication.getInstance())
            .from(File.class)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .load(f)
            .into(new GlideDrawableImageViewTarget(imageView, GlideDrawable.LOOP_INTRINSIC));
    }

    public static void loadFileWithPlaceholder(String url, ImageView imageView, int placeHolder) {
        File f = null;
        if (!TextUtils.isEmpty(url)) {
            f = new File(url);
        }
        Glide.with(GlobalApplication.getInstance())
            .from(File.class)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(placeHolder)
            .load(f)
            .into(new GlideDrawableImageViewTarget(imageView, GlideDrawable.LOOP_INTRINSIC));
    }

    /**
     * override fixes the decode size, and rect_blank_image shows while the file loads.
     */
    public static void loadFileResized(String filePath, ImageView imageView, int width, int height) {
        File f = null;
        if (!TextUtils.isEmpty(filePath)) {
            f = new File(filePath);
        }
        Glide.with(GlobalApplication.getInstance())
            .from(File.class)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(width, height)
            .placeholder(R.drawable.rect_blank_image)
            .load(f)
            .into(new GlideDrawableImageViewTarget(imageView, GlideDrawable.LOOP_INTRINSIC));
    }

    /**
     * Uses profile_default_img as placeholder; loadProfileSized requires the view to have a fixed,
     * equal width and height.
     */
    public static void loadProfile(String imageUrl, ImageView imageView) {
        loadProfileSized(imageUrl, imageView, R.drawable.profile_default_img);
    }

    public static void loadProfileWithDefault(String imageUrl, ImageView imageView, int defaultResId) {
        loadProfileSized(imageUrl, imageView, defaultResId);
    }

    /**
     * 고정 크기 ImageView 에 원형 프로필 이미지를 로드한다.
     */
    public static void loadProfileXl(String imageUrl, ImageView imageView) {
        // ValidateFixedSize throws before any builder is created if the view's size is missing or
        // not square.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        ValidateFixedSize(layoutParams);

        // Only the first call builds both builders, and only the XL builder gets the fade-in
        // animation.
        if (profileXlRequest == null) {
            profileXlRequest = buildRequest(layoutParams.width, R.drawable.profile_default_xl);
            profileXlRequest.animate(android.R.anim.fade_in);

            profileThumbRequest = buildRequest(layoutParams.width, 0);
        }

        profileXlRequest.load(imageUrl).into(imageView);
    }

    /**
     * Requires non-null layout params with width above zero and equal to height. For example,
     * 120x120 passes, while 120x80 or a MATCH_PARENT (-1) width throws IllegalArgumentException.
     */
    private static void ValidateFixedSize(ViewGroup.LayoutParams layoutParams) {
        if (layoutParams == null) {
            throw new IllegalStateException("ImageView for profile should fixed size.");
        }
        if (layoutParams.width <= 0 || layoutParams.width != layoutParams.height) {
            throw new IllegalArgumentException("width must be > 0 && width == height");
        }
    }


    /**
     * 파일을 사용함. Imageview 에 고정 크기 설정해야 함
     */
    public static void loadProfileCircle(String imagePath, ImageView imageView) {
        // Caches one File builder per width. Its placeholder is profile_default_xl, drawn as a
        // rounded bitmap of radius width / 2.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        ValidateFixedSize(layoutParams);

        Pair<Integer, Integer> key = new Pair<>(layoutParams.width, R.drawable.profile_default_xl);
        GenericRequestBuilder<File, ImageVideoWrapper, Bitmap, RoundedBitmapDrawable> request = fileSizedRequests.get(key);

        if (request == null) {
            int width = layoutParams.width;
            Context context = GlobalApplication.getInstance();
            request = Glide.with(context)
                .from(File.class)
                .asBitmap()
                .transcode(new CircleTransform(context, width),
                    RoundedBitmapDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

            Resources res = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferQualityOverSpeed = true;
            Bitmap defaultImage = BitmapFactory.decodeResource(res, R.drawable.profile_default_xl, options);
            // Integer division: width 121 gives a placeholder radius of 60, while CircleTransform
            // uses 60.5 for the loaded image.
            RoundedBitmapDrawable bitmapDrawable = new RoundedBitmapDrawable(defaultImage, width / 2);
            request.placeholder(bitmapDrawable);

            fileSizedRequests.put(key, request);
        }

        // new File throws NullPointerException for a null imagePath.
        request.load(new File(imagePath)).into(imageView);
    }

    /**
     * A defaultResId of 0 makes buildRequest skip the placeholder, and 0 also becomes part of the
     * cache key.
     */
    public static void loadProfileNoDefault(String imageUrl, ImageView imageView) {
        loadProfileSized(imageUrl, imageView, 0);
    }

    /**
     * Builders are keyed by (width, defaultResId). For example, every 96-pixel view with
     * profile_default_img shares one builder, and only the URL changes per call.
     */
    public static void loadProfileSized(String imageUrl, ImageView imageView, int defaultResId) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        ValidateFixedSize(layoutParams);

        Pair<Integer, Integer> key = new Pair<>(layoutParams.width, defaultResId);
        GenericRequestBuilder<String, ImageVideoWrapper, Bitmap, RoundedBitmapDrawable> request = sizedRequests.get(key);
        if (request == null) {
            request = buildRequest(layoutParams.width, defaultResId);
            sizedRequests.put(key, request);
        }

        request.load(imageUrl).into(imageView);
    }

    /**
     * Builds a URL builder that transcodes decoded bitmaps into circles of radius width / 2 and
     * caches the source on disk. The placeholder bitmap is decoded once here and shared by every
     * load through this builder.
     */
    private static GenericRequestBuilder<String, ImageVideoWrapper, Bitmap, RoundedBitmapDrawable> buildRequest(int width, int defaultResId) {
        Context context = GlobalApplication.getInstance();
        GenericRequestBuilder request = Glide
            .with(context)
            .from(String.class)
            .asBitmap()
            .transcode(new CircleTransform(context, width),
                RoundedBitmapDrawable.class)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE);

        if (defaultResId != 0) {
            Resources res = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferQualityOverSpeed = true;
            // inPreferQualityOverSpeed asks the decoder for higher-quality JPEG output at some
            // cost in speed.
            Bitmap defaultImage = BitmapFactory.decodeResource(res, defaultResId, options);
            RoundedBitmapDrawable bitmapDrawable = new RoundedBitmapDrawable(defaultImage, width / 2);
            request.placeholder(bitmapDrawable);
        }

        return request;
    }

    /**
     * Shares floatRequests with loadCircleImage, so both reuse the same builder for a given
     * radius. The call then blocks until the load finishes, and a failed load surfaces as
     * ExecutionException.
     */
    public static void preloadCircleImage(String imageUrl, int width, int height, float radius) throws ExecutionException, InterruptedException {
        BitmapRequestBuilder<String, RoundedBitmapDrawable> request = floatRequests.get(radius);
        if (request == null) {
            Context context = GlobalApplication.getInstance();
            request = Glide.with(context)
                .from(String.class)
                .asBitmap()
                .transcode(new RadiusCircleTransform(context, radius),
                    RoundedBitmapDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);

            floatRequests.put(radius, request);
        }

        // With no view to measure, into(width, height) gives the size explicitly, and get() waits
        // for the result.
        request.load(imageUrl).into(width, height).get();
    }

    public static void preloadCircleFile(String filePath, int width, int height, float radius) throws ExecutionException, InterruptedException {
        BitmapRequestBuilder<File, RoundedBitmapDrawable> request = floatFileRequests.get(radius);
        if (request == null) {
            Context context = GlobalApplication.getInstance();
            request = Glide.with(context)
                .from(File.class)
                .asBitmap()
                .transcode(new RadiusCircleTransform(context, radius),
                    RoundedBitmapDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

            floatFileRequests.put(radius, request);
        }

        // Blocks like preloadCircleImage; new File throws NullPointerException for a null path.
        request.load(new File(filePath)).into(width, height).get();
    }

    /**
     * Waits at most 3000 ms. Any exception, including a timeout, is swallowed and null is
     * returned, so callers must handle null.
     */
    public static Bitmap getBitmap(String imageUrl, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(GlobalApplication.getInstance())
                .from(String.class)
                .asBitmap()
                .dontAnimate()
                .load(imageUrl)
                .into(width, height)
                .get(3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Wraps each decoded Bitmap in a RoundedBitmapDrawable whose radius is half the given width.
     * For example, width 96 gives 48.0, which turns a 96x96 bitmap into a full circle.
     */
    static class CircleTransform implements ResourceTranscoder<Bitmap, RoundedBitmapDrawable> {

        private float radius;
        private Context context;

        public CircleTransform(Context context, int width) {
            this.context = context;
            this.radius = width / 2.0f;
        }

        @Override
        public Resource<RoundedBitmapDrawable> transcode(Resource<Bitmap> toTransform) {
            RoundedBitmapDrawable bitmapDrawable =
                new RoundedBitmapDrawable(toTransform.get(), radius);
            return new SimpleResource<>(bitmapDrawable);
        }

        @Override
        public String getId() {
            return "";
        }
    }

    /**
     * Uses the radius as given, unlike CircleTransform, which halves a width.
     */
    static class RadiusCircleTransform implements ResourceTranscoder<Bitmap, RoundedBitmapDrawable> {
        private float radius;
        private Context context;

        public RadiusCircleTransform(Context context, float radius) {
            this.context = context;
            this.radius = radius;
        }

        @Override
        public Resource<RoundedBitmapDrawable> transcode(Resource<Bitmap> toTransform) {
            RoundedBitmapDrawable bitmapDrawable =
                new RoundedBitmapDrawable(toTransform.get(), radius);
            return new SimpleResource<>(bitmapDrawable);
        }

        @Override
        public String getId() {
            // The radius as text, e.g. 12.5f gives "12.5", so builders with different radii
            // produce different Glide cache ids.
            return String.valueOf(radius);
        }
    }

    /**
     * image에 대한 key를 정의
     */
    static class UrlKey implements Key {
        /**
         * Equality, hash and the disk-cache digest all derive from this URL alone, so equal URL
         * strings map to the same cache entry; a null URL throws in each of them.
         */
        private final String url;

        public UrlKey(String url) {
            this.url = url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UrlKey urlKey = (UrlKey) o;

            return url.equals(urlKey.url);

        }

        @Override
        public int hashCode() {
            return url.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest digest) throws UnsupportedEncodingException {
            // Feeds the URL's UTF-8 bytes into the digest from which the disk cache derives the
            // entry's name.
            digest.update(url.getBytes("UTF-8"));

        }
    }

    public static Bitmap getBitmapFromCache(String key) {
        // Returns null on a miss. Entries leave by LRU eviction once the byte budget is exceeded,
        // or by clearBitmapCache.
        return bitmapCache.get(key);
    }

    public static void putBitmapInCache(String key, Bitmap bitmap) {
        // LruCache rejects a null key or bitmap with NullPointerException; a bitmap larger than
        // the whole budget is evicted again right after insertion.
        bitmapCache.put(key, bitmap);
    }

    public static void clearBitmapCache() {
        bitmapCache.evictAll();
    }

    /**
     * asGif makes a non-GIF source fail through onException, which reports onLoadFailure.
     * Returning false still lets Glide apply its own error handling.
     */
    public static void loadWithCallback(String imageUrl, ImageView imageView, final LoadCallback callback) {
        Glide.with(GlobalApplication.getInstance())
            .from(String.class)
            .asGif()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .load(imageUrl)
            .listener(new RequestListener() {
                @Override
                public final boolean onException(Exception e, Object eS, Target target, boolean isFirstResource) {
                    callback.onLoadFailure();
                    return false;
                }

                @Override
                public final boolean onResourceReady(Object rS, Object eS, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    callback.onLoadSuccess();
                    return false;
                }
            })
            .into(imageView);
    }

    /**
     * Loads a local file as a GIF. The listener's source argument is the File model, which is cast
     * back here; SOURCE caching writes a copy of the file into the disk cache.
     */
    public static void loadFileWithCallback(String filePath, ImageView imageView, final LoadCallback callback) {
        Glide.with(GlobalApplication.getInstance())
            .from(File.class)
            .asGif()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .load(new File(filePath))
            .listener(new RequestListener() {
                @Override
                public final boolean onException(Exception e, Object source, Target target, boolean isFirstResource) {
                    File fileSource = (File) source;
                    fileSource.getAbsolutePath();
                    callback.onLoadFailure();
                    return false;
                }

                @Override
                public final boolean onResourceReady(Object resource, Object source, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    File fileSource = (File) source;
                    fileSource.getAbsolutePath();
                    callback.onLoadSuccess();
                    return false;
                }
            }).into(imageView);
    }

    public static File getCachedFile(String url) {
        // diskCache is set only by getDiskCache, so that must have run first or this throws
        // NullPointerException; a miss returns null.
        return diskCache.get(new UrlKey(url));
    }

    public static void saveToDiskCache(String url, InputStream stream) {
        // The writer consumes and closes the stream inside its write call.
        diskCache.put(new UrlKey(url),
            new DiskCacheWriter(stream));
    }

    static class DiskCacheWriter implements DiskCache.Writer {
        /**
         * After construction, the writer closes this stream on every path through write, so one
         * writer can write only once.
         */
        private InputStream stream;
        private Encoder<InputStream> encoder;

        public DiskCacheWriter(InputStream stream) {
            this.stream = stream;
            encoder = new StreamEncoder();
        }

        @Override
        public boolean write(File file) {
            BufferedOutputStream os = null;
            try {
                os = new BufferedOutputStream(new FileOutputStream(file));
                // StreamEncoder copies the stream into the file; its boolean result tells the disk
                // cache whether to keep the entry.
                return encoder.encode(stream, os);
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, the error is logged and false is returned after
                // the finally block runs.
                LogHelper.Logger.logException(e);
            } finally {
                // Runs even after the return in the try, so both streams are released in every
                // case; closeQuietly ignores null and close errors.
                org.apache.commons.io.IOUtils.closeQuietly(stream);
                org.apache.commons.io.IOUtils.closeQuietly(os);
            }
            return false;
        }
    }
}
