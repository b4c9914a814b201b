/*
 * Stand-in for the chat's servers (LOCO: the booking server at AppConfig.socketUrl, the check-in (ticket) server and
 * the carriage server that com.kakao.loco and com.kakao.group.chat talk to), which cannot be had here. It serves the
 * frames the client's codec writes (a 22-byte little-endian header: packet id, status, method name, body type, body
 * length; then a BSON body) on the shared listener standin.LocalServer, which ends TLS. Booking (GETCONF) and
 * check-in (CHECKIN) hand out this same host and port in SSL mode; the carriage answers the chat's commands from its
 * own state, read at start from rooms.json beside it (accounts, users, groups, rooms with their members and logs),
 * and keeps the members each user blocks. A WRITE is stored, acknowledged, and pushed as MSG to the room's other
 * sessions; ADDMEM adds members; GBLOCK and GUNBLOCK change the block list.
 */
package standin.chat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.undercouch.bson4jackson.BsonFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.LocalServer;

public final class ChatServer {

    private static final ObjectMapper BSON = new ObjectMapper(new BsonFactory());
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private static ChatServer running;

    private final Map<String, Long> accounts = new ConcurrentHashMap<>();
    private final Map<Long, JsonNode> users = new LinkedHashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    /** {user, group, blocked user}: who blocked whom in which group. */
    private final List<long[]> blocks = new ArrayList<>();
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private long lastLogId;
    private int lastPushId;

    private static final class Group {
        String name;
        final List<Long> members = new ArrayList<>();
    }

    private static final class Room {
        long chatId;
        String type;
        long groupId;
        long token;
        final List<Long> members = new ArrayList<>();
        final Map<Long, Long> watermarks = new LinkedHashMap<>();
        final Map<Long, Boolean> pushAlerts = new LinkedHashMap<>();
        final List<ObjectNode> logs = new ArrayList<>();
    }

