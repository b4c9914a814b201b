/*
 * Holds an aspect-ratio image view for an animated GIF and a loading view, inside a vertical
 * layout on the panel background. startGif and stopGif control playback only when the image's
 * current drawable is a Glide GifDrawable.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.kakao.group.R;
import com.kakao.group.ui.widget.AspectRatioForegroundImageView;

public class GifView extends LinearLayout {
    public AspectRatioForegroundImageView gifImage;
    public View loadingView;

    public GifView(Context context) {
        super(context);

        inflate(context, R.layout.view_activity_detail_gif, this);
        setBackgroundColor(getResources().getColor(R.color.bg_activity_detail_object));
        setOrientation(VERTICAL);

        gifImage = (AspectRatioForegroundImageView) findViewById(R.id.gif_image);
        loadingView = findViewById(R.id.loading_view);
    }

    /**
     * Only GifDrawables are started or stopped. Any other drawable, or none, is ignored.
     */
    public final void startGif() {
        Drawable d = gifImage.getDrawable();
        if (d instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            ((com.bumptech.glide.load.resource.gif.GifDrawable) d).start();
        }
    }

    public final void stopGif() {
        Drawable d = gifImage.getDrawable();
        if (d instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            ((com.bumptech.glide.load.resource.gif.GifDrawable) d).stop();
        }
    }

    /**
     * Returns the height divided by the width, both read from the URL's "width" and "height" query
     * parameters; for example, width=400 and height=300 give 0.75. A missing or non-numeric
     * parameter makes parseInt throw.
     */
    public static float getAspectRatio(String url) {
        Uri uri = Uri.parse(url);
        int width = Integer.parseInt(uri.getQueryParameter("width"));
        int height = Integer.parseInt(uri.getQueryParameter("height"));

        return height / (float) width;
    }
}
