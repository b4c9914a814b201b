/*
 * Wires the "me" profile button to the profile listener's openMyProfile callback, through the
 * layout's listener field.
 */
package com.kakao.group.ui.layout;

import android.view.View;

class MeClickListener implements View.OnClickListener {
    final MemberProfileLayout profileLayout;

    MeClickListener(MemberProfileLayout profileLayout) {
        this.profileLayout = profileLayout;
    }

    @Override
    public void onClick(View view) {
        profileLayout.listener.openMyProfile();
    }
}
