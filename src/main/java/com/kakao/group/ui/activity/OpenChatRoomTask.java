package com.kakao.group.ui.activity;

import com.kakao.group.chat.ui.activity.ChatRoomActivity;
import com.kakao.loco.services.carriage.chat.request.Join;


/**
 * Runnable that opens ChatRoomActivity for the join response's chatId. It launches from this$0,
 * the activity that encloses the GroupMainActivity$2 instance.
 */
final class OpenChatRoomTask
	implements Runnable
{
	private final Join.JoinResponse chatInfo;
	private final GroupMainActivity$2 outer;

	@Override
	public final void run()
	{
		GroupMainActivity$2 localListener = outer;
		Join.JoinResponse localJoinResponse = chatInfo;
		localListener.this$0.startActivity(ChatRoomActivity.createIntent(localListener.this$0, localJoinResponse.chatId));
	}

	private OpenChatRoomTask(GroupMainActivity$2 paramListener, Join.JoinResponse paramJoinResponse)
	{
		outer = paramListener;
		chatInfo = paramJoinResponse;
	}

	public static Runnable create(GroupMainActivity$2 paramListener, Join.JoinResponse paramJoinResponse)
	{
		return new OpenChatRoomTask(paramListener, paramJoinResponse);
	}
}
