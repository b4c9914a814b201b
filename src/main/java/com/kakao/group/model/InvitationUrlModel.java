/*
 * Carries one invitation URL string and nothing else.
 */
package com.kakao.group.model;

public class InvitationUrlModel implements ModelMarker {
    public String invitationUrl;
}
