/*
 * Keeps the ticket-server config and the connector picked from it. The constructor loads the bytes
 * last saved by writeCachedConfig to configuration_info in the app cache directory, or uses
 * ConfigResponse.getDefault() when there are none or they fail to parse. It then builds the
 * ConnectionTargetSelector from that config. getConnector prefers a ticket cached in
 * LocoPreferences and otherwise asks the selector, recording the result in currentConnector.
 * resetConfig clears the cached tickets and the saved file, and puts the default config into both
 * cachedConfig and the selector.
 */
package com.kakao.loco.net.config;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.io.http.NetworkStateReceiver;
import com.kakao.group.util.LogHelper;
import com.kakao.loco.error.ClientException;
import com.kakao.loco.json.StrictJson;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.prefs.LocoPreferences;
import com.kakao.loco.services.booking.BookingEndpoint;
import com.kakao.loco.services.booking.protocol.BookingProtocol;
import com.kakao.loco.session.NullPayload;
import com.kakao.loco.session.Payload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 서버에서 받아온 설정 값을 유지하는 singleton 클래스.
 * @see LocoPreferences
 */
@Singleton
public class LocoNetConfigManager implements Resettable {
	@Inject
	public LocoNetConfigManager() {
		// cachedConfig is filled first because the selector is built from cachedConfig.get();
		// field initializers have already run when this body starts.
		cachedConfig.set(loadConfig());
		connectorSelector = new ConnectionTargetSelector(cachedConfig.get());
	}

	/**
	 * The default config is used when the file gives null or no bytes, or when parsing throws
	 * IOException.
	 */
	private static BookingProtocol.ConfigResponse loadConfig() {
		BookingProtocol.ConfigResponse ret;
		try {
			byte[] bytes = readCachedConfig();
			if (bytes == null || bytes.length == 0) {
				ret = BookingProtocol.ConfigResponse.getDefault();
			} else {
				ret = StrictJson.readBytes(bytes, BookingProtocol.ConfigResponse.class);
			}
		} catch (IOException e) {
			LogHelper.Logger.logThrowable(e);
			ret = BookingProtocol.ConfigResponse.getDefault();
		}
		return ret;
	}

	/* default config */
	public static Payload getSettings() {
		return NullPayload.getInstance();
	}

	/**
	 * The booking server; LocoAgent.initialize sets it from the app settings.
	 */
	private static ConnectorConfig defaultConnector = BookingEndpoint.INSTANCE;

	public static void setDefaultConnector(ConnectorConfig config) {
		defaultConnector = config;
	}

	public static ConnectorConfig getDefaultConnector() {
		return defaultConnector;
	}

	/* server config */
	public final AtomicReference<BookingProtocol.ConfigResponse> cachedConfig = new AtomicReference<>();
	/**
	 * The last target handed out; set by resolveConnector and getConnector and cleared by
	 * resetConfig.
	 */
	public final AtomicReference<ConnectorConfig> currentConnector = new AtomicReference<>();
	/**
	 * Only cleared in this class, by clearConnectorCache.
	 */
	public final AtomicReference<ConnectorConfig> fallbackConnector = new AtomicReference<>();

	public final ConnectionTargetSelector connectorSelector;

	/**
	 * A null result (no hosts or ports) leaves currentConnector as it was; ClientException from a
	 * finished round passes on to the caller.
	 */
	public final ConnectorConfig resolveConnector(boolean wifi) throws ClientException {
		ConnectorConfig ret = connectorSelector.nextConnector(wifi);
		if (ret != null) {
			currentConnector.set(ret);
		}
		return ret;
	}

