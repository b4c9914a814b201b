/*
 * Reads and writes a few int and string values in the preference store named
 * "request.param.preference", each through a key constant and BasePreference's getInt, setInt and
 * getString helpers. Missing int values read as 0 and the missing label as an empty string.
 * setNewBadgeCount and getNewNoticeCount share one key, so the count written by one is what the
 * other reads.
 */
package com.kakao.group.io.preference;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.util.log.Logger;

/**
 * 서버에 param을 날릴때 용도로 사용되는 preference
 */
public class RequestParamPreference extends BasePreference
{
    public static RequestParamPreference getInstance()
    {
        // Obtains the instance through BasePreference.getInstance with this class, since the
        // constructor is private.
        return BasePreference.getInstance(RequestParamPreference.class);
    }

    public static RequestParamPreference reset()
    {
        return getInstance();
    }

    private RequestParamPreference() {
        super("request.param.preference");
    }

    public final int getParamValue() {
        return getInt(EncodedConstants.encodedString13, 0);
    }

    public final void setParamValue(int value) {
        setInt(EncodedConstants.encodedString13, value);
    }

    public final int getCounter() {
        return getInt(EncodedConstants.encodedString188, 0);
    }

    public final void setCounter(final int n) {
        setInt(EncodedConstants.encodedString188, n);
    }

    public final void setFlag(final int n) {
        setInt(EncodedConstants.encodedString189, n);
    }

    public final String getLastLabel() {
        return getString(EncodedConstants.encodedString191, "");
    }

    public final void setNewBadgeCount(final int count) {
        Logger.debug("[New Badge] setNewBadgeCount : %s", count);
        setInt(EncodedConstants.encodedString264, count);
    }

    /**
     * The notice version the user has read, stored by NoticeActivity.
     */
    public final int getNoticeCheckedVersion() {
        return getInt(EncodedConstants.NOTICE_LAST_READ_KEY, 0);
    }

    /**
     * The count of new notices that setNewBadgeCount stored.
     */
    public final int getNewNoticeCount() {
        return getInt(EncodedConstants.encodedString264, 0);
    }
}
