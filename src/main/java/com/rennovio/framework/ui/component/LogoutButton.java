/*
 * Sends session-ending notices to listeners registered through a DirectableComponentHelper. A
 * click on the button arrives as a ClickActionEvent. Callers report a timeout or another
 * termination, and it goes out as a TerminateSessionEvent.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.event.ClickActionEvent;
import com.rennovio.framework.ui.component.event.TerminateSessionEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JButton;

public class LogoutButton extends JButton implements
    DirectableComponent, ActionListener
{
    private DirectableComponentHelper componentHelper = null;

    public LogoutButton()
    {
        super();
        setComponentHelper(new DirectableComponentHelper());
        // The button is its own action listener, so every click is passed on through
        // actionPerformed.
        addActionListener( this );
    }

    public void actionPerformed(ActionEvent e)
    {
        fireComponentChangedEvent(new ClickActionEvent(this));
    }

    public void addComponentChangedListener(ComponentChangedListener listener)
    {
        getComponentHelper().addComponentChangedListener(listener);
    }

    public void fireComponentChangedEvent(EventObject event)
    {
        getComponentHelper().fireComponentChangedEvent(event);
    }

    public void removeComponentChangedListener(ComponentChangedListener
        listener)
    {
        getComponentHelper().removeComponentChangedListener(listener);
    }

    private void setComponentHelper(DirectableComponentHelper newComponentHelper)
    {
        this.componentHelper = newComponentHelper;
    }

    private DirectableComponentHelper getComponentHelper()
    {
        return componentHelper;
    }

    /**
     * A session has timed out.  Let the listeners know.
     */
    public void sessionTimedOut()
    {
        // A timeout is a termination with localized text and the fixed reason code 108, so
        // listeners tell it apart only by that code.
        sessionTerminated(
            LangStringResources.getString("sessionTimedOut"),
            108);
    }

    /**
     * A session has terminated.  Let the listeners know.
     * @param reason The reason for the termination.
     */
    public void sessionTerminated(String reason, int
        terminationType)
    {
        // A new event is built for each call, carrying the reason text and the numeric type given
        // by the caller.
        TerminateSessionEvent event = new TerminateSessionEvent(this);
        event.setTerminationText(reason);
        event.setReasonCode(terminationType);

        fireComponentChangedEvent(event);
    }
}
