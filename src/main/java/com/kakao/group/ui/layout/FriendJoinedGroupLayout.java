/*
 * Shows a list of recommended groups, each row with a cover, name, member count, an optional
 * description and either up to five friend profile pictures or a fallback text, with a divider
 * under every row. setRecommendGroups replaces the adapter's items and switches between the list
 * and an empty view. Row taps and join-button taps reach the GroupActionListener through
 * GroupDetailClickListener and JoinClickListener, which capture the row's group when it is bound.
 * A retry from the base layout calls onRefresh on that same listener.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.RecommendGroupListModel;
import com.kakao.group.model.RecommendGroupModel;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FriendJoinedGroupLayout extends BaseLayout {
    /**
     * Implemented by the host. The same instance goes to the adapter for row clicks and is kept by
     * the layout for retries.
     */
    public interface GroupActionListener {
        void onRefresh();
        void onGroupClick(GroupModel group);
        void onJoin(GroupModel group);
    }

    /**
     * Holds the rows for the list. setRecommendGroups replaces items rather than appending to them.
     */
    static class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> {
        private LayoutInflater inflater;
        private GroupActionListener listener;

        List<RecommendGroupModel> items = new ArrayList<>();

        /**
         * Looks up the row's child views once, when the holder is created, so binding only sets
         * values on them.
         */
        static class GroupViewHolder extends RecyclerView.ViewHolder {
            GroupCoverImageView coverImage;
            TextView nameView;
            TextView memberCountView;
            TextView descriptionView;
            TextView friendCountView;
            View profileImagesContainer;
            ImageView[] profileImages;
            Button joinButton;
            /**
             * Static, so all holders share it. It is set to 17 dp in pixels by the first holder
             * built while it is still 0 and is then left alone.
             */
            private static int profileImageSize;

            public GroupViewHolder(View v) {
                super(v);

                coverImage = (GroupCoverImageView) v.findViewById(R.id.iv_group_cover);
                nameView = (TextView) v.findViewById(R.id.tv_group_name);
                memberCountView = (TextView) v.findViewById(R.id.tv_group_member_count);
                descriptionView = (TextView) v.findViewById(R.id.tv_group_description);
                joinButton = (Button) v.findViewById(R.id.btn_join);
                profileImagesContainer = v.findViewById(R.id.vg_profile_image);
                // Enlarges the join button's touch area through ViewUtils, using a margin of 10 on
                // each side.
                ViewUtils.expandTouchArea(joinButton, new Rect(10, 10, 10, 10));
                Resources rs = v.getResources();
                String packageName = v.getContext().getPackageName();
                // The five profile slots are found by resource name, iv_profile_1 to iv_profile_5,
                // so the row layout must declare all five ids. i + 1 maps index 0 to iv_profile_1,
                // and Locale.US keeps the digits ASCII on any device locale.
                profileImages = new ImageView[5];
                for (int i = 0; i < 5; i++) {
                    int resId = rs.getIdentifier(String.format(Locale.US, "iv_profile_%d", i + 1), "id", packageName);
                    profileImages[i] = (ImageView) v.findViewById(resId);
                }
                friendCountView = (TextView) v.findViewById(R.id.tv_friend_count);
                if (profileImageSize == 0) {
                    profileImageSize = DisplayUtils.dpToPx(17.0F);
                }
            }
        }

        /**
         * Private, so only the enclosing layout creates the adapter, and it passes its host
         * listener.
         */
        private GroupListAdapter(Context c, GroupActionListener listener) {
            inflater = LayoutInflater.from(c);
            this.listener = listener;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.view_friend_joined_group_item, parent, false);
            return new GroupViewHolder(v);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            // position is always below items.size(), because getItemCount reports that size.
            RecommendGroupModel model = items.get(position);
            GroupActionListener listener = this.listener;

            GroupModel group = model.group;
            holder.coverImage.setIconDeco(group.iconDecoratorUrl);
            holder.coverImage.setImageUrl(group.iconThumbnailUrl);
            holder.nameView.setText(group.name);
            holder.memberCountView.setText(holder.itemView.getResources()
                    .getString(R.string.format_friend_joined_group_member_count, group.memberCount));

            // A null or empty description hides the view with GONE so it takes no space. The else
            // branch matters because a recycled holder may still show the previous row's
            // description.
            if (!TextUtils.isEmpty(group.description)) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(group.description);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }

            // If the row has friends, the profile pictures are shown. If friends is null or empty,
            // model.description is shown in friendCountView instead. Exactly one of the two is
            // visible.
            if (model.friends != null && model.friends.size() > 0) {
                holder.profileImagesContainer.setVisibility(View.VISIBLE);
                holder.friendCountView.setVisibility(View.GONE);
                final int friendSize = model.friends.size();
                // The five slots always get a visibility. With 3 friends, slots 0 to 2 load
                // pictures and slots 3 and 4 are hidden. With 7 friends, only the first five are
                // shown.
                for (int j = 0; j < 5; j++) {
                    if (j < friendSize) {
                        holder.profileImages[j].setVisibility(View.VISIBLE);
                        ImageLoader.loadProfile(model.friends.get(j), holder.profileImages[j]);
                    } else {
                        holder.profileImages[j].setVisibility(View.GONE);
                    }
                }
            } else {
                holder.friendCountView.setVisibility(View.VISIBLE);
                holder.profileImagesContainer.setVisibility(View.GONE);
                holder.friendCountView.setText(model.description);
            }

            // New listeners are attached on every bind, so a recycled holder reports the group it
            // shows now, not one it showed before.
            holder.itemView.setOnClickListener(new GroupDetailClickListener(holder, listener, group));
            holder.joinButton.setOnClickListener(new JoinClickListener(holder, listener, group));
        }

        public int getItemCount() { return items.size(); }
    }

    private GroupListAdapter adapter;
    private GroupActionListener listener;

    /**
     * Field initializers run after the BaseLayout super constructor has finished, so findView can
     * already resolve the inflated view here, before the constructor body uses recyclerView.
     */
    private RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
    private View emptyView;

    public FriendJoinedGroupLayout(Context context, GroupActionListener listener) {
        super(context, R.layout.layout_friend_joined_group_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GroupListAdapter(context, listener);
        recyclerView.setAdapter(adapter);

        final Drawable divider = getResources().getDrawable(R.drawable.friend_joined_group_list_divider);
        // The divider starts 87 dp from the left edge and runs to the parent's right edge, so the
        // left part of each row's bottom stays uncovered.
        final int dividerLeft = DisplayUtils.dpToPx(87.0F);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves the divider's height below every row, including the last, so the
                // divider drawn in onDraw fits in that gap and doesn't overlap the next row.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                int childCount = parent.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // The divider sits right under the child's bottom margin. With child bottom
                    // 300, margin 0 and an intrinsic height of 2, it covers y 300 to 302, from
                    // dividerLeft to the parent width.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + divider.getIntrinsicHeight();
                    int right = parent.getWidth();

                    divider.setBounds(dividerLeft, top, right, bottom);
                    divider.draw(c);
                }
            }
        });

        emptyView = findView(R.id.recyclerview_empty);
        // Kept for onRetry. The adapter got its own copy of the listener when it was built.
        this.listener = listener;
    }

    /**
     * Visibility follows the incoming list, not what the adapter already holds. The new groups
     * replace the old ones and every row is rebound.
     */
    public void setRecommendGroups(RecommendGroupListModel model) {
        // The choice looks only at the incoming list: a non-empty list shows the recycler view,
        // and anything else shows the empty view.
        if (!CollectionUtils.isEmpty(model.recommendGroups)) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // The adapter's list is changed in place, so the notify call below is what makes the
        // recycler view rebind.
        adapter.items.clear();
        adapter.items.addAll(model.recommendGroups);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRetry(){
        // The retry is handed to the host listener that was given to the constructor.
        listener.onRefresh();
    }

}
