/*
 * Screen for composing a group post: it collects text, images, a video, a poll, files, a location,
 * a payment, audio, a sticon, a scrap or a calendar event in a WriteArticleLayout, then sends the
 * result. onCreate fills that layout from the launch intent or, after recreation, from the saved
 * bundle, and for an event draft starts a task that loads the event's post into it. Pickers
 * started with startActivityForResult answer through request codes 100 to 109 in onActivityResult,
 * and dialogs answer through onDialogResult. Background tasks end in onTaskSuccess or
 * onTaskFailed, chosen by task type. A finished post goes either to GroupPostingService for media
 * and files or to a direct POST_ACTIVITY task.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dropbox.chooser.android.DbxChooser;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.build.AppConfig;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.config.ServerJsonProtocol;
import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.dto.AgreedLocationResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.manager.ActionThrottle;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.manager.ImageGalleryManager;
import com.kakao.group.manager.StickerKeyboardManager;
import com.kakao.group.attach.AttachCategory;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityObjectTypes;
import com.kakao.group.model.ActivityPostingModel;
import com.kakao.group.model.AudioPostingModel;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.model.ContentType;
import com.kakao.group.model.FileItem;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GalleryVideoItem;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.KakaoGroupLinkModel;
import com.kakao.group.model.LocalFileModel;
import com.kakao.group.model.LocationModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.MusicModel;
import com.kakao.group.model.ParcelableAttachedFileInfoImpl;
import com.kakao.group.model.PaymentPostingModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.model.UrlFileModel;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.image_editor.ImageEditorActivity;
import com.kakao.group.ui.activity.popup.DataNetworkWarningDialogActivity;
import com.kakao.group.ui.dialog.SafeAlertDialog;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.DialogHelper.DialogType;
import com.kakao.group.ui.layout.LocationAgreementDialog;
import com.kakao.group.ui.layout.MediaFullViewItem;
import com.kakao.group.ui.layout.WriteArticleLayout;
import com.kakao.group.ui.layout.WriteArticleLayout.WriteArticleListener;
import com.kakao.group.ui.widget.AttachFilesLayout;
import com.kakao.group.util.DeviceUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.SpanUtils;
import com.kakao.group.util.StringUtils;

import org.parceler.Parcels;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 글 작성
 */
@Tagged("WritePost")
public class WriteArticleActivity extends BaseActivity2 implements WriteArticleListener {
    /**
     * Read from the "group_id" extra, 0 when absent. It keys the group cache, the member lookup,
     * ActionThrottle and the posting API.
     */
    int groupId;
    /**
     * Built in onCreate and used by almost every later handler, so those handlers assume onCreate
     * has run.
     */
    WriteArticleLayout writeView;
    /**
     * Set from the "event_id" extra. When non-empty, onCreate fetches that event's post and
     * onTaskSuccess copies it into writeView.
     */
    String eventId;

    /**
     * Used only as the action bar title, and only when non-empty. The event intent does not carry
     * it.
     */
    private String groupName;
    /**
     * Retries left for the shared scrap fetch. onTaskFailed decrements it, so a failing share URL
     * is fetched at most four times: the first call, then retries at 3, 2 and 1, and at 0 the
     * error toast.
     */
    private int retryCount = 3;
    /**
     * Non-null when the screen opened with shared text flagged as a share. That text is then
     * scrapped as a URL instead of going into the editor. It survives recreation through the saved
     * bundle.
     */
    private String kakaoShareUrl = null;
    /**
     * Set in onCreateOptionsMenu. onOptionsItemSelected compares item ids against it, so it must
     * exist before any menu item is dispatched.
     */
    private MenuItem completeMenuItem = null;

    /**
     * True only when the cached group exists and is not an unlimited-member group. If the group is
     * not cached it stays false, and openPaymentWriter then shows a toast.
     */
    private boolean paymentEnabled = false;

