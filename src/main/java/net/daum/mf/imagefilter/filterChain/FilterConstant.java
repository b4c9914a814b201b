/*
 * Holds the strings the chain classes pass to FilterInfo: adjustment type names for addAdjustment,
 * and source names paired with ids in addAdjustmentChain.
 */
package net.daum.mf.imagefilter.filterChain;

public class FilterConstant {
	//	TOOL
	public static String ADJUSTMENT_BASIC = "basic";
	public static String ADJUSTMENT_LOOKUP512 = "lookup512";
	public static String ADJUSTMENT_VIGNETTERECT = "vignetteRect";
	public static String ADJUSTMENT_UNSHARP = "unsharp";
	
	//	SOURCE
	public static String SOURCE_ORIGINAL = "original";
	public static String SOURCE_FILTEREDRESULT = "filteredResult";
}
