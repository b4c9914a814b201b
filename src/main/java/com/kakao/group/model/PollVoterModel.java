/*
 * Pairs a long poll sequence number with a GroupMemberModel user.
 */
package com.kakao.group.model;

public class PollVoterModel implements ModelMarker {
    public long pollSeq;
    public GroupMemberModel user;
}
