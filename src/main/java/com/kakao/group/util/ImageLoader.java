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

import com.a.a.i_2;
import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.ui.c.RoundedBitmapDrawable;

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
    private static com.a.a.e.b.b.h memoryCache;
    private static com.a.a.e.b.b.a_2 diskCache;
    /**
     * Prepared requests are kept for reuse. They are keyed by (width, default resource id) or by
     * radius and are never removed.
     */
    private static final Map<Pair<Integer, Integer>, com.a.a.e_2<String, com.a.a.e.c.g, Bitmap, RoundedBitmapDrawable>> sizedRequests = new HashMap<>();
    private static final Map<Pair<Integer, Integer>, com.a.a.e_2<File, com.a.a.e.c.g, Bitmap, RoundedBitmapDrawable>> fileSizedRequests = new HashMap<>();
    /**
     * Radius is a Float key, so 24.0f and 24.01f build and keep separate requests.
     */
    private static final Map<Float, com.a.a.a_2<String, RoundedBitmapDrawable>> floatRequests = new ConcurrentHashMap<>();
    private static final Map<Float, com.a.a.a_2<File, RoundedBitmapDrawable>> floatFileRequests = new HashMap<>();
    private static final Map<Float, com.a.a.a_2<Integer, RoundedBitmapDrawable>> floatResourceRequests = new HashMap<>();
    private static com.a.a.e_2<String, com.a.a.e.c.g, Bitmap, RoundedBitmapDrawable> profileXlRequest;
    private static com.a.a.e_2<String, com.a.a.e.c.g, Bitmap, RoundedBitmapDrawable> profileThumbRequest;
    /**
     * The size argument is fixed once at class load from the display size. A 1080×1920 display
     * gives 1080*1920*2*3 = 12,441,600.
     */
    private static android.support.v4.d.f_2<String, Bitmap> bitmapCache = new android.support.v4.d.f_2<>(DisplayUtils.getDisplayWidth() * DisplayUtils.getDisplayHeight() * 2 * 3);

    public static void clearCacheDirectories() {
        Context context = GlobalApplication.getInstance();

        // Each name is resolved the same way the cache root is chosen. When external media is
        // mounted, the name goes under Android/data/<package>/cache. Otherwise, or on any
        // exception, it goes under the private "cache" directory.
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
                    // Creates the external cache root if it is missing before the child path is
                    // built.
                    if (!cacheDirectory.exists()) cacheDirectory.mkdirs();
                    cacheDirectory = new File(cacheDirectory, dirName);
                } else {
                    cacheDirectory = new File(context.getDir("cache", Context.MODE_PRIVATE), dirName);
                }
            } catch (Exception e) {
                cacheDirectory = new File(context.getDir("cache", Context.MODE_PRIVATE), dirName);
            }
            try {
                // A failure on one directory is printed and the loop goes on to the next name.
                org.a.a.a.b_2.a(cacheDirectory);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized lazy creation keeps a single instance. The directory is fixed by the first
     * context passed in.
     */
    public static synchronized com.a.a.e.b.b.a_2 getDiskCache(Context context) {
        if (diskCache == null) {
            File directory;
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                // getExternalCacheDir can return null even when the storage state reads mounted.
                // The conventional Android/data/<package>/cache path is then built by hand.
                directory = context.getExternalCacheDir();
                if (directory == null) {
                    File external = android.os.Environment.getExternalStorageDirectory();
                    directory = new File(String.format("%s/Android/data/%s/cache", external, context.getPackageName()));
                }
                File parentDirectory = directory.getParentFile();
                // A plain file sitting where a directory is needed is deleted, so that mkdirs
                // below can succeed.
                if (parentDirectory.exists() && !parentDirectory.isDirectory()) {
                    parentDirectory.delete();
                }
                if (directory.exists() && !directory.isDirectory()) {
                    directory.delete();
                }
                directory = new File(directory.getPath() + "/image_cache");
            } else {
                directory = new File(context.getDir("cache", Context.MODE_PRIVATE).getPath() + "/image_cache");
            }
            // Ensures image_cache exists as a directory. A plain file of that name is replaced.
            if (directory.exists() && !directory.isDirectory()) {
                directory.delete();
                directory.mkdirs();
            } else if (!directory.exists()) {
                directory.mkdirs();
            }
            // 500 * 1024 * 1024 = 524,288,000.
            diskCache = com.a.a.e.b.b.e_2.a(directory, 500 * 1024 * 1024);
        }
        return diskCache;
    }

    /**
     * Synchronized lazy creation. Built once from the first context, and later contexts are
     * ignored.
     */
    public static synchronized com.a.a.e.b.b.h getMemoryCache(Context context) {
        if (memoryCache == null) {
            com.a.a.e.b.b.i calculator = new com.a.a.e.b.b.i(context);
            memoryCache = new com.a.a.e.b.b.g(calculator.b);
        }
        return memoryCache;
    }

    public static void clearMemory() {
        i_2.a(GlobalApplication.getInstance()).a();
    }

    public static void loadImage(String imageUrl, ImageView imageView) {
        i_2.b(GlobalApplication.getInstance())
            .a(imageUrl)
            .a(com.a.a.e.b.b_2.SOURCE)
            .a(new com.a.a.i.b.d_2(imageView, 0));
    }

    public static void loadImage(String imageUrl, ImageView imageView, int defaultResId) {
        i_2.b(GlobalApplication.getInstance())
            .a(imageUrl)
            .a(com.a.a.e.b.b_2.SOURCE)
            .a(defaultResId)
            .a(new com.a.a.i.b.d_2(imageView, 0));
    }

    public static void loadImageWithPlaceholder(String imageUrl, ImageView imageView) {
        i_2.b(GlobalApplication.getInstance())
            .a(imageUrl)
            .a(com.a.a.e.b.b_2.SOURCE)
            .a(R.drawable.rect_blank_image)
            .e(R.drawable.img_none)
            .a(new com.a.a.i.b.d_2(imageView, 0));
    }

    public interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailure();
    }

    public static void loadImageWithCallback(String imageUrl, ImageView imageView, final LoadCallback callback) {
        i_2.b(GlobalApplication.getInstance())
            .a(imageUrl)
            .a()
            .a(com.a.a.e.b.b_2.SOURCE)
            .a(new com.a.a.i.f_2() {
                @Override
                public final boolean a(Exception e, Object eS) {
                    callback.onLoadFailure();
                    return false;
                }

                @Override
                public final boolean a(Object rS, Object eS) {
                    callback.onLoadSuccess();
                    return false;
                }
            })
            .a(R.drawable.rect_blank_image)
            .a(imageView);
    }

    public static void loadImageWithListener(String imageUrl, ImageView imageView, final LoadCallback callback) {
        i_2.b(GlobalApplication.getInstance())
            .a(imageUrl)
            .a()
            .a(com.a.a.e.b.b_2.SOURCE)
            .a(new com.a.a.i.f_2() {
                @Override
                public final boolean a(Exception e, Object eS) {
                    callback.onLoadFailure();
                    return false;
                }

                @Override
                public final boolean a(Object rS, Object eS) {
                    callback.onLoadSuccess();
                    return false;
                }
            })
            .a(imageView);
    }

    public static void loadImageResized(String imageUrl, ImageView imageView, int width, int height, int defaultResId) {
        i_2.b(GlobalApplication.getInstance())
            .a(imageUrl)
            .a()
            .a(com.a.a.e.b.b_2.SOURCE)
            .a(width, height)
            .a(defaultResId)
            .a(imageView);
    }

    public static void loadUri(Uri uri, ImageView imageView) {
        i_2.b(GlobalApplication.getInstance())
            .d()
            .a(uri)
            .a(com.a.a.e.b.b_2.NONE)
            .a(new com.a.a.i.b.d_2(imageView, 0));
    }

    public static void loadUriWithPlaceholder(Uri uri, ImageView imageView) {
        i_2.b(GlobalApplication.getInstance())
            .d()
            .a(uri)
            .a(com.a.a.e.b.b_2.NONE)
            .a(R.drawable.rect_blank_image)
            .a(new com.a.a.i.b.d_2(imageView, 0));
    }

    /**
     * Requests are reused per radius, so every call with the same radius shares one prepared
     * request. The size reported for the target is the view's layout width and height, so layout
     * params must be non-null. MATCH_PARENT (-1) or WRAP_CONTENT (-2) are passed on unchanged.
     */
    public static void loadCircleImage(String imageUrl, ImageView imageView, float radius) {
        com.a.a.a_2<String, RoundedBitmapDrawable> request = floatRequests.get(radius);
        if (request == null) {
            Context context = GlobalApplication.getInstance();
            request = i_2.b(context)
                .a(String.class)
                .a()
                .a(new RadiusCircleTransform(context, radius),
                    RoundedBitmapDrawable.class)
                .a(com.a.a.e.b.b_2.SOURCE);

            floatRequests.put(radius, request);
        }

        request.a(imageUrl).a(
            new com.a.a.i.b.e_2<RoundedBitmapDrawable>(imageView) {
                @Override
                protected final void a(RoundedBitmapDrawable bd) {
                    c(bd);
                }

                @Override
                public final void a(com.a.a.i.b.h size) {
                    size.a(((ImageView) c()).getLayoutParams().width, ((ImageView) c()).getLayoutParams().height);
                }
            }
        );
    }

    /**
     * Shares the per-radius pattern of loadCircleImage with File sources. A null filePath throws
     * NullPointerException from new File.
     */
    public static void loadCircleFile(String filePath, ImageView imageView, float radius) {
        com.a.a.a_2<File, RoundedBitmapDrawable> request = floatFileRequests.get(radius);
        if (request == null) {
            Context context = GlobalApplication.getInstance();
            request = i_2.b(context)
                .a(File.class)
                .a()
                .a(new RadiusCircleTransform(context, radius),
                    RoundedBitmapDrawable.class)
                .a(com.a.a.e.b.b_2.NONE);

            floatFileRequests.put(radius, request);
        }

        request.a(new File(filePath)).a(
            new com.a.a.i.b.e_2<RoundedBitmapDrawable>(imageView) {
                @Override
                protected final void a(RoundedBitmapDrawable bd) {
                    c(bd);
                }

                @Override
                public final void a(com.a.a.i.b.h size) {
                    size.a(((ImageView) c()).getLayoutParams().width, ((ImageView) c()).getLayoutParams().height);
                }
            }
        );
    }

    /**
     * The resource id is boxed to Integer to serve as the request model. Layout params must be
     * non-null, as in loadCircleImage.
     */
    public static void loadCircleResource(int defaultResId, ImageView imageView, float radius) {
        com.a.a.a_2<Integer, RoundedBitmapDrawable> request = floatResourceRequests.get(radius);
        if (request == null) {
            Context context = GlobalApplication.getInstance();
            com.a.a.l manager = i_2.b(context);
            request = ((com.a.a.d_2) manager.a(Integer.class)
                .b(com.a.a.j.a_2.a(manager.a)))
                .a()
                .a(new RadiusCircleTransform(context, radius),
                    RoundedBitmapDrawable.class)
                .a(com.a.a.e.b.b_2.SOURCE);

            floatResourceRequests.put(radius, request);
        }

        request.a(Integer.valueOf(defaultResId)).a(
            new com.a.a.i.b.e_2<RoundedBitmapDrawable>(imageView) {
                @Override
                protected final void a(RoundedBitmapDrawable bd) {
                    c(bd);
                }

                @Override
                public final void a(com.a.a.i.b.h size) {
                    size.a(((ImageView) c()).getLayoutParams().width, ((ImageView) c()).getLayoutParams().height);
                }
            }
        );
    }

    /**
     * A null or empty path passes a null File instead of new File("").
     */
    public static void loadFile(String filePath, ImageView imageView) {
        File f = null;
        if (!TextUtils.isEmpty(filePath)) {
            f = new File(filePath);
        }
        i_2.b(GlobalApplication.getInstance())
            .a(File.class)
            .a(com.a.a.e.b.b_2.NONE)
            .a(f)
            .a(new com.a.a.i.b.d_2(imageView, 0));
    }

    public static void loadFileWithPlaceholder(String url, ImageView imageView, int placeHolder) {
        File f = null;
        if (!TextUtils.isEmpty(url)) {
            f = new File(url);
        }
        i_2.b(GlobalApplication.getInstance())
            .a(File.class)
            .a(com.a.a.e.b.b_2.NONE)
            .a(placeHolder)
            .a(f)
            .a(new com.a.a.i.b.d_2(imageView, 0));
    }

    public static void loadFileResized(String filePath, ImageView imageView, int width, int height) {
        File f = null;
        if (!TextUtils.isEmpty(filePath)) {
            f = new File(filePath);
        }
        i_2.b(GlobalApplication.getInstance())
            .a(File.class)
            .a(com.a.a.e.b.b_2.NONE)
            .a(width, height)
            .a(R.drawable.rect_blank_image)
            .a(f)
            .a(new com.a.a.i.b.d_2(imageView, 0));
    }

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
        // Both profile requests are built on the first call with that view's width. Later views of
        // other widths still use the first width.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        ValidateFixedSize(layoutParams);

        if (profileXlRequest == null) {
            profileXlRequest = buildRequest(layoutParams.width, R.drawable.profile_default_xl);
            profileXlRequest.d(android.R.anim.fade_in);

            // Built alongside the xl request with no default image (id 0).
            profileThumbRequest = buildRequest(layoutParams.width, 0);
        }

        profileXlRequest.b(imageUrl).a(imageView);
    }

    /**
     * Requires a square fixed size. 96×96 passes, while 96×80, 0×0 and the negative
     * MATCH_PARENT/WRAP_CONTENT values throw. Missing layout params throw IllegalStateException
     * instead.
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
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        ValidateFixedSize(layoutParams);

        // The default resource is constant here, so requests are effectively cached per width.
        Pair<Integer, Integer> key = new Pair<>(layoutParams.width, R.drawable.profile_default_xl);
        com.a.a.e_2<File, com.a.a.e.c.g, Bitmap, RoundedBitmapDrawable> request = fileSizedRequests.get(key);

        if (request == null) {
            int width = layoutParams.width;
            Context context = GlobalApplication.getInstance();
            request = i_2.b(context)
                .a(File.class)
                .a()
                .a(new CircleTransform(context, width),
                    RoundedBitmapDrawable.class)
                .a(com.a.a.e.b.b_2.NONE);

            Resources res = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferQualityOverSpeed = true;
            Bitmap defaultImage = BitmapFactory.decodeResource(res, R.drawable.profile_default_xl, options);
            // width / 2 is integer division, so width 97 gives 48. CircleTransform computes 48.5
            // for the same width.
            RoundedBitmapDrawable bitmapDrawable = new RoundedBitmapDrawable(defaultImage, width / 2);
            request.a(bitmapDrawable);

            fileSizedRequests.put(key, request);
        }

        // imagePath must be non-null, since new File(null) throws.
        request.b(new File(imagePath)).a(imageView);
    }

    public static void loadProfileNoDefault(String imageUrl, ImageView imageView) {
        loadProfileSized(imageUrl, imageView, 0);
    }

    /**
     * The request is cached per (width, defaultResId). A defaultResId of 0 builds a request
     * without a default image.
     */
    public static void loadProfileSized(String imageUrl, ImageView imageView, int defaultResId) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        ValidateFixedSize(layoutParams);

        Pair<Integer, Integer> key = new Pair<>(layoutParams.width, defaultResId);
        com.a.a.e_2<String, com.a.a.e.c.g, Bitmap, RoundedBitmapDrawable> request = sizedRequests.get(key);
        if (request == null) {
            request = buildRequest(layoutParams.width, defaultResId);
            sizedRequests.put(key, request);
        }

        request.b(imageUrl).a(imageView);
    }

    private static com.a.a.e_2<String, com.a.a.e.c.g, Bitmap, RoundedBitmapDrawable> buildRequest(int width, int defaultResId) {
        Context context = GlobalApplication.getInstance();
        com.a.a.e_2 request = i_2
            .b(context)
            .a(String.class)
            .a()
            .a(new CircleTransform(context, width),
                RoundedBitmapDrawable.class)
            .a(com.a.a.e.b.b_2.SOURCE);

        // 0 is never a valid resource id, so it serves as "no default". The default bitmap is
        // decoded once per cached request, not per load.
        if (defaultResId != 0) {
            Resources res = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferQualityOverSpeed = true;
            Bitmap defaultImage = BitmapFactory.decodeResource(res, defaultResId, options);
            RoundedBitmapDrawable bitmapDrawable = new RoundedBitmapDrawable(defaultImage, width / 2);
            request.a(bitmapDrawable);
        }

        return request;
    }

    /**
     * Shares floatRequests with loadCircleImage, so one radius uses one request for both.
     * ExecutionException and InterruptedException from get() reach the caller.
     */
    public static void preloadCircleImage(String imageUrl, int width, int height, float radius) throws ExecutionException, InterruptedException {
        com.a.a.a_2<String, RoundedBitmapDrawable> request = floatRequests.get(radius);
        if (request == null) {
            Context context = GlobalApplication.getInstance();
            request = i_2.b(context)
                .a(String.class)
                .a()
                .a(new RadiusCircleTransform(context, radius),
                    RoundedBitmapDrawable.class)
                .a(com.a.a.e.b.b_2.SOURCE);

            floatRequests.put(radius, request);
        }

        request.a(imageUrl).c(width, height).get();
    }

    /**
     * Shares floatFileRequests with loadCircleFile. filePath must be non-null.
     */
    public static void preloadCircleFile(String filePath, int width, int height, float radius) throws ExecutionException, InterruptedException {
        com.a.a.a_2<File, RoundedBitmapDrawable> request = floatFileRequests.get(radius);
        if (request == null) {
            Context context = GlobalApplication.getInstance();
            request = i_2.b(context)
                .a(File.class)
                .a()
                .a(new RadiusCircleTransform(context, radius),
                    RoundedBitmapDrawable.class)
                .a(com.a.a.e.b.b_2.NONE);

            floatFileRequests.put(radius, request);
        }

        request.a(new File(filePath)).c(width, height).get();
    }

    /**
     * Returns null on any exception, including when the 3000 ms limit passes, so callers must
     * handle null.
     */
    public static Bitmap getBitmap(String imageUrl, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = i_2.b(GlobalApplication.getInstance())
                .a(String.class)
                .a()
                .b()
                .a(imageUrl)
                .c(width, height)
                .get(3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {

        }
        return bitmap;
    }

    static class CircleTransform implements com.a.a.e.d.f.c_2<Bitmap, RoundedBitmapDrawable> {

        private float radius;
        private Context context;

        public CircleTransform(Context context, int width) {
            this.context = context;
            // Half the width as a float. Width 96 gives 48.0 and 97 gives 48.5.
            this.radius = width / 2.0f;
        }

        @Override
        public com.a.a.e.b.k<RoundedBitmapDrawable> a(com.a.a.e.b.k<Bitmap> toTransform) {
            RoundedBitmapDrawable bitmapDrawable =
                new RoundedBitmapDrawable(toTransform.a(), radius);
            return new com.a.a.e.d.c_2<>(bitmapDrawable);
        }

        @Override
        public String a() {
            return "";
        }
    }

    static class RadiusCircleTransform implements com.a.a.e.d.f.c_2<Bitmap, RoundedBitmapDrawable> {
        private float radius;
        private Context context;

        public RadiusCircleTransform(Context context, float radius) {
            this.context = context;
            this.radius = radius;
        }

        @Override
        public com.a.a.e.b.k<RoundedBitmapDrawable> a(com.a.a.e.b.k<Bitmap> toTransform) {
            RoundedBitmapDrawable bitmapDrawable =
                new RoundedBitmapDrawable(toTransform.a(), radius);
            return new com.a.a.e.d.c_2<>(bitmapDrawable);
        }

        @Override
        public String a() {
            return "";
        }
    }

    /**
     * image에 대한 key를 정의
     */
    static class UrlKey implements com.a.a.e.c_2 {
        /**
         * Identity is the url alone: equals, hashCode and the digest input all use it. url must be
         * non-null, since all three dereference it.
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
        public void a(MessageDigest digest) throws UnsupportedEncodingException {
            // UTF-8 is fixed so the digest bytes for a URL do not depend on the platform default
            // charset.
            digest.update(url.getBytes("UTF-8"));

        }
    }

    /**
     * Static and shared across callers. Keys are whatever strings callers choose, so distinct uses
     * need distinct keys.
     */
    public static Bitmap getBitmapFromCache(String key) {
        return bitmapCache.a(key);
    }

    public static void putBitmapInCache(String key, Bitmap bitmap) {
        bitmapCache.a(key, bitmap);
    }

    public static void clearBitmapCache() {
        bitmapCache.a();
    }

    public static void loadWithCallback(String imageUrl, ImageView imageView, final LoadCallback callback) {
        i_2.b(GlobalApplication.getInstance())
            .a(String.class)
            .b()
            .a(com.a.a.e.b.b_2.SOURCE)
            .a(imageUrl)
            .a(new com.a.a.i.f_2() {
                @Override
                public final boolean a(Exception e, Object eS) {
                    callback.onLoadFailure();
                    return false;
                }

                @Override
                public final boolean a(Object rS, Object eS) {
                    callback.onLoadSuccess();
                    return false;
                }
            })
            .a(imageView);
    }

    /**
     * filePath must be non-null, since new File(null) throws.
     */
    public static void loadFileWithCallback(String filePath, ImageView imageView, final LoadCallback callback) {
        i_2.b(GlobalApplication.getInstance())
            .a(File.class)
            .b()
            .a(com.a.a.e.b.b_2.SOURCE)
            .a(new File(filePath))
            .a(new com.a.a.i.f_2() {
                @Override
                public final boolean a(Exception e, Object source) {
                    File fileSource = (File) source;
                    fileSource.getAbsolutePath();
                    callback.onLoadFailure();
                    return false;
                }

                @Override
                public final boolean a(Object resource, Object source) {
                    File fileSource = (File) source;
                    fileSource.getAbsolutePath();
                    callback.onLoadSuccess();
                    return false;
                }
            }).a(imageView);
    }

    /**
     * Reads the diskCache field directly, so getDiskCache must have run before this.
     */
    public static File getCachedFile(String url) {
        return diskCache.a(new UrlKey(url));
    }

    public static void saveToDiskCache(String url, InputStream stream) {
        // Reads the diskCache field directly, so getDiskCache must have run before this.
        diskCache.a(new UrlKey(url),
            new DiskCacheWriter(stream));
    }

    static class DiskCacheWriter implements com.a.a.e.b.b.a_2.b_2 {
        private InputStream stream;
        private com.a.a.e.b_2<InputStream> encoder;

        public DiskCacheWriter(InputStream stream) {
            this.stream = stream;
            encoder = new com.a.a.e.c.o();
        }

        /**
         * Returns false when the target file cannot be opened. That error is logged rather than
         * thrown.
         */
        @Override
        public boolean a(File file) {
            try {
                BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                return encoder.a(stream, os);
            } catch (FileNotFoundException e) {
                LogHelper.Logger.logException(e);
            } finally {
                org.a.a.a.d_2.a(stream);
            }
            return false;
        }
    }
}
