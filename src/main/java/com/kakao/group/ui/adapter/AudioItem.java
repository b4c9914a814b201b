/*
 * Supplies the activity detail list with an audio header and, when the activity has audio, one
 * body row holding the clip's download URL and duration. The header carries a download button that
 * posts ACTIVITY_DETAIL_AUDIO_DOWNLOAD_CLICKED with the activity on the default EventBus. Taps on
 * the body row are ignored here.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.AudioModel;
import com.kakao.group.ui.layout.ActivityDetailLayout;
import com.kakao.group.ui.view.AudioItemView;
import com.kakao.group.ui.view.ObjectHeaderView;

import de.greenrobot.event.EventBus;

public class AudioItem implements ActivityItem {
    @Override
    public final View createView(Context context, int viewType, ViewGroup parent) {
        return new AudioItemView(context);
    }

    @Override
    public final boolean hasHeader() {
        return true;
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        // Without audio the body has no rows, though hasHeader still reports a header.
        return activity.hasAudio() ? 1 : 0;
    }

    @Override
    public final int getViewType(int index) {
        return ViewType.BODY;
    }

    @Override
    public final Class<AudioItemView> getViewClass(int index) {
        return AudioItemView.class;
    }

    @Override
    public final void bindView(int index, View view, ActivityModel model, ActivityDetailLayout.RecycledViewState state) {
        AudioItemView audioView = (AudioItemView) view;
        // With no model or no audio the view keeps whatever values it already had, which matters
        // when views are recycled.
        if (!(model == null || model.getAudioModel() == null)) {
            AudioModel audioModel = model.getAudioModel();
            audioView.audioUrl = audioModel.getDownloadUrl();
            // Duration is multiplied by 1000 as a long, so a value of 90 becomes 90000 without int
            // overflow.
            audioView.durationMs = audioModel.getDuration() * 1000L;
            audioView.updateTimeText();
        }
    }

    @Override
    public final void bindHeader(ObjectHeaderView header, final ActivityModel activity, ActivityDetailLayout.RecycledViewState state) {
        header.setTitleImageResource(R.drawable.attach_thum_voice);
        header.setTitle(header.getContext()
                .getString(R.string.title_for_audio_on_activity_detail));
        header.setSelected(true);
        // The listener captures the activity passed to this bind, so the event carries the
        // activity shown when the header was bound.
        header.setExtraButton(R.drawable.voice_btn_down, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault()
                        .post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_AUDIO_DOWNLOAD_CLICKED, activity));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
