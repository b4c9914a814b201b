/*
 * Lets the user reorder a list of favorite group ids by dragging and hands the new order back to
 * the caller. The ids come from the launching intent, or after recreation from saved state along
 * with the orderChanged flag. FavoriteOrderAdapter renders each id from GroupCache and, as the
 * drop listener, moves the id within groupIds. finish returns the list as an OK result only when
 * at least one drop happened, so an untouched screen leaves the caller's order alone.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kakao.digital_item.widget.dslv.DragSortController;
import com.kakao.digital_item.widget.dslv.DragSortListView;
import com.kakao.group.R;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.widget.GroupCoverImageView;

import java.util.ArrayList;
import java.util.List;

public class ManageFavoriteGroupOrdersActivity extends BaseActivity2 {
    /**
     * Shared by the activity and the adapter; every adapter position is an index into this list.
     */
    private List<Integer> groupIds;
    private LayoutInflater inflater;
    private boolean orderChanged = false;

    public static Intent createIntent(Context context, List<Integer> favoriteGroupIds) {
        return new Intent(context, ManageFavoriteGroupOrdersActivity.class)
                .putIntegerArrayListExtra("group_ids", new ArrayList<Integer>(favoriteGroupIds));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            groupIds = getIntent().getIntegerArrayListExtra("group_ids");
        } else {
            groupIds = savedInstanceState.getIntegerArrayList("group_ids");
            orderChanged = savedInstanceState.getBoolean("order_changed", false);
        }
        setContentView(R.layout.layout_manage_favorite_group_orders);

        DragSortListView listView = (DragSortListView) findViewById(R.id.listview);
        FavoriteOrderAdapter adapter = new FavoriteOrderAdapter();
        DragSortController floatManager = new DragSortController(listView);
        // Drags start only from the handle view in each row, and removal is switched off, so rows
        // can only be reordered.
        floatManager.dragHandleId = R.id.iv_drag_handler;
        floatManager.removeMode = 0;
        floatManager.removeEnabled = false;
        floatManager.sortEnabled = true;
        listView.setAdapter(adapter);
        listView.setFloatViewManager(floatManager);
        listView.setOnTouchListener(floatManager);
        listView.setDragEnabled(true);
        listView.setDropListener(adapter);
        listView.setDragScrollProfile(new DragSortListView.DragScrollProfile() {
            // Scroll speed grows linearly with w, at five times its value.
            @Override public float getSpeed(float w) {
                return w * 5;
            }
        });

        inflater = LayoutInflater.from(this);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("group_ids", new ArrayList<Integer>(groupIds));
        outState.putBoolean("order_changed", orderChanged);
    }

    @Override public void finish() {
        if (orderChanged) {
            setResult(RESULT_OK, new Intent().putIntegerArrayListExtra("group_ids", new ArrayList<Integer>(groupIds)));
        }
        super.finish();
    }

    private class FavoriteOrderAdapter extends BaseAdapter implements DragSortListView.DropListener {
        @Override public int getCount() {
            return groupIds.size();
        }

        @Override public Object getItem(int position) {
            return getGroupIdAt(position);
        }

        @Override public long getItemId(int position) {
            // Ids are positions, so a row's id changes whenever it moves.
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused; only a null one is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_favorite_group_order_list_item, parent, false);
            }

            GroupCoverImageView coverImageView = (GroupCoverImageView) convertView.findViewById(R.id.iv_group_cover);
            TextView nameTextView = (TextView) convertView.findViewById(R.id.tv_name);

            Integer groupId = getGroupIdAt(position);
            // The name and cover come from GroupCache, so each id is expected to be cached
            // already.
            GroupModel group = GroupCache.getInstance().getGroup(groupId);
            coverImageView.setImageUrl(group.iconThumbnailUrl);
            nameTextView.setText(group.name);
            return convertView;
        }

        private Integer getGroupIdAt(int position) {
            return groupIds.get(position);
        }

        @Override public final void drop(int from, int to) {
            // from is an int, so remove deletes by index and returns the id; to is then an index
            // into the shortened list. Example: [A,B,C,D] with drop(0,2) becomes [B,C,D], then
            // [B,C,A,D].
            Integer draggedId = groupIds.remove(from);
            groupIds.add(to, draggedId);
            orderChanged = true;
            notifyDataSetChanged();
        }
    }
}
