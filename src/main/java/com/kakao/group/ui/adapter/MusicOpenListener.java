/*
 * Opens a music item directly by passing the context and music model captured at creation to the
 * static ActivityFeedAdapter.MusicHolder.openMusic, without going through the media listener.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;

import com.kakao.group.model.MusicModel;

final class MusicOpenListener implements View.OnClickListener {
    private final Context context;
    private final MusicModel model;

    private MusicOpenListener(Context context, MusicModel model) {
        this.context = context;
        this.model = model;
    }

    public static View.OnClickListener create(Context context, MusicModel model) {
        return new MusicOpenListener(context, model);
    }

    @Override
    public final void onClick(View view) {
        // The model is fixed when the listener is created, so rebinding a row needs a new
        // listener.
        ActivityFeedAdapter.MusicHolder.openMusic(context, model);
    }

}
