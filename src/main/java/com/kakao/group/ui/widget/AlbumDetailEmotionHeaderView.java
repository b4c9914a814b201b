package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.dto.AlbumMediaEmotionListResponse;
import com.kakao.group.model.AlbumMediaEmotionModel;
import com.kakao.group.model.ReactableModel;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;

/**
 * The emotions of an album media item above its comments: the total count and the actors'
 * profile images, the current user's emotion kept in {@link #myEmotion}.
 */
public class AlbumDetailEmotionHeaderView extends LinearLayout {

    public TextView countText;
    public EmotionAdapter emotionAdapter;
    public AlbumMediaEmotionModel myEmotion;

    public AlbumDetailEmotionHeaderView(Context context) {
        this(context, null);
    }

    public AlbumDetailEmotionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        countText = new TextView(context);
        addView(countText);
        LinearLayout emotionRow = new LinearLayout(context);
        emotionRow.setOrientation(HORIZONTAL);
        addView(emotionRow);
        emotionAdapter = new EmotionAdapter(emotionRow);
    }

    /** Shows the response's emotions and count; the one whose actor is the user becomes myEmotion. */
    public void setEmotions(AlbumMediaEmotionListResponse emotions) {
        myEmotion = null;
        emotionAdapter.emotions.clear();
        emotionAdapter.highlightNew = false;
        if (emotions != null) {
            emotionAdapter.emotions.addAll(emotions.albumMediaEmotions);
            emotionAdapter.totalCount = emotions.emotionCount;
            for (AlbumMediaEmotionModel emotion : emotions.albumMediaEmotions) {
                if (emotion.actor != null && emotion.actor.isMe) {
                    myEmotion = emotion;
                    break;
                }
            }
        } else {
            emotionAdapter.totalCount = 0;
        }
        emotionAdapter.refresh();
        countText.setText(formatEmotionCount(emotionAdapter.totalCount));
    }

    public AlbumMediaEmotionModel getMyEmotionModel() {
        return myEmotion;
    }

    public int getEmotionCount() {
        return emotionAdapter.totalCount;
    }

    public String formatEmotionCount(int count) {
        return getResources().getString(R.string.label_emotion_count, count);
    }

    /** The shown emotions, newest first, in a row of profile images. */
    public static class EmotionAdapter {
        public final ArrayList<ReactableModel> emotions = new ArrayList<ReactableModel>();
        public int totalCount;
        /** Whether an added emotion is marked as new (selected) in the row. */
        public boolean highlightNew = true;
        private final LinearLayout row;
        private ReactableModel highlighted;

        EmotionAdapter(LinearLayout row) {
            this.row = row;
        }

        public ReactableModel getEmotionAt(int position) {
            return emotions.get(position);
        }

        /** Puts the emotion first; counted when counted is true (a first-time add). */
        public void addEmotion(ReactableModel emotion, boolean counted) {
            if (emotion == null) {
                return;
            }
            emotions.add(0, emotion);
            if (counted) {
                totalCount++;
            }
            highlighted = highlightNew ? emotion : null;
            refresh();
        }

        /** Takes the emotion out; uncounted when counted is true (a delete). */
        public void removeEmotion(ReactableModel emotion, boolean counted) {
            if (emotion != null) {
                emotions.remove(emotion);
            }
            if (counted && totalCount > 0) {
                totalCount--;
            }
            refresh();
        }

        public void refresh() {
            row.removeAllViews();
            Context context = row.getContext();
            int size = DisplayUtils.dpToPx(30);
            for (ReactableModel emotion : emotions) {
                ImageView profile = new ImageView(context);
                profile.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                profile.setTag(emotion.emotion);
                profile.setSelected(emotion == highlighted);
                if (emotion.actor != null) {
                    ImageLoader.loadProfile(emotion.actor.getAppropriateThumbnailUrl(), profile);
                }
                row.addView(profile);
            }
            row.setVisibility(emotions.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
