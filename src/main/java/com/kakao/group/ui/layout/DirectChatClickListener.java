/*
 * Wires a member profile's direct chat button to the profile listener's openDirectChat callback,
 * reached through the layout's listener field.
 */
package com.kakao.group.ui.layout;

import android.view.View;

class DirectChatClickListener implements View.OnClickListener {
    final MemberProfileLayout profileLayout;

    DirectChatClickListener(MemberProfileLayout profileLayout) {
        this.profileLayout = profileLayout;
    }

    @Override
    public void onClick(View view) {
        profileLayout.listener.openDirectChat();
    }
}
