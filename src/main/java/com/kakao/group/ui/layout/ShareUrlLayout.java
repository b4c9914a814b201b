/*
 * Builds a grid of share targets in two rows and reports the tapped target to a ShareUrlListener.
 * The constructor assembles the items in a fixed order. The group share comes first, then one
 * entry for each supported app whose package is installed, then copy-URL and a general share
 * entry. populateRows splits them into rows of four, and addItems inflates one cell per item. Each
 * item's type decides which listener call a tap makes.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareUrlLayout extends BaseLayout {
    
    final ViewGroup topRow;
    final ViewGroup bottomRow;
    private final LayoutInflater inflater;
    final ShareUrlListener listener;
    
    /**
     * Display order of the cells. It is filled only in the constructor.
     */
    private final List<ShareItem> items = new ArrayList<ShareItem>();
    
    public ShareUrlLayout(Context context, ShareUrlListener listener) {
        super(context, R.layout.layout_send_url);
        
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        
        topRow = (ViewGroup) findView(R.id.vg_row_1);
        bottomRow = (ViewGroup) findView(R.id.vg_row_2);
        
        // App entries are added only when IntentUtils reports the package installed, so the list
        // holds 3 to 7 items.
        items.add(new GroupItem());
        if (IntentUtils.isPackageInstalled("com.kakao.talk")) {
            items.add(new AppItem(R.drawable.btn_share_talk, R.string.label_for_kakaotalk, "com.kakao.talk"));
        }
        if (IntentUtils.isPackageInstalled("com.kakao.story")) {
            items.add(new AppItem(R.drawable.btn_share_story, R.string.label_for_kakaostory, "com.kakao.story"));
        }
        if (IntentUtils.isPackageInstalled("com.facebook.katana")) {
            items.add(new AppItem(R.drawable.btn_share_facebook, R.string.label_for_facebook, "com.facebook.katana"));
        }
        if (IntentUtils.isPackageInstalled("com.twitter.android")) {
            items.add(new AppItem(R.drawable.btn_share_twitter, R.string.label_for_twitter, "com.twitter.android"));
        }
        items.add(new CopyUrlItem());
        items.add(new MoreItem());

        populateRows();
    }

    /**
     * Up to four items go on the top row. The rest go on the bottom row, padded with EmptyItem
     * cells up to four. With all four apps installed there are 7 items: the top row gets 4, the
     * bottom row gets 3 plus 1 empty cell. With none installed there are 3 items, all on top, and
     * the bottom row gets no cells.
     */
    private void populateRows() {
        
        final int maxCountInRow = 4;
        
        List<ShareItem> topItems;
        List<ShareItem> bottomItems = new ArrayList<ShareItem>();
        
        if (items.size() <= maxCountInRow) {
            topItems = items;
        } else {
            topItems = items.subList(0, maxCountInRow);
            // subList is a view of items, so the bottom entries are copied into a fresh list
            // before empty items are appended.
            bottomItems.addAll(items.subList(maxCountInRow, items.size()));
            
            if (bottomItems.size() < maxCountInRow) {
                int count = maxCountInRow - bottomItems.size();
                for (int i = 0; i < count; i++) {
                    bottomItems.add(new EmptyItem());
                }
            }
        }
        
        addItems(topRow, topItems);
        addItems(bottomRow, bottomItems);
    }
    
    private void addItems(ViewGroup parent, List<ShareItem> items) {
        for (final ShareItem item : items) {
            // Inflating against parent with attachToRoot false applies the parent's layout params.
            // The view is then added by hand.
            final View view = inflater.inflate(R.layout.view_send_url_item, parent, false);
            parent.addView(view);
            
            // Empty cells get no click handler, so the switch below never sees EMPTY.
            if (item.getType() != ItemType.EMPTY) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (item.getType()) {
                            case ItemType.GROUP:
                                listener.onGroupShareSelected();
                                break;
                            case ItemType.APP:
                                // The cast holds because only AppItem reports the APP type.
                                listener.onAppSelected(((AppItem) item).packageName);
                                break;
                            case ItemType.COPY_URL:
                                listener.onCopyUrlSelected();
                                break;
                            case ItemType.MORE:
                                listener.onExternalShareSelected();
                                break;
                        }
                    }
                });
            }

            final ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
            // A zero icon leaves whatever image the cell layout defines.
            if (item.iconRes != 0) {
                iconView.setImageResource(item.iconRes);
            }
            
            final TextView labelView = (TextView) view.findViewById(R.id.tv_name);
            if (item.labelRes != 0) {
                labelView.setText(item.labelRes);
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so an empty cell lines up
                // with its neighbours.
                labelView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Plain int codes that tell the click switch which listener call to make.
     */
    static final class ItemType {
        public static final int GROUP = 1, APP = 2, COPY_URL = 3, MORE = 4, EMPTY = 5;
    }

    /**
     * Holds the drawable and string resource ids for a cell. Zero in either means none.
     */
    static abstract class ShareItem {
        final int iconRes;
        final int labelRes;

        private ShareItem(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }
        
        abstract int getType();
    }
    
    static class GroupItem extends ShareItem {
        private GroupItem() {
            // The group share cell is labeled with the app's own name.
            super(R.drawable.btn_share_group, R.string.app_name);
        }

        @Override
        final int getType() {
            return ItemType.GROUP;
        }
    }
    
    static class AppItem extends ShareItem {
        /**
         * Passed to onAppSelected so the listener knows which app to target.
         */
        final String packageName;
        
        AppItem(int iconRes, int labelRes, String packageName) {
            super(iconRes, labelRes);
            this.packageName = packageName;
        }

        @Override
        final int getType() {
            return ItemType.APP;
        }
    }

    static class CopyUrlItem extends ShareItem {
        CopyUrlItem() {
            super(R.drawable.btn_share_url, R.string.btn_for_copy_url_to_clipboard);
        }

        @Override
        final int getType() {
            return ItemType.COPY_URL;
        }
    }

    static class MoreItem extends ShareItem {
        MoreItem() {
            super(R.drawable.btn_share_more, R.string.btn_for_external_share);
        }

        @Override
        final int getType() {
            return ItemType.MORE;
        }
    }

    /**
     * Filler cell with no icon, no label and no click handler.
     */
    static class EmptyItem extends ShareItem {
        private EmptyItem() {
            super(0, 0);
        }

        @Override
        final int getType() {
            return ItemType.EMPTY;
        }
    }
    
    public interface ShareUrlListener {
        public void onGroupShareSelected();
        public void onAppSelected(String packageName);
        
        public void onCopyUrlSelected();
        public void onExternalShareSelected();
    }
}
