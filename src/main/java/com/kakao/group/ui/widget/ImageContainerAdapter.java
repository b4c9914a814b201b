package com.kakao.group.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One ActivityImageView page per image url of an ImageContainerViewPager.
 */
public class ImageContainerAdapter extends PagerAdapter {
    private final List<String> imageUrls;
    private final List<String> originalUrls;
    private final boolean allowTallImage;

    /**
     * @param imageUrls    the urls the pages show
     * @param originalUrls the full-size urls, handed on when a page is tapped
     */
    public ImageContainerAdapter(List<String> imageUrls, List<String> originalUrls, boolean allowTallImage) {
        this.imageUrls = imageUrls;
        this.originalUrls = originalUrls;
        this.allowTallImage = allowTallImage;
    }

    /**
     * The full-size urls, as a tap on a single image hands on its original url.
     */
    public List<String> getImageUrls() {
        return originalUrls;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final ActivityImageView imageView = new ActivityImageView(container.getContext());
        imageView.setAllowTallImage(allowTallImage);
        imageView.setHasMulitImage(true);
        imageView.setOnClickListener(new PageClickListener(container, position));
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.loadImage(imageUrls.get(position));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final ActivityImageView imageView = (ActivityImageView) object;
        container.removeView(imageView);
        imageView.recycleBitmap();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private static final class PageClickListener implements View.OnClickListener {
        private final ViewGroup container;
        private final int position;

        PageClickListener(ViewGroup container, int position) {
            this.container = container;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (container instanceof ImageContainerViewPager) {
                ((ImageContainerViewPager) container).onItemClick(position);
            }
        }
    }
}
