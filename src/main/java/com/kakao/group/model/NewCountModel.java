/*
 * Carries counter values and version information, and copies part of them into
 * RequestParamPreference.
 */
package com.kakao.group.model;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.preference.RequestParamPreference;

public class NewCountModel extends BaseModel {
    public boolean alert;
    public String alertMessage;
    public int newNoticeCount;  // 공지사항 갯수
    public int lastNoticeId;  // 마지막 공지사항의 Id
    public String releaseVersion; // 최신 버전
    public String updateUrl;
    public int badge;

    /**
     * 카운트 정보를 preference 에 저장한다.
     */
    public void saveToPreference() {
        // Stores four values: the notice count as the counter, the last notice id as the flag, the
        // release version under an encoded key, and the badge as the new badge count.
        RequestParamPreference preferenceStore = RequestParamPreference.getInstance();
        preferenceStore.setCounter(newNoticeCount);
        preferenceStore.setFlag(lastNoticeId);
        preferenceStore.setString(EncodedConstants.encodedString191, releaseVersion);
        preferenceStore.setNewBadgeCount(badge);
    }
}
