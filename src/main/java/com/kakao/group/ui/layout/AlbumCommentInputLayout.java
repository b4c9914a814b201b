/*
 * Drives the comment panel of an album media detail screen: it binds the views found under the
 * given root, shows an AlbumCommentItem adapter in a list topped by a "previous comments" header,
 * and forwards user actions to a Callback. The typed text and an optional sticker chosen through
 * StickerDialogFragment both feed updateSubmitState and the submit click, which turns them into
 * DecoratorModel entries (sticker first) for Callback.onCommentSubmitted. Emotion picks go out
 * through a popup and EventBus, and setEmotion updates the button afterwards. Two global-layout
 * listeners run on every layout pass: one toggles the bottom view, emotion button and submit
 * button by how much of the window is visible, and the other estimates the content height and
 * sizes or offsets the content container. selectedItem and stickerDialog are shared by the sticker
 * dialog callbacks, setSticker and the submit path.
 */
package com.kakao.group.ui.layout;

import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.dto.AlbumMediaEmotionListResponse;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.AlbumMediaCommentModel;
import com.kakao.group.model.AlbumMediaEmotionModel;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.ReactableModel;
import com.kakao.group.ui.adapter.AlbumCommentItem;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment;
import com.kakao.group.ui.widget.AlbumDetailEmotionHeaderView;
import com.kakao.group.ui.widget.EmotionPopupWindow;
import com.kakao.group.ui.widget.mentionedittext.BgColorChipFactory;
import com.kakao.group.ui.widget.mentionedittext.MentionEntry;
import com.kakao.group.ui.widget.mentionedittext.MentionableEditText;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.LogHelper;
import com.kakao.group.util.MentionTextUtils;
import com.kakao.group.util.StickerViewUtil;
import com.kakao.group.util.ViewUtils;

import java.util.List;

