package com.kakao.group.model;

/**
 * One-time token for adding a member as a messenger friend.
 */
public class OTATokenModel implements ModelMarker {
    public String otaToken;
}
