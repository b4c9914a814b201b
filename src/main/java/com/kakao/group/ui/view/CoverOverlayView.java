package com.kakao.group.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.kakao.group.R;

/**
 * The top layer of a group cover: a frame animation that effect starts and stops.
 */
public class CoverOverlayView extends View {
    public final AnimationDrawable effect;

    public CoverOverlayView(Context context) {
        super(context);
        effect = (AnimationDrawable) context.getResources().getDrawable(R.drawable.cover_overlay_effect);
        setBackgroundDrawable(effect);
    }
}
