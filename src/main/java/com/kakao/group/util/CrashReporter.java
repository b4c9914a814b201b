/*
 * Records uncaught exceptions as text report files and later offers to send them. The constructor
 * installs this object as the default uncaught exception handler and snapshots package and device
 * details. uncaughtException combines those details with the current activity, storage figures and
 * the stack trace, writes a .stacktrace file into the private crashes directory, and then passes
 * the crash to the previous handler. On a later run, reportPendingCrashes reads and deletes those
 * files, adds the in-memory reports taken from Logger, and shows a dialog whose buttons use
 * SendReportListener or CancelReportListener. The static pendingReports list carries the reports
 * from the background load to the dialog step.
 */
package com.kakao.group.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.kakao.group.R;
import com.kakao.group.build.AppConfig;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.ui.activity.base.ActivityStatusManager;
import com.kakao.group.util.LogHelper.CrashReport;
import com.kakao.group.util.LogHelper.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Package and build details captured once in the constructor; all of them stay null or zero
     * when the package lookup fails, because every assignment sits inside the same try block.
     */
    String versionName;
    int versionCode;
    String packageName;
    String phoneModel;
    String androidVersion;
    String board;
    String brand;
    String device;
    String display;
    String fingerprint;
    String host;
    String id;
    String model;
    String product;
    String tags;
    long time;
    String type;
    String user;

    /**
     * Absolute path of the private crashes directory. The writer and the static readers both
     * resolve it through getCrashDirectory, so they agree on the location.
     */
    String crashDir;
    private Context context;
    /**
     * Handler that was the default before this one was installed, possibly null; every crash is
     * forwarded to it after the report is written.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Replaced with the loaded file contents in reportPendingCrashes, then appended to and passed
     * by reference to SendReportListener, which joins it when the user confirms.
     */
    private static List<String> pendingReports = new ArrayList<String>(0);

    private static String getCrashDirectory(Context context) {
        // getDir creates the directory if needed, so the returned path names an existing folder
        // under the app's private data.
        File file = context.getDir("crashes", Context.MODE_PRIVATE);
        return file.getAbsolutePath();
    }

    public CrashReporter(Context context) {
        this.context = context;

        // The old handler is saved before it is replaced so crashes are still passed on;
        // constructing another instance would chain to this one.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        crashDir = getCrashDirectory(context);

        PackageManager pm = this.context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(this.context.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
            packageName = pi.packageName;
            phoneModel = android.os.Build.MODEL;
            androidVersion = android.os.Build.VERSION.RELEASE;

            board = android.os.Build.BOARD;
            brand = android.os.Build.BRAND;
            device = android.os.Build.DEVICE;
            display = android.os.Build.DISPLAY;
            fingerprint = android.os.Build.FINGERPRINT;
            host = android.os.Build.HOST;
            id = android.os.Build.ID;
            model = android.os.Build.MODEL;
            product = android.os.Build.PRODUCT;
            tags = android.os.Build.TAGS;
            time = android.os.Build.TIME;
            type = android.os.Build.TYPE;
            user = android.os.Build.USER;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // The outer catch makes sure the previous handler still runs if building or writing the
        // report throws.
        try {
            Activity activity = ActivityStatusManager.getInstance().getCurrentActivity();
            Date now = new Date();
            StringBuilder reportBuilder = new StringBuilder().append("Error Report collected on : ").append(now.toString()).append("\n");
            if (activity != null) {
                reportBuilder.append("Activity : " + activity.getClass().getName()).append("\n");
            }
            reportBuilder.append("Informations :").append("\n");
            StringBuilder buildBuilder = new StringBuilder();
            buildBuilder.append("Version : ").append(versionName).append("\n");
            buildBuilder.append("Version Code : ").append(versionCode).append("\n");
            buildBuilder.append("Package : ").append(packageName).append("\n");
            buildBuilder.append("FilePath : ").append(crashDir).append("\n");
            buildBuilder.append("Phone Model : ").append(phoneModel).append("\n");
            buildBuilder.append("Android Version : ").append(androidVersion).append("\n");
            buildBuilder.append("Board : ").append(board).append("\n");
            buildBuilder.append("Brand : ").append(brand).append("\n");
            buildBuilder.append("Device : ").append(device).append("\n");
            buildBuilder.append("Build : ").append(display).append("\n");
            buildBuilder.append("Finger Print : ").append(fingerprint).append("\n");
            buildBuilder.append("Host : ").append(host).append("\n");
            buildBuilder.append("ID : ").append(id).append("\n");
            buildBuilder.append("Model : ").append(model).append("\n");
            buildBuilder.append("Product : ").append(product).append("\n");
            buildBuilder.append("Tags : ").append(tags).append("\n");
            buildBuilder.append("Time : ").append(time).append("\n");
            buildBuilder.append("Type : ").append(type).append("\n");
            buildBuilder.append("User : ").append(user).append("\n");
            buildBuilder.append("Phase : ").append(AppConfig.buildType.name()).append("\n");

            File totalDataDir = Environment.getDataDirectory();
            StatFs totalStat = new StatFs(totalDataDir.getPath());
            long totalBlockSize = totalStat.getBlockSize();
            // getBlockCount returns an int but the block size is a long, so the product is
            // computed in long arithmetic; for example 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000 bytes without int overflow.
            buildBuilder.append("Total Internal memory : ").append(FileSizeFormatter.format(totalStat.getBlockCount() * totalBlockSize)).append("\n");
            File availableDataDir = Environment.getDataDirectory();
            StatFs availableStat = new StatFs(availableDataDir.getPath());
            long availableBlockSize = availableStat.getBlockSize();
            buildBuilder.append("Available Internal memory : ").append(FileSizeFormatter.format(availableStat.getAvailableBlocks() * availableBlockSize)).append("\n");
            buildBuilder.append("Runtime Free memory : ").append(FileSizeFormatter.format(Runtime.getRuntime().freeMemory())).append("\n");
            reportBuilder.append(buildBuilder.toString()).append("\n");
            appendStackTrace(reportBuilder, e);
            reportBuilder.append("****  End of current Report ***\n");

            try {
                File dir = new File(crashDir);
                if (!dir.exists()) dir.mkdirs();

                // The name is a millisecond timestamp plus the .stacktrace suffix that
                // listReportFiles filters on, for example stack-1000.stacktrace.
                String reportPath = "stack-" + System.currentTimeMillis() + ".stacktrace";
                FileOutputStream trace = new FileOutputStream(crashDir + "/" + reportPath);
                // getBytes uses the platform default charset, and loadReports reads the files back
                // with FileUtils in the default charset as well.
                trace.write(reportBuilder.toString().getBytes());
                trace.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            // Passing the crash to the previous handler after the file is written lets the
            // platform's normal crash handling take place.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }


    /**
     * Appends the full printStackTrace output of ex under a Stack header. Under a Cause header it
     * then prints each cause in the getCause chain, one after another, until getCause returns
     * null.
     */
    public static void appendStackTrace(StringBuilder errorReportBuilder, Throwable ex) {
        errorReportBuilder.append("Stack : ").append("\n");
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        errorReportBuilder.append(result.toString()).append("\n");

        errorReportBuilder.append("Cause : ").append("\n");
        // Walk the chain of causes
        Throwable cause = ex.getCause();
        while (cause != null) {
            final Writer causeResult = new StringWriter();
            final PrintWriter causeWriter = new PrintWriter(causeResult);
            cause.printStackTrace(causeWriter);
            causeWriter.close();
            errorReportBuilder.append(causeResult.toString()).append("\n");
            cause = cause.getCause();
        }
        printWriter.close();
    }


    /**
     * Creates the crashes directory if it is missing and returns only files ending in .stacktrace;
     * listFiles can return null, which both callers check.
     */
    private static File[] listReportFiles(Context context) {
        String path = getCrashDirectory(context);

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File[] stacktraces = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.endsWith(".stacktrace");
            }
        });

        return stacktraces;
    }

    /**
     * Deletes every report file without reading it; a failure is printed and skipped so one bad
     * file does not stop the rest.
     */
    public static void deleteReports(Context context) {
        try {
            File[] stacktraces = listReportFiles(context);

            if (stacktraces != null) {
                for (int i = 0; i < stacktraces.length; i++) {
                    try {
                        stacktraces[i].delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads each report file into a string and deletes it only after a successful read, so a file
     * that fails with IOException stays for a later attempt. Returns an empty list when there are
     * no files or the listing is null.
     */
    public static List<String> loadReports(Context context) {
        File[] stacktraces = listReportFiles(context);
        List<String> foundReports = stacktraces == null ? new ArrayList<String>(0) : new ArrayList<String>(stacktraces.length);

        if (stacktraces != null) {
            for (int i = 0; i < stacktraces.length; i++) {
                try {
                    String fileContent = org.apache.commons.io.FileUtils.readFileToString(stacktraces[i]);
                    foundReports.add(fileContent);
                    stacktraces[i].delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return foundReports;
    }

    /**
     * Loads stored reports through TaskExecutor. The follow-up runnable runs callback directly
     * when no file was found; otherwise it appends the reports drained from Logger and shows a
     * non-cancelable dialog. Only the cancel button runs callback; the OK button posts the reports
     * through SendReportListener.
     */
    public static void reportPendingCrashes(final Context context, final Runnable callback) {
        TaskExecutor.getInstance().postForResult(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         pendingReports = loadReports(context);
                                                     }
                                                 },
                // 백그라운드 작업이 끝난 다음 실행할 것
                new Runnable() {
                    @Override
                    public void run() {
                        // pendingReports 에 이미 저장된 것들과 현재 에러로 쌓인 리포트를 더해줍니다.
                        if (pendingReports.isEmpty()) {
                            if (callback != null) callback.run();
                        } else {
                            List<CrashReport> crashReports = drainReports();
                            for (CrashReport v : crashReports) {
                                pendingReports.add(v.toString());
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(String.format("%s\n%s",
                                    context.getString(R.string.msg_error_for_crash_report), context.getString(R.string.msg_error_for_error_report)));
                            builder.setCancelable(false);
                            builder.setPositiveButton(android.R.string.ok, new SendReportListener(pendingReports));
                            builder.setNegativeButton(android.R.string.cancel, new CancelReportListener(callback));
                            builder.create().show();
                        }
                    }
                });
    }

    /**
     * Copies the reports from Logger.takeReports into a new list before clearing the returned
     * list, so the caller keeps the reports while the source list is emptied.
     */
    public static List<CrashReport> drainReports() {
        List<CrashReport> crashReports = Logger.takeReports();
        List<CrashReport> dest = new ArrayList<CrashReport>(crashReports.size());
        dest.addAll(crashReports);
        crashReports.clear();
        return dest;
    }
}
