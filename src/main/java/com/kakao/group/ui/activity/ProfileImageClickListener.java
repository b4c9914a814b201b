/*
 * Built only through create; it keeps no state besides the activity, and every click starts a
 * fresh crop request.
 */
package com.kakao.group.ui.activity;

import android.content.Intent;
import android.view.View;

import com.kakao.group.ui.activity.media.MediaTarget;
import com.kakao.group.ui.activity.media.ProfileCropActivity;

/**
 * Click handler that opens ProfileCropActivity with MediaTarget.PROFILE. The result comes back to
 * the activity's onActivityResult under its GALLERY_REQUEST_CODE_FOR_EDIT.
 */
final class ProfileImageClickListener
	implements View.OnClickListener
{
	/**
	 * This activity both launches the crop screen and receives its result.
	 */
	private final EditDefaultProfileActivity activity;

	@Override
	public final void onClick(View view)
	{
		Intent intent = ProfileCropActivity.createIntent(activity, MediaTarget.PROFILE);
		activity.startActivityForResult(intent, EditDefaultProfileActivity.GALLERY_REQUEST_CODE_FOR_EDIT);
	}

	private ProfileImageClickListener(EditDefaultProfileActivity activity)
	{
		this.activity = activity;
	}

	public static View.OnClickListener create(EditDefaultProfileActivity activity)
	{
		return new ProfileImageClickListener(activity);
	}
}
