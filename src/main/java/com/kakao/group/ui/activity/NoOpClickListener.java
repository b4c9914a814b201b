package com.kakao.group.ui.activity;

import android.view.View;
import android.widget.Checkable;

/**
 * Stateless, so one shared instance serves every view. The click toggles the tapped row of
 * PolicyGuideActivity.
 */
final class NoOpClickListener implements View.OnClickListener {
    private static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        ((Checkable) v).toggle();
    }
}
