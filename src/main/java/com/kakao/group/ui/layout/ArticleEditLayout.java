/*
 * Builds the article editor: a mention-aware text field refilled from decorator models, plus a
 * sticker picked through StickerDialogFragment and shown in a preview. The layout registers itself
 * as the dialog's listener, and onStickerSelected either swaps the preview image or clears it.
 * Several fields stay in step: sticon, the preview's visibility and image, and the button's image
 * level (1 when a sticker is chosen, 0 when none). A tap on the preview is handed to
 * ArticleEditListener.onRemoveSticon, and a dialog dismissal is handed to onDismiss.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment;
import com.kakao.group.ui.widget.mentionedittext.BgColorChipFactory;
import com.kakao.group.ui.widget.mentionedittext.MentionEntry;
import com.kakao.group.ui.widget.mentionedittext.MentionableEditText;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ViewUtils;

import java.util.List;

public class ArticleEditLayout extends BaseLayout implements View.OnClickListener, StickerDialogFragment.StickerDialogListener {

    public ArticleEditListener listener;
    /**
     * Supplies mention candidates for groupId. Its loaded flag is taken from
     * hasTwoMoreMembersThanMe.
     */
    private MentionMemberAdapter adapter;

    public interface ArticleEditListener {
        void onDismiss();

        void onRemoveSticon(View v);
    }

    public MentionableEditText editText;
    /**
     * The currently chosen sticker, or null when there is none. It is set from stickerId, replaced
     * in onStickerSelected and nulled in clearSticon. It is passed to the dialog each time the
     * dialog opens.
     */
    public ItemResource sticon;
    public ImageView stickerPreview;
    ScrollView scrollView = null;
    /**
     * Assigned only in the launcher callback when the dialog is shown, and never reset to null
     * afterwards. For that reason isStickerDialogShowing also asks the dialog whether it is
     * showing.
     */
    StickerDialogFragment stickerDialog;
    private ImageView stickerButton;
    private int minHeight;

    public ArticleEditLayout(Activity activity, int groupId, List<DecoratorModel> decoratorModels, String stickerId, boolean hasTwoMoreMembersThanMe) {
        super(activity, R.layout.layout_edit_article);
        scrollView = findView(R.id.sv_scroll);
        editText = findView(R.id.et_comment);
        editText.setMaxLength(getResources().getInteger(R.integer.max_activity_content_length));
        editText.addTextChangedListener(textWatcher);
        editText.setChipPresenter(new BgColorChipFactory(getResources().getColor(R.color.bg_mention_chip)));

        adapter = new MentionMemberAdapter(rootView.getContext(), groupId);
        editText.setAdapter(adapter);
        adapter.loaded = hasTwoMoreMembersThanMe;

        stickerPreview = findView(R.id.iv_sticon_preview);
        stickerPreview.setOnClickListener(this);

        // True right after a mention chip is inserted, so the next text piece loses one leading
        // space. For example, decorators [mention, " hello"] give the chip followed by "hello".
        // The flag stays true across consecutive mentions and resets after the first text piece.
        boolean needToInsertSpace = false;
        for (DecoratorModel each : decoratorModels) {
            if (each.isUserType()) {
                // Long.parseLong throws NumberFormatException if a user decorator's id is not
                // numeric.
                long userId = Long.parseLong(each.id);
                MentionEntry entry = new MentionEntry(userId, each.text,
                        null);
                // Start and end are the same position, so the chip is inserted without replacing
                // any text.
                editText.insertMentionAt(entry
                        , editText.getSelectionStart(), editText.getSelectionStart());
                needToInsertSpace = true;
            } else {
                if (needToInsertSpace) {
                    needToInsertSpace = false;
                    // drop the leading space of the text that follows a mention
                    String text = each.text;
                    if (text.charAt(0) == ' ') text = text.substring(1);
                    editText.append(text);
                } else {
                    editText.append(each.text);
                }
            }
        }

        // Puts the cursor after the rebuilt content so typing continues at the end.
        editText.setSelection(editText.length());

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ArticleEditLayout.this.isStickerDialogShowing()) {
                    ArticleEditLayout.this.dismissStickerDialog();
                }
            }
        });

        // The scroll view's hit rect is only valid after layout. The TouchDelegate then routes
        // touches that land anywhere in that area of vg_contents_main to the text field.
        ViewUtils.runOnGlobalLayout(scrollView, new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                scrollView.getHitRect(rect);
                ArticleEditLayout.this.findView(R.id.vg_contents_main).setTouchDelegate(new TouchDelegate(rect, editText));
            }
        });

        stickerButton = findView(R.id.iv_sticon);
        stickerButton.setOnClickListener(this);
        // A sticker given at start gets the same state that onStickerSelected sets. The scroll to
        // the bottom is delayed by 100 ms so that the now-visible preview has been laid out.
        if (!TextUtils.isEmpty(stickerId)) {
            sticon = new ItemResource(stickerId);
            ImageLoaderImpl.InstanceHolder.getInstance()
                          .load(stickerPreview, sticon.path);
            stickerPreview.setVisibility(View.VISIBLE);
            editText.setMinLines(1);
            stickerButton.setImageLevel(1);
            scrollView.postDelayed(new Runnable() {
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 100);
        }

        minHeight = DisplayUtils.dpToPx(200);
    }

    /**
     * dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws after state
     * is saved. The fragment-manager check skips a dialog that is not attached.
     */
    public final void dismissStickerDialog() {
        if (stickerDialog != null && stickerDialog.getFragmentManager() != null) {
            stickerDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Field initializers run before the constructor body, so this watcher already exists when
     * addTextChangedListener is called. It compares line counts before and after each edit. When
     * the text gains a line, it asks the scroll view to lay out again.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int lineCount;

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lineCount = editText.getLineCount();
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable editable) {
            if (editText.getLineCount() > lineCount) {
                scrollView.requestLayout();
            }
        }
    };

    @Override
    public void onStickerDialogShown() {

    }

    @Override
    public void onStickerSelected(ItemResource selected) {
        // Picking the sticker that is already chosen toggles it off.
        if (selected.equals(sticon)) {
            clearSticon();
        } else {
            this.sticon = selected;
            editText.setMinLines(1);
            stickerPreview.setVisibility(View.VISIBLE);
            // When an image is already shown, the old one fades out, the new one loads when the
            // fade ends, and then it fades in. With no image shown, the new one loads directly.
            if (stickerPreview.getDrawable() != null) {
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_hide);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // sticon is read when the animation ends, so if the selection changed
                        // during the fade, the latest choice is the one loaded.
                        ImageLoaderImpl.InstanceHolder.getInstance()
                                      .load(ArticleEditLayout.this.stickerPreview, ArticleEditLayout.this.sticon.path);
                        Animation fadeIn = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_show);
                        ArticleEditLayout.this.stickerPreview.startAnimation(fadeIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                stickerPreview.startAnimation(fadeOutAnimation);
            } else {
                ImageLoaderImpl.InstanceHolder.getInstance()
                              .load(stickerPreview, sticon.path);
            }
            stickerButton.setImageLevel(1);
            scrollView.postDelayed(new Runnable() {
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 100);
        }
    }

    @Override
    public void onStickerDialogCancelled() {
        dismissStickerDialog();
    }

    @Override
    public void onStickerDialogDismissed() {
        if (listener != null) listener.onDismiss();
    }

    @Override
    public void onStickerDialogHeightChanged(int position) {

    }

    /**
     * Returns to the no-sticker state: the preview is hidden and emptied, the dialog's highlight
     * is cleared, and the button goes back to level 0.
     */
    public void clearSticon() {
        sticon = null;
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_hide_remove);
        stickerPreview.startAnimation(fadeOutAnimation);
        stickerPreview.setVisibility(View.GONE);

        if (stickerDialog != null) {
            stickerDialog.clearSelection();
        }

        stickerPreview.setImageDrawable(null);
        stickerButton.setImageLevel(0);
    }

    public final boolean isStickerDialogShowing() {
        return stickerDialog != null && stickerDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sticon:
                // The button toggles the dialog. Only when show returns true is the preview marked
                // selected.
                if (isStickerDialogShowing()) {
                    dismissStickerDialog();
                } else if (StickerDialogFragment.StickerDialogLauncher.show(
                        (FragmentActivity) rootView.getContext(),
                        editText,
                        new StickerDialogFragment.StickerDialogLauncher.OnStickerSelectedListener() {
                            @Override
                            public final void onStickerSelected(StickerDialogFragment dialog) {
                                // The callback hands over the dialog instance. It is kept here and
                                // given the current sticker and this layout as its listener.
                                stickerDialog = dialog;
                                dialog.sticker = sticon;
                                dialog.listener = ArticleEditLayout.this;
                            }
                        })) {
                    stickerPreview.setSelected(true);
                }
                break;
            case R.id.iv_sticon_preview:
                // Removal is left to the listener; this branch does not clear sticon itself.
                listener.onRemoveSticon(v);
                break;
        }
    }
}
