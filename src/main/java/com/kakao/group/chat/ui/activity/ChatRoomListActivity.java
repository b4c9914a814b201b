/*
 * Shows the locally stored visible chat rooms and keeps them current. Rooms are read from
 * ChatRoomDao off the main thread by loadChatRooms and swapped into the list adapter. UI events
 * that signal a change reload at once while resumed, or set needsReload so onResume reloads later.
 * Tapping a room opens it, using the pre-chat screen for negative ids. A long press on a non-group
 * room offers leaving it, and the outcome is reported through EventBus events or a toast.
 */
package com.kakao.group.chat.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.db.ChatSendingLogDao;
import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.chat.ui.panel.ChatRoomListView;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.ui.activity.base.ActivityEvent;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.chat.request.Leave;
import com.kakao.loco.session.ResponseHandler;

import java.util.Collection;

@Tagged("ChatRoomList")
public class ChatRoomListActivity extends BaseActivity2 implements ChatRoomListView.ChatRoomListListener {
    private ChatRoomListView listLayout;
    /**
     * Set when a change event arrives while the activity is not resumed. onResume consumes it with
     * one reload without a spinner and then clears it.
     */
    private boolean needsReload = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChatRoomListActivity.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatSendingLogDao.markFailedOnce();
        listLayout = new ChatRoomListView(this, this);
        setContentView(listLayout.rootView);
        // Only the first load shows the spinner; later reloads replace the list quietly.
        loadChatRooms(true);
        AnalyticsManager.trackScreen(ResourceKeys.CHAT_ROOM_LIST);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            loadChatRooms(false);
            needsReload = false;
        }
    }

    @Override
    public final void onLogClicked(final ChatRoom chatRoom) {
        long chatId = chatRoom.chatId;
        // Negative ids open PreChatRoomActivity, while zero and positive ids open
        // ChatRoomActivity; for example -7 goes to the pre-chat screen and 12 goes to the normal
        // room.
        if (chatId < 0) {
            startActivity(PreChatRoomActivity.createIntent(this, chatId));
        } else {
            startActivity(ChatRoomActivity.newIntent(this, chatId));
        }
    }

    @Override
    public final void onLogLongClicked(final ChatRoom chatRoom) {
        // Group chats get no menu. Other rooms get a one-item dialog, so index 0 is the leave
        // choice.
        if (! chatRoom.isGroupChat()) {
            final long chatId = chatRoom.chatId;
            new AlertDialog.Builder(this).setTitle(R.string.task_chooser_dialog_title)
                    .setItems(new CharSequence[]{getString(R.string.label_for_leave_chat)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            if (which == 0) {
                                GlobalApplication.getInstance().appComponent.getLocoAgent().send(
                                        new Leave.LeaveRequest(chatId),
                                        new ResponseHandler() {
                                            @Override
                                            public final void onResponse(final Packet packet, final KeptMessage response) {
                                                // Success is announced as CHAT_ROOM_LEAVED with the
                                                // chat id on the default EventBus; no views are
                                                // touched here.
                                                final UIEvent uiEvent =
                                                        UIEvent.newEvent(UiEventType.CHAT_ROOM_LEAVED, Long.valueOf(chatId));
                                                de.greenrobot.event.EventBus.getDefault().post(uiEvent);
                                            }

                                            @Override
                                            public final void onError(final Throwable throwable) {
                                                // A retryable failure posts CHAT_ROOM_INVALIDATE for
                                                // this chat. Any other failure shows a
                                                // network-unavailable toast on the main thread.
                                                if (ResponseException.isRetryable(throwable)) {
                                                    final UIEvent uiEvent =
                                                            UIEvent.newEvent(UiEventType.CHAT_ROOM_INVALIDATE, Long.valueOf(chatId));
                                                    de.greenrobot.event.EventBus.getDefault().post(uiEvent);
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            DialogHelper.showToast(R.string.msg_error_for_network_is_unavailable);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }
                        }
                    }).show();
        }
    }

    /**
     * Reads visible rooms in SafeAsyncTask.call() off the main thread and applies them in
     * onSuccess on the main thread. With doShowLoading true, the spinner is shown first and the
     * content is revealed afterwards; with false, only the adapter is replaced. A failure shows
     * the error state in either mode.
     */
    private void loadChatRooms(final boolean doShowLoading) {
        new roboguice.util.SafeAsyncTask() {
            @Override
            protected final void onPreExecute() throws Exception {
                if (doShowLoading) {
                    listLayout.showLoading();
                }
            }
            @Override
            public Object call() throws Exception {
                return ChatRoomDao.getVisibleRooms();
            }

            @SuppressWarnings("unchecked")
            @Override
            protected final void onSuccess(final Object result) throws Exception {
                final Collection<ChatRoom> rooms = (Collection<ChatRoom>) result;
                listLayout.adapter.replaceAll(rooms);
                if (doShowLoading) {
                    listLayout.setContentVisibleAnimated(true);
                }
            }

            @Override
            protected final void onThrowable(final Throwable e) throws RuntimeException {
                listLayout.showError();
            }
        }.start();
    }

    @Override
    public void onEventMainThread(final UIEvent uiEvent) {
        // The three change events share one path: reload now when the lifecycle state is RESUME,
        // otherwise defer through needsReload. Every event, handled or not, is passed on to super
        // afterwards.
        switch (uiEvent.uiEventName) {
            case CHAT_ROOM_JOINED: // fall through
            case CHAT_ROOM_LEFT: // fall through
            case CHAT_ROOM_LIST_DATA_CHANGED:
                if (lifecycleHelper.getLifecycleState() == ActivityEvent.RESUME) {
                    loadChatRooms(false);
                } else {
                    needsReload = true;
                }
                break;
        }
        super.onEventMainThread(uiEvent);
    }
}
