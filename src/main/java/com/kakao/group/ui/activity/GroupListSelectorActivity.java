/*
 * Lets the user pick one of their joined groups as the destination for shared text, images, video
 * or a group link, or pick a group and then its members. onCreate restores or reads the launch
 * extras and calls loadGroups, whose background task reads locally stored groups or fetches them
 * from the API and drops blocked ones; onTaskSuccess fills the list. Choosing a group
 * (onGroupSelected) either asks post-or-album for media, opens member selection, or opens the
 * article writer. Media goes through processImages or processVideo, whose task results
 * onTaskSuccess routes to the writer or to the album posting service, depending on shareTarget.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.cache.GroupMemberCache;
import com.kakao.group.io.cache.GalleryLoader;
import com.kakao.group.io.cache.GroupDao;
import com.kakao.group.io.cache.VideoLoader;
import com.kakao.group.io.dto.MainResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.AlbumPostingModel;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.model.GalleryVideoItem;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.KakaoGroupLinkModel;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.deeplink.OsContentHandler.MediaType;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.DialogHelper.DialogType;
import com.kakao.group.ui.layout.GroupSelectLayout;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.log.Logger;

import org.parceler.Parcels;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

@Tagged(name = "GroupSelector")
public class GroupListSelectorActivity extends BaseActivity2 implements GroupSelectLayout.GroupSelectListener {
    /**
     * The key constants are used both as launch extras and as saved-state keys, so each value must
     * stay the same in the factory methods, onCreate and onSaveInstanceState. ALBUM_ID is also
     * read from the album picker's result intent.
     */
    private static final String SELECTED_GROUP = "selected_group";
    private static final String ALBUM_ID = "album_id";
    private static final String KAKAO_GROUP_LINK_MODEL = "kakao_group_link_model";
    private static final String TEXT = "text_for_selectred";
    private static final String FROM_KAKAO = "is_kakao_share";
    private static final String IMAGES = "images_for_selectred";
    private static final String CONTENT_TYPE = "content_type";
    private static final String CURRENT_GROUPID = "current_groupid";
    private static final String CAN_SELECT_MEMBERS = "can_select_group_members";
    private static final String CAN_FINISH_NORMALLY = "can_finish_normally";
    private static final String SHARE_TARGET = "share_target";

    private GroupSelectLayout contentLayout;
    /**
     * Defaults to TEXT so a launch without a content type behaves like a text share.
     */
    private MediaType contentType = MediaType.TEXT;
    /**
     * Set only from the launch intent, never from saved state; processImages may replace it with a
     * shorter copy.
     */
    private ArrayList<Uri> imageUris;
    private GroupModel group;
    /**
     * Decides both the item limit in getMaxItemCount and where loaded media is sent; stays POST
     * unless the user picks the album entry.
     */
    private ShareTarget shareTarget = ShareTarget.POST;

    private String albumId;
    private boolean isKakaoShare = false;
    private KakaoGroupLinkModel kakaoGroupLink = null;
    private String text;
    /**
     * Zero when not launched by createGroupIntent, in which case no group is filtered out of the
     * list.
     */
    private int currentGroupId;
    private boolean canSelectMembers;
    /**
     * When false, finish() also opens the group list before closing.
     */
    private boolean canFinishNormally;

    /**
     * Text share: the text is forwarded to the article writer when a group is picked.
     */
    public static Intent createTextIntent(Context context, String title, boolean isKakaoShare) {
        return new Intent(context, GroupListSelectorActivity.class)
                .putExtra(GroupListSelectorActivity.CONTENT_TYPE, MediaType.TEXT)
                .putExtra(GroupListSelectorActivity.TEXT, title)
                .putExtra(GroupListSelectorActivity.FROM_KAKAO, isKakaoShare);
    }

    /**
     * Media share: the URI list and its content type enable the post-or-album choice in
     * onGroupSelected.
     */
    public static Intent createImagesIntent(Context context, MediaType contentType, ArrayList<Uri> uris) {
        return new Intent(context, GroupListSelectorActivity.class)
                .putExtra(GroupListSelectorActivity.CONTENT_TYPE, contentType)
                .putParcelableArrayListExtra(GroupListSelectorActivity.IMAGES, uris);
    }

    /**
     * The data URI is parsed as a group link in onCreate.
     */
    public static Intent createUriIntent(Context context, Uri uri) {
        return new Intent(context, GroupListSelectorActivity.class).setData(uri);
    }

    /**
     * Used to pick another group and then its members: it hides the current group and sends the
     * member selection back as this activity's result.
     */
    public static Intent createGroupIntent(Context context, int currentGroup) {
        return new Intent(context, GroupListSelectorActivity.class)
                .putExtra(GroupListSelectorActivity.CURRENT_GROUPID, currentGroup)
                .putExtra(GroupListSelectorActivity.CAN_SELECT_MEMBERS, true)
                .putExtra(GroupListSelectorActivity.CAN_FINISH_NORMALLY, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent for these fields, so a recreated activity keeps the
        // share target, group and album chosen so far.
        if (savedInstanceState != null) {
            albumId = savedInstanceState.getString(ALBUM_ID);
            group = Parcels.unwrap(savedInstanceState.getParcelable(SELECTED_GROUP));
            contentType = (MediaType) savedInstanceState.getSerializable(CONTENT_TYPE);
            isKakaoShare = savedInstanceState.getBoolean(FROM_KAKAO, false);
            text = savedInstanceState.getString(TEXT);
            shareTarget = (ShareTarget) savedInstanceState.getSerializable(SHARE_TARGET);
            kakaoGroupLink = Parcels.unwrap(savedInstanceState.getParcelable(KAKAO_GROUP_LINK_MODEL));
        } else {
            // On first launch a missing content type falls back to TEXT.
            contentType = (MediaType) getIntent().getSerializableExtra(CONTENT_TYPE);
            if (contentType == null) {
                contentType = MediaType.TEXT;
            }

            // An unparseable link URI only shows an alert; kakaoGroupLink stays null, so a later
            // pick falls back to a plain text share.
            if (getIntent().getData() != null) {
                try {
                    kakaoGroupLink = KakaoGroupLinkModel.parse(getIntent().getData());
                } catch (ParseException e) {
                    Logger.error(e);
                    DialogHelper.showAlert(this, DialogType.INVALID_GROUP_LINK, R.string.error_message_for_invalid_kakao_group_link_url);
                }
            }

            text = getIntent().getStringExtra(TEXT);
            isKakaoShare = getIntent().getBooleanExtra(FROM_KAKAO, false);
        }

        // These are read from the intent on every creation, because they are not written to the
        // saved state.
        imageUris = getIntent().getParcelableArrayListExtra(IMAGES);
        currentGroupId = getIntent().getIntExtra(CURRENT_GROUPID, 0);
        canSelectMembers = getIntent().getBooleanExtra(CAN_SELECT_MEMBERS, false);
        canFinishNormally = getIntent().getBooleanExtra(CAN_FINISH_NORMALLY, false);
        contentLayout = new GroupSelectLayout(this, this);
        setContentView(contentLayout.rootView);
        // Always reloads the list, even after recreation, because the list contents are not saved.
        loadGroups();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(SELECTED_GROUP, Parcels.wrap(group));
        outState.putString(ALBUM_ID, albumId);
        outState.putString(TEXT, text);
        outState.putBoolean(FROM_KAKAO, isKakaoShare);
        outState.putParcelable(KAKAO_GROUP_LINK_MODEL, Parcels.wrap(kakaoGroupLink));
        outState.putSerializable(SHARE_TARGET, shareTarget);
        outState.putSerializable(CONTENT_TYPE, contentType);
        super.onSaveInstanceState(outState);
    }

    private void loadGroups() {
        // Runs in the background; its result or failure arrives in onTaskSuccess or onTaskFailed
        // under LOAD_JOINED_GROUPS.
        new AbstractTask(this, TaskType.LOAD_JOINED_GROUPS) {

            @Override
            public final Object execute() throws Throwable {
                List<GroupModel> groups = GroupDao.getAllGroups();
                MainResponse body;
                // Locally stored groups are used when there are any; only an empty store triggers
                // the network request, whose result is then cached.
                if (!groups.isEmpty()) {
                    body = new MainResponse();
                    body.joinedGroups.addAll(groups);
                } else {
                    body = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                                    UrlBuilder.buildApiUrl(EncodedConstants.API_MAIN),
                                    null,
                                    MainResponse.class)).body;
                    GroupCache.getInstance().putGroups(body.joinedGroups);
                }

                // Blocked groups are gathered first and removed after the loop, since removing
                // inside the for-each loop would break its iteration.
                List<GroupModel> removeGroups = new ArrayList<GroupModel>();
                for (GroupModel groupModel : body.joinedGroups) {
                    if (groupModel.blocked != 0) {
                        removeGroups.add(groupModel);
                    }
                }
                body.joinedGroups.removeAll(removeGroups);
                return body;
            }
        }.start();
    }

    @Override
    public final void onBack() {
        // Reloads the group list.
        loadGroups();
    }

    @Override
    public final void onGroupSelected() {
        // The layout holds the current pick; nothing selected only shows a toast.
        group = contentLayout.selectedGroup;
        if (group == null) {
            DialogHelper.showToast(R.string.msg_for_empty_group_selector);
            return;
        }

        // Media shares with a URI list ask post-or-album first; the list order (post, then album)
        // must match the index test in onDialogResult.
        if (imageUris != null && (contentType == MediaType.IMAGE || contentType == MediaType.VIDEO)) {
            String[] shareTarget = new String[] {
                    getString(R.string.menu_share_post), getString(R.string.menu_share_album)
            };
            DialogHelper.showListDialog(this, this, DialogType.SELECT_SHARE_TARGET, shareTarget);
        } else if (canSelectMembers) {
            // Request code 300: the member picker's result is passed straight back to this
            // activity's caller.
            startActivityForResult(PaymentSelectMemberActivity.makeIntent(this, group.id), 300);
        } else {
            GroupModel groupModel = group;
            // Posting is refused only when a cached member entry exists and says it cannot write;
            // with no cached entry the writer opens anyway.
            GroupMemberModel groupMember = GroupMemberCache.getInstance().get(groupModel.id);
            if (groupMember != null && !groupMember.isPostWritable()) {
                DialogHelper.showToast(R.string.toast_for_post_not_write);
            } else {
                if (kakaoGroupLink != null) {
                    startActivityForResult(WriteArticleActivity.createGroupLinkIntent(this, groupModel.id, groupModel.name, kakaoGroupLink), 100);
                } else {
                    // The Kakao flag is read from the launch intent here rather than from the
                    // restored field.
                    startActivityForResult(WriteArticleActivity.createShareIntent(this, groupModel.id, groupModel.name, text, getIntent().getBooleanExtra(FROM_KAKAO, false)), 100);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 100 is the article writer, 200 the album picker, 300 the member picker.
        // Cancelled results fall through to the base class without action.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // After a post, the chosen group's main screen opens; finishActivity(false)
                    // closes this screen without the extra group-list redirect.
                    if (group != null) {
                        startActivity(GroupMainActivity.createIntent(group.id, group.name));
                    } else {
                        startActivity(GroupListActivity.createInternalRedirectIntent());
                    }
                    finishActivity(false);
                    break;
                case 200:
                    albumId = data.getStringExtra(ALBUM_ID);

                    String question = getString(R.string.confirm_for_album_post_by_share);
                    // Example: sharing 120 images to an album gives a limit of 100, so the confirm
                    // question gains a line warning about the limit.
                    if (contentType == MediaType.IMAGE && getMaxItemCount() < imageUris.size()) {
                        question = question + "\n" + getString(R.string.label_album_upload_images_by_share_over_limilt);
                    }

                    DialogHelper.showDialog(this, DialogType.CONFIRM_ALBUM_POST, question, null);
                    break;
                case 300:
                    setResult(RESULT_OK, data);
                    finishActivity(false);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDialogResult(DialogResult tag) {
        super.onDialogResult(tag);
        // CONFIRM_ALBUM_POST follows the album picker; SELECT_SHARE_TARGET follows the list dialog
        // from onGroupSelected.
        switch (tag.code) {
            case DialogHelper.DialogType.CONFIRM_ALBUM_POST:
                if (contentType == MediaType.IMAGE) {
                    processImages();
                } else {
                    processVideo();
                }
                break;
            case DialogHelper.DialogType.SELECT_SHARE_TARGET:
                // Index 0 is the post entry; any other index means album.
                shareTarget = ((int) tag.payload == 0) ? ShareTarget.POST : ShareTarget.ALBUM;
                if (shareTarget == ShareTarget.POST) {
                    if (imageUris != null) {
                        if (contentType == MediaType.IMAGE) {
                            // Example: 15 images to a post exceed the limit of 10, so a warning
                            // toast shows and processImages keeps the first 10.
                            if (imageUris.size() > getMaxItemCount()) {
                                DialogHelper.showToast(R.string.toast_warn_image_max_over);
                            }
                            processImages();
                        } else if (contentType == MediaType.VIDEO) {
                            if (imageUris.size() > 0) {
                                processVideo();
                            }
                        }
                    }
                } else {
                    // Album target: request code 200 returns an album id, then asks for
                    // confirmation before processing.
                    startActivityForResult(AlbumManageActivity.createIntent(this, group.id, null, false), 200);
                }
                break;

            case DialogHelper.DialogType.VIEW_CONTENT:
                IntentUtils.startViewIntent(this, tag.payload);
                break;
            case DialogHelper.DialogType.SEND_CONTENT:
                IntentUtils.startSendIntent(this, tag.payload);
                break;
        }
    }

    /**
     * Posts take at most 10 items, albums at most 100; the value depends on shareTarget, so it
     * must be set before calling.
     */
    private int getMaxItemCount() {
        return shareTarget == ShareTarget.POST ? 10 : 100;
    }

    private void processImages() {
        // The progress shown here is cleared by refreshScreen in the task callbacks.
        showProgress();

        int max = getMaxItemCount();
        if (imageUris.size() > max) {
            // The sublist is copied into a new list so later code does not hold a view of the
            // original.
            imageUris = new ArrayList<Uri>(imageUris.subList(0, max));
        }
        new AbstractTask(this, TaskType.LOAD_SHARED_IMAGES) {
            @Override
            public final Object execute() throws Throwable {
                // Runs off the main thread; the resulting list goes to onTaskSuccess under
                // LOAD_SHARED_IMAGES.
                ArrayList<GalleryItem> items = GalleryLoader.getImagesFromUris(imageUris);
                for (int i = 0; i < items.size(); i++) {
                    GalleryItem item = items.get(i);
                    // GIF images get a JPEG copy
                    if (item instanceof GalleryImageItem) {
                        GalleryImageItem imageItem = (GalleryImageItem) item;
                        if (imageItem.isGifImage()) {
                            String resized = ImageUtils.resizeForUpload(imageItem.getContentPath(), null);
                            GalleryImageItem itemForGif = GalleryImageItem.newItemWithOriginalFile(new File(resized));
                            itemForGif.setMimeType("image/jpeg");
                            // Replaced at the same index, so the order of the shared images is
                            // kept.
                            items.set(i, itemForGif);
                        }
                    }
                }
                return items;
            }
        }.start();
    }

    private void processVideo() {
        showProgress();
        // Only one video is accepted; with more, a toast warns and the rest are ignored.
        if (imageUris.size() > 1) {
            DialogHelper.showToast(R.string.toast_warn_video_max_over);
        }

        new AbstractTask(this, TaskType.LOAD_SHARED_VIDEO) {
            @Override
            public final Object execute() throws Throwable {
                // Only the first URI is loaded.
                return VideoLoader.fromUri(imageUris.get(0));
            }
        }.start();
    }

    /**
     * The single exit path: true first opens the group list, then the activity is closed either
     * way.
     */
    private void finishActivity(boolean callParent) {
        if (callParent) {
            startActivity(GroupListActivity.createInternalRedirectIntent());
        }
        super.finish();
    }

    @Override
    public void finish() {
        // A normal finish (such as back) redirects to the group list unless launched with
        // createGroupIntent.
        finishActivity(!canFinishNormally);
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        // Clears the progress shown by processImages or processVideo before handling the result.
        refreshScreen();
        switch (event.taskName) {
            case TaskType.LOAD_SHARED_IMAGES: {
                // TODO. errorcheck!!
                ArrayList<GalleryItem> items = (ArrayList<GalleryItem>) event.result;
                // Each item is rebuilt from its content path, giving one uniform list of image
                // items for both targets.
                ArrayList<GalleryImageItem> list = new ArrayList<GalleryImageItem>();
                for (GalleryItem item : items) {
                    list.add(GalleryImageItem.newItemWithOriginalFile(new File(item.getContentPath())));
                }
                switch (shareTarget) {
                    case POST:
                        startActivityForResult(WriteArticleActivity.createImageListIntent(this, group.id, group.name, list), 100);
                        break;
                    case ALBUM:
                        // The album upload runs in a service, so the user moves on to the album
                        // screen right away.
                        startPosting(group, com.kakao.group.model.MediaType.IMAGE, list);
                        break;
                }
                break;
            }
            case TaskType.LOAD_SHARED_VIDEO: {
                GalleryVideoItem video = (GalleryVideoItem) event.result;
                switch (shareTarget) {
                    case POST:
                        // Posts go to the writer with request code 100, so a successful post
                        // reaches the group main screen through onActivityResult.
                        startActivityForResult(WriteArticleActivity.createVideoIntent(activity, group.id, group.name, video), 100);
                        break;
                    case ALBUM:
                        ArrayList<GalleryVideoItem> items = new ArrayList<GalleryVideoItem>();
                        items.add(video);
                        startPosting(group, com.kakao.group.model.MediaType.VIDEO, items);
                        break;
                }
                break;
            }
            case TaskType.LOAD_JOINED_GROUPS: {
                MainResponse main = (MainResponse) event.result;
                // 퍼가기는 default로 본인 group은 제외하게끔 filter 함
                if (currentGroupId > 0) {
                    for (GroupModel groupModel : main.joinedGroups) {
                        if (groupModel.id == currentGroupId) {
                            main.joinedGroups.remove(groupModel);
                            break;
                        }
                    }
                }
                // Items are appended, so each reload adds the loaded groups after whatever the
                // adapter already holds.
                contentLayout.adapter.addAll(main.joinedGroups);
                contentLayout.setContentVisibleAnimated(true);
                break;
            }
        }
        return false;
    }

    /**
     * Uses albumId set from the album picker result; the posting model carries group id, album id,
     * media type and items.
     */
    private void startPosting(GroupModel group, com.kakao.group.model.MediaType type, ArrayList<? extends GalleryItem> items) {
        startService(GroupPostingService.createAlbumPostingIntent(this,
                new AlbumPostingModel(group.id, albumId, type, items)));
        startActivity(AlbumMainActivity.createIntent(this, group.id, albumId));
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        refreshScreen();
        // A failed group load shows the layout's error view; a failed image load shows a generic
        // error toast.
        switch (event.taskName) {
            case TaskType.LOAD_JOINED_GROUPS:
                contentLayout.showError();
                return true;
            case TaskType.LOAD_SHARED_IMAGES:
                refreshScreen();
                DialogHelper.showToast(R.string.toast_for_unknown_error);
                return false;
        }
        return true;
    }

    /**
     * The post-or-album choice for media shares; it is serializable, so it is saved as-is in the
     * instance state.
     */
    enum ShareTarget {
        POST,
        ALBUM;
    }
}
