/*
 * Click handler that hands a fixed UserModel to a ProfileHeader's selection listener, so any view
 * it is set on picks that profile when tapped.
 */
package com.kakao.group.ui.layout;

import android.view.View;

import com.kakao.group.model.UserModel;

public class ProfileClickListener implements View.OnClickListener {

    final GroupProfileSettingLayout.ProfileHeader header;
    final UserModel model;

    public ProfileClickListener(GroupProfileSettingLayout.ProfileHeader header, UserModel model) {
        this.header = header;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        header.profileListener.onProfileSelected(model);
    }
}
