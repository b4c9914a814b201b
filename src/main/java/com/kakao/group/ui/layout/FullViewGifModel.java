/*
 * Holds what a full-screen GIF view needs: an id, an image location, and whether that location is
 * on the device. Three factories fill it from a MediaFullViewItem, a GalleryItem or an
 * AlbumMediaModel. The @Parcel annotation ties the class to FullViewGifModel$$Parcelable, which
 * writes and reads these three public fields.
 */
package com.kakao.group.ui.layout;

import android.text.TextUtils;

import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.model.ModelMarker;

import org.parceler.Parcel;

@Parcel
public class FullViewGifModel implements ModelMarker {
    public String modelId;
    public boolean isLocalPath;
    public String originalImageUrl;

    public static FullViewGifModel newInstance(MediaFullViewItem item) {
        FullViewGifModel gifModel = new FullViewGifModel();
        // The id is the item's originalImageUrl field, not a separate id value.
        gifModel.modelId = item.originalImageUrl;

        gifModel.isLocalPath = item.isLocalPath();
        gifModel.originalImageUrl = item.getOriginalImageUrl();

        return gifModel;
    }

    public static FullViewGifModel newInstance(GalleryItem galleryItem) {
        FullViewGifModel gifModel = new FullViewGifModel();
        gifModel.modelId = galleryItem.getId();

        // TextUtils.isEmpty is true for null and for "". In either case the item has no on-device
        // path, so the remote original URL is used and the model is marked remote.
        if (TextUtils.isEmpty(galleryItem.getContentPath())) {
            gifModel.isLocalPath = false;
            gifModel.originalImageUrl = galleryItem.getRemoteUrl().originalUrl;

        } else {
            gifModel.isLocalPath = true;
            gifModel.originalImageUrl = galleryItem.getContentPath();
        }

        return gifModel;
    }

    public static FullViewGifModel newInstance(AlbumMediaModel albumMediaModel) {
        FullViewGifModel gifModel = new FullViewGifModel();
        gifModel.modelId = albumMediaModel.getId();

        // Album media is always treated as remote.
        gifModel.isLocalPath = false;
        gifModel.originalImageUrl = albumMediaModel.originalUrl;

        return gifModel;
    }

}
