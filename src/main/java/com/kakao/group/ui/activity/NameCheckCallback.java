package com.kakao.group.ui.activity;

import android.text.TextUtils;

import com.kakao.group.ui.layout.BirthdayInputView;


/**
 * Birthday-change listener that passes true to the callback's a_ when the birthday field differs
 * from the stored string, and false when they match.
 */
final class NameCheckCallback
	implements BirthdayInputView.OnBirthChangedListener
{
	private final EditDefaultProfileActivity activity;
	private final f.f_2 callback;
	private final String name;

	@Override
	public final void check()
	{
		EditDefaultProfileActivity localEditDefaultProfileActivity = activity;
		f.f_2 localSubscription = callback;
		String str = name;
		// TextUtils.equals treats two nulls as equal, so a null birthday and a null string give
		// false.
		boolean bool = TextUtils.equals(localEditDefaultProfileActivity.birthdayLayout.birth, str);
		localSubscription.a_(bool ^ true);
	}

	NameCheckCallback(EditDefaultProfileActivity paramEditDefaultProfileActivity, f.f_2 paramSubscription, String paramString)
	{
		activity = paramEditDefaultProfileActivity;
		callback = paramSubscription;
		name = paramString;
	}
}
