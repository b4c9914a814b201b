/*
 * A dialog click listener that forwards the clicked position, together with the index array it was
 * built with, to the static ChatRoomActivity.handleItemsClick. The array is kept by reference.
 */
package com.kakao.group.chat.ui.activity;

import android.content.DialogInterface;

final class ItemsClickListener implements DialogInterface.OnClickListener {

    private final int[] indices;

    private ItemsClickListener(int[] indices) {
        this.indices = indices;
    }

    public static DialogInterface.OnClickListener create(int[] indices) {
        return new ItemsClickListener(indices);
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        ChatRoomActivity.handleItemsClick(indices, which);
    }

}
