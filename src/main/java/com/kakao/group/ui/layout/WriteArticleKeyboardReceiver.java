/*
 * Reacts to result codes sent to this receiver by acting on the write-article layout. Code 0 runs
 * the hide-keyboard callback at once, code 2 runs it 300 ms later on the root view's animation
 * queue, and code 1 shows the placeholder fragment. Any other code is ignored.
 */
package com.kakao.group.ui.layout;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;

import com.kakao.group.R;

class WriteArticleKeyboardReceiver
  extends ResultReceiver
{
  final WriteArticleLayout layout;
  final Runnable requestHideKeyboard;

  WriteArticleKeyboardReceiver(WriteArticleLayout layout, Handler handler, Runnable requestHideKeyboard)
  {
    super(handler);
    this.layout = layout;
    this.requestHideKeyboard = requestHideKeyboard;
  }
  
  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData)
  {
    switch (resultCode)
    {
    default: 
      return;
    case 0: 
      this.requestHideKeyboard.run();
      return;
    case 1: 
      WriteArticleLayout.access$2700(this.layout, false);
      ((FragmentActivity)this.layout.getContext()).getSupportFragmentManager().beginTransaction().add(R.id.vg_placeholder, this.layout.placeholderFragment).addToBackStack(null).commit();
      return;
    case 2: 
      ViewCompat.postOnAnimationDelayed(this.layout.rootView, this.requestHideKeyboard, 300L);
      return;
    }
  }
}
