/*
 * Shows the account's notification settings as a grouped expandable list and sends each change the
 * user makes to the server as a PUT request. The rows are built from AccountManager values, and
 * the groups beyond the push switch appear only while push is on. A row click, a choice in the
 * mode dialog, or a sound picked in NotificationSoundSettingActivity each start an AbstractTask.
 * Each task PUTs a single setting, or two for the mode, to the settings path, passes the returned
 * SettingModel to PushRegistrationClient.saveSetting, and returns it. onTaskSuccess then rebuilds
 * the rows, shows a toast and recomputes modeIndex, while onTaskFailed only calls refreshScreen.
 */
package com.kakao.group.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.PushRegistrationClient;
import com.kakao.group.io.api.SettingApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.SettingItem;
import com.kakao.group.model.SettingModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.adapter.SettingListAdapter;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.SettingListView;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@Tagged("AlertSetting")
public class NotificationSettingActivity extends BaseActivity2 {
    /**
     * True only until the first onResume starts the settings fetch; nothing here sets it back, so
     * later resumes do not fetch again.
     */
    private boolean needsReload = true;
    private SettingItem pushItem;
    private SettingItem modeItem;
    private SettingItem previewItem;
    private SettingItem chatSoundItem;
    private SettingItem commentSoundItem;
    private SettingItem newsPopupItem;
    private SettingItem chatPopupItem;
    private SettingItem postSoundItem;
    private SettingListView settingLayout;
    /**
     * Installed on the list by buildItems and applySetting, and dispatches on the id given to each
     * row in buildItems (4 to 11).
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            // Each row view carries a SettingListAdapter.ChildHolder tag; a holder without an item
            // still consumes the click and does nothing.
            SettingItem item = ((SettingListAdapter.ChildHolder) v.getTag()).getItem();
            if (item == null) {
                return true;
            }

            // The long id is narrowed to int; any id outside 4 to 11 falls through, and the click
            // is still reported as handled.
            switch ((int) item.getId()) {
                case 4: //푸시여부
                    // The new value is the inverse of what AccountManager currently holds, not of
                    // the row's checked state; the list updates only when the task succeeds.
                    NotificationSettingActivity.this.setPush(!AccountManager.getInstance().isPushEnabled());
                    break;
                case 5: //알림방식
                    // Refreshes modeIndex from AccountManager first, so the dialog checks the mode
                    // currently stored.
                    updateModeIndex();

                    LayoutInflater inflator = (LayoutInflater) NotificationSettingActivity.this.getSystemService
                        (LAYOUT_INFLATER_SERVICE);
                    // The order must match updateModeIndex and the dialog's click cases: 0 ring
                    // and vibrate, 1 ring, 2 vibrate, 3 silent.
                    final int[] modeTitles = new int[] { R.string
                        .title_for_notification_mode_ring_vibrate, R.string
                        .title_for_notification_mode_ring, R.string
                        .title_for_notification_mode_vibrate, R.string
                        .title_for_notification_mode_slient };

                    new AlertDialog.Builder(NotificationSettingActivity.this)
                        .setTitle(R.string.title_for_notification_mode_setting_title)
                        .setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                return modeTitles.length;
                            }

                            @Override
                            public Object getItem(int i) {
                                return null;
                            }

                            @Override
                            public long getItemId(int i) {
                                return 0;
                            }

                            @Override
                            public View getView(int i, View v, ViewGroup parent) {
                                // Inflates a row only when there is no recycled view to reuse,
                                // then sets its text and check state.
                                if (v == null) {
                                    v = inflator.inflate(R.layout.simple_list_item_checked, null);
                                }
                                CheckedTextView viewText = (CheckedTextView) v.findViewById(android
                                    .R.id.text1);
                                viewText.setText(modeTitles[i]);
                                // Checks only the row whose position equals the modeIndex read
                                // when the dialog was opened.
                                viewText.setChecked(i == modeIndex);

                                return v;
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // modeIndex changes at once, before the server answers; a later
                                // success calls updateModeIndex to recompute it from
                                // AccountManager.
                                modeIndex = which;

                                // The two booleans are passed as (sound, vibrate). For example,
                                // picking row 2 calls setNotificationMode(false, true), which
                                // sends sound off and vibrate on.
                                switch (modeIndex) {
                                case 0: // 알림+진동
                                    setNotificationMode(true, true);

                                    break;
                                case 1: // 알림
                                    setNotificationMode(true, false);

                                    break;
                                case 2: // 진동
                                    setNotificationMode(false, true);

                                    break;
                                case 3:
                                    setNotificationMode(false, false);
                                    break;
                                }
                            }
                        })
                        .show();

                    break;
                case 6: //미리보기
                    // Row 6 inverts isVibrateEnabled, and setVibrate sends that value as
                    // PARAM_PREVIEW_ON.
                    NotificationSettingActivity.this.setVibrate(
                        !AccountManager.getInstance().isVibrateEnabled());
                    break;
                case 7: //뉴스
                    NotificationSettingActivity.this.setPopupPreview(
                        !AccountManager.getInstance().isPreviewEnabled());
                    break;
                case 8: //채팅
                    NotificationSettingActivity.this.setPopupBadge(
                        !AccountManager.getInstance().isBadgeEnabled());
                    break;
                case 9: //글쓰기
                    // Opens the sound picker with a title and the current post sound; request code
                    // 200 tells onActivityResult which setting the result belongs to.
                    Intent intent = NotificationSoundSettingActivity.newIntent(
                        NotificationSettingActivity.this.activity,
                        getString(R.string.title_for_post_notification_sound_setting),
                        AccountManager.getInstance().getPostNotificationSound());
                    // Codes 200, 201 and 202 are the post, comment and chat sound pickers, and
                    // onActivityResult matches them in that order.
                    startActivityForResult(intent, 200);

                    break;
                case 10: //댓글
                    Intent intent2 = NotificationSoundSettingActivity.newIntent(
                        NotificationSettingActivity.this.activity,
                        getString(R.string.title_for_comment_notification_sound_setting),
                        AccountManager.getInstance().getCommentNotificationSound());
                    startActivityForResult(intent2, 201);

                    break;
                case 11: //채팅
                    Intent intent3 = NotificationSoundSettingActivity.newIntent(
                        NotificationSettingActivity.this.activity,
                        getString(R.string.title_for_chat_notification_sound_setting),
                        AccountManager.getInstance().getChatNotificationSound());
                    startActivityForResult(intent3, 202);

                    break;
                }

                return true;
            }
        };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The rows are drawn first from the values AccountManager already holds, so the screen has
        // content before the fetch in onResume returns.
        super.onCreate(savedInstanceState);
        settingLayout = new SettingListView(this);
        setContentView(settingLayout.rootView);

        buildItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            // The fetched SettingModel reaches onTaskSuccess under FETCH_SETTING, which rebuilds
            // the rows from it.
            new AbstractTask(this, TaskType.FETCH_SETTING) {
                @Override
                public Object execute() throws Throwable {
                    return SettingApi.getSettings(true);
                }
            }.start();

            // Cleared right after the task starts, not when it finishes, so a resume during the
            // fetch does not start a second one.
            needsReload = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result with a non-null "selected_notification_sound" extra starts a
        // request; cancelled picks change nothing.
        if (resultCode == RESULT_OK) {
            final String selectedSound = data.getStringExtra("selected_notification_sound");

            if (selectedSound == null) {
                return;
            }

            switch (requestCode) {
            case 200: //글쓰기
                // When the picked sound equals the stored post sound, no request is sent and no
                // toast appears.
                if (StringUtils.isSameText(AccountManager.getInstance().getPostNotificationSound
                        (), selectedSound))
                { //같으면 안해준다
                    break;
                }
                // selectedSound is final so the background task can read it; the task's success
                // shows the post sound toast.
                new AbstractTask(this, TaskType.SET_POST_SOUND) {
                    @Override
                    public Object execute() throws Throwable {
                        String path = UrlBuilder.joinPath(EncodedConstants.SETTINGS_BASE_PATH,
                            EncodedConstants.SETTINGS_PATH);
                        // Sends one multipart PUT field, PARAM_POST_SOUND, and keeps the parsed
                        // SettingModel body as the task result.
                        SettingModel setting = HttpRequests.execute(HttpRequest2.createWithParts(
                            HttpRequest2.HttpMethod.PUT,
                            UrlBuilder.buildApiUrl(path),
                            CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_POST_SOUND,
                                selectedSound)).items, SettingModel.class)).body;
                        // The saved model is also returned, so onTaskSuccess receives it as
                        // event.result and rebuilds the rows from it.
                        PushRegistrationClient.saveSetting(setting);
                        return setting;
                    }

                    @Override
                    protected void onFinish() throws Exception {
                        super.onFinish();

                        showProgress();
                    }
                }.start();
                break;
            case 201: //댓글
                // The same check for the comment sound, comparing with equals on the stored value.
                if (AccountManager.getInstance().getCommentNotificationSound().equals
                        (selectedSound))
                { //같으면 안해준다
                    break;
                }
                // Same request as the post sound task, but the value goes in PARAM_COMMENT_SOUND
                // under SET_COMMENT_SOUND.
                new AbstractTask(this, TaskType.SET_COMMENT_SOUND) {
                    @Override
                    public Object execute() throws Throwable {
                        String path = UrlBuilder.joinPath(EncodedConstants.SETTINGS_BASE_PATH,
                            EncodedConstants.SETTINGS_PATH);
                        SettingModel setting = HttpRequests.execute(HttpRequest2.createWithParts(
                            HttpRequest2.HttpMethod.PUT,
                            UrlBuilder.buildApiUrl(path),
                            CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_COMMENT_SOUND,
                                selectedSound)).items, SettingModel.class)).body;
                        PushRegistrationClient.saveSetting(setting);
                        return setting;
                    }

                    @Override
                    protected void onFinish() throws Exception {
                        super.onFinish();

                        showProgress();
                    }
                }.start();
                break;
            case 202: //채팅
                // The same check for the chat sound: an unchanged pick sends nothing.
                if (AccountManager.getInstance().getChatNotificationSound().equals(selectedSound))
                { //같으면 안해준다
                    break;
                }

                // Same request again, with PARAM_CHAT_SOUND under SET_CHAT_SOUND.
                new AbstractTask(this, TaskType.SET_CHAT_SOUND) {

                    @Override
                    public Object execute() throws Throwable {
                        String path = UrlBuilder.joinPath(EncodedConstants.SETTINGS_BASE_PATH,
                            EncodedConstants.SETTINGS_PATH);
                        SettingModel setting = HttpRequests.execute(HttpRequest2.createWithParts(
                            HttpRequest2.HttpMethod.PUT,
                            UrlBuilder.buildApiUrl(path),
                            CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_CHAT_SOUND,
                                selectedSound)).items, SettingModel.class)).body;
                        PushRegistrationClient.saveSetting(setting);
                        return setting;
                    }

                    @Override
                    protected void onFinish() throws Exception {
                        super.onFinish();

                        showProgress();
                    }
                }.start();

                break;
            }
        }
    }

    /**
     * Rebuilds every group from scratch with new SettingItem objects and hands them to
     * settingLayout. titles and items are parallel lists: group i has header titles[i] and rows
     * items[i].
     */
    private void buildItems() {
        List<String> titles = new ArrayList<String>();
        List<List<SettingItem>> items = new ArrayList<List<SettingItem>>();

        pushItem = new SettingItem();
        modeItem = new SettingItem();
        previewItem = new SettingItem();
        chatSoundItem = new SettingItem();
        commentSoundItem = new SettingItem();
        newsPopupItem = new SettingItem();
        chatPopupItem = new SettingItem();
        postSoundItem = new SettingItem();

        titles.clear();
        items.clear();

        List<SettingItem> l;

        //푸시 설정
        titles.add(getString(R.string.label_for_notification_type));
        // The push group is always present and holds one checkbox row with id 4.
        l = new ArrayList<SettingItem>();

        pushItem.setId(4L);
        pushItem.setType(SettingListAdapter.SettingType.CHECKBOX);
        pushItem.setName(getString(R.string.label_for_push_setting));
        pushItem.setChecked(AccountManager.getInstance().isPushEnabled());
        l.add(pushItem);
        items.add(l);

        //푸시가 켜져있어야 하는 설정들
        if (AccountManager.getInstance().isPushEnabled()) {
            //푸시 상세 설정
            titles.add(getString(R.string.title_for_detail_notification_mode_setting_title));
            // Reached only while push is on; with push off the list has just the push group, so
            // rows 5 to 11 cannot be clicked.
            l = new ArrayList<SettingItem>();

            modeItem.setId(5L);
            modeItem.setType(SettingListAdapter.SettingType.OPTIONAL_ARROW);
            modeItem.setName(getString(R.string.title_for_notification_mode));
            // Uses the same order of tests as updateModeIndex. For example, notification on and
            // sound off gives the ring title, which is modeTitles[1].
            modeItem.setExtraInfo(AccountManager.getInstance().isNotificationEnabled() &&
                AccountManager
                    .getInstance().isSoundEnabled() ? getString(R.string
                .title_for_notification_mode_ring_vibrate) :
                AccountManager.getInstance().isNotificationEnabled() ? getString(R.string
                    .title_for_notification_mode_ring) : AccountManager.getInstance()
                    .isSoundEnabled
                        () ? getString(R.string.title_for_notification_mode_vibrate) : getString(R
                        .string.title_for_notification_mode_slient));
            modeItem.setArrow(false);
            l.add(modeItem);

            previewItem.setId(6L);
            previewItem.setType(SettingListAdapter.SettingType.CHECKBOX);
            previewItem.setName(getString(R.string.title_for_push_preview_setting));
            // The row titled as the preview setting takes its check state from isVibrateEnabled,
            // matching what row 6's click toggles.
            previewItem.setChecked(AccountManager.getInstance().isVibrateEnabled());
            l.add(previewItem);

            items.add(l);

            //팝업 설정
            titles.add(getString(R.string.title_for_popup_notification_setting));
            l = new ArrayList<SettingItem>();

            newsPopupItem.setId(7L);
            newsPopupItem.setType(SettingListAdapter.SettingType.CHECKBOX);
            newsPopupItem.setName(getString(R.string.title_for_news_popup_notification));
            // The news popup row is checked from isPreviewEnabled and the chat popup row from
            // isBadgeEnabled; the clicks for rows 7 and 8 invert those same getters.
            newsPopupItem.setChecked(AccountManager.getInstance().isPreviewEnabled());
            l.add(newsPopupItem);

            chatPopupItem.setId(8L);
            chatPopupItem.setType(SettingListAdapter.SettingType.CHECKBOX);
            chatPopupItem.setName(getString(R.string.title_for_chat_popup_notification));
            chatPopupItem.setChecked(AccountManager.getInstance().isBadgeEnabled());
            l.add(chatPopupItem);

            items.add(l);

            //알림음 설정
            titles.add(getString(R.string.title_for_notification_sound_setting));
            l = new ArrayList<SettingItem>();

            // Sound rows carry no check or extra text; a click on one opens the picker instead.
            postSoundItem.setId(9L);
            postSoundItem.setType(SettingListAdapter.SettingType.OPTIONAL_ARROW);
            postSoundItem.setName(getString(R.string.title_for_post_notification_sound_setting));
            l.add(postSoundItem);

            commentSoundItem.setId(10L);
            commentSoundItem.setType(SettingListAdapter.SettingType.OPTIONAL_ARROW);
            commentSoundItem.setName(getString(R.string.title_for_comment_notification_sound_setting));
            l.add(commentSoundItem);

            chatSoundItem.setId(11L);
            chatSoundItem.setType(SettingListAdapter.SettingType.OPTIONAL_ARROW);
            chatSoundItem.setName(getString(R.string.title_for_chat_notification_sound_setting));
            l.add(chatSoundItem);

            items.add(l);
        }
        // The listener is set again after each rebuild along with the new data.
        settingLayout.setData(titles, items);
        settingLayout.setOnChildClickListener(childClickListener);
    }

