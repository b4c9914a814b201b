/*
 * Shows one image, or a video's still, full screen and zoomable with SubsamplingScaleImageView.
 * showImage picks a source from the model: a bare local path becomes a file URI, content and file
 * URIs load directly, and anything else is downloaded by Glide to a file that ImageLoadTarget
 * hands to the view. The progress bar appears on each showImage call and is hidden when the view
 * reports onReady. The play button forwards to ImageClickListener, while taps on the image post a
 * preview-touch event instead. recycleImage drops both the Glide request and the view's image.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.kakao.group.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageRegionDecoder;

import java.io.File;

public class FullViewImgVideoLayout extends BaseLayout {
    public interface ImageClickListener {
        void onImageClicked();
    }

    private ImageClickListener listener;
    public FullViewImgVideoModel model;

    public SubsamplingScaleImageView imageView;
    public ImageView playButton;
    public ProgressBar progressBar;

    public FullViewImgVideoLayout(Context context, ImageClickListener listener, FullViewImgVideoModel model) {
        super(context, R.layout.layout_media_full_view_img_video);
        this.listener = listener;
        this.model = model;

        imageView = (SubsamplingScaleImageView) findView(R.id.image_view);
        // Zoom is capped at 5 times.
        imageView.setMaxScale(5.0f);
        // Skia-backed decoders are used both for whole-bitmap decoding and for tiled region
        // decoding.
        imageView.setBitmapDecoderClass(SkiaImageDecoder.class);
        imageView.setRegionDecoderClass(SkiaImageRegionDecoder.class);

        progressBar = (ProgressBar)findView(R.id.iv_loading);

        playButton = (ImageView)findView(R.id.iv_play);
        playButton.setOnClickListener(PlayClickListener.create(listener));

        // Image taps go to the shared PreviewTouchListener, not to the ImageClickListener. Only
        // the play button uses that listener.
        imageView.setOnClickListener(PreviewTouchListener.getInstance());

        imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the model's image: local paths and content URIs directly, remote images once Glide
     * has them on disk.
     */
    public void showImage() {
        // The play button is set from isVideo right away. ImageLoadTarget sets it visible again
        // after a remote download finishes.
        playButton.setVisibility(model.isVideo ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(model.originalImageUrl);
        // A local path without a scheme, such as /storage/a.jpg, parses with a null scheme and is
        // wrapped as a file URI. A local value that already has a scheme falls through to the next
        // branch unchanged.
        if (model.isLocalPath && uri.getScheme() == null) {
            imageView.setImage(ImageSource.uri(Uri.fromFile(new File(model.originalImageUrl))));
        } else if (model.isLocalPath || "content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
            imageView.setImage(ImageSource.uri(uri));
        } else {
            // downloadOnly produces a File rather than a bitmap, so the scale view can do its own
            // tiled decoding from disk.
            Glide.with(rootView.getContext()).load(model.originalImageUrl).downloadOnly(new ImageLoadTarget(this, imageView));
        }
    }

    /**
     * Resets the image view and releases its image. Call it before the layout is dropped
     * or reused.
     */
    public void recycleImage() {
        // Clears any Glide request bound to the view before the view drops its image.
        Glide.clear(imageView);
        imageView.recycle();
    }
}
