/*
 * Plugs the app's own memory cache and disk cache, both taken from ImageLoader for the given
 * context, into Glide's builder when Glide sets itself up. It registers no extra components.
 */
package com.kakao.group;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.kakao.group.util.ImageLoader;

public class GlideModule implements com.bumptech.glide.module.GlideModule {

  @Override
  public final void applyOptions(Context context, GlideBuilder builder) {
    builder.setMemoryCache(ImageLoader.getMemoryCache(context));
    DiskCache diskCache = ImageLoader.getDiskCache(context);
    builder.setDiskCache(diskCache);
  }

  @Override
  public final void registerComponents(Context context, Glide glide) {
  }
}
