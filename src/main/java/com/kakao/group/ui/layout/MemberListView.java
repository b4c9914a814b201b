/*
 * A swipe-refreshable, paged list of group members. The constructor only inflates the layout.
 * initialize must run next: it creates the adapter through the overridable createAdapter, styles
 * the dividers, attaches the adapter, and registers row clicks. setListener refuses to run before
 * that. Row clicks post a profile popup event, while refresh, load-more and retry all go to the
 * MemberListListener.
 */
package com.kakao.group.ui.layout;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.GroupMemberContainer;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.util.ImageLoader;

import java.util.Collection;

/**
 * 멤버 리스트.
 */
public class MemberListView<Model extends GroupMemberContainer> extends ListLayout
    implements AdapterView.OnItemClickListener {

  public MemberListAdapter<Model> adapter;
  public int displayMode;
  public MemberListListener listener;

  /**
   * Set only by initialize; setListener checks it to enforce the call order.
   */
  private boolean initialized = false;

  public MemberListView(Activity activity) {
    super(activity, R.layout.layout_ptr_list);
  }

  @Override
  public final boolean hasFooter() {
    return true;
  }

  public void initialize(Activity activity, int displayMode) {
    this.displayMode = displayMode;
    initialized = true;
    adapter = createAdapter(activity);
    // The subclass hook runs before the dividers and the adapter are set on the ListView.
    onListViewCreated(listView);
    listView.setDivider(
        this.rootView.getContext().getResources().getDrawable(R.drawable.member_divider));
    listView.setDividerHeight(this.rootView.getContext().getResources()
        .getDimensionPixelSize(R.dimen.listview_divider_thin_height));
    setListAdapter(adapter);
    setupRefresh();
    listView.setOnItemClickListener(this);
  }

  public void onListViewCreated(ListView listView) {
  }

  public MemberListAdapter<Model> createAdapter(Context context) {
    return new MemberListAdapter<Model>(context, R.layout.view_basic_member_list_item);
  }

  public final void setListener(MemberListListener listener) {
    // Calling setListener before initialize throws, because the adapter and listeners would not
    // exist yet.
    if (!initialized) {
      throw new RuntimeException("init() should be called!");
    }
    this.listener = listener;
  }

  @Override
  protected final boolean isSwipeRefreshEnabled() {
    return true;
  }

  public final void replaceItems(Collection<? extends Model> models) {
    stopRefresh();
    adapter.clear();
    // Notifications are switched off for the bulk inserts, and the single notifyDataSetChanged
    // below then publishes the whole batch.
    adapter.notifyEnabled = false;
    // A null collection leaves the list empty. appendItems has no such check, so it needs a
    // non-null collection.
    if (models != null) {
      for (Model item : models) {
        adapter.insert(-1, item);
      }
    }
    adapter.notifyDataSetChanged();
    setFooterIdle();
  }

  public final void appendItems(Collection<? extends Model> models) {
    adapter.notifyEnabled = false;
    for (Model item : models) {
      adapter.insert(-1, item);
    }
    adapter.notifyDataSetChanged();
    setFooterIdle();
  }

  @Override
  public final void onRefresh() {
    // The listener is used without a null check, so setListener must have run before the first
    // refresh, load-more or retry.
    listener.onRefresh();
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    // The ListView position counts header views, so the header count is subtracted. For example,
    // with one header, position 3 maps to adapter item 2.
    GroupMemberModel model =
        adapter.getItem(position - listView.getHeaderViewsCount()).getGroupMemberModel();
    EventBus.getDefault().post(UIEvent.newProfilePopupEvent(model));
  }

  @Override
  public void onLoadMore() {
    // The container id of the last loaded item is passed to onItemSelected as the key, so at least
    // one item must be loaded.
    listener.onItemSelected(adapter.getItem(adapter.getCount() - 1).getContainerId());
  }

  @Override
  protected final void onRetry() {
    // A footer retry asks the listener to load more again.
    listener.onLoadMore();
  }

  public interface MemberListListener {
    void onItemSelected(String key);

    void onRefresh();

    void onLoadMore();
  }

  /**
   * Holds the profile image and name views of one row and fills them from a container's
   * GroupMemberModel.
   */
  public static class MemberViewHolder<Model extends GroupMemberContainer> {

    private ImageView profileImage;
    private TextView nameText;

    public MemberViewHolder(View rootView, View.OnClickListener profileClickListener) {
      profileImage = (ImageView) rootView.findViewById(R.id.iv_profile);
      nameText = (TextView) rootView.findViewById(R.id.tv_name);
      profileImage.setOnClickListener(profileClickListener);
    }

    public void bind(Model item) {
      GroupMemberModel model = item.getGroupMemberModel();
      ImageLoader.loadProfile(model.getAppropriateThumbnailUrl(), profileImage);
      nameText.setText(model.getName());
      // The model is stored on the image so that the adapter's profileClickListener can post it.
      profileImage.setTag(R.id.tag_model, model);
    }
  }
}
