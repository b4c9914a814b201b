package com.kakao.group.ui.activity;

import android.content.Intent;
import android.view.View;

import com.kakao.group.ui.activity.media.MediaTarget;
import com.kakao.group.ui.activity.media.ProfileCropActivity;

/**
 * Click handler that opens ProfileCropActivity with MediaTarget.PROFILE. The result comes back to
 * the activity's onActivityResult with request code 200, so the two must stay in step.
 */
final class ProfileImageClickListener
	implements View.OnClickListener
{
	private final EditDefaultProfileActivity activity;

	@Override
	public final void onClick(View paramView)
	{
		Intent localIntent = ProfileCropActivity.createIntent(activity, MediaTarget.PROFILE);
		activity.startActivityForResult(localIntent, 200);
	}

	private ProfileImageClickListener(EditDefaultProfileActivity paramEditDefaultProfileActivity)
	{
		activity = paramEditDefaultProfileActivity;
	}

	public static View.OnClickListener create(EditDefaultProfileActivity paramEditDefaultProfileActivity)
	{
		return new ProfileImageClickListener(paramEditDefaultProfileActivity);
	}
}
