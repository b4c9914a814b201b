/*
 * Supplies theme preview pages, two previews per page, for the detail pager built by
 * ContentPagerAdapter; the constructor fixes a URL format and a page count, and createPage loads
 * the numbered previews.
 */
package com.kakao.digital_item.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.digital_item.image.ImageLoader;
import com.kakao.group.R;
import com.kakao.itemstore.data.ItemDetail;

public class ThemePagerAdapter extends ContentPagerAdapter {
    public static interface OnThemeClickListener {

    }

    private final String          urlFormat;
    private final int             pageCount;
    public OnThemeClickListener   listener;

    public ThemePagerAdapter(Context context, ItemDetail content, ImageLoader imageLoader) {
        super(context, content, imageLoader);
        // Every "#" becomes an unpadded number, so "t#.png" turns into "t3.png" for preview 3; any
        // other "%" signs are doubled so that String.format keeps them.
        this.urlFormat = content.previewUrl.replace("%", "%%").replaceAll("#", "%d");
        int themeCount = content.previewCount;
        // Rounds up: 5 previews give 2 + 1 = 3 pages.
        this.pageCount = (themeCount / 2) + (themeCount % 2 == 0 ? 0 : 1);
    }

    @Override
    protected final View createPage(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.detail_themes, container, false);
        // Previews are numbered from 1: page 2 holds 5 and 6, and with 5 previews its second slot
        // is left unloaded.
        int firstTheme = position * 2 + 1;
        int themeCount = this.content.previewCount;

        for(int i = 0; i < 2; i++) {
            final int number = firstTheme + i;

            if(number <= themeCount) {
                // Relies on theme_preview0 and theme_preview1 having consecutive ids.
                ImageView imageView = (ImageView)view.findViewById(R.id.theme_preview0 + i);
                imageView.setTag(ImageView.ScaleType.FIT_CENTER);
                this.imageLoader.load(imageView, String.format(urlFormat, number));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        container.addView(view);
        return view;
    }

    @Override
    protected final int getContentCount() {
        return this.pageCount;
    }
}
