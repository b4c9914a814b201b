package com.kakao.group.io.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * A plain-text request body, sent gzip-compressed when asked.
 */
public class RequestBody {
    public final String text;
    public final boolean compressed;

    private RequestBody(String text, boolean compressed) {
        this.text = text;
        this.compressed = compressed;
    }

    public static RequestBody of(String text, boolean compressed) {
        return new RequestBody(text, compressed);
    }

    public byte[] getBytes() throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        if (!compressed) {
            return bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(bytes);
        gzip.close();
        return out.toByteArray();
    }
}
