/*
 * Holds LocoAgent's wake-up rate window: windowStart in epoch millis and windowCount, both read
 * and updated by LocoAgent's wake-up task. The policy is stored at construction.
 */
package com.kakao.loco.agent;

import javax.inject.Inject;

import proguard.annotation.KeepName;

@KeepName
public class LocoAgentWakeUpFrequencyChecker{
    private final WakeUpPolicy policy;
    //--- WakeUp Frequency Management ---/
    long windowStart = 0;
    int windowCount = 0;

    //--- Constructors ---/
    @Inject
    public LocoAgentWakeUpFrequencyChecker(WakeUpPolicy policy){
        this.policy = policy;
    }

    //--- Interfaces ---/
    public static interface WakeUpPolicy{
    }

    //--- Default Policies ---/
    public static WakeUpPolicy DEFAULT_POLICY = new WakeUpPolicy(){
    };
}
