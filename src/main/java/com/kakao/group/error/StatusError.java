/*
 * Error for a server status code with an optional detail and a map of extras. The error code and
 * message are read from the extras under keys defined in EncodedConstants. getMessage joins all
 * three into one line.
 */
package com.kakao.group.error;

import android.text.TextUtils;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;

import java.util.HashMap;

public class StatusError extends AppThrowable {
    public final int statusCode;
    public String detail;
    public HashMap<String, Object> extras;

    public StatusError(int statusCode, String detail, HashMap<String, Object> extras) {
        this.statusCode = statusCode;
        this.detail = detail;
        this.extras = extras;
    }

    /**
     * Returns 0 when extras is null or lacks the key. A stored value must be an Integer for the
     * cast.
     */
    public final int getIntExtra() {
        if (extras != null && extras.containsKey(EncodedConstants.errorCodeKey)) {
            return (Integer) extras.get(EncodedConstants.errorCodeKey);
        } else {
            return 0;
        }
    }

    public final String getStringExtra() {
        // A missing, null or empty message falls back to the unknown-error text from the
        // application context.
        if (extras != null && extras.containsKey(EncodedConstants.errorMessageKey) && !TextUtils.isEmpty((String) extras.get(EncodedConstants.errorMessageKey))) {
            return (String) extras.get(EncodedConstants.errorMessageKey);
        } else {
            return GlobalApplication.getAppContext().getString(R.string.toast_for_unknown_error);
        }
    }

    public final void putExtra(String key, Object value) {
        // Created lazily, so an error built with null extras can still receive values.
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }
        extras.put(key, value);
    }

    @Override
    public String getMessage() {
        // With no extras and status 500, this gives "StatusCode: 500/0/" followed by the
        // unknown-error text.
        return "StatusCode: " + statusCode + "/" + getIntExtra() + "/" + getStringExtra();
    }
}
