/*
 * Placeholder shown for an unknown media type. Tapping its inner container posts GOTO_MARKET on
 * the default EventBus.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.util.DisplayUtils;

/**
 * 알려지지 않은 미디어에 대해 보여주는 화면
 */
public class UndefinedMediaView extends LinearLayout implements View.OnClickListener {

    public UndefinedMediaView(Context context) {
        super(context);
        inflate(context, R.layout.view_undefined_media, this);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.bg_activity_detail_object));

        View container = findViewById(R.id.vg_undefined_media);
        // The margins are set in code and override the layout's own values: 14dp on the top and
        // sides and 25dp at the bottom, each converted through DisplayUtils.dpToPx. The cast
        // requires the container's parent to supply margin-capable layout params.
        MarginLayoutParams lp = (MarginLayoutParams) container.getLayoutParams();
        lp.topMargin = lp.leftMargin = lp.rightMargin = DisplayUtils.dpToPx(14f);
        lp.bottomMargin = DisplayUtils.dpToPx(25f);
        container.setLayoutParams(lp);

        container.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vg_undefined_media) {
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GOTO_MARKET));
        }
    }
}
