/*
 * Shows album media full-screen in a pager, seeded from a media list that MediaViewCache hands
 * over. It also handles the actions the layout reports back through FullViewListener: paging,
 * comments, download, share, move, report and delete. Arguments set in newInstance are read in
 * onCreate, the layout is built in onCreateView and filled in onActivityCreated, so those steps
 * depend on that order. Server calls run as AbstractTask subclasses whose results return to
 * onTaskSuccess or onTaskFailed keyed by TaskType, where pages are appended or a removed media is
 * dropped. When the fragment is destroyed while its activity lives on, the list goes back into the
 * cache for the recreated fragment.
 */
package com.kakao.group.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.api.AlbumApi;
import com.kakao.group.io.cache.GroupMemberCache;
import com.kakao.group.io.dto.AlbumMediaPageResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.NamedCountPair;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.manager.MediaViewCache;
import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.EmotionModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.AbuseReportActivity;
import com.kakao.group.ui.activity.AlbumManageActivity;
import com.kakao.group.ui.activity.base.BaseFragment;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.fragment.dialog.AlbumMediaCommentDialog;
import com.kakao.group.ui.layout.AlbumMediaFullViewLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.LogHelper;
import com.kakao.group.util.MediaUtils;

import de.greenrobot.event.EventBus;

import org.parceler.Parcels;

