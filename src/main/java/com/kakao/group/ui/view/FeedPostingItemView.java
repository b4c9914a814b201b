/*
 * Renders one feed post row. bindModel copies an ActivityModel and its preformatted counts into
 * the inflated child views, tags the clickable containers with the model, and chooses one of three
 * layouts through updatePungVisibility: live countdown, expired, or plain. While remaining pung
 * time is positive, startCountdown spins the clock hand and runs a one-second Rx interval whose
 * completion fades over to the expired layout. The single countdownSubscription is replaced on
 * every bind and attach and cancelled on detach. Click listeners come from outside and read the
 * post back from the tag_model tags.
 */
package com.kakao.group.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.group.R;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;
import com.kakao.group.ui.widget.FeedTextView;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.SpanUtils;
import com.kakao.group.util.TextViewUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Actions;
import rx.functions.Func1;
import rx.observers.Observers;
import rx.subscriptions.Subscriptions;

import java.util.concurrent.TimeUnit;

public class FeedPostingItemView extends LinearLayout {
    /**
     * Set by bindModel and null until the first bind. startCountdown checks for null, but
     * updatePungVisibility and updatePungCountdown dereference it directly, so they need a bind
     * first.
     */
    ActivityModel activityModel;
    private ImageView profileImage;
    private TextView actorName;
    private TextView datetime;

    public FeedTextView contentText;
    private ViewStub mediaStub;

    private ViewGroup emotionContainer;
    private ImageView emotionIcon;
    private TextView emotionCount;

    private ViewGroup commentContainer;
    private TextView commentCount;

    private ImageView sticonImage;

    private LinearLayout pungPostContainer;
    private LinearLayout alreadyPungContainer;
    private TextView alreadyPungText;

    private TextView pungLeftHour;
    private TextView pungLeftMin;
    private TextView pungLeftSec;
    private ImageView clockHand;

    private Animation rotateAnimation;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Starts as an already-unsubscribed subscription so startCountdown and onDetachedFromWindow
     * can call unsubscribe before any countdown exists, with no null check.
     */
    private Subscription countdownSubscription = Subscriptions.unsubscribed();

    public FeedPostingItemView(Context context) {
        super(context);
        initViews(context);
    }

    public FeedPostingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FeedPostingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @SuppressLint("WrongViewCast")
    private void initViews(Context context) {
        // Inflating with attachToRoot true makes the layout's children direct children of this
        // LinearLayout, which every findViewById below relies on.
        LayoutInflater.from(context).inflate(R.layout.view_feed_posting_item, this, true);

        setOrientation(LinearLayout.VERTICAL);

        profileImage = (ImageView) findViewById(R.id.iv_profile);
        actorName = (TextView) findViewById(R.id.tv_actor_name);
        datetime = (TextView) findViewById(R.id.tv_datetime);

        contentText = (FeedTextView) findViewById(R.id.tv_text);
        mediaStub = (ViewStub) findViewById(R.id.vs_media_stub);

        emotionContainer = (ViewGroup) findViewById(R.id.vg_emotion);
        emotionIcon = (ImageView) findViewById(R.id.iv_emotion_icon);
        emotionCount = (TextView) findViewById(R.id.tv_emotion_count);

        commentContainer = (ViewGroup) findViewById(R.id.vg_comment);
        commentContainer.setTag(R.id.tag_boolean_flag, true);

        commentCount = (TextView) findViewById(R.id.tv_comment_count);

        sticonImage = (ImageView) findViewById(R.id.iv_sticon_content);

        pungPostContainer = (LinearLayout) findViewById(R.id.vg_pungpost_container);
        alreadyPungContainer = (LinearLayout) findViewById(R.id.vg_already_pung_container);

        pungLeftHour = (TextView) findViewById(R.id.tv_pung_left_hour);
        pungLeftMin = (TextView) findViewById(R.id.tv_pung_left_min);
        pungLeftSec = (TextView) findViewById(R.id.tv_pung_left_sec);
        clockHand = (ImageView) findViewById(R.id.iv_clock_hand);

        alreadyPungText = (TextView) findViewById(R.id.tv_already_pung);

        fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

        Resources resources = getResources();

        // The rotation pivot is 10dp converted to pixels on both axes. At density 2.0 the hand
        // turns about the point (20px, 20px) from its top-left corner.
        final float center = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());

