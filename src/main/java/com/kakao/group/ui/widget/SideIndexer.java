/*
 * A vertical index strip that sits beside a ListView. onMeasure sizes the strip and copies the
 * SectionIndexer's sections into a sparse array keyed by section index, dropping non-preferred
 * sections from the end when they do not fit. onLayout then builds one text or icon row per kept
 * section. A touch selects the list position for the row under the finger and shows its text in
 * the toast preview. Scroll callbacks show the strip with a fade animation, and a FadeTask posted
 * two seconds later fades it out and sets it GONE. onMeasure needs a parent, an indexer and a
 * background.
 */
package com.kakao.group.ui.widget;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.kakao.group.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * IndexScroll bar that can contains number of sections
 */
@SuppressWarnings("PrivateMemberAccessBetweenOuterAndInnerClass")
public class SideIndexer extends LinearLayout implements AbsListView.OnScrollListener {
    /**
     * Section interface
     */
    public interface Section {
        /**
         * Label for the row and the preview; when null, the row uses getIconRes and touching it
         * hides the preview.
         */
        String getText();

        /**
         * Read only when getText is null; 0 means no icon.
         */
        int getIconRes();
        /**
         * Fixed sections are kept when onMeasure trims sections that do not fit.
         */
        boolean isFixed();
    }

    /**
     * Its view and animation are dereferenced by scheduleHide and cancelHide, so both must be set
     * before scrolling or touching.
     */
    private FadeTask fadeTask;
    /**
     * Keys are the indexer's section indexes, so a kept row still maps back to its section after
     * trimming; position i matches child i.
     */
    private SparseArray<Section> sections;
    private SectionIndexer indexer;
    private boolean touching;
    /**
     * Row height in pixels and the divisor in onMeasure, so it must be non-zero.
     */
    private int itemHeight;
    /**
     * The last width MeasureSpec given to onMeasure; measureChild builds row specs from it.
     */
    private int widthSpec;
    private Animation fadeAnimation;
    private ListView listView;
    private TextView previewText;
    private SideIndexerToast toast;

    /**
     * Runs the fade-out and hides the view when the fade ends, unless cancelHide flagged the fade
     * as cancelled.
     */
    private static class FadeTask implements Animation.AnimationListener, Runnable {
        Animation animation;
        boolean cancelled;
        View view;

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Resets the animation so the next startAnimation can run it again.
            animation.reset();

            // An end caused by cancelHide only clears the flag and leaves the strip visible.
            if (cancelled) {
                cancelled = false;
            } else {
                view.setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void run() {
            // Clears any stale cancel so that this fade's end hides the view.
            cancelled = false;
            view.startAnimation(animation);
        }
    }

