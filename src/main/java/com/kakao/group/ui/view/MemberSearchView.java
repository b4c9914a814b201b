/*
 * Inflates the member search layout into this view and adds no behaviour of its own.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.kakao.group.R;

public class MemberSearchView extends LinearLayout {
    public MemberSearchView(Context context) {
        super(context);

        inflate(getContext(), R.layout.view_member_search, this);
    }
}
