/*
 * Reacts to a poll checkbox change by clearing other boxes in single-select polls and enabling the
 * vote button only while some box differs from its originally voted state.
 */
package com.kakao.group.ui.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.kakao.group.R;

class ActivityDetailPollCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityDetailPollContentView outerView;
    final boolean multiSelect;

    ActivityDetailPollCheckChangeListener(final ActivityDetailPollContentView view, final boolean b) {
        this.outerView = view;
        this.multiSelect = b;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean isDifferent = false;
        for (int i = 0; i < this.outerView.itemContainer.getChildCount(); i++) {
            View view = this.outerView.itemContainer.getChildAt(i);
            CheckBox box = (CheckBox) view.findViewById(R.id.cb_poll_item);
            // Unchecking another box fires that box's own listener, which re-runs this scan with
            // isChecked false.
            if (!this.multiSelect && isChecked && box != buttonView) {
                box.setChecked(false);
            }
            // Compares each box with the voted flag stored at creation; any difference enables
            // voting.
            isDifferent = (Boolean) box.getTag(R.id.poll_item_checkbox_status) != box.isChecked() || isDifferent;
        }
        this.outerView.setEnabledPollButton(isDifferent);
    }
}
