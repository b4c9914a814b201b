/*
 * Builds the pages of an item detail pager: an optional event page first, then the pages a
 * subclass supplies through getContentCount and createPage, then pages of related items, three to
 * a page. The event page exists only when the item detail has a non-empty iconUrl, and the related
 * page count is fixed in the constructor from content.relatedItems, which must not be null.
 * instantiateItem shifts the position past the event page before it asks the subclass, so
 * createPage sees positions starting at zero. Each page view is its own key object: it is added to
 * the container on creation and removed in destroyItem.
 */
package com.kakao.digital_item.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.digital_item.image.ImageLoader;
import com.kakao.digital_item.widget.BaseItemLayout;
import com.kakao.digital_item.widget.PanelEmoticonContentView;
import com.kakao.digital_item.widget.PanelThemeContentView;
import com.kakao.group.R;
import com.kakao.itemstore.ItemStoreApi;
import com.kakao.itemstore.data.CategoryItem;
import com.kakao.itemstore.data.ItemDetail;

import java.util.List;

public abstract class ContentPagerAdapter extends PagerAdapter {
    /**
     * Receives taps on related items when set; while it is null, RelatedClickListener opens the
     * item detail itself.
     */
    public static interface OnRelatedClickListener {
        void onRelatedClick(CategoryItem item, String tabName);
    }

    protected final Context         context;
    protected final LayoutInflater  inflater;
    protected       ImageLoader     imageLoader;
    protected final ItemDetail      content;
    public OnRelatedClickListener   relatedListener;
    /**
     * Related item count divided by three and rounded up; stays zero when there are no related
     * items, so no related page is added.
     */
    private int                     relatedPageCount;
    /**
     * True when the detail has a non-empty iconUrl, which puts the event page at position 0.
     */
    private boolean                 hasEvent;

    public ContentPagerAdapter(Context context, ItemDetail content, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.content = content;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.hasEvent = !TextUtils.isEmpty(content.iconUrl);

        int relatedItemCount = content.relatedItems.size();
        if(relatedItemCount > 0) {
            // Rounds up: 7 related items give 7 / 3 = 2, plus 1 for the remainder, so 3 pages.
            this.relatedPageCount = relatedItemCount / 3 + (relatedItemCount % 3 == 0 ? 0 : 1);
        }
    }

    protected abstract int getContentCount();

    protected abstract View createPage(ViewGroup container, int position);


    @Override
    public int getCount() {
        // For example, 4 content pages, 7 related items and an event give 4 + 3 + 1 = 8 pages.
        int count = getContentCount() + this.relatedPageCount;

        if(this.hasEvent) {
            count += 1;
        }

        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Event 페이지를 생성
        if(position == 0 && this.hasEvent) {
            View view = this.inflater.inflate(R.layout.panel_event, container, false);
            TextView periodView = (TextView)view.findViewById(R.id.event_period);
            String eventPeriod = this.content.eventPeriod;
            if(TextUtils.isEmpty(eventPeriod)) {
                periodView.setVisibility(View.GONE);
            }
            else {
                periodView.setText(eventPeriod);
            }
            TextView descriptionView = (TextView)view.findViewById(R.id.event_description);
            String eventDescription = this.content.eventDescription;
            if(TextUtils.isEmpty(eventDescription)) {
                descriptionView.setVisibility(View.GONE);
            }
            else {
                descriptionView.setText(Html.fromHtml(eventDescription));
                descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            ImageView eventBanner = (ImageView)view.findViewById(R.id.event_banner);
            String iconUrl = this.content.iconUrl;
            if(TextUtils.isEmpty(iconUrl)) {
                eventBanner.setVisibility(View.GONE);
            }
            else {
                // The banner height follows the container width less 28dp, scaled by 228/720: a
                // 748px container at density 2 leaves 748 - 56 = 692px, giving a height of 219px,
                // so the container must already have been measured.
                float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28F, this.context.getResources().getDisplayMetrics());
                int measuredWidth = container.getMeasuredWidth();
                eventBanner.getLayoutParams().height = (int)((int)(measuredWidth - width) / 720F * 228F);
                this.imageLoader.load(eventBanner, iconUrl);
            }
            container.addView(view);
            return view;
        }

        // Related 페이지를 생성
        if(hasEvent) {
            // From here on, positions count from the first content page, so neither the related
            // test nor createPage sees the event page.
            position--;
        }
        int contentCount = getContentCount();
        String tabName = this.context.getString(R.string.label_for_related_items);
        // Positions past the subclass pages are related pages: with 4 content pages, shifted
        // position 5 is related page 1.
        if(this.relatedPageCount > 0 && position >= contentCount) {
            List<CategoryItem> relatedItems = this.content.relatedItems;
            View view = this.inflater.inflate(R.layout.panel_related, container, false);
            // Each related page starts three items further on: with 7 items, page 1 starts at
            // index 3 with 3 columns, and page 2 at index 6 with min(7 - 6, 3) = 1 column.
            int index = (position - contentCount) * 3;
            int columnCount = Math.min(relatedItems.size() - index, 3);
            LinearLayout layout = (LinearLayout)view.findViewById(R.id.related_contents);
            TextView tabNameView = (TextView)view.findViewById(R.id.related_title);
            tabNameView.setText(tabName);
            int rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.detail_related_right_margin);

            for(int i = 0; i < columnCount; i++) {
                CategoryItem item = relatedItems.get(index + i);

                BaseItemLayout itemLayout;
                // Emoticons and all other kinds get different cell views; both expose the image,
                // title and price setters used below.
                if(item.itemType == ItemStoreApi.ItemKind.EMOTICON) {
                    itemLayout = new PanelEmoticonContentView(this.context);
                }
                else {
                    itemLayout = new PanelThemeContentView(this.context);
                }

                this.imageLoader.load(itemLayout.getImageView(), item.titleImagePath);
                itemLayout.setBackgroundResource(R.drawable.bg_details_related);
                itemLayout.setTitle(item.title);
                itemLayout.setPrice(item.price);

                layout.addView(itemLayout);

                // Only the cells before the last get the right margin, so items are spaced apart
                // with no gap at the end of the row.
                if(i < columnCount - 1) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)itemLayout.getLayoutParams();
                    lp.rightMargin = rightMargin;
                    itemLayout.setLayoutParams(lp);
                }

                // Each cell gets its own listener holding its item, so a tap reports exactly that
                // related item.
                itemLayout.setOnClickListener(new RelatedClickListener(this, item));
            }

            container.addView(view);
            return view;
        }

        // Event, Related 이외의 페이지를 생성
        return createPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
