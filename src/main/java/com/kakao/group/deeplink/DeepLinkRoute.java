/*
 * Maps each deep-link route name to one handler object, built when the enum class initializes.
 * Every route therefore shares a single handler instance for the life of the process. Callers
 * reach it through the public handler field and call its resolve method with the incoming intent.
 */
package com.kakao.group.deeplink;

import com.kakao.group.util.log.Logger;

public enum DeepLinkRoute {

	CHATROOM_ACTIVITY(ChatUriHandler.class),
	CHATTING_PLUS(ChattingPlusUriHandler.class),
	GROUP_MAIN_ACTIVITY(GroupUriHandler.class),
	GROUP_MEMBER_ACTIVITY(MembersUriHandler.class),
	ACTIVITY_DETAIL_ACTIVITY(ActivityUriHandler.class),
	INVITE_GROUP(InviteHandler.class),
	POLICY_ACTIVITY(PolicyHandler.class),
	INVITATIONS_ACTIVITY(InvitationsHandler.class),
	INVITATION_LINK_ACTIVITY(InvitationLinkHandler.class),
	KAKAO_SHARE(ShareHandler.class),
	OS_CONTENT(OsContentHandler.class),
	NOTICE(NoticeHandler.class),
	CALENDAR_DETAIL_ACTIVITY(CalendarUriHandler.class),
	UPDATE(UpdateUriHandler.class),
	EVENT(EventUriHandler.class),
	WRITE_ACTIVITY(WriteUriHandler.class),
	GROUP_CREATE_SCHOOL_ACTIVITY(CreateClassGroupUriHandler.class),
	APPLY_JOIN_ACTIVITY(JoinGroupUriHandler.class),
	CREATE_GROUP(CreateEventGroupUriHandler.class),
	SEARCH_SCHOOL(SearchSchoolUriHandler.class),
	MOVE_GAME_GROUP(MoveGameGroupHandler.class),
	DIGITAL_ITEM_ACTIVITY(DigitalItemUriHandler.class),
	KAKAO_GROUP_LINK(PostingLinkHandler.class),
	BLOCKED_USER(BlockedUserUriHandler.class),
	ALBUM(AlbumUriHandler.class),
	ALBUM_MEDIA(AlbumMediaUriHandler.class),
	RECOMMEND_GROUP(RecommendGroupHandler.class);

	/**
	 * Shared by every caller of this constant, since each route holds one handler.
	 */
	public UriHandler handler;

	DeepLinkRoute(Class<? extends UriHandler> handler) {
		try {
			// Needs an accessible no-argument constructor; any failure is only logged and leaves
			// handler null.
			this.handler = handler.newInstance();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

}
