/*
 * Binds the main settings screen: it looks up the profile image and the two indicator icons, and
 * turns each of six tappable regions into one call on the MainListener given at construction.
 * Callers show or hide noticeIcon and settingIcon directly. They call showProfile to load the
 * user's thumbnail.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.model.UserModel;
import com.kakao.group.util.ImageLoader;

public class MainLayout extends BaseLayout {

    private ImageView profileImage;
    /**
     * These are public so the owner can show or hide these markers.
     */
    public ImageView noticeIcon, settingIcon;
    MainListener listener;
    private Context context;

    public interface MainListener {
        public void onMyProfileClick();
        public void onNotificationGatewayClick();
        public void onNoticeClick();
        public void onEmoticonClick();
        public void onSettingClick();
        public void onFavoriteGroupsClick();
    }

    public MainLayout(Context context, MainListener listener) {
        super(context, R.layout.layout_setting_main);
        this.context = context;

        this.listener = listener;

        profileImage = (ImageView) findView(R.id.iv_profile);
        noticeIcon = (ImageView) findView(R.id.iv_new_notice);
        settingIcon = (ImageView) findView(R.id.iv_new_setting);

        // Each handler reads the listener field at click time, so replacing listener later
        // redirects all six regions.
        findView(R.id.vg_my_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainLayout.this.listener.onMyProfileClick();
            }
        });

        findView(R.id.vg_notification_gateway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainLayout.this.listener.onNotificationGatewayClick();
            }
        });

        findView(R.id.vg_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainLayout.this.listener.onNoticeClick();
            }
        });

        findView(R.id.vg_emoticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainLayout.this.listener.onEmoticonClick();
            }
        });

        findView(R.id.vg_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainLayout.this.listener.onSettingClick();
            }
        });

        findView(R.id.vg_favorite_groups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainLayout.this.listener.onFavoriteGroupsClick();
            }
        });
    }

    /**
     * user must not be null, since its thumbnail method is called directly. The URL it picks is
     * loaded into the profile image.
     */
    public final void showProfile(UserModel user) {
        final String url = user.getAppropriateThumbnailUrl();
        ImageLoader.loadProfile(url, profileImage);
    }
}
