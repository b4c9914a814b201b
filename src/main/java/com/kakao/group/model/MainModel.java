/*
 * Represents one entry that is a group, a chat room, a create tip or a school search. Each
 * constructor sets the type matching the single model it receives, and the other model fields stay
 * null, so readers should branch on type first.
 */
package com.kakao.group.model;

public class MainModel extends BaseModel {

    public enum Type {
        GROUP, CHATROOM, CREATE, SEARCH_SCHOOL
    }

    public Type type;
    public GroupModel groupModel;
    public KakaoTalkChatRoomModel chatRoomModel;
    public NewGroupTipModel tipModel;
    public SearchSchoolModel searchSchoolModel;

    public MainModel(GroupModel groupModel) {
        type = Type.GROUP;
        this.groupModel = groupModel;
    }

    public MainModel(KakaoTalkChatRoomModel chatRoomModel) {
        type = Type.CHATROOM;
        this.chatRoomModel = chatRoomModel;
    }

    public MainModel(NewGroupTipModel tipModel) {
        type = Type.CREATE;
        this.tipModel = tipModel;
    }

    public MainModel(SearchSchoolModel searchSchoolModel) {
        type = Type.SEARCH_SCHOOL;
        this.searchSchoolModel = searchSchoolModel;
    }

    @Override
    public String toString() {
        return "";
    }
}
