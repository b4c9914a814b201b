package net.daum.mf.imagefilter.loader;

public class BaseChain {

	private String chainId;

	public void setChainId(String chainId) {
		this.chainId = chainId;
	}

	public String getChainId() {
		return chainId;
	}
}
