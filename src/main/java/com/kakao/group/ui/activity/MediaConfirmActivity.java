/*
 * Shows a full-screen preview of a chosen video with play, select and cancel buttons. The item
 * comes in as a Parceler-wrapped "selected_video" extra. Select returns the same item under the
 * same key with RESULT_OK.
 */
package com.kakao.group.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.model.GalleryVideoItem;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.MediaUriUtils;

import org.parceler.Parcels;

public class MediaConfirmActivity extends BaseActivity2 {

    private GalleryVideoItem item;

    public static Intent createIntent(Context context, GalleryVideoItem item) {
        return new Intent(context, MediaConfirmActivity.class)
                .putExtra("selected_video", Parcels.wrap(item));
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen setup and window flags come before setContentView, so the layout is
        // first drawn full screen.
        prepareFullScreen();
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_media_confirm);

        item = Parcels.unwrap(getIntent().getParcelableExtra("selected_video"));

        ImageView iv = (ImageView) findViewById(R.id.iv);
        long mediaId = item.getContentId();
        // A positive content id loads the preview from the video's media URI; an id of zero or
        // less falls back to the thumbnail file path.
        if (mediaId > 0) {
            ImageLoader.loadUri(MediaUriUtils.getVideoUri(mediaId), iv);
        } else {
            ImageLoader.loadFile(item.getThumbnailImagePath(), iv);
        }
    }

    /**
     * Takes a single View, the form that an android:onClick layout attribute can bind to, and
     * branches on the clicked view's id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play: {
                startActivity(PlayVideoActivity.createIntent(this, item.getContentPath()));
                // Passing 0 for both animations starts playback with no transition animation.
                overridePendingTransition(0, 0);
                break;
            }
            case R.id.btn_select: {
                Intent result = new Intent().putExtra("selected_video", Parcels.wrap(item));
                setResult(RESULT_OK, result);
                finish();
                break;
            }
            // Finishes without setResult, so the caller receives RESULT_CANCELED.
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
