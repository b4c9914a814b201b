/*
 * Builds and serves the app's settings list. Each onResume rebuilds three groups of SettingItem
 * rows with fixed numeric ids, binds them to SettingLayout and starts a GET_USER task. Row taps
 * reach childClickListener, which switches on the item id to open a sub-screen, flip a locally
 * stored chat toggle, or send an UPDATE_SETTING request for the recommend-group checkbox. Results
 * of both tasks come back through onTaskSuccess, which copies the user's recommend-group flag into
 * recommendGroupItem and redraws the list. The ids set in onResume and the cases in the click
 * switch must stay in step, because an unmatched id falls to the default case and does nothing.
 */
package com.kakao.group.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.kakao.digital_item.activity.StoreMainActivity;
import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.ui.activity.DirectChatBlockManagementActivity;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.api.SettingApi;
import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.PreferenceSecurity;
import com.kakao.group.io.preference.RequestParamPreference;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.SettingItem;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.adapter.SettingListAdapter;
import com.kakao.group.ui.layout.SettingLayout;
import com.kakao.group.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@Tagged("Setting")
public class SettingActivity extends BaseActivity2 {
    /**
     * Kept in a field so task results can update this checkbox after the list is bound. onResume
     * replaces it with a fresh item each time, so results land on the row currently shown.
     */
    private SettingItem recommendGroupItem;
    private SettingLayout layout;

