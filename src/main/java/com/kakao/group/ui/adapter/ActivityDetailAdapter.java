/*
 * Builds a list adapter for an activity's detail screen by stacking one section per content kind
 * the model holds. Builder.build checks the model's content kinds in a fixed order and, for each
 * one present, calls addType with a renderer (an ActivityItem). addType appends an optional header
 * row and then one row per renderer item to two parallel lists: adapter view types and row
 * handlers. It also records each section's first row in typePositions. At display time, getView
 * and onItemClick look up the row's handler, which rebases the list position to the renderer's own
 * index and hands the call to the renderer along with the shared model and RecycledViewState.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ContentType;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.util.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 그룹 활동 상세 어댑터
 */
public class ActivityDetailAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Offset subtracted from every renderer view type and from ViewType.COUNT, so stored types and
     * getViewTypeCount share one scale; BaseAdapter requires each type to lie in
     * 0..getViewTypeCount()-1.
     */
    private final static byte BASE = 1;
    private final Context context;
    private final ActivityModel model;
    private final RecycledViewState state;
    /**
     * Parallel to items: entry i is the adapter view type of row i, already shifted down by BASE.
     */
    private final List<Integer> viewTypes;
    /**
     * One entry per list row; all rows of one renderer share the same OffsetItem instance, and a
     * header row has its own TitledItem.
     */
    private final List<BaseItem> items;
    /**
     * Maps each content type present to its first row, which is the header row when the renderer
     * has one; it is empty for the no-model constructor.
     */
    public final Map<ContentType, Integer> typePositions;

    private ActivityDetailAdapter(Context context, ActivityModel model, RecycledViewState state, final List<Integer> viewTypes, final List<BaseItem> items, Map<ContentType, Integer> pos) {
        // dereferences both lists, failing early on null
        items.size();
        viewTypes.size();

        this.context = context;
        this.model = model;
        this.state = state;
        this.viewTypes = viewTypes;
        this.items = items;
        this.typePositions = pos;
    }

    public ActivityDetailAdapter(Context context) {
        // Empty adapter: the count is zero, so getView is never asked for a row and the null model
        // and state are not touched.
        this(context, null, null, Collections.<Integer>emptyList(), Collections.<BaseItem>emptyList(), Collections.<ContentType, Integer>emptyMap());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return ActivityItem.ViewType.COUNT - BASE;
    }

    @Override
    public Object getItem(int position) {
        return getDetailItem(position);
    }

    public final BaseItem getDetailItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Renderer types are shifted by BASE when added in Builder.addType, so no further
        // adjustment happens here.
        return viewTypes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDetailItem(position).getView(context, position, convertView, parent, model, state);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getDetailItem(position).onItemClick(parent, view, position, id);
    }

    /**
     * 기본 아이템
     */
    public abstract static class BaseItem {
        protected final ActivityItem<? extends View> renderer;

        protected BaseItem(ActivityItem<? extends View> renderer) {
            this.renderer = renderer;
        }

        public abstract View getView(Context context, int position, View convertView, ViewGroup parent, ActivityModel model, RecycledViewState state);

        public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * 오프셋 아이템
     */
    private static class OffsetItem extends BaseItem {
        private final int offset;

        private OffsetItem(int offset, ActivityItem<? extends View> renderer) {
            super(renderer);

            this.offset = offset;
        }

        @Override
        public final View getView(Context context, int position, View convertView, ViewGroup parent, ActivityModel model, RecycledViewState state) {
            // Converts the list position to the renderer's own index. For example, with offset 6,
            // list row 8 becomes index 2.
            position = position - offset;
            Class<? extends View> viewClass = renderer.getViewClass(position);
            // A recycled view of another class, from a different renderer sharing the same adapter
            // type, is replaced rather than rebound.
            if (convertView == null || !viewClass.isInstance(convertView)) {
                convertView = renderer.createView(context, position, parent);
            }
            // convertView is an instance of the renderer's view class here
            ((ActivityItem) renderer).bindView(position, convertView, model, state);
            return convertView;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            position = position - offset;
            renderer.onItemClick(parent, view, position, id);
        }
    }

    /**
     * 타이틀 아이템
     */
    private static class TitledItem extends BaseItem {
        private TitledItem(ActivityItem<? extends View> renderer) {
            super(renderer);
        }

        @Override
        public final View getView(Context context, int position, View convertView, ViewGroup parent, ActivityModel model, RecycledViewState state) {
            final ObjectHeaderView header;
            // The cast relies on the header rows' own adapter view type, so the list only hands
            // back views created on this path.
            if (convertView == null) {
                header = new ObjectHeaderView(context);

            } else {
                header = (ObjectHeaderView) convertView;
            }
            renderer.bindHeader(header, model, state);
            return header;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows carry no item index, so the renderer receives -1 as the position.
            renderer.onItemClick(parent, view, -1, id);
        }
    }

    /**
     * Collects rows through addType and then yields the adapter. build reads the model, so a null
     * model fails there.
     */
    public static class Builder {
        public final List<Integer> viewTypes = new ArrayList<Integer>();
        public final List<BaseItem> items = new ArrayList<BaseItem>();
        public final Map<ContentType, Integer> typePositions = new HashMap<ContentType, Integer>();
        public final Context context;
        public final RecycledViewState state;
        public final ActivityModel model;

        public Builder(Context context, ActivityModel activity, RecycledViewState state) {
            this.context = context;
            this.state = state;
            this.model = activity;
        }

        /**
         * Appends one section and returns this builder. Example: if viewTypes already holds 5 rows
         * and the renderer has a header and 2 items, the header lands at row 5, offset becomes 6,
         * and rows 6 and 7 map to renderer indexes 0 and 1.
         */
        private Builder addType(ContentType contentType, ActivityItem<? extends View> renderer) {
            final int startPosition = viewTypes.size();
            // Recorded before any row is added, so the value points at the header when there is
            // one; a repeated content type would overwrite the earlier entry.
            typePositions.put(contentType, startPosition);

            final BaseItem baseItem;
            final int offset;
            int position = startPosition;

            if (renderer.hasHeader()) {
                viewTypes.add(ActivityItem.ViewType.HEADER - BASE);
                items.add(new TitledItem(renderer));
                // Pre-increment: the first item row follows the header, so offset is startPosition
                // + 1.
                offset = ++position;
            } else {
                offset = startPosition;
            }

            baseItem = new OffsetItem(offset, renderer);

            // The count is read once when the adapter is built. Later changes to the model do not
            // add or remove rows.
            final int count = renderer.getItemCount(model);
            for (int i = 0; i < count; i++) {
                viewTypes.add(renderer.getViewType(i) - BASE);
                items.add(baseItem);
            }

            return this;
        }

        public final ActivityDetailAdapter build() {
            // The order of these checks fixes the order of the sections on screen and the row
            // numbers stored in typePositions.
            if (model.hasTextOrSticker()) {
                addType(ContentType.TEXT, new ActivityTextItem());
            }

            if (model.hasVideo()) {
                addType(ContentType.VIDEO, new ActivityVideoItem());
            }

            if (model.hasImage()) {
                final String imageUrl = model.media.getImages().get(0).originalUrl;
                // Only the first image's URL is checked: if it is a GIF, the whole image section
                // becomes a single GIF row; otherwise every image gets its own row.
                if (ColorUtils.isGifUrl(imageUrl)) {
                    addType(ContentType.IMAGE, new SingleImageItem());

                } else {
                    addType(ContentType.IMAGE, new ImageListItem());
                }
            }

            if (model.hasMusic()) {
                addType(ContentType.KAKAO_MUSIC, new MusicItem());
            }

            if (model.hasPoll()) {
                addType(ContentType.POLL, new PollItemProvider());
            }

            if (model.hasPayment()) {
                addType(ContentType.PAYMENT, new PaymentItemProvider());
            }

            if (model.hasCalendar()) {
                addType(ContentType.CALENDAR, new CalendarItem());
            }

            if (model.hasLocation()) {
                addType(ContentType.LOCATION, new LocationItem());
            }

            if (model.hasFile()) {
                addType(ContentType.FILE, new FileItem());
            }

            if (model.hasAudio()) {
                addType(ContentType.AUDIO, new AudioItem());
            }

            if (model.hasScrap()) {
                final ScrapModel scrap = model.scrap;
                // An image scrap gets the media renderer. A video scrap gets the video renderer
                // only when it has a video URL; all other scraps get the generic scrap renderer.
                if (scrap.isType("image")) {
                    addType(ContentType.SCRAP, new ScrapMediaItemProvider());
                } else if (scrap.isType("video") && scrap.videoUrl != null) {
                    addType(ContentType.SCRAP, new ScrapVideoItemProvider());
                } else {
                    addType(ContentType.SCRAP, new ScrapItemProvider());
                }
            }

            if (model.hasAlbum()) {
                addType(ContentType.ALBUM, new AlbumItem());
            }

            if (model.hasPublicizedGroup()) {
                addType(ContentType.PUBLICIZED_GROUP, new PublicizedGroupProvider());
            }

            if (model.hasUndefined()) {
                addType(ContentType.UNDEFINED, new ActivityPlaceholderItem());
            }

            return new ActivityDetailAdapter(context, model, state, viewTypes, items, typePositions);
        }
    }
}
