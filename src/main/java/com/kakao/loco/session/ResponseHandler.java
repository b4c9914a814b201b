/*
 * Callback for a sent request: it receives either the decoded reply or an error.
 */
package com.kakao.loco.session;

import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;

public interface ResponseHandler {

    public void onResponse(Packet packet, KeptMessage message);

    public void onError(Throwable e);

}
