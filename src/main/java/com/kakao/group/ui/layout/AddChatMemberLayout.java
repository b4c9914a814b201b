/*
 * Builds the screen for picking members to add to a chat: a list of candidates with check marks, a
 * horizontal strip of the members already picked, and a select-all row. One Set of picked ids,
 * passed in by the caller, is shared by the layout, by the list adapter (which reads it to draw
 * check marks) and by the strip adapter (which copies it once as its starting order). Within this
 * class the set changes only in onItemClick, onClick and the strip's remove listener. Each of
 * these then refreshes both adapters, sets the strip's visibility and reports through
 * AddChatMemberCallback. memberCache maps ids to members and supplies both the strip's rows and
 * the select-all set.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.adapter.FilterableListAdapter;
import com.kakao.group.ui.widget.CheckableLinearLayout;
import com.kakao.group.ui.widget.SpacingItemDecoration;
import com.kakao.group.util.ImageLoader;
import com.kakao.loco.services.carriage.model.ChatMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddChatMemberLayout extends ListLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The same object the caller passed in, so additions and removals made here are visible to the
	 * caller's set as well.
	 */
	public final Set<Integer> selectedIds;
	/**
	 * Lookup from id to member. Every id shown in the strip must have an entry here, and its size
	 * is compared with the selection to set the select-all check.
	 */
	public final Map<Integer, ChatMember> memberCache = new android.support.v4.util.ArrayMap<>();
	public final MemberListAdapter memberAdapter;
	private final SelectedHeaderAdapter headerAdapter;
	public final RecyclerView headerList;
	public final CheckableLinearLayout selectAllLayout;
	private final AddChatMemberCallback callback;
	public final TextView selectAllText;

	public AddChatMemberLayout(Context context,
							   AddChatMemberCallback callback,
							   long chatId,
							   Set<Integer> selectedIds) {

		super(context, R.layout.layout_add_chat_member);

		this.callback = callback;
		this.selectedIds = selectedIds;

		headerList = (RecyclerView) findView(R.id.rv_header);
		headerList.addItemDecoration(new SpacingItemDecoration(12f));
		// 0: 가로 방향
		headerList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), 0, false));
		headerList.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());

		selectAllLayout = (CheckableLinearLayout) findView(R.id.vg_select_all);
		selectAllLayout.setOnClickListener(this);
		selectAllText = (TextView) findView(R.id.tv_select_all);

		// Both adapters get the same selectedIds object, so a change made by any handler shows in
		// the other view after a refresh.
		memberAdapter = new MemberListAdapter(context, selectedIds);
		// Runs when a strip item's delete button is tapped. It drops the id from the set and the
		// strip, hides the strip and calls onListChanged only when the last pick goes, then
		// redraws the list's check marks and updates select-all and the count.
		headerAdapter = new SelectedHeaderAdapter(chatId, selectedIds, memberCache, new OnMemberRemoveListener() {
			@Override
			public void onRemove(int memberId) {
				Set<Integer> selectedMemberIds = AddChatMemberLayout.this.selectedIds;
				selectedMemberIds.remove(memberId);
				AddChatMemberLayout.this.headerAdapter.removeMember(memberId);
				if (selectedMemberIds.isEmpty()) {
					headerList.setVisibility(View.GONE);
					callback.onListChanged();
				}
				memberAdapter.notifyDataSetChanged();
				// Select-all compares sizes only: with 3 cached members and 3 selected it is
				// checked, and after one removal (3 against 2) it is unchecked.
				selectAllLayout.setChecked(memberCache.size() == selectedMemberIds.size());
				callback.onCountChanged(selectedMemberIds.size());
			}
		});

		headerList.setAdapter(headerAdapter);

		setListAdapter(memberAdapter);
		listView.setOnItemClickListener(this);
		listView.setDivider(rootView.getContext().getResources().getDrawable(R.drawable.member_list_item_divider));
		listView.setDividerHeight(rootView.getContext().getResources().getDimensionPixelSize(R.dimen.divider_height));
		listView.setHeaderDividersEnabled(false);

		TextView emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
		emptyText.setText(R.string.label_for_chat_member_not_found_to_add);
		emptyText.setTextColor(0xFF333333);

		// The strip starts hidden when nothing is preselected; otherwise the strip adapter already
		// holds the preselected ids in set order.
		if (selectedIds.isEmpty()) {
			headerList.setVisibility(View.GONE);
		}
	}

	@Override
	protected final boolean isSwipeRefreshEnabled() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Once 150 members are selected, a click that would add a member shows a toast instead.
		if (selectedIds.size() >= 150 && !selectedIds.contains((int) ((ChatMember) memberAdapter.getItem(position)).userId)) {
			DialogHelper.showToast(R.string.toast_for_addmem_limit_occurred);
			return;
		}

		// Remembered so that onListChanged and the strip's visibility change only when the
		// selection crosses between empty and non-empty. Going from 2 picks to 3 reports only the
		// count.
		boolean wasEmpty = selectedIds.isEmpty();
		ChatMember member = (ChatMember) memberAdapter.getItem(position);
		int memberId = (int) member.userId;
		// Tapping a picked row unselects it. Otherwise the id is added and inserted at the front
		// of the strip, so the newest pick shows first and animates in through
		// notifyItemInserted(0).
		if (selectedIds.contains(memberId)) {
			selectedIds.remove(memberId);
			headerAdapter.removeMember(memberId);
		} else {
			selectedIds.add(memberId);
			headerAdapter.memberIds.add(0, memberId);
			headerAdapter.notifyItemInserted(0);
		}

		// The whole list is redrawn because each row's check mark is read from selectedIds when it
		// binds.
		memberAdapter.notifyDataSetChanged();
		if (wasEmpty != selectedIds.isEmpty()) {
			callback.onListChanged();
			headerList.setVisibility(selectedIds.isEmpty() ? View.GONE : View.VISIBLE);
		}
		selectAllLayout.setChecked(memberCache.size() == selectedIds.size());
		callback.onCountChanged(selectedIds.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vg_select_all:
				// The row's current check state decides the direction: when checked, a tap clears
				// every selection; when unchecked, a tap selects every cached member.
				if (selectAllLayout.isChecked()) {
					selectedIds.clear();
					headerAdapter.memberIds.clear();
					headerAdapter.notifyDataSetChanged();
					headerList.setVisibility(View.GONE);
					selectAllLayout.setChecked(false);
				} else {
					// The strip is rebuilt in the cache's key order instead of the earlier pick
					// order. The set union keeps ids that were already picked.
					Set<Integer> allIds = memberCache.keySet();
					selectedIds.addAll(allIds);
					headerAdapter.memberIds.clear();
					headerAdapter.memberIds.addAll(allIds);
					headerAdapter.notifyDataSetChanged();
					headerList.setVisibility(View.VISIBLE);
					selectAllLayout.setChecked(true);
				}
				// Unlike onItemClick, this reports onListChanged on every tap, whether or not
				// emptiness changed.
				callback.onListChanged();
				callback.onCountChanged(selectedIds.size());
				memberAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	protected final void onRetry() {
		callback.onReload();
	}

	/**
	 * Adapter for the candidate list. A row's check state is derived from the shared id set each
	 * time the row binds and is never stored in the row.
	 */
	public static class MemberListAdapter extends FilterableListAdapter {
		private final Set<Integer> selectedIds;

		public MemberListAdapter(Context context, Set<Integer> selectedIds) {
			super(context);
			this.selectedIds = selectedIds;
		}

		@Override
		protected final void bindViewHolder(int position, Object object, Object holder) {
			ChatMember member = (ChatMember) object;
			MemberViewHolder viewHolder = (MemberViewHolder) holder;

			// Member ids are narrowed from long to int to match the Integer keys of the shared
			// set.
			final int userId = (int) member.userId;
			boolean checked = selectedIds.contains(userId);
			viewHolder.checkable.setChecked(checked);

			ImageLoader.loadProfile(member.profileImageUrl, viewHolder.profileImage);
			viewHolder.nameText.setText(member.nickName);
		}

		@Override
		public final int getLayoutId(int position) {
			return R.layout.view_add_chat_member_list_item;
		}

		@Override
		public final Object createViewHolder(View view, Object object, int position) {
			return new MemberViewHolder(view);
		}

		static class MemberViewHolder {
			final Checkable checkable;
			final ImageView profileImage;
			final TextView nameText;

			MemberViewHolder(View view) {
				// The row's root view is itself Checkable, so the check mark is set on it
				// directly.
				checkable = (Checkable) view;
				profileImage = (ImageView) view.findViewById(R.id.iv_profile);
				nameText = (TextView) view.findViewById(R.id.tv_name);
			}
		}
	}

	/**
	 * Adapter for the horizontal strip of picked members. memberIds holds their display order; it
	 * is copied once from the initial set and after that is edited directly by the layout.
	 */
	static class SelectedHeaderAdapter extends RecyclerView.Adapter {
		final List<Integer> memberIds = new ArrayList<Integer>();
		final Set<Integer> initialIds;
		final Map<Integer, ChatMember> memberMap;
		final OnMemberRemoveListener removeListener;
		final long chatId;

		public SelectedHeaderAdapter(long chatId,
									 Set<Integer> initialIds,
									 Map<Integer, ChatMember> memberMap,
									 OnMemberRemoveListener removeListener) {
			this.chatId = chatId;
			this.initialIds = initialIds;
			memberIds.addAll(initialIds);
			this.memberMap = memberMap;
			this.removeListener = removeListener;
		}

		/**
		 * Finds the position by value, then removes by that int position, so the positional
		 * List.remove overload is the one called.
		 */
		public final void removeMember(int userId) {
			int index = memberIds.indexOf(userId);

			if (index >= 0) {
				memberIds.remove(index);
			}
			notifyItemRemoved(index);
		}

		@Override
		public final SelectedHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_add_chat_member_header_item, parent, false);
			return new SelectedHeaderViewHolder(view);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			SelectedHeaderViewHolder holder = (SelectedHeaderViewHolder) viewHolder;
			// Binding needs an entry in memberMap for every listed id. The name falls back to
			// empty text when the nickname is null or empty.
			final int memberId = memberIds.get(position);
			final ChatMember member = memberMap.get(memberId);
			ImageLoader.loadProfile(member.profileImageUrl, holder.profileImage);
			holder.nameText.setText(TextUtils.isEmpty(member.nickName) ? "" : member.nickName);
			// The handler captures the id rather than the position, so it still removes the right
			// member after items are inserted ahead of it.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeListener.onRemove(memberId);
				}
			});
		}

		@Override
		public final int getItemCount() {
			return memberIds.size();
		}

		class SelectedHeaderViewHolder extends RecyclerView.ViewHolder {
			ImageView profileImage;
			ImageView deleteButton;
			TextView nameText;

			public SelectedHeaderViewHolder(View itemView) {
				super(itemView);
				profileImage = (ImageView) itemView.findViewById(R.id.iv_profile);
				deleteButton = (ImageView) itemView.findViewById(R.id.btn_member_del);
				nameText = (TextView) itemView.findViewById(R.id.tv_name);
			}
		}
	}

	public interface OnMemberRemoveListener {
		void onRemove(int memberId);
	}

	/**
	 * Called by the layout: onListChanged when the strip appears or disappears and on every
	 * select-all tap, onCountChanged with the new selection size, and onReload on retry.
	 */
	public interface AddChatMemberCallback {
		void onListChanged();

		void onCountChanged(int count);

		void onReload();
	}

}
