package com.rennovio.domain.equipment;

import java.util.List;

/**
 * A piece of equipment and the items it serves.
 */
public class Equipment {
	private String ref;
	/**
	 * Stored and returned as given with no copy; null until set.
	 */
	private List<Serving> serving;

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public List<Serving> getServing() {
		return serving;
	}

	public void setServing(List<Serving> serving) {
		this.serving = serving;
	}
}
