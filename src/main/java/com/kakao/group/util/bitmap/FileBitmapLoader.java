package com.kakao.group.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class FileBitmapLoader extends BitmapLoader {
    private final String path;

    /**
     * Fails early on a missing file, since decodeFile would only return null.
     */
    public FileBitmapLoader(File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException();
        }
        this.path = file.getPath();
    }

    @Override
    protected final Bitmap decode(BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(this.path, options);
    }

    /**
     * Glide's decoder: sampled to at least the size and turned by the EXIF orientation. The whole image is kept, as
     * the crop screen maps its crop square onto the whole file.
     */
    @Override
    protected Bitmap loadWithGlide(int width, int height) throws IOException {
        BitmapPool pool = new BitmapPoolAdapter();
        InputStream in = new FileInputStream(this.path);
        try {
            return Downsampler.AT_LEAST.decode(in, pool, width, height, DecodeFormat.DEFAULT);
        } finally {
            in.close();
        }
    }
}
