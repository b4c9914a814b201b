/*
 * Drives the settings hub screen. onResume shows the user cached in GlobalApplication at once,
 * then starts a GET_GROUP_SETTINGS fetch whose result redraws the profile and replaces that cached
 * user. It also sets the update and notice badge icons from values in RequestParamPreference.
 * MainLayout reports taps through the MainListener callbacks, and most of them just open another
 * screen. The favorite-groups editor is opened for a result, and a returned id list is sent to the
 * server as a PUT, after which profileChanged makes finish() report RESULT_OK to this screen's
 * caller.
 */
package com.kakao.group.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kakao.digital_item.activity.StoreMainActivity;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.api.PushRegistrationClient;
import com.kakao.group.io.dto.GroupSettingsWithUserResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.RequestParamPreference;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.MainLayout;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.StringUtils;

import java.util.ArrayList;

public class SettingMainActivity extends BaseActivity2 implements MainLayout.MainListener {
    /**
     * Matches the favorite-groups editor's result in onActivityResult; any other request code goes
     * to the base class.
     */
    private static final int REQUEST_CODE_FOR_FAVORITE_GROUP_LIST = 1001;

    private MainLayout layout;
    /**
     * Set only when a favorite-groups update task reaches onFinally. finish() reads it to decide
     * whether to return RESULT_OK; otherwise no result is set here.
     */
    boolean profileChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.trackScreen(ResourceKeys.SETTING_MAIN);
        layout = new MainLayout(this, this);
        setContentView(layout.rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Showing the cached user first gives an immediate profile while the fetch below runs;
        // with no cached user, the header waits for the fetch.
        UserModel myUser = GlobalApplication.getInstance().user;
        if (myUser != null) {
            layout.showProfile(myUser);
        }
        // No onSuccess override: the response is handled in onTaskSuccess, which also stores
        // registrationResponse.me as the new cached user.
        new AbstractTask(this, TaskType.GET_GROUP_SETTINGS) {

            @Override
            public final Object execute() throws Throwable {
                return PushRegistrationClient.fetch();
            }
        }.start();

        // Uses the same comparison as the version badge in SettingActivity; a null stored label is
        // passed as the text "null".
        boolean needsUpdate = StringUtils.isOlderThan(GlobalApplication.getInstance().getVersionName(),
                String.valueOf(RequestParamPreference.getInstance().getLastLabel()));
        // INVISIBLE rather than GONE keeps the icon's space, so the surrounding layout does not
        // shift when the badge appears.
        layout.settingIcon.setVisibility(needsUpdate ? View.VISIBLE : View.INVISIBLE);

        // Any positive counter shows the notice icon; zero or a negative count hides it.
        boolean hasNoticeBadge = RequestParamPreference.getInstance()
                .getCounter() > 0;
        layout.noticeIcon.setVisibility(hasNoticeBadge ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void finish() {
        // Set before super.finish() so the result travels with the finishing activity.
        if (profileChanged) {
            setResult(RESULT_OK);
        }

        super.finish();
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        // Returns true for every task without calling the base class, so only GET_GROUP_SETTINGS
        // results have any effect here.
        switch (event.taskName) {
            case TaskType.GET_GROUP_SETTINGS:
                GroupSettingsWithUserResponse registrationResponse = (GroupSettingsWithUserResponse) event.result;
                layout.showProfile(registrationResponse.me);
                // Replaces the app-wide cached user that onResume reads, so the next resume shows
                // this data before its own fetch completes.
                GlobalApplication.getInstance().user = registrationResponse.me;
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        // Every failure, including a failed profile fetch, is consumed here with no further step,
        // leaving the previously shown profile on screen.
        return true;
    }

    @Override
    public final void onMyProfileClick() {
        startActivity(SettingProfileListActivity.createIntent(this));
    }

    @Override
    public final void onNotificationGatewayClick() {
        startActivity(new Intent(this, NotificationGatewayActivity.class));
    }

    @Override
    public final void onNoticeClick() {
        startActivity(new Intent(this, NoticeActivity.class));
    }

    @Override
    public final void onEmoticonClick() {
        startActivity(new Intent(this, StoreMainActivity.class));
    }

    @Override
    public final void onSettingClick() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Override
    public final void onFavoriteGroupsClick() {
        startActivityForResult(ManageFavoriteGroupsActivity.createIntent(this), REQUEST_CODE_FOR_FAVORITE_GROUP_LIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_FOR_FAVORITE_GROUP_LIST: {
                // Requires both RESULT_OK and an Intent; a cancelled editor or a missing Intent
                // sends nothing.
                if (resultCode == RESULT_OK && data != null) {
                    final ArrayList<Integer> groupIds = data.getIntegerArrayListExtra("group_ids");
                    new AbstractTask(this, TaskType.UPDATE_FAVORITE_GROUPS) {
                        @Override
                        public final Object execute() throws Throwable {
                            String buildPath = UrlBuilder.joinPath(EncodedConstants.FAVORITE_GROUPS_PARENT_PATH,
                                    EncodedConstants.FAVORITE_GROUPS_PATH);
                            CollectionUtils.ListBuilder listBuilder = new CollectionUtils.ListBuilder<>();
                            // Each id becomes its own parameter under the same name with "[]"
                            // appended, in list order. Example: ids [3, 7] give two parts with
                            // that suffixed name, holding 3 and 7.
                            for (Integer num : groupIds) {
                                listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.GROUP_IDS_PARAM + "[]", num.intValue()));
                            }
                            // Sends a PUT whose multipart parts are the id parameters; the
                            // response body is requested as Void.class.
                            return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT,
                                    UrlBuilder.buildApiUrl(buildPath), listBuilder.items, Void.class)).body;
                        }

                        @Override
                        protected final void onSuccess() throws Exception {
                            SettingMainActivity.this.showProgress();
                        }

                        @Override
                        protected final void onFinally() throws RuntimeException {
                            // 즐겨 찾기 순서가 바뀌었으므로 종료 시 결과를 알린다.
                            SettingMainActivity.this.refreshScreen();
                            // This flag makes finish() return RESULT_OK, which is how the caller
                            // learns the favorites changed.
                            profileChanged = true;
                        }
                    }.start();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
