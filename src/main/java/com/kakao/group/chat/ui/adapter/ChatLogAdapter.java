package com.kakao.group.chat.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.kakao.group.R;
import com.kakao.group.chat.model.item.BookmarkItem;
import com.kakao.group.chat.model.item.ChatItem;
import com.kakao.group.chat.model.item.ChatItemViewType;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.chat.model.item.DateDividerItem;
import com.kakao.group.chat.model.item.LossItem;
import com.kakao.group.chat.model.item.SendingChatLogItem;
import com.kakao.group.chat.model.SendStatus;
import com.kakao.group.chat.managers.watermark.WatermarkManager;
import com.kakao.group.chat.ui.callback.ChatLogBinder;
import com.kakao.group.chat.ui.callback.ChatLogRenderer;
import com.kakao.group.chat.ui.callback.CompositeChatLogHolder;
import com.kakao.group.chat.ui.callback.DateChatLogHolder;
import com.kakao.group.chat.ui.callback.FeedChatLogHolder;
import com.kakao.group.chat.ui.callback.IncomingChatLogHolder;
import com.kakao.group.chat.ui.callback.LogLossHolder;
import com.kakao.group.chat.ui.callback.NoOpChatLogHolder;
import com.kakao.group.chat.ui.callback.OutgoingChatLogHolder;
import com.kakao.group.chat.ui.callback.PhotoChatLogHolder;
import com.kakao.group.chat.ui.callback.ReadStateUpdatable;
import com.kakao.group.chat.ui.callback.StickerChatLogHolder;
import com.kakao.group.chat.ui.callback.TextChatLogHolder;
import com.kakao.group.chat.ui.callback.UnsupportedChatLogHolder;
import com.kakao.group.chat.ui.panel.ChatRoomView;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.util.FileExtensionUtils;
import com.kakao.loco.services.carriage.model.ChatFeed;
import com.kakao.loco.services.carriage.model.FeedType;
import com.kakao.loco.services.carriage.model.KnownChatLogType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * Shows one chat room's log. `messages` holds confirmed logs in sorted order. `messagesById` holds
 * sends not yet confirmed, keyed by msgId. `items` is the flat list the ListView reads: confirmed
 * logs with date dividers, loss markers and at most one bookmark, followed by every pending send.
 */
