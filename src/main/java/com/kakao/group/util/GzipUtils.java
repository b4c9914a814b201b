/*
 * Inflates a gzip byte array in memory and decodes the result as UTF-8, logging I/O failures
 * instead of throwing them.
 */
package com.kakao.group.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    /**
     * Gzip로 압축된 데이터를 해제하여 UTF-8 문자열로 반환한다.
     */
    public static String gunzipToString(byte[] source) {
        // Holds the inflated bytes; unlike the buffered wrapper, it can still be read after it is
        // closed.
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new GZIPInputStream(
                new ByteArrayInputStream(source)
            ));
            out = new BufferedOutputStream(result);
            int read;
            while ((read = in.read()) != -1) {
                out.write(read);
            }
        } catch (java.io.IOException e) {
            // Bytes inflated before a failure are still flushed and decoded, so corrupt input can
            // yield partial text.
            LogHelper.Logger.error("fail to unzip ", e);
        } finally {
            // Closing out flushes its buffer into result, and toByteArray below depends on that.
            if (out != null) {
                try { out.close(); } catch (java.io.IOException e) { /* no-op */ }
            }
            if (in != null) {
                try { in.close(); } catch (java.io.IOException e) { /* no-op */ }
            }
        }

        String str = "";
        try {
            str = new String(result.toByteArray(), "utf-8");
        } catch (java.io.UnsupportedEncodingException e) { /* no-op */ }
        return str;
    }
}
