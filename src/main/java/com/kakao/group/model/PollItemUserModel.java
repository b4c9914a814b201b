/*
 * Links a poll entry, by its sequence number, to a member model.
 */
package com.kakao.group.model;

public class PollItemUserModel {
    public long pollSeq;
    public GroupMemberModel user;
}
