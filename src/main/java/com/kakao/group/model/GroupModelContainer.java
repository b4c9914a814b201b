/*
 * Lets a type expose a GroupMemberModel together with a string container id.
 */
package com.kakao.group.model;

public interface GroupModelContainer {

    public GroupMemberModel getGroupModel();

    public String getContainerId();
}
