package com.kakao.group.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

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
}
