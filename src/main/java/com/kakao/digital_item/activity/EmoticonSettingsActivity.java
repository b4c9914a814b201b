package com.kakao.digital_item.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.image.ImageLoader;
import com.kakao.digital_item.model.ItemCollection;
import com.kakao.digital_item.model.ItemInfo;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.digital_item.utils.TaskQueue;
import com.kakao.digital_item.util.ToastUtil;
import com.kakao.digital_item.widget.dslv.DragSortListView;
import com.kakao.digital_item.widget.dslv.DragSortController;
import com.kakao.group.R;
import com.kakao.group.io.preference.LocalPrefs;
import com.kakao.group.ui.activity.base.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

/**
 * 이모티콘 설정 화면
 */
public class EmoticonSettingsActivity extends BaseActivity2  {
    private static final String[] DEFAULT_ITEM_IDS = {"2200001", "2200002", "2200003", "2200004", "2200005"};
    private DragSortListView listView;
    private TextView emptyText;
    private EmoticonAdapter adapter;
    private DragSortController dragController;
    private boolean orderChanged;
    private boolean deleteRequested;
    /**
     * Working copy of the box's items; deletes also go to emoticonBox at once, while the new order
     * is written back only on back press.
     */
    List<OwnedItem> emoticons;
    private ImageLoader imageLoader;
    private boolean needsRefresh = false;
    ItemCollection<OwnedItem> emoticonBox;

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public final void drop(final int from, final int to) {
            // Moves one entry by removing then inserting at the target; e.g. [A, B, C] dropped
            // from 0 to 2 gives [B, C, A].
            final OwnedItem item = EmoticonSettingsActivity.this.emoticons.remove(from);
            EmoticonSettingsActivity.this.emoticons.add(to, item);
            EmoticonSettingsActivity.this.orderChanged = true;
            EmoticonSettingsActivity.this.adapter.notifyDataSetChanged();
        }
    };
    private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public final float getSpeed(final float w) {
            // Drag scroll speed is five times the given value; e.g. 0.4 gives 2.0.
            return 5.0F * w;
        }
    };

    /**
     * 화면 생성 시 호출되는 함수
     *
     * @param savedInstanceState Activity state
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.emoticon_settings_layout);

        this.imageLoader = DigitalItemManager.getInstance().getItemRepository();
        this.emoticonBox = DigitalItemManager.getInstance().getTabRepository();
        // A separate list, so dragging and deleting don't reorder the box's own list until reorder
        // is called.
        this.emoticons = new ArrayList<OwnedItem>(this.emoticonBox.getItems());

        this.listView = (DragSortListView) this.findViewById(R.id.emoticon_set_list);
        this.emptyText = (TextView) this.findViewById(R.id.tv_empty);
        this.adapter = new EmoticonAdapter(this.getApplicationContext());

        this.listView.setAdapter(this.adapter);
        this.dragController = new DragSortController(this.listView);
        this.dragController.dragHandleId = R.id.emoticon_handler;
        // Only drag sorting is on; items are removed through the delete button, not by gesture.
        this.dragController.removeMode = 0;
        this.dragController.removeEnabled = false;
        this.dragController.sortEnabled = true;
        this.setTitle(R.string.label_for_emoticon_box_child);
        this.needsRefresh = false;
        this.listView.setFloatViewManager(this.dragController);
        this.listView.setOnTouchListener(this.dragController);
        this.listView.setDragEnabled(true);
        this.listView.setDropListener(this.dropListener);
        this.listView.setDragScrollProfile(this.dragScrollProfile);
        // The result stays RESULT_CANCELED (0) unless back is pressed after a reorder or delete,
        // which sets RESULT_OK (-1).
        this.setResult(RESULT_CANCELED);

        updateEmptyView();
    }

    private void updateEmptyView() {
        if (this.emoticons == null || this.emoticons.size() == 0) {
            if (this.emptyText.getVisibility() != View.VISIBLE) {
                this.emptyText.setVisibility(View.VISIBLE);
            }
        } else if (this.emptyText.getVisibility() != View.GONE) {
            this.emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Nothing is written back when the list is unchanged; otherwise the current order is
        // applied to the box and then synced on the TaskQueue db thread.
        if (this.orderChanged || this.deleteRequested) {
            this.setResult(RESULT_OK);

            TaskQueue.executeDbCallable(new TaskQueue.NamedCallable() {
                @Override
                public Object call() throws Exception {
                    EmoticonSettingsActivity.this.emoticonBox.reorder(EmoticonSettingsActivity.this.emoticons);
                    EmoticonSettingsActivity.this.emoticonBox.sync();
                    return true;
                }
            });
        }

        super.onBackPressed();
    }

    private class EmoticonAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public EmoticonAdapter(final Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return EmoticonSettingsActivity.this.emoticons.size();
        }

        @Override
        public Object getItem(final int position) {
            return EmoticonSettingsActivity.this.emoticons.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Ids are positions, so they shift after any drag or delete.
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup viewGroup) {
            ViewHolder holder;

            if (view == null) {
                view = this.inflater.inflate(R.layout.emoticon_settings_item, viewGroup, false);

                holder = new ViewHolder();
                holder.iconView = (ImageView) view.findViewById(R.id.emoticon_icon);
                holder.nameView = (TextView) view.findViewById(R.id.emoticon_set_name);
                holder.handleView = view.findViewById(R.id.emoticon_handler);
                holder.deleteButton = (ImageView) view.findViewById(R.id.emoticon_delete_button);
                holder.deleteLayout = view.findViewById(R.id.emoticon_delete_layout);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ItemInfo info = EmoticonSettingsActivity.this.emoticons.get(position).getInfo();
            holder.nameView.setText(info.getTitle());

            EmoticonSettingsActivity.this.imageLoader.load(holder.iconView, info.getIconUrl());

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A position past the end, possible after earlier deletes, is ignored.
                    if (position < EmoticonSettingsActivity.this.emoticons.size()) {
                        final ItemInfo info = EmoticonSettingsActivity.this.emoticons.get(position).getInfo();
                        // Embedded items cannot be deleted; a toast is shown instead.
                        if (info.isEmbedded()) {
                            ToastUtil.show(EmoticonSettingsActivity.this.getApplicationContext()
                                    .getString(R.string.error_for_emoticon_deleted_notification));
                        } else {
                            final OwnedItem removed = EmoticonSettingsActivity.this.emoticons.remove(position);
                            if (removed != null) {
                                EmoticonSettingsActivity.this.emoticonBox.remove(removed);

                                EmoticonSettingsActivity.this.deleteRequested = true;
                                EmoticonSettingsActivity.this.updateEmptyView();

                                // After a delete the selected sticker tab is reset to null and 0.
                                LocalPrefs.getInstance()
                                        .setSelectedStickerTab(null, 0);

                                EmoticonAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });

            holder.deleteButton.setVisibility(View.VISIBLE);

            return view;
        }
    }

    private static class ViewHolder {
        TextView nameView;
        ImageView iconView;
        ImageView deleteButton;
        View handleView;
        View deleteLayout;
    }
}
