/*
 * Turns incoming push intents into system notifications, popups, home broadcasts and UI events.
 * parseMessage first filters by the target user id and then splits on push_type. News pushes
 * become a PushMessageModel that may update the group cache, post a notification through
 * createBuilder, schedule a NewsPopupTask, broadcast to feed receivers and post EventBus events.
 * Chat pushes are decrypted with a per-account DecryptKey, linked to their group and handed to the
 * carriage processor through CarriageSendTask. notifyChatMessage builds chat notifications and
 * schedules ChatPopupTask; per-notification push counts in GroupExtraRepository are incremented on
 * posting and reset by cancelNotification, dismissNotification and removeNotificationRecord.
 */
package com.kakao.group.push.gcm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.kakao.group.R;
import com.kakao.group.manager.Disposable;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.build.AppConfig;
import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.ui.activity.ChatRoomActivity;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.io.cache.GroupDao;
import com.kakao.group.io.cache.GroupExtraRepository;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.BasePreference;
import com.kakao.group.io.preference.RequestParamPreference;
import com.kakao.group.manager.NotificationSoundManager;
import com.kakao.group.model.ChatAlertMessageModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.PushMessageModel;
import com.kakao.group.model.PushNotificationModel;
import com.kakao.group.ui.activity.ActivityDetailActivity;
import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.ui.activity.base.ActivityStatusManager;
import com.kakao.group.ui.activity.base.FocusState;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.StringCipher;
import com.kakao.group.util.StringUtils;
import com.kakao.group.util.log.Logger;
import com.kakao.loco.LocoExecutors;
import com.kakao.loco.json.Json;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;
import com.kakao.loco.services.carriage.model.ChatType;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;

public class PushManager extends BasePreference implements Disposable {
    private static final int themeColor;
    /**
     * Lazily created by getInstance; all static helpers here go through it to reach the context.
     */
    private static PushManager instance = null;
    /**
     * Application context from the constructor, shared with ChatPopupTask and NewsPopupTask for
     * starting activities and showing popups.
     */
    public Context context = null;
    /**
     * Soft cache for the default profile icon; if the system clears it under memory pressure,
     * getDefaultIcon decodes the icon again.
     */
    private SoftReference<Bitmap> cachedIcon;
    /**
     * Decryption key for chat pushes, tied to the account type it was built for; parseMessage
     * replaces it whenever the current account type differs.
     */
    private DecryptKey keyHolder;

    static {
        // Read once from the bg_main color resource when the class loads and used as the LED color
        // of every notification, so GlobalApplication must already be set up when the class loads.
        themeColor = GlobalApplication.getInstance().getResources().getColor(R.color.bg_main);
    }

    public PushManager() {
        super("push.preference");
        this.keyHolder = null;
        this.context = GlobalApplication.getInstance();
    }

