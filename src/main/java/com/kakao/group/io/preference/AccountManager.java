/*
 * Keeps account state in the account.preference file through BasePreference. Access and refresh
 * tokens are stored after passing through StringCipher keyed by the device UUID bytes, and they
 * are cached in memory after the first read. Most other members are typed getters and setters over
 * fixed keys for account details, notification options, agreements and sound choices. The token
 * methods, clear and clearSession synchronize on the instance, so the memory copies and the stored
 * values change together.
 */
package com.kakao.group.io.preference;

import android.text.TextUtils;
import android.util.Base64;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.constants.Keys;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.util.StringCipher;
import com.kakao.group.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccountManager extends BasePreference {
  public static final byte[] ENCRYPTION_KEY = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
  /**
   * Device UUID as bytes; every StringCipher in this class is built with it, so a changed UUID
   * changes the key used on stored tokens.
   */
  private final byte[] encryptedKeyBytes;
  /**
   * Null or empty makes getAccessToken read and decrypt the stored value again.
   */
  private String accessToken;
  /**
   * Null means not yet loaded; unlike the access token, an empty string is returned as is.
   */
  private String refreshToken;
  public String accountId;
  /**
   * setAccessToken and clearSession reset this to false; because it is atomic it can be read and
   * set without holding the instance lock.
   */
  public AtomicBoolean tokenExpired = new AtomicBoolean(false);

  /**
   * Returns the cached singleton exactly as getInstance does; a fresh object, which rereads the
   * file, is built only after BasePreference.clearInstances has emptied the registry.
   */
  public static AccountManager reset() {
    return getInstance(AccountManager.class);
  }

  public static AccountManager getInstance() {
    return getInstance(AccountManager.class);
  }

  private AccountManager() {
    super("account.preference");

    byte[] decryptedKeyBytes;
    try {
      // If UTF-8 is reported unsupported, the platform charset is used instead; both paths produce
      // the cipher key.
      decryptedKeyBytes = DeviceInfo.getInstance().getDeviceUuid().getBytes("UTF-8");
    } catch (UnsupportedEncodingException ignored) {
      decryptedKeyBytes = DeviceInfo.getInstance().getDeviceUuid().getBytes();
    }
    encryptedKeyBytes = decryptedKeyBytes;
  }

  public final synchronized String getAccessToken() {
    if (!TextUtils.isEmpty(accessToken)) {
      return accessToken;
    }

    GlobalApplication.getInstance();
    String encryptData = getString(Keys.accesstoken, null);
    String accessToken2;

    // The decrypted value is kept only if isValidAccessToken accepts it; otherwise the cache
    // becomes "", so this method returns an empty string and never null.
    if (!TextUtils.isEmpty(encryptData)
        && isValidAccessToken(accessToken2 = new StringCipher(encryptedKeyBytes).decrypt(encryptData))) {
      accessToken = accessToken2;
    } else {
      accessToken = "";
    }

    return accessToken;
  }

  public final synchronized void setAccessToken(String token) {
    // Updates the memory copy, the application's auth token and the stored copy, then clears
    // tokenExpired and records tokenversion as 1.
    accessToken = token;
    GlobalApplication.getInstance().updateAuthToken(token);
    String encrypteData = new StringCipher(encryptedKeyBytes).encrypt(token);
    this.setString(Keys.accesstoken, encrypteData);
    tokenExpired.set(false);
    setInt(Keys.tokenversion, 1);
  }

  /**
   * The token must be URL-safe Base64 and contain only ASCII characters without line breaks.
   */
  private static boolean isValidAccessToken(String accessToken2) {
    if (TextUtils.isEmpty(accessToken2)) {
      return false;
    }
    try {
      // Base64.decode throws IllegalArgumentException on text that is not valid URL-safe Base64,
      // and the catch turns that into false.
      Base64.decode(accessToken2, Base64.URL_SAFE);
      if (accessToken2.indexOf('\n') >= 0) {
        throw new IllegalArgumentException("access token should not contain a new line character.");
      }
      // Java bytes are signed, so any non-ASCII byte such as 0xC3 is negative and fails the <= 0
      // test, as does a NUL byte.
      for (byte aToken : accessToken2.getBytes()) {
        if (aToken <= 0 || aToken > 127 || aToken == 0x0a) {
          throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
        }
      }
      return true;
    } catch (Exception e) {
      Logger.error(e);
      return false;
    }
  }

  public final synchronized String getRefreshToken() {
    if (refreshToken != null) {
      return refreshToken;
    }

    String encrypteData = getString(Keys.refreshtoken, null);
    // The decrypted value is cached without validation; if decrypt returns null, the cache stays
    // null and the next call decrypts again.
    String refreshToken2 = new StringCipher(encryptedKeyBytes).decrypt(encrypteData);
    refreshToken = refreshToken2;

    return refreshToken;
  }

  public final synchronized void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
    String encrypteData = new StringCipher(encryptedKeyBytes).encrypt(refreshToken);
    setString(Keys.refreshtoken, encrypteData);
  }

  public final void setLastSyncTime(long time) {
    setLong(Keys.lastsync, time);
  }

  public final String getAccountEmail() {
    return getString(Keys.useremail, null);
  }

  public final int getAccountType() {
    // 0 when unset; isLoggedIn requires a value above 0.
    return getInt(Keys.accounttype, 0);
  }

  public final String getAccountName() {
    return getString(Keys.username, null);
  }

  public final String getAccountPassword() {
    return getString(Keys.password, null);
  }

  /* ------- setting and preferences ------- */
  public final boolean isPushEnabled() {
    // Notification flags default to true when unset, while the agreement flags below default to
    // false.
    return getBoolean(Keys.allowpush, true);
  }

  public final void setPushEnabled(boolean pushEnabled) {
    setBoolean(Keys.allowpush, pushEnabled);
  }

  public final boolean isNotificationEnabled() {
    return getBoolean(Keys.allownotification, true);
  }

  public final void setNotificationEnabled(boolean allowNotification) {
    setBoolean(Keys.allownotification, allowNotification);
  }

  public final boolean isSoundEnabled() {
    return getBoolean(Keys.allownotification_sound, true);
  }

  public final boolean isVibrateEnabled() {
    return getBoolean(Keys.allownotification_vibrate, true);
  }

  public final boolean isPreviewEnabled() {
    return getBoolean(Keys.allownotification_preview, true);
  }

  public final boolean isBadgeEnabled() {
    return getBoolean(Keys.allownotification_badge, true);
  }

  public final void setSoundEnabled(boolean allowNotificationSound) {
    setBoolean(Keys.allownotification_sound, allowNotificationSound);
  }

  public final void setVibrateEnabled(boolean allowNotificationVibrate) {
    setBoolean(Keys.allownotification_vibrate, allowNotificationVibrate);
  }

  public final void setPreviewEnabled(boolean allowNotificationPreview) {
    setBoolean(Keys.allownotification_preview, allowNotificationPreview);
  }

  public final void setBadgeEnabled(boolean allowNotificationbadge) {
    setBoolean(Keys.allownotification_badge, allowNotificationbadge);
  }
  /* ------------------------------------- */

  public final void setExtraString1(String extra) {
    setString(Keys.extra1, extra);
  }

  public final String getExtraString1() {
    return getString(Keys.extra1, null);
  }

  public final void setExtraString2(String extra) {
    setString(Keys.extra2, extra);
  }

  public final String getExtraString2() {
    return getString(Keys.extra2, null);
  }

  public final void setExtraString3(String extra) {
    setString(Keys.extra3, extra);
  }

  public final String getExtraString3() {
    return getString(Keys.extra3, null);
  }

  public final void setExtraString4(String extra) {
    setString(Keys.extra4, extra);
  }

  public final String getExtraString4() {
    return getString(Keys.extra4, null);
  }

  public final void setExtraFlag1(boolean extra1) {
    setBoolean(Keys.extraflag1, extra1);
  }

  public final void setExtraFlag2(boolean extra2) {
    setBoolean(Keys.extraflag2, extra2);
  }

  public final boolean getExtraFlag1() {
    return getBoolean(Keys.extraflag1, false);
  }

  public final boolean getExtraFlag2() {
    return getBoolean(Keys.extraflag2, false);
  }

  @Override
  public final synchronized void clear() {
    super.clear();
    accessToken = null;
    refreshToken = null;
  }

  public final boolean isLoggedIn() {
    // The refresh token is checked first, then the account type; short-circuiting means
    // getAccessToken's decryption and validation run only when both of those pass.
    return !TextUtils.isEmpty(getRefreshToken()) && getAccountType() > 0 && !TextUtils
        .isEmpty(getAccessToken());
  }

  public final String getExtraString5() {
    return getString(Keys.extra5, null);
  }

  public final String getExtraString6() {
    return getString(Keys.extra6, null);
  }

  public final boolean isMigrated() {
    return getBoolean(Keys.migration, false);
  }

  public final String getProfileImageUrl() {
    return getString(Keys.profileimageurl, null);
  }

  public final String getBirthday() {
    return getString(Keys.birthday, null);
  }

  public final void setBirthday(String birthday) {
    setString(Keys.birthday, birthday);
  }

  public final boolean isBirthdayAgreed() {
    return getBoolean(Keys.agreedbirthday, false);
  }

  public final void setBirthdayAgreed(boolean agreed) {
    setBoolean(Keys.agreedbirthday, agreed);
  }

  public final boolean isLocationAgreed() {
    return getBoolean(Keys.agreedlocation, false);
  }

  public final void setLocationAgreed(boolean agreed) {
    setBoolean(Keys.agreedlocation, agreed);
  }

  public final boolean isLocationTermsAgreed() {
    return getBoolean(Keys.agreedlocationterms, false);
  }

  public final void setLocationTermsAgreed(boolean agreed) {
    setBoolean(Keys.agreedlocationterms, agreed);
  }

  /* Notification sound keys of NotificationSoundManager; "" is the system default sound. */
  public final String getPostNotificationSound() {
    return getString(Keys.postnotisound, "");
  }

  public final void setPostNotiSound(String soundKey) {
    setString(Keys.postnotisound, soundKey);
  }

  public final String getCommentNotificationSound() {
    return getString(Keys.commentnotisound, "");
  }

  public final void setCommentNotiSound(String soundKey) {
    setString(Keys.commentnotisound, soundKey);
  }

  public final String getChatNotificationSound() {
    return getString(Keys.chatnotisound, "");
  }

  public final void setChatNotiSound(String soundKey) {
    setString(Keys.chatnotisound, soundKey);
  }

  /**
   * The values PreferenceSecurity stores for the pass lock (saveAuthToken, saveSecureValue), as they are in
   * the preference file.
   */
  public final String getStoredAuthToken() {
    return getString(EncodedConstants.encodedString224, null);
  }

  public final String getStoredRefreshToken() {
    return getString(EncodedConstants.encodedString225, null);
  }

  /**
   * The version code stored when the app last started after an update.
   */
  public final int getUpgradedVersion() {
    // Read from RequestParamPreference, not from this account file.
    return RequestParamPreference.getInstance().getParamValue();
  }

  /**
   * Drops the tokens held in memory and writes the cleared file at once.
   */
  public final synchronized void clearSession() {
    accessToken = null;
    refreshToken = null;
    tokenExpired.set(false);
    // commitNow cancels the pending delayed commit and writes at once, so any edits already queued
    // in the editor are flushed too.
    commitNow();
  }
}
