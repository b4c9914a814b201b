/*
 * Fills an activity's content slot with one UndefinedMediaView that receives no data and ignores
 * clicks. It reports no header, and bindHeader throws, so callers must check hasHeader first.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.ui.view.UndefinedMediaView;

public class ActivityPlaceholderItem implements ActivityItem {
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
		// A new view on each call; bindView leaves it untouched because it has nothing to show.
		return new UndefinedMediaView(context);
	}
	
	@Override
	public final Class<? extends View> getViewClass(int position) {
		return UndefinedMediaView.class;
	}
	
	@Override
	public final void bindView(int position, View view, ActivityModel activity, RecycledViewState recycledViewState) {
		// do nothing
	}
	
	@Override
	public final void bindHeader(ObjectHeaderView headerLayout, ActivityModel activity,
			RecycledViewState recycledViewState) {
		// hasHeader() returns false, so a caller that checks it does not get here; any other call
		// fails at this line.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// do nothing
	}
}
