/*
 * Shares a single stateless emotion-selection listener and passes each selected activity id and
 * emotion id unchanged to the static ActivityFeedAdapter.onEmotionSelected.
 */
package com.kakao.group.ui.adapter;

import com.kakao.group.ui.layout.EmotionPopup;

final class EmotionSelectSingleton implements EmotionPopup.EmotionSelectListener {
    private static final EmotionSelectSingleton instance = new EmotionSelectSingleton();
    private EmotionSelectSingleton() { }

    public static EmotionPopup.EmotionSelectListener getInstance() {
        return instance;
    }

    @Override
    public final void onEmotionSelected(String activityId, String emotionId) {
        ActivityFeedAdapter.onEmotionSelected(activityId, emotionId);
    }

}
