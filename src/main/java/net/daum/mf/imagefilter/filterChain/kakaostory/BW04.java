/*
 * Builds a new FilterInfo for FilterId.BW04 on each call from adjustments 1 to 3 (unsharp without
 * parameters, lookup512, vignetteRect). Chain "1" pairs id 1 with SOURCE_ORIGINAL and ids 2 and 3
 * with SOURCE_FILTEREDRESULT.
 */
package net.daum.mf.imagefilter.filterChain.kakaostory;

import net.daum.mf.imagefilter.FilterId;
import net.daum.mf.imagefilter.filterChain.FilterConstant;
import net.daum.mf.imagefilter.loader.FilterInfo;

public class BW04 {
	public BW04() {}
	
	public static FilterInfo getFilterInfo() {
		FilterInfo filterInfo = new FilterInfo(FilterId.BW04);
		
		//	FILTER
		filterInfo.addAdjustment("1", FilterConstant.ADJUSTMENT_UNSHARP, null);
		// Parameter arrays alternate key and value: lookup table bw04 here, then
		// vignette_black_rect, not the brown one, in mode multiply at alpha 0.4.
		filterInfo.addAdjustment("2", FilterConstant.ADJUSTMENT_LOOKUP512, new String[]{"lookup","bw04"});
		filterInfo.addAdjustment("3", FilterConstant.ADJUSTMENT_VIGNETTERECT, new String[]{"source","vignette_black_rect", "mode","multiply", "alpha","0.4"});
		
		//	COMBINE
		filterInfo.addAdjustmentChain("1", null, new String[]{
				  "1", FilterConstant.SOURCE_ORIGINAL
				, "2", FilterConstant.SOURCE_FILTEREDRESULT
				, "3", FilterConstant.SOURCE_FILTEREDRESULT
				});
				
		return filterInfo; 
	}
}
