package com.kakao.group.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.application.BaseApplication;

/**
 * The stamp icon of a calendar event. Icon number 0 is the plain stamp, 1 to 12 the stickers a
 * user can pick; a past event's stamp is dimmed.
 */
public class CalendarStampView extends ImageView {
    private static final int STICKER_COUNT = 12;
    private static final float PAST_ALPHA = 0.4f;

    private int iconNumber;
    private boolean past;
    private boolean large;

    public CalendarStampView(Context context) {
        super(context);
        updateStamp();
    }

    public CalendarStampView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateStamp();
    }

    public CalendarStampView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateStamp();
    }

    /**
     * Grid position i (0 to 11) shows sticker i + 1.
     */
    public static int iconNumberAt(int position) {
        return position + 1;
    }

    /**
     * The drawable of an icon number; numbers outside 0 to 12 get the plain stamp.
     */
    public static int stampForIcon(int iconNumber) {
        return stampResId(BaseApplication.getInstance().getResources(), iconNumber, false);
    }

    private static int stampResId(Resources resources, int iconNumber, boolean large) {
        TypedArray stamps = resources.obtainTypedArray(large ? R.array.calendar_stamps_large : R.array.calendar_stamps);
        int index = iconNumber >= 0 && iconNumber <= STICKER_COUNT ? iconNumber : 0;
        int resId = stamps.getResourceId(index, 0);
        stamps.recycle();
        return resId;
    }

    public int getIconNumber() {
        return iconNumber;
    }

    public void setIconNumber(int iconNumber) {
        this.iconNumber = iconNumber;
        updateStamp();
    }

    public void setPast(boolean past) {
        this.past = past;
        updateStamp();
    }

    public void setLarge(boolean large) {
        this.large = large;
        updateStamp();
    }

    private void updateStamp() {
        setImageResource(stampResId(getResources(), iconNumber, large));
        setAlpha(past ? PAST_ALPHA : 1f);
    }
}
