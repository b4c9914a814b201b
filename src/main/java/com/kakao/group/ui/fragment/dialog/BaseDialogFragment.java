package com.kakao.group.ui.fragment.dialog;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.kakao.group.R;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.ui.activity.base.ScreenNamed;
import com.kakao.group.ui.activity.base.TaskContainer;
import com.kakao.group.ui.layout.DialogHelper;

import de.greenrobot.event.EventBus;

/**
 * Dialog fragment that receives the task events of its own container id while attached, like
 * BaseFragment.
 */
public class BaseDialogFragment extends DialogFragment implements TaskContainer, ScreenNamed {
    private final long createdAt = System.currentTimeMillis();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final String getScreenName() {
        return getTaskContainerId();
    }

    @Override
    public final String getTaskContainerId() {
        return getClass().getName() + "@" + createdAt;
    }

    @Override
    public final Activity getHostActivity() {
        return getActivity();
    }

    public final void onEventMainThread(TaskSuccessEvent event) {
        if (event.taskContainerId.equals(getTaskContainerId())) {
            onTaskSuccess(event);
        }
    }

    public final void onEventMainThread(TaskFailEvent event) {
        if (event.taskContainerId.equals(getTaskContainerId()) && onTaskFail(event)) {
            String message = null;
            if (event.throwable instanceof StatusError) {
                message = ((StatusError) event.throwable).getStringExtra();
            }
            if (TextUtils.isEmpty(message)) {
                DialogHelper.showToast(R.string.toast_for_unknown_error);
            } else {
                DialogHelper.showToast(message);
            }
        }
    }

    public boolean onTaskSuccess(TaskSuccessEvent event) {
        return true;
    }

    /**
     * @return whether the default error toast should be shown
     */
    public boolean onTaskFail(TaskFailEvent event) {
        return true;
    }
}
