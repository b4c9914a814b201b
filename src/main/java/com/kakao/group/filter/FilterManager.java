/*
 * Reference-counts use of the image filter library. The first initialize call starts the library
 * and registers one MTFilter per FilterType, and FilterRegisterCallback fills filters as loading
 * succeeds. The release call that brings the count from one back down shuts the library down and
 * empties the list, so initialize and release calls must be paired.
 */
package com.kakao.group.filter;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.imagefilter.MobileImageFilterLibrary;
import net.daum.mf.imagefilter.loader.MTFilter;

public class FilterManager {

    /**
     * Package-visible so FilterRegisterCallback can append to it; replaced with a new list on each
     * first initialize.
     */
    static List<FilterInfo> filters = new ArrayList<>();
    private static int refCount = 0;

    public static void initialize() {
        // Only the first call does setup; for example, two initialize calls leave refCount at 2
        // but register filters once.
        if (refCount == 0) {
            Logger.info("MobileImageFilterLibrary : initialized");
            MobileImageFilterLibrary.getInstance().initializeLibrary(GlobalApplication.getInstance());

            // register filters
            filters.clear();
            List<MTFilter> filtersRegisterInfo = new ArrayList<>();
            filters = new ArrayList<>();
            for (FilterType filter : FilterType.values()) {
                filtersRegisterInfo.add(new MTFilter(filter.filterId, GlobalApplication.getInstance().getString(filter.nameResId)));
            }
            MobileImageFilterLibrary.getInstance().registerFilters(filtersRegisterInfo, FilterRegisterCallback.getInstance());
        }

        refCount++;
    }

    public static void release() {
        // Only the release matching the first initialize finalizes; earlier releases just
        // decrement.
        if (refCount == 1) {
            Logger.info("MobileImageFilterLibrary : finalized");
            MobileImageFilterLibrary.getInstance().finalizeLibrary();
            filters.clear();
        }

        refCount--;
    }
}
