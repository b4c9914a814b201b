/*
 * Click handler on the group list that opens SettingMainActivity for a result.
 */
package com.kakao.group.ui.activity;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener
	implements View.OnClickListener
{
	private final GroupListActivity activity;

	@Override
	public final void onClick(View view)
	{
		Intent intent = new Intent(activity, SettingMainActivity.class);
		// Request code 505 tags the result that comes back to GroupListActivity.
		activity.startActivityForResult(intent, 505);
	}

	private SettingsClickListener(GroupListActivity activity)
	{
		this.activity = activity;
	}

	public static View.OnClickListener create(GroupListActivity activity)
	{
		return new SettingsClickListener(activity);
	}
}
