/*
 * Forwards play-button taps to the full view's ImageClickListener. Instances come only from
 * create, which returns one as a plain OnClickListener.
 */
package com.kakao.group.ui.layout;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
    private final FullViewImgVideoLayout.ImageClickListener listener;

    @Override
    public void onClick(View v) {
        listener.onImageClicked();
    }

    private PlayClickListener(FullViewImgVideoLayout.ImageClickListener listener) {
        this.listener = listener;
    }

    public static View.OnClickListener create(FullViewImgVideoLayout.ImageClickListener listener) {
        return new PlayClickListener(listener);
    }
}