    /**
     * Creates the instance lazily under the class lock. The inner check returns an instance that
     * another thread created meanwhile, and a new instance is registered with the application as a
     * Disposable.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance != null) {
                    return instance;
                }
                instance = new PushManager();
                GlobalApplication.getInstance().addDisposable(instance);
            }
        }
        return instance;
    }

    /**
     * Returns true only when the current activity is a ChatRoomActivity in the foreground focus
     * state showing the room whose id equals chatId. For example, a room that is open but paused,
     * or a room open on another chat, gives false.
     */
    static boolean isChatRoomActive(long chatId) {
        boolean flag = true;
        // This check runs first so that the cast below only happens when the current activity is a
        // ChatRoomActivity.
        if (!ActivityStatusManager.getInstance().isActivityOfType(ChatRoomActivity.class)) {
            return false;
        }
        ChatRoomActivity activity = (ChatRoomActivity) ActivityStatusManager.getInstance().getCurrentActivity();
        if (activity.lifecycleHelper.getFocusState() != FocusState.FOREGROUND || activity.getRoomId() != chatId) {
            flag = false;
        }
        return flag;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Bitmap loadLargeIcon(String url) {
        // Loads the image at url scaled to the platform's notification large-icon width and
        // height; callers use it only on HONEYCOMB or later.
        Resources resources = this.context.getResources();
        return ImageLoader.getBitmap(url, (int) resources.getDimension(android.R.dimen.notification_large_icon_width), (int) resources.getDimension(android.R.dimen.notification_large_icon_height));
    }

    /**
     * Nothing is cleared here; keyHolder and cachedIcon are kept across a reset.
     */
    @Override
    public final void reset() {
    }

    /**
     * Removes the notification that groups the news of several groups (id PushMessageModel.DEFAULT_NOTIFICATION_ID).
     */
    public static void clearGroupedNotifications() {
        NotificationManager manager = (NotificationManager) getInstance().context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel("group", PushMessageModel.DEFAULT_NOTIFICATION_ID);
    }

    /**
     * Resets the stored push count for notification n. The grouped default id is skipped because
     * parseMessage never increments a count for it.
     */
    public static void removeNotificationRecord(int n) {
        if (n != PushMessageModel.DEFAULT_NOTIFICATION_ID) {
            GroupExtraRepository.resetPushCount(n);
        }
    }

    /**
     * Entry point for a received push intent; a null intent is ignored. Work runs on the calling
     * thread, except the news popup, which runs on the main thread, and the carriage dispatch,
     * which runs on the LOCO message executor.
     */
    public final void parseMessage(final Intent intent) {
        Logger.debug(">> PushManager::parseMessage()");
        if (intent != null) {
            boolean notifyAbleAccount = true;
            //check user id
            String _userId = intent.getStringExtra("user_id");
            // An empty user id, or a digit string that parses to 0 or less, is accepted; a
            // positive number must equal the account type; text with any non-digit character is
            // dropped. For example, "0" passes, "42" passes only when getAccountType() returns 42,
            // and "-5" fails because the minus sign is not a digit.
            if (TextUtils.isEmpty(_userId)) notifyAbleAccount = true;
            else if (TextUtils.isDigitsOnly(_userId)) {
                int _userIdInt = Integer.valueOf(_userId);
                if (_userIdInt <= 0)
                    notifyAbleAccount = true;
                else if (_userIdInt != AccountManager.getInstance().getAccountType())
                    notifyAbleAccount = false;
            } else notifyAbleAccount = false;
            if (notifyAbleAccount) {
                String type = intent.getStringExtra("push_type");
                // Anything other than push_type "chat", including a missing type, takes the news
                // path; chat pushes go to the encrypted branch below.
                if (TextUtils.isEmpty(type) || !type.equals("chat")) {

                    PushMessageModel pushMessageModel = PushMessageModel.create(intent);
                    // A news push is handled only with a parsed model, a non-empty message and a
                    // non-empty stored refresh token.
                    if (pushMessageModel != null && !TextUtils.isEmpty(pushMessageModel.getMessage()) && !TextUtils.isEmpty(AccountManager.getInstance().getRefreshToken())) {
                        // Labeled block, so the UI-event step can leave early with break
                        // handleMessage. The debug log after the block still runs in that case and
                        // also after a caught exception.
                        handleMessage:
                        {
                            try {
                                // Preview pushes carry group data: a cached group gets its name
                                // and icon thumbnail updated in place, and an unknown group is
                                // added to the cache.
                                if (pushMessageModel.isPushPreview()) {
                                    GroupModel groupModel = pushMessageModel.getGroup();
                                    if (groupModel != null) {
                                        GroupModel cachedGroup = GroupCache.getInstance().getGroup(groupModel.id);
                                        if (cachedGroup != null) {
                                            cachedGroup.name = groupModel.name;
                                            cachedGroup.iconThumbnailUrl = groupModel.iconUrl;
                                            cachedGroup.id = groupModel.id;
                                        } else {
                                            GroupCache.getInstance().putGroup(groupModel, true);
                                        }
                                    }
                                }
                                if (pushMessageModel.isShowNotificationOn()) {
                                    // Starts true and is cleared only when the foreground screen
                                    // already shows what the push is about.
                                    boolean shouldNotify = true;
                                    // When no activity is tracked this is null, and nothing is
                                    // suppressed.
                                    Activity activity = ActivityStatusManager.getInstance().getCurrentActivity();
                                    if (activity != null) {
                                        // For a new activity detail or comment, the notification
                                        // is suppressed only when a foreground
                                        // ActivityDetailActivity shows the same activity id. An
                                        // empty current id keeps the notification.
                                        if (pushMessageModel.isActivityDetailNew() || pushMessageModel.isCommentNew()) {
                                            if (activity instanceof ActivityDetailActivity && ((ActivityDetailActivity) activity).lifecycleHelper.getFocusState() == FocusState.FOREGROUND) {
                                                String currentActivityId = ((ActivityDetailActivity) activity).getActivityId();
                                                if (TextUtils.isEmpty(currentActivityId) || !currentActivityId.equals(pushMessageModel.getActivityId())) {
                                                    shouldNotify = true;
                                                } else {
                                                    shouldNotify = false;
                                                }
                                            }
                                        } else if (pushMessageModel.isActivityListNew() && activity instanceof GroupMainActivity && ((GroupMainActivity) activity).lifecycleHelper.getFocusState() == FocusState.FOREGROUND) {
                                            // For a new list activity, suppression needs the same
                                            // group id, the ACTIVITY tab active and a non-null
                                            // activity id in the push; any mismatch keeps the
                                            // notification.
                                            GroupMainActivity groupMainActivity = (GroupMainActivity) activity;
                                            if (groupMainActivity.getGroupId() != pushMessageModel.getGroup().id || !GroupMainActivity.GroupMainSource.ACTIVITY.name().equals(groupMainActivity.activeTab) || pushMessageModel.getActivityId() == null) {
                                                shouldNotify = true;
                                            } else {
                                                shouldNotify = false;
                                            }
                                        }
                                    }
                                    // The popup task receives shouldNotify as showPopup, so the
                                    // in-app popup appears only when the notification is also
                                    // posted. The full-screen popup path in NewsPopupTask does not
                                    // depend on it.
                                    if (pushMessageModel.isPopupNews()) {
                                        TaskExecutor.getInstance().runOnMainThread(new NewsPopupTask(this, pushMessageModel, shouldNotify));
                                    }
                                    // When the notification is suppressed, a push of the VIBRATION
                                    // type still vibrates for 250 ms instead.
                                    if (shouldNotify) {
                                        Logger.debug(">> PushManager::notifyMessage()");
                                        int _notificationId = pushMessageModel.getNotificationId();
                                        NotificationManager _notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                                        // -1 stays as the badge for the grouped default id; every
                                        // other id uses its incremented push count.
                                        int _badgeCount = -1;
                                        String _leftImageUrl = null;
                                        String _title = pushMessageModel.getMessage();
                                        // The view intent opens the push's uri in a new task
                                        // without history and carries grouping_noti and group_id
                                        // for the screen it opens.
                                        Intent _intent = new Intent("android.intent.action.VIEW", pushMessageModel.getUri()).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("grouping_noti", pushMessageModel.isGroupingNoti()).putExtra("group_id", pushMessageModel.getGroupId());
                                        // The notification id doubles as the request code, so each
                                        // id keeps its own PendingIntent, and FLAG_UPDATE_CURRENT
                                        // refreshes its extras when the same id arrives again.
                                        PendingIntent _pendingIntent = PendingIntent.getActivity(this.context, _notificationId, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        Logger.debug("intent => " + _pendingIntent);
                                        if (_pendingIntent != null) {
                                            if (_notificationId != PushMessageModel.DEFAULT_NOTIFICATION_ID) {
                                                _badgeCount = GroupExtraRepository.incrementPushCount(_notificationId);
                                            }
                                            // _content is passed as the notification title and
                                            // _title as its text, following createBuilder's order
                                            // of parameters (title, message).
                                            String _content = pushMessageModel.getContentTitle();
                                            if (pushMessageModel.getContent() != null) {
                                                // The content is appended in quotes; for example,
                                                // message New comment with content nice photo gives:
                                                // New comment "nice photo".
                                                _title = _title + " \"" + pushMessageModel.getContent() + "\"";
                                            }
                                            // The large icon is used only for preview pushes;
                                            // otherwise _leftImageUrl stays null and createBuilder
                                            // sets no large icon.
                                            if (pushMessageModel.isPushPreview()) {
                                                _leftImageUrl = pushMessageModel.getLeftImageUrl();
                                            }
                                            NotificationCompat.Builder _builder = this.createBuilder(this.context, _content, _title, _pendingIntent, _badgeCount, _leftImageUrl);
                                            // Sound and vibration are added only for the types the
                                            // push asks for, because createBuilder sets the
                                            // defaults to 0.
                                            if (pushMessageModel.isNotiType(PushMessageModel.NotiType.SOUND)) {
                                                _builder.setSound(NotificationSoundManager.findSoundByKey(pushMessageModel.getSound()).uri);
                                            }
                                            if (pushMessageModel.isNotiType(PushMessageModel.NotiType.VIBRATION)) {
                                                _builder.setDefaults(Notification.DEFAULT_VIBRATE);
                                            }
                                            // When expanded, BigTextStyle shows the full combined
                                            // text with the app name as summary. The badge is set
                                            // again on the built notification.
                                            Notification _notification = new NotificationCompat.BigTextStyle(_builder).setBigContentTitle(_content).bigText(_title).setSummaryText(GlobalApplication.getInstance().getString(R.string.app_name)).build();
                                            _notification.number = _badgeCount;
                                            // Posted under the push's tag and id, so a later push
                                            // with the same tag and id replaces this one.
                                            _notificationManager.notify(pushMessageModel.getNotiTag(), _notificationId, _notification);
                                        }
                                    } else if (pushMessageModel.isNotiType(PushMessageModel.NotiType.VIBRATION)) {
                                        ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(250);
                                    }
                                }
                                // Broadcasts a summary that only receivers holding
                                // RECEIVE_GROUP_FEED get. It is skipped when the group name or
                                // message is empty, and each optional extra is added only when it
                                // is non-empty.
                                if (pushMessageModel.isSendHomeOn()) {
                                    final Context _context = GlobalApplication.getInstance();
                                    Intent _homeIntent = new Intent("com.kakao.group.intent.action.PUSH_MESSAGE");
                                    if (TextUtils.isEmpty(pushMessageModel.getGroupName()) || TextUtils.isEmpty(pushMessageModel.getMessage()))
                                        _homeIntent = null;
                                    if (_homeIntent != null) {
                                        _homeIntent.putExtra("groupName", pushMessageModel.getGroupName());
                                        _homeIntent.putExtra("titleMessage", pushMessageModel.getMessage());
                                        if (!TextUtils.isEmpty(pushMessageModel.getNotificationType())) {
                                            _homeIntent.putExtra("notiType", pushMessageModel.getNotificationType());
                                        }
                                        if (!TextUtils.isEmpty(pushMessageModel.getScheme())) {
                                            _homeIntent.putExtra("scheme", pushMessageModel.getScheme());
                                        }
                                        if (!TextUtils.isEmpty(pushMessageModel.getActorName())) {
                                            _homeIntent.putExtra("senderName", pushMessageModel.getActorName());
                                        }
                                        if (!TextUtils.isEmpty(pushMessageModel.getActorProfileImageUrl())) {
                                            _homeIntent.putExtra("profileImageUrl", pushMessageModel.getActorProfileImageUrl());
                                        }
                                        if (!TextUtils.isEmpty(pushMessageModel.getMedia())) {
                                            _homeIntent.putExtra("photoUrl", pushMessageModel.getMedia());
                                        }
                                        if (!TextUtils.isEmpty(pushMessageModel.getContent())) {
                                            _homeIntent.putExtra("message", pushMessageModel.getContent());
                                        }
                                        if (!TextUtils.isEmpty(pushMessageModel.getParentContent())) {
                                            _homeIntent.putExtra("activityText", pushMessageModel.getParentContent());
                                        }
                                        _context.sendBroadcast(_homeIntent, "com.kakao.group.permission.RECEIVE_GROUP_FEED");
                                    }
                                }
                                if (pushMessageModel.isValidForSendUiEvent()) {
                                    if (pushMessageModel.isActivityListNew() && pushMessageModel.getGroup() != null) {
                                        // group is not cached: skip the remaining UI events
                                        if (GroupCache.getInstance().getGroup(pushMessageModel.getGroup().id) == null) break handleMessage;
                                        // The flag is set on the cached GroupModel object in place
                                        // before the event carrying the group id and activity id
                                        // is posted.
                                        GroupCache.getInstance().getGroup(pushMessageModel.getGroup().id).activityNew = true;
                                        EventBus.getDefault().post(new UIEvent(UiEventType.GROUP_NEW_ACTIVITY_FROM_PUSH, new Object[]{pushMessageModel.getGroup().id, pushMessageModel.getActivityId()}));
                                    }
                                    if (pushMessageModel.isMainRefreshRequired()) {
                                        EventBus.getDefault().post(new UIEvent(UiEventType.GROUP_MAIN_REFRESH_FOR_PUSH, null));
                                    }
                                    if (pushMessageModel.isCommentNew()) {
                                        EventBus.getDefault().post(new UIEvent(UiEventType.GROUP_NEW_COMMENT_FROM_PUSH, pushMessageModel));
                                    }
                                    // The new-badge count becomes the counter plus one (counter 4
                                    // stores 5), and then UPDATE_NEW_BADGE is posted with the
                                    // group id.
                                    RequestParamPreference.getInstance().setNewBadgeCount(1 + RequestParamPreference.getInstance().getCounter());
                                    EventBus.getDefault().post(new UIEvent(UiEventType.UPDATE_NEW_BADGE, pushMessageModel.getGroup().id));
                                }
                            } catch (Exception e) {
                                // Any failure in the steps above is logged and ends the handling
                                // of this push without rethrowing, so later steps in the block are
                                // skipped.
                                Logger.error(e);
                            }
                        }

                        Logger.debug("[push message] " + pushMessageModel.toString());
                    }
                } else {
                    // Chat pushes carry encrypted content; the key is rebuilt only when none
                    // exists or the account type has changed since it was built.
                    final String content = intent.getStringExtra("content");
                    if (this.keyHolder == null || this.keyHolder.userId != AccountManager.getInstance().getAccountType()) {
                        this.keyHolder = new DecryptKey();
                    }
                    // A null decryption result drops the push.
                    final String chatLogPushes = this.keyHolder.cipher.decrypt(content);
                    if (chatLogPushes == null) {
                        return;
                    }

                    // The decrypted text is JSON holding a group id, a group name and a chat log
                    // body; if it does not parse, handling ends.
                    PushNotificationModel _pushLog = Json.read(chatLogPushes, PushNotificationModel.class);
                    if (_pushLog == null) return;
                    int groupId = _pushLog.groupId;
                    ChatLogPushes.ChatLogPushResponse pushLog = _pushLog.body;
                    // Group bookkeeping runs only for positive group ids; the body is dispatched
                    // either way.
                    if (groupId > 0) {
                        final GroupModel _groupModel = GroupCache.getInstance().getGroup(groupId);
                        final long chatId = pushLog.chatId;
                        // A cached group is persisted only when its name changed, and chatId is
                        // updated only together with the name. An unknown group is stored as a new
                        // GroupModel with its name and chatId.
                        if (_groupModel != null) {
                            if (!StringUtils.isSameText(_groupModel.name, _pushLog.groupName)) {
                                _groupModel.name = _pushLog.groupName;
                                _groupModel.chatId = chatId;

                                GroupDao.replaceGroup(_groupModel);
                            }
                        } else {
                            final GroupModel g = new GroupModel(groupId);
                            g.name = _pushLog.groupName;
                            g.chatId = chatId;
                            GroupDao.replaceGroup(g);
                        }
                        if (0L < chatId) {
                            // Records the mapping from chat id to group id in the shared mapper;
                            // chat ids of 0 or less are skipped.
                            GlobalApplication.getInstance().appComponent.getChatGroupMapper().groupIdByChatId.put(chatId, groupId);
                        }
                    }

                    CarriageMsgProcessor carriageMsgProcessor = GlobalApplication.getInstance().appComponent.getCarriageMsgProcessor();
                    Logger.log(Logger.LogCategory.LOCO, "rEcV(MSG): " + Json.stringify(pushLog));
                    // Dispatch runs on the LOCO message executor, not on this thread.
                    LocoExecutors.getMsgExecutor().execute(CarriageSendTask.create(carriageMsgProcessor, pushLog));
                }
            }
        }
    }

    /**
     * Base builder for news notifications: the LED uses the theme color, on for 500 ms and off for
     * 3000 ms; tapping cancels the notification; defaults are 0, so callers add any sound or
     * vibration. The large icon is loaded only for a non-empty url on HONEYCOMB or later, and a
     * failed load leaves it unset.
     */
    public final NotificationCompat.Builder createBuilder(Context context, String title, String message, PendingIntent pendingIntent, int number, String largeIconResourceUrl) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.notify_group).setContentTitle(title).setContentText(message).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setDefaults(0).setAutoCancel(true).setNumber(number).setTicker(message).setLights(themeColor, 500, 3000);
        if (!TextUtils.isEmpty(largeIconResourceUrl) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Bitmap bitmap = this.loadLargeIcon(largeIconResourceUrl);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }
        return builder;
    }

