/*
 * Wires the talk profile button to the profile listener's openKakaoTalk callback, through the
 * layout's listener field.
 */
package com.kakao.group.ui.layout;

import android.view.View;

class TalkClickListener implements View.OnClickListener {
    final MemberProfileLayout profileLayout;

    TalkClickListener(MemberProfileLayout profileLayout) {
        this.profileLayout = profileLayout;
    }

    @Override
    public void onClick(View view) {
        profileLayout.listener.openKakaoTalk();
    }
}
