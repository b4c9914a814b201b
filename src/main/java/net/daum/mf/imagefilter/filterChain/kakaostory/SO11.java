/*
 * Builds the filter description for FilterId.SO11 with the same three-step chain as SO02, but with
 * unsharp strength 0.5 and the brown rectangular vignette blended in overlay mode.
 */
package net.daum.mf.imagefilter.filterChain.kakaostory;

import net.daum.mf.imagefilter.FilterId;
import net.daum.mf.imagefilter.filterChain.FilterConstant;
import net.daum.mf.imagefilter.loader.FilterInfo;

public class SO11 {

	public static FilterInfo getFilterInfo() {
		FilterInfo FI = new FilterInfo(FilterId.SO11);

		// Parameters are flat name/value pairs; here that is one pair, sharp = 0.5.
		FI.addAdjustment("1", FilterConstant.ADJUSTMENT_UNSHARP, new String[] {
			"sharp", "0.5" });

		FI.addAdjustment("2", FilterConstant.ADJUSTMENT_LOOKUP512, new String[] {
			"lookup", "so11" });

		FI.addAdjustment("3", FilterConstant.ADJUSTMENT_VIGNETTERECT, new String[] {
			"source", "vignette_brown_rect",
			"mode", "overlay",
			"alpha", "1.0" });

		FI.addAdjustmentChain("1", null, new String[] {
			"1", FilterConstant.SOURCE_ORIGINAL,
			"2", FilterConstant.SOURCE_FILTEREDRESULT,
			"3", FilterConstant.SOURCE_FILTEREDRESULT });

		return FI;
	}
}
