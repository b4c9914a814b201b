package com.kakao.group.ui.layout;

import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.dto.GroupSettingResponse;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ViewUtils;

/**
 * 그룹 설정 메뉴 뷰
 */
public class GroupSettingLayout extends BaseLayout implements View.OnClickListener {
    public final ViewGroup profileView;
    public final TextView pushStatusView;
    public final View deleteGroupView;
    public GroupSettingResponse groupInfo;
    public GroupSettingListener listener;
    public View operatorsView;
    private View cancelInviteView;
    public TextView pungDateView;

    public GroupSettingLayout(Context context) {
        super(context, R.layout.layout_fragment_group_setting);

        // Top padding keeps content below the action bar and the group tab strip, and from KitKat
        // on the status bar height is added too. Example: action bar 112 px, tabs 96 px and status
        // bar 50 px give 258 px on KitKat and later, 208 px before. The context must be a
        // ContextThemeWrapper, such as an Activity, or the cast fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int padding = DisplayUtils.getActionBarHeight((ContextThemeWrapper) context) + getResources().getDimensionPixelSize(R.dimen.group_main_tab_height) + ViewUtils.getStatusBarHeight(context);
            rootView.setPadding(0, padding, 0, 0);
        } else {
            int padding = DisplayUtils.getActionBarHeight((ContextThemeWrapper) context) + getResources().getDimensionPixelSize(R.dimen.group_main_tab_height);
            rootView.setPadding(0, padding, 0, 0);
        }

        findView(R.id.vg_group_info).setOnClickListener(this);

        operatorsView = findView(R.id.vg_setting_for_operators);
        operatorsView.setOnClickListener(this);

        cancelInviteView = findView(R.id.vg_cancel_invite);

        pushStatusView = (TextView) findView(R.id.tv_push_setting_status);

        profileView = (ViewGroup) findView(R.id.vg_profile);
        findView(R.id.vg_setting_profile).setOnClickListener(this);
        findView(R.id.vg_push_setting).setOnClickListener(this);
        findView(R.id.vg_leave_group).setOnClickListener(this);
        deleteGroupView = findView(R.id.vg_delete_group);
        deleteGroupView.setOnClickListener(this);
        cancelInviteView.setOnClickListener(this);

        pungDateView = (TextView) findView(R.id.tv_pung_date);

        // Starts in the loading state until group data arrives.
        showLoading();
    }

    /**
     * Static function to check if a user is manager of a group, given its group info.
     * A user is manager of a group if he or she is a host or a sub-op of the group.
     *
     * @param response The group information response.
     * @return True if user is manager, false otherwise.
     */
    public static boolean isManager(GroupSettingResponse response) {
        // The check short-circuits, so groupMember is read only when the user is not the host and
        // must be non-null in that case. groupSetting must always be non-null.
        return isHost(response) || response.groupSetting.groupMember.subOps;
    }

    /**
     * Static function to check if a user is the host of a group, given its group info.
     *
     * @param response The group information response.
     * @return True if user is host, false otherwise.
     */
    public static boolean isHost(GroupSettingResponse response) {
        return response.groupSetting.hostId == AccountManager.getInstance().getAccountType();
    }


    /**
     * listen ui event
     */
    @Override
    public void onClick(View v) {
        // Clicks before a listener is attached are ignored.
        if (listener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.vg_group_info:
                listener.onGroupInfoClick();
                break;
            case R.id.vg_setting_for_operators:
                listener.onOperatorSettingClick();
                break;
            case R.id.vg_setting_profile:
                // Profile, leave and delete need loaded group info and do nothing until groupInfo
                // is set. The other rows fire regardless.
                if (groupInfo != null) {
                    listener.onProfileClick(groupInfo.groupSetting.groupMember);
                }
                break;
            case R.id.vg_push_setting:
                listener.onPushSettingClick();
                break;
            case R.id.vg_cancel_invite:
                listener.onCancelInviteClick();
                break;
            case R.id.vg_leave_group:
                if (groupInfo != null) {
                    listener.onLeaveGroupClick();
                }
                break;
            case R.id.vg_delete_group:
                if (groupInfo != null) {
                    listener.onDeleteGroupClick();
                }
                break;

        }
    }

    public interface GroupSettingListener {
        void onProfileClick(GroupMemberModel memberModel);

        void onPushSettingClick();

        void onLeaveGroupClick();

        void onDeleteGroupClick();

        void onGroupInfoClick();

        void onBack();

        void onCancelInviteClick();

        void onOperatorSettingClick();
    }

    /**
     * Retry event handler.
     */
    @Override
    protected final void onRetry() {
        // Retry here navigates back instead of reloading. The listener must be set by the time
        // retry can be tapped.
        listener.onBack();
    }
}
