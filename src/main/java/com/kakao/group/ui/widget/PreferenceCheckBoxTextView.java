/*
 * A PreferenceItemLayout variant whose only change is returning the checkbox-and-text layout id
 * from getLayoutResourceId. All three constructors pass straight to the parent.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.kakao.group.R;

public class PreferenceCheckBoxTextView extends PreferenceItemLayout {

    public PreferenceCheckBoxTextView(Context context) {
        super(context);
    }

    public PreferenceCheckBoxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCheckBoxTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_preference_checkbox_text;
    }
}
