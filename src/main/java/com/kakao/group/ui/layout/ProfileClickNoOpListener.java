/*
 * Keeps the GroupMemberProfileLayout given to its constructor, yet onClick ignores the clicked
 * view and changes no state.
 */
package com.kakao.group.ui.layout;

import android.view.View;

/**
 * Click listener that does nothing.
 */
public class ProfileClickNoOpListener implements View.OnClickListener {
    final GroupMemberProfileLayout layout;

    public ProfileClickNoOpListener(GroupMemberProfileLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {

    }
}
