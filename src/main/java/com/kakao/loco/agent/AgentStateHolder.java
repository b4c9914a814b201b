/*
 * Holds the LocoAgent connection state in an atomic reference. It logs the starting value and
 * every change made through setState or compareAndSetState. setState overwrites the state whatever
 * it was, while compareAndSetState moves only from an expected state, so racing callbacks agree on
 * one winner.
 */
package com.kakao.loco.agent;

import com.kakao.group.util.log.Logger;

import java.util.concurrent.atomic.AtomicReference;

/**
 * {@link LocoAgent}의 상태를 기록. state 값이 바뀔 때마다 기록.
 *
 */
public class AgentStateHolder extends AtomicReference<LocoAgent.AgentState>{
    public AgentStateHolder(LocoAgent.AgentState value){
        super(value);
        Logger.log(Logger.LogCategory.LOCO, AgentStateHolder.class.getSimpleName() + ": " + value);
    }

    public final void setState(LocoAgent.AgentState newState){
        Logger.log(Logger.LogCategory.LOCO, AgentStateHolder.class.getSimpleName() + ": "
                + get() + " -> " + newState);
        this.set(newState);
    }

    /**
     * Returns the compareAndSet result and also logs a failed attempt, with >_< between the two
     * states, so a lost race shows in the log.
     */
    public final boolean compareAndSetState(LocoAgent.AgentState expected, LocoAgent.AgentState newValue){
        final boolean success = super.compareAndSet(expected, newValue);
        if(success){
            Logger.log(Logger.LogCategory.LOCO, AgentStateHolder.class.getSimpleName()
                    + ": " + expected + " -> " + newValue);
        } else{
            Logger.log(Logger.LogCategory.LOCO, AgentStateHolder.class.getSimpleName()
                    + ": " + expected + " >_< " + newValue);
        }
        return success;
    }
}
