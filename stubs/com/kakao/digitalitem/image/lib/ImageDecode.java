// Stand-in for the store's proprietary image library (com.kakao.digitalitem.image.lib, not served by
// a registry): the image formats its decoders read.
package com.kakao.digitalitem.image.lib;

public final class ImageDecode {

    public enum Format {
        WEBP
    }

    private ImageDecode() {
    }
}
