package com.kakao.group.ui.activity;

import android.text.TextUtils;
import android.view.View;


/**
 * Shows the name field's image view only while the field has focus and holds text; otherwise hides
 * it.
 */
final class ClearButtonFocusListener
	implements View.OnFocusChangeListener
{
	private final EditDefaultProfileActivity activity;

	private ClearButtonFocusListener(EditDefaultProfileActivity paramEditDefaultProfileActivity)
	{
		activity = paramEditDefaultProfileActivity;
	}

	@Override
	public final void onFocusChange(View paramView, boolean paramBoolean)
	{
		boolean bool;
		if ((paramBoolean) && (!TextUtils.isEmpty(activity.nameInput.getText()))) {
			bool = true;
		} else {
			bool = false;
		}
		int i;
		if (bool) {
			i = 0;
		} else {
			// 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden view keeps its layout
			// space.
			i = 4;
		}
		activity.nameInput.getImageView().setVisibility(i);
	}

	public static View.OnFocusChangeListener create(EditDefaultProfileActivity paramEditDefaultProfileActivity)
	{
		return new ClearButtonFocusListener(paramEditDefaultProfileActivity);
	}
}
