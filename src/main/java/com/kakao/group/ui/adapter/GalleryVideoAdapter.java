/*
 * Shows video gallery entries as grid cells, all from one layout. Each model is cast to
 * GalleryVideoItem, so every item in the list must be of that type. The thumbnail comes from a
 * video URI built from the content id, or from a stored image path, and the cell also shows the
 * formatted duration.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.model.GalleryVideoItem;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.MediaUriUtils;

public class GalleryVideoAdapter extends FilterableListAdapter<GalleryItem, GalleryVideoAdapter.VideoViewHolder> {

    public GalleryVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public final int getLayoutId(int itemType) {
        return R.layout.view_video_grid_gallery;
    }

    @Override
    public final VideoViewHolder createViewHolder(View view, GalleryItem model, int viewType) {
        return new VideoViewHolder(view);
    }

    @Override
    protected final void bindViewHolder(int position, GalleryItem model, VideoViewHolder holder) {
        GalleryVideoItem item = (GalleryVideoItem) model;

        // When the content id is 0, the thumbnail is loaded from the item's image path with a
        // blank placeholder instead of from a content URI.
        if (item.getContentId() != 0) {
            ImageLoader.loadUriWithPlaceholder(MediaUriUtils.getVideoUri(item.getContentId()), holder.thumbnail);
        } else {
            ImageLoader.loadFileWithPlaceholder(item.getThumbnailImagePath(), holder.thumbnail, R.drawable.rect_blank_image);
        }

        holder.duration.setText(item.getPrettyDuration());
    }

    /**
     * Finds the thumbnail and duration views once per inflated cell. The base adapter keeps it in
     * the view's tag for reuse.
     */
    public class VideoViewHolder {

        final ImageView thumbnail;
        final TextView duration;

        public VideoViewHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.iv_video_thumbnail);
            duration = (TextView) view.findViewById(R.id.tv_video_duration);
        }
    }
}
