package com.kakao.group.model;

import org.parceler.Parcel;

/**
 * One user's requested amount for a new posting. The empty constructor leaves both ints at 0.
 */
@Parcel
public class PaymentPostingUserAmountModel {
    public int userId;
    public int amount;

    public PaymentPostingUserAmountModel() {
    }

    public PaymentPostingUserAmountModel(int userId, int amount) {
        this.userId = userId;
        this.amount = amount;
    }
}
