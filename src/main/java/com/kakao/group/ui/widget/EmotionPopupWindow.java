/*
 * Shows a popup across the display's width with five emotion icons, each tagged with its
 * EmotionType. The current selection, kept as the constant's name, drives prepareItem, which dims
 * every other icon. It also drives onClick, which reports the change to listener and closes the
 * popup. animateItem is a separate slide-and-fade entrance that can be run on any view with a
 * start delay.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.kakao.group.R;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.model.ReactableModel;
import com.kakao.group.util.DisplayUtils;

public class EmotionPopupWindow extends PopupWindow implements View.OnClickListener {
    final int gap = 20;
    public ImageView firstItem;
    public ImageView secondItem;
    public ImageView thirdItem;
    public ImageView fourthItem;
    public ImageView fifthItem;

    /**
     * Holds an EmotionType name, or null when nothing is selected.
     */
    private String selectedEmotion = null;
    private String emotionTag = null;
    public EmotionSelectionListener listener;

    /**
     * emotionTag's toString must give an EmotionType name to match an icon; null leaves nothing
     * selected.
     */
    public EmotionPopupWindow(Context context, Object emotionTag) {
        super(LayoutInflater.from(context).inflate(R.layout.animated_emotion_popup, null),
                DeviceInfo.getInstance().getDisplayWidth(),
                context.getResources().getDimensionPixelSize(R.dimen.emotion_popup_height));

        if (emotionTag != null) {
            selectedEmotion = emotionTag.toString();
        }

        // build layout
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        // 0 turns off the window's own open and close animation.
        setAnimationStyle(0);

        View view = getContentView();
        firstItem = createEmotionView(view, R.id.iv_emo1, ReactableModel.EmotionType.LIKE);
        secondItem = createEmotionView(view, R.id.iv_emo2, ReactableModel.EmotionType.FUNNY);
        thirdItem = createEmotionView(view, R.id.iv_emo3, ReactableModel.EmotionType.COOL);
        fourthItem = createEmotionView(view, R.id.iv_emo4, ReactableModel.EmotionType.CHEERUP);
        fifthItem = createEmotionView(view, R.id.iv_emo5, ReactableModel.EmotionType.NOWAY);
    }

    /**
     * Each icon is tagged with its EmotionType. onClick and prepareItem cast that tag back,
     * so every clickable icon must carry one.
     */
    private ImageView createEmotionView(View popupView, int viewId, ReactableModel.EmotionType type) {
        ImageView imageView = (ImageView) popupView.findViewById(viewId);
        imageView.setOnClickListener(this);
        imageView.setTag(type);
        return imageView;
    }

    /**
     * Example: with LIKE selected, the FUNNY icon gets level 1 and LIKE gets 0. With no selection,
     * or on an untagged view, the level is 0.
     */
    public final void prepareItem(ImageView emo) {
        Object tag = emo.getTag();
        if (tag != null) {
            ReactableModel.EmotionType type = (ReactableModel.EmotionType) tag;
            if (!TextUtils.isEmpty(selectedEmotion) && !type.name().equals(selectedEmotion)) {
                emo.setImageLevel(1);
                return;
            }
        }

        emo.setImageLevel(0);
    }

    public static void animateItem(int startDelay, final View view) {
        // The view starts transparent and 70dp lower, then fades in and rises into place over 150
        // ms after startDelay. The null listener replaces any listener left from an earlier
        // animation on the same view.
        com.nineoldandroids.view.ViewHelper.setAlpha(view, 0f);
        com.nineoldandroids.view.ViewHelper.setTranslationY(view, DisplayUtils.dpToPx(70f));
        com.nineoldandroids.view.ViewPropertyAnimator.animate(view).alpha(1f).translationY(0f).setDuration(150L).setInterpolator(new DecelerateInterpolator()).setStartDelay(startDelay).setListener((com.nineoldandroids.animation.Animator.AnimatorListener) null).start();
    }

    @Override
    public void onClick(View view) {
        // Tapping the selected emotion sends null as the new value, meaning it was unselected.
        // Example: with LIKE selected, tapping LIKE gives (null, "LIKE") and tapping COOL gives
        // ("COOL", "LIKE").
        String newTag = ((ReactableModel.EmotionType) view.getTag()).name();
        if (newTag.equals(selectedEmotion)) {
            newTag = null;
        }

        // listener must be set before any icon is tapped. The pair holds the new value first and
        // the previous one second, and selectedEmotion changes only after the callback returns.
        listener.onEmotionSelected(new android.support.v4.util.Pair<String, String>(newTag, selectedEmotion));
        selectedEmotion = newTag;
        dismiss();
    }

    // Listener that fires when user select / unselect emotion
    public static interface EmotionSelectionListener {
        public void onEmotionSelected(android.support.v4.util.Pair<String, String> emotionTagChange);
    }
}
