/*
 * Lists every command of the carriage connection as an enum constant, each bound to a PacketType
 * spec that holds request and response classes, a kind and flags. The Packet methods read that
 * spec: the response class serves as the body type, the kind decides isRequest and isEncrypted,
 * and the flags decide matches. Command names are encoded through a shared EnumCodec, and decode
 * turns received bytes back into a constant. A static map lets findByClass look up the constant
 * for a request class.
 */
package com.kakao.loco.services.carriage.command;

import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.PacketType;
import com.kakao.loco.codec.enums.EnumCodec;
import com.kakao.loco.packet.message.ByteSerializable;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.chat.ChatJoinFeeds;
import com.kakao.loco.services.carriage.chat.ChatLogFeeds;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;
import com.kakao.loco.services.carriage.chat.ChatRoomListTokens;
import com.kakao.loco.services.carriage.chat.ChatRoomLogs;
import com.kakao.loco.services.carriage.chat.SuccessResponses;
import com.kakao.loco.services.carriage.chat.WatermarkMessages;
import com.kakao.loco.services.carriage.chat.failure.FailureResponses;
import com.kakao.loco.services.carriage.chat.request.AddAllMembers;
import com.kakao.loco.services.carriage.chat.request.AddMembers;
import com.kakao.loco.services.carriage.chat.request.ChatInfo;
import com.kakao.loco.services.carriage.chat.request.ChatLogMessages;
import com.kakao.loco.services.carriage.chat.request.ChatLogPageMessages;
import com.kakao.loco.services.carriage.chat.request.ChatMemberMessages;
import com.kakao.loco.services.carriage.chat.request.ChatOff;
import com.kakao.loco.services.carriage.chat.request.ChatOnRoom;
import com.kakao.loco.services.carriage.chat.request.ChatPacketMessages;
import com.kakao.loco.services.carriage.chat.request.ChatPushAlertMessages;
import com.kakao.loco.services.carriage.chat.request.ChatWrite;
import com.kakao.loco.services.carriage.chat.request.EmptyMessages;
import com.kakao.loco.services.carriage.chat.request.GroupBlock;
import com.kakao.loco.services.carriage.chat.request.GroupBlockList;
import com.kakao.loco.services.carriage.chat.request.GroupIsBlocked;
import com.kakao.loco.services.carriage.chat.request.GroupUnblock;
import com.kakao.loco.services.carriage.chat.request.InitList;
import com.kakao.loco.services.carriage.chat.request.InviteMessages;
import com.kakao.loco.services.carriage.chat.request.Join;
import com.kakao.loco.services.carriage.chat.request.Leave;
import com.kakao.loco.services.carriage.chat.request.LoadChatList;
import com.kakao.loco.services.carriage.chat.request.LoginMessages;

import java.util.HashMap;
import java.util.Map;

public enum CarriageCommand implements Packet {
	/**
	 * CHATINFO and CHATOFF carry flag THREE, so for them matches accepts only the same constant.
	 */
	CHATINFO(PacketType.create(ChatInfo.ChatInfoRequest.class, ChatInfo.ChatInfoResponse.class, PacketType.Flags.THREE)),
	CHATOFF(PacketType.create(ChatOff.ChatOffRequest.class, ChatOff.ChatOffResponse.class, PacketType.Flags.THREE)),
	CHATONROOM(PacketType.createSimple(ChatOnRoom.ChatOnRoomRequest.class, ChatOnRoom.ChatOnRoomResponse.class)),
	CWRITE(PacketType.createSimple(ChatWrite.ChatWriteRequest.class, ChatWrite.ChatWriteResponse.class)),
	INITLIST(PacketType.createSimple(InitList.InitListRequest.class, InitList.InitListResponse.class)),
	LCHATLIST(PacketType.createSimple(LoadChatList.LoadChatListRequest.class, LoadChatList.LoadChatListResponse.class)),
	LEAVE(PacketType.createSimple(Leave.LeaveRequest.class, Leave.LeaveResponse.class)),
	LOGINLIST(PacketType.createSimple(LoginMessages.LoginRequest.class, LoginMessages.LoginResponse.class)),
	MCHATLOGS(PacketType.createSimple(ChatLogMessages.ChatLogsRequest.class, ChatLogMessages.ChatLogsResponse.class)),
	MEMBER(PacketType.createSimple(InviteMessages.InviteMembersRequest.class, InviteMessages.InviteMembersResponse.class)),
	/**
	 * PING carries flag TWO, so its matches returns true for any packet.
	 */
	PING(PacketType.create(EmptyMessages.EmptyRequest.class, EmptyMessages.EmptyResponse.class, PacketType.Flags.TWO)),

