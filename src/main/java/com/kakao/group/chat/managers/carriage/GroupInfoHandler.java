/*
 * Copies the group name, icon URL and icon thumbnail URL from carriage responses into GroupCache.
 * The constructor subscribes one instance to seven commands. handle takes the group fields from
 * whatever each command carries, such as list summaries, chat infos, a chat room or the on-room
 * reply, and posts the GroupCache update to the main handler. As a result, this class only writes
 * the cache on the main thread. Nothing is persisted here.
 */
package com.kakao.group.chat.managers.carriage;

import android.os.Handler;

import com.kakao.group.application.Resettable;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.services.carriage.CarriageMsgHandler;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.base.ChatListResponse;
import com.kakao.loco.services.carriage.chat.ChatRoomLogs.ChatRoomLogsResponse;
import com.kakao.loco.services.carriage.chat.request.ChatInfo.ChatInfoResponse;
import com.kakao.loco.services.carriage.chat.request.ChatOnRoom.ChatOnRoomResponse;
import com.kakao.loco.services.carriage.chat.request.ChatWrite.ChatWriteResponse;
import com.kakao.loco.services.carriage.chat.request.InitList.InitListResponse;
import com.kakao.loco.services.carriage.model.ChatRoom;
import com.kakao.loco.services.carriage.model.ChatRoomInfo;
import com.kakao.loco.services.carriage.model.ChatRoomSummary;

public class GroupInfoHandler implements Resettable, CarriageMsgHandler {
    /**
     * Main-thread handler that receives every GroupCache update made by this class.
     */
    private final Handler handler;

    public GroupInfoHandler(CarriageMsgProcessor msgProcessor) {
        this.handler = LocoExecutors.getMainHandler();
        msgProcessor.addListener(CarriageCommand.LOGINLIST, this);
        msgProcessor.addListener(CarriageCommand.LCHATLIST, this);
        msgProcessor.addListener(CarriageCommand.INITLIST, this);
        msgProcessor.addListener(CarriageCommand.CHATINFO, this);
        msgProcessor.addListener(CarriageCommand.CHATONROOM, this);
        msgProcessor.addListener(CarriageCommand.WELCOME, this);
        msgProcessor.addListener(CarriageCommand.CWRITE, this);
    }

    /**
     * Applies one chat room's group fields; a null room is ignored and posts nothing.
     */
    private void saveGroupInfo(final ChatRoom chatRoom) {
        if (chatRoom == null) return;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                GroupCache.getInstance().updateGroupInfo(chatRoom.groupId,
                        chatRoom.groupName,
                        chatRoom.groupIconUrl,
                        chatRoom.groupIconThumbnailUrl);
            }
        });
    }

    /**
     * Every info in the array is applied in a single posted task; a null or empty array posts
     * nothing.
     */
    private void saveChatInfos(final ChatRoomInfo[] chatInfos) {
        if (chatInfos == null || chatInfos.length == 0) return;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                GroupCache cache = GroupCache.getInstance();
                for (ChatRoomInfo chatInfo : chatInfos) {
                    cache.updateGroupInfo(chatInfo.groupId,
                            chatInfo.groupName,
                            chatInfo.groupIconUrl,
                            chatInfo.groupIconThumbnailUrl);
                }
            }
        });
    }

    /**
     * Holds no state between packets, so there is nothing to reset.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final void handle(int packetId, Packet packet, KeptMessage data) {
        switch ((CarriageCommand) packet) {
            case LOGINLIST:
            case LCHATLIST: {
                ChatListResponse res = (ChatListResponse) data;
                // All summaries are applied in one task; a list with no summaries posts nothing.
                final ChatRoomSummary[] summaries = res.chatDatas;
                if (summaries == null || summaries.length == 0) return;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GroupCache cache = GroupCache.getInstance();
                        for (ChatRoomSummary summary : summaries) {
                            cache.updateGroupInfo(summary.groupId,
                                    summary.groupName,
                                    summary.groupIconUrl,
                                    summary.groupIconThumbnailUrl);
                        }
                    }
                });
                return;
            }
            case INITLIST: {
                saveChatInfos(((InitListResponse) data).chatInfos);
                return;
            }
            case WELCOME:
                saveGroupInfo(((ChatRoomLogsResponse) data).chatRoom);
                return;
            case CHATINFO: {
                // A single chat info is wrapped in an array to reuse the INITLIST path.
                saveChatInfos(new ChatRoomInfo[]{((ChatInfoResponse) data).chatInfo});
                return;
            }
            case CHATONROOM: {
                final ChatOnRoomResponse res = (ChatOnRoomResponse) data;
                // The reply carries the group fields directly, so they are copied without a chat
                // room object.
                if (res != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            GroupCache.getInstance().updateGroupInfo(res.groupId,
                                    res.groupName,
                                    res.groupIconUrl,
                                    res.groupIconThumbnailUrl);
                        }
                    });
                    return;
                }
                return;
            }
            case CWRITE:
                // After saving, CWRITE falls through to default, which only returns.
                saveGroupInfo(((ChatWriteResponse) data).chatRoom);
            default:
                return;
        }
    }
}
