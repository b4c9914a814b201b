/*
 * Builds the FilterInfo for FilterId.ORIGINAL from one adjustment, id "1" of type ADJUSTMENT_BASIC
 * with no parameters, which chain "1" pairs with SOURCE_ORIGINAL.
 */
package net.daum.mf.imagefilter.filterChain;

import net.daum.mf.imagefilter.FilterId;
import net.daum.mf.imagefilter.loader.FilterInfo;

public class BasicFilterChain {
	public BasicFilterChain() { }
	public static FilterInfo getFilterInfo() {
		FilterInfo filterInfo = new FilterInfo(FilterId.ORIGINAL);
		
		//	FILTER
		filterInfo.addAdjustment("1", FilterConstant.ADJUSTMENT_BASIC, null);
		
		//	COMBINE
		filterInfo.addAdjustmentChain("1", null, new String[]{
				  "1", FilterConstant.SOURCE_ORIGINAL
				});
				
		return filterInfo; 
	}
}
