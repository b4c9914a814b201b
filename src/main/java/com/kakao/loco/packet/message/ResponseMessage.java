/*
 * Response marker, implemented by BaseResponse, that adds no members.
 */
package com.kakao.loco.packet.message;

public interface ResponseMessage extends Response {}
