package com.kakao.group.model;

import com.kakao.group.io.value.EmptyValue;
import com.kakao.group.io.value.ValueWrapper;
import com.kakao.group.io.pref.PreferenceStore;

public class KakaoGroupAccountModel extends BaseModel {

    public int id;
    /**
     * EMPTY marks a value that was never supplied. It is checked by identity in saveToPreference.
     */
    private ValueWrapper<String> name = EmptyValue.EMPTY;
    private ValueWrapper<String> email = EmptyValue.EMPTY;

    public String getName() {
        return name.getValue();
    }

    public String getEmail() {
        return email.getValue();
    }

    /**
     * The id is always stored. Name and email are stored only when supplied, so earlier stored
     * values are otherwise kept.
     */
    public void saveToPreference() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();

        preferenceStore.setId(id);
        if (this.name != EmptyValue.EMPTY) {
            preferenceStore.setName(this.name.getValue());
        }
        if (this.email != EmptyValue.EMPTY) {
            preferenceStore.setEmail(this.email.getValue());
        }
    }

    @Override
    public String toString() {
        return "UserModel [id=" + id + ", name=" + name.getValue() + ", email=" + email.getValue() + "]";
    }
}
