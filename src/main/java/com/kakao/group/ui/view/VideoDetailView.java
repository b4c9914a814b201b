/*
 * VideoContentView for the detail screen. Its only change is returning the detail object
 * background color, which the parent constructor applies.
 */
package com.kakao.group.ui.view;

import android.content.Context;

import com.kakao.group.R;

public class VideoDetailView extends VideoContentView {

    public VideoDetailView(Context context) {
        super(context);
    }

    @Override
    protected int getBackgroundColor() {
        return getResources().getColor(R.color.bg_activity_detail_object);
    }

}
