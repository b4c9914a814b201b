/*
 * Builds a new FilterInfo for FilterId.CL03 on each call from adjustments 1 to 3 (unsharp,
 * lookup512, vignetteRect). Chain "1" pairs id 1 with SOURCE_ORIGINAL and ids 2 and 3 with
 * SOURCE_FILTEREDRESULT.
 */
package net.daum.mf.imagefilter.filterChain.kakaostory;

import net.daum.mf.imagefilter.FilterId;
import net.daum.mf.imagefilter.filterChain.FilterConstant;
import net.daum.mf.imagefilter.loader.FilterInfo;

public class CL03 {
	public CL03() {}
	
	public static FilterInfo getFilterInfo() {
		FilterInfo filterInfo = new FilterInfo(FilterId.CL03);
		
		//	FILTER
		filterInfo.addAdjustment("1", FilterConstant.ADJUSTMENT_UNSHARP, new String[]{"sharp","0.5"});
		// Parameter arrays alternate key and value: unsharp gets sharp 0.5 rather than null, the
		// lookup uses table cl03, and the vignette uses vignette_brown_rect in mode overlay at
		// alpha 1.0.
		filterInfo.addAdjustment("2", FilterConstant.ADJUSTMENT_LOOKUP512, new String[]{"lookup","cl03"});
		filterInfo.addAdjustment("3", FilterConstant.ADJUSTMENT_VIGNETTERECT, new String[]{"source","vignette_brown_rect", "mode","overlay", "alpha","1.0"});
		
		//	COMBINE
		filterInfo.addAdjustmentChain("1", null, new String[]{
				  "1", FilterConstant.SOURCE_ORIGINAL
				, "2", FilterConstant.SOURCE_FILTEREDRESULT
				, "3", FilterConstant.SOURCE_FILTEREDRESULT
				});
				
		return filterInfo; 
	}
}
