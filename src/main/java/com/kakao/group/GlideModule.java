package com.kakao.group;

import android.content.Context;

import com.a.a.j_2;
import com.a.a.j_2$1;
import com.kakao.group.util.ImageLoader;

public class GlideModule extends com.a.a.d.a.a_2 {

  @Override
  public final void a(Context context, j_2 builder) {
    builder.d = ImageLoader.getMemoryCache(context);
    com.a.a.e.b.b.a_2 diskCache = ImageLoader.getDiskCache(context);
    builder.h = new j_2$1(builder, diskCache);
  }
}
