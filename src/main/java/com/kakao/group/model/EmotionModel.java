/*
 * Carries a reaction change: the target model's id, an action type code from ActionType, and the
 * resulting reactable state.
 */
package com.kakao.group.model;

public class EmotionModel implements ModelMarker {
    public int actionType;
    public String modelId;
    public ReactableModel newEmotion;

    public EmotionModel(String modelId, int actionType, ReactableModel newEmotion) {
        this.modelId = modelId;
        this.actionType = actionType;
        this.newEmotion = newEmotion;
    }

    /**
     * Constant holder for the three action codes, 1 to 3.
     */
    public static final class ActionType {
        protected ActionType() {}
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        private static final int[] VALUES = {
                TYPE_ONE,
                TYPE_TWO,
                TYPE_THREE,
        };
        public static int[] values(){
            // Returns a copy so callers cannot alter the shared VALUES array.
            return VALUES.clone();
        }
    }


}
