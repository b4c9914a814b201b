/*
 * Reuses the profile editor while joining a group. The member shown is a default one built from
 * the join options. Saving sends no request and instead returns the edits to the caller as result
 * extras with RESULT_OK.
 */
package com.kakao.group.ui.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.kakao.group.model.GroupEditModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;

import org.parceler.Parcels;

public class EditGroupProfileForJoinActivity extends EditGroupProfileActivity {

    public static Intent createJoinIntent(Context context, GroupModel group, Boolean openStory, Boolean makePublic) {
        // This shorter form passes true for the direct-chat option.
        return createJoinIntent(context, group, openStory, makePublic, true);
    }

    public static Intent createJoinIntent(Context context, GroupModel group, Boolean openStory, Boolean makePublic, Boolean makePublicDirectChat) {
        GroupMemberModel member = GroupMemberModel.makeDefaultMeForJoin(openStory, makePublic, makePublicDirectChat);
        return new Intent(context, EditGroupProfileForJoinActivity.class)
                .putExtra("group", Parcels.wrap(group))
                .putExtra("group_member", member);
    }

    /** join 화면 경우에는 newIntent를 만지므로 false를 반환하고, 다른 경우에는 original intent를 그대로 유지하기 위해 true를 반환한다 */
    @Override
    protected final boolean shouldSetResult() {
        // False stops finish from replacing the result and data set in onSave with a plain result
        // code.
        return false;
    }

    @Override
    protected final boolean isJoinFlow() {
        return true;
    }

    @Override
    public final void onSave(GroupEditModel editModel) {
        Intent intent = new Intent();

        intent.putExtra("member_name", editModel.name);
        intent.putExtra("member_description", editModel.description);
        // Each optional boolean becomes an int: null gives -1, true gives 1 and false gives 0. For
        // example, an openBirthday of null is sent as -1. Direct chat instead falls back to false.
        intent.putExtra("open_birthday", editModel.openBirthday == null ? -1 : (editModel.openBirthday ? 1 : 0));
        intent.putExtra("enable_talk", editModel.enableTalk == null ? -1 : (editModel.enableTalk ? 1 : 0));
        intent.putExtra("enable_story", editModel.enableStory == null ? -1 : (editModel.enableStory ? 1 : 0));
        intent.putExtra("enable_group_direct_chat", editModel.enableDirectChat == null ? false : editModel.enableDirectChat);

        intent.putExtra("updated_profile_image_path", editModel.editedImagePath);
        intent.putExtra("file_path_original", editModel.originalImagePath);
        // Any group_join_model extra from the launching intent is passed back unchanged.
        intent.putExtra("group_join_model", (Parcelable) getIntent().getParcelableExtra("group_join_model"));
        setResult(RESULT_OK, intent); // always OK for join flow
        finish();
    }
}
