// Stand-in for the store's proprietary image library (com.kakao.digitalitem.image.lib, not served by
// a registry): a Glide 3 decoder turning a WebP stream into a WebpDrawable (first frame, through the
// platform's BitmapFactory).
package com.kakao.digitalitem.image.lib.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.kakao.digitalitem.image.lib.ImageDecode;

import java.io.IOException;
import java.io.InputStream;

public class WebpDrawableDecoder implements ResourceDecoder<InputStream, WebpDrawable> {

    private final Context context;
    private final ImageDecode.Format format;

    public WebpDrawableDecoder(Context context, ImageDecode.Format format) {
        this.context = context.getApplicationContext();
        this.format = format;
    }

    @Override
    public Resource<WebpDrawable> decode(InputStream source, int width, int height) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(source);
        if (bitmap == null) {
            return null;
        }
        final WebpDrawable drawable = new WebpDrawable(context.getResources(), bitmap);
        final int size = bitmap.getByteCount();
        return new Resource<WebpDrawable>() {
            @Override
            public WebpDrawable get() {
                return drawable;
            }

            @Override
            public int getSize() {
                return size;
            }

            @Override
            public void recycle() {
                drawable.stop();
            }
        };
    }

    @Override
    public String getId() {
        return "WebpDrawableDecoder." + format;
    }
}
