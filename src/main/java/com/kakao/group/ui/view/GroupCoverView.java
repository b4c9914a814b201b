/*
 * Builds a group cover header: it loads the group's icon URL into a NetworkImageView sized from
 * the screen width and works with a pull-to-refresh list. initViews sets the cover height to 73.5%
 * and the overlap to 26.5% of the screen width. It pulls the root up by the overlap with negative
 * top padding and gives the bottom image the remaining height. bindGroup passes both heights to
 * the list's b() and reloads only when the icon URL changes. A loaded bitmap goes to both the
 * cover image and the list's a(). setOnLongClickListener is overridden to do nothing, so
 * long-click listeners are dropped.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kakao.group.R;
import com.kakao.group.display.DisplayManager;
import com.kakao.group.image.ImageConfig;
import com.kakao.group.model.GroupModel;
import com.kakao.group.vendor.volley.VolleyError;
import com.kakao.group.vendor.volley.toolbox.ImageContainer;
import com.kakao.group.vendor.volley.toolbox.ImageResponseListener;
import com.kakao.group.vendor.volley.toolbox.NetworkImageView;

public class GroupCoverView extends LinearLayout implements View.OnClickListener {

    NetworkImageView coverImage;
    private ImageView bottomImage;
    PullToRefreshListView listView;
    private View rootView;
    private View coverLayout;
    private int coverHeight;
    private int overlapHeight;
    private String currentIconUrl = null;

    public GroupCoverView(Context context) {
        super(context);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GroupCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_group_cover, this);
        rootView = findViewById(R.id.root);
        coverLayout = findViewById(R.id.vg_layout);
        coverImage = (NetworkImageView) findViewById(R.id.iv_group_cover);
        bottomImage = (ImageView) findViewById(R.id.iv_bottom);

        coverImage.setImageListener(new ImageResponseListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // An immediate response that arrives while layout is pending is posted again as
                // non-immediate, so it is handled after the current pass.
                if (isImmediate && coverImage.isLayoutPending) {
                    // 즉시 응답인 경우 post하여 다시 처리한다.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                }
                else if (response.getBitmap() != null) {
                    coverImage.setImageBitmap(response.getBitmap());
                    // listView is set in bindGroup before the first load starts, so it exists by
                    // the time a response arrives.
                    listView.a(response.getBitmap());
                }
                else {
                    // A response without a bitmap shows the default cover.
                    coverImage.setImageResource(R.drawable.group_cover_default);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                coverImage.setImageResource(R.drawable.group_cover_default);
            }
        });

        final int screenWidth = DisplayManager.getInstance().getScreenWidth();
        // For a 1080 px screen, the cover is (int)793.8 = 793, the overlap is (int)286.2 = 286 and
        // the bottom image is 507.
        coverHeight = (int) (screenWidth * 73.5 / 100);
        overlapHeight = (int) (screenWidth * 26.5 / 100);
        coverLayout.getLayoutParams().height = coverHeight;
        rootView.setPadding(0, -overlapHeight, 0, 0);
        bottomImage.getLayoutParams().height = coverHeight - overlapHeight;
    }

    public void bindGroup(final GroupModel groupModel, PullToRefreshListView listView) {
        this.listView = listView;
        listView.b(overlapHeight, coverHeight);

        // A null group or an empty icon URL leaves the current image unchanged.
        if (groupModel != null && !TextUtils.isEmpty(groupModel.iconUrl)) {
            // A repeated bind with the same URL skips the reload. currentIconUrl is updated only
            // after the load has been started.
            if (currentIconUrl ==  null || !currentIconUrl.equals(groupModel.iconUrl)) {
                coverImage.loadImage(groupModel.iconUrl, ImageConfig.getInstance().getImageLoader());
                currentIconUrl = groupModel.iconUrl;
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
    }

}
