package com.kakao.group.chat.sync;

/**
 * A page of a room's stored logs: the log id the page starts after, the largest log id in it and
 * how many logs it holds.
 */
public class ChatLogRange {
    public final long firstLogId;
    public final long lastLogId;
    public final int count;

    public ChatLogRange(long firstLogId, long lastLogId, int count) {
        this.firstLogId = firstLogId;
        this.lastLogId = lastLogId;
        this.count = count;
    }
}
