/*
 * Describes one recommended group with its friends list, a description, a score and a type string,
 * plus three string constants naming type values.
 */
package com.kakao.group.model;

import java.util.ArrayList;

public class RecommendGroupModel implements ModelMarker {
    public static final String TYPE_OPERATOR = "operator";
    public static final String TYPE_TALK_FRIEND = "talk_friend";
    public static final String TYPE_TALK_FRIEND_FRIEND = "talk_friend_friend";

    public GroupModel group;
    public ArrayList<String> friends;
    public String type;
    public String description;
    public int score;
}
