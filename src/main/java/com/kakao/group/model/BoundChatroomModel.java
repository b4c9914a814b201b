/*
 * Chatroom tied to a group, described by its name and member count.
 */
package com.kakao.group.model;

public class BoundChatroomModel {
    public String name;
    public int memberCount;
}
