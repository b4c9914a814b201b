package com.kakao.group.model;

import com.kakao.group.io.http.AbsentValue;
import com.kakao.group.io.http.OptionalValue;
import com.kakao.group.io.pref.PreferenceStore;

public class KakaoGroupAccountModel extends BaseModel {

    public int id;
    /**
     * EMPTY marks a value that was never supplied. It is checked by identity in saveToPreference.
     */
    private OptionalValue<String> name = AbsentValue.INSTANCE;
    private OptionalValue<String> email = AbsentValue.INSTANCE;

    public String getName() {
        return name.get();
    }

    public String getEmail() {
        return email.get();
    }

    /**
     * The id is always stored. Name and email are stored only when supplied, so earlier stored
     * values are otherwise kept.
     */
    public void saveToPreference() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();

        preferenceStore.setId(id);
        if (this.name != AbsentValue.INSTANCE) {
            preferenceStore.setName(this.name.get());
        }
        if (this.email != AbsentValue.INSTANCE) {
            preferenceStore.setEmail(this.email.get());
        }
    }

    @Override
    public String toString() {
        return "UserModel [id=" + id + ", name=" + name.get() + ", email=" + email.get() + "]";
    }
}
