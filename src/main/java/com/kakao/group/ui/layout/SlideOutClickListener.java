/*
 * Click listener that dismisses the timer-expiry banner of an ActivityDetailLayout: it slides the
 * banner up, hides the header view and reveals the profile view inside the header.
 */
package com.kakao.group.ui.layout;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.kakao.group.R;

final class SlideOutClickListener implements View.OnClickListener {
    private final ActivityDetailLayout layout;

    @Override
    public final void onClick(View view) {
        Animation animation = AnimationUtils.loadAnimation(layout.rootView.getContext(), R.anim.details_slide_out_to_top);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only when the slide ends, so the banner stays visible while it
                // animates out.
                layout.timerExpireContainer.setVisibility(View.GONE);
            }
        });
        // Clearing first cancels any animation still running on the banner before the slide
        // starts.
        layout.timerExpireContainer.clearAnimation();
        layout.timerExpireContainer.startAnimation(animation);
        layout.headerView.hide();
        View found = layout.headerView.findViewById(R.id.profile_view);
        // The header may not contain a profile view; in that case nothing is revealed.
        if (found != null) {
            found.setVisibility(View.VISIBLE);
        }
    }

    SlideOutClickListener(ActivityDetailLayout layout) {
        this.layout = layout;
    }
}
