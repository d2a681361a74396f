package com.rennovio.framework.command;

import com.rennovio.framework.ui.component.View;

/**
 * Instances of this class act as a wrapper for a view that is to be used
 * as the source of a particular command.
 *
 */
public class ViewSourceContainer 
  {
  	/**
  	 * The view may be null; no check is made.
  	 */
  	View view = null;
  	
	public ViewSourceContainer(View view) 
      {
      this.view = view;
	  }

    public View getView()
      {
      return view;
	  }
  }
