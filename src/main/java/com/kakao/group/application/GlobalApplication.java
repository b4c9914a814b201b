/*
 * An Application subclass that wires the app together at startup. After BaseApplication publishes
 * the instance, onCreate migrates stored tokens, builds the dependency component, sets up the
 * analytics session, registers receivers and the media observer, starts the executors and the chat
 * agent, installs the crash handler and configures the item store. Its receiver and observer
 * registries join the teardown in dispose. The class also serves as the AppEventDispatcher
 * callback: onEvent records the current version code and clears temp files and the chat log
 * revision. configureStore runs at startup and again on each token change, either initializing the
 * store or swapping in new server settings.
 */
package com.kakao.group.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.ItemStoreConfig;
import com.kakao.digital_item.TabRefreshTask;
import com.kakao.digital_item.model.ItemManager;
import com.kakao.digital_item.prefs.ItemPreferences;
import com.kakao.group.build.AppConfig;
import com.kakao.group.build.BuildSettings;
import com.kakao.group.build.ReleaseConfig;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.NetworkStateReceiver;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.io.preference.RequestParamPreference;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.manager.Singletons;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.activity.base.ActivityStatusManager;
import com.kakao.group.ui.activity.base.BaseActivity;
import com.kakao.group.ui.activity.base.BaseFragment;
import com.kakao.group.util.CipherHelper;
import com.kakao.group.util.CrashReporter;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.bitmap.BitmapUtils;
import com.kakao.group.util.compatibility.APICompatibility;
import com.kakao.group.util.log.Logger;
import com.kakao.itemstore.ServerConfig;
import com.kakao.kinsight.sdk.android.KinsightSession;
import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.prefs.LocoPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * App Global Setting
 */
public class GlobalApplication extends BaseApplication implements AppEventDispatcher.Callback {
  /**
   * Starts at -1, so the first initialize call brings it to 0.
   */
  private static int sCounter = -1;
  public AppComponent appComponent;
  public UserModel user;
  public long startTime;
  public AppEventDispatcher dispatcher;
  private KinsightSession kinsightSession;
  private ContentObserverRegistry observerRegistry;
  private ReceiverRegistry receiverRegistry;

  /**
   * All the static accessors below return the instance set in BaseApplication.onCreate, so they
   * return null before that and after onTerminate.
   */
  public static GlobalApplication getInstance2() {
    return (GlobalApplication) instance;
  }

  public static GlobalApplication getInstance() {
    return (GlobalApplication) instance;
  }

  public static GlobalApplication get() {
    return (GlobalApplication) instance;
  }

  public static Context getAppContext() {
    return instance;
  }

  public static Context getContext() {
    return instance;
  }

  /**
   * Called when AppConfig loads the build settings; counts the loads.
   */
  public static synchronized void initialize() {
    sCounter++;
  }

  /**
   * True while one of the app's activities is shown.
   */
  public static boolean isForeground() {
    return ActivityStatusManager.getInstance().getCurrentActivity() != null;
  }

  @Override
  public void onCreate() {
    try {
      // Loads AsyncTask's class first, so its static initialization runs here on the main thread.
      Class.forName("android.os.AsyncTask");
    } catch (ClassNotFoundException ignored) {
    }

    // Must come first: it disposes leftovers and sets the static instance that getInstance(),
    // CacheManager and the preferences below depend on.
    super.onCreate();
    startTime = System.currentTimeMillis();

    AccountManager accountManager = AccountManager.getInstance();
    // The migration is skipped once the flag reads 1. Only the newer-install branch sets that
    // flag, and only for a logged-in account.
    boolean isAutoLoginMigrated = accountManager.getInt(EncodedConstants.KEY_AUTO_LOGIN_MIGRATED, 0) == 1;
    if (!isAutoLoginMigrated) {
      // installs older than version code 10061 kept the tokens encrypted
      if (RequestParamPreference.getInstance().getParamValue() < 10061) {
        CipherHelper cipher = new CipherHelper(AccountManager.ENCRYPTION_KEY);
        String accessToken = accountManager.getString(EncodedConstants.KEY_ACCESS_TOKEN, null);
        String refreshToken = accountManager.getString(EncodedConstants.KEY_REFRESH_TOKEN, null);
        // Both tokens must be stored and an account type set; each token is then replaced by its
        // decrypted form.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken) && accountManager.getAccountType() != 0) {
          accountManager.setAccessToken(cipher.decrypt(accessToken));
          accountManager.setRefreshToken(cipher.decrypt(refreshToken));
        }
      } else {
        if (accountManager.isLoggedIn()) {
          accountManager.setInt(EncodedConstants.KEY_AUTO_LOGIN_MIGRATED, 1);
        }
      }
    }

