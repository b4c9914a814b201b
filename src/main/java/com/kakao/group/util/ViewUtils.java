/*
 * View helpers: one-shot pre-draw and global-layout callbacks, status bar height, a
 * content-description toast placed near a view, touch-area growth through the parent's
 * TouchDelegate, EXIF rotation lookup, and a queue that plays animations one after another by
 * chaining each one's end callback to the next start. It also holds an editor listener that turns
 * done, search or Enter into one callback, and a no-op TextWatcher base.
 */
package com.kakao.group.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ViewUtils {
    private ViewUtils() {
    }

    public static void runOnPreDraw(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself before running makes the callback fire once; returning true lets
                // the pending draw go ahead.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                return true;
            }
        });
    }

    @SuppressWarnings("deprecation")
	public static void runOnGlobalLayout(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs and then unregisters, so the callback fires only on the first layout pass
                // after registration.
                runnable.run();
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public static int getStatusBarHeight(Context context) {
        int result;
        // Looks up the platform's status_bar_height dimension; an id of 0 means there is none.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The fallback is 25dp rounded to the nearest pixel: at density 1.5, 37.5 plus 0.5
            // truncates to 38.
            result = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics) + 0.5f);
        }
        return result;
    }

    public static void showTooltip(View v) {
        int[] screenPos = new int[2];
        Rect displayFrame = new Rect();
        v.getLocationOnScreen(screenPos);
        v.getWindowVisibleDisplayFrame(displayFrame);
        final int width = v.getWidth();
        final int height = v.getHeight();
        final int bottomY = screenPos[1] + height;

        final int screenWidth = v.getContext().getResources().getDisplayMetrics().widthPixels;

        Toast cheatSheet = Toast.makeText(v.getContext(), v.getContentDescription(), Toast.LENGTH_SHORT);

        // If the view's bottom on screen is less than the visible frame's height, the toast's
        // right edge goes to the view's horizontal centre just below it; e.g. a 1080-wide screen,
        // view left 900 and width 100 give a right offset of 130. Otherwise the toast sits
        // bottom-centre, raised by the view's height.
        if (bottomY < displayFrame.height()) {
            // Show along the top
            cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT,
                    screenWidth - screenPos[0] - width / 2, bottomY - displayFrame.top);
        } else {
            // Show along the bottom center
            cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, height);
        }
        cheatSheet.show();
    }

    public static void expandTouchArea(final View view, final Rect touchAreaRect) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }

        // Posting to the parent defers reading the hit rect to a later turn of the UI message
        // queue.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);

                // touchAreaRect sides are dp amounts added outward on each side; the parent holds
                // one TouchDelegate, so a later call replaces this one.
                bounds.left -= DisplayUtils.dpToPx(touchAreaRect.left);
                bounds.top -= DisplayUtils.dpToPx(touchAreaRect.top);
                bounds.right += DisplayUtils.dpToPx(touchAreaRect.right);
                bounds.bottom += DisplayUtils.dpToPx(touchAreaRect.bottom);

                TouchDelegate delegate = new TouchDelegate(bounds, view);
                parent.setTouchDelegate(delegate);
            }
        });
    }

    public static int getExifRotation(String filePath) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // A missing orientation tag makes Integer.valueOf throw, which lands in the catch and
            // yields 0, as do an unreadable file and an unrotated orientation.
            int orientation = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
            return 0;
        } catch (Exception e) {
        }

        return 0;
    }

    public static class AnimationQueue {
        /**
         * Animations in call order; the list is never cleared, so calling startAnimations after a
         * run ends replays them all.
         */
        ArrayList<QueuedAnimation> items = new ArrayList<QueuedAnimation>();
        /**
         * True from start until the last animation ends; setting it false stops the chain after
         * the current animation.
         */
        public boolean running = false;

        class QueuedAnimation {
            View view;
            Animation animation;
            AnimationListener listener;

            public QueuedAnimation(View view, Animation animation, AnimationListener listener) {
                this.view = view;
                this.animation = animation;
                this.listener = listener;
            }
        }

        public final void addAnimation(View view, Animation animation, AnimationListener listener) {
            items.add(new QueuedAnimation(view, animation, listener));
        }

        public final void startAnimations() {
            // A call during a running chain does not restart it.
            if (items.isEmpty() || running) {
                return;
            }

            running = true;
            for (int i = 0; i < items.size(); i++) {
                final QueuedAnimation queued = items.get(i);
                // Each animation gets a wrapper listener that forwards to the caller's listener;
                // only its end callback advances the chain.
                queued.view.clearAnimation();
                final int index = i;
                queued.animation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (queued.listener != null) {
                            queued.listener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (queued.listener != null) {
                            queued.listener.onAnimationRepeat(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        queued.view.clearAnimation();
                        if (queued.listener != null) {
                            queued.listener.onAnimationEnd(animation);
                        }

                        if (running) {
                            // The list size is read when each animation ends; the last item's end
                            // clears running.
                            if (index + 1 < items.size()) {
                                items.get(index + 1).view.startAnimation(items.get(index + 1).animation);
                            } else {
                                running = false;
                            }
                        }
                    }
                });
            } // for

            // Only the first animation starts here; the rest start from the chain.
            items.get(0).view.startAnimation(items.get(0).animation);
        }
    }

    public static abstract class OnDoneActionListener implements TextView.OnEditorActionListener {

        abstract public boolean onDoneAction();

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // A null event comes from soft-keyboard actions; with a hardware key only key-down
            // passes, so one press calls onDoneAction once.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return onDoneAction();
                }
            }

            return false;
        }
    }

    /**
     * No-op TextWatcher, so subclasses override only the callbacks they need.
     */
    public static class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private final static Pattern colorPattern = Pattern.compile("(<color=(.+?)>)(.+?)(</color>)");
    private final static Pattern boldPattern = Pattern.compile("(<b>)(.+?)(</b>)");
    private final static Pattern underlinePattern = Pattern.compile("(<u>)(.+?)(</u>)");

    /** Runs now when the view has its size, else once it is laid out. */
    public static void runWhenMeasured(final View view, final Runnable runnable) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            runnable.run();
        } else {
            runOnGlobalLayout(view, runnable);
        }
    }
}
