/*
 * Dialog button handler on the group list that records the app version's minor version and then
 * opens the update screen, for any button pressed.
 */
package com.kakao.group.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.kakao.group.model.NoticeConfigModel;
import com.kakao.group.util.IntentUtils;


final class ConfirmAndStartListener
	implements DialogInterface.OnClickListener
{
	private final GroupListActivity activity;
	private final NoticeConfigModel.AppVersion appVersion;

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The minor version is saved before the update intent is launched, on every click,
		// whatever the value of which.
		appVersion.saveMinorVersion();
		Intent intent = IntentUtils.createUpdateIntent();
		activity.startActivity(intent);
	}

	private ConfirmAndStartListener(GroupListActivity activity, NoticeConfigModel.AppVersion appVersion)
	{
		this.activity = activity;
		this.appVersion = appVersion;
	}

	public static DialogInterface.OnClickListener create(GroupListActivity activity, NoticeConfigModel.AppVersion appVersion)
	{
		return new ConfirmAndStartListener(activity, appVersion);
	}
}
