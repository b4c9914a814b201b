/*
 * Pushes each submit value into the activity's canSubmitSubject, then has the activity rebuild its
 * options menu so the menu shows that value.
 */
package com.kakao.group.ui.activity;

import rx.functions.Action1;


final class MenuInvalidateCallback
	implements Action1<Boolean>
{
	private final EditDefaultProfileActivity activity;

	@Override
	public final void call(Boolean canSubmit)
	{
		activity.canSubmitSubject.onNext(canSubmit);
		activity.supportInvalidateOptionsMenu();
	}

	MenuInvalidateCallback(EditDefaultProfileActivity activity)
	{
		this.activity = activity;
	}
}