    /**
     * Base intent for the factories below except createEventIntent. It turns off the transition
     * animation and carries the group id and name.
     */
    public static Intent createIntent(Context context, int groupId, String groupName) {
        return new Intent(context, WriteArticleActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("group_id", groupId)
                .putExtra("group_name", groupName);
    }

    /**
     * Carries an event id in place of a group name, so no title is set and onCreate loads the
     * event's post from the server.
     */
    public static Intent createEventIntent(Context context, int groupId, String eventId) {
        return new Intent(context, WriteArticleActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("group_id", groupId)
                .putExtra("event_id", eventId);
    }

    /**
     * The images are wrapped with Parceler. onCreate reads them back only when there is no saved
     * state.
     */
    public static Intent createImageListIntent(Context context, int groupId, String groupName,
                                               ArrayList<GalleryImageItem> list) {
        return createIntent(context, groupId, groupName)
                .putExtra("selected_image_list", Parcels.wrap(list));
    }

    /**
     * onCreate drops this video with a toast if it fails the duration or size check.
     */
    public static Intent createVideoIntent(Context context, int groupId, String groupName,
                                           GalleryVideoItem videoItem) {
        return createIntent(context, groupId, groupName)
                .putExtra("selected_video", Parcels.wrap(videoItem));
    }

    /**
     * With isKakaoShare true, onCreate treats sharedText as a URL to scrap rather than as editor
     * text.
     */
    public static Intent createShareIntent(Context context, int groupId, String groupName,
                                           String sharedText, boolean isKakaoShare) {
        return createIntent(context, groupId, groupName)
                .putExtra("text", sharedText)
                .putExtra("is_kakao_share", isKakaoShare);
    }

    /**
     * onCreate passes the unwrapped event straight to the WriteArticleLayout constructor.
     */
    public static Intent createCalendarEventIntent(
            Context context, int groupId, String groupName, CalendarEventModel calendarEvent) {
        return createIntent(context, groupId, groupName)
                .putExtra("calendar_event_model", Parcels.wrap(calendarEvent));
    }

    /**
     * onCreate handles the link in one of two ways, chosen by its isScrapOnly flag.
     */
    public static Intent createGroupLinkIntent(Context context, int groupId, String groupName,
                                               KakaoGroupLinkModel linkModel) {
        return createIntent(context, groupId, groupName)
                .putExtra("kakao_group_link_model", Parcels.wrap(linkModel));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Deep-link launches carry the group and event ids as URI query parameters. They are
        // copied into the same extras the factories use, so the rest of onCreate reads one form. A
        // group id that is not a number makes parseInt throw.
        if ("com.kakao.group.action.NAVIGATE".equals(getIntent().getAction())) {
            Intent intent = getIntent();
            int groupId = Integer.parseInt(intent.getData().getQueryParameter(ServerJsonProtocol.QUERY_GROUP_ID));
            intent.putExtra("group_id", groupId);
            String eventId = intent.getData().getQueryParameter(ServerJsonProtocol.QUERY_EVENT_ID);
            intent.putExtra("event_id", eventId);
            setIntent(intent);
        }

        groupId = getIntent().getIntExtra("group_id", 0);
        groupName = getIntent().getStringExtra("group_name");
        eventId = getIntent().getStringExtra("event_id");

        // Each draft part starts as null or false. It is then filled from the saved bundle or from
        // the launch intent, never from both.
        ArrayList<GalleryImageItem> selectedImages = null;
        GalleryVideoItem selectedVideo = null;
        String contentText = null;
        CalendarEventModel calendarEvent = null;
        KakaoGroupLinkModel kakaoGroupLinkModel = null;
        LocationModel locationModel = null;
        ArrayList<ParcelableAttachedFileInfoImpl> attachedFiles = null;
        PollModel pollModel = null;
        boolean postNoticeToggleOn = false;
        ItemResource sticon = null;
        PaymentPostingModel paymentPosting = null;

        // After recreation the saved bundle takes the place of the intent, so attachments chosen
        // before recreation return instead of the launch extras. contentText and
        // kakaoGroupLinkModel stay null on this path.
        if (savedInstanceState != null) {
            selectedImages = Parcels.unwrap(savedInstanceState.getParcelable("selected_image_list"));

            selectedVideo = Parcels.unwrap(savedInstanceState.getParcelable("selected_video"));

            // Stored with putSerializable in onSaveInstanceState. It is null when no sticon was
            // shown.
            sticon = (ItemResource) savedInstanceState.getSerializable("selected_write_sticon");

            kakaoShareUrl = savedInstanceState.getString("kakao_share_url");
            calendarEvent = Parcels.unwrap(savedInstanceState.getParcelable("calendar_event_model"));
            postNoticeToggleOn = savedInstanceState.getBoolean("post_notice_toggle_on");
            pollModel = Parcels.unwrap(savedInstanceState.getParcelable("poll_posting_model"));

            attachedFiles = Parcels.unwrap(savedInstanceState.getParcelable("attached_file_model"));
            locationModel = Parcels.unwrap(savedInstanceState.getParcelable("attached_location_model"));
            paymentPosting = Parcels.unwrap(savedInstanceState.getParcelable("attach_payment"));
        } else {
            // First launch: every part comes from the factory extras.
            selectedImages = Parcels.unwrap(getIntent().getParcelableExtra("selected_image_list"));

            selectedVideo = Parcels.unwrap(getIntent().getParcelableExtra("selected_video"));
            // A video whose duration is 301000 or more, or whose size is above 524288000, is
            // dropped with its own toast. For example, a duration of 301000 is rejected and 300999
            // passes on to the size check.
            if (selectedVideo != null) {
                if (selectedVideo.getDuration() >= 301000L) {
                    DialogHelper.showToast(R.string.toast_error_for_video_duration_over);
                    selectedVideo = null;
                } else if (selectedVideo.getSize() > 524288000L) {
                    DialogHelper.showToast(R.string.toast_error_for_video_size_over);
                    selectedVideo = null;
                }
            }

            contentText = getIntent().getStringExtra("text");
            // Flagged shared text moves into kakaoShareUrl and leaves contentText null. Unflagged
            // text goes into the editor below.
            if (!TextUtils.isEmpty(contentText)) {
                if (getIntent().getBooleanExtra("is_kakao_share", false)) {
                    kakaoShareUrl = contentText;
                    contentText = null;
                }
            }

            calendarEvent = Parcels.unwrap(getIntent().getParcelableExtra("calendar_event_model"));
            kakaoGroupLinkModel = Parcels.unwrap(getIntent().getParcelableExtra("kakao_group_link_model"));
        }

        if (!TextUtils.isEmpty(groupName)) {
            getSupportActionBar().setTitle(groupName);
        }

        // Mentions stay off when the group is not in the cache.
        boolean useMention = false;
        GroupModel groupModel = GroupCache.getInstance().getGroup(groupId);
        // The current member is looked up by group id and the value AccountManager returns from
        // getAccountType, cast to long.
        GroupMemberModel myMember = GroupMemberDao.getGroupMember(groupId,
                (long) AccountManager.getInstance().getAccountType());
        // The notice toggle is offered when the group lets writers post notices, or when the
        // member is host or sub-operator. A missing group or member counts as false.
        boolean isGroupNoticeRequired =
                (groupModel != null && groupModel.isActivityWriterNotice()) ||
                        (myMember != null && myMember.isHost) ||
                        (myMember != null && myMember.subOps);
        if (groupModel != null) {
            useMention = groupModel.isSupportsMention();
            paymentEnabled = !groupModel.isUnlimitMember();
        }
        // writeView must exist before the steps below put text, a scrap, a sticon, a poll, files,
        // a location and a payment into it.
        writeView = new WriteArticleLayout(this, selectedImages, selectedVideo,
                (kakaoShareUrl != null), calendarEvent, postNoticeToggleOn, groupId,
                isGroupNoticeRequired, paymentEnabled);
        writeView.mentionAdapter.loaded = useMention;
        // Layout callbacks such as onAddPhotoRequested and onContentSubmit come back to this
        // activity through this listener.
        writeView.listener = this;

        // Only one text source is used, in this order: plain shared text, then a share URL to
        // scrap, then a scrap-only link, then a link whose post becomes the text. Text made only
        // of blanks is not put into the editor.
        if (!TextUtils.isEmpty(contentText)) {
            if (!StringUtils.isBlank(contentText)) {
                writeView.commentEdit.setText(contentText);
            }
        } else if (kakaoShareUrl != null) {
            // The share URL is scrapped and its delete control is hidden.
            fetchSharedScrap();
            writeView.hideScrapDelete();
        } else if (kakaoGroupLinkModel != null && kakaoGroupLinkModel.isScrapOnly) {
            writeView.setLinkModel(kakaoGroupLinkModel);
            // For a scrap-only link, the URL StringUtils.findUrl returns from its post is scrapped
            // through the same callback the editor uses.
            onContentSubmit(StringUtils.findUrl(kakaoGroupLinkModel.post, new int[2]));
        } else if (kakaoGroupLinkModel != null) {
            writeView.setLinkModel(kakaoGroupLinkModel);
            contentText = kakaoGroupLinkModel.post;
            writeView.commentEdit.setText(contentText);
        }

        // Only filled after recreation, because the intent path never sets sticon.
        if (sticon != null) {
            writeView.sticon = sticon;
            writeView.setSticon(writeView.sticon);
            writeView.updateStickonState();
        }

        if (pollModel != null) {
            writeView.setPoll(pollModel);
        }
        // Restored files are rebuilt as local or URL models, chosen by their repository. addFile's
        // results are OR-ed, so one change notification fires after the loop rather than one per
        // file.
        if (attachedFiles != null) {
            LayoutInflater inflater = LayoutInflater.from(writeView.rootView.getContext());
            AttachFilesLayout attachLayout = writeView.attachLayout;
            boolean added = false;
            for (ParcelableAttachedFileInfoImpl fileInfo : attachedFiles) {
                added = attachLayout.addFile(inflater,
                        fileInfo.getFileRepo() == FileItem.FileRepo.LOCAL
                                ? LocalFileModel.getLocalFileModel(fileInfo)
                                : UrlFileModel.getUrlFileModel(fileInfo), true) | added;
            }
            if (added && attachLayout.changeListener != null) {
                attachLayout.changeListener.onAttachedFilesChanged();
            }
            // Visibility is refreshed even when nothing was added.
            writeView.updateAttachVisibility();
        }

        if (locationModel != null) {
            writeView.setLocation(locationModel);
        }

        if (paymentPosting != null) {
            writeView.setPayment(paymentPosting);
        }

        // Registering the sticon preview lets onRemoveSticon's showContextMenu produce the delete
        // item built in onCreateContextMenu.
        setContentView(writeView.rootView);
        registerForContextMenu(writeView.stickonPreview);

        getWindow().setBackgroundDrawable(null);

        // For an event draft the post is fetched from
        // PATH_PREFIX/PATH_EVENT/eventId/PATH_ACTIVITY. onTaskSuccess fills the layout from it,
        // and onTaskFailed only refreshes the screen.
        if (!TextUtils.isEmpty(eventId)) {
            new AbstractTask(this, TaskType.FETCH_EVENT_ACTIVITY) {
                @Override
                public final Object execute() throws Throwable {
                    String path = UrlBuilder.joinPath(ServerJsonProtocol.PATH_PREFIX,
                            ServerJsonProtocol.PATH_EVENT, eventId, ServerJsonProtocol.PATH_ACTIVITY);
                    return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                            UrlBuilder.buildApiUrl(path), null, ActivityModel.class)).body;
                }

                @Override
                protected final void onPreExecute() throws Exception {
                    super.onPreExecute();
                    // The progress shown here ends with refreshScreen in either task handler.
                    showProgress();
                }
            }.start();
        }

        AnalyticsManager.trackScreen(ResourceKeys.SCREEN_WRITE_POST);
    }

