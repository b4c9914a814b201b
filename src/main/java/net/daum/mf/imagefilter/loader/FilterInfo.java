/*
 * Describes one filter as named adjustments plus an ordered list of chains, and keeps a static
 * registry of the built-in filters keyed by FilterId. Builder classes create an instance, register
 * adjustments with addAdjustment, then append adjustment or blend chains. MixFilterProcess later
 * walks getChains in order and resolves each adjustment reference by id. The add methods take flat
 * string arrays that are read as consecutive pairs.
 */
package net.daum.mf.imagefilter.loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import net.daum.mf.imagefilter.FilterId;
import net.daum.mf.imagefilter.filterChain.BasicFilterChain;
import net.daum.mf.imagefilter.filterChain.kakaostory.AQ02;
import net.daum.mf.imagefilter.filterChain.kakaostory.AQ03;
import net.daum.mf.imagefilter.filterChain.kakaostory.AQ04;
import net.daum.mf.imagefilter.filterChain.kakaostory.AQ06;
import net.daum.mf.imagefilter.filterChain.kakaostory.AQ10;
import net.daum.mf.imagefilter.filterChain.kakaostory.BW04;
import net.daum.mf.imagefilter.filterChain.kakaostory.CL02;
import net.daum.mf.imagefilter.filterChain.kakaostory.CL03;
import net.daum.mf.imagefilter.filterChain.kakaostory.CL04;
import net.daum.mf.imagefilter.filterChain.kakaostory.CL05;
import net.daum.mf.imagefilter.filterChain.kakaostory.CL06;
import net.daum.mf.imagefilter.filterChain.kakaostory.CL07;
import net.daum.mf.imagefilter.filterChain.kakaostory.CL08;
import net.daum.mf.imagefilter.filterChain.kakaostory.CL09;
import net.daum.mf.imagefilter.filterChain.kakaostory.CL10;
import net.daum.mf.imagefilter.filterChain.kakaostory.PO02;
import net.daum.mf.imagefilter.filterChain.kakaostory.RE01;
import net.daum.mf.imagefilter.filterChain.kakaostory.RE02;
import net.daum.mf.imagefilter.filterChain.kakaostory.RE04;
import net.daum.mf.imagefilter.filterChain.kakaostory.SO02;
import net.daum.mf.imagefilter.filterChain.kakaostory.SO11;

public class FilterInfo {

	private String filterId;
	private Hashtable<String, Adjustment> adjustments;
	private ArrayList<BaseChain> chains;

	/**
	 * Filled once during class initialisation by calling each builder's getFilterInfo. A repeated
	 * key would replace the earlier entry.
	 */
	private static final HashMap<String, FilterInfo> FILTER_LIST_DATA = new HashMap<String, FilterInfo>();
	static {
		FILTER_LIST_DATA.put(FilterId.ORIGINAL, BasicFilterChain.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.CL06, CL06.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.CL03, CL03.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.CL02, CL02.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.SO11, SO11.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.CL09, CL09.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.AQ04, AQ04.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.CL05, CL05.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.CL07, CL07.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.SO02, SO02.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.RE04, RE04.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.CL04, CL04.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.CL08, CL08.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.AQ10, AQ10.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.AQ03, AQ03.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.RE01, RE01.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.AQ06, AQ06.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.AQ02, AQ02.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.CL10, CL10.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.RE02, RE02.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.PO02, PO02.getFilterInfo());
		FILTER_LIST_DATA.put(FilterId.BW04, BW04.getFilterInfo());
	}

	public FilterInfo(String filterId) {
		this.filterId = filterId;

		adjustments = new Hashtable<String, Adjustment>();
		chains = new ArrayList<BaseChain>();
	}

	/**
	 * Pairs are read as name then value. An odd-length array drops its last element (length 5
	 * gives 2 pairs), and null params gives an empty list. A later adjustment with the same getId
	 * replaces the earlier one in the table.
	 */
	public void addAdjustment(String id, String type, String[] params) {
		ArrayList<AdjustmentParam> pList = new ArrayList<AdjustmentParam>();
		if (null != params) {
			for (int i = 0; i < params.length / 2; i++) {
				String name = params[i * 2];
				String text = params[i * 2 + 1];
				AdjustmentParam param = new AdjustmentParam(name, text);
				pList.add(param);
			}
		}
		Adjustment adjinfo = new Adjustment(id, type, pList);
		adjustments.put(adjinfo.getId(), adjinfo);
	}

	/**
	 * Reads filterRef as (adjustment id, source) pairs under the same odd-length rule; a null
	 * array throws. Chains run in the order they are appended, so the order of these calls is the
	 * order of execution.
	 */
	public void addAdjustmentChain(String id, String depends, String[] filterRef) {
		AdjustmentChain chain = new AdjustmentChain(id, depends);
		for (int i = 0; i < filterRef.length / 2; i++) {
			String ref = filterRef[i * 2];
			String source = filterRef[i * 2 + 1];
			AdjustmentRef filterref = new AdjustmentRef(ref, source);
			chain.addFilterRef(filterref);
		}
		chains.add(chain);
	}

	/**
	 * Reads blend as (source, chain dependency) pairs. The ref argument is the id of the
	 * adjustment that does the blending, looked up later with getFilterInfoFilterById.
	 */
	public void addBlendChain(String id, String ref, String[] blend) {
		BlendChain chain = new BlendChain(id, ref);
		for (int i = 0; i < blend.length / 2; i++) {
			String source = blend[i * 2];
			String depends = blend[i * 2 + 1];
			Blend blendref = new Blend(source, depends);
			chain.addBlend(blendref);
		}
		chains.add(chain);
	}

	public String getFilterId() {
		return filterId;
	}

	/**
	 * Returns the live list rather than a copy, so any change a caller makes affects every later
	 * render of this filter.
	 */
	public ArrayList<BaseChain> getChains() {
		return chains;
	}

	/**
	 * Returns null when no adjustment has that id.
	 */
	public Adjustment getFilterInfoFilterById(String id) {
		return adjustments.get(id);
	}

	/**
	 * Returns the shared registry instance, or null for an unknown id.
	 */
	public static FilterInfo getFilterInfoWithFilterId(String filterId) {
		return FILTER_LIST_DATA.get(filterId);
	}

}
