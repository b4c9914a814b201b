package com.kakao.group.ui.activity;

import android.view.View;

/**
 * Stateless, so one shared instance serves every view. The click goes to
 * PolicyGuideActivity.access$1600.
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
        PolicyGuideActivity.access$1600(v);
    }
}
