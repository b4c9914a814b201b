package com.kakao.digital_item.storage;

import com.kakao.digital_item.DigitalItemManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The store's files: the root directory and unpacking of downloaded packs.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The item store's directory in the app's private files.
     */
    public static File getRootDir() {
        return ensureDir(new File(DigitalItemManager.getInstance().getContext().getFilesDir(), "digital_item"));
    }

    public static File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Unpacks the zip into destDir; entries that would land outside destDir are refused.
     */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = ensureDir(new File(destDir));
        ZipInputStream in = null;
        try {
            String destPath = dest.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    ensureDir(out);
                    continue;
                }
                ensureDir(out.getParentFile());
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
