/*
 * Edits the current user's profile inside one group. GroupProfileLayout shows the member and calls
 * back into the listener methods here. Those methods open the crop screen, ask for confirmation,
 * or start a background task that PUTs changes to the group's members path. Task outcomes return
 * through onTaskSuccess and onTaskFailed, which refresh the screen, store the returned member in
 * the layout and finish. The groupId read from the bound member in onCreate keys every request and
 * cache write, and profileUpdated decides the result code set in finish.
 */
package com.kakao.group.ui.activity.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.MediaApi;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.ProgressListener;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.model.GroupEditModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.media.MediaTarget;
import com.kakao.group.ui.activity.media.ProfileCropActivity;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.DialogHelper.DialogType;
import com.kakao.group.ui.layout.GroupProfileLayout;
import com.kakao.group.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import org.parceler.Parcels;

/**
 * 여기서는 member_id로 접근해서는 안되고, groupId로 접근해야한다.
 *
 */
public class EditGroupProfileActivity extends BaseActivity2 implements GroupProfileLayout.GroupProfileListener {

    private GroupProfileLayout profileLayout;
    /**
     * Copied from the bound member at the end of onCreate; the cache lookup in onSave and both
     * profile tasks use it as the group key.
     */
    int groupId;
    /**
     * Set to true only when the update or reset task succeeds; finish turns true into RESULT_OK
     * and false into RESULT_CANCELED.
     */
    private boolean profileUpdated = false;

    /**
     * The group is wrapped with Parcels while the member goes in as a plain Parcelable, so
     * onCreate unwraps the group and reads the member directly.
     */
    public static Intent createIntent(Context context, GroupModel group, GroupMemberModel groupMember) {
        return new Intent(context, EditGroupProfileActivity.class)
                .putExtra("group", Parcels.wrap(group))
                .putExtra("group_member", groupMember);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isJoinFlow is called here, before any field of this activity is set, so an override must
        // return a constant.
        profileLayout = new GroupProfileLayout(this, this, isJoinFlow());
        setContentView(profileLayout.rootView);

        GroupModel group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        GroupMemberModel member;
        // On recreation the member and both image paths come from onSaveInstanceState, so an image
        // picked but not yet saved is bound again.
        if (savedInstanceState != null) {
            String updatedProfileImagePath = savedInstanceState.getString("updated_profile_image_path");
            String updatedProfileImagePathOriginal = savedInstanceState.getString("file_path_original");
            member = savedInstanceState.getParcelable("group_member");
            profileLayout.bind(group, member, updatedProfileImagePath, updatedProfileImagePathOriginal);
        } else {
            member = getIntent().getParcelableExtra("group_member");
            // Without a member there is no groupId to read, so the screen closes before anything
            // is bound.
            if (member == null) { // edge case
                finish();
                return;
            }
            profileLayout.bind(group, member, null, null);
        }

        groupId = member.groupId;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // the edited and original image paths are kept as tags on the profile image view
        Pair<String, String> updatedAndOriginalProfileImagePath = Pair.create(
                (String) profileLayout.profileImage.getTag(R.id.tag_edited_path),
                (String) profileLayout.profileImage.getTag(R.id.tag_original_path));
        outState.putString("updated_profile_image_path", updatedAndOriginalProfileImagePath.first);
        outState.putString("file_path_original", updatedAndOriginalProfileImagePath.second);
        // The layout's current member is saved, not the intent extra, so a member replaced after a
        // reset is the one restored.
        outState.putParcelable("group_member", profileLayout.member);
    }