    /**
     * Posted to the root view's queue, so the task starts on a later main-thread pass, both from
     * onCreate and from the retry in onTaskFailed. This path uses the share host and the prefixed
     * scrap path, unlike onContentSubmit, which uses the main API host and the bare scrap path.
     */
    private void fetchSharedScrap() {
        writeView.rootView.post(new Runnable() {
            @Override
            public void run() {
                // kakaoShareUrl is read when the runnable runs, not when it is posted.
                final String url = kakaoShareUrl;
                new AbstractTask(WriteArticleActivity.this, TaskType.FETCH_SCRAP) {
                    @Override
                    public final Object execute() throws Throwable {
                        // The shared URL is encoded with AppConfig.URL_ENCODING and sent as the
                        // single url query parameter.
                        String requestUrl = UrlBuilder.buildUrl(AppConfig.SHARE_API_HOST,
                                UrlBuilder.joinPath(ServerJsonProtocol.PATH_PREFIX, ServerJsonProtocol.PATH_SCRAP),
                                false) + "?url=" + URLEncoder.encode(url, AppConfig.URL_ENCODING);
                        return HttpRequests.execute(HttpRequest2.create(HttpRequest2.HttpMethod.GET,
                                requestUrl, ScrapModel.class)).body;
                    }

                    @Override
                    protected final void onPreExecute() throws Exception {
                        super.onPreExecute();
                        // The scrap input shows before the request starts. onTaskSuccess then
                        // fills it, or onTaskFailed clears it with null.
                        writeView.showScrapInput();
                    }
                }.start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard is hidden each time the screen leaves the foreground.
        lifecycleHelper.dismissSoftInput(writeView.rootView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single complete item with id 1, shown in the action bar with its text.
        completeMenuItem = menu.add(0, 1, 1, R.string.label_for_complete);
        MenuItemCompat.setShowAsAction(completeMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An empty draft only shows a toast. A second post to the same group before ActionThrottle
        // expires is refused with a time-limit toast. Otherwise the attach manager is reset and
        // the post model is built before sending.
        if (item.getItemId() == completeMenuItem.getItemId()) {
            if (writeView.hasContent()) {
                if (!ActionThrottle.isExpired(groupId)) {
                    DialogHelper.showToast(R.string.toast_error_for_post_time_limit);
                } else {
                    writeView.attachManager.resetState();
                    ActivityPostingModel postingModel = writeView.buildPostingModel();
                    // true allows the mobile-data warning. When the warning screen returns OK
                    // under 103, posting restarts with false, so the warning is not shown twice.
                    attachPostingWithWarning(postingModel, true);
                }
            } else {
                DialogHelper.showToast(R.string.toast_write_article_empty);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void goBack() {
        // The back action and onKeyEvent both go through confirmClose.
        confirmClose();
    }

    /**
     * An empty draft closes at once. Otherwise the CONFIRM_CANCEL answer finishes the screen in
     * onDialogResult.
     */
    private void confirmClose() {
        if (writeView.hasContent()) {
            DialogHelper.showDialog(this, DialogType.CONFIRM_CANCEL, R.string.label_for_confirm_cancel,
                    null);
        } else {
            finish();
        }
    }

    @Override
    public final void onKeyEvent(KeyEvent event) {
        confirmClose();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each part is saved under the key onCreate reads it back from.
        if (writeView != null) {
            // The images are copied into a new list, so a null images field is saved as an empty
            // list.
            ArrayList<GalleryImageItem> images = new ArrayList<>();
            if (writeView.images != null) {
                images.addAll(writeView.images);
            }
            outState.putParcelable("selected_image_list", Parcels.wrap(images));

            outState.putParcelable("selected_video", Parcels.wrap(writeView.videoItem));

            // When hasSticon is false, null is saved, so a removed sticon does not return after
            // recreation.
            outState.putSerializable("selected_write_sticon", writeView.hasSticon() ? writeView.sticon : null);

            outState.putParcelable("calendar_event_model", Parcels.wrap(writeView.calendarEvent));
            // A missing notice toggle is saved as off.
            outState.putBoolean("post_notice_toggle_on",
                    writeView.noticeToggle == null ? false : writeView.noticeToggle.isSelected());
            outState.putParcelable("poll_posting_model", Parcels.wrap(writeView.poll));
            outState.putParcelable("attached_file_model", Parcels.wrap(writeView.getAttachedFiles()));
            outState.putParcelable("attached_file_model", Parcels.wrap(writeView.getAttachedFiles()));
            outState.putParcelable("attached_location_model", Parcels.wrap(writeView.location));
            outState.putParcelable("attach_payment", Parcels.wrap(writeView.payment));
        }
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including cancelled pickers, leave the draft as it is.
        // Each request code matches one launch: 100 for the gallery or image editor, 101 video,
        // 102 poll, 103 data warning, 104 local files, 105 Dropbox, 106 music, 107 map, 108
        // payment and 109 voice recording.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    List<GalleryImageItem> imageListExtra = Parcels.unwrap(data.getParcelableExtra("selected_image_list"));
                    writeView.setImages(imageListExtra);
                    break;
                case 101:
                    final GalleryVideoItem video = Parcels.unwrap(data.getParcelableExtra("selected_video"));
                    // The video is set on a later pass of the root view's queue rather than during
                    // result delivery.
                    writeView.rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            writeView.setVideoItem(video);
                        }
                    });
                    break;
                case 102:
                    PollModel pollModel = Parcels.unwrap(data.getParcelableExtra("poll_posting_model"));
                    writeView.setPoll(pollModel);
                    break;
                case 103:
                    // The user accepted the data warning, so the draft is rebuilt and sent without
                    // asking again.
                    attachPostingWithWarning(writeView.buildPostingModel(), false);
                    break;
                case 104: {
                    // The picker returns the full set of local files now wanted. A null result
                    // counts as an empty set, which removes every attached local file.
                    List<LocalFileModel> localFileModel = Parcels.unwrap(data.getParcelableExtra("localfile_posting_model"));
                    if (localFileModel == null) {
                        localFileModel = Collections.emptyList();
                    }
                    LayoutInflater inflater = LayoutInflater.from(writeView.rootView.getContext());
                    AttachFilesLayout attachLayout = writeView.attachLayout;
                    // local files that were deselected in the file picker are removed
                    ArrayList<FileItem> removedFiles = new ArrayList<>();
                    boolean removed = false;
                    // Deselected local files are gathered in a separate list and removed after the
                    // loop, so attachLayout.files is not changed while it is iterated. URL files
                    // are never removed here.
                    for (FileItem file : attachLayout.files) {
                        if (file.getFileRepo() == FileItem.FileRepo.LOCAL
                                && !AttachFilesLayout.contains(file, localFileModel)) {
                            removedFiles.add(file);
                            removed = true;
                        }
                    }
                    for (FileItem file : removedFiles) {
                        attachLayout.removeFile(file);
                    }
                    // addFiles is on the left of the non-short-circuit OR and always runs. For
                    // example, with two local files attached, a result holding one of them plus a
                    // new file gives one removal and one addition, so changed is true.
                    boolean changed = attachLayout.addFiles(inflater, localFileModel) | removed;
                    if (changed) {
                        attachLayout.refresh();
                        // The file list hides when no files remain and shows otherwise. Visibility
                        // is only set when it actually differs.
                        int visibility = View.VISIBLE;
                        if (attachLayout.files.size() == 0) {
                            visibility = View.GONE;
                        }
                        if (attachLayout.getVisibility() != visibility) {
                            attachLayout.setVisibility(visibility);
                        }
                    }
                    if (changed && attachLayout.changeListener != null) {
                        attachLayout.changeListener.onAttachedFilesChanged();
                    }
                    if (changed && writeView.attachLayout.shouldScrollTo()) {
                        writeView.scrollToView(writeView.attachLayout);
                    }
                    writeView.updateAttachVisibility();
                    break;
                }
                case 105: {
                    // The Dropbox result becomes a URL file built from its link, name and size.
                    DbxChooser.Result chooserResult = new DbxChooser.Result(data);
                    UrlFileModel urlFileModel = UrlFileModel.getUrlFileModel(
                            chooserResult.getLink().toString(),
                            chooserResult.getName(),
                            chooserResult.getSize());
                    LayoutInflater inflater = LayoutInflater.from(writeView.rootView.getContext());
                    boolean added = writeView.attachLayout.addFile(inflater, urlFileModel, true);
                    writeView.updateAttachVisibility();
                    if (added && writeView.attachLayout.shouldScrollTo()) {
                        writeView.scrollToView(writeView.attachLayout);
                    }
                    // When addFile reports that nothing was added, a warning toast appears and the
                    // layout does not scroll.
                    if (!added) {
                        DialogHelper.showToast(R.string.warning_exist_attached_file);
                    }
                    break;
                }
                case 106:
                    MusicModel musicModel = Parcels.unwrap(data.getParcelableExtra("music"));
                    writeView.setMusic(musicModel);
                    break;
                case 107:
                    LocationModel locationModel = Parcels.unwrap(data.getParcelableExtra("location_data"));
                    writeView.setLocation(locationModel);
                    break;
                case 108:
                    PaymentPostingModel paymentPosting = Parcels.unwrap(data.getParcelableExtra("payment_posting_model"));
                    writeView.setPayment(paymentPosting);
                    break;
                case 109:
                    // The recording comes back under "AUDIO_posting_model". The holder is rebound
                    // after the field is set so it shows the new audio.
                    AudioPostingModel audio = Parcels.unwrap(data.getParcelableExtra("AUDIO_posting_model"));
                    writeView.audio = audio;
                    writeView.audioHolder.bind();
                    writeView.updateAttachVisibility();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses how a built post is sent. With the flag true and the data-network warning preference
     * on, a post holding video or file content first opens DataNetworkWarningDialogActivity and
     * stops here. Image, video, audio or file content goes to GroupPostingService, which also
     * closes the screen. Anything else is sent directly by a POST_ACTIVITY task.
     */
    private void attachPostingWithWarning(final ActivityPostingModel attachedPostingModel,
                                          boolean warnMobileNetworkIfAttached) {
        ActivityObjectTypes activityObjectTypes = attachedPostingModel.getObjectType();
        ActivityObjectTypes attachotTypes = attachedPostingModel.getObjectType();
        // Only video or file content triggers the warning. Images and audio alone do not.
        boolean containsVideoContent = attachotTypes.has(ContentType.VIDEO) || attachotTypes.has(ContentType.FILE);
        boolean showWarning = containsVideoContent && warnMobileNetworkIfAttached &&
                PreferenceManager.getInstance().isDataNetworkWarningEnabled();
        if (showWarning) {
            startActivityForResult(new Intent(this, DataNetworkWarningDialogActivity.class), 103);
        } else {
            if (activityObjectTypes.has(ContentType.IMAGE) ||
                    activityObjectTypes.has(ContentType.VIDEO) ||
                    activityObjectTypes.has(ContentType.AUDIO)) {
                startPostingService(attachedPostingModel);
            } else if (activityObjectTypes.has(ContentType.FILE)) {
                startPostingService(attachedPostingModel);
            } else {
                // For the direct path, success records the throttle time and closes the screen.
                // Failure only refreshes the screen and keeps the draft open.
                new AbstractTask(this, TaskType.POST_ACTIVITY) {
                    @Override
                    public final Object execute() throws Throwable {
                        return ActivityApi.postActivity(groupId, attachedPostingModel);
                    }

                    @Override
                    protected final void onPreExecute() throws Exception {
                        super.onPreExecute();
                        showProgress();
                    }
                }.start();
            }
        }
    }

    /**
     * The gallery receives the current images and a cap of 30. Its result, under code 100, is
     * passed to writeView.setImages.
     */
    @Override
    public final void onAddPhotoRequested() {
        AnalyticsManager.trackEvent(ResourceKeys.SCREEN_WRITE_POST, ResourceKeys.CLICK_IMAGE);
        // For example, with 29 images the gallery opens, and with 30 a toast is shown.
        if (writeView.getImageCount() < 30) {
            startActivityForResult(
                    ImageGalleryActivity.createSelectionIntent(activity, 30, writeView.images),
                    100
            );
        } else {
            DialogHelper.showToast(R.string.toast_warn_image_max_over);
        }
    }

    /**
     * Remote videos stream from their high-quality URL. Local ones play from their content path.
     */
    @Override
    public final void onVideoSelected(GalleryVideoItem videoItem) {
        String videoPath = videoItem.isRemoteUrl() ? videoItem.getRemoteUrl().videoStreamingHighQualityUrl
                : videoItem.getContentPath();
        startActivity(PlayVideoActivity.createIntent(this, videoPath));
    }

    /**
     * The confirmation text depends on whether the cached group is an unlimited-member group. A
     * missing group uses the ordinary notice text.
     */
    @Override
    public final void onNoticeToggled() {
        GroupModel groupModel = GroupCache.getInstance().getGroup(groupId);
        int message = (groupModel != null && groupModel.isUnlimitMember())
                ? R.string.msg_for_confirm_mark_as_unlimit_group_notice : R.string
                .msg_for_confirm_mark_as_notice;
        DialogHelper.showMessageDialog(this, DialogType.CONFIRM_NOTICE, getString(message));
    }

    /**
     * Entry point for adding a file. With 10 or more files attached, an alert refuses. Otherwise a
     * list dialog asks for the source, and onDialogResult receives the choice. For example, 9
     * files opens the source list and 10 shows the alert.
     */
    @Override
    public final void onAttachSizeChanged() {
        AnalyticsManager.trackEvent(ResourceKeys.SCREEN_WRITE_POST, ResourceKeys.CLICK_FILE);
        boolean isOverMaxAttacinhedFileCount = writeView.attachLayout.files.size() >= 10;
        if (isOverMaxAttacinhedFileCount) {
            String alertMsg = getBaseContext().getString(R.string.warning_file_count_exceed);
            DialogHelper.showAlert(this, alertMsg);
        } else {
            // The option order fixes the payload indexes read in onDialogResult: 0 is the first
            // entry and 1 is local files.
            CharSequence[] options = new CharSequence[]{getString(R.string.menu_file_attach_src_dropbox),
                    getString(R.string.menu_file_attach_src_local)};
            DialogHelper.showListDialog(this, this, DialogType.SELECT_FILE_SOURCE, options);
        }
    }

    @Override
    public final void onInputFocused() {
        // Opens the store screen that IntentUtils builds.
        startActivity(IntentUtils.createStoreIntent(this));
    }

    @Override
    public final void onMusicSelected(MusicModel musicModel) {
        // Tapping attached music opens its actionUrl.
        IntentUtils.openUrl((Context) this, musicModel.actionUrl);
    }

    /**
     * Only poll and payment are handled in this callback. Other categories reach their pickers
     * through SELECT_MENU_MEDIA_SOURCE events in onEventMainThread.
     */
    @Override
    public final void onAttachRequested(AttachCategory attachType) {
        switch (attachType) {
            case POLL:
                openPollWriter();
                break;
            case PAYMENT:
                openPaymentWriter();
                break;
            default:
                break;
        }
    }

    private void startVoiceRecording() {
        AnalyticsManager.trackEvent(ResourceKeys.SCREEN_WRITE_POST, ResourceKeys.CLICK_AUDIO);
        // The recording returns under code 109 and is bound to the audio holder in
        // onActivityResult.
        startActivityForResult(VoiceMessageRecorderActivity.createIntent(this), 109);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onImagesChanged(int rootIndex, List<GalleryImageItem> objs) {
        // Nothing opens for a negative index or when the first image is remote.
        if (rootIndex >= 0 && !objs.get(0).isRemoteUrl()) {
            ArrayList<MediaFullViewItem> mediaFullViewItems = new ArrayList<MediaFullViewItem>();
            boolean hasGif = false;
            for (GalleryImageItem item : objs) {
                mediaFullViewItems.add(item.toMediaFullViewItem());
                if (item.isGifImage()) {
                    hasGif = true;
                }
            }
            // Up to 10 images with no GIF among them open the image editor at the tapped index,
            // and its result returns under 100 like the gallery's. Anything else opens a read-only
            // preview. For example, 11 images, or one GIF among three, gives the preview.
            if (!hasGif && mediaFullViewItems.size() <= 10) {
                startActivityForResult(
                        ImageEditorActivity.createIntent(this,
                                new ArrayList<GalleryImageItem>(objs),
                                R.string.label_menu_attach,
                                false)
                                .putExtra("startIdx", rootIndex),
                        100);
            } else {
                startActivity(MediaFullViewActivity.createPostPreviewIntent(activity,
                        mediaFullViewItems, rootIndex));
            }
        }
    }

    /**
     * Fetches a scrap from the main API host for a URL the editor found, or for a scrap-only link.
     * onTaskSuccess passes the result to writeView.setScrap. When kakaoShareUrl is null, a failure
     * only clears the scrap and is not retried.
     */
    @Override
    public final void onContentSubmit(final String url) {
        new AbstractTask(this, TaskType.FETCH_SCRAP) {
            @Override
            public final Object execute() throws Throwable {
                String requestUrl = UrlBuilder.buildUrl(AppConfig.API_HOST, ServerJsonProtocol.PATH_SCRAP, false)
                        + "?url=" + URLEncoder.encode(url, AppConfig.URL_ENCODING);
                return HttpRequests.execute(HttpRequest2.create(HttpRequest2.HttpMethod.GET,
                        requestUrl, ScrapModel.class)).body;
            }

            @Override
            protected final void onPreExecute() throws Exception {
                super.onPreExecute();
                writeView.showScrapInput();
            }
        }.start();
    }

    @Override
    public void onRemoveSticon(View targetView) {
        // Opens the context menu registered on the sticon preview in onCreate.
        targetView.showContextMenu();
    }

    private void openPollWriter() {
        AnalyticsManager.trackEvent(ResourceKeys.SCREEN_WRITE_POST, ResourceKeys.CLICK_POLL);
        // The current poll is passed in for editing. The result under 102 goes to setPoll.
        Intent pollIntent = WritePollActivity.newIntent(this, writeView.poll, false);
        startActivityForResult(pollIntent, 102);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is cleared first, and item 120 is added only for the sticon preview.
        menu.clear();
        if (v == writeView.stickonPreview) {
            menu.add(0, 120, 1, R.string.label_menu_delete);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item 120 hides the sticon. Other ids return false so the normal menu handling continues.
        switch (item.getItemId()) {
            case 120:
                writeView.hideSticon();
                return true;
        }
        return false;
    }

    /**
     * The map opens only when Play services are available, and returns under 107. isSafety is true
     * once the location terms are agreed and false when they were declined.
     */
    private void openMapSelect(boolean isSafety) {
        if (DeviceUtils.checkPlayServices(this)) {
            Intent intent = MapSelectActivity.createIntent(this, isSafety);
            startActivityForResult(intent, 107);
        }
    }

    private void openPaymentWriter() {
        if (paymentEnabled) {
            // The current payment is passed in. The result under 108 goes to setPayment.
            startActivityForResult(WritePaymentActivity.newIntent(this, groupId,
                    writeView.payment), 108);
        } else {
            DialogHelper.showToast(R.string.alert_payment_not_support_member_unlimited);
        }
    }

    /**
     * Hands the post to GroupPostingService, marks the service's shared progress as running,
     * reports RESULT_OK to the caller and closes the screen.
     */
    private void startPostingService(ActivityPostingModel postingModel) {
        startService(GroupPostingService.createActivityPostingIntent(activity, postingModel));
        GroupPostingService.progress.running = true;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.FETCH_SCRAP:
                writeView.setScrap((ScrapModel) event.result);
                break;
            case TaskType.POST_ACTIVITY:
                // Recording the post time makes onOptionsItemSelected refuse the next post to this
                // group until ActionThrottle expires.
                ActionThrottle.recordTime(groupId);
                ActivityModel activity = (ActivityModel) event.result;
                // The returned model gets the group id from the intent before the success event is
                // posted on the EventBus.
                activity.setGroupId(getIntent().getIntExtra("group_id", 0));
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_POST_ACTIVITY_SUCCESS, activity));
                setResult(RESULT_OK);
                refreshScreen();
                finish();
                break;
            // An event post is copied into the layout part by part, as its object type flags
            // allow. Only the first video is used, and the cursor moves to the end of the restored
            // text.
            case TaskType.FETCH_EVENT_ACTIVITY: {
                refreshScreen();
                ActivityModel eventActivity = (ActivityModel) event.result;
                writeView.eventId = eventId;
                writeView.activity = eventActivity;
                ActivityObjectTypes objectType = eventActivity.objectType;
                if (objectType.has(ContentType.IMAGE)) {
                    // The images are rebuilt as event-posting gallery items so setImages can take
                    // them.
                    List<GalleryImageItem> images = new ArrayList<>(0);
                    for (MediaModel media : eventActivity.media.getImages()) {
                        images.add(GalleryImageItem.newEventPostingImage(media));
                    }
                    writeView.setImages(images);
                }
                if (objectType.has(ContentType.VIDEO)) {
                    writeView.setVideoItem(GalleryVideoItem.newItemWithRemoteUrl(
                            eventActivity.media.getVideos().get(0)));
                }
                if (objectType.has(ContentType.SCRAP)) {
                    writeView.setScrap(eventActivity.scrap);
                }
                if (objectType.has(ContentType.POLL)) {
                    writeView.setPoll(eventActivity.poll);
                }
                if (objectType.has(ContentType.CALENDAR)) {
                    writeView.setCalendarEvent(eventActivity.calendar);
                }
                if (!eventActivity.content.isEmpty()) {
                    writeView.commentEdit.setText(SpanUtils.buildText(eventActivity.content));
                    writeView.commentEdit.setSelection(writeView.commentEdit.length());
                }
                break;
            }
            case TaskType.AGREE_LOCATION:
                refreshScreen();
                // Once the terms are agreed, the map opens with the safety flag set.
                openMapSelect(true);
                break;
            case TaskType.FETCH_MUSIC:
                refreshScreen();
                writeView.setMusic((MusicModel) event.result);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onEventMainThread(UIEvent event) {
        switch (event.uiEventName) {
            case SELECT_MENU_MEDIA_SOURCE:
                // Attach-menu picks are ignored while checkEventPostLocked returns true.
                if (writeView.checkEventPostLocked()) {
                    return;
                }

                // Payloads that are not an AttachCategory are ignored. Events of other types go to
                // the base class.
                if (event.result != null && event.result instanceof AttachCategory) {
                    AttachCategory menuType = (AttachCategory) event.result;
                    switch (menuType) {
                        case IMAGE:
                            onAddPhotoRequested();
                            break;
                        case VIEDO:
                            AnalyticsManager.trackEvent(ResourceKeys.SCREEN_WRITE_POST, ResourceKeys.CLICK_VIDEO);
                            startActivityForResult(VideoGalleryActivity.createIntent(activity), 101);
                            break;
                        case POLL:
                            openPollWriter();
                            break;
                        case PAYMENT:
                            AnalyticsManager.trackEvent(ResourceKeys.SCREEN_WRITE_POST, ResourceKeys.CLICK_PAYMENT);
                            openPaymentWriter();
                            break;
                        case MUSIC:
                            AnalyticsManager.trackEvent(ResourceKeys.SCREEN_WRITE_POST, ResourceKeys.CLICK_MUSIC);
                            startActivityForResult(KakaoMusicMusicListActivity.newIntent(this), 106);
                            break;
                        case FILE:
                            onAttachSizeChanged();
                            break;
                        case MAP:
                            AnalyticsManager.trackEvent(ResourceKeys.SCREEN_WRITE_POST, ResourceKeys.CLICK_MAP);
                            // A user who already agreed to the location terms goes straight to the
                            // map. Otherwise an agreement dialog appears, and each of its buttons
                            // feeds an AGREE_LOCATION_TERMS result into onDialogResult.
                            boolean agreedLocationTermsAlready = AccountManager.getInstance().isLocationTermsAgreed();
                            if (agreedLocationTermsAlready) {
                                openMapSelect(true);
                            } else {
                                final Activity activity = getHostActivity();
                                String cancel = activity.getString(R.string.cancel);
                                final SafeAlertDialog alert = DialogHelper.createDialog(this,
                                        DialogType.AGREE_LOCATION_TERMS, null, null, cancel, null);
                                final LocationAgreementDialog agreementDialog =
                                        new LocationAgreementDialog(
                                                activity);

                                alert.setTitle(R.string.title_for_agree_location_terms);
                                alert.setView(agreementDialog.rootView);
                                // The positive button starts with a null listener. The real click
                                // listeners are attached after show, once the buttons exist, and
                                // they replace the dialog's own click handling, so each one
                                // dismisses the dialog itself.
                                alert.setButton(DialogInterface.BUTTON_POSITIVE,
                                        (CharSequence) activity.getString(R.string.btn_for_agree),
                                        (DialogInterface.OnClickListener) null);
                                alert.show();

                                alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Agreeing sends the agreement request, then opens the map.
                                                alert.dismiss();
                                                onDialogResult(new DialogResult(DialogType.AGREE_LOCATION_TERMS, getTaskContainerId(), null));
                                            }
                                        });

                                alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Declining opens the map without the device location.
                                                alert.dismiss();
                                                onDialogResult(DialogResult.of(DialogType.AGREE_LOCATION_TERMS, getTaskContainerId()));
                                            }
                                        });
                            }
                            break;
                        case AUDIO:
                            // Already attached audio must be confirmed before it is replaced. The
                            // CONFIRM_REPLACE_AUDIO answer removes it and starts the recorder.
                            if (writeView.hasAudio()) {
                                DialogHelper.showDialog(this, DialogType.CONFIRM_REPLACE_AUDIO,
                                        R.string.label_for_confirm_delete_to_already_attached_audio,
                                        null);
                            } else {
                                startVoiceRecording();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                super.onEventMainThread(event);
                break;
        }
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        // Failed posting, location agreement, event fetch and auxiliary tasks refresh the screen
        // and return true, as unknown tasks do. Scrap and music failures return false.
        switch (event.taskName) {
            case TaskType.FETCH_SCRAP:
                // A failed share URL fetch is retried while retryCount is above 0, then shows a
                // toast. Scraps from onContentSubmit are not retried.
                if (kakaoShareUrl != null) {
                    if (retryCount > 0) {
                        retryCount--;
                        fetchSharedScrap();
                        // The retry skips clearing the scrap, so the input stays up for the next
                        // attempt.
                        break;
                    }
                    DialogHelper.showToast(R.string.toast_error_for_fetch_kakaoshare);
                }
                writeView.setScrap((ScrapModel) null);
                break;
            case TaskType.POST_ACTIVITY:
            case TaskType.AGREE_LOCATION:
            case TaskType.FETCH_EVENT_ACTIVITY:
            case TaskType.AUXILIARY_TASK:
                refreshScreen();
                return true;
            case TaskType.FETCH_MUSIC:
                refreshScreen();
                break;
            default:
                return true;
        }
        return false;
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        switch (dialogResult.code) {
            case DialogType.CONFIRM_CANCEL:
                finish();
                return;
            case DialogType.SELECT_FILE_SOURCE:
                // The payload is the index picked in the source list built in onAttachSizeChanged.
                switch ((Integer) dialogResult.payload) {
                    case 0: {
                        // The Dropbox chooser is asked for a preview link, which comes back under
                        // 105.
                        new DbxChooser(ServerJsonProtocol.DROPBOX_APP_KEY)
                                .forResultType(DbxChooser.ResultType.PREVIEW_LINK)
                                .launch(this, 105);
                        break;
                    }
                    case 1:
                        Intent advancedFileSelectionIntent = FileSelectActivity.createIntent(this);
                        // The current attachments are passed in so the picker starts from them.
                        // Its result under 104 is taken as the full wanted set of local files.
                        ActivityPostingModel postingModel = writeView.buildPostingModel();
                        advancedFileSelectionIntent.putExtra("localfile_posting_model",
                                Parcels.wrap(postingModel.getAttachedMedias()));
                        startActivityForResult(advancedFileSelectionIntent, 104);
                        break;
                    default:
                        break;
                }
                break;
            case DialogType.CONFIRM_REPLACE_AUDIO:
                // The old audio is removed before recording starts, so only one recording is
                // attached.
                writeView.removeAudio();
                startVoiceRecording();
                return;
            case DialogType.AGREE_LOCATION_TERMS:
                // Any payload other than DialogResult.DEFAULT_PAYLOAD, null included, sends the
                // agreement request. Its success opens the map with true.
                if (!(dialogResult.payload != null && dialogResult.payload == DialogResult.DEFAULT_PAYLOAD)) {
                    new AbstractTask(this, TaskType.AGREE_LOCATION) {
                        @Override
                        public final Object execute() throws Throwable {
                            String agreedLocation = HttpRequests.execute(
                                    HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST,
                                            UrlBuilder.buildApiUrl(UrlBuilder.joinPath(ServerJsonProtocol.PATH_USER,
                                                    ServerJsonProtocol.PATH_AGREE_LOCATION)),
                                            null,
                                            AgreedLocationResponse.class)).body.agreedLocation;
                            // Only a non-null agreedLocation marks the terms as agreed locally,
                            // which lets the next map pick skip the dialog. On success,
                            // onTaskSuccess opens the map.
                            if (agreedLocation != null) {
                                AccountManager.getInstance().setLocationTermsAgreed(true);
                            }
                            return agreedLocation;
                        }

                        @Override
                        protected final void onPreExecute() throws Exception {
                            super.onPreExecute();
                            showProgress();
                        }
                    }.start();
                } else {
                    // Declining still opens the map, with the safety flag false.
                    openMapSelect(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the attach manager's references to this activity, its listener, container, editor
        // and menu dialog after the screen is destroyed.
        StickerKeyboardManager attachManager = writeView.attachManager;
        attachManager.activity = null;
        attachManager.listener = null;
        attachManager.container = null;
        attachManager.inputEditText = null;
        attachManager.menuDialog = null;
        // Gallery buckets are cleared only when the screen is really closing, not when it is
        // recreated for a configuration change.
        if (isFinishing()) {
            ImageGalleryManager.getInstance().clearBuckets();
        }
    }
}
