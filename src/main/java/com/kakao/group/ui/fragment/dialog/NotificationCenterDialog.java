/*
 * A dialog fragment that shows the notification center list. In onActivityCreated it stretches the
 * window or content to fill the screen, wraps the content in a NotificationListView with itself as
 * listener, and starts a load. A load fetches from the server, replaces the cached notification
 * table and returns the list reread from that table. If the initial fetch fails, a toast is shown
 * and the cached list is loaded instead; a failed pull-to-refresh only stops the spinner. Refresh
 * requests that arrive while the fragment is not resumed are held in refreshPending until
 * onResume. Attach and detach report visibility to an optional listener.
 */
package com.kakao.group.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.api.NotiCenterListType;
import com.kakao.group.io.cache.NotificationTable;
import com.kakao.group.io.event.TaskCommonFailEvent;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.base.TaskContainer;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.NotificationListView;
import com.kakao.group.util.IntentUtils;

import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class NotificationCenterDialog extends BaseDialogFragment implements NotificationListView.NotificationListener {
	private NotificationListView centerLayout;
	/**
	 * Set when a load is asked for while the fragment is not resumed; onResume clears it and runs
	 * the load.
	 */
	private boolean refreshPending = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener must be assigned before the fragment is attached, or it misses the true
		// call.
		if (listener != null) {
			listener.onVisibilityChanged(true);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (listener != null) {
			listener.onVisibilityChanged(false);
		}
	}

	public interface OnVisibilityChangeListener {
		void onVisibilityChanged(boolean newVisibility);
	}

	/**
	 * A public field assigned by the caller; it may stay null.
	 */
	public OnVisibilityChangeListener listener;

	public static NotificationCenterDialog newInstance() {
		NotificationCenterDialog fragment = new NotificationCenterDialog();
		return fragment;
	}

	@Override
	public void setShowsDialog(boolean showsDialog) {
		super.setShowsDialog(showsDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside the dialog's window cancels it.
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(R.layout.notificationcenter_layout);

		Window window = dialog.getWindow();

		window.setBackgroundDrawableResource(R.drawable.transparent);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// NOT_TOUCH_MODAL lets touches outside the window reach the window behind,
		// WATCH_OUTSIDE_TOUCH still reports them to the dialog, and DIM_BEHIND with dimAmount 0
		// leaves the background undimmed.
		window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.getAttributes().windowAnimations = 0;
		window.getAttributes().dimAmount = 0.0f;

		// 터치 방어 처리
        getActivity().getWindow().getDecorView().getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return false;
            }
        });

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.notificationcenter_layout, container, false);

		// The top background area works as a tap-to-close area.
		v.findViewById(R.id.vw_top_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Shown as a dialog, the window is pinned to the top and made full size; embedded, the
		// content group is stretched to its parent instead.
		if (getShowsDialog()) {
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams params = window.getAttributes();

			params.gravity = Gravity.TOP;

			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;

			window.setAttributes(params);

		} else {
			View conentView = getView().findViewById(R.id.vg_notificationcenter);
			ViewGroup.LayoutParams params = conentView.getLayoutParams();

			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;

			conentView.setLayoutParams(params);
		}

		// The view must already exist, so this runs only after onCreateView has returned.
		centerLayout = new NotificationListView(getActivity(), getView().findViewById(R.id.vg_notificationcenter));
		centerLayout.listener = this;

		setNotiData();
	}

	private void setNotiData() {
		// Fetches at once while resumed; otherwise only marks a refresh for onResume, so a refresh
		// event while paused waits until the fragment is resumed.
		refreshPending = !isResumed();
		// The loading indicator is shown only when a fetch actually starts.
		if (!refreshPending) {
			centerLayout.showLoading();
			fetchNotifications(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Results with request code 100 carry a group id, which defaults to -1 when absent,
			// and navigate to that group with back navigation enabled.
			case 100: {
				if (data != null) {
					int targetGroupId = data.getIntExtra("group_id", -1);
					IntentUtils.NavigationParams params = new IntentUtils.NavigationParams();
					params.groupId = targetGroupId;
					params.navigateBack = true;
					IntentUtils.navigate((BaseActivity2) getActivity(), params);
				}
				break;
			}
			default: {
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs the load that setNotiData deferred while the fragment was not resumed.
		if (refreshPending) {
			refreshPending = false;
			centerLayout.showLoading();
			fetchNotifications(false);
		}

	}

	@Override
	public void onDestroyView() {
		// Clearing the listener stops the list view from calling back into a fragment whose view
		// is gone.
		if (centerLayout != null) {
			centerLayout.listener = null;
			centerLayout = null;
		}
		super.onDestroyView();
	}

	private void fetchNotifications(boolean isPullToRefresh) {
		// The task type decides which branch of onTaskSuccess and onTaskFail handles the outcome.
		new AbstractTask(this, isPullToRefresh ? TaskType.NOTI_CENTER_PULL_REFRESH : TaskType.NOTI_CENTER_FETCH) {
			@Override
			public Object execute() throws Throwable {
				// A GET whose response body is parsed as a notification center list.
				List loadNotifications = (List) HttpRequests.execute(
								HttpRequest2.createWithTypeRef(HttpRequest2.HttpMethod.GET,
										UrlBuilder.buildApiUrl(EncodedConstants.encodedString49),
										null,
										new NotiCenterListType())
				).body;
				// The server list replaces the cached rows, and the list is then read back from
				// the table so the UI shows the cached form.
				NotificationTable.replaceNotifications(loadNotifications);
				return NotificationTable.loadNotiCenterList();
			}
		}.start();
	}

	@Override
	public final boolean onTaskSuccess(TaskSuccessEvent event) {
		switch (event.taskName) {
			case TaskType.NOTI_CENTER_LOAD_CACHED:
			case TaskType.NOTI_CENTER_FETCH:
				centerLayout.setContentVisibleAnimated(true);
				centerLayout.setNotifications((List) event.result);
				break;
			case TaskType.NOTI_CENTER_PULL_REFRESH:
				centerLayout.setContentVisibleAnimated(false);
				centerLayout.setNotifications((List) event.result);
				break;
		}
		return false;
	}

    @Override
    public final boolean onTaskFail(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.NOTI_CENTER_FETCH:
                showFailToast(event);
                // The fallback runs under NOTI_CENTER_LOAD_CACHED, so its result reaches the first
                // branch of onTaskSuccess.
                new NotificationFetchTask(this, this, TaskType.NOTI_CENTER_LOAD_CACHED).start();
                return true;
			case TaskType.NOTI_CENTER_PULL_REFRESH:
                showFailToast(event);
                // Only the refresh spinner is stopped; the list on screen stays as it was.
                centerLayout.refreshLayout.setRefreshing(false);
                return true;
        }
        return false;
    }

	/**
	 * Any common task failure closes the dialog.
	 */
	public void onEventMainThread(TaskCommonFailEvent event) {
		dismiss();
	}

    private static void showFailToast(TaskFailEvent event) {
        // Timeouts and unknown errors share one message, status code 999 means the network is
        // unavailable, and any other status shows the text carried by the error.
        if (event.throwable instanceof ConnectTimeoutException) {
            DialogHelper.showToast(R.string.toast_for_unknown_error);
        } else if (event.throwable instanceof StatusError) {
            StatusError error = (StatusError) event.throwable;
            if (error.statusCode == 999) {
                DialogHelper.showToast(R.string.msg_error_for_network_is_unavailable);
            } else {
                DialogHelper.showToast(error.getStringExtra());
            }
        } else {
            DialogHelper.showToast(R.string.toast_for_unknown_error);
        }
    }

	public void onEventMainThread(UIEvent event) {
		// A refresh event reuses setNotiData, so it is deferred when the fragment is not resumed.
		if (event.uiEventName == UiEventType.NOTI_CENTER_REFRESH) {
			setNotiData();
		}
	}

	@Override
	public final void onRefresh() {
        // Pull-to-refresh skips showLoading because the refresh layout shows its own spinner.
        fetchNotifications(true);
	}

	@Override
	public final void onNotificationClick(String uri) {
		// A null or empty uri is ignored.
		if (!TextUtils.isEmpty(uri)) {
			Uri targetUri = Uri.parse(uri);
			// An invitation URI with the path /123 opens the join screen for group 123; a
			// non-numeric first segment makes Integer.valueOf throw, and a URI with no path
			// segments throws on get(0).
			if ("invitations".equals(targetUri.getHost())) {
				String groupId = targetUri.getPathSegments().get(0);
				if (!TextUtils.isEmpty(groupId)) {
					startActivity(JoinGroupActivity.createGroupIntent(getActivity(), Integer.valueOf(groupId).intValue()));
					return;
				}
			}
			// Other URIs become intents; if no activity can handle one, the user is asked to
			// update instead.
			Intent intent = IntentUtils.uriToIntent(targetUri);
			if (IntentUtils.canResolve(getActivity(), intent)) {
				intent.putExtra("navigate_back", true);
				startActivity(intent);
			} else {
				DialogHelper.showDialog((TaskContainer) getActivity(), DialogHelper.DialogType.CONFIRM_UPDATE, R.string.msg_for_confirm_update, null);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
