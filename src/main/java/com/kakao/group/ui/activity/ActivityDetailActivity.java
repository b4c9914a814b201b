/*
 * Shows one group post: its body, comments, emotions, poll, payment, attachments and media, and
 * the actions on them. Network work runs in AbstractTask subclasses tagged with a TaskType. Their
 * results come back to onTaskSuccess or onTaskFailed, which branch on that tag and update
 * activityModel, group and the layout's adapters. Taps inside ActivityDetailLayout arrive two
 * ways: through the DetailListener callbacks, or as UIEvents handled in onEventMainThread.
 * Confirmation and list dialogs answer through onDialogResult, and child screens answer through
 * onActivityResult using the request codes 200 to 206. Most handlers need activityModel and group,
 * which stay null until the first LOAD_ACTIVITY succeeds.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.error.StatusError;
import com.kakao.group.filter.FilterManager;
import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.api.MediaApi;
import com.kakao.group.io.cache.GroupMemberBatch;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.dto.CommentListResponse;
import com.kakao.group.io.dto.GroupActivityDetailResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.IntPair;
import com.kakao.group.io.event.data.MediaPositionEvent;
import com.kakao.group.io.event.data.StringIntPair;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.HttpRequests.RequestParam;
import com.kakao.group.io.http.ProgressListener;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.manager.ImageGalleryManager;
import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityWrapperModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.model.CommentModel;
import com.kakao.group.model.ContentType;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.model.EmotionModel;
import com.kakao.group.model.FileAttachModel;
import com.kakao.group.model.FileItem;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.LocationModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.PaymentModel;
import com.kakao.group.model.PollItemModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.model.PushMessageModel;
import com.kakao.group.model.ReactableModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.base.FocusState;
import com.kakao.group.ui.activity.image_editor.ImageEditorActivity;
import com.kakao.group.ui.activity.popup.DataNetworkWarningDialogActivity;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;
import com.kakao.group.ui.adapter.CommentListAdapter;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.ActivityDetailLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.DialogHelper.DialogType;
import com.kakao.group.ui.layout.MediaFullViewItem;
import com.kakao.group.ui.widget.ActivityCommentHeaderView;
import com.kakao.group.ui.widget.EmotionLoadingToast;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.CollectionUtils.ListBuilder;
import com.kakao.group.util.DeviceUtils;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.DownloadUtils;
import com.kakao.group.util.FileExtensionUtils;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.MediaUtils;
import com.kakao.group.util.MentionTextUtils;
import com.kakao.group.util.StringUtils;
import com.kakao.group.util.compatibility.APICompatibility;
import com.kakao.group.util.log.Logger;

import org.parceler.Parcels;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The screen is a DetailListener for its own layout, so the layout calls back into this class for
 * comment submission, image picking, refresh and retry.
 */