    @Override
    public void finish() {
        // The join subclass returns false here because it sets its own result with data in onSave
        // before calling finish.
        if (shouldSetResult()) {
            setResult(profileUpdated ? RESULT_OK : RESULT_CANCELED);
        }

        // When the caller asked for it, the member profile screen opens for the layout's current
        // member as this one closes; onSave and onEditingChanged set the flag to false first when
        // there is nothing to save.
        boolean hasToStartMemberProfileActivity = getIntent().getBooleanExtra("start_member_profile_when_finished", false);
        if (hasToStartMemberProfileActivity) {
            Intent intent = GroupMemberProfileActivity.makeIntent((Context) this, profileLayout.member);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        super.finish();
        // Zero for both animations removes this screen's exit transition, matching the
        // no-animation flag on the profile screen started above.
        overridePendingTransition(0, 0);
    }

    /** join 화면 경우에는 newIntent를 만지므로 false를 반환하고, 다른 경우에는 original intent를 그대로 유지하기 위해 true를 반환한다 */
    protected boolean shouldSetResult() {
        return true;
    }

    @Override
    public final void onDiscard() {
        // A member still on the default profile has nothing to reset, so the crop screen opens
        // directly; otherwise a list offers the album at index 0 and reset to default at index 1,
        // which onDialogResult handles by index.
        if (profileLayout.member.isDefaultProfile) {
            startProfileCrop();
        } else {
            CharSequence[] items = {
                    getString(R.string.label_for_media_album),
                    getString(R.string.label_for_reset_to_default)
            };
            DialogHelper.showListDialog(this, this, DialogType.SELECT_PROFILE_IMAGE, items);
        }
    }

    @Override
    public void onSave(final GroupEditModel editModel) {
        editModel.groupId = groupId;
        // With no changes the screen just closes, and the flag is cleared so no member profile
        // screen opens.
        if (!editModel.isChanged()) {
            getIntent().putExtra("start_member_profile_when_finished", false);
            finish();
            return;
        }

        // Used only in the confirmation message: the cached group name in single quotes, or a
        // placeholder string when the group is not cached or has no name.
        GroupModel group = GroupCache.getInstance().getGroup(groupId);
        final String groupName = group != null && group.name != null
                ? "'" + group.name + "'" : getString(R.string.label_for_group_name_place_holder);

        // Wrapped in a Runnable so the same request can run at once or from the confirmation
        // dialog's yes button below.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showProgress();
                // The outcome arrives in onTaskSuccess or onTaskFailed under
                // TaskType.UPDATE_GROUP_MEMBER_PROFILE.
                new AbstractTask(EditGroupProfileActivity.this, TaskType.UPDATE_GROUP_MEMBER_PROFILE) {
                    @Override
                    public Object execute() throws Throwable {
                        int userId = AccountManager.getInstance().getAccountType();
                        String path = UrlBuilder.joinPath(EncodedConstants.PATH_GROUPS, Integer.valueOf(editModel.groupId),
                                EncodedConstants.PATH_MEMBERS, Integer.valueOf(userId));
                        // The default-profile flag is always sent; every other field is added only
                        // when it is not null, so null fields are left out of the request.
                        CollectionUtils.ListBuilder<HttpRequests.RequestParam> params = new CollectionUtils.ListBuilder<>();
                        params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_DEFAULT_PROFILE, editModel.isDefaultProfile));
                        if (editModel.name != null) {
                            params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_NAME, editModel.name));
                        }
                        if (editModel.description != null) {
                            params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_DESCRIPTION, editModel.description));
                        }
                        if (editModel.openBirthday != null) {
                            params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_OPEN_BIRTHDAY, editModel.openBirthday.booleanValue()));
                        }
                        if (editModel.editedImagePath != null) {
                            // upload the new image first and send the returned value with the other changes
                            String uploadedImage = MediaApi.uploadImage(editModel.editedImagePath, editModel.originalImagePath,
                                    "image/*", (ProgressListener) null);
                            // If uploadImage throws, execute ends before the PUT, and the task
                            // reports failure with nothing changed by this request.
                            params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_PROFILE_IMAGE, uploadedImage));
                        }
                        if (editModel.enableStory != null) {
                            params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_ENABLE_STORY, editModel.enableStory.booleanValue()));
                        }
                        if (editModel.enableTalk != null) {
                            params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_ENABLE_TALK, editModel.enableTalk.booleanValue()));
                        }
                        if (editModel.enableDirectChat != null) {
                            params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_ENABLE_DIRECT_CHAT, editModel.enableDirectChat.booleanValue()));
                        }
                        // The collected parameters go out as a multipart PUT, and the response
                        // body is parsed into the updated member.
                        GroupMemberModel member = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT,
                                UrlBuilder.buildApiUrl(path), params.items, GroupMemberModel.class)).body;
                        // The local cache gets the server's copy of the member before it becomes
                        // the task result.
                        GroupMemberDao.replaceGroupMember(editModel.groupId, member);
                        return member;
                    }
                }.start();
            }
        };

        // Moving from the default profile to a custom one for this group needs a yes from the
        // user. The message names the group, and pressing no only closes the dialog and leaves the
        // editor open.
        if (profileLayout.member != null && profileLayout.member.isDefaultProfile && !editModel.isDefaultProfile) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.msg_for_confirm_modify_profile_for_this_group, groupName))
                    .setNegativeButton(getString(android.R.string.no), null)
                    .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            runnable.run();
                        }
                    })
                    .show();
        } else {
            runnable.run();
        }
    }

    @Override
    public final void onEditingChanged(boolean hasChanges) {
        // No changes closes the screen without opening the member profile; pending changes bring
        // up the discard prompt, which ends in onDialogResult.
        if (!hasChanges) {
            getIntent().putExtra("start_member_profile_when_finished", false);
            finish();
        } else {
            DialogHelper.showDialog(this, DialogType.CONFIRM_DISCARD, R.string.msg_for_confirm_dicard_changes, null);
        }
    }

    @Override
    public final void onKeyEvent(KeyEvent event) {
        // With unsaved edits the key event is not passed to the base class, and the discard prompt
        // is shown instead.
        if (profileLayout.hasChanges()) {
            DialogHelper.showDialog(this, DialogType.CONFIRM_DISCARD, R.string.msg_for_confirm_dicard_changes, null);
        } else {
            super.onKeyEvent(event);
        }
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        // Dialog choices arrive here as a DialogResult whose code is the DialogType. Discarding leaves
        // the start_member_profile_when_finished flag as it was.
        if (dialogResult.code == DialogType.CONFIRM_DISCARD) {
            finish();
        } else if (dialogResult.code == DialogType.SELECT_PROFILE_IMAGE) {
            // The payload is the index of the chosen item in the list built in onDiscard.
            int tag = (Integer) dialogResult.payload;
            switch (tag) {
                case 0:
                    startProfileCrop();
                    break;
                case 1:
                    // Reset sends only the default-profile flag set to true, then caches the
                    // returned member the same way as the update task.
                    showProgress();
                    new AbstractTask(this, TaskType.RESET_GROUP_MEMBER_PROFILE) {
                        @Override
                        public Object execute() throws Throwable {
                            int memberGroupId = groupId;
                            int userId = AccountManager.getInstance().getAccountType();
                            String path = UrlBuilder.joinPath(EncodedConstants.PATH_GROUPS, Integer.valueOf(memberGroupId),
                                    EncodedConstants.PATH_MEMBERS, Integer.valueOf(userId));
                            CollectionUtils.ListBuilder<HttpRequests.RequestParam> params = new CollectionUtils.ListBuilder<>();
                            params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_DEFAULT_PROFILE, true));
                            GroupMemberModel member = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT,
                                    UrlBuilder.buildApiUrl(path), params.items, GroupMemberModel.class)).body;
                            GroupMemberDao.replaceGroupMember(memberGroupId, member);
                            return member;
                        }
                    }.start();
                    break;
            }
        }
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        int taskName = event.taskName;
        // Either profile task failing only refreshes the screen and leaves it open; any other task
        // goes to the base class.
        if (taskName == TaskType.UPDATE_GROUP_MEMBER_PROFILE || taskName == TaskType.RESET_GROUP_MEMBER_PROFILE) {
            refreshScreen();
            return true;
        }
        return super.onTaskFailed(event);
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        int taskName = event.taskName;
        if (taskName == TaskType.UPDATE_GROUP_MEMBER_PROFILE) {
            refreshScreen();
            // The returned member is stored before finish so a member profile screen opened there
            // shows the new data; the edit event is posted after finish.
            profileLayout.member = (GroupMemberModel) event.result;
            profileUpdated = true;
            finish();
            EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_MEMBER_ME_EDITED));
            return true;
        } else if (taskName == TaskType.RESET_GROUP_MEMBER_PROFILE) {
            refreshScreen();
            profileUpdated = true;
            GroupMemberModel result = (GroupMemberModel) event.result;
            profileLayout.member = result;
            // The layout shows the reset member's name and image and the default-profile view, and
            // the cursor is placed at the end of the name, before the screen finishes.
            profileLayout.nameEdit.setText(result.getName());
            profileLayout.nameEdit.setSelection(profileLayout.nameEdit.length());
            profileLayout.loadProfileImage(result.getProfileImageUrl());
            profileLayout.defaultProfileView.setVisibility(View.VISIBLE);
            finish();
            EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_MEMBER_ME_EDITED));
            return true;
        }
        return super.onTaskSuccess(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10101 is the request code startProfileCrop uses; any other request or a non-OK result
        // goes to the base class.
        if (resultCode == RESULT_OK && requestCode == 10101) {
            String updatedProfileImagePath = data.getStringExtra("file_path");
            String updatedProfileImagePathOriginal = data.getStringExtra("file_path_original");
            // The crop screen returns the edited file path and the original file path, and both
            // are handed to the layout as the new image.
            profileLayout.setEditedProfileImage(updatedProfileImagePath, updatedProfileImagePathOriginal);
            // The hidden view is made focusable first so that requestFocus can move focus onto it.
            profileLayout.hiddenView.setFocusable(true);
            profileLayout.hiddenView.setFocusableInTouchMode(true);
            profileLayout.hiddenView.requestFocus();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startProfileCrop() {
        startActivityForResult(ProfileCropActivity.createIntent(activity, MediaTarget.PROFILE), 10101);
    }

    /**
     * Passed to GroupProfileLayout in onCreate; the join subclass returns true.
     */
    protected boolean isJoinFlow() {
        return false;
    }
}
