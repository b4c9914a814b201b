/*
 * Holds an ordered list of adjustment references that run as one chain, plus the id of a chain
 * whose output it starts from. References run in the order addFilterRef was called.
 */
package net.daum.mf.imagefilter.loader;

import java.util.ArrayList;

public class AdjustmentChain extends BaseChain {

	private ArrayList<AdjustmentRef> filterRefList;
	/**
	 * Null when the chain has no dependency, in which case MixFilterProcess reads the chain's own
	 * texture.
	 */
	private String chainDepends;

	public AdjustmentChain(String chainId, String depends) {
		this.setChainId(chainId);
		this.chainDepends = depends;
		this.filterRefList = new ArrayList<AdjustmentRef>();
	}

	public void addFilterRef(AdjustmentRef ref) {
		filterRefList.add(ref);
	}

	public ArrayList<AdjustmentRef> getFilterRef() {
		return filterRefList;
	}

	public String getChainDepends() {
		return chainDepends;
	}
}
