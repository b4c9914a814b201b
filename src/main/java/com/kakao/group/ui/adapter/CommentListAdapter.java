/*
 * Binds comment models to list rows that use one layout, with each row's views cached in a
 * CommentHolder. Rows get one of two view types depending on whether the comment has an original
 * photo URL, so recycling keeps photo rows and text-only rows apart. Each bind stores the model as
 * the content view's tag, and the holder's click and long-click handlers read it back from there,
 * so they act on the comment last bound to that row. Mention nicknames come from the shared
 * RecycledViewState, and row and image taps go to the CommentActionListener.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.CommentModel;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.ui.layout.ActivityDetailLayout;
import com.kakao.group.ui.view.CommentPhotoView;
import com.kakao.group.ui.widget.mentionedittext.MentionConverter;
import com.kakao.group.ui.widget.mentionedittext.UserChipFactory;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.MentionTextUtils;
import android.text.util.Linkify;
import com.kakao.group.util.TextViewUtils;

import java.util.List;

public class CommentListAdapter extends SortedListAdapter {
    /**
     * Shared state that supplies the nicknames map used to render mention decorators.
     */
    private final ActivityDetailLayout.RecycledViewState viewState;
    private final CommentActionListener actionListener;

    public CommentListAdapter(Context context, CommentActionListener actionListener, ActivityDetailLayout.RecycledViewState viewState) {
        super(context);
        this.viewState = viewState;
        this.actionListener = actionListener;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.view_activity_comment;
    }

    @Override
    public final Object createViewHolder(View view) {
        return new CommentHolder(view, actionListener);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the values getItemViewType returns: 0 for text-only rows and 1 for photo
        // rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        final CommentModel item = (CommentModel) getItemAt(position);
        String originalUrl = item.originalUrl;
        // A null or empty originalUrl gives type 0, and any non-empty URL gives type 1.
        return TextUtils.isEmpty(originalUrl) ? 0 : 1;
    }

    @Override
    protected final void bindViewHolder(Comparable comparable, Object viewHolder) {
        final CommentModel model = (CommentModel) comparable;
        final ActivityDetailLayout.RecycledViewState state = viewState;
        final CommentHolder holder = (CommentHolder) viewHolder;

        // The row's click handlers read the model from this tag, so it is refreshed on every bind;
        // otherwise a recycled row would act on its previous comment.
        holder.contentText.setTag(model);

        holder.nameText.setText(model.writer.getName());
        TextViewUtils.setBold(holder.nameText, model.writer.isNameContainsEmoji());
        ImageLoader.loadProfile(model.writer.getAppropriateThumbnailUrl(), holder.thumbnail);
        // A new listener is made on each bind and captures this model's writer, replacing the one
        // set for the row's previous comment.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(UIEvent.newProfilePopupEvent(model.writer));
            }
        });

        // Cleared first so that a comment with no decorators ends with empty text, which hides the
        // content view instead of showing a recycled row's old text.
        holder.contentText.setText("");

        boolean isSticker = false;

        if (!CollectionUtils.isEmpty(model.decorators)) {
            final List<DecoratorModel> decorators = model.decorators;
            holder.contentText.setText(MentionTextUtils.toSpannable(decorators, holder.mentionConverter, state.nicknames));
            Linkify.addLinks(holder.contentText, 11);
            // Only the first decorator decides the sticker case, and its id, as a string, is the
            // key used to load the sticker icon.
            if (decorators.get(0).isStickerType()) {
                isSticker = true;
                ImageLoaderImpl.InstanceHolder.getInstance().load(holder.stickerIcon, String.valueOf(decorators.get(0).id));
            }
        }

        int visibility;

        if (TextUtils.isEmpty(model.originalUrl)) {
            holder.photoView.setVisibility(View.GONE);
            visibility = View.GONE;
        } else {
            holder.photoView.setVisibility(View.VISIBLE);
            // Whether the photo shows depends on originalUrl, but the image displayed is largeUrl.
            holder.photoView.setImageUrl(model.largeUrl);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.listener.onImageClick(model);
                }
            });
            // The GIF badge shows only on photo rows whose originalUrl ColorUtils.isGifUrl
            // accepts; text-only rows always hide it.
            visibility = ColorUtils.isGifUrl(model.originalUrl) ? View.VISIBLE : View.GONE;
        }

        holder.gifIcon.setVisibility(visibility);

        holder.stickerIcon.setVisibility(isSticker ? View.VISIBLE : View.GONE);
        // Visible only when the text set above is non-empty.
        holder.contentText.setVisibility(!TextUtils.isEmpty(holder.contentText.getText()) ? View.VISIBLE : View.GONE);

        holder.updatedText.setText(DateUtil.format(model.createdAt, false));
    }

    /**
     * Scans the current items in order and returns the first comment with a matching id, or null
     * when none matches, including when the list is empty.
     */
    public final CommentModel findById(long commentId) {
        final int size = getCount();
        for (int i = 0; i < size; i++) {
            if (((CommentModel) getItemAt(i)).id == commentId)
                return (CommentModel) getItemAt(i);
        }
        return null;
    }

    public interface CommentActionListener {
        void onItemClick(CommentModel comment);

        void onImageClick(CommentModel comment);
    }

    static class CommentHolder {
        TextView nameText;
        ImageView thumbnail;
        TextView contentText;
        ImageView stickerIcon;
        CommentPhotoView photoView;
        ImageView gifIcon;
        TextView updatedText;
        MentionConverter mentionConverter = null;
        CommentListAdapter.CommentActionListener listener;
        View itemView;

        CommentHolder(View view, final CommentActionListener listener) {
            itemView = view;

            nameText = (TextView) view.findViewById(R.id.tv_name);
            thumbnail = (ImageView) view.findViewById(R.id.iv_profile);
            contentText = (TextView) view.findViewById(R.id.tv_comment);
            stickerIcon = (ImageView) view.findViewById(R.id.iv_sticker_set_icon);
            photoView = (CommentPhotoView) view.findViewById(R.id.iv_photo);
            gifIcon = (ImageView) view.findViewById(R.id.iv_gif_icon);
            updatedText = (TextView) view.findViewById(R.id.tv_updated);

            this.listener = listener;
            // Each holder has its own converter, bound to this row's content view, for rendering
            // mentions.
            mentionConverter = new UserChipFactory(view.getContext(), contentText);

            // Row taps are ignored until bindViewHolder has tagged a model.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentModel commentModel = (CommentModel) contentText.getTag();
                    if (commentModel != null) {
                        listener.onItemClick(commentModel);
                    }
                }
            });
            // Consumes the long press (returns true) only when no model is tagged; otherwise it
            // returns false and leaves the event unconsumed.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommentModel commentModel = (CommentModel) contentText.getTag();
                    if (commentModel == null) {
                        return true;
                    }
                    return false;
                }
            });
        }

    }
}
