package com.kakao.group.ui.view;

final class FeedItemViewGetter implements f.c.e_2 {
    private final FeedPostingItemView feedItemView;

    /**
     * Ignores its argument and always returns the view's current activityModel.
     */
    @Override
    public final Object a(Object obj) {
        return feedItemView.activityModel;
    }

    FeedItemViewGetter(FeedPostingItemView feedpostingitemview) {
        feedItemView = feedpostingitemview;
    }
}
