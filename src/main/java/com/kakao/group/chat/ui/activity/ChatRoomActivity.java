package com.kakao.group.chat.ui.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.db.ChatLogDao;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.db.ChatSendingLogDao;
import com.kakao.group.chat.managers.ChatInitialisationManager;
import com.kakao.group.chat.managers.ChatLogTransportingManager;
import com.kakao.group.chat.managers.ChatRoomEntranceManager;
import com.kakao.group.chat.managers.ChatRoomListManager;
import com.kakao.group.chat.managers.watermark.ChatLogSyncComponent;
import com.kakao.group.chat.managers.watermark.ChatLogSyncManager;
import com.kakao.group.chat.managers.watermark.WatermarkManager;
import com.kakao.group.chat.model.ChatLogIdList;
import com.kakao.group.chat.model.ChatRoom;
import com.kakao.group.chat.model.SendStatus;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.chat.model.item.PhotoAttachment;
import com.kakao.group.chat.model.item.SendingChatLogItem;
import com.kakao.group.chat.ui.panel.ChatRoomSideMenu;
import com.kakao.group.chat.ui.panel.ChatRoomView;
import com.kakao.group.chat.ui.util.ChatImageUploader;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.LongPairSecond;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.ui.activity.ImageGalleryActivity;
import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;
import com.kakao.group.ui.widget.SideDrawerLayout;
import com.kakao.group.util.gallery.ImageProcessTask;
import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.chat.base.ChatMessageBase;
import com.kakao.loco.services.carriage.chat.base.ChatRoomSource;
import com.kakao.loco.services.carriage.chat.request.ChatPushAlertMessages;
import com.kakao.loco.services.carriage.chat.request.Leave;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.KnownChatLogType;
import com.kakao.loco.services.carriage.model.StickerAttachment;
import com.kakao.loco.session.ResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * One chat room: its logs, the message box and the side menu with the members. The room must be in
 * the chat database; the server is told the room is open while the screen is in front.
 */
