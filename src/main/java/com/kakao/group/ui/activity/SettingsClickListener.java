package com.kakao.group.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens SettingMainActivity for a result. Request code 505 is what the list activity's
 * onActivityResult receives.
 */
final class SettingsClickListener
	implements View.OnClickListener
{
	private final GroupListActivity activity;

	@Override
	public final void onClick(View paramView)
	{
		Intent localIntent = new Intent(activity, SettingMainActivity.class);
		activity.startActivityForResult(localIntent, 505);
	}

	private SettingsClickListener(GroupListActivity paramGroupListActivity)
	{
		activity = paramGroupListActivity;
	}

	public static View.OnClickListener create(GroupListActivity paramGroupListActivity)
	{
		return new SettingsClickListener(paramGroupListActivity);
	}
}