    /**
     * Dispatches a tapped child row by its SettingItem id. Returning true marks every child click
     * as handled, including ones with a null item or an unknown id.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The item comes from the ChildHolder that the adapter stores as the view's tag, so
            // this depends on the adapter setting that tag on every child view.
            SettingItem item = ((SettingListAdapter.ChildHolder) v.getTag()).getItem();
            if (item != null) {
                // getId is narrowed to int for the switch; the values are the small fixed ids
                // assigned in onResume.
                switch ((int) item.getId()) {
                    // 내 정보 설정
                    case 1:
                        // 내 정보 설정 > 계정 관리
                        startActivity(new Intent(activity, AccountSettingActivity.class));
                        break;
                    case 7: {
                        // 내 정보 설정 > 서비스 약관
                        startActivity(ServiceAgreementActivity.createIntent(SettingActivity.this));
                        break;
                    }
                    case 4: {
                        // 내 정보 설정 > 암호 잠금 설정
                        AnalyticsManager.trackScreen(ResourceKeys.PASSLOCK_SETTING);
                        startActivity(new Intent(activity, PassLockSettingActivity.class));
                        break;
                    }
                    case 9: {
                        // Toggle 허용 여부 적용
                        final boolean isChecked = !item.isChecked();
                        new AbstractTask(SettingActivity.this, TaskType.UPDATE_SETTING) {
                            @Override
                            public final Object execute() throws Throwable {
                                // Only the fifth argument carries a value, the isChecked captured
                                // above; the anonymous task captures it, so it must not be
                                // reassigned.
                                return SettingApi.update(null, null, null, null, isChecked);
                            }

                            @Override
                            protected final void onSuccess() throws Exception {
                                super.onSuccess();
                                SettingActivity.this.showProgress();
                            }
                        }.start();
                        break;
                    }


                    // 이모티콘 & 채팅 설정
                    case 6: {
                        // toggle 적용
                        boolean isChecked = item.isChecked();
                        AccountManager.getInstance().setBoolean(EncodedConstants.CHAT_ENTER_TOGGLE, !isChecked);
                        item.setChecked(!isChecked);
                        layout.adapter.notifyDataSetChanged();
                        break;
                    }
                    case 8: {
                        // 이모티콘 & 채팅 설정 > 1:1 채팅 차단 관리
                        startActivity(DirectChatBlockManagementActivity.createIntent(SettingActivity.this));
                        break;
                    }
                    case 5: {
                        // 디지털아이템 관리
                        startActivity(new Intent(activity, StoreMainActivity.class));
                        break;
                    }

                    // 서비스 정보
                    case 2:
                        // 서비스 정보 > 앱 버전
                        startActivity(new Intent(activity, VersionSettingActivity.class));
                        break;
                    case 3:
                        // 서비스 정보 > 도움말
                        AnalyticsManager.trackScreen(ResourceKeys.HELP);
                        startActivity(new Intent(activity, HelpListActivity.class));
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.trackScreen(ResourceKeys.SETTING);
        // The layout is created once here; onResume fills it with data each time the screen comes
        // back.
        layout = new SettingLayout(this);
        setContentView(layout.rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // groups and settingItemsList are parallel: the header at index i heads the rows in
        // settingItemsList.get(i), so both must be added in the same order. Rebuilding on every
        // resume keeps state-dependent rows current after a sub-screen returns, such as the
        // passlock label, the version summary and the badge.
        List<String> groups = new ArrayList<>();
        List<List<SettingItem>> settingItemsList = new ArrayList<>();

        // 내 정보 설정
        groups.add(getString(R.string.label_for_my_information_setting));
        List<SettingItem> myInfoSettingItems = new ArrayList<>();

        // > 계정 관리
        SettingItem accountSettings = new SettingItem();
        accountSettings.setId(1);
        accountSettings.setType(SettingListAdapter.SettingType.ARROW);
        accountSettings.setName(getString(R.string.label_for_my_account_setting_child));
        myInfoSettingItems.add(accountSettings);

        // > 서비스 약관
        SettingItem serviceAgreement = new SettingItem();
        serviceAgreement.setId(7);
        serviceAgreement.setType(SettingListAdapter.SettingType.ARROW);
        serviceAgreement.setName(getString(R.string.label_for_service_agreement));
        myInfoSettingItems.add(serviceAgreement);

        // > passlock
        SettingItem passLockSettings = new SettingItem();
        passLockSettings.setId(4);
        passLockSettings.setType(SettingListAdapter.SettingType.ARROW);
        passLockSettings.setExtraInfo(PreferenceSecurity.isAuthRefreshRequired()
                ? getString(R.string.label_for_passlock_setting_on)
                : getString(R.string.label_for_passlock_setting_off));
        passLockSettings.setName(getString(R.string.label_for_passlock_setting));
        myInfoSettingItems.add(passLockSettings);

        // > 그룹 추천 여부
        recommendGroupItem = new SettingItem();
        recommendGroupItem.setId(9);
        recommendGroupItem.setType(SettingListAdapter.SettingType.CHECKBOX);
        // Starts from the locally stored flag, which defaults to checked when nothing is stored.
        // The GET_USER result in onTaskSuccess later replaces it with the server's value.
        recommendGroupItem.setChecked(AccountManager.getInstance().getBoolean(EncodedConstants.RECOMMEND_GROUP_ENABLE, true));
        recommendGroupItem.setName(getString(R.string.label_for_recommend_group_setting));
        myInfoSettingItems.add(recommendGroupItem);

        settingItemsList.add(myInfoSettingItems);

        // 이모티콘 & 채팅 설정
        groups.add(getString(R.string.label_for_emoticon_and_chat_setting));
        List<SettingItem> carSettingItems = new ArrayList<>();

        // > 채팅 입장 방식 변경
        SettingItem chatEnterSettings = new SettingItem();
        chatEnterSettings.setId(6);
        chatEnterSettings.setType(SettingListAdapter.SettingType.CHECKBOX);
        chatEnterSettings.setName(getString(R.string.label_for_chat_enter_toggle_child));
        chatEnterSettings.setChecked(AccountManager.getInstance().isMigrated());
        carSettingItems.add(chatEnterSettings);

        // > 1:1 채팅 차단 관리
        SettingItem directChatBlock = new SettingItem();
        directChatBlock.setId(8);
        directChatBlock.setType(SettingListAdapter.SettingType.ARROW);
        directChatBlock.setName(getString(R.string.label_for_direct_chat_block_management));
        carSettingItems.add(directChatBlock);

        settingItemsList.add(carSettingItems);

        // 서비스 정보
        groups.add(getString(R.string.label_for_service_information));
        List<SettingItem> serviceSettingsItems = new ArrayList<>();

        // 서비스 정보 > 앱 버전
        SettingItem appVersion = new SettingItem();
        appVersion.setId(2);
        appVersion.setType(SettingListAdapter.SettingType.ARROW);
        appVersion.setName(getString(R.string.label_for_app_version_setting));

        String myVersionLabel = GlobalApplication.getInstance().getVersionName();
        String lastVersionLabel = RequestParamPreference.getInstance().getLastLabel();
        // Keeps the later of the two labels for display. When isOlderThan(my, last) is true the
        // stored label is shown, otherwise the installed one. Example: installed 1.2.0 and stored
        // 1.3.0 give a summary of 1.2.0 and 1.3.0 if isOlderThan reports 1.2.0 as older; a stored
        // 1.1.0 gives 1.2.0 twice.
        lastVersionLabel = StringUtils.isOlderThan(myVersionLabel, lastVersionLabel) ? lastVersionLabel : myVersionLabel;
        appVersion.setSummary(getString(R.string.label_for_current_app_version, myVersionLabel, lastVersionLabel));
        // The badge repeats the same comparison but wraps the stored label in String.valueOf, so a
        // null label reaches isOlderThan as the text "null". "N" marks a newer version and null
        // leaves no badge.
        appVersion.setBadgeMessage(
                StringUtils.isOlderThan(GlobalApplication.getInstance().getVersionName(),
                        String.valueOf(RequestParamPreference.getInstance().getLastLabel()))
                        ? "N" : null);
        serviceSettingsItems.add(appVersion);

        // 서비스 정보 > 도움말
        SettingItem helpSettings = new SettingItem();
        helpSettings.setId(3);
        helpSettings.setType(SettingListAdapter.SettingType.ARROW);
        helpSettings.setName(getString(R.string.label_for_help_setting));
        serviceSettingsItems.add(helpSettings);

        settingItemsList.add(serviceSettingsItems);

        // Rebinds with the freshly built lists on each resume; the listener passed is the same
        // instance every time.
        layout.bindData(groups, settingItemsList);
        layout.setOnChildClickListener(childClickListener);

        // Fetches the current user so the recommend-group checkbox follows the server. The
        // returned UserModel is applied in onTaskSuccess under GET_USER.
        new AbstractTask(this, TaskType.GET_USER) {
            @Override
            public final Object execute() throws Throwable {
                return UserApi.getUser();
            }

            @Override
            protected final void onSuccess() throws Exception {
                super.onSuccess();
                SettingActivity.this.refreshScreen();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onTaskFailed(final TaskFailEvent event) {
        // A failed UPDATE_SETTING needs no undo, since the click never changed the checkbox;
        // refreshScreen is the only reaction here before the base class handles the failure.
        switch (event.taskName) {
            case TaskType.UPDATE_SETTING:
                refreshScreen();
                break;
        }
        return super.onTaskFailed(event);
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        // UPDATE_SETTING has no break and runs the GET_USER branch after refreshScreen. That
        // branch casts event.result to UserModel, so both tasks must return UserModel instances or
        // the cast throws ClassCastException.
        switch (event.taskName) {
            case TaskType.UPDATE_SETTING:
                refreshScreen();
                // 변경 결과도 사용자 정보이므로 아래로 이어서 반영한다.
            case TaskType.GET_USER:
                UserModel myUser = (UserModel) event.result;
                // This is where a recommend-group toggle becomes visible: the row takes
                // getRecommendGroupEnable from the server's user, then the adapter redraws.
                recommendGroupItem.setChecked(myUser.getRecommendGroupEnable());
                layout.adapter.notifyDataSetChanged();
                break;
        }
        return super.onTaskSuccess(event);
    }
}
