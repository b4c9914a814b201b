package com.kakao.group.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.imagefilter.MobileImageFilterLibrary;
import net.daum.mf.imagefilter.delegate.MTRegisterFiltersCompletionDelegate;
import net.daum.mf.imagefilter.loader.AdjustmentRef;
import net.daum.mf.imagefilter.loader.AdjustmentChain;
import net.daum.mf.imagefilter.loader.AdjustmentParam;
import net.daum.mf.imagefilter.loader.FilterInfo;
import net.daum.mf.imagefilter.loader.MTFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's filter list registered with the filter library, as FilterManager.initialize does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterRegistrationTest {

    private final List<MTFilter> valid = new ArrayList<MTFilter>();
    private List<MTFilter> unable;

    @After
    public void tearDown() {
        MobileImageFilterLibrary.getInstance().finalizeLibrary();
    }

    private void register(List<MTFilter> filters) {
        MobileImageFilterLibrary.getInstance().registerFilters(filters, new MTRegisterFiltersCompletionDelegate() {
            @Override
            public void onSuccessLoadFilterList(List<MTFilter> validList, List<MTFilter> unableList) {
                valid.addAll(validList);
                unable = unableList;
            }
        });
    }

    @Test
    public void everyAppFilterIsKnownAndItsTexturesAreRawResources() {
        Context context = RuntimeEnvironment.getApplication();
        MobileImageFilterLibrary library = MobileImageFilterLibrary.getInstance();
        library.initializeLibrary(context);

        List<MTFilter> filters = new ArrayList<MTFilter>();
        for (FilterType type : FilterType.values()) {
            filters.add(new MTFilter(type.filterId, context.getString(type.nameResId)));
        }
        register(filters);

        assertEquals(FilterType.values().length, valid.size());
        assertNull(unable);
        for (FilterType type : FilterType.values()) {
            FilterInfo info = FilterInfo.getFilterInfoWithFilterId(type.filterId);
            for (AdjustmentRef ref : ((AdjustmentChain) info.getChains().get(0)).getFilterRef()) {
                ArrayList<AdjustmentParam> params = info.getFilterInfoFilterById(ref.getAdjustmentId()).getParams();
                for (AdjustmentParam param : params) {
                    if (param.getName().equals("lookup") || param.getName().equals("source")) {
                        assertNotEquals(type + " " + param.getText(), 0, library.getRawResId(param.getText()));
                    }
                }
            }
        }
    }

    @Test
    public void anUnknownFilterIsReportedAsUnable() {
        MobileImageFilterLibrary.getInstance().initializeLibrary(RuntimeEnvironment.getApplication());
        List<MTFilter> filters = new ArrayList<MTFilter>();
        filters.add(new MTFilter(FilterType.ORIGINAL.filterId, "original"));
        filters.add(new MTFilter("P01", "no chain"));
        register(filters);

        assertEquals(1, valid.size());
        assertEquals("P01", unable.get(0).getId());
    }
}