	/**
	 * 현재 network state를 확인해서 가능한 connector 정보를 반환
	 */
	public final ConnectorConfig getConnector() {
		ConnectorConfig config;

		// This flag picks both the cached ticket slot and the selector cursor used below.
		boolean wifi = NetworkStateReceiver.isNetworkChanged();
		if (wifi) {
			config = LocoPreferences.getInstance().getCachedTicket(true);
		} else {
			config = LocoPreferences.getInstance().getCachedTicket(false);
		}

		if (config != null) {
			currentConnector.set(config);

		} else {
			// When the selector throws because a full round is done, config stays null and null is
			// returned.
			try {
				config = resolveConnector(wifi);
			} catch (ClientException e) {
			}
		}
		return config;
	}

	@Override public final void reset() {
		// nothing to do
	}

	/**
	 * Returns null when the cache directory is unavailable or the file does not exist; read errors
	 * are logged rather than thrown.
	 */
	private static byte[] readCachedConfig() {
		byte[] ret = null;
		try {
			File cacheDirFile = GlobalApplication.getInstance().getCacheDir();
			if (cacheDirFile == null) {
				LogHelper.Logger.logMessage("Context.getCacheDir() == null");
				return ret;
			}
			File file = new File(cacheDirFile.getAbsolutePath(), "configuration_info");

			if (!file.exists()) {
				return ret;
			}
			InputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(file));
				ret = new byte[(int)file.length()];
				in.read(ret);
			} catch (Exception e) {
				LogHelper.Logger.logThrowable(e);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (FileNotFoundException e) {
			LogHelper.Logger.logCategoryThrowable(LogHelper.Logger.LogCategory.LOCO, e);
		} catch (IOException e) {
			LogHelper.Logger.logCategoryThrowable(LogHelper.Logger.LogCategory.LOCO, e);
		}
		return ret;
	}

	/**
	 * Null input is ignored; any existing file is deleted and the whole array is written, and I/O
	 * errors are only logged. readCachedConfig reads this same file name and resetConfig deletes
	 * it.
	 */
	public static void writeCachedConfig(byte[] bytes) {
		if (bytes != null) {
			try {
				final GlobalApplication instance = GlobalApplication.getInstance();
				File cacheDir = instance.getCacheDir();
				if (cacheDir == null) {
					LogHelper.Logger.logMessage("Context.getCacheDir() == null");
					return;
				}
				File f = new File(cacheDir.getAbsolutePath(), "configuration_info");
				if (f.exists()) {
					f.delete();
				}
				FileOutputStream stream = new FileOutputStream(f.getAbsolutePath());
				try {
					stream.write(bytes);
				} finally {
					stream.close();
				}
				LogHelper.Logger.logFormat(LogHelper.Logger.LogCategory.LOCO, "save config info(%s)", f.getAbsolutePath());
			} catch (FileNotFoundException e) {
				LogHelper.Logger.logCategoryThrowable(LogHelper.Logger.LogCategory.LOCO, e);
			} catch (IOException e) {
				LogHelper.Logger.logCategoryThrowable(LogHelper.Logger.LogCategory.LOCO, e);
			}
		}
	}

	/**
	 * Clears the carriage host and sets its expiry to 0; the cached ticket entries are cleared by
	 * resetConfig.
	 */
	public final void clearConnectorCache() {
		LocoPreferences.getInstance().setCarriageHost(null);
		LocoPreferences.getInstance().setLong("carriage_cache_expire", 0L);
		fallbackConnector.set(null);
	}

	public final void resetConfig() {
		clearConnectorCache();
		LocoPreferences.getInstance().setCachedTicket(true, null);
		LocoPreferences.getInstance().setCachedTicket(false, null);
		currentConnector.set(null);
		final GlobalApplication instance = GlobalApplication.getInstance();
		File f = instance.getCacheDir();
		if (f != null) {
			new File(f.getAbsolutePath(), "configuration_info").delete();
		}
		final BookingProtocol.ConfigResponse configResponse = BookingProtocol.ConfigResponse.getDefault();
		cachedConfig.set(configResponse);
		// The selector gets the same default object as cachedConfig and restarts both cursors at
		// 0.
		connectorSelector.setConfig(configResponse);
	}
}
