package com.kakao.group.ui.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.kakao.group.application.BaseApplication;
import com.kakao.group.ui.activity.base.ActivityEvent;
import com.kakao.group.ui.activity.base.ActivityLifecycleHelper;
import com.kakao.group.ui.activity.base.ActivityStatusManager;
import com.kakao.group.ui.activity.base.TaskContainer;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.dialog.SafeAlertDialog;
import com.kakao.group.ui.dialog.WaitingDialog;
import com.kakao.group.ui.fragment.dialog.TypedDialogFragment;

import de.greenrobot.event.EventBus;

/**
 * Toasts, alert/confirm/list dialogs and the progress dialog. A dialog's positive button (or a list
 * item) posts a DialogResult {code = dialog type, label = the container's task container id, payload} on
 * the EventBus; BaseActivity2 and BaseFragment hand it to the screen. Negative buttons only close.
 * Listeners are named classes so that no anonymous DialogHelper$N class is generated.
 */
public final class DialogHelper {
    private static final String PROGRESS_TAG = "waiting_f";

    private DialogHelper() {
    }

    public static final class DialogType {
        public static final int ALERT = 1;
        public static final int ALERT_MESSAGE = 2;
        public static final int ERROR = 3;
        public static final int ERROR_CLOSE = 4;
        public static final int NETWORK_ERROR = 5;
        public static final int CANCEL_AND_FINISH = 6;
        public static final int EXIT = 7;
        public static final int RELOAD = 8;
        public static final int OPEN = 9;
        public static final int OPEN_EXTERNAL = 10;
        public static final int OPEN_GROUP = 11;
        public static final int OPEN_GROUP_INFO = 12;
        public static final int OPEN_SETTINGS = 13;
        public static final int START_ACTIVITY = 14;
        public static final int ENTER_CHAT_ROOM = 15;
        public static final int ADD_SHORTCUT = 17;
        public static final int CREATE_SHORTCUT = 17;
        public static final int CONFIRM_UPDATE = 18;
        public static final int UPGRADE_ERROR = 19;
        public static final int DOWNGRADE_ERROR = 20;
        public static final int CONFIRM_LOGOUT = 21;
        public static final int CONFIRM_DELETE_USER = 22;
        public static final int DELETE_ACCOUNT_HOST = 23;
        public static final int CONFIRM_CANCEL = 24;
        public static final int CONFIRM_DELETE = 25;
        public static final int CONFIRM_DISCARD = 26;
        public static final int CONFIRM_NOTICE = 27;
        public static final int CONFIRM_PAYMENT = 28;
        public static final int CONFIRM_AMOUNT_MISMATCH = 29;
        public static final int CONFIRM_CREATE_GROUP = 30;
        public static final int CONFIRM_DELETE_GROUP = 31;
        public static final int CONFIRM_LEAVE_GROUP = 32;
        public static final int CONFIRM_HOST_LEAVE_GROUP = 33;
        public static final int CONFIRM_PUBLIC = 34;
        public static final int CONFIRM_PRIVATE = 35;
        public static final int CONFIRM_CHANGE_HOST = 36;
        public static final int CONFIRM_CANCEL_INVITE = 37;
        public static final int CONFIRM_KICK_MEMBER = 38;
        public static final int CONFIRM_CANCEL_KICKED = 39;
        public static final int CONFIRM_DENY = 40;
        public static final int CONFIRM_GOTO_KAKAOTALK = 41;
        public static final int CONFIRM_GO_SETTING_GPS = 42;
        public static final int CONFIRM_GO_TO_NOTIFICATION_SETTING = 43;
        public static final int CONFIRM_REPLACE_AUDIO = 44;
        public static final int CONFIRM_RESET_POLL_ITEM = 45;
        public static final int CONFIRM_ALBUM_POST = 46;
        public static final int CHANGE_GROUP_CATEGORY = 47;
        public static final int CHATROOM_DENY_GROUP_CREATION = 48;
        public static final int GROUP_URL_SETTING = 49;
        public static final int LIMIT = 50;
        public static final int UNLIMIT = 51;
        public static final int DENY_INVITATION = 52;
        public static final int INVITE_MEMBER = 53;
        public static final int INVALID_GROUP_LINK = 54;
        public static final int KICK_MEMBER = 55;
        public static final int APPOINT_SUBOPERATOR = 56;
        public static final int DISAPPOINT_SUBOPERATOR = 57;
        public static final int BLOCK_DIRECT_CHAT = 58;
        public static final int UNBLOCK_DIRECT_CHAT = 59;
        public static final int ACCEPT_APPLICANT = 60;
        public static final int REJECT_APPLICANT = 61;
        public static final int INSTALL_KAKAOSTORY = 62;
        public static final int INSTALL_KAKAOTALK = 63;
        public static final int DELETE_ALBUM = 64;
        public static final int DELETE_ALBUM_MEDIA = 65;
        public static final int DELETE_ALBUM_MEDIA_CONFIRM = 66;
        public static final int CROP_WARNING = 67;
        public static final int FAILED_POSTING = 68;
        public static final int FILE_MENU = 69;
        public static final int SELECT_FILE_SOURCE = 70;
        public static final int SELECT_PROFILE_IMAGE = 71;
        public static final int SELECT_SHARE_TARGET = 72;
        public static final int AGREE_LOCATION_TERMS = 73;
        public static final int DATA_NETWORK_SETTINGS = 74;
        public static final int SEND_NOTICE_TO_CHATROOM = 75;
        public static final int GALLERY_EXIT_CONFIRM = 76;
        public static final int GALLERY_SEND_CONFIRM = 77;
        public static final int OVERWRITE_D_DAY_ON_CREATE = 78;
        public static final int OVERWRITE_D_DAY_ON_UPDATE = 79;
        public static final int DATE_PICKER = 80;
        public static final int TIME_PICKER = 81;
        public static final int INFO = 82;
        public static final int WARNING = 83;
        public static final int CLOSE_SCREEN = 84;
        public static final int VIEW_OPEN = 85;
        public static final int VIEW_CHOOSER = 86;
        public static final int VIEW_CONTENT = 87;
        public static final int SEND_CONTENT = 88;

