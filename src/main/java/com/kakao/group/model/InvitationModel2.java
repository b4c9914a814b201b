package com.kakao.group.model;

public class InvitationModel2 implements ModelMarker {
    /**
     * Stays null until filled in; no default is given.
     */
    public String invitationUrl;
}
