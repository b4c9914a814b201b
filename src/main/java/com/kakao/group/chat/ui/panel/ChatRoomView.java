/*
 * Builds the chat room screen: a message list backed by ChatLogAdapter, an input box with submit,
 * photo and sticker buttons, a sticker preview, and a banner for new messages. User actions go
 * through onClick to the ChatRoomViewListener, which sends messages, loads older logs and handles
 * invitations and navigation. Sticker state is spread across selectedSticker, the preview views,
 * the sticker button's drawable level (1 while the dialog is open, 0 otherwise) and the dialog
 * fragment, which calls back through StickerDialogListener. Scrolling records scrollState, hides
 * the banner once adapter.lastIndex is on screen, and asks for older messages at the top unless
 * isLoading is set.
 */
package com.kakao.group.chat.ui.panel;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.group.chat.managers.watermark.ChatLogSyncComponent;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.chat.model.item.SendingChatLogItem;
import com.kakao.group.chat.ui.adapter.ChatLogAdapter;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment.StickerDialogLauncher;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment.StickerDialogListener;
import com.kakao.group.ui.layout.BaseLayout;
import com.kakao.group.util.ViewUtils.SimpleTextWatcher;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

public class ChatRoomView extends BaseLayout implements OnClickListener, OnScrollListener, StickerDialogListener {

    /**
     * Implemented by the host; every user action this view cannot finish by itself is reported
     * through one of these methods.
     */
    public interface ChatRoomViewListener {

        void onChatLogSelected(ChatLogItem chatLog);

        void onFailedChatLogSelected(SendingChatLogItem sendingChatLog);

        void sendMessage(String message, ItemResource selectedSticker);

        void onBackRequested();

        void onPictureRequested();

        void loadMessagesBefore(long logId);

        void onInviteRequested();

        void onStickerHidden();

    }

    public final ListView listView;
    public final View emptyView;
    public ChatLogAdapter adapter;

    public final EditText editText;
    private final View submitButton;
    private final ImageView stickerButton;
    private final View stickerPreviewContainer;
    private final ImageView stickerPreview;
    private final View removeStickerButton;
    public final View newChatLogView;
    public final ImageView profileImage;
    public final TextView messagePreview;
    public final TextView memberName;
    public final ViewGroup startingGuideWithGroup;
    public final ViewGroup startingGuideFromInvitation;

    /**
     * Set only when the launcher's callback hands over the dialog. It can still point to a
     * dismissed dialog, which is why dismissStickerDialog checks getFragmentManager before
     * dismissing.
     */
    private StickerDialogFragment stickerDialog;
    /**
     * Null means no sticker is chosen. This field decides whether the preview is visible and,
     * together with the text, whether submit is enabled.
     */
    private ItemResource selectedSticker;

    public final ChatRoomViewListener listener;

    /**
     * The last state reported by the list through onScrollStateChanged; it starts as idle. It is
     * public so that other classes can read it.
     */
    public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * The only guard against repeated requests for older messages in onScroll. This class only
     * resets it here, so whoever starts a load must set it.
     */
    public boolean isLoading;

