/*
 * Builds the filter description for FilterId.SO02: an unsharp step with no parameters, a 512
 * lookup named so02 and a brown rectangular vignette in softlight mode, run as one adjustment
 * chain.
 */
package net.daum.mf.imagefilter.filterChain.kakaostory;

import net.daum.mf.imagefilter.FilterId;
import net.daum.mf.imagefilter.filterChain.FilterConstant;
import net.daum.mf.imagefilter.loader.FilterInfo;

public class SO02 {

	public static FilterInfo getFilterInfo() {
		FilterInfo FI = new FilterInfo(FilterId.SO02);

		FI.addAdjustment("1", FilterConstant.ADJUSTMENT_UNSHARP, null);

		FI.addAdjustment("2", FilterConstant.ADJUSTMENT_LOOKUP512, new String[] {
			"lookup", "so02" });

		FI.addAdjustment("3", FilterConstant.ADJUSTMENT_VIGNETTERECT, new String[] {
			"source", "vignette_brown_rect",
			"mode", "softlight",
			"alpha", "1.0" });

		// The chain has no dependency. Per the source constants, step 1 is fed the source image
		// and steps 2 and 3 the filtered result.
		FI.addAdjustmentChain("1", null, new String[] {
			"1", FilterConstant.SOURCE_ORIGINAL,
			"2", FilterConstant.SOURCE_FILTEREDRESULT,
			"3", FilterConstant.SOURCE_FILTEREDRESULT });

		return FI;
	}
}
