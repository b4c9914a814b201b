/*
 * Base of every row in the chat log list. Each row fixes its view type at construction. A row can
 * keep a weak link to the view it was last bound to and later re-render itself into that view.
 */
package com.kakao.group.chat.model.item;

import android.view.View;

import com.kakao.group.chat.ui.callback.ChatLogBinder;

import java.lang.ref.WeakReference;

public abstract class ChatItem {

    public final ChatItemViewType viewType;

    public ChatItem(ChatItemViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Weak, so a cached item does not keep a recycled view alive. It is set only by bindView and
     * only when isViewCacheable returns true.
     */
    public WeakReference<View> viewRef = null;

    public final void bindView(View view) {
        if (isViewCacheable()) {
            viewRef = new WeakReference<View>(view);
        }
    }

    protected boolean isViewCacheable() {
        return false;
    }

    /**
     * Returns true only after re-rendering. The view must still exist, have a parent, and carry a
     * ChatLogBinder tag whose item is this same object; otherwise the view was reused for another
     * item and is left untouched.
     */
    public final boolean releaseView() {
        if (viewRef == null) {
            return false;
        }
        View view = viewRef.get();
        if (view == null || view.getParent() == null) {
            return false;
        }
        ChatLogBinder logViewHolder = (ChatLogBinder) view.getTag();
        if (logViewHolder == null || logViewHolder.item != this) {
            return false;
        }
        logViewHolder.renderer.render(this);
        return true;
    }

}
