/*
 * Keeps the read watermark of each other member of one chat room, both in a map by user id and in
 * an array sorted by watermark, and stores both as comma-separated strings in the local database.
 * Carriage packets arrive through handle, are filtered by chat id and own account, and become
 * runnables posted to a main-looper Handler, where the member structures are edited after
 * construction. In rooms of more than 3 members, read updates are throttled to one direct update
 * per 2 seconds through pendingWatermarks, FlushScheduler and FlushJob. Saving runs every 5
 * seconds while watching, or right after each postWatermark update when not. reset unregisters the
 * eight listeners the constructor adds.
 */
package com.kakao.group.chat.managers.watermark;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.CarriageMsgHandler;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.base.ChatRoomLogPush;
import com.kakao.loco.services.carriage.chat.ChatJoinFeeds;
import com.kakao.loco.services.carriage.chat.ChatLogFeeds;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;
import com.kakao.loco.services.carriage.chat.ChatRoomLogs;
import com.kakao.loco.services.carriage.chat.WatermarkMessages;
import com.kakao.loco.services.carriage.chat.request.ChatOnRoom;
import com.kakao.loco.services.carriage.model.CarriageUser;
import com.kakao.loco.services.carriage.model.ChatFeed;
import com.kakao.loco.services.carriage.model.ChatLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 채팅방의 맴버 워터마크 및 이 정보의 로컬 저장을 관리하는 클래스.
 */
public class WatermarkManager implements Resettable, CarriageMsgHandler
{
    /**
     * 맴버정보와 워터마크를 멤버변수로 가진 클래스
     */
    public static class MemberEntry implements Comparable
    {
        public final int userId;
        /**
         * Existing entries only ever get raised by the update methods, never lowered; it is the
         * sort key.
         */
        public long watermark;
        /**
         * Position of this entry in members, -1 until placed; every reorder rewrites it because
         * updateWatermark and MemberRemovedTask jump straight to members[index].
         */
        public int index = -1;

        public MemberEntry(int uid, long w)
        {
            userId = uid;
            watermark = w;
        }

        /**
         * Orders by ascending watermark; Arrays.sort on objects is stable, so equal watermarks
         * keep their previous relative order.
         */
        @Override
        public int compareTo(Object another)
        {
            MemberEntry entry = (MemberEntry)another;
            return watermark == entry.watermark ? 0 : (watermark < entry.watermark ? -1 : 1);
        }
    }

    /**
     * 메인 스레드에서 작업을 처리하기 위한 핸들러
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 워터마크의 채팅방 아이디
     */
    final long chatId;

    /**
     * 멤버리스트를 로컬 DB 에 저장할 러너블
     */
    private final Runnable flushRunnable;

    /**
     * 현재 멤버리스트가 저장 되지 않은 상태인지 나타내는 필드
     */
    boolean dirty = false;

    /**
     * 멤버리스트를 지속적으로 업데이트 중인지 나타내는 필드
     */
    boolean watching = false;

    /**
     * 유저 아이디 기준 멤버정보를 맵으로 관리하는 필드.
     */
    final SparseArray<MemberEntry> memberMap = new SparseArray<MemberEntry>();

    /**
     * 워터마크 순으로 정렬된 전체 멤버정보 배열
     */
    public MemberEntry[] members;

    /**
     * 실시간 업데이트를 위한 로코에서부터 오는 메세지를 관리하는 클래스
     */
    private final LocoAgent agent;

    /**
     * 대량 멤버정보 업데이트가 있을경우 가장 최악의 업데이트 지연시간을 줄여주기위한
     * 만들어진 마지막 업데이트 시간 멤버변수
     */
    private long lastFlushTime = 0;

    /**
     * Holds the latest watermark per user while DECUNREAD updates are throttled; a second update
     * for the same user overwrites the first, and flushPending empties it.
     */
    private SparseArray<Long> pendingWatermarks = new SparseArray<Long>();

