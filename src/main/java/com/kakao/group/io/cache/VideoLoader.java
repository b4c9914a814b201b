/*
 * Reads videos from the MediaStore external content provider into gallery items.
 * getVideoBucketList returns them as one flat all-videos bucket; getVideoBucketMap returns
 * per-folder buckets plus an all-videos bucket. Both go through queryVideos, which walks rows
 * ordered by bucket id and modification date and builds one GalleryVideoItem per row. It passes
 * each item to a BucketCollector's accept, then calls result once, even when the query yields
 * nothing. fromUri builds a single item, choosing by Uri prefix between a MediaStore lookup, a
 * direct file path, or resolveFile from MediaFileUtils.
 */
package com.kakao.group.io.cache;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.Pair;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryVideoItem;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VideoLoader extends MediaFileUtils {

    /**
     * Columns for the single-item lookup in fromContentUri; there are no bucket columns because
     * such items get bucket id 0.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DATE_MODIFIED,
            MediaStore.Video.VideoColumns.MIME_TYPE
    };

    /**
     * Returns null when there are no videos, because lastItem is then never set and no bucket is
     * built.
     */
    public static Pair<GalleryBucketItem, ArrayList<GalleryItem>> getVideoBucketList() {
        return queryVideos(new BucketCollector<Pair<GalleryBucketItem, ArrayList<GalleryItem>>>() {

            private ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
            private GalleryBucketItem bucketItem;
            private GalleryItem lastItem;

            @Override
            public void accept(long bucketId, String bucketName, GalleryItem item) {
                items.add(item);
                lastItem = item;
            }

            @Override
            public Pair<GalleryBucketItem, ArrayList<GalleryItem>> result() {
                // Sorting with mediaComparator happens after collection, but the cover content id
                // comes from lastItem, the last row in cursor order: for example, the
                // latest-modified video of the lowest bucket id.
                Collections.sort(items, MediaFileUtils.mediaComparator);
                if (lastItem != null) {
                    String label = GlobalApplication.getInstance().getString(R.string.label_for_all_video_item_bucket);
                    // itemCount is the total number of videos across all folders.
                    bucketItem = new GalleryBucketItem(-9223372036854775807L, label, lastItem.getContentId());
                    bucketItem.itemCount = items.size();
                }
                return bucketItem == null ? null : Pair.create(bucketItem, items);
            }
        });
    }

    /**
     * accept starts a new bucket whenever the bucket id changes, so rows of one folder must arrive
     * together; queryVideos' ordering by BUCKET_ID guarantees that. Each folder's cover is its
     * first row, the one with the earliest DATE_MODIFIED.
     */
    public static Map<GalleryBucketItem, List<GalleryItem>> getVideoBucketMap() {
        return queryVideos(new BucketCollector<Map<GalleryBucketItem, List<GalleryItem>>>() {
            // Keys are ordered by GalleryBucketItem's own comparison, so that class must be
            // Comparable or put throws.
            final TreeMap<GalleryBucketItem, List<GalleryItem>> buckets = new TreeMap<GalleryBucketItem, List<GalleryItem>>();
            // Starts at -1 so that the first row, with any other bucket id, opens a bucket.
            private long currentBucketId = -1;
            private ArrayList<GalleryItem> currentItems = null;
            private ArrayList<GalleryItem> allItems = new ArrayList<GalleryItem>();
            private GalleryItem lastItem;

            @Override
            public void accept(long bucketId, String bucketName, GalleryItem item) {
                if (bucketId != currentBucketId) {
                    GalleryBucketItem bucket = new GalleryBucketItem(bucketId, bucketName, item.getContentId());
                    currentItems = new ArrayList<GalleryItem>();
                    // The list is put into the map while still empty; later rows of the same
                    // folder are added through currentItems, which refers to this same list.
                    buckets.put(bucket, currentItems);
                    currentBucketId = bucketId;
                }
                currentItems.add(item);
                allItems.add(item);
                lastItem = item;
            }

            @Override
            public Map<GalleryBucketItem, List<GalleryItem>> result() {
                // Only the all-videos list is sorted; per-folder lists keep cursor order, oldest
                // modification first.
                Collections.sort(allItems, MediaFileUtils.mediaComparator);
                if (lastItem != null) {
                    String label = GlobalApplication.getInstance().getString(R.string.label_for_all_video_item_bucket);
                    GalleryBucketItem allBucket = new GalleryBucketItem(Long.MIN_VALUE, label, lastItem.getContentId());
                    buckets.put(allBucket, allItems);
                }
                // Sets itemCount on every bucket, the all-videos bucket included, from its list
                // size.
                for (Map.Entry<GalleryBucketItem, List<GalleryItem>> entry : buckets.entrySet()) {
                    List<GalleryItem> list = entry.getValue();
                    if (list != null) {
                        entry.getKey().itemCount = list.size();
                    }
                }
                return buckets;
            }
        });
    }

    /**
     * A null cursor skips reading but still calls result, so callers get null or an empty map. Any
     * failure while reading rows is rethrown as a RuntimeException, after the cursor has been
     * closed in finally.
     */
    private static <T> T queryVideos(BucketCollector<T> bucketCollector) {
        String[] videoColumns = new String[]{
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.MIME_TYPE
        };

        // Example: rows of bucket 20 come before bucket 10, and within each bucket DATE_MODIFIED
        // ascends because no direction is given.
        String orderBy = MediaStore.Video.VideoColumns.BUCKET_ID + " DESC , " + MediaStore.Video.VideoColumns.DATE_MODIFIED;
        Cursor cursor = GlobalApplication.getInstance().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null, orderBy);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    final int DATA = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                    final int ID = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
                    final int DURATION = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                    final int SIZE = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
                    final int BUCKET_ID = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
                    final int BUCKET_DISPLAY_NAME = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                    final int DATE_MODIFIED = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED);
                    final int MIME_TYPE = cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);
                    while (cursor.moveToNext()) {
                        long bucketId = cursor.getLong(BUCKET_ID);
                        String bucketName = cursor.getString(BUCKET_DISPLAY_NAME);

                        GalleryVideoItem item = GalleryVideoItem.newItemFromProvider(
                                cursor.getString(DATA),
                                cursor.getLong(ID),
                                cursor.getLong(DURATION),
                                cursor.getLong(SIZE),
                                cursor.getLong(BUCKET_ID),
                                cursor.getLong(DATE_MODIFIED),
                                cursor.getString(MIME_TYPE)
                        );

                        bucketCollector.accept(bucketId, bucketName, item);
                    }
                }
            } catch (Throwable e) {
                throw new RuntimeException("failed to get images in bucket", e);
            } finally {
                cursor.close();
            }
        }
        return bucketCollector.result();
    }

    /**
     * Receives one accept call per cursor row in query order, then one result call that builds the
     * value the public method returns.
     */
    private interface BucketCollector<T> {

        public void accept(long bucketId, String bucketName, GalleryItem item);

        public T result();

    }

    public static GalleryVideoItem fromUri(Uri uri) {
        GalleryVideoItem item = null;
        if (uri.toString().startsWith("content://media")) {
            item = fromContentUri(uri);
        } else if (uri.toString().startsWith("file://")) {
            item = GalleryVideoItem.newItemWithOriginalFile(new File(uri.getPath()));
        } else {
            File file = resolveFile(uri);
            if (file != null && file.exists()) {
                item = GalleryVideoItem.newItemWithOriginalFile(file);
            }
        }
        return item;
    }

    /**
     * A row found gives a provider-backed item with bucket id 0. A cursor with no rows falls back
     * to the Uri's path as a file. A null cursor or any exception, which is logged as a warning,
     * gives null.
     */
    private static GalleryVideoItem fromContentUri(Uri uri) {
        Cursor cursor = GlobalApplication.getInstance().getContentResolver().query(uri, PROJECTION, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    final int DATA = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                    final int ID = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
                    final int DURATION = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                    final int SIZE = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
                    final int DATE_MODIFIED = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED);
                    final int MIME_TYPE = cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);
                    if (cursor.moveToNext()) {

                        return GalleryVideoItem.newItemFromProvider(
                                cursor.getString(DATA),
                                cursor.getLong(ID),
                                cursor.getLong(DURATION),
                                cursor.getLong(SIZE),
                                0, // no bucket id for a single item
                                cursor.getLong(DATE_MODIFIED),
                                cursor.getString(MIME_TYPE)
                        );
                    }
                } else {
                    // An empty result is treated as if the Uri's path names the video file
                    // directly.
                    return GalleryVideoItem.newItemWithOriginalFile(new File(uri.getPath()));
                }
            }
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
