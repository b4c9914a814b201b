package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.VideoGalleryManager;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryVideoItem;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.fragment.MediaPickerFragment;
import com.kakao.group.ui.fragment.VideoGalleryFragment;
import com.kakao.group.ui.layout.DialogHelper;

import java.io.File;

/**
 * Video gallery: bucket list, then the videos of a bucket; a picked or recorded video is confirmed
 * in MediaConfirmActivity and returned under "selected_video".
 */
public class VideoGalleryActivity extends BaseActivity2 {

    public static Intent createIntent(final Context context) {
        return new Intent(context, VideoGalleryActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.content);
        setContentView(frameLayout);
        VideoGalleryManager galleryManager = VideoGalleryManager.getInstance();
        galleryManager.restoreState(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, MediaPickerFragment.newInstance(this, AlbumMediaType.VIDEO), "frag")
                    .commitAllowingStateLoss();
        }
        galleryManager.loadBuckets();
    }

    /**
     * Records a video; the result comes back under 0x65 as "media_path".
     */
    public final void startVideoCapture() {
        startActivityForResult(new Intent(activity, PickMediaActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).setType("2"), 0x65);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0x65:
                    GalleryVideoItem item = GalleryVideoItem.newItemWithOriginalFile(new File(data.getStringExtra("media_path")));
                    startActivityForResult(MediaConfirmActivity.createIntent(this, item), 2001);
                    return;
                case 2001:
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        VideoGalleryManager.getInstance().saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoGalleryManager.getInstance().clearSelection();
    }

    @Override
    public void onEventMainThread(final UIEvent uiEvent) {
        switch (uiEvent.uiEventName) {
            case GALLERY_BUCKET_SELECTED:
                VideoGalleryFragment fragment = VideoGalleryFragment.newInstance((GalleryBucketItem) uiEvent.result, AlbumMediaType.VIDEO);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.content, fragment, "frag")
                        .addToBackStack("list").commitAllowingStateLoss();
                break;
            case GALLERY_LOADED:
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.SHOW_GALLERY_ITEMS));
                break;
            case GALLERY_LOAD_FAILED:
                DialogHelper.showToast(R.string.toast_for_unknown_error);
                finish();
                break;
            default:
                break;
        }
    }
}
