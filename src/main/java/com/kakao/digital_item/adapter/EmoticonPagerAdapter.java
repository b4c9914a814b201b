/*
 * Supplies the emoticon preview pages of an item detail pager, alongside the event and related
 * pages from ContentPagerAdapter. The constructor turns the preview, thumbnail and optional sound
 * URLs into format strings and uses screen density to fix how many emoticons fit on a page.
 * createPage then fills each page's image views with numbered URLs and sends taps to
 * OnEmoticonClickListener.
 */
package com.kakao.digital_item.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.digital_item.image.ImageLoader;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.group.R;
import com.kakao.itemstore.data.ItemDetail;

public final class EmoticonPagerAdapter extends ContentPagerAdapter {
    public static interface OnEmoticonClickListener {
        void onEmoticonClick(View v, int x, int y, ItemResource.ResourceType resourceType, int position, String url, String alt);
    }

    private final String            urlFormat;
    private final String            thumbFormat;
    private final String            altFormat;
    private final int               columnCount;
    private final int               pageCount;
    /**
     * Optional; taps are ignored while it is null.
     */
    public OnEmoticonClickListener  listener;

    public EmoticonPagerAdapter(final Context context, final ItemDetail content, final ImageLoader imageLoader) {
        super(context, content, imageLoader);
        // "##" becomes a two-digit number, e.g. preview 3 turns "e##.png" into "e03.png".
        // previewUrl and thumbnailUrl must not be null. Any other "%" in them is doubled, so
        // String.format keeps it.
        this.urlFormat = content.previewUrl.replace("%", "%%").replaceAll("##", "%02d");
        this.thumbFormat = content.thumbnailUrl.replace("%", "%%").replaceAll("##", "%02d");
        String altUrl = content.soundUrl;
        this.altFormat = !TextUtils.isEmpty(altUrl) ? altUrl.replace("%", "%%").replaceAll("##", "%02d") : null;
        // Screens at medium density or above show 9 emoticons per page, lower densities 6.
        boolean largeSize = context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_MEDIUM;
        this.columnCount = largeSize ? 9 : 6;
        int emoticonCount = content.previewCount;
        // Rounds up: 20 previews at 9 per page give 2 + 1 = 3 pages.
        this.pageCount = emoticonCount / this.columnCount + (emoticonCount % this.columnCount == 0 ? 0 : 1);
    }

    @Override
    protected final View createPage(ViewGroup container, int position) {
        View view = this.inflater.inflate(R.layout.detail_emoticons, container, false);

        // Emoticons are numbered from 1: page 2 with 9 columns starts at 19, and with 20 previews
        // only 19 and 20 are loaded, while the other slots keep the layout's defaults.
        int firstEmoticon = position * this.columnCount + 1;
        int emoticonCount = this.content.previewCount;

        for(int i = 0; i < this.columnCount; i++) {
            // The layout's image view ids are expected to run consecutively from emoticon0, one
            // per column.
            ImageView imageView = (ImageView)view.findViewById(R.id.emoticon0 + i);
            final int number = firstEmoticon + i;

            if(number <= emoticonCount) {
                final String url = String.format(this.urlFormat, number);
                this.imageLoader.load(imageView, url);
                final String thumbUrl = String.format(this.thumbFormat, number);
                // Without a sound URL, the alt text passed to the listener is empty.
                final String alt = this.altFormat != null ? String.format(this.altFormat, number) : "";
                // The resource type comes from the file extension of the thumbnail URL.
                final ItemResource.ResourceType type = ItemResource.ResourceType.fromExtension(org.apache.commons.io.FilenameUtils.getExtension(thumbUrl));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(EmoticonPagerAdapter.this.listener != null) {
                            // x and y are the view's offset inside its parent plus the parent's
                            // own offset, which places the tap within the grandparent.
                            EmoticonPagerAdapter.this.listener
                                    .onEmoticonClick(v, v.getLeft() + ((View)v.getParent()).getLeft(), v.getTop() + ((View)v.getParent()).getTop(), type, number,
                                                     thumbUrl, alt);
                        }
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
