/*
 * Launches the system camera for a photo or a video, chosen by the intent's type string ("1" or
 * "2"), and returns the captured file's path under "media_path". The capture target is a temp file
 * from CacheManager. Its path and a "called" flag are kept in instance state, so a recreated
 * activity does not launch the camera a second time and can still find the file. onActivityResult
 * works out the real path on a worker thread and finishes with the result.
 */
package com.kakao.group.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.kakao.group.R;
import com.kakao.group.application.CacheManager;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.LogHelper;

import java.io.File;

public class PickMediaActivity extends BaseActivity2 {

    /**
     * Set in onCreate, either as a new temp file or from the saved path.
     */
    File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the blank layout, this keeps the forwarding activity invisible between the
        // caller and the camera.
        getWindow().setWindowAnimations(0); // disable system window transition
        setContentView(R.layout.blank);
        // True only after onSaveInstanceState has run, that is, when the camera was already
        // started.
        boolean called = savedInstanceState != null && savedInstanceState.getBoolean("called", false);
        if (called) {
            if (savedInstanceState.containsKey("cameraOutputFile")) {
                outputFile = new File(savedInstanceState.getString("cameraOutputFile"));
                LogHelper.Logger.debug(outputFile.getAbsolutePath());
            }
        } else {
            outputFile = CacheManager.getInstance().createDeletableTempFile(null);
            // The type string is parsed as an int; a value other than 1 or 2 starts nothing, and a
            // non-numeric one throws.
            int type = Integer.valueOf(getIntent().getType());
            if (1 == type) {
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                // Request code 100 is the image branch of the content query in onActivityResult.
                startActivityForResult(intentCamera, 100);
            } else if (2 == type) {
                DialogHelper.showToast(R.string.toast_for_video_limitation_when_open_camcorder);
                Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intentVideo.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 300);
                // The size limit is the free space in the tmp dir minus 1 * 1024 * 1024 bytes,
                // capped at the fixed constant. Example: 200,000,000 bytes free gives 198,951,424
                // when that is below the cap.
                intentVideo.putExtra(MediaStore.EXTRA_SIZE_LIMIT, Math.min(ImageUtils.getAvailableSpace(CacheManager.getInstance().getTmpDir()) - 1 * 1024 * 1024, 524288000L));

                // Below Honeycomb no output file is requested, so the path has to come from the
                // Uri the camera returns.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intentVideo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                }
                intentVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // Request code 101 selects the video column in onActivityResult.
                startActivityForResult(intentVideo, 101);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("called", true);
        if (outputFile != null) {
            outState.putString("cameraOutputFile", outputFile.getAbsolutePath());
            LogHelper.Logger.debug(outputFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.handleActivityResult();
        try {
            LogHelper.Logger.info(">> onActivityResult, requestCode %s, resultCode %s, data %s", requestCode, resultCode, data);

            // Non-OK results, including a cancel, are passed straight back to the caller.
            if (resultCode != RESULT_OK) {
                setResult(resultCode);
                finish();
            } else {
                // The content-resolver query runs on a worker thread, and setResult and finish are
                // called from that thread.
                new Thread() {
                    public void run() {
                        try {
                            String realFilePath = null;
                            if (data != null && data.getData() != null) {
                                Uri uri = data.getData();
                                // A content Uri is resolved through its DATA column, picked by
                                // request code; any other Uri uses its path. With no returned
                                // data, the file given as EXTRA_OUTPUT is assumed.
                                if ("content".equals(uri.getScheme())) {
                                    Cursor c = null;
                                    try {
                                        if (requestCode == 101) { // video
                                            c = getContentResolver().query(uri, new String[]{MediaStore.Video.VideoColumns.DATA}, null, null, null);
                                        } else if (requestCode == 100) { // image
                                            c = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                                        }
                                        if (c != null && c.moveToFirst()) {
                                            realFilePath = c.getString(0);
                                        }
                                    } finally {
                                        // The cursor is closed in finally, so it is released even
                                        // when reading the column throws.
                                        if (c != null) {
                                            try {
                                                c.close();
                                            } catch (Exception e) {
                                                LogHelper.Logger.error(e);
                                            }
                                        }
                                    }
                                } else {
                                    realFilePath = data.getData().getPath();
                                }
                            } else {
                                realFilePath = outputFile.getAbsolutePath();
                            }

                            // An empty path throws, and the catch below turns that into
                            // RESULT_CANCELED.
                            if (TextUtils.isEmpty(realFilePath)) {
                                throw new RuntimeException("File cache failed for some reason. Try again.");
                            }

                            Intent intent = new Intent();
                            intent.putExtra("media_path", realFilePath);
                            setResult(resultCode, intent);
                            finish();
                        } catch (Exception e) {
                            LogHelper.Logger.error(e);
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            LogHelper.Logger.error(e);
        }
    }
}
