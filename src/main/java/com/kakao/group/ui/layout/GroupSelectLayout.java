/*
 * Lists groups so the user can pick one as a target. A row tap stores that group in the public
 * selectedGroup field, redraws the visible rows and then calls onGroupSelected. Retry is treated
 * as going back.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.adapter.GroupSelectorAdapter;

public class GroupSelectLayout extends ListLayout implements AdapterView.OnItemClickListener {

    private GroupSelectListener listener;
    public GroupSelectorAdapter adapter;
    public GroupModel selectedGroup;


    public GroupSelectLayout(final Context context, final GroupSelectListener listener) {
        super(context, R.layout.layout_basic_list);

        this.listener = listener;
        adapter = new GroupSelectorAdapter(rootView.getContext());
        // No header view is added here, so a click position indexes the adapter directly.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        ((TextView)findView(R.id.tv_empty)).setText(R.string.msg_for_empty_group_target);
    }

    @Override
    protected void onRetry() {
        // Retry does not reload. It hands control back through onBack.
        listener.onBack();
    }

    @Override
    protected boolean isSwipeRefreshEnabled() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.selectedGroup = (GroupModel) adapter.getItem(position);
        // The visible rows are redrawn after selectedGroup is set and before the listener runs.
        listView.invalidateViews();
        adapter.getItem(position);
        listener.onGroupSelected();
    }

    public interface GroupSelectListener {
        void onGroupSelected();

        void onBack();
    }
}
