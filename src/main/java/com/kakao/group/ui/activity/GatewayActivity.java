/*
 * Dispatches an incoming intent. Each DeepLinkRoute handler is asked for a target intent, and on
 * resume the matched target, or else the group list, is started for result. Users who are not
 * logged in are sent to the login selector instead. The route is resolved in onStart and again in
 * onNewIntent, which both run before onResume acts on it. A static reference to the live instance
 * lets finishActive close it from elsewhere.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.deeplink.DeepLinkRoute;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.push.gcm.PushManager;
import com.kakao.group.util.log.Logger;

public class GatewayActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the most recently created gateway
     * until that one is destroyed.
     */
    private static GatewayActivity instance;

    private Intent targetIntent;
    private DeepLinkRoute matchedType;
    private static int requestCode = 100;
    public static int resultCode = 100;

    /**
     * SINGLE_TOP delivers the intent to onNewIntent when a gateway is already on top. With
     * clearTask, CLEAR_TOP also removes activities above an existing gateway.
     */
    public static Intent createIntent(Activity context, boolean clearTask) {
        Intent intent = new Intent(context, GatewayActivity.class);
        if (clearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    private void resolveIntent() {
        Intent intent = getIntent();
        // Intents relaunched from recents, or carrying neither data nor a type, are not routed.
        // Both fields are cleared, so onResume opens the group list.
        boolean fromHistory = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;

        if (fromHistory || (intent.getData() == null && intent.getType() == null)) {
            targetIntent = null;
            matchedType = null;
            return;
        }

        // Routes are tried in enum declaration order, routes without a handler are skipped, and
        // the first non-null dispatch intent wins.
        for (DeepLinkRoute deepLinkRouteType : DeepLinkRoute.values()) {
            Intent dispatchIntent = null;
            if (deepLinkRouteType.handler != null) {
                dispatchIntent = deepLinkRouteType.handler.resolve(this, intent);
            }
            if (dispatchIntent != null) {
                targetIntent = dispatchIntent;
                matchedType = deepLinkRouteType;
                // For a grouped notification, clears the grouped notifications and removes the
                // record for the group_id extra, which is 0 when absent.
                if (intent.getBooleanExtra("grouping_noti", false)) {
                    PushManager.clearGroupedNotifications();
                    PushManager.removeNotificationRecord(intent.getIntExtra("group_id", 0));
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a child started with request code 100 that returns result code 100 finishes the
        // gateway. Any other result leaves it open.
        if (requestCode == GatewayActivity.requestCode && resultCode == GatewayActivity.resultCode) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public static void finishActive() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        resolveIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is started once the activity is already finishing.
        if (!isFinishing()) {
            if (AccountManager.getInstance().isLoggedIn()) {
                if (targetIntent != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                    startActivityForResult(targetIntent, requestCode);
                } else {
                    Intent intent = GroupListActivity.createIntent(GatewayActivity.this);
                    startActivityForResult(intent, requestCode);
                }
                // For POLICY_ACTIVITY the gateway finishes right after starting the target.
                if (matchedType == DeepLinkRoute.POLICY_ACTIVITY) {
                    finish();
                }
            } else {
                startActivity(LoginSelectorActivity.createIntent(GatewayActivity.this));
                finish();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced because resolveIntent and onResume both read it through
        // getIntent.
        setIntent(intent);
        resolveIntent();
        Logger.log(">> " + intent);
    }
}
