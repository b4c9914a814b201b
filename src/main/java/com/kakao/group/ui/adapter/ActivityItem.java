package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.ObjectHeaderView;

/**
 * Renders one kind of post content in ActivityDetailAdapter: an optional header row and
 * getItemCount rows of view class V.
 */
public interface ActivityItem<V extends View> extends AdapterView.OnItemClickListener {
    /**
     * Row view types; ActivityDetailAdapter counts them from 1 up to COUNT.
     */
    final class ViewType {
        public static final int HEADER = 1;
        public static final int SINGLE = 2;
        public static final int CONTENT = 3;
        public static final int BODY = 4;
        public static final int IMAGE = 5;
        public static final int FILE = 6;
        public static final int COUNT = 7;

        private ViewType() {
        }
    }

    boolean hasHeader();

    int getItemCount(ActivityModel activity);

    int getViewType(int index);

    Class<? extends V> getViewClass(int index);

    V createView(Context context, int index, ViewGroup parent);

    void bindView(int index, V view, ActivityModel activity, RecycledViewState state);

    void bindHeader(ObjectHeaderView header, ActivityModel activity, RecycledViewState state);
}
