package com.kakao.group.ui.view;

/**
 * States of LoadMoreView.
 */
public enum LoadState {
    NORMAL,
    RUNNING,
    FAILED,
}