import roboguice.util.SafeAsyncTask;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AlbumMediaViewFragment extends BaseFragment implements AlbumMediaFullViewLayout.FullViewListener
{

    /**
     * Id of the media to open first; it comes from the arguments or, after recreation, from the
     * state written in onSaveInstanceState.
     */
    private String albumMediaId;
    private GroupModel group;
    private AlbumModel album;
    /**
     * Taken from MediaViewCache in onActivityCreated, passed to the pager adapter, and handed back
     * to the cache in onDestroy.
     */
    private List<AlbumMediaModel> albumMediaList;
    private AlbumMediaFullViewLayout layout;
    private int startType;
    private boolean sortingIsUpdate;
    private boolean sortingIsAsc;
    private boolean commentPopupShow;
    private boolean loadPending = false;

    /**
     * Packs every value into the arguments bundle, with the models wrapped by Parceler, so they
     * survive fragment recreation; onCreate and onActivityCreated read them back under the same
     * keys.
     */
    public static AlbumMediaViewFragment newInstance( GroupModel group, AlbumModel album,
                                                            String albumMediaId, int startType, boolean sortingIsUpdate,
                                                            boolean sortingIsAsc, boolean commentPopupShow)
    {
        AlbumMediaViewFragment fragment = new AlbumMediaViewFragment();
        Bundle args = new Bundle();
        args.putParcelable( "group", Parcels.wrap(group));
        args.putParcelable( "album", Parcels.wrap(album));
        args.putString( "album_media_id", albumMediaId );
        args.putBoolean( "album_comment_popup_show", commentPopupShow );
        args.putInt( "start_type", startType );
        args.putBoolean( "album_sorting_is_update", sortingIsUpdate );
        args.putBoolean( "album_sorting_is_asc", sortingIsAsc );
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        this.group = (GroupModel) Parcels.unwrap(getArguments().getParcelable("group"));
        this.album = (AlbumModel) Parcels.unwrap(getArguments().getParcelable("album"));
        this.startType = getArguments().getInt( "start_type" );
        // The defaults apply only when a key is missing: sort by update, not ascending, and no
        // comment popup.
        this.sortingIsUpdate = getArguments().getBoolean( "album_sorting_is_update", true );
        this.sortingIsAsc = getArguments().getBoolean( "album_sorting_is_asc", false );
        this.commentPopupShow = getArguments().getBoolean( "album_comment_popup_show", false );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        super.onCreateView( inflater, container, savedInstanceState );
        // The fragment passes itself as the listener, so the layout's callbacks land in the
        // FullViewListener methods below.
        this.layout = new AlbumMediaFullViewLayout( inflater.getContext(), this, this.group, this.album, this.startType );
        return this.layout.rootView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        MediaViewCache cache = MediaViewCache.getInstance();
        // The cached list is used only when its pair's first value equals this album's id; the
        // cache slot is cleared either way, so a list is taken at most once.
        this.albumMediaList = cache.albumCache != null && this.album.id.equals(cache.albumCache.first) ? cache.albumCache.second : null;
        cache.albumCache = null;
        // After recreation the saved id wins over the argument, so the user returns to the page
        // they were on rather than the one first requested.
        this.albumMediaId = savedInstanceState == null ? this.getArguments().getString( "album_media_id" ) : savedInstanceState.getString( "album_media_id" );
        // With an empty or missing list there is nothing to page through, so the hosting activity
        // is finished instead.
        if ( !CollectionUtils.isEmpty( this.albumMediaList ) )
        {
            FragmentManager childFragmentManager = getChildFragmentManager();
            // The adapter is built on the child fragment manager and set on the pager before media
            // are added and the pager is refreshed.
            this.layout.pagerAdapter = new AlbumMediaFullViewLayout.FullViewPagerAdapter( childFragmentManager );
            this.layout.viewPager.setAdapter( this.layout.pagerAdapter );
            this.layout.pagerAdapter.addMedia( this.albumMediaList );
            this.layout.pagerAdapter.notifyDataSetChanged();
            // start at the requested media, if it is in the list
            for ( int i = 0; i < this.albumMediaList.size(); i++ )
            {
                if ( this.albumMediaList.get( i ).id.equals( this.albumMediaId ) )
                {
                    // If no id matches, currentPosition keeps the value the layout already had;
                    // for ids [a, b, c] and albumMediaId "b" the position becomes 1.
                    this.layout.currentPosition = i;
                    break;
                }
            }
            this.layout.viewPager.setCurrentItem( this.layout.currentPosition );
            this.layout.bindCurrentMedia();
            // When opened with the comment-popup flag, the comment dialog opens at once for the
            // starting media.
            if( this.commentPopupShow )
                onMediaDetail(this.albumMediaList.get( this.layout.currentPosition ));
        }
        else getBaseActivity().finish();
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // Saves the id of the page now shown, not the one first requested, so onActivityCreated
        // restores the current page.
        outState.putString( "album_media_id", this.layout.getCurrentPageMedia().id );
        outState.putInt( "start_type", this.startType );
    }

    @Override
    public final boolean onTaskSuccess( TaskSuccessEvent event )
    {
        int name = event.taskName;
        switch ( name )
        {
            case TaskType.LOAD_ALBUM_MEDIA: // load albums media
                AlbumMediaPageResponse response = (AlbumMediaPageResponse) event.result;
                // Stored so onPageSelected knows whether to ask for another page.
                this.layout.notifyOnLastPage = response.hasMore;
                AlbumMediaFullViewLayout.FullViewPagerAdapter loadAdapter = this.layout.pagerAdapter;
                // New media are appended after those already in the adapter.
                loadAdapter.addMedia( response.albumMedia );
                loadAdapter.notifyDataSetChanged();
                break;

            // Delete falls through to move: both tasks return the affected media id and share the
            // removal handling below, with only the toast differing.
            case TaskType.DELETE_ALBUM_MEDIA: // delete album media

            case TaskType.MOVE_ALBUM_MEDIA: // move album media
                // Pairs with the showHostProgress call made before the delete or move task
                // started.
                refreshHostScreen();
                int toastText = (name == TaskType.DELETE_ALBUM_MEDIA) ? R.string.toast_for_album_media_deleted : R.string.toast_for_album_media_moved;
                DialogHelper.showToast( toastText );
                // success
                String mediaId = (String) event.result;
                AlbumMediaFullViewLayout.FullViewPagerAdapter adapter = this.layout.pagerAdapter;
                // A linear search for the media id by index; index ends as -1 when the id is
                // absent, and then nothing is removed. For the list [a, b, c] and id "c", index is
                // 2.
                Iterator<AlbumMediaModel> iterator = adapter.mediaList.iterator();
                int index = 0;
                boolean found = false;
                while ( iterator.hasNext() )
                {
                    if ( iterator.next().id.equals( mediaId ) )
                    {
                        found = true;
                        break;
                    }
                    index++;
                }
                if ( !found )
                    index = -1;
                if ( index != -1 )
                    adapter.mediaList.remove( index );
                adapter.notifyDataSetChanged();
                if ( index >= 0 )
                {
                    // An empty list after removal closes the viewer through the listener; if the
                    // removed item was on screen, the pager moves back one page, staying at 0 for
                    // the first page. Removing position 2 of five shows position 1.
                    if ( this.layout.pagerAdapter.getCount() == 0 )
                    {
                        this.layout.listener.onClose();
                    }
                    else if ( index == this.layout.currentPosition )
                    {
                        int newPosition = Math.max( this.layout.currentPosition - 1, 0 );
                        this.layout.album.mediaCount = this.layout.album.mediaCount - 1;
                        this.layout.viewPager.setCurrentItem( newPosition );
                        this.layout.bindCurrentMedia();
                    }
                }
                // Posted on every successful delete or move, even when the id was not in the
                // adapter, with the album id and media id as the pair.
                EventBus.getDefault().post( new UIEvent( UiEventType.ALBUM_MEDIA_REMOVED, Pair.create( album.id, mediaId ) ) );
                break;

            default:
                break;
        }
        return super.onTaskSuccess( event );
    }

    @Override
    public final boolean onTaskFailed( TaskFailEvent event )
    {
        // Delete and move fall through into default after refreshing the host screen, to match the
        // progress shown when they started; other failed tasks skip that step.
        switch ( event.taskName )
        {
            case TaskType.DELETE_ALBUM_MEDIA: // delete album media
            case TaskType.MOVE_ALBUM_MEDIA: // media move
                refreshHostScreen();
            default:
                break;
        }
        if( event.throwable instanceof StatusError )
        {
            StatusError statusError = (StatusError) event.throwable;
            // For status extra -40415 the activity only finishes; for -40414 an ALBUM_DELETED
            // event is posted and result code 100 is set before finishing.
            if( statusError.getIntExtra() == -40415 )
                getActivity().finish();
            else if( statusError.getIntExtra() == -40414 )
            {
                EventBus.getDefault().post( UIEvent.newEvent( UiEventType.ALBUM_DELETED ) );
                getActivity().setResult( 100 );
                getActivity().finish();
            }
        }
        return super.onTaskFailed( event );
    }

    @Override
    public final void onMediaDetail(AlbumMediaModel model)
    {
        FragmentManager fm = getFragmentManager();
        // Shown in the fragment manager that holds this fragment, tagged "album.comment.popup",
        // for this group and media.
        AlbumMediaCommentDialog.newInstance( group.id, model.id ).show( fm, "album.comment.popup" );
        AnalyticsManager.trackEvent(ResourceKeys.MEDIA_VIEW, ResourceKeys.COMMENT_POPUP_OPEN);
    }

    @Override
    public final void onMediaDownload( final AlbumMediaModel model )
    {
        // Videos go to MediaUtils.openUrl with their download URL, and any throwable becomes a
        // toast. Images are fetched in a SafeAsyncTask, with progress shown first and cleared in
        // both outcomes.
        if (model.isVideo()) {
            try {
                MediaUtils.openUrl(getBaseActivity(), group.name, model.getVideoDownloadUrl());
                AnalyticsManager.trackEvent(ResourceKeys.MEDIA_VIEW, ResourceKeys.VIDEO_DOWNLOAD);
            } catch (Throwable t) {
                LogHelper.Logger.error(t);
                DialogHelper.showToast(R.string.toast_for_video_save_error);
            }
        } else {
            showHostProgress();
            new SafeAsyncTask() {
                @Override
                public Object call() throws Exception {
                    // The flag passed here is true, while onShare passes false; the returned file
                    // is not used on success.
                    return ColorUtils.downloadImage(getBaseActivity(), model.originalUrl, true);
                }

                @Override
                protected final void onException(Exception e) throws RuntimeException {
                    refreshHostScreen();
                    DialogHelper.showToast(R.string.toast_for_image_save_error);
                }

                @Override
                protected final void onSuccess(Object file) throws Exception {
                    refreshHostScreen();
                    DialogHelper.showToast(R.string.toast_for_save_image);
                }
            }.start();
        }
    }

    @Override
    public final void onPageSelected( final AlbumMediaModel model )
    {
        // A page is requested only while the last response reported more items; the selected
        // media's id and taken-at time serve as the cursor for the next request.
        if(this.layout.notifyOnLastPage)
        {
            AbstractTask task = new AbstractTask( this, TaskType.LOAD_ALBUM_MEDIA )
            {
                @Override
                public final Object execute() throws Throwable
                {
                    String beforeId = null;
                    String beforeCreatedAt = null;
                    if ( layout != null)
                    {
                        beforeId = model.id;
                        beforeCreatedAt = model.getTakenAt();
                    }
                    // The response is handled in the LOAD_ALBUM_MEDIA case of onTaskSuccess.
                    return AlbumApi.getAlbum( album.id, beforeId, beforeCreatedAt, sortingIsUpdate, sortingIsAsc );
                }
            };
            task.start();
        }
    }

    @Override
    public final void onClose()
    {
        getBaseActivity().finish();
    }

    @Override
    public final void onProfileClick(AlbumMediaModel albumMedia)
    {
        GroupMemberProfileActivity.launchById(getBaseActivity(), albumMedia.actor.groupId, albumMedia.actor.id);
    }

    /**
     * Receives UIEvents from the EventBus, delivered on the main thread by EventBus's method-name
     * convention while this fragment is registered.
     */
    public void onEventMainThread( UIEvent event )
    {
        UiEventType eventName = event.uiEventName;
        switch ( eventName )
        {
            case MEDIA_FULL_VIEW_TOGGLE_TOP_CONTROL:
                // Top and bottom layers toggle together; the break inside the if keeps the show
                // branch from running.
                if ( this.layout.topLayer.getVisibility() == View.VISIBLE )
                {
                    this.layout.topLayer.setVisibility( View.GONE );
                    this.layout.bottomLayer.setVisibility( View.GONE );
                    break;
                }
                this.layout.topLayer.setVisibility( View.VISIBLE );
                this.layout.bottomLayer.setVisibility( View.VISIBLE );
                break;

            case MEDIA_FULL_VIEW_FLIP_ENABLED:
                this.layout.viewPager.setFlipEnabled((Boolean) event.result);
                break;

            case GROUP_MEMBER_ME_EDITED:
                if (this.layout.currentMedia != null)
                    this.layout.bindActor(this.layout.currentMedia);
                break;

            case ALBUM_MEDIA_EMOTION_CHANGED:
                EmotionModel emotion = (EmotionModel) event.result;
                // TYPE_ONE adds one to the shown emotion count and TYPE_TWO subtracts one; other
                // action types change nothing.
                if (emotion.actionType == EmotionModel.ActionType.TYPE_ONE)
                    this.layout.addEmotion(1);
                else if (emotion.actionType == EmotionModel.ActionType.TYPE_TWO)
                    this.layout.addEmotion(-1);
                break;

            case ALBUM_MEDIA_COMMENT_COUNT_CHANGED:
                NamedCountPair comment = (NamedCountPair) event.result;
                if (this.layout.currentMedia != null)
                {
                    // The count is added only when the event names the current media, but the
                    // count display is refreshed either way.
                    if (comment.name.equals(this.layout.currentMedia.id))
                        this.layout.currentMedia.commentCount = AlbumMediaFullViewLayout.sumCount(this.layout.currentMedia.commentCount, comment.count);
                    this.layout.showCommentCount(this.layout.currentMedia.commentCount);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onMove()
    {
        GroupMemberModel me = GroupMemberCache.getInstance().get(this.group.id);
        // Without a cached member record for this group, album creation counts as not allowed.
        boolean isAlbumCreateble = (me != null) ? me.isAlbumCreatable() : false;

        // Request code 100 ties the chosen album back to onActivityResult, which starts the move.
        startActivityForResult(AlbumManageActivity.createIntent(getActivity(), group.id, album.id, isAlbumCreateble), 100);
    }

    @Override
    public final void onReport(AlbumMediaModel model)
    {
        // Request code 200; onActivityResult takes no action for its OK result.
        startActivityForResult(AbuseReportActivity.buildMediaReportIntent(
                getActivity(), group.id, album.id, model.id), 200);
    }

    @Override
    public final void onDelete(AlbumMediaModel model)
    {
        // The answer comes back through onDialogResult, with this model as the tag payload.
        DialogHelper.showDialog(this, DialogHelper.DialogType.DELETE_ALBUM_MEDIA_CONFIRM, R.string.confirm_for_album_media_delete, model);
    }

    @Override
    public final void onDialogResult(DialogResult tag)
    {
        // Only the delete confirmation is handled here; other dialog results go to the base class.
        if (tag.code == DialogHelper.DialogType.DELETE_ALBUM_MEDIA_CONFIRM)
        {
            final AlbumMediaModel albumMedia = (AlbumMediaModel) tag.payload;
            showHostProgress();
            AbstractTask task = new AbstractTask( this, TaskType.DELETE_ALBUM_MEDIA )
            {
                @Override
                public final Object execute() throws Throwable
                {
                    // Sends a DELETE to the media's path and returns the id, which onTaskSuccess
                    // uses to drop the page.
                    String id = albumMedia.id;
                    String path = UrlBuilder.joinPath( EncodedConstants.ALBUM_MEDIA_PATH, id );
                    HttpRequests.execute( HttpRequest2.create( HttpRequest2.Method.DELETE,
                            UrlBuilder.buildApiUrl( path ), Void.class ) );
                    return albumMedia.id;
                }
            };
            task.start();
        }
        else super.onDialogResult( tag );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The list is cached only while the activity stays alive, as on a configuration change, so
        // the recreated fragment can reuse it in onActivityCreated.
        if ( !getBaseActivity().isFinishing() )
            MediaViewCache.getInstance().setAlbumCache(this.album.id, this.albumMediaList);
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if ( requestCode == 100 && resultCode == Activity.RESULT_OK )
        {
            showHostProgress();
            // The album picker returns the destination album in the "album_id" extra.
            final String selectedAlbumId = data.getStringExtra( "album_id" );
            AbstractTask task = new AbstractTask( this, TaskType.MOVE_ALBUM_MEDIA )
            {
                @Override
                public final Object execute() throws Throwable
                {
                    // The media moved is the page shown at the moment the task runs, read inside
                    // execute.
                    String albumMediaId = layout.getCurrentPageMedia().id;
                    String path = UrlBuilder.joinPath( new Object[]{ EncodedConstants.ALBUM_MEDIA_PATH, albumMediaId,
                            EncodedConstants.MOVE_PATH } );
                    // A PUT to the media's move path carries the destination album id as a
                    // parameter; the returned id feeds the removal handling in onTaskSuccess.
                    HttpRequests.execute( HttpRequest2.create( HttpRequest2.Method.PUT,
                            UrlBuilder.buildApiUrl( path ),
                            CollectionUtils.ListBuilder.of( new HttpRequests.Param( EncodedConstants.ALBUM_ID_KEY,
                            selectedAlbumId ) ).list, Void.class ) );
                    return albumMediaId;
                }
            };
            task.start();
        }
        else if ( requestCode == 200 && resultCode == Activity.RESULT_OK )
        {
            //abuse report requested. do nothing
        }
        else super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public final void onShare( final AlbumMediaModel model )
    {
        new SafeAsyncTask() {
            @Override
            public Object call() throws Exception {
                return ColorUtils.downloadImage(getActivity(), model.originalUrl, false);
            }

            @Override
            protected final void onException(Exception e) throws RuntimeException {
                refreshHostScreen();
                DialogHelper.showToast(R.string.toast_for_image_save_error);
            }

            @Override
            protected final void onSuccess(Object result) throws Exception {
                File file = (File) result;
                refreshHostScreen();

                Intent shareIntent = new Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                        .setType("image/*");

                if (IntentUtils.canResolve(getActivity(), shareIntent)) {
                    startActivity(shareIntent);
                } else {
                    DialogHelper.showToast(R.string.error_message_for_share_app_not_exists);
                }
            }
        }.start();
    }
}
