package com.kakao.group.ui.activity;

import android.text.TextUtils;


/**
 * Attaches a text watcher to the name field, then passes an initial flag right away, before any
 * text change reaches the watcher.
 */
final class NameWatcherSetupCallback
	implements rx.Observable.OnSubscribe<Boolean>
{
	private final EditDefaultProfileActivity activity;
	private final String profileBirth;
	private final String name;

	@Override
	public final void call(rx.Subscriber<? super Boolean> subscriber)
	{
		activity.nameInput.getEditText().addTextChangedListener(new NameChangedWatcher(activity, subscriber, name));
		// True when profileBirth differs from the birthday field; TextUtils.equals treats two nulls
		// as equal.
		boolean birthChanged = !TextUtils.equals(profileBirth, activity.birthdayLayout.birth);
		subscriber.onNext(birthChanged);
	}

	/**
	 * The first string goes to name and the second to profileBirth.
	 */
	NameWatcherSetupCallback(EditDefaultProfileActivity activity, String name, String profileBirth)
	{
		this.activity = activity;
		this.name = name;
		this.profileBirth = profileBirth;
	}
}
