/*
 * Shows a full-screen preview of one gallery item within its bucket, using a MediaFullLayout built
 * from the bucket, the current item and the picker type. These three values come from the launch
 * intent or, after recreation, from the saved state. On creation, a GalleryManagerBase chosen by
 * picker type either restores its saved state or, if it is not yet loadable, starts loading
 * buckets behind a progress display. The load's outcome arrives as a UI event that refreshes the
 * screen. A "next" action returns result code 2000 to the caller, and taps on the preview toggle
 * all on-screen chrome together.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.manager.GalleryManagerBase;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.MediaFullLayout;
import com.kakao.group.util.ImageLoader;

import org.parceler.Parcels;

@Tagged(name="PreviewPhoto")
public class GalleryMediaFullViewActivity extends BaseActivity2 {
    private GalleryManagerBase mediaManager;

    private GalleryBucketItem bucketItem;
    private GalleryItem currentItem;
    private AlbumMediaType mediaPickerType;

    private MediaFullLayout previewLayout;

    /**
     * Bucket and item are wrapped with Parcels.wrap and the picker type goes in as a Serializable
     * extra. The keys must match those read in onCreate and written in onSaveInstanceState. The
     * no-animation flag suppresses the entry transition.
     */
    public static Intent createIntent(Context context, GalleryBucketItem bucket, GalleryItem curItem, AlbumMediaType mediaPickerType) {
        Intent intent = new Intent(context, GalleryMediaFullViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("gallery_image_preview_bucket", Parcels.wrap(bucket));
        intent.putExtra("gallery_image_preview_cur_item", Parcels.wrap(curItem));
        intent.putExtra("media_picker_type", mediaPickerType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first launch the state comes from the intent extras. After recreation the bucket and
        // current item come from the bundle written by onSaveInstanceState, under the same keys.
        if (savedInstanceState == null) {
            bucketItem = Parcels.unwrap(getIntent().getParcelableExtra("gallery_image_preview_bucket"));
            currentItem = Parcels.unwrap(getIntent().getParcelableExtra("gallery_image_preview_cur_item"));
            mediaPickerType = (AlbumMediaType) getIntent().getSerializableExtra("media_picker_type");
        } else {
            bucketItem = Parcels.unwrap(savedInstanceState.getParcelable("gallery_image_preview_bucket"));
            currentItem = Parcels.unwrap(savedInstanceState.getParcelable("gallery_image_preview_cur_item"));
            mediaPickerType = (AlbumMediaType) getIntent().getSerializableExtra("media_picker_type");
        }

        // The layout is built only after the three fields are set, since its constructor receives
        // them.
        previewLayout = new MediaFullLayout(this, bucketItem, currentItem, mediaPickerType);
        setContentView(previewLayout.rootView);

        // setDisplayOptions(int) replaces every display option flag, so only the home-as-up option
        // stays enabled.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);

        // The manager is looked up by picker type. If it is already loadable, its state is
        // restored from the bundle, which is null on first launch. Otherwise the bucket load
        // starts here, and its result comes back as GALLERY_LOADED or GALLERY_LOAD_FAILED in
        // onEventMainThread, where refreshScreen is called.
        mediaManager = GalleryManagerBase.forType(mediaPickerType);
        if (mediaManager.isLoadable()) {
            mediaManager.restoreState(savedInstanceState);
        } else {
            showProgress();
            mediaManager.loadBuckets();
        }
        // Clears the image loader's in-memory cache while the preview screen is being set up.
        ImageLoader.clearMemory();
        AnalyticsManager.trackScreen(getScreenName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads back, then lets the manager add its own entries
        // so restoreState can read them after recreation.
        super.onSaveInstanceState(outState);
        outState.putParcelable("gallery_image_preview_bucket", Parcels.wrap(bucketItem));
        outState.putParcelable("gallery_image_preview_cur_item", Parcels.wrap(currentItem));
        outState.putSerializable("media_picker_type", mediaPickerType);
        mediaManager.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 1000 is the value onOptionsItemSelected matches. The item is always shown in the
        // action bar together with its text label.
        MenuItem nextItem = menu.add(Menu.NONE, 1000, 1, R.string.label_for_next);
        MenuItemCompat.setShowAsAction(nextItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Logs the analytics event, hands result code 2000 to the starting activity and closes
            // the preview. The call to super still runs after the switch.
            case 1000:
                AnalyticsManager.trackEvent(ResourceKeys.PHOTO_SELECTION, ResourceKeys.NEXT);
                setResult(2000);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onKeyEvent(KeyEvent event) {
        super.onKeyEvent(event);
    }

    @Override
    public void onEventMainThread(UIEvent event) {
        switch (event.uiEventName) {
            case GALLERY_LOAD_FAILED:
                refreshScreen();
                break;

            // After a successful load, the manager also recounts selections once the screen has
            // been refreshed.
            case GALLERY_LOADED:
                refreshScreen();
                mediaManager.updateSelectionCounts();
                break;

            // A tap flips the chrome. When isShowing() returned true before the tap, both overlays are
            // hidden; otherwise both are shown.
            case GALLERY_IMAGE_PREVIEW_TOUCH: {
                boolean isActionBarShown = getSupportActionBar().isShowing();
                if (isActionBarShown) {
                    getSupportActionBar().hide();
                } else {
                    getSupportActionBar().show();
                }
                MediaFullLayout layout = previewLayout;
                if (isActionBarShown) {
                    layout.selectButton.setVisibility(View.GONE);
                    layout.bottomLayout.setVisibility(View.GONE);
                } else {
                    layout.selectButton.setVisibility(View.VISIBLE);
                    layout.bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }
    }
}
