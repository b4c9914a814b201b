/*
 * Forwards a tap on a poll item's voter count to the poll listener, passing the poll id, item id,
 * item title and item type to show voters.
 */
package com.kakao.group.ui.view;

import android.view.View;

import com.kakao.group.model.PollItemModel;

class ActivityDetailPollVoterCountClickListener implements View.OnClickListener {
    final ActivityDetailPollContentView outerView;
    final PollItemModel item;

    ActivityDetailPollVoterCountClickListener(ActivityDetailPollContentView view, PollItemModel model) {
        this.outerView = view;
        this.item = model;
    }

    public void onClick(View view) {
        this.outerView.listener.onShowVoters(this.outerView.poll.id, this.item.itemId, this.item.title, this.outerView.poll.itemType);
    }
}
