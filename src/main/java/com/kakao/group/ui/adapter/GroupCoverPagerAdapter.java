/*
 * Builds a two-page pager for choosing a group's look: page 0 is a grid of cover images and any
 * other position is a grid of decorators. Each page is a GridView created in instantiateItem and
 * wired to one of two long-lived list adapters, coverAdapter or decoratorAdapter, which callers
 * fill and which survive page recreation. Taps are forwarded to GroupCoverListener: on the first
 * page, a cover or the special "photo" entry; on the second, a decorator, where tapping an already
 * checked one reports null.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.model.GroupCoverModel;
import com.kakao.group.model.GroupDecoratorModel;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;

public class GroupCoverPagerAdapter extends PagerAdapter {
    private final Context context;

    /**
     * Created once in the constructor and reused each time page 0 is rebuilt, so its items outlive
     * the grid.
     */
    public CoverAdapter coverAdapter;
    public DecoratorAdapter decoratorAdapter;
    /**
     * Optional; taps on either grid are ignored while it is null.
     */
    public GroupCoverListener listener;
    
    @Override
    public int getCount() {
        // 그룹 커버
        // 그룹 꾸미기
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the GridView itself as the page key.
        return view == o;
    }

    public static class CoverAdapter extends FilterableListAdapter {
        public CoverAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            return "photo".equals(getItem(position))?0:1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public final Object createViewHolder(View convertView, Object item, int position) {
            return new CoverViewHolder(convertView);
        }

        @Override
        protected final void bindViewHolder(int position, Object itemObj, Object holderObj) {
            GroupCoverModel model = (GroupCoverModel) itemObj;
            CoverViewHolder holder = (CoverViewHolder) holderObj;

            // The model whose id is "photo" is the entry that triggers onPhotoSelected. It shows a
            // local drawable rather than a downloaded thumbnail.
            if("photo".equals(model.id)){
                holder.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.coverView.setImageResource(R.drawable.selector_btn_make_photo);
            }else {
                holder.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.coverView.setImageUrl(model.thumbnailUrl);
            }
        }

        @Override
        public final int getLayoutId(int position) {
            return R.layout.view_cover_item;
        }
    }

    private static class CoverViewHolder {
        GroupCoverImageView coverView;

        public CoverViewHolder(View convertView) {
            coverView = (GroupCoverImageView) convertView.findViewById(R.id.vw_cover);
        }
    }

    public static class DecoratorAdapter extends FilterableListAdapter {
        /**
         * Kept apart from the items' checked flags: binding reads only checked, and
         * getSelectedDecorator reads only this field.
         */
        public DecoratorItem selectedItem = null;

        public DecoratorAdapter(Context context) {
            super(context);
        }

        /**
         * Static accessor that takes the adapter explicitly; getSelectedDecorator reads the
         * selection through it.
         */
        public static DecoratorItem getSelectedItem(DecoratorAdapter self) {
            return self.selectedItem;
        }

        /**
         * Stores the item and returns the same item.
         */
        public static DecoratorItem setSelectedItem(DecoratorAdapter self, DecoratorItem item) {
            self.selectedItem = item;
            return item;
        }

        @Override
        public final Object createViewHolder(View convertView, Object item, int position) {
            return new DecoratorViewHolder(convertView);
        }

        @Override
        protected final void bindViewHolder(int position, Object itemObj, Object holderObj) {
            DecoratorItem item = (DecoratorItem) itemObj;
            DecoratorViewHolder holder = (DecoratorViewHolder) holderObj;

            ImageLoader.loadImage(item.decorator.thumb, holder.coverView);
            // INVISIBLE keeps the check mark's space, so the thumbnail does not shift when the
            // mark toggles.
            holder.checkView.setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public final int getLayoutId(int position) {
            return R.layout.view_decor_item;
        }
    }

    private static class DecoratorViewHolder {
        ImageView coverView;
        ImageView checkView;

        public DecoratorViewHolder(View convertView) {
            coverView = (ImageView) convertView.findViewById(R.id.vw_cover);
            checkView = (ImageView) convertView.findViewById(R.id.iv_check);
        }
    }

    public interface GroupCoverListener {
        void onCoverSelected(GroupCoverModel item);

        void onDecoratorSelected(GroupDecoratorModel decorator);

        void onPhotoSelected();
    }

    public static class DecoratorItem {
        public final GroupDecoratorModel decorator;
        /**
         * Drives the check mark; tapping an item whose flag is set reports null to the listener.
         */
        public boolean checked = false;

        public DecoratorItem(GroupDecoratorModel decorator) {
            this.decorator = decorator;
        }
    }

    public GroupCoverPagerAdapter(Context context) {
        this.context = context;

        coverAdapter = new CoverAdapter(context);
        decoratorAdapter = new DecoratorAdapter(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = new GridView(container.getContext());
        // Spacing values are given in dp and converted to pixels for the current screen.
        int vPadding = DisplayUtils.dpToPx(18.0f);
        int hPadding = DisplayUtils.dpToPx(5.0f);
        gridView.setPadding(hPadding, vPadding, hPadding, vPadding);
        // Fits as many 70 dp columns as the width allows and spreads the leftover space evenly
        // between them.
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setVerticalSpacing(DisplayUtils.dpToPx(12.0f));
        gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        gridView.setColumnWidth(DisplayUtils.dpToPx(70.0f));
        gridView.setClipToPadding(false);
        // A transparent selector replaces the default press highlight.
        gridView.setSelector(R.drawable.rect_trans);

        switch (position) {
            // Every position other than 0 gets the decorator grid; getCount limits the pages to
            // positions 0 and 1.
            default:
                gridView.setAdapter(decoratorAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DecoratorItem decoItem = (DecoratorItem) decoratorAdapter.getItem(position);

                        if(listener != null) {
                            // An already checked item reports null and any other item reports its
                            // decorator. The checked flags themselves are not changed here.
                            listener.onDecoratorSelected(decoItem.checked ? null : decoItem.decorator);
                        }
                    }
                });
                break;
            case 0:
                gridView.setAdapter(coverAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(listener != null) {
                            // The "photo" entry triggers onPhotoSelected; every other cover is
                            // passed on as its model.
                            if("photo".equals(((GroupCoverModel)coverAdapter.getItem(position)).id)){
                                listener.onPhotoSelected();
                            }else {
                                listener.onCoverSelected((GroupCoverModel) coverAdapter.getItem(position));
                            }
                        }
                    }
                });
                break;
        }
        container.addView(gridView);
        return gridView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The default title covers every page except 0, which gets the group cover title.
        int resId = R.string.lable_for_pager_title_cover_deco;
        switch (position) {
            case 0:
                resId = R.string.lable_for_pager_title_group_cover;
                break;
            default:
                break;
        }
        return context.getString(resId);
    }

    public final GroupDecoratorModel getSelectedDecorator() {
        // Returns null until an item has been stored with setSelectedItem.
        return DecoratorAdapter.getSelectedItem(decoratorAdapter)!=null ? DecoratorAdapter.getSelectedItem(decoratorAdapter).decorator : null;
    }
}
