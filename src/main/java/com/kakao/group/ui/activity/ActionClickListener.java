package com.kakao.group.ui.activity;

import android.content.DialogInterface;

import com.kakao.group.model.NoticeConfigModel;


/**
 * Dialog handler that saves the minor version of its AppVersion for any button. It
 * holds no activity reference.
 */
final class ActionClickListener
	implements DialogInterface.OnClickListener
{
	private final NoticeConfigModel.AppVersion appVersion;

	private ActionClickListener(NoticeConfigModel.AppVersion appVersion)
	{
		this.appVersion = appVersion;
	}

	public static DialogInterface.OnClickListener create(NoticeConfigModel.AppVersion appVersion)
	{
		return new ActionClickListener(appVersion);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		appVersion.saveMinorVersion();
	}
}
