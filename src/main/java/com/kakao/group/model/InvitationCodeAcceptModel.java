/*
 * Holds a single public group id field and has no behavior.
 */
package com.kakao.group.model;

public class InvitationCodeAcceptModel {
    public int groupId;
}
