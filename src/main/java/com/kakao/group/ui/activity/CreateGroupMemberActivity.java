/*
 * Lists a chatroom's members before a group is created from that chatroom. onCreate builds
 * MemberListLayout and starts a GET_CHATROOM_MEMBERS task; on success the list shows the current
 * user first as host, then the fetched members, with the total count in the header. The next menu
 * item opens CreateGroupActivity in chatroom mode, and a RESULT_OK from it is passed back before
 * this screen finishes. A failure with status -4011 shows an alert whose result cancels and
 * finishes; any other member-load failure shows the layout's error, from which onAction loads
 * again.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.api.ChatroomApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.TalkUserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.MemberListLayout;

import java.util.List;

public class CreateGroupMemberActivity extends BaseActivity2 implements MemberListLayout.ActionListener {

	private MemberListLayout layout;
	private MenuItem nextMenuItem;

	public static Intent createIntent(Context context, long chatroomId, String chatroomTitle, String groupIconUrl) {
		Intent intent = new Intent(context, CreateGroupMemberActivity.class);
		intent.putExtra("chatroom_id", chatroomId);
		intent.putExtra("chatroom_title", chatroomTitle);
		intent.putExtra("group_icon_url", groupIconUrl);
		return intent;
	}

	private long getChatroomId() {
		return getIntent().getLongExtra("chatroom_id", 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new MemberListLayout(this);
		// The listener is set before loading so that the error view's retry reaches onAction.
		layout.listener = this;
		setContentView(layout.rootView);
		loadMembers();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// NEXT_MENU_ID is the id that onOptionsItemSelected matches to open the create screen.
		nextMenuItem = menu.add(Menu.NONE, NEXT_MENU_ID, 1, R.string.label_for_next);
		MenuItemCompat.setShowAsAction(nextMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	private void loadMembers() {
		// Shared by onCreate and onAction, so each retry fetches the whole member list again.
		new AbstractTask(this, TaskType.GET_CHATROOM_MEMBERS) {

			@Override
			public Object execute() throws Throwable {
				return ChatroomApi.getChatroomMembers(getChatroomId());
			}

		}.start();
	}

	@Override
	public final boolean onTaskSuccess(TaskSuccessEvent event) {
		switch (event.taskName) {
		case TaskType.GET_CHATROOM_MEMBERS:
			List<TalkUserModel> members = (List<TalkUserModel>)event.result;
			// Clearing first keeps a repeated load from adding the same members twice.
			layout.adapter.clear();
			layout.setLoadMoreEnabled(false);
			// the current user heads the list as host
			TalkUserModel me = new TalkUserModel();
			me.userId = AccountManager.getInstance().getAccountType();
			me.nickname = AccountManager.getInstance().getAccountName();
			me.profileImageUrl = AccountManager.getInstance().getProfileImageUrl();
			me.isHost = true;
			layout.adapter.insert(-1, me);
			for (TalkUserModel member : members) {
				layout.adapter.insert(-1, member);
			}
			layout.headerView.setText(layout.rootView.getContext()
					.getString(R.string.label_for_create_group_member_header, layout.adapter.getCount()));
			layout.adapter.notifyDataSetChanged();
			layout.toggleLoadingView(true);
			// The same call is made twice with the same argument; the second call repeats the
			// first.
			layout.toggleLoadingView(true);
			break;
		}
		return false;
	}

	@Override
	public final boolean onTaskFailed(TaskFailEvent event) {
		switch (event.taskName) {
		case TaskType.GET_CHATROOM_MEMBERS:
			// Code -4011 means the chatroom refuses group creation, and the server's friendly
			// message is shown in the alert.
			if ((Integer)((StatusError)event.throwable).extras.get(EncodedConstants.CODE) == STATUS_CHATROOM_DENY_GROUP_CREATION) {
                final String friendlyMessage = (String) ((StatusError) event.throwable).extras.get(EncodedConstants.FRIENDLY_MESSAGE);
                DialogHelper.showAlert(this, DialogHelper.DialogType.CHATROOM_DENY_GROUP_CREATION, friendlyMessage, null);
				return false;
			}
			layout.showError();
			return false;
		}
		// Failures of any task other than the member load return true.
		return true;
	}

	@Override
	public final void onDialogResult(DialogResult data) {
		switch (data.code) {
		case DialogHelper.DialogType.CHATROOM_DENY_GROUP_CREATION:
			// Reached only after the deny alert, so the caller sees a cancelled result.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	public final void onAction() {
		loadMembers();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case NEXT_MENU_ID:
			startActivityForResult(
					CreateGroupActivity.createChatroomIntent(this, layout.adapter.getCount() > 2 ? getIntent().getStringExtra("chatroom_title") : "", getChatroomId(), getIntent().getStringExtra("group_icon_url")),
					REQUEST_CODE_CREATE_ADD_CHATROOM_GROUP);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK leaves this screen open so another attempt can be made.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CREATE_ADD_CHATROOM_GROUP:
                // The created group's data from CreateGroupActivity is passed through unchanged to
                // this screen's caller.
                setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}

	//
	// constants
	//

	private static final int NEXT_MENU_ID = 100;

	private static final int REQUEST_CODE_CREATE_ADD_CHATROOM_GROUP = 500;

	private static final int STATUS_CHATROOM_DENY_GROUP_CREATION = -4011;

}
