/*
 * Holds the edits made to one image: crop rectangle with its source width, rotation, filter, a
 * preprocessed thumbnail URL, placed stickers and the size of the sticker editor view. It is built
 * from an EditInfo, or empty for parcel reading, and turned back into an EditInfo with toEditInfo.
 * Jackson can serialize it, with custom (de)serializers for the Rect. Parceler handles it through
 * ImageEditInfo$$Parcelable. isSameWithOriginal tells whether any visible edit was made.
 */
package com.kakao.group.model;

import android.graphics.Rect;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.kakao.group.filter.FilterType;
import com.kakao.group.ui.layout.image_editor.EditInfo;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.JsonSerializerTools;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class ImageEditInfo implements ModelMarker {

    /**
     * The width of the crop source that cropRect refers to; setCropRect and init always set it
     * together with cropRect.
     */
    protected int scaledCropSourceWidth;
    /**
     * Rect has no plain bean form, so JSON conversion goes through the helper serializer and
     * deserializer.
     */
    @JsonSerialize(using = JsonSerializerTools.RectSerializer.class)
    @JsonDeserialize(using = JsonSerializerTools.RectDeserializer.class)
    public Rect cropRect;
    public int rotateDegree;
    /**
     * Defaults to ORIGINAL, and init also maps a null filter to ORIGINAL; a parcel that carried a
     * null name still restores null.
     */
    public FilterType filterType = FilterType.ORIGINAL;

    protected String preprocessedThumbnailImageUrl;

    // 스티커 뷰의 가로 / 높이
    public int stickerEditorWidth = 0;
    public int stickerEditorHeight = 0;

    /**
     * Starts as an empty list rather than null.
     */
    protected ArrayList<ImageStickerInfo> stickerImageList = new ArrayList<>();

    /**
     * The no-argument constructor is what ImageEditInfo$$Parcelable.read uses before filling
     * fields directly.
     */
    public ImageEditInfo() {

    }

    public ImageEditInfo(int scaledCropSourceWidth, Rect cropRect, int orientation, FilterType filterType, String preprocessedThumbnailImageUrl) {
        init(scaledCropSourceWidth, cropRect, orientation, filterType, preprocessedThumbnailImageUrl);
    }

    /**
     * The sticker list from the EditInfo replaces the default only when it is non-empty; otherwise
     * the fresh empty list is kept.
     */
    public ImageEditInfo(EditInfo editInfo, String preprocessedThumbnailImageUrl) {
        init(editInfo.scaledCropSourceWidth, editInfo.getCropRect(), editInfo.rotateDegree, editInfo.getFilterType(), preprocessedThumbnailImageUrl);

        if (!CollectionUtils.isEmpty(editInfo.getStickerInfos())) {
            stickerImageList = editInfo.getStickerInfos();
        }
    }

    /**
     * True only with no crop, zero rotation, the ORIGINAL filter and no stickers; the thumbnail
     * URL and the editor size are ignored.
     */
    public boolean isSameWithOriginal() {
        return (cropRect == null && rotateDegree == 0 && filterType == FilterType.ORIGINAL && CollectionUtils.isEmpty(stickerImageList));
    }

    public void setCropRect(int scaledCropSourceWidth, Rect cropRect) {
        this.scaledCropSourceWidth = scaledCropSourceWidth;
        this.cropRect = cropRect;
    }

    /**
     * The orientation argument is stored as rotateDegree, and a null filter becomes ORIGINAL.
     */
    private void init(int scaledCropSourceWidth, Rect cropRect, int orientation, FilterType filterType, String preprocessedThumbnailImageUrl) {
        this.scaledCropSourceWidth = scaledCropSourceWidth;
        this.cropRect = cropRect;
        this.rotateDegree = orientation;
        this.filterType = (filterType == null) ? FilterType.ORIGINAL : filterType;
        this.preprocessedThumbnailImageUrl = preprocessedThumbnailImageUrl;
    }

    public void setStickerViewEditorSize(int stickerViewEditorWidth, int stickerViewEditorHeight) {
        this.stickerEditorWidth = stickerViewEditorWidth;
        this.stickerEditorHeight = stickerViewEditorHeight;
    }

    public int getStickerEditorWidth() {
        return stickerEditorWidth;
    }

    public int getStickerEditorHeight() {
        return stickerEditorHeight;
    }

    public void setStickerImageList(ArrayList<ImageStickerInfo> stickerImageList) {
        this.stickerImageList = stickerImageList;
    }

    public int getScaledCropSourceWidth() {
        return scaledCropSourceWidth;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public String getPreprocessedThumbnailImageUrl() {
        return preprocessedThumbnailImageUrl;
    }

    public ArrayList<ImageStickerInfo> getStickerInfos() {
        return stickerImageList;
    }

    @Override
    public String toString() {
        // Prints the filter's filterId rather than its enum name.
        return "ImageEditInfo{" +
                ", width=" + scaledCropSourceWidth +
                ", cropRect=" + cropRect +
                ", orientation=" + rotateDegree +
                ", filterId=" + filterType.filterId +
                ", preprocessed='" + preprocessedThumbnailImageUrl + '\'' +
                ", stickerViewEditorWidth=" + stickerEditorWidth +
                ", stickerViewEditorHeight=" + stickerEditorHeight +
                ", stickerImageList=" + stickerImageList +
                '}';
    }

    /**
     * Carries crop, source width, rotation, filter, thumbnail URL and stickers into a new
     * EditInfo; the sticker editor size is not carried over. The sticker list is assigned
     * directly, so both objects refer to the same list.
     */
    public EditInfo toEditInfo(String id, String sourceKey) {
        EditInfo editInfo = new EditInfo(id, sourceKey);

        editInfo.setCropRect(scaledCropSourceWidth, this.cropRect);
        editInfo.rotateDegree = this.rotateDegree;
        editInfo.filterType = this.filterType;
        editInfo.preprocessedThumbnailImageUrl = this.preprocessedThumbnailImageUrl;
        editInfo.stickerImageList = this.stickerImageList ;

        return editInfo;

    }

    /**
     * True when the list holds at least one sticker, as judged by CollectionUtils.isEmpty.
     */
    public boolean stickerImageExists() {
        return !CollectionUtils.isEmpty(stickerImageList);
    }

    public void clearStickerImages() {
        stickerImageList.clear();
    }
}
