package com.kakao.group.ui.activity;


/**
 * Forwards each Boolean to canSubmitSubject, then invalidates the options menu, so the menu is
 * rebuilt after the new value is forwarded.
 */
final class MenuInvalidateCallback
	implements f.c.b_2
{
	private final EditDefaultProfileActivity activity;

	@Override
	public final void a(Object paramObject)
	{
		EditDefaultProfileActivity localEditDefaultProfileActivity = activity;
		Boolean localBoolean = (Boolean)paramObject;
		localEditDefaultProfileActivity.canSubmitSubject.a_(localBoolean);
		localEditDefaultProfileActivity.supportInvalidateOptionsMenu();
	}

	MenuInvalidateCallback(EditDefaultProfileActivity paramEditDefaultProfileActivity)
	{
		activity = paramEditDefaultProfileActivity;
	}
}
