/*
 * Click listener that deletes the saved filter id for the presenter's group from PreferenceManager
 * and then removes the category header, so clearing the filter and dropping its header happen on
 * the same tap.
 */
package com.kakao.group.ui.layout;

import android.view.View;

import com.kakao.group.io.preference.PreferenceManager;

final class ClearPrefClickListener implements View.OnClickListener {
    private final ActivityListLayout presenter;

    @Override
    public final void onClick(View view) {
        PreferenceManager.getInstance().removeFilterId(presenter.groupId);
        presenter.removeCategoryHeader();
    }

    private ClearPrefClickListener(ActivityListLayout presenter) {
        this.presenter = presenter;
    }

    public static View.OnClickListener create(ActivityListLayout presenter) {
        return new ClearPrefClickListener(presenter);
    }
}
