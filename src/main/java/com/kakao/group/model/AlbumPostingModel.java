/*
 * Tracks a batch of local media being posted to one album of a group. Items are held as
 * LocalAttachMediaModel, together with the index of the next one to upload.
 */
package com.kakao.group.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class AlbumPostingModel implements ModelMarker {
    public String albumId;
    public int groupId;
    public MediaType mediaType;
    public int nextIndexForUpload = 0;
    public ArrayList<LocalAttachMediaModel> postingItems;

    public AlbumPostingModel() {
    }

    public AlbumPostingModel(int groupId, String albumId, MediaType mediaType, ArrayList<? extends GalleryItem> postingItems) {
        this.groupId = groupId;
        this.albumId = albumId;
        this.mediaType = mediaType;
        // Each GalleryItem is converted by LocalAttachMediaModel.valueOf in list order; a null
        // postingItems argument throws NullPointerException.
        this.postingItems = new ArrayList<>(postingItems.size());
        Iterator<? extends GalleryItem> it = postingItems.iterator();
        while (it.hasNext()) {
            this.postingItems.add(LocalAttachMediaModel.valueOf(it.next()));
        }
        this.nextIndexForUpload = 0;
    }

    public void onUploadFileSuccess(int uploadIndex) {
        // Overwrites the cursor rather than keeping the larger value; success at index 2, for
        // example, sets it to 3.
        this.nextIndexForUpload = uploadIndex + 1;
    }

    // paths of at most the last five posting items
    public ArrayList<String> getLatestUploadFilePath() {
        int size = this.postingItems.size();
        // With 8 items the start is 3, so items 3 to 7 give five paths; with 3 items the start is
        // 0 and all three are returned. A null postingItems, as the no-arg constructor leaves it,
        // throws here.
        int i = Math.max(0, size - 5);
        List<LocalAttachMediaModel> uploadedMediaFiles = this.postingItems.subList(i, size);
        ArrayList<String> latestUploadFilePaths = new ArrayList<>(5);
        Iterator<LocalAttachMediaModel> it = uploadedMediaFiles.iterator();
        while (it.hasNext()) {
            latestUploadFilePaths.add(it.next().uploadedPath);
        }
        return latestUploadFilePaths;
    }
}
