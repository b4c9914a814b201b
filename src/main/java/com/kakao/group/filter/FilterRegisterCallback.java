package com.kakao.group.filter;

import java.util.List;

import net.daum.mf.imagefilter.delegate.MTRegisterFiltersCompletionDelegate;
import net.daum.mf.imagefilter.loader.MTFilter;

/**
 * Stateless singleton handed to the library as the completion delegate.
 */
final class FilterRegisterCallback implements MTRegisterFiltersCompletionDelegate {

    private static final FilterRegisterCallback INSTANCE = new FilterRegisterCallback();

    public static MTRegisterFiltersCompletionDelegate getInstance() { return INSTANCE; }

    private FilterRegisterCallback() {}

    /**
     * Appends one FilterInfo per loaded filter to FilterManager.filters and ignores the second
     * list. Items that are not MTFilter make the loop throw.
     */
    @Override public final void onSuccessLoadFilterList(List<MTFilter> validFilterList, List<MTFilter> unableFilterList) {
        for (MTFilter filter : validFilterList) {
            FilterInfo filterInfo = new FilterInfo();
            filterInfo.filterId = filter.getId();
            filterInfo.alias = filter.getAlias();
            FilterManager.filters.add(filterInfo);
        }
    }
}
