/*
 * Decodes the first length bytes of a caller-supplied array, with the offset always 0. The array
 * is kept by reference, so later writes to it change what gets decoded.
 */
package com.kakao.group.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ByteArrayBitmapLoader extends BitmapLoader {
    private final byte[] data;
    private final int offset;
    private final int length;

    public ByteArrayBitmapLoader(byte[] data, int length) {
        this.data = data;
        offset = 0;
        this.length = length;
    }

    @Override
    protected final Bitmap decode(BitmapFactory.Options opts) {
        return BitmapFactory.decodeByteArray(data, offset, length, opts);
    }

}
