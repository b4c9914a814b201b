/*
 * Member picker for settlements: a tappable member list, a horizontal strip of selected members,
 * and either a select-all row or a member-count row. Selection lives in two structures kept in
 * step. selectedIds holds the selected ids newest first, and selectedMembers maps each id to its
 * model. Every change ends in refreshSelection, which redraws both adapters, shows the strip only
 * when something is selected, syncs the select-all checkbox and label, and reports the count.
 * Footer load-more confirms the selection, and footer retry cancels.
 */
package com.kakao.group.ui.layout;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.adapter.MemberSelectAdapter;
import com.kakao.group.ui.adapter.SelectedMemberAdapter;
import com.kakao.group.ui.widget.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 정산하기 멤버 선택 화면
 */
public class PaymentMemberSelectView extends ListLayout implements View.OnClickListener {

  private SelectionListener listener;

  private RecyclerView selectedList;

  private View selectAllView;
  private TextView selectAllText;
  private CheckBox selectAllCheck;

  private View memberCountView;
  public TextView memberCountText;
  private TextView emptyText;

  public MemberSelectAdapter memberAdapter;
  public SelectedMemberAdapter selectedAdapter;
  /**
   * Must always hold exactly the keys of selectedMembers. The strip adapter takes its order from
   * this list and its models from the map.
   */
  public ArrayList<Integer> selectedIds = new ArrayList();
  public HashMap<Integer, GroupMemberModel> selectedMembers = new HashMap();

  public PaymentMemberSelectView(Context context, final SelectionListener listener, final boolean selectAll) {
    super(context, R.layout.layout_payment_select_member);

    this.listener = listener;

    selectedList = (RecyclerView) findView(R.id.rv_selected_member_list);

    selectAllView = findView(R.id.vg_select_all);
    selectAllText = (TextView) findView(R.id.tv_select_all);
    selectAllCheck = (CheckBox) findView(R.id.cb_check_all);

    memberCountView = findView(R.id.vg_member_count);
    memberCountText = (TextView) findView(R.id.tv_member_count);

    emptyText = (TextView) findView(R.id.tv_empty);
    emptyText.setText(getResources().getString(R.string.label_for_chat_member_not_found_to_add));

    selectedList.addItemDecoration(new SpacingItemDecoration(2.0F));
    selectedList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    selectedList.setItemAnimator(new DefaultItemAnimator());

    memberAdapter = new MemberSelectAdapter(context, new MemberSelectAdapter.OnMemberActionListener() {

      @Override
      public final void onRowClick(GroupMemberModel model) {
        if(selectedMembers.containsKey(model.id)){
          // The cast selects remove(Object), so id 5 is removed by value rather than the element
          // at index 5.
          selectedIds.remove((Integer) model.id);
          selectedMembers.remove(model.id);
        }else {
          // Without select-all mode at most 10 members can be chosen; an eleventh tap shows a
          // toast and changes nothing. With select-all mode there is no limit.
          if(selectAll || selectedIds.size() < 10) {
            // New picks go to the front, so the strip shows the latest selection first.
            selectedIds.add(0, model.id);
            selectedMembers.put(model.id, model);
          }else {
            // 회원 수 제한
            DialogHelper.showToast(R.string.toast_warn_exceed_max_invite_member_size);
          }
        }
        refreshSelection();
      }

      @Override
      public final void onDeleteClick(GroupMemberModel model) {
        // The adapter's delete action is forwarded to the listener as a profile request.
        listener.onMemberProfileRequested(model);
      }

      @Override
      public final boolean isSelected(GroupMemberModel model) {
        return selectedMembers.containsKey(model.id);
      }
    });
    setListAdapter(memberAdapter);

    selectedAdapter = new SelectedMemberAdapter(new SelectedMemberAdapter.MemberDataSource() {
      @Override
      public final int getCount() {
        return selectedIds.size();
      }

      @Override
      public final GroupMemberModel getMember(int position) {
        Integer userId = selectedIds.get(position);
        return selectedMembers.get(userId);
      }

      @Override
      public final void onMemberRemoved(GroupMemberModel member) {
        // Removing a member from the strip uses the same value-based removal and refresh as
        // deselecting a row.
        selectedIds.remove((Integer) member.id);
        selectedMembers.remove(member.id);
        refreshSelection();
      }
    });
    selectedList.setAdapter(selectedAdapter);

    if(selectAll) {
      selectAllView.setVisibility(View.VISIBLE);
      memberCountView.setVisibility(View.GONE);
      selectAllView.setOnClickListener(this);
    } else {
      selectAllView.setVisibility(View.GONE);
      memberCountView.setVisibility(View.VISIBLE);
    }

    // The inherited empty view is hidden, and shouldShowEmptyView returns false, so it stays
    // hidden.
    this.emptyView.setVisibility(View.GONE);

    // LayoutTransition listeners exist from Honeycomb on. vg_lists must carry a LayoutTransition,
    // or getLayoutTransition returns null here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      ((ViewGroup)findView(R.id.vg_lists)).getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {

        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        }

        @Override
        public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
          if (view == listView) {
            // After the list is resized, for example when the strip appears or disappears, its
            // rows are redrawn.
            listView.invalidateViews();
          }
        }
      });
    }

  }

  @Override
  public final boolean shouldShowEmptyView() {
    return false;
  }

  @Override
  public final boolean isSwipeRefreshEnabled() {
    return false;
  }

  public final void updateSelectAllText(boolean allSelected) {
    int cnt = memberAdapter.getCount();
    // The current member count fills the label's format argument, for example 12 gives the
    // select-all text for 12 members.
    String selectAllString = allSelected ? getResources().getString(R.string.label_for_deselect_member_all, cnt) :
        getResources().getString(R.string.label_for_select_member_all, cnt);
    selectAllText.setText(selectAllString);
  }

  public final void refreshSelection() {

    memberAdapter.notifyDataSetChanged();
    selectedAdapter.notifyDataSetChanged();

    selectedList.setVisibility(selectedIds.size() > 0 ? View.VISIBLE : View.GONE);

    // An empty member list never counts as all selected, even though 0 selected equals 0 members.
    boolean allSelected= memberAdapter.getCount() > 0 && selectedIds.size() == memberAdapter.getCount();
    selectAllCheck.setChecked(allSelected);
    updateSelectAllText(allSelected);
    listener.onSelectionCountChanged(selectedIds.size());

  }

  @Override
  public final void onLoadMore() {
    listener.onConfirmed();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.vg_select_all: {
        // Only the counts are compared. If they are equal, everything is cleared; otherwise the
        // selection is replaced by every adapter member in list order, ignoring the 10-member
        // limit. For example, with 3 of 5 selected, a tap selects all 5.
        if (selectedIds.size() == memberAdapter.getCount()) {
          selectedIds.clear();
          selectedMembers.clear();
        } else {
          List<GroupMemberModel> members = memberAdapter.items;
          selectedIds.clear();
          selectedMembers.clear();
          for (GroupMemberModel member : members) {
            selectedIds.add(member.id);
            selectedMembers.put(member.id, member);
          }
        }
        refreshSelection();
        break;
      }
    }
  }

  @Override
  public final boolean hasFooter() {
    return true;
  }

  @Override
  public final void onRetry() {
    if (listener != null) {
      listener.onCancelled();
    }
  }

  public interface SelectionListener {
    void onMemberProfileRequested(GroupMemberModel model);
    void onCancelled();
    void onConfirmed();
    void onSelectionCountChanged(int selectedCount);
  }
}
