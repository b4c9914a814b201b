/*
 * Multipart body part that streams a file's bytes to an output stream in 4096-byte chunks and
 * reports progress after each chunk to the listener that getProgressListener returns. The part
 * name defaults to the file's own name, the transfer encoding is binary, and the content length is
 * the file's current size.
 */
package com.kakao.group.io.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class FileContentBody extends org.apache.http.entity.mime.content.AbstractContentBody {

    private final File file;
    private final String fileName;
    private final String charsetName;

    /**
     * A null file is rejected at once, and a null filename falls back to file.getName().
     */
    public FileContentBody(final File file, final String filename, final String mimeType) {
        super(mimeType);
        if (file == null) throw new IllegalArgumentException("File may not be null");
        this.file = file;
        if (filename != null) {
            this.fileName = filename;
        } else {
            this.fileName = this.file.getName();
        }
        this.charsetName = null;
    }

    @Override
    public final String getFilename() {
        return this.fileName;
    }

    @Override
    public final void writeTo(final OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // The total is read before streaming starts, so progress is measured against the size at
        // that moment.
        long tot = file.length();

        ProgressListener listener = getProgressListener();
        long tmp = 0;
        InputStream in = new FileInputStream(this.file);
        try {
            out.flush();
            byte [] tmpbuf = new byte [4096];
            int l;
            while ((l = in.read(tmpbuf)) != -1) {
                out.write(tmpbuf, 0, l);
                out.flush();
                try {
                    // The 1 ms pause after each chunk gives an interrupt a point to stop the
                    // upload; the interrupt flag is set again before InterruptedIOException is
                    // thrown.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Upload interrupted");
                }
                // For a 10000-byte file, onProgress reports 4096, 8192 and then 10000, each out of
                // 10000.
                tmp += l;
                if(listener != null) {
                    listener.onProgress(tmp, tot);
                    listener.onChunkSent();
                }
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    /**
     * Returns null here, so no progress is reported; a subclass overrides this to supply a
     * listener.
     */
    public ProgressListener getProgressListener() {
        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final String getCharset() {
        // Always null, because the constructor sets no charset.
        return charsetName;
    }

    @Override
    public final String getTransferEncoding() {
        return "binary";
    }

    @Override
    public final long getContentLength() {
        return file.length();
    }

}
