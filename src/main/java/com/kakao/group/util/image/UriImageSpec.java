package com.kakao.group.util.image;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

/**
 * The size of an image behind a content URI; 0 when the provider does not tell it.
 */
public class UriImageSpec implements ImageSizeProvider {
    private final ContentResolver resolver;
    private final Uri uri;

    public UriImageSpec(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public int getSize() {
        AssetFileDescriptor fd = null;
        try {
            fd = resolver.openAssetFileDescriptor(uri, "r");
            return fd == null ? 0 : (int) Math.max(0, fd.getLength());
        } catch (Exception e) {
            return 0;
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