    /**
     * Index 0 to 3 into modeTitles, read by the mode dialog to check the current choice.
     */
    int modeIndex = 0;

    /**
     * Maps the two stored flags to a mode. Both on gives 0, notification only gives 1, sound only
     * gives 2, and neither gives 3.
     */
    final void updateModeIndex() {
        if (AccountManager.getInstance().isNotificationEnabled() && AccountManager.getInstance()
            .isSoundEnabled()) {
            modeIndex = 0;
        } else if (AccountManager.getInstance().isNotificationEnabled()) {
            modeIndex = 1;
        } else if (AccountManager.getInstance().isSoundEnabled()) {
            modeIndex = 2;
        } else {
            modeIndex = 3;
        }
    }

    /**
     * Sends both flags in one PUT, so a single request changes the whole mode.
     */
    private void setNotificationMode(boolean sound, boolean vibrate) {
        new AbstractTask(this, TaskType.SET_NOTIFICATION_MODE) {
            @Override
            public Object execute() throws Throwable {
                String path = UrlBuilder.joinPath(EncodedConstants.SETTINGS_BASE_PATH,
                    EncodedConstants.SETTINGS_PATH);
                SettingModel setting = HttpRequests.execute(HttpRequest2.createWithParts(
                    HttpRequest2.HttpMethod.PUT,
                    UrlBuilder.buildApiUrl(path),
                    CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_SOUND_ON,
                        sound ? "TRUE" : "FALSE"))
                        .add(new HttpRequests.RequestParam(EncodedConstants.PARAM_VIBRATE_ON,
                            vibrate ? "TRUE" : "FALSE")).items,
                    SettingModel.class)).body;
                PushRegistrationClient.saveSetting(setting);
                return setting;
            }

