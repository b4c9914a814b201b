/*
 * Supplies full-screen viewer fragments for gallery items in a ViewPager: GIF items get
 * FullViewGifFragment and all others get FullViewImgVideoFragment. The caller sets fragmentModels
 * directly. As a FragmentStatePagerAdapter it creates fragments on demand and saves the state of
 * pages scrolled out of range.
 */
package com.kakao.group.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.kakao.group.model.GalleryItem;
import com.kakao.group.ui.fragment.FullViewGifFragment;
import com.kakao.group.ui.fragment.FullViewImgVideoFragment;
import com.kakao.group.ui.layout.FullViewGifModel;
import com.kakao.group.ui.layout.FullViewImgVideoModel;
import com.kakao.group.util.CollectionUtils;

import java.util.List;

public class MediaFragmentAdapter extends FragmentStatePagerAdapter{
    public List<GalleryItem> fragmentModels;
    public MediaFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // With no models getItem returns null, matching getCount, which reports 0 in that case.
        if(CollectionUtils.isEmpty(fragmentModels)) {
            return fragment;
        }

        GalleryItem galleryItem = fragmentModels.get(position);

        if (galleryItem.isGif()){
            // Only the GIF fragment receives the page position.
            fragment = FullViewGifFragment.newInstance(position, FullViewGifModel.newInstance(galleryItem));
        }else {
            fragment = FullViewImgVideoFragment.newInstance(FullViewImgVideoModel.newInstance(galleryItem));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(fragmentModels)? 0 : fragmentModels.size();
    }
}
