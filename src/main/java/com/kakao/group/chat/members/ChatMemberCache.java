/*
 * Keeps an in-memory map from room id to user id to ChatMember, which getMember fills on demand. A
 * miss is served from GroupMemberDao when the room has a known group. Otherwise an unknown
 * placeholder is cached and the server is asked for the member. The reply is upserted into the
 * group member table, then merged on the main thread by applyMemberInfo, and any change is posted
 * as CHAT_MEMBER_INFO_CHANGED on the EventBus. The singleton is created lazily and registered
 * through GlobalApplication.addDisposable.
 */
package com.kakao.group.chat.members;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.chat.model.ChatMember;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.chat.request.InviteMessages;
import com.kakao.loco.session.ResponseHandler;

public class ChatMemberCache implements Resettable {
    private static ChatMemberCache instance;

    /**
     * The outer key is the room id and the inner key is the user id cast to int; getMember creates
     * the inner array the first time a room is asked for.
     */
    public final LongSparseArray<SparseArray<ChatMember>> roomMembers = new LongSparseArray<>();

    private ChatMemberCache() {
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads from both creating and registering an instance.
     */
    public static ChatMemberCache getInstance() {
        if (instance == null) {
            synchronized (ChatMemberCache.class) {
                if (instance == null) {
                    instance = new ChatMemberCache();
                    GlobalApplication.getInstance().addDisposable(instance);
                }
            }
        }

        return instance;
    }

    @Override
    public final void reset() {
    }


    public final SparseArray<ChatMember> getRoomMembers(long roomId) {
        return roomMembers.get(roomId);
    }

    /**
     * Bound to the main looper so network replies apply their cache updates on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final ChatMember getMember(final long roomId, final int userId) {
        SparseArray<ChatMember> members = getRoomMembers(roomId);
        if (members == null) {
            members = new SparseArray<>();
            roomMembers.put(roomId, members);
        } else {
            ChatMember member = members.get(userId);
            if (member != null) {
                return member;
            }
        }


        ChatMember member = null;
        int groupId = GlobalApplication.getInstance().appComponent.roomListManager()
                .getCachedGroupId(roomId);
        // A group id above 0 means the room list knows the room's group, so the member can come
        // from the local group member table.
        if (groupId > 0) {
            member = GroupMemberDao.getChatMember(groupId, userId);
        }

        if (member != null) {
            members.put(userId, member);
        } else {
            // The placeholder is cached before the request goes out, so later calls for the same
            // user hit the cache and send no second request.
            members.put(userId, member = ChatMember.getUnknown());
            // Only positive room ids are sent to the server; for any other id the placeholder
            // simply stays cached.
            if (0 < roomId) {
                GlobalApplication.getInstance().appComponent.getLocoAgent().send(new InviteMessages.InviteMembersRequest(roomId, userId), new ResponseHandler() {
                    @Override
                    public void onResponse(Packet packet, KeptMessage message) {
                        final InviteMessages.InviteMembersResponse response = (InviteMessages.InviteMembersResponse) message;
                        // An empty reply leaves the placeholder in place, as does onError, which
                        // ignores the failure.
                        if (response.members == null || response.members.length == 0) {
                            return;
                        }
                        final com.kakao.loco.services.carriage.model.ChatMember responseMember = response.members[0];

                        // The group id is looked up again when the reply arrives, and the member
                        // row is upserted only when it is positive.
                        int groupId = GlobalApplication.getInstance().appComponent.roomListManager()
                                .getCachedGroupId(roomId);
                        if (groupId > 0) {
                            GroupMemberDao.upsertGroupMember(groupId, responseMember.userId, responseMember.nickName, responseMember.profileImageUrl);
                        }

                        // The map is changed on the main thread; if the room has no map by then,
                        // the reply is dropped without an event.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SparseArray<ChatMember> roomMembers = getRoomMembers(roomId);
                                if (roomMembers != null) {
                                    boolean changed = applyMemberInfo(roomMembers, responseMember);
                                    if (changed) {
                                        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_MEMBER_INFO_CHANGED, roomId));
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
            }
        }
        return member;
    }

    /**
     * Ignores an empty nickname, an uncached room or user, or an unchanged name; otherwise it
     * renames the cached member in place and posts CHAT_MEMBER_INFO_CHANGED.
     */
    public final void updateNickname(long roomId, long userId, String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        SparseArray<ChatMember> members = getRoomMembers(roomId);
        if (members == null) {
            return;
        }
        // The long user id is cast to int because the inner SparseArray is keyed by int.
        ChatMember member = members.get((int) userId);
        if (member == null) {
            return;
        }

        if (nickname.equals(member.name)) {
            return;
        }

        member.name = nickname;
        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_MEMBER_INFO_CHANGED, roomId));
    }

    /**
     * Copies the received member info into the cached member; returns true when the cache changed.
     */
    public static boolean applyMemberInfo(SparseArray<ChatMember> members, com.kakao.loco.services.carriage.model.ChatMember memberInfo) {
        // An uncached user, an empty nickname or a member that equals the reply leave the map
        // untouched and return false.
        boolean changed = false;
        int userId = (int) memberInfo.userId;
        ChatMember cachedMember = members.get(userId);
        // Identity check: only the exact ChatMember.UNKNOWN instance is replaced, with a new
        // member built from the reply.
        if (cachedMember == ChatMember.UNKNOWN) {
            members.put(userId, ChatMember.fromModel(memberInfo));
            changed = true;
        } else if (cachedMember == null) {
        } else if (TextUtils.isEmpty(memberInfo.nickName)) {
        } else if (cachedMember.equals(memberInfo)) {
        } else {
            // Reached for a cached real member when the reply has a nickname and equals finds no
            // match; all four fields are overwritten, so a null profileImageUrl in the reply
            // clears the cached URL.
            cachedMember.name = memberInfo.nickName;
            cachedMember.profileUrl = memberInfo.profileImageUrl;
            cachedMember.host = memberInfo.host;
            cachedMember.subOps = memberInfo.subOps;

            changed = true;
        }

        return changed;
    }
}
