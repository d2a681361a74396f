/*
 * A button that reports to registered component-changed listeners through a
 * DirectableComponentHelper. A press reaches actionPerformed, which fires a ClickActionEvent.
 * forceExit fires a ForceExitEvent through the same helper without any press.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.event.ClickActionEvent;
import com.rennovio.framework.ui.component.event.ForceExitEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JButton;

public class ExitButton extends JButton implements DirectableComponent, ActionListener
{
	private DirectableComponentHelper componentHelper = null;

	public ExitButton()
	{
		// The helper must exist before any listener is added or event fired, since every listener
		// method goes through it.
		this.setComponentHelper( new DirectableComponentHelper() );

		// Listens to itself so that each press becomes a ClickActionEvent.
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		fireComponentChangedEvent( new ClickActionEvent( this ) );
	}

	public void addComponentChangedListener( ComponentChangedListener listener )
	{
		getComponentHelper().addComponentChangedListener( listener );
	}

	public void fireComponentChangedEvent( EventObject event )
	{
		getComponentHelper().fireComponentChangedEvent( event );
	}

	public void removeComponentChangedListener( ComponentChangedListener listener )
	{
		getComponentHelper().removeComponentChangedListener( listener );
	}

	private void setComponentHelper( DirectableComponentHelper componentHelper )
	{
		this.componentHelper = componentHelper;
	}

	private DirectableComponentHelper getComponentHelper()
	{
		return componentHelper;
	}
	/**
	 * Send ForceExitEvent
	 */
	public void forceExit()
	{
		fireComponentChangedEvent( new ForceExitEvent( this ) );
	}
}
