/*
 * Shows the groups of one category in a list under a cover-image header: official groups first,
 * then general groups that arrive page by page. The first model passed to bindGroup is kept, and
 * later pages are merged into it with update. Every call appends that page's general groups to the
 * adapter and sets whether more can load. onLoadMore asks the listener for the page number held in
 * the stored model. The adapter draws section titles above the first official row and the first
 * general row, using counts and names from the category model.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.model.CategoryGroupListModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.ListItemHeightAdjuster;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;

import java.util.List;

public class CategoryGroupLayout extends ListLayout {

    private CategoryGroupAdapter adapter;
    private View headerView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.category_cover, listView, false);
    private ImageView coverImage = (ImageView) headerView.findViewById(R.id.iv_category_cover);
    public CategoryGroupListModel group;
    /**
     * Set at the end of the constructor. The header click handler added in bindGroup and the
     * overridden callbacks read it later.
     */
    CategoryListener listener;

    public interface CategoryListener {
        void onRefresh();

        void onBack();

        void loadPage(int nextPage);

        void onGroupSelected(GroupModel model);
    }

    public CategoryGroupLayout(Context context, final CategoryListener listener) {
        super(context, R.layout.layout_basic_list);
        final float width = DisplayUtils.getScreenWidth();
        // The header is a third of the screen width, rounded: a 1080px-wide screen gives 360, and
        // 1000px gives 333.33 + 0.5 = 333.83, truncated to 333.
        final int size = (int) (width / 3f + 0.5f);
        final AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        params.height = size;
        // Added as a non-selectable header, so the list's own item handling skips it; its click is
        // handled by the listener set in bindGroup.
        listView.addHeaderView(headerView, null, false);

        adapter = new CategoryGroupAdapter(context);
        // Each group tap is recorded in analytics before being forwarded to the layout's listener.
        adapter.itemClickListener =  new CategoryGroupAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(GroupModel model) {
                AnalyticsManager.trackEvent(ResourceKeys.categoryScreen, ResourceKeys.categoryGroupClick);
                listener.onGroupSelected(model);
            }
        };

        setListAdapter(adapter);

        // Transparent selector and no divider; each row's press feedback comes from the theme
        // background that the adapter applies.
        listView.setSelector(android.R.color.transparent);
        listView.setDivider(getResources().getDrawable(android.R.color.transparent));
        listView.setDividerHeight(0);

        this.listener = listener;
    }

    public final void bindGroup(CategoryGroupListModel group) {
        // The first call keeps the model, loads the cover and adds the official groups once. Later
        // calls are treated as further pages of the same category.
        if (null == this.group) {
            this.group = group;
            ImageLoader.loadImage(this.group.groupCategory.coverUrl, coverImage, R.drawable.rect_blank_image);

            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.trackEvent(ResourceKeys.categoryScreen, ResourceKeys.categoryCoverClick);
                    listener.onRefresh();
                }
            });

            addGroups(group.officialGroups);
            // getView reads section counts and names from categoryModel, which comes from the
            // first model only.
            adapter.categoryModel = group.groupCategory;
            adapter.notifyDataSetChanged();
        } else {
            // Later pages are merged into the stored model, which is where onLoadMore reads the
            // next page number.
            this.group.update(group);
        }

        // General groups from every page, the first included, are appended after the official
        // groups.
        addGroups(group.generalGroups);
        setLoadMoreEnabled(group.hasMore);
    }

    private void addGroups(List<GroupModel> groups) {
        for (GroupModel groupModel : groups) {
            adapter.add(groupModel);
        }
    }

    /**
     * Binds GroupModel rows from a single layout that contains an optional section title above
     * each group row.
     */
    static class CategoryGroupAdapter extends ArrayAdapter<GroupModel> {

        static class ViewHolder {
            public View rowView;
            public GroupCoverImageView coverView;
            public TextView nameView;
            public TextView descriptionView;
            public TextView memberCountView;
            public TextView hostNameView;
            public TextView sectionView;
        }

        public interface OnGroupClickListener {
            void onGroupClick(GroupModel groupModel);
        }

        private LayoutInflater inflater;
        private ListItemHeightAdjuster groupItemBackground;
        private int selectorRes;
        private final int officialSectionHeight;
        private final int generalSectionHeight;
        OnGroupClickListener itemClickListener;
        GroupCategoryModel categoryModel;

        public CategoryGroupAdapter(Context context) {
            super(context, 0);
            inflater = LayoutInflater.from(context);
            // Section title heights: 30.5dp above official groups and 41dp above general groups.
            officialSectionHeight = DisplayUtils.dpToPx(30.5f);
            generalSectionHeight = DisplayUtils.dpToPx(41f);

            groupItemBackground = new ListItemHeightAdjuster(context);

            TypedValue outValue = new TypedValue();
            // Resolves the theme's selectableItemBackground once; the resource id is applied to
            // every newly inflated row.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            selectorRes = outValue.resourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are reused through a ViewHolder stored in the view's tag, so every bound field
            // must be reset on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_category_group_item_with_section, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.rowView = convertView.findViewById(R.id.vg_group_item);
                viewHolder.rowView.setBackgroundResource(selectorRes);
                viewHolder.coverView = (GroupCoverImageView) convertView.findViewById(R.id.iv_group_cover);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
                viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tv_group_description);
                viewHolder.memberCountView = (TextView) convertView.findViewById(R.id.tv_group_member_count);
                viewHolder.hostNameView = (TextView) convertView.findViewById(R.id.tv_host_name);
                viewHolder.sectionView = (TextView) convertView.findViewById(R.id.tv_section);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final GroupModel model = getItem(position);

            viewHolder.coverView.setImageUrl(model.iconThumbnailUrl);
            viewHolder.coverView.setIconDeco(model.iconDecoratorUrl);

            viewHolder.nameView.setText(model.name);

            // An empty description hides its view; only a non-empty one is passed to the height
            // adjuster.
            if (TextUtils.isEmpty(model.description)) {
                viewHolder.descriptionView.setVisibility(View.GONE);
            } else {
                viewHolder.descriptionView.setVisibility(View.VISIBLE);
                viewHolder.descriptionView.setText(model.description);
                groupItemBackground.adjustHeight(viewHolder.rowView, viewHolder.descriptionView, model.description);
            }
            String memberCountStr = getContext().getString(R.string.format_group_search_member_count, model.memberCount);

            viewHolder.memberCountView.setText(memberCountStr);

            String hostName = getContext().getString(R.string.format_category_group_item_host_name, model.host.getName());
            viewHolder.hostNameView.setText(hostName);

            // A new listener is set on each bind so the click refers to this position's model, not
            // to the one the recycled row showed before.
            viewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onGroupClick(model);
                    }
                }
            });
            
            // section headers go above the first official group and the first general group
            boolean showOfficialSection = categoryModel.officialCount != 0 && (position <= 0);
            // Positions are adapter positions, excluding the list header. With officialCount 3,
            // rows 0–2 are official and row 3 gets the general title; with officialCount 0, row 0
            // gets the general title.
            boolean showGeneralSection = categoryModel.generalCount != 0 && (categoryModel.officialCount == position);

            // The height is set explicitly and requestLayout is called because a recycled row may
            // still carry the other section's height. Rows needing no title hide the view.
            if (showOfficialSection) {
                viewHolder.sectionView.setText(categoryModel.officialName);
                viewHolder.sectionView.getLayoutParams().height = officialSectionHeight;
                viewHolder.sectionView.requestLayout();
                viewHolder.sectionView.setVisibility(View.VISIBLE);
            } else if (showGeneralSection) {
                viewHolder.sectionView.setText(categoryModel.generalName);
                viewHolder.sectionView.getLayoutParams().height = generalSectionHeight;
                viewHolder.sectionView.requestLayout();
                viewHolder.sectionView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sectionView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    @Override
    public final void onLoadMore() {
        // Passes the page number kept in the stored category model.
        listener.loadPage(group.page);
    }

    @Override
    public final boolean hasFooter() {
        // Always reserves the list footer.
        return true;
    }

    @Override
    protected final boolean isSwipeRefreshEnabled() {
        // Pull-to-refresh is off; tapping the header cover is the refresh path.
        return false;
    }

    @Override
    protected final void onRetry() {
        // The retry action leaves the screen through onBack.
        listener.onBack();
    }
}
