package com.kakao.group.ui.activity;

import android.text.TextUtils;


/**
 * Installs a NameCheckCallback as the birthday change listener, then passes the current comparison
 * result once.
 */
final class NameValidationCallback
	implements f.b_2.a_2
{
	private final EditDefaultProfileActivity activity;
	private final String name;

	@Override
	public final void a(Object paramObject)
	{
		EditDefaultProfileActivity localEditDefaultProfileActivity = activity;
		String str = name;
		paramObject = (f.f_2)paramObject;
		// Assigning replaces any earlier listener, so only the latest callback gets later birthday
		// changes.
		localEditDefaultProfileActivity.birthdayLayout.changeListener = new NameCheckCallback(localEditDefaultProfileActivity, (f.f_2)paramObject, str);
		boolean bool = TextUtils.equals(localEditDefaultProfileActivity.birthdayLayout.birth, str) ^ true;
		((f.f_2)paramObject).a_(bool);
	}

	NameValidationCallback(EditDefaultProfileActivity paramEditDefaultProfileActivity, String paramString)
	{
		activity = paramEditDefaultProfileActivity;
		name = paramString;
	}
}
