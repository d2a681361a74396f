package com.rennovio.metasys.ui.component;

/**
 * An Object that can be associated with a graphic.
 *
 */
public interface AssociableGraphic
{
	/**
	 * Returns true when this object is tied to a graphic.
	 */
	public boolean isAssociatedGraphic();
}
