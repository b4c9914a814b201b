/*
 * Routes result codes received by a ResultReceiver to an ArticleEditHost. Code 1 ends editing and
 * layers the host's overlay fragment onto the vg_placeholder container, code 0 runs the action
 * immediately, and code 2 runs it 300 ms later. Unknown codes do nothing.
 */
package com.kakao.group.ui.layout;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;

import com.kakao.group.R;

class EditArticleResultReceiver extends ResultReceiver {
    final ArticleEditHost layout;
    final Runnable action;

    EditArticleResultReceiver(ArticleEditHost layout, Handler handler, Runnable action) {
        // Results are delivered on the thread of the handler given to the superclass.
        super(handler);
        this.layout = layout;
        this.action = action;
    }

    @Override protected void onReceiveResult(int resultCode, Bundle resultData) {
        switch(resultCode) {
            // The cast assumes the host lives in a FragmentActivity. Because of the back-stack
            // entry, Back pops the overlay before leaving the screen.
            case 1:
                // show the fragment over the placeholder
                layout.setEditing(false);
                ((FragmentActivity)layout.getContext()).getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.vg_placeholder, layout.overlayFragment)
                    .addToBackStack(null)
                    .commit();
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
