package net.daum.mf.imagefilter.delegate;

import java.util.List;

import net.daum.mf.imagefilter.loader.MTFilter;

public interface MTRegisterFiltersCompletionDelegate {

	void onSuccessLoadFilterList(List<MTFilter> validFilterList, List<MTFilter> unableFilterList);
}
