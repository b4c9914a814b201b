/*
 * Builds the header shown above an activity post: the writer's profile picture, name and time, a
 * read count, and a notice with a countdown for posts that have a remaining pung time. bindModel
 * stores the model and fills every view. updatePungTimer redraws the countdown from that same
 * model. onClick uses the model to post profile and read-member events on the default EventBus.
 * All three read the activity field, so bindModel must run before the other two. The nested holder
 * finds the countdown views and handles clicks on the notice's own read-more area.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.layout.ActivityDetailLayout;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ViewUtils;

import java.util.Date;

public class ActivityHeaderView extends LinearLayout implements View.OnClickListener {
    /**
     * Null until bindModel runs, and the countdown and click handlers dereference it.
     */
    public ActivityModel activity;
    public PungTimerHolder pungTimer;
    public ImageView profileImage;
    public TextView nameText;
    public TextView profileSubText;
    public View notiReadMoreArea;
    public TextView notiReadCountText;
    public View notiReadMoreIcon;
    public View notiLine;
    /**
     * Copied from the model in bindModel. While it is false, taps on either read-more area post
     * nothing.
     */
    public boolean readMembersEnabled;
    public View extraBottomMargin;
    private LinearLayout profileArea;

    public ActivityHeaderView(Context context) {
        super(context);

        inflate(getContext(), R.layout.view_activity_detail_header, this);
        setBackgroundColor(getResources().getColor(R.color.bg_main));
        setOrientation(LinearLayout.VERTICAL);

        profileImage = (ImageView) findViewById(R.id.iv_profile);
        nameText = (TextView) findViewById(R.id.tv_name);
        profileSubText = (TextView) findViewById(R.id.tv_profile_sub);
        notiReadMoreArea = findViewById(R.id.vg_noti_read_more);
        // NOTE: for touch area.
        ViewUtils.expandTouchArea(notiReadMoreArea, new Rect(0, 5, 19, 5));
        notiLine = findViewById(R.id.vg_noti_line);
        notiReadMoreIcon = findViewById(R.id.iv_noti_read_more);
        notiReadCountText = (TextView) findViewById(R.id.tv_noti_read_count);
        extraBottomMargin = findViewById(R.id.v_extra_bottom_margin);

        profileArea = (LinearLayout) findViewById(R.id.vg_profile_area);

        // Created after inflation because its constructor looks up children of this view. It also
        // registers this view as the click listener for the notice's read-more area.
        pungTimer = new PungTimerHolder(this);

        profileImage.setOnClickListener(this);
        notiReadMoreArea.setOnClickListener(this);
        notiReadMoreIcon.setOnClickListener(this);
    }

    /**
     * Shows the writer, the post time and its read count, and the pung timer when the post has
     * one. The header keeps nothing in the recycled state.
     */
    public final void bindModel(ActivityModel model, ActivityDetailLayout.RecycledViewState state) {
        activity = model;
        ImageLoader.loadProfile(model.actor.getAppropriateThumbnailUrl(), profileImage);
        nameText.setText(model.actor.getName());
        profileSubText.setText(model.getCreatedAtDisplayString(false));
        readMembersEnabled = model.isReaderViewable();
        notiReadCountText.setText(String.valueOf(model.readCount));
        // The count is written to both notices so it is right whichever one is visible.
        pungTimer.pungReadCountText.setText(String.valueOf(model.readCount));
        // Visibility follows the model on each bind, so a view reused after hide() shows the
        // notice again when the new post has a pung time.
        pungTimer.timerPostContainer.setVisibility(model.hasPungTime() ? VISIBLE : GONE);
        updatePungTimer();
    }

    /**
     * Hides the pung timer notice of the header.
     */
    public final void hide() {
        pungTimer.timerPostContainer.setVisibility(GONE);
    }

    public final void updatePungTimer() {
        final PungTimerHolder holder = pungTimer;
        // Posts without a pung time leave every view as bindModel set it.
        if (!activity.hasPungTime()) {
            return;
        }
        long targetSec = activity.getRemainingPungTime();
        // A negative remainder only restores the normal colours of the profile area and its texts.
        // The digits and the hand keep whatever they last showed.
        if (targetSec < 0) {
            // already expired
            profileArea.setBackgroundColor(getResources().getColor(R.color.bg_main));
            nameText.setTextColor(getContext().getResources().getColor(R.color.text_name));
            profileSubText.setTextColor(getContext().getResources().getColor(R.color.text_time));
        } else {
            // show remaining time
            double msWithinSec = (new Date().getTime() % 1000) / 1000.0;
            // The hand turns once per wall-clock second. For example, 250 ms into the current
            // second gives 0.25 and a 90 degree rotation about the image's centre.
            int hand = (int) (360.0 * msWithinSec);
            Matrix matrix = new Matrix();
            matrix.setRotate(hand, holder.clockHand.getWidth() / 2, holder.clockHand.getHeight() / 2);
            holder.clockHand.setImageMatrix(matrix);
            holder.clockHand.invalidate();

            // The remaining seconds are split into hours, minutes and seconds, so 3725 shows 01,
            // 02 and 05. Hours are not wrapped, so a remainder of 100 hours or more prints three
            // digits.
            holder.pungHourText.setText(String.format("%02d", targetSec / 60 / 60));
            holder.pungMinText.setText(String.format("%02d", targetSec / 60 % 60));
            holder.pungSecText.setText(String.format("%02d", targetSec % 60));
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the profile picture always posts the popup event. Read-member taps go out only
        // when readMembersEnabled is set.
        if (view == profileImage) {
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newProfilePopupEvent(activity.actor));
        } else if (readMembersEnabled && (view == notiReadMoreArea || view == notiReadMoreIcon)) {
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.SHOW_READ_MEMBERS, activity.id));
        }
        // Every click is also passed to the holder, which posts the same read-member event for the
        // countdown notice's read-more area.
        pungTimer.onClick(view);
    }

    /**
     * An inner class so that its click handler can read the outer view's activity and
     * readMembersEnabled.
     */
    public class PungTimerHolder {
        TextView pungHourText;
        TextView pungMinText;
        TextView pungSecText;
        ImageView clockHand;

        public RelativeLayout timerPostContainer;
        public LinearLayout pungReadMoreArea;
        public TextView alreadyPungText;
        public ImageView pungReadMoreIcon;
        public TextView pungReadCountText;
        public LinearLayout alreadyPungContainer;
        public LinearLayout pungPostContainer;

        public PungTimerHolder(View view) {
            pungHourText = (TextView) view.findViewById(R.id.tv_pung_hour);
            pungMinText = (TextView) view.findViewById(R.id.tv_pung_min);
            pungSecText = (TextView) view.findViewById(R.id.tv_pung_sec);
            clockHand = (ImageView) view.findViewById(R.id.iv_clock_hand);

            timerPostContainer = (RelativeLayout) view.findViewById(R.id.vg_timerpost_noti);
            pungReadMoreArea = (LinearLayout) view.findViewById(R.id.vg_pung_noti_read_more);
            alreadyPungText = (TextView) view.findViewById(R.id.tv_already_pung);
            pungReadMoreIcon = (ImageView) view.findViewById(R.id.iv_pung_noti_read_more);
            pungReadCountText = (TextView) view.findViewById(R.id.tv_pung_noti_read_count);
            alreadyPungContainer = (LinearLayout) view.findViewById(R.id.vg_already_pung_container);
            pungPostContainer = (LinearLayout) view.findViewById(R.id.vg_pungpost_container);

            pungReadMoreArea.setOnClickListener(ActivityHeaderView.this);
            // The container starts hidden, and nothing in this class makes it visible.
            pungPostContainer.setVisibility(View.GONE);
        }

        public void onClick(View view) {
            if (readMembersEnabled && (view == pungReadMoreArea || view == pungReadMoreIcon)) {
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.SHOW_READ_MEMBERS, activity.id));
            }
        }
    }
}
