package com.kakao.group.ui.activity;


/**
 * Attaches a name-field text watcher, then passes true once if the name has non-blank text.
 */
final class EmptyNameWatcherCallback
	implements rx.Observable.OnSubscribe<Boolean>
{
	private final EditDefaultProfileActivity activity;

	@Override
	public final void call(rx.Subscriber<? super Boolean> paramObject)
	{
		activity.nameInput.getEditText().addTextChangedListener(new NameNotEmptyWatcher(activity, (rx.Subscriber<Boolean>) paramObject));
		// trim() makes a name of only spaces count as empty.
		boolean bool = activity.nameInput.getText().trim().isEmpty();
		paramObject.onNext(bool ^ true);
	}

	EmptyNameWatcherCallback(EditDefaultProfileActivity paramEditDefaultProfileActivity)
	{
		activity = paramEditDefaultProfileActivity;
	}
}
