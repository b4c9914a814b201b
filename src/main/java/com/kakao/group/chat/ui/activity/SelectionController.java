package com.kakao.group.chat.ui.activity;

import android.view.View;

/**
 * Shows or hides the chat room's selection view.
 */
public class SelectionController {
    private final View selectionView;

    public SelectionController(View selectionView) {
        this.selectionView = selectionView;
    }

    public final void setSelectionVisible(boolean visible) {
        selectionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
