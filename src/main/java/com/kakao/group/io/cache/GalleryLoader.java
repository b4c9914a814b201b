/*
 * Reads images from the Android MediaStore into gallery model objects. getImageBuckets runs one
 * query over external images sorted by bucket, splits consecutive rows into per-bucket lists, adds
 * a combined bucket holding every image, and then sets each bucket's count and thumbnail id in a
 * final pass. getImagesFromUris turns a list of URIs into items: it queries the provider for media
 * content URIs and opens the file for file URIs. When either route yields nothing, it falls back
 * to the inherited resolveFile. The class has only a private constructor, and its only state is a
 * constant projection.
 */
package com.kakao.group.io.cache;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GalleryLoader extends MediaFileUtils {

    /**
     * Projection for single-URI lookups; unlike the query in getImageBuckets it has no bucket id
     * or bucket name column.
     */
    private static final String[] imageProjection = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.MIME_TYPE,
    };

    private GalleryLoader() {
    }

    /**
     * Returns an empty map when the provider gives no cursor or no rows; otherwise every list in
     * the map holds at least one item. Any failure while reading rows is rethrown as a
     * RuntimeException after the cursor is closed.
     */
    public static Map<GalleryBucketItem, List<GalleryItem>> getImageBuckets() {
        TreeMap<GalleryBucketItem, List<GalleryItem>> bucketValues = new TreeMap<GalleryBucketItem, List<GalleryItem>>();

        String[] imageQueryProjection = new String[]{
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.MIME_TYPE
        };

        // Sorting by BUCKET_ID descending, then DATE_MODIFIED ascending, keeps each bucket's rows
        // contiguous, which the single-pass grouping below depends on; within a bucket the newest
        // image comes last.
        Cursor cursor = GlobalApplication.getInstance().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageQueryProjection,
                null,
                null,
                MediaStore.Images.ImageColumns.BUCKET_ID + " DESC , " + MediaStore.Images.ImageColumns.DATE_MODIFIED);

        if (cursor == null) {
            return bucketValues;
        }

        try {
            if (cursor.getCount() > 0) {
                int dataColIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int idColIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int sizeColIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                int bucketIdColIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                int bucketNameColIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int imageDateModifiedIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                int mimeTypeIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);

                // Starts at Long.MIN_VALUE so the first row, whose bucket id differs from it,
                // opens the first bucket and sets bucketFiles before any add.
                long prevBucketId = Long.MIN_VALUE;

                List<GalleryItem> bucketFiles = null;
                // Declared outside the loop so that afterwards it holds the last row's item, whose
                // content id seeds the combined bucket; it stays null when no row was read.
                GalleryItem mediaFile = null;

                List<GalleryItem> allMediaItems = new ArrayList<GalleryItem>();

                // rows are ordered by bucket, so a new bucket id starts a new bucket
                while (cursor.moveToNext()) {

                    mediaFile = GalleryImageItem.newItemFromProvider(
                            cursor.getString(dataColIdx),
                            cursor.getLong(idColIdx),
                            cursor.getLong(sizeColIdx),
                            cursor.getLong(bucketIdColIdx),
                            cursor.getLong(imageDateModifiedIdx),
                            cursor.getString(mimeTypeIdx));

                    long curBucketId = cursor.getLong(bucketIdColIdx);

                    if (curBucketId != prevBucketId) {
                        // The third argument is the content id of the bucket's first row; the
                        // final pass below overwrites thumbnailId with the id of the bucket's last
                        // item.
                        GalleryBucketItem bucketEntry = new GalleryBucketItem(curBucketId, cursor.getString(bucketNameColIdx), mediaFile.getContentId());
                        // bind bucket;
                        bucketFiles = new ArrayList<GalleryItem>();

                        // The list goes into the map empty and is filled by reference through
                        // bucketFiles on this row and later rows of the same bucket.
                        bucketValues.put(bucketEntry, bucketFiles);
                        prevBucketId = curBucketId;
                    }

                    bucketFiles.add(mediaFile);
                    // Every image also goes into the combined list, so each image appears in two
                    // buckets: its own and the all-items one.
                    allMediaItems.add(mediaFile);
                }

                // mediaComparator comes from MediaFileUtils; only the combined list is reordered
                // by it, while per-bucket lists keep the query's date order.
                Collections.sort(allMediaItems, mediaComparator);

                // mediaFile is non-null only if the loop read a row, so the combined bucket, with
                // Long.MIN_VALUE as its id and a localized label, is never added empty.
                if (mediaFile != null) {
                    // bind "all items" bucket.
                    GalleryBucketItem bucketEntry = new GalleryBucketItem(
                            Long.MIN_VALUE,
                            GlobalApplication.getInstance().getString(R.string.label_for_all_item_bucket),
                            mediaFile.getContentId());

                    bucketValues.put(bucketEntry, allMediaItems);
                }
            }
        } catch (Throwable e) {
            throw new RuntimeException("failed to get images in bucket", e);
        } finally {
            // Runs on every path, including the rethrow above.
            cursor.close();
        }

        // Each bucket gets its list size as itemCount and the content id of its last item as
        // thumbnailId. For a bucket whose rows were modified at 100, 200 and 300, that is the
        // image at 300. For the combined bucket, it is whichever item mediaComparator puts last.
        for (Map.Entry<GalleryBucketItem, List<GalleryItem>> e : bucketValues.entrySet()) {
            List<GalleryItem> value = e.getValue();
            e.getKey().itemCount = value.size();
            e.getKey().thumbnailId = value.get(value.size() - 1).getContentId();
        }

        return bucketValues;
    }

    /**
     * Output keeps input order but drops any URI that none of the routes can turn into an item, so
     * it may be shorter than uris.
     */
    public static ArrayList<GalleryItem> getImagesFromUris(ArrayList<Uri> uris) {

        ArrayList<GalleryItem> images = new ArrayList<GalleryItem>();
        for (Uri uri : uris) {
            GalleryItem item = null;
            // The scheme is matched on the string prefix; any other scheme skips both branches and
            // goes straight to resolveFile.
            if (uri.toString().startsWith("content://media")) {
                item = queryImageFromUri(uri);

            } else if (uri.toString().startsWith("file://")) {
                File file = new File(uri.getPath());
                item = GalleryImageItem.newItemWithOriginalFile(file);

            }

            if (item == null) { // try to use uri directly
                // resolveFile is inherited from MediaFileUtils; a null result means this URI is
                // dropped from the output.
                File file = resolveFile(uri);
                if (file == null) {
                    item = null;
                } else {
                    item = GalleryImageItem.newItemWithOriginalFile(file);
                }
            }
            if (item != null) {
                images.add(item);
            }
        }
        return images;
    }

    /**
     * Returns null when the provider gives no cursor; exceptions while reading are logged rather
     * than rethrown. A null result makes the caller try resolveFile.
     */
    private static GalleryItem queryImageFromUri(Uri uri) {
        Cursor cursor = GlobalApplication.getInstance().getContentResolver().query(uri, imageProjection, null, null, null);
        GalleryItem mediaItem = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    int dataColIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int idColIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    int sizeColIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                    int imageDateModifiedIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                    int mimeTypeIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);

                    // Only the first row is read, and the bucket id is passed as 0 because
                    // imageProjection has no bucket column.
                    if (cursor.moveToNext()) {
                        mediaItem = GalleryImageItem.newItemFromProvider(
                                cursor.getString(dataColIdx),
                                cursor.getLong(idColIdx),
                                cursor.getLong(sizeColIdx),
                                0,
                                cursor.getLong(imageDateModifiedIdx),
                                cursor.getString(mimeTypeIdx));
                    }
                } else {
                    // A cursor with no rows falls back to treating the URI's path as a file on
                    // disk.
                    File file = new File(uri.getPath());
                    mediaItem = GalleryImageItem.newItemWithOriginalFile(file);
                }
            } catch (Exception e) {
                LogHelper.Logger.error(e);
            } finally {
                cursor.close();
            }
        }
        return mediaItem;
    }
}
