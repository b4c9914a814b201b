package com.kakao.group.model;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.kakao.group.application.CacheManager;
import com.kakao.group.util.MediaUtils;
import com.kakao.group.util.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.parceler.Parcel;

/**
 * 갤러리 비디오 데이터
 *
 */
@Parcel
public class GalleryVideoItem extends GalleryItem {
    public long duration;
    /**
     * Null means no thumbnail has been made yet; getThumbnailImagePath fills it on demand.
     */
    public String thumbnailImagePath = null;

    // This constructor is required by Parceler.
    public GalleryVideoItem() {
    }

    @Override
    public AttachmentType getAttachType() {
        return AttachmentType.VIDEO;
    }

    private GalleryVideoItem(final MediaModel remoteUrl) {
        super(remoteUrl);
        setMimeType("video/*");
    }

    public GalleryVideoItem(final File originalFile) {
        super(originalFile);
        setMimeType("video/*");
        duration = MediaUtils.getVideoDuration(originalFile);
    }

    public GalleryVideoItem(String contentPath, long size, long duration, long contentId, long dateModified, long bucketId, String mimeType) {
        super(contentPath, size, contentId, dateModified, bucketId, mimeType);
        this.duration = duration;
    }

    public static GalleryVideoItem newItemWithRemoteUrl(final MediaModel remoteUrl) {
        return new GalleryVideoItem(remoteUrl);
    }

    public static GalleryVideoItem newItemFromProvider(final String contentPath, long size, final long duration, final long contentId, final long dateModified, final long bucketId, final String mimeType) {
        long realDuration = duration;

        // Zero is treated as unknown, so the duration is read from the file at contentPath
        // instead.
        if (realDuration == 0L) {
            realDuration = MediaUtils.getVideoDuration(new File(contentPath));
        }

        return new GalleryVideoItem(contentPath, size, realDuration, contentId, dateModified, bucketId, mimeType);
    }

    public static GalleryVideoItem newItemWithOriginalFile(final File originalFile) {
        return new GalleryVideoItem(originalFile);
    }

    public String getThumbnailImagePath() {
        // If creation fails the path stays null, so the next call tries again.
        if (thumbnailImagePath == null) {
            createVideoThumbnail();
        }
        return thumbnailImagePath;
    }

    private void createVideoThumbnail() {
        final String contentPath = getContentPath();

        // With no path, or with the file missing, nothing is created and the thumbnail stays null.
        if (!TextUtils.isEmpty(contentPath) && new File(contentPath).exists()) {
            try {
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                        contentPath, MediaStore.Images.Thumbnails.MINI_KIND);

                if (bitmap != null) {
                    final File tempFile = CacheManager.getInstance().createTempFile(null);
                    final FileOutputStream out = new FileOutputStream(tempFile);
                    try {
                        // Quality 100 is the highest JPEG setting; the finally block closes the
                        // stream even when compression throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } finally {
                        out.close();
                    }
                    // The path is stored only after the file is fully written and closed.
                    thumbnailImagePath = tempFile.getPath();
                }
            } catch (Throwable t) {
                // Any Throwable from decoding, creating the temp file or writing it is logged and
                // leaves thumbnailImagePath null.
                LogHelper.w(t);
            }
        }
    }

    public long getDuration() {
        return duration;
    }

    public String getPrettyDuration() {
        // duration is in milliseconds: 125400 gives 125 seconds, min 2 and sec 5, printed as
        // 02:05; minutes are not capped, so 3725000 prints 62:05.
        int seconds = (int) (duration / 1000);
        int min = seconds / 60;
        int sec = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }
}
