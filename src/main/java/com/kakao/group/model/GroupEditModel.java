/*
 * Collects edits to a group's settings, where a null field means unchanged.
 */
package com.kakao.group.model;

public class GroupEditModel implements ModelMarker {
    public int groupId;
    public String name;
    public String description;
    public Boolean openBirthday;
    public String originalImagePath;
    public String editedImagePath;
    public boolean isDefaultProfile;
    public Boolean enableStory;
    public Boolean enableTalk;
    public Boolean enableDirectChat;

    /**
     * Ignores groupId, originalImagePath and isDefaultProfile, so a new image counts only through
     * editedImagePath being non-null.
     */
    public boolean isChanged() {
        return name != null || description != null || openBirthday != null || editedImagePath != null
            || enableStory != null || enableTalk != null || enableDirectChat != null;
    }
}
