package com.kakao.group.application;

import java.io.File;

/**
 * The app's working directories for files it makes itself (edited pictures, posting files).
 */
public class AppDirectories {
    private static final AppDirectories instance = new AppDirectories();

    public static AppDirectories getInstance() {
        return instance;
    }

    /** A new, empty temp file under the cache directory when temp is true, else the cache directory. */
    public File getDirectory(boolean temp) {
        return temp ? CacheManager.getInstance().createTempFile(null) : BaseApplication.getInstance().getCacheDir();
    }
}
