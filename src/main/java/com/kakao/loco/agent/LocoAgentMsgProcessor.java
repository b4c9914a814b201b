/*
 * Singleton processor for LocoAgentEvent messages; all of its behavior comes from
 * BaseLocoMsgProcessor.
 */
package com.kakao.loco.agent;

import com.kakao.loco.msg.impl.BaseLocoMsgProcessor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocoAgentMsgProcessor extends BaseLocoMsgProcessor<LocoAgentEvent>{
    //--- Constructors ---/
    @Inject
    public LocoAgentMsgProcessor(){}
}
