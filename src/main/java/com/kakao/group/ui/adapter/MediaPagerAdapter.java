/*
 * Pages through full-screen media, building for each position either a GIF fragment or an
 * image-and-video fragment from the matching entry in items. As a FragmentStatePagerAdapter it may
 * drop page fragments and rebuild them later through getItem.
 */
package com.kakao.group.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.kakao.group.ui.fragment.FullViewGifFragment;
import com.kakao.group.ui.fragment.FullViewImgVideoFragment;
import com.kakao.group.ui.layout.FullViewGifModel;
import com.kakao.group.ui.layout.FullViewImgVideoModel;
import com.kakao.group.ui.layout.MediaFullViewItem;

import java.util.ArrayList;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<MediaFullViewItem> items = new ArrayList<MediaFullViewItem>();

    public MediaPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only the GIF fragment also receives the page position.
        MediaFullViewItem item = items.get(position);
        return item.isGif() ? FullViewGifFragment.newInstance(position, FullViewGifModel.newInstance(item)) :
                FullViewImgVideoFragment.newInstance(FullViewImgVideoModel.newInstance(item));
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
