/*
 * Dialog button handler for the default-profile edit screen that starts an
 * UpdateDefaultProfileTask with TaskType.UPDATE_DEFAULT_PROFILE, whichever button was pressed.
 */
package com.kakao.group.ui.activity;

import android.content.DialogInterface;

import com.kakao.group.io.eventtype.TaskType;


final class ActivityTaskClickListener
	implements DialogInterface.OnClickListener
{
	private final EditDefaultProfileActivity activity;

	private ActivityTaskClickListener(EditDefaultProfileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The same activity fills both of the task's first two parameters.
		new UpdateDefaultProfileTask(activity, activity, TaskType.UPDATE_DEFAULT_PROFILE).start();
	}

	public static DialogInterface.OnClickListener create(EditDefaultProfileActivity activity)
	{
		return new ActivityTaskClickListener(activity);
	}
}
