/*
 * Holds the five RecyclerView row holders that GroupFindAdapter creates for its list. Each
 * constructor looks up its child views once and attaches click listeners that forward to the
 * shared GroupFindListener. Listeners that pass a model read the holder's field when the click
 * happens, so they report whatever bind stored last. bind refills texts, images and visibilities
 * for one model and must run before a click can carry a non-null model. Header, divider and footer
 * views have package access so the adapter can toggle them for each position.
 */
package com.kakao.group.ui.adapter;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.model.RecommendGroupModel;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ViewUtils;

import java.util.Locale;

public class GroupFindViewHolders {

    /**
     * Top row with three fixed images. All setup happens in the constructor because the row shows
     * no per-item data.
     */
    public static class SchoolViewHolder extends RecyclerView.ViewHolder {

        public SchoolViewHolder(View itemView, GroupFindAdapter.GroupFindListener listener) {
            super(itemView);


            ImageView schoolImg = (ImageView) itemView.findViewById(R.id.iv_student);
            ImageView schoolGraduateImg = (ImageView) itemView.findViewById(R.id.iv_graduate);
            ImageView friendsImg = (ImageView) itemView.findViewById(R.id.iv_friend);


            // Each image comes from a bundled drawable through ImageLoader.loadCircleResource,
            // with the same 4 dp value converted to pixels for the current screen.
            ImageLoader.loadCircleResource(R.drawable.find_school, schoolImg, DisplayUtils.dpToPx(4.0F));
            ImageLoader.loadCircleResource(R.drawable.find_graduate, schoolGraduateImg, DisplayUtils.dpToPx(4.0F));
            ImageLoader.loadCircleResource(R.drawable.find_friend, friendsImg, DisplayUtils.dpToPx(4.0F));

            schoolImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSchoolClick();
                }
            });

            schoolGraduateImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGraduateClick();
                }
            });

            friendsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFriendClick();
                }
            });
        }

        /**
         * Called by the adapter when binding this row, which has nothing to refresh.
         */
        public static void doNothing() {
        }
    }

    public static class FriendGroupViewHolder extends RecyclerView.ViewHolder {

        View headerView;

        View dividerView;

        View footerView;

        private GroupCoverImageView coverImage;

        private TextView nameText;

        private TextView memberCountText;

        private TextView descriptionText;

        private Button joinButton;

        private LinearLayout profileImageLayout;

        /**
         * Five slots, filled by the views looked up by name in the constructor and capped the same
         * way in bind.
         */
        private ImageView[] profileImages = new ImageView[5];

        /**
         * Model last passed to bind. The click listeners read it when clicked, so it is null until
         * the first bind.
         */
        private RecommendGroupModel friendGroup;

        private GroupFindAdapter.GroupFindListener listener;

        public FriendGroupViewHolder(View itemView, GroupFindAdapter.GroupFindListener listener) {
            super(itemView);
            this.listener = listener;

            this.headerView = itemView.findViewById(R.id.fl_header);
            this.dividerView = itemView.findViewById(R.id.v_divider);
            View showTotalView = itemView.findViewById(R.id.ll_show_total);
            this.coverImage = (GroupCoverImageView) itemView.findViewById(R.id.iv_group_cover);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_group_name);
            this.memberCountText = (TextView) itemView.findViewById(R.id.tv_group_member_count);
            this.descriptionText = (TextView) itemView.findViewById(R.id.tv_group_description);
            this.joinButton = (Button) itemView.findViewById(R.id.btn_join);
            this.profileImageLayout = (LinearLayout) itemView.findViewById(R.id.vg_profile_image);
            this.footerView = itemView.findViewById(R.id.v_footer);

            // Both the join button and the show-total link go through ViewUtils.expandTouchArea
            // with 10 on every side.
            ViewUtils.expandTouchArea(joinButton, new Rect(10, 10, 10, 10));
            ViewUtils.expandTouchArea(showTotalView, new Rect(10, 10, 10, 10));
            // Resolves iv_profile_1 through iv_profile_5 by name at runtime, so the layout must
            // define all five ids.
            for (int i = 0; i < 5; i++) {
                Resources resources = itemView.getResources();
                String resourceName = String.format(Locale.US, "iv_profile_%d", i + 1);
                int id = resources.getIdentifier(resourceName, "id", itemView.getContext().getPackageName());
                this.profileImages[i] = (ImageView) itemView.findViewById(id);
            }

            showTotalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShowTotalClick();
                }
            });

            this.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a recycled holder reports the group it was
                    // bound to most recently.
                    listener.onFriendGroupJoinClick(friendGroup);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFriendGroupClick(friendGroup);
                }
            });
        }

        final void bind(RecommendGroupModel friendGroup) {
            // Stored first so the click listeners refer to this model from here on.
            this.friendGroup = friendGroup;

            coverImage.setIconDeco(friendGroup.group.iconDecoratorUrl);
            coverImage.setImageUrl(friendGroup.group.iconThumbnailUrl);
            nameText.setText(friendGroup.group.name);

            String memberCount = itemView.getResources().getString(R.string.format_friend_joined_group_member_count, friendGroup.group.memberCount);
            memberCountText.setText(memberCount);
            // Uses the recommendation's own description rather than the group's. TextUtils.isEmpty
            // treats null and empty alike, and either one hides the view.
            if (TextUtils.isEmpty(friendGroup.description)) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(friendGroup.description);
            }

            // Visibility is set on every bind because a recycled holder keeps the state of the row
            // it showed before.
            if (CollectionUtils.isEmpty(friendGroup.friends)) {
                profileImageLayout.setVisibility(View.GONE);
            } else {
                profileImageLayout.setVisibility(View.VISIBLE);
                int size = friendGroup.friends.size();
                // Shows at most five avatars. Three friends make slots 0 to 2 visible and hide 3
                // and 4; seven friends show only the first five.
                for (int i = 0; i < 5; i++) {
                    if (i < size) {
                        profileImages[i].setVisibility(View.VISIBLE);
                        ImageLoader.loadProfile(friendGroup.friends.get(i), profileImages[i]);
                    } else {
                        profileImages[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Row used for friend-of-friend groups. It has the same fields as FriendGroupViewHolder but no
     * avatars, and its clicks go to the total-group callbacks.
     */
    public static class TotalViewHolder extends RecyclerView.ViewHolder {

        View headerView;

        View dividerView;

        View footerView;

        private GroupCoverImageView coverImage;

        private TextView nameText;

        private TextView memberCountText;

        private TextView descriptionText;

        private Button joinButton;

        /**
         * Last bound model, read by the listeners at click time; null before the first bind.
         */
        private RecommendGroupModel friendGroup;

        private GroupFindAdapter.GroupFindListener listener;

        public TotalViewHolder(View itemView, GroupFindAdapter.GroupFindListener listener) {
            super(itemView);
            this.listener = listener;

            this.headerView = itemView.findViewById(R.id.fl_header);
            this.dividerView = itemView.findViewById(R.id.v_divider);
            View showTotalView = itemView.findViewById(R.id.ll_show_total);
            this.coverImage = (GroupCoverImageView) itemView.findViewById(R.id.iv_group_cover);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_group_name);
            this.memberCountText = (TextView) itemView.findViewById(R.id.tv_group_member_count);
            this.descriptionText = (TextView) itemView.findViewById(R.id.tv_group_description);
            this.joinButton = (Button) itemView.findViewById(R.id.btn_join);
            this.footerView = itemView.findViewById(R.id.v_footer);

            ViewUtils.expandTouchArea(joinButton, new Rect(10, 10, 10, 10));
            ViewUtils.expandTouchArea(showTotalView, new Rect(10, 10, 10, 10));

            showTotalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShowTotalClick();
                }
            });

            this.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTotalGroupJoinClick(friendGroup);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTotalGroupClick(friendGroup);
                }
            });
        }

        final void bind(RecommendGroupModel friendGroup) {
            this.friendGroup = friendGroup;

            coverImage.setIconDeco(friendGroup.group.iconDecoratorUrl);
            coverImage.setImageUrl(friendGroup.group.iconThumbnailUrl);
            nameText.setText(friendGroup.group.name);

            String memberCount = itemView.getResources().getString(R.string.format_friend_joined_group_member_count, friendGroup.group.memberCount);
            memberCountText.setText(memberCount);
            // Unlike FriendGroupViewHolder, the description comes from the group itself; null or
            // empty text hides the view.
            if (TextUtils.isEmpty(friendGroup.group.description)) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(friendGroup.group.description);
            }
        }
    }

    /**
     * Row for representative groups. It adds a category label, has no show-total link, and sends
     * its clicks to the rep-group callbacks.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        View headerView;

        View dividerView;

        View footerView;

        private GroupCoverImageView coverImage;

        private TextView nameText;

        private TextView memberCountText;

        private TextView descriptionText;

        private Button joinButton;

        private TextView categoryNameText;

        /**
         * Last bound model, read by both listeners at click time; null before the first bind.
         */
        private RecommendGroupModel friendGroup;

        private GroupFindAdapter.GroupFindListener listener;

        public GroupViewHolder(View itemView, GroupFindAdapter.GroupFindListener listener) {
            super(itemView);
            this.listener = listener;

            this.headerView = itemView.findViewById(R.id.fl_header);
            this.dividerView = itemView.findViewById(R.id.v_divider);
            this.coverImage = (GroupCoverImageView) itemView.findViewById(R.id.iv_group_cover);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_group_name);
            this.memberCountText = (TextView) itemView.findViewById(R.id.tv_group_member_count);
            this.descriptionText = (TextView) itemView.findViewById(R.id.tv_group_description);
            this.joinButton = (Button) itemView.findViewById(R.id.btn_join);
            this.categoryNameText = (TextView) itemView.findViewById(R.id.tv_category_name);
            this.footerView = itemView.findViewById(R.id.v_footer);

            ViewUtils.expandTouchArea(joinButton, new Rect(10, 10, 10, 10));

            this.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRepGroupJoinClick(friendGroup);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRepGroupClick(friendGroup);
                }
            });
        }

        final void bind(RecommendGroupModel friendGroup) {
            this.friendGroup = friendGroup;

            coverImage.setIconDeco(friendGroup.group.iconDecoratorUrl);
            coverImage.setImageUrl(friendGroup.group.iconThumbnailUrl);
            nameText.setText(friendGroup.group.name);

            String memberCount = itemView.getResources().getString(R.string.format_friend_joined_group_member_count, friendGroup.group.memberCount);
            memberCountText.setText(memberCount);
            descriptionText.setText(friendGroup.group.description);
            // A group without a category hides the label, so no name is left over from a recycled
            // row.
            if (friendGroup.group.groupCategory == null) {
                categoryNameText.setVisibility(View.GONE);
            } else {
                categoryNameText.setVisibility(View.VISIBLE);
                categoryNameText.setText(friendGroup.group.groupCategory.name);
            }
            // Visibility follows the group description; null or empty text hides the view.
            if (TextUtils.isEmpty(friendGroup.group.description)) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(friendGroup.group.description);
            }
        }
    }

    /**
     * Category row. It has no footer view, so the adapter toggles only the header and the divider.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        View headerView;

        View dividerView;

        private TextView nameText;

        private ImageView newBadge;

        /**
         * Last bound category, passed to onCategoryClick; null before the first bind.
         */
        private GroupCategoryModel category;

        private GroupFindAdapter.GroupFindListener listener;

        public CategoryViewHolder(View itemView, GroupFindAdapter.GroupFindListener listener) {
            super(itemView);
            this.listener = listener;
            this.headerView = itemView.findViewById(R.id.fl_header);
            this.dividerView = itemView.findViewById(R.id.v_divider);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_category_name);
            this.newBadge = (ImageView) itemView.findViewById(R.id.iv_new_badge);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategoryClick(category);
                }
            });
        }

        final void bind(GroupCategoryModel category) {
            this.category = category;
            this.nameText.setText(category.name);
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout stays the same
            // whatever newMark is.
            this.newBadge.setVisibility(category.newMark ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
