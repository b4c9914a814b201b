/*
 * Extends the level 5 behavior with display rotation, a SoundPool load-complete hook,
 * account-based C2DM detection, SQLiteDatabaseWrapper, a PowerManager screen check and a false
 * value for bypassSSLEngineException. The account list is fetched once and cached in the instance.
 */
package com.kakao.group.util.compatibility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.PowerManager;
import android.view.Display;
import android.view.WindowManager;

import com.kakao.group.application.BaseApplication;
import com.kakao.group.io.database.DatabaseWrapper;
import com.kakao.group.io.database.SQLiteDatabaseWrapper;
import com.kakao.group.util.log.Logger;

public class APILevel8Compatibility extends APILevel5Compatibility {
    /**
     * Filled on the first isSupportC2DM call and never refreshed, so this instance does not see
     * accounts added later.
     */
    private Account[] accounts;

    @Override
    public int getDisplayRotation() {
        // Returns the default display's rotation as a Surface.ROTATION_* constant, replacing the
        // base class's -1.
        WindowManager windowManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getRotation();
    }

    @Override
    public void setSoundPoolOnLoadCompleteListener(SoundPool pool,
                                                   final SoundPoolOnLoadCompleteListener listener) {
        // Wraps the listener so an exception it throws is logged instead of escaping into the
        // SoundPool callback.
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                try {
                    listener.onLoadComplete(soundPool, sampleId, status);
                } catch (Exception e) {
                    Logger.error("Emoticon sound play error", e);
                }
            }
        });
    }

    @Override
    public boolean isSupportC2DM() {
        // true if any account exists on the device
        if (accounts == null) {
            final Context ctx = BaseApplication.getInstance();
            AccountManager mgr = AccountManager.get(ctx);
            accounts = mgr.getAccounts();
        }

        return accounts != null && accounts.length > 0;
    }

    @Override
    public boolean bypassSSLEngineException() {
        return false;
    }

    @Override
    public DatabaseWrapper getDatabaseWrapper(SQLiteDatabase database) {
        return new SQLiteDatabaseWrapper(database);
    }

    @Override
    public boolean isScreenOn(Context context) {
        boolean isScreenOn;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isScreenOn = pm.isScreenOn();
        } catch (Exception e) {
            Logger.error(e);
            isScreenOn = super.isScreenOn(context);
        }
        return isScreenOn;
    }
}
