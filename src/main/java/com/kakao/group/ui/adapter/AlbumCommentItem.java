/*
 * Adapter rows for comments on an album media item, each showing the writer's name, profile image,
 * mention-aware text or sticker, and date. A ViewHolder, built once per row view, finds the child
 * views and wires the click handlers. bindViewHolder fills it from an AlbumMediaCommentModel and
 * stores the model as the comment view's tag. The click handlers read that tag back to learn which
 * comment was tapped. Comment taps go to the listener given to the constructor, while profile taps
 * post a profile popup event.
 */
package com.kakao.group.ui.adapter;

import android.text.util.Linkify;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.group.R;
import com.kakao.group.model.AlbumMediaCommentModel;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.ui.widget.mentionedittext.MentionConverter;
import com.kakao.group.ui.widget.mentionedittext.UserChipFactory;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.MentionTextUtils;
import com.kakao.group.util.TextViewUtils;

import java.util.List;

public class AlbumCommentItem extends SortedListAdapter {
	/**
	 * Passed to every ViewHolder created, so all rows report taps to this one listener.
	 */
	private final CommentClickListener listener;
	
	public AlbumCommentItem(Context context, CommentClickListener listener) {
		super(context);
		this.listener = listener;
	}
	
	@Override
	public final Object createViewHolder(View view) {
		return new ViewHolder(view, listener);
	}
	
	@Override
	protected final void bindViewHolder(Comparable item, Object holderObject) {
		final AlbumMediaCommentModel model = (AlbumMediaCommentModel) item;
		final ViewHolder holder = (ViewHolder) holderObject;
		
		// The row click handlers read this tag to find the current comment, so it must be replaced
		// on every bind.
		holder.commentView.setTag(model);
		holder.nameView.setText(model.writer.getName());
		TextViewUtils.setBold(holder.nameView, model.writer.isNameContainsEmoji());
		ImageLoader.loadProfile(model.writer.getAppropriateThumbnailUrl(), holder.profileView);
		// A new listener on each bind, so a profile tap uses this model rather than one from
		// before the row was recycled.
		holder.profileView.setOnClickListener(new AlbumCommentProfileClickListener(holder, model));
		
		// Cleared first so a recycled row without decorators does not keep old text; the
		// visibility check below then hides the empty view.
		holder.commentView.setText("");
		boolean hasSticker = false;
		if (!CollectionUtils.isEmpty(model.decorators)) {
			List<DecoratorModel> data = model.decorators;
			holder.commentView.setText(MentionTextUtils.toSpannable(data, holder.mentionEditor, null));
			// The mask 11 combines web, email and map links and leaves phone numbers unlinked.
			Linkify.addLinks(holder.commentView, 11);
			// Only the first decorator is checked for a sticker, and its id, as a string, is the
			// key handed to the image loader.
			if (data.get(0).isStickerType()) {
				ImageLoaderImpl.InstanceHolder.getInstance()
						.load(holder.stickerView, String.valueOf(data.get(0).id));
				hasSticker = true;
			}
		}
		holder.stickerView.setVisibility(hasSticker ? View.VISIBLE : View.GONE);
		// Hidden when the decorators produced no text or there were none.
		holder.commentView.setVisibility(TextUtils.isEmpty(holder.commentView.getText()) ? View.GONE : View.VISIBLE);
		
		holder.dateView.setText(DateUtil.format(model.createdAt, false));
	}
	
	@Override
	public final int getLayoutId() {
		return R.layout.view_album_comment_item;
	}
	
	public interface CommentClickListener {
		void onCommentClick(AlbumMediaCommentModel commentModel);
	}
	
	static class ViewHolder {
		TextView nameView;
		ImageView profileView;
		TextView commentView;
		ImageView stickerView;
		TextView dateView;
		View itemView;
		MentionConverter mentionEditor = null;
		CommentClickListener listener;
		
		ViewHolder(View itemView, CommentClickListener listener) {
			this.itemView = itemView;
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			profileView = (ImageView) itemView.findViewById(R.id.iv_profile);
			commentView = (TextView) itemView.findViewById(R.id.tv_comment);
			stickerView = (ImageView) itemView.findViewById(R.id.iv_sticker_set_icon);
			dateView = (TextView) itemView.findViewById(R.id.tv_updated);
			this.listener = listener;
			// One chip factory per holder, tied to its comment view and reused by every bind of
			// this row.
			mentionEditor = new UserChipFactory(itemView.getContext(), commentView);
			
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A null tag means the row was never bound, so the tap is ignored.
					AlbumMediaCommentModel model = (AlbumMediaCommentModel) commentView.getTag();
					if (model != null) {
						listener.onCommentClick(model);
					}
				}
			});
			
			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					Object model = commentView.getTag();
					// Returns true, consuming the long press, when the tag is null or not a
					// comment model. After a normal bind it returns false and lets the press
					// continue.
					return (model == null || !(model instanceof AlbumMediaCommentModel));
				}
			});
		}
	}
}
