/*
 * Base for models that carry an id, an acting member, an emotion string and an update time. It
 * implements GroupMemberContainer by returning id as the container id and actor as the member.
 * getEmotionEnum maps the string to EmotionType, and equality uses id, actor and emotion but not
 * updatedAt.
 */
package com.kakao.group.model;

public abstract class ReactableModel implements GroupMemberContainer, ModelMarker {
    public enum EmotionType {
        LIKE, FUNNY, COOL, CHEERUP, NOWAY
    }

    public String id;
    public GroupMemberModel actor;
    public String emotion;
    public String updatedAt;

    protected ReactableModel() {
    }

    public EmotionType getEmotionEnum() {
        // Returns null, not an exception, when emotion is null or is not an exact constant name:
        // "LIKE" gives LIKE, while "like" gives null.
        EmotionType emotionType = null;
        if (emotion != null) {
            try {
                emotionType = EmotionType.valueOf(emotion);
            } catch (Throwable ignored) {
            }
        }
        return emotionType;
    }

    @Override
    public String getContainerId() {
        return id;
    }

    @Override
    public GroupMemberModel getGroupMemberModel() {
        return actor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means instances of two different subclasses never compare equal, even
        // with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        final ReactableModel that = (ReactableModel) o;
        if (actor != null ? !actor.equals(that.actor) : that.actor != null) return false;
        if (emotion != null ? !emotion.equals(that.emotion) : that.emotion != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (actor != null ? actor.hashCode() : 0);
        result = 31 * result + (emotion != null ? emotion.hashCode() : 0);
        return result;
    }
}
