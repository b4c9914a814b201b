/*
 * Runs the main screen that lists the user's joined groups, with a toolbar, banner cards and a
 * notification-center dialog. Each onResume starts background AbstractTask requests for the notice
 * config, the main group list and push-token checks. Their results come back through onTaskSuccess
 * and onTaskFailed, which dispatch on the TaskType each task was created with. Bus events arrive
 * in onEventMainThread, and the layout, menu view and dialog report through listener callbacks.
 * Flags such as needsRefresh, showBirthPopup and showUpdateAlert are set by intents, activity
 * results and task results, and are consumed on the next resume.
 */
package com.kakao.group.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.bumptech.glide.Glide;
import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.application.CacheManager;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.build.AppConfig;
import com.kakao.group.chat.ui.activity.ChatRoomListActivity;
import com.kakao.group.config.TrackingEvents;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.deeplink.GroupUriHandler;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupDao;
import com.kakao.group.io.dto.MainResponse;
import com.kakao.group.io.dto.PushTokenAvailableResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.HttpResponse2;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.io.preference.RequestParamPreference;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.BetaVersionModel;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.NoticeConfigModel;
import com.kakao.group.push.gcm.GcmHelper;
import com.kakao.group.push.gcm.PushManager;
import com.kakao.group.service.PushRegisterService;
import com.kakao.group.ui.activity.base.ActivityEvent;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.BirthdayGuidePopupActivity;
import com.kakao.group.ui.adapter.GroupListAdapter;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.fragment.dialog.NotificationCenterDialog;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.DialogHelper.DialogType;
import com.kakao.group.ui.layout.GroupListLayout;
import com.kakao.group.ui.layout.MainMenuView;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.StringUtils;
import com.kakao.group.util.log.Logger;

import org.apache.http.conn.ConnectTimeoutException;
import org.parceler.Parcels;

import roboguice.util.SafeAsyncTask;

import java.util.List;

/**
 * Implements the layout, menu-view and notification-center listener interfaces itself, so those
 * components call straight back into the handlers below.
 */
@Tagged("MainList")
public class GroupListActivity extends BaseActivity2 implements NotificationCenterDialog.OnVisibilityChangeListener, GroupListLayout.GroupListListener, MainMenuView.MainMenuListener {

	/**
	 * Static, so one fetch from the STUDENT_CATEGORY task serves every later instance in the
	 * process; while it is non-null, the student card opens the web page without another request.
	 */
	private static GroupCategoryModel firstCategory;

	/**
	 * Graduate-card counterpart of firstCategory; it is filled by the GRADUATE_CATEGORY task and
	 * reused by later taps and later instances.
	 */
	private static GroupCategoryModel secondCategory;

	/**
	 * NEW_TASK with CLEAR_TOP removes any activities stacked above an existing instance in the
	 * task, and NO_ANIMATION suppresses the transition.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, GroupListActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}

	/**
	 * onCreate copies the extra into fromPush, which makes the next successful notice-config
	 * result skip the badge update once.
	 */
	public static Intent createNoticeFromPushIntent(Context context) {
		Intent intent = createIntent(context);
		intent.putExtra("is_notice_from_push", true);
		return intent;
	}

	/**
	 * The extra is read into showUpdateAlert only on a fresh create or in onNewIntent; onResume
	 * then shows the update confirmation once.
	 */
	public static Intent createShowUpdateIntent(Context context) {
		Intent intent = createIntent(context);
		intent.putExtra("is_show_update", true);
		return intent;
	}

