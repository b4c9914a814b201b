/*
 * Shows a focusable popup row with one item view per ReactableModel.EmotionType, sized and given a
 * background by a type code, and reports the tapped emotion for an owner key. Callers call
 * select() with the owner's key and current emotion before showing it. select() stores both values
 * and updates the item highlights, and the shared click listener reads them back. When the tapped
 * emotion equals the stored one, the listener sends null instead, so a second tap on the same
 * emotion clears it. The popup dismisses itself after each report.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.kakao.group.R;
import com.kakao.group.model.ReactableModel;
import com.kakao.group.ui.view.EmotionPopupItemView;

import java.util.ArrayList;

public class EmotionPopup extends PopupWindow {

    public static interface EmotionSelectListener {
        void onEmotionSelected(String postId, String emotion);
    }
    public EmotionSelectListener emotionSelectListener;
    /**
     * Emotion name currently chosen for ownerKey, compared with EmotionType.name() on each click;
     * null means nothing is chosen.
     */
    private String selectedEmotion = null;
    private String ownerKey = null;
    /**
     * Item views in enum order, kept so that select() can update their selected state.
     */
    private ArrayList<EmotionPopupItemView> emotionViews = new ArrayList<EmotionPopupItemView>();

    public EmotionPopup(Context context, int type) {
        // Type 1 uses the emotion_popup dimensions; every other type uses the _list dimensions.
        super(LayoutInflater.from(context).inflate(R.layout.layout_emotion_in_list, null),
                context.getResources().getDimensionPixelSize(type == 1 ? R.dimen.emotion_popup_width : R.dimen.emotion_popup_width_list),
                context.getResources().getDimensionPixelSize(type == 1 ? R.dimen.emotion_popup_height : R.dimen.emotion_popup_height_list));
        // A background drawable is set together with outside-touchable, so a touch outside the
        // popup dismisses it.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(0);

        LinearLayout contentView = (LinearLayout)getContentView();
        // Types 1 and 2 each have their own layer drawable, and any other value, for example 0,
        // gets emotion_feed_layer.
        switch (type) {
            case 1 :
                contentView.setBackgroundResource(R.drawable.emotion_layer);
                break;
            case 2 :
                contentView.setBackgroundResource(R.drawable.emotion_albumview_layer);
                break;
            default :
                contentView.setBackgroundResource(R.drawable.emotion_feed_layer);
                break;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmotionPopupItemView emotionItemView = (EmotionPopupItemView)v;
                String emotion = emotionItemView.getEmotion().name();
                // Assumes emotionSelectListener is set and select() has been called so ownerKey is current.
                emotionSelectListener.onEmotionSelected(ownerKey, emotion.equals(selectedEmotion) ? null : emotion);
                dismiss();
            }
        };

        ReactableModel.EmotionType[] emotionTypes = ReactableModel.EmotionType.values();
        for (ReactableModel.EmotionType emotionType : emotionTypes) {
            EmotionPopupItemView emotionItemView = new EmotionPopupItemView(context);
            emotionItemView.setEmotion(emotionType);
            emotionItemView.setOnClickListener(clickListener);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.emotion_popup_item_width),
                    context.getResources().getDimensionPixelSize(R.dimen.emotion_popup_item_height));
            // Only a left margin is set, so each item sits after a side gap in the horizontal row.
            param.setMargins(context.getResources().getDimensionPixelSize(R.dimen.emotion_popup_item_margin_side), 0, 0, 0);
            contentView.addView(emotionItemView, param);
            emotionViews.add(emotionItemView);
        }
        setContentView(contentView);
    }

    public final void select(String ownerKey, String emotion) {

        this.selectedEmotion = emotion;
        this.ownerKey = ownerKey;

        // With no current emotion, every item is marked selected rather than none. Otherwise only
        // the item whose enum name equals emotion is selected.
        if (emotion == null) {
            for (EmotionPopupItemView itemView : emotionViews) {
                itemView.setSelected(true);
            }
        } else {
            for (EmotionPopupItemView itemView : emotionViews) {
                itemView.setSelected(itemView.getEmotion().name().equals(emotion));
            }
        }

    }
}
