package com.kakao.group.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.kakao.group.cache.MemoryCache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps in memory by key, least recently used first out, within a share (ratio) of an eighth of
 * the app's memory class.
 */
public class BitmapCache implements MemoryCache.Listener {
    public final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
    public int size;
    private final int maxSize;

    public BitmapCache(Context context, float ratio) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassBytes = (am == null ? 16 : am.getMemoryClass()) * 1024 * 1024;
        this.maxSize = (int) (memoryClassBytes / 8 * ratio);
    }

    public static int sizeOf(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }

    public synchronized Bitmap get(String key) {
        return map.get(key);
    }

    public synchronized void put(String key, Bitmap bitmap) {
        Bitmap old = map.put(key, bitmap);
        size += sizeOf(bitmap) - sizeOf(old);
        while (size > maxSize && !map.isEmpty()) {
            Map.Entry<String, Bitmap> eldest = map.entrySet().iterator().next();
            map.remove(eldest.getKey());
            size -= sizeOf(eldest.getValue());
        }
    }

    public synchronized void clear() {
        map.clear();
        size = 0;
    }
}
