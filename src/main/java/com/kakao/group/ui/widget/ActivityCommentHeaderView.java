/*
 * Builds the header shown above an activity's comment list: a "more comments" row, a grid of
 * people who reacted, a reaction count and a button for the viewer's own emotion. The constructor
 * inflates the layout and wires the click listeners. bindModel fills the grid from an
 * ActivityModel and then calls updateEmotionSummary, which the host can also call later to refresh
 * the count and the own-emotion button. User actions change no data here; they are posted as
 * UIEvent objects on the default EventBus, and the host decides what to do.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ReactableModel;
import com.kakao.group.ui.layout.EmotionPopup;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.EmotionUtils;
import com.kakao.group.util.ImageLoader;

public class ActivityCommentHeaderView extends LinearLayout implements View.OnClickListener, EmotionPopup.EmotionSelectListener, FixedRowsGridLayout.OnItemClickListener {

    private View moreCommentDivider;
    private View moreCommentsView;
    public ImageView moreCommentsIcon;
    public TextView moreCommentsText;

    private FixedRowsGridLayout emotionGrid;
    private TextView emotionCountText;

    private ImageView emotionMoreIcon;
    private TextView emotionEmptyText;
    private ImageView emotionIcon;
    private EmotionPopup emotionPopup;
    ImageView emotionPopupClose;

    public EmotionAdapter emotionAdapter;
    /**
     * Long.MIN_VALUE means "no next page". The host assigns the id to load from, and the
     * more-comments click posts an event only once that id has been set.
     */
    public long nextCommentId = Long.MIN_VALUE;

    public ActivityCommentHeaderView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_activity_detail_comment_header, this);
        setOrientation(VERTICAL);

        moreCommentDivider = findViewById(R.id.vg_more_comment_divider);

        moreCommentsView = findViewById(R.id.vg_more_comments);
        moreCommentsIcon = (ImageView) findViewById(R.id.iv_more_comments);
        moreCommentsText = (TextView) findViewById(R.id.tv_more_comments);

        emotionGrid = (FixedRowsGridLayout) findViewById(R.id.vg_emotion_grid);
        emotionCountText = (TextView) findViewById(R.id.tv_emotion_count);
        emotionMoreIcon = (ImageView) findViewById(R.id.iv_emotion_more);
        emotionIcon = (ImageView) findViewById(R.id.iv_emotion);
        emotionPopupClose = (ImageView) findViewById(R.id.iv_emotion_popup_close);
        emotionEmptyText = (TextView) findViewById(R.id.tv_emotion_empty);

        moreCommentsView.setOnClickListener(this);
        emotionGrid.setOnItemClickListener(this);
        emotionMoreIcon.setOnClickListener(this);
        emotionIcon.setOnClickListener(this);
    }

    public final void bindModel(ActivityModel model) {
        // A new adapter is made on every bind, so items from a previous model never carry over.
        // Notification is off while the items and header count are set, and refresh then applies
        // them in one pass.
        emotionAdapter = new EmotionAdapter(getContext());
        emotionAdapter.notifyEnabled = false;
        emotionGrid.setAdapter(emotionAdapter);
        emotionAdapter.addAllItems(model.emotions);
        emotionAdapter.setHeaderCount(model.emotionCount);
        emotionAdapter.refresh();
        updateEmotionSummary(model.emotionCount, model.myEmotion);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emotion: {
                // The tag holds the viewer's current emotion id, set by updateEmotionSummary, or
                // null when the viewer has not reacted. It is handed to the popup as the previous
                // choice.
                String prevEmotionId = (String) emotionIcon.getTag();
                // The popup is created on the first click and reused after that. Its dismiss
                // listener hides the close icon that is shown each time the popup opens.
                if (emotionPopup == null) {
                    emotionPopup = new EmotionPopup(getContext(), 1);
                    emotionPopup.emotionSelectListener = this;
                    emotionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            emotionPopupClose.setVisibility(GONE);
                        }
                    });
                }
                emotionPopup.select(null, prevEmotionId);
                emotionPopup.showAsDropDown(emotionIcon, DisplayUtils.dpToPx(40), getResources().getDimensionPixelSize(R.dimen.emotion_popup_detail_y));
                emotionPopupClose.setVisibility(VISIBLE);
                break;
            }
            case R.id.iv_emotion_more:
                onOverflowClick();
                break;
            case R.id.vg_more_comments:
                // Without this check, a click before the host sets a cursor would request a page
                // from the sentinel id.
                if (nextCommentId != Long.MIN_VALUE) {
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_COMMENTS_LOAD_MORE, nextCommentId));
                }
                break;
        }
    }

    @Override
    public final void onItemClick(int position) {
        // Grid items are the ReactableModel objects added from model.emotions in bindModel. A
        // click opens the profile popup for that item's actor.
        ReactableModel reactableModel = (ReactableModel) emotionAdapter.getItem(position);
        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newProfilePopupEvent(reactableModel.actor));
    }

    @Override
    public final void onOverflowClick() {
        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_SHOW_FULL_EMOTION_LIST));
    }

    public final void updateEmotionSummary(int count, ActivityEmotionModel myEmotion) {
        // Example: 0 shows an empty string, 42 shows "42", and 150 is capped to "99+".
        emotionCountText.setText(count == 0 ? "" : (count > 99 ? "99+" : String.valueOf(count)));
        if (count > 0) {
            // The divider is changed only while the more-comments row is shown. It then appears
            // when there are reactions and is hidden when there are none.
            if (moreCommentsView.getVisibility() == VISIBLE) {
                moreCommentDivider.setVisibility(VISIBLE);
            }
            emotionMoreIcon.setVisibility(View.VISIBLE);
            emotionEmptyText.setVisibility(GONE);
        } else {
            if (moreCommentsView.getVisibility() == VISIBLE) {
                moreCommentDivider.setVisibility(GONE);
            }
            emotionMoreIcon.setVisibility(View.INVISIBLE);
            emotionEmptyText.setVisibility(VISIBLE);
        }
        // A null myEmotion, and any emotion not matched below, keep the default button image.
        int emotionIconRes = R.drawable.emotion_btn_default;
        if (myEmotion != null) {
            switch (myEmotion.getEmotionEnum()) {
                case LIKE:
                    emotionIconRes = R.drawable.emotion_btn_like;
                    break;
                case CHEERUP:
                    emotionIconRes = R.drawable.emotion_btn_cheerup;
                    break;
                case FUNNY:
                    emotionIconRes = R.drawable.emotion_btn_funny;
                    break;
                case COOL:
                    emotionIconRes = R.drawable.emotion_btn_cool;
                    break;
                case NOWAY:
                    emotionIconRes = R.drawable.emotion_btn_noway;
                    break;
            }
        }
        emotionIcon.setImageResource(emotionIconRes);
        // Tag and selected state move together, so the next click hands the popup the same emotion
        // that the icon shows.
        if (myEmotion == null) {
            emotionIcon.setTag(null);
            emotionIcon.setSelected(false);
        } else {
            emotionIcon.setTag(myEmotion.emotion);
            emotionIcon.setSelected(true);
        }
    }

    public void setLoadMoreCommentVisibility(boolean isVisible) {
        // Showing the row also shows the divider, whatever the count. A later updateEmotionSummary
        // with a zero count hides the divider again. Hiding the row leaves the divider as it was.
        moreCommentsView.setVisibility(isVisible ? VISIBLE : GONE);
        if (isVisible) {
            moreCommentDivider.setVisibility(VISIBLE);
        }
    }

    @Override
    public final void onEmotionSelected(String sticker, String customSticker) {
        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_EMOTION_SELECTED, customSticker));
    }

    /**
     * Turns each ReactableModel into a cell showing the actor's profile picture and an icon for
     * the emotion type.
     */
    public static class EmotionAdapter extends FixedRowsGridLayout.GridAdapter {

        private final Context context;

        EmotionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final View createView(Object item) {
            ReactableModel reactableModel = (ReactableModel) item;
            View view = LayoutInflater.from(context).inflate(R.layout.view_emotion_item, null);
            bindEmotionItem(view, reactableModel);
            return view;
        }

        @Override
        public final void bindView(View view, Object item) {
            bindEmotionItem(view, (ReactableModel) item);
        }

        private static void bindEmotionItem(View view, ReactableModel reactableModel) {
            ImageView profileImageView = (ImageView) view.findViewById(R.id.iv_profile_image);
            ImageView emotionIcon = (ImageView) view.findViewById(R.id.iv_emotion_type);
            // With no actor, the profile image view is left untouched, so a reused view keeps the
            // picture it showed before.
            if (null != reactableModel.actor) {
                ImageLoader.loadProfile(reactableModel.actor.getAppropriateThumbnailUrl(), profileImageView);
            }
            emotionIcon.setImageResource(EmotionUtils.getIconResId(reactableModel.getEmotionEnum()));
        }
    }
}
