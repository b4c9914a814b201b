/*
 * Renders a music attachment as a header titled with the music source and one content row inflated
 * from a layout. The row shows album art, title, artist and album title, with nicknames
 * highlighted. A tap on the album art opens the music app through its own listener. List row taps
 * do nothing here.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kakao.group.R;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.MusicModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.ActivityDetailMusicContentView;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.ui.view.OpenInMusicApp;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.SpanUtils;

/**
 * 활동 상세 - 카카오뮤직
 */
public class MusicItem implements ActivityItem<ActivityDetailMusicContentView> {
    @Override
    public final boolean hasHeader() {
        return true;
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
    public final Class<? extends ActivityDetailMusicContentView> getViewClass(int index) {
        return ActivityDetailMusicContentView.class;
    }

    @Override
    public final ActivityDetailMusicContentView createView(final Context context, int index, ViewGroup parent) {
        // Passing the parent with attach false gives the inflated view the parent's layout params
        // without adding it to the list, which attaches rows itself.
        return (ActivityDetailMusicContentView) LayoutInflater
                .from(context)
                .inflate(R.layout.view_activity_detail_music_content, parent, false);
    }

    @Override
    public final void bindView(int index, ActivityDetailMusicContentView view, ActivityModel activity, RecycledViewState state) {
        MusicModel kakaoMusic = activity.kakaoMusic;
        ImageLoader.loadImage(kakaoMusic.albumImage, view.musicImage, R.drawable.rect_blank_image);
        // A new listener is set on each bind, replacing the one left on a recycled view, so the
        // art opens the current track.
        view.musicImage.setOnClickListener(new OpenInMusicApp(view, kakaoMusic));
        // Each text field is run through SpanUtils.highlight with the nicknames held in the shared
        // RecycledViewState.
        view.titleText.setText(SpanUtils.highlight(kakaoMusic.title, state.nicknames));
        view.artistText.setText(SpanUtils.highlight(kakaoMusic.artist, state.nicknames));
        view.albumTitleText.setText(SpanUtils.highlight(
                kakaoMusic.albumTitle, state.nicknames
        ));
    }

    @Override
    public final void bindHeader(ObjectHeaderView header, ActivityModel activity, RecycledViewState state) {
        header.setTitle(header.getContext().getString(R.string.media_source_kakaomusic));
        header.setTitleImageResource(R.drawable.attach_thum_music);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // handle in children view
    }
}
