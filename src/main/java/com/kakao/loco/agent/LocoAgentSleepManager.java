/*
 * Schedules delayed restarts of the agent with a per-reason backoff and keeps at most one pending
 * restart in pendingRestart. scheduleRestart computes the delay for a SleepReason and schedules a
 * task on the shared scheduler. That task clears pendingRestart and runs restartCallback on the
 * wake-up executor. LocoAgent reads pendingRestart to hold off wakeUp while asleep.
 */
package com.kakao.loco.agent;

import com.kakao.group.util.log.Logger;
import com.kakao.loco.LocoExecutors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocoAgentSleepManager{

    //--- Callback ---/
    public static interface RestartCallback{

        void onRestart();
    }

    //--- Restart ---/
    private final ScheduledExecutorService scheduler; // Schedule Provider

    //--- Backoff ---/
    final AtomicReference<ScheduledFuture<?>> pendingRestart; // Schedule Reference for canceling
    /**
     * Set by LocoAgent's constructor; while null, a fired restart does nothing.
     */
    RestartCallback restartCallback;
    private final Map<SleepReason, BackoffEntry> backoffs; // SleepReason 별 backoff 타이밍을 가지고 있음.
    private final ExecutorService executor;
    //--- Constructors ---/
    @Inject
    public LocoAgentSleepManager(){
        scheduler = LocoExecutors.getScheduler();
        pendingRestart = new AtomicReference<>();
        backoffs = new ConcurrentHashMap<>();
        executor = LocoExecutors.getWakeUpExecutor();
    }

    //--- Public Methods ---/

    /**
     * 이 메서드는 지정된 SleepReason에 대해 backoff 초기화를 수행하고, 예약된 재시작을 취소한다.
     */
    public final void resetBackoff(final SleepReason reason){
        backoffs.remove(reason);
        cancelRestart();
    }

    /**
     * 지정된 SleepReason의 backoff 시간 뒤에 재시작을 예약한다. 이미 예약된 재시작이 있으면 아무것도 하지 않는다.
     */
    final void scheduleRestart(final SleepReason reason){
        // An already pending restart wins: the call neither reschedules nor advances this reason's
        // backoff.
        if(pendingRestart.get() == null){
            int backoffDelay;

            final BackoffEntry backoff = backoffs.get(reason); // reason 별로 backoff를 기록한다.
            // A new entry gives 5 s and keeps lastTime at 0, so the next call sees a gap over two
            // minutes and stays at 5 s. After that, each call within two minutes of the previous
            // one adds 3 s while the delay is below 120, giving 5, 5, 8, 11 and so on up to 122. A
            // gap over two minutes resets the delay to 5.
            if(backoff == null){
                final BackoffEntry entry = new BackoffEntry();
                backoffs.put(reason, entry);
                backoffDelay = entry.delaySeconds;
            } else{
                final long currentTime = System.currentTimeMillis();
                if((backoff.lastTime + TimeUnit.MINUTES.toMillis(2)) < currentTime /*2분 적용*/){
                    backoff.delaySeconds = 5;
                } else{
                    if(backoff.delaySeconds < 120){
                        backoff.delaySeconds += 3;
                    }
                }
                backoff.lastTime = currentTime;
                backoffDelay = backoff.delaySeconds;
            }

            // cancelRestart runs first, so pendingRestart is null before the callback wakes the
            // agent; otherwise any scheduleRestart that the callback triggers would be ignored.
            final ScheduledFuture<?> future = scheduler.schedule(new Runnable(){
                @Override
                public void run(){
                    cancelRestart();
                    Logger.log(Logger.LogCategory.LOCO, "Do Restart by: " + reason.name());
                    executor.execute(new Runnable(){
                        @Override
                        public void run(){
                            if(restartCallback != null){
                                restartCallback.onRestart();
                            }
                        }
                    });
                }
            }, backoffDelay, TimeUnit.SECONDS);

            Logger.log(Logger.LogCategory.LOCO, "Reserved Restart by: " + reason.name() + " in " + backoffDelay + " sec.");
            // If another thread stored a future between the null check and here, that one is
            // cancelled without interruption, leaving only this one pending.
            final ScheduledFuture<?> prevFuture = pendingRestart.getAndSet(future);
            if(prevFuture != null){ // previous
                prevFuture.cancel(false);
            }
        }
    }

    final void cancelRestart(){
        final ScheduledFuture<?> prevFuture = pendingRestart.getAndSet(null);
        if(prevFuture != null){ // previous
            prevFuture.cancel(true);
        }
    }

    //--- Private Classes ---/
    private static class BackoffEntry{
        public int delaySeconds = 5;
        public long lastTime = 0;
    }

    //--- Interface ---/
    public static enum SleepReason{
        BOOKING_CONNECTION,
        TICKET_OR_CARRIAGE_CONNECTION,
        UNKNOWN
    }
}
