/*
 * Does nothing when clicked; the MemberProfileLayout passed to it is kept in a field.
 */
package com.kakao.group.ui.layout;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    final MemberProfileLayout layout;

    public NoOpClickListener(MemberProfileLayout layout) {
        this.layout = layout;
    }

    @Override public void onClick(View v) {
    }
}
