package com.kakao.group.model;

import android.os.Parcel;

import com.kakao.group.constants.Keys;
import com.kakao.group.io.preference.AccountManager;

/**
 * The signed-in user (users/me). The account is known by the user's id, which AccountManager keeps
 * as the account type.
 */
public class UserModel extends BaseUserModel {

    public boolean recommendGroupEnable;

    public UserModel() {
    }

    public UserModel(Parcel in) {
        super(in);
        recommendGroupEnable = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(recommendGroupEnable ? 1 : 0);
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    public boolean getRecommendGroupEnable() {
        return recommendGroupEnable;
    }

    public void saveToPreference() {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.setInt(Keys.accounttype, id);
        accountManager.setString(Keys.username, getName());
        accountManager.setString(Keys.profileimageurl, getProfileImageUrl());
        accountManager.setBirthday(getBirthday());
    }
}
