package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class PaymentWriteSelectedMemberModel {
    public int originalIdx;
    public String userName;
    public String thumbUrl;
    public int userId;

    public PaymentWriteSelectedMemberModel() {
    }

    /**
     * MemberHolder와, 그 holder의 최초 위치를 전달 받아 초기화 한다.
     * member 타입이 아니면 아무 값도 채우지 않는다.
     *
     * @param member      member 정보
     * @param originalIdx member의 원래 위치
     */
    public PaymentWriteSelectedMemberModel(MemberHolder member, int originalIdx) {
        // For any other type every field keeps its default: both ints 0, both strings null. A
        // MEMBER item whose model is not a GroupMemberModel throws ClassCastException.
        if (member.member.type == MemberListItem.MemberType.MEMBER) {
            GroupMemberModel memberModel = (GroupMemberModel) member.member.model;
            this.userId = memberModel.id;
            this.userName = memberModel.getName();
            this.thumbUrl = memberModel.getAppropriateThumbnailUrl();
            this.originalIdx = originalIdx;
        }
    }
}
