/*
 * Sets up the attachment-source grid inside a given root view. Eight fixed source items are
 * inserted into a list adapter, and a tap posts a SELECT_MENU_MEDIA_SOURCE UI event carrying the
 * item's category to the default EventBus. Grid padding and item height come from the display
 * width and the container height, so each item takes half of the padded height. The payment item
 * stays in the grid but is drawn disabled and ignores taps unless payment is enabled.
 * selectedTypes marks icons as selected each time they are bound.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.application.DeviceInfo;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.attach.AttachCategory;
import com.kakao.group.ui.adapter.FilterableListAdapter;

import java.util.HashSet;

public class MediaSourcePicker {
    // 게시물 첨부 메뉴 관련
    private static float paddingHorizontalRatio = 0.033f;
    private static float paddingTopRatio = 0.071f;
    private static float paddingBottomRatio = 0.071f;
    public HashSet<AttachCategory> selectedTypes;
    public View rootView;
    public SourceAdapter adapter;
    private int itemHeight = 0;
    private int containerHeight = 0;
    private int displayWidth = 0;
    private Context context;
    private GridView gridView;
    /**
     * Read at click time and at bind time. It is assigned at the end of the constructor.
     */
    private final boolean paymentEnabled;

    public MediaSourcePicker(Context context, View rootView, int containerHeight, boolean enablePayment) {
        this.context = context;
        this.rootView = rootView;
        this.containerHeight = containerHeight;
        this.displayWidth = DeviceInfo.getInstance().getDisplayWidth();
        gridView = (GridView) rootView.findViewById(R.id.gv_list);
        adapter = new SourceAdapter(context);
        gridView.setAdapter(adapter);
        adapter.insert(-1, new SourceItem(AttachCategory.IMAGE, R.drawable.selector_attach_camera, R.string.media_source_photo));
        adapter.insert(-1, new SourceItem(AttachCategory.VIEDO, R.drawable.selector_attach_movie, R.string.media_source_movie));
        adapter.insert(-1, new SourceItem(AttachCategory.POLL, R.drawable.selector_attach_poll, R.string.media_source_poll));
        adapter.insert(-1, new SourceItem(AttachCategory.PAYMENT, R.drawable.selector_attach_payment, R.string.media_source_calculation));
        adapter.insert(-1, new SourceItem(AttachCategory.MAP, R.drawable.selector_attach_place, R.string.media_source_map));
        adapter.insert(-1, new SourceItem(AttachCategory.FILE, R.drawable.selector_attach_file, R.string.media_source_file));
        adapter.insert(-1, new SourceItem(AttachCategory.AUDIO, R.drawable.selector_attach_audio, R.string.media_source_audio));
        adapter.insert(-1, new SourceItem(AttachCategory.MUSIC, R.drawable.selector_attach_kakaomusic, R.string.media_source_music));

        adapter.notifyEnabled = false;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SourceItem item = (SourceItem) adapter.getItem(position);
                // Taps on the payment item are dropped when payment is disabled. Every other item
                // posts its category.
                if (item.type != AttachCategory.PAYMENT || paymentEnabled) {
                    UIEvent event = UIEvent.newEvent(UiEventType.SELECT_MENU_MEDIA_SOURCE, item.type);
                    de.greenrobot.event.EventBus.getDefault().post(event);
                }
            }
        });
        selectedTypes = new HashSet<AttachCategory>();
        // Example: a 1080px display and a 700px container give 35px side padding and 49px top and
        // bottom padding.
        int paddingLR = (int) (displayWidth * paddingHorizontalRatio);
        int paddingTop = (int) (this.containerHeight * paddingTopRatio);
        int paddingBottom = (int) (this.containerHeight * paddingBottomRatio);
        gridView.setPadding(paddingLR, paddingTop, paddingLR, paddingBottom);
        int verticalMargin = (paddingTop + paddingBottom);
        // Half of what is left after the vertical padding, less one pixel, so two stacked items
        // fit in the container. For the example above, (700 - 98 - 1) / 2 = 300px.
        itemHeight = (this.containerHeight - verticalMargin - 1) / 2;
        this.paymentEnabled = enablePayment;
    }

    class SourceItemHolder {
        ImageView icon;
        TextView title;

        public SourceItemHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    class SourceItem {
        AttachCategory type;
        int iconRes;
        int titleRes;

        public SourceItem(AttachCategory type, int res, int nameRes) {
            this.type = type;
            this.iconRes = res;
            this.titleRes = nameRes;
        }

    }

    public class SourceAdapter extends FilterableListAdapter {

        @Override
        public final int getLayoutId(int viewType) {
            return R.layout.view_media_select_item;
        }

        @Override
        public final Object createViewHolder(View view, Object data, int position) {
            // Each created cell gets the computed height, so itemHeight must be set before the
            // grid creates its first view.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            return new SourceItemHolder(view);
        }

        @Override
        protected final void bindViewHolder(int position, Object data, Object holder) {
            SourceItem item = (SourceItem) data;
            SourceItemHolder source = (SourceItemHolder) holder;
            source.icon.setImageResource(item.iconRes);
            source.title.setText(item.titleRes);
            // Selection is reset on every bind, so recycled views don't keep a previous item's
            // selected state.
            if (selectedTypes.contains(item.type)) {
                source.icon.setSelected(true);
            } else {
                source.icon.setSelected(false);
            }
            /**
             * PAYMENT 항목 비활성 처리
             */
            if (item.type == AttachCategory.PAYMENT) {
                // When payment is off, the payment item's icon is disabled and its title gets a
                // fixed color. The click listener above also ignores its taps.
                if (!paymentEnabled) {
                    source.icon.setEnabled(false);
                    source.title.setTextColor(0xffcccdd0);
                }
            }
        }

        public SourceAdapter(Context context) {
            super(context);
        }
    }

}
