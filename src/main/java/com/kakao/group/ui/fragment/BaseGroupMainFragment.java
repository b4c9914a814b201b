/*
 * Gives fragments of the group main screen typed access to their host by casting the base activity
 * to GroupMainActivity.
 */
package com.kakao.group.ui.fragment;

import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.ui.activity.base.BaseFragment;

public abstract class BaseGroupMainFragment extends BaseFragment {

    public final GroupMainActivity getMainActivity() {
        return (GroupMainActivity) super.getBaseActivity();
    }
}
