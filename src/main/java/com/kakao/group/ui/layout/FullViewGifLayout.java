/*
 * Shows a single GIF full screen with a loading spinner. loadGif shows the spinner and loads the
 * model's originalImageUrl through ImageLoader, either as a local file or as a URL, and the
 * matching callback hides the spinner on success. If the view already holds a Glide GifDrawable,
 * it is started. Taps on the image go to GifClickListener.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.kakao.group.R;
import com.kakao.group.util.ImageLoader;

public class FullViewGifLayout extends BaseLayout {
    public interface GifClickListener {
        void onImageClicked();
    }

    private GifClickListener listener;
    private FullViewGifModel model;

    public ImageView gifView;
    /**
     * Package-private so the load callbacks in this package can hide it.
     */
    ProgressBar progressBar;

    public FullViewGifLayout(Context context, GifClickListener listener, FullViewGifModel model) {
        super(context, R.layout.layout_gallery_media_full_view_gif);
        this.listener = listener;
        gifView = (ImageView) findView(R.id.iv_gif);
        progressBar = (ProgressBar)findView(R.id.iv_loading);
        this.model = model;

        gifView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                listener.onImageClicked();
            }
        });
    }

    public void loadGif() {
        progressBar.setVisibility(View.VISIBLE);

        // isLocalPath chooses between the file loader and the URL loader. Each load gets its own
        // callback bound to this layout.
        if(model.isLocalPath){
            ImageLoader.loadFileWithCallback(model.originalImageUrl, gifView, new GifLoadProgressCallback(this));
        }
        else{
            ImageLoader.loadWithCallback(model.originalImageUrl, gifView, new GifUrlLoadProgressCallback(this));
        }

        // The drawable is read right after the load call is made. Only a Glide GifDrawable is
        // started, and any other drawable is left as it is.
        Drawable drawable = gifView.getDrawable();
        if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable)drawable;
            gifDrawable.start();
        }
    }
}
