/*
 * RoundedImageView whose only change is applyProfileSize: after the parent's version runs, it caps
 * the maximum width and height at the cached_profile_size dimension converted to pixels.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.kakao.group.R;

/**
 * 캐쉬 되는 프로필 이미지 크기(cached_profile_size)를 이미지 크기로 적용하는 RoundedImageView.
 */
public class RoundedImageViewForProfileThumbnail extends RoundedImageView {
    public RoundedImageViewForProfileThumbnail(Context context) {
        super(context);
    }

    public RoundedImageViewForProfileThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageViewForProfileThumbnail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void applyProfileSize() {
        // The parent runs first, so the max size set below is the one that remains if the parent
        // also sets one.
        super.applyProfileSize();
        int size = getResources().getDimensionPixelSize(R.dimen.cached_profile_size);
        setMaxSize(size, size);
    }
}
