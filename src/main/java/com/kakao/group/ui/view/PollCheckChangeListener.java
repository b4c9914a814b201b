/*
 * Reacts to a change on any poll checkbox. In a single-choice poll it first clears the other
 * boxes. It then compares each box with the status saved in that box's tag. It notifies the
 * selection listener and enables the vote button only when the current picks differ from that
 * saved state.
 */
package com.kakao.group.ui.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.kakao.group.R;

/**
 * 체크박스 체크 상태 변화시 처리
 */
public class PollCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final PollView pollView;
    final boolean multipleChoice;
    final PollView.PollSelectionListener listener;

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        boolean anySelectionChanged = false;
        for(int i = 0; i < pollView.itemContainer.getChildCount(); i++)
        {
            View item = pollView.itemContainer.getChildAt(i);
            CheckBox checkbox = (CheckBox)item.findViewById(R.id.cb_poll_item);
            // For single choice, checking one box unchecks every other box; unchecking a box is
            // never propagated to the others.
            if(!multipleChoice && isChecked && checkbox != button)
                checkbox.setChecked(false);
            // Every row's checkbox must carry a Boolean under poll_item_checkbox_status, or this
            // cast fails. Example: saved true/false and now false/true counts as changed.
            anySelectionChanged |= ((Boolean)checkbox.getTag(R.id.poll_item_checkbox_status)).booleanValue() != checkbox.isChecked();
        }

        if(listener != null && anySelectionChanged)
            listener.onSelectionChanged(pollView.getSelectedPollItemIds());
        // This runs even without a listener. It also disables the button again when the picks
        // return to the saved state, for example after a freshly checked box is unchecked.
        pollView.setEnabledPollButton(anySelectionChanged);
    }

    public PollCheckChangeListener(PollView pollView, boolean multipleChoice, PollView.PollSelectionListener listener)
    {
        this.pollView = pollView;
        this.multipleChoice = multipleChoice;
        this.listener = listener;
    }
}
