/*
 * Base for preference rows. Each subclass names a layout that is inflated into this horizontal
 * row, and a non-empty android:text attribute becomes the text of its tv_title view. setText
 * changes that title later.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kakao.group.R;

public abstract class PreferenceItemLayout extends CheckableLinearLayout {
    private TextView titleView;

    public PreferenceItemLayout(Context context) {
        super(context, null);
        initViews(context, null);
    }

    public PreferenceItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.prefNormalItemStyle);
        initViews(context, attrs);
    }

    public PreferenceItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // getLayoutResourceId is called from the constructor, before the subclass's own fields are
        // set, so it must not depend on them. The layout must contain a TextView with id tv_title.
        inflate(context, getLayoutResourceId(), this);
        setOrientation(HORIZONTAL);

        titleView = (TextView) findViewById(R.id.tv_title);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            String text = a.getString(0);

            if (!TextUtils.isEmpty(text)) {
                titleView.setText(text);
            }

            a.recycle();
        }
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    protected abstract int getLayoutResourceId();
}