        private DialogType() {
        }
    }

    public static final class TabCodes {
        public static final int CODE_INVITATION = 1001;

        private TabCodes() {
        }
    }

    // toasts

    private static Context appContext() {
        return BaseApplication.getInstance();
    }

    public static void showToast(int resId) {
        showToast(appContext().getString(resId));
    }

    public static void showToast(CharSequence text) {
        Toast.makeText(appContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(TaskContainer container, CharSequence text) {
        Toast.makeText(container.getHostActivity(), text, Toast.LENGTH_SHORT).show();
    }

    // dialogs posting a DialogResult

    /**
     * Builds the dialog without showing it. A null positive or negative text leaves that button
     * out.
     */
    public static SafeAlertDialog createDialog(TaskContainer container, int type, CharSequence message,
                                               CharSequence positive, CharSequence negative, Object payload) {
        final SafeAlertDialog dialog = new SafeAlertDialog(container.getHostActivity());
        if (message != null) {
            dialog.setMessage(message);
        }
        if (positive != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive,
                    new PostTagListener(type, container.getTaskContainerId(), payload));
        }
        if (negative != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, (DialogInterface.OnClickListener) null);
        }
        return dialog;
    }

    public static SafeAlertDialog showDialog(TaskContainer container, int type, CharSequence message,
                                             CharSequence positive, CharSequence negative, Object payload) {
        final SafeAlertDialog dialog = createDialog(container, type, message, positive, negative, payload);
        dialog.show();
        return dialog;
    }

    public static SafeAlertDialog showDialog(TaskContainer container, int type, CharSequence message, Object payload) {
        final Activity host = container.getHostActivity();
        return showDialog(container, type, message, host.getString(android.R.string.ok),
                host.getString(android.R.string.cancel), payload);
    }

