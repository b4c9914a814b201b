/*
 * Holds an account id with an optional name and email, and writes them into the AccountManager
 * preference store.
 */
package com.kakao.group.model;

import com.kakao.group.io.http.AbsentValue;
import com.kakao.group.io.http.OptionalValue;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.preference.AccountManager;

public class KakaoGroupAccountModel extends BaseModel {

    public int id;
    private OptionalValue<String> name = AbsentValue.INSTANCE;
    private OptionalValue<String> email = AbsentValue.INSTANCE;

    public String getName() {
        return name.get();
    }

    public String getEmail() {
        return email.get();
    }

    /**
     * The id is always written under Keys.accounttype. Name and email are written only when they
     * are not the shared AbsentValue.INSTANCE, so an absent value leaves any previously stored
     * string in place instead of overwriting it.
     */
    public void saveToPreference() {
        AccountManager preferenceStore = AccountManager.getInstance();

        preferenceStore.setInt(Keys.accounttype, id);
        if (this.name != AbsentValue.INSTANCE) {
            preferenceStore.setString(Keys.username, this.name.get());
        }
        if (this.email != AbsentValue.INSTANCE) {
            preferenceStore.setString(Keys.useremail, this.email.get());
        }
    }

    @Override
    public String toString() {
        return "UserModel [id=" + id + ", name=" + name.get() + ", email=" + email.get() + "]";
    }
}
