/*
 * Binds an activity's first video into a VideoContentView row and gives the section header the
 * video icon and label. On the first bind of each view, it stores two stop callbacks in the shared
 * RecycledViewState maps, keyed by that view, for the body and the header. A one-shot notice flag
 * in the same state makes the next video bound after it is set play automatically.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kakao.group.R;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.ui.view.VideoContentView;

public class ActivityVideoItem implements ActivityItem {
	@Override
	public final int getItemCount(ActivityModel activityModel) {
		return 1;
	}
	
	@Override
	public final boolean hasHeader() {
		return false;
	}
	
	@Override
	public final int getViewType(int position) {
		return ViewType.CONTENT;
	}
	
	@Override
	public final View createView(Context context, int position, ViewGroup parent) {
		return new VideoContentView(context);
	}
	
	@Override
	public final Class<? extends View> getViewClass(int position) {
		return VideoContentView.class;
	}
	
	@Override
	public final void bindView(int position, View view, ActivityModel activity, RecycledViewState recycledViewState) {
		final VideoContentView videoContentView = ((VideoContentView) view);
		
		// Keyed by view instance, so a recycled view registers its callbacks once. Each runnable
		// captures this view and stops whatever video it holds when run.
		if (!recycledViewState.bodyRunnables.containsKey(view)) {
			recycledViewState.bodyRunnables.put(view, new Runnable() {
				@Override
				public void run() {
					videoContentView.stopVideo();
				}
			});
		}
		
		// The header callback calls stopIfVisible rather than stopVideo, so only a video that is
		// showing is stopped.
		if (!recycledViewState.headerRunnables.containsKey(view)) {
			recycledViewState.headerRunnables.put(view, new Runnable() {
				@Override
				public void run() {
					videoContentView.stopIfVisible();
				}
			});
		}
		
		boolean autoPlay = false;
		// The flag is cleared as it is consumed, so only the first video bound after it was set
		// autoplays.
		if (recycledViewState.isNotice) {
			recycledViewState.isNotice = false;
			autoPlay = true;
		}
		// Requires the media to hold at least one video. Only the first is shown, along with
		// whether the media also has an image.
		videoContentView.bindMedia(activity.media.getVideos().get(0), activity.media.hasImage(), autoPlay);
	}
	
	@Override
	public final void bindHeader(ObjectHeaderView headerLayout, ActivityModel activity,
			RecycledViewState recycledViewState) {
		headerLayout.setTitleImageResource(R.drawable.attach_thum_movie);
		headerLayout.setTitle(R.string.label_post_button_video);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// do nothing
	}
}
