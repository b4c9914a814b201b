package com.kakao.kinsight.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.kakao.group.manager.AnalyticsManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The analytics session as the app's AnalyticsManager drives it, recorded in AnalyticsDatabase. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KinsightSessionTest {

    private static void await(AnalyticsDatabase database) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        KinsightSession.SessionUpdater.execute(database, new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** The database is cached per app key for the whole process, so each test starts it empty. */
    private static AnalyticsDatabase emptyDatabase(Context context) {
        AnalyticsDatabase database = AnalyticsDatabase.getInstance(context, DeviceUtils.getKinsightAppKey(context));
        for (String table : new String[]{"event_flow", "events", "sessions"}) {
            database.delete(table, null, null);
        }
        return database;
    }

    private static List<String> strings(Cursor cursor) {
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    @Test
    public void eventsScreensAndTheEncryptedCookieAreRecordedInTheOpenSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsDatabase database = emptyDatabase(context);
        KinsightSession session = new KinsightSession(context);
        AnalyticsManager.session = session;

        AnalyticsManager.trackEvent("before", "open");
        session.open();
        AnalyticsManager.trackEvent("store", "download");
        AnalyticsManager.trackScreen("StoreMain");
        session.tagScreen("StoreMain");
        session.setCookie("token");
        await(database);

        assertEquals(1, strings(database.query("sessions", new String[]{"uuid"}, null, null, null)).size());
        assertEquals(List.of("store.download", "StoreMain.SCR"),
                strings(database.query("events", new String[]{"event_name"}, null, null, "_id")));
        assertEquals(List.of("StoreMain"), strings(database.query("event_flow", new String[]{"name"}, null, null, null)));
        String cookie = strings(database.query("info", new String[]{"cookie"}, null, null, null)).get(0);
        assertNotNull(cookie);
        assertNotEquals("token", cookie);

        session.close();
        AnalyticsManager.trackEvent("after", "close");
        await(database);
        Cursor elapsed = database.query("sessions", new String[]{"session_elapsed_time"}, null, null, null);
        assertTrue(elapsed.moveToFirst());
        assertTrue(!elapsed.isNull(0) && elapsed.getLong(0) >= 0);
        elapsed.close();
        assertEquals(2, strings(database.query("events", new String[]{"event_name"}, null, null, null)).size());
    }

    @Test
    public void aClosedSessionIsUploadedToThisMachineWithEventsKeptByAFailedOneAndCleared() throws Exception {
        final List<String> bodies = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/kinsight/events", exchange -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(out);
            bodies.add(out.toString("UTF-8"));
            exchange.sendResponseHeaders(bodies.size() == 1 ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        String previous = System.setProperty("app.server.host", "127.0.0.1:" + server.getAddress().getPort());
        try {
            Context context = RuntimeEnvironment.getApplication();
            AnalyticsDatabase database = emptyDatabase(context);
            KinsightSession session = new KinsightSession(context);
            session.open();
            session.addEvent("store.open");
            session.close();
            session.open();
            session.addEvent("store.buy");
            session.close();
            await(database);

            assertEquals(2, bodies.size());
            assertTrue(bodies.get(0).contains("store.open"));
            assertTrue(bodies.get(1).contains("store.open") && bodies.get(1).contains("store.buy"));
            assertEquals(0, strings(database.query("events", new String[]{"event_name"}, null, null, null)).size());
        } finally {
            if (previous == null) {
                System.clearProperty("app.server.host");
            } else {
                System.setProperty("app.server.host", previous);
            }
            server.stop(0);
        }
    }

    @Test
    public void aReferralWithAnEmptyPairIsStoredAndOneWithNoActionIgnored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsDatabase database = emptyDatabase(context);
        new ReferralReceiver().onReceive(context, new Intent(context, ReferralReceiver.class));

        Intent referral = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store&=");
        new ReferralReceiver().onReceive(context, referral);
        await(database);

        assertEquals(List.of("{\"utm_source\":\"store\"}"),
                strings(database.query("info", new String[]{"play_attribution"}, null, null, null)));
    }
}
