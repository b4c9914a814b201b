/*
 * Handles a group's option dialog: choice 0 flips the group's ordered flag through a
 * GroupOrderUpdateTask, and choice 1 stores the group on the activity and opens the add-shortcut
 * confirmation dialog. Any other index does nothing.
 */
package com.kakao.group.ui.activity;

import android.content.DialogInterface;

import com.kakao.group.R;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.layout.DialogHelper;


final class GroupItemClickListener
	implements DialogInterface.OnClickListener
{
	private final GroupListActivity activity;
	private final GroupModel model;

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (which == 0)
		{
			// Sends the inverse of model.ordered, so an ordered group becomes unordered and the
			// other way round.
			new GroupOrderUpdateTask(activity, TaskType.UPDATE_GROUP_ORDER, !model.ordered, model.id).start();
		}
		else if (which == 1)
		{
			// Stored on the activity before the dialog opens; the group id also travels as the
			// dialog's last argument.
			activity.selectedGroup = model;
			DialogHelper.showDialog(activity, DialogHelper.DialogType.ADD_SHORTCUT, activity.getString(R.string.label_for_shortcut_icon), activity.getString(R.string.label_for_confirm), activity.getString(R.string.label_for_cancel), Integer.valueOf(model.id));
		}
	}

	private GroupItemClickListener(GroupListActivity activity, GroupModel model)
	{
		this.activity = activity;
		this.model = model;
	}

	public static DialogInterface.OnClickListener create(GroupListActivity activity, GroupModel model)
	{
		return new GroupItemClickListener(activity, model);
	}
}