    /**
     * Clears the stored push count for the id, except for the grouped default id, then cancels the
     * notification with tag "group" and this id. A NullPointerException from the cancel call is
     * swallowed.
     */
    public final void cancelNotification(int notificationId) {
        NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        getInstance();
        removeNotificationRecord(notificationId);
        try {
            manager.cancel("group", notificationId);
        } catch (NullPointerException nlpe) {
        }
    }

    /**
     * Takes the same steps as cancelNotification: resets the push count, then cancels tag "group"
     * with this id.
     */
    public final void dismissNotification(int notificationId) {
        NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        getInstance();
        removeNotificationRecord(notificationId);
        try {
            manager.cancel("group", notificationId);
        } catch (NullPointerException nlpe) {
        }
    }

    /**
     * Posts a chat notification unless push is off, the target room is open in the foreground, or
     * the message has no push alert. Those cases return before the popup step too.
     */
    public final void notifyChatMessage(ChatAlertMessageModel chatAlertMessageModel) {
        if (!AccountManager.getInstance().isPushEnabled() || PushManager.isChatRoomActive(chatAlertMessageModel.getChatId()) || !chatAlertMessageModel.isPushAlert()) {
            return;
        }
        Logger.debug(">> [chat] PushManager::notifyMessage()");
        // Cast to int both as the request code and as the notify id, so a value outside the int
        // range wraps.
        long _chatId = chatAlertMessageModel.getNotificationId();
        NotificationManager _notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Unlike news notifications, grouping_noti is always false here.
        Intent _intent = new Intent("android.intent.action.VIEW", chatAlertMessageModel.getSchemeUrl()).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("grouping_noti", false);
        PendingIntent _pendingIntent = PendingIntent.getActivity(this.context, (int) _chatId, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Logger.debug("intent => " + _pendingIntent);
        if (_pendingIntent != null) {
            int _badgeCount = -1;
            String _contentTitle = GlobalApplication.getInstance().getString(R.string.app_name);
            String _title = "";
            String _message = "";
            String _profileUrl = chatAlertMessageModel.getActorProfileImageUrl();

            // Every id except the constant 0xF4242L shows the unread count as its badge; for that
            // id the badge stays -1.
            if (_chatId != 0xF4242L)
                _badgeCount = chatAlertMessageModel.getUnreadMessagesCount();

            // When isVibrateEnabled() returns true, the real text is shown. A direct chat uses the
            // author as title and adds the group name to the summary (group Club gives "<app name>
            // : Club"). Other chats use the content title and prefix the message with the author.
            // Otherwise the app name and a fixed preview-off string are used.
            if (AccountManager.getInstance().isVibrateEnabled()) {
                if (ChatRoomDao.getRoomType(chatAlertMessageModel.getChatId()) == ChatType.DirectChat) {
                    _title = chatAlertMessageModel.getAuthorNickname();
                    _message = chatAlertMessageModel.getNotificationBarDisplayMessage();
                    final String _groupName = chatAlertMessageModel.getGroupName();
                    if (!TextUtils.isEmpty(_groupName)) _contentTitle += " : " + _groupName;
                } else {
                    _title = chatAlertMessageModel.getContentTitle();
                    _message = chatAlertMessageModel.getAuthorNickname() + ": " + chatAlertMessageModel.getNotificationBarDisplayMessage();
                }
            } else {
                _title = this.context.getString(R.string.app_name);
                _message = this.context.getString(R.string.chat_message_for_chat_preview_off);
            }
            // An empty message posts no notification, but the popup step at the end still runs.
            if (!TextUtils.isEmpty(_message)) {

                // The ticker keeps at most the first 50 characters; a 72-character message is cut
                // to characters 0 to 49.
                final String _ticker = !(_message.length() > 50) ? _message : _message.substring(0, 50);
                NotificationCompat.Builder _builder = new NotificationCompat.Builder(this.context)
                        .setSmallIcon(R.drawable.groupchat_bar)
                        .setContentTitle(_title)
                        .setContentText(_message)
                        .setContentIntent(_pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(0)
                        .setAutoCancel(true)
                        .setNumber(_badgeCount)
                        .setTicker(_ticker)
                        .setLights(themeColor, 500, 3000);

                // With isVibrateEnabled() false, the app icon is the large icon. Otherwise the
                // author's profile image is used, falling back to the cached default icon when
                // there is no url, the SDK is below HONEYCOMB, or loading fails.
                if (!AccountManager.getInstance().isVibrateEnabled()) {
                    _builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.notify_group));
                } else {
                    if (!TextUtils.isEmpty(_profileUrl) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        Bitmap bitmap = this.loadLargeIcon(_profileUrl);
                        if (bitmap != null) {
                            _builder.setLargeIcon(bitmap);
                        } else
                            //default icon!
                            _builder.setLargeIcon(this.getDefaultIcon());
                    } else {
                        _builder.setLargeIcon(this.getDefaultIcon());
                    }
                }
                // A sound is set only when isNotificationEnabled() is true; an empty selected key
                // means the system default notification sound.
                if (AccountManager.getInstance().isNotificationEnabled()) {
                    //user set to play a sound
                    final String selectedSound = AccountManager.getInstance().getPostNotificationSound();
                    //default:
                    if (TextUtils.isEmpty(selectedSound)) {
                        _builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    } else {
                        _builder.setSound(NotificationSoundManager.findSoundByKey(selectedSound).uri);
                    }
                }
                //user set to receive vibration
                if (AccountManager.getInstance().isSoundEnabled())
                    _builder.setDefaults(Notification.DEFAULT_VIBRATE);
                // The expanded style repeats the title and the full message, with _contentTitle as
                // the summary.
                Notification _notification = new NotificationCompat.BigTextStyle(_builder)
                        .setBigContentTitle(_title)
                        .bigText(_message)
                        .setSummaryText(_contentTitle)
                        .build();

                _notification.number = _badgeCount;
                // Posted under the model's tag and the int id, so a newer message with the same
                // tag and id replaces the previous notification.
                _notificationManager.notify(chatAlertMessageModel.getNotiTag(), (int) _chatId, _notification);
            }
        }

        //preview or not, action is same
        if (AccountManager.getInstance().isBadgeEnabled()) {
            // Scheduled on the main thread because ChatPopupTask starts an activity or shows a
            // popup. It runs whenever isBadgeEnabled() is true.
            TaskExecutor.getInstance().runOnMainThread(new ChatPopupTask(this, chatAlertMessageModel));
        }
    }

