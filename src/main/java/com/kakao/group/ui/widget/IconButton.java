/*
 * Builds a horizontal button in code from an icon ImageView followed by a TextView, both centered
 * and configured from the IconButton styled attributes. initView creates the two children and
 * reads sizes, paddings, text and drawable from the attributes, then adds the children with their
 * layout params. Both children duplicate the parent's state, so pressed or selected drawables
 * follow the button. onMeasure caps the measured width at buttonMaxWidth, and the remaining
 * setters forward to the child views.
 */
package com.kakao.group.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.util.DisplayUtils;

public class IconButton extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    /**
     * Width cap in pixels from buttonMaxWidth; it is -1 when the attribute is absent, and any
     * value of 0 or less disables the cap.
     */
    private int maxWidth;

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        int iconSize = 0;
        int baseIconPadding = 0;
        int btnIconPaddingStart = 0;
        int btnIconPaddingEnd = 0;
        int btnIconPaddingTop = 0;
        int btnIconPaddingBottom = 0;

        // The default gap between icon and text is 6 raw pixels in the layout editor, where
        // DisplayUtils is not called, and 3dp converted to pixels otherwise; the textMarginStart
        // attribute overrides either value.
        int textMarginStart = 6;
        if (isInEditMode()) {
            // no op
        } else {
            textMarginStart = DisplayUtils.dpToPx(3.0F);
        }

        int textPaddingStart = 0;
        int textPaddingTop = 0;
        int textPaddingEnd = 0;
        int textPaddingBottom = 0;
        
        iconView = new ImageView(getContext());
        iconView.setId(R.id.view_icon_button_iv);
        // Lets the icon and text take the button's pressed, focused and selected states for their
        // state-list drawables and colors.
        iconView.setDuplicateParentStateEnabled(true);

        textView = new TextView(getContext());
        textView.setId(R.id.view_icon_button_tv);
        textView.setDuplicateParentStateEnabled(true);

        // Without attributes, every size and padding stays 0, the text stays empty and maxWidth
        // stays 0, so the width cap is off.
        if (attrs != null) {
            TypedArray a = null;
            try {
                a = getContext().obtainStyledAttributes(attrs, R.styleable.IconButton, defStyle, 0);

                // icon
                iconSize = a.getDimensionPixelSize(R.styleable.IconButton_iconSize, 0);
                baseIconPadding = a.getDimensionPixelOffset(R.styleable.IconButton_baseIconPadding, 0);

                btnIconPaddingStart = a.getDimensionPixelOffset(R.styleable.IconButton_iconPaddingStart, 0);
                btnIconPaddingEnd = a.getDimensionPixelOffset(R.styleable.IconButton_iconPaddingEnd, 0);
                btnIconPaddingTop = a.getDimensionPixelOffset(R.styleable.IconButton_iconPaddingTop, 0);
                btnIconPaddingBottom = a.getDimensionPixelOffset(R.styleable.IconButton_iconPaddingBottom, 0);

                // text
                textMarginStart = a.getDimensionPixelOffset(R.styleable.IconButton_textMarginStart, textMarginStart);
                textPaddingStart = a.getDimensionPixelOffset(R.styleable.IconButton_textPaddingStart, 0);
                textPaddingTop = a.getDimensionPixelOffset(R.styleable.IconButton_textPaddingTop, 0);
                textPaddingEnd = a.getDimensionPixelOffset(R.styleable.IconButton_textPaddingEnd, 0);
                textPaddingBottom = a.getDimensionPixelOffset(R.styleable.IconButton_textPaddingBottom, 0);

                textView.setText(a.getString(R.styleable.IconButton_android_text));
                // A missing textColor gives 0, which is fully transparent; the text appearance
                // applied next can replace that color if it defines one.
                textView.setTextColor(a.getColor(R.styleable.IconButton_android_textColor, 0));
                textView.setTextAppearance(getContext(), a.getResourceId(R.styleable.IconButton_android_textAppearance, 0));

                maxWidth = a.getDimensionPixelSize(R.styleable.IconButton_buttonMaxWidth, -1);

                iconView.setImageDrawable(a.getDrawable(R.styleable.IconButton_android_drawable));
            } finally {
                // Recycled in finally, so the TypedArray is returned even when a read throws.
                if (a != null) {
                    a.recycle();
                }
            }
        }

        // set up dimens
        if (iconSize > 0) {
            addView(iconView, new LayoutParams(iconSize, iconSize));
        } else {
            addView(iconView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A positive baseIconPadding overrides the four per-side paddings: a base of 4 with
        // iconPaddingStart 10 gives 4 on every side.
        if (baseIconPadding > 0) {
            iconView.setPadding(baseIconPadding, baseIconPadding, baseIconPadding, baseIconPadding);
        } else {
            iconView.setPadding(btnIconPaddingStart, btnIconPaddingTop, btnIconPaddingEnd, btnIconPaddingBottom);
        }

        LayoutParams textLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The gap is applied as a left margin, and the text fills the button's height with
        // centered gravity.
        textLayoutParams.leftMargin = textMarginStart;

        textView.setPadding(textPaddingStart, textPaddingTop, textPaddingEnd, textPaddingBottom);
        textView.setGravity(Gravity.CENTER);
        addView(textView, textLayoutParams);
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Only the width is clamped, after the children have been measured at the wider size; for
        // example, a max of 200 with a measured 260 reports 200 with the same height.
        if (maxWidth > 0 && width >= maxWidth) {
            setMeasuredDimension(maxWidth, getMeasuredHeight());
        }
    }

    public void setText(String text) {
        // Both setText overloads make the text visible again, undoing an earlier hide through
        // setVisibility.
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setIconImageLevel(int level) {
        iconView.setImageLevel(level);
    }

    public void setText(int resId) {
        textView.setVisibility(VISIBLE);
        textView.setText(resId);
    }

    public void setIncludeFontPadding(boolean includeFontPadding) {
        textView.setIncludeFontPadding(includeFontPadding);
    }

    public void setIconImageResource(int resid) {
        iconView.setImageResource(resid);
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility is also pushed to both children, so a later setText can show the text while
        // the icon keeps the earlier value.
        super.setVisibility(visibility);
        iconView.setVisibility(visibility);
        textView.setVisibility(visibility);
    }
}
