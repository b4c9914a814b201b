/*
 * Measures the soft keyboard's height and shows a StickerDialogFragment sized and placed to take
 * the keyboard's place under the input field. A global-layout listener on the content view
 * compares the root height with the visible frame, keeps the result in keyboardHeight and stores
 * it in preferences. When no height has been saved yet, showStickerMenu first raises the keyboard
 * so it can be measured, and only then creates the dialog. toggleStickerMenu and resetState switch
 * between the sticker menu, the keyboard and neither. Each mode change is reported through
 * StickerListener.onModeChanged, and callbacks from the dialog are passed on to the same listener.
 */
package com.kakao.group.manager;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.ui.fragment.dialog.StickerDialogFragment;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.compatibility.APICompatibility;
import com.kakao.group.util.LogHelper;

public class StickerKeyboardManager implements StickerDialogFragment.StickerDialogListener {
    public FragmentActivity activity;
    public View container;
    /**
     * True once a keyboard height is known from preferences or from a measurement; while false,
     * showStickerMenu raises the keyboard before showing the dialog.
     */
    boolean hasSavedKeyboardHeight = false;
    int keyboardHeight;
    boolean keyboardVisible;
    public EditText inputEditText;
    public StickerKeyboardManager.StickerListener listener;
    public StickerDialogFragment menuDialog;
    boolean firstLayoutDone = false;
    private int currentMode = StickerKeyboardManager.KeyboardMode.NONE;
    private boolean isFullScreen = true;
    /**
     * These are static and cached once per process, using the resources of whichever instance asks
     * first.
     */
    static boolean navBarHeightResolved = false;
    static int navBarHeight = 0;

    /**
     * A device counts as having a navigation bar when it lacks a hardware Back key or a hardware
     * Home key. The bar height then comes from the platform dimen, and it stays 0 if that dimen is
     * not found.
     */
    static int getNavBarHeight(StickerKeyboardManager stickerKeyboardManager) {
        boolean hasBackKey;
        boolean hasHomeKey;
        boolean hasNavBar;
        if(!navBarHeightResolved) {
            navBarHeightResolved = true;
            hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            hasNavBar = !hasBackKey || !hasHomeKey;
            if(hasNavBar) {
                int resourceId = stickerKeyboardManager.activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if(resourceId > 0) {
                    navBarHeight = stickerKeyboardManager.activity.getResources().getDimensionPixelSize(resourceId);
                }
            } else {
                navBarHeight = 0;
            }
        }
        return navBarHeight;
    }

    /**
     * Integer mode values that are passed to StickerListener.onModeChanged; currentMode starts at
     * NONE.
     */
    public static final class KeyboardMode {
        public static final int NONE = 1;
        public static final int KEYBOARD = 2;
        public static final int STICKER = 3;

        protected KeyboardMode() {
        }
    }

