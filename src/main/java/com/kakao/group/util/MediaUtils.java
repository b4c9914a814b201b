/*
 * Media helpers: probe a video file's duration through a short-lived MediaPlayer, build a file
 * path in the media directory, hand a URL to the video downloader, cache whether a 720p camcorder
 * profile exists, and turn MediaPlayer error codes into a user-facing message. For errors, the
 * what code picks the base message, the extra code can override it, and only combinations still
 * marked unexpected are reported to ErrorReportService.
 */
package com.kakao.group.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.service.ErrorReportService;

import java.io.File;

public class MediaUtils {
    private static final String PLAYBACK_ERROR_TAG = "PLA Error: ";
    /**
     * Null until the first isCamcorderSupported call, then holds the probed result for the rest of
     * the process.
     */
    private static Boolean camcorderSupported = null;

    /**
     * Returns the duration MediaPlayer reports, or 0 when the file is null, missing or cannot be
     * opened.
     */
    public static int getVideoDuration(File file) {
        int duration = 0;
        if (file == null || !file.exists()) {
            return duration;
        }

        GlobalApplication context = GlobalApplication.getInstance();
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = MediaPlayer.create(context, Uri.fromFile(file));
            duration = mediaPlayer.getDuration();
        } catch (Throwable t) {
        } finally {
            // Release sits in its own try because create can return null, and a failure here must
            // not discard the duration already read.
            try {
                mediaPlayer.release();
            } catch (Throwable ignore) {

            }
        }

        return duration;
    }

    /**
     * The name is rebuilt from the base name plus the extension, if any; recreate only deletes an
     * existing file and never creates a new one.
     */
    public static File getMediaFile(String originalFilename, boolean recreate) {
        File dir = ColorUtils.getMediaDirectory();

        String fileExtension = FileExtensionUtils.getExtension(originalFilename);
        String fileName = FileExtensionUtils.getBaseName(originalFilename);
        if (fileExtension != null) {
            fileName += "." + fileExtension;
        }

        File result = new File(dir, fileName);

        if (recreate) {
            if (result.exists()) {
                result.delete();
            }
        }

        return result;
    }

    public static void openUrl(Context context, String path, String url) throws Throwable {
        // Both null and empty url throw IllegalStateException before any download starts.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("url is null");
        }

        String title;
        if (TextUtils.isEmpty(path) || StringUtils.isBlank(path)) {
            title = context.getString(R.string.app_name);
        } else {
            title = path;
        }

        DownloadUtils.downloadVideo(context, url);
    }

    @SuppressLint("InlinedApi")
    public static boolean isCamcorderSupported() {
    	
        if (camcorderSupported == null) {
            try {
                // Probed once; an exception from the profile lookup counts as unsupported.
                if (CamcorderProfile.get(CamcorderProfile.QUALITY_720P) != null) {
                    camcorderSupported = true;
                } else {
                    camcorderSupported = false;
                }

            } catch (Exception e) {
                camcorderSupported = false;
            }
        }
        
        return camcorderSupported;
    }

    public static String getPlaybackErrorMessage(Context context, int what, int extra, String path) {

        String whatStr;
        String extraStr;
        String message;
        boolean isUnexpectedError = false;

        // what 100 is the only case here that leaves the report flag false.
        switch (what) {
            case 1: {
                whatStr = "MEDIA_ERROR_UNKNOWN";
                isUnexpectedError = true;
                message = context.getString(R.string.label_for_video_play_unknown_error);
                break;
            }

            case 100: {
                whatStr = "MEDIA_ERROR_SERVER_DIED";
                message = context.getString(R.string.label_for_video_play_server_error);
                break;
            }

            case 200: {
                whatStr = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                isUnexpectedError = true;
                message = context.getString(R.string.label_for_video_play_unknown_error);
                break;
            }

            default: {
                whatStr = String.valueOf(what);
                isUnexpectedError = true;
                message = context.getString(R.string.label_for_video_play_unknown_error);
                break;
            }
        }

        // Overrides by extra: timed out and IO switch to the server-error message, and IO also
        // clears the report flag; so what 1 with IO returns the server-error message and reports
        // nothing, while what 1 with malformed reports "PLA Error:
        // MEDIA_ERROR_UNKNOWN/MEDIA_ERROR_MALFORMED" followed by the path.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT: {
                extraStr = "MEDIA_ERROR_TIMED_OUT";
                message = context.getString(R.string.label_for_video_play_server_error);
                break;
            }

            case MediaPlayer.MEDIA_ERROR_MALFORMED: {
                extraStr = "MEDIA_ERROR_MALFORMED";
                break;
            }

            case MediaPlayer.MEDIA_ERROR_IO: {
                extraStr = "MEDIA_ERROR_IO";
                message = context.getString(R.string.label_for_video_play_server_error);
                isUnexpectedError = false;
                break;
            }

            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: {
                extraStr = "MEDIA_ERROR_UNSUPPORTED";
                break;
            }

            default: {
                extraStr = String.valueOf(extra);
                break;
            }
        }

        if (isUnexpectedError) {
            ErrorReportService.reportLog(PLAYBACK_ERROR_TAG + whatStr + "/" + extraStr + "\nID: " + path);
        }

        return message;
    }

    private MediaUtils() {
    }
}
