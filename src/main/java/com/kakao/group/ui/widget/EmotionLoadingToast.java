/*
 * Builds a short toast, centered on screen, that shows an emotion's label and icon over a filled
 * circle. The type arrives as the enum constant's name and selects the string, color and drawable.
 * A cancel swaps the color and label but keeps that emotion's icon.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.group.R;
import com.kakao.group.model.ReactableModel;

public class EmotionLoadingToast extends Toast {

    public EmotionLoadingToast(Context context, String emotionType, boolean isCancel) {
        super(context);
        setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflate = LayoutInflater.from(context);
        ViewGroup toastView = (ViewGroup) inflate.inflate(R.layout.layout_dialog_emotion_loading, null);
        View vgEmotion = toastView.findViewById(R.id.vg_emotion);
        TextView tvEmotion = (TextView) toastView.findViewById(R.id.tv_emotion);
        ImageView ivEmotion = (ImageView) toastView.findViewById(R.id.iv_emotion);

        // The circle is set as the background here and read back below through getBackground, so
        // the cast there holds only while this drawable stays the background.
        GradientDrawable backgroundCircle = new GradientDrawable();
        backgroundCircle.setShape(GradientDrawable.OVAL);
        vgEmotion.setBackgroundDrawable(backgroundCircle);

        int color = 0;
        int drawableId = 0;
        int stringId = 0;
        // valueOf throws IllegalArgumentException for a name that is not a constant and
        // NullPointerException for null, so emotionType must be an exact constant name such as
        // LIKE.
        switch (ReactableModel.EmotionType.valueOf(emotionType)) {
            case LIKE:
                stringId = R.string.label_emotion_like;
                // Each color is an ARGB hex string parsed at construction.
                color = Color.parseColor("#fadd766e");
                drawableId = R.drawable.emotion_toast_like;
                break;
            case CHEERUP:
                stringId = R.string.label_emotion_cheerup;
                color = Color.parseColor("#fa7cc3ab");
                drawableId = R.drawable.emotion_toast_cheerup;
                break;
            case FUNNY:
                stringId = R.string.label_emotion_funny;
                color = Color.parseColor("#fa74bbca");
                drawableId = R.drawable.emotion_toast_funny;
                break;
            case COOL:
                stringId = R.string.label_emotion_cool;
                color = Color.parseColor("#fae4a24b");
                drawableId = R.drawable.emotion_toast_cool;
                break;
            case NOWAY:
                stringId = R.string.label_emotion_noway;
                color = Color.parseColor("#fab36ecc");
                drawableId = R.drawable.emotion_toast_noway;
                break;
        }

        // The cancel color and label replace whatever the switch chose; drawableId is left as it
        // is.
        if (isCancel) {
            color = Color.parseColor("#fa3c3c4a");
            stringId = R.string.label_emotion_cancel;
        }

        GradientDrawable background = (GradientDrawable) vgEmotion.getBackground();
        background.setColor(color);
        tvEmotion.setText(stringId);
        ivEmotion.setImageResource(drawableId);
        setView(toastView);
        setDuration(Toast.LENGTH_SHORT);
    }
}
