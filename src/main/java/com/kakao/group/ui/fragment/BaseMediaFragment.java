/*
 * Base for media page fragments; its screens are not tagged.
 */
package com.kakao.group.ui.fragment;

import com.kakao.group.ui.activity.base.BaseFragment;

public abstract class BaseMediaFragment extends BaseFragment
{
    @Override
    public final boolean shouldTagScreen() {
        return false;
    }
}
