/*
 * Payment row holding a member's id, name, thumbnail URL, amount and a customChanged flag,
 * serialized by Parceler through its @Parcel annotation. The setters return this so that calls
 * chain, for example new WritePaymentMemberAmountModel().setUserId(7).setAmount(5000).
 */
package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class WritePaymentMemberAmountModel {
    public boolean customChanged = false;

    public int userId;
    public int amount;
    public String userName;
    public String thumbUrl;

    /**
     * The parcel reader creates instances through this no-argument constructor before filling
     * their fields, so removing it would break parcel reading.
     */
    public WritePaymentMemberAmountModel() {
        ;
    }

    public WritePaymentMemberAmountModel(int userId, String userName, String thumbUrl, int amount) {
        this.userId = userId;
        this.userName = userName;
        this.thumbUrl = thumbUrl;
        this.amount = amount;
    }

    /**
     * Copies the member's id, name and thumbnail URL; customChanged stays false in every
     * constructor and has no setter here.
     */
    public WritePaymentMemberAmountModel(GroupMemberModel groupMemberModel, int amount) {
        this(groupMemberModel.id, groupMemberModel.getName(),
                groupMemberModel.getAppropriateThumbnailUrl(), amount);
    }

    public WritePaymentMemberAmountModel setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public WritePaymentMemberAmountModel setUserProfileUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public WritePaymentMemberAmountModel setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public WritePaymentMemberAmountModel setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public String getThumbnailUrl() {
        return thumbUrl;
    }

    public String getUserName() {
        return userName;
    }

    public int getAmount() {
        return amount;
    }
}
