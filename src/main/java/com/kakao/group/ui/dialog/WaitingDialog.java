/*
 * Progress dialog whose layout is chosen by WaitingType; the talk-logo and default layouts get a
 * rotating image, started in the constructor when anim is true, while both like layouts are
 * static.
 */
package com.kakao.group.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.kakao.group.R;

public class WaitingDialog extends Dialog {
    /**
     * Set only for TALK_LOG and the default branch; null means there is nothing to start.
     */
    private Runnable animationTask = null;

    public WaitingDialog(Context context, WaitingType type, boolean cancelable, boolean anim) {
        super(context, R.style.WaitingDialog);

        // Touching outside never closes it; back-key cancellation depends on cancelable.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);

        if (WaitingType.TALK_LOG == type) {
            setContentView(R.layout.dialog_waiting_talk_logo);
            final ImageView logoView = (ImageView) findViewById(R.id.iv_waiting_talk_logo);
            final Animation rotationAnimation = AnimationUtils.loadAnimation(context, R.anim.waiting_rotation);

            animationTask = new Runnable() {
                @Override
                public void run() {
                    logoView.startAnimation(rotationAnimation);
                }
            };
        } else if (WaitingType.LIKE_POST == type) {
            setContentView(R.layout.dialog_waiting_like_post);
        } else if (WaitingType.LIKE_REMOVE == type) {
            setContentView(R.layout.dialog_waiting_like_remove);
        } else {
            // DEFAULT, and a null type, land here since none of the comparisons above match.
            setContentView(R.layout.dialog_waiting_default);
            final ImageView loadingView = (ImageView) findViewById(R.id.iv_waiting_loading);
            final Animation rotationAnimation = AnimationUtils.loadAnimation(context, R.anim.waiting_rotation);

            animationTask = new Runnable() {
                @Override
                public void run() {
                    loadingView.startAnimation(rotationAnimation);
                }
            };
        }

        // like 관련 대화상자는 애니메이션을 주지 않음.
        if (anim && animationTask != null) {
            // The animation is started once here, during construction, not when the dialog is
            // shown.
            animationTask.run();
        }
    }

    public static enum WaitingType {
        DEFAULT,
        TALK_LOG,
        LIKE_POST,
        LIKE_REMOVE,
    }
}
