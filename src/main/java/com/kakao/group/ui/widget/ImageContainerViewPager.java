package com.kakao.group.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.kakao.group.R;

/**
 * Pager of the images of a post or scrap (pages from ImageContainerAdapter); a tap on a page goes
 * to the item click listener.
 */
public class ImageContainerViewPager extends ViewPager {
    private ImageItemClickListener onItemClickListener;

    public ImageContainerViewPager(Context context) {
        super(context);
    }

    public ImageContainerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize() {
        setPageMargin(getResources().getDimensionPixelSize(R.dimen.image_pager_item_padding));
        setOffscreenPageLimit(1);
    }

    /**
     * A height of 0 or less keeps the layout's height.
     */
    public void setPagerHeight(int height) {
        if (height > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setOnItemClickListener(ImageItemClickListener listener) {
        onItemClickListener = listener;
    }

    final void onItemClick(int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemSelected(position);
        }
    }
}
