/*
 * Static wrappers (the constructor is private) for the group REST endpoints. Each method joins
 * encoded path segments and ids with UrlBuilder, sends one request through HttpRequest2 and
 * HttpRequests.execute, and unwraps the typed result. Many then copy the server answer into local
 * state such as GroupCache, GroupMemberDao or PreferenceManager. That write runs only after
 * execute has returned, so a request that throws leaves local data untouched. The class keeps no
 * fields of its own; the only chaining is that buildGroupCreateParams produces the list
 * createGroup expects, uploading a custom cover first.
 */
package com.kakao.group.io.api;

import android.text.TextUtils;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.managers.ChatRoomListManager;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.cache.GroupDao;
import com.kakao.group.io.cache.GroupExtraRepository;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.dto.GroupMediaPageResponse;
import com.kakao.group.io.dto.GroupMembersResponse;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.HttpRequests.RequestCustomizer;
import com.kakao.group.io.http.HttpRequests.RequestParam;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.model.GroupCoverModel;
import com.kakao.group.model.GroupListModel;
import com.kakao.group.model.CategoryGroupListModel;
import com.kakao.group.model.GroupMainModel;
import com.kakao.group.model.GroupMemberListModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.util.CollectionUtils.ListBuilder;
import com.kakao.group.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupApi {
	private GroupApi() {
	}

	/**
	 * Fetches a group page; the group inside the response is written to GroupCache before the
	 * whole response is returned.
	 */
	public static GroupMediaPageResponse getGroupInfo(int groupId, long noticesOffset) throws Throwable {
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId, EncodedConstants.encodedString48);
		// An offset of zero or less sends no parameter list at all (null), so the first page is
		// requested; for example 0 gives no params and 25 gives one encodedString123 parameter
		// with value 25.
		ArrayList<RequestParam> params = noticesOffset > 0 ? ListBuilder.of(new RequestParam(EncodedConstants.encodedString123,
			noticesOffset)).items : null;
		GroupMediaPageResponse result = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET,
			UrlBuilder.buildApiUrl(url), params, GroupMediaPageResponse.class)).result;
		GroupCache.getInstance().putGroup(result.group, true);

		return result;
	}

	/**
	 * Fetches a single group by id; the fresh model replaces the cached one via putGroup.
	 */
	public static GroupModel getGroup(int groupId) throws Throwable {
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId);
		GroupModel result = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET,
			UrlBuilder.buildApiUrl(url), null, GroupModel.class)).result;
		GroupCache.getInstance().putGroup(result, true);
		return result;
	}

	/**
	 * Fetches one member and replaces that member's local entry in GroupMemberDao for the given
	 * group.
	 */
	public static GroupMemberModel getGroupMember(int groupId, int userId) throws Throwable {
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId, EncodedConstants.encodedString46, userId);
		GroupMemberModel result = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET,
			UrlBuilder.buildApiUrl(url), null, GroupMemberModel.class)).result;
		GroupMemberDao.replaceGroupMember(groupId, result);
		return result;
	}

	/**
	 * 멤버 타입에 따른 멤버 리스트 제공
	 */
	public static GroupMembersResponse getGroupMembers(int groupId, MemberListType type, String lastSeq) throws Throwable {
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId, EncodedConstants.encodedString46);
		// type.name() yields the enum constant itself, so the server receives "MEMBERS" or
		// "GUESTS".
		ListBuilder<RequestParam> builder = ListBuilder.of(new RequestParam("type", type.name()));

		// A null or empty lastSeq requests the first page; a non-empty one continues after that
		// sequence value.
		if (!TextUtils.isEmpty(lastSeq)) {
			builder.add(new RequestParam("last_seq", lastSeq));
		}

		GroupMembersResponse result = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET,
			UrlBuilder.buildApiUrl(url), builder.items, GroupMembersResponse.class)).result;
		// Nothing is cached when the response carries no group. The member list is persisted only
		// when the group model allows member caching, and then it replaces the group's stored
		// members as a whole.
		if (result.group != null) {
			GroupCache.getInstance().putGroup(result.group, true);

			if (result.group.shouldMemberCaching()) {
				GroupMemberDao.replaceGroupMembers(groupId, result.members);
			}
		}

		return result;
	}

	/**
	 * Posts the parameters, usually built by buildGroupCreateParams, caches the new group, then
	 * records it in preferences according to its visibility.
	 */
	public static GroupModel createGroup(ArrayList<RequestParam> params) throws Throwable {
		String url = UrlBuilder.buildApiUrl(EncodedConstants.encodedString35);
		GroupModel result = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST,
			url, params, GroupModel.class)).result;
		GroupCache.getInstance().putGroup(result, true);

		// Non-public groups get their id added through addStickerId; public groups take the filter
		// branch instead.
		if (!result.isPublicGroup()) {
			PreferenceManager.getInstance().addStickerId(result.id);
		} else {
			if (result.groupCategory == null) {
				// 단, 카테고리 정보가 없는 공개방 경우만 즉시 필터된 것으로 간주한다.
				PreferenceManager pm = PreferenceManager.getInstance();
				int groupId = result.id;
				// This check keeps the same id from being appended twice.
				if (!pm.containsFilterId(groupId)) {
					// The filter ids live in one preference string joined by "|". With "12|34"
					// stored and new id 56 the value becomes "12|34|56"; an empty value becomes
					// just "56", so no leading separator appears.
					StringBuffer buffer = new StringBuffer(pm.getString(EncodedConstants.encodedString211, ""));
					if (buffer.length() != 0) {
						buffer.append("|");
					}
					buffer.append(groupId);
					pm.setString(EncodedConstants.encodedString211, buffer.toString());
				}
			}

		}

		return result;
	}

	/**
	 * Uses the same endpoint and first parameter key as inviteMembers, with the fixed value
	 * "TALK_CHATROOM" and the chat room id as a second parameter.
	 */
	public static Void createChatRoom(int groupId, String chatroomId) throws Throwable {
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId, EncodedConstants.encodedString53);
		ArrayList<RequestParam> params = ListBuilder.of(new RequestParam(EncodedConstants.encodedString133, "TALK_CHATROOM"))
			.add(new RequestParam("chatroom_id", chatroomId))
			.items;

		Void result = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST,
			UrlBuilder.buildApiUrl(url), params, Void.class)).result;
		return result;
	}

	/** 그룹 멤버 초대 */
	public static void inviteMembers(int groupId, String inviteId, List<Integer> userIds) throws Throwable {
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId, EncodedConstants.encodedString53);

		// inviteId is sent under the same key that createChatRoom fills with "TALK_CHATROOM".
		ListBuilder<RequestParam> builder = ListBuilder.of(new RequestParam(EncodedConstants.encodedString133, inviteId));
		if (userIds != null && userIds.size() > 0) {
			// Each user id becomes its own parameter under one key with a "[]" suffix, so ids 3
			// and 7 send two entries with the same name. Null ids are skipped, and a null or empty
			// list sends only the invite id.
			final String key = EncodedConstants.encodedString135 + "[]";
			for (Integer i : userIds) {
				if (i != null) {
					builder.add(new RequestParam(key, i.toString()));
				}
			}
		}

		HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST, UrlBuilder.buildApiUrl(url), builder.items, Void.class));

		// update-local-data: update group member count
		GroupCache groupCache = GroupCache.getInstance();
		// The local count grows by the size of the list passed in: a cached memberCount of 10 plus
		// three ids becomes 13. Nothing changes if the group is not in the cache.
		int addCount = userIds != null ? userIds.size() : 0;
		GroupModel groupModel = groupCache.getGroup(groupId);
		if (groupModel != null) {
			groupModel.memberCount += addCount;
			GroupCache.getInstance().putGroup(groupModel, true);
		}
	}

	/**
	 * Answers a group request with accept true or false; the customizer may append extra
	 * parameters to the builder before the request is sent.
	 */
	public static int setAcceptance(int groupId, boolean accept, RequestCustomizer customizer) throws Throwable {
		try {
			String url = UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId, EncodedConstants.encodedString56);

			ListBuilder<RequestParam> builder = ListBuilder.of(new RequestParam("accept", accept));

			if (customizer != null) {
				customizer.customize(builder);
			}

			HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST, UrlBuilder.buildApiUrl(url), builder.items, Void.class));

			// Only an acceptance is recorded through addStickerId; a refusal leaves preferences as
			// they were.
			if (accept) {
				PreferenceManager.getInstance().addStickerId(groupId);
			}

			return groupId;
		} catch (StatusError e) {
			e.putExtra("group_id", groupId);
			throw e;
		}
	}

	/**
	 * Follows the same flow as setAcceptance on a different endpoint, but always accepts and so
	 * always records the id through addStickerId after success.
	 */
	public static int acceptInvitation(int groupId, RequestCustomizer customizer) throws Throwable {
		try {
			String url = UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId, EncodedConstants.encodedString170);

			ListBuilder<RequestParam> builder = ListBuilder.of(new RequestParam("accept", true));

			if (customizer != null) {
				customizer.customize(builder);
			}

			HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST, UrlBuilder.buildApiUrl(url), builder.items, Void.class));

			PreferenceManager.getInstance().addStickerId(groupId);

			return groupId;
		} catch (StatusError e) {
			e.putExtra("group_id", groupId);
			throw e;
		}
	}

	/**
	 * Deletes on the server first; the local cleanup that follows runs only if that call returned.
	 */
	public static Void deleteGroup(int groupId) throws Throwable {
		Void result = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.DELETE,
			UrlBuilder.buildApiUrl(UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId)), null, Void.class)).result;
		// Local removal covers the DAO entry, the in-memory GroupCache entry, the group's chat
		// rooms and its extra repository data, with the app component disposed in between.
		GroupDao.deleteGroup(groupId);
		GroupCache.getInstance().groups.remove(Integer.valueOf(groupId));
		GlobalApplication.getInstance().appComponent.dispose();
		ChatRoomListManager.removeGroupChatRooms(groupId);

		GroupExtraRepository.deleteByGroupId(groupId);

		return result;
	}

	/**
	 * Only the server call is made here; no local member store or group cache is updated.
	 */
	public static Void deleteGroupMember(int groupId, int userId) throws Throwable {
		Void result = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.DELETE,
			UrlBuilder.buildApiUrl(UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId, EncodedConstants.encodedString46,
				userId)), null, Void.class)).result;

		return result;
	}

	/**
	 * Sends the single encodedString158 flag with PUT and replaces the stored member with the
	 * server's answer.
	 */
	public static GroupMemberModel updateGroupMember(int groupId, int userId, boolean alarm) throws Throwable {
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId, EncodedConstants.encodedString46, userId);
		GroupMemberModel result = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.PUT,
			UrlBuilder.buildApiUrl(url), ListBuilder.of(new RequestParam(EncodedConstants.encodedString158, alarm)).items,
			GroupMemberModel.class)).result;
		GroupMemberDao.replaceGroupMember(groupId, result);

		return result;
	}

	/**
	 * 그룹생성시에 필요한 파라메터. 이미지 타입에 따라 업로드를 진행함
	 */
	public static ArrayList<RequestParam> buildGroupCreateParams(String name,
		GroupCoverModel image,
		int categoryId) throws Throwable {
		// The cover value depends on image.id. "custom_group_image" uploads the local file at
		// iconUrl and sends the returned access key, "web" sends iconUrl itself, and any other id
		// is sent as is. Building the params can therefore do a network upload and throw.
		String imageParamValue = null;

		if ("custom_group_image".equals(image.id)) {
			String path = image.iconUrl;
			imageParamValue = MediaApi.uploadImage(path, path, "image/*", null);
		} else {
			imageParamValue = "web".equals(image.id)
				? image.iconUrl
				: image.id;
		}

		// Always three parameters in a fixed order: name, cover value, category id.
		ListBuilder<RequestParam> builder = ListBuilder.of(
			new RequestParam(EncodedConstants.encodedString89, name)).
			add(new RequestParam(EncodedConstants.encodedString129, imageParamValue)).
			add(new RequestParam(EncodedConstants.encodedString303, categoryId));

		return builder.items;
	}

	/**
	 * 그룹에 settings에 대한 변경을 진행함
	 * 
	 * @param groupId 설정을 변경할 그룹아이디
	 * @param key 변경할 setting의 키 값
	 * @param val setting 값
	 */
	public static GroupModel updateGroupSetting(int groupId, String key, boolean val) throws Throwable {
		// Sends exactly one parameter, the caller's key with its boolean, so one call changes one
		// setting; the returned group replaces the cached one.
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId);
		final ArrayList<RequestParam> items =
			new ListBuilder<RequestParam>().add(new RequestParam(key, val)).items;

		GroupModel groupModel = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.PUT,
			UrlBuilder.buildApiUrl(url), items, GroupModel.class)).result;
		GroupCache.getInstance().putGroup(groupModel, true);
		return groupModel;
	}

	/**
	 * This and the following read calls return the server result without touching any cache.
	 */
	public static GroupMainModel getUserGroupSummary() throws Throwable {
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString244, EncodedConstants.encodedString78);

		return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET,
			UrlBuilder.buildApiUrl(url), null, GroupMainModel.class)).result;
	}

	/**
	 * 원하는 카테고리와 관련소속된 그룹 정보 리스트를 요청함
	 */
	public static GroupListModel getGroupCategory(String category, int size) throws Throwable {
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString244, EncodedConstants.encodedString79, EncodedConstants.encodedString35);

		ListBuilder<RequestParam> builder = new ListBuilder<HttpRequests.RequestParam>();
		builder.add(new RequestParam(EncodedConstants.encodedString165, category));
		builder.add(new RequestParam(EncodedConstants.encodedString286, size));

		return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET,
			UrlBuilder.buildApiUrl(url), builder.items, GroupListModel.class)).result;
	}

	/**
	 * 원하는 카테고리와 관련소속된 멤버 정보 리스트를 요청함
	 */
	public static GroupMemberListModel getMemberNotice(int groupId, String category, int size) throws Throwable {
		// Uses the same endpoint family as getGroupCategory with a different last segment, and
		// adds the group id to the category and size parameters.
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString244, EncodedConstants.encodedString79, EncodedConstants.encodedString36);

		ListBuilder<RequestParam> builder = new ListBuilder<HttpRequests.RequestParam>();
		builder.add(new RequestParam(EncodedConstants.encodedString254, groupId));
		builder.add(new RequestParam(EncodedConstants.encodedString165, category));
		builder.add(new RequestParam(EncodedConstants.encodedString286, size));

		return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET,
			UrlBuilder.buildApiUrl(url), builder.items, GroupMemberListModel.class)).result;
	}

	public static CategoryGroupListModel getGroupSettings(int groupId) throws Throwable {
		// Unlike the other group calls, this path starts from encodedString78 followed directly by
		// the group id.
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString78, groupId);

		return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET,
			UrlBuilder.buildApiUrl(url), null, CategoryGroupListModel.class)).result;
	}

	public static GroupMediaPageResponse getGroupDetailWithFilter(int groupId, String lastSeq,
		String keyword) throws Throwable {
		String url = UrlBuilder.joinPath(EncodedConstants.encodedString35, groupId, EncodedConstants.encodedString351);

		// Both parameters are optional. With lastSeq and keyword both empty the request carries an
		// empty list rather than null. lastSeq uses the same key that getGroupInfo uses for its
		// notices offset.
		ListBuilder<RequestParam> builder = new ListBuilder<HttpRequests.RequestParam>();
		if (!StringUtils.isEmpty(lastSeq)) {
			builder.add(new RequestParam(EncodedConstants.encodedString123, lastSeq));
		}
		if (!StringUtils.isEmpty(keyword)) {
			builder.add(new RequestParam(EncodedConstants.encodedString346, keyword));
		}

		return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET,
			UrlBuilder.buildApiUrl(url), builder.items, GroupMediaPageResponse.class)).result;
	}

	/**
	 * 그룹의 가입 정책에 관해서 정의한 enum
	 */
	public enum JoinType {
		/**
		 * Each label equals its constant's name.
		 */
		AUTO("AUTO"), MEMBER("MEMBER"), OPERATOR("OPERATOR");

		public String label;

		JoinType(String id) {
			label = id;
		}
	}

	public enum FeedType {
		/**
		 * Each value equals its constant's name.
		 */
		ACTIVITY("ACTIVITY"), COMMENT("COMMENT");

		public String value;

		FeedType(String id) {
			value = id;
		}
	}

	/**
	 * getGroupMembers sends name() of these constants as the type parameter.
	 */
	public enum MemberListType {
		MEMBERS, GUESTS
	}

}
