/*
 * A CPM listener that also exposes a raw map of bound references and a dispose method.
 */
package com.rennovio.aga;

import com.rennovio.framework.cpm.CPMListener;

import java.util.HashMap;

public interface IAGACPMListener extends CPMListener
{
	public HashMap getBoundRefs();
	public void dispose();
}
