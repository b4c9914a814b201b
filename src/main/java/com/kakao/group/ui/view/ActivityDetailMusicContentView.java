/*
 * Custom LinearLayout for one music item that gathers its image view and its three text views
 * (title, artist, album title) once its XML children are inflated. The fields stay public so that
 * outside code can fill them.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;

/**
 * 활동 상세에 들어가는 음악 아이템
 */
public class ActivityDetailMusicContentView extends LinearLayout {

    public ImageView musicImage;
    public TextView titleText;
    public TextView artistText;
    public TextView albumTitleText;

    public ActivityDetailMusicContentView(Context context) {
        this(context, null);
    }

    public ActivityDetailMusicContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lookups only work after inflation has added the children, so the four fields stay null
     * until this callback runs.
     */
    @Override
    protected void onFinishInflate() {
        musicImage = ((ImageView) findViewById(R.id.iv_music_image));
        titleText = ((TextView) findViewById(R.id.tv_music_title));
        artistText = ((TextView) findViewById(R.id.tv_music_artist));
        albumTitleText = ((TextView) findViewById(R.id.tv_music_album_title));
    }

}
