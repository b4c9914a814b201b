/*
 * Builds and starts request queues for three kinds of content: general responses with a disk cache
 * sized by mode, a simple cache in the app's internal cache directory, and GIFs with their own
 * disk cache and network. The sized and GIF variants put their cache on external storage under
 * Android/data/<package>/cache when it is mounted, and fall back to the private "cache" directory
 * when it is not or when any exception is thrown. Each method starts its queue before returning
 * it, so callers receive a running queue.
 */
package com.kakao.group.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Environment;

import com.kakao.group.lib.volley.RequestQueue;

import java.io.File;

public class CacheFactory {

    /**
     * Builds and starts a RequestQueue backed by a disk cache. It uses external storage when
     * mounted and the app-private "cache" directory otherwise.
     */
    public static RequestQueue createCache(Context context, int mode) {
        // Any mode other than LARGE uses the default directory name and size.
        String fileName;
        if (mode == CacheMode.LARGE) {
            fileName = "volley2_prolonged";
        } else {
            fileName = "volley2";
        }

        File cacheDir;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                // Missing parent directories are created here; the cache directory itself is only
                // a File under them.
                String path = String.format("%s/Android/data/%s/cache",
                        sdCardDir, context.getPackageName());
                File cacheDirectory = new File(path);
                if (!cacheDirectory.exists()) {
                    cacheDirectory.mkdirs();
                }
                cacheDir = new File(cacheDirectory, fileName);
            } else {
                cacheDir = new File(context.getDir("cache", Context.MODE_PRIVATE), fileName);
            }
        } catch (Exception ignored) {
            cacheDir = new File(context.getDir("cache", Context.MODE_PRIVATE), fileName);
        }

        // This agent is kept when the package's own info cannot be found; otherwise it becomes
        // package name, slash, version code.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        HttpStack stack;
        // From Gingerbread on, the URLConnection-based stack is used; the user agent reaches the
        // network only on older devices, through AndroidHttpClient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new UrlConnectionStack();
        } else {
            stack = new HttpClientStack(
                    AndroidHttpClient.newInstance(userAgent));
        }

        DiskBasedCache cache;
        if (mode == CacheMode.LARGE) {
            // LARGE gets 200 MiB (209,715,200 bytes) and the default mode 300 MiB (314,572,800
            // bytes).
            cache = new DiskBasedCache(cacheDir, 200 * 1024 * 1024);
        } else {
            cache = new DiskBasedCache(cacheDir, 300 * 1024 * 1024);
        }
        RequestQueue requestQueue = new RequestQueue(cache, new StackNetwork(stack));
        requestQueue.start();
        return requestQueue;
    }

    public static RequestQueue createSimpleCache(Context context) {
        File cacheDir;
        // Unlike the other factories, this always uses the app's internal cache directory, the
        // single-argument DiskBasedCache constructor and no network argument.
        cacheDir = new File(context.getCacheDir(), "volley2");
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(cacheDir));
        requestQueue.start();
        return requestQueue;
    }
    
    public static RequestQueue createGifCache(Context context) {
        File cacheDir;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                String path = String.format("%s/Android/data/%s/cache",
                        sdCardDir, context.getPackageName());
                File cacheDirectory = new File(path);
                if (!cacheDirectory.exists()) {
                    cacheDirectory.mkdirs();
                }
                // GIFs get their own "gif" directory, apart from the general "volley2" caches.
                String fileName = "gif";
                cacheDir = new File(cacheDirectory, fileName);
            } else {
                cacheDir = new File(context.getDir("cache", Context.MODE_PRIVATE), "gif");
            }
        } catch (Exception ignored) {
            cacheDir = new File(context.getDir("cache", Context.MODE_PRIVATE), "gif");
        }
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        GifDiskCache cache = new GifDiskCache(cacheDir, (byte) 0);
        RequestQueue requestQueue = new RequestQueue(cache, new GifNetwork(), 1, false, true);
        requestQueue.start();
        return requestQueue;
    }
    
    /**
     * Modes accepted by createCache; values() returns a copy of the shared array.
     */
    public static final class CacheMode {
        public final static int DEFAULT = 1, LARGE = 2;
        private final static int[] VALUES = {DEFAULT, LARGE};

        public static int[] values() {
            return VALUES.clone();
        }

        protected CacheMode() {
        }
    }
}
