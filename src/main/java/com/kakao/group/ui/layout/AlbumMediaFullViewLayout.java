/*
 * Full-screen pager over album media, with a toolbar on top and a bottom bar that shows the
 * author, date, and emotion and comment counts for the page in view. pagerAdapter supplies the
 * media and must be set by the caller before any page change, click or bindCurrentMedia call,
 * since each of these reads pagerAdapter.getMedia(currentPosition). Each page selection updates
 * currentPosition, rebinds the bars and menu visibility, and tells FullViewListener when the last
 * loaded page is reached. Scroll state changes stop and restart GIF playback through EventBus, and
 * menu items and clicks are forwarded to FullViewListener.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import de.greenrobot.event.EventBus;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.fragment.FullViewGifFragment;
import com.kakao.group.ui.fragment.FullViewImgVideoFragment;
import com.kakao.group.ui.widget.MediaFullViewPager;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumMediaFullViewLayout extends BaseLayout implements Toolbar.OnMenuItemClickListener, View.OnClickListener, EmotionPopup.EmotionSelectListener {

    public ViewGroup topLayer;
    private TextView countText, groupNameText, albumNameText;
    public MediaFullViewPager viewPager;
    private Toolbar toolbar;

    public ViewGroup bottomLayer;
    private ImageView profileImage;
    private TextView nameText, dateText;
    private ViewGroup emotionCommentLayer;
    private TextView emotionCountText, commentCountText;

    /**
     * Chooses the header: 0 and 1 show the group and album names, 2 shows the position counter,
     * and other values leave the inflated layout's visibility as it is.
     */
    private int displayType;
    public FullViewPagerAdapter pagerAdapter;
    /**
     * Index of the page in view, kept in step by onPageSelected; starts at 0.
     */
    public int currentPosition;
    /**
     * Media bound last by bindCurrentMedia; null before the first bind, which addEmotion checks
     * for.
     */
    public AlbumMediaModel currentMedia;

    private MenuItem moveItem, deleteItem, reportItem, downloadItem, shareItem;

    private GroupModel group;
    public AlbumModel album;

    /**
     * When false, reaching the last loaded page no longer calls FullViewListener.onPageSelected.
     */
    public boolean notifyOnLastPage = true;

    public FullViewListener listener;

    public AlbumMediaFullViewLayout(Context context, final FullViewListener listener, GroupModel group, AlbumModel album, int displayType) {
        super(context, R.layout.layout_album_media_full_view);

        this.listener = listener;
        this.displayType = displayType;
        this.group = group;
        this.album = album;

        topLayer = findView(R.id.vg_top);
        countText = findView(R.id.tv_cur_count);
        toolbar = findView(R.id.vw_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_fullview_close);
        toolbar.inflateMenu(R.menu.album_media_full_view);
        Menu menu = toolbar.getMenu();
        moveItem = menu.findItem(R.id.menu_move);
        deleteItem = menu.findItem(R.id.menu_delete);
        reportItem = menu.findItem(R.id.menu_report);
        downloadItem = menu.findItem(R.id.menu_download);
        shareItem = menu.findItem(R.id.menu_share);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        groupNameText = findView(R.id.tv_group_name);
        albumNameText = findView(R.id.tv_album_name);

        viewPager = findView(R.id.view_pager_obj);
        bottomLayer = findView(R.id.vg_bottom);
        profileImage = findView(R.id.iv_profile);
        nameText = findView(R.id.tv_name);
        dateText = findView(R.id.tv_date);
        emotionCommentLayer = findView(R.id.vg_emotion_comment_layer);
        emotionCountText = findView(R.id.tv_emotion_count);
        commentCountText = findView(R.id.tv_comment_count);

        // Names are set only in modes 0 and 1, so group and album must be non-null there; mode 2
        // still needs album for the counter in bindCurrentMedia.
        switch (this.displayType) {
            case 0:
            case 1:
                countText.setVisibility(View.GONE);
                groupNameText.setVisibility(View.VISIBLE);
                albumNameText.setVisibility(View.VISIBLE);

                groupNameText.setText(group.name);
                albumNameText.setText(album.name);
                break;
            case 2:
                countText.setVisibility(View.VISIBLE);
                groupNameText.setVisibility(View.GONE);
                albumNameText.setVisibility(View.GONE);

                break;
        }

        emotionCommentLayer.setOnClickListener(this);
        profileImage.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                currentPosition = position;
                bindCurrentMedia();
                AlbumMediaModel albumMediaModel = pagerAdapter.getMedia(currentPosition);
                // The listener hears only about the last loaded page; e.g. with 10 pages it fires
                // at position 9, since 9 + 1 == 10.
                if (AlbumMediaFullViewLayout.this.listener != null && notifyOnLastPage && pagerAdapter.getCount() == currentPosition + 1) {
                    AlbumMediaFullViewLayout.this.listener.onPageSelected(albumMediaModel);
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
                // Any state other than idle (0) stops animated GIFs, and returning to idle
                // restarts them with the current position as the event payload.
                if (state != 0) {
                    EventBus.getDefault().post(new UIEvent(UiEventType.ANIMATED_GIF_STOP, null));
                } else {
                    pagerAdapter.getMedia(currentPosition);
                    EventBus.getDefault().post(new UIEvent(UiEventType.ANIMATED_GIF_START, Integer.valueOf(currentPosition)));
                }
            }
        });
    }

    public final void bindCurrentMedia() {
        currentMedia = pagerAdapter.getMedia(currentPosition);
        // The counter is 1-based and measured against the album's total, not the loaded count;
        // e.g. position 0 with mediaCount 25 reads "1 /25".
        countText.setText((currentPosition + 1) + " /" + album.mediaCount);

        dateText.setText(DateUtil.formatDate(currentMedia.createdAt, true));

        // Each toolbar action is shown only when the media permits it; share is also hidden for
        // videos.
        reportItem.setVisible(currentMedia.canReport());
        moveItem.setVisible(currentMedia.canMove());
        deleteItem.setVisible(currentMedia.canDelete());
        shareItem.setVisible(!currentMedia.isVideo() && currentMedia.canShare());
        downloadItem.setVisible(currentMedia.canSave());

        bindActor(currentMedia);

        showCommentCount(currentMedia.commentCount);
        showEmotionCount(currentMedia.emotionCount);
    }

    /**
     * Adjusts the current media's emotion count in place and redisplays it; does nothing before
     * the first bind.
     */
    public final void addEmotion(int delta) {
        if (currentMedia != null) {
            currentMedia.emotionCount = sumCount(currentMedia.emotionCount, delta);
            showEmotionCount(currentMedia.emotionCount);
        }
    }

    /**
     * The condition is true for every int delta, so the result is always count + delta; e.g. 5 and
     * -1 give 4, with no floor at zero.
     */
    public static int sumCount(int count, int delta) {
        return delta >= 0 || delta != 0 ? delta + count : delta;
    }

    public final void showCommentCount(int count) {
        // The count fills the placeholder of the label_comment_count string; showEmotionCount does
        // the same with label_emotion_count.
        commentCountText.setText(rootView.getContext().getResources().getString(R.string.label_comment_count, new Object[]{Integer.valueOf(count)}));
    }

    private void showEmotionCount(int count) {
        emotionCountText.setText(rootView.getContext().getResources().getString(R.string.label_emotion_count, new Object[]{Integer.valueOf(count)}));
    }

    @Override
    public void onClick(View v) {
        // Only the emotion/comment layer and the profile image use this handler; both pass the
        // media of the page in view, and other ids are ignored.
        switch (v.getId()) {
            case R.id.vg_emotion_comment_layer:
                listener.onMediaDetail(pagerAdapter.getMedia(currentPosition));
                return;
            case R.id.iv_profile:
                listener.onProfileClick(pagerAdapter.getMedia(currentPosition));
                return;
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = true;
        // The media is fetched before dispatch, so a page must exist at currentPosition even for
        // actions that ignore it, such as move.
        AlbumMediaModel albumMediaModel = pagerAdapter.getMedia(currentPosition);
        // Move, delete and share record an analytics event first; download and report are
        // forwarded without one.
        switch (menuItem.getItemId()) {
            case R.id.menu_move:
                AnalyticsManager.trackEvent(ResourceKeys.albumFullViewCategory, ResourceKeys.moveAction);
                listener.onMove();
                break;
            case R.id.menu_delete:
                AnalyticsManager.trackEvent(ResourceKeys.albumFullViewCategory, ResourceKeys.deleteAction);
                listener.onDelete(albumMediaModel);
                break;
            case R.id.menu_download:
                listener.onMediaDownload(albumMediaModel);
                break;
            case R.id.menu_share:
                AnalyticsManager.trackEvent(ResourceKeys.albumFullViewCategory, ResourceKeys.shareAction);
                listener.onShare(albumMediaModel);
                break;
            case R.id.menu_report:
                listener.onReport(albumMediaModel);
                break;
            default:
                handled = false;
                break;
        }
        // Returns false for ids not listed, leaving the click unconsumed.
        return handled;
    }

    public final AlbumMediaModel getCurrentPageMedia() {
        return pagerAdapter.getMedia(currentPosition);
    }

    /**
     * Fragment-state pager over a de-duplicated media list; a fragment is built per position on
     * demand and its state is kept when it leaves the screen.
     */
    public static class FullViewPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<AlbumMediaModel> mediaList = new ArrayList<AlbumMediaModel>();

        public FullViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Appends only media not already present by equals, keeping order; e.g. A, B plus B, C
         * gives A, B, C. Nothing is notified here, so callers must call notifyDataSetChanged after
         * a change.
         */
        public final void addMedia(List<AlbumMediaModel> mediaModels) {
            for (AlbumMediaModel mediaModel : mediaModels) {
                if (!this.mediaList.contains(mediaModel)) {
                    this.mediaList.add(mediaModel);
                }
            }
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list, including any call
         * while it is empty.
         */
        public final AlbumMediaModel getMedia(int position) {
            return mediaList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            AlbumMediaModel albumMediaModel = mediaList.get(position);
            // GIFs, detected from originalUrl, get the animated fragment, which also receives its
            // position; everything else gets the image/video fragment.
            if (ColorUtils.isGifUrl(albumMediaModel.originalUrl)) {
                FullViewGifModel full = FullViewGifModel.newInstance(albumMediaModel);
                fragment = FullViewGifFragment.newInstance(position, full);
            } else {
                FullViewImgVideoModel full = FullViewImgVideoModel.newInstance(albumMediaModel);
                fragment = FullViewImgVideoFragment.newInstance(full);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object obj) {
            // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every existing page
            // is dropped and rebuilt from the current list.
            return -2;
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }
    }

    /**
     * Host callbacks for closing, per-media actions and paging; only onClose and onMove carry no
     * media.
     */
    public interface FullViewListener {
        void onPageSelected(AlbumMediaModel media);

        void onMediaDetail(AlbumMediaModel media);

        void onProfileClick(AlbumMediaModel media);

        void onMediaDownload(AlbumMediaModel media);

        void onDelete(AlbumMediaModel media);

        void onReport(AlbumMediaModel media);

        void onShare(AlbumMediaModel media);

        void onClose();

        void onMove();

    }

    /**
     * Loads the actor's thumbnail into the profile image and shows the actor's name; media.actor
     * must be non-null.
     */
    public final void bindActor(AlbumMediaModel media) {
        ImageLoader.loadProfile(media.actor.getAppropriateThumbnailUrl(), profileImage);
        nameText.setText(media.actor.getName());
    }

    /**
     * Only records an analytics event; the displayed emotion count is left unchanged.
     */
    @Override
    public final void onEmotionSelected(String type, String value) {
        AnalyticsManager.trackEvent(ResourceKeys.albumFullViewCategory, ResourceKeys.emotionAction);
    }
}