	SYNCMSG(PacketType.createSimple(ChatLogPageMessages.ChatLogPageRequest.class, ChatLogPageMessages.ChatLogListResponse.class)),

	UPDATECHAT(PacketType.createSimple(ChatPushAlertMessages.ChatPushAlertRequest.class, ChatPushAlertMessages.ChatPushAlertResponse.class)),
	WRITE(PacketType.createSimple(ChatPacketMessages.ChatMessagePacket.class, ChatPacketMessages.ChatLogPacket.class)),
	JOIN(PacketType.createSimple(Join.JoinRequest.class, Join.JoinResponse.class)),

	/**
	 * Invite member
	 */
	ADDMEM(PacketType.createSimple(AddMembers.AddMembersRequest.class, AddMembers.AddMembersResponse.class)),

	ADDMEMALL(PacketType.createSimple(AddAllMembers.AddAllMembersRequest.class, AddAllMembers.AddAllMembersResponse.class)),
	LEFTMEMS(PacketType.createSimple(ChatMemberMessages.ChatMemberListRequest.class, ChatMemberMessages.ChatMemberListResponse.class)),
	GBLOCK(PacketType.createSimple(GroupBlock.GroupBlockRequest.class, GroupBlock.GroupBlockResponse.class)),
	GUNBLOCK(PacketType.createSimple(GroupUnblock.GroupUnblockRequest.class, GroupUnblock.GroupUnblockResponse.class)),
	GBLOCKLIST(PacketType.createSimple(GroupBlockList.GroupBlockListRequest.class, GroupBlockList.GroupBlockListResponse.class)),
	GISBLOCKED(PacketType.createSimple(GroupIsBlocked.GroupIsBlockedRequest.class, GroupIsBlocked.GroupIsBlockedResponse.class)),
	/**
	 * createPush receives the Response class first and the Request class second, which is the
	 * reverse of the order in the createSimple calls above.
	 */
	CHANGESVR(PacketType.createPush(SuccessResponses.SuccessResponse.class, SuccessResponses.SuccessRequest.class)),
	DECUNREAD(PacketType.createPush(WatermarkMessages.WatermarkUpdate.class, WatermarkMessages.WatermarkRequest.class)),
	DELMEM(PacketType.createPush(ChatLogFeeds.ChatLogFeedResponse.class, ChatLogFeeds.ChatLogFeedRequest.class)),
	KICKOUT(PacketType.createPush(FailureResponses.FailureResponse.class, FailureResponses.FailureRequest.class)),
	LEFT(PacketType.createPush(ChatRoomListTokens.ChatRoomListTokenResponse.class, ChatRoomListTokens.ChatRoomListTokenRequest.class)),
	MSG(PacketType.createPush(ChatLogPushes.ChatLogPushResponse.class, ChatLogPushes.NotiReadRequest.class)),
	NEWMEM(PacketType.createPush(ChatJoinFeeds.ChatJoinFeedResponse.class, ChatJoinFeeds.ChatJoinFeedRequest.class)),
	WELCOME(PacketType.createPush(ChatRoomLogs.ChatRoomLogsResponse.class, ChatRoomLogs.ChatRoomLogsRequest.class)),
	/**
	 * Reuses the spec declared on ChatRoomTokenSource. That spec has kind SECOND, so isEncrypted
	 * returns true for this constant and the static block registers it.
	 */
	NOTIFY_CHATROOM_TOKEN(ChatRoomTokenSource.spec);

