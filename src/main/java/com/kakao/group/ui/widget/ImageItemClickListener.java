package com.kakao.group.ui.widget;

/**
 * Told which page of an ImageContainerViewPager was tapped.
 */
public interface ImageItemClickListener {
    void onItemSelected(int index);
}