    public ChatRoomView(Context context, ChatLogSyncComponent chatLogSyncComponent, ChatRoomViewListener listener) {
        super(context, R.layout.layout_chat_room_container);
        this.isLoading = false;
        this.listener = listener;

        listView = (ListView)findView(R.id.lv_list);
        emptyView = findView(R.id.vg_table);
        rootView.setClickable(true);
        rootView.setOnClickListener(this);
        // The adapter receives the listener, which lets rows report a selected or failed chat log
        // directly.
        adapter = new ChatLogAdapter(context, chatLogSyncComponent.getComponent(), listener);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        listView.setOnItemClickListener(adapter);
        listView.setOnItemLongClickListener(adapter);
        listView.setOnScrollListener(this);
        editText = (EditText)findView(R.id.et_message);
        submitButton = findView(R.id.bt_submit);
        stickerButton = ((ImageView)findView(R.id.bt_sticker));
        stickerPreviewContainer = findView(R.id.vg_sticker_preview);
        stickerPreview = ((ImageView)findView(R.id.iv_sticon_preview));
        removeStickerButton = findView(R.id.iv_remove_sticker);
        newChatLogView = findView(R.id.vg_new_chat_log);
        profileImage = (ImageView)newChatLogView.findViewById(R.id.iv_profile);
        messagePreview = ((TextView)newChatLogView.findViewById(R.id.tv_msg_preview));
        memberName = ((TextView)newChatLogView.findViewById(R.id.tv_member_name));
        startingGuideWithGroup = ((ViewGroup)findView(R.id.vg_guide_starting_chat_with_group));
        startingGuideFromInvitation = ((ViewGroup)findView(R.id.vg_guide_starting_chat_from_invitation));

        // This must run after submitButton and stickerPreviewContainer have been looked up,
        // because it uses both.
        initStickerViews();

        findView(R.id.btn_invite).setOnClickListener(this);
        findView(R.id.listview_filler).setOnClickListener(this);
        findView(R.id.ib_pic).setOnClickListener(this);
        editText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        removeStickerButton.setOnClickListener(this);
        newChatLogView.setOnClickListener(this);
        // Every edit recomputes whether submit is enabled, including the clearing of the text
        // after a send.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }
        });

        // Migrated accounts get a multi-line sentence-case input whose IME action, or any Enter
        // key event, sends the message. Other accounts send only with Alt+Enter or Shift+Enter,
        // and a plain Enter is left to the EditText.
        if (AccountManager.getInstance().isMigrated()) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            editText.setMaxLines(3);
            editText.setHorizontallyScrolling(false);

            editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
              @Override public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                // The key event is null for pure IME actions, so the null check must come before
                // getKeyCode.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                  onClick(submitButton);
                  handled = true;
                }
                return handled;
              }
            });
        } else {
            editText.setOnKeyListener(new OnKeyListener() {
              @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && (event.isAltPressed() | event.isShiftPressed())) {
                  onClick(submitButton);
                  handled = true;
                }
                return handled;
              }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The key handlers also call this directly with submitButton,
        // so sending through the keyboard follows the same path as a tap.
        switch(v.getId()) {
        case R.id.vg_new_chat_log:
            newChatLogView.setVisibility(View.GONE);
            // The banner is hidden first, and the scroll is then posted to adapter.lastIndex.
            scrollToNewChatLog();
            break;
        case R.id.btn_invite:
            listener.onInviteRequested();
            break;
        case R.id.listview_filler:
            // Tapping the empty area below the rows posts an event to the default EventBus;
            // closing the keyboard is left to whoever subscribes to that event.
            EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_ROOM_DISMISS_KEYBOARD));
            break;
        case R.id.bt_submit:
            // Sending is allowed when either text or a sticker is present, so the message can be
            // an empty string when only a sticker is sent. The sticker is cleared before the text,
            // and clearing the text fires the watcher, which disables submit again.
            if (hasText() || hasSticker()) {
                String message = editText.getText().toString();
                listener.sendMessage(message, selectedSticker);
                if (selectedSticker != null)
                    onStickerSelected(null);

                editText.setText("", TextView.BufferType.EDITABLE);
            }
            break;
        case R.id.bt_sticker:
            // The drawable level doubles as the flag for an open dialog: showStickerDialog sets it
            // to 1 and dismissStickerDialog sets it to 0.
            if (stickerButton.getDrawable().getLevel() != 0)
                dismissStickerDialog();
            else
                showStickerDialog();
            break;
        case R.id.ib_pic:
            listener.onPictureRequested();
            break;
        case R.id.et_message:
            // Tapping the input field closes the sticker panel so the keyboard can take its place.
            dismissStickerDialog();
            break;
        case R.id.iv_remove_sticker:
            onStickerSelected(null);
            break;
        }
    }

    /**
     * Returns what the launcher reports. The stickerDialog field is filled in later by the
     * callback, which gives the dialog the current selection and makes this view its listener. The
     * button level changes only when the dialog was actually shown.
     */
    public final boolean showStickerDialog() {
        boolean show = StickerDialogLauncher.show((FragmentActivity) rootView.getContext(), editText, new StickerDialogLauncher.OnStickerSelectedListener() {
            @Override
            public final void onStickerSelected(StickerDialogFragment dialog) {
                stickerDialog = dialog;
                stickerDialog.sticker = selectedSticker;
                stickerDialog.listener = ChatRoomView.this;
            }
        });
        if (show)
            stickerButton.setImageLevel(1);

        return show;
    }

    /**
     * The dialog is dismissed only while attached to a fragment manager. dismissAllowingStateLoss
     * avoids an IllegalStateException after the activity has saved its state. The button level is
     * reset in every case.
     */
    public final void dismissStickerDialog() {
        if (stickerDialog != null && stickerDialog.getFragmentManager() != null)
            stickerDialog.dismissAllowingStateLoss();
        stickerButton.setImageLevel(0);
    }

    private boolean hasSticker() {
        return selectedSticker != null;
    }

    /**
     * StringUtils.isEmpty also accepts null. Whitespace counts as text, so "  " enables submit.
     */
    private boolean hasText() {
        Editable text = editText.getText();
        return !StringUtils.isEmpty(text) && text.toString().length() != 0;
    }

    /**
     * The sticker preview starts hidden, and sending stays off until there is text or a sticker.
     */
    private void initStickerViews() {
        stickerPreviewContainer.setVisibility(View.GONE);
        updateSubmitButton();
    }

    /**
     * Submit is enabled as soon as either a sticker or text is present; this is called after every
     * edit and every sticker change.
     */
    public final void updateSubmitButton() {
        boolean enabled = hasSticker() || hasText();
        submitButton.setEnabled(enabled);
    }

    @Override
    public final void onStickerSelected(final ItemResource stiCon) {
        if (selectedSticker != stiCon) {
            selectedSticker = stiCon;

            if (stiCon != null) {
                stickerPreviewContainer.setVisibility(View.VISIBLE);
                if (stickerPreview.getDrawable() != null) {

                    final Animation hide = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_hide);
                    stickerPreview.startAnimation(hide);
                    Animation alpha = android.view.animation.AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_hide_remove);
                    removeStickerButton.startAnimation(alpha);

                    hide.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            showStickerPreview(stiCon);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                    });

                } else {

                    showStickerPreview(stiCon);

                }

            } else {
                stickerPreviewContainer.setVisibility(View.GONE);
                // Clearing the drawable means the next selection takes the direct path without the
                // hide animation.
                stickerPreview.setImageDrawable(null);

                if (stickerDialog != null)
                    stickerDialog.clearSelection();
            }

            updateSubmitButton();
        }
    }

    @Override
    public final void onStickerDialogShown() {
    }

    /**
     * Loads the sticker image from its URL into the preview through the shared ImageLoaderImpl
     * instance. It then plays the show animations on the preview and on the remove button.
     */
    private void showStickerPreview(ItemResource stiCon) {
        ImageLoaderImpl.InstanceHolder.getInstance().load(stickerPreview, stiCon.imageUrl);
        final Animation show = android.view.animation.AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_show);
        stickerPreview.startAnimation(show);
        Animation removeAlpha = android.view.animation.AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_show_remove);
        removeStickerButton.startAnimation(removeAlpha);
    }

    @Override
    public final void onStickerDialogDismissed() {
        // The button is reset before the listener is notified, so the listener sees the closed
        // state.
        dismissStickerDialog();
        listener.onStickerHidden();
    }

    @Override
    public final void onStickerDialogCancelled() {
        // Cancelling the dialog is passed on as a back request; nothing happens if no listener is
        // set.
        if (listener != null)
            listener.onBackRequested();
    }
    
    @Override
    public final void onStickerDialogHeightChanged(int size) {
    }

    /**
     * The new message is appended and the list scrolls to the last row. For example, with 10 rows
     * it scrolls to position 9.
     */
    public final void addChatLog(SendingChatLogItem sendingChatLog) {
        adapter.putMessage(sendingChatLog);
        scrollToPosition(adapter.getCount() - 1);
    }

    public final void scrollToNewChatLog() {
        // Scrolls to the adapter's lastIndex, which onScroll also compares against to decide when
        // to hide the banner.
        scrollToPosition(adapter.lastIndex);
    }

    /**
     * The scroll is posted so that it runs after the list has laid out its current data. It moves
     * only when pos is off screen: with rows 3 to 8 visible, pos 9 is selected, while pos 5 leaves
     * the list where it is.
     */
    private void scrollToPosition(final int pos) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (listView.getFirstVisiblePosition() > pos
                        || pos > listView.getLastVisiblePosition()) {
                    listView.setSelection(pos);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only records the state; nothing in this class reacts to it.
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // The banner fades out once lastIndex falls in the visible range. For example, first 5
        // with 4 visible covers rows 5 to 8, so a lastIndex of 8 hides the banner and 9 does not.
        if (newChatLogView != null && newChatLogView.getVisibility() == View.VISIBLE
                && firstVisibleItem <= adapter.lastIndex && adapter.lastIndex < firstVisibleItem + visibleItemCount) {

            newChatLogView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.fade_out_short));
            newChatLogView.setVisibility(View.GONE);
        }

        // At the top, with at least 2 rows and no load running, asks for messages older than the
        // first loaded log id. The rows may all be pending sends, with no loaded log to ask before.
        if (firstVisibleItem == 0 && 2 <= adapter.getCount() && !isLoading) {

            // onScroll can fire many times while the top row stays visible, so this request
            // repeats until isLoading is set to true.
            if (!adapter.messages.isEmpty())
                listener.loadMessagesBefore(adapter.messages.first().getLogId());
        }
    }

    /**
     * Reports the enabled state of the root view, which is set outside this class.
     */
    public final boolean isInputDisabled() {
        return !rootView.isEnabled();
    }

    /**
     * Both starting guides are hidden before the empty view is shown, so only one of these panels
     * is visible at a time.
     */
    public final void showEmptyView() {
        startingGuideWithGroup.setVisibility(View.GONE);
        startingGuideFromInvitation.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

}