	/**
	 * Set once in the constructor. The Packet methods below read only this spec.
	 */
	private final PacketType spec;

	private CarriageCommand(PacketType spec) {
		this.spec = spec;
	}

	@Override
	public final Class<? extends KeptMessage> getBodyType() {
		// the body read for this command: the reply of a request, or the push itself
		return spec.responseType;
	}

	/**
	 * Returns the same class as getBodyType.
	 */
	@Override
	public final Class<? extends KeptMessage> getResponseType() {
		return spec.responseType;
	}

	/**
	 * The result depends only on the spec's flags: TWO matches any packet, THREE matches only
	 * this same constant, and any other value matches nothing.
	 */
	@Override
	public final boolean matches(Packet packet) {
		switch (spec.flags) {
			case PacketType.Flags.TWO:
				return true;
			case PacketType.Flags.THREE:
				return this.equals(packet);
			default:
				return false;
		}
	}

	/**
	 * True only for kind SECOND. isRequest checks for FIRST, so no constant reports both.
	 */
	@Override
	public final boolean isEncrypted() {
		return spec.kind == PacketType.Kind.SECOND;
	}

	@Override
	public final boolean isRequest() {
		return spec.kind == PacketType.Kind.FIRST;
	}

	@Override
	public final byte[] getBody() {
		// encoded names are cached per constant
		// The cache is filled lazily.
		byte[] bytes = codec.bytesByEnum.get(this);
		// A miss encodes name() once. Later calls return that stored array, so callers must not
		// modify it.
		if (bytes == null) {
			bytes = EnumCodec.toFixedBytes(name());
			codec.bytesByEnum.put(this, bytes);
		}
		return bytes;
	}

	/**
	 * CarriagePacketFactory passes this method to ParsedPacket as its decoder.
	 */
	public static Packet decode(byte[] bytes) {
		return codec.fromBytes(bytes);
	}

	/**
	 * Enum constants are built before static fields, so no constructor may touch this field.
	 * getBody and decode use it only after the class has been initialized.
	 */
	private final static EnumCodec<CarriageCommand> codec = new EnumCodec<CarriageCommand>(CarriageCommand.class);

	/**
	 * Filled once by the static block below. findByClass only reads it.
	 */
	private final static Map<Class<? extends KeptMessage>, CarriageCommand> byRequestClass = new HashMap<Class<? extends KeptMessage>, CarriageCommand>();

	static {
		// This loop must stay below the byRequestClass declaration, or reading the map here is an
		// illegal forward reference. Push constants are keyed by their acknowledgement type,
		// request constants by request type, and the rest are not mapped. If two constants share a
		// key, the later one in declaration order wins.
		for (CarriageCommand e : CarriageCommand.values()) {
			// Both branches store the same key. A constant of kind SECOND is registered whether or
			// not isRequest would hold.
			if (e.isEncrypted())
				byRequestClass.put(e.spec.requestType, e);
			else if (e.isRequest())
				byRequestClass.put(e.spec.requestType, e);
		}
	}

	/**
	 * Returns null for any class that no constant was registered under, including the classes of
	 * any constant that is neither encrypted nor a request.
	 */
	public static CarriageCommand findByClass(Class<? extends ByteSerializable> requestClass) {
		return byRequestClass.get(requestClass);
	}

	/**
	 * Only LOGINLIST, LCHATLIST, INITLIST and MCHATLOGS return true. Every other constant falls
	 * out of the switch and returns false.
	 */
	public final boolean isListCommand() {
		switch (this) {
			case LOGINLIST:
			case LCHATLIST:
			case INITLIST:
			case MCHATLOGS:
				return true;
		}

		return false;
	}
}
