package com.kakao.group.model;

import org.parceler.Parcel;

/**
 * One recipient's amount and completion flag. user is parceled as its own Parcelable and may be
 * null.
 */
@Parcel
public class PaymentUserModel implements ModelMarker {
    // 해당 유저의 요청 금액.
    public int amount;
    // 해당 유저가 처리 완료했는지 여부.
    public boolean completed;
    // 해당 유저의 정보.
    public GroupMemberModel user;
}
