package com.rennovio.metasys.ui.component.dllr.view.loadrating;

/**
 * MULTISTATE and ANALOG select which kind of load rating values are used.
 */
public enum LoadRatingType
{
	/**
	 * Enum provides constants for binding between the models load ratings and the load ratings in the RunModel
	 */
	MULTISTATE, ANALOG;
}
