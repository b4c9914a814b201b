/*
 * Shows album media full screen in one of three modes held in startType. Mode 0 comes from
 * createViewIntent. Mode 1 comes from a NAVIGATE intent whose URI's last segment is the media id.
 * Mode 2 comes from createGroupAlbumIntent, with the group, the album and a media list already
 * placed in MediaViewCache. On a fresh start, onCreate copies the extras into fields and shows
 * AlbumMediaFragment for modes 0 and 1, or AlbumMediaViewFragment for mode 2. When applyResponse
 * is called with a loaded response, it fills group and album, caches that single media item and
 * swaps in AlbumMediaViewFragment. For mode 0, finish() then opens AlbumMainActivity.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.io.dto.AlbumMediaResponse;
import com.kakao.group.manager.MediaViewCache;
import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.fragment.AlbumMediaFragment;
import com.kakao.group.ui.fragment.AlbumMediaViewFragment;
import com.kakao.group.util.ImageLoader;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Arrays;

@Tagged(name = "AlbumMediaFullView")
public class AlbumMediaFullViewActivity extends BaseActivity2 {

    /**
     * Sort flags passed to AlbumMediaViewFragment. When the extras lack them, the defaults are
     * update-sorted and descending.
     */
    private boolean sortingIsAsc;
    private boolean sortingIsUpdate;
    private AlbumModel album;
    private GroupModel group;
    private String albumMediaId;
    /**
     * Read only for modes 0 and 1, and passed on to the viewer fragment.
     */
    private boolean commentPopupShow;
    /**
     * Mode 0, 1 or 2; it reads as 0 when the extra is missing.
     */
    private int startType = 0;

    /**
     * Stores mediaList in MediaViewCache under the album id before building the intent. In mode 2,
     * onCreate finishes at once if that entry is not cached.
     */
    public static Intent createGroupAlbumIntent(Context context, GroupModel group, AlbumModel album, ArrayList<AlbumMediaModel> mediaList, String mediaId, boolean sortingIsUpdate, boolean sortingIsAsc) {
        MediaViewCache.getInstance().setAlbumCache(album.id, mediaList);
        Intent intent = new Intent(context, AlbumMediaFullViewActivity.class);
        intent.putExtra("group", Parcels.wrap(group));
        intent.putExtra("album", Parcels.wrap(album));
        intent.putExtra("album_media_id", mediaId);
        intent.putExtra("start_type", 2);
        intent.putExtra("album_sorting_is_update", sortingIsUpdate);
        intent.putExtra("album_sorting_is_asc", sortingIsAsc);
        return intent;
    }

    /**
     * Mode 0 knows only the media id. It uses update sorting, descending, and requests the comment
     * popup.
     */
    public static Intent createViewIntent(Context context, String mediaId) {
        Intent intent = new Intent(context, AlbumMediaFullViewActivity.class);
        intent.putExtra("album_media_id", mediaId);
        intent.putExtra("start_type", 0);
        intent.putExtra("album_sorting_is_update", true);
        intent.putExtra("album_sorting_is_asc", false);
        intent.putExtra("album_comment_popup_show", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Deep-link entry that rewrites the intent's own extras into mode 1, so the reads below
        // treat it like the other modes. A missing or empty last path segment leaves the intent
        // untouched.
        if ("com.kakao.group.action.NAVIGATE".equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null && data.getLastPathSegment() != null) {
                String lastPathSegment = data.getLastPathSegment();
                if (!TextUtils.isEmpty(lastPathSegment)) {
                    intent.putExtra("album_media_id", lastPathSegment);
                    intent.putExtra("start_type", 1);
                    intent.putExtra("album_comment_popup_show", true);
                }
            }
        }

        // getExtras returns null for an intent without extras. The empty Bundle makes the reads
        // below return their defaults.
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras == null) {
            intentExtras = new Bundle();
        }
        startType = intentExtras.getInt("start_type");
        sortingIsUpdate = intentExtras.getBoolean("album_sorting_is_update", true);
        sortingIsAsc = intentExtras.getBoolean("album_sorting_is_asc", false);

        switch (startType) {
            case 0:
            case 1:
                albumMediaId = intentExtras.getString("album_media_id");
                commentPopupShow = intentExtras.getBoolean("album_comment_popup_show", false);
                break;
            case 2:
                group = (GroupModel) Parcels.unwrap(intentExtras.getParcelable("group"));
                album = (AlbumModel) Parcels.unwrap(intentExtras.getParcelable("album"));
                albumMediaId = intentExtras.getString("album_media_id");
                break;
            default:
                break;
        }

        // The frame built in code is the only content. Both fragments go into R.id.content_frame
        // under the same tag, so each replace swaps out the previous one.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.content_frame);
        setContentView(frameLayout);
        // After recreation the fragment manager restores the current fragment, so nothing is added
        // here.
        if (savedInstanceState == null) {
            switch (startType) {
                case 0:
                case 1:
                    getSupportFragmentManager().
                        beginTransaction().
                        replace(R.id.content_frame,
                            AlbumMediaFragment.newInstance(albumMediaId),
                            "tag")
                        .commitAllowingStateLoss();
                break;
                case 2:
                    // Mode 2 depends on the cache entry written by createGroupAlbumIntent. Without
                    // it the activity just closes.
                    if (MediaViewCache.getInstance().isCached(album.id)) {
                        showMediaFragment();
                    } else {
                        finish();
                    }
                break;
            }
        }
        ImageLoader.clearMemory();
    }

    /**
     * Moves from the loading fragment to the viewer. The album's cache entry is set to a list
     * holding only the response's media item.
     */
    public final void applyResponse(AlbumMediaResponse response) {
        group = response.group;
        album = response.album;
        MediaViewCache.getInstance().setAlbumCache(album.id, Arrays.asList(new AlbumMediaModel[] {response.albumMedia}));
        showMediaFragment();
    }

    /**
     * Reads all fields at call time, so group, album and albumMediaId must be set first.
     * commitAllowingStateLoss lets the swap go through even after state has been saved.
     */
    private void showMediaFragment() {
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.content_frame,
                        AlbumMediaViewFragment.newInstance(
                            group, album, albumMediaId, startType,
                            sortingIsUpdate, sortingIsAsc, commentPopupShow
                    ),
                    "tag"
                )
                .commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        // Only in mode 0, and only once group and album were supplied, does closing lead on to the
        // album's main screen. Modes 1 and 2 simply close.
        if (startType == 0 && album != null && group != null) {
            startActivity(AlbumMainActivity.createIntent(this, group.id, album.id));
        }
        super.finish();
    }
}
