/*
 * Describes a chat room by its id, name, image and icon URLs, member count, last message and
 * displayed members, with a display-name helper and a toString listing every field.
 */
package com.kakao.group.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class KakaoTalkChatRoomModel implements ModelMarker {
	public long id;
	public String name;
	public String imageUrl;
	public int memberCount;
	public String lastMessage;
	public List<TalkUserModel> displayMembers = new ArrayList<>();
	public String iconUrl;
	public String iconThumbnailUrl;

	public String getDisplayName() {
		String displayName = "";
		// With no name, member nicknames are joined with ", ": members A, B, C give "A, B, C", and
		// no members give "".
		if (TextUtils.isEmpty(name)) {
			for (int i = 0; i < displayMembers.size(); i++) {
				displayName += displayMembers.get(i).nickname;
				if (i != displayMembers.size() - 1) {
					displayName += ", ";
				}
			}
		} else {
			displayName = name;
		}

		return displayName;
	}

	@Override
	public String toString() {
		return "KakaoTalkChatRoomModel{" +
				"id=" + id +
				", name='" + name + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", memberCount=" + memberCount +
				", lastMessage='" + lastMessage + '\'' +
				", displayMembers=" + displayMembers +
				", iconUrl='" + iconUrl + '\'' +
				", iconThumbnailUrl='" + iconThumbnailUrl + '\'' +
				'}';
	}
}
