/*
 * Registers the app's broadcast receivers in its constructor: connectivity, configuration change,
 * screen on, off and unlock, download events where the platform has them, and one app-specific
 * action. reset unregisters each receiver that was registered. GlobalApplication creates the
 * registry in onCreate and resets it from dispose.
 */
package com.kakao.group.application;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.kakao.group.io.http.NetworkStateReceiver;
import com.kakao.group.receiver.DownloadReceiver;
import com.kakao.group.receiver.LocaleChangeReceiver;
import com.kakao.group.receiver.ProcessKillReceiver;
import com.kakao.group.receiver.ScreenReceiver;
import com.kakao.group.util.log.Logger;

public class ReceiverRegistry implements Resettable {

  /**
   * The same context must be used in reset, since receivers are unregistered from the context they
   * were registered on.
   */
  private final Context context;

  private final NetworkStateReceiver connectivityReceiver;
  private final LocaleChangeReceiver configReceiver;
  private final ScreenReceiver screenReceiver;
  private final DownloadReceiver downloadReceiver;
  private final ProcessKillReceiver locoReceiver;

  ReceiverRegistry(Context context) {
    this.context = context;

    Logger.debug("Register Receivers");
    // register broadcast receiver for network connectivity change
    connectivityReceiver = new NetworkStateReceiver();
    IntentFilter connectivityReceiverFilter = new IntentFilter();
    connectivityReceiverFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    connectivityReceiverFilter.addAction("android.intent.action.GTALK_CONNECTED");
    context.registerReceiver(connectivityReceiver, connectivityReceiverFilter);

    configReceiver = new LocaleChangeReceiver();
    IntentFilter configReceiverFilter = new IntentFilter();
    configReceiverFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
    context.registerReceiver(configReceiver, configReceiverFilter);

    screenReceiver = new ScreenReceiver(context);
    IntentFilter screenReceiverFilter = new IntentFilter();
    screenReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
    screenReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
    screenReceiverFilter.addAction(Intent.ACTION_USER_PRESENT);
    context.registerReceiver(screenReceiver, screenReceiverFilter);

    // DownloadManager exists from Gingerbread on. Below that the field is null, and reset skips
    // it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      downloadReceiver = new DownloadReceiver();
      IntentFilter filterDownloadReceiver = new IntentFilter();
      filterDownloadReceiver.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
      filterDownloadReceiver.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
      context.registerReceiver(downloadReceiver, filterDownloadReceiver);
    } else {
      downloadReceiver = null;
    }

    locoReceiver = new ProcessKillReceiver();
    IntentFilter killFilter = new IntentFilter();
    killFilter.addAction("com.kakao.group.action.LOCO_CONNECTED");

    // From Android 13, runtime receivers for non-system broadcasts must declare their export
    // state; RECEIVER_NOT_EXPORTED limits this one to broadcasts from this app.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(locoReceiver, killFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(locoReceiver, killFilter);
    }
  }

  @Override
  public final void reset() {
    Logger.debug("unregisterReceiver");
    // The constructor assigns every field, and only downloadReceiver can be null, on releases
    // older than Gingerbread.
    if (connectivityReceiver != null) {
      context.unregisterReceiver(connectivityReceiver);
    }
    if (configReceiver != null) {
      context.unregisterReceiver(configReceiver);
    }
    if (screenReceiver != null) {
      context.unregisterReceiver(screenReceiver);
    }
    if (downloadReceiver != null) {
      context.unregisterReceiver(downloadReceiver);
    }
    if (locoReceiver != null) {
      context.unregisterReceiver(locoReceiver);
    }
  }
}
