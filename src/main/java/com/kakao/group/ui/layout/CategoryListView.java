/*
 * Shows the group categories as a single-choice list under a description header and forwards a tap
 * on a category other than the selected one to a CategoryListListener. The adapter draws each row
 * as a radio text view, checked when its id equals selectedCategoryId. Nothing here changes
 * selectedCategoryId, so the owner must update it and refresh the adapter after handling a
 * selection. Pull to refresh is off; retry asks the listener to refresh.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.ui.widget.PreferenceRadioTextView;

public class CategoryListView extends ListLayout {
    public CategoryAdapter adapter;
    private CategoryListListener listener;

    public CategoryListView(Context context, final CategoryListListener listener) {
        super(context, R.layout.layout_group_category_list);
        TextView footer = (TextView) LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_description_header, listView, false);
        footer.setText(R.string.desc_for_category_setting);
        // Added with isSelectable false, so the description row cannot be picked like a category.
        listView.addHeaderView(footer, null, false);
        adapter = new CategoryAdapter(context);
        adapter.listener = new CategoryAdapter.CategorySelectListener() {
            @Override
            public final void onCategorySelected(GroupCategoryModel c) {
                listener.onCategorySelected(c);
            }
        };
        listView.setAdapter(adapter);
        this.listener = listener;
    }

    @Override
    protected final boolean isSwipeRefreshEnabled() {
        return false;
    }

    @Override
    protected final void onRetry() {
        listener.onRefresh();
    }

    public static class CategoryAdapter extends ArrayAdapter<GroupCategoryModel> {
        /**
         * Compared with each row's id when drawing; it starts at 0 and only the owner changes it.
         */
        public int selectedCategoryId;
        CategorySelectListener listener;
        private LayoutInflater inflater;

        public CategoryAdapter(Context context) {
            super(context, 0);
            this.selectedCategoryId = 0;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View contentView = view;
            // Recycled rows are reused as they are; text, checked state and click listener are all
            // reset below, so a reused row never keeps an earlier category's state.
            if (view == null) {
                contentView = inflater.inflate(R.layout.view_checked_text_view, parent, false);
            }

            PreferenceRadioTextView textView = (PreferenceRadioTextView) contentView;
            final GroupCategoryModel category = getItem(position);
            textView.setText(category.name);
            if (category.id == selectedCategoryId) {
                textView.setChecked(true);
            } else {
                textView.setChecked(false);
            }

            // A new listener per bind captures this row's category, so a tap always reports the
            // category currently shown.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Tapping the category that is already selected does nothing, and taps before
                    // the adapter's listener is set are ignored.
                    if (listener != null && selectedCategoryId != category.id) {
                        listener.onCategorySelected(category);
                    }
                }
            });
            return contentView;
        }

        public interface CategorySelectListener {
            void onCategorySelected(GroupCategoryModel category);
        }
    }

    /**
     * Callbacks the owner implements; onRefresh is reached through onRetry.
     */
    public interface CategoryListListener {
        /**
         * Tapped category item.
         */
        void onCategorySelected(GroupCategoryModel category);

        void onRefresh();
    }
}
