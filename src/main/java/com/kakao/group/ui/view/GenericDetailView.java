/*
 * ImageItemView variant whose only change is overriding getBackgroundColor to return the
 * activity-detail object color.
 */
package com.kakao.group.ui.view;

import android.content.Context;

import com.kakao.group.R;

public class GenericDetailView extends ImageItemView {

    public GenericDetailView(Context context) {
        super(context);
    }

    @Override
    protected int getBackgroundColor() {
        return getResources().getColor(R.color.bg_activity_detail_object);
    }


}
