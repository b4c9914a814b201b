/*
 * Click handler that flips the given checkbox, so a tap on whatever view carries this listener
 * toggles the box just as a tap on the box itself would.
 */
package com.kakao.group.ui.view;

import android.view.View;
import android.widget.CheckBox;

/**
 * 개별 체크박스 클릭시 처리
 */
public class PollCheckToggleListener implements View.OnClickListener
{
    final PollView pollView;
    final CheckBox checkbox;

    @Override
    public void onClick(View v)
    {
        checkbox.setChecked(!checkbox.isChecked());
    }

    public PollCheckToggleListener(PollView pollView, CheckBox checkbox)
    {
        this.pollView = pollView;
        this.checkbox = checkbox;
    }
}
