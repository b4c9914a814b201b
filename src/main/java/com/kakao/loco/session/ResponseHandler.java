package com.kakao.loco.session;

import com.kakao.loco.method.LocoMethod;
import com.kakao.loco.packet.message.KeptMessage;

public interface ResponseHandler {

    public void onResponse(LocoMethod packet, KeptMessage message);

    public void onError(Throwable e);

}