	/**
	 * Builds a VIEW intent for the URI from GroupUriHandler.buildUri(0, null) rather than for this
	 * class, so whichever activity resolves that URI receives it, tagged with internal_redirect.
	 */
	public static Intent createInternalRedirectIntent() {
		return new Intent(Intent.ACTION_VIEW, GroupUriHandler.buildUri(0, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("internal_redirect", true);
	}

    /**
     * Compared with the dialog payload in the CREATE_SHORTCUT result; a home-screen shortcut is
     * made only when the ids match, otherwise group info opens.
     */
    GroupModel selectedGroup;

	private Toolbar toolbar;

	private MainMenuView toolbarHolder;

	private GroupListLayout mainListLayout;

	/**
	 * Id of the toolbar item added in onCreateOptionsMenu; the beta-version result and
	 * UPDATE_NEW_BADGE look the item up by this id to switch its icon level. It is also a switch
	 * case label, so it must stay a compile-time constant.
	 */
	private final int noticenterMenuId = 201;

	/**
	 * Set by onCreate, onNewIntent, some activity results and a joined group. requestMainData
	 * clears it at the start of every load, so one pending refresh causes at most one reload.
	 */
	private boolean needsRefresh = false;

	/**
	 * Consumed by the first successful notice-config result without an alert: that result clears
	 * it and skips posting UPDATE_NEW_BADGE.
	 */
	private boolean fromPush = false;

    /**
     * Set from the main response's header flag and saved in onSaveInstanceState, so a popup still
     * pending survives recreation until showBirthPopupIfNeeded runs while resumed.
     */
    private boolean showBirthPopup = false;
    /**
     * Cleared before the dialog opens in onResume, so the update confirmation appears once per
     * intent that carries the extra.
     */
    private boolean showUpdateAlert = false;

    /**
     * Kept across toggles so the same dialog can be dismissed; onPostResume reattaches this
     * activity as its listener.
     */
    private NotificationCenterDialog notiCenterDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only redirects and schedules finish(); the rest of onCreate still runs, because finish()
		// does not stop the current method.
		ensureLoggedIn();
		fromPush = getIntent().getBooleanExtra("is_notice_from_push", false);
		mainListLayout = new GroupListLayout(this, this);
		setContentView(mainListLayout.rootView);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Clearing every display option drops the default title and home views, so the toolbar
		// shows only what MainMenuView puts in it.
		getSupportActionBar().setDisplayOptions(0);

		// MainMenuView is built on the toolbar's themed context; its listener receives the menu
		// callbacks, and its settings button click goes to SettingsClickListener.
		toolbarHolder = new MainMenuView(toolbar.getContext(), toolbar);
        toolbarHolder.listener = this;
        toolbarHolder.menu.clickListener = SettingsClickListener.create(this);

		// Makes the first onResume load the main list and force a notice-config fetch regardless
		// of the last check time.
		this.needsRefresh = true;

        // On recreation only the birthday flag is restored. The update extra is read only on a
        // fresh start, because the intent still carries it after a rotation and rereading it would
        // show the dialog again.
        if (savedInstanceState != null) {
            showBirthPopup = savedInstanceState.getBoolean("show_birth_popup", false);
        } else {
            showUpdateAlert = getIntent().getBooleanExtra("is_show_update", false);
        }

        // Test builds only: fetches the latest beta build info in the background, and the
        // LATEST_BETA_VERSION branch of onTaskSuccess uses it to set the notification icon level.
        if (AppConfig.isTestMode) {
            new AbstractTask<BetaVersionModel>(this, TaskType.LATEST_BETA_VERSION) {
                @Override
                public BetaVersionModel execute() throws Throwable {
                    return fetchLatestVersion();
                }

                private BetaVersionModel fetchLatestVersion() throws Throwable {
                    final String serverUrl = UrlBuilder.buildCbtUrl(UrlBuilder.joinPath(EncodedConstants.CBT_PATH,
                            EncodedConstants.CBT_APP_PATH, "latestVersion.php"));

                    // Connection timeouts and status errors are logged and yield null, so the task
                    // still succeeds with a null result that onTaskSuccess ignores; any other
                    // throwable propagates and fails the task.
                    try {
                        HttpResponse2<BetaVersionModel> response = HttpRequests.execute(HttpRequest2.create(HttpRequest2.HttpMethod.GET, serverUrl, BetaVersionModel.class));
                        return response.body;
                    } catch (ConnectTimeoutException e) {
                        Logger.logException(e);
                    } catch (StatusError e) {
                        Logger.logException(e);
                    }
                    return null;
                }
            }.start();
        }

        AnalyticsManager.trackScreen(TrackingEvents.MAIN_LIST);
	}

    @Override
    protected void onNewIntent(final Intent intent) {
        // An intent delivered to this existing instance is checked for login too, because the
        // session may have ended since onCreate.
        ensureLoggedIn();
        // Replaces the stored intent so that getIntent() below and later code read the new extras
        // instead of the launch intent's.
        setIntent(intent);
        super.onNewIntent(intent);
        showUpdateAlert = getIntent().getBooleanExtra("is_show_update", false);
        // Forces onResume, which follows onNewIntent, to reload the list and the notice config.
        // fromPush is not reread here.
        this.needsRefresh = true;
    }

    @Override
	protected void onResume() {
		super.onResume();

		// The notice config is fetched when a refresh is pending or the last check time, written
		// on notice success, is more than a minute old. Example: last check at 1,000,000 ms and
		// now at 1,030,000 ms gives 1,000,000 < 970,000, which is false, so no fetch; at 1,061,000
		// ms the check is true.
		if (needsRefresh || RequestParamPreference.getInstance().getLong(EncodedConstants.PREF_LAST_NOTICE_CHECK_TIME) < System.currentTimeMillis() - DateUtils.MINUTE_IN_MILLIS) {
			new AbstractTask<NoticeConfigModel>(this, TaskType.NOTICE_CONFIG) {
				@Override
				public NoticeConfigModel execute() throws Throwable {
                    // The request sends the last seen notice sequence from preferences, with 0
                    // when none is stored.
                    final String path = UrlBuilder.joinPath(EncodedConstants.PATH_SETTINGS, EncodedConstants.PATH_NOTICE_CONFIG);

                    HttpResponse2<NoticeConfigModel> response = HttpRequests.execute(HttpRequest2.createWithParts(
                            HttpRequest2.HttpMethod.GET,
                            UrlBuilder.buildApiUrl(path),
                            CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_NOTICE_SEQ,
                                    String.valueOf(RequestParamPreference.getInstance().getInt(EncodedConstants.PREF_LAST_NOTICE_SEQ, 0))))
                                    .items,
                            NoticeConfigModel.class));

					NoticeConfigModel data = response.body;
					// The config is stored in preferences on the worker thread before it is handed
					// to onTaskSuccess.
					data.saveToPreference();
					return data;
				}
			}.start();
		}

