/*
 * Receives the file Glide downloaded for a remote full-view image, gives its absolute path to the
 * layout's scale image view, and shows the play button again when the model is a video.
 */
package com.kakao.group.ui.layout;

import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public class ImageLoadTarget extends com.bumptech.glide.request.target.ViewTarget<SubsamplingScaleImageView, File> {
    final FullViewImgVideoLayout layout;

    public ImageLoadTarget(FullViewImgVideoLayout layout, SubsamplingScaleImageView view) {
        super(view);
        this.layout = layout;
    }

    @Override
    public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> animation) {
        // The file's path is used rather than a decoded bitmap, so the scale view decodes from
        // disk itself.
        layout.imageView.setImage(ImageSource.uri(resource.getAbsolutePath()));

        if (layout.model.isVideo) {
            layout.playButton.setVisibility(View.VISIBLE);
        }
    }
}
