/*
 * Shows a two-choice on/off setting for displaying member birthdays, with the checked choice taken
 * from the group's calendar-birthday flag. Taps on the unchecked choice go to a listener, but the
 * check marks only move when setGroup is called again with an updated group.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.widget.CheckableLinearLayout;

public class BirthdayDisplayLayout extends BaseLayout implements View.OnClickListener {
    private GroupModel group;
    /**
     * Field initializers run after the BaseLayout constructor, so the layout is already inflated
     * when this lookup runs.
     */
    private final CheckableLinearLayout onButton = (CheckableLinearLayout) findView(R.id.ctv_birthday_display_on);
    private final CheckableLinearLayout offButton;
    private BirthdayDisplayListener listener;

    public BirthdayDisplayLayout(Context context, GroupModel group, BirthdayDisplayListener listener) {
        super(context, R.layout.layout_member_birthday_display_setting);
        onButton.setOnClickListener(this);
        offButton = (CheckableLinearLayout) findView(R.id.ctv_birthday_display_off);
        offButton.setOnClickListener(this);
        setGroup(group);
        this.listener = listener;
    }

    public final void setGroup(GroupModel group) {
        this.group = group;
        if (this.group.isCalendarBirthday()) {
            onButton.setChecked(true);
            offButton.setChecked(false);
        } else {
            onButton.setChecked(false);
            offButton.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctv_birthday_display_on:
                // Tapping the choice that is already checked does nothing. This handler never
                // changes the check marks itself, so the caller must call setGroup to show the new
                // state.
                if (!onButton.isChecked()) {
                    listener.onDisplayOn();
                }
                break;
            case R.id.ctv_birthday_display_off:
                if (!offButton.isChecked()) {
                    listener.onDisplayOff();
                }
                break;
        }
    }

    public interface BirthdayDisplayListener {
        void onDisplayOn();

        void onDisplayOff();
    }
}