            @Override
            protected void onFinish() throws Exception {
                super.onFinish();

                showProgress();
            }
        }.start();
    }

    /**
     * Called from row 6 with the inverse of isVibrateEnabled, and sends it as PARAM_PREVIEW_ON
     * under SET_PREVIEW.
     */
    private void setVibrate(boolean b) {
        new AbstractTask(this, TaskType.SET_PREVIEW) {
            @Override
            public Object execute() throws Throwable {
                String path = UrlBuilder.joinPath(EncodedConstants.SETTINGS_BASE_PATH,
                    EncodedConstants.SETTINGS_PATH);
                SettingModel setting = HttpRequests.execute(HttpRequest2.createWithParts(
                    HttpRequest2.HttpMethod.PUT,
                    UrlBuilder.buildApiUrl(path),
                    CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_PREVIEW_ON,
                        b ? "TRUE" : "FALSE")).items, SettingModel.class)).body;
                PushRegistrationClient.saveSetting(setting);
                return setting;
            }

            @Override
            protected void onFinish() throws Exception {
                super.onFinish();

                showProgress();
            }
        }.start();
    }

    /**
     * Called from row 7 with the inverse of isPreviewEnabled, and sends it as PARAM_NEWS_POPUP_ON.
     */
    private void setPopupPreview(boolean b) {
        new AbstractTask(this, TaskType.SET_NEWS_POPUP) {

            @Override
            public Object execute() throws Throwable {
                String path = UrlBuilder.joinPath(EncodedConstants.SETTINGS_BASE_PATH,
                    EncodedConstants.SETTINGS_PATH);
                SettingModel setting = HttpRequests.execute(HttpRequest2.createWithParts(
                    HttpRequest2.HttpMethod.PUT,
                    UrlBuilder.buildApiUrl(path),
                    CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_NEWS_POPUP_ON,
                        b ? "TRUE" : "FALSE")).items, SettingModel.class)).body;
                PushRegistrationClient.saveSetting(setting);
                return setting;
            }

            @Override
            protected void onFinish() throws Exception {
                super.onFinish();

                showProgress();
            }
        }.start();
    }

    /**
     * Called from row 8 with the inverse of isBadgeEnabled, and sends it as PARAM_CHAT_POPUP_ON.
     */
    private void setPopupBadge(boolean b) {
        new AbstractTask(this, TaskType.SET_CHAT_POPUP) {
            @Override
            public Object execute() throws Throwable {
                String path = UrlBuilder.joinPath(EncodedConstants.SETTINGS_BASE_PATH,
                    EncodedConstants.SETTINGS_PATH);
                SettingModel setting = HttpRequests.execute(HttpRequest2.createWithParts(
                    HttpRequest2.HttpMethod.PUT,
                    UrlBuilder.buildApiUrl(path),
                    CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_CHAT_POPUP_ON,
                        b ? "TRUE" : "FALSE")).items, SettingModel.class)).body;
                PushRegistrationClient.saveSetting(setting);
                return setting;
            }

            @Override
            protected void onFinish() throws Exception {
                super.onFinish();

                showProgress();
            }
        }.start();
    }

    /**
     * Called from row 4. On success buildItems adds or removes the detail groups according to
     * isPushEnabled.
     */
    private void setPush(boolean flag) {
        new AbstractTask(this, TaskType.SET_PUSH) {
            @Override
            public Object execute() throws Throwable {
                String path = UrlBuilder.joinPath(EncodedConstants.SETTINGS_BASE_PATH,
                    EncodedConstants.SETTINGS_PATH);
                SettingModel setting = HttpRequests.execute(HttpRequest2.createWithParts(
                    HttpRequest2.HttpMethod.PUT,
                    UrlBuilder.buildApiUrl(path),
                    CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_PUSH_ON,
                        flag ? "TRUE" : "FALSE")).items, SettingModel.class)).body;
                PushRegistrationClient.saveSetting(setting);
                return setting;
            }

            @Override
            protected void onFinish() throws Exception {
                super.onFinish();

                showProgress();
            }
        }.start();
    }

    /**
     * Receives the SettingModel that each task's execute returned, as event.result.
     */
    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        int taskName = event.taskName;
        if (taskName == TaskType.FETCH_SETTING) {
            SettingModel result = (SettingModel) event.result;

            // A fetch only rebuilds the rows and recomputes modeIndex, with no refreshScreen call
            // and no toast.
            applySetting(result);
            updateModeIndex();
        } else if (taskName == TaskType.SET_PUSH // 푸시설정하기
                || taskName == TaskType.SET_NOTIFICATION_MODE // 알림방식
                || taskName == TaskType.SET_PREVIEW // 미리보기
                || taskName == TaskType.SET_NEWS_POPUP // 뉴스 팝업
                || taskName == TaskType.SET_CHAT_POPUP // 채팅 팝업
                || taskName == TaskType.SET_POST_SOUND // 글쓰기
                || taskName == TaskType.SET_COMMENT_SOUND // 댓글
                || taskName == TaskType.SET_CHAT_SOUND) { // 채팅
            // Every setting change is handled the same way: refreshScreen, rebuild the rows, pick
            // a toast, notify the adapter, and recompute modeIndex.
            refreshScreen();

            SettingModel result = (SettingModel) event.result;
            applySetting(result);

            // On/off toasts read AccountManager after applySetting. For example, after SET_PUSH
            // the on or off text follows isPushEnabled as it stands at that point.
            if (event.taskName == TaskType.SET_NOTIFICATION_MODE) {
                DialogHelper.showToast(R.string.toast_noti_setting_common);
            } else if (event.taskName == TaskType.SET_PUSH) {
                DialogHelper.showToast(AccountManager.getInstance().isPushEnabled() ? R.string
                    .toast_noti_setting_global_on : R.string.toast_noti_setting_global_off);
            } else if (event.taskName == TaskType.SET_PREVIEW) {
                DialogHelper.showToast(AccountManager.getInstance().isVibrateEnabled() ? R.string
                    .toast_noti_preview_global_on : R.string.toast_noti_preview_global_off);
            } else if (event.taskName == TaskType.SET_NEWS_POPUP) {
                DialogHelper.showToast(AccountManager.getInstance().isPreviewEnabled() ? R.string
                    .toast_popup_news_on : R.string.toast_popup_news_off);
            } else if (event.taskName == TaskType.SET_CHAT_POPUP) {
                DialogHelper.showToast(AccountManager.getInstance().isBadgeEnabled() ? R.string
                    .toast_popup_chat_on : R.string.toast_popup_chat_off);
            } else if (event.taskName == TaskType.SET_POST_SOUND) {
                DialogHelper.showToast(R.string.toast_for_post_notification_sound_changed);
            } else if (event.taskName == TaskType.SET_COMMENT_SOUND) {
                DialogHelper.showToast(R.string.toast_for_comment_notification_sound_changed);
            } else if (event.taskName == TaskType.SET_CHAT_SOUND) {
                DialogHelper.showToast(R.string.toast_for_chat_notification_sound_changed);
            }

            // buildItems has already passed new data to settingLayout; this also tells its adapter
            // to redraw.
            settingLayout.adapter.notifyDataSetChanged();
            updateModeIndex();
        }

        return false;
    }

    /**
     * Sets the checkbox on the current push item, then buildItems replaces every item with new
     * ones read from AccountManager.
     */
    private void applySetting(SettingModel result) {
        settingLayout.setOnChildClickListener(childClickListener);
        pushItem.setChecked(result.pushOn);
        buildItems();
    }

    /**
     * A failure in any of the nine task types only calls refreshScreen; the rows are not rebuilt,
     * so they keep their previous values, and modeIndex stays at whatever the dialog set.
     */
    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        int taskName = event.taskName;
        if (taskName == TaskType.FETCH_SETTING
                || taskName == TaskType.SET_PUSH
                || taskName == TaskType.SET_NOTIFICATION_MODE
                || taskName == TaskType.SET_PREVIEW
                || taskName == TaskType.SET_NEWS_POPUP
                || taskName == TaskType.SET_CHAT_POPUP
                || taskName == TaskType.SET_POST_SOUND
                || taskName == TaskType.SET_COMMENT_SOUND
                || taskName == TaskType.SET_CHAT_SOUND) {
            refreshScreen();
        }

        return true;
    }
}
