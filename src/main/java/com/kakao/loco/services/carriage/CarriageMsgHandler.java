/*
 * Marker type for carriage message listeners that adds nothing to LocoMsgListener.
 */
package com.kakao.loco.services.carriage;

import com.kakao.loco.msg.LocoMsgListener;

public interface CarriageMsgHandler extends LocoMsgListener {
}
