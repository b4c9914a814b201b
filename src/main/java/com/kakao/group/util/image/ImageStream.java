package com.kakao.group.util.image;

import android.content.ContentResolver;
import android.net.Uri;

import com.kakao.group.util.image.exception.ImageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An open stream of an image's data, from a file or a content URI.
 */
public class ImageStream extends FilterInputStream {

    private ImageStream(InputStream in) {
        super(in);
    }

    public static ImageStream fromFile(File file) throws ImageException {
        try {
            return new ImageStream(new FileInputStream(file));
        } catch (IOException e) {
            throw new ImageException(e);
        }
    }

    public static ImageStream fromUri(ContentResolver resolver, Uri uri) throws ImageException {
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            return new ImageStream(in);
        } catch (IOException e) {
            throw new ImageException(e);
        }
    }
}
