/*
 * Holds one invitation URL string on top of BaseModel, with no logic.
 */
package com.kakao.group.model;

public class InvitationLinkModel extends BaseModel {
    public String invitationUrl;
}
