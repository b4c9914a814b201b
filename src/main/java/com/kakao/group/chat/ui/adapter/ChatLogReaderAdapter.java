package com.kakao.group.chat.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.chat.members.ChatMemberCache;
import com.kakao.group.chat.model.ChatMember;
import com.kakao.group.ui.adapter.FilterableListAdapter;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists who has and has not read one message. Each entry is a signed user id: a positive id means
 * read, otherwise the negated value is the id. For example, 42 is user 42 read and -42 is user 42
 * unread. 0 counts as unread with id 0.
 */
public class ChatLogReaderAdapter extends FilterableListAdapter {
	private final long messageId;

	public static class ReaderViewHolder {
		final TextView readStateView;
		final TextView nameView;
		final ImageView profileView;

		public ReaderViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.tv_name);
			readStateView = (TextView) view.findViewById(R.id.tv_read_state);
			profileView = (ImageView) view.findViewById(R.id.iv_profile);
		}
	}

	@Override
	public final int getLayoutId(int groupPosition) {
		return R.layout.view_chat_log_reader_list_item;
	}

	@Override
	public final Object createViewHolder(View view, Object model, int index) {
		return new ReaderViewHolder(view);
	}

	@Override
	protected final void bindViewHolder(int index, Object model, Object holderObject) {
		// model is an Integer, because the constructor boxes every entry of readers.
		int userId = (Integer) model;
		ReaderViewHolder holder = (ReaderViewHolder) holderObject;
		boolean read = false;
		if (userId > 0) {
			read = true;
		} else {
			userId = -userId;
		}
		// The member is looked up with messageId together with the user id.
		ChatMember userInfo = ChatMemberCache.getInstance().getMember(messageId, userId);
		ImageLoader.loadProfile(userInfo.profileUrl, holder.profileView);
		holder.nameView.setText(userInfo.name);
		if (read) {
			holder.readStateView.setText(R.string.label_for_read);
			holder.readStateView.setTextColor(holder.nameView.getResources().getColor(R.color.text_point));
		} else {
			holder.readStateView.setText(R.string.label_for_unread);
			holder.readStateView.setTextColor(Color.parseColor("#cccccc"));
		}
	}

	public ChatLogReaderAdapter(Context context, long messageId, int[] readers) {
		super(context);
		this.messageId = messageId;

		List<Integer> readerIds = new ArrayList<Integer>();
		for (int userId : readers) {
			readerIds.add(userId);
		}
		this.addAll(readerIds);
	}
}
