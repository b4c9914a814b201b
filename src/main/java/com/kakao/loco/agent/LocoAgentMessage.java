/*
 * Marker interface that adds nothing to LocoMsgListener.
 */
package com.kakao.loco.agent;

import com.kakao.loco.msg.LocoMsgListener;

public interface LocoAgentMessage extends LocoMsgListener{

}
