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
	public final void call(rx.Subscriber<? super Boolean> paramObject)
	{
		activity.nameInput.getEditText().addTextChangedListener(new NameChangedWatcher(activity, paramObject, name));
		// True when profileBirth differs from the birthday field; TextUtils.equals treats two nulls
		// as equal.
		boolean bool = TextUtils.equals(profileBirth, activity.birthdayLayout.birth) ^ true;
		paramObject.onNext(bool);
	}

	/**
	 * The first string goes to name and the second to profileBirth.
	 */
	NameWatcherSetupCallback(EditDefaultProfileActivity paramEditDefaultProfileActivity, String paramString1, String paramString2)
	{
		activity = paramEditDefaultProfileActivity;
		name = paramString1;
		profileBirth = paramString2;
	}
}
