/*
 * Inflates the location layout into a vertical panel on the panel background and exposes the map
 * image view so the caller can load a map into it.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.group.R;

public class LocationView extends LinearLayout {
    public ImageView mapImage;

    public LocationView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_activity_detail_location, this);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.bg_activity_detail_object));

        mapImage = (ImageView) findViewById(R.id.iv_map);
    }
}
