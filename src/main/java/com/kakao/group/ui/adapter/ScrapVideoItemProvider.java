/*
 * Adds a single video row after the scrap row. Row 0 is handed to ScrapItemProvider, and row 1 is
 * a VideoDetailView bound with a simple video media built from the scrap's first image and its
 * videoUrl. Binding that row also registers stop callbacks for the view in the recycled state's
 * bodyRunnables and headerRunnables maps.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.VideoContentView;
import com.kakao.group.ui.view.VideoDetailView;

public class ScrapVideoItemProvider extends ScrapItemProvider {

    @Override
    public final View createView(Context context, int i, ViewGroup parent) {
        return createScrapView(context, i, parent);
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        // The base count plus one, so this provider always reports two rows.
        return super.getItemCount(activity) + 1;
    }

    @Override
    public final int getViewType(int i) {
        // Both rows use the CONTENT view type but return different view classes.
        return i == 0 ? super.getViewType(i) : ViewType.CONTENT;
    }

    @Override
    public final Class<? extends ViewGroup> getViewClass(int i) {
        return i == 0 ? super.getViewClass(i) : VideoDetailView.class;
    }

    @Override
    public final ViewGroup createScrapView(Context context, int i, ViewGroup parent) {
        return i == 0 ? super.createScrapView(context, i, parent) : new VideoDetailView(context);
    }

    @Override
    public final void bindView(int i, View view, final ActivityModel activity, RecycledViewState state) {
        if (i == 0) {
            super.bindView(i, view, activity, state);
        } else {
            final VideoContentView videoView = (VideoContentView) view;

            // The maps are keyed by view, so each video view registers its two runnables once and
            // later binds reuse them; the body runnable stops the video, while the header runnable
            // stops it only if it is visible.
            if (!state.bodyRunnables.containsKey(view)) {
                state.bodyRunnables.put(view, new Runnable() {
                    @Override
                    public void run() {
                        videoView.stopVideo();
                    }
                });
            }
            if (!state.headerRunnables.containsKey(view)) {
                state.headerRunnables.put(view, new Runnable() {
                    @Override
                    public void run() {
                        videoView.stopIfVisible();
                    }
                });
            }
            ScrapModel scrap = activity.scrap;
            // scrap.image must hold at least one element, since its first entry is used as the
            // image of the video media.
            MediaModel videoMedia = MediaModel.createSimpleVideo(scrap.image.get(0), scrap.videoUrl);
            videoView.bindMedia(videoMedia, false, false);
        }
    }

    @Override
    public void onItemClick(AdapterView adaptse, View summary, int i, long l) {
        // Clicks on the video row are ignored; only positions at or below zero reach the base
        // handler.
        if (i <= 0) {
            super.onItemClick(adaptse, summary, i, l);
        }

    }
}
