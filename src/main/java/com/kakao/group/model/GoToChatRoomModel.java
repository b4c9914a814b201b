/*
 * Carries the id of a chat room to open, printed by toString.
 */
package com.kakao.group.model;

public class GoToChatRoomModel implements ModelMarker {
    public long chatroomId;

    @Override public String toString() {
        return "GoToChatRoomModel{" +
                "chatroomId=" + chatroomId +
                '}';
    }
}
