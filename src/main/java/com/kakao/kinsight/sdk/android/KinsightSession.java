package com.kakao.kinsight.sdk.android;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.kakao.group.build.BuildSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's analytics session. Sessions, screens and events are recorded in the AnalyticsDatabase
 * of the KINSIGHT_APP_KEY manifest key, on one background thread. When the manifest names an upload
 * path (KINSIGHT_UPLOAD_PATH), a closed session's events are posted as JSON to that path on the app's
 * server host (BuildSettings.getLocalHost(), this machine).
 */
public class KinsightSession {

    private static final String TAG = "KinsightSession";
    static final String LIBRARY_VERSION = "android_1.0";

    private final Context context;
    private final String appKey;
    private final String uploadUrl;
    private final AnalyticsDatabase database;

    /** Row id of the open session, -1 when none is open. Only read and written on the updater thread. */
    private long sessionId = -1;
    private long sessionStart;

    public KinsightSession(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appKey = DeviceUtils.getKinsightAppKey(this.context);
        String uploadPath = readMetaData(this.context, "KINSIGHT_UPLOAD_PATH");
        this.uploadUrl = (uploadPath == null || uploadPath.length() == 0) ? null : "http://" + BuildSettings.getLocalHost() + uploadPath;
        this.database = (appKey == null || appKey.length() == 0) ? null : AnalyticsDatabase.getInstance(this.context, appKey);
    }

    public void open() {
        if (database == null) {
            return;
        }
        final long now = System.currentTimeMillis();
        SessionUpdater.execute(database, new Runnable() {
            @Override
            public void run() {
                if (sessionId != -1) {
                    return;
                }
                boolean firstRun = isFirstRun();

                ContentValues values = new ContentValues();
                values.put("app_key_ref", getAppKeyId(now));
                values.put("uuid", UUID.randomUUID().toString());
                values.put("session_start_timestamp", now);
                values.put("kinsight_library_version", LIBRARY_VERSION);
                values.put("app_version", DeviceUtils.appVersion(context));
                values.put("android_version", DeviceUtils.osVersion());
                values.put("android_sdk", SdkVersion.sdkVersion);
                values.put("device_model", DeviceUtils.model());
                values.put("device_manufacturer", DeviceUtils.manufacturer());
                values.put("locale_language", DeviceUtils.language());
                values.put("locale_country", DeviceUtils.country());
                values.put("first_run", firstRun ? 1 : 0);
                sessionId = database.insert("sessions", values);
                sessionStart = now;

                ContentValues info = new ContentValues();
                info.put("last_session_start", now);
                info.put("first_run", false);
                database.update("info", info, null, null);
            }
        });
    }

    public void close() {
        if (database == null) {
            return;
        }
        final long now = System.currentTimeMillis();
        SessionUpdater.execute(database, new Runnable() {
            @Override
            public void run() {
                if (sessionId == -1) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("session_elapsed_time", Math.max(0, now - sessionStart));
                database.update("sessions", values, "_id = ?", new String[]{String.valueOf(sessionId)});
                long closed = sessionId;
                sessionId = -1;
                upload(closed);
            }
        });
    }

    public void tagScreen(final String screen) {
        if (database == null || screen == null) {
            return;
        }
        SessionUpdater.execute(database, new Runnable() {
            @Override
            public void run() {
                if (sessionId == -1) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("session_key_ref", sessionId);
                values.put("name", screen);
                database.insert("event_flow", values);
            }
        });
    }

    public void addEvent(final String event) {
        if (database == null || event == null) {
            return;
        }
        final long now = System.currentTimeMillis();
        SessionUpdater.execute(database, new Runnable() {
            @Override
            public void run() {
                if (sessionId == -1) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("session_key_ref", sessionId);
                values.put("uuid", UUID.randomUUID().toString());
                values.put("event_name", event);
                values.put("timestamp", now);
                database.insert("events", values);
            }
        });
    }

    /**
     * Stores the cookie encrypted with the analytics public key; null clears it.
     */
    public void setCookie(final String cookie) {
        if (database == null) {
            return;
        }
        SessionUpdater.execute(database, new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                if (cookie == null || cookie.length() == 0) {
                    values.putNull("cookie");
                } else {
                    values.put("cookie", CookieEncoder.getInstance().encrypt(cookie));
                }
                database.update("info", values, null, null);
            }
        });
    }

    private boolean isFirstRun() {
        Cursor cursor = database.query("info", new String[]{"first_run"}, null, null, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }

    private long getAppKeyId(long now) {
        Cursor cursor = database.query("app_keys", new String[]{"_id"}, "app_key = ?", new String[]{appKey}, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("app_key", appKey);
        values.put("uuid", UUID.randomUUID().toString());
        values.put("created_time", now);
        values.put("opt_out", 0);
        return database.insert("app_keys", values);
    }

    /**
     * Posts the events of a closed session, with those kept from earlier sessions, to the upload
     * address; they are deleted once the server answers 2xx, and kept for a later try otherwise.
     */
    private void upload(long session) {
        if (uploadUrl == null || uploadUrl.length() == 0) {
            return;
        }
        String[] args = new String[]{String.valueOf(session)};
        JSONArray events = new JSONArray();
        String cookie = null;
        Cursor cursor = database.query("events", new String[]{"uuid", "event_name", "timestamp"}, "session_key_ref <= ?", args, "_id");
        try {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject();
                event.put("uuid", cursor.getString(0));
                event.put("name", cursor.getString(1));
                event.put("timestamp", cursor.getLong(2));
                events.put(event);
            }
            Cursor info = database.query("info", new String[]{"cookie"}, null, null, null);
            try {
                if (info.moveToFirst()) {
                    cookie = info.getString(0);
                }
            } finally {
                info.close();
            }

            JSONObject body = new JSONObject();
            body.put("app_key", appKey);
            body.put("cookie", cookie == null ? JSONObject.NULL : cookie);
            body.put("events", events);

            HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code >= 200 && code < 300) {
                database.delete("events", "session_key_ref <= ?", args);
            }
        } catch (Exception e) {
            Log.w(TAG, "upload failed: " + e);
        } finally {
            cursor.close();
        }
    }

    private static String readMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Runs every database change of the analytics session, in order, on one background thread.
     */
    public static final class SessionUpdater {

        private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

        private SessionUpdater() {
        }

        static void execute(AnalyticsDatabase database, Runnable task) {
            EXECUTOR.execute(task);
        }
    }
}