        // One full linear turn per second, repeated forever, so each sweep of the hand lines up
        // with a one-second countdown tick.
        rotateAnimation = new RotateAnimation(0, 360, center, center);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
    }

    public void setTextMaxLines(int maxLines) {
        contentText.setMaxLines(maxLines);
    }

    /**
     * Remaining time above zero shows the countdown. Having a pung time with none left shows the
     * expired layout and hides text, media and sticon. Anything else is an ordinary post.
     * bindModel sets text visibility before calling this, so the expired branch's hiding wins.
     */
    private void updatePungVisibility() {
        if (activityModel.getRemainingPungTime() > 0) {
            alreadyPungContainer.setVisibility(GONE);
            alreadyPungText.setVisibility(GONE);
            pungPostContainer.setVisibility(VISIBLE);
            mediaStub.setVisibility(VISIBLE);
        } else if (activityModel.hasPungTime() && activityModel.getRemainingPungTime() <= 0) {
            alreadyPungContainer.setVisibility(VISIBLE);
            alreadyPungText.setVisibility(VISIBLE);
            pungPostContainer.setVisibility(GONE);
            mediaStub.setVisibility(GONE);
            contentText.setVisibility(GONE);
            sticonImage.setVisibility(GONE);
        } else {
            pungPostContainer.setVisibility(GONE);
            alreadyPungContainer.setVisibility(GONE);
            alreadyPungText.setVisibility(GONE);
            mediaStub.setVisibility(VISIBLE);
        }
    }

    /**
     * A ViewStub leaves the hierarchy once inflated, so this can succeed only once per view
     * instance.
     */
    public final View inflateMediaStub(@LayoutRes int layoutId) {
        mediaStub.setLayoutResource(layoutId);
        return mediaStub.inflate();
    }

    public ViewStub getObjectViewStub() {
        return mediaStub;
    }

    public void setContentClickListener(@Nullable View.OnClickListener listener) {
        setOnClickListener(listener);
        commentContainer.setOnClickListener(listener);
        commentContainer.setOnClickListener(listener);
    }

    public void setEmotionClickListener(@Nullable View.OnClickListener listener) {
        emotionContainer.setOnClickListener(listener);
    }

    public void setProfileClickListener(@Nullable View.OnClickListener listener) {
        profileImage.setOnClickListener(listener);
    }

    /**
     * activityModel is assigned first because updatePungVisibility, startCountdown and the isPung
     * check below all read the field rather than the local.
     */
    public final void bindModel(@NonNull ActivityFeedAdapter.ActivityItem viewspec,
                                @Nullable String[] highlightKeywords) {
        final ActivityModel newActivityModel = viewspec.activity;

        this.activityModel = newActivityModel;

        // With a null actor, the name and profile image keep whatever a previous bind left in this
        // recycled view.
        if (newActivityModel.actor != null) {
            actorName.setText(SpanUtils.highlight(newActivityModel.actor.getName(), highlightKeywords));
            TextViewUtils.setBold(actorName, newActivityModel.actor.isNameContainsEmoji());

            ImageLoader.loadProfile(newActivityModel.actor.getAppropriateThumbnailUrl(), profileImage);
        }

        FeedTextView textView = contentText;
        if (newActivityModel.content == null) {
            textView.setVisibility(GONE);
        } else {
            // The line limit is 10 for posts without images and 5 with images. Text, padding and
            // limit are reapplied only when the content or the limit changed since the last bind.
            int previousMaxLines = textView.maxLineCount;
            // posts without images may show more lines of text
            if (CollectionUtils.isEmpty(newActivityModel.media.getImages())) {
                textView.maxLineCount = 10;
            } else {
                textView.maxLineCount = 5;
            }
            if (!textView.getText().equals(newActivityModel.content) || previousMaxLines != textView.maxLineCount) {
                textView.setMaxLines(textView.maxLineCount);
                textView.setPadding(textView.sidePadding, textView.topPadding, textView.sidePadding, textView.bottomPadding);
                textView.setVisibility(VISIBLE);
                textView.setText(SpanUtils.buildText(newActivityModel.content, highlightKeywords));
            }
        }

        // Recomputed after the branch above, so an empty string also hides the text even though
        // the branch showed it.
        boolean isEmptyContent = newActivityModel.content == null || newActivityModel.content.isEmpty();
        contentText.setVisibility(isEmptyContent ? GONE : VISIBLE);

        // Enabled state reflects whether there are any comments and whether the current user has
        // left an emotion.
        commentCount.setEnabled(newActivityModel.commentCount > 0);
        emotionIcon.setEnabled(newActivityModel.myEmotion != null);
        emotionCount.setEnabled(newActivityModel.myEmotion != null);

        // Each clickable view carries the post under tag_model so a shared click listener can find
        // which post was tapped.
        commentContainer.setTag(R.id.tag_model, newActivityModel);
        emotionContainer.setTag(R.id.tag_model, newActivityModel);
        profileImage.setTag(R.id.tag_model, newActivityModel);

        updatePungVisibility();

        setTag(R.id.tag_model, newActivityModel);

        // Cancels any countdown left from the model this view showed before, then starts one only
        // if the new model still has time remaining.
        startCountdown();

        String emotionCountText = viewspec.emotionCountText;
        String commentCountText = viewspec.commentCountText;
        CharSequence createdAtText = viewspec.createdAtText;

        emotionCount.setText(emotionCountText);
        commentCount.setText(commentCountText);
        datetime.setText(createdAtText);

        // Expired here means a positive pung time with zero or less remaining; such posts never
        // show a sticon even if one is set.
        final boolean isPung = activityModel.getPungTime() > 0 && activityModel.getRemainingPungTime() <= 0;

        if (isPung || TextUtils.isEmpty(viewspec.activity.sticon)) {
            sticonImage.setVisibility(GONE);
        } else {
            sticonImage.setVisibility(VISIBLE);
            ImageLoaderImpl.InstanceHolder.getInstance().loadWithPlaceholder(sticonImage, viewspec.activity.sticon);
        }
    }

    public final void updatePungCountdown() {
        long remainingTime = activityModel.getRemainingPungTime();

        // The value is split as seconds. For 3725: 3725/60/60 = 1 gives "01", (3725/60)%60 = 62%60
        // = 2 gives "02", and 3725%60 = 5 gives "05". Hours do not wrap, so 100 or more hours
        // prints three digits.
        pungLeftHour.setText(String.format("%02d", remainingTime / 60 / 60));
        pungLeftMin.setText(String.format("%02d", (remainingTime / 60) % 60));
        pungLeftSec.setText(String.format("%02d", remainingTime % 60));
    }

    public ImageView getIvSticon() {
        return sticonImage;
    }

    /**
     * Shows arbitrary text with the 10-line limit, independent of any bound model; activityModel
     * is not touched.
     */
    public void setText(CharSequence str) {
        FeedTextView textView = contentText;
        textView.maxLineCount = 10;
        textView.setMaxLines(textView.maxLineCount);
        textView.setPadding(textView.sidePadding, textView.topPadding, textView.sidePadding, textView.bottomPadding);
        textView.setVisibility(VISIBLE);
        textView.setText(str);
        contentText.setVisibility(VISIBLE);
    }

    public void setTextColor(@ColorInt int color) {
        contentText.setTextColor(color);
    }

    /**
     * Detaching cancels the countdown, so reattaching a still-bound view restarts it. With no
     * model bound, this only unsubscribes.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCountdown();
    }

    private void startCountdown() {
        countdownSubscription.unsubscribe();
        if (activityModel != null && activityModel.getRemainingPungTime() > 0) {
            clockHand.startAnimation(rotateAnimation);
            updatePungCountdown();

            // interval first emits after one second. Each tick is mapped through
            // FeedItemViewGetter built with this view, and ticks continue only while the mapper's
            // predicate returns true. When it returns false, the stream completes.
            Observable<ActivityModel> ticks = Observable.interval(1, TimeUnit.SECONDS).map(new FeedItemViewGetter(this));
            Func1<ActivityModel, Boolean> mapper = ActivityFeedMapper.getInstance();
            // observeOn moves both ticks and completion to the main thread, so the completion
            // action below can touch views.
            Observable<ActivityModel> mainThreadTicks = ticks.takeWhile(mapper).observeOn(AndroidSchedulers.mainThread());
            // once the remaining time runs out, fade over to the expired layout
            Action0 onCompleted = () -> {
                pungPostContainer.startAnimation(fadeOutAnimation);
                alreadyPungContainer.startAnimation(fadeInAnimation);
                updatePungVisibility();
            };
            rx.functions.Action1<ActivityModel> onNext = Actions.empty();
            rx.functions.Action1<Throwable> onError = Actions.empty();
            rx.Observer<ActivityModel> observer = Observers.create(onNext, onError, onCompleted);
            // doOnEach only reacts to completion. Per-tick handling is done by
            // CountdownSubscriber, which is given this view. The subscription is kept so the next
            // bind or detach can cancel it.
            countdownSubscription = mainThreadTicks.doOnEach(observer).subscribe(new CountdownSubscriber(this));
        }
    }

    /**
     * Strictly positive: a remaining time of exactly zero counts as expired, matching the checks
     * in updatePungVisibility.
     */
    static Boolean hasRemainingPungTime(ActivityModel model) {
        return model.getRemainingPungTime() > 0L;
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the interval so no tick or fade animation reaches a view that has left the window.
        countdownSubscription.unsubscribe();
    }
}
