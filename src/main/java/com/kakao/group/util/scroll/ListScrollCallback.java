package com.kakao.group.util.scroll;

/**
 * What a list layout hears from its ListScrollListener.
 */
public interface ListScrollCallback {
    /** The end of the list came into view: load the next page, as a tap on the footer does. */
    void onFooterClick();

    void onScrollStateChanged(int scrollState);
}
