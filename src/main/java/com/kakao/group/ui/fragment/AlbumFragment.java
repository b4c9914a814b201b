/*
 * Shows a group's album tab: a media summary item (when the response has media) and album rows,
 * loaded from the album API through tasks whose results come back in onTaskSuccess and
 * onTaskFailed. One loading flag is checked before a list or load-more task starts, so only one of
 * them runs at a time. refreshPending defers reloads asked for by UI events until the next
 * onResume. While loading, each album's new badge is worked out against the albums stored locally.
 * Posting takes two activity results: request 400 picks an album, whose id is kept in albumId (and
 * saved across recreation) until request 500 brings the media and starts the posting service.
 */
package com.kakao.group.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.api.AlbumApi;
import com.kakao.group.io.cache.GroupAlbumRepository;
import com.kakao.group.io.cache.GroupExtraRepository;
import com.kakao.group.io.dto.GroupMediaResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.store.AlbumCache;
import com.kakao.group.io.cache.GroupMemberCache;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.AlbumPostingModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.MediaType;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.ui.ErrorMatcher;
import com.kakao.group.ui.activity.AlbumMainActivity;
import com.kakao.group.ui.activity.AlbumManageActivity;
import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.ui.layout.AlbumListLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.view.AlbumListItemFrameView;
import com.kakao.group.ui.view.LoadMoreFooter;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * 앨범 탭
 */
@Tagged(value = "Album")
public class AlbumFragment extends BaseGroupMainFragment implements AlbumListLayout.AlbumListListener {

    /**
     * Built in onCreateView; load() and onResume use it, so they depend on the view having been
     * created first.
     */
    private AlbumListLayout layout;
    /**
     * True from the start of a list or load-more task until onTaskSuccess or onTaskFailed clears
     * it; it also blocks the album post flow while set.
     */
    private boolean loading;
    /**
     * Set by events that change album contents (upload done, album deleted, media edited or
     * removed); the next onResume runs load(false), and load() clears it.
     */
    private boolean refreshPending = false;
    /**
     * The host activity, cast in onAttach; attaching to an activity that is not an ErrorMatcher
     * throws ClassCastException.
     */
    private ErrorMatcher listener;
    /**
     * Album chosen by the request-400 result and held until the request-500 result posts media to
     * it; null when no post is in progress.
     */
    private String albumId = null;

