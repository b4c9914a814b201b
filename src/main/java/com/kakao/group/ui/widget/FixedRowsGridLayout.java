/*
 * Lays out adapter-made views in fixed-size cells, with horizontalSpacing as the gap between both
 * columns and rows. onMeasure derives the column count from the width and the height from the rows
 * needed, capped at maxRows; refreshChildren then keeps at most maxRows × columns item views,
 * rebinding existing ones by index, creating views for new positions and removing surplus ones
 * from the end. The adapter reaches the layout only through its observer field, which setAdapter
 * and attachment set and detachment clears; each notification refreshes children and requests
 * layout. A refresh made before the first measure waits for onMeasure.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 고정된 개체 수를 가진 그리드를 계산 및 표시
 * maxRows, cellWidth, cellHeight, horizontalSpacing는 XML에서 설정한다.
 * child view 사이에 horizontalSpacing 만큼 가로 및 세로 여백을 가진다.
 */
public class FixedRowsGridLayout extends ViewGroup {
    public static abstract class GridAdapter<T> {
        public ArrayList<T> items = new ArrayList<T>();
        public int headerCount = -1;
        public abstract View createView(T item);
        public abstract void bindView(View v, T item);
        DataSetObserver observer;

        /**
         * While false, item changes do not notify the observer; refresh() sets it back to true and
         * notifies once.
         */
        public boolean notifyEnabled = true;

        /** 아이템을 추가하고 옵저버에 변경을 알림
         * @param item 추가할 아이템
         * @param addHeader 헤더로 추가할 지 여부
         */
        public final void addItem(T item, boolean addHeader) {
            // New items go to the front of the list, so every existing item's position shifts by
            // one.
            items.add(0, item);
            if (addHeader) {
                headerCount++;
            }
            if (observer != null && notifyEnabled) {
                observer.onChanged();
            }
        }

        /** 아이템을 추가하고 옵저버에 변경을 알림
         * @param list 추가할 아이템 리스트
         */
        public final void addAllItems(Collection<? extends T> list) {
            if (list != null) {
                items.addAll(list);
            }

            if (observer != null && notifyEnabled) {
                observer.onChanged();
            }
        }

        public final void refresh() {
            notifyEnabled = true;
            if (observer != null) {
                observer.onChanged();
            }
        }

        public final T getItem(int position) {
            return items.get(position);
        }

        /** 아이템을 삭제하고 옵저버에 변경을 알림
         * @param item 삭제할 아이템
         * @param isHeader 헤더 유무
         * @return 삭제 성공 여부
         */
        public final boolean removeItem(T item, boolean isHeader) {
            boolean result = false;

            if (item != null) {
                result = items.remove(item);
            }
            if (isHeader) {
                headerCount--;
            }
            if (observer != null && notifyEnabled) {
                observer.onChanged();
            }
            return result;
        }

        public final void setHeaderCount(int headerCount) {
            this.headerCount = headerCount;
            if (observer != null && notifyEnabled) {
                observer.onChanged();
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onOverflowClick();
    }

    private int columnCount = -1;
    private int maxRows = -1;

    private int cellWidth;
    private int cellHeight;
    private int horizontalSpacing = 0;
    private GridAdapter adapter;
    private OnItemClickListener itemClickListener;

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshChildren();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            refreshChildren();
            requestLayout();
        }
    };

