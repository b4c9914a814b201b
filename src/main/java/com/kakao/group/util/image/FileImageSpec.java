package com.kakao.group.util.image;

import java.io.File;

/**
 * The size of an image file.
 */
public class FileImageSpec implements ImageSizeProvider {
    private final File file;

    public FileImageSpec(File file) {
        this.file = file;
    }

    @Override
    public int getSize() {
        return (int) file.length();
    }
}
