/*
 * List adapter for emoticon items: it uses the emoticon row layout for item rows and leaves the
 * loading footer, reload triggering and footer recycling to ItemListAdapter.getView.
 */
package com.kakao.digital_item.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.digital_item.image.ImageLoader;
import com.kakao.group.R;

public class EmoticonListAdapter extends ItemListAdapter {
    public EmoticonListAdapter(final Context context, final ImageLoader imageLoader) {
        super(context, imageLoader);
    }

    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {
        rowView = super.getView(position, rowView, parent);

        // For item rows the base getView returns the recycled view untouched, so a row is inflated
        // only when there is none to reuse.
        if(getItemViewType(position) == 0) {
            if(rowView == null) {
                rowView = this.inflater.inflate(R.layout.emoticon_list_item, parent, false);
            }

            rowView = bindItemView(position, rowView);
        }

        return rowView;
    }
}
