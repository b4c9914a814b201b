/*
 * Holds the user's personal settings as public fields and copies them into the account preference
 * singleton. saveToPreference passes every field except id and groupSettings to an AccountManager
 * setter; nothing in this class reads the preferences back.
 */
package com.kakao.group.model;

import java.util.ArrayList;
import java.util.List;

import com.kakao.group.io.preference.AccountManager;

import org.parceler.Parcel;

@Parcel
public class SettingModel implements ModelMarker {

    /* VALUES */
    public boolean pushOn;
    public String postNotiSound;
    public String chatNotiSound;
    public boolean agreedLocation;
    public boolean soundOn;
    public String commentNotiSound;
    public boolean popupNewsOn;
    public boolean popupChatOn;
    public int id;
    public boolean pushPreviewOn;
    public boolean vibrationOn;
    /**
     * Starts as an empty list, but unparcelling sets it to null when the parcel carried a null
     * list.
     */
    public List<GroupSettingModel> groupSettings = new ArrayList<GroupSettingModel>();
    public boolean agreedBirthday;

    /* METHODS */

    /**
     * 개인설정 정보를 저장합니다.
     */
    public void saveToPreference() {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.setPushEnabled(pushOn); //푸시 알림 - 푸시알림
        accountManager.setNotificationEnabled(soundOn); //푸시 알림 - 사운드
        accountManager.setSoundEnabled(vibrationOn); //푸시 알림 - 진동
        accountManager.setVibrateEnabled(pushPreviewOn); //푸시 알림 - 미리보기
        accountManager.setPreviewEnabled(popupNewsOn); //실시간 팝업 - 소식
        accountManager.setBadgeEnabled(popupChatOn); //실시간 팝업 - 채팅
        accountManager.setPostNotiSound(postNotiSound);
        accountManager.setCommentNotiSound(commentNotiSound);
        accountManager.setChatNotiSound(chatNotiSound);
        accountManager.setBirthdayAgreed(agreedBirthday);
        accountManager.setLocationAgreed(agreedLocation);
    }
}