    public static SafeAlertDialog showDialog(TaskContainer container, int type, int messageId, Object payload) {
        return showDialog(container, type, container.getHostActivity().getString(messageId), payload);
    }

    public static SafeAlertDialog showDialog(TaskContainer container, int type, int messageId, int positiveId,
                                             int negativeId, Object payload) {
        final Activity host = container.getHostActivity();
        return showDialog(container, type, host.getString(messageId), host.getString(positiveId),
                host.getString(negativeId), payload);
    }

    public static SafeAlertDialog showMessageDialog(TaskContainer container, int type, CharSequence message) {
        return showDialog(container, type, message, null);
    }

    /**
     * One OK button, which posts the tag.
     */
    public static SafeAlertDialog showAlert(TaskContainer container, int type, CharSequence message, Object payload) {
        return showDialog(container, type, message, container.getHostActivity().getString(android.R.string.ok),
                null, payload);
    }

    public static SafeAlertDialog showAlert(TaskContainer container, int type, int messageId) {
        return showAlert(container, type, container.getHostActivity().getString(messageId), null);
    }

    public static SafeAlertDialog showAlert(TaskContainer container, CharSequence message) {
        return showAlert(container, DialogType.ALERT, message, null);
    }

    public static SafeAlertDialog showUncancelableAlert(TaskContainer container, int type, int messageId) {
        final SafeAlertDialog dialog = createDialog(container, type,
                container.getHostActivity().getString(messageId),
                container.getHostActivity().getString(android.R.string.ok), null, null);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * An OK-only alert on the current activity; with no current activity, a toast.
     */
    public static void showAlert(CharSequence message) {
        final Activity current = ActivityStatusManager.getInstance().getCurrentActivity();
        if (current == null || current.isFinishing()) {
            showToast(message);
            return;
        }
        final SafeAlertDialog dialog = new SafeAlertDialog(current);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, current.getString(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    public static void showAlert(int messageId) {
        showAlert(appContext().getString(messageId));
    }

    /**
     * A list; picking an item posts the tag with the item's index as payload.
     */
    public static AlertDialog showListDialog(Context context, TaskContainer container, int type, CharSequence[] items) {
        return new AlertDialog.Builder(context)
                .setItems(items, new PostIndexListener(type, container.getTaskContainerId()))
                .show();
    }

    // progress

    public static TypedDialogFragment showProgressDialog(FragmentManager fragmentManager) {
        return showWaitingDialog(fragmentManager, WaitingDialog.WaitingType.DEFAULT);
    }

    public static TypedDialogFragment showWaitingDialog(FragmentManager fragmentManager) {
        return showWaitingDialog(fragmentManager, WaitingDialog.WaitingType.DEFAULT);
    }

    public static TypedDialogFragment showWaitingDialog(FragmentManager fragmentManager, WaitingDialog.WaitingType type) {
        final TypedDialogFragment fragment = TypedDialogFragment.newInstance(type);
        fragmentManager.beginTransaction().add(fragment, PROGRESS_TAG).commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Dismisses every progress dialog added through this helper, unless the screen is destroyed.
     */
    public static void hideProgressDialog(FragmentManager fragmentManager, ActivityLifecycleHelper helper) {
        if (helper != null && helper.getCurrentState() == ActivityEvent.DESTROY) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(PROGRESS_TAG);
        while (fragment instanceof TypedDialogFragment) {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            fragment = fragmentManager.findFragmentByTag(PROGRESS_TAG);
        }
    }

    private static final class PostTagListener implements DialogInterface.OnClickListener {
        private final int type;
        private final String label;
        private final Object payload;

        PostTagListener(int type, String label, Object payload) {
            this.type = type;
            this.label = label;
            this.payload = payload;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            EventBus.getDefault().post(new DialogResult(type, label, payload));
        }
    }

    private static final class PostIndexListener implements DialogInterface.OnClickListener {
        private final int type;
        private final String label;

        PostIndexListener(int type, String label) {
            this.type = type;
            this.label = label;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            EventBus.getDefault().post(new DialogResult(type, label, which));
        }
    }
}
