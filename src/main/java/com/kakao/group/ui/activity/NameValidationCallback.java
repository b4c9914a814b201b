/*
 * Observable source that emits whether the birthday field differs from profileBirth: it sets a
 * NameCheckCallback as the birthday layout's change listener, then emits the current state once.
 */
package com.kakao.group.ui.activity;

import android.text.TextUtils;


final class NameValidationCallback
	implements rx.Observable.OnSubscribe<Boolean>
{
	private final EditDefaultProfileActivity activity;
	private final String profileBirth;

	@Override
	public final void call(rx.Subscriber<? super Boolean> subscriber)
	{
		// Assignment replaces any earlier listener, so only the latest subscriber hears birthday
		// changes.
		activity.birthdayLayout.changeListener = new NameCheckCallback(activity, subscriber, profileBirth);
		boolean birthChanged = !TextUtils.equals(activity.birthdayLayout.birth, profileBirth);
		subscriber.onNext(birthChanged);
	}

	NameValidationCallback(EditDefaultProfileActivity activity, String profileBirth)
	{
		this.activity = activity;
		this.profileBirth = profileBirth;
	}
}
