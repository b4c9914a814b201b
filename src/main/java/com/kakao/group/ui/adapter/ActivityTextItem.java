/*
 * Binds one activity's text body, optional sticker and deleted-group notice into a single
 * TextContentView row. bindView first restores the default text color. It then sets the text by
 * verb: nickname spans for join and birth activities, mention chips otherwise. It linkifies that
 * text and shows or hides the sticker. For publicized-group content it finally overrides the text
 * with a deletion message or hides it. The cached default colors let a recycled view that was
 * greyed out be restored on its next bind.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.group.R;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityModel.Verb;
import com.kakao.group.model.ContentType;
import com.kakao.group.model.GroupPublicizingModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.ui.view.PostBodyTouchListener;
import com.kakao.group.ui.view.TextContentView;
import com.kakao.group.ui.widget.mentionedittext.UserChipFactory;
import android.text.util.Linkify;
import com.kakao.group.util.MentionTextUtils;
import com.kakao.group.util.SpanUtils;

public class ActivityTextItem implements ActivityItem {
	
	/**
	 * Text colors of a freshly built TextContentView, read once on the first bind and reused on
	 * every later bind to undo the sub-title color set for removed publicized groups.
	 */
	private ColorStateList defaultTextColors;
	
	@Override
	public final boolean hasHeader() {
		return false;
	}
	
	@Override
	public final int getItemCount(ActivityModel activityModel) {
		return 1;
	}
	
	@Override
	public final int getViewType(int position) {
		return ViewType.CONTENT;
	}
	
	@Override
	public final View createView(Context context, int position, ViewGroup parent) {
		return new TextContentView(context);
	}
	
	@Override
	public final Class<? extends View> getViewClass(int position) {
		return TextContentView.class;
	}
	
	@Override
	public final void bindView(int position, View view, ActivityModel activity, RecycledViewState recycledViewState) {
		final TextContentView postTextContentView = ((TextContentView) view);
		if (defaultTextColors == null) {
			// Taken from a new view because the view passed in may be recycled and already carry
			// the sub-title color.
			defaultTextColors = new TextContentView(postTextContentView.getContext()).textView.getTextColors();
		}
		postTextContentView.textView.setTextColor(defaultTextColors);
		
		// Null or empty content hides the text view, though the publicized-group branch below can
		// make it visible again.
		if (activity.content == null || activity.content.isEmpty()) {
			postTextContentView.textView.setVisibility(View.GONE);
		} else {
			postTextContentView.textView.setVisibility(View.VISIBLE);
			CharSequence text;
			// Join and birth activities resolve nicknames through SpanUtils instead of building
			// mention chips.
			if (activity.getVerbEnum() == Verb.JOIN || activity.getVerbEnum() == Verb.BE_BORN) {
				text = SpanUtils.buildText(activity.content, recycledViewState.nicknames);
				postTextContentView.textView.setText(text);
			} else {
				UserChipFactory chipFactory = new UserChipFactory(postTextContentView.getContext(),
						postTextContentView.textView);
				postTextContentView.textView.setText(MentionTextUtils.toSpannable(activity.content, chipFactory,
						recycledViewState.nicknames));
			}
			// The mask 15 combines web, email, phone and map links, the same value as Linkify.ALL.
			Linkify.addLinks(postTextContentView.textView, 15);
		}
		
		// Visibility is set in both branches so a recycled view does not keep a sticker from an
		// earlier activity.
		if (!TextUtils.isEmpty(activity.sticon)) {
			postTextContentView.stickerView.setVisibility(View.VISIBLE);
			ImageLoaderImpl.InstanceHolder.getInstance().loadWithPlaceholder(
					postTextContentView.stickerView,
					activity.sticon);
		} else {
			postTextContentView.stickerView.setVisibility(View.GONE);
		}
		
		// Runs after the text branch, so for publicized-group content it replaces whatever was set
		// there. A missing or removed group shows the deletion message in the sub-title color, and
		// a live group hides the text entirely.
		if (activity.objectType.has(ContentType.PUBLICIZED_GROUP)) {
			if (activity.publicizedGroup == null || activity.publicizedGroup.removedGroup) {
				postTextContentView.textView.setTextColor(postTextContentView.getResources().getColor(
						R.color.text_sub_title));
				postTextContentView.textView.setText(GroupPublicizingModel.getDeletedMessage(activity.publicizedGroup,
						postTextContentView.getContext()));
				postTextContentView.textView.setVisibility(View.VISIBLE);
			} else {
				postTextContentView.textView.setVisibility(View.GONE);
			}
		}
		
		// Set or cleared on every bind so a recycled view does not keep an earlier activity's
		// listener. It is attached only while pung time exists and remains above zero.
		if (activity.hasPungTime() && activity.getRemainingPungTime() > 0) {
			postTextContentView.setOnTouchListener(new PostBodyTouchListener(postTextContentView));
		} else {
			postTextContentView.setOnTouchListener(null);
		}
	}
	
	@Override
	public final void bindHeader(ObjectHeaderView headerLayout, ActivityModel activity,
			RecycledViewState recycledViewState) {
		// hasHeader() returns false, so this is not meant to be reached.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// do nothing
	}
}
