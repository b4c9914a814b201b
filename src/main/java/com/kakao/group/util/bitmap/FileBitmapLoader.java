package com.kakao.group.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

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

    /** Glide's decoder: sampled to at least the size, turned by the EXIF orientation, then cropped. */
    @Override
    protected Bitmap loadWithGlide(int width, int height) throws IOException {
        BitmapPool pool = new BitmapPoolAdapter();
        InputStream in = new FileInputStream(this.path);
        try {
            Bitmap decoded = Downsampler.AT_LEAST.decode(in, pool, width, height, DecodeFormat.DEFAULT);
            if (decoded == null) {
                return null;
            }
            Bitmap cropped = TransformationUtils.centerCrop(null, decoded, width, height);
            if (cropped != decoded) {
                decoded.recycle();
            }
            return cropped;
        } finally {
            in.close();
        }
    }
}
