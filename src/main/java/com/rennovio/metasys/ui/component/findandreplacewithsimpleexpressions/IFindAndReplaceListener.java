package com.rennovio.metasys.ui.component.findandreplacewithsimpleexpressions;

/**
 * This interface is used by the FindAndReplaceWithSimpleExpressions
 * component, which calls "next" and "replace" during a replace all.
 */
public interface IFindAndReplaceListener {
	
	/**
	 * Get the next string that should be searched
	 * on.
	 * 
	 * @return the next string, or null when there are no more
	 */
	public String next();
	
	
	/**
	 * Replace the string last returned by next with the given one.
	 */
	public void replace(String s);
	
}
