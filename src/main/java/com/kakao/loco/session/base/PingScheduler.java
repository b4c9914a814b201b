/*
 * Keeps one delayed PING scheduled for a session. Each schedulePing call cancels any pending ping,
 * then schedules a new one after the foreground ping interval from the cached network config. It
 * picks the wifi or the 3G setting by NetworkStateReceiver.isNetworkChanged(). All access to the
 * pending task is synchronized on the instance, and the task clears it after sending. cancelPing
 * and reset only cancel the pending ping.
 */
package com.kakao.loco.session.base;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.io.http.NetworkStateReceiver;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.id.IntIdGenerator;
import com.kakao.loco.services.booking.protocol.BookingProtocol;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.request.EmptyMessages;
import com.kakao.loco.session.Session;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PingScheduler implements Resettable {
    private final ScheduledExecutorService scheduler;
    final Session session;
    final EmptyMessages.EmptyRequest pingRequest;
    /**
     * The pending ping task, guarded by this; it is null when nothing is pending, after the ping
     * has run, or after it has been cancelled.
     */
    ScheduledFuture<?> pingFuture;

    PingScheduler(Session session) {
        this.scheduler = LocoExecutors.getScheduler();
        this.pingRequest = new EmptyMessages.EmptyRequest();
        this.session = session;
    }

    public final void schedulePing() {
        synchronized (this) {
            this.cancelScheduled();
            BookingProtocol.ConfigResponse config = GlobalApplication.getInstance().appComponent.getNetConfigManager().cachedConfig.get();
            // Example: a wifi interval of 60 when isNetworkChanged() returns true sends one PING
            // 60 seconds from now, unless schedulePing or cancelPing runs first.
            long interval = (NetworkStateReceiver.isNetworkChanged() ? config.netConfigForWifi : config.netConfigFor3g).foregroundPingIntervalSec;
            this.pingFuture = this.scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // The ping goes through session.send with no handler, so its reply or failure
                    // reaches only the listener.
                    PingScheduler.this.session.send(IntIdGenerator.next(), CarriageCommand.PING, PingScheduler.this.pingRequest, null);
                    synchronized (PingScheduler.this) {
                        PingScheduler.this.pingFuture = null;
                    }
                }
            }, interval, TimeUnit.SECONDS);
        }
    }

    public final void cancelPing() {
        synchronized (this) {
            this.cancelScheduled();
        }
    }

    private void cancelScheduled() {
        if (this.pingFuture != null) {
            // cancel(false) lets a ping that is already being sent finish.
            this.pingFuture.cancel(false);
            this.pingFuture = null;
        }
    }

    @Override
    public final void reset() {
        this.cancelPing();
    }
}
