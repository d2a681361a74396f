/*
 * Carries the result of a navigation view list request as one collection of NavigationView items
 * on an AbstractBusinessObject. The collection is null until setNavigationViews stores the
 * caller's reference, and the getter returns that reference unchanged.
 */
package com.rennovio.domain.getnavviewlist;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

public class GetNavViewListResult extends AbstractBusinessObject {
	private Collection<NavigationView>
	navigationViews;

	public GetNavViewListResult() {
		super();
	}

	/**
	 * @return Returns the navigationViews.
	 */
	public Collection<NavigationView> getNavigationViews() {
		return navigationViews;
	}

	/**
	 * @param navigationViews The navigationViews to set.
	 */
	public void setNavigationViews(
			Collection<NavigationView> navigationViews) {
		this.navigationViews = navigationViews;
	}
}
