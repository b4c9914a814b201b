/*
 * Sends diagnostic text to a server in the background. The static helpers build an explicit intent
 * carrying the text under "crash_report_logs" and start this service through the application
 * instance. onHandleIntent then runs on the IntentService worker thread, wraps the text with a
 * timestamp, the version code and an end marker, and POSTs it. Failures while sending are logged,
 * not rethrown.
 */
package com.kakao.group.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.RequestBody;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.util.CrashReporter;
import com.kakao.group.util.log.Logger;

import java.util.Date;

public class ErrorReportService extends IntentService {

    public static void reportLog(String message) {
        GlobalApplication.getInstance().startService(createReportIntent(message));
    }

    public static void reportError(Throwable throwable) {
        String formattedThrowable = formatThrowable(throwable);
        GlobalApplication.getInstance().startService(createReportIntent(formattedThrowable));
    }

    /**
     * The caller's message goes before the trace, separated by a blank line; a null message
     * becomes the text "null" through string concatenation.
     */
    public static void reportErrorWithMessage(Throwable throwable, String beforeStackMessage) {
        String formattedThrowable = beforeStackMessage + "\n\n" + formatThrowable(throwable);
        GlobalApplication.getInstance().startService(createReportIntent(formattedThrowable));
    }

    /**
     * The "Custom " prefix comes first, and CrashReporter then appends the throwable's stack trace
     * to the same builder.
     */
    private static String formatThrowable(Throwable throwable) {
        StringBuilder logBuffer = new StringBuilder();
        logBuffer.append("Custom ");
        CrashReporter.appendStackTrace(logBuffer, throwable);
        return logBuffer.toString();
    }

    private static Intent createReportIntent(String message) {
        Intent i = new Intent(GlobalApplication.getInstance(), ErrorReportService.class);
        i.putExtra("crash_report_logs", message);
        return i;
    }

    public ErrorReportService() {
        super("ErrorReportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String body = intent.getStringExtra("crash_report_logs");
        // An absent or empty extra is skipped, so reportLog with null or "" starts the service but
        // sends nothing.
        if (!TextUtils.isEmpty(body)) {
            try {
                int versionCode = GlobalApplication.getInstance().getVersionCode();
                StringBuilder logBuffer = new StringBuilder();
                Date currentDate = new Date();
                logBuffer.append("Custom Error Report collected on : ").append(currentDate.toString()).append("\n");
                logBuffer.append("Version Code : ").append(versionCode).append("\n");
                logBuffer.append("\n").append(body).append("\n").append("\n").
                        append("****  End of current Report ***\n");
                // Send the assembled report to the error report endpoint
                HttpRequests.execute(HttpRequest2.create(HttpRequest2.HttpMethod.POST,
                        UrlBuilder.buildApiUrl(EncodedConstants.ERROR_REPORT_PATH),
                        RequestBody.of(logBuffer.toString(), true), Void.class));
            } catch (Throwable e) {
                // Catching Throwable keeps a failed upload from ending the worker with an
                // exception; the failure is only logged here and is not reported again.
                Logger.error("failed to report error.", e);
            }
        }
    }
}