    // region Activity LifeCycle

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (ErrorMatcher) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the chosen album so a posting flow survives the fragment being recreated
            // between the two activity results.
            albumId = savedInstanceState.getString("album_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new AlbumListLayout(inflater.getContext(), AlbumFragment.this);
        return layout.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load uses the full loading view rather than the pull-to-refresh indicator.
        load(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(ResourceKeys.albumTab);
        if (refreshPending) {
            // Reload requested by an earlier UI event.
            load(false);
        }
        // Syncs the upload bar with the posting service's current running state.
        layout.setUploading(GroupPostingService.progress.running);
    }

    @Override
    public final void onPullRefresh() {
        // Forced refresh uses the ALBUM_LIST_REFRESH task type and skips showLoading; the refresh
        // indicator is stopped in onTaskSuccess or onTaskFailed.
        load(true);
    }

    @Override
    public final void onReloadRequested() {
        load(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("album_id", albumId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK abandons the posting flow by clearing the chosen album.
        if (resultCode != Activity.RESULT_OK) {
            albumId = null;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 400) {
                // 신규 앨범 생성 or 기존 앨범 선택 완료
                albumId = data.getStringExtra("album_id");
                // Opens the chosen album in POST start mode for the same group.
                Intent intent = AlbumMainActivity.createIntentWithStartType(
                        getBaseActivity(),
                        getGroupId(),
                        albumId,
                        AlbumMainActivity.StartType.POST);
                startActivity(intent);
            } else if (requestCode == 500) {
                // 등록함으로 백그라운드 서비스 띄움.
                ArrayList mediaList;
                // Images arrive as a wrapped list; any other media type is a single video, wrapped
                // here into a one-element list, so the posting model always gets a list.
                if (data.getSerializableExtra("media_type") == MediaType.IMAGE) {
                    mediaList = (ArrayList) Parcels.unwrap(data.getParcelableExtra("selected_image_list"));
                } else {
                    mediaList = new ArrayList<>();
                    mediaList.add(Parcels.unwrap(data.getParcelableExtra("selected_video")));
                }
                AlbumPostingModel model = new AlbumPostingModel(getGroupId(),
                        albumId, (MediaType) data.getSerializableExtra("media_type"), mediaList);
                // The upload is handed off to the posting service, and albumId is then cleared
                // because this posting flow is finished.
                getMainActivity().startService(GroupPostingService.createAlbumPostingIntent(getMainActivity(), model));
                albumId = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // endregion

    // region Main Properties & Loading

    final int getGroupId() {
        // Group id comes from the fragment arguments under "group_id", so the arguments must be
        // set before any load.
        return getArguments().getInt("group_id");
    }

    // region Tasks

    @Override
    public final void onLoadMore(final String cursor) {
        // Ignored while any list task runs, so scrolling cannot start a second page fetch before
        // the first returns.
        if (!loading) {
            loading = true;
            new AbstractTask(AlbumFragment.this, TaskType.ALBUM_LIST_LOAD_MORE) {
                @Override
                public final Object execute() throws Throwable {
                    GroupMediaResponse response = AlbumApi.getAlbums(getGroupId(), cursor);

                    // 앨범별 새 배지 표시 여부를 갱신한다.
                    final int groupId = getGroupId();
                    // Badge rule: on the first visit to the tab every album is stored locally and
                    // shown without a badge. After that, an album with media gets a badge if it
                    // has no local copy or if its revisionNo differs from the stored one (local 3,
                    // loaded 4 gives a badge). An empty album never gets one.
                    ArrayList<AlbumModel> albumList = GroupAlbumRepository.findByGroupId(groupId);
                    boolean isFirstAlbumTab = !GroupExtraRepository.isVisitAlbumTab(groupId);
                    if (isFirstAlbumTab) {
                        for (AlbumModel model : response.albums) {
                            GroupAlbumRepository.replace(groupId, model);
                            model.visibilityNewBadge = false;
                        }
                    } else {
                        for (AlbumModel loadedModel : response.albums) {
                            AlbumModel local = null;
                            // Linear search of the stored albums by id; the cost grows with both
                            // list sizes.
                            for (AlbumModel item : albumList) {
                                if (loadedModel.id.equals(item.id)) {
                                    local = item;
                                    break;
                                }
                            }
                            if (loadedModel.mediaCount > 0) {
                                if (local == null) {
                                    loadedModel.visibilityNewBadge = true;
                                } else {
                                    loadedModel.visibilityNewBadge = loadedModel.revisionNo != local.revisionNo;
                                }
                            } else {
                                loadedModel.visibilityNewBadge = false;
                            }
                        }
                    }
                    // Marked after the loop, so the first-visit branch applies only until one
                    // fetch has completed.
                    GroupExtraRepository.markVisitAlbumTab(groupId);
                    return response;
                }
            }.start();
        }
    }

    @Override
    public final void onFeedSelected(String id, int mediaIndex, String source) {
        // Opens the album viewer at the tapped media index and passes the source along.
        int groupId = getMainActivity().getGroupId();
        Intent intent = AlbumMainActivity.createIntentWithCounts(getBaseActivity(), groupId, id, mediaIndex, source);
        startActivity(intent);
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        // Cleared for every task result, including load-more.
        loading = false;
        // Full load and refresh both rebuild the list from scratch: clear, then the optional media
        // item, then the albums.
        if (event.taskName == TaskType.ALBUM_LIST_LOAD || event.taskName == TaskType.ALBUM_LIST_REFRESH) {
            GroupMediaResponse response = (GroupMediaResponse) event.result;
            layout.stopRefresh();
            layout.setFooterIdle();
            layout.adapter.clear();
            if (!CollectionUtils.isEmpty(response.media)) {
                ArrayList<MediaModel> media = response.media;
                int layoutType = AlbumListItemFrameView.pickFrameIndex(Integer.toString(response.group.id), media, media.size());
                layout.adapter.insert(-1, new AlbumListLayout.AlbumItem(media, layoutType,
                        response.mediaTotalCount, response.mediaLastUpdatedAt));
            }
            // The empty view depends only on albums, so a group with media but no albums still
            // shows it.
            if (CollectionUtils.isEmpty(response.albums)) {
                layout.emptyView.setVisibility(View.VISIBLE);
            } else {
                for (AlbumModel model : response.albums) {
                    layout.adapter.addAlbum(-1, model);
                }
                layout.emptyView.setVisibility(View.GONE);
            }
            // Load-more stays enabled only while the server reports more pages.
            layout.setLoadMoreEnabled(response.hasMore);
            layout.adapter.notifyDataSetChanged();
            // Only the plain load called showLoading, so only it toggles the loading view back; a
            // refresh ended with stopRefresh above.
            if (event.taskName == TaskType.ALBUM_LIST_LOAD) {
                layout.toggleLoadingView(true);
            }
            // Shares the group info returned with the list with other subscribers on the default
            // EventBus.
            de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.RECEIVE_GROUP_INFO, response.group));
        } else if (event.taskName == TaskType.ALBUM_LIST_LOAD_MORE) {
            GroupMediaResponse response = (GroupMediaResponse) event.result;
            layout.setFooterState(LoadMoreFooter.FooterState.IDLE);
            layout.setFooterIdle();
            // The next page is appended to the existing rows; nothing is cleared and the empty
            // view is left as it is.
            for (AlbumModel model : response.albums) {
                layout.adapter.addAlbum(-1, model);
            }
            layout.setFooterIdle();
            layout.setLoadMoreEnabled(response.hasMore);
            layout.adapter.notifyDataSetChanged();
            layout.setLoadMoreEnabled(((GroupMediaResponse) event.result).hasMore);
            de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.RECEIVE_GROUP_INFO, response.group));
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        loading = false;
        // Errors the host activity recognises are left to it, and false is returned.
        if (listener.matches(event.throwable)) {
            // handled by the activity
            return false;
        } else {
            // An initial load failure shows the error view, and a refresh failure only stops the
            // indicator and keeps the current list. Load-more failures just release the loading
            // flag.
            if (event.taskName == TaskType.ALBUM_LIST_LOAD) {
                layout.showError();
                return true;
            } else if (event.taskName == TaskType.ALBUM_LIST_REFRESH) {
                layout.stopRefresh();
                return true;
            }
        }
        return true;
    }

    // endregion

    // endregion

    // region UI Events

    public void onEventMainThread(final UIEvent event) {
        // Named for greenrobot EventBus's main-thread delivery, so it updates views directly.
        switch (event.uiEventName) {
            case POST_SERVICE_PROGRESS_UPDATED:
                layout.setUploading(GroupPostingService.progress.running);
                layout.uploadProgressBar.updateFromUploadProgress(GroupPostingService.progress);
                break;
            case POST_SERVICE_SUCCESS:
                layout.setUploading(false);
                // Upload finished: the list reloads on the next onResume so the new media appear.
                refreshPending = true;
                break;
            case GROUP_MAIN_TAB_RESELECTED:
                // Reselecting the album tab only stops touch and scrolling in the list.
                if (GroupMainActivity.GroupMainSource.ALBUM == event.result) {
                    layout.cancelTouchAndScroll();
                }
                break;
            case ALBUM_POST_REQUESTED:
                // The event can arrive with no activity attached; without one, no dialog or intent
                // can be built.
                if (getMainActivity() == null) {
                    return;
                }
                GroupMemberModel groupMemberModel = GroupMemberCache.getInstance().get(getGroupId());
                // A member missing from the cache skips the write check and is later treated as
                // unable to create albums.
                if (groupMemberModel != null) {
                    if (!groupMemberModel.isPostWritable()) {
                        DialogHelper.showToast(R.string.toast_for_post_not_write);
                        return;
                    }
                }
                // Posting is silently ignored while the activity blocks posting or a list task
                // runs.
                if (getMainActivity().isPostingBlocked() || loading) {
                    // NOP
                } else {
                    boolean albumCreatable = groupMemberModel != null && groupMemberModel.isAlbumCreatable();
                    // Without create permission the member can only pick an existing album, so an
                    // empty cached album list shows a warning instead of opening the picker.
                    if (!albumCreatable
                            && CollectionUtils.isEmpty(AlbumCache.getInstance().getAlbums(getGroupId()))) {
                        DialogHelper.showToast(R.string.toast_warn_only_permitted_member_can_add_album);
                    } else {
                        Intent intent = AlbumManageActivity.createUploadIntent(getMainActivity(),
                                getGroupId(), albumCreatable);
                        // The result comes back in onActivityResult under request 400.
                        startActivityForResult(intent, 400);
                    }
                }
                break;
            case ALBUM_CREATED: {
                // Added in place; unlike deletes and edits, creation does not set refreshPending.
                AlbumModel createdAlbum = (AlbumModel) event.result;
                // 피드 아이템이 맨 앞에 있으면 그 다음 자리에 넣는다.
                if (!layout.adapter.items.isEmpty()
                        && "feed".equals(((AlbumListLayout.AlbumItem) layout.adapter.getItem(0)).album.id)) {
                    layout.adapter.addAlbum(1, createdAlbum);
                } else {
                    layout.adapter.addAlbum(0, createdAlbum);
                }
                break;
            }
            case ALBUM_MEDIA_MULTI_EDITED:
            case ALBUM_DELETED:
            case ALBUM_MEDIA_REMOVED:
                // These changes are not applied in place; the whole list reloads on the next
                // onResume.
                refreshPending = true;
                break;
            case ALBUM_UPDATED: {
                AlbumModel updatedAlbum = (AlbumModel) event.result;
                List items = layout.adapter.items;
                int position = -1;
                // Finds the row by album id; an update for an album not in the list is ignored.
                for (int index = 0; index < items.size(); index++) {
                    if (((AlbumListLayout.AlbumItem) items.get(index)).album.id.equals(updatedAlbum.id)) {
                        position = index;
                        break;
                    }
                }
                if (position >= 0) {
                    ((AlbumListLayout.AlbumItem) layout.adapter.getItem(position)).setAlbum(updatedAlbum);
                    layout.adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    // endregion

    //region private method

    private void load(boolean forceRefresh) {
        // Cleared before the loading check, so a request that arrives while a task runs is not
        // repeated later.
        refreshPending = false;
        if (loading) {
            return;
        }
        // The task type decides how onTaskSuccess and onTaskFailed update the view: LOAD uses the
        // loading view, REFRESH uses the pull indicator.
        int taskName = TaskType.ALBUM_LIST_LOAD;
        if (!forceRefresh) {
            layout.showLoading();
        } else {
            taskName = TaskType.ALBUM_LIST_REFRESH;
        }

        loading = true;
        new AbstractTask(AlbumFragment.this, taskName) {
            @Override
            public final Object execute() throws Throwable {
                // Always fetches the first page (null cursor); the group id is read from the
                // arguments just as getGroupId does.
                GroupMediaResponse response = AlbumApi.getAlbums(getArguments().getInt("group_id"), null);
                // 앨범별 새 배지 표시 여부를 갱신한다.
                final int groupId = getGroupId();
                // Same badge rule as in onLoadMore, applied to the first page.
                ArrayList<AlbumModel> albumList = GroupAlbumRepository.findByGroupId(groupId);
                boolean isFirstAlbumTab = !GroupExtraRepository.isVisitAlbumTab(groupId);
                if (isFirstAlbumTab) {
                    for (AlbumModel model : response.albums) {
                        GroupAlbumRepository.replace(groupId, model);

                        model.visibilityNewBadge = false;
                    }
                } else {
                    for (AlbumModel loadedModel : response.albums) {
                        AlbumModel local = null;
                        for (AlbumModel item : albumList) {
                            if (loadedModel.id.equals(item.id)) {
                                local = item;
                                break;
                            }
                        }

                        if (loadedModel.mediaCount > 0) {
                            if (local == null) {
                                loadedModel.visibilityNewBadge = true;
                            } else {
                                loadedModel.visibilityNewBadge = loadedModel.revisionNo != local.revisionNo;
                            }
                        } else {
                            loadedModel.visibilityNewBadge = false;
                        }
                    }
                }
                GroupExtraRepository.markVisitAlbumTab(groupId);
                return response;
            }
        }.start();
    }

    //endregion

}
