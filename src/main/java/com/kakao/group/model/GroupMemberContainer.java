/*
 * Exposes a container id and the group member tied to that container.
 */
package com.kakao.group.model;

public interface GroupMemberContainer {
    public String getContainerId();
    public GroupMemberModel getGroupMemberModel();
}
