/*
 * Describes one blend step: the id of the adjustment that performs the blend and the list of its
 * input sources. MixFilterProcess reads the first one or two of these inputs.
 */
package net.daum.mf.imagefilter.loader;

import java.util.ArrayList;

public class BlendChain extends BaseChain {

	private String adjustmentId;

	private ArrayList<Blend> blends;

	public BlendChain(String chainId, String adjustmentId) {
		this.setChainId(chainId);
		this.adjustmentId = adjustmentId;
		this.blends = new ArrayList<Blend>();
	}

	public void addBlend(Blend blend) {
		blends.add(blend);
	}

	public String getAdjustmentId() {
		return adjustmentId;
	}

	public ArrayList<Blend> getBlend() {
		return blends;
	}

}
