/*
 * Supplies the single content row and the header for a payment activity in the activity detail
 * list. createView inflates the payment content layout, bindView fills it from activity.payment
 * with a summary line, a send-money button state and a member-count label, and bindHeader sets the
 * thumbnail and the subject with an optional expiry subtitle. The row count is fixed at one and
 * row clicks do nothing.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kakao.group.R;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.PaymentModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.ActivityDetailPaymentContentView;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.StringUtils;

public class PaymentItemProvider implements ActivityItem {
    @Override
    public final View createView(Context context, int i, ViewGroup parent) {
        return (ActivityDetailPaymentContentView) LayoutInflater.from(context).inflate(R.layout.view_activity_detail_payment_content, parent, false);
    }

    @Override
    public final boolean hasHeader() {
        return true;
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        return 1;
    }

    @Override
    public final int getViewType(int i) {
        return ViewType.CONTENT;
    }

    @Override
    public final Class<? extends ActivityDetailPaymentContentView> getViewClass(int i) {
        return ActivityDetailPaymentContentView.class;
    }

    @Override
    public final void bindView(int i, View view, final ActivityModel activity, RecycledViewState state) {
        ActivityDetailPaymentContentView paymentItem = (ActivityDetailPaymentContentView) view;
        PaymentModel payment = activity.payment;
        // The total line formats totalAmount through StringUtils.formatCount and inserts
        // totalMemberCount; activity.payment is dereferenced without a check, so it must be
        // non-null here.
        String paymentTotalSummary = paymentItem.getContext().getResources().getString(R.string.label_payment_total_amount, StringUtils.formatCount(payment.totalAmount), payment.totalMemberCount);
        String paymentSummary;
        // When the viewer has an own share, its line is joined after " / " (total summary + " / "
        // + my summary); otherwise the total summary is shown alone.
        if (payment.myAmountExist) {
            String paymentMySummary = paymentItem.getContext().getResources().getString(R.string.label_payment_my_amount, StringUtils.formatCount(payment.myAmount));
            paymentSummary = paymentTotalSummary + " / " + paymentMySummary;
        } else {
            paymentSummary = paymentTotalSummary;
        }
        paymentItem.paymentSummary.setText(paymentSummary);
        // The send-money button is enabled only when the viewer owes an amount and the payment is
        // not yet completed; every other combination disables it.
        if (payment.myAmountExist && !payment.completed) {
            paymentItem.setSendMoneyBtnState(true);
        } else {
            paymentItem.setSendMoneyBtnState(false);
        }
        // When every member has completed, for example 5 of 5, a fixed completed label is shown;
        // otherwise the completed count alone, for example 3, is formatted into the label.
        if (payment.completedMemberCount == payment.totalMemberCount) {
            paymentItem.showMemberBtn.setText(R.string.label_payment_send_completed);
        } else {
            paymentItem.showMemberBtn.setText(paymentItem.getContext().getResources().getString(R.string.label_payment_send_member_count, payment.completedMemberCount));
        }
    }

    @Override
    public final void bindHeader(ObjectHeaderView header, ActivityModel activity, RecycledViewState state) {
        Context context = header.getContext();
        header.setTitleImageResource(R.drawable.attach_thum_calculate);
        // A subtitle appears only when DateUtil.formatExpireDate returns non-empty text; null or
        // empty text leaves a title-only header.
        String endAtValue = DateUtil.formatExpireDate(activity.payment.endAt);
        if (!TextUtils.isEmpty(endAtValue)) {
            header.setTitleWithSubtitle(activity.payment.subject, context.getString(R.string.label_payment_detail_activity_expiredate, endAtValue));
        } else {
            header.setTitle(activity.payment.subject);
        }
    }

    @Override
    public void onItemClick(AdapterView adaptse, View summary, int i, long l) {
    }
}
