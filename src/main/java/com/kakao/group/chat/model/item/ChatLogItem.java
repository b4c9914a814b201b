/*
 * Turns one chat log entry into a list row. The row's view type is chosen from the log type,
 * whether the author is the account owner, and whether a sticker has text. The constructor
 * converts the send time in seconds into a Calendar and a per-day key used for date grouping.
 * Feed, sticker and photo payloads are parsed from JSON on demand and memoized in one shared slot,
 * which setAttachment clears.
 */
package com.kakao.group.chat.model.item;

import android.text.TextUtils;

import com.kakao.group.io.preference.AccountManager;
import com.kakao.loco.json.Json;
import com.kakao.loco.services.carriage.model.ChatFeed;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatLogType;
import com.kakao.loco.services.carriage.model.KnownChatLogType;
import com.kakao.loco.services.carriage.model.StickerAttachment;

import java.util.Calendar;

public class ChatLogItem extends ChatItem implements Comparable {

    public final long chatId;
    public final ChatLogType logType;
    public final int authorId;
    public final Calendar sentAt;
    /**
     * Set to year * 1000 + day of year, so day 45 of year Y gives Y * 1000 + 45. DateDividerItem
     * reverses this with / 1000 and % 1000.
     */
    public final int dateKey;
    public final String message;
    public String attachment;
    public final long msgId;
    public final long prevId;

    private final long logId;

    public long getLogId() {
        return logId;
    }

    public ChatLogItem(long chatId, long logId, long msgId, ChatLogType logType, int authorId, int sentAt, String message, String attachment, long prevId) {
        super(viewTypeOf(logType, authorId, message));
        this.chatId = chatId;
        this.logId = logId;
        this.logType = logType;
        this.authorId = authorId;
        final Calendar sentAtCalendar = Calendar.getInstance();
        // The 1000L literal makes the multiplication long; with int math, a value like
        // 2,000,000,000 seconds × 1000 would overflow.
        sentAtCalendar.setTimeInMillis(sentAt * 1000L);
        this.sentAt = sentAtCalendar;
        dateKey = (this.sentAt.get(Calendar.YEAR) * 1000) + this.sentAt.get(Calendar.DAY_OF_YEAR);
        this.message = message;
        this.attachment = attachment;
        this.msgId = msgId;
        this.prevId = prevId;
    }

    private static ChatItemViewType viewTypeOf(ChatLogType logType, int authorId, String message) {
        // The item counts as the user's own when authorId equals
        // AccountManager.getInstance().getAccountType().
        boolean me = (authorId == AccountManager.getInstance().getAccountType());
        if (logType instanceof KnownChatLogType) {
            switch ((KnownChatLogType) logType) {
                // Feed rows use a single view type regardless of author.
                case Feed:
                    return ChatItemViewType.FEED;
                case Text:
                    return me ? ChatItemViewType.TEXT_ME : ChatItemViewType.TEXT_OTHERS;
                case Photo:
                    return me ? ChatItemViewType.IMAGE_ME : ChatItemViewType.IMAGE_OTHERS;
                case Sticker:
                case AnimatedSticker:
                    // A sticker with non-empty text uses the bubble-with-text layout; a null or
                    // empty message uses the sticker-only layout.
                    if (!TextUtils.isEmpty(message)) {
                        return me ? ChatItemViewType.STICKER_WITH_MSG_ME : ChatItemViewType.STICKER_WITH_MSG_OTHERS;
                    } else {
                        return me ? ChatItemViewType.STICKER_ONLY_ME : ChatItemViewType.STICKER_ONLY_OTHERS;
                    }
                default:
                    return me ? ChatItemViewType.UNKNOWN_ME : ChatItemViewType.UNKNOWN_OTHERS;
            }
        } else {
            // Any log type outside KnownChatLogType gets the unknown bubble.
            return me ? ChatItemViewType.UNKNOWN_ME : ChatItemViewType.UNKNOWN_OTHERS;
        }
    }

    public ChatLogItem(final long chatId, final long msgId, final ChatLogType logType, int authorId, final int createdAt, final String message, final String attachment) {
        // Used for entries that do not have a server log yet: logId is -1 and prevId is 0.
        this(chatId, -1, msgId, logType, authorId, createdAt, message, attachment, 0);
    }

    private ChatLogItem(final ChatLog chatLog) {
        // authorId is narrowed from the ChatLog value to int.
        this(chatLog.chatId, chatLog.logId, chatLog.msgId, chatLog.type, (int) chatLog.authorId, chatLog.sendAt, chatLog.message, chatLog.attachment, chatLog.prevId);
    }

    @Override
    public int compareTo(Object obj) {
        // Sorts ascending by logId. A SendingChatLogItem on either side makes getLogId throw, so
        // sending items cannot be sorted this way.
        final long c1 = getLogId();
        final long c2 = ((ChatLogItem) obj).getLogId();
        return c1 == c2 ? 0 : c1 < c2 ? -1 : 1;
    }

    /**
     * Shared by getFeed, getSticker and getPhoto. Whichever getter runs first fills it, so an item
     * should be read through only one of them, or the cast in the others meets an object of the
     * wrong class. It is transient, so Java serialization skips it.
     */
    public transient Object cachedPayload;

    public final void setAttachment(String attachment) {
        this.attachment = attachment;
        // Clearing the cache makes the next getSticker or getPhoto parse the new attachment.
        this.cachedPayload = null;
    }

    public final ChatFeed getFeed() {
        // Feeds are parsed from message, not attachment. A blank message with nothing cached
        // returns null.
        if (cachedPayload == null && org.apache.commons.lang3.StringUtils.isNotBlank(message)) {
            cachedPayload = Json.read(message, ChatFeed.class);
            if (cachedPayload == null) {
                return null;
            }
        }
        return (ChatFeed) cachedPayload;
    }

    public final StickerAttachment getSticker() {
        // Nothing is parsed when StringUtils.isNotBlank rejects the attachment, and null comes back
        // unless something is already cached.
        if (cachedPayload == null && org.apache.commons.lang3.StringUtils.isNotBlank(attachment)) {
            cachedPayload = Json.read(attachment, StickerAttachment.class);
        }
        return (StickerAttachment) cachedPayload;
    }

    public final PhotoAttachment getPhoto() {
        if (cachedPayload == null && org.apache.commons.lang3.StringUtils.isNotBlank(attachment)) {
            cachedPayload = Json.read(attachment, PhotoAttachment.class);
        }
        return (PhotoAttachment) cachedPayload;
    }

    @Override
    protected final boolean isViewCacheable() {
        return true;
    }

    public static ChatLogItem fromChatLog(final ChatLog chatLog) {
        return new ChatLogItem(chatLog);
    }

}
