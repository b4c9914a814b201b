/*
 * Shows joined groups in a vertical RecyclerView split into two sections, favorites and the rest,
 * each under a header that shows its count. The owner fills groups with the favorites first and
 * then the others, and keeps favoriteGroupIds the same size as that favorite run. The adapter maps
 * every position back into groups from that ordering, and nothing here watches the lists, so the
 * owner must notify adapter after changing them. Tapping a row only posts a FavoriteToggleEvent on
 * the default EventBus, and the base layout's retry action is forwarded to
 * FavoriteGroupListener.onRefreshRequested.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.widget.CheckableLinearLayout;
import com.kakao.group.ui.widget.GroupCoverImageView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGroupListView extends RecyclerLayout {

  /**
   * The ordinal is used as the RecyclerView view type and turned back through values()[viewType],
   * so reordering these constants changes which holder each type gets.
   */
  enum FavoriteViewType {
    TYPE_HEADER, TYPE_ITEM,
  }

  private final FavoriteGroupListener listener;

  final LayoutInflater inflater;

  /**
   * Only its size is read in this class; it marks where the favorite section of groups ends.
   */
  public final List<Integer> favoriteGroupIds = new ArrayList<Integer>();
  public final List<GroupModel> groups = new ArrayList<GroupModel>();

  public final FavoriteGroupAdapter adapter;

  /**
   * findView and recyclerView come from RecyclerLayout; the empty-state text is replaced with the
   * joined-groups message before the adapter is attached.
   */
  public FavoriteGroupListView(Context context, FavoriteGroupListener listener) {
    super(context);

    ((TextView) findView(R.id.tv_empty)).setText(R.string.desc_for_empty_joined_groups);
    this.listener = listener;
    this.inflater = LayoutInflater.from(context);
    this.adapter = new FavoriteGroupAdapter();
    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    setRecyclerAdapter(adapter);
  }

  /**
   * Linear scan that returns the index in groups, not the adapter position. It throws
   * IllegalArgumentException when no group has that id.
   */
  public final int indexOfGroup(final int groupId) {
    int index = 0;
    for (GroupModel group: groups) {
      if (groupId == group.id) {
        return index;
      }
      index++;
    }

    throw new IllegalArgumentException("cannot found group");
  }

  @Override protected final void onRetry() {
    listener.onRefreshRequested();
  }

  private static class FavoriteHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    public FavoriteHeaderViewHolder(final View view) {
      super(view);
      this.titleView = (TextView) view.findViewById(R.id.tv_title);
    }

    /**
     * titleRes is a format string that takes count as its argument, so each header reads as a
     * title with its number.
     */
    public final void bindHeader(final int titleRes, final int count) {
      String title = itemView.getResources().getString(titleRes, count);
      titleView.setText(title);
    }

  }

  private static class FavoriteGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final CheckableLinearLayout root;
    final TextView nameView;
    final GroupCoverImageView coverView;
    final View bottomMarginView;
    final View dividerView;

    /**
     * Stays 0 until onBindViewHolder sets it, and onClick ignores taps while it is 0.
     */
    int groupId;

    public FavoriteGroupViewHolder(View view) {
      super(view);

      root = (CheckableLinearLayout) view.findViewById(R.id.root);
      nameView = (TextView)view.findViewById(R.id.tv_name);
      coverView = (GroupCoverImageView)view.findViewById(R.id.iv_group_cover);
      bottomMarginView = view.findViewById(R.id.v_extra_bottom_margin);
      dividerView = view.findViewById(R.id.v_divider);

      view.setOnClickListener(this);
    }

    /**
     * The checked state is not flipped here. The event carries the inverse of the current state,
     * and the row changes only when the listener updates the lists and the row is rebound.
     */
    @Override public void onClick(final View view) {
      if (groupId != 0) {
        boolean isFavorite = !root.isChecked();
        EventBus.getDefault().post(new FavoriteToggleEvent(groupId, isFavorite));
      }
    }
  }

  public class FavoriteGroupAdapter extends RecyclerView.Adapter {

    private FavoriteGroupAdapter() {}

    /**
     * Two header rows are added to the groups. For example, 5 groups give 7 rows, and no groups
     * give 0 rows, so neither header is shown.
     */
    @Override public final int getItemCount() {
      int count = 0;

      int groupCount = groups.size();
      if (groupCount == 0) {
        count = 0;
      } else {
        count += groupCount + 2; // header
      }

      return count;
    }

    /**
     * Headers sit at position 0 and right after the last favorite. With 2 favorites that is
     * positions 0 and 3, and with none it is positions 0 and 1.
     */
    @Override public final int getItemViewType(final int position) {
      if (position == 0 ||
          position == favoriteGroupIds.size() + 1) {
        return FavoriteViewType.TYPE_HEADER.ordinal();
      } else {
        return FavoriteViewType.TYPE_ITEM.ordinal();
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder viewHolder;

      switch (FavoriteViewType.values()[viewType]) {
        case TYPE_HEADER:
          View headerView = inflater.inflate(R.layout.view_favorite_group_list_header_item, parent, false);
          viewHolder = new FavoriteHeaderViewHolder(headerView);
          break;
        case TYPE_ITEM:
          View itemView = inflater.inflate(R.layout.view_favorite_group_list_item, parent, false);
          viewHolder = new FavoriteGroupViewHolder(itemView);
          break;
        default:
          throw new IllegalStateException("invalid view type.");
      }

      return viewHolder;
    }

    /**
     * Favorite rows at positions 1..F map to groups[p-1], and the remaining rows map to
     * groups[p-2], which skips both headers. With 5 groups and F=2, positions 1 and 2 map to
     * indexes 0 and 1, and positions 4 to 6 map to indexes 2 to 4.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      if (position == 0) {
        int favoriteCount = favoriteGroupIds.size();
        FavoriteHeaderViewHolder headerHolder = (FavoriteHeaderViewHolder) viewHolder;
        headerHolder.bindHeader(R.string.header_for_favorite_groups, favoriteCount);
      } else if (position == favoriteGroupIds.size() + 1) {
        // This assumes every id in favoriteGroupIds has its group in groups, so the difference
        // counts the non-favorites.
        int nonFavoriteCount = groups.size() - favoriteGroupIds.size();
        FavoriteHeaderViewHolder headerHolder = (FavoriteHeaderViewHolder) viewHolder;
        headerHolder.bindHeader(R.string.header_for_no_favorite_groups, nonFavoriteCount);
      } else {
        int favoriteCount = favoriteGroupIds.size();
        boolean hasSeparator = favoriteCount != 0;
        // Marks the last favorite row, position F, which is never set when there are no favorites.
        // That row swaps its divider for extra bottom margin above the second header.
        boolean isSeparatorTarget = hasSeparator && position == favoriteCount;
        boolean isFavorite = position - 1 < favoriteCount;
        int groupIndex = position - 1;
        if (!isFavorite) {
          groupIndex--;
        }

        GroupModel group = groups.get(groupIndex);

        FavoriteGroupViewHolder holder = (FavoriteGroupViewHolder) viewHolder;

        holder.groupId = group.id;
        holder.coverView.setImageUrl(group.iconThumbnailUrl);
        holder.nameView.setText(group.name);
        holder.root.setChecked(isFavorite);

        if (isSeparatorTarget) {
          holder.dividerView.setVisibility(View.GONE);
          holder.bottomMarginView.setVisibility(View.VISIBLE);
        } else {
          holder.dividerView.setVisibility(View.VISIBLE);
          holder.bottomMarginView.setVisibility(View.GONE);
        }
      }
    }
  }

  public static class FavoriteToggleEvent {
    public final int groupId;
    public final boolean favorite;

    public FavoriteToggleEvent(int groupId, boolean favorite) {
      this.groupId = groupId;
      this.favorite = favorite;
    }
  }

  public interface FavoriteGroupListener {
    void onRefreshRequested();
  }

}
