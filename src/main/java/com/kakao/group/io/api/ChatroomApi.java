package com.kakao.group.io.api;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.TalkUserModel;

import java.util.List;

/**
 * A chat room's members, for making a group from the room.
 */
public final class ChatroomApi {

    private ChatroomApi() {
    }

    public static List<TalkUserModel> getChatroomMembers(long chatroomId) throws Throwable {
        String path = UrlBuilder.joinPath(EncodedConstants.PATH_CHATROOMS, chatroomId, EncodedConstants.PATH_MEMBERS);
        return HttpRequests.execute(HttpRequest2.createWithTypeRef(HttpRequest2.HttpMethod.GET,
                UrlBuilder.buildApiUrl(path), null, new TalkUserListType())).body;
    }
}
