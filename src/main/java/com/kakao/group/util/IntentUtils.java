package com.kakao.group.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.kakao.group.application.BaseApplication;
import com.kakao.group.deeplink.GroupUriHandler;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.GatewayActivity;
import com.kakao.group.util.log.Logger;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Building, checking and starting intents.
 */
public final class IntentUtils {
    /** Set on the screens an IntentBuilder stack starts after its first one. */
    public static final String EXTRA_INTERNAL_REDIRECT = "internal_redirect";
    private static final String TALK_PACKAGE = "com.kakao.talk";
    private static final String STORY_PACKAGE = "com.kakao.story";
    private static final String MUSIC_PACKAGE = "com.kakao.music";

    private IntentUtils() {
    }

    /** The scheme of the app's own links (the one GroupUriHandler builds). */
    private static String appScheme() {
        return GroupUriHandler.buildUri(0, null).getScheme();
    }

    /** The app's scheme, and the schemes that start with it (its link scheme). */
    public static boolean isAllowedScheme(String scheme) {
        return !TextUtils.isEmpty(scheme) && scheme.startsWith(appScheme());
    }

    /** Each parameter of the encoded query becomes a string extra of the intent. */
    public static Intent applyQuery(Intent intent, String encodedQuery) {
        QueryUtils.QueryParser parser = new QueryUtils.QueryParser(encodedQuery);
        for (String name : parser.parameters.keySet()) {
            intent.putExtra(name, parser.get(name));
        }
        return intent;
    }

