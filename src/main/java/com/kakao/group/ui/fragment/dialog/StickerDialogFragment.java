package com.kakao.group.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.group.attach.AttachCategory;
import com.kakao.group.manager.StickerKeyboardManager;
import com.kakao.group.ui.layout.MediaSourcePicker;
import com.kakao.group.ui.layout.PungTimeLayout;
import com.kakao.group.ui.layout.StickerLayout;
import com.kakao.group.ui.layout.StickerPagerLayout;

/**
 * Sticker panel shown as a dialog in the place of the soft keyboard. The selected sticker goes to
 * the listener, or to the keyboard manager that created the dialog.
 */
public class StickerDialogFragment extends DialogFragment implements StickerLayout.StickerListener {

    /**
     * Menu ids: KEYBOARD closes the panel for the soft keyboard, the others show the panel.
     */
    public static final class MenuType {
        public static final int KEYBOARD = 1;
        public static final int STICKER = 2;
        public static final int MEDIA = 3;
        public static final int PUNGPOST = 4;
    }

    public interface StickerDialogListener {
        void onStickerSelected(ItemResource sticker);

        default void onStickerDialogShown() {
        }

        /**
         * The panel's cell after the sets (StickerSetAdapter's extra cell) was tapped: the hosts open
         * the store.
         */
        default void onStickerDialogDismissed() {
        }

        /**
         * The panel was cancelled with the back key: the hosts close it.
         */
        default void onStickerDialogCancelled() {
        }

        /**
         * The time dial of the PUNGPOST menu was turned: the writing screen keeps the minutes as the
         * post's lifetime.
         */
        default void onStickerDialogHeightChanged(int minutes) {
        }
    }

    /**
     * Opens the panel over the keyboard area of activity and hands the dialog to the callback.
     */
    public static final class StickerDialogLauncher {
        public interface OnStickerSelectedListener {
            void onStickerSelected(StickerDialogFragment dialog);
        }

        private StickerDialogLauncher() {
        }

        public static boolean show(FragmentActivity activity, EditText editText, OnStickerSelectedListener callback) {
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            int height = activity.getResources().getDimensionPixelSize(R.dimen.default_keyboard_height);
            StickerDialogFragment dialog = newInstance(0, 0, height, MenuType.STICKER, false);
            callback.onStickerSelected(dialog);
            dialog.show(activity.getSupportFragmentManager(), "sticker_dialog");
            return true;
        }
    }

    public ItemResource sticker;
    public StickerDialogListener listener;
    public StickerKeyboardManager keyboardManager;
    public int mode;
    public int position;
    private StickerLayout stickerLayout;
    private View stickerView;
    private MediaSourcePicker mediaPicker;
    private PungTimeLayout pungLayout;
    private int categoryCode = AttachCategory.NONE.code;

    public static StickerDialogFragment newInstance(int displayX, int displayY, int dialogHeight, int mode, boolean isFullScreen) {
        StickerDialogFragment fragment = new StickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("display_x", displayX);
        args.putInt("display_y", displayY);
        args.putInt("dialog_height", dialogHeight);
        args.putBoolean("full_screen", isFullScreen);
        fragment.setArguments(args);
        fragment.mode = mode;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.widget.FrameLayout root = new android.widget.FrameLayout(inflater.getContext());
        stickerView = inflater.inflate(R.layout.dialog_sticker, root, false);
        root.addView(stickerView);
        StickerPagerLayout presenter = new StickerPagerLayout(stickerView);
        presenter.selectSticker(sticker);
        stickerLayout = new StickerLayout(inflater.getContext(), stickerView, presenter);
        stickerLayout.setListener(this);
        View pickerView = inflater.inflate(R.layout.view_media_source_picker, root, false);
        root.addView(pickerView);
        mediaPicker = new MediaSourcePicker(inflater.getContext(), pickerView, getArguments().getInt("dialog_height"), true);
        View pungView = inflater.inflate(R.layout.view_pung_time, root, false);
        root.addView(pungView);
        pungLayout = new PungTimeLayout(inflater.getContext(), pungView);
        pungLayout.listener = new PungTimeLayout.MinutesListener() {
            @Override
            public void onMinutesChanged(int minutes) {
                StickerDialogListener target = getListener();
                if (target != null) {
                    target.onStickerDialogHeightChanged(minutes);
                }
            }
        };
        applyCategories();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        if (args.getBoolean("full_screen")) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = args.getInt("display_y") > 0 ? Gravity.TOP | Gravity.LEFT : Gravity.BOTTOM | Gravity.LEFT;
        params.x = args.getInt("display_x");
        params.y = args.getInt("display_y");
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = args.getInt("dialog_height");
        window.setAttributes(params);
        refresh();
        StickerDialogListener target = getListener();
        if (target != null) {
            target.onStickerDialogShown();
        }
    }

    private StickerDialogListener getListener() {
        return listener != null ? listener : keyboardManager;
    }

    public final boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Shows the panel for the current mode: the attach menu for MEDIA, the stickers otherwise.
     */
    public final void refresh() {
        if (getView() != null) {
            getView().setVisibility(mode == MenuType.KEYBOARD ? View.GONE : View.VISIBLE);
            stickerView.setVisibility(mode == MenuType.MEDIA || mode == MenuType.PUNGPOST ? View.GONE : View.VISIBLE);
            mediaPicker.rootView.setVisibility(mode == MenuType.MEDIA ? View.VISIBLE : View.GONE);
            pungLayout.rootView.setVisibility(mode == MenuType.PUNGPOST ? View.VISIBLE : View.GONE);
            if (mode == MenuType.PUNGPOST) {
                // the dial starts at the post's current lifetime, which the host hands in as position
                pungLayout.setMinutes(position);
            }
        }
    }

    /**
     * Marks the kinds already attached in the attach menu.
     */
    public final void updateCategories(AttachCategory.Builder builder) {
        categoryCode = builder.code;
        applyCategories();
    }

    private void applyCategories() {
        if (mediaPicker != null) {
            mediaPicker.selectedTypes.clear();
            for (AttachCategory category : AttachCategory.values()) {
                if ((categoryCode & category.code) != 0) {
                    mediaPicker.selectedTypes.add(category);
                }
            }
            mediaPicker.adapter.notifyDataSetChanged();
        }
    }

    public final void clearSelection() {
        sticker = null;
        if (stickerLayout != null) {
            stickerLayout.presenter.release();
        }
    }

    /**
     * Drops the selected sticker and closes the panel.
     */
    public final void dismissSticker() {
        clearSelection();
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStickerSelected(ItemResource item) {
        sticker = item;
        StickerDialogListener target = getListener();
        if (target != null) {
            target.onStickerSelected(item);
        }
    }

    @Override
    public void onNoneSelected() {
        StickerDialogListener target = getListener();
        if (target != null) {
            target.onStickerDialogDismissed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        StickerDialogListener target = getListener();
        if (target != null) {
            target.onStickerDialogCancelled();
        }
    }

}
