/*
 * Handles taps on a comment's profile image by posting a profile popup event for the comment's
 * writer on the default EventBus.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.AlbumMediaCommentModel;

class AlbumCommentProfileClickListener implements View.OnClickListener{
	
	final AlbumMediaCommentModel model;
	final AlbumCommentItem.ViewHolder holder;
	
	AlbumCommentProfileClickListener(AlbumCommentItem.ViewHolder holder, AlbumMediaCommentModel albumMediaCommentModel) {
		this.holder = holder;
		model = albumMediaCommentModel;
	}

	@Override
	public void onClick(View view) {
		// The model was fixed when this listener was created during a bind, so the event names
		// that bind's writer.
		EventBus.getDefault().post(UIEvent.newProfilePopupEvent(model.writer));
	}
}
