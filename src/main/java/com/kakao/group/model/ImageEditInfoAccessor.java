/*
 * Reads and writes three ImageEditInfo fields through static methods that access those fields
 * directly from the same package. The list getter returns the stored list itself, so edits to it
 * change the info object.
 */
package com.kakao.group.model;

import java.util.ArrayList;

public class ImageEditInfoAccessor {
    public static int getScaledCropSourceWidth(ImageEditInfo imageEditInfo) {
        return imageEditInfo.scaledCropSourceWidth;
    }

    public static String getPreprocessedThumbnailImageUrl(ImageEditInfo imageEditInfo) {
        return imageEditInfo.preprocessedThumbnailImageUrl;
    }

    public static ArrayList<ImageStickerInfo> getStickerImageList(ImageEditInfo imageEditInfo) {
        return imageEditInfo.stickerImageList;
    }

    public static void setScaledCropSourceWidth(ImageEditInfo imageEditInfo, int scaledCropSourceWidth) {
        imageEditInfo.scaledCropSourceWidth = scaledCropSourceWidth;
    }

    public static void setPreprocessedThumbnailImageUrl(ImageEditInfo imageEditInfo, String url) {
        imageEditInfo.preprocessedThumbnailImageUrl = url;
    }

    /**
     * Takes a raw ArrayList, so element types are not checked at compile time.
     */
    public static void setStickerImageList(ImageEditInfo imageEditInfo, ArrayList list) {
        imageEditInfo.stickerImageList = list;
    }
}