    public static boolean isInternalRedirect(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_INTERNAL_REDIRECT, false);
    }

    /* ---- resolving ---- */

    public static boolean canResolve(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    /** True when one of the app's own activities takes the intent. */
    public static boolean canHandleInternally(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null) {
            for (ResolveInfo info : list) {
                if (info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /* ---- installed packages ---- */

    public static boolean isPackageInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    /** True when the package is installed at the given version name or a later one ("4.0.2"). */
    public static boolean isInstalledVersion(String packageName, String minVersion) {
        PackageInfo info = getPackageInfo(packageName);
        if (info == null || info.versionName == null) {
            return false;
        }
        String[] have = info.versionName.split("[^0-9]+");
        String[] need = minVersion.split("[^0-9]+");
        for (int i = 0; i < need.length; i++) {
            int h = i < have.length && have[i].length() > 0 ? Integer.parseInt(have[i]) : 0;
            int n = need[i].length() > 0 ? Integer.parseInt(need[i]) : 0;
            if (h != n) {
                return h > n;
            }
        }
        return true;
    }

    private static PackageInfo getPackageInfo(String packageName) {
        try {
            return BaseApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /* ---- starting what a screen hands over (an Intent, a Uri or a URL text) ---- */

    private static Intent asIntent(Object payload, String action) {
        if (payload instanceof Intent) {
            return (Intent) payload;
        }
        if (payload instanceof Uri) {
            return new Intent(action, (Uri) payload);
        }
        if (payload != null && Intent.ACTION_SEND.equals(action)) {
            return new Intent(action).setType("text/plain").putExtra(Intent.EXTRA_TEXT, payload.toString());
        }
        return payload == null ? null : new Intent(action, Uri.parse(payload.toString()));
    }

    private static void start(android.app.Activity activity, Intent intent) {
        if (intent != null && canResolve(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    public static void startIntent(android.app.Activity activity, Object payload) {
        start(activity, asIntent(payload, Intent.ACTION_VIEW));
    }

    public static void startViewIntent(android.app.Activity activity, Object payload) {
        start(activity, asIntent(payload, Intent.ACTION_VIEW));
    }

    public static void startSendIntent(android.app.Activity activity, Object payload) {
        start(activity, asIntent(payload, Intent.ACTION_SEND));
    }

    /** Lets the user pick the app that takes the intent. */
    public static void startChooser(android.app.Activity activity, Object payload) {
        Intent intent = asIntent(payload, Intent.ACTION_SEND);
        if (intent != null) {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    /** What openGroup and openGroupInfo take: the group. */
    public static final class IntentBuilder {
        private IntentBuilder() {
        }

        public static GroupModel from(GroupModel group) {
            return group;
        }
    }

    /** The group's home; the payload is the group or its id. */
    public static void openGroup(android.app.Activity activity, Object payload) {
        if (payload instanceof GroupModel) {
            GroupModel group = (GroupModel) payload;
            activity.startActivity(com.kakao.group.ui.activity.GroupMainActivity.createIntent(activity, group.id, group.name, false));
        } else if (payload instanceof Integer) {
            activity.startActivity(com.kakao.group.ui.activity.GroupMainActivity.createIntent(activity, (Integer) payload, null, false));
        }
    }

    /** The group's information screen; the payload is the group. */
    public static void openGroupInfo(android.app.Activity activity, Object payload) {
        if (payload instanceof GroupModel) {
            activity.startActivity(com.kakao.group.ui.activity.GroupInfoActivity.createIntent(activity, (GroupModel) payload));
        }
    }

    /** Which group to open and how. */
    public static class GroupParams {
        public int groupId;
        public String groupName;
        public boolean clearTop = true;
    }

    public static void launchGroup(android.app.Activity activity, GroupParams params) {
        Intent intent = com.kakao.group.ui.activity.GroupMainActivity.createIntent(activity, params.groupId, params.groupName, false);
        if (params.clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }

    /** A group to go to, and whether back returns to this screen. */
    public static class NavigationParams {
        public int groupId;
        public boolean navigateBack;
    }

    public static void navigate(android.app.Activity activity, NavigationParams params) {
        Intent intent = com.kakao.group.ui.activity.GroupMainActivity.createIntent(activity, params.groupId, null, false);
        intent.putExtra("navigate_back", params.navigateBack);
        activity.startActivity(intent);
    }

    /** The GroupParams of a group. */
    public static final class GroupExtras {
        private GroupExtras() {
        }

        public static GroupParams of(GroupModel group) {
            GroupParams params = new GroupParams();
            params.groupId = group.id;
            params.groupName = group.name;
            return params;
        }
    }

    /** Opens what the payload names: a group (GroupParams or GroupModel), an Intent, or a link. */
    public static void launch(android.app.Activity activity, Object payload) {
        if (payload instanceof GroupParams) {
            launchGroup(activity, (GroupParams) payload);
        } else if (payload instanceof GroupModel) {
            openGroup(activity, payload);
        } else {
            startIntent(activity, payload);
        }
    }

    /** The intent the payload carries, or the system settings. */
    public static void openSettings(android.app.Activity activity, Object payload) {
        start(activity, payload instanceof Intent ? (Intent) payload : createSettingsIntent());
    }

    /** The music app, or its market page when it is not installed. */
    public static void launchKakaoMusic(android.app.Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(MUSIC_PACKAGE);
        activity.startActivity(intent != null ? intent : marketIntent(MUSIC_PACKAGE));
    }

    /** Intents of a group's screens. */
    public static final class GroupIntents {
        private GroupIntents() {
        }

        /** The group's home. */
        public static Intent create(GroupModel group) {
            return com.kakao.group.ui.activity.GroupMainActivity.createIntent(BaseApplication.getInstance(), group.id, group.name, false);
        }
    }

    /* ---- intents ---- */

    public static Intent uriToIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static Intent createBrowserIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent createAppIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent parseLinkIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** An "intent:" URI or a plain one; the caller handles a URI that cannot be read. */
    public static Intent parseIntentUri(String url) throws URISyntaxException {
        return Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = createBrowserIntent(url);
        if (canResolve(context, intent)) {
            context.startActivity(intent);
        }
    }

    /** The item store's main screen (stickers and emoticons). */
    public static Intent createStoreIntent(Context context) {
        return new Intent(context, com.kakao.digital_item.activity.StoreMainActivity.class);
    }

    public static Intent marketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    public static Intent marketIntent(Context context, String packageName) {
        return marketIntent(packageName);
    }

    public static Intent createMarketIntent(String packageName) {
        return marketIntent(packageName);
    }

    /** The market page of this app. */
    public static Intent createMarketIntent() {
        return marketIntent(BaseApplication.getInstance().getPackageName());
    }

    public static Intent createUpdateIntent() {
        return createMarketIntent();
    }

    /** The market page of the messenger that logs the user in. */
    public static Intent getMarketIntent() {
        return marketIntent(TALK_PACKAGE);
    }

    public static Intent getKakaoTalkInstallIntent() {
        return marketIntent(TALK_PACKAGE);
    }

    public static Intent getKakaoStoryInstallIntent() {
        return marketIntent(STORY_PACKAGE);
    }

    /** The messenger's login screen for the client id; it returns the authorization code. */
    public static Intent getLoginIntent(String clientId) {
        Intent intent = new Intent(TALK_PACKAGE + ".intent.action.LOGIN");
        intent.setPackage(TALK_PACKAGE);
        intent.putExtra("client_id", clientId);
        return intent;
    }

    /** Text sent to the messenger to invite friends. */
    public static Intent createTalkInviteIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(TALK_PACKAGE);
        return intent;
    }

    public static Intent createSettingsIntent() {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    public static Intent getDataSettingsIntent() {
        return new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    }

    /** The launcher's home screen. */
    public static Intent createLockIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The app as its launcher icon starts it. */
    public static Intent createStartIntent() {
        Context context = BaseApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, GatewayActivity.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** The location-information terms page. */
    public static Intent getTermsIntent(Context context) {
        return createBrowserIntent(com.kakao.group.io.http.UrlBuilder.getLocationUrl());
    }

    /** The privacy agreement page. */
    public static Intent getAgreementIntent(Context context) {
        return createBrowserIntent(com.kakao.group.io.http.UrlBuilder.getPrivacyUrl());
    }

    public static Intent daumMapIntent(double latitude, double longitude) {
        Intent intent = systemMapIntent(latitude, longitude);
        intent.setPackage("net.daum.android.map");
        return intent;
    }

    public static Intent systemMapIntent(double latitude, double longitude) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude));
    }

    /** A home-screen shortcut that opens the group. */
    public static Intent createShortcutIntent(Context context, GroupModel group) {
        Intent open = new Intent(Intent.ACTION_VIEW, GroupUriHandler.buildUri(group.id, group.name));
        open.setComponent(new ComponentName(context, GatewayActivity.class));
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, group.name);
        intent.putExtra("duplicate", false);
        return intent;
    }

    /** An event for the calendar app to insert. */
    public static class CalendarEventParams {
        public final String title;
        public final String description;
        public final long beginTime;
        public final long endTime;
        public final boolean allDay;
        public final String recurrenceRule;

        public CalendarEventParams(String title, String description, long day, String recurrenceRule) {
            this.title = title;
            this.description = description;
            this.beginTime = day;
            this.endTime = day;
            this.allDay = true;
            this.recurrenceRule = recurrenceRule;
        }

        public CalendarEventParams(String title, String description, long beginTime, long endTime, String recurrenceRule) {
            this.title = title;
            this.description = description;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.allDay = false;
            this.recurrenceRule = recurrenceRule;
        }
    }

    public static Intent createCalendarInsertIntent(Context context, CalendarEventParams params) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, params.title);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, params.description);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, params.beginTime);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, params.endTime);
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, params.allDay);
        if (!TextUtils.isEmpty(params.recurrenceRule)) {
            intent.putExtra(CalendarContract.Events.RRULE, params.recurrenceRule);
        }
        return intent;
    }
}
