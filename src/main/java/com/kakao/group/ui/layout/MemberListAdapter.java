/*
 * Filterable adapter that inflates one fixed layout for every row and binds group-member
 * containers through MemberListView.MemberViewHolder. createViewHolder and bindViewHolder only
 * delegate to createMemberHolder and bindItem, which subclasses can override. Each holder wires
 * its profile image to profileClickListener.
 */
package com.kakao.group.ui.layout;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.GroupMemberContainer;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.adapter.FilterableListAdapter;

public class MemberListAdapter<Model extends GroupMemberContainer>
    extends FilterableListAdapter<Model, MemberListView.MemberViewHolder<Model>> {

  private int layoutResId;

  public MemberListAdapter(Context context, int layoutResId) {
    super(context);
    this.layoutResId = layoutResId;
  }

  @Override
  public final int getLayoutId(int position) {
    return this.layoutResId;
  }

  public MemberListView.MemberViewHolder<Model> createMemberHolder(View v) {
    return new MemberListView.MemberViewHolder<Model>(v, profileClickListener);
  }

  public void bindItem(int position, Model model,
                       MemberListView.MemberViewHolder<Model> holder) {
    holder.bind(model);
  }

  /**
   * The model is read from the R.id.tag_model tag that MemberViewHolder.bind sets on the profile
   * image, so the popup shows the member last bound to that row.
   */
  public View.OnClickListener profileClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      EventBus.getDefault().post(
          UIEvent.newProfilePopupEvent((GroupMemberModel) v.getTag(R.id.tag_model)));
    }
  };

  @Override
  public MemberListView.MemberViewHolder<Model> createViewHolder(View v, Model userModel,
                                                             int position) {
    return createMemberHolder(v);
  }

  @Override
  public void bindViewHolder(int position, Model model,
                         MemberListView.MemberViewHolder<Model> holder) {
    bindItem(position, model, holder);
  }

}
