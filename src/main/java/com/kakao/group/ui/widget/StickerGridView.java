/*
 * Keeps its own checked-item state instead of GridView's, and shows it on item views that
 * implement Checkable. Three pieces of state move together. checkedItems maps positions to checked
 * flags. checkedIdArray maps stable item ids to positions when the adapter has stable ids.
 * checkedCount caches how many items are checked. Clicks update the state through
 * performItemClick, and code updates it through setItemChecked. Visible views are repainted from
 * the state at the end of each layout pass, and the state round-trips through SavedState.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.LongSparseArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 선택 상태를 직접 관리하는 GridView 구현체.
 */
@SuppressWarnings("SameParameterValue")
public class StickerGridView extends GridView {

    private static final Object lock = new Object();
    private int choiceMode;

    private ListAdapter adapter;
    private LongSparseArray<Integer> checkedIdArray;
    private SparseBooleanArray checkedItems;
    private int checkedCount;
    /**
     * These flags are true only while layout runs. They let setItemChecked skip requestLayout when
     * it is called from inside layout.
     */
    private boolean inLayout;
    private boolean inLayoutChildren;
    private boolean hasStableIds;

    public StickerGridView(Context context) {
        this(context, null, 0);
    }

    private StickerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        inLayout = true;
        super.onLayout(changed, l, t, r, b);
        inLayout = false;
    }

    @Override
    protected void layoutChildren() {
        inLayoutChildren = true;
        super.layoutChildren();
        // super.layoutChildren creates or rebinds the children, so checked states must be applied
        // after it; otherwise views bound in this pass would show stale state.
        updateCheckedViews();
        inLayoutChildren = false;
    }

    @Override
    public int getChoiceMode() {
        return choiceMode;
    }

    @Override
    public void setChoiceMode(int mode) {
        // The arrays are allocated the first time a mode other than none is set, and are kept, not
        // cleared, on later mode changes. The id array is made here only if a stable-id adapter is
        // already set; otherwise setAdapter creates it.
        choiceMode = mode;
        if (choiceMode != CHOICE_MODE_NONE) {
            if (checkedItems == null) {
                checkedItems = new SparseBooleanArray();
            }
            if (checkedIdArray == null && adapter != null && adapter.hasStableIds()) {
                checkedIdArray = new LongSparseArray<>();
            }
        }
        updateCheckedViews();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        // 어댑터는 null일 수 있다.
        if (adapter != null) {
            hasStableIds = this.adapter.hasStableIds();
            if (choiceMode != CHOICE_MODE_NONE && hasStableIds && checkedIdArray == null) {
                checkedIdArray = new LongSparseArray<>();
            }
        }
        // A new adapter drops every checked position and id, since positions from the old data
        // would not match the new items.
        if (checkedItems != null) {
            checkedItems.clear();
        }
        if (checkedIdArray != null) {
            checkedIdArray.clear();
        }
        updateCheckedViews();
    }

    /**
     * Any <code>OnItemClickListener</code> set on the list will still be called after the click event is
     * handled.
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {

        boolean handled = false;
        boolean checkedStateChanged = false;

        // Any mode other than none reads checkedItems, so setChoiceMode must have run first to
        // allocate it.
        if (choiceMode != CHOICE_MODE_NONE) {
            handled = true;

            if (choiceMode == CHOICE_MODE_MULTIPLE) {
                // Multiple mode toggles the clicked position. For example, with position 3
                // unchecked and a count of 2, a click stores true, adds the item's id and makes
                // the count 3; a second click reverses all three.
                boolean newValue = !checkedItems.get(position, false);
                checkedItems.put(position, newValue);
                if (checkedIdArray != null && adapter.hasStableIds()) {
                    if (newValue) {
                        checkedIdArray.put(adapter.getItemId(position), position);
                    } else {
                        checkedIdArray.delete(adapter.getItemId(position));
                    }
                }
                if (newValue) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                checkedStateChanged = true;

            } else if (choiceMode == CHOICE_MODE_SINGLE) {
                boolean newValue = !checkedItems.get(position, false);
                // Single mode: clicking an unchecked item makes it the only checked one and sets
                // the count to 1. Clicking the already-checked item leaves the arrays unchanged,
                // so it stays checked. The count drops to 0 only if no true entry remains at index
                // 0.
                if (newValue) {
                    checkedItems.clear();
                    checkedItems.put(position, true);
                    if (checkedIdArray != null && adapter.hasStableIds()) {
                        checkedIdArray.clear();
                        checkedIdArray.put(adapter.getItemId(position), position);
                    }
                    checkedCount = 1;
                } else if (checkedItems.size() == 0 || !checkedItems.valueAt(0)) {
                    checkedCount = 0;
                }
                checkedStateChanged = true;
            }

            if (checkedStateChanged) {
                updateCheckedViews();
            }
        }

        // The inherited call still runs the item click listener. The click counts as handled
        // whenever a choice mode is set, even if no listener ran.
        return super.performItemClick(view, position, id) || handled;
    }

    /**
     * Updates the checked state of all visible item views that are {@link Checkable}.
     */
    private void updateCheckedViews() {
        // Only attached children are visited, and child i shows position firstVisible + i. For
        // example, with first visible position 12, the third child maps to position 14. Off-screen
        // positions get their state when layoutChildren rebinds them.
        int firstPosition = getFirstVisiblePosition();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int position = firstPosition + i;

            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checkedItems != null && checkedItems.get(position));
            }
        }
    }

    @Override
    public int getCheckedItemCount() {
        return checkedCount;
    }

    /**
     * @param value
     *            The value to set for the checked state of position.
     */
    @Override
    public void setItemChecked(int position, boolean value) {
        if (choiceMode != CHOICE_MODE_NONE) {
            if (choiceMode == CHOICE_MODE_MULTIPLE) {
                // The count moves only when the flag actually flips, so checking a checked
                // position again leaves the count unchanged.
                boolean oldValue = checkedItems.get(position);
                checkedItems.put(position, value);
                if (checkedIdArray != null && adapter.hasStableIds()) {
                    if (value) {
                        checkedIdArray.put(adapter.getItemId(position), position);
                    } else {
                        checkedIdArray.delete(adapter.getItemId(position));
                    }
                }
                if (oldValue != value) {
                    if (value) {
                        checkedCount++;
                    } else {
                        checkedCount--;
                    }
                }
            } else {
                boolean updateIds = checkedIdArray != null && adapter.hasStableIds();
                // Clear all values if we're checking something, or unchecking the currently
                // selected item
                if (value || (choiceMode != CHOICE_MODE_NONE && checkedItems != null ? checkedItems.get(position) : false)) {
                    checkedItems.clear();
                    if (updateIds) {
                        checkedIdArray.clear();
                    }
                }
                // After the clear above, unchecking the checked item leaves the array empty and
                // sets the count to 0. Unchecking any other item keeps the current choice and
                // count.
                if (value) {
                    checkedItems.put(position, true);
                    if (updateIds) {
                        checkedIdArray.put(adapter.getItemId(position), position);
                    }
                    checkedCount = 1;
                } else if (checkedItems.size() == 0 || !checkedItems.valueAt(0)) {
                    checkedCount = 0;
                }
            }

            // Views are not repainted here. The requested layout reaches layoutChildren, which
            // repaints them. Inside a layout pass the request is skipped, because that pass
            // already ends with the repaint.
            if (!inLayout && !inLayoutChildren) {
                requestLayout();
            }
        }
    }

    @Override
    public int getCheckedItemPosition() {
        // Exactly one entry is required. With none, or outside single mode, INVALID_POSITION is
        // returned.
        if (choiceMode == CHOICE_MODE_SINGLE && checkedItems != null && checkedItems.size() == 1) {
            return checkedItems.keyAt(0);
        }
        return INVALID_POSITION;
    }

    /**
     * Returns the checked states of the items in the list, or null when no choice mode is set.
     */
    @Override
    public SparseBooleanArray getCheckedItemPositions() {
        if (choiceMode != CHOICE_MODE_NONE) {
            // This is the live internal array, not a copy, so changes a caller makes to it alter
            // the selection.
            return checkedItems;
        }
        return null;
    }

    /**
     * Returns a new array containing the IDs of all checked items in the list.
     */
    @Override
    public long[] getCheckedItemIds() {
        if (choiceMode == CHOICE_MODE_NONE || checkedIdArray == null || adapter == null) {
            return new long[0];
        }

        LongSparseArray<Integer> idArray = checkedIdArray;

        final int count = idArray.size();
        long[] ids = new long[count];

        // LongSparseArray keeps its keys sorted, so ids come out in ascending order, not in click
        // order.
        for (int i = 0; i < count; i++) {
            ids[i] = idArray.keyAt(i);
        }

        return ids;
    }

    /**
     * Clear any choices previously set.
     */
    @Override
    public void clearChoices() {
        if (checkedItems != null) {
            checkedItems.clear();
        }

        if (checkedIdArray != null) {
            checkedIdArray.clear();
        }

        checkedCount = 0;

        updateCheckedViews();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        if (checkedItems != null) {
            // lock 안에서 checkedItems를 복사한다.
            SparseBooleanArray copy = new SparseBooleanArray();
            synchronized (lock) {
                for (int i = 0; i < checkedItems.size(); i++) {
                    copy.append(checkedItems.keyAt(i), checkedItems.valueAt(i));
                }
            }
            ss.b = copy;
        }

        if (checkedIdArray != null) {
            LongSparseArray<Integer> idArray = new LongSparseArray<>();

            final int count = checkedIdArray.size();
            for (int i = 0; i < count; i++) {
                idArray.put(checkedIdArray.keyAt(i), checkedIdArray.valueAt(i));
            }
            ss.c = idArray;
        }

        ss.a = checkedCount;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        // An array is replaced only when one was saved; a null field keeps the current array. The
        // count is always restored, and requestLayout reapplies the checks to visible views.
        if (ss.b != null) {
            checkedItems = ss.b;
        }

        if (ss.c != null) {
            checkedIdArray = ss.c;
        }

        checkedCount = ss.a;

        requestLayout();
    }

    static class SavedState extends BaseSavedState {
        int a;
        SparseBooleanArray b;
        LongSparseArray<Integer> c;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            a = in.readInt();
            b = in.readSparseBooleanArray();

            // After the super state, the parcel holds the count, the checked positions, then N
            // followed by N (id, position) pairs. An N of 0 leaves c null, so an empty id array
            // restores as none, and onRestoreInstanceState keeps the grid's current id array.
            final int N = in.readInt();
            if (N > 0) {
                c = new LongSparseArray<>();
                for (int i = 0; i < N; i++) {
                    final long key = in.readLong();
                    final int value = in.readInt();
                    c.put(key, value);
                }
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(a);
            out.writeSparseBooleanArray(b);

            // Fields must be written in exactly the order the Parcel constructor reads them. A
            // null id array is written as N = 0.
            final int N = c != null ? c.size() : 0;
            out.writeInt(N);
            for (int i = 0; i < N; i++) {
                out.writeLong(c.keyAt(i));
                out.writeInt(c.valueAt(i));
            }
        }

        @Override
        public String toString() {
            return "AbsListView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " checkState=" + b + "}";
        }

        @SuppressWarnings("UnusedDeclaration")
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