    // Built before anything reads appComponent, such as the executor task queued below.
    appComponent = AppComponentImpl.create();

    kinsightSession = new KinsightSession(this);
    BaseActivity.setKinsightSession(kinsightSession);
    BaseFragment.setAnalyticsSession(kinsightSession);

    AnalyticsManager.session = kinsightSession;

    // Both registries register in their constructors, and dispose resets them.
    receiverRegistry = new ReceiverRegistry(this);
    observerRegistry = new ContentObserverRegistry(getContentResolver());

    dispatcher = new AppEventDispatcher(this, this);

    Singletons.initializeWhenStartService();

    Singletons.initTaskExecutor();

    ImageLoader.clearCacheDirectories();

    if (AppConfig.debuggable) {
      APICompatibility.getInstance().setStrictMode();
    }
    if (AppConfig.loggingEnabled) {
      int flags;
      try {
        flags = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.flags;
      } catch (PackageManager.NameNotFoundException e) {
        flags = 0;
        Logger.info(e);
      }
      // With logging enabled, a build whose manifest is debuggable is refused at startup. A failed
      // lookup counts as flags 0 and passes.
      if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        throw new IllegalStateException("AndroidManifest.xml - debuggable flag is true");
      }
    }

    TaskExecutor.initialize();
    // Queued after TaskExecutor.initialize, and it reads appComponent, which is assigned above.
    TaskExecutor.execute(new TaskExecutor.NamedRunnable() {
      @Override
      public void run() {
        Logger.info(Logger.LogCategory.LOCO, "clear LocoNetConfig");
        appComponent.getNetConfigManager().resetConfig();
      }
    });
    // The agent is initialized before the startup task is posted. The posted task runs on a later
    // main-loop turn, after onCreate has returned.
    LocoAgent.initialize(LocoConfigFactory.create(this));
    // The chat managers register for the chat server's messages as they are built.
    new Handler(Looper.getMainLooper()).post(StartupTask.create(this));

    // Replaces the default handler for every thread with no handler of its own.
    Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));

    // Uses whatever access token is saved at startup; updateAuthToken reconfigures the store when
    // the token changes.
    configureStore(AccountManager.getInstance().getAccessToken());

    final DigitalItemManager digitalItemManager = DigitalItemManager.getInstance();
    final ItemPreferences itemPreferences = new ItemPreferences(getInstance(), "kakao.item.store.preferences");
    // The timestamp is stored under a key equal to the preferences name. It reads 0 when never
    // set, so 0 + DAY_IN_MILLIS is at or below now and the first start always refreshes.
    long lastUpdatedTime = itemPreferences.context.getSharedPreferences(itemPreferences.preferencesName, Context.MODE_PRIVATE)
        .getLong("kakao.item.store.preferences", 0L);
    // refresh the item store tabs at most once a day
    if (lastUpdatedTime + DateUtils.DAY_IN_MILLIS <= System.currentTimeMillis()) {
      long now = System.currentTimeMillis();
      // Written synchronously with commit before the refresh starts, so the next start sees it.
      itemPreferences.context.getSharedPreferences(itemPreferences.preferencesName, Context.MODE_PRIVATE).edit().putLong("kakao.item.store.preferences", now).commit();

      DigitalItemManager.getInstance();
      ItemManager itemManager = (ItemManager) DigitalItemManager.getTabRepository();
      TabRefreshTask tabRefreshTask = new TabRefreshTask(digitalItemManager);
      ItemManager.ClearListener listener = tabRefreshTask;
      // If the tab repository has already loaded, the listener fires at once. Otherwise it is
      // added to the manager's listener list while holding that list's lock.
      if (itemManager.loaded) {
        listener.onCleared();
      } else {
        synchronized (itemManager.listeners) {
          itemManager.listeners.add(listener);
        }
      }
    }

    // 최대 이미지 처리
    int filterCount = PreferenceManager.getInstance().getFilterCount();
    // A count of 0 leaves BitmapUtils' maximum size unchanged.
    if (filterCount != 0) {
      BitmapUtils.setMaxSize(filterCount);
    }
  }

  public static BuildSettings createStore() {
    return new ReleaseConfig();
  }

  @Override
  public final synchronized void dispose() {
    // The base teardown runs first. The null checks matter because BaseApplication.onCreate calls
    // dispose before these fields are assigned.
    super.dispose();
    if (receiverRegistry != null) {
      receiverRegistry.reset();
    }
    if (observerRegistry != null) {
      observerRegistry.reset();
    }
  }

  public final boolean isUpdateRequired() {
    int installed = RequestParamPreference.getInstance().getParamValue();
    int current = getVersionCode();
    Logger.debug("installed %s, current %s", installed, current);
    // For example, installed 0 gives true; installed 120 with current 120 gives true; installed
    // 130 with current 120 gives false.
    return installed == 0 || current >= installed;
  }

  @Override
  public final void onEvent() {
    int appVersionCode = getVersionCode();
    RequestParamPreference.getInstance().setParamValue(appVersionCode);

    // getInstance makes sure a CacheManager exists, which picks the cache directory; clean then
    // deletes the tmp directory.
    CacheManager.getInstance();
    CacheManager.clean();
    LocoPreferences.getInstance().setInt("chat_log_revision", 0);
  }

  public final void setAccessToken(String accessToken) {
    updateAuthToken(accessToken);
  }

  public final void updateAuthToken(String authToken) {
    String cookie = authToken;
    // The raw token becomes the analytics cookie, and the store headers are rebuilt with it.
    kinsightSession.setCookie(cookie);

    configureStore(authToken);
  }

  public final void configureStore(String authToken) {
    final DigitalItemManager mgr = DigitalItemManager.getInstance();
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("User-Agent", HttpRequests.getUserAgent());
    headers.put(EncodedConstants.HEADER_DEVICE_ID, DeviceInfo.getInstance().getDeviceUuid());
    // Every store request carries the user agent, the device UUID and a Bearer authorization built
    // from the token.
    headers.put(EncodedConstants.HEADER_AUTHORIZATION, "Bearer " + authToken);

    ServerConfig.Builder serverConfigBuilder = new ServerConfig.Builder();
    // The base URL and API path are both set to the same host URL.
    serverConfigBuilder.baseUrl = "https://" + AppConfig.storeHost;
    serverConfigBuilder.apiPath = "https://" + AppConfig.storeHost;
    serverConfigBuilder.referer = "store";
    serverConfigBuilder.defaultHeaders = headers;
    serverConfigBuilder.condition = ForegroundCheckerHolder.getInstance();
    ServerConfig serverConfig = new ServerConfig(serverConfigBuilder.baseUrl, serverConfigBuilder.apiPath,
        serverConfigBuilder.referer, serverConfigBuilder.defaultHeaders, serverConfigBuilder.condition);

    // The first call initializes the manager and only logs a warning if that didn't take. Later
    // calls put the new server config into the existing store and rebuild the config, keeping its
    // context and enabled flag.
    if (!mgr.isInitialized()) {
      ItemStoreConfig.Builder configBuilder = new ItemStoreConfig.Builder(getApplicationContext());
      configBuilder.itemStore = serverConfig;
      configBuilder.enabled = true;
      mgr.init(configBuilder.build());
      if (!mgr.isInitialized()) {
        Logger.warn("StoreManager is not initialized yet.");
      } else {
        mgr.getStore();
      }
    } else {
      if (mgr.store != null) {
        mgr.store.config = serverConfig;
      }
      if (mgr.config != null) {
        ItemStoreConfig.Builder configBuilder = new ItemStoreConfig.Builder(mgr.config.context);
        configBuilder.itemStore = serverConfig;
        configBuilder.enabled = mgr.config.enabled;
        mgr.config = configBuilder.build();
      }
    }
  }

  static boolean isNetworkCheckActive() {
    // True only when the build enables network checks and the receiver reports a connection.
    return AppConfig.checkNetwork && NetworkStateReceiver.isConnected();
  }

}
