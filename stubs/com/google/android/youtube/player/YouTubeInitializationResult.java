// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (no registry serves the
// library): the outcome of the availability check and of player initialization.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    SERVICE_DISABLED,
    SERVICE_VERSION_UPDATE_REQUIRED;

    /**
     * A missing, disabled or outdated YouTube app can be fixed by the user.
     */
    public boolean isUserRecoverableError() {
        return this != SUCCESS;
    }

    /**
     * A plain dialog naming the problem; requestCode is unused because nothing can be installed.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).setPositiveButton(android.R.string.ok, null).create();
    }
}