    /**
     * Returns the cached default profile bitmap, decoding it from resources and caching it again
     * when the soft reference is unset or has been cleared.
     */
    private Bitmap getDefaultIcon() {
        final Bitmap icon;
        if (cachedIcon != null && cachedIcon.get() != null) {
            icon = cachedIcon.get();
        } else {
            icon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.profile_default_chatnotiimg);
            cachedIcon = new SoftReference<>(icon);
        }
        return icon;
    }

    /**
     * Key for decrypting chat pushes, fixed to the account type read when the key is built. Field
     * initializers run in order, so userId is set before buildKey reads it.
     */
    private static class DecryptKey {
        final int userId = AccountManager.getInstance().getAccountType();
        final StringCipher cipher = new StringCipher(this.buildKey());

        private byte[] buildKey() {
            // A 16-byte buffer: the encoded bytes of the decimal userId string fill its start, and
            // the rest keeps its initial values. If the encoding throws
            // UnsupportedEncodingException, the error is logged and the buffer is returned as
            // initialized.
            final byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            final String keyStr = String.valueOf(userId);
            try {
                final byte[] bytes = keyStr.getBytes(AppConfig.serverHost);
                System.arraycopy(bytes, 0, key, 0, bytes.length);
            } catch (UnsupportedEncodingException e) {
                Logger.error(e);
            }
            return key;
        }
    }
}
