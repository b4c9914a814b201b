package com.kakao.group.ui.layout;

/**
 * The button that a dialog-style screen's layout reports in a DialogEvent.
 */
public enum DialogAction {
    /** The user chose to go to the market. */
    CONFIRM_MOVE_TO_MARKET
}