    protected SideIndexer() {
        super(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        toast.attach(getContext());
        // The toast's inflated root is used as the preview label, so that layout's root must be a
        // TextView.
        previewText = (TextView) toast.view;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        toast.detach();
    }

    /**
     * A throwaway "M" label styled like the rows; onMeasure measures it only to get a width when
     * the width is not exact.
     */
    private View getDummyChildView() {
        final TextView child = new TextView(getContext());
        child.setIncludeFontPadding(false);
        child.setGravity(Gravity.CENTER);
        child.setText("M");
        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        child.setTextColor(0xFFFFFFFF);
        return child;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Sections are filled in onMeasure, so there is nothing to lay out until then.
        if(sections == null) {
            return;
        }

        // Rows are rebuilt on every layout; the in-layout variants do not request another layout
        // pass.
        removeAllViewsInLayout();

        final int paddingTop = getPaddingTop();
        for(int i = 0; i < sections.size(); ++i) {
            View child = null;
            final Section section = sections.valueAt(i);
            if(section.getText() != null) {
                final TextView tv = new TextView(getContext());
                tv.setIncludeFontPadding(false);
                tv.setGravity(Gravity.CENTER);
                tv.setText(section.getText());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                tv.setTextColor(0xFFFFFFFF);
                child = tv;
            }
            else if(section.getIconRes() != 0) {
                final ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv.setImageResource(section.getIconRes());
                child = iv;
            }

            measureChild(child);
            final int w = child.getMeasuredWidth();

            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
            // Centres the row: strip width 40 and row width 10 give left 15.
            final int left = (getMeasuredWidth() - w) / 2;
            addViewInLayout(child, i, lp, true);

            // Padding 8, itemHeight 20 and i = 3 give top 68 and bottom 88. Children follow
            // sparse-array order, which onTouchEvent relies on.
            final int top = paddingTop + itemHeight * i;
            child.layout(left, top, left + w, top + itemHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Parent height 500, padding 10 + 10 and itemHeight 24 give 480 / 24 = 20 rows.
        final int parentHeight = ((View) this.getParent()).getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        final int canDisplayItems = parentHeight / itemHeight;

        int specWidth = widthSpecSize;
        if (widthSpecMode == MeasureSpec.AT_MOST ||
                widthSpecMode == MeasureSpec.UNSPECIFIED) {
            final View dummy = getDummyChildView();
            measureChild(dummy);

            // Dummy label width plus horizontal padding, but never narrower than the background's
            // minimum width.
            specWidth = Math.max(dummy.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), this.getBackground().getMinimumWidth());
        }

        int specHeight = heightSpecSize;
        if (heightSpecMode == MeasureSpec.AT_MOST ||
                heightSpecMode == MeasureSpec.UNSPECIFIED) {
            final int size = sections == null ? 0 : sections.size();
            // 26 sections, 20 displayable rows, padding 20 and itemHeight 24 give 20 + 20 * 24 =
            // 500.
            specHeight = getPaddingTop() + getPaddingBottom() + Math.min(size, canDisplayItems) * itemHeight;
        }

        setMeasuredDimension(specWidth, specHeight);

        widthSpec = widthMeasureSpec;

        // synch with adapter
        final Section[] sects = (Section[]) indexer.getSections();
        if (sects != null) {
            if (sections == null) {
                sections = new SparseArray<Section>();
            } else {
                sections.clear();
            }

            for (int i = 0; i < sects.length; ++i) {
                sections.put(i, sects[i]);
            }

            // Trimming is skipped while the measured height is 0.
            if (getMeasuredHeight() != 0) {
                final int availableHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                final int maxItems = availableHeight / itemHeight;

                // With 30 sections and room for 20, up to ten non-preferred, non-fixed sections
                // are deleted from the end.
                if (sects.length > maxItems) {
                    // Sections full up case.
                    // find from end if exists preferred symbols
                    final String[] preferredSymbols = getResources().getStringArray(R.array.side_indexer);
                    final List<String> symbols = new LinkedList<String>();
                    Collections.addAll(symbols, preferredSymbols);

                    // filter unwanted symbol
                    int index = sections.size() - 1;
                    while (index >= 0 && sections.size() > maxItems) {
                        final Object sect = sects[index];
                        final boolean isFixedSection = sect instanceof Section && ((Section) sect).isFixed();
                        if(!symbols.contains(sections.valueAt(index).getText()) && !isFixedSection) {
                            sections.delete(sections.keyAt(index));
                        }
                        --index;
                    }
                }
            }
        }
    }

    /**
     * Width comes from the saved widthSpec less horizontal padding. Height is exact for a positive
     * layout height and unspecified otherwise; onLayout measures before adding, so default params
     * apply.
     */
    private void measureChild(View child) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }

        final int childWidthSpec = getChildMeasureSpec(
                widthSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        final int lpHeight = lp.height;
        final int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN falls through into the ACTION_MOVE handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touching = false;
                toast.setVisibility(GONE);
                // Hides the preview and starts the countdown to fade the strip out.
                scheduleHide();
                return true;
            }
            case MotionEvent.ACTION_DOWN: {
                touching = true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Keeps the strip visible while the finger is down.
                cancelHide();
                final float x = ev.getX();
                final int y = (int) ev.getY();
                int hitIndex = -1;
                final Rect hitRect = new Rect();
                for (int i = this.getChildCount() - 1; i >= 0; --i) {
                    final View child = getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        child.getHitRect((hitRect));
                        // Only y is tested because the rect's own left edge is passed as x, so the
                        // finger's horizontal position is ignored.
                        if (hitRect.contains(hitRect.left, y)) {
                            hitIndex = i;
                            break;
                        }
                    }
                }

                if (hitIndex != -1) {
                    // Child index equals sparse-array position, and the key gives the indexer's
                    // section index even after trimming.
                    final int sectionIndex = sections.keyAt(hitIndex);
                    final int listViewPosition = indexer.getPositionForSection(sectionIndex);
                    // Skips re-selecting the same position on every move.
                    if (listView.getSelectedItemPosition() != listViewPosition) {
                        listView.setSelection(listViewPosition);
                    }

                    final String text = sections.valueAt(hitIndex).getText();
                    toast.setVisibility(text == null ? GONE : VISIBLE);

                    if (text != null) {
                        previewText.setText(text);
                    }
                }
                // Consuming down and move keeps later events of the gesture coming here.
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change; becoming visible starts the fade-in and the hide countdown.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == VISIBLE) {
                startAnimation(fadeAnimation);
                scheduleHide();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // When idle, the strip is hidden two seconds later; while scrolling, any pending hide is
        // cancelled and the strip is shown.
        if (scrollState == SCROLL_STATE_IDLE) {
            scheduleHide();
        } else {
            cancelHide();
            if (getVisibility() != View.VISIBLE) {
                this.setVisibility(VISIBLE);
            }
        }
    }

    private void scheduleHide() {
        // Drops any pending post so that only one countdown is active.
        this.fadeTask.view.removeCallbacks(this.fadeTask);

        final FadeTask ft = this.fadeTask;
        // The hide runs on an animation frame no sooner than 2000 ms from now.
        ViewCompat.postOnAnimationDelayed(ft.view, ft, 2000L);
    }

    private void cancelHide() {
        this.fadeTask.view.removeCallbacks(this.fadeTask);
        // The flag makes the onAnimationEnd caused by this cancel leave the strip visible.
        this.fadeTask.cancelled = true;
        this.fadeTask.animation.cancel();
    }
}
