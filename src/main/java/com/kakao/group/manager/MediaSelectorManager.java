/*
 * Manages a sticker panel, shown as a StickerDialog, that takes the place of the soft keyboard
 * below an input field. The constructor adds a global layout listener that measures the keyboard
 * from the gap below the visible window frame and saves the height to Preferences. It also loads
 * keyboardHeight from the saved value or a default dimen. show and toggle either refresh an open
 * dialog or build a new one through PrepareStickerDialog, which places it with showDialog using
 * keyboardHeight. When no height has been saved yet, the keyboard is opened first so it can be
 * measured. Each state change is reported to SelectorListener, and the dialog calls back through
 * the StickerDialog.Listener methods.
 */
package com.kakao.group.manager;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.IntDef;
import android.support.v4.app.FragmentActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.kakao.digital_item.data.DigitalItem;
import com.kakao.group.R;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.preferences.PreferenceStore;
import com.kakao.group.io.preferences.Preferences;
import com.kakao.group.ui.fragment.dialog.StickerDialog;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.compatibility.APICompatibility;
import com.kakao.group.util.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MediaSelectorManager implements StickerDialog.Listener {
    public FragmentActivity activity;
    public View container;
    public EditText inputField;
    public SelectorListener listener;
    /**
     * Replaced by showDialog whenever a new dialog is prepared; null until the first one.
     */
    public StickerDialog dialog;


    public MediaSelectorManager(FragmentActivity activity, View container, EditText inputField, SelectorListener listener) {
        this.activity = activity;
        this.container = container;
        this.inputField = inputField;
        this.listener = listener;
        final View contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                // The part of the root view below the visible frame, which holds the keyboard and
                // possibly the navigation bar.
                int heightDiff = contentView.getRootView().getHeight() - r.bottom;

                // Only on the first layout pass, a nonzero gap that exactly equals the navigation
                // bar height means the bar itself is counted in the gap. Example: root 1920,
                // r.bottom 1794, bar 126 gives a gap of 126, so navBarCounted is set and 126 is
                // subtracted from every later measurement.
                if (!layoutReady && heightDiff > 0 && heightDiff == readNavigationBarHeight(MediaSelectorManager.this)) {
                    navBarCounted = true;
                }

                layoutReady = true;

                // Example with navBarCounted: keyboard open, r.bottom 1000 gives 920, and
                // subtracting 126 leaves 794.
                int keyboardHeight = contentView.getRootView().getHeight() - r.bottom;
                if (navBarCounted) {
                    keyboardHeight -= readNavigationBarHeight(MediaSelectorManager.this);
                }

                // Zero means no keyboard, so the last height is kept. Otherwise the height is
                // raised to at least default_sticon_dialog_height. Only a changed value is saved,
                // and saving also sets keyboardHeightStored, so show() stops opening the keyboard
                // first.
                if (keyboardHeight != 0) {
                    keyboardHeight = Math.max(keyboardHeight, MediaSelectorManager.this.activity.getResources().getDimensionPixelSize(R.dimen.default_sticon_dialog_height));
                    if (keyboardHeight != MediaSelectorManager.this.keyboardHeight) {
                        MediaSelectorManager.this.keyboardHeight = keyboardHeight;
                        Preferences.getInstance().putInt(Keys.KEYBOARD_HEIGHT, MediaSelectorManager.this.keyboardHeight);
                        keyboardHeightStored = true;
                    }
                }
            }
        });

        PreferenceStore preferenceStore = Preferences.getInstance();
        // Decided by whether the key exists, not by its value.
        keyboardHeightStored = preferenceStore.values.containsKey(Keys.KEYBOARD_HEIGHT);
        int defaultHeight = activity.getResources().getDimensionPixelSize(R.dimen.default_keyboard_height);
        keyboardHeight = Preferences.getInstance().getInt(Keys.KEYBOARD_HEIGHT, defaultHeight);
    }

    private int state = SelectorState.STATE_IDLE;

    /**
     * False until a height is saved or found in Preferences; while false, show() opens the
     * keyboard first so the layout listener can measure it.
     */
    boolean keyboardHeightStored = false;
    /**
     * Becomes true after the first layout pass, so navBarCounted can only be set during that pass.
     */
    boolean layoutReady = false;

    boolean navBarCounted;
    /**
     * Static, so the navigation bar is probed once per process and shared by all instances.
     */
    static boolean hasCheckedNavBar = false;
    static int navigationBarHeight = 00;

    /**
     * On the first call, a device with both hardware back and home keys gets 0. Otherwise the
     * platform navigation_bar_height dimen is read, and the value stays 0 if that dimen is not
     * found. Every later call returns the cached value, whichever manager is passed.
     */
    static int readNavigationBarHeight(MediaSelectorManager manager) {
        if (!hasCheckedNavBar) {
            hasCheckedNavBar = true;

            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

            boolean hasPermanentKeys = (hasBackKey && hasHomeKey);
            if (!hasPermanentKeys) {
                final int resourceId = manager.activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    navigationBarHeight = manager.activity.getResources().getDimensionPixelSize(resourceId);
                }
            } else {
                navigationBarHeight = 0;
            }
        }

        return navigationBarHeight;
    }

    //StickerDialog.Listener
    @Override
    public final void onItemSelected(DigitalItem digitalItem) {
        if (listener != null) {
            listener.onItemSelected(digitalItem);
        }
    }

    //StickerDialog.Listener
    @Override
    public final void adjustHeight() {
        View rootView = activity.getWindow().getDecorView();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        Point realSizePoint = new Point();
        APICompatibility.getInstance().getDisplaySize(realSizePoint);

        int navigationBarHeight = DisplayUtils.getNavigationBarHeight(activity);
        // Sizes the container to fit above the panel. Example: r spans 0 to 1920 and the bar is
        // 126, giving 1794. With the frame reaching the display bottom (no keyboard), a
        // keyboardHeight of 800 gives 994, and a 72 px status bar then gives 922.
        int availableHeight = r.height() - navigationBarHeight;

        // The visible frame reaching the bottom of the display means no keyboard is taking space,
        // so the panel height is taken off here instead.
        if (realSizePoint.y == r.bottom) {
            availableHeight -= this.keyboardHeight;
        }

        // A frame starting at 0 still includes the status bar, so its height is taken off.
        if (r.top == 0) {
            int statusBarHeight = 0;
            final int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }

            availableHeight -= statusBarHeight;
        }

        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = availableHeight;
        container.setLayoutParams(params);
    }

    //StickerDialog.Listener
    @Override
    public final void hideKeyboard() {
        // Closes the panel first, which restores the container to MATCH_PARENT, then hides the
        // keyboard of inputField.
        dismiss();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    @Override
    public final void notifyClosed() {
        if (listener != null) {
            listener.onClosed();
        }
    }

    /**
     * Height in pixels; loaded in the constructor, updated by the layout listener, and set by
     * showDialog from a live measurement when it is 0.
     */
    int keyboardHeight;
    /**
     * Focuses inputField, shows the keyboard and picks when to run prepare from the input method's
     * result. Unchanged (already shown or hidden) runs it at once, newly shown posts it 50 ms
     * later on the container, and hidden does nothing. prepare may be null, as toggle passes, and
     * then only the keyboard is shown. Results arrive on inputField's handler.
     */
    private void showKeyboard(final PrepareStickerDialog prepare) {
        if (activity != null) {
            inputField.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT, new ResultReceiver(inputField.getHandler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    switch (resultCode) {
                        case InputMethodManager.RESULT_UNCHANGED_SHOWN:
                            if (prepare != null) {
                                prepare.run();
                            }
                            break;
                        case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
                            if (prepare != null) {
                                prepare.run();
                            }
                            break;
                        case InputMethodManager.RESULT_SHOWN:
                            postToContainer(MediaSelectorManager.this, prepare);
                            break;
                        case InputMethodManager.RESULT_HIDDEN:
                            break;
                    }
                }
            });
        }
    }

    static void postToContainer(MediaSelectorManager manager, Runnable runnable) {
        // Does nothing when either the runnable or the container is null.
        if (runnable != null && manager.container != null) {
            manager.container.postDelayed(runnable, 50);
        }
    }

    public final void show(int type, DigitalItem DigitalItem) {
        // An open dialog only takes the new type and refreshes; no new dialog is built.
        if (isDialogShowing()) {
            dialog.type = type;
            dialog.refresh();
        } else {
            final PrepareStickerDialog prepare = new PrepareStickerDialog(type, DigitalItem);

            // With no saved height, the keyboard is opened after 100 ms so the layout listener can
            // measure it before the dialog is placed; with a saved height, the dialog opens right
            // away.
            if (!keyboardHeightStored) {
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(prepare);
                    }
                }, 100);
            } else {
                prepare.run();
            }
        }
        // STICKER maps to SHOWING and any other type to HIDING; the listener is told in both
        // branches.
        state = type == StickerDialog.Type.STICKER ? SelectorState.STATE_SHOWING : SelectorState.STATE_HIDING;
        notifyListener();
    }

    static void showDialog(MediaSelectorManager manager, int type) {

        int offsetX = 0;
        int offsetY;
        int dialogHeight;
        int keyboardHeightInPx = DisplayUtils.dpToPx(200);
        // A known height puts the panel at the display bottom. Example: display 1920 and height
        // 800 give offsetY 1120 with height 800.
        if (manager.keyboardHeight != 0) {

            Point realSize = new Point();
            APICompatibility.getInstance().getDisplaySize(realSize);

            offsetY = realSize.y - manager.keyboardHeight;
            dialogHeight = manager.keyboardHeight;
        } else {
            Point realSize = new Point();
            APICompatibility.getInstance().getDisplaySize(realSize);

            final View rootView = manager.activity.getWindow().getDecorView();
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            // With no known height, the gap below the visible frame is measured; a positive gap
            // becomes keyboardHeight. Otherwise the dialog is placed at r.bottom with height 0,
            // since keyboardHeight is still 0. offsetX is taken from the decor view's position
            // only in this branch.
            int knownKeyboardHeight = realSize.y - r.bottom;
            final int[] location = new int[2];
            rootView.getLocationInWindow(location);
            offsetX = location[0];

            if (knownKeyboardHeight > 0) {
                manager.keyboardHeight = knownKeyboardHeight;
                dialogHeight = manager.keyboardHeight;

                offsetY = realSize.y - dialogHeight;
            } else {
                dialogHeight = manager.keyboardHeight;

                offsetY = r.bottom;
            }
        }

        manager.dialog = StickerDialog.newInstance(offsetX, offsetY, dialogHeight, type);
        manager.dialog.manager = manager;
    }

    /*package*/ class PrepareStickerDialog implements Runnable {
        int type;
        DigitalItem sticker;

        public PrepareStickerDialog(int type, DigitalItem digitalItem) {
            this.type = type;
            this.sticker = digitalItem;
        }

        @Override
        public void run() {
            if (activity != null) {
                showDialog(MediaSelectorManager.this, type);
                try {
                    // A null sticker leaves the dialog's sticker field as it is.
                    if (sticker != null) {
                        dialog.sticker = sticker;
                    }
                    dialog.show(activity.getSupportFragmentManager(), null);
                } catch (Throwable t) {
                    // Any throwable from showing is caught and logged, so neither show() nor a
                    // posted callback throws.
                    Logger.log("failed to show sticker fragment", t);
                }
            }
        }
    }

    private boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public final void toggle(int type, DigitalItem digitalItem) {
        // The same type already open is closed, and for STICKER the keyboard is reopened with no
        // follow-up. A different type, or no open dialog, goes to show().
        if (isDialogShowing() && dialog.type == type) { // Alerady Sticon dialog state, just hide dialog.
            dismiss();
            if (type == StickerDialog.Type.STICKER) {
                showKeyboard(null);
            }
            return;
        }
        show(type, digitalItem);
    }

    public final void dismiss() {
        // State is set to IDLE and the listener told even when no dialog was open; the container
        // goes back to MATCH_PARENT, undoing adjustHeight.
        if (isDialogShowing()) {
            dialog.dismissAllowingStateLoss();
        }
        state = SelectorState.STATE_IDLE;
        notifyListener();
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(params);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public interface SelectorListener {
        void onItemSelected(DigitalItem DigitalItem);

        void onClosed();

        void onStateChanged(@SelectorState int state);

    }

    /**
     * Source-retained int constants for the values passed to onStateChanged.
     */
    @IntDef({SelectorState.STATE_IDLE, SelectorState.STATE_SHOWING, SelectorState.STATE_HIDING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectorState {
        int STATE_IDLE = 1;
        int STATE_SHOWING = 2;
        int STATE_HIDING = 3;
    }

}
