/*
 * Renders one animated GIF image as a single headerless row. On binding, it registers three things
 * in the shared RecycledViewState maps, keyed by the GifView: a scroll listener and two runnables
 * that pause or resume playback. Whatever drives that state decides when the runnables run. It
 * then sizes the image by the URL's aspect ratio, shows a loading view and loads the first image
 * with a GifPlayCallback. A tap posts the open-image event.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import de.greenrobot.event.EventBus;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.GifPlayCallback;
import com.kakao.group.ui.view.GifView;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.util.ImageLoader;

/**
 * 활동 상세 - 단일 이미지
 */
public class SingleImageItem implements ActivityItem<GifView> {
    @Override
    public final boolean hasHeader() {
        return false;
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        return 1;
    }

    @Override
    public final int getViewType(int index) {
        return ViewType.SINGLE;
    }

    @Override
    public final Class<? extends GifView> getViewClass(int index) {
        return GifView.class;
    }

    @Override
    public final GifView createView(final Context context, int index, ViewGroup parent) {
        return new GifView(context);
    }

    @Override
    public final void bindView(int index, final GifView gifView, ActivityModel activity, RecycledViewState state) {
        // The containsKey guards register each GifView only once, so rebinding a recycled view
        // adds no duplicates. Each closure captures that specific view.
        if (!state.scrollListeners.containsKey(gifView)) {
            state.scrollListeners.put(gifView, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // Playback resumes only when scrolling is idle and pauses during touch or
                    // fling scrolling.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        gifView.startGif();
                    } else {
                        gifView.stopGif();
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }

        // This runnable pauses the GIF and the footer one resumes it; the owner of the state maps
        // decides when each runs.
        if (!state.headerRunnables.containsKey(gifView)) {
            state.headerRunnables.put(gifView, new Runnable() {
                @Override
                public void run() {
                    gifView.stopGif();
                }
            });
        }

        if (!state.footerRunnables.containsKey(gifView)) {
            state.footerRunnables.put(gifView, new Runnable() {
                @Override
                public void run() {
                    gifView.startGif();
                }
            });
        }

        // Only the first image is used, matching the builder, which chooses this renderer based on
        // the first image's URL.
        String imageUrl = activity.media.getImages().get(0).originalUrl;
        // The aspect ratio is set before loading, so the row takes its final height before the
        // image arrives.
        gifView.gifImage.setAspectRatio(GifView.getAspectRatio(imageUrl));
        gifView.loadingView.setVisibility(View.VISIBLE);
        ImageLoader.loadWithCallback(
                imageUrl, gifView.gifImage, new GifPlayCallback(gifView)
        );
    }

    /**
     * Intentionally empty: hasHeader is false, so no header row is built for this renderer.
     */
    @Override
    public final void bindHeader(ObjectHeaderView header, ActivityModel activity, RecycledViewState state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position arrives rebased by the adapter, so it is 0 for this single row.
        EventBus.getDefault().post(UIEvent.newEvent(
                UiEventType.ACTIVITY_DETAIL_OPEN_IMAGE_FULL_VIEWS, position
        ));
    }
}
