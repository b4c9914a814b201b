/*
 * Forwards a tap on a poll item's voter icon to the poll listener, sending the same poll id, item
 * id, title and item type as the count tap.
 */
package com.kakao.group.ui.view;

import android.view.View;

import com.kakao.group.model.PollItemModel;

class ActivityDetailPollVoterIconClickListener implements View.OnClickListener {
    final ActivityDetailPollContentView outerView;
    final PollItemModel item;

    ActivityDetailPollVoterIconClickListener(final ActivityDetailPollContentView view, final PollItemModel model) {
        this.outerView = view;
        this.item = model;
    }

    public void onClick(View view) {
        this.outerView.listener.onShowVoters(this.outerView.poll.id, this.item.itemId, this.item.title, this.outerView.poll.itemType);
    }
}
