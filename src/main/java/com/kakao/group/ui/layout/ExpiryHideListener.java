/*
 * Animation listener that, when an animation ends, clears the timer-expiry banner's animation and
 * hides the banner with GONE. Start and repeat events are ignored.
 */
package com.kakao.group.ui.layout;

import android.view.View;
import android.view.animation.Animation;

class ExpiryHideListener implements Animation.AnimationListener {

    final ActivityDetailLayout layout;

    ExpiryHideListener(ActivityDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //empty
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.timerExpireContainer.clearAnimation();
        layout.timerExpireContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //empty
    }
}