    /**
     * members and watermarks are parallel comma-separated strings in the form saveWatermarks
     * writes, where the i-th watermark belongs to the i-th id.
     */
    public WatermarkManager(long chatId, String members, String watermarks)
    {
        this.agent = GlobalApplication.getInstance().appComponent.getLocoAgent();

        this.chatId = chatId;
        // Periodic save loop: each run saves if dirty and, while watching is still true, posts
        // itself again 5 seconds later.
        flushRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                saveWatermarks();
                if(watching)
                {
                    scheduleFlush(true);
                }
            }
        };

        // The same eight commands are removed in reset, so the two lists must be kept identical.
        CarriageMsgProcessor msgProcessor = agent.carriageClient.msgProcessor;
        msgProcessor.addListener(CarriageCommand.CHATONROOM, this);
        msgProcessor.addListener(CarriageCommand.DECUNREAD, this);
        msgProcessor.addListener(CarriageCommand.MSG, this);
        msgProcessor.addListener(CarriageCommand.NEWMEM, this);
        msgProcessor.addListener(CarriageCommand.DELMEM, this);
        msgProcessor.addListener(CarriageCommand.WELCOME, this);
        msgProcessor.addListener(CarriageCommand.ADDMEM, this);
        msgProcessor.addListener(CarriageCommand.ADDMEMALL, this);

        // Done last so members is non-null for every later method.
        resetMembers(parseIds(members), parseIds(watermarks));
    }
    @Override
    public final void reset()
    {
        CarriageMsgProcessor msgProcessor = agent.carriageClient.msgProcessor;
        msgProcessor.removeListener(CarriageCommand.CHATONROOM, this);
        msgProcessor.removeListener(CarriageCommand.DECUNREAD, this);
        msgProcessor.removeListener(CarriageCommand.MSG, this);
        msgProcessor.removeListener(CarriageCommand.NEWMEM, this);
        msgProcessor.removeListener(CarriageCommand.DELMEM, this);
        msgProcessor.removeListener(CarriageCommand.WELCOME, this);
        msgProcessor.removeListener(CarriageCommand.ADDMEM, this);
        msgProcessor.removeListener(CarriageCommand.ADDMEMALL, this);
    }

    /**
     * 워킹 플래그를 true 로 변경하면서, 지속적인 로컬 DB 저장을 시작한다.
     */
    public final void startWatch()
    {
        // watching must be true before the first run, because flushRunnable reads it to decide
        // whether to post itself again.
        watching = true;
        scheduleFlush(true);
    }

    /**
     * 워킹 플래그를 false 로 바꾸면서, 로컬 DB 저장을 멈춘다.
     */
    public final void stopWatch()
    {
        // Only cancels the queued save; pending changes stay dirty until the next saveWatermarks
        // call.
        watching = false;
        scheduleFlush(false);
    }

    /**
     * Rebuilds both structures from parallel arrays, so marks must be at least as long as ids. Own
     * account and repeated ids are skipped and the first occurrence wins. For example, ids [7,3,7]
     * with marks [10,20,30] keep 7 at 10 and 3 at 20. dirty is cleared, so nothing is written
     * until a later change.
     */
    final void resetMembers(long[] ids, long[] marks)
    {
        memberMap.clear();
        members = null;
        int selfId = AccountManager.getInstance().getAccountType();
        if(ids.length == 0)
        {
            members = new MemberEntry[0];
        }
        else
        {
            List<MemberEntry> memberList = new ArrayList<MemberEntry>();
            for(int i = 0; i < ids.length; ++i)
            {
                int id = (int)ids[i];
                if(selfId != id && memberMap.indexOfKey(id) < 0)
                {
                    MemberEntry e = new MemberEntry(id, marks[i]);
                    memberMap.put(id, e);
                    memberList.add(e);
                }
            }
            members = memberList.toArray(new MemberEntry[memberList.size()]);
            sortMembers();
        }
        dirty = false;
    }

    /**
     * Merges a batch of id and mark pairs. A single pair goes through updateWatermark, which can
     * also add the member. In larger batches, known members are only raised and sorted once at the
     * end, while unknown ids, except own account and duplicates, are appended and the whole array
     * is re-sorted.
     */
    final boolean updateWatermarks(long[] ids, long[] marks)
    {
        if(ids == null || marks == null || ids.length == 0)
        {
            return false;
        }
        if(ids.length == 1)
        {
            return updateWatermark((int)ids[0], marks[0]);
        }
        int selfId = AccountManager.getInstance().getAccountType();
        boolean updated = false;
        // Stores positions in ids rather than the ids themselves, so marks[i] can be read
        // alongside later.
        List<Integer> unknown = new ArrayList<Integer>();
        for(int i = 0; i < ids.length; ++i)
        {
            MemberEntry e = memberMap.get((int)ids[i]);
            if(e == null)
            {
                unknown.add(i);
            }
            else
            {
                long newMark = marks[i];
                if(e.watermark < newMark)
                {
                    e.watermark = newMark;
                    updated = true;
                }
            }
        }
        // The return value and dirty reflect only raised watermarks of known members, not the
        // entries appended here.
        if(unknown.size() > 0)
        {
            List<MemberEntry> memberList = new ArrayList<MemberEntry>();
            // Starts from the current array so existing entries keep their objects; sortMembers
            // then renumbers every index.
            Collections.addAll(memberList, members);

            for(int i : unknown)
            {
                int id = (int)ids[i];
                if(selfId != id && memberMap.indexOfKey(id) < 0)
                {
                    MemberEntry e = new MemberEntry(id, marks[i]);
                    memberMap.put(id, e);
                    memberList.add(e);
                }
            }
            members = memberList.toArray(new MemberEntry[memberList.size()]);
            sortMembers();
        }
        else
        {
            if(updated)
            {
                sortMembers();
            }
        }
        if(updated)
        {
            dirty = true;
        }
        return updated;
    }

    /**
     * 현재 워터마크 스케쥴링이 대기중인 것을 시작한다.
     */
    final void flushPending()
    {
        // Runs on an executor thread: copies the pending map into two parallel arrays, clears it,
        // and posts the update to the main handler so the member structures change only there.
        final int size = pendingWatermarks.size();
        if (size == 0)return;

        final long[] ids = new long[size];
        final long[] watermarks = new long[size];

        int pos = 0;
        for (int i = 0; i < pendingWatermarks.size(); i++)
        {
            int id = pendingWatermarks.keyAt(i);
            long watermark = pendingWatermarks.valueAt(i);

            ids[pos] = id;
            watermarks[pos] = watermark;
            pos++;
        }

        pendingWatermarks.clear();

        // Stamping the time here opens a new 2-second window for DECUNREAD, so updates arriving
        // just after a flush are queued again.
        lastFlushTime = System.currentTimeMillis();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                boolean updated = updateWatermarks(ids, watermarks);
                if (updated)
                {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_WATERMARK_CHANGED, chatId));
                }
            }
        });
    }

    /**
     * Raises one member's watermark and restores the order by moving only that entry toward the
     * end, since a larger value can only move right. Unknown users go to updateOrAddMember.
     * Returns false when the new value is not larger.
     */
    final boolean updateWatermark(final int userId, final long watermark)
    {
        MemberEntry e = memberMap.get(userId);
        if(e == null)
        {
            return updateOrAddMember(userId, watermark);
        }
        if(watermark > e.watermark)
        {
            int pos = e.index;
            int size = memberMap.size();
            // members[pos] is e here, because index always tracks position.
            members[pos].watermark = watermark;
            int end = size - 1;
            if(size == 1 || pos == end)
            {
                // 이미 마지막 위치이므로 이동할 필요가 없다.
            }
            else if(size == 2)
            {
                MemberEntry next = members[1];
                // the subject is the smallest entry. swap is sufficient.
                if(next.watermark < members[0].watermark)
                {
                    MemberEntry temp = members[0];
                    members[0] = members[1];
                    members[1] = temp;
                    members[0].index = 0;
                    members[1].index = 1;
                }
            }
            else
            {
                // Example: watermarks [2,4,6,9] with the entry at 0 raised to 7. Since 7 > 4 and 9
                // > 7, findInsertIndex from 1 gives 3, so end is 2; slots 1 to 2 shift left and
                // the entry lands at 2, giving [4,6,7,9]. A new value not below the last keeps end
                // at the last slot, and an equal right neighbour needs no move.
                if(watermark > members[pos + 1].watermark)
                {
                    if(members[end].watermark > watermark)
                    {
                        end = findInsertIndex(members, pos + 1, watermark) - 1;
                    }
                    for(int i = pos; i < end; i++)
                    {
                        members[i] = members[i + 1];
                        members[i].index = i;
                    }
                    members[end] = e;
                    members[end].index = end;
                }
            }
            dirty = true;
            return true;
        }
        return false;
    }

    /**
     * Adds a member at its sorted place, returns false for own account, and for a known user
     * delegates to updateWatermark, then returns true whether or not the value rose.
     */
    final boolean updateOrAddMember(int userId, long watermark)
    {
        if(AccountManager.getInstance().getAccountType() == userId)
        {
            return false;
        }
        MemberEntry e = memberMap.get(userId);
        if(e != null)
        {
            updateWatermark(userId, watermark);
            return true;
        }
        e = new MemberEntry(userId, watermark);
        memberMap.put(userId, e);

        MemberEntry[] newEntries = new MemberEntry[members.length + 1];
        int index = 0;
        {
            MemberEntry[] src = members;
            int remainder = src.length - index;
            int n = 0;
            {
                // Upper-bound binary search that finds the first slot with a greater watermark, so
                // a newcomer goes after equal ones. For example, with [3,5,5,8] and 5: mid 2 (5 ≤
                // 5) moves n to 3, then mid 3 (8 > 5) stops, giving index 3.
                while(remainder > 0)
                {
                    int step = remainder >> 1;
                    int mid = n + step;
                    if(src[mid].watermark <= watermark)
                    {
                        n      = mid + 1;
                        remainder -= step + 1;
                    }
                    else
                    {
                        remainder = step;
                    }
                }
            }
            index = n;
        }
        if(index > 0)
        {
            System.arraycopy(members, 0, newEntries, 0, index);
        }
        newEntries[index] = e;
        e.index = index;
        // Entries from index onward shift right by one, so their indices are renumbered in the
        // loop below.
        int n = members.length - index;
        if(n > 0)
        {
            System.arraycopy(members, index, newEntries, index + 1, n);
        }
        members = newEntries;
        for(int i = index + 1; i < members.length; ++i)
        {
            members[i].index = i;
        }

        dirty = true;
        return true;
    }

    /**
     * Sets every member listed in a join or add feed to that feed log's logId on the main handler,
     * posting one change event if any was added or raised; null feeds or empty member lists do
     * nothing.
     */
    private void applyFeedWatermark(final ChatFeed feed, final long logId) {
        if (feed != null && !org.apache.commons.lang3.ArrayUtils.isEmpty(feed.members)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean updated = false;

                    for (CarriageUser user : feed.members) {
                        if (updateOrAddMember(user.userId, logId))
                        {
                            updated = true;
                        }
                    }
                    if (updated)
                    {
                        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_WATERMARK_CHANGED, chatId));
                    }
                }
            });
        }
    }

    /**
     * Full sort plus renumbering, used after bulk changes; single raises use the shift in
     * updateWatermark instead.
     */
    private void sortMembers()
    {
        if(members.length == 0)
        {
            return;
        }
        Arrays.sort(members);
        for(int i = 0; i < members.length; ++i)
        {
            members[i].index = i;
        }
    }

    /**
     * start 부터 찾아서 워터마크가 lowerBound 이상인 첫 index 를 반환한다.
     * @return 워터마크가 lowerBound 이상인 첫 index. 없으면 배열의 길이.
     */
    public static int findInsertIndex(MemberEntry[] entries, int start, long lowerBound)
    {
        // Lower-bound binary search over start to the array end, which must already be sorted
        // there. For example, with [3,5,5,8], start 1 and bound 5: mid 2 (5 is not below 5)
        // shrinks the range to one, then mid 1 stops, returning 1.
        int remainder = entries.length - start;
        int n = start;
        {
            while(remainder > 0)
            {
                int step = remainder >> 1;
                int mid = n + step;
                if(entries[mid].watermark < lowerBound)
                {
                    n      = mid + 1;
                    remainder -= step + 1;
                }
                else
                {
                    remainder = step;
                }
            }
        }
        return n;
    }

    /**
     * 구분자로 나뉜 숫자 문자열을 배열로 반환한다. 숫자가 아닌 값은 0 이 된다.
     */
    private static long[] parseIds(String s)
    {
        // Null or empty input gives an empty array. StringUtils.split drops empty tokens, so
        // "1,,2" yields [1,2], and a non-numeric part such as "x" becomes 0.
        if(TextUtils.isEmpty(s))
        {
            return new long[0];
        }
        String[] parts = org.apache.commons.lang3.StringUtils.split(s, ',');
        long[] result = new long[parts.length];
        {
            int i = 0;
            for(String part : parts)
            {
                long id;
                try
                {
                    id = Long.parseLong(part);
                }
                catch(NumberFormatException e)
                {
                    id = 0;
                }
                result[i++] = id;
            }
        }
        return result;
    }

    /**
     * 저장되지 않은 변경이 있으면 멤버리스트와 워터마크를 로컬 DB 에 저장한다.
     */
    void saveWatermarks()
    {
        if(dirty)
        {
            StringBuilder members = new StringBuilder();
            StringBuilder watermarks = new StringBuilder();
            appendWatermarks(members, watermarks);
            ChatRoomDao.updateMembersAndWatermarks(chatId, members.toString(), watermarks.toString());
            dirty = false;
        }
    }

    /**
     * Writes ids and watermarks as two parallel comma lists in array order; for example, entries
     * (5,100) and (9,120) give "5,9" and "100,120". An empty array leaves both builders empty.
     */
    private void appendWatermarks(StringBuilder members, StringBuilder watermarks)
    {
        if(this.members.length == 0)
        {
            return;
        }
        members.append(this.members[0].userId);
        watermarks.append(this.members[0].watermark);
        if(this.members.length > 1)
        {
            for(int i = 1; i < this.members.length; ++i)
            {
                members.append(',');
                MemberEntry e = this.members[i];
                members.append(e.userId);
                watermarks.append(',');
                watermarks.append(e.watermark);
            }
        }
    }

    /**
     * true posts flushRunnable after 5000 ms on the main handler; false removes every queued post
     * of it.
     */
    final void scheduleFlush(boolean schedule)
    {
        if(schedule)
        {
            handler.postDelayed(flushRunnable, 5000);
        }
        else
        {
            handler.removeCallbacks(flushRunnable);
        }
    }


    /**
     * Called by the carriage message processor for the eight registered commands. Each branch
     * checks the chat id, and most check the own account, then hands the work to the main handler
     * instead of touching members here.
     */
    @Override
    public final void handle(int packetId, Packet packet, final KeptMessage kept)
    {
        final CarriageCommand carriageCommand = (CarriageCommand)packet;
        switch(carriageCommand)
        {
            /*
             * 서버와의 동기화를 위한 패킷
             * isFull 인 경우 멤버 목록과 워터마크를 새로 구성하고,
             * 아닌 경우 받은 워터마크로 기존 정보를 업데이트 한다.
             */
            case CHATONROOM:
            {
                ChatOnRoom.ChatOnRoomResponse resp = (ChatOnRoom.ChatOnRoomResponse)kept;
                if(resp.chatId != chatId)
                {
                    return;
                }
                resp.removeMyWatermarks();

                handler.post(new WatermarkSyncTask(this, resp));
                return;
            }
            /*
             * 다른 사람의 읽음 정보를 담고있는 업데이트에 해당된다.
             * 멤버가 많은 경우 2초 간격으로 모아서 반영한다.
             */
            case DECUNREAD:
            {
                WatermarkMessages.WatermarkUpdate resp = (WatermarkMessages.WatermarkUpdate)kept;
                long userId = resp.userId;
                if(AccountManager.getInstance().getAccountType() == userId)
                {
                    return;
                }
                if(resp.chatId != chatId)
                {
                    return;
                }
                int id = (int)userId;
                long watermark = resp.watermark;

                if (memberMap.size() <= 3) // 멤버가 3명 이하일 경우엔 바로 반영한다.
                {
                    // With nothing queued, the value goes straight to the handler; otherwise it
                    // joins the queue, which is flushed at once.
                    if (pendingWatermarks.size() == 0)
                    {
                        postWatermark(id, watermark);
                    }
                    else
                    {
                        pendingWatermarks.put(id, watermark);
                        flushPending();
                    }
                }
                else
                {
                    long now = System.currentTimeMillis();

                    // Example: with lastFlushTime 10000 and now 10500 the window is open, so the
                    // value is queued and, if it is first, a flush is scheduled 1500 ms later at
                    // 12000; from 12000 on it is posted directly.
                    if (lastFlushTime + 2000 <= now)
                    {
                        postWatermark(id, watermark);
                        lastFlushTime = now;
                    }
                    else
                    {
                        boolean first = pendingWatermarks.size() == 0;
                        pendingWatermarks.put(id, watermark);

                        if (first)
                        {
                            long delay = lastFlushTime + 2000 - now;

                            // FlushScheduler runs on the scheduler thread and forwards to the
                            // message executor, which calls flushPending.
                            LocoExecutors.getScheduler().schedule(new FlushScheduler(this), delay, TimeUnit.MILLISECONDS);
                        }
                    }
                }
                return;
            }
            /*
             * 다른 유저가 보낸 메시지의 logId 로 해당 유저의 워터마크를 업데이트 한다.
             */
            case MSG:
            {
                ChatLogPushes.ChatLogPushResponse resp = (ChatLogPushes.ChatLogPushResponse)kept;
                // A message from another member raises its author's watermark to that message's
                // logId.
                if(AccountManager.getInstance().getAccountType() != resp.chatLog.authorId && resp.chatId == chatId)
                {
                    postWatermark((int)resp.chatLog.authorId, resp.chatLog.logId);
                }
                return;
            }
            case WELCOME:
            {
                ChatRoomLogs.ChatRoomLogsResponse resp = (ChatRoomLogs.ChatRoomLogsResponse)kept;
                // Only the batch's last log counts, and only when someone else wrote it.
                ChatLog lastChat = resp.getLastChatLog();
                if(lastChat == null)
                {
                    return;
                }
                if(AccountManager.getInstance().getAccountType() == lastChat.authorId)
                {
                    // ignore self message.
                    return;
                }
                if(resp.chatId != chatId)
                {
                    return;
                }
                postWatermark((int)lastChat.authorId, lastChat.logId);
                return;
            }
            case NEWMEM:
            {
                ChatJoinFeeds.ChatJoinFeedResponse resp = (ChatJoinFeeds.ChatJoinFeedResponse)kept;
                if (resp.chatLog != null && resp.chatLog.chatId == chatId) {
                    // Joined members start at the join log's logId.
                    applyFeedWatermark(resp.getFeed(), resp.chatLog.logId);
                }
                return;
            }
            /*
             * 맴버가 삭제되었을 때 해당 유저 정보를 제거함.
             */
            case DELMEM:
            {
                ChatLogFeeds.ChatLogFeedResponse resp = (ChatLogFeeds.ChatLogFeedResponse)kept;
                if (resp.chatLog != null && resp.chatLog.chatId == chatId) {
                    ChatFeed feed = resp.getFeed();
                    if (feed != null && feed.member != null)
                    {
                        // Removal runs in MemberRemovedTask on the main handler, like the other
                        // member changes.
                        handler.post(new MemberRemovedTask(this, feed));
                    }
                }
                return;
            }

            /*
             * 맴버가 추가됬을때 정보를 워터마크에 업데이트 해줌.
             */
            case ADDMEM:
            case ADDMEMALL:
            {
                // ADDMEM and ADDMEMALL share this push shape; added members start at that log's
                // logId.
                ChatRoomLogPush resp = (ChatRoomLogPush)kept;
                if (resp.chatLog != null && resp.chatLog.chatId == chatId) {
                    ChatFeed feed = resp.getFeed();
                    if (feed != null) {
                        applyFeedWatermark(feed, resp.chatLog.logId);
                    }
                }
                return;
            }
            default:
            {
                return;
            }
        }
    }

    /**
     * 기존 채팅 맴버정보를 업데이트 해주는 러너블
     * 워터마크 에 의해 읽어야되는 메시지의 수를 UI 에 반영한다.
     */
    private void postWatermark(final int userId, final long watermark)
    {
        // Applies the single update on the main thread; without watching there is no periodic
        // save, so it saves right away.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(updateWatermark(userId, watermark))
                {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_WATERMARK_CHANGED, chatId));
                }
                if(!watching)
                {
                    saveWatermarks();
                }
            }
        });
    }
}
