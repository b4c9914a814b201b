/*
 * Deferred action, built only through create; nothing is launched until run is called, and the
 * join response is read at that moment.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;

import com.kakao.group.chat.ui.activity.ChatRoomActivity;
import com.kakao.loco.services.carriage.chat.request.Join;


/**
 * Runnable that opens ChatRoomActivity for the join response's chatId, launched from the given
 * activity.
 */
final class OpenChatRoomTask
	implements Runnable
{
	/**
	 * Only chatId is read from the join response.
	 */
	private final Join.JoinResponse chatInfo;
	private final Activity activity;

	@Override
	public final void run()
	{
		activity.startActivity(ChatRoomActivity.createIntent(activity, chatInfo.chatId));
	}

	private OpenChatRoomTask(Activity activity, Join.JoinResponse chatInfo)
	{
		this.activity = activity;
		this.chatInfo = chatInfo;
	}

	public static Runnable create(Activity activity, Join.JoinResponse chatInfo)
	{
		return new OpenChatRoomTask(activity, chatInfo);
	}
}