@Tagged(value = "Post")
public class ActivityDetailActivity extends BaseActivity2
        implements ActivityDetailLayout.DetailListener {
    /**
     * Serves as the "no target item" value for additionalObjectPosition. It is the default when
     * the extra is missing and is restored after the one scroll has been done.
     */
    private static final int FILE_DOWN_NONE = -1;
    /**
     * Built in onCreate and used by every later lifecycle callback, which all assume it is
     * non-null. It owns the list, the comment adapters, the input box and recycleState.
     */
    ActivityDetailLayout layout;
    /**
     * Comes from the saved bundle on recreation and from the intent otherwise. A successful load
     * then replaces it with the loaded group's id.
     */
    int groupId;

    /**
     * Held so that onKeyUp can open the overflow item when the hardware menu key is pressed. It
     * stays null until onCreateOptionsMenu runs.
     */
    private Menu optionsMenu;
    /**
     * These five items are looked up once in onCreateOptionsMenu. onPrepareOptionsMenu then shows
     * or hides them from the current activityModel.
     */
    private MenuItem shareMenuItem;
    private MenuItem noticeMenuItem;
    private MenuItem deleteMenuItem;
    private MenuItem editMenuItem;
    private MenuItem reportMenuItem;

    /**
     * Read from the "navigate_back" extra. When true, onKeyEvent hands the key to the base class
     * instead of jumping to the group's main screen.
     */
    boolean navigateBack = false;
    /**
     * True while no saved copy of the chosen attachment was found in Downloads. In that case the
     * FILE_MENU dialog offers only "download", and whatever index comes back is treated as a
     * download.
     */
    boolean downloadChoicePending = true;

    /**
     * Null until LOAD_ACTIVITY or UPDATE_ACTIVITY delivers a post, and set back to null when
     * LOAD_ACTIVITY fails. A null value hides every options-menu item.
     */
    private ActivityModel activityModel = null;
    private GroupModel group = null;
    /**
     * The attachment last picked in ACTIVITY_DETAIL_FILE_SELECTED. Later steps read this field
     * rather than a parameter: the FILE_MENU dialog result and the 205/206 activity results.
     */
    private FileAttachModel attachment;
    /**
     * Set when an emotion add or remove task starts. While set, further emotion taps are dropped.
     * It is cleared when POST_EMOTION or DELETE_EMOTION succeeds or fails.
     */
    private boolean emotionRequestPending = false;

    /**
     * Filled from the deep link in onCreate or lazily by getActivityId. The push-comment check and
     * the video intents read the field directly.
     */
    private String activityId = null;
    /**
     * Set when a change arrives that needs a reload: a push for a different post or while not in
     * the foreground, or a deleted album this post shows. onResume then reloads once and clears
     * it.
     */
    private boolean needsRefresh = false;

    /**
     * The kind of item to scroll to after the first load. onTaskSuccess clears it once used or
     * judged unnecessary, so later refreshes do not scroll again.
     */
    private ContentType selectedObjectType = null;
    private int additionalObjectPosition = -1;
    /**
     * When true, the first load scrolls to the end of the comments and may open the keyboard. It
     * is then reset so that the effect happens once.
     */
    private boolean commentClick = false;
    private boolean videoAutoPlay = false;

    /**
     * An image result from the picker or editor is stored here in onActivityResult and applied to
     * the layout in the following onResume.
     */
    private boolean pendingImageResult = false;
    private ArrayList<GalleryImageItem> selectedImages = null;

    /**
     * Packs every extra that onCreate and onKeyEvent read back. selectedObject travels as a
     * Serializable and is read with getSerializableExtra; the remaining values are primitives or
     * strings.
     */
    public static Intent createIntent(final Context context, final int groupId, final String groupName, String activityId, final boolean commentClick,
                                      final boolean flagOpenedFromActivityList, final ContentType selectedObject, int additionalObjectPosition, boolean videoAutoPlay) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("comment_click", commentClick);
        intent.putExtra("flag_opened_from_activity_list", flagOpenedFromActivityList);
        intent.putExtra("selected_object", selectedObject);
        intent.putExtra("additional_object_position", additionalObjectPosition);
        intent.putExtra("video_auto_play", videoAutoPlay);

        return intent;
    }

    /**
     * Short form for callers with no scroll target: not opened from the list, no selected object,
     * position 0 and no video autoplay.
     */
    public static Intent createIntent(final Context context, final int groupId, final String groupName, String activityId, final boolean commentClick) {
        return createIntent(context, groupId, groupName, activityId, commentClick, false, null, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsManager.trackScreen(ResourceKeys.ACTIVITY_DETAIL);

        final Intent intent = getIntent();
        // Deep links carry the action "com.kakao.group.action.NAVIGATE". The post id is the last
        // path segment of the URI, and "comment" is a query flag.
        if ("com.kakao.group.action.NAVIGATE".equals(intent.getAction())) {
            final Uri data = intent.getData();
            if (data != null) {
                if (data.getLastPathSegment() != null) {
                    activityId = data.getLastPathSegment();
                    // The values are written back into the intent so that the later getIntent
                    // reads (getActivityId and the comment_click extra below) see the link's
                    // values as if they were normal extras.
                    intent.putExtra("activity_id", activityId);
                    // Boolean.valueOf gives true only for the text "true" in any letter case. A
                    // missing parameter yields null, which gives false.
                    intent.putExtra("comment_click", Boolean.valueOf(data.getQueryParameter("comment")).booleanValue());
                }
            }
        }

        // After recreation only groupId comes from the bundle. The scroll target, commentClick and
        // autoplay keep their field defaults, so these one-time actions are not repeated.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getInt("group_id");
        } else {
            groupId = getIntent().getIntExtra("group_id", 0);
            selectedObjectType = (ContentType) getIntent().getSerializableExtra("selected_object");
            additionalObjectPosition = getIntent().getIntExtra("additional_object_position", FILE_DOWN_NONE);
            // For scrap targets, any index above 0 is moved one step further. For example 2
            // becomes 3, while 0 stays 0 and the default -1 is untouched.
            if (selectedObjectType == ContentType.SCRAP && additionalObjectPosition > 0)
                ++additionalObjectPosition;
            commentClick = getIntent().getBooleanExtra("comment_click", false);
            videoAutoPlay = getIntent().getBooleanExtra("video_auto_play", false);
        }

        navigateBack = getIntent().getBooleanExtra("navigate_back", false);
        // The layout gets the group id, this class as its listener, and any "highlight_words"
        // extra, which may be null.
        layout = new ActivityDetailLayout(this, groupId, this, getIntent().getStringArrayExtra("highlight_words"));
        setContentView(layout.rootView);
        // Long presses on list rows open the menu built in onCreateContextMenu.
        registerForContextMenu(layout.listView);

        // Starts the first LOAD_ACTIVITY. Its result is handled in onTaskSuccess, or on failure in
        // onTaskFailed, which shows the error view.
        loadActivity(false);

        // getIdentifier returns 0 when the platform has no "action_bar_title" id. In that case the
        // app's own R.id.action_bar_title is used. The title view found is then limited to one
        // line.
        int resId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (resId == 0) {
            resId = R.id.action_bar_title;
        }

        TextView tv = (TextView) findViewById(resId);
        if (tv != null) {
            tv.setSingleLine(true);
            tv.setMaxLines(1);
        }

        // Shows a title from the cached group before the network load finishes. updateTitle falls
        // back to the "group_name" extra when the cache has no entry or the cached name is blank.
        GroupModel groupInfo = GroupCache.getInstance().getGroup(getIntent().getIntExtra("group_id", 0));
        updateTitle(groupInfo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the comment draft's attachment. If both a sticker and an image were saved, only
        // the sticker is applied, because the sticker branch is checked first.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            layout.image = Parcels.unwrap(savedInstanceState.getParcelable("selected_media"));
            layout.sticker = (ItemResource) savedInstanceState.getSerializable("selected_write_sticon");
        }
        if (layout.sticker != null) {
            layout.setSticker(layout.sticker);
        } else if (layout.image != null) {
            layout.setImage(layout.image);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("group_id", groupId);
        // The draft image is wrapped with Parcels and the sticker is stored as a Serializable.
        // Both may be null, and onRestoreInstanceState accepts that.
        outState.putParcelable("selected_media", Parcels.wrap(layout.image));
        outState.putSerializable("selected_write_sticon", layout.sticker);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_detail, menu);

        // The menu and its items are kept so that onPrepareOptionsMenu and onKeyUp can use them.
        // Their values change whenever the menu is recreated.
        optionsMenu = menu;
        shareMenuItem = menu.findItem(R.id.menu_share);
        noticeMenuItem = menu.findItem(R.id.menu_notice_toggle);
        deleteMenuItem = menu.findItem(R.id.menu_delete);
        editMenuItem = menu.findItem(R.id.menu_edit);
        reportMenuItem = menu.findItem(R.id.menu_report);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every item stays hidden until a post is loaded. Items also stay hidden for posts whose
        // verb is BE_BORN or JOIN.
        boolean showMenu = false;
        if (activityModel != null) {
            final ActivityModel.Verb verb = activityModel.getVerbEnum();
            showMenu = verb != ActivityModel.Verb.BE_BORN && verb != ActivityModel.Verb.JOIN;
        }

        if (showMenu) {
            shareMenuItem.setVisible(activityModel.canShareExternally());
            if (activityModel.isAnnouncable()) {
                // The same item both sets and clears the notice mark. Its title switches with the
                // post's current notice flag.
                noticeMenuItem.setTitle(activityModel.notice ? R.string.label_for_popup_menu_notice_cancel : R.string.label_for_popup_menu_notice);
                noticeMenuItem.setVisible(true);
            } else {
                noticeMenuItem.setVisible(false);
            }
            deleteMenuItem.setVisible(activityModel.isDeletable());
            boolean isEditable = activityModel.isEditable();
            // 펑 시간이 지난 포스팅은 편집 메뉴를 보이지 않도록 한다.
            if (activityModel.hasPungTime() && (activityModel.getRemainingPungTime() <= 0)) {
                isEditable = false;
            }
            editMenuItem.setVisible(isEditable);
            // Report visibility comes only from canReportAbuse. Delete, share and report do not
            // depend on the timed-post check above.
            reportMenuItem.setVisible(activityModel.canReportAbuse());
        } else {
            shareMenuItem.setVisible(false);
            noticeMenuItem.setVisible(false);
            deleteMenuItem.setVisible(false);
            editMenuItem.setVisible(false);
            reportMenuItem.setVisible(false);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing hides the keyboard and closes the sticker dialog. It also runs every runnable
        // the layout registered under headerRunnables.
        hideSoftInput(layout.rootView);
        layout.dismissStickerDialog();

        for (Runnable r : layout.recycleState.headerRunnables.values()) {
            r.run();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Refreshes the comment list when the screen stops.
        layout.commentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs the layout's registered bodyRunnables. Gallery buckets are cleared only when the
        // activity is really finishing, not when it is recreated for a configuration change.
        for (Runnable r : layout.recycleState.bodyRunnables.values()) {
            r.run();
        }

        if (isFinishing()) {
            ImageGalleryManager.getInstance().clearBuckets();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.menu_share:
                // Nothing happens when the post has not loaded or has no URL.
                if (activityModel != null && activityModel.url != null) {
                    SendUrlActivity.start(this, activityModel.url);
                }
                return true;
            case R.id.menu_notice_toggle:
                AnalyticsManager.trackEvent(ResourceKeys.ACTIVITY_DETAIL, ResourceKeys.NOTICE_TOGGLE);
                // Marking a post as notice needs confirmation, which arrives as CONFIRM_NOTICE in
                // onDialogResult. Unmarking is immediate.
                if (!activityModel.notice) {
                    // The confirmation text depends on whether the group is unlimited-member. This
                    // reads group, which a post load sets, and the menu item is visible only after
                    // a post has loaded.
                    int dialogMessage = group.isUnlimitMember() ?
                            R.string.msg_for_confirm_mark_as_unlimit_group_notice : R.string.msg_for_confirm_mark_as_notice;
                    DialogHelper.showDialog(this, DialogType.CONFIRM_NOTICE, dialogMessage, null);
                } else {
                    toggleNotice();
                }
                return true;
            case R.id.menu_edit:

                if (activityModel != null) {
                    AnalyticsManager.trackEvent(ResourceKeys.ACTIVITY_DETAIL, ResourceKeys.EDIT_POST);
                    // Passes the current content and sticker so that the editor starts from them.
                    startActivity(EditArticleActivity.createIntent(this, groupId, activityModel.id, activityModel.content, activityModel.sticon));
                }
                return true;
            case R.id.menu_delete:
                AnalyticsManager.trackEvent(ResourceKeys.ACTIVITY_DETAIL, ResourceKeys.DELETE_POST);
                // Only asks for confirmation here. Confirming returns CONFIRM_DELETE to
                // onDialogResult, which starts DELETE_ACTIVITY.
                DialogHelper.showDialog(this, DialogType.CONFIRM_DELETE, R.string.label_for_confirm_delete, null);
                return true;
            case R.id.menu_report:
                if (activityModel != null) {
                    startActivity(AbuseReportActivity.buildReportIntent(this, activityModel.id));
                }
                return true;
            case R.id.menu_refresh:
                // Delegates to the layout's refresh. Pull-to-refresh in the layout then comes back
                // through onRefreshRequested with refresh=true.
                layout.onRefresh();
                return true;
        }
        // Anything not handled here, such as home/up, goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * POSTs to groups/{groupId}/ plus the on or off path with the post id as a parameter. The
     * direction is the opposite of the current notice flag, read when the task runs. The server's
     * updated post arrives as an ActivityWrapperModel in the TOGGLE_NOTICE branch of
     * onTaskSuccess.
     */
    private void toggleNotice() {
        showProgress();
        new AbstractTask(this, TaskType.TOGGLE_NOTICE) {
            @Override
            public Object execute() throws Throwable {
                final int gid = groupId;
                final String aid = getActivityId();
                final boolean typeOn = !activityModel.notice;

                final String uri = UrlBuilder.joinPath(EncodedConstants.GROUPS, gid,
                        typeOn ? EncodedConstants.NOTICE_ON : EncodedConstants.NOTICE_OFF);
                final ActivityWrapperModel response = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST,
                        UrlBuilder.buildApiUrl(uri), ListBuilder.of(new RequestParam(EncodedConstants.PARAM_NOTICE_ACTIVITY_ID, aid)).items,
                        ActivityWrapperModel.class)).body;
                return response;
            }
        }.start();
    }

    @Override
    public final void onBackRequested() {
        loadActivity(false);
    }

    @Override
    public void onShowSoftInputRequested(View view) {
        lifecycleHelper.requestSoftInput(view);
    }

    @Override
    public final void onCommentIdSelected(final long commentId) {
        new AbstractTask(this, TaskType.LOAD_NEW_COMMENTS) {
            @Override
            protected void onPreExecute() throws Exception {
                layout.setLoadingState(true);
            }

            @Override
            public Object execute() throws Throwable {
                final int gid = groupId;
                final CommentListResponse response = ActivityApi.getActivityReaders(getActivityId(), commentId, false);

                // Comment writers are saved into the local member cache before the response is
                // returned, so member data is stored before the UI binds these comments.
                GroupMemberBatch.save(new GroupMemberBatch.Builder(gid).addCommentWriters(response.comments).batch);
                return response;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // onFinally clears the loading indicator on both success and failure.
                layout.setLoadingState(false);
            }
        }.start();
    }

    /**
     * refresh=false shows the full loading view and tags the task LOAD_ACTIVITY. refresh=true
     * keeps the current content and tags it REFRESH_ACTIVITY. Both share one success branch, but
     * only LOAD_ACTIVITY toggles the loading view on success and shows the error view on failure.
     */
    private void loadActivity(final boolean refresh) {
        int taskName = TaskType.LOAD_ACTIVITY;
        if (!refresh) {
            layout.showLoading();
        } else {
            taskName = TaskType.REFRESH_ACTIVITY;
        }
        new AbstractTask(this, taskName) {
            @Override
            public Object execute() throws Throwable {
                return ActivityApi.getActivityDetail(getActivityId(), false);
            }
        }.start();
    }

    /**
     * Reads the "activity_id" extra on first use and caches it. A deep link has already set both
     * the field and the extra in onCreate.
     */
    public final String getActivityId() {
        if (activityId == null) {
            activityId = getIntent().getStringExtra("activity_id");
        }

        return activityId;
    }

    /**
     * Tells other screens whether the group still has new posts, using the group's activityNew
     * flag. group must be non-null here.
     */
    private static void postGroupNewEvent(GroupModel group) {
        if (group.activityNew) {
            de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.GROUP_NEW_ADD_FOR_ACTIVITY, group.id));
        } else {
            de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.GROUP_NEW_REMOVE_FOR_ACTIVITY, group.id));
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        // Only rows of the comment list get a menu, and only when the row holds a CommentModel.
        // Copy (104) is always offered. Delete (102) is offered for one's own comment or when the
        // local member record for this group is host or subOps. Report (106) is offered for other
        // people's comments.
        if (v == layout.listView) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            final Object item = layout.getItemAt(info.position);
            if (item != null) {
                if (item instanceof CommentModel) {
                    CommentModel comment = (CommentModel) item;
                    menu.add(Menu.NONE, 104, 1, R.string.label_for_copy);
                    boolean showDelete = comment.writer.isMe;
                    if (!showDelete) {
                        // The viewer's role comes from the local member cache. A missing record
                        // counts as no role, so a comment by someone else then offers no delete.
                        final GroupMemberModel myGroupInfo = GroupMemberDao.getGroupMember(groupId, AccountManager.getInstance().getAccountType());
                        showDelete = (myGroupInfo != null && myGroupInfo.isHost);
                        showDelete = showDelete || (myGroupInfo != null && myGroupInfo.subOps);
                    }
                    if (showDelete) {
                        menu.add(Menu.NONE, 102, 2, R.string.label_for_delete);
                    }
                    if (!comment.writer.isMe) {
                        menu.add(Menu.NONE, 106, 3, R.string.label_for_report);
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row is looked up again by position. The ids 102, 104 and 106 match the ones added in
        // onCreateContextMenu.
        final Object data = layout.getItemAt(info.position);
        if (data != null) {
            if (data instanceof CommentModel) {
                final CommentModel comment = (CommentModel) data;
                switch (item.getItemId()) {
                    case 102:
                        final long id = comment.id;
                        // A blocking progress dialog covers the delete. Both the success and
                        // failure branches for DELETE_COMMENT hide it.
                        DialogHelper.showProgressDialog(getSupportFragmentManager());
                        new AbstractTask(this, TaskType.DELETE_COMMENT) {
                            @Override
                            public Object execute() throws Throwable {
                                final String aid = getActivityId();
                                final long cmtId = id;

                                // Sends DELETE to activities/{postId}/comments/{commentId}. The
                                // task returns the comment id so that the success branch can find
                                // and remove that row.
                                final String uri = UrlBuilder.joinPath(EncodedConstants.ACTIVITIES, aid, EncodedConstants.COMMENTS, cmtId);
                                HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.DELETE,
                                        UrlBuilder.buildApiUrl(uri), null, Void.class));
                                return cmtId;
                            }
                        }.start();
                        break;
                    case 104:
                        try {
                            // Any error while copying, not only a missing clipboard, ends in the
                            // generic error toast.
                            APICompatibility.getInstance().setClipBoard(this, comment.getRawText());
                            DialogHelper.showToast(R.string.toast_copy_to_clipboard);
                        } catch (Throwable ignored) {
                            DialogHelper.showToast(R.string.toast_for_unknown_error);
                        }
                        break;
                    case 106:
                        final long commentId = comment.id;
                        // The report screen needs the loaded group and post, plus the comment's
                        // id.
                        startActivity(AbuseReportActivity.buildTypedReportIntent(this, group.id, activityModel.id, commentId));
                        break;
                }
            }
        }
        // Returns true for every item, so selections never reach the base class.
        return true;
    }

    @Override
    public final void onCommentSubmitted(final List<DecoratorModel> decos,
                                         final GalleryImageItem image, final long commentId) {
        new AbstractTask(this, TaskType.POST_COMMENT) {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgress();
            }

            @Override
            public Object execute() throws Throwable {
                final String aid = getActivityId();
                final List<DecoratorModel> decoList = decos;
                final GalleryImageItem galleryImage = image;
                final long commId = commentId;

                final String uri = UrlBuilder.joinPath(EncodedConstants.ACTIVITIES, aid, EncodedConstants.COMMENTS);
                CollectionUtils.ListBuilder<RequestParam> builder = CollectionUtils.ListBuilder
                        .of(new RequestParam(EncodedConstants.PARAM_DECORATORS, MentionTextUtils.toJson(decoList)))
                        .add(new RequestParam(EncodedConstants.PARAM_COMMENT_ID, commId));
                if (galleryImage != null) {
                    // The filter engine is started only for the image resize. The finally block
                    // releases it even when processForUpload throws.
                    FilterManager.initialize();
                    final ImageUtils.ProcessedImage resizedImage;
                    try {
                        resizedImage = ImageUtils.processForUpload(
                                galleryImage.getContentPath(), galleryImage.getMimeType(), galleryImage.getEditInfo(), false);
                    } finally {
                        FilterManager.release();
                    }
                    // The image is uploaded before the comment is posted. If the upload throws,
                    // the task fails and no comment is sent. On success, the returned repository
                    // path is sent as the attachment with type "IMAGE".
                    final String repoPath = MediaApi.uploadImage(
                            resizedImage.imagePath,
                            galleryImage.getContentPath(),
                            resizedImage.mimeType,
                            (ProgressListener) null);

                    builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_ATTACHMENT_TYPE, "IMAGE"))
                            .add(new HttpRequests.RequestParam(EncodedConstants.PARAM_ATTACHMENT_PATH, repoPath));
                }

                final List<CommentModel> commentList = HttpRequests.execute(HttpRequest2.createWithTypeRef(HttpMethod.POST,
                        UrlBuilder.buildApiUrl(uri),
                        builder.items,
                        new TypeReference<List<CommentModel>>() {
                        })).body;
                return commentList;
            }
        }.start();
    }

    /**
     * Scrap media opens with the scrap intent and its re-share flag. Other types get the
     * post-detail intent. Only IMAGE is started for result 200, so returning from it can scroll
     * the list to the last viewed image.
     */
    private void openMediaFullView(final ContentType type, final ArrayList<MediaFullViewItem> items, final int position, final Boolean canReShare) {
        AnalyticsManager.trackEvent(ResourceKeys.ACTIVITY_DETAIL, ResourceKeys.OPEN_MEDIA_FULL_VIEW);
        final Intent intent = type == ContentType.SCRAP ? MediaFullViewActivity.createScrapIntent(getHostActivity(),
                items, position, canReShare) : MediaFullViewActivity.createActivityDetailIntent(getHostActivity(), activityModel, items, position);
        if (type == ContentType.IMAGE) {
            startActivityForResult(intent, 200);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        refreshScreen();

        switch (event.taskName) {
            case TaskType.LOAD_ACTIVITY:
            case TaskType.REFRESH_ACTIVITY:

                GroupActivityDetailResponse response = (GroupActivityDetailResponse) event.result;

                // The post and group from the response replace the current ones. The post is then
                // told its group id.
                activityModel = response.activity;
                group = response.group;
                activityModel.setGroupId(group.id);

                groupId = group != null ? group.id : groupId;

                // Only the first load switches from the loading view to the content. A refresh
                // leaves the view state as it is.
                if (event.taskName == TaskType.LOAD_ACTIVITY) {
                    layout.toggleLoadingView(true);
                }

                postGroupNewEvent(group);
                supportInvalidateOptionsMenu();
                layout.bindActivity(activityModel, getSupportFragmentManager(), videoAutoPlay);

                // Some scroll targets need no scroll. A VIDEO target is dropped when the post has
                // a video and autoplay is off. An IMAGE target at position 0 is dropped when the
                // post has images but no video. For example, opening the first photo of a
                // photo-only post lands at the top.
                if (selectedObjectType == ContentType.VIDEO && activityModel.hasVideo() && !videoAutoPlay) {
                    selectedObjectType = null;
                } else if (selectedObjectType == ContentType.IMAGE && !activityModel.hasVideo() && activityModel.hasImage() && additionalObjectPosition == 0) {
                    selectedObjectType = null;
                }

                // A pending comment scroll wins over the item scroll. Math.max turns the -1
                // default into 0. Both fields are then reset so that later refreshes do not
                // scroll.
                if (selectedObjectType != null && !commentClick) {
                    layout.scrollToItemType(selectedObjectType, Math.max(0, additionalObjectPosition));
                    selectedObjectType = null;
                    additionalObjectPosition = FILE_DOWN_NONE;
                }

                // Mention suggestions are switched on only for groups that support mentions.
                layout.mentionAdapter.loaded = group.isSupportsMention();

                updateTitle(response.group);

                // For an opening that asked for comments: if the post has no comments and was not
                // opened through a deep link, the input gets focus and the keyboard. This is
                // posted so that it runs after the pending layout pass.
                if (commentClick) {
                    if (activityModel.commentCount == 0) {
                        final Intent activityIntent = getIntent();
                        if (!"com.kakao.group.action.NAVIGATE".equals(activityIntent.getAction())) {
                            layout.commentEdit.post(new Runnable() {
                                @Override
                                public void run() {
                                    layout.commentEdit.requestFocus();
                                    showSoftInput(layout.commentEdit);
                                }
                            });
                        }
                    }

                    // Selecting index getCount() with a top offset of minus one screen height puts
                    // the list at its end.
                    layout.listView.setSelectionFromTop(layout.listView.getCount(), -DisplayUtils.getScreenHeight());
                    commentClick = false; // 한번만 동작해야 한다.
                }
                break;
            case TaskType.LOAD_MORE_COMMENTS: {
                final CommentListResponse moreComments = (CommentListResponse) event.result;
                final ActivityDetailLayout.CommentAdapter adapter = layout.commentAdapter;
                // Stores whether more pages remain before refreshLoadMore, so the load-more row
                // reflects the new page.
                adapter.hasMoreComments = moreComments.hasMore;
                adapter.commentsAdapter.addAll(moreComments.comments);
                adapter.refreshLoadMore();
                adapter.commentsAdapter.notifyDataSetChanged();

                // 더보기 전에 기억해 둔 위치로 스크롤을 되돌린다.
                final int addedCount = layout.commentAdapter.getCount() - layout.savedCount;
                // The number of rows added is today's count minus savedCount, recorded when the
                // request started. For example, 12 rows before and 22 after gives 10. The target
                // index is 10 plus the list header views, the header adapter's count and 1. It is
                // restored to the saved pixel offset. No restore happens when nothing was added or
                // the saved offset was 0 or less.
                if (addedCount > 0 && layout.savedOffset > 0) {
                    final int position = addedCount + (layout.listView.getHeaderViewsCount() + layout.commentAdapter.headerAdapter.getCount() + 1);
                    layout.listView.setSelectionFromTop(position, layout.savedOffset);
                }
                break;
            }
            case TaskType.LOAD_NEW_COMMENTS: {
                final CommentListResponse newComments = (CommentListResponse) event.result;
                final ActivityDetailLayout.CommentAdapter adapter = layout.commentAdapter;
                // Newer comments are appended. Other screens are told how many arrived, but only
                // when the list is non-empty.
                adapter.commentsAdapter.addAll(newComments.comments);
                adapter.commentsAdapter.notifyDataSetChanged();
                if (!CollectionUtils.isEmpty(newComments.comments)) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_COMMENTS_NEWLY_LOADED,
                            new Object[]{getActivityId(), newComments.comments.size()}));
                }
                break;
            }
            case TaskType.POST_EMOTION: {
                final ActivityEmotionModel emotion = (ActivityEmotionModel) event.result;
                // updateMyEmotion's result picks how the header list changes. When it returns
                // false, the entry with the same actor id is replaced. When it returns true, the
                // emotion is simply added. The summary is always redrawn with the new count.
                final boolean ownEmotion = activityModel.updateMyEmotion(emotion);
                final int emotionCount = activityModel.emotionCount;
                final ActivityCommentHeaderView headerView = layout.getLoadMoreView();
                if (headerView != null) {
                    if (!ownEmotion) {
                        // Notifications are switched off and the remove and add pass false,
                        // leaving emotions.refresh() as the single call that updates the list.
                        headerView.emotionAdapter.notifyEnabled = false;
                        final ActivityCommentHeaderView.EmotionAdapter emotions = headerView.emotionAdapter;
                        // 같은 작성자의 이전 감정 표현을 찾아 교체한다.
                        final int actorId = emotion.actor.id;
                        ReactableModel previous = null;
                        for (int i = 0; i < emotions.items.size(); i++) {
                            final ReactableModel candidate = (ReactableModel) emotions.getItem(i);
                            if (actorId == candidate.actor.id) {
                                previous = candidate;
                                break;
                            }
                        }
                        // previous stays null when no entry has this actor id. The removal is
                        // still attempted before the add.
                        emotions.removeItem(previous, false);
                        emotions.addItem(emotion, false);
                        emotions.refresh();
                    } else {
                        headerView.emotionAdapter.addItem(emotion, true);
                    }
                    headerView.updateEmotionSummary(emotionCount, emotion);
                }
                // Other screens get TYPE_ONE or TYPE_THREE depending on the same flag. The pending
                // flag is then cleared so that a new emotion tap is accepted.
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ACTIVITY_POST_EMOTION_IN_DETAIL,
                        new EmotionModel(
                                getActivityId(),
                                ownEmotion ? EmotionModel.ActionType.TYPE_ONE : EmotionModel.ActionType.TYPE_THREE,
                                emotion)));
                emotionRequestPending = false;
                new EmotionLoadingToast(this, emotion.emotion, false).show();
                break;
            }
            case TaskType.DELETE_EMOTION: {
                final ActivityEmotionModel emotion = (ActivityEmotionModel) event.result;
                // Removal matches by the emotion's id, not by actor. The summary is redrawn with
                // the new count and no emotion.
                activityModel.deleteMyEmotion();
                final int emotionCount = activityModel.emotionCount;
                final ActivityCommentHeaderView headerView = layout.getLoadMoreView();
                if (headerView != null) {
                    final ActivityCommentHeaderView.EmotionAdapter emotions = headerView.emotionAdapter;
                    final String emotionId = emotion.id;
                    ReactableModel previous = null;
                    for (int i = 0; i < emotions.items.size(); i++) {
                        final ReactableModel candidate = (ReactableModel) emotions.getItem(i);
                        if (emotionId.equals(candidate.id)) {
                            previous = candidate;
                            break;
                        }
                    }
                    emotions.removeItem(previous, true);
                    headerView.updateEmotionSummary(emotionCount, null);
                }
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ACTIVITY_POST_EMOTION_IN_DETAIL,
                        new EmotionModel(getActivityId(), EmotionModel.ActionType.TYPE_TWO, null)));
                emotionRequestPending = false;
                new EmotionLoadingToast(this, emotion.emotion, true).show();
                break;
            }
            case TaskType.DELETE_ACTIVITY:
                // Listeners receive the deleted post itself, then the screen closes.
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ACTIVITY_DELETED, activityModel));
                finish();
                break;
            case TaskType.SEND_NOTICE_TO_CHATROOM:
                DialogHelper.showToast(R.string.toast_send_notice_to_chatroom_success);
                break;
            case TaskType.TOGGLE_NOTICE:
                final ActivityWrapperModel result = (ActivityWrapperModel) event.result;

                // The server's version of the post replaces the local one and is bound again
                // without autoplay. The menu title flips, the post list is told to refresh, and
                // the toast follows the new notice flag.
                postGroupNewEvent(group);
                activityModel = result.activity;
                layout.bindActivity(activityModel, getSupportFragmentManager(), false);
                supportInvalidateOptionsMenu();
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_LIST_REFRESH));

                if (activityModel.notice) {
                    DialogHelper.showToast(R.string.toast_for_confirm_notice);
                } else {
                    DialogHelper.showToast(R.string.toast_for_confirm_notice_remove);
                }
                break;
            case TaskType.POST_COMMENT: {
                // The response may hold several comments. The post's count, the adapter's count
                // and the event all use the list size; for example 2 returned comments adds 2 to
                // each.
                hideSoftInput(layout.rootView);

                final List<CommentModel> writeResult = (List<CommentModel>) event.result;
                activityModel.commentCount += writeResult.size();
                final ActivityDetailLayout.CommentAdapter adapter = layout.commentAdapter;
                layout.commentEdit.setText("");
                adapter.commentsAdapter.addAll(writeResult);
                adapter.addToCount(writeResult.size());
                adapter.refreshLoadMore();
                layout.scrollToBottom();
                layout.newCommentContainer.setVisibility(View.GONE);
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ACTIVITY_POST_COMMENT_IN_DETAIL,
                        new StringIntPair(getActivityId(), writeResult.size())));
                break;
            }
            case TaskType.DELETE_COMMENT: {
                DialogHelper.hideProgressDialog(getSupportFragmentManager(), lifecycleHelper);
                final Long commentId = (Long) event.result;
                activityModel.commentCount -= 1;
                final ActivityDetailLayout.CommentAdapter adapter = layout.commentAdapter;
                // Transcript mode is switched off so that removing a row does not make the list
                // jump to the bottom.
                layout.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                final CommentListAdapter comments = adapter.commentsAdapter;
                // The row is removed only if it is still in the adapter. Both counters drop by one
                // even when it is not found.
                final CommentModel removed = comments.findById(commentId);
                if (removed != null) {
                    comments.remove(removed);
                }
                adapter.commentCount--;
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ACTIVITY_POST_COMMENT_IN_DETAIL,
                        new StringIntPair(getActivityId(), -1)));
                break;
            }
            case TaskType.CLOSE_POLL:
            case TaskType.VOTE_POLL:
                // Voting and closing both return the updated PollModel, which replaces the post's
                // poll. Only a vote shows the success toast.
                if (event.taskName == TaskType.VOTE_POLL) {
                    DialogHelper.showToast(R.string.msg_for_success_vote_post);
                }
                if (activityModel != null) {
                    activityModel.poll = (PollModel) event.result;
                    layout.commentAdapter.notifyDataSetChanged();
                    de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ACTIVITY_POST_POLL, activityModel));
                }
                break;
            case TaskType.PAY_PAYMENT:
                if (activityModel != null) {
                    activityModel.payment = (PaymentModel) event.result;
                    layout.commentAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

        return false;
    }

    private void updateTitle(GroupModel groupInfo) {
        // The group's name wins unless the group is null or its name is blank. Then the
        // "group_name" extra from the intent is used.
        if (groupInfo == null || StringUtils.isBlank(groupInfo.name)) {
            setTitle(getIntent().getStringExtra("group_name"));
        } else {
            setTitle(groupInfo.name);
        }
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        Throwable error = event.throwable;
        // Two StatusError codes are handled before the per-task branches. Both show an ERROR_CLOSE
        // dialog with the server's message; closing it finishes the screen through onDialogResult.
        // Code -4043 first asks the notification centre and the post list to refresh.
        if (error != null && error instanceof StatusError) {
            final StatusError statusError = (StatusError) error;
            if (statusError.getIntExtra() == -4043) {
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.NOTI_CENTER_REFRESH, null));
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ACTIVITY_LIST_REFRESH, null));
                DialogHelper.showDialog(this, DialogType.ERROR_CLOSE, ((StatusError) error).getStringExtra(), null);
                return false;
            } else if (statusError.getIntExtra() == -4030) {
                DialogHelper.showDialog(this, DialogType.ERROR_CLOSE, ((StatusError) error).getStringExtra(), null);
                return false;
            }
        }

        switch (event.taskName) {
            // Only a first-load failure clears the post, which hides the menu, and swaps in the
            // error view. A REFRESH_ACTIVITY failure falls through to the final return and changes
            // nothing on screen.
            case TaskType.LOAD_ACTIVITY: {
                refreshScreen();
                activityModel = null;
                layout.setLoadingAnimation(false);
                layout.showError();
                return true;
            }
            case TaskType.POST_EMOTION: {
                // Clearing the flag lets the user tap an emotion again after a failed request.
                emotionRequestPending = false;
                return true;
            }
            case TaskType.DELETE_EMOTION: {
                emotionRequestPending = false;
                return true;
            }
            case TaskType.POST_COMMENT: {
                refreshScreen();
                return true;
            }
            case TaskType.DELETE_COMMENT: {
                refreshScreen();
                DialogHelper.hideProgressDialog(getSupportFragmentManager(), lifecycleHelper);
                return true;
            }
            case TaskType.LOAD_MORE_COMMENTS:
                refreshScreen();
                return true;
            case TaskType.SEND_NOTICE_TO_CHATROOM:
                return true;
            case TaskType.TOGGLE_NOTICE:
            case TaskType.DELETE_ACTIVITY:
            case TaskType.CLOSE_POLL:
            case TaskType.VOTE_POLL:
                refreshScreen();
                return true;
        }

        // Tasks not listed, such as REFRESH_ACTIVITY and PAY_PAYMENT, also report true.
        return true;
    }

    @Override
    public final void onDialogResult(final DialogResult tag) {
        switch (tag.code) {
            case DialogType.CONFIRM_NOTICE:
                // Reached after the user confirms marking the post as a notice.
                toggleNotice();
                break;
            case DialogType.CONFIRM_DELETE:
                // Sends DELETE to activities/{postId}. Success posts ACTIVITY_DELETED and finishes
                // the screen.
                showProgress();
                new AbstractTask(this, TaskType.DELETE_ACTIVITY) {
                    @Override
                    public Object execute() throws Throwable {
                        final String aid = getActivityId();

                        final String uri = UrlBuilder.joinPath(EncodedConstants.ACTIVITIES, aid);
                        final Void result = HttpRequests.execute(
                                HttpRequest2.createWithParts(HttpMethod.DELETE, UrlBuilder.buildApiUrl(uri), null, Void.class)).body;
                        return result;
                    }
                }.start();
                break;
            case DialogType.ERROR_CLOSE:
                finish();
                break;
            case DialogType.SEND_NOTICE_TO_CHATROOM:
                // POSTs to groups/{groupId}/ plus the chatroom path, with the post id. No body is
                // parsed and the task returns null. Success only shows a toast, and failure is
                // silent.
                new AbstractTask(this, TaskType.SEND_NOTICE_TO_CHATROOM) {
                    @Override
                    public Object execute() throws Throwable {
                        final int gid = groupId;
                        final String aid = getActivityId();

                        final String uri = UrlBuilder.joinPath(EncodedConstants.GROUPS, gid, EncodedConstants.NOTICE_TO_CHATROOM);
                        HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST,
                                UrlBuilder.buildApiUrl(uri),
                                ListBuilder.of(new RequestParam(EncodedConstants.PARAM_CHATROOM_ACTIVITY_ID, aid)).items, (Class) null));
                        return null;
                    }
                }.start();
                break;
            case DialogType.OPEN_SETTINGS:
                startActivity(IntentUtils.createSettingsIntent());
                break;
            case DialogType.FILE_MENU:
                // The payload is the chosen row index. While downloadChoicePending is set, the
                // only row is "download", so any index downloads, either now or after the
                // data-network warning (request 206). Otherwise 0 is preview, 1 is download and 2
                // is the third, external-app row, matching the order built in
                // ACTIVITY_DETAIL_FILE_SELECTED.
                int options = (Integer) tag.payload;
                if (downloadChoicePending) {
                    if (!checkDataNetwork(206)) {
                        downloadFile(attachment);
                    }
                } else {
                    boolean doGoAhead = true;
                    switch (options) {
                        case 1:
                            doGoAhead = !checkDataNetwork(206);
                            if (doGoAhead) {
                                downloadFile(attachment);
                            }
                            break;
                        case 2: {
                            // Shares the saved copy in the public Downloads folder, found by the
                            // attachment's name. Nothing happens if the folder or file is missing
                            // or no app resolves the intent. No data-network check is done here.
                            FileAttachModel attach = attachment;
                            File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            if (downloadFolder.exists()) {
                                String saveLocalPath = downloadFolder.getAbsolutePath() + "/" + attach.getName();
                                File saveFile = new File(saveLocalPath);
                                if (saveFile.exists()) {
                                    String extension = FileExtensionUtils.getExtension(saveLocalPath);
                                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                    Uri uri = Uri.fromFile(saveFile);
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    // The intent grants read access to the file URI and carries it
                                    // as EXTRA_STREAM, with the MIME type guessed from the file
                                    // extension.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setType(mimeType);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    // dropbox 패키지 명만 꽂아 보낸다.
                                    intent.setPackage("com.dropbox.android");
                                    if (IntentUtils.canResolve(this, intent)) {
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            DialogHelper.showToast(R.string.error_message_for_load);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        // Preview can be held back by the data-network warning with request 205.
                        // On OK, onActivityResult calls openFile(attachment) instead of this
                        // local-file branch.
                        case 0: {
                            doGoAhead = !checkDataNetwork(205);
                            if (doGoAhead) {
                                FileAttachModel attach = attachment;
                                File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                if (downloadFolder.exists()) {
                                    String saveLocalPath = downloadFolder.getAbsolutePath() + "/" + attach.getName();
                                    File saveFile = new File(saveLocalPath);
                                    if (saveFile.exists()) {
                                        String extension = FileExtensionUtils.getExtension(saveLocalPath);
                                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                        Uri uri = Uri.fromFile(saveFile);
                                        // Views the local copy with the MIME type from its
                                        // extension. A toast reports when no app can open it.
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(uri, mimeType);
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            DialogHelper.showToast(R.string.cannot_find_support_preview_app);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }

                break;
            case DialogType.CONFIRM_PAYMENT:
                // Needs a loaded post that has a payment. The task POSTs to the API prefix plus
                // payments/{id}/pay. The updated PaymentModel goes to the PAY_PAYMENT branch.
                if (activityModel != null && activityModel.payment != null) {
                    final String pmnId = activityModel.payment.id;
                    new AbstractTask(this, TaskType.PAY_PAYMENT) {
                        @Override
                        protected void onPreExecute() throws Exception {
                            showProgress();
                        }

                        @Override
                        public Object execute() throws Throwable {
                            final String uri = UrlBuilder.joinPath(EncodedConstants.API_PREFIX, EncodedConstants.PAYMENTS,
                                    pmnId, EncodedConstants.PAY);

                            PaymentModel payment = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST, UrlBuilder.buildApiUrl(uri),
                                    null, PaymentModel.class)).body;

                            return payment;
                        }
                    }.start();
                }
                break;
        }
    }

    /**
     * Returns true when the preference's filter flag is on. In that case it has started the
     * warning screen for the given request code, and the caller must not act now. The action then
     * happens only if onActivityResult receives RESULT_OK for that code. Returns false when the
     * caller may go ahead at once.
     */
    private boolean checkDataNetwork(int requestCode) {
        boolean doPostpone = false;
        if (PreferenceManager.getInstance().isFilterEnabled()) {
            Intent dataNetworkPopup = new Intent(this, DataNetworkWarningDialogActivity.class);
            startActivityForResult(dataNetworkPopup, requestCode);
            doPostpone = true;
        }

        return doPostpone;
    }

    @Override
    protected final void goBack() {
        Intent intent = null;
        // Goes to the group's main screen. The loaded group is preferred, then a positive
        // "group_id" extra. With neither, the screen just closes.
        if (group != null) {
            intent = GroupMainActivity.newGroupIntent(this, group.id, group.name, false);
        } else if (getIntent().getIntExtra("group_id", 0) > 0) {
            intent = GroupMainActivity.newGroupIntent(this, getIntent().getIntExtra("group_id", 0), getIntent().getStringExtra("group_name"), false);
        }

        if (intent != null) {
            startActivity(intent);
        }

        finish();
    }

    @Override
    public final void onKeyEvent(KeyEvent event) {
        // With navigateBack, the key goes to the base class. Otherwise the group's main screen is
        // started first, unless the post was opened from the post list, and the screen is
        // finished.
        if (navigateBack) {
            super.onKeyEvent(event);
        } else {
            if (!getIntent().getBooleanExtra("flag_opened_from_activity_list", false)) {
                Intent intent = null;
                if (group != null) {
                    intent = GroupMainActivity.newGroupIntent(this, group.id, group.name, false);
                } else if (getIntent().getIntExtra("group_id", 0) > 0) {
                    intent = GroupMainActivity.newGroupIntent(this, getIntent().getIntExtra("group_id", 0), getIntent().getStringExtra("group_name"), false);
                }

                if (intent != null) {
                    startActivity(intent);
                }
            }

            finish();
        }
    }

    @Override
    public void finish() {
        final Configuration configuration = getResources().getConfiguration();
        // Outside portrait this call does not finish. It clears the layout's static state and
        // forces portrait, so the screen stays open.
        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            ActivityDetailLayout.clearState();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads with the full loading view if an event marked the post stale while the screen
        // was not showing it.
        if (needsRefresh) {
            loadActivity(false);
            needsRefresh = false;
        }

        // Applies the picker or editor result saved in onActivityResult. An empty or null list
        // clears the draft image. Otherwise only the first image is used, and only if its content
        // path is not empty.
        if (pendingImageResult) {
            pendingImageResult = false;
            if (CollectionUtils.isEmpty(selectedImages)) {
                layout.setImage((GalleryImageItem) null);
            } else {
                final GalleryImageItem image = selectedImages.get(0);
                if (!TextUtils.isEmpty(image.getContentPath())) {
                    layout.setImage(selectedImages.get(0));
                }
            }
        }

        final Context application = getApplication();
        final NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Removes the notification tagged with this post's id and id 0. A NullPointerException
            // from that call is ignored.
            notificationManager.cancel(getActivityId(), 0);
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs every runnable the layout registered under footerRunnables, after resume is
        // complete.
        for (Runnable r : layout.recycleState.footerRunnables.values()) {
            r.run();
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The hardware menu key opens the overflow item once the menu exists. Other keys, or the
        // key before the menu exists, go to the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU && optionsMenu != null) {
            optionsMenu.performIdentifierAction(R.id.menu_overflow, 0);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 204:
                    // Request 204 comes from both the gallery picker and the image editor. The
                    // images are applied later in onResume.
                    pendingImageResult = true;
                    selectedImages = Parcels.unwrap(data.getParcelableExtra("selected_image_list"));
                    break;
                case 206:
                    downloadFile(attachment);
                    break;
                case 205:
                    openFile(attachment);
                    break;
                case 202:
                    // Request 202 comes from the video billing warning. It lets videos use the
                    // data network and redraws the list.
                    layout.recycleState.videoNetworkAllowed = true;
                    layout.commentAdapter.notifyDataSetChanged();
                    break;
                case 200:
                    if (data != null) {
                        // Request 200 comes from a full media view. A returned position of 0 or
                        // more scrolls to that image, and -1 means none was returned.
                        final int scrollToPosition = data.getIntExtra("media_full_position", -1);
                        if (scrollToPosition >= 0) {
                            layout.scrollToItemType(ContentType.IMAGE, scrollToPosition);
                        }
                    }
                    break;
                case 201:
                    if (data != null && activityModel != null) {
                        // Request 201 returns the edited poll, which replaces the post's poll.
                        // Other screens are notified, but the list is not redrawn here.
                        final PollModel pollModel = Parcels.unwrap(data.getParcelableExtra("poll_posting_model"));
                        activityModel.poll = pollModel;
                        de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ACTIVITY_POST_POLL, activityModel));
                    }
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(final UIEvent event) {
        switch (event.uiEventName) {
            case GROUP_MEMBER_ME_EDITED:
                if (activityModel != null) {
                    // Binds the post again with the extra flag set, so changes to the viewer's own
                    // member data are shown.
                    layout.bindActivityWithFlags(activityModel, getSupportFragmentManager(), false, true);
                }
                break;
            case GROUP_NEW_COMMENT_FROM_PUSH:
                if (event.result instanceof PushMessageModel) {
                    final PushMessageModel pushMessage = (PushMessageModel) event.result;
                    // Push comments are applied live only while this screen is in the foreground
                    // and shows the same post. Any other case falls through to set needsRefresh,
                    // so the next onResume reloads.
                    if (lifecycleHelper.getFocusState() == FocusState.FOREGROUND && pushMessage.getActivityId().equals(activityId)) {
                        final ActivityDetailLayout.CommentAdapter detailAdapter = layout.commentAdapter;
                        // Read before any change, so the decision to scroll reflects where the
                        // user was when the push arrived.
                        final boolean wasAtBottom = layout.isNearListEnd();
                        boolean added;
                        if (pushMessage.containComment()) {
                            // A first comment is always appended. A later comment is appended only
                            // if the comment it follows is the last row shown. For example, if the
                            // list ends with id 50, a push following 50 is appended, while one
                            // following 48 is not.
                            if (pushMessage.isFirstComment()) {
                                added = detailAdapter.commentsAdapter.add(pushMessage.getComment());
                            } else {
                                final CommentModel before = detailAdapter.commentsAdapter.findById(pushMessage.getBeforeCommentId());
                                if (before != null) {
                                    final CommentListAdapter comments = detailAdapter.commentsAdapter;
                                    final CommentModel newComment = pushMessage.getComment();
                                    if (before == null) {
                                        throw new NullPointerException("beforeObject");
                                    }
                                    if (newComment == null) {
                                        throw new NullPointerException("newObject");
                                    }
                                    // 마지막 댓글 바로 다음 댓글일 때만 목록에 붙인다.
                                    if (!comments.items.isEmpty() && before.equals(comments.items.last())) {
                                        added = comments.add(newComment);
                                    } else {
                                        added = false;
                                    }
                                } else {
                                    added = false;
                                }
                            }
                        } else {
                            added = false;
                        }

                        if (added) {
                            detailAdapter.addToCount(1);
                        } else {
                            // If the push could not be appended, comments newer than the last row
                            // are fetched through LOAD_NEW_COMMENTS. The fetch starts from id 0
                            // when the list is empty.
                            final long newestCommentId = detailAdapter.commentsAdapter.isEmpty() ? 0L
                                    : ((CommentModel) detailAdapter.commentsAdapter.items.last()).id;
                            onCommentIdSelected(newestCommentId);
                        }

                        // A user who was at the bottom is scrolled to the new comment. Otherwise
                        // the new-comment indicator is shown with its icon instead of its
                        // progress, and a tap on it goes to the layout.
                        if (wasAtBottom) {
                            layout.scrollToBottom();
                        } else {
                            layout.newCommentContainer.clearAnimation();
                            layout.newCommentProgress.setVisibility(View.GONE);
                            layout.newCommentImage.setVisibility(View.VISIBLE);
                            layout.newCommentContainer.setVisibility(View.VISIBLE);
                            layout.newCommentContainer.setOnClickListener(layout);
                        }

                        if (added) {
                            de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ACTIVITY_POST_COMMENT_IN_DETAIL,
                                    new StringIntPair(getActivityId(), 1)));
                            AnalyticsManager.trackEvent(ResourceKeys.ACTIVITY_DETAIL, ResourceKeys.PUSH_COMMENT_RECEIVED);
                        }
                        // Leaves the switch so that a handled push does not also set needsRefresh.
                        break;
                    }
                    needsRefresh = true;
                }
                break;
            case GOTO_MARKET:
                startActivity(IntentUtils.createMarketIntent(getPackageName()));
                break;
            case YOUTUBE_FAILED:
                // Only YouTube player initialization results are handled. They show that library's
                // own error dialog.
                if (event.result != null && event.result instanceof com.google.android.youtube.player.YouTubeInitializationResult) {
                    com.google.android.youtube.player.YouTubeInitializationResult error = (com.google.android.youtube.player.YouTubeInitializationResult) event.result;
                    error.getErrorDialog(this, 0).show();
                }
                break;
            case SHOW_READ_MEMBERS:
                String uniqueId = (String) event.result;
                // Needs a loaded post, because isSendTMS is read from activityModel.
                startActivity(ActivityReadMemberListActivity.newIntent(this, uniqueId, activityModel.isSendTMS(), groupId));
                break;
            case ACTIVITY_DETAIL_COMMENTS_LOAD_MORE:
                // The event carries the last comment id. The fetch passes true to
                // getActivityReaders, and the LOAD_MORE_COMMENTS success branch uses the positions
                // recorded below.
                final long lastCommentId = (Long) event.result;
                new AbstractTask(this, TaskType.LOAD_MORE_COMMENTS) {
                    @Override
                    protected void onPreExecute() throws Exception {
                        // 더보기 후 스크롤 위치를 유지하기 위해 헤더 다음 뷰의 위치와 현재 개수를 기억한다.
                        final ActivityDetailLayout detailLayout = layout;
                        // Finds the first visible row after the comment header view. If there is
                        // no header, index 0 is used. Its top becomes savedOffset, or 0 when that
                        // index is past the visible rows. The current adapter count is stored as
                        // savedCount.
                        detailLayout.savedPosition = 0;
                        final int childCount = detailLayout.listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            if (detailLayout.listView.getChildAt(i) instanceof ActivityCommentHeaderView) {
                                detailLayout.savedPosition = i + 1;
                                break;
                            }
                        }
                        if (childCount > detailLayout.savedPosition) {
                            detailLayout.savedOffset = detailLayout.listView.getChildAt(detailLayout.savedPosition).getTop();
                        } else {
                            detailLayout.savedOffset = 0;
                        }
                        detailLayout.savedCount = detailLayout.commentAdapter.getCount();
                        layout.setLoadingState(true);
                    }

                    @Override
                    public Object execute() throws Throwable {
                        final int gid = groupId;
                        final CommentListResponse response = ActivityApi.getActivityReaders(getActivityId(), lastCommentId, true);

                        GroupMemberBatch.save(new GroupMemberBatch.Builder(gid).addCommentWriters(response.comments).batch);
                        return response;
                    }

                    @Override
                    protected void onFinally() throws RuntimeException {
                        layout.setLoadingState(false);
                    }
                }.start();
                break;
            case UPDATE_ACTIVITY:
                if (event.result != null) {
                    // Replaces the post and group from a response another screen already loaded.
                    // It repeats the binding of a normal load without the scroll, autoplay and
                    // comment-focus handling.
                    activityModel = ((GroupActivityDetailResponse) event.result).activity;
                    group = ((GroupActivityDetailResponse) event.result).group;
                    postGroupNewEvent(group);
                    supportInvalidateOptionsMenu();
                    layout.bindActivity(activityModel, getSupportFragmentManager(), false);
                    layout.toggleLoadingView(true);
                    updateTitle(((GroupActivityDetailResponse) event.result).group);
                }
                break;
            case ACTIVITY_DETAIL_OPEN_MAP:
                // The map opens only when Play Services is usable, as checked by DeviceUtils.
                if (DeviceUtils.checkPlayServices(this)) {
                    final LocationModel locationInfo = (LocationModel) event.result;
                    Intent intent = MapFullViewActivity.createIntent(this, locationInfo);
                    startActivity(intent);
                }
                break;
            case ACTIVITY_DETAIL_CALL:
                LocationModel location = (LocationModel) event.result;
                String phoneNumber = location.phoneNumber;
                if (!TextUtils.isEmpty(phoneNumber)) {
                    String telUri = "tel:" + phoneNumber;
                    // ACTION_DIAL only fills in the dialer; it does not place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
                    startActivity(intent);
                }
                break;
            case ACTIVITY_DETAIL_EMOTION_SELECTED:
                final String emotion = (String) event.result;

                // A null emotion removes the viewer's emotion, and a non-null one adds or changes
                // it. Taps while a request is running are dropped; for example, a second quick tap
                // is ignored until the first answer arrives.
                if (!emotionRequestPending) {
                    emotionRequestPending = true;

                    if (emotion == null) {
                        new AbstractTask(this, TaskType.DELETE_EMOTION) {
                            @Override
                            public Object execute() throws Throwable {
                                return ActivityApi.removeEmotion(getActivityId());
                            }
                        }.start();
                    } else {
                        new AbstractTask(this, TaskType.POST_EMOTION) {
                            @Override
                            public Object execute() throws Throwable {
                                return ActivityApi.addEmotion(getActivityId(), emotion);
                            }
                        }.start();
                    }
                }
                break;
            case ACTIVITY_DETAIL_SHOW_FULL_EMOTION_LIST:
                // Passes 0 as the count when the post has not loaded.
                final int likeCount = activityModel != null ? activityModel.emotionCount : 0;
                final Intent emotionintent = EmotionListActivity.createActivityIntent(getApplicationContext(), getActivityId(), groupId, likeCount);
                startActivity(emotionintent);
                break;
            case ACTIVITY_DETAIL_OPEN_IMAGE_FULL_VIEWS:
                List<MediaModel> imageAttaches = activityModel.media.getImages();
                if (!CollectionUtils.isEmpty(imageAttaches)) {
                    final ArrayList<MediaFullViewItem> list = new ArrayList<MediaFullViewItem>();
                    for (MediaModel image : imageAttaches) {
                        MediaFullViewItem item = MediaFullViewItem.valueOf(image);
                        // Each image is converted without its post, and the viewer opens at the
                        // tapped position.
                        item.setActivity(null); //activity 정보를 넣지 않는다.
                        list.add(item);
                    }
                    final int selectedPosition = (Integer) event.result;
                    openMediaFullView(ContentType.IMAGE, list, selectedPosition, null);
                }
                break;
            case ACTIVITY_DETAIL_OPEN_SCRAP_MEDIA_FULL_VIEWS:
                final ScrapModel scrap = activityModel.scrap;
                if (scrap.image != null && !scrap.image.isEmpty()) {
                    final ArrayList<MediaFullViewItem> list = new ArrayList<MediaFullViewItem>();
                    for (String url : scrap.image) {
                        list.add(new MediaFullViewItem(url));
                    }
                    final int selectedPosition = (Integer) event.result;
                    // Re-share is allowed for non-story links. For story links it is allowed only
                    // when the link is not a channel and its permission is "all".
                    final boolean canReShare = !scrap.isStoryLink() || (!scrap.isStoryChannel() && scrap.isStoryPermissionAll());
                    openMediaFullView(ContentType.SCRAP, list, selectedPosition, canReShare);
                }
                break;
            case ACTIVITY_DETAIL_OPEN_ALBUM:
                final AlbumModel album = (AlbumModel) event.result;
                final Intent albumIntent = AlbumMainActivity.createIntent(this, groupId, album.id);
                startActivity(albumIntent);
                break;
            case OPEN_USER_PROFILE: {
                final long userId = (Long) event.result;
                // The member id arrives as a long and is narrowed to int for the profile screen.
                GroupMemberProfileActivity.launchById(this, groupId, (int) userId);
                break;
            }
            case ACTIVITY_DETAIL_OPEN_CALENDAR_DETAIL: {
                if (activityModel != null && activityModel.calendar != null) {
                    final CalendarEventModel eventModel = activityModel.calendar;
                    final String eventId = eventModel.id;
                    final String repeatKey = eventModel.repeatKey;
                    // Uses the same name fallback as updateTitle: the loaded group's name, else
                    // the "group_name" extra.
                    final String groupName = group == null || StringUtils.isBlank(group.name) ?
                            getIntent().getStringExtra("group_name") : group.name;
                    final Intent calendarIntent = CalendarDetailActivity.createIntent(this, groupId, groupName, eventId, repeatKey,
                            CalendarDetailActivity.EntryPoint.ACTIVITY_DETAIL);
                    startActivity(calendarIntent);
                }
                break;
            }
            case ACTIVITY_DETAIL_POLL_OPEN_USER_LIST: {
                final PollItemModel item = (PollItemModel) event.result;
                if (activityModel != null && activityModel.poll != null) {
                    String pollId = activityModel.poll.id;
                    int itemId = item.itemId;
                    String title = item.title;
                    String pollItemType = activityModel.poll.itemType;
                    final Intent intent = PollUserListActivity.createIntent(this, pollId, itemId, title, groupId, pollItemType);
                    startActivity(intent);
                }
                break;
            }
            case ACTIVITY_DETAIL_POLL_VOTE: {
                // The event carries the chosen item ids. The request sends the poll's revisionNo
                // and repeats PARAM_VOTE_ITEM with a "[]" suffix once per choice. For example,
                // choices {1, 3} give three parameters in total.
                final int[] votes = (int[]) event.result;
                if (activityModel != null && activityModel.poll != null) {
                    final PollModel pollModel = activityModel.poll;
                    final String pollId = pollModel.id;
                    final long revision = pollModel.revisionNo;
                    new AbstractTask(this, TaskType.VOTE_POLL) {
                        @Override
                        protected void onPreExecute() throws Exception {
                            showProgress();
                        }

                        @Override
                        public Object execute() throws Throwable {
                            final String uri = UrlBuilder.joinPath(EncodedConstants.API_PREFIX, EncodedConstants.POLLS, pollId, EncodedConstants.VOTE);

                            final ListBuilder<RequestParam> requestParams = new ListBuilder<RequestParam>();
                            requestParams.add(new RequestParam(EncodedConstants.PARAM_REVISION_NO, revision));
                            for (int v : votes) {
                                requestParams.add(new RequestParam(EncodedConstants.PARAM_VOTE_ITEM + "[]", v));
                            }

                            final PollModel result = HttpRequests.execute(
                                    HttpRequest2.createWithParts(HttpMethod.POST, UrlBuilder.buildApiUrl(uri), requestParams.items, PollModel.class)
                            ).body;
                            return result;
                        }
                    }.start();
                }
                break;
            }
            case ACTIVITY_DETAIL_POLL_EDIT: {
                if (activityModel != null && activityModel.poll != null) {
                    // The poll editor returns the edited poll through request 201.
                    startActivityForResult(WritePollActivity.newIntent(this, activityModel.poll, true), 201);
                }
                break;
            }
            case ACTIVITY_DETAIL_POLL_CLOSE: {
                if (activityModel != null && activityModel.poll != null) {
                    // Closing needs no parameters beyond the poll id in the path. The returned
                    // PollModel goes to the shared CLOSE_POLL/VOTE_POLL branch.
                    final String pollId = activityModel.poll.id;
                    new AbstractTask(this, TaskType.CLOSE_POLL) {
                        @Override
                        protected void onPreExecute() throws Exception {
                            showProgress();
                        }

                        @Override
                        public Object execute() throws Throwable {
                            final String uri = UrlBuilder.joinPath(EncodedConstants.API_PREFIX, EncodedConstants.POLLS, pollId, EncodedConstants.CLOSE);
                            return HttpRequests.execute(
                                    HttpRequest2.createWithParts(HttpMethod.POST, UrlBuilder.buildApiUrl(uri), null, PollModel.class)).body;
                        }
                    }.start();
                }
                break;
            }
            case ALBUM_DELETED:
                // Only a post that contains an album is marked stale. The reload happens on the
                // next resume.
                if (activityModel != null && activityModel.objectType.has(ContentType.ALBUM)) {
                    this.needsRefresh = true;
                }
                break;
            case ACTIVITY_DETAIL_VIDEO_OPEN_FULL_VIEW:
                MediaPositionEvent mediaPositionEvent = (MediaPositionEvent) event.result;
                final MediaModel mediaModel = mediaPositionEvent.media;
                final int position = mediaPositionEvent.position;
                // The high-quality stream and download URLs are used when MediaUtils reports
                // camcorder support, and the low-quality ones otherwise. The player starts at the
                // event's position and gets "groupId/postId" as an identifier.
                final boolean isHighQuality = MediaUtils.isCamcorderSupported();
                final Intent playIntent = PlayVideoActivity.createIntent(
                        this,
                        isHighQuality ? mediaModel.videoStreamingHighQualityUrl : mediaModel.videoStreamingLowQualityUrl,
                        isHighQuality ? mediaModel.videoDownloadHighQualityUrl : mediaModel.videoDownloadLowQualityUrl,
                        mediaModel.originalUrl,
                        position, groupId + "/" + activityId);
                startActivity(playIntent);
                break;
            case ACTIVITY_DETAIL_VIDEO_OPEN_BILLING_POPUP:
                final Intent dataNetworkPopup = new Intent(this, DataNetworkWarningDialogActivity.class);
                // The result comes back as request 202, which allows video on the data network.
                startActivityForResult(dataNetworkPopup, 202);
                break;
            case ACTIVITY_DETAIL_VIDEO_ERROR_OCCURRED:
                final IntPair p = (IntPair) event.result;
                // The two ints in the pair and the "groupId/postId" string go to MediaUtils to
                // build the message, which is shown in an ALERT dialog.
                final String errorMessage = MediaUtils.getPlaybackErrorMessage(this, p.first, p.second, groupId + "/" + activityId);
                DialogHelper.showDialog(this, DialogType.ALERT, errorMessage, null);
                break;
            case ACTIVITY_DETAIL_JOIN_GROUP_WITH_LINK: {
                Intent intent = IntentUtils.parseLinkIntent((String) event.result);
                // Links the app can handle itself are opened with "reset_stack" set. Otherwise the
                // group list's update screen is shown.
                if (IntentUtils.canHandleInternally(this, intent)) {
                    intent.putExtra("reset_stack", true);
                    startActivity(intent);
                } else {
                    startActivity(GroupListActivity.createShowUpdateIntent(this));
                }
                break;
            }

            case ACTIVITY_DETAIL_OPEN_SCRAP:
                final ScrapModel scrapModel = (ScrapModel) event.result;
                // A scrap with no application opens its URL in a browser. If its app is installed,
                // the app's action URL is tried, and any error falls back to the install URL. If
                // the app is not installed, the install URL is opened directly. Errors from the
                // last attempt are only logged.
                if (scrapModel.application == null) {
                    startActivity(IntentUtils.createBrowserIntent(scrapModel.url));
                } else {
                    if (IntentUtils.isPackageInstalled(scrapModel.application.packageId)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scrapModel.application.actionUrl)));
                        } catch (Throwable throwable) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scrapModel.application.installUrl)));
                            } catch (Throwable throwable2) {
                                Logger.error(throwable2);
                            }
                        }
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scrapModel.application.installUrl)));
                        } catch (Throwable throwable) {
                            Logger.error(throwable);
                        }
                    }
                }

                break;
            case ACTIVITY_DETAIL_FILE_SELECTED:
                final int selected = (Integer) event.result;
                if (activityModel != null && activityModel.attachments != null) {
                    // The event carries an index into the post's attachments. That attachment is
                    // kept in the field for the dialog and activity results that follow.
                    final FileAttachModel targetAttach = activityModel.attachments.get(selected);
                    attachment = targetAttach;
                    String fileName = targetAttach.getName();
                    long fileSize = targetAttach.getSize();

                    if (targetAttach.filerepo == FileItem.FileRepo.KAGE) { // 카게에서 가져온 파일일 경우에만 다운로드에서 처리
                        downloadChoicePending = true;
                        final File downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        if (downloadsFolder.exists()) {
                            // 이름과 크기가 같은 파일이 이미 받아져 있는지 찾는다.
                            File[] savedFiles = downloadsFolder.listFiles(
                                    file -> file.isFile() && file.length() == fileSize && file.getName().equals(fileName));
                            if (savedFiles != null && savedFiles.length > 0) {
                                downloadChoicePending = false;
                                // 다운로드 파일과 파일이름과 파일사이즈가 같은 파일이 있으면
                                CharSequence[] options;
                                // The third row is added only when that one package is installed.
                                // Its index 2 matches the case 2 branch in onDialogResult.
                                if (IntentUtils.isPackageInstalled("com.dropbox.android")) {
                                    options = new CharSequence[]{
                                            getString(R.string.file_submenu_preview),
                                            getString(R.string.file_submenu_down),
                                            getString(R.string.file_submenu_save_dropbox)};
                                } else {
                                    options = new CharSequence[]{
                                            getString(R.string.file_submenu_preview),
                                            getString(R.string.file_submenu_down)};
                                }
                                showSubMenu(options);
                            }
                        }

                        if (downloadChoicePending) {
                            // 다운로드하지 않은 저장된 파일이 없으면 다운로드만 한다.
                            showSubMenu(new CharSequence[]{getString(R.string.file_submenu_down)});
                        }
                    } else {
                        // Attachments from other repositories skip the menu and open their
                        // download URL directly.
                        openFile(targetAttach);
                    }
                }
                break;
            case ACTIVITY_DETAIL_PAYMENT_PAY:
                // Only asks for confirmation. The payment is made in onDialogResult under
                // CONFIRM_PAYMENT.
                DialogHelper.showDialog(this, DialogType.CONFIRM_PAYMENT, R.string.confirm_payment_pay_amount, null);
                break;
            case ACTIVITY_DETAIL_PAYMENT_OPEN_USER_LIST:
                if (activityModel != null && activityModel.payment != null) {
                    final Intent intent = PaymentMemberStatusActivity.newIntent(this, groupId, activityModel.payment.id);
                    startActivity(intent);
                }
                break;
            case ACTIVITY_DETAIL_AUDIO_DOWNLOAD_CLICKED: {
                // Uses the post carried by the event, which shadows the field of the same name.
                // The file is named after the poster with a local timestamp.
                final ActivityModel activityModel = (ActivityModel) event.result;
                String title;
                int year, month, day, hour, minute, second;

                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                year = cal.get(Calendar.YEAR);
                // Calendar months count from 0, so 1 is added. The format then pads each part to
                // fixed width, giving "name_" followed by 14 digits,
                // year-month-day-hour-minute-second, before ".m4a".
                month = cal.get(Calendar.MONTH) + 1;
                day = cal.get(Calendar.DAY_OF_MONTH);
                hour = cal.get(Calendar.HOUR_OF_DAY);
                minute = cal.get(Calendar.MINUTE);
                second = cal.get(Calendar.SECOND);

                title = String.format("%s_%04d%02d%02d%02d%02d%02d", activityModel.actor.getName(), year, month, day, hour, minute, second);
                DownloadUtils.downloadAudio(this, activityModel.audio.getDownloadUrl(), title + ".m4a");
                break;
            }
            default:
                // Unhandled events go to the base class.
                super.onEventMainThread(event);
                break;
        }
    }

    private void showSubMenu(CharSequence[] options) {
        // The list dialog reports the chosen row as FILE_MENU in onDialogResult, with the row
        // index as its Integer payload.
        DialogHelper.showListDialog(this, this, DialogType.FILE_MENU, options);
    }

    @Override
    public final void onImageSelected(final GalleryImageItem selectedImage) {
        // Opens the gallery limited to one image, with the current image preselected if there is
        // one. The result returns as request 204.
        ArrayList<GalleryImageItem> tempList = new ArrayList<GalleryImageItem>();
        if (selectedImage != null) {
            tempList.add(selectedImage);
        }
        startActivityForResult(ImageGalleryActivity.createSelectionIntent(this, 1, tempList),
                204);
    }

    @Override
    public final void onMediaFullViewRequested(MediaFullViewItem selectedMedia) {
        AnalyticsManager.trackEvent(ResourceKeys.ACTIVITY_DETAIL, ResourceKeys.OPEN_COMMENT_MEDIA);
        final ArrayList<MediaFullViewItem> itemList = new ArrayList<MediaFullViewItem>(1);
        itemList.add(selectedMedia);
        // A comment's photo opens alone in the full viewer. Request 200 may then scroll the post's
        // image list to the returned position.
        final Intent intent = MediaFullViewActivity.createCommentPhotoIntent(getHostActivity(), itemList);
        startActivityForResult(intent, 200);
    }

    @Override
    public final void onCancelRequested() {
        // Cancelling here opens the store page, not just a dialog close.
        startActivity(IntentUtils.createStoreIntent(this));
    }

    @Override
    public final void onRefreshRequested() {
        // Refresh keeps the current content on screen and uses REFRESH_ACTIVITY.
        loadActivity(true);
    }

    @Override
    public final void onPhotoViewRequested(GalleryImageItem selectedImage) {
        ArrayList<GalleryImageItem> tempList = new ArrayList<GalleryImageItem>();
        // Sends the draft image to the editor. Its result returns through request 204, like the
        // gallery picker.
        tempList.add(selectedImage);
        startActivityForResult(
                ImageEditorActivity.createIntent(this, tempList, R.string.label_menu_attach, false),
                204);
    }

    @Override
    public final void onRetryRequested() {
        // Retrying from the error view closes the screen instead of reloading.
        finish();
    }

    private void openFile(final FileAttachModel attach) {
        String filePath = attach.downloadUrl;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The attachment's download URL is opened as a view intent. For KAGE files, setDataAndType
        // replaces the plain data with the same URI plus a MIME type guessed from the path. If no
        // app can open it, a toast is shown.
        intent.setData(Uri.parse(filePath));
        try {
            if (attach.filerepo == FileItem.FileRepo.KAGE) {
                intent.setDataAndType(Uri.parse(filePath), FileExtensionUtils.getMimeType(filePath));
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DialogHelper.showToast(R.string.cannot_find_support_preview_app);
        }
    }

    private void downloadFile(final FileAttachModel attach) {
        // Hands the URL and the attachment's stored filename to DownloadUtils with the application
        // context, so the download is not tied to this screen.
        DownloadUtils.downloadFile(getApplicationContext(), attach.downloadUrl, attach.filename);
    }
}
