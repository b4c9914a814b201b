package com.kakao.group.ui.activity;


/**
 * Attaches a name-field text watcher, then passes true once if the name has non-blank text.
 */
final class EmptyNameWatcherCallback
	implements f.b_2.a_2
{
	private final EditDefaultProfileActivity activity;

	@Override
	public final void a(Object paramObject)
	{
		EditDefaultProfileActivity localEditDefaultProfileActivity = activity;
		paramObject = (f.f_2)paramObject;
		localEditDefaultProfileActivity.nameInput.getEditText().addTextChangedListener(new NameNotEmptyWatcher(localEditDefaultProfileActivity, (f.f_2)paramObject));
		// trim() makes a name of only spaces count as empty.
		boolean bool = localEditDefaultProfileActivity.nameInput.getText().trim().isEmpty();
		((f.f_2)paramObject).a_(bool ^ true);
	}

	EmptyNameWatcherCallback(EditDefaultProfileActivity paramEditDefaultProfileActivity)
	{
		activity = paramEditDefaultProfileActivity;
	}
}
