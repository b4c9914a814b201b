package net.daum.mf.imagefilter.loader;

public class Blend {

	private String source;
	private String chainDepends;

	public Blend(String source, String chainDepends) {
		this.source = source;
		this.chainDepends = chainDepends;
	}

	public String getSource() {
		return source;
	}

	public String getChainDepends() {
		return chainDepends;
	}
}
