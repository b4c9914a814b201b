/*
 * Turns result codes sent to a ResultReceiver into UI steps on a DetailLayoutHost. Code 1 leaves
 * editing mode and shows the host's overlay fragment. Code 0 runs the stored action at once, and
 * code 2 runs it 300 ms later. Any other code is ignored.
 */
package com.kakao.group.ui.layout;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;

import com.kakao.group.R;

class ActivityDetailResultReceiver extends ResultReceiver {
    final DetailLayoutHost layout;
    final Runnable action;

    ActivityDetailResultReceiver(DetailLayoutHost layout, Handler handler, Runnable action) {
        // The handler passed to super decides which thread onReceiveResult runs on.
        super(handler);
        this.layout = layout;
        this.action = action;
    }

    @Override protected void onReceiveResult(int resultCode, Bundle resultData) {
        switch(resultCode) {
            // The host's context must be a FragmentActivity for this cast. Adding to the back
            // stack means pressing Back removes the overlay again.
            case 1:
                // show the fragment over the placeholder
                layout.setEditing(false);
                ((FragmentActivity)layout.getContext()).getSupportFragmentManager().beginTransaction().add(R.id.vg_placeholder, layout.overlayFragment).addToBackStack(null).commit();
                break;
            case 0:
                action.run();
                break;
            case 2:
                // run the action after a short delay
                ViewCompat.postOnAnimationDelayed(layout.contentView, action, 300L); 
                break;
        }
    }
}
