/*
 * Holds one public, mutable reference to a MemberListItem and nothing else.
 */
package com.kakao.group.model;

public class MemberHolder {
    public MemberListItem member;
}
