/*
 * Supplies ViewPager pages, one ImageEditPage per EditInfo. Before paging starts, the caller must
 * set editInfos and allocate pages with at least as many slots, because instantiateItem writes
 * into that array. The listener field becomes each page's filter-result callback. The page's root
 * view also serves as the pager's key object, which isViewFromObject compares by identity.
 */
package com.kakao.group.ui.layout.image_editor;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public class EditPagerAdapter extends PagerAdapter {
    private Context context;
    public ArrayList<EditInfo> editInfos;
    FilterDoneListener listener;
    public ImageEditPage[] pages;

    public EditPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * create one page with image editor page
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageEditPage page = new ImageEditPage(context, container);
        // Stores the page by position so that getPageAt and destroyItem can find it later.
        pages[position] = page;
        container.addView(page.rootView);
        EditInfo info = editInfos.get(position);
        FilterDoneListener filterListener = listener;

        page.editInfo = info;
        page.filterListener = filterListener;
        // The first load uses the page's ImageLoadListener, which shows the image and makes the
        // thumbnail. For a filtered edit, it then starts the filtered load.
        ImageUtils.createGlideRequest(page.rootView.getContext(),
                new File(info.getOriginalImageFilePath()),
                page.loadListener,
                page.scalingTransform
        ).into(EditInfo.getScaledOriginalImageMaxSize(), EditInfo.getScaledOriginalImageMaxSize());

        page.stickerView.stickers = new ArrayList<>();
        return page.rootView;
    }

    /**
     * Returns null instead of throwing when index falls outside the pages array.
     */
    public final ImageEditPage getPageAt(int index) {
        ImageEditPage page;
        try {
            page = pages[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            page = null;
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages[position].rootView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return editInfos == null ? 0 : editInfos.size();
    }

    public interface FilterDoneListener {
        void onFilterResult(boolean success);
    }


}
