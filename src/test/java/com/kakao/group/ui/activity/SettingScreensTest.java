package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.dto.UserBirthdayResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.dto.GroupSettingsWithUserResponse;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.model.UserModel;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.BasePreference;
import com.kakao.group.model.SettingItem;
import com.kakao.group.hiddenmenu.HiddenMenuActivity;
import com.kakao.group.ui.activity.popup.AdditionalAgreementActivity;
import com.kakao.group.ui.activity.popup.BirthdayGuidePopupActivity;
import com.kakao.group.ui.widget.ClearableEditText;
import com.kakao.group.ui.widget.MonthDayDatePicker;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before
    public void freshPreferences() {
        BasePreference.clearInstances();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertOpens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Taps the row of the settings list whose item has the id, and returns the screen the tap starts. */
    private static Intent tapRow(Activity screen, long itemId) {
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.lv_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (((SettingItem) adapter.getChild(group, child)).getId() == itemId) {
                    View row = adapter.getChildView(group, child, false, null, list);
                    int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    list.performItemClick(row, position + list.getHeaderViewsCount(), itemId);
                    return shadowOf(screen).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no row " + itemId);
    }

    /** Taps the view and returns the screen the tap starts. */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void helpListOpensTermsAndContactPages() {
        HelpListActivity help = open(HelpListActivity.class, new Intent());

        Intent terms = tap(help, R.id.vg_terms_location_service);
        assertEquals(TermsDetailActivity.class.getName(), terms.getComponent().getClassName());
        TermsDetailActivity detail = open(TermsDetailActivity.class, terms);
        WebView page = (WebView) detail.findViewById(R.id.ID_WV_TERMS_DETAIL);
        assertEquals(UrlBuilder.getLocationUrl(), shadowOf(page).getLastLoadedUrl());

        Intent ask = tap(help, R.id.vg_ask);
        assertEquals(CommonWebViewActivity.class.getName(), ask.getComponent().getClassName());
        CommonWebViewActivity contact = open(CommonWebViewActivity.class, ask);
        String url = shadowOf((WebView) contact.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("group/android/ask?"));
    }

    @Test
    public void versionScreenShowsVersionsAndOpensLicenses() throws Exception {
        VersionSettingActivity version = open(VersionSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VersionSettingActivity.class));
        String current = ((TextView) version.findViewById(R.id.tv_current_version)).getText().toString();
        assertTrue(current, current.length() > 0);

        Intent licenses = tap(version, R.id.vg_open_source_license);
        assertEquals(OpenSourceLicenseActivity.class.getName(), licenses.getComponent().getClassName());
        OpenSourceLicenseActivity page = open(OpenSourceLicenseActivity.class, licenses);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/html/licenses.html", url);
        // the page the address names is shipped among the app's assets and lists the libraries with their licences
        String html = new String(page.getAssets().open(url.substring("file:///android_asset/".length())).readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("Jackson") && html.contains("Apache License 2.0"));
    }

    @Test
    public void notificationGatewayOpensAccountWideSettings() {
        NotificationGatewayActivity gateway = open(NotificationGatewayActivity.class, new Intent());
        Intent next = tap(gateway, R.id.vg_setting_alarm);
        assertEquals(NotificationSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theGroupListMenuOpensTheSettingsHub() {
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 42);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
        GroupListActivity list = open(GroupListActivity.class, intent(GroupListActivity.class));
        // the settings button MainMenuView adds after the toolbar's own views
        ViewGroup menu = (ViewGroup) list.findViewById(R.id.vg_menu);
        menu.getChildAt(menu.getChildCount() - 1).performClick();

        Intent next = shadowOf(list).getNextStartedActivity();
        assertOpens(SettingMainActivity.class, next);
        assertNotNull(open(SettingMainActivity.class, next).findViewById(R.id.vg_setting));
    }

    /** The answer of the settings fetch (PushRegistrationClient.fetch) with the user and one group. */
    private static GroupSettingsWithUserResponse loadedSettings() throws Exception {
        GroupSettingsWithUserResponse settings = new GroupSettingsWithUserResponse();
        settings.me = JsonMapperHolder.getMapper().readValue("{\"id\":7,\"name\":\"Kim\"}", UserModel.class);
        GroupSettingModel group = new GroupSettingModel();
        group.name = "Hiking";
        group.groupMember = new GroupMemberModel();
        settings.groupSettings = Collections.singletonList(group);
        return settings;
    }

    @Test
    public void theSettingsHubShowsTheLoadedUserAndOpensTheProfileList() throws Exception {
        SettingMainActivity hub = open(SettingMainActivity.class, intent(SettingMainActivity.class));
        GroupSettingsWithUserResponse settings = loadedSettings();
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.GET_GROUP_SETTINGS, hub.getTaskContainerId(), settings));
        assertSame(settings.me, GlobalApplication.getInstance().user);

        Intent next = tap(hub, R.id.vg_my_profile);
        assertOpens(SettingProfileListActivity.class, next);
        assertNotNull(open(SettingProfileListActivity.class, next).findViewById(R.id.lv_list));
    }

    @Test
    public void theLoadedProfileListOpensTheDefaultProfileEditor() throws Exception {
        SettingProfileListActivity profiles = open(SettingProfileListActivity.class, intent(SettingProfileListActivity.class));
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.GET_GROUP_SETTINGS, profiles.getTaskContainerId(), loadedSettings()));
        ListView rows = (ListView) profiles.findViewById(R.id.lv_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, profiles.findViewById(R.id.vg_has_group).getVisibility());

        Intent next = tap(profiles, R.id.vg_user_profile);
        assertOpens(EditDefaultProfileActivity.class, next);
        assertEquals("Kim", ((UserModel) next.getParcelableExtra("user")).getName());
        assertNotNull(open(EditDefaultProfileActivity.class, next).findViewById(R.id.et_name));
    }

    @Test
    public void theSettingsHubOpensTheNotices() {
        Intent next = tap(open(SettingMainActivity.class, intent(SettingMainActivity.class)), R.id.vg_notice);
        assertOpens(NoticeActivity.class, next);
        assertNotNull(open(NoticeActivity.class, next).findViewById(R.id.webview));
    }

    @Test
    public void theAccountRowOpensAccountSettings() {
        Intent next = tapRow(open(SettingActivity.class, intent(SettingActivity.class)), 1);
        assertOpens(AccountSettingActivity.class, next);
        AccountSettingActivity account = open(AccountSettingActivity.class, next);
        assertOpens(DeleteUserActivity.class, tap(account, R.id.vg_delete_account));
    }

    @Test
    public void theTermsRowOpensTheAgreementsWhichOpenLocationAndBirthdayConsent() {
        Intent next = tapRow(open(SettingActivity.class, intent(SettingActivity.class)), 7);
        assertOpens(ServiceAgreementActivity.class, next);
        ServiceAgreementActivity agreements = open(ServiceAgreementActivity.class, next);

        Intent location = tap(agreements, R.id.location_agreement_item);
        assertOpens(LocationAgreementActivity.class, location);
        assertNotNull(open(LocationAgreementActivity.class, location).findViewById(R.id.vg_disagreed));

        Intent birthday = tap(agreements, R.id.birthday_agreement_item);
        assertOpens(BirthdayAgreementActivity.class, birthday);
        assertNotNull(open(BirthdayAgreementActivity.class, birthday).findViewById(R.id.agree_button));
    }

    @Test
    public void theGroupAlarmRowOpensPerGroupNotificationSettings() {
        Intent next = tap(open(NotificationGatewayActivity.class, new Intent()), R.id.vg_setting_alarm_by_group);
        assertOpens(GroupNotificationSettingActivity.class, next);
        assertNotNull(open(GroupNotificationSettingActivity.class, next).findViewById(R.id.lv_list));
    }

    @Test
    public void aSoundRowOpensTheSoundChoiceWithItsTitle() {
        Intent next = tapRow(open(NotificationSettingActivity.class, intent(NotificationSettingActivity.class)), 9);
        assertOpens(NotificationSoundSettingActivity.class, next);
        NotificationSoundSettingActivity sounds = open(NotificationSoundSettingActivity.class, next);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_for_post_notification_sound_setting),
                sounds.getTitle().toString());
        assertNotNull(sounds.findViewById(R.id.lv_list));
    }

    @Test
    public void aSoundThatCannotPlayLeavesTheChoiceToPauseWithoutACrash() {
        // the player refuses calls in a wrong state, as a phone's does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        Intent next = tapRow(open(NotificationSettingActivity.class, intent(NotificationSettingActivity.class)), 9);
        ActivityController<NotificationSoundSettingActivity> sounds = Robolectric.buildActivity(NotificationSoundSettingActivity.class, next).setup();
        tapRow(sounds.get(), 1);
        sounds.pause();
        assertEquals(Activity.RESULT_OK, shadowOf(sounds.get()).getResultCode());
    }

    @Test
    public void helpListOpensServiceHelp() {
        Intent next = tap(open(HelpListActivity.class, new Intent()), R.id.vg_service_help);
        assertOpens(HelpActivity.class, next);
        assertNotNull(open(HelpActivity.class, next).findViewById(R.id.webview));
    }

    @Test
    public void theHiddenMenuShowsItsList() {
        HiddenMenuActivity menu = open(HiddenMenuActivity.class, intent(HiddenMenuActivity.class));
        assertNotNull(menu.getListView());
    }

    @Test
    public void theBirthdayGuideSendsAUserWithNoBirthdayToTheProfileEditor() {
        BirthdayGuidePopupActivity guide = open(BirthdayGuidePopupActivity.class, intent(BirthdayGuidePopupActivity.class));
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.FETCH_BIRTHDAY, guide.getTaskContainerId(), null));

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertOpens(EditDefaultProfileActivity.class, next);
        assertOpens(SettingMainActivity.class, shadowOf(guide).getNextStartedActivity());
        assertNotNull(open(EditDefaultProfileActivity.class, next).findViewById(R.id.et_name));
    }

    @Test
    public void theBirthdayGuideShowsTheFetchedBirthdayOnItsSecondStep() {
        BirthdayGuidePopupActivity guide = open(BirthdayGuidePopupActivity.class, intent(BirthdayGuidePopupActivity.class));
        // the server's birthday, as the fetch delivers it (its request cannot be answered here: README)
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.FETCH_BIRTHDAY, guide.getTaskContainerId(), "+1225"));

        assertNotNull(guide.findViewById(R.id.tv_birth));
        assertFalse(guide.isFinishing());
    }

    @Test
    public void theProfileEditorOpensWithTheUsersName() throws Exception {
        JsonMapperHolder.getMapper().readValue("{\"id\":7,\"name\":\"Kim\"}", UserModel.class).saveToPreference();
        EditDefaultProfileActivity editor = open(EditDefaultProfileActivity.class, intent(EditDefaultProfileActivity.class));
        assertEquals("Kim", editor.nameInput.getText());
    }

    @Test
    public void theProfileEditorPicksABirthdayWithTheMonthDayPicker() {
        EditDefaultProfileActivity editor = open(EditDefaultProfileActivity.class, intent(EditDefaultProfileActivity.class));
        editor.findViewById(R.id.vg_birth).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((MonthDayDatePicker) picker.findViewById(R.id.datePicker)).init(11, 25, null);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+1225", editor.birthdayLayout.birth);
    }

    /** Waits until the failures hold count tasks, running each task's steps on the main thread. */
    private static void awaitFailures(GroupSettingScreensTest.Failures failures, int count) throws InterruptedException {
        for (int i = 0; i < 100 && failures.taskNames.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The profile editor whose save the server refused until the birthday terms are agreed, with OK
     * tapped on the terms and the failures noted from then on; the agreement this sends fails here (its
     * request cannot be answered: README).
     */
    private static EditDefaultProfileActivity acceptedBirthdayTerms(GroupSettingScreensTest.Failures failures) throws Exception {
        EditDefaultProfileActivity editor = open(EditDefaultProfileActivity.class,
                EditDefaultProfileActivity.createIntent(RuntimeEnvironment.getApplication(), new UserModel()));
        StatusError refused = new StatusError(400, null, null);
        refused.putExtra(EncodedConstants.errorCodeKey, -4130);
        EventBus.getDefault().post(new TaskFailEvent(TaskType.UPDATE_PROFILE, editor.getTaskContainerId(), refused));
        EventBus.getDefault().register(failures);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitFailures(failures, 1);
        return editor;
    }

    @Test
    public void agreeingToTheBirthdayTermsAfterARefusedSaveSendsTheProfileAgain() throws Exception {
        GroupSettingScreensTest.Failures failures = new GroupSettingScreensTest.Failures();
        try {
            EditDefaultProfileActivity editor = acceptedBirthdayTerms(failures);
            // the agreement's answer, as the task delivers it
            EventBus.getDefault().post(new TaskSuccessEvent(TaskType.UPDATE_DEFAULT_PROFILE, editor.getTaskContainerId(), new UserBirthdayResponse()));
            awaitFailures(failures, 2);
        } finally {
            EventBus.getDefault().unregister(failures);
        }
        assertEquals(Arrays.asList(TaskType.UPDATE_DEFAULT_PROFILE, TaskType.UPDATE_PROFILE), failures.taskNames);
    }

    @Test
    public void aRefusedBirthdayAgreementTakesDownItsProgress() throws Exception {
        GroupSettingScreensTest.Failures failures = new GroupSettingScreensTest.Failures();
        try {
            EditDefaultProfileActivity editor = acceptedBirthdayTerms(failures);
            // the server's refusal of the agreement
            EventBus.getDefault().post(new TaskFailEvent(TaskType.UPDATE_DEFAULT_PROFILE, editor.getTaskContainerId(), new StatusError(500, null, null)));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(editor.getSupportFragmentManager().findFragmentByTag("waiting_f"));
        } finally {
            EventBus.getDefault().unregister(failures);
        }
    }

    @Test
    public void theUserProfileEditorShowsTheUserAndNoticesAnEdit() throws Exception {
        UserModel user = JsonMapperHolder.getMapper().readValue("{\"id\":7,\"name\":\"Kim\"}", UserModel.class);
        EditUserProfileActivity editor = open(EditUserProfileActivity.class,
                EditUserProfileActivity.newIntent(RuntimeEnvironment.getApplication(), user));
        EditText name = ((ClearableEditText) editor.findViewById(R.id.et_name)).getEditText();
        assertEquals("Kim", name.getText().toString());
        assertTrue(editor.profileLayout.isUnchanged());

        name.setText("Lee");
        assertFalse(editor.profileLayout.isUnchanged());
        assertEquals("Lee", editor.profileLayout.getNickname());
    }

    @Test
    public void theBirthdayAgreementPopupTakesAgreeAndHandsBackTheFetchedBirthday() {
        AdditionalAgreementActivity popup = open(AdditionalAgreementActivity.class, AdditionalAgreementActivity.newIntent(
                RuntimeEnvironment.getApplication(), AdditionalAgreementActivity.AgreementType.BIRTHDAY));
        popup.findViewById(R.id.cb_agreement).performClick();
        popup.findViewById(R.id.bt_agree).performClick();
        // the server's birthday, as the fetch delivers it (its request cannot be answered here: README)
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.FETCH_BIRTHDAY, popup.getTaskContainerId(), "+1225"));

        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals("+1225", shadowOf(popup).getResultIntent().getStringExtra("birth"));
        assertTrue(popup.isFinishing());
    }
}