		// This must follow the notice check above, because requestMainData clears needsRefresh and
		// the notice condition also reads it.
		if (needsRefresh) {
			requestMainData(false);
		}

        if (showUpdateAlert) {
            showUpdateAlert = false;
            DialogHelper.showDialog(this, DialogType.CONFIRM_UPDATE, R.string.msg_for_confirm_update, null);
        }

        // Without a GCM registration id, registration starts here. With an id that the server has
        // not yet recorded, PushRegisterService is started to send it.
        PushManager pushManager = PushManager.getInstance();
        if (TextUtils.isEmpty(GcmHelper.getRegistrationId(pushManager.context))) {
			GcmHelper.register(pushManager.context, new String[]{AppConfig.prefix});
        } else if (!GcmHelper.isRegisteredOnServer(pushManager.context)) {
            pushManager.context.startService(new Intent(pushManager.context, PushRegisterService.class));
        }
        // Pings at most once a day. Example: last check at 0 and now at 86,400,001 ms gives
        // 86,400,000 < 86,400,001, which is true.
        boolean needsPushPing = PreferenceManager.getInstance().getLong(EncodedConstants.PREF_LAST_PUSH_TOKEN_CHECK_TIME) + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis();
        if (needsPushPing && GcmHelper.isRegisteredOnServer(this)) {
            final String pushToken = GcmHelper.getRegistrationId(this);
            if (!TextUtils.isEmpty(pushToken)) {
                new AbstractTask<PushTokenAvailableResponse>(this, TaskType.CHECK_PUSH_TOKEN) {
                    @Override
                    public PushTokenAvailableResponse execute() throws Throwable {
                        final String path = UrlBuilder.joinPath(EncodedConstants.PATH_PUSH, EncodedConstants.PATH_PUSH_TOKEN_AVAILABLE);
                        HttpResponse2<PushTokenAvailableResponse> response = HttpRequests.execute(HttpRequest2.createWithParts(
                                HttpRequest2.HttpMethod.GET,
                                UrlBuilder.buildApiUrl(path),
                                CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_PUSH_TYPE,
                                        EncodedConstants.PUSH_TYPE_VALUE))
                                        .add(new HttpRequests.RequestParam(EncodedConstants.PARAM_PUSH_TOKEN, pushToken)).items,
                                PushTokenAvailableResponse.class));
                        PushTokenAvailableResponse data = response.body;
                        // The check time is written only after the request returns, so a failed
                        // request is retried on the next resume instead of waiting a day.
                        PreferenceManager.getInstance().setLong(EncodedConstants.PREF_LAST_PUSH_TOKEN_CHECK_TIME, System.currentTimeMillis());
                        return data;
                    }
                }.start();
            }
        }

        // Shows a popup flag that was restored from saved state; a flag set from new main data is
        // handled when that task succeeds.
        showBirthPopupIfNeeded();
    }

    private void showBirthPopupIfNeeded() {
        // Outside the resumed state the flag is kept, so the next onResume or main-data result
        // tries again.
        if (lifecycleHelper.getCurrentState() != ActivityEvent.RESUME) {
            return;
        }
        // The popup opens only when the server asked for it and the account has no birthday; the
        // flag is then cleared either way, so each request causes at most one popup.
        if (showBirthPopup && TextUtils.isEmpty(AccountManager.getInstance().getBirthday())) {
            startActivity(new Intent(this, BirthdayGuidePopupActivity.class));
        }
        showBirthPopup = false;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("show_birth_popup", showBirthPopup);
    }

    /**
     * Sends a logged-out user to login and finishes this screen; the callers in onCreate and
     * onNewIntent keep running after it returns.
     */
    private void ensureLoggedIn() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            startActivity(LoginSelectorActivity.createIntent(this));
            finish();
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every handled request code expects RESULT_OK; canceled or failed results change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}

        switch (requestCode) {
            // Code 500 comes from onGroupCreate and onInvitations. The list reloads at once, and a
            // returned parceled group opens either its info page, if public, or the member invite
            // guide.
            case 500:
            case 504: {
                requestMainData(false);
                if (data != null) {
                    Parcelable parcelable = data.getParcelableExtra("group");
                    GroupModel groupModel = (GroupModel) Parcels.unwrap(parcelable);
                    if (groupModel != null) {
                        if (groupModel.isPublicGroup()) {
                            IntentUtils.openGroupInfo(this, IntentUtils.IntentBuilder.from(groupModel));
                        } else {
                            startActivity(MemberInviteGuideActivity.createIntent(this, groupModel));
                        }
                    }
                }
                break;
            }
            // Clears the new-activity mark for the returned group; ids of 0 or less, including the
            // -1 default, are ignored.
            case 501: {
                final int groupId = data.getIntExtra("group_id", -1);
                if (groupId > 0) {
                    mainListLayout.setActivityNew(groupId, false);
                }
                break;
            }
            // Only flags the list, because onResume runs right after onActivityResult and does the
            // reload.
            case 502:
                needsRefresh = true;
                break;
            case 505: {
                needsRefresh = true;
                break;
            }
        }
	}

	@Override
	public void onGroupClick(GroupModel groupModel) {
		// Opens the group first; the cached model and the list's new mark are cleared after the
		// screen has been requested.
		IntentUtils.openGroup(this, IntentUtils.IntentBuilder.from(groupModel));

        // The cached model is shared with GROUP_MODEL_REFRESH, so clearing activityNew here keeps
        // later rebinds from showing the mark again.
        GroupModel model = GroupCache.getInstance().getGroup(groupModel.id);
        if (model != null) {
            model.activityNew = false;
        }

        // 한번 클릭한 그룹은 new 아이콘을 출력할 필요가 없다.
        EventBus.getDefault().post(new UIEvent(UiEventType.GROUP_NEW_REMOVE_FOR_ACTIVITY, Integer.valueOf(groupModel.id)));

        // Must follow the startActivity inside openGroup to replace the default transition for
        // that launch.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.article_detail_old_out);
	}

	/**
	 * Starts a load of the joined-group list. pull2Refresh keeps the current list on screen
	 * without the loading view and tags the task MAIN_PULL_TO_REFRESH instead of MAIN, which
	 * decides the success and failure handling.
	 */
	private void requestMainData(final boolean pull2Refresh) {
		// Cleared before the task starts, so a resume while the request is in flight does not
		// start a second load.
		needsRefresh = false;
		if (!pull2Refresh) {
			mainListLayout.showLoading();
		}

        final AbstractTask<MainResponse> mainRequestTask = new AbstractTask<MainResponse>(this, pull2Refresh ? TaskType.MAIN_PULL_TO_REFRESH : TaskType.MAIN) {
			@Override
			public MainResponse execute() throws Throwable {
				final MainResponse mainResponse;
                // Online, the server's list is fetched and cached. Offline, groups stored in
                // GroupDao are used, and an empty store throws, which fails the task and makes
                // onTaskFailed show the load error.
                if (CacheManager.getInstance().isNetworkAvailable()) {
                    HttpResponse2<MainResponse> response = HttpRequests.execute(HttpRequest2.createWithParts(
                            HttpRequest2.HttpMethod.GET,
                            UrlBuilder.buildApiUrl(EncodedConstants.PATH_MAIN),
                            null,
                            MainResponse.class));

                    mainResponse = response.body;
                    // Only a first header value of exactly "1" requests the birthday popup; a
                    // missing or empty header leaves the flag false.
                    if (response.headers.containsKey("X-Kakao-BirthdayPopup")) {
                        List<String> birthPopupHeaders = response.headers.get("X-Kakao-BirthdayPopup");
                        if (!birthPopupHeaders.isEmpty() && "1".equals(birthPopupHeaders.get(0))) {
                            mainResponse.showBirthPopup = true;
                        }
                    }

                    // Fills GroupCache so group clicks and GROUP_MODEL_REFRESH can find models by
                    // id.
                    GroupCache.getInstance().putGroups(mainResponse.joinedGroups);
                } else {
                    List<GroupModel> groups = GroupDao.getAllGroups();
                    if (groups.isEmpty()) {
                        throw new RuntimeException("not connected to network");
                    }

                    // The offline response holds only the stored groups; every other field keeps
                    // its default value.
                    mainResponse = new MainResponse();
                    mainResponse.joinedGroups.addAll(groups);
                }
				return mainResponse;
			}
		};
		mainRequestTask.start();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
        if (notiCenterDialog != null) {
            // A dialog kept across a pause is pointed back at this activity so its visibility
            // changes keep updating notiCenterVisible.
            notiCenterDialog.listener = this;
        }
		// Posted rather than run directly, so the banner check runs after the resume has finished;
		// onDestroy removes it.
		mainListLayout.handler.post(mainListLayout.checkBannerTask);
	}

	@Override
	public boolean onTaskSuccess(final TaskSuccessEvent event) {
		// Every task result, success or failure, first lets the base class refresh the screen,
		// which ends any progress that was shown.
		refreshScreen();

		switch (event.taskName) {
            case TaskType.JOIN_GROUP: {
                GroupModel groupModel = (GroupModel) event.result;
                // An invited join leads to the invitation list; otherwise the group opens as if it
                // had been tapped. Either way the list reloads on the next resume.
                if (groupModel.invited) {
                    startActivity(new Intent(activity, InvitationGroupListActivity.class));
                } else {
                    onGroupClick(groupModel);
                }
                needsRefresh = true;
                return false;
            }
            case TaskType.MAIN:
            case TaskType.MAIN_PULL_TO_REFRESH: {
                // A pull refresh keeps the list visible, so content is animated in only for a full
                // load.
                needsRefresh = false;
                final MainResponse mainResponse = (MainResponse) event.result;
                mainListLayout.bindResponse(mainResponse);
                mainListLayout.setContentVisibleAnimated(event.taskName != TaskType.MAIN_PULL_TO_REFRESH);
                // The flag moves from the response to the activity and is cleared on the response,
                // so binding the same response again cannot request a second popup.
                showBirthPopup = mainResponse.showBirthPopup;
                mainResponse.showBirthPopup = false;
                showBirthPopupIfNeeded();

                if (event.taskName == TaskType.MAIN_PULL_TO_REFRESH) {
					EventBus.getDefault().post(new UIEvent(UiEventType.GROUP_LIST_LIST_REFRESHED));
				}
                return false;
            }
            case TaskType.NOTICE_CONFIG: {
                final NoticeConfigModel data = (NoticeConfigModel) event.result;
                // A server alert with text takes priority. Otherwise a push launch uses up
                // fromPush once, and any other result posts UPDATE_NEW_BADGE to update the icons.
                if (data.alert && !TextUtils.isEmpty(data.alertMessage)) {
                    DialogHelper.showDialog(this, DialogType.ALERT_MESSAGE, data.alertMessage, null);
                } else if (fromPush) {
					fromPush = false;
				} else {
					EventBus.getDefault().post(new UIEvent(UiEventType.UPDATE_NEW_BADGE));
				}

                RequestParamPreference prefs = RequestParamPreference.getInstance();
                final long timestamp = System.currentTimeMillis();
                // This time feeds the one-minute throttle in onResume.
                prefs.setLong(EncodedConstants.PREF_LAST_NOTICE_CHECK_TIME, timestamp);

                final boolean updateNeeded;
                final NoticeConfigModel.AppVersion desiredMinVersionCode = data.desiredMinVersionCode;
                if (desiredMinVersionCode != null) {
                    int installedVersionCode = GlobalApplication.getInstance().getVersionCode();
                    // major is compared with the installed version code and minor with the stored
                    // skip count. Example: installed 120, major 130, minor 3 and skip count 2
                    // gives true; with skip count 3 it gives false.
                    updateNeeded = installedVersionCode < desiredMinVersionCode.major && RequestParamPreference.getInstance().getInt(EncodedConstants.PREF_UPDATE_SKIP_COUNT, 0) < desiredMinVersionCode.minor;
                } else {
                    updateNeeded = false;
                }

                if (updateNeeded) {
                    // The dialog cannot be canceled, so it closes only through update or not-now,
                    // both handled by listeners built with the same version info.
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.label_for_update_recommend_alert)
                            .setPositiveButton(R.string.label_for_do_update, ConfirmAndStartListener.create(this, desiredMinVersionCode))
                            .setNegativeButton(R.string.label_for_not_now, ActionClickListener.create(desiredMinVersionCode))
                            .setCancelable(false).show();
				}
                // The server's groupCoverSnow value is stored as the flag; a failed notice request
                // stores false instead.
                PreferenceManager.getInstance().setFlag(data.groupCoverSnow);
                return false;
            }
            case TaskType.REFRESH_GROUP_LIST: {
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_LIST_REFRESH));
                return false;
            }
            case TaskType.UPDATE_GROUP_ORDER: {
                // A changed group order reloads in pull-refresh mode, so the list stays on screen.
                requestMainData(true);
                return false;
            }
            case TaskType.STUDENT_CATEGORY: {
                refreshScreen();
                // Caches the category statically before opening it, so later card taps skip the
                // request.
                firstCategory = (GroupCategoryModel) event.result;
                openFirstCategoryWeb();
                return false;
            }
            case TaskType.GRADUATE_CATEGORY: {
                refreshScreen();
                secondCategory = (GroupCategoryModel) event.result;
                openSecondCategoryWeb();
                return false;
            }
            case TaskType.RELOAD_MAIN: {
                requestMainData(false);
                // Scrolls to the top at once while the reload is still running in the background.
                mainListLayout.recyclerView.scrollToPosition(0);
                return false;
            }
            case TaskType.CHECK_PUSH_TOKEN:
                // If the server reports the token unusable, it is dropped and a new registration
                // starts.
                if (!((PushTokenAvailableResponse) event.result).pushTokenAvailable) {
                    GcmHelper.unregister(this);
                    GcmHelper.register(this, new String[]{AppConfig.prefix});
                }
                return false;
            case TaskType.LATEST_BETA_VERSION:
                // A null result means the fetch hit a timeout or status error, so the icon is left
                // as it is.
                if (event.result == null) {
                    return false;
                }

                BetaVersionModel data = (BetaVersionModel) event.result;

                long currentVersionTimestamp = BetaVersionModel.parseIntTimestamp(AppConfig.environment);
                long latestVersionTimestamp = BetaVersionModel.parseIntTimestamp(data.timestamp);

                {
                    MenuItem menuItem = toolbar.getMenu().findItem(noticenterMenuId);
                    // A parsed value of 0 counts as unknown, so the update level is set only when
                    // both timestamps parse and the installed build is older. Example: current 100
                    // and latest 200 give level 1; current 0 gives level 0.
                    if (currentVersionTimestamp != 0 && latestVersionTimestamp != 0 && currentVersionTimestamp < latestVersionTimestamp) {
                        menuItem.getIcon().setLevel(1);
                    } else {
                        menuItem.getIcon().setLevel(0);
                    }
                }
                return false;
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GroupListLayout layout = mainListLayout;
		// Stops a pending banner check from running on the handler after the activity is gone.
		layout.handler.removeCallbacks(layout.checkBannerTask);
	}

	@Override
	public boolean onTaskFailed(TaskFailEvent event) {
		// Unlike success, NOTICE_CONFIG returns false here, while every other task name, handled
		// or not, returns true.
		refreshScreen();
		switch (event.taskName) {
            case TaskType.MAIN_PULL_TO_REFRESH: {
                // A failed pull refresh also posts GROUP_LIST_LIST_REFRESHED, with a null payload,
                // so listeners stop their refreshing state even without data.
                mainListLayout.showLoadError();
                EventBus.getDefault().post(new UIEvent(UiEventType.GROUP_LIST_LIST_REFRESHED, null));
                break;
            }
            case TaskType.MAIN: {
                mainListLayout.showLoadError();
                break;
            }
            case TaskType.JOIN_GROUP: {
                // The list reloads at once, so no further refresh is needed on the next resume.
                requestMainData(false);
                needsRefresh = false;
                break;
            }
            case TaskType.NOTICE_CONFIG: {
                PreferenceManager.getInstance().setFlag(false);
                return false;
            }
            case TaskType.STUDENT_CATEGORY: {
                refreshScreen();
                break;
            }
            case TaskType.GRADUATE_CATEGORY: {
                refreshScreen();
                break;
            }
        }
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// R.drawable.level_list_noti is a level-list icon: level 1 marks something new and level 0
		// is plain, as the beta and badge handlers set.
		MenuItem item = menu.add(Menu.NONE, noticenterMenuId, 98, R.string.label_menu_show_noticenter);
		item.setIcon(R.drawable.level_list_noti);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case noticenterMenuId: {
                // Ignored unless resumed, because showing or dismissing a fragment after the state
                // is saved raises an IllegalStateException.
                if (lifecycleHelper.getCurrentState() != ActivityEvent.RESUME) {
                    break;
                }

                final NotificationCenterDialog dialog;
                // Prefers the cached dialog, then one the fragment manager restored under the
                // "noti_center" tag after recreation, and creates a new one only when neither is
                // usable.
                if (notiCenterDialog == null) {
                    dialog = (NotificationCenterDialog) getSupportFragmentManager().findFragmentByTag("noti_center");
                } else {
                    dialog = notiCenterDialog;
                }
                if (dialog != null && !dialog.isDetached()) {
                    notiCenterDialog = dialog;
                } else {
                    notiCenterDialog = NotificationCenterDialog.newInstance();
                }
                notiCenterDialog.listener = this;
                // Tapping toggles the dialog. notiCenterPending blocks a second show between
                // show() and the first visible callback, so quick double taps add it only once.
                if (notiCenterVisible) {
                    notiCenterDialog.dismiss();
                } else if (!notiCenterPending) {
                    notiCenterPending = true;
                    AnalyticsManager.trackScreen(TrackingEvents.NOTI_CENTER);
                    notiCenterDialog.show(getSupportFragmentManager(), "noti_center");
                }
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

		return true;
	}

	@Override
	public void onEventMainThread(final UIEvent event) {
		switch (event.uiEventName) {
            case GROUP_MAIN_REFRESH_FOR_PUSH: {
                requestMainData(false);
                break;
            }
            case UPDATE_NEW_BADGE: {
                RequestParamPreference prefs = RequestParamPreference.getInstance();
                // The settings icon shows new when the last checked notice version is older than
                // the app's version name, or when new notices are counted.
                final boolean hasNew = StringUtils.isOlderThan(String.valueOf(RequestParamPreference.getInstance().getNoticeCheckedVersion()),
                        GlobalApplication.getInstance().getVersionName())
                        || prefs.getNewNoticeCount() > 0;
                toolbarHolder.menu.icon.setImageLevel(hasNew ? 1 : 0);
                MenuItem menuItem = toolbar.getMenu().findItem(noticenterMenuId);
                // The toolbar item's level follows the stored unread count alone: any count above
                // 0 gives level 1.
                final boolean unread = RequestParamPreference.getInstance().getInt(EncodedConstants.PREF_UNREAD_NOTI_COUNT, 0) > 0;
                if (unread) {
                    menuItem.getIcon().setLevel(1);
                } else {
                    menuItem.getIcon().setLevel(0);
                }
                break;
            }
            case INVITATION_COUNT_CHANGED_ZERO: {
                requestMainData(true);
                break;
            }
            case GROUP_NEW_ACTIVITY_FROM_PUSH: {
                // Push events carry an Object[] whose first element is the group id.
                Object[] objects = (Object[]) event.result;
                int groupId = (Integer) objects[0];
                updateGroupItem(groupId);
                break;
            }
            case GROUP_NEW_ADD_FOR_ACTIVITY: {
                int groupId = (Integer) event.result;
                updateGroupItem(groupId);
                break;
            }
            case GROUP_MODEL_REFRESH: {
                // Takes the cache's current model for the id and replaces the adapter's copy in
                // place, so only that row is redrawn.
                GroupModel model = GroupCache.getInstance().getGroup((Integer) event.result);
                if (mainListLayout != null && model != null) {
                    GroupListAdapter adapter = mainListLayout.adapter;
                    if (adapter.mainResponse != null && adapter.mainResponse.hasJoinedGroups()) {
                        List<GroupModel> joinedGroups = adapter.mainResponse.joinedGroups;
                        final int len = joinedGroups.size();
                        // Rows are offset by the start position of section index 3. Example: a
                        // start position of 5 and a match at index 2 notify adapter position 7.
                        final int listOffset = adapter.sections.get(3).startPosition;
                        for (int i = 0; i < len; i++) {
                            if (joinedGroups.get(i).id == model.id) {
                                joinedGroups.set(i, model);
                                adapter.notifyItemChanged(listOffset + i); // section으로 인한 offset까지 정확하게 계산해야함
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case GROUP_NEW_REMOVE_FOR_ACTIVITY: {
                int groupId = (Integer) event.result;
                mainListLayout.setActivityNew(groupId, false);
                break;
            }
            case GROUP_LIST_REFRESH: {
                requestMainData(true);
                break;
            }
            case CHAT_ROOM_LIST_DATA_CHANGED: {
                mainListLayout.updateChatBadge();
                break;
            }
            default:
                super.onEventMainThread(event);
                break;
        }
	}

	/**
	 * Marks the group's row as having new activity; GROUP_NEW_REMOVE_FOR_ACTIVITY and onGroupClick
	 * clear it.
	 */
	private void updateGroupItem(int groupId) {
		mainListLayout.setActivityNew(groupId, true);
	}

    @Override
    public void onGroupListRefresh() {
        // Opens the invitation group list; it starts no reload of this list.
        startActivity(new Intent(this, InvitationGroupListActivity.class));
    }

    @Override
    public void onMore() {
        requestMainData(true);
    }

    @Override
    public void onDialogResult(DialogResult tag) {
        switch (tag.code) {
            case DialogType.ALERT_MESSAGE:
                // Market launch failures are caught and shown as a toast; CONFIRM_UPDATE below
                // opens the same intent without that guard.
                try {
                    startActivity(IntentUtils.createMarketIntent());
                } catch (Throwable e) {
                    Logger.logError("failed to go to market", e);
                    DialogHelper.showToast(R.string.toast_for_unknown_error);
                }
                return;
            case DialogType.RELOAD:
                requestMainData(true);
                return;
            case DialogType.OPEN_GROUP_INFO:
                IntentUtils.openGroupInfo(this, tag.payload);
                return;
            case DialogType.OPEN_GROUP:
                IntentUtils.openGroup(this, tag.payload);
                return;
            case DialogType.CREATE_SHORTCUT:
                // A shortcut is made only when the payload id equals selectedGroup's id; every
                // other case falls through to open group info with that payload.
                if (selectedGroup != null) {
                    final int groupId = (int) tag.payload;
                    if (groupId == selectedGroup.id) {
                        // The shortcut broadcast is sent off the main thread, and the dialog
                        // result returns without waiting for it.
                        new SafeAsyncTask<Object>() {
                            @Override
                            public Object call() throws Exception {
                                sendBroadcast(IntentUtils.createShortcutIntent(activity, selectedGroup));
                                return null;
                            }
                        }.start();
                        return;
                    }
                }
                IntentUtils.openGroupInfo(this, tag.payload);
                return;
            case DialogType.CONFIRM_UPDATE:
                startActivity(IntentUtils.createMarketIntent());
                return;
            default:
                return;
        }
    }

    @Override
    public void onGroupLongClick(final GroupModel groupModel) {
        // The first option's label depends on whether the group is ordered as a favorite;
        // GroupItemClickListener handles the chosen position.
        CharSequence[] options = new CharSequence[]{
                getString(groupModel.ordered ? R.string.label_for_remove_favorite_group : R.string.label_for_add_favorite_group),
                getString(R.string.title_for_shortcut_icon)
        };
        new AlertDialog.Builder(this).setItems(options, GroupItemClickListener.create(this, groupModel)).show();
    }

    @Override
    public void onReload() {
        requestMainData(false);
    }

    @Override
    public void onGroupCreate() {
        Intent intent = new Intent(this, GroupTypeSelectActivity.class);
        // Request code 500 makes onActivityResult reload the list and route any returned group.
        startActivityForResult(intent, 500);
    }

    @Override
    public void onInvitations() {
        Intent intent = new Intent(this, TalkChatRoomListActivity.class);
        startActivityForResult(intent, 500);
    }

    @Override
    public void onChatOpen() {
        startActivity(ChatRoomListActivity.createIntent(this));
    }

    @Override
    public void onBannerIntent(Intent intent) {
        // A null banner intent means the banner has nothing to launch, so the update confirmation
        // is shown instead.
        if (intent == null) {
            DialogHelper.showDialog(this, DialogType.CONFIRM_UPDATE, R.string.msg_for_confirm_update, null);
        } else {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DialogHelper.showToast(R.string.toast_for_unknown_error);
                Logger.logWarning(e);
            }
        }
    }

    @Override
    public void onSearchOpen() {
        startActivity(new Intent(this, GroupFindActivity.class));
    }

    @Override
    public void onCardClick(GroupListAdapter.BannerType type) {
        switch (type) {
            case JOIN_GRADUATE_GROUP: {
                // The first tap fetches the category with a progress indicator, and onTaskSuccess
                // opens the page once it arrives; later taps open the cached category directly.
                if (secondCategory == null) {
                    showProgress();
                    new AbstractTask<GroupCategoryModel>(this, TaskType.GRADUATE_CATEGORY) {
                        @Override
                        public GroupCategoryModel execute() throws Throwable {
                            return GroupApi.getGroupSettings(AppConfig.pageLimit).groupCategory;
                        }
                    }.start();
                } else {
                    openSecondCategoryWeb();
                }
                break;
            }
            case JOIN_STUDENT_GROUP: {
                if (firstCategory == null) {
                    showProgress();
                    new AbstractTask<GroupCategoryModel>(this, TaskType.STUDENT_CATEGORY) {
                        @Override
                        public GroupCategoryModel execute() throws Throwable {
                            return GroupApi.getGroupSettings(AppConfig.pageSize).groupCategory;
                        }
                    }.start();
                } else {
                    openFirstCategoryWeb();
                }
                break;
            }
            case JOIN_FRIEND_GROUP: {
                startActivity(new Intent(this, FriendJoinedGroupListActivity.class));
                break;
            }
        }
    }

    private void openFirstCategoryWeb() {
        AnalyticsManager.trackEvent(TrackingEvents.MAIN_LIST, TrackingEvents.JOIN_STUDENT_GROUP);
        // Needs secondCategory's counterpart, firstCategory, to be non-null: it is called only
        // after the cache check or the fetch has filled it.
        final String path = UrlBuilder.joinPath(firstCategory.shortcutUrl);
        final String url = UrlBuilder.buildApiUrl(path);
        Intent intent = NativeNetworkWebViewActivity.createIntent(this, firstCategory.name, url);
        startActivity(intent);
    }

    private void openSecondCategoryWeb() {
        AnalyticsManager.trackEvent(TrackingEvents.GROUP_CATEGORY, TrackingEvents.JOIN_GRADUATE_GROUP);
        // Needs secondCategory to be non-null, as ensured by onCardClick or the GRADUATE_CATEGORY
        // result; the page URL is the API URL for the category's shortcut path.
        final String path = UrlBuilder.joinPath(secondCategory.shortcutUrl);
        final String url = UrlBuilder.buildApiUrl(path);
        Intent intent = NativeNetworkWebViewActivity.createIntent(this, secondCategory.name, url);
        startActivity(intent);
    }

    @Override
    public void onMenuActionClick() {
        final Intent betaInfo = new Intent(Intent.ACTION_VIEW);
        // Opens the test-build info page in an external viewer through an implicit VIEW intent.
        final String infoPage = UrlBuilder.buildCbtUrl(UrlBuilder.joinPath(EncodedConstants.CBT_PATH, EncodedConstants.CBT_APP_PATH, "index.php"));
        betaInfo.setData(Uri.parse(infoPage));
        startActivity(betaInfo);
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        // Passes GatewayActivity's result code back, closes the active gateway screen and then
        // this one.
        setResult(GatewayActivity.resultCode);
        GatewayActivity.finishActive();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds all rows, because onStop cleared the cover images of rows still attached.
        mainListLayout.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GroupListLayout layout = mainListLayout;
        // Only attached child views are visited; rows recycled off screen are not touched here.
        int childCount = layout.layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layout.layoutManager.getChildAt(i);
            // view type 3 holds the group cover images, which are released while stopped
            if (layout.layoutManager.getItemViewType(view) == 3) {
                GroupCoverImageView coverView = (GroupCoverImageView) view.findViewById(R.id.iv_group_cover);
                // Each image view may be null. Glide.clear cancels pending loads and releases the
                // resource, and the drawable is cleared so no released bitmap stays attached.
                if (coverView.coverImageView != null) {
                    Glide.clear(coverView.coverImageView);
                    coverView.coverImageView.setImageDrawable(null);
                }
                if (coverView.iconDecoView != null) {
                    Glide.clear(coverView.iconDecoView);
                    coverView.iconDecoView.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * Tracks the dialog's visibility as reported by onVisibilityChanged, and decides whether a tap
     * dismisses or shows it.
     */
    private boolean notiCenterVisible = false;
    /**
     * Set when show() is called and cleared at the first visible callback; while set, menu taps do
     * not show the dialog again.
     */
    private boolean notiCenterPending = false;

    @Override
    public void onVisibilityChanged(boolean visible) {
        // A hide leaves notiCenterPending as it was; only a visible callback clears a pending
        // show.
        notiCenterVisible = visible;
        if (visible && notiCenterPending) {
            notiCenterPending = false;
        }
    }
}
