/*
 * Lets a command also act as a DirectableComponent. Listener registration and event firing go
 * straight to one DirectableComponentHelper owned by each instance, so CommandFactory.create can
 * attach its default listener and the command can fire events, such as status bar icon updates,
 * through itself. It also adds a cleanup helper for a view that may be null.
 */
package com.rennovio.framework.command;

import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;

import java.util.EventObject;

/*
 * The base for macro commands.
 *
*/

public abstract class AbstractMacroCommand extends AbstractCommand implements DirectableComponent 
{

  private DirectableComponentHelper helper = new DirectableComponentHelper();
  
  /**
   * AbstractMacroCommand constructor comment.
   */
  public AbstractMacroCommand() 
  { super(); }
  
  public void addComponentChangedListener(ComponentChangedListener listener) 
  { getComponentHelper().addComponentChangedListener(listener); }
  
  public void fireComponentChangedEvent(EventObject event) 
  { getComponentHelper().fireComponentChangedEvent(event); }
  
  public void removeComponentChangedListener(ComponentChangedListener listener) 
  { getComponentHelper().removeComponentChangedListener(listener); }
  
  private DirectableComponentHelper getComponentHelper() 
  { return helper; }
  
  /**
   * Cleans up the given disposable, if there is one.
   * @param view
   */
  protected void dispose(IDisposable view) 
  {
    // A null view is ignored, so callers may pass a view that was never built.
    if ( view != null ) 
    {
      view.cleanUp();
      view = null;
    }
  }
}
