package com.rennovio.framework.command;

import com.rennovio.framework.Profiler;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The base class for commands.
 *
 */
public abstract class AbstractCommand extends AbstractAction implements Command 
{
  protected static Logger logger = LogManager.getLogger(AbstractCommand.class.getName());
  public static final String SOURCE = "source";
  public static final String TARGET = "target";
  public static final String ACTION_EVENT = "action";
  private EventObject triggerEvent = null;
    
  /**
   * AbstractCommand constructor comment.
   */
  public AbstractCommand() 
  {
    super();
    // toString here runs before subclass fields are initialized, so an overriding toString sees
    // their default values.
    if(Profiler.isEnabled(logger))
    {
          Profiler.note(logger, "AbstractCommand", "Creation", toString() );
    	}
  }
  
  /**
   * Retrieve a property from the command.
   * 
   * @param name java.lang.String
   * 
   * @return java.lang.String return the value for the given key.
   */
  public String getProperty( String name )
  { return (String)getValue( name ); }

  /**
   * Set a property on the command and return the newly set value.
   * 
   * @param name java.lang.String
   * @param value java.lang.String
   * 
   * @return java.lang.String - the newly set value
   */
  public Object setProperty( String name, String value )
  { putValue( name, value ); return value; }

  /**
   * Set the value of the source of the command.
   * 
   * @param source java.lang.Object the source object
   * 
   * @see #getSource()
   */
  public void setSource( Object source )
  { putValue( SOURCE, source ); }

  /**
   * Set the value of the target of the command.
   * 
   * @param target java.lang.Object - the target java object
   * 
   * @see #setSource(java.lang.Object)
   * @see #getTarget()
   */
  public void setTarget( Object target )
  { putValue( TARGET, target ); }
  
  /**
   * Set the event that triggered the command.
   * 
   * @param event EventObject
   * 
   * @see #getTriggerEvent()
   */
  public void setTriggerEvent( EventObject event)
  { this.triggerEvent = event; }


  /**
   * Get the value of the source part of the command
   * 
   * @return java.lang.Object
   * 
   * @see #getTarget()
   * @see #setSource(java.lang.Object)
   */
  public Object getSource()
  { return getValue( SOURCE ); }

  /**
   * Get the value of the target part of the command
   * 
   * @return java.lang.Object - the object of the target part of the command
   * 
   * @see #getSource()
   * @see #setTarget(java.lang.Object)
   */
  public Object getTarget()
  { return getValue( TARGET ); }
  
  /**
   * Get the value of the trigger event of the command
   * 
   * @return EventObject - the trigger event of the command
   * @see #setTriggerEvent(EventObject)
    */
  public EventObject getTriggerEvent()
  { return  triggerEvent; }
  
  /**
   * Clears only source and target; the trigger event and other properties stay set.
   */
  public void dispose() 
  {
    setTarget( null );
    setSource( null );
  }
  
  /**
   * Hands this command to the command service chain.
   */
  public void processCommand() throws CommandExecutionException 
  { CommandService.getInstance().processCommand( this ); }


  /**
   * Wraps the icon path in an UpdateStatusBarIconEvent and sends it to any
   * listener of the given component.
   * 
   */ 
  private void updateStatusIcon( DirectableComponent component, String iconURL ) 
  {
    component.fireComponentChangedEvent(new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( iconURL )));
  }

  /**
   * In this case we only want to show the communicating icon if one
   * command begins communication only if there is no communicating occurring and
   * turn off the icon when all the current communicating completes.
   */  
  static int communicatingCount = 0;
  /**
   * The count is static but the lock is per instance, so two commands can change it at the same
   * time; only the first "on" shows the icon and only the return to zero hides it.
   */
  protected synchronized void setStatusCommunicatingOn( DirectableComponent component ) 
  {
    ++communicatingCount;
    if (communicatingCount == 1) {
        updateStatusIcon( component, "/communicating.gif");	
    }
  }
  protected synchronized void setStatusCommunicatingOff( DirectableComponent component ) 
  {
    // An "off" without a matching "on" drives the count below zero, and the icon then never clears
    // at the next zero.
    --communicatingCount;
    if (communicatingCount == 0) {
        updateStatusIcon( component,"/spacer.gif");	
    }
  }
  /**
   * Sets the cursor on the shared root frame, so any command turning it off also ends another
   * command's busy cursor.
   */
  protected synchronized void turnOnBusyCursor()
  {
	Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR); 
	JOptionPane.getRootFrame().setCursor(cursor);
  }
  protected synchronized void turnOffBusyCursor()
  {
	  Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR); 
	  JOptionPane.getRootFrame().setCursor(cursor);
  }  
  /**
   * The event is stored under ACTION_EVENT before execute so the command can read it; failures are
   * logged, never rethrown to Swing.
   */
  public void actionPerformed(ActionEvent event) {
        putValue(ACTION_EVENT, event);
        try {
		execute();
	}catch(CommandExecutionException e) {
		logger.error("Command actionPerformed Error", e);
	}
  }
}
