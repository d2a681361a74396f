/*
 * Puts into edit mode the display panel that contains the source's view, both the panel and its
 * current viewer, then fires the panel's event as a component-changed notification. Nothing
 * happens when the view has no parent display panel.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;

/**
 * Enter Edit Mode for the Content Frame
 *
 */
public class ViewEnterEditModeCmd extends AbstractMacroCommand
{

   public ViewEnterEditModeCmd()
   {
   }

   public void execute() throws CommandExecutionException
   {
	   ViewSourceContainer source = (ViewSourceContainer)getSource();	   
	   DisplayPanel parent = FrameworkUIUtilities.getParentDisplayPanel( source.getView() );
	   if(parent != null)
	   {
		   parent.setEditMode(true);
		   // The panel and its viewer are both switched before the event fires.
		   parent.getCurrentViewer().setEditMode(true);
		   fireComponentChangedEvent(parent.getEvent());
	   }
   }
   
   /**
    * Returns only the class description, e.g. "class
    * com.rennovio.metasys.command.ViewEnterEditModeCmd".
    */
   public String toString()
   {
      StringBuffer buffer = new StringBuffer(100);
      buffer.append( getClass().toString() );
      return buffer.toString();
   }

}
