package com.kakao.group.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class PaymentModel implements ModelMarker {
    // 금액.
    public int totalAmount;
    // 내 요청금액 존재 유무
    public boolean myAmountExist = false;
    // 내 요청금액. myAmountExist가 false인 경우 의미 없는 값이다.
    @JsonProperty("my_amount")
    public int myAmount;
    // 제목.
    public String subject;
    // 처리완료된 멤버수
    public int completedMemberCount;
    public int permission;
    public String id;
    // 받은 사람들이 모두 처리 완료했는지 여부.
    public boolean completed;
    public String endAt;
    // 각각의 request에 대한 요청금액과 멤버 정보.
    public ArrayList<PaymentUserModel> users;

    // 요청 총 건수
    public int totalMemberCount;

    /**
     * Only this setter sets myAmountExist. A null or empty string leaves both fields as they were,
     * and a non-numeric string such as "1,000" throws NumberFormatException.
     */
    public void setMyAmount(String myAmount) {
        if (!TextUtils.isEmpty(myAmount)) {
            this.myAmount = Integer.valueOf(myAmount);
            this.myAmountExist = true;
        }
    }
}
