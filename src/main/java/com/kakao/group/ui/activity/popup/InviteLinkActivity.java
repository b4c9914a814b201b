/*
 * Popup activity that shows a group's invite link and copies it. start packs the link and a
 * Parceler-wrapped group into the intent, onCreate unwraps them to build an InviteLinkLayout, and
 * the layout calls back through InviteLinkListener for close, copy and dialog results.
 */
package com.kakao.group.ui.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.InviteLinkLayout;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.compatibility.APICompatibility;

import org.parceler.Parcels;

/**
 * 초대 링크를 보여주고 복사하는 팝업
 */
public class InviteLinkActivity extends BaseActivity2 implements InviteLinkLayout.InviteLinkListener {
    private InviteLinkLayout inviteLinkLayout;
    private GroupModel group;

    /**
     * The extra keys "link_url" and "group" must match the ones read in onCreate.
     */
    public static void start(Context context, String linkUrl, GroupModel group) {
        Intent intent = new Intent(context, InviteLinkActivity.class)
            .putExtra("link_url", linkUrl)
            .putExtra("group", Parcels.wrap(group));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCopy later reads group.name from this unwrapped model.
        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        inviteLinkLayout = new InviteLinkLayout(this, getIntent().getStringExtra("link_url"), group);

        setContentView(inviteLinkLayout.rootView);

        // Replaces the container's width with a fixed 270dp, converted to pixels, keeping its
        // other margin parameters.
        ViewGroup vg_container = (ViewGroup) inviteLinkLayout.findView(R.id.vg_container);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vg_container.getLayoutParams();
        lp.width = DisplayUtils.dpToPx(270.0F);
        vg_container.setLayoutParams(lp);

        // Layout callbacks reach onClose, onCopy and onDialogResult below through this assignment.
        inviteLinkLayout.listener = this;
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        if (dialogResult.code == DialogHelper.DialogType.START_ACTIVITY) {
            startActivity(IntentUtils.createStartIntent());
        }
    }

    @Override
    public final void onClose() {
        finish();
    }

    @Override
    public final void onCopy(String url) {
        // The clipboard gets a formatted message with the group name and URL, not the bare URL;
        // the toast then confirms the copy.
        APICompatibility.getInstance().setClipBoard(this, getString(R.string.msg_for_copy_invitation_link, group.name, url));
        DialogHelper.showToast(getString(R.string.msg_for_invite_link_copy));
    }
}
