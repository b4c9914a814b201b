/*
 * Groups attached media into separate image and video lists. It is built either from two lists or,
 * through the Jackson creator, from one mixed list that valueOf sorts by each item's type. Items
 * that report neither video nor image are dropped. The remaining methods derive views from the two
 * lists, such as a merged list, presence checks and the original image URLs.
 */
package com.kakao.group.model;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class MediaModels implements ModelMarker {

    /**
     * One shared instance, returned by empty() and by valueOf for null or empty input.
     */
    private static final transient MediaModels EMPTY = new MediaModels(new ArrayList<MediaModel>(), new ArrayList<MediaModel>());

    private final List<MediaModel> images;
    private final List<MediaModel> videos;

    public MediaModels() {
        this(new ArrayList<MediaModel>(), new ArrayList<MediaModel>());
    }

    public MediaModels(List<MediaModel> images, List<MediaModel> videos) {
        this.images = images;
        this.videos = videos;
    }

    public static MediaModels empty() {
        return EMPTY;
    }

    @JsonCreator
    public static MediaModels valueOf(List<MediaModel> models) {
        if (models == null || models.isEmpty()) {
            return EMPTY;
        } else {
            // Starts from immutable empty lists and swaps in an ArrayList on the first match, so a
            // kind with no items keeps the shared empty list.
            List<MediaModel> images = Collections.emptyList();
            List<MediaModel> videos = Collections.emptyList();
            for (MediaModel item : models) {
                // Video is checked first, so an item that reports both kinds goes only to videos.
                if (item.isVideo()) {
                    if (videos.isEmpty()) videos = new ArrayList<MediaModel>();
                    videos.add(item);
                } else if (item.isImage()) {
                    if (images.isEmpty()) images = new ArrayList<MediaModel>();
                    images.add(item);
                }
            }
            return new MediaModels(images, videos);
        }
    }

    public List<MediaModel> getVideos() {
        return videos;
    }

    public List<MediaModel> getImages() {
        return images;
    }

    public List<MediaModel> getTotalMedias() {
        // Videos come before images in the merged list.
        List<MediaModel> allAttachItemImageList = new ArrayList<MediaModel>();
        allAttachItemImageList.addAll(videos);
        allAttachItemImageList.addAll(images);
        return allAttachItemImageList;
    }

    public boolean hasVideo() {
        return !videos.isEmpty();
    }

    public boolean hasImage() {
        return !images.isEmpty();
    }

    public List<String> getOriginalImageUrls() {
        List<String> list = new ArrayList<String>();
        for (MediaModel imageItem : images) {
            // Each entry is the item's originalUrl as stored, in image order.
            list.add(imageItem.originalUrl);
        }
        return list;
    }

    public boolean isEmpty() {
        return !hasVideo() && !hasImage();
    }

}
