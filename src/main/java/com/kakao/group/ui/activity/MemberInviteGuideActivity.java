/*
 * Guide screen shown for a group, which offers to invite members or to skip. Results that arrive
 * with request code 100 are passed to InviteResultHandler, which calls back onChatRoomSelected or
 * onUserIdsSelected, and each of these starts an INVITE_MEMBER task. Skip, Back, a layout key
 * event, goBack and a successful invite all end in exitWithGroup, which opens the group screen and
 * then finishes. A failed invite only refreshes the screen and keeps the user here.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.GroupInviteGuideLayout;
import com.kakao.group.util.IntentUtils;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

public class MemberInviteGuideActivity extends BaseActivity2 implements InviteResultHandler.InviteResultListener, GroupInviteGuideLayout.InviteGuideListener {

    /**
     * The single value 100 is used as the skip menu item id, as the handler's request code and as
     * a switch label; it has to stay a constant initializer to remain usable in the case label.
     */
    private final int requestCode = 100;
    private GroupModel group;
    private GroupInviteGuideLayout guideLayout;
    private InviteResultHandler inviteResultHandler;

    public static Intent createIntent(Context context, GroupModel group) {
        return new Intent(context, MemberInviteGuideActivity.class)
                .putExtra("group", Parcels.wrap(group));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group must be present, since the lines below read its id, name and cover URLs.
        group = (GroupModel) Parcels.unwrap(getIntent().getParcelableExtra("group"));

        guideLayout = new GroupInviteGuideLayout(this, this);
        inviteResultHandler = new InviteResultHandler(group.id, requestCode, this);

        setContentView(guideLayout.rootView);
        guideLayout.groupNameView.setText(group.name);
        guideLayout.coverView.setCover(group.iconUrl);
        guideLayout.coverView.setBackgroundCover(group.iconDecoratorUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuItem item = menu.add(Menu.NONE, requestCode, 0, R.string.label_menu_skip);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {
            case requestCode:
                exitWithGroup();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public final void onInviteClicked() {
        // Started without a request code, so this launch does not itself deliver a result to
        // onActivityResult.
        startActivity(SelectInviteMemberMethodActivity.createIntent(this, group.id));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with code 100 reach the lifecycle helper and the invite handler; every
        // other result goes only to the base class.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            lifecycleHelper.handleActivityResult();
            inviteResultHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onChatRoomSelected(final String chatRoomId) {
        new AbstractTask(this, TaskType.INVITE_MEMBER) {
            @Override
            public final Object execute() throws Throwable {
                // Links the chosen chat room to the group; the task returns null because success
                // needs no payload.
                GroupApi.createChatRoom(group.id, chatRoomId);
                return null;
            }

            @Override
            protected final void onPreExecute() throws Exception {
                showProgress();
            }
        }.start();
    }

    @Override
    public final boolean onTaskSuccess(final TaskSuccessEvent event) {
        // INVITE_MEMBER success shows a toast and leaves for the group screen, while other task
        // types are left to the base class.
        if (event.taskName == TaskType.INVITE_MEMBER) {
            refreshScreen();
            DialogHelper.showToast(R.string.toast_for_complete_invite_member);
            exitWithGroup();
        } else {
            return super.onTaskSuccess(event);
        }
        return true;
    }

    @Override
    public final boolean onTaskFailed(final TaskFailEvent event) {
        if (event.taskName == TaskType.INVITE_MEMBER) {
            // On failure the user stays on the guide and can retry.
            refreshScreen();
        } else {
            return super.onTaskFailed(event);
        }
        return true;
    }

    @Override
    public final void onUserIdsSelected(final List<Integer> userIds) {
        new AbstractTask(this, TaskType.INVITE_MEMBER) {
            @Override
            public final Object execute() throws Throwable {
                // Copies the ids into a new ArrayList and sends them with the member type
                // "TALK_USER".
                GroupApi.inviteMembers(group.id, "TALK_USER", new ArrayList<Integer>(userIds));
                return null;
            }
            @Override
            protected final void onPreExecute() throws Exception {
                showProgress();
            }
        }.start();
    }

    @Override
    public final void onKeyEvent(final KeyEvent event) {
        // Any key event the layout forwards exits to the group, whatever the key.
        exitWithGroup();
    }

    @Override
    public void onBackPressed() {
        // The base Back behaviour is not called, so leaving always opens the group screen rather
        // than simply finishing.
        exitWithGroup();
    }
    @Override
    public final void goBack() {
        exitWithGroup();
    }

    private void exitWithGroup() {
        // The group screen is started before finish, so it opens in place of this guide.
        IntentUtils.startIntent(this, IntentUtils.GroupIntents.create(group));
        finish();
    }

    @Override
    public final void onDialogResult(final DialogResult tag) {
        // The base class handles the dialog first; VIEW_OPEN and VIEW_CHOOSER then launch the
        // payload directly or through a chooser.
        super.onDialogResult(tag);
        switch (tag.code) {
            case DialogHelper.DialogType.VIEW_OPEN:
                IntentUtils.startIntent(this, tag.payload);
                break;
            case DialogHelper.DialogType.VIEW_CHOOSER:
                IntentUtils.startChooser(this, tag.payload);
                break;
            default:
                break;
        }
    }
}
