/*
 * Offers two ways to manage who is in a group: open GroupMemberListActivity in kick-out mode, or
 * open it on the list of members already kicked. The group setting comes in through the intent
 * that createIntent builds, and it decides whether kicking is allowed. A successful kick is passed
 * back as the result of this screen.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.ui.activity.base.BaseActivity;
import com.kakao.group.ui.layout.MemberKickAndManagementLayout;
import com.kakao.group.ui.layout.DialogHelper;

import org.parceler.Parcels;

@Tagged(name = "MemberBanAndManagement")
public class MemberKickAndManagementActivity extends BaseActivity implements MemberKickAndManagementLayout.Listener {
    private GroupSettingModel setting;
    private MemberKickAndManagementLayout layout;

    public static Intent createIntent(final Context context, final GroupSettingModel setting) {
        return new Intent(context, MemberKickAndManagementActivity.class)
                .putExtra("group_setting", Parcels.wrap(setting));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same "group_setting" key that createIntent writes. The activity must be
        // launched through createIntent, or setting stays null and both click handlers fail.
        setting = (GroupSettingModel) Parcels.unwrap(getIntent().getParcelableExtra("group_setting"));
        layout = new MemberKickAndManagementLayout(this);
        layout.listener = this;
        setContentView(layout.view);
    }

    @Override
    public final void onKickClicked() {
        // With a member and guest count below two, for example 1, only a toast is shown and no
        // list opens.
        if (setting.getMemberGuestCount() < 2) {
            DialogHelper.showToast(R.string.toast_single_host_kick_warn);
        } else {
            startActivityForResult(GroupMemberListActivity.createIntent(activity, setting.id, GroupMemberListActivity.MemberListType.MEMBER_LIST_FOR_KICKOUT), 200);
        }
    }

    @Override
    public final void onKickedListClicked() {
        startActivityForResult(GroupMemberListActivity.createIntent(activity, setting.id, GroupMemberListActivity.MemberListType.MEMBER_LIST_FOR_KICKED), 210);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200, the kick-out list, forwards RESULT_OK to the caller. A return from the
        // kicked list (210) sets no result here.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }
}
