package net.daum.mf.imagefilter.loader;

public class AdjustmentParam {

	private String name;
	private String text;

	public AdjustmentParam(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}
}
