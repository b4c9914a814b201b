/*
 * Shows one animated GIF with a loading image and reports taps to a GifContentListener. loadGif
 * passes the URL to the decoding view and keeps it as that view's tag, which onClick sends as a
 * one-item list. The playing flag lets setPlaying act only on a change of state, while resumeGif
 * and stopGif act directly and leave the flag unchanged.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.group.R;
import com.kakao.group.image.ImageConfig;

import java.util.Arrays;

public class ActivityDetailGifContentView extends LinearLayout implements View.OnClickListener {
    private GifContentListener gifListener;
    private GIFDecodedView gifView;
    private ImageView loadingView;
    /**
     * Starts true, so setPlaying(true) before any pause does nothing.
     */
    private boolean playing = true;

    public ActivityDetailGifContentView(Context context) {
        super(context);
        initView(context, null);
    }

    public ActivityDetailGifContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActivityDetailGifContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void resumeGif() {
        gifView.startAnimation();
    }

    public void stopGif() {
        gifView.stopAnimation();
        gifView.refresh();
    }

    public void setGifContentListener(GifContentListener listener) {
        gifListener = listener;
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_gif_content, this);
        setOrientation(LinearLayout.VERTICAL);
        gifView = (GIFDecodedView) findViewById(R.id.gif_image);
        loadingView = (ImageView) findViewById(R.id.loading);

        gifView.setOnClickListener(this);
    }

    public void loadGif(String url) {
        gifView.setVisibility(VISIBLE);
        gifView.display(url, loadingView, ImageConfig.getInstance().getGifOptions());
        gifView.setTag(url);
    }

    @Override
    public void onClick(View view) {
        if (view == gifView) {
            // A listener must be set before the first tap, since it is called without a null
            // check.
            gifListener.onGifClick(Arrays.asList((String) gifView.getTag()));
        }
    }

    public void setPlaying(boolean playing) {
        // Only a change from the stored state does anything; a repeated call with the same value
        // is ignored.
        if (playing && !this.playing) {
            this.playing = true;
            gifView.refresh();
            gifView.startAnimation();
        } else if (!playing && this.playing) {
            this.playing = false;
            gifView.stopAnimation();
            gifView.refresh();
        }
    }
}
