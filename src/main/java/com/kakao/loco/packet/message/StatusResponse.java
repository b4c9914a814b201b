/*
 * Response marker, implemented by AbstractStatusResponse, that adds no members of its own.
 */
package com.kakao.loco.packet.message;

public interface StatusResponse extends Response {}
