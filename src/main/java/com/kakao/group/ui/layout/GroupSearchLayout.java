/*
 * Shows group search results in a list with a count header that cannot be selected, and appends
 * each page of groups to an adapter. Item taps, create-group taps, retries and paging requests go
 * to a GroupSearchListener. showSearchResult is where data enters: it refreshes the header, merges
 * the page into result, appends its groups, and enables load-more only while the page reports
 * more. onLoadMore then reads result.lastSeq back so the listener can ask for the page after it.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupListModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.ListItemHeightAdjuster;
import com.kakao.group.ui.widget.GroupCoverImageView;

public class GroupSearchLayout extends ListLayout {

    public GroupListModel result;
    GroupSearchListener listener;
    public GroupSearchAdapter adapter;
    /**
     * Field initializers run after the ListLayout constructor returns, so this relies on rootView
     * and listView being set there. Passing listView as the parent with attach false gives the
     * header list layout params without attaching it; addHeaderView attaches it.
     */
    private TextView headerView = (TextView) LayoutInflater.from(rootView.getContext()).inflate(
            R.layout.view_group_search_header, listView, false);

    public GroupSearchLayout(Context context, GroupSearchListener listener) {
        super(context, R.layout.layout_group_search);
        // The header is added with isSelectable false, so tapping it raises no item click. It
        // still takes list position 0, which is why the click handler asks the parent for the item
        // instead of indexing the adapter directly.
        listView.addHeaderView(headerView, null, false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsManager.trackEvent(ResourceKeys.GROUP_SEARCH, ResourceKeys.GROUP_SEARCH_ITEM_CLICK);
                GroupModel model = (GroupModel) parent.getItemAtPosition(position);
                GroupSearchLayout.this.listener.onGroupClick(model);
            }
        });

        findView(R.id.bt_group_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSearchLayout.this.listener.onCreateGroupClick();
            }
        });

        adapter = new GroupSearchAdapter(context);
        setListAdapter(adapter);
        // The click handlers read listener when a tap happens, not when they are created, so
        // assigning it last still reaches them.
        this.listener = listener;
    }

    public static class GroupSearchAdapter extends ArrayAdapter<GroupModel> {
        private LayoutInflater inflater;
        private ListItemHeightAdjuster iconHelper;

        public GroupSearchAdapter(Context context) {
            super(context, 0);
            inflater = LayoutInflater.from(context);
            iconHelper = new ListItemHeightAdjuster(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated once and its child views are cached in a
            // ViewHolder tag. Reused rows fetch that holder instead of searching the view tree
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_group_search_item, parent, false);
                holder = new ViewHolder();
                holder.coverView = (GroupCoverImageView) convertView.findViewById(R.id.iv_group_cover);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_group_description);
                holder.memberCountView = (TextView) convertView.findViewById(R.id.tv_group_member_count);
                holder.hostNameView = (TextView) convertView.findViewById(R.id.tv_host_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GroupModel group = getItem(position);
            holder.coverView.setImageUrl(group.iconThumbnailUrl);
            holder.coverView.setIconDeco(group.iconDecoratorUrl);
            holder.nameView.setText(group.name);

            // Both branches set visibility because a recycled row may still carry the state of the
            // previous group. The height adjustment only runs when there is a description to
            // measure.
            if (TextUtils.isEmpty(group.description)) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(group.description);
                iconHelper.adjustHeight(convertView, holder.descriptionView, group.description);
            }
            String memberCount = getContext().getString(R.string.format_group_search_member_count, group.memberCount);
            holder.memberCountView.setText(memberCount);
            String hostName = getContext().getString(R.string.format_category_group_item_host_name, group.host.getName());
            holder.hostNameView.setText(hostName);

            return convertView;
        }

        static class ViewHolder {
            public TextView nameView;
            public TextView descriptionView;
            public TextView memberCountView;
            public TextView hostNameView;
            public GroupCoverImageView coverView;
        }
    }

    public interface GroupSearchListener {
        /**
         * group tap event handler
         *
         * @param group item
         */
        void onGroupClick(GroupModel group);

        /**
         * user tap retry
         */
        void onRetryClick();

        /**
         * load more results
         *
         * @param lastSeq sequence of the last loaded result, or 0 if nothing is loaded
         */
        void onLoadMore(int lastSeq);

        /**
         * user tap create group button
         */
        void onCreateGroupClick();
    }

    /**
     * load more event handler
     */
    @Override
    public final void onLoadMore() {
        // Before any result has arrived there is no last sequence, so 0 is sent to request the
        // first page.
        listener.onLoadMore(result != null ? result.lastSeq : 0);
    }

    /**
     * retry event handler
     */
    @Override
    protected final void onRetry() {
        listener.onRetryClick();
    }

    @Override
    protected final boolean isSwipeRefreshEnabled() {
        return false;
    }

    @Override
    public final boolean hasFooter() {
        return true;
    }

    /**
     * show group list
     *
     * @param newResult : new result
     */
    public final void showSearchResult(GroupListModel newResult) {
        Spanned header = Html.fromHtml(rootView.getContext().getResources()
                .getString(R.string.format_group_search_header, newResult.totalCount));
        headerView.setText(header);
        // The first page becomes result, and later pages are merged into it with update. The
        // adapter only receives the new page's groups, so the list keeps growing instead of being
        // replaced.
        if (result != null) {
            result.update(newResult);
        } else {
            result = newResult;
        }

        for (GroupModel item : newResult.groups) {
            adapter.add(item);
        }

        setLoadMoreEnabled(newResult.hasMore);
    }
}
