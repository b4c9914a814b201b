// Stand-in for the Dropbox Chooser SDK's com.dropbox.chooser.android.DbxChooser (not served by any registry).
// launch() starts the chooser intent when an app on the device handles it; the result is read from the returned intent.
package com.dropbox.chooser.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class DbxChooser {
    public enum ResultType {
        PREVIEW_LINK("com.dropbox.android.intent.action.GET_PREVIEW");

        final String action;

        ResultType(String action) {
            this.action = action;
        }
    }

    public static class Result {
        private final Intent intent;

        public Result(Intent intent) {
            this.intent = intent;
        }

        public Uri getLink() {
            return intent.getData();
        }

        public String getName() {
            return intent.getData() == null ? null : intent.getData().getLastPathSegment();
        }

        public long getSize() {
            return intent.getLongExtra("EXTRA_SIZE", -1L);
        }
    }

    private final String appKey;
    private ResultType resultType = ResultType.PREVIEW_LINK;

    public DbxChooser(String appKey) {
        this.appKey = appKey;
    }

    public DbxChooser forResultType(ResultType resultType) {
        if (resultType == null) {
            throw new IllegalArgumentException("A result type must be supplied.");
        }
        this.resultType = resultType;
        return this;
    }

    public void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(resultType.action).putExtra("EXTRA_APP_KEY", appKey);
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
