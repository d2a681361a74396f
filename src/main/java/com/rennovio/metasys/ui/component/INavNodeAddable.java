/*
 * Contract for objects that take arrays of NavNode and report Integer exceptions.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.Collection;

public interface INavNodeAddable
{
	public void add( NavNode [] nodes );
	
	public Collection<Integer> getExceptions();
}
