/*
 * Holds a payment request being posted and builds a JSON object for it. The object holds the
 * subject, total amount and end time, plus one entry per user that pairs the user id with the
 * requested amount. Its keys come from EncodedConstants, and the same fields are parcelled by
 * PaymentPostingModel$$Parcelable.
 */
package com.kakao.group.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.util.LogHelper;

@Parcel
public class PaymentPostingModel {
    public int totalAmount;
    public String endAt;
    public String subject;
    public List<PaymentPostingUserAmountModel> users;

    /**
     * PaymentPostingModel$$Parcelable.read calls this constructor and then fills the public fields
     * directly.
     */
    public PaymentPostingModel() {
    }

    /**
     * users is kept by reference and is not copied.
     */
    public PaymentPostingModel(String subject, int totalAmount, String endAt, List<PaymentPostingUserAmountModel> users) {
        this.subject = subject;
        this.totalAmount = totalAmount;
        this.endAt = endAt;
        this.users = users;
    }

    public JSONObject toJsonObjectForActivityPosting() {
        JSONObject data = new JSONObject();
        try {
            data.put(EncodedConstants.subject_, subject); // 제목
            data.put(EncodedConstants.total_amount, totalAmount); // 총 금액
            data.put(EncodedConstants.end_at, endAt); // 종료 일시

            JSONArray users = new JSONArray();
            for (PaymentPostingUserAmountModel amountModel : this.users) {
                JSONObject userJson = new JSONObject();
                userJson.put(EncodedConstants.user_id, amountModel.userId);
                userJson.put(EncodedConstants.request_amount, amountModel.amount);
                users.put(userJson);
            }
            data.put(EncodedConstants.record_requested_users, users);
        } catch (JSONException e) {
            // A JSONException is only logged, so the caller still gets the object with whatever
            // keys were put before the exception.
            LogHelper.error(e);
        }

        return data;
    }
}
