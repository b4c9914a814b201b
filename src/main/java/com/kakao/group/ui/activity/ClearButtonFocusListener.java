/*
 * Focus listener for the profile name input that shows the input's image view only while the field
 * has focus and holds text, and hides it otherwise.
 */
package com.kakao.group.ui.activity;

import android.text.TextUtils;
import android.view.View;


final class ClearButtonFocusListener
	implements View.OnFocusChangeListener
{
	private final EditDefaultProfileActivity activity;

	private ClearButtonFocusListener(EditDefaultProfileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus)
	{
		boolean showClearButton;
		// Both conditions are needed: losing focus hides the view even when text remains, and
		// TextUtils.isEmpty treats null text as empty.
		if ((hasFocus) && (!TextUtils.isEmpty(activity.nameInput.getText()))) {
			showClearButton = true;
		} else {
			showClearButton = false;
		}
		int visibility;
		if (showClearButton) {
			visibility = View.VISIBLE;
		} else {
			// The hidden view keeps its layout space.
			visibility = View.INVISIBLE;
		}
		activity.nameInput.getImageView().setVisibility(visibility);
	}

	public static View.OnFocusChangeListener create(EditDefaultProfileActivity activity)
	{
		return new ClearButtonFocusListener(activity);
	}
}