    private View.OnClickListener childClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The tag is the index given when the view was created; children are only appended
                // or removed at the end and each index is rebound to the item there, so it matches
                // the item's position.
                int index = (Integer) v.getTag(R.id.tag_position);
                itemClickListener.onItemClick(index);
            }
        }
    };

    private View.OnClickListener overflowClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onOverflowClick();
            }
        }
    };
    /**
     * Set when a refresh ran before the column count was known; onMeasure then performs it.
     */
    private boolean pendingRefresh = false;
    public FixedRowsGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(attrs);
    }

    public FixedRowsGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = this.getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.FixedRowsGridLayout,
                    0, 0);

            try {
                this.maxRows = a.getInteger(R.styleable.FixedRowsGridLayout_maxRows, 1);
                this.cellHeight = (int) a.getDimension(R.styleable.FixedRowsGridLayout_cellHeight, 10);
                this.cellWidth = (int) a.getDimension(R.styleable.FixedRowsGridLayout_cellWidth, 10);
                this.horizontalSpacing = (int) a.getDimension(R.styleable.FixedRowsGridLayout_horizontalSpacing, 0);
            } finally {
                a.recycle();
            }
        }
    }

    public void setAdapter(GridAdapter adapter) {
        // The previous adapter is detached only when a non-null adapter replaces it.
        if (this.adapter != null && adapter != null) {
            this.adapter.observer = null;
        }

        this.adapter = adapter;
        if (adapter != null) {
            adapter.observer = dataSetObserver;
        }

        if (this.dataSetObserver != null && adapter != null && adapter.notifyEnabled) {
            this.dataSetObserver.onChanged();
        }
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public int getRowCount() {
        // Rows needed for all items, capped at maxRows: 7 items in 3 columns with maxRows 2 give
        // min(ceil(2.33), 2) = 2. Without an adapter the height is one row.
        return this.adapter == null ? 1 : Math.min((int) Math.ceil((double) this.adapter.items.size() / this.columnCount), this.maxRows);
    }

    public int getMaxCellCount() {
        // Negative while columnCount is still -1 and maxRows is positive, which refreshChildren
        // treats as not yet measured.
        return this.maxRows * this.columnCount;
    }

    public int getMaxRowsCount() {
        return this.maxRows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding one spacing to the width allows for no gap after the last column: width 400,
        // cells 90 and spacing 10 give (400 + 10) / 100 = 4 columns, using 4 × 90 + 3 × 10 = 390
        // px.
        this.columnCount = (getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec) - getPaddingLeft() - getPaddingRight() + horizontalSpacing) / (this.cellWidth + horizontalSpacing);
        // The height counts one spacing per row, including after the last, plus vertical padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(this.getRowCount() * (this.cellHeight + horizontalSpacing) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));

        // The deferred refresh runs as soon as the column count first becomes known.
        if (pendingRefresh && getChildCount() == 0) {
            pendingRefresh = false;
            refreshChildren();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int cellWidth = this.cellWidth;
        int cellHeight = this.cellHeight;
        // Recomputed from the actual bounds rather than reusing the measured value.
        int columnCount = (right - left - getPaddingLeft() - getPaddingRight() + horizontalSpacing) / (cellWidth + horizontalSpacing);
        if (columnCount < 0) {
            columnCount = 1;
        }
        int childCount = this.getChildCount();
        int x = 0;
        int y = 0;
        int count = 0;
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (x == 0) {
                x += getPaddingLeft();
            }
            if (y == 0) {
                y += getPaddingTop();
            }

            // Children were measured to the exact cell size when created, so each is placed at
            // that size.
            child.layout(x, y, x + this.cellWidth, y + this.cellHeight);

            // After the last column the next child wraps to a new row. With zero columns, count >=
            // -1 always holds, so every child gets its own row.
            if (count >= columnCount - 1) {
                count = 0;
                x = 0;
                y += cellHeight + horizontalSpacing;
            } else {
                x += cellWidth + horizontalSpacing;
                ++count;
            }
        }
    }

    private void refreshChildren() {
        if (this.adapter == null) {
            return;
        }

        int maxCells = getMaxCellCount();
        if (maxCells < 0) {
            // column count is not measured yet
            pendingRefresh = true;
            return;
        }

        int count = this.adapter.items.size();
        boolean tooMany = (count > maxCells);

        if (tooMany) {
            count = maxCells;
        }

        // A view with this id is not counted as an item cell, and it is removed below once all
        // items fit.
        View overflowView = findViewById(R.id.fixed_rows_grid_layout_overflow);
        int currentCount = getChildCount() - (overflowView == null ? 0 : 1);
        int diff = count - currentCount;

        // In every branch the existing children are rebound first, because items may have changed
        // or shifted position.
        if (diff > 0) {
            // add some more
            for (int i = 0; i < currentCount; i++) {
                View child = getChildAt(i);
                adapter.bindView(child, adapter.getItem(i));
            }

            for (int i = currentCount; i < count; i++) {
                View v = adapter.createView(adapter.items.get(i));
                v.setTag(R.id.tag_position, i);
                v.setOnClickListener(childClickHandler);
                // Inserted at index i so new cells come before any view that follows the item
                // cells.
                this.addView(v, i);
                v.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
        } else if (diff < 0) {
            // remove some
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                adapter.bindView(child, adapter.getItem(i));
            }

            // Removes from the highest index down so the remaining indices stay valid while
            // deleting.
            for (int i = currentCount - 1; i >= count; --i) {
                removeViewAt(i);
            }
        } else {
            // same
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                adapter.bindView(child, adapter.getItem(i));
            }
        }

        if (!tooMany && overflowView != null) {
            removeView(overflowView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (adapter != null) {
            // Reattaches the observer dropped on detach and refreshes, since changes made while
            // detached were not applied to the children.
            adapter.observer = dataSetObserver;
            if (adapter.notifyEnabled) {
                dataSetObserver.onChanged();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            // Clearing the observer stops adapter changes from touching this view while it is
            // detached.
            adapter.observer = null;
        }
    }
}
