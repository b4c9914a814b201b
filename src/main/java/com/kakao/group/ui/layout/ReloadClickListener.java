/*
 * Click listener that hands each tap to the presenter's onFooterClick, so the footer's behaviour
 * stays in ActivityListLayout; instances come only from create.
 */
package com.kakao.group.ui.layout;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    private final ActivityListLayout presenter;

    @Override
    public final void onClick(View view) {
        presenter.onFooterClick();
    }

    private ReloadClickListener(final ActivityListLayout presenter) {
        this.presenter = presenter;
    }

    public static View.OnClickListener create(ActivityListLayout presenter) {
        return new ReloadClickListener(presenter);
    }
}
