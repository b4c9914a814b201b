package com.kakao.group.ui.activity;

import android.text.TextUtils;

import com.kakao.group.ui.layout.BirthdayInputView;


/**
 * Birthday-change listener that passes true to callback.onNext when the birthday field differs
 * from the stored string, and false when they match.
 */
final class NameCheckCallback
	implements BirthdayInputView.OnBirthChangedListener
{
	private final EditDefaultProfileActivity activity;
	private final rx.Subscriber<? super Boolean> callback;
	private final String profileBirth;

	@Override
	public final void onBirthChanged()
	{
		// TextUtils.equals treats two nulls as equal, so a null birthday and a null string give
		// false.
		boolean sameBirth = TextUtils.equals(activity.birthdayLayout.birth, profileBirth);
		callback.onNext(!sameBirth);
	}

	NameCheckCallback(EditDefaultProfileActivity activity, rx.Subscriber<? super Boolean> callback, String profileBirth)
	{
		this.activity = activity;
		this.callback = callback;
		this.profileBirth = profileBirth;
	}
}
