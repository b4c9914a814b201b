/*
 * Row view for one emotion in the emotion popup list. The constructor inflates the row layout and
 * gives the row a background that is dark while pressed and transparent otherwise. setEmotion
 * records the emotion and puts a selection-aware icon into the row's image. The image shows the
 * inactive icon while it is not selected and the normal icon otherwise. A parent's setSelected is
 * passed down to child views, so selecting this row switches the icon.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kakao.group.R;
import com.kakao.group.model.ReactableModel.EmotionType;

/**
 * 
 * 감정표현 popup list에서 한개의 감정표현을 보여주는 아이템 뷰
 * 
 */
public class EmotionPopupItemView extends RelativeLayout {
    public EmotionPopupItemView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_emotion_popup_item, this);
        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first entry that matches the current state, so the empty
        // catch-all set must be added after the pressed entry or the pressed color would never
        // show.
        sld.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#383847")));
        sld.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
        setBackgroundDrawable(sld);
    }

    /**
     * Holds the last value passed to setEmotion and stays null until that call; getEmotion returns
     * it as is.
     */
    private EmotionType emotion;

    public void setEmotion(EmotionType emotionType) {
        emotion = emotionType;
        ImageView emotionImage = (ImageView) findViewById(R.id.iv_emotion);
        StateListDrawable sld;
        int drawables[] = null;
        // Each case fills a two-element array where index 0 is the normal icon and index 1 is the
        // inactive icon, which is the order the drawable below reads them in.
        switch (emotionType) {
            case LIKE:
                drawables =
                        new int[] {R.drawable.emotion_layer_like, R.drawable.emotion_layer_like_inactive};
                break;
            case CHEERUP:
                drawables =
                        new int[] {R.drawable.emotion_layer_cheerup,
                                R.drawable.emotion_layer_cheerup_inactive};
                break;
            case FUNNY:
                drawables =
                        new int[] {R.drawable.emotion_layer_funny, R.drawable.emotion_layer_funny_inactive};
                break;
            case COOL:
                drawables =
                        new int[] {R.drawable.emotion_layer_cool, R.drawable.emotion_layer_cool_inactive};
                break;
            case NOWAY:
                drawables =
                        new int[] {R.drawable.emotion_layer_noway, R.drawable.emotion_layer_noway_inactive};
                break;
        }
        sld = new StateListDrawable();
        // The not-selected entry is added before the empty catch-all for the same first-match
        // reason. With the order swapped, the normal icon would always win and the inactive icon
        // would never appear.
        sld.addState(new int[] {-android.R.attr.state_selected}, getResources().getDrawable(
                drawables[1]));
        sld.addState(new int[] {}, getResources().getDrawable(drawables[0]));
        emotionImage.setImageDrawable(sld);
    }

    public EmotionType getEmotion() {
        return emotion;
    }
}
