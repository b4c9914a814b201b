/*
 * Event for an emotion added to or removed from an activity. The activity, the emotion name and
 * the action are set at construction, and only the action has no setter. The resulting
 * EmotionModel and the previous emotion are attached later through setters and stay null until
 * then.
 */
package com.kakao.group.model;

public class EmotionUIEventModel {

    public enum ActionType {
        ADD,
        DELETE
    }

    private String     activityId;
    private String     emotion;
    private ActionType actionType;
    private EmotionModel emotionModel;
    /**
     * The previous emotion model, stored by setOldEmotionId; null until that setter is called.
     */
    private EmotionModel oldEmotion;

    public EmotionUIEventModel(String activityId, String emotion, ActionType actionType) {
        this.activityId = activityId;
        this.emotion = emotion;
        this.actionType = actionType;
    }

    public EmotionModel getEmotionModel() {
        return emotionModel;
    }

    public void setEmotionModel(EmotionModel emotionModel) {
        this.emotionModel = emotionModel;
    }

    public EmotionModel getOldEmotion() {
        return oldEmotion;
    }

    public void setOldEmotionId(EmotionModel oldEmotion) {
        this.oldEmotion = oldEmotion;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public ActionType getActionType() {
        return actionType;
    }
}
