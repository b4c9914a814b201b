/*
 * Builds the detail screen for one activity post: a list whose adapter stitches together the
 * post's body items, one load-more row and the comment rows, plus a composer for text, mention
 * chips and a single attachment that is either a sticker or a gallery image. User actions go out
 * through DetailListener, and bindActivity or bindActivityWithFlags must supply the model before
 * the list has content. When the model still has remaining timer time, a task re-posted every 100
 * ms updates the header timer. Once the time runs out, it plays an animation chain that reveals
 * the expiry banner and then requests a refresh. RecycledViewState is passed to the header view
 * and to both inner adapters, and the list's recycler listener drops its per-view entries when
 * rows are scrapped.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.CommentModel;
import com.kakao.group.model.ContentType;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.adapter.ActivityDetailAdapter;
import com.kakao.group.ui.adapter.CommentListAdapter;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment;
import com.kakao.group.ui.view.ActivityHeaderView;
import com.kakao.group.ui.widget.ActivityCommentHeaderView;
import com.kakao.group.ui.widget.Callbacks;
import com.kakao.group.ui.widget.KeyboardDetectorRelativeLayout;
import com.kakao.group.ui.widget.mentionedittext.BgColorChipFactory;
import com.kakao.group.ui.widget.mentionedittext.MentionEntry;
import com.kakao.group.ui.widget.mentionedittext.MentionableEditText;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.MentionTextUtils;
import com.kakao.group.util.StickerViewUtil;
import com.kakao.group.util.ViewUtils;
import com.kakao.group.util.compatibility.APICompatibility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class ActivityDetailLayout extends ListLayout implements View.OnClickListener, StickerDialogFragment.StickerDialogListener {

    /**
     * Implemented by the host. The layout calls it for comment submission, media viewing, refresh,
     * image picking and navigation, and also when the sticker dialog is dismissed.
     */
    public interface DetailListener {
        /**
         * moreCommentId is the id of the last comment currently held by the adapter, or 0 when no
         * comments are loaded.
         */
        void onCommentSubmitted(List<DecoratorModel> modelList, GalleryImageItem imageItem, long moreCommentId);
        void onShowSoftInputRequested(View view);
        void onCommentIdSelected(long commentId);
        void onRefreshRequested();
        void onCancelRequested();
        void onRetryRequested();
        void onBackRequested();
        void onPhotoViewRequested(GalleryImageItem image);
        void onMediaFullViewRequested(MediaFullViewItem item);
        void onImageSelected(GalleryImageItem selectedImage);
    }
    /**
     * Holds the display size, measured once at construction, and the last positive keyboard
     * height, which is used to shift the list when the keyboard state changes.
     */
    private static class KeyboardState {
        /*package*/ Point displaySize = null;
        /*package*/ Rect visibleFrame = new Rect();
        /*package*/ int keyboardHeight;

        /*package*/ KeyboardState() {
            displaySize = new Point();
            APICompatibility.getInstance().getDisplaySize(displaySize);
        }
    }

    public final ViewGroup newCommentContainer;
    public final ProgressBar newCommentProgress;
    public final ImageView newCommentImage;

    private final DetailListener listener;
    private final ImageButton stickerButton;
    public final MentionableEditText commentEdit;
    private final Button commentButton;
    final ActivityHeaderView headerView;
    public final CommentAdapter commentAdapter;

    private View stickerPreviewContainer;
    private ImageView stickerPreviewImage;
    private ImageView photoPreview;
    private View removeStickerButton ;
    public ItemResource sticker;
    public GalleryImageItem image;
    public int savedPosition;
    public int savedOffset;
    public int savedCount;

    KeyboardState keyboardState = new KeyboardState();

    /**
     * The maps use weak View keys, so an entry disappears once its view is collected; the recycler
     * listener also removes entries explicitly when a row is scrapped.
     */
    public static class RecycledViewState {
        public final WeakHashMap<View, Runnable> headerRunnables = new WeakHashMap<View, Runnable>();
        public final WeakHashMap<View, Runnable> footerRunnables = new WeakHashMap<View, Runnable>();
        public final WeakHashMap<View, Runnable> bodyRunnables = new WeakHashMap<View, Runnable>();
        public final WeakHashMap<View, AbsListView.OnScrollListener> scrollListeners = new WeakHashMap<View, AbsListView.OnScrollListener>();
        public boolean isNotice = false;
        public boolean isLoading = false;
        public String[] nicknames;
        public FragmentManager fragmentManager = null;
        public boolean videoNetworkAllowed = false;
    }

    public final RecycledViewState recycleState = new RecycledViewState();

    RelativeLayout timerExpireContainer;
    LinearLayout timerExpireDescription;
    private ViewUtils.AnimationQueue animationChain;
    /**
     * Weak so the lazily created load-more row is not kept alive by the layout; getLoadMoreView
     * returns null before the row is first built or after it is collected.
     */
    private WeakReference<ActivityCommentHeaderView> loadMoreViewRef = null;
    StickerDialogFragment stickerDialog;
    /**
     * Read from resources through the application instance when the class loads, so
     * GlobalApplication must already be set up before this class is first used.
     */
    private final static int MAX_COMMENT_LENGTH = GlobalApplication.getInstance().getResources().getInteger(R.integer.max_comment_length);
    public MentionMemberAdapter mentionAdapter;
    private final ImageButton picButton;

    public ActivityDetailLayout(Activity activity,
                                int groupId,
                                DetailListener detailListener,
                                String[] nicknames) {
        super(activity, R.layout.layout_group_activity_detail);
        listener = detailListener;
        recycleState.nicknames = nicknames;
        ((KeyboardDetectorRelativeLayout) contentView2).setKeyboardStateChangedListener(new Callbacks.Callback() {
            @Override
            public void onComplete() {
                KeyboardState state = keyboardState;
                View decorView = ((Activity) rootView.getContext()).getWindow().getDecorView();
                Rect visibleBounds = new Rect();
                decorView.getWindowVisibleDisplayFrame(visibleBounds);
                // Keyboard height is the screen height minus the visible bottom; for example, 1920
                // - 1100 gives 820. A hidden keyboard gives 0 or less, so the previous height and
                // frame are kept.
                int nextKbHeight = state.displaySize.y - visibleBounds.bottom;
                if(nextKbHeight > 0) {
                    state.keyboardHeight = nextKbHeight;
                    state.visibleFrame = visibleBounds;
                }
                // With an empty list there is no first child, and the row top falls back to 0.
                View tempView = listView.getChildAt(0);
                int top = (tempView == null) ? 0 : tempView.getTop();

                // Moves the first visible row up by the stored keyboard height, e.g. top 0 with a
                // keyboard of 820 becomes -820. Because that height is only replaced by positive
                // values, the same offset is used on every keyboard state change.
                listView.setSelectionFromTop(listView.getFirstVisiblePosition(), top - keyboardState.keyboardHeight);
            }
        });
        newCommentContainer = (ViewGroup) findView(R.id.vg_new_comment);
        newCommentProgress = (ProgressBar) findView(R.id.pb_new_comment);
        newCommentImage = (ImageView) findView(R.id.iv_new_comment);

        stickerButton = (ImageButton) findView(R.id.ib_sticker);
        stickerButton.setOnClickListener(this);

        commentEdit = (MentionableEditText) findView(R.id.et_comment);
        commentEdit.setMaxLength(MAX_COMMENT_LENGTH);
        commentEdit.setOnClickListener(this);

        commentButton = (Button) findView(R.id.bt_comment);
        commentButton.setOnClickListener(this);

        headerView = new ActivityHeaderView(rootView.getContext());
        // A cache color hint of 0 makes the scroll cache transparent.
        listView.setCacheColorHint(0);
        listView.setSelector(R.drawable.rect_trans);
        // Added as not selectable. Adapter positions therefore sit getHeaderViewsCount() rows
        // below list positions, which onItemClick and the scroll code correct for.
        listView.addHeaderView(headerView, null, false);

        View footerView = new View(rootView.getContext());
        footerView.setBackgroundDrawable(rootView.getContext().getResources().getDrawable(R.drawable.list_divider));
        // The footer is a plain divider bar whose height comes from the divider_height dimension.
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rootView.getContext().getResources().getDimensionPixelSize(R.dimen.divider_height)));
        listView.addFooterView(footerView);

        commentAdapter = new CommentAdapter(activity);
        listView.setAdapter(commentAdapter);
        // The combined adapter also handles clicks, but only rows in the post-body section react.
        listView.setOnItemClickListener(commentAdapter);

        // Every edit re-runs updateCommentControls, which re-evaluates the send button and trims
        // the text to the length limit.
        commentEdit.addTextChangedListener(new ViewUtils.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateCommentControls();
            }
        });

        stickerPreviewContainer = findView(R.id.vg_sticker_preview);
        stickerPreviewImage = (ImageView) stickerPreviewContainer.findViewById(R.id.iv_sticon_preview);
        photoPreview = (ImageView) findView(R.id.iv_photo_preview);
        photoPreview.setOnClickListener(this);
        removeStickerButton = stickerPreviewContainer.findViewById(R.id.iv_remove_sticker);
        removeStickerButton.setOnClickListener(this);

        timerExpireContainer = (RelativeLayout)findView(R.id.vg_timerpost_expire_view_container);
        timerExpireDescription = (LinearLayout)findView(R.id.vg_timerpost_expire_description);

        commentEdit.setChipPresenter(new BgColorChipFactory(rootView.getContext().getResources().getColor(R.color.bg_mention_chip)));
        mentionAdapter = new MentionMemberAdapter(rootView.getContext(), groupId);
        commentEdit.setAdapter(mentionAdapter);
        picButton = (ImageButton) findView(R.id.ib_pic);
        picButton.setOnClickListener(this);
        // Sets the initial control state: no attachment and empty text, so the send button starts
        // disabled.
        updateCommentControls();

        setupRefresh();

        // Removing scrapped views keeps runnables and scroll listeners from staying attached to
        // views that the list will reuse for other rows.
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View scrap) {
                recycleState.footerRunnables.remove(scrap);
                recycleState.headerRunnables.remove(scrap);
                recycleState.scrollListeners.remove(scrap);
                recycleState.bodyRunnables.remove(scrap);
            }
        });
    }

    /**
     * Sticker and image are mutually exclusive: a non-null sticker clears the image, while null
     * leaves the image alone. The dialog and the preview are only touched while a sticker dialog
     * has been opened.
     */
    public final void setSticker(ItemResource currentSticker) {
        sticker = currentSticker;
        if(currentSticker != null) {
            image = null;
        }
        if(stickerDialog != null) {
            if (currentSticker == null) {
                stickerDialog.dismissSticker();
            } else if (currentSticker != null) {
                stickerDialog.sticker = sticker;
                // An empty preview loads the sticker directly. updateCommentControls clears the
                // drawable when no attachment is left, so the next sticker takes this branch
                // again.
                if(stickerPreviewImage.getDrawable() == null) {
                    ImageLoaderImpl.InstanceHolder.getInstance().load(stickerPreviewImage, sticker.path);
                } else {

                    StickerViewUtil.bindSticker(rootView.getContext(), stickerPreviewImage, removeStickerButton, sticker.path);
                }
            }
        }
        updateCommentControls();
    }

    /**
     * A non-null image clears the sticker and loads a preview, while null only clears the image
     * before the controls are refreshed.
     */
    public final void setImage(GalleryImageItem currentImage) {
        image = currentImage;
        if(currentImage != null) {
            sticker = null;
        }
        if (image != null) {
            String src;
            // Non-GIF images use the preprocessed thumbnail when one exists; GIFs, and images
            // without that URL, use the content path.
            if (
                    !currentImage.isGifImage() && !TextUtils.isEmpty(currentImage.getEditInfo().getPreprocessedThumbnailImageUrl())) {
                src = currentImage.getEditInfo().getPreprocessedThumbnailImageUrl();
            } else {
                src = currentImage.getContentPath();
            }
            ImageLoader.loadFileWithPlaceholder(src, photoPreview, R.drawable.rect_blank_image);
        }
        updateCommentControls();
    }

    /**
     * Non-null while the model has timer time left; bindActivityWithFlags sets it to null
     * otherwise, and a queued run then returns right after updating the header timer.
     */
    private ActivityDetailLayout.ExpiryCheckTask expiryCheckTask;

    /**
     * Runs on the Handler's thread and updates the header timer on every run. It re-posts itself
     * every 100 ms until the remaining time reaches 0, then plays the expiry animations once and
     * stops re-posting.
     */
    private class ExpiryCheckTask implements Runnable {
        private ActivityModel activity  = null;

        public ExpiryCheckTask(ActivityModel activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void run() {
            final ActivityDetailLayout layout = ActivityDetailLayout.this;
            layout.headerView.updatePungTimer();
            if (layout.expiryCheckTask == null || activity == null || !activity.hasPungTime()) {
                return;
            }
            if (activity.getRemainingPungTime() <= 0) {
                Animation fadeOut = AnimationUtils.loadAnimation(layout.rootView.getContext(), R.anim.fade_out);
                fadeOut.setDuration(300);
                // A new chain is only built when no earlier chain is still running.
                if (layout.animationChain == null || !layout.animationChain.running) {
                    layout.animationChain = new ViewUtils.AnimationQueue();
                    final View profileView = layout.headerView.findViewById(R.id.profile_view);
                    // If the profile is on screen, it fades out over 300 ms before the banner
                    // appears; otherwise the banner is shown immediately. The chain then slides
                    // the banner in from the top and fades in the description.
                    if (profileView != null && profileView.isShown()) {
                        layout.animationChain.addAnimation(profileView, fadeOut, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                profileView.setVisibility(View.INVISIBLE);
                                layout.timerExpireContainer.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    else {
                        layout.timerExpireContainer.setVisibility(View.VISIBLE);
                    }

                    Animation slideIn = AnimationUtils.loadAnimation(layout.rootView.getContext(), R.anim.details_slide_in_from_top);
                    layout.animationChain.addAnimation(layout.timerExpireContainer, slideIn, null);
                    Animation fadeIn = AnimationUtils.loadAnimation(layout.rootView.getContext(), R.anim.fade_in);
                    // The delayed tip runnable receives the banner container only through a weak
                    // reference.
                    final WeakReference<RelativeLayout> reference = new WeakReference<RelativeLayout>(layout.timerExpireContainer);
                    layout.animationChain.addAnimation(layout.timerExpireDescription, fadeIn, new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            layout.timerExpireDescription.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When the description finishes fading in, the layout refreshes and
                            // schedules the popup tip for 1000 ms later.
                            onRefresh();
                            new Handler().postDelayed(PopupTipRunnable.create(layout, reference), 1000);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            //empty
                        }
                    });
                    layout.animationChain.startAnimations();
                    // Later taps on the banner are handled by SlideOutClickListener.
                    layout.timerExpireContainer.setOnClickListener(new SlideOutClickListener(layout));
                }
            }
            else {
                postExpiryCheck();
            }

        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one; it posts whatever task the field holds at that moment.
     */
    private void postExpiryCheck() {
        new Handler().postDelayed(expiryCheckTask, 100);
    }

    @Override
    public final void scrollToBottom() {
        // Posted so the selection is applied on a later message-queue pass instead of during the
        // current call.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getCount());
            }
        });
    }

    /**
     * A full rebind that replaces the comment list; it is not a load-more update.
     */
    public final void bindActivity(ActivityModel activity, FragmentManager fragmentManager, boolean isNoticeViewEnabled) {
        bindActivityWithFlags(activity, fragmentManager, isNoticeViewEnabled, false);
    }

    public final void bindActivityWithFlags(ActivityModel activity, FragmentManager fragmentManager, boolean isNoticeViewEnabled, boolean loadMoreComments) {
        recycleState.fragmentManager = fragmentManager;
        recycleState.isNotice = isNoticeViewEnabled;
        stopRefresh();

        // An existing task is reused, so it keeps checking the model it was created with. Each
        // bind with time left posts another check.
        if (activity.getRemainingPungTime() > 0) {
            if (expiryCheckTask == null) {
                expiryCheckTask = new ExpiryCheckTask(activity);
            }
            postExpiryCheck();
        } else {
            expiryCheckTask = null;
        }

        headerView.bindModel(activity, recycleState);
        commentAdapter.activityModel = activity;
        // The post-body adapter is rebuilt on every bind, and its change notifications are
        // forwarded so the combined list redraws.
        commentAdapter.headerAdapter = new ActivityDetailAdapter.Builder(rootView.getContext(), activity, recycleState).build();
        commentAdapter.headerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                commentAdapter.notifyDataSetChanged();
            }
        });
        // The load-more row exists only after the list has created it in getView.
        ActivityCommentHeaderView loadMoreView = getLoadMoreView();
        if(loadMoreView != null) {
            loadMoreView.bindModel(activity);
        }
        // With loadMoreComments set to true, updateComments leaves the comment list untouched.
        commentAdapter.updateComments(loadMoreComments, activity.commentCount, activity.comments);
        commentAdapter.notifyDataSetChanged();
        mentionAdapter.groupId = activity.getGroupId();
    }


    @Override
    public final boolean isSwipeRefreshEnabled() {
        return true;
    }

    /**
     * True swaps the load-more icon for a rotating spinner and loading text; false stops the
     * rotation and restores the icon and label. Nothing happens while the row does not exist.
     */
    public final void setLoadingState(boolean isLoading) {
        ActivityCommentHeaderView loadMoreView = getLoadMoreView();
        if(loadMoreView != null) {
            if(isLoading) {
                loadMoreView.moreCommentsIcon.setImageBitmap(null);
                loadMoreView.moreCommentsIcon.setImageResource(R.drawable.loading_circle_s);
                Animation animation = AnimationUtils.loadAnimation(loadMoreView.getContext(), R.anim.waiting_rotation);
                loadMoreView.moreCommentsIcon.startAnimation(animation);
                loadMoreView.moreCommentsText.setText(loadMoreView.getContext().getResources().getString(R.string.label_for_loading));
            } else {
                loadMoreView.moreCommentsIcon.clearAnimation();
                loadMoreView.moreCommentsIcon.setImageBitmap(null);
                loadMoreView.moreCommentsIcon.setImageResource(R.drawable.icon_comment_more);
                loadMoreView.moreCommentsText.setText(loadMoreView.getContext().getResources().getString(R.string.label_for_load_prev_comments));
            }
        }
    }

    public final ActivityCommentHeaderView getLoadMoreView() {
        return loadMoreViewRef == null ? null : loadMoreViewRef.get();
    }

    @Override
    public final boolean shouldShowEmptyView() {
        return false;
    }

    /**
     * A retry from the base layout navigates back instead of reloading.
     */
    @Override
    public final void onRetry() {
        listener.onBackRequested();
    }

    private boolean isStickerDialogShowing() {
        return stickerDialog != null && stickerDialog.isShowing();
    }

    /**
     * The dialog is only dismissed while it is attached to a fragment manager, but the button
     * always returns to image level 0, the closed look.
     */
    public final void dismissStickerDialog() {
        if(stickerDialog != null && stickerDialog.getFragmentManager() != null) {
            stickerDialog.dismissAllowingStateLoss();
        }
        stickerButton.setImageLevel(0);
    }

    @Override
    public final void onStickerDialogShown() {
    }

    @Override
    public final void onStickerDialogCancelled() {
        dismissStickerDialog();
    }

    /**
     * Dismissal is reported to the host as a cancel.
     */
    @Override
    public final void onStickerDialogDismissed() {
        if (listener != null) {
            listener.onCancelRequested();
        }
    }

    @Override
    public final void onStickerDialogHeightChanged(int position) {
    }

    /**
     * Uses an identity check, so choosing the same sticker object again does nothing.
     */
    @Override
    public final void onStickerSelected(ItemResource currentSticker) {
        if(currentSticker != sticker) {
            setSticker(currentSticker);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.ib_sticker: {
                if (isStickerDialogShowing()) {
                    dismissStickerDialog();
                } else {
                    // show returns true when the dialog opens. Its callback stores the dialog,
                    // gives it the current sticker and makes this layout its listener. Image level
                    // 1 marks the button as open.
                    if(StickerDialogFragment.StickerDialogLauncher.show((FragmentActivity) rootView.getContext(), commentEdit, new StickerDialogFragment.StickerDialogLauncher.OnStickerSelectedListener() {
                        @Override
                        public void onStickerSelected(StickerDialogFragment stickerDialog) {
                            ActivityDetailLayout.this.stickerDialog = stickerDialog;
                            stickerDialog.sticker = sticker;
                            stickerDialog.listener = ActivityDetailLayout.this;
                        }
                    })) {
                        stickerButton.setImageLevel(1);
                    }
                }
            }
            break;
            // The remove button clears whichever attachment is set, and the image is checked
            // first.
            case R.id.iv_remove_sticker: {
                if (image != null) {
                    setImage(null);
                } else {
                    setSticker(null);
                }
            }
            break;
            case R.id.bt_comment: {
                if (listener != null) {
                    List<DecoratorModel> decoratorModels;
                    // The last comment id is read before submitting and passed along with the new
                    // comment.
                    long lastCommentId = commentAdapter.getLastCommentId();
                    decoratorModels = MentionTextUtils.toDecoratorModels(commentEdit.getText());
                    if (sticker != null) {
                        // The sticker goes first as a decorator with the "(Emoticon) " text, which
                        // is why updateCommentControls reserves 11 characters when a sticker is
                        // set.
                        decoratorModels.add(0, new DecoratorModel("embedded_sticon", "(Emoticon) ", sticker.path));
                    }
                    listener.onCommentSubmitted(decoratorModels, image, lastCommentId);

                    // After the comment is handed off, the dialog and both attachments are
                    // cleared; the typed text is not cleared here.
                    dismissStickerDialog();
                    setSticker(null);
                    setImage(null);
                }
            }
            break;
            case R.id.et_comment: {
                if (isStickerDialogShowing()) {
                    dismissStickerDialog();
                }
            }
            break;
            // GIFs open in the media full view; other images open in the photo viewer.
            case R.id.iv_photo_preview: {
                if (image != null) {
                    if (image.isGifImage()) {
                        listener.onMediaFullViewRequested(image.toMediaFullViewItem());
                    }
                    else {
                        listener.onPhotoViewRequested(image);
                    }
                }
            }
            break;
            case R.id.ib_pic: {
                listener.onImageSelected(image);
            }
            break;
            // Tapping the new-comment banner scrolls to the bottom and fades the banner out.
            case R.id.vg_new_comment: {
                scrollToBottom();
                newCommentContainer.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.fade_out_short));
                newCommentContainer.setVisibility(View.GONE);
            }
            break;
            default: {

            }
            break;
        }
    }

    public final Object getItemAt(int position) {
        return listView.getItemAtPosition(position);
    }

    /**
     * Syncs the previews, buttons and text length with the current sticker, image and text. It
     * runs on every text change and after every attachment change.
     */
    private void updateCommentControls() {
        boolean hasAttachment = (image != null || sticker != null);

        stickerPreviewImage.setVisibility(sticker == null ? View.GONE : View.VISIBLE);
        photoPreview.setVisibility(image == null ? View.GONE : View.VISIBLE);
        boolean currentAttachmentVisibility = (stickerPreviewContainer.getVisibility() == View.VISIBLE);
        // The container is only toggled when its visibility actually has to change, and clearing
        // the drawable forces the next sticker to be loaded fresh.
        if (hasAttachment != currentAttachmentVisibility) {
            stickerPreviewContainer.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);

            if (!hasAttachment) {
                stickerPreviewImage.setImageDrawable(null);
            }
        }

        boolean allowSubmit =  !TextUtils.isEmpty(commentEdit.getText().toString().trim());
        // Send is enabled for non-blank text or any attachment, so whitespace alone with no
        // attachment keeps it disabled.
        commentButton.setEnabled(allowSubmit || hasAttachment);
        picButton.setImageLevel(image == null ? 0 : 1);
        // Each attachment button is disabled while the other kind of attachment is set.
        picButton.setEnabled(sticker == null);
        stickerButton.setEnabled(image == null);
        // 11 is the length of the "(Emoticon) " prefix added for a sticker
        int targetLimit = MAX_COMMENT_LENGTH - (sticker != null ? 11 : 0);
        // For example, with a limit of 500 and a sticker, the target is 489: text of length 495
        // loses characters 489 to 495, while length 300 gives delete(300, 300), which does
        // nothing. The delete itself fires the text watcher again, and that second pass finds
        // nothing left to remove.
        commentEdit.getText().delete(Math.min(commentEdit.length(), targetLimit), Math.min(commentEdit.length(), MAX_COMMENT_LENGTH));
    }

    /**
     * Rows 0 to h-1 are post-body items, row h is the load-more row, and rows after it are
     * comments. For example, with h = 3, position 3 is load-more and position 5 is comment 1. View
     * types follow the same order: body types, then one load-more type, then comment types offset
     * by bodyTypes + 1.
     */
    public class CommentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Stays -1 until the first full update sets the count.
         */
        public int commentCount = -1;
        public boolean hasMoreComments = false;
        public ActivityDetailAdapter headerAdapter;
        public final CommentListAdapter commentsAdapter;
        ActivityModel activityModel;
        /**
         * 0 means no scroll is pending, so body row 0 can never be a pending target.
         */
        int pendingScrollPosition = 0;
        boolean hasHeaderObject;

        public CommentAdapter(Context context) {
            this.headerAdapter = new ActivityDetailAdapter(context);
            this.commentsAdapter = new CommentListAdapter(context, new CommentListAdapter.CommentActionListener() {
                @Override
                public void onItemClick(final CommentModel commentModel) {
                    GroupMemberModel writer = commentModel.writer;
                    commentEdit.insertMention(new MentionEntry(writer.id, writer.getName(), null));
                    commentEdit.requestFocus();
                    commentEdit.dismissDropDown();
                    ActivityDetailLayout.this.listener.onShowSoftInputRequested(commentEdit);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // For example, 1 list header, 3 body items, the load-more row and
                            // comment index 2 give 1 + 3 + 1 + 2 = 7. The 300 ms delay lets the
                            // keyboard open before scrolling.
                            int position = listView.getHeaderViewsCount() + headerAdapter.getCount() + 1 + commentsAdapter.visibleItems.indexOf(commentModel); // + 1 is for the extra header inside CommentAdapter
                            listView.smoothScrollToPosition(position);
                        }
                    }, 300);
                }

                @Override
                public void onImageClick(CommentModel commentModel) {
                    MediaFullViewItem item = new MediaFullViewItem();
                    item.originalImageUrl = commentModel.originalUrl;
                    item.mediaPermission = commentModel.permission;
                    ActivityDetailLayout.this.listener.onMediaFullViewRequested(item);
                }
            }, recycleState);
            // Comment changes are forwarded so the combined list recounts its rows.
            this.commentsAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return 1 + headerAdapter.getCount() + commentsAdapter.getCount();
        }

        @Override
        public int getViewTypeCount() {
            return 1 + headerAdapter.getViewTypeCount() + commentsAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int headerCount = headerAdapter.getCount();
            int currentType;
            if (position < headerCount) {
                currentType = headerAdapter.getItemViewType(position);
            } else if (position == headerCount) {
                currentType = headerAdapter.getViewTypeCount();
            } else {
                currentType = 1 + headerAdapter.getViewTypeCount();
                int commentIndex = headerCount + 1;
                currentType += commentsAdapter.getItemViewType(position - commentIndex);
            }
            return currentType;
        }

        @Override
        public Object getItem(int position) {
            int headerCount = headerAdapter.getCount();
            Object item;
            if (position < headerCount) {
                item = headerAdapter.getDetailItem(position);
            } else if (position == headerCount) {
                item = null;
            } else {
                item = commentsAdapter.getItemAt(position - (1 + headerCount));
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they are not stable when rows are inserted or removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View ret;
            int headerCount = headerAdapter.getCount();
            if (position < headerCount) {
                ret = headerAdapter.getView(position, convertView, parent);
                // When the pending target row is produced, the request is cleared and, after
                // layout, the row is centred. With a body-object header, that header's height is
                // added and the row above is selected. For example, with a list of 1600, a row of
                // 800 and a header of 100, top is (1600 - 900) / 2 = 350. If the rows are taller
                // than the list, top is 0 or less and nothing moves.
                if (pendingScrollPosition > 0 && position == pendingScrollPosition) {
                    pendingScrollPosition = 0;
                    final View target = ret;
                    ViewUtils.runOnGlobalLayout(ret, new Runnable() {
                        @Override
                        public void run() {
                            int scrollIndex = position, height = target.getHeight();
                            if (hasHeaderObject) {
                                int headerHeight = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_detail_object_header_height);
                                height += headerHeight;
                                --scrollIndex;
                            }
                            int top = (listView.getHeight() - height) / 2;
                            if (top > 0) {
                                listView.setSelectionFromTop(scrollIndex + listView.getHeaderViewsCount(), top);
                            }
                        }
                    });
                }
            } else if (position == headerCount) {
                // A single load-more view is reused and convertView is ignored. A new view is
                // created only if the weak reference is empty, and refreshLoadMore then sets its
                // state.
                ActivityCommentHeaderView commentView = getLoadMoreView();
                if(commentView == null) {
                    commentView = new ActivityCommentHeaderView(rootView.getContext());
                    loadMoreViewRef = new WeakReference<ActivityCommentHeaderView>(commentView);
                }
                ret = commentView;
                commentView.bindModel(activityModel);
                refreshLoadMore();
            } else {
                int commentIndex = headerCount + 1;
                ret = commentsAdapter.getView(position - commentIndex, convertView, parent);
            }
            return ret;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Converts the list position to an adapter position. Only body rows are handled here;
            // comments get their clicks through CommentActionListener.
            int scrollIndex = position - listView.getHeaderViewsCount();
            int headerCount = headerAdapter.getCount();
            if (scrollIndex >= 0 && scrollIndex < headerCount) {
                headerAdapter.onItemClick(adapterView, view, scrollIndex, id);
            }
        }

        /**
         * Adjusts the count by a delta without touching hasMoreComments or the held comments.
         */
        public final void addToCount(int i) {
            commentCount += i;
        }

        /**
         * nextCommentId becomes the id of the first held comment, used as the load-more cursor, or
         * Long.MIN_VALUE when there is nothing more to load.
         */
        public final void refreshLoadMore() {
            ActivityCommentHeaderView loadMoreView = getLoadMoreView();
            if(loadMoreView != null) {
                if (hasMoreComments && commentsAdapter.getCount() > 0) {
                    loadMoreView.nextCommentId = ((CommentModel) commentsAdapter.getItemAt(0)).id;
                    loadMoreView.setLoadMoreCommentVisibility(true);
                } else {
                    loadMoreView.nextCommentId = Long.MIN_VALUE;
                    loadMoreView.setLoadMoreCommentVisibility(false);
                }
            }
        }

        /**
         * Used only for full reloads. There are more comments when the total exceeds what was
         * received, e.g. 25 > 20 gives true. The comment list is replaced, not merged.
         */
        final void updateComments(boolean loadMoreComments, int newCommentCount, ArrayList<CommentModel> comments) {
            if (!loadMoreComments) {
                commentCount = newCommentCount;
                hasMoreComments = (commentCount > comments.size());
                commentsAdapter.clear();
                if (!CollectionUtils.isEmpty(comments)) {
                    for (CommentModel currentComment : comments) {
                        commentsAdapter.add(currentComment);
                    }
                }
                refreshLoadMore();
                commentsAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Returns the id of the last held comment, or 0 when there are none.
         */
        public long getLastCommentId() {
            if(commentsAdapter.getCount() > 0) {
                return ((CommentModel) commentsAdapter.getItemAt(commentsAdapter.getCount() - 1)).id;
            } else {
                return 0;
            }
        }
    }

    public final boolean isNearListEnd() {
        int lastVisiblePosition = listView.getLastVisiblePosition();
        // getAdapter() returns the header-wrapping adapter here, so the count includes the list
        // header and footer. For example, with a count of 20, a last visible position of 17 meets
        // 17 >= 17 and counts as near the end.
        int adapterCount = listView.getAdapter().getCount();

        return lastVisiblePosition >= adapterCount - 3;
    }

    /**
     * The target is the first row of the type plus the occurrence. Except for IMAGE, VIDEO and
     * SCRAP after its first occurrence, the target also has a header row in front of it, so the
     * pending target moves one row further. For example, a start of 2 and an occurrence of 1 give
     * 3, jumped to at once, and pending 4, centred later by getView.
     */
    public final void scrollToItemType(ContentType type, int occurrence) {
        boolean hasHeaderObject = false;
        Integer position = commentAdapter.headerAdapter.typePositions.get(type);
        position = position == null ? 0 : position;
        position += occurrence; // advance positions by number of occurrences

        if (type == ContentType.IMAGE || type == ContentType.VIDEO || (type == ContentType.SCRAP && 1 < occurrence)) {
           hasHeaderObject = false;
        } else {
            hasHeaderObject = true;
        }

        int basePosition = position;
        commentAdapter.pendingScrollPosition = basePosition;
        commentAdapter.hasHeaderObject = hasHeaderObject;
        if (hasHeaderObject) { // skip past header and scroll to body object
            ++commentAdapter.pendingScrollPosition;
        }
        basePosition += listView.getHeaderViewsCount();
        listView.setSelectionFromTop(basePosition, DisplayUtils.dpToPx(10.0F));
    }

    public static void clearState() {
    }

    @Override
    public final void onScrollStateChanged(int scrollState) {
        // Near the end of the list, the new-comment banner is hidden because new comments are
        // already on screen.
        if(isNearListEnd()) {
            newCommentContainer.setVisibility(View.GONE);
        }
        // Registered per-row listeners receive the state change with a null view.
        for(AbsListView.OnScrollListener listener : recycleState.scrollListeners.values()) {
            listener.onScrollStateChanged(null, scrollState);
        }
    }

    @Override
    public final void onRefresh() {
        // The list redraws before the host is asked to reload.
        commentAdapter.notifyDataSetChanged();
        listener.onRefreshRequested();
    }
}