public class AlbumCommentInputLayout extends BaseLayout implements View.OnClickListener,
        StickerDialogFragment.StickerDialogListener,
        EmotionPopupWindow.EmotionSelectionListener {

    /**
     * Read once at class load from the application resources, so GlobalApplication must be
     * initialised before this class is first touched. It is the input's hard maximum length and
     * the upper end of the trimming range in updateSubmitState.
     */
    private static final int MAX_COMMENT_LENGTH = GlobalApplication.getInstance().getResources().getInteger(R.integer.max_comment_length);

    FragmentActivity activity;

    private Callback callback;

    public AlbumCommentItem adapter;
    private MentionMemberAdapter mentionAdapter;

    private View rootLayout;
    private View contentContainer;
    private ViewGroup contentView;
    public ListView listView;
    private View inputLayer;
    private ImageButton emotionButton;
    private ImageButton stickerButton;
    private Button submitButton;
    public MentionableEditText commentInput;
    private View stickerPreviewLayout;
    private ImageView stickerPreview;
    private ImageView removeStickerButton;
    private View emotionLayer;
    public AlbumDetailEmotionHeaderView emotionHeader;
    private View emotionDivider;
    private View emptyView;
    private View bottomView;

    private final View moreCommentsView;
    private ImageView moreCommentsIcon;
    private TextView moreCommentsText;

    /**
     * Long.MIN_VALUE means no earlier page is known; updateMoreComments sets it to the id of the
     * first adapter item, and the more-comments click passes it to onMoreCommentsRequested.
     */
    private long lastCommentId = Long.MIN_VALUE;
    /**
     * Set from outside this class and read only by updateMoreComments.
     */
    public boolean hasMoreComments = false;

    /**
     * Last estimated height of all comment rows, reused when the list has no laid-out children so
     * the sizing logic does not fall back to zero.
     */
    private int cachedListHeight = 0;

    private EmotionPopupWindow emotionPopup;
    StickerDialogFragment stickerDialog;
    /**
     * Sticker for the pending comment, null when none; it makes hasContent true, cuts the writing
     * limit by 11 and becomes the leading decorator on submit.
     */
    private ItemResource selectedItem;

    /**
     * Every id looked up here must exist under root, and the activity must already have a window
     * because the decor view is read for the layout listener.
     */
    public AlbumCommentInputLayout(FragmentActivity activity, View root, int groupId, Callback callback) {
        super(root);

        this.activity = activity;
        this.callback = callback;

        this.rootLayout = root.findViewById(R.id.vg_rootview);
        this.contentContainer = root.findViewById(R.id.vg_content_container);
        this.contentView = (ViewGroup) root.findViewById(R.id.content_view);
        this.listView = (ListView) root.findViewById(R.id.listview);
        this.inputLayer = root.findViewById(R.id.vg_input_layer);
        this.emotionButton = (ImageButton) root.findViewById(R.id.ib_emotion);
        this.stickerButton = (ImageButton) root.findViewById(R.id.ib_sticker);
        this.submitButton = (Button) root.findViewById(R.id.btn_submit);
        this.commentInput = (MentionableEditText) root.findViewById(R.id.et_comment);
        this.stickerPreviewLayout = root.findViewById(R.id.vg_sticker_preview);
        this.stickerPreview = (ImageView) root.findViewById(R.id.iv_sticon_preview);
        this.removeStickerButton = (ImageView) root.findViewById(R.id.iv_remove_sticker);
        this.emotionLayer = root.findViewById(R.id.vg_emotion_layer);
        this.emotionHeader = (AlbumDetailEmotionHeaderView) root.findViewById(R.id.vg_emotion_list);
        this.emotionDivider = root.findViewById(R.id.v_emotion_divider);
        this.emptyView = root.findViewById(R.id.v_empty);
        this.bottomView = root.findViewById(R.id.v_bottom);

        // Inflated with no parent, so the header reaches the screen only through addHeaderView
        // below.
        View moreCommentsHeader = LayoutInflater.from(this.rootView.getContext()).inflate(R.layout.view_header_album_comment_more, null);
        this.moreCommentsView = moreCommentsHeader.findViewById(R.id.vg_more_comments);
        this.moreCommentsIcon = (ImageView) moreCommentsHeader.findViewById(R.id.iv_more_comments);
        this.moreCommentsText = (TextView) moreCommentsHeader.findViewById(R.id.tv_more_comments);

        this.commentInput.setMaxLength(MAX_COMMENT_LENGTH);

        rootLayout.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        commentInput.setOnClickListener(this);
        removeStickerButton.setOnClickListener(this);
        moreCommentsView.setOnClickListener(this);

        // Tapping a comment inserts a mention chip for its writer, moves focus to the input and
        // closes the suggestion dropdown.
        adapter = new AlbumCommentItem(this.rootView.getContext(), new AlbumCommentItem.CommentClickListener() {
            @Override
            public void onCommentClick(AlbumMediaCommentModel comment) {
                // 멘션 추가
                GroupMemberModel writer = comment.writer;
                MentionableEditText commentInput = AlbumCommentInputLayout.this.commentInput;
                commentInput.insertMention(new MentionEntry(writer.id, writer.getName(), null));
                commentInput.requestFocus();
                commentInput.dismissDropDown();
            }
        });

        // The header is added before setAdapter, as older ListView versions require. It starts
        // hidden and only updateMoreComments shows it.
        listView.addHeaderView(moreCommentsHeader);
        listView.setAdapter(adapter);
        moreCommentsView.setVisibility(View.GONE);

        // Each text change re-runs updateSubmitState, which also trims the text to the current
        // writing limit.
        this.commentInput.addTextChangedListener(new ViewUtils.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }
        });

        this.commentInput.setChipPresenter(
                new BgColorChipFactory(this.rootView.getContext().getResources().getColor(R.color.bg_mention_chip)));

        this.mentionAdapter = new MentionMemberAdapter(this.rootView.getContext(), groupId);
        this.mentionAdapter.loaded = true;
        this.commentInput.setAdapter(mentionAdapter);

        // Compares the visible window frame with the full root height: if the frame bottom is
        // above 80% of it (for example, root 2000 px gives a threshold of 1600, and a bottom at
        // 1100 is above it), a large part is covered, as by a soft keyboard, so the bottom view
        // and emotion button hide and submit is forced visible.
        final View decorView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewTreeObserver decorObserver = decorView.getViewTreeObserver();
        decorObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                double screenHeight = decorView.getRootView().getHeight();
                if ((screenHeight * 0.8) > r.bottom ) {
                    AlbumCommentInputLayout.this.bottomView.setVisibility(View.GONE);
                    AlbumCommentInputLayout.this.emotionButton.setVisibility(View.GONE);
                    AlbumCommentInputLayout.this.submitButton.setVisibility(View.VISIBLE);
                } else {
                    AlbumCommentInputLayout.this.bottomView.setVisibility(View.VISIBLE);
                    AlbumCommentInputLayout.this.emotionButton.setVisibility(View.VISIBLE);
                    // Once the frame is back to full size, submit stays visible only while there
                    // is text or a sticker.
                    if (!AlbumCommentInputLayout.this.hasContent()) {
                        AlbumCommentInputLayout.this.submitButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        ViewTreeObserver listObserver = listView.getViewTreeObserver();
        // Estimates the content height (emotion layer + input layer + comment rows) and either
        // keeps the container at album_comment_init_height or stretches it to MATCH_PARENT with a
        // top margin that pushes the content down to sit just above the bottom view.
        listObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                int extraHeight = DisplayUtils.dpToPx(10.0F);
                int rootHeight = AlbumCommentInputLayout.this.rootLayout.getHeight();
                int emotionHeight = AlbumCommentInputLayout.this.emotionLayer.getHeight();
                // Stays 0 and appears only in the log line.
                int listHeight = 0;
                int inputHeight = AlbumCommentInputLayout.this.inputLayer.getHeight();
                int bottomHeight = AlbumCommentInputLayout.this.bottomView.getVisibility() == View.VISIBLE ? AlbumCommentInputLayout.this.bottomView.getHeight() : 0;

                LogHelper.Logger.log(String.format("root[%d], emo[%d], list[%d], input[%d], bottom[%d]",
                        rootHeight,
                        emotionHeight,
                        listHeight,
                        inputHeight,
                        bottomHeight));

                int contentHeight = emotionHeight + inputHeight;

                // 댓글 높이 측정
                int commentHeight = 0;
                if (AlbumCommentInputLayout.this.adapter.getCount() > 0) {
                    int childCount = AlbumCommentInputLayout.this.listView.getChildCount();

                    // No rows are laid out, for example while the list is hidden, so the previous
                    // estimate is used.
                    if (childCount == 0) {
                        commentHeight = AlbumCommentInputLayout.this.cachedListHeight;
                    } else {
                        // average first counts the rows with a non-zero height and is then reused
                        // as their mean height; the estimate is mean × adapter count. Example:
                        // rows of 100, 120 and 140 px give sum 360 and count 3, so the mean is
                        // 120, and 10 comments give 1200 px.
                        int average = 0;
                        int sum = 0;
                        for (int i = 0; i < childCount; i++) {
                            View child = AlbumCommentInputLayout.this.listView.getChildAt(i);
                            if (child != null && child.getHeight() != 0) {
                                sum += child.getHeight();
                                ++average;
                            }
                        }

                        if (sum != 0 && average != 0) {
                            average = sum / average;
                            commentHeight = average * AlbumCommentInputLayout.this.adapter.getCount();
                        }
                        // Stored even when it stays 0 because every row measured 0.
                        AlbumCommentInputLayout.this.cachedListHeight = commentHeight;
                    }
                }
                contentHeight += commentHeight;

                ViewGroup.LayoutParams pLayoutParam = AlbumCommentInputLayout.this.contentContainer.getLayoutParams();
                ViewGroup.MarginLayoutParams result = (ViewGroup.MarginLayoutParams) pLayoutParam;
                int initHeight = AlbumCommentInputLayout.this.rootView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.album_comment_init_height);

                // MATCH_PARENT mode: if content plus the 10dp extra now fits under the initial
                // height, return to that fixed height with no margin. Otherwise recompute the
                // margin, e.g. root 1800, bottom 100, extra 20, content 900 gives 780, clamped at
                // 0 when content is taller.
                if (pLayoutParam.height == ViewGroup.LayoutParams.MATCH_PARENT) {

                    if (initHeight > extraHeight + contentHeight) {
                        result.topMargin = 0;
                        pLayoutParam.height = initHeight;
                        AlbumCommentInputLayout.this.contentContainer.setLayoutParams(result);

                    } else {
                        int startMargin = Math.max(0, rootHeight - bottomHeight - extraHeight - contentHeight);
                        // setLayoutParams requests a new layout, which fires this listener again,
                        // so it is called only when the margin actually changes.
                        if (result.topMargin != startMargin) {
                            result.topMargin = startMargin;
                            AlbumCommentInputLayout.this.contentContainer.setLayoutParams(result);
                        }
                    }

                } else {
                    // Fixed-height mode switches to MATCH_PARENT only when content strictly
                    // exceeds the initial height. Exact equality keeps either mode as it is, so
                    // the container does not flip back and forth.
                    if (initHeight < extraHeight + contentHeight) {
                        pLayoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        result.topMargin = Math.max(0, rootHeight - bottomHeight - extraHeight - contentHeight);
                        AlbumCommentInputLayout.this.contentContainer.setLayoutParams(result);
                    }
                }
            }
        });
    }

    /**
     * Toggles the header between a rotating loading icon with the loading label and the static
     * icon with the load-previous label. clearAnimation stops the rotation when leaving the
     * loading state.
     */
    public final void setMoreCommentsLoading(boolean isLoading) {
        if (moreCommentsView != null) {
            if (isLoading) {
                this.moreCommentsIcon.setImageBitmap(null);
                this.moreCommentsIcon.setImageResource(R.drawable.loading_circle_s);
                Animation rotateAnimation = AnimationUtils.loadAnimation(this.rootView.getContext(), R.anim.waiting_rotation);
                this.moreCommentsIcon.startAnimation(rotateAnimation);
                this.moreCommentsText.setText(this.rootView.getContext().getResources().getString(R.string.label_for_loading));
            } else {
                this.moreCommentsIcon.clearAnimation();
                this.moreCommentsIcon.setImageBitmap(null);
                this.moreCommentsIcon.setImageResource(R.drawable.icon_comment_more);
                this.moreCommentsText.setText(this.rootView.getContext().getResources().getString(R.string.label_for_load_prev_comments));
            }
        }
    }

    /**
     * idx is a ListView position, and position 0 is the more-comments header, so adapter item i
     * sits at position i + 1.
     */
    public final AlbumMediaCommentModel getCommentAt(int idx) {
        return (AlbumMediaCommentModel) this.listView.getItemAtPosition(idx);
    }

    /**
     * sticon 을 서랍에서 선택하여 리스너(callback)를 통하여 넘어오는 항목을 화면에 렌더링 한다.
     */
    private void setSticker(ItemResource item) {
        // Stores the sticker, then syncs the dialog and preview. A null item clears the dialog's
        // selection; otherwise the preview is loaded through the image loader if it is empty, or
        // rebound through StickerViewUtil if it already shows one. With no dialog reference, only
        // visibility and submit state change.
        this.selectedItem = item;
        if (this.stickerDialog != null) {
            if (item == null) {
                this.stickerDialog.clearSelection();
            } else {
                this.stickerDialog.sticker = this.selectedItem;
                if (this.stickerPreview.getDrawable() == null) {
                    ImageLoaderImpl.InstanceHolder.getInstance().load(this.stickerPreview, this.selectedItem.path);
                } else {
                    StickerViewUtil.bindSticker(this.rootView.getContext(), this.stickerPreview, this.removeStickerButton, this.selectedItem.path);
                }
            }
        }

        boolean selected = this.selectedItem != null;

        this.stickerPreview.setVisibility(this.selectedItem != null ? View.VISIBLE : View.GONE);

        // The preview layout is touched only when its visibility disagrees with the selection.
        // Before it is shown, the content view's layout transition is removed (setLayoutTransition
        // exists from API 11). When it is hidden, the drawable is cleared so the next selection
        // goes through the image loader branch.
        boolean visible = this.stickerPreviewLayout.getVisibility() == View.VISIBLE;
        if (selected != visible) {
            if (selected &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.contentView.setLayoutTransition(null);
            }
            this.stickerPreviewLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (!selected) {
                this.stickerPreview.setImageDrawable(null);
            }
        }
        // A sticker change alters both hasContent and the writing limit.
        updateSubmitState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.vg_rootview:
                if (null != this.callback) {
                    this.callback.onRootClicked();
                }
                break;
            case R.id.ib_emotion:
                {
                    // Created once, with whatever emotion tag the button holds at that moment, and
                    // it reports back to this layout through onEmotionSelected.
                    if (this.emotionPopup == null) {
                        this.emotionPopup = new EmotionPopupWindow(this.rootView.getContext(), this.emotionButton.getTag());
                        this.emotionPopup.listener = this;
                    }
                    EmotionPopupWindow popup = this.emotionPopup;
                    View anchor = this.emotionButton;
                    popup.prepareItem(popup.firstItem);
                    popup.prepareItem(popup.secondItem);
                    popup.prepareItem(popup.thirdItem);
                    popup.prepareItem(popup.fourthItem);
                    popup.prepareItem(popup.fifthItem);
                    Rect rect = new Rect();
                    anchor.getGlobalVisibleRect(rect);
                    int popupHeight = DisplayUtils.dpToPx(70.0F);
                    int popupMargin = DisplayUtils.dpToPx(8.0F);
                    // 버튼 위쪽에 팝업을 띄운다
                    popup.showAtLocation(anchor, 51, 0, rect.top - popupHeight - popupMargin);
                    // The five items get staggered start offsets from 0 to 80 in steps of 20.
                    EmotionPopupWindow.animateItem(0, popup.firstItem);
                    EmotionPopupWindow.animateItem(20, popup.secondItem);
                    EmotionPopupWindow.animateItem(40, popup.thirdItem);
                    EmotionPopupWindow.animateItem(60, popup.fourthItem);
                    EmotionPopupWindow.animateItem(80, popup.fifthItem);
                    break;
                }
            case R.id.et_comment:
                // Tapping the text field closes an open sticker dialog so the text can be edited.
                boolean isShowing = this.stickerDialog != null && this.stickerDialog.isShowing();
                if (isShowing) {
                    dismissStickerDialog();
                }
                break;
            case R.id.ib_sticker:
                // The handler receives the created fragment and wires it back to this layout as
                // its listener.
                StickerDialogFragment.StickerDialogLauncher.show(this.activity, this.commentInput, new StickerSelectedHandler(this));
                break;
            case R.id.btn_submit:
                if (this.callback != null) {
                    // This local shadows the field: it is the id of the last adapter item (the
                    // newest), or 0 when there are no comments, unlike the more-comments path,
                    // which uses the first item.
                    long lastCommentId = this.adapter.getCount() > 0 ?
                            ((AlbumMediaCommentModel) this.adapter.getItemAt(this.adapter.getCount() - 1)).id : 0;
                    List<DecoratorModel> decorators = MentionTextUtils.toDecoratorModels(commentInput.getText());
                    if (this.selectedItem != null) {
                        // The sticker decorator goes at index 0, ahead of the text decorators; its
                        // "(Emoticon) " text is 11 characters, the amount updateSubmitState takes
                        // off the limit while a sticker is selected.
                        decorators.add(0, new DecoratorModel("embedded_sticon", "(Emoticon) ", this.selectedItem.path));
                    }
                    this.callback.onCommentSubmitted(decorators, lastCommentId);
                    // The dialog is closed and the sticker dropped, but the typed text stays;
                    // clearInput removes it separately.
                    dismissStickerDialog();
                    setSticker(null);
                }
                break;
            case R.id.iv_remove_sticker:
                setSticker(null);
                break;
            case R.id.vg_more_comments:
                if (this.callback != null) {
                    this.callback.onMoreCommentsRequested(this.lastCommentId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Call after the adapter contents or hasMoreComments change, so that the header and the id
     * sent with the next more-comments request match the first comment.
     */
    public final void updateMoreComments() {
        if (this.hasMoreComments && this.adapter.getCount() > 0) {
            this.lastCommentId = ((AlbumMediaCommentModel) this.adapter.getItemAt(0)).id;
            setMoreCommentsVisible(true);
        } else {
            this.lastCommentId = Long.MIN_VALUE;
            setMoreCommentsVisible(false);
        }
    }

    private void setMoreCommentsVisible(boolean visible) {
        if (visible) {
            this.listView.setHeaderDividersEnabled(true);
            this.moreCommentsView.setVisibility(View.VISIBLE);
        } else {
            this.listView.setHeaderDividersEnabled(false);
            this.moreCommentsView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only while the fragment is attached to a manager, and it allows state loss so it also
     * works after the activity has saved its state.
     */
    public final void dismissStickerDialog() {
        if (this.stickerDialog != null && this.stickerDialog.getFragmentManager() != null) {
            this.stickerDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * The empty view shows only when there are neither emotions nor comments; the emotion layer,
     * list and divider each follow their own count.
     */
    public final void updateEmptyState() {
        boolean hasEmotion = this.emotionHeader.getEmotionCount() > 0;
        boolean hasComments = adapter.getCount() > 0;
        if (!hasEmotion && !hasComments) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }
        emotionLayer.setVisibility(hasEmotion ? View.VISIBLE : View.GONE);
        listView.setVisibility(hasComments ? View.VISIBLE : View.GONE);
        emotionDivider.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Throws away the text not yet sent. */
    public final void clearInput() {
        this.commentInput.setText("");
    }

    /**
     * Besides toggling submit, this trims the text past the writing limit. Example: with a limit
     * of 500 and a sticker, the limit is 489, and a 495-char text loses chars 489–494. The delete
     * fires the text watcher, which calls this again, but the range is then empty, so the
     * recursion stops.
     */
    public final void updateSubmitState() {
        boolean isChecked = hasContent();
        this.submitButton.setEnabled(isChecked);
        this.submitButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);

        int writingLimit = MAX_COMMENT_LENGTH;
        if (this.selectedItem != null) {
            writingLimit -= 11;
        }
        Editable commentEditable = this.commentInput.getText();
        commentEditable.delete(Math.min(this.commentInput.length(), writingLimit),
                Math.min(this.commentInput.length(), MAX_COMMENT_LENGTH));
    }

    /**
     * 댓글 내용 또는 선택된 스티콘이 있는지 여부
     */
    private boolean hasContent() {
        // Whitespace-only text does not count as content.
        boolean exists = !TextUtils.isEmpty(this.commentInput.getText().toString().trim());
        boolean hasSticker = this.selectedItem != null;
        return exists || hasSticker;
    }

    @Override
    public final void onStickerSelected(ItemResource resource) {
        // Reference comparison: passing the same instance again does nothing.
        if (resource != this.selectedItem) {
            setSticker(resource);
        }
    }

    @Override
    public final void onStickerDialogShown() {

    }

    @Override
    public final void onStickerDialogCancelled() {

    }

    @Override
    public final void onStickerDialogDismissed() {
        // Unlike the onClick paths, callback is not null-checked here.
        this.callback.onInputCleared();
    }

    @Override
    public final void onStickerDialogHeightChanged(int height) {

    }

    @Override
    public final void onEmotionSelected(android.support.v4.util.Pair<String, String> animator) {
        // The emotion pair is posted as a UI event on the default EventBus; the button icon
        // changes only when setEmotion is called later.
        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ALBUM_DETAIL_EMOTION_SELECTED, animator));
    }

    /**
     * emotion.emotion must match an EmotionType constant name, or valueOf throws
     * IllegalArgumentException. A null emotion restores the default icon and clears the tag that
     * the popup reads when it is first created.
     */
    public final void setEmotion(AlbumMediaEmotionModel emotion) {
        int selectedResId = R.drawable.btn_reply_emotion_default;
        if (emotion != null) {
            ReactableModel.EmotionType type = ReactableModel.EmotionType.valueOf(emotion.emotion);
            switch (type) {
                case LIKE: selectedResId = R.drawable.btn_on_emotion01_like; break;
                case FUNNY: selectedResId = R.drawable.btn_on_emotion02_funny; break;
                case COOL: selectedResId = R.drawable.btn_on_emotion03_cool; break;
                case CHEERUP: selectedResId = R.drawable.btn_on_emotion04_cheerup; break;
                case NOWAY: selectedResId = R.drawable.btn_on_emotion05_noway; break;
                default: break;
            }
        }
        this.emotionButton.setTag(emotion == null ? null : emotion.emotion);
        this.emotionButton.setImageResource(selectedResId);

        updateEmptyState();
    }

    public interface Callback {
        void onCommentSubmitted(List<DecoratorModel> comment, long lastCommentId);

        void onMoreCommentsRequested(long lastCommentId);

        void onInputCleared();

        void onRootClicked();
    }

    /**
     * Bridges the sticker launcher back to the layout: once the dialog fragment exists, it becomes
     * the layout's stickerDialog and reports selections to the layout.
     */
    static class StickerSelectedHandler implements StickerDialogFragment.StickerDialogLauncher.OnStickerSelectedListener {

        final AlbumCommentInputLayout layout;

        StickerSelectedHandler(AlbumCommentInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public final void onStickerSelected(StickerDialogFragment fragment) {
            this.layout.stickerDialog = fragment;
            this.layout.stickerDialog.listener = this.layout;
        }
    }

    /**
     * Runnable that moves the list selection to its item count, the end of the list including the
     * header row.
     */
    public static class ScrollToBottom implements Runnable {

        final AlbumCommentInputLayout layout;

        public ScrollToBottom(AlbumCommentInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            this.layout.listView.setSelection(this.layout.listView.getCount());
        }
    }

    public int offset;
    public int lastIndex;
    public int pendingCount;
    public AlbumMediaEmotionListResponse emotionList;
}