public class ChatLogAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public final SortedSet<ChatLogItem> messages;
	public final SortedMap<Long, SendingChatLogItem> messagesById;
	public final List<ChatItem> items;
    public long unreadMarkerId; // 마지막으로 읽은 메시지 아이디
	public final List<Long> lossLogIds; // 중간에 손실 구분선이 들어가야 하는 logId 목록
    /**
     * While this is true, each rebuild adds the bookmark again. Once it is false, buildItems never
     * adds it again.
     */
    private Boolean unreadBannerShown; // 안 읽은 메시지 배너가 보여졌으면 true 를 갖는다. 보여진 적이 없다면 null이다

    private final WatermarkManager chatManager;
	private final Set<View> updatableViews;
	private final Context context;
	private final ChatRoomView.ChatRoomViewListener listener;
	/**
	 * Index in items of the last confirmed-log entry. Entries after it are pending sends. It is -1
	 * when there are no confirmed logs.
	 */
	public int lastIndex;

    // ========================
    // 생성자
    // ========================
	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@SuppressLint("NewApi")
	public ChatLogAdapter(Context context, WatermarkManager chatManager, ChatRoomView.ChatRoomViewListener listener) {
		this.messages = new TreeSet<ChatLogItem>();
		this.messagesById = new TreeMap<Long, SendingChatLogItem>();
		this.items = new ArrayList<ChatItem>();
		this.unreadMarkerId = 0;
        this.unreadBannerShown = null;
		this.lossLogIds = new ArrayList<Long>();

        this.context = context;
		this.chatManager = chatManager;
		this.listener = listener;

        // From GINGERBREAD on, the set holds views weakly, so views the ListView drops can be
        // collected. Below that, the HashSet keeps every tracked view alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.updatableViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
		} else {
			this.updatableViews = new HashSet<View>();
		}
	}

	// ========================
	// ListView 구성 관련
	// ========================

    // 아이템의 리스트를 만든다.
	public final int rebuild() {
		// Returns the items index of the bookmark, or 0 when none was added.
		items.clear();
		int idx = buildItems(items, messages, unreadMarkerId, lossLogIds);
		// This is set before pending sends are appended, so it never points at a pending send.
		lastIndex = items.size() - 1;
		// Pending sends always go after all confirmed logs, whatever their ids.
		items.addAll(messagesById.values());
		// 아래 코드가 호출되면 목록이 리프레시 된다
		super.notifyDataSetChanged();
		return idx;
	}

    // 필요한 아이템 들을 items 쪽에 append한다.
	public final void buildItems(List<ChatItem> items, Collection<? extends ChatLogItem> messages, List<Long> lossLogIds) {
        // Passing 0 as lastReadLogId turns the bookmark off, because the check needs 0 <
        // lastReadLogId.
        this.buildItems(items, messages, 0, lossLogIds);
	}

    // items, messages, lastReadLogId, lossLogIds 를 이용해 items를 완성한다
    // 총 items.size()는 대략 아래와 같다.
    // 날짜 구분선 갯수 + messages.size() + (BookMarkItem의 갯수) + (lossLogIds.size() 보다 작거나 같은 값이며 여러개 연속중복될수있음)
    private int buildItems(List<ChatItem> items, Collection<? extends ChatLogItem> messages, long lastReadLogId, List<Long> lossLogIds) {
        if (messages.isEmpty()) {
            return 0;
        }

        final Iterator<? extends ChatLogItem> iter = messages.iterator();
        ChatLogItem chatLog = iter.next();
        int prevDateKey = chatLog.dateKey;

        int idx = 0;
        int unreadIdx = 0;
        items.add(new DateDividerItem(prevDateKey));
        items.add(chatLog);
        if (0 < lastReadLogId && chatLog.getLogId() == lastReadLogId && (unreadBannerShown == null || unreadBannerShown)) {
            if (messages.size() > 10) {
                unreadIdx = items.size();
                items.add(new BookmarkItem());
                unreadBannerShown = true;
            } else {
                unreadBannerShown = false;
            }
        }

        int divCount = lossLogIds.size();
        int divIdx = 0;
        // lossLogIds is assumed to be sorted in assended order.
        long prevLogId;
        long currentLogId;
        // prevLogId starts at the first message's logId, and dividers at or below it are skipped.
        prevLogId = chatLog.getLogId();
        while (divIdx < divCount && lossLogIds.get(divIdx) <= prevLogId) {
            divIdx++;
        }
        while (iter.hasNext()) {
            chatLog = iter.next();
            idx++;
            currentLogId = chatLog.getLogId();
            if (divIdx < divCount) {
                long divLogId = lossLogIds.get(divIdx);
                // Only the divider at divIdx is tested for each message. Example: prev 100,
                // current 105 and dividers [103, 104, 110] give one LossItem, then divIdx stops at
                // 110.
                if (prevLogId < divLogId && currentLogId >= divLogId) {
                    // prevLog < div <= currentLog
                    items.add(new LossItem());
                    // Every divider in the same gap is skipped, so several dividers give a single
                    // LossItem.
                    do {
                        if (++divIdx >= divCount) {
                            break;
                        }
                        divLogId = lossLogIds.get(divIdx);
                    } while (divLogId <= currentLogId);
                }
            }

            int dateKey = chatLog.dateKey;
            if (dateKey != prevDateKey) {
                items.add(new DateDividerItem(dateKey));
            } else {
                dateKey = prevDateKey;
            }
            items.add(chatLog);
            prevDateKey = dateKey;
            long itemId = chatLog.getLogId();

            // 300개중 277번째 읽음 표시가 된다면 277번째 아이템 다음에 추가된다.
            if (0 < lastReadLogId && itemId == lastReadLogId) {
                if ((unreadBannerShown == null || unreadBannerShown)) { // 아직 표시가 되지 않았다면...
                    // idx is the 0-based position in messages. With 300 messages the bookmark is
                    // added up to idx 289 (300 - 289 = 11). At idx 290 only 10 remain, so the
                    // banner is turned off for good.
                    if (messages.size() - idx > 10) { // 277이 있는 위치에서 뒤에 10개의 메시지 이상이 더 있을때,
                        // The index is taken before the add, so it is the bookmark's own position.
                        unreadIdx = items.size();
                        items.add(new BookmarkItem());
                        unreadBannerShown = true;
                    } else {
                        unreadBannerShown = false; // 아래 10개 미만이면 여기서 끝이다.
                    }
                }
            }
            prevLogId = currentLogId;
        }

        if (!items.isEmpty()) {
            items.get(items.size() - 1);
        }
        return unreadIdx;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	private ChatItem getEntry(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay with a log across rebuilds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatItem entry = getEntry(position);
        ChatItemViewType viewType = entry.viewType;
		int layoutId;
		View view;

		// The ListView only hands back a convertView of the same view type, so the layout and the
		// renderer made for it still fit.
		if (convertView == null) {
			layoutId = viewType.layoutRes;
			int messageLayoutId = viewType.messageLayoutRes;

			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(layoutId, null);

			// A nonzero messageLayoutRes fills the vs_message stub, so the message body is
			// inflated once per view.
			if (messageLayoutId != 0) {
				ViewStub vs = (ViewStub) view.findViewById(R.id.vs_message);
				vs.setLayoutResource(messageLayoutId);
				vs.inflate();
			}
		} else {
			view = convertView;
		}

		// The binder is made once per inflated view and kept in its tag.
		ChatLogBinder chatLogBinder = (ChatLogBinder) view.getTag();
		if (chatLogBinder == null) {
			WatermarkManager manager = this.chatManager;
			ChatLogRenderer renderer;
			switch (viewType) {
				case DATE_DIVIDER:
					renderer = new DateChatLogHolder(view);
					break;
				case BOOKMARK:
					renderer = new NoOpChatLogHolder();
					break;
				case TEXT_ME:
					renderer = new OutgoingChatLogHolder(view, manager, new TextChatLogHolder(view));
					break;
				case TEXT_OTHERS:
					renderer = new IncomingChatLogHolder(view, manager, new TextChatLogHolder(view));
					break;
				case STICKER_WITH_MSG_ME:
					renderer = new OutgoingChatLogHolder(view, manager, new CompositeChatLogHolder(view));
					break;
				case STICKER_WITH_MSG_OTHERS:
					renderer = new IncomingChatLogHolder(view, manager, new CompositeChatLogHolder(view));
					break;
				case STICKER_ONLY_ME:
					renderer = new OutgoingChatLogHolder(view, manager, new StickerChatLogHolder(view));
					break;
				case STICKER_ONLY_OTHERS:
					renderer = new IncomingChatLogHolder(view, manager, new StickerChatLogHolder(view));
					break;
				case IMAGE_ME:
					renderer = new OutgoingChatLogHolder(view, manager, new PhotoChatLogHolder(view));
					break;
				case IMAGE_OTHERS:
					renderer = new IncomingChatLogHolder(view, manager, new PhotoChatLogHolder(view));
					break;
				case UNKNOWN_ME:
					renderer = new OutgoingChatLogHolder(view, manager, new UnsupportedChatLogHolder(view));
					break;
				case UNKNOWN_OTHERS:
					renderer = new IncomingChatLogHolder(view, manager, new UnsupportedChatLogHolder(view));
					break;
				case FEED:
					renderer = new FeedChatLogHolder(view);
					break;
				case LOSS:
					renderer = new LogLossHolder(view);
					break;
				default:
					// This is reached by any type not listed above, such as COUNT.
					throw new IllegalArgumentException("chatLogDisplayType:" + viewType);
			}
			// Only these views are visited by refreshUpdatableViews.
			if (renderer instanceof ReadStateUpdatable) {
				updatableViews.add(view);
			}
			chatLogBinder = new ChatLogBinder(renderer);
			view.setTag(chatLogBinder);
		}

		// A recycled view that moves to another item clears the old item's boundView, so that item
		// stops writing into a view that now shows something else.
		if (chatLogBinder.item == null || chatLogBinder.item != entry) {
			if (chatLogBinder.item != null) {
				chatLogBinder.item.viewRef = null;
			}
			chatLogBinder.item = entry;
		}
		entry.bindView(view);
		chatLogBinder.renderer.bind(entry);

		return view;
	}

	@Override
	public int getViewTypeCount() {
        // This needs COUNT to be the last constant, with every real view type's ordinal below it.
        return ChatItemViewType.COUNT.ordinal();
	}

	@Override
	public int getItemViewType(int position) {
		return getEntry(position).viewType.ordinal();
	}

	// ========================
	// ChatLogItem에 대한 추가/삭제/수정 처리
	// ========================

	public final void setMessages(List<SendingChatLogItem> messages) {
        // Rebuild is skipped only when both the old and the new pending lists are empty.
        boolean doNotRebuild = messagesById.isEmpty();
        messagesById.clear();

        for (SendingChatLogItem m : messages) {
            messagesById.put(m.msgId, m);
        }

        if (!doNotRebuild || !messages.isEmpty()) {
            rebuild();
        }
	}

	public final void addMessage(ChatLogItem message) {
		// A confirmed log replaces the pending send with the same msgId.
		SendingChatLogItem removed = messagesById.remove(message.msgId);
        if (removed != null && removed.logType == KnownChatLogType.Photo) {
            // 전송 완료된 사진 메시지의 tmp 이미지는 더이상 필요없으므로 삭제한다.
            // The temporary photo file is deleted on a separate thread, keeping disk work off the
            // calling thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileExtensionUtils.deleteFile(removed.getPhoto().localPath);
                }
            }).start();
        }
		boolean removedAny = removed != null;

		// The TreeSet drops a log that compares equal to one it already holds, so a repeated log
		// causes no rebuild on its own.
		boolean addedAny = messages.add(message);
		if (removedAny || addedAny) {
            rebuild();
        }

	}

    // 전송전 메시지를 넣을때 사용한다.
	public final void putMessage(SendingChatLogItem message) {
		// A send whose msgId already exists is replaced with a rebuild too, so items shows the new
		// object; only putting the same object again skips the rebuild.
		boolean addedAny = messagesById.put(message.msgId, message) != message;
		if (addedAny) {
			rebuild();
		}
	}

    // 전송상태를 업데이트할때 사용한다.
	public final void updateSendState(long msgId, SendStatus sendStatus) {
		SendingChatLogItem cl = messagesById.get(msgId);
		if (cl != null) {
			cl.sendStatus = sendStatus;
			// If the item could not update its own view, the whole list is refreshed. items is not
			// rebuilt here.
			if (!cl.releaseView()) {
				notifyDataSetChanged();
			}
		}
	}

	// ========================
	// Event Handling
	// ========================

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		ChatItem entry = getEntry(position);
		if (entry instanceof SendingChatLogItem) {
			retrySend((SendingChatLogItem) entry);
		} else if (entry instanceof ChatLogItem) {
			listener.onChatLogSelected((ChatLogItem) entry); // ui-event
		}

		// Returning true consumes the long click, so onItemClick does not also run.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatItem entry = getEntry(position);
		if (entry instanceof SendingChatLogItem) {
			SendingChatLogItem chatLog = (SendingChatLogItem) entry;
			retrySend(chatLog);
		} else if (entry instanceof ChatLogItem) {
            final ChatLogItem chatLog = (ChatLogItem) entry;
            if (chatLog.logType == KnownChatLogType.Feed) {
                final ChatFeed feed = chatLog.getFeed();
                if (feed != null) {
                    int uid = 0;
                    // With an inviter, the popup is for the inviter. Otherwise it opens only for a
                    // join feed with exactly one member. Ids of 0 or less show nothing.
                    if (feed.inviter != null) {
                        uid = feed.inviter.userId;
                        if (uid > 0) {
                            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_SHOW_PROFILE_POPUP, uid));
                        }
                    } else if (feed.feedType == FeedType.GROUP_JOINED || feed.feedType == FeedType.JOINED) {
                        if (feed.members != null && feed.members.length == 1) {
                            uid = feed.members[0].userId;
                            if (uid > 0) {
                                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_SHOW_PROFILE_POPUP, uid));
							}
                        }
                    }
                }
            } else {
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_DISMISS_KEYBOARD));
            }
		} else {
			de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_DISMISS_KEYBOARD));
		}
	}

	private void retrySend(SendingChatLogItem chatLog) {
		// Only FAILED sends are handed back for sending. Taps on sends in any other state do
		// nothing.
		if (chatLog.sendStatus == SendStatus.FAILED) {
			listener.onFailedChatLogSelected(chatLog); // ui-event
		}
	}

	// ========================
	// View 갱신
	// ========================

	public final void refreshUpdatableViews() {
		// Updates read state in place on the tracked views, without a rebuild or
		// notifyDataSetChanged.
		for (View view : updatableViews) {

			ChatLogBinder chatLogBinder = (ChatLogBinder) view.getTag();

			ChatLogItem item = (ChatLogItem) chatLogBinder.item;
			if (item != null) {
				((ReadStateUpdatable) chatLogBinder.renderer).update(item);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
