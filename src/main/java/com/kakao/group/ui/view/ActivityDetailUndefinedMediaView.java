/*
 * Shows a placeholder for media this version cannot display, with a button leading to the app
 * market. Construction inflates the layout, sets 14dp top and side margins on the placeholder and
 * registers this view for clicks on both the placeholder and its button. Either click posts a
 * GOTO_MARKET UI event on the default EventBus, so whatever subscribes to it handles the
 * navigation.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.util.DisplayUtil;

@SuppressWarnings("deprecation")
public class ActivityDetailUndefinedMediaView extends LinearLayout implements View.OnClickListener {
    private View mediaView;

    public ActivityDetailUndefinedMediaView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityDetailUndefinedMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActivityDetailUndefinedMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_undefined_media, this);
        setOrientation(VERTICAL);
        mediaView = findViewById(R.id.vg_undefined_media);
        // Kept hidden while its margins are changed, then shown at the end of init.
        mediaView.setVisibility(View.GONE);
        mediaView.setOnClickListener(this);
        View button = mediaView.findViewById(R.id.bt_update);
        button.setOnClickListener(this);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mediaView.getLayoutParams();
        // Converts 14dp once and reuses the pixel value for the left and right margins.
        layoutParams.topMargin = DisplayUtil.dpToPx(14.0F);
        layoutParams.leftMargin = layoutParams.topMargin;
        layoutParams.rightMargin = layoutParams.topMargin;
        mediaView.setLayoutParams(layoutParams);
        mediaView.setVisibility(View.VISIBLE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids share one path, so tapping the card or the button has the same effect.
            case R.id.vg_undefined_media:
            case R.id.bt_update:
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GOTO_MARKET));
                break;
        }
    }
}
