/*
 * Lets a tap on a poll item's title flip its checkbox, which then fires the checkbox's own change
 * listener.
 */
package com.kakao.group.ui.view;

import android.view.View;
import android.widget.CheckBox;

class ActivityDetailPollCheckToggleListener implements View.OnClickListener {
    final ActivityDetailPollContentView outerView;
    final CheckBox checkBox;

    ActivityDetailPollCheckToggleListener(final ActivityDetailPollContentView view, final CheckBox box) {
        this.outerView = view;
        this.checkBox = box;
    }

    public void onClick(View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
