/*
 * Drives one client connection through a connector and a session, both built by the factory from
 * getFactoryProvider. connectOrThrow creates the connector with this object as its listener. The
 * connector then calls onConnected or onDisconnected, which publish or reset the session on the
 * message executor. stop and onError tear the connector down through disconnect on the wake-up
 * executor. Subclasses receive the ready session in onSessionReady.
 */
package com.kakao.loco.client.base;

import com.kakao.group.util.LogHelper;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.client.ComponentFactoryProvider;
import com.kakao.loco.client.LocoClient;
import com.kakao.loco.error.LocoException;
import com.kakao.loco.net.connector.LocoConnector;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.session.Session;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * package-protected code behind a public LocoClient subclass.
 */
public abstract class BaseLocoClient implements Session.SessionListener, LocoClient, LocoConnector.ConnectorListener {

    /**
     * Set in onConnected and cleared in onDisconnected, both inside tasks on the message executor,
     * so it can still be null right after onConnected returns.
     */
    public Session session;

    private LocoConnector connector;

    private final AtomicBoolean connected = new AtomicBoolean(false);

    private final ExecutorService executor = LocoExecutors.getMsgExecutor();

    /**
     * Initialized while the base constructor runs, before subclass fields are set, so a
     * getFactoryProvider override must not rely on the subclass's own instance fields.
     */
    private final ComponentFactory factory = getFactoryProvider().getComponentFactory();

    protected abstract ComponentFactoryProvider getFactoryProvider();

    protected abstract void onSessionReady(Session session);

    /**
     * Returns at once and disconnect runs later on another thread, so the connector may still be
     * open when stop returns.
     */
    @Override
    public final void stop() {
        LogHelper.log(LogHelper.Logger.LOCO, "stop(): " + getClass().getSimpleName());

        // the disconnection runs on the wake-up executor
        LocoExecutors.getWakeUpExecutor().execute(new Runnable() {

            @Override
            public void run() {
                disconnect();
            }
        });
    }

    /**
     * Creates the connector and connects; on failure disconnects and rethrows.
     */
    public final void connectOrThrow(final ConnectorConfig config) throws LocoException {
        // A LocoException from createConnector propagates directly, and connector then keeps its
        // previous value.
        connector = factory.createConnector(config, this);
        try {
            connector.connect();

        } catch (IOException e) {
            LogHelper.log(LogHelper.Logger.LOCO, "Connect Failed: " + getClass().getSimpleName());
            // Resets and clears the half-open connector before wrapping the IOException, so a
            // failed connect leaves connector null.
            disconnect();
            throw new LocoException(e);
        }
    }

    @Override
    public void onConnected(final LocoConnector connector) {
        connected.set(true);

        // The session is handed over on the message executor.
        final Session session = factory.createSession(connector.getChannel(), this);
        executor.submit(new Runnable() {

            @Override
            public void run() {
                BaseLocoClient.this.session = session;
                onSessionReady(session);
            }
        });
    }

    @Override
    public void onDisconnected(LocoConnector connector, boolean wasConnected) {
        connected.set(false);
        executor.submit(new Runnable() {

            @Override
            public void run() {
                // The check runs inside the task, so it sees a session published by any
                // onConnected task that ran before it.
                if (session != null) {
                    BaseLocoClient.this.session.reset();
                    BaseLocoClient.this.session = null;
                }
            }
        });
    }

    @Override
    public void onError(final Session session, final IOException exception) {
        LogHelper.log(LogHelper.Logger.LOCO, "onSocketException(): " + getClass().getSimpleName());
        // Resets the session that reported the error, which need not be the one in the field,
        // before scheduling the disconnect.
        session.reset();
        stop();
    }

    /**
     * Synchronized so the stop, failed-connect and error paths cannot disconnect and reset the
     * same connector at once; a second call finds connector null and does nothing.
     */
    public final synchronized void disconnect() {
        if (connector != null) {
            connector.disconnect();
            connector.reset();
            connector = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (session != null) {
            session.reset();
        }
    }
}
