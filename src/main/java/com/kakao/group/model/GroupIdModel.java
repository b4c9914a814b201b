/*
 * Carries a single numeric group id with no other state or behaviour.
 */
package com.kakao.group.model;

public class GroupIdModel implements ModelMarker {
    public int groupId;
}
