/*
 * Observable source that emits whether the trimmed name is non-empty: it first adds a
 * NameNotEmptyWatcher for later edits, then emits the current state once.
 */
package com.kakao.group.ui.activity;


final class EmptyNameWatcherCallback
	implements rx.Observable.OnSubscribe<Boolean>
{
	private final EditDefaultProfileActivity activity;

	@Override
	public final void call(rx.Subscriber<? super Boolean> subscriber)
	{
		activity.nameInput.getEditText().addTextChangedListener(new NameNotEmptyWatcher(activity, subscriber));
		// Trimming makes a name of only spaces count as empty.
		boolean empty = activity.nameInput.getText().trim().isEmpty();
		subscriber.onNext(!empty);
	}

	EmptyNameWatcherCallback(EditDefaultProfileActivity activity)
	{
		this.activity = activity;
	}
}
