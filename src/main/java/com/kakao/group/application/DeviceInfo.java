/*
 * Gathers device facts once, such as SDK level, manufacturer, screen densities and the power and
 * audio services, and picks per-device workaround flags. The constructor fills a table of flags
 * keyed by model and SDK level, selects the entry for this device as currentConfig, and then
 * stores itself as the shared instance. The language and Display are computed lazily and cached in
 * fields.
 */
package com.kakao.group.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;
import android.view.WindowManager;

import com.kakao.group.util.log.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint({"DefaultLocale", "FieldGetter"})
public class DeviceInfo {

    private static DeviceInfo instance;
    // Whitespace becomes hyphens and the result is upper-cased with Locale.US, which avoids
    // locale-specific case rules. For example, "Nexus S" becomes "NEXUS-S", matching the key
    // "NEXUS-S_10" on SDK 10.
    protected String model = Build.MODEL.replaceAll("\\s", "-").toUpperCase(Locale.US);
    public Context context;
    private Display display;
    public int sdkVersion;
    public float density;
    private float scaledDensity;
    private String language;
    private String manufacturer;
    public String localeName;
    private int densityDpi;
    private PowerManager powerManager;
    private AudioManager audioManager;
    private Map<String, Map<String, Object>> deviceConfigs;
    private Map<String, Object> currentConfig;

    public DeviceInfo() {
        this.context = BaseApplication.getInstance();
        this.sdkVersion = Build.VERSION.SDK_INT;
        this.manufacturer = Build.MANUFACTURER;
        // The strings "power" and "audio" are the values of Context.POWER_SERVICE and
        // Context.AUDIO_SERVICE.
        this.powerManager = (PowerManager) this.context.getSystemService("power");
        this.audioManager = (AudioManager) this.context.getSystemService("audio");
        this.densityDpi = this.context.getResources().getDisplayMetrics().densityDpi;
        this.density = this.context.getResources().getDisplayMetrics().density;
        this.scaledDensity = this.context.getResources().getDisplayMetrics().scaledDensity;

        // per-device workarounds, keyed by "<MODEL>_<SDK level>"
        this.deviceConfigs = new HashMap<>();
        Map<String, Object> config = null;

        // Each entry gets a freshly assigned map before its puts, so no two keys share a map.
        config = new HashMap<>();
        config.put("record.video.width", 320);
        config.put("record.video.height", 240);
        this.deviceConfigs.put("X10I_4", config);

        config = new HashMap<>();
        config.put("record.video.width", 320);
        config.put("record.video.height", 240);
        config.put("hasImageViewMatrixBug", true);
        this.deviceConfigs.put("LG-KH5200_4", config);

        config = new HashMap<>();
        config.put("wakelock", true);
        this.deviceConfigs.put("SKY-IM-A650S_7", config);

        config = new HashMap<>();
        config.put("wakelock", true);
        this.deviceConfigs.put("SKY-IM-A630K_7", config);

        config = new HashMap<>();
        config.put("wakelock", true);
        this.deviceConfigs.put("SKY-IM-A600S_7", config);

        config = new HashMap<>();
        // The entry is an empty map, so on this device currentConfig is non-null but holds no
        // flags. A device missing from the table gets null instead.
        this.deviceConfigs.put("LG-LU3700_8", config);

        config = new HashMap<>();
        config.put("record.video.unsupport_mpg4_sp", true);
        this.deviceConfigs.put("SHW-M250S_10", config);

        config = new HashMap<>();
        config.put("record.video.unsupport_mpg4_sp", true);
        this.deviceConfigs.put("SHW-M250K_10", config);

        config = new HashMap<>();
        config.put("record.video.unsupport_mpg4_sp", true);
        this.deviceConfigs.put("SHW-M250L_10", config);

        config = new HashMap<>();
        config.put("shortcut.unsupoort", true);
        this.deviceConfigs.put("EV-S100_8", config);

        config = new HashMap<>();
        config.put("media_scanning.bug", true);
        this.deviceConfigs.put("NEXUS-S_10", config);

        config = new HashMap<>();
        config.put("record.video.unsupport", true);
        config.put("hasImageViewMatrixBug", true);
        this.deviceConfigs.put("SHW-M380W_12", config);

        config = new HashMap<>();
        config.put("wakelock", true);
        this.deviceConfigs.put("MB525_8", config);

        config = new HashMap<>();
        config.put("wakelock", true);
        this.deviceConfigs.put("LT15I_10", config);

        Logger.log(this.getKey());
        // currentConfig stays null when the key is absent, and toString allows for that.
        this.currentConfig = this.deviceConfigs.get(this.getKey());

        // Any newly built DeviceInfo replaces the shared instance, including one built directly
        // with the public constructor.
        instance = this;
    }

    public static DeviceInfo getInstance() {
        // Returns the stored instance, or builds one, which stores itself during construction.
        return instance == null ? new DeviceInfo() : instance;
    }

    public final String getModel() {
        return this.model;
    }

    public final String getKey() {
        // For example, model "MB525" on SDK 8 gives "MB525_8".
        return this.model + "_" + this.sdkVersion;
    }

    // The first result is cached, so later changes to the default locale are not seen here until
    // loadLanguage() recomputes it.
    public final String getLanguage() {
        //get device's language
        if (language != null) {
            return language;
        }

        String language = Locale.getDefault().getLanguage();
        //for chinese, use the full locale name
        if ("zh".equals(language)) {
            // For Chinese, Locale.toString keeps region and variant, such as "zh_TW", so the
            // variants are told apart. Other languages yield only the code, such as "en".
            language = Locale.getDefault().toString();
        }

        this.language = language;

        return this.language;
    }

    // Always recomputes from the current default locale and overwrites the cached value read by
    // getLanguage().
    public final String loadLanguage() {
        //get device's language
        String language = Locale.getDefault().getLanguage();
        //for chinese, use the full locale name
        if ("zh".equals(language)) {
            language = Locale.getDefault().toString();
        }

        this.language = language;

        return this.language;
    }

    // Fetched once from the WindowManager under this object's lock, then the same Display is
    // returned.
    public final Display getDisplay() {
        if (this.display == null) {
            synchronized (this) {
                if (this.display != null) {
                    return this.display;
                }
                this.display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            }
        }
        return this.display;
    }

    public final int getDisplayWidth() {
        // Display.getSize exists from API 13 (HONEYCOMB_MR2). Older levels fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            this.getDisplay().getSize(size);
            return size.x;
        }
        return this.getDisplay().getWidth();
    }

    @Override
    public String toString() {
        StringBuilder configBuilder = new StringBuilder();
        if (this.currentConfig != null) {
            configBuilder.append(this.currentConfig.toString());
        }

        // With no matching entry the config part is empty, as in "key: FOO_19, config: ".
        return String.format("key: %s, config: %s", this.getKey(), configBuilder.toString());
    }
}
