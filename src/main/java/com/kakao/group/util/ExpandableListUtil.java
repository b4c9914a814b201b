package com.kakao.group.util;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Shows an expandable list as a plain sectioned list: every group stays expanded, also after
 * the adapter's data changes, and a tap on a group header does not collapse it.
 */
public final class ExpandableListUtil {
    private ExpandableListUtil() {
    }

    public static void bind(final ExpandableListView listView, final ExpandableListAdapter adapter) {
        expandAll(listView, adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                expandAll(listView, adapter);
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    private static void expandAll(ExpandableListView listView, ExpandableListAdapter adapter) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }
}