    public StickerKeyboardManager(FragmentActivity activity, final View container, EditText editText, boolean isFullScreen, StickerKeyboardManager.StickerListener listener) {
        this.activity = activity;
        this.container = container;
        this.inputEditText = editText;
        this.isFullScreen = isFullScreen;
        this.listener = listener;
        final View content = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            Rect r = new Rect();
            content.getWindowVisibleDisplayFrame(r);
            // diff is how far the visible frame stops short of the root view's bottom.
            int diff = content.getRootView().getHeight() - r.bottom;
            // on the first layout a difference equal to the navigation bar means the bar is counted in the height
            if(!firstLayoutDone && diff > 0 && diff == StickerKeyboardManager.getNavBarHeight(StickerKeyboardManager.this)) {
                keyboardVisible = true;
            }
            firstLayoutDone = true;
            // For example, a root height of 1920 with a visible bottom of 1100 gives 820, minus
            // the navigation bar if it was counted. A result of 0 leaves the stored height
            // unchanged, so the last measured keyboard height is kept.
            int heightDiff = content.getRootView().getHeight() - r.bottom;
            if(keyboardVisible) {
                heightDiff -= StickerKeyboardManager.getNavBarHeight(StickerKeyboardManager.this);
            }
            if(heightDiff != 0) {
                // The value is raised to at least the default sticker dialog height, and it is
                // saved only when it changes.
                heightDiff = Math.max(heightDiff, StickerKeyboardManager.this.activity.getResources().getDimensionPixelSize(R.dimen.default_sticon_dialog_height));
                if(heightDiff != StickerKeyboardManager.this.keyboardHeight) {
                    StickerKeyboardManager.this.keyboardHeight = heightDiff;
                    PreferenceManager.getInstance().setInt(EncodedConstants.KEYBOARD_HEIGHT_KEY, StickerKeyboardManager.this.keyboardHeight);
                    StickerKeyboardManager.this.hasSavedKeyboardHeight = true;
                }
            }
            }
        });
        // hasSavedKeyboardHeight depends only on whether the preference key exists, while
        // keyboardHeight falls back to the default_keyboard_height dimen.
        this.hasSavedKeyboardHeight = PreferenceManager.getInstance().cache.containsKey(EncodedConstants.KEYBOARD_HEIGHT_KEY);
        this.keyboardHeight = PreferenceManager.getInstance().getIntValue(activity.getResources().getDimensionPixelSize(R.dimen.default_keyboard_height));
    }

    /**
     * Focuses the input field and asks for the soft keyboard with flag 1 (SHOW_IMPLICIT). The
     * receiver runs the task at once if the keyboard's state did not change. If the keyboard has
     * just been shown, the task is posted 50 ms later, which gives a layout pass time to measure
     * it. RESULT_HIDDEN runs nothing.
     */
    private void showKeyboard(final StickerKeyboardManager.ShowStickerMenuTask task) {
        if(this.activity != null) {
            this.inputEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager)this.activity.getSystemService("input_method");
            ResultReceiver recv = new ResultReceiver(this.inputEditText.getHandler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    switch(resultCode) {
                    case InputMethodManager.RESULT_UNCHANGED_SHOWN:
                        if(task != null) {
                            task.run();
                        }
                        break;
                    case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
                        if(task != null) {
                            task.run();
                        }
                        break;
                    case InputMethodManager.RESULT_SHOWN:
                        if(task != null && StickerKeyboardManager.this.container != null) {
                            StickerKeyboardManager.this.container.postDelayed(task, 50L);
                        }
                    }

                }
            };
            imm.showSoftInput(this.inputEditText, 1, recv);
        }
    }

    @Override
    public final void onStickerSelected(ItemResource sticker) {
        if(this.listener != null) {
            this.listener.onItemSelected(sticker);
        }

    }

    @Override
    public final void onStickerDialogShown() {
        // Resizes the container to the space left above the dialog.
        View decorView = this.activity.getWindow().getDecorView();
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        Point displaySize = new Point();
        APICompatibility.getInstance().getDisplaySize(displaySize);
        int navigationBarHeight = DisplayUtils.getNavigationBarHeight(this.activity);
        // Example: a visible frame from 0 to 1920, no navigation bar and a display height of 1920
        // means the keyboard is not on screen, so an 800 px keyboardHeight is taken off, giving
        // 1120. A top of 0 then also removes the status bar, for instance 72, giving 1048.
        int displayHeight = r.height() - navigationBarHeight;
        if(displaySize.y == r.bottom) {
            displayHeight -= this.keyboardHeight;
        }

        if(r.top == 0) {
            int resourceId = this.activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            displayHeight -= resourceId > 0?this.activity.getResources().getDimensionPixelSize(resourceId):0;
        }

        ViewGroup.LayoutParams containerParams = this.container.getLayoutParams();
        containerParams.height = displayHeight;
        this.container.setLayoutParams(containerParams);
    }

    @Override
    public final void onStickerDialogCancelled() {
        // The dialog is dismissed and the layout restored first, and then the soft keyboard is
        // hidden.
        this.resetState();
        InputMethodManager imm = (InputMethodManager)this.activity.getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.inputEditText.getWindowToken(), 0);
    }

    @Override
    public final void onStickerDialogDismissed() {
        if(this.listener != null) {
            this.listener.onClosed();
        }

    }

    @Override
    public final void onStickerDialogHeightChanged(int newHeight) {
        if(this.listener != null) {
            this.listener.onHeightChanged(newHeight);
        }

    }

    /**
     * If the dialog is already showing, only its mode changes. Otherwise, with no saved height,
     * the keyboard is raised after 100 ms and the task runs once the keyboard responds; with a
     * saved height, the dialog is created at once.
     */
    public final void showStickerMenu(int menuId, ItemResource sticker, int position) {
        if(this.isMenuShowing()) {
            this.menuDialog.mode = menuId;
            this.menuDialog.refresh();
        } else {
            final StickerKeyboardManager.ShowStickerMenuTask task = new StickerKeyboardManager.ShowStickerMenuTask(menuId, sticker, position);
            if(!this.hasSavedKeyboardHeight) {
                this.container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StickerKeyboardManager.this.showKeyboard(task);
                    }
                }, 100L);
            } else {
                task.run();
            }
        }

        // The keyboard menu maps to KeyboardMode.KEYBOARD (2), and every other menu maps to
        // STICKER (3).
        this.currentMode = menuId == StickerDialogFragment.MenuType.KEYBOARD?2:3;
        this.notifyListener();
    }

    private boolean isMenuShowing() {
        return this.menuDialog != null && this.menuDialog.isShowing();
    }

    /**
     * This dereferences menuDialog, so a dialog must already exist whenever position is positive.
     * Picking the menu that is already showing closes it, and for the keyboard menu the soft
     * keyboard is then brought up with no follow-up task.
     */
    public final void toggleStickerMenu(int menuId, ItemResource sticker, int position) {
        if(position > 0) {
            this.menuDialog.position = position;
        }

        if(this.isMenuShowing() && this.menuDialog.mode == menuId) {
            this.resetState();
            if(menuId == StickerDialogFragment.MenuType.KEYBOARD) {
                this.showKeyboard((StickerKeyboardManager.ShowStickerMenuTask)null);
            }
        } else {
            this.showStickerMenu(menuId, sticker, position);
        }

    }

    public final void resetState() {
        if(this.isMenuShowing()) {
            // Dismissing while allowing state loss lets this run even after the activity has saved
            // its state.
            this.menuDialog.dismissAllowingStateLoss();
        }

        // 1 is KeyboardMode.NONE.
        this.currentMode = 1;
        this.notifyListener();
        ViewGroup.LayoutParams containerParams = this.container.getLayoutParams();
        // -1 is MATCH_PARENT, which undoes onStickerDialogShown's resize.
        containerParams.height = -1;
        this.container.setLayoutParams(containerParams);
    }

    private void notifyListener() {
        if(this.listener != null) {
            this.listener.onModeChanged(this.currentMode);
        }

    }

    /**
     * Holds the request so it can run either right away or later, from the delayed keyboard path.
     */
    class ShowStickerMenuTask implements Runnable {
        int menuId;
        ItemResource sticker;
        int position;

        public ShowStickerMenuTask(int menuId, ItemResource sticker, int position) {
            this.menuId = menuId;
            this.sticker = sticker;
            this.position = position;
        }

        @Override
        public void run() {
            if(StickerKeyboardManager.this.activity != null) {
                // Every run creates a fresh dialog, and the sticker and position are copied over
                // only when they are given.
                StickerKeyboardManager.createMenuDialog(StickerKeyboardManager.this, this.menuId, StickerKeyboardManager.this.isFullScreen);

                try {
                    if(this.sticker != null) {
                        StickerKeyboardManager.this.menuDialog.sticker = this.sticker;
                    }

                    if(this.position > 0) {
                        StickerKeyboardManager.this.menuDialog.position = this.position;
                    }

                    FragmentManager fragmentManager = StickerKeyboardManager.this.activity.getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // Any earlier fragment with the same tag is removed in the same transaction,
                    // so only one sticker dialog is attached. Adding the transaction to the back
                    // stack lets Back pop the dialog.
                    Fragment prev = fragmentManager.findFragmentByTag("menu_dialog");
                    if(prev != null) {
                        ft.remove(prev);
                    }

                    ft.addToBackStack((String)null);
                    StickerKeyboardManager.this.menuDialog.show(ft, "menu_dialog");
                } catch (Throwable error) {
                    LogHelper.error("failed to show sticker fragment", error);
                }
            }

        }
    }

    /**
     * With a known keyboardHeight, the dialog takes that height and sits at the display bottom; a
     * 1920 display and an 800 keyboard give y = 1120 and x = 0. Otherwise the gap between the
     * display bottom and the visible frame is measured and, when positive, recorded as the
     * keyboard height. With no gap, the dialog is placed at the visible frame's bottom and x comes
     * from the decor view's window position.
     */
    private static void createMenuDialog(StickerKeyboardManager stickerKeyboardManager, int mode, boolean isFullScreen) {
        int dialogHeight = DisplayUtils.dpToPx(200.0F);
        int displayY = 0;
        int displayX = 0;
        if(stickerKeyboardManager.keyboardHeight != 0) {
            Point end = new Point();
            APICompatibility.getInstance().getDisplaySize(end);
            displayY = end.y - stickerKeyboardManager.keyboardHeight;
            dialogHeight = stickerKeyboardManager.keyboardHeight;
        } else {
            Point displaySize = new Point();
            APICompatibility.getInstance().getDisplaySize(displaySize);
            View decorView = stickerKeyboardManager.activity.getWindow().getDecorView();
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int displayHeight = displaySize.y - r.bottom;
            int[] position = new int[2];
            decorView.getLocationInWindow(position);
            displayX = position[0];
            if(displayHeight > 0) {
                stickerKeyboardManager.keyboardHeight = displayHeight;
                dialogHeight = stickerKeyboardManager.keyboardHeight;
                displayY = displaySize.y - dialogHeight;
            } else {
                dialogHeight = stickerKeyboardManager.keyboardHeight;
                displayY = r.bottom;
            }
        }

        stickerKeyboardManager.menuDialog = StickerDialogFragment.newInstance(displayX, displayY, dialogHeight, mode, isFullScreen);
        // The back-reference is what lets the dialog call the StickerDialogListener methods above.
        stickerKeyboardManager.menuDialog.keyboardManager = stickerKeyboardManager;
    }

    public interface StickerListener {
        void onItemSelected(ItemResource sticker);

        void onClosed();

        void onModeChanged(int mode);

        void onHeightChanged(int height);
    }
}
