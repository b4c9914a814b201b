/*
 * Renders the notification center as a sticky-header list in which items are grouped by group id,
 * with recommended-group notifications pooled under -1. Each group's header shows its name and
 * total count. Callers fill itemsByGroup with every item per group and loadedCounts with how many
 * of those are already in the list. bindViewHolder reads both to show a "load more" footer on the
 * last visible row of a group, and a tap on it inserts the next batch of up to 20 items right
 * after that row. NotiItem formats its text once, and NotiViewHolder builds five square thumbnail
 * cells in advance for notifications with several images.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.NotiCenterModel;
import com.kakao.group.model.NotiCenterModel.NotiType;
import com.kakao.group.model.ReactableModel;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.EmotionUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.SpanUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NotiCenterAdapter extends FilterableListAdapter implements StickyListHeadersAdapter {
    /**
     * Side length of each square thumbnail: screen width minus 110dp, split five ways.
     */
    private final int itemWidth;
    private final int rightMargin;
    private OnNotiClickListener listener;
    private LayoutInflater inflater;
    /**
     * All items of each group, keyed by group id (-1 for recommended groups), including those not
     * yet inserted into the list. bindViewHolder and getHeaderView read it without a null check,
     * so every group shown needs an entry.
     */
    public SparseArray<List<NotiItem>> itemsByGroup = new SparseArray<>();
    /**
     * Per group, how many of its items are already in the list; a group with no entry reads as 0
     * from SparseIntArray.
     */
    public SparseIntArray loadedCounts = new SparseIntArray();

    public NotiCenterAdapter(Context context, OnNotiClickListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        // For example, on a 1080px wide screen where 110dp converts to 330px, each thumbnail is
        // (1080 - 330) / 5 = 150px square.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(110f)) / 5;
        rightMargin = DisplayUtils.dpToPx(7f);
        this.listener = listener;
    }

    @Override
    public final int getLayoutId(int layout) {
        return R.layout.view_noticenter_item;
    }

    @Override
    public final Object createViewHolder(View view, Object tag, int layout) {
        return new NotiViewHolder(inflater, view, itemWidth, rightMargin);
    }

    @Override
    protected final void bindViewHolder(final int position, Object object, Object tag) {
        final NotiItem item = (NotiItem) object;
        NotiViewHolder holder = (NotiViewHolder) tag;
        final OnNotiClickListener clickListener = listener;
        final NotiCenterModel model = item.notification;
        final int groupId;
        final int min;
        // Calendar notifications show only the calendar icon, and every other type shows the left
        // image with optional birthday and emotion badges. Each branch sets every badge's
        // visibility because the holder may be recycled from a row of another type.
        if (model.getNotiType() == NotiType.CALENDAR) {
            holder.leftImage.setVisibility(View.GONE);
            holder.birthdayIcon.setVisibility(View.GONE);
            holder.emotionIcon.setVisibility(View.GONE);
            holder.calIcon.setVisibility(View.VISIBLE);
        } else {
            holder.leftImage.setVisibility(View.VISIBLE);
            holder.calIcon.setVisibility(View.GONE);

            // System notifications fall back to a cover placeholder, while all other types fall
            // back to a default profile picture.
            if (model.getNotiType() == NotiType.SYSTEM) {
                ImageLoader.loadProfileSized(model.leftImageUrl, holder.leftImage, R.drawable.noti_cover_default);
            } else {
                ImageLoader.loadProfileSized(model.leftImageUrl, holder.leftImage, R.drawable.profile_default_img);
            }

            if (model.getNotiType() == NotiType.SYSTEM_MEMBER_BIRTHDAY) {
                holder.birthdayIcon.setVisibility(View.VISIBLE);
            } else {
                holder.birthdayIcon.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(model.emotion)) {
                holder.emotionIcon.setVisibility(View.GONE);
            } else {
                holder.emotionIcon.setVisibility(View.VISIBLE);
                // The emotion string must match an EmotionType constant name exactly, since
                // Enum.valueOf throws IllegalArgumentException for any other value.
                holder.emotionIcon.setImageResource(EmotionUtils.getIconResId(ReactableModel.EmotionType.valueOf(model.emotion)));
            }
        }
        // Right-side media has three layouts: with no objects both containers are hidden, one
        // object uses the single large slot, and two or more use the strip of five cells.
        if (model.rightObjects == null || model.rightObjects.isEmpty()) {
            holder.rightObjectContainer.setVisibility(View.GONE);
            holder.rightObjectsLayout.setVisibility(View.GONE);
        } else if (model.rightObjects.size() == 1) {
            holder.rightObjectContainer.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithPlaceholder(model.rightObjects.get(0), holder.rightObjectImage);
            holder.rightObjectsLayout.setVisibility(View.GONE);

            if (NotiViewHolder.isVideoUrl(model.rightObjects.get(0))) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }
        } else {
            holder.rightObjectContainer.setVisibility(View.GONE);
            holder.rightObjectsLayout.setVisibility(View.VISIBLE);
            // Only five cells exist, so objects past the fifth are not shown, and cells beyond the
            // list size are hidden; for example, three objects fill cells 0 to 2 and hide cells 3
            // and 4.
            for (int i = 0; i < 5; ++i) {
                if (i < model.rightObjects.size()) {
                    holder.rightObjectViews[i].setVisibility(View.VISIBLE);
                    ImageLoader.loadImageWithPlaceholder(model.rightObjects.get(i), holder.rightObjectImages[i]);
                    if (NotiViewHolder.isVideoUrl(model.rightObjects.get(i))) {
                        holder.rightObjectVideoIcons[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.rightObjectVideoIcons[i].setVisibility(View.GONE);
                    }
                } else {
                    holder.rightObjectViews[i].setVisibility(View.GONE);
                }
            }
        }
        int backgroundLevel = model.unread ? 0 : 1;  // 0=unread, 1=read
        holder.root.getBackground().setLevel(backgroundLevel);
        // A new click listener is attached on every bind so a recycled row hands its current
        // NotiItem to the listener.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onNotiClick(item);
            }
        });

        holder.messageView.setText(item.message);
        // Recommended-group items leave content null, which TextUtils.isEmpty treats as empty, so
        // their sub-message line is hidden.
        if (TextUtils.isEmpty(item.content)) {
            holder.subMessageView.setVisibility(View.GONE);
        } else {
            holder.subMessageView.setVisibility(View.VISIBLE);
            holder.subMessageView.setText(item.content);
        }

        holder.dateView.setText(item.date);

        // Recommended-group notifications use -1, the same key getHeaderId returns, so these map
        // lookups line up with the sticky sections.
        if (model.getNotiType() == NotiType.RECOMMEND_GROUP) {
            groupId = -1;
        } else {
            groupId = model.groupId;
        }
        // A row ends its section when it is the last row or the next row has a different header
        // id. The first test short-circuits, so getHeaderId is never called one past the end.
        boolean eof = (position == getCount() - 1) || ((int) getHeaderId(position) != (int) getHeaderId(position + 1));
        // The footer appears only on a section's last row, and only while the group still has
        // items not yet inserted.
        if (eof && loadedCounts.get(groupId) < itemsByGroup.get(groupId).size()) {
            int loaded = loadedCounts.get(groupId);
            // The batch size is the smaller of what remains and 20; for example, with 45 items and
            // 20 loaded it is 20, and after that tap 40 are loaded and the next batch is 5.
            min = Math.min(itemsByGroup.get(groupId).size() - loaded, 20);
            String text = context.getResources().getString(R.string.format_group_noti_more_load, min);
            holder.moreLoadView.setVisibility(View.VISIBLE);
            holder.moreLoadText.setText(text);
            holder.moreLoadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.trackEvent(ResourceKeys.NOTI_CENTER, ResourceKeys.NOTI_CENTER_MORE_LOAD);
                    // The loaded count is read again at tap time, while min keeps the value fixed
                    // at bind time. The count is advanced before insertAll, so later binds compute
                    // the footer from the new total.
                    int loaded = loadedCounts.get(groupId);
                    List<NotiItem> tobeLoaded = itemsByGroup.get(groupId);
                    loadedCounts.put(groupId, loaded + min);
                    // The next slice of the group's full list goes in at position + 1, directly
                    // after the section's current last row, so it joins the same section.
                    insertAll(position + 1, tobeLoaded.subList(loaded, loaded + min));
                }
            });
        } else {
            holder.moreLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder;
        // A header is inflated only when no recycled view is offered, and its holder travels in
        // the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_noti_center_section, parent, false);
            holder = new SectionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder)convertView.getTag();
        }
        int groupId;
        final NotiCenterModel model = ((NotiItem) getItem(position)).notification;
        if (model.getNotiType() == NotiType.RECOMMEND_GROUP) {
            groupId = -1;
        } else {
            groupId = model.groupId;
        }

        if (model.getNotiType() == NotiType.RECOMMEND_GROUP) {
            holder.groupName.setText(R.string.label_for_recommend_group_noti_section);
        } else {
            holder.groupName.setText(model.groupName);
        }
        // The count is the group's full item total from itemsByGroup, not just the items already
        // inserted.
        holder.unreadCount.setText(context.getString(R.string.format_group_noti_count, itemsByGroup.get(groupId).size()));

        return convertView;
    }

    @Override
    public final long getHeaderId(int position) {
        // Rows with the same id share one sticky header, so all recommended-group rows return -1
        // and form a single section whatever their group ids.
        final NotiCenterModel model = ((NotiItem) getItem(position)).notification;
        if (model.getNotiType() == NotiType.RECOMMEND_GROUP) {
            return -1;
        } else {
            return model.groupId;
        }
    }

    /**
     * Pairs a notification with display text formatted once at construction, so binding only
     * assigns it.
     */
    public static class NotiItem {
        public final NotiCenterModel notification;
        CharSequence message;
        CharSequence content;
        String date;

        public NotiItem(NotiCenterModel notification, Context context) {
            this.notification = notification;
            // Recommended-group items build their message from a string resource, using the
            // singular form when exactly one friend has joined and the plural form otherwise.
            // Other types parse message and content through SpanUtils.
            if (notification.getNotiType() == NotiType.RECOMMEND_GROUP) {
                final int groupJoinedFriendCount = notification.groupJoinedFriendCount;
                if (groupJoinedFriendCount == 1) {
                    message = context.getString(R.string.format_recommend_group_noti_item_message_1, notification.groupName);
                } else {
                    message = context.getString(R.string.format_recommend_group_noti_item_message_n, notification.groupName, groupJoinedFriendCount);
                }
            } else {
                message = SpanUtils.parseText(notification.message);
                content = SpanUtils.plainText(notification.content);
            }
            this.date = DateUtil.formatDate(notification.createdAt, false);
        }
    }

    public static interface OnNotiClickListener {
        void onNotiClick(NotiItem item);
    }

    static class SectionViewHolder {
        TextView groupName;
        TextView unreadCount;

        public SectionViewHolder(View root) {
            groupName = (TextView) root.findViewById(R.id.tv_group_name);
            unreadCount = (TextView) root.findViewById(R.id.tv_unread_count);
        }
    }

    /**
     * Caches every view of a notification row, including a strip of five thumbnail cells that are
     * inflated and added once, so binding only toggles visibility and loads images.
     */
    static class NotiViewHolder {
        View root;
        ImageView calIcon;
        ImageView leftImage;
        ImageView birthdayIcon;
        ImageView emotionIcon;
        TextView messageView;
        TextView subMessageView;
        TextView dateView;

        View rightObjectContainer;
        ImageView rightObjectImage;
        ImageView videoIcon;

        LinearLayout rightObjectsLayout;
        View[] rightObjectViews;
        ImageView[] rightObjectImages;
        ImageView[] rightObjectVideoIcons;

        View moreLoadView;
        TextView moreLoadText;

        public NotiViewHolder(LayoutInflater inflater, View view, int width, int rightMargin) {
            ViewGroup.LayoutParams params;
            root = view.findViewById(R.id.root);
            calIcon = (ImageView) view.findViewById(R.id.iv_cal);
            leftImage = (ImageView) view.findViewById(R.id.iv_left_image);
            birthdayIcon = (ImageView) view.findViewById(R.id.iv_birthday);
            emotionIcon = (ImageView) view.findViewById(R.id.iv_emotion);
            messageView = (TextView) view.findViewById(R.id.tv_message);
            subMessageView = (TextView) view.findViewById(R.id.tv_sub_message);
            dateView = (TextView) view.findViewById(R.id.tv_date);

            rightObjectContainer = view.findViewById(R.id.vg_right_object);
            rightObjectImage = (ImageView) view.findViewById(R.id.iv_right_object);
            // The single large thumbnail is made square at the same width as the strip cells.
            params = rightObjectImage.getLayoutParams();
            params.width = width;
            params.height = width;
            videoIcon = (ImageView) view.findViewById(R.id.iv_video_icon);

            rightObjectsLayout = (LinearLayout) view.findViewById(R.id.vg_right_objects);
            rightObjectViews = new View[5];
            rightObjectImages = new ImageView[5];
            rightObjectVideoIcons = new ImageView[5];
            for (int i = 0; i < 5; ++i) {
                // Each cell is inflated without a parent and given explicit width-by-width params
                // plus the right margin. It is then appended in order, so layout children match
                // array indexes 0 to 4.
                final View rightObjectView = inflater.inflate(R.layout.view_noti_item_right_object, null);
                this.rightObjectViews[i] = rightObjectView;
                rightObjectView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                ((LinearLayout.LayoutParams) rightObjectView.getLayoutParams()).rightMargin = rightMargin;
                this.rightObjectImages[i] = (ImageView) rightObjectView.findViewById(R.id.iv_object);
                rightObjectVideoIcons[i] = (ImageView) rightObjectView.findViewById(R.id.iv_video_icon);
                rightObjectsLayout.addView(rightObjectView);
            }

            moreLoadView = view.findViewById(R.id.vg_more_load);
            moreLoadText = (TextView) view.findViewById(R.id.tv_more_load);
        }

        /**
         * Returns true only when the URL has a media_type query parameter equal to "video"; for
         * example "...?media_type=video" is true, while a missing or other value, or an empty URL,
         * gives false.
         */
        static boolean isVideoUrl(final String url) {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String mediaType = uri.getQueryParameter("media_type");
                if (!TextUtils.isEmpty(mediaType)) {
                    return TextUtils.equals(mediaType, "video");
                }
            }
            return false;
        }

    }
}
