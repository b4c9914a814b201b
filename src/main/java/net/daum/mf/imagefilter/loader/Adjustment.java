package net.daum.mf.imagefilter.loader;

import java.util.ArrayList;

/**
 * One step of a filter: its id, the shader module it runs and that module's params.
 */
public class Adjustment {

	private String id;
	private String module;
	private ArrayList<AdjustmentParam> params;

	public Adjustment(String id, String module, ArrayList<AdjustmentParam> params) {
		this.id = id;
		this.module = module;
		this.params = params;
	}

	public String getId() {
		return id;
	}

	public String getModule() {
		return module;
	}

	public ArrayList<AdjustmentParam> getParams() {
		return params;
	}
}
