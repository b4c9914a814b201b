/*
 * Removes the SearchView's default left inset so its text lines up with the left edge: it zeroes
 * the edit frame's left margin and the text field's left padding. Either view is skipped if the
 * lookup finds nothing.
 */
package com.kakao.group.ui.refresh;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;

public class SearchViewHelper {

    public static void alignSearchView(SearchView searchView) {
        View search_edit_frame = searchView.findViewById(R.id.search_edit_frame);
        if (search_edit_frame != null) {
            ((ViewGroup.MarginLayoutParams) search_edit_frame.getLayoutParams()).leftMargin = 0;
        }

        View search_src_text = searchView.findViewById(R.id.search_src_text);
        if (search_src_text != null) {
            search_src_text.setPadding(0, search_src_text.getPaddingTop(), search_src_text.getPaddingRight(), search_src_text.getPaddingBottom());
        }
    }
}
