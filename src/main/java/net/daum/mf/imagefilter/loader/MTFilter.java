package net.daum.mf.imagefilter.loader;

/**
 * A filter the app asks for: its id (a FilterId) and the name it shows.
 */
public class MTFilter {

	private String id;
	private String alias;

	public MTFilter(String id, String alias) {
		this.id = id;
		this.alias = alias;
	}

	public String getId() {
		return id;
	}

	public String getAlias() {
		return alias;
	}
}
