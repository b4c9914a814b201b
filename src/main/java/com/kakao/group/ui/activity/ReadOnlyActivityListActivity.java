/*
 * Shows a read-only view of a group's feed with a collapsing cover image and a join bar. onCreate
 * makes the action bar transparent and, on KitKat and later, lays content out under the status
 * bar. It also adds a FeedFragment padded to clear the cover, join bar and top bar.
 * FirstItemBoundsEvent reports how far the feed's first item has moved. applyScroll shifts the
 * cover and join bar by that distance, clamped so scrollLimit pixels of the cover stay visible,
 * and raises the cover blur as it collapses.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.ui.ErrorMatcher;
import com.kakao.group.ui.Refreshable;
import com.kakao.group.ui.ViewOffsetController;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.ui.event.FirstItemBoundsEvent;
import com.kakao.group.ui.fragment.FeedFragment;
import com.kakao.group.ui.view.ActivityListGroupCoverView;
import com.kakao.group.util.ViewUtils;

import org.parceler.Parcels;

/**
 * 게시글 목록 Activity.<br/>
 * 그룹에 속한 게시글 목록을 보여줍니다.
 */
public class ReadOnlyActivityListActivity extends BaseActivity2
        implements ErrorMatcher, Refreshable {

    /**
     * Group from the intent extra, replaced when RECEIVE_GROUP_INFO arrives; the join button reads
     * its id and type when clicked.
     */
    GroupModel group;

    private ActivityListGroupCoverView coverView;
    private View joinBar;
    private int topBarHeight;
    private int coverHeight;
    /**
     * Pixels of the cover that stay visible at full collapse: the top bar height, plus the status
     * bar height on KitKat and later.
     */
    private int scrollLimit;
    private ViewOffsetController coverParallax;
    private ViewOffsetController joinBarParallax;

    public static Intent createIntent(Context context, GroupModel group) {
        final Intent intent = new Intent(context, ReadOnlyActivityListActivity.class);
        intent.putExtra("group", Parcels.wrap(group));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        setTitle(group.name);
        // A drawable with colour 0 makes the action bar fully transparent so the cover shows
        // through it.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.layout_read_only_activity_list);

        View v = findViewById(android.R.id.content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        coverView = (ActivityListGroupCoverView) findViewById(R.id.vg_cover);
        // Starts unblurred; applyScroll raises the blur as the cover scrolls up.
        coverView.setBlurOffset(0);
        joinBar = findViewById(R.id.vg_join_bar);

        findViewById(R.id.bt_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.trackEvent(ResourceKeys.SCREEN_READ_ONLY_GROUP, ResourceKeys.ACTION_JOIN);
                // Groups that take applications open the apply flow, and the others open the
                // group-type join flow; both intents set reset_stack.
                if (group.isApplication()) {
                    startActivity(JoinGroupActivity.createApplyIntent(activity, group.id).putExtra("reset_stack", true));
                } else {
                    startActivity(JoinGroupActivity.createGroupTypeIntent(activity, group.id).putExtra("reset_stack", true));
                }
            }
        });

        coverParallax = ViewOffsetController.create(coverView);
        joinBarParallax = ViewOffsetController.create(joinBar);
        topBarHeight = getTopBarHeight();
        // on KitKat and later the content is laid out below the status bar as well
        scrollLimit = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? ViewUtils.getStatusBarHeight(this) + topBarHeight : topBarHeight;
        coverHeight = getResources().getDimensionPixelSize(R.dimen.top_image_height);
        // On recreation the fragment manager restores the fragment, so it is added only on a fresh
        // start.
        if (savedInstanceState == null) {
            int joinBarHeight = getResources().getDimensionPixelSize(R.dimen.join_bar_height);
            // The top padding leaves room for the cover and join bar; the bottom padding is the
            // join bar plus top bar. Example: cover 600, join bar 120 and top bar 150 give top 720
            // and bottom 270.
            int paddingTop = coverHeight + joinBarHeight;
            int paddingBottom = joinBarHeight + topBarHeight;
            // commitAllowingStateLoss does not throw if the activity state was already saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_activity_list,
                    FeedFragment.newInstance(group.id, group.name, paddingTop, paddingBottom), "activity_list")
                    .commitAllowingStateLoss();
        }
        AnalyticsManager.trackScreen(ResourceKeys.SCREEN_READ_ONLY_GROUP);
    }

    @Override
    public void onEventMainThread(UIEvent e) {
        switch (e.uiEventName) {
            // Newer group info replaces the group field and updates the title and cover image.
            case RECEIVE_GROUP_INFO:
                group = (GroupModel) e.result;
                getSupportActionBar().setTitle(group.name);
                coverView.setCoverUrl(group.iconUrl);
                break;
            // PROFILE_POPUP is consumed here and not passed to the base class.
            case PROFILE_POPUP:
                break;
            default:
                super.onEventMainThread(e);
                break;
        }
    }

    public void onEventMainThread(FirstItemBoundsEvent e) {
        if (e.hasOffset()) {
            // The offset may not go below -(cover height - scrollLimit). Example: cover 600, limit
            // 150 and offset -500 give -450.
            int distance = Math.max(e.offset, -coverView.getHeight() + scrollLimit);
            applyScroll(distance);
        } else {
            // Without an offset the cover is fully collapsed, but only once it has been measured;
            // before layout its height is 0.
            if (coverView.getHeight() > 0)
                applyScroll(-coverView.getHeight() + scrollLimit);
        }
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final boolean matches(Throwable e) {
        return false;
    }

    private void applyScroll(int distance) {
        coverParallax.setOffset(distance);
        joinBarParallax.setOffset(distance);
        // Blur rises from 0 to 1 as distance goes from 0 to -(coverHeight - scrollLimit). Example:
        // coverHeight 600, scrollLimit 150 and distance -225 give 225 / 450 = 0.5; any distance of
        // 0 or more gives 0.
        float offset = distance >= 0 ? 0 : (float) -distance / (coverHeight - scrollLimit);
        coverView.setBlurOffset(offset);
    }

}