@Tagged("ChatRoom")
public class ChatRoomActivity extends BaseActivity2 implements ChatRoomView.ChatRoomViewListener,
        ChatRoomSideMenu.SideMenuListener, ChatLogSyncComponent {

    LocoAgent locoAgent;
    ChatInitialisationManager chatInitialisationManager;
    ChatRoomListManager chatRoomListManager;
    ChatRoomEntranceManager chatRoomEntranceManager;
    ChatLogTransportingManager chatLogTransportingManager;
    ChatImageUploader chatImageUploader;

    protected long chatId;
    protected ChatRoom chatRoom;
    protected ChatRoomSideMenu roomLayout;
    private ChatRoomView chatView;
    private DrawerLayout drawer;
    private WatermarkManager watermarkManager;
    private ChatLogSyncManager chatLogSyncManager;
    private boolean forcedEntrance;

    private static final int REQUEST_PICTURE = 1;

    public static Intent newIntent(Context context, long chatId) {
        return newIntent(context, chatId, false);
    }

    /**
     * forced makes the server be told again that the room is open, even if it already is.
     */
    public static Intent newIntent(Context context, long chatId, boolean forced) {
        return new Intent(context, ChatRoomActivity.class)
                .putExtra("chatId", chatId)
                .putExtra("forced", forced);
    }

    public static Intent createIntent(Context context, long chatId) {
        return newIntent(context, chatId, false);
    }

    /**
     * Keeps the choice of a single-choice dialog in indices[0].
     */
    static void handleItemsClick(int[] indices, int which) {
        indices[0] = which;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.getInstance().appComponent.inject(this);
        chatId = getIntent().getLongExtra("chatId", 0L);
        forcedEntrance = getIntent().getBooleanExtra("forced", false);
        loadChatRoom();
        if (chatRoom == null) {
            finish();
            return;
        }
        chatView = new ChatRoomView(this, this, this);
        roomLayout = new ChatRoomSideMenu(this, chatId, this);
        roomLayout.bindChatRoom(chatRoom);
        drawer = new SideDrawerLayout(this);
        drawer.addView(chatView.rootView, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        drawer.addView(roomLayout.rootView, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        setContentView(drawer);
        loadChatLogs();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatRoom != null) {
            chatLogSyncManager.registerListeners();
            watermarkManager.startWatch();
            connectChatRoom();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chatRoom != null) {
            chatLogSyncManager.unregisterListeners();
            watermarkManager.stopWatch();
            if (chatRoomEntranceManager.isCurrentRoom(chatId)) {
                chatRoomEntranceManager.currentRoomId = 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (watermarkManager != null) {
            watermarkManager.reset();
        }
        if (chatLogSyncManager != null) {
            chatLogSyncManager.reset();
        }
    }

    public final long getRoomId() {
        return chatId;
    }

    public boolean isPreChat() {
        return false;
    }

    /**
     * Only a room that does not exist on the server yet needs its members and push setting sent
     * with the first message.
     */
    protected ChatRoomSource createMemberProvider() {
        return ChatRoomSource.UNSUPPORTED;
    }

    /**
     * Reads the room from the chat database; the watermarks and the log sync follow the room id.
     */
    protected final void loadChatRoom() {
        chatRoom = ChatRoomDao.findRoom(chatId);
        if (chatRoom == null) {
            return;
        }
        if (watermarkManager != null) {
            watermarkManager.reset();
        }
        watermarkManager = new WatermarkManager(chatId, chatRoom.userIds, chatRoom.readTimes);
        if (chatLogSyncManager != null) {
            chatLogSyncManager.reset();
        }
        chatLogSyncManager = new ChatLogSyncManager(chatId);
        if (roomLayout != null) {
            roomLayout.bindChatRoom(chatRoom);
        }
        if (chatRoom.title != null) {
            setTitle(chatRoom.title);
        }
    }

    protected final void loadChatLogs() {
        List<ChatLogItem> logs = ChatLogDao.getRecentLogs(chatId);
        chatView.adapter.messages.clear();
        chatView.adapter.messages.addAll(logs);
        chatView.adapter.setMessages(ChatSendingLogDao.listByChatId(chatId));
        chatView.adapter.rebuild();
        if (chatView.adapter.getCount() == 0) {
            chatView.showEmptyView();
        } else {
            chatView.scrollToNewChatLog();
        }
    }

    protected final void connectChatRoom() {
        chatRoomEntranceManager.enterChatRoom(chatId, 0, chatRoom.token, forcedEntrance);
        forcedEntrance = false;
    }

    @Override
    public final WatermarkManager getComponent() {
        return watermarkManager;
    }

    public void updateChatRoomState(final boolean isPushOff) {
        final boolean pushAlert = !isPushOff;
        locoAgent.send(new ChatPushAlertMessages.ChatPushAlertRequest(chatId, pushAlert), new ResponseHandler() {
            @Override
            public void onResponse(Packet packet, KeptMessage message) {
                ChatRoomDao.setPushAlert(chatId, pushAlert);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roomLayout.setPushEnabled(pushAlert);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                runOnUiThread(NetworkErrorToastRunnable.getInstance());
            }
        });
    }

    /**
     * The room is gone on the server: the user is told, and the room leaves the list.
     */
    public void notifyInvalidate() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.chat_room_not_available)
                .setPositiveButton(android.R.string.ok, ExitRoomClickListener.create(this))
                .setCancelable(false)
                .show();
    }

    final void exitRoom() {
        ChatRoomListManager.removeChatRoom(chatId);
        finish();
    }

    final void leaveRoom() {
        locoAgent.send(new Leave.LeaveRequest(chatId), new ResponseHandler() {
            @Override
            public void onResponse(Packet packet, KeptMessage message) {
                ChatRoomListManager.removeChatRoom(chatId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                runOnUiThread(NetworkErrorToastRunnable.getInstance());
            }
        });
    }

    final void onConfirmDialogClicked() {
        finish();
    }

    final void scrollToPosition(int position) {
        chatView.listView.setSelection(position);
    }

    final void deleteSendingChatLog(SendingChatLogItem entry) {
        ChatSendingLogDao.deleteByMessage(chatId, entry.msgId);
        ChatRoomDao.clearFailedFlag(chatId);
        chatView.adapter.setMessages(ChatSendingLogDao.listByChatId(chatId));
    }

    final void resendChatLog(SendingChatLogItem entry) {
        ChatSendingLogDao.updateStatus(chatId, entry.msgId, SendStatus.SENDING);
        chatView.adapter.updateSendState(entry.msgId, SendStatus.SENDING);
        if (entry.logType == KnownChatLogType.Photo) {
            PhotoAttachment photo = entry.getPhoto();
            chatImageUploader.upload(createMemberProvider(), entry, photo.localPath, new File(photo.localPath).getName());
        } else {
            chatLogTransportingManager.sendAsync(ChatMessageBase.make(chatId, createMemberProvider(), entry.msgId,
                    entry.logType, entry.message, entry.attachment), false);
        }
    }

    /**
     * items are the labels of the menu shown for a log: copy, then delete.
     */
    final void onChatLogMenuSelected(List items, ChatLogItem chatLog, int which) {
        Object selected = items.get(which);
        if (getString(R.string.chat_menu_copy).equals(selected)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, chatLog.message));
        } else if (getString(R.string.chat_menu_delete).equals(selected)) {
            ChatLogDao.markDeleted(chatId, chatLog.getLogId());
            chatView.adapter.messages.remove(chatLog);
            chatView.adapter.rebuild();
        }
    }

    final void onImageProcessed(ImageProcessTask.ProcessResult result) {
        if (result.errorMessage != null) {
            showToast(result.errorMessage);
        }
        for (GalleryImageItem item : result.processedItems) {
            String path = item.getContentPath();
            long msgId = com.kakao.loco.id.LongIdGenerator.next();
            PhotoAttachment photo = new PhotoAttachment(path, path, 0, 0, 0);
            SendingChatLogItem chatLog = new SendingChatLogItem(chatId, msgId, KnownChatLogType.Photo,
                    (int) (System.currentTimeMillis() / 1000), null, photo.toJson(), SendStatus.SENDING);
            chatView.addChatLog(chatLog);
            chatImageUploader.upload(createMemberProvider(), chatLog, path, new File(path).getName());
        }
    }

    // ChatRoomView.ChatRoomViewListener

    @Override
    public final void onChatLogSelected(ChatLogItem chatLog) {
        final List<String> items = new ArrayList<String>();
        if (chatLog.logType == KnownChatLogType.Text) {
            items.add(getString(R.string.chat_menu_copy));
        }
        items.add(getString(R.string.chat_menu_delete));
        new AlertDialog.Builder(this)
                .setItems(items.toArray(new CharSequence[items.size()]), ChatListActionListener.create(this, items, chatLog))
                .show();
    }

    @Override
    public final void onFailedChatLogSelected(SendingChatLogItem sendingChatLog) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.chat_resend_question)
                .setPositiveButton(R.string.chat_resend, ChatItemClickListener.create(this, sendingChatLog))
                .setNegativeButton(R.string.chat_menu_delete, ChatItemActionListener.create(this, sendingChatLog))
                .show();
    }

    @Override
    public final void sendMessage(String message, ItemResource selectedSticker) {
        ChatMessageBase sent;
        if (selectedSticker != null) {
            sent = chatLogTransportingManager.createChatLog(chatId, createMemberProvider(), KnownChatLogType.Sticker,
                    message, new StickerAttachment(selectedSticker.path));
            chatView.onStickerSelected(null);
        } else {
            sent = chatLogTransportingManager.createChatLog(chatId, createMemberProvider(), KnownChatLogType.Text,
                    message, null);
        }
        chatView.editText.setText(null);
        chatView.addChatLog(new SendingChatLogItem(sent));
    }

    @Override
    public final void onBackRequested() {
        finish();
    }

    @Override
    public final void onPictureRequested() {
        startActivityForResult(ImageGalleryActivity.createSelectionIntent(this, 1, new ArrayList<GalleryImageItem>()),
                REQUEST_PICTURE);
    }

    /**
     * The pictures picked in the gallery are made ready for upload off the main thread, then sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
            List<GalleryImageItem> images = Parcels.unwrap(data.getParcelableExtra("selected_image_list"));
            new ImageProcessTask(this, TaskType.PROCESS_CHAT_IMAGES, images).start();
        }
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        if (event.taskName == TaskType.PROCESS_CHAT_IMAGES) {
            runOnUiThread(ChatRoomTaskRunnable.create(this, (ImageProcessTask.ProcessResult) event.result));
            return true;
        }
        return super.onTaskSuccess(event);
    }

    @Override
    public final void loadMessagesBefore(long logId) {
        List<ChatLogItem> logs = ChatLogDao.getLogsBefore(chatId, logId);
        if (!logs.isEmpty() && chatView.adapter.messages.addAll(logs)) {
            chatView.adapter.rebuild();
            chatView.listView.post(DecrementRunnable.create(this, logs.size() + 1));
        }
    }

    @Override
    public final void onInviteRequested() {
        onAddMemberClicked();
    }

    @Override
    public final void onStickerHidden() {
    }

    // ChatRoomSideMenu.SideMenuListener

    @Override
    public final void onBottomClicked() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.chat_leave_question)
                .setPositiveButton(R.string.chat_leave_room, LeaveRoomClickListener.create(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public final void onGotoGroupClicked() {
        startActivity(GroupMainActivity.createIntent(this, chatRoom.groupId, null, false));
    }

    @Override
    public final void onMemberClicked(int userId) {
        startActivity(GroupMemberProfileActivity.makeIntentById(this, chatRoom.groupId, userId));
    }

    @Override
    public final void onAddMemberClicked() {
        startActivity(AddChatMemberActivity.createIntent(this, chatId, chatRoom.groupId));
    }

    @Override
    public final void onPushToggled(boolean toEnable) {
        // The side menu hands its current state (enabled), which is the push-off state to ask for.
        updateChatRoomState(toEnable);
    }

    @Override
    public void onEventMainThread(final UIEvent e) {
        switch (e.uiEventName) {
            case CHAT_LOG_SEND_SUCCEED:
            case CHAT_LOG_RECEIVED: {
                ChatLog chatLog = (ChatLog) e.result;
                if (chatLog.chatId == chatId) {
                    chatView.adapter.addMessage(ChatLogItem.fromChatLog(chatLog));
                    chatView.scrollToNewChatLog();
                }
                break;
            }
            case CHAT_LOGS_RECEIVED: {
                for (ChatLog chatLog : (ChatLog[]) e.result) {
                    if (chatLog.chatId == chatId) {
                        chatView.adapter.addMessage(ChatLogItem.fromChatLog(chatLog));
                    }
                }
                break;
            }
            case CHAT_LOG_SEND_FAIL: {
                LongPairSecond ids = (LongPairSecond) e.result;
                if (ids.first == chatId) {
                    chatView.adapter.updateSendState(ids.second, SendStatus.FAILED);
                }
                break;
            }
            case CHAT_LOG_LOSS_UPDATE: {
                ChatLogIdList losses = (ChatLogIdList) e.result;
                if (losses.chatId == chatId) {
                    chatView.adapter.lossLogIds.clear();
                    chatView.adapter.lossLogIds.addAll(losses.logIds);
                    chatView.adapter.rebuild();
                }
                break;
            }
            case CHAT_SENDING_MSG_CHANGED:
                chatView.adapter.setMessages(ChatSendingLogDao.listByChatId(chatId));
                break;
            case CHAT_WATERMARK_CHANGED:
                chatView.adapter.refreshUpdatableViews();
                break;
            case CHAT_MEMBER_INFO_CHANGED:
                chatView.adapter.notifyDataSetChanged();
                break;
            case CHAT_ROOM_LIST_DATA_CHANGED:
                if (Long.valueOf(chatId).equals(e.result)) {
                    roomLayout.bindChatRoom(ChatRoomDao.findRoom(chatId));
                }
                break;
            case CHAT_ROOM_INVALIDATE:
                if (Long.valueOf(chatId).equals(e.result)) {
                    notifyInvalidate();
                }
                break;
            case CHAT_ROOM_LEFT:
                if (Long.valueOf(chatId).equals(e.result)) {
                    finish();
                }
                break;
            case CHAT_ROOM_ALERT_FRIENDS_NOT_GROUP_MEMBER:
            case CHAT_ROOM_APP_UPDATE_REQUIRED:
                if (Long.valueOf(chatId).equals(e.result)) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.chat_room_not_available)
                            .setPositiveButton(android.R.string.ok, ConfirmClickListener.create(this))
                            .setCancelable(false)
                            .show();
                }
                break;
            case CHAT_SHOW_PROFILE_POPUP:
                onMemberClicked((Integer) e.result);
                break;
            case CHAT_ROOM_DISMISS_KEYBOARD:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(chatView.editText.getWindowToken(), 0);
                break;
            default:
                break;
        }
        super.onEventMainThread(e);
    }
}
