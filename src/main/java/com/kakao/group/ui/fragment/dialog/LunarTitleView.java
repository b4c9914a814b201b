package com.kakao.group.ui.fragment.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;

/**
 * Dialog title with the picked date and, when typeVisibility is 1, a check box for a lunar date.
 */
public class LunarTitleView extends LinearLayout {
    private final TextView titleView;
    private final CheckBox lunarCheck;

    public LunarTitleView(Context context, String title, int typeVisibility, boolean isLunar) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.lunar_title_padding);
        setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setText(title);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        lunarCheck = new CheckBox(context);
        lunarCheck.setText(R.string.label_birthtype_lunar);
        lunarCheck.setChecked(isLunar);
        lunarCheck.setVisibility(typeVisibility == 1 ? View.VISIBLE : View.GONE);
        addView(lunarCheck, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLunarChecked(boolean lunar) {
        lunarCheck.setChecked(lunar);
    }

    public void setLunarCheckChangeListner(CompoundButton.OnCheckedChangeListener listener) {
        lunarCheck.setOnCheckedChangeListener(listener);
    }
}
