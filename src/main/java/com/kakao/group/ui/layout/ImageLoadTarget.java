package com.kakao.group.ui.layout;

import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

/**
 * Receives the loaded file and hands its absolute path to the zoomable view.
 */
public class ImageLoadTarget extends com.a.a.i.b.k {
    final FullViewImgVideoLayout layout;

    public ImageLoadTarget(FullViewImgVideoLayout layout, SubsamplingScaleImageView view) {
        super(view);
        this.layout = layout;
    }

    /**
     * The resource must be a File. Any other type throws ClassCastException.
     */
    @Override
    public void a(Object resource, com.a.a.i.a.c_2 animation) {
        File file = (File)resource;
        layout.imageView.setImage(ImageSource.a(file.getAbsolutePath()));

        // The play button appears only for videos, after the image has been set.
        if (layout.model.isVideo) {
            layout.playButton.setVisibility(View.VISIBLE);
        }
    }
}
