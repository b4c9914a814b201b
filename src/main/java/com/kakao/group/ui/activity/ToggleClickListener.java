package com.kakao.group.ui.activity;

import android.view.View;
import android.widget.Checkable;

/**
 * Stateless, so one shared instance serves every view. The click toggles the tapped row of
 * PolicyGuideActivity.
 */
final class ToggleClickListener implements View.OnClickListener {
    private static final ToggleClickListener INSTANCE = new ToggleClickListener();

    private ToggleClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        ((Checkable) v).toggle();
    }
}
