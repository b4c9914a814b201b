/*
 * Lists the help and policy entries and maps each tap to one HelpListListener call. listener is a
 * public field that is not set here, so it must be assigned before any entry is tapped.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;

import com.kakao.group.R;

/**
 * 도움말 뷰
 */
public class HelpListLayout extends BaseLayout implements View.OnClickListener {
    public HelpListListener listener;

    public HelpListLayout(Context context) {
        super(context, R.layout.layout_help_list_setting);
        findView(R.id.vg_service_help).setOnClickListener(this);
        findView(R.id.vg_terms).setOnClickListener(this);
        findView(R.id.vg_terms_location_service).setOnClickListener(this);
        findView(R.id.vg_privacy).setOnClickListener(this);
        findView(R.id.vg_ask).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The policy types passed on are 0 for terms, 1 for privacy and 2 for location-service
        // terms. The case order does not follow these numbers, so match the values, not the order,
        // with the receiver.
        switch (view.getId()) {
            case R.id.vg_service_help:
                listener.onServiceHelpClick();
                break;
            case R.id.vg_terms:
                listener.onPolicyClick(0);
                break;
            case R.id.vg_privacy:
                listener.onPolicyClick(1);
                break;
            case R.id.vg_terms_location_service:
                listener.onPolicyClick(2);
                break;
            case R.id.vg_ask:
                listener.onAskClick();
                break;
        }
    }

    /**
     * help list 아이템 event handler interface
     */
    public interface HelpListListener {
        /**
         * 이용약관 메뉴 선택
         *
         * @param policyType 어떤이용약관인지를 판단
         */
        void onPolicyClick(int policyType);

        /**
         * 서비스 도움말 열기
         */
        void onServiceHelpClick();

        /**
         * 1:1 문의하기 메뉴 선택
         */
        void onAskClick();
    }
}
