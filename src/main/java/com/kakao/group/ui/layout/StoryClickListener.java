/*
 * Wires the story profile button to the profile listener's openStory callback, through the
 * layout's listener field.
 */
package com.kakao.group.ui.layout;

import android.view.View;

class StoryClickListener implements View.OnClickListener {
    final MemberProfileLayout profileLayout;

    StoryClickListener(MemberProfileLayout profileLayout) {
        this.profileLayout = profileLayout;
    }

    @Override
    public void onClick(View view) {
        profileLayout.listener.openStory();
    }
}
