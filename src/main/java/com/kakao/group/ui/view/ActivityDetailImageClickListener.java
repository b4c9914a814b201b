/*
 * Forwards a tap on a multi-image pager item to the content view's listener, passing every image
 * URL and the current page.
 */
package com.kakao.group.ui.view;

import com.kakao.group.ui.widget.ImageItemClickListener;

class ActivityDetailImageClickListener implements ImageItemClickListener {
    final ActivityDetailImageContentView outerView;

    ActivityDetailImageClickListener(ActivityDetailImageContentView view) {
        outerView = view;
    }

    @Override
    public void onItemSelected(int index) {
        // The tapped index is not used; the pager's current item stands for the selection.
        outerView.listener.onImageClicked(outerView.adapter.getImageUrls(), outerView.viewPager.getCurrentItem());
    }
}
