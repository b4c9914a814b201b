/*
 * Groups media items under one layout type. Items are appended in order, and lookups and updates
 * match them by the id of each item's activity.
 */
package com.kakao.group.model;

import com.kakao.group.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumModel extends BaseModel {
    private PhotoAlbumType type;
    private List<MediaModel> mediaModelList = new ArrayList<MediaModel>(0);

    public PhotoAlbumModel(PhotoAlbumType type) {
        this.type = type;

    }

    public enum PhotoAlbumType {
        ONE_TYPE, TWO_TYPE, THREE_TYPE, REVERSE_THREE_TYPE
    }

    public void addPhotoAlbum(MediaModel mediaModel) {
        mediaModelList.add(mediaModel);
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this album.
     */
    public List<MediaModel> getMediaModelList() {
        return mediaModelList;
    }

    public PhotoAlbumType getPhotoAlbumType() {
        return type;
    }

    /**
     * A linear scan that stops at the first match. activityId must not be null, because equals is
     * called on it.
     */
    public boolean containsModel(String activityId) {
        if (!CollectionUtils.isEmpty(mediaModelList)) {
            for (MediaModel mediaModel : mediaModelList) {
                if (activityId.equals(mediaModel.getActivity().id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the activity on every entry whose activity id matches, not only on the first one.
     */
    public void updateModel(ActivityModel activityModel) {
        if (!CollectionUtils.isEmpty(mediaModelList)) {
            for (MediaModel mediaModel : mediaModelList) {
                if (activityModel.id.equals(mediaModel.getActivity().id)) {
                    mediaModel.setActivity(activityModel);
                }
            }
        }
    }
}
