/*
 * LinearLayout for the payment section of a detail screen. It looks up its summary text and two
 * buttons once inflated, and turns their clicks into UI events posted on the default EventBus. The
 * send-money button only becomes active once setSendMoneyBtnState is called with true.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;

/**
 * 활동 상세에 들어가는 결제 섹션 아이템
 */
public class ActivityDetailPaymentContentView extends LinearLayout implements View.OnClickListener {

    public TextView paymentSummary;
    private Button sendMoneyBtn;
    public Button showMemberBtn;

    public ActivityDetailPaymentContentView(Context context) {
        this(context, null);
    }

    public ActivityDetailPaymentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        paymentSummary = ((TextView) findViewById(R.id.tv_payment_summary));
        sendMoneyBtn = ((Button) findViewById(R.id.bt_send_money));
        showMemberBtn = ((Button) findViewById(R.id.bt_show_member));
        // Only the member-list button gets its listener here; the send-money button gets its
        // listener in setSendMoneyBtnState.
        showMemberBtn.setOnClickListener(this);
    }

    /**
     * Must run after onFinishInflate, or sendMoneyBtn is still null. True gives the header text
     * color, the header background and this view as click listener; false gives the grey look and
     * makes the button non-clickable.
     */
    public void setSendMoneyBtnState(boolean isTitleButtonEnabled) {
        if (isTitleButtonEnabled) {
            sendMoneyBtn.setTextColor(getResources().getColor(R.color.text_header));
            sendMoneyBtn.setBackgroundResource(R.drawable.selector_btn_activity_list_header);
            sendMoneyBtn.setOnClickListener(this);
        } else {
            // A raw ARGB int is used here in place of a color resource.
            sendMoneyBtn.setTextColor(-2763307);
            sendMoneyBtn.setBackgroundResource(R.drawable.selector_btn_whitegray);
            sendMoneyBtn.setClickable(false);
        }
    }

    /**
     * Both buttons share this handler. The view id picks which UI event is built and passed to
     * EventBus.getDefault().post.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send_money: EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_PAYMENT_PAY)); break;
            case R.id.bt_show_member: EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_PAYMENT_OPEN_USER_LIST)); break;
        }
    }
}