    /** One connection; its user is known once it has logged in. */
    private static final class Session {
        final Socket socket;
        final OutputStream out;
        long userId;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void write(int id, String method, ObjectNode body) throws IOException {
            byte[] data = BSON.writeValueAsBytes(body);
            ByteBuffer header = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
            header.putInt(id).putShort((short) 0);
            header.put(Arrays.copyOf(method.getBytes(StandardCharsets.US_ASCII), 11));
            header.put((byte) 0).putInt(data.length);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(header.array());
            frame.write(data);
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    /** A push to send once the state lock is left. */
    private static final class Push {
        final Session to;
        final String method;
        final ObjectNode body;

        Push(Session to, String method, ObjectNode body) {
            this.to = to;
            this.method = method;
            this.body = body;
        }
    }

    private ChatServer(JsonNode data) {
        for (JsonNode account : data.path("accounts")) {
            accounts.put(account.path("oauthToken").asText(), account.path("userId").asLong());
        }
        for (JsonNode user : data.path("users")) {
            users.put(user.path("userId").asLong(), user);
        }
        for (JsonNode node : data.path("groups")) {
            Group group = new Group();
            group.name = node.path("groupName").asText();
            node.path("members").forEach(id -> group.members.add(id.asLong()));
            groups.put(node.path("groupId").asLong(), group);
        }
        int count = 0;
        for (JsonNode node : data.path("rooms")) {
            count += node.path("logs").size();
        }
        long at = System.currentTimeMillis() / 1000 - 60L * count;
        for (JsonNode node : data.path("rooms")) {
            Room room = new Room();
            room.chatId = node.path("chatId").asLong();
            room.type = node.path("type").asText();
            room.groupId = node.path("groupId").asLong();
            room.token = 1;
            node.path("members").forEach(id -> join(room, id.asLong()));
            for (JsonNode log : node.path("logs")) {
                at += 60;
                store(room, log.path("authorId").asLong(), 0, 1, log.path("message").asText(), null, at);
            }
            for (Long member : room.members) {
                room.watermarks.put(member, lastLogId);
            }
            rooms.put(room.chatId, room);
        }
    }

    /** Reads the starting state beside this class and serves the chat on the shared listener. */
    public static synchronized void start() throws Exception {
        try (InputStream in = ChatServer.class.getResourceAsStream("rooms.json")) {
            running = new ChatServer(JSON.readTree(in));
        }
        LocalServer.setHandler(false, running::serve);
        LocalServer.start();
    }

    /** Whether the user takes the room's notifications, as UPDATECHAT last set it. */
    public static synchronized boolean isPushAlert(long chatId, long userId) {
        synchronized (running) {
            return running.rooms.get(chatId).pushAlerts.get(userId);
        }
    }

    /** Stops the shared listener, closes the open sessions and forgets the state. */
    public static synchronized void stop() throws IOException {
        LocalServer.stop();
        if (running != null) {
            for (Session session : running.sessions) {
                session.socket.close();
            }
            running = null;
        }
    }

    private void serve(Socket socket, InputStream in) throws IOException {
        Session session = new Session(socket);
        sessions.add(session);
        DataInputStream frames = new DataInputStream(in);
        try {
            while (true) {
                ByteBuffer header = ByteBuffer.wrap(readFully(frames, 22)).order(ByteOrder.LITTLE_ENDIAN);
                int id = header.getInt();
                header.getShort();
                byte[] name = new byte[11];
                header.get(name);
                header.get();
                byte[] body = readFully(frames, header.getInt());
                int end = 0;
                while (end < name.length && name[end] != 0) {
                    end++;
                }
                String method = new String(name, 0, end, StandardCharsets.US_ASCII);
                JsonNode request = body.length == 0 ? NODES.objectNode() : BSON.readTree(body);
                List<Push> pushes = new ArrayList<>();
                ObjectNode reply;
                synchronized (this) {
                    reply = answer(session, method, request, pushes);
                }
                if (reply != null) {
                    session.write(id, method, reply);
                }
                for (Push push : pushes) {
                    try {
                        push.to.write(nextPushId(), push.method, push.body);
                    } catch (IOException gone) {
                        sessions.remove(push.to);
                    }
                }
            }
        } catch (IOException closed) {
            // the client hung up
        } finally {
            sessions.remove(session);
            socket.close();
        }
    }

    private static byte[] readFully(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }

    private synchronized int nextPushId() {
        return ++lastPushId;
    }

    /** The reply to one request, or null for the client's acknowledgements of pushes. */
    private ObjectNode answer(Session session, String method, JsonNode request, List<Push> pushes) {
        long me = session.userId;
        Room room = rooms.get(request.path("chatId").asLong());
        if (room != null && !room.members.contains(me)) {
            return status(-403);
        }
        switch (method) {
            case "GETCONF":
                return config();
            case "CHECKIN":
                return status(0).put("host", host()).put("port", port()).put("cacheExpire", 3600);
            case "PING":
            case "CHATOFF":
                return status(0);
            case "MSG":
            case "WELCOME":
                return null;
            case "LOGINLIST": {
                Long userId = accounts.get(request.path("oauthToken").asText());
                if (userId == null) {
                    return status(-3);
                }
                session.userId = userId;
                return chatList(userId, request).put("revision", 0);
            }
            case "LCHATLIST":
                return chatList(me, request);
            case "INITLIST": {
                ArrayNode infos = NODES.arrayNode();
                for (Room each : rooms.values()) {
                    if (each.members.contains(me) && each.chatId > request.path("lastChatId").asLong()) {
                        infos.add(info(each, me));
                    }
                }
                return status(0).put("eof", true).set("chatInfos", infos);
            }
            case "CHATINFO":
                return room == null ? status(-401) : status(0).set("chatInfo", info(room, me));
            case "MCHATLOGS": {
                ArrayNode logs = NODES.arrayNode();
                JsonNode sinces = request.path("sinces");
                for (int i = 0; i < request.path("chatIds").size(); i++) {
                    Room each = rooms.get(request.path("chatIds").get(i).asLong());
                    if (each != null && each.members.contains(me)) {
                        logs.addAll(logsAfter(each, sinces.path(i).asLong(), Integer.MAX_VALUE));
                    }
                }
                return status(0).put("eof", true).set("chatLogs", logs);
            }
            case "SYNCMSG": {
                if (room == null) {
                    return status(-401);
                }
                // the client holds cnt logs after cur: when the stand-in holds as many, nothing is missing
                List<ObjectNode> after = logsAfter(room, request.path("cur").asLong(), 300);
                boolean ok = after.size() == request.path("cnt").asInt();
                ObjectNode reply = status(0).put("isOK", ok);
                reply.putArray("chatLogs").addAll(ok ? List.of() : after);
                return reply;
            }
            case "CHATONROOM":
                return room == null ? status(-401) : enter(session, room, pushes);
            case "MEMBER":
            case "LEFTMEMS": {
                if (room == null) {
                    return status(-401);
                }
                ArrayNode members = NODES.arrayNode();
                if (method.equals("MEMBER")) {
                    request.path("memberIds").forEach(id -> members.add(member(id.asLong())));
                } else {
                    for (Long id : groups.get(room.groupId).members) {
                        if (!room.members.contains(id)) {
                            members.add(member(id));
                        }
                    }
                }
                return status(0).put("chatId", room.chatId).set("members", members);
            }
            case "WRITE":
                return room == null ? status(-401) : write(session, room, request, pushes);
            case "CWRITE":
                return createWrite(session, request, pushes);
            case "ADDMEM":
            case "ADDMEMALL": {
                if (room == null) {
                    return status(-401);
                }
                List<Long> added = new ArrayList<>();
                for (Long id : groups.get(room.groupId).members) {
                    boolean asked = method.equals("ADDMEMALL");
                    for (JsonNode wanted : request.path("memberIds")) {
                        asked |= wanted.asLong() == id;
                    }
                    if (asked && !room.members.contains(id)) {
                        added.add(id);
                    }
                }
                if (added.isEmpty()) {
                    return status(-404);
                }
                List<Long> before = new ArrayList<>(room.members);
                added.forEach(id -> join(room, id));
                room.token++;
                ObjectNode feed = NODES.objectNode().put("feedType", 1);
                feed.set("inviter", user(me));
                ArrayNode joined = feed.putArray("members");
                added.forEach(id -> joined.add(user(id)));
                ObjectNode log = store(room, me, 0, 0, feed.toString(), null, System.currentTimeMillis() / 1000);
                for (Session other : othersIn(before, session)) {
                    pushes.add(new Push(other, "NEWMEM", status(0).set("chatLog", log)));
                }
                ObjectNode reply = status(0).put("chatId", room.chatId);
                reply.set("chatLog", log);
                return reply.set("chatRoom", chatRoom(room));
            }
            case "UPDATECHAT":
                if (room == null) {
                    return status(-401);
                }
                room.pushAlerts.put(me, request.path("pushAlert").asBoolean());
                return status(0);
            case "LEAVE": {
                if (room == null) {
                    return status(-401);
                }
                room.members.remove(me);
                room.watermarks.remove(me);
                room.pushAlerts.remove(me);
                ObjectNode feed = NODES.objectNode().put("feedType", 2);
                feed.set("member", user(me));
                ObjectNode log = store(room, me, 0, 0, feed.toString(), null, System.currentTimeMillis() / 1000);
                for (Session other : othersIn(room.members, session)) {
                    pushes.add(new Push(other, "DELMEM", status(0).set("chatLog", log)));
                }
                return status(0).put("lastTokenId", lastLogId);
            }
            case "GBLOCK":
            case "GUNBLOCK":
            case "GISBLOCKED": {
                long group = request.path("groupId").asLong();
                long other = request.path(method.equals("GBLOCK") ? "blockedId" : method.equals("GUNBLOCK") ? "friendId" : "memberId").asLong();
                boolean blocked = blocked(me, group, other);
                if (method.equals("GBLOCK") && !blocked) {
                    blocks.add(new long[] {me, group, other});
                } else if (method.equals("GUNBLOCK")) {
                    blocks.removeIf(block -> block[0] == me && block[1] == group && block[2] == other);
                }
                return method.equals("GISBLOCKED") ? status(0).put("blocked", blocked) : status(0);
            }
            case "GBLOCKLIST": {
                ArrayNode members = NODES.arrayNode();
                for (long[] block : blocks) {
                    if (block[0] == me) {
                        Group group = groups.get(block[1]);
                        members.addObject().put("userId", block[2]).put("userName", users.get(block[2]).path("nickName").asText())
                                .put("groupId", block[1]).put("groupName", group == null ? null : group.name);
                    }
                }
                return status(0).set("members", members);
            }
            default:
                return status(-300);
        }
    }

    /** The user's rooms, and the rooms the client knows that are no longer the user's. */
    private ObjectNode chatList(long userId, JsonNode request) {
        ArrayNode summaries = NODES.arrayNode();
        ArrayNode deleted = NODES.arrayNode();
        for (JsonNode known : request.path("chatIds")) {
            Room room = rooms.get(known.asLong());
            if (room == null || !room.members.contains(userId)) {
                deleted.add(known.asLong());
            }
        }
        for (Room room : rooms.values()) {
            if (room.members.contains(userId)) {
                ObjectNode summary = summaries.addObject().put("c", room.chatId).put("t", room.type).put("g", room.groupId)
                        .put("gn", groups.get(room.groupId).name).put("a", room.members.size())
                        .put("s", room.watermarks.get(userId)).put("n", unread(room, userId)).put("p", room.pushAlerts.get(userId));
                ArrayNode ids = summary.putArray("i");
                ArrayNode names = summary.putArray("k");
                ArrayNode pictures = summary.putArray("u");
                for (Long member : room.members) {
                    if (member != userId) {
                        ids.add(member);
                        names.add(users.get(member).path("nickName").asText());
                        pictures.addNull();
                    }
                }
                summary.set("l", lastShown(room));
            }
        }
        ObjectNode reply = status(0).put("userId", userId).put("lastTokenId", lastLogId).put("eof", true);
        reply.set("delChatIds", deleted);
        reply.set("chatDatas", summaries);
        reply.putArray("blockedGroupIds");
        return reply;
    }

    /** Marks the room read up to its last log for the one entering, and tells the other members. */
    private ObjectNode enter(Session session, Room room, List<Push> pushes) {
        long me = session.userId;
        room.watermarks.put(me, lastId(room));
        for (Session other : othersIn(room.members, session)) {
            pushes.add(new Push(other, "DECUNREAD", status(0).put("chatId", room.chatId).put("userId", me).put("watermark", lastId(room))));
        }
        ObjectNode reply = status(0).put("c", room.chatId).put("t", room.type).put("g", room.groupId)
                .put("gn", groups.get(room.groupId).name).put("f", true).put("l", lastId(room)).put("o", room.token);
        ArrayNode ids = reply.putArray("a");
        ArrayNode marks = reply.putArray("w");
        ArrayNode members = reply.putArray("m");
        for (Long member : room.members) {
            ids.add(member);
            marks.add(room.watermarks.get(member));
            members.add(member(member));
        }
        return reply;
    }

    private ObjectNode write(Session session, Room room, JsonNode request, List<Push> pushes) {
        long me = session.userId;
        if (room.type.equals("DirectChat")) {
            for (Long other : room.members) {
                if (other != me && (blocked(me, room.groupId, other) || blocked(other, room.groupId, me))) {
                    return status(-402);
                }
            }
        }
        long msgId = request.path("msgId").asLong();
        for (ObjectNode stored : room.logs) {
            if (stored.path("authorId").asLong() == me && stored.path("msgId").asLong() == msgId) {
                return written(room, stored);
            }
        }
        ObjectNode log = store(room, me, msgId, request.path("type").asInt(), request.path("msg").asText(null),
                request.path("extra").asText(null), System.currentTimeMillis() / 1000);
        room.watermarks.put(me, log.path("logId").asLong());
        for (Session other : othersIn(room.members, session)) {
            ObjectNode push = status(0).put("chatId", room.chatId).put("pushAlert", room.pushAlerts.get(other.userId))
                    .put("authorNickname", users.get(me).path("nickName").asText());
            pushes.add(new Push(other, "MSG", push.set("chatLog", log)));
        }
        return written(room, log);
    }

    private static ObjectNode written(Room room, ObjectNode log) {
        ObjectNode reply = status(0).put("chatId", room.chatId).put("logId", log.path("logId").asLong())
                .put("msgId", log.path("msgId").asLong()).put("prevId", log.path("prevId").asLong())
                .put("sendAt", log.path("sendAt").asInt());
        return reply.set("chatLog", log);
    }

    /** The first message to a member opens (or finds) the direct chat of the two in the group. */
    private ObjectNode createWrite(Session session, JsonNode request, List<Push> pushes) {
        long me = session.userId;
        long groupId = request.path("groupId").asLong();
        long other = request.path("memberIds").path(0).asLong();
        Group group = groups.get(groupId);
        if (group == null || !group.members.contains(me) || !group.members.contains(other)) {
            return status(-407);
        }
        if (blocked(me, groupId, other) || blocked(other, groupId, me)) {
            return status(-402);
        }
        Room room = null;
        for (Room each : rooms.values()) {
            if (each.type.equals("DirectChat") && each.groupId == groupId && each.members.contains(me) && each.members.contains(other)) {
                room = each;
            }
        }
        if (room == null) {
            room = new Room();
            room.chatId = rooms.keySet().stream().mapToLong(Long::longValue).max().orElse(100) + 1;
            room.type = "DirectChat";
            room.groupId = groupId;
            room.token = 1;
            join(room, me);
            join(room, other);
            rooms.put(room.chatId, room);
        }
        room.pushAlerts.put(me, request.path("pushAlert").asBoolean(true));
        ObjectNode written = write(session, room, request, new ArrayList<>());
        ObjectNode log = (ObjectNode) written.get("chatLog");
        for (Session each : othersIn(room.members, session)) {
            ObjectNode push = status(0).put("chatId", room.chatId).put("pushAlert", room.pushAlerts.get(each.userId))
                    .put("authorNickname", users.get(me).path("nickName").asText());
            push.putArray("chatLogs").add(log);
            pushes.add(new Push(each, "WELCOME", push.set("chatRoom", chatRoom(room))));
        }
        ObjectNode reply = status(0).put("chatId", room.chatId).put("logId", log.path("logId").asLong())
                .put("memberToken", room.token).put("authorNickname", users.get(me).path("nickName").asText());
        reply.putArray("chatLogs").add(log);
        return reply.set("chatRoom", chatRoom(room));
    }

    private void join(Room room, long userId) {
        room.members.add(userId);
        room.watermarks.put(userId, 0L);
        room.pushAlerts.put(userId, true);
    }

    private ObjectNode store(Room room, long authorId, long msgId, int type, String message, String attachment, long sendAt) {
        ObjectNode log = NODES.objectNode().put("chatId", room.chatId).put("logId", ++lastLogId).put("type", type)
                .put("authorId", authorId).put("msgId", msgId).put("sendAt", (int) sendAt).put("message", message)
                .put("prevId", lastId(room));
        if (attachment != null) {
            log.put("attachment", attachment);
        }
        room.logs.add(log);
        return log;
    }

    private static long lastId(Room room) {
        return room.logs.isEmpty() ? 0 : room.logs.get(room.logs.size() - 1).path("logId").asLong();
    }

    private static List<ObjectNode> logsAfter(Room room, long logId, int limit) {
        List<ObjectNode> after = new ArrayList<>();
        for (ObjectNode log : room.logs) {
            if (log.path("logId").asLong() > logId && after.size() < limit) {
                after.add(log);
            }
        }
        return after;
    }

    /** The last log that shows outside the room (not a feed), or the last one. */
    private static ObjectNode lastShown(Room room) {
        for (int i = room.logs.size() - 1; i >= 0; i--) {
            if (room.logs.get(i).path("type").asInt() != 0) {
                return room.logs.get(i);
            }
        }
        return room.logs.isEmpty() ? null : room.logs.get(room.logs.size() - 1);
    }

    private static int unread(Room room, long userId) {
        int count = 0;
        for (ObjectNode log : room.logs) {
            if (log.path("logId").asLong() > room.watermarks.get(userId) && log.path("authorId").asLong() != userId
                    && log.path("type").asInt() != 0) {
                count++;
            }
        }
        return count;
    }

    private ObjectNode info(Room room, long me) {
        ObjectNode info = NODES.objectNode().put("chatId", room.chatId).put("type", room.type).put("groupId", room.groupId)
                .put("groupName", groups.get(room.groupId).name).put("activeMembersCount", room.members.size())
                .put("lastLogId", lastId(room)).put("lastSeenLogId", room.watermarks.get(me))
                .put("newMessageCount", unread(room, me)).put("pushAlert", room.pushAlerts.get(me));
        ArrayNode members = info.putArray("displayMembers");
        for (Long member : room.members) {
            if (member != me) {
                members.add(member(member));
            }
        }
        return info.set("lastChatLog", lastShown(room));
    }

    private ObjectNode chatRoom(Room room) {
        ObjectNode chatRoom = NODES.objectNode().put("chatId", room.chatId).put("type", room.type).put("groupId", room.groupId)
                .put("groupName", groups.get(room.groupId).name).put("lastLogId", lastId(room));
        ArrayNode members = chatRoom.putArray("members");
        ArrayNode ids = chatRoom.putArray("activeMemberIds");
        ArrayNode marks = chatRoom.putArray("watermarks");
        for (Long member : room.members) {
            members.add(member(member));
            ids.add(member);
            marks.add(room.watermarks.get(member));
        }
        return chatRoom;
    }

    private ObjectNode member(long userId) {
        return NODES.objectNode().put("userId", userId).put("nickName", users.get(userId).path("nickName").asText());
    }

    private ObjectNode user(long userId) {
        return NODES.objectNode().put("userId", (int) userId).put("nickName", users.get(userId).path("nickName").asText());
    }

    private boolean blocked(long userId, long groupId, long other) {
        for (long[] block : blocks) {
            if (block[0] == userId && block[1] == groupId && block[2] == other) {
                return true;
            }
        }
        return false;
    }

    /** The open sessions of the given users, but the asking one. */
    private List<Session> othersIn(List<Long> userIds, Session asking) {
        List<Session> others = new ArrayList<>();
        for (Session session : sessions) {
            if (session != asking && userIds.contains(session.userId)) {
                others.add(session);
            }
        }
        return others;
    }

    private static ObjectNode status(int status) {
        return NODES.objectNode().put("status", status);
    }

    /** Booking: the check-in server is this same host and port, over TLS (SecureMode SSL). */
    private static ObjectNode config() {
        ObjectNode reply = status(0);
        for (String network : new String[] {"wifi", "3g"}) {
            ObjectNode net = reply.putObject(network).put("recvHeaderTimeout", 20).put("connTimeout", 15).put("fgPingItv", 180L)
                    .put("bgReconnItv", 180).put("inSegTimeout", 10).put("bgPingItv", 1200).put("encType", 1).put("bgKeepItv", -1);
            net.putArray("ports").add(port());
        }
        reply.putObject("etc").put("wakeLockTimeout", 10).put("writeRetryTimeout", 7200);
        ObjectNode ticket = reply.putObject("ticket");
        ticket.putArray("ssl").add(host());
        ticket.putArray("lsl").add(host());
        return reply;
    }

    private static String host() {
        String host = System.getProperty("app.server.host", "127.0.0.1");
        int colon = host.lastIndexOf(':');
        return colon >= 0 ? host.substring(0, colon) : host;
    }

    private static int port() {
        String host = System.getProperty("app.server.host", "127.0.0.1");
        int colon = host.lastIndexOf(':');
        return colon >= 0 ? Integer.parseInt(host.substring(colon + 1)) : 443;
    }
}
