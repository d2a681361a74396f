/*
 * Shows one alarm status icon whose image and tooltip follow the current alarm priority and
 * whether the director has alarm popups disabled. showAlarmIcon turns a priority into one of three
 * states and picks the normal or suppressed image. It remembers the last state and popup setting
 * so a repeated call with no change returns before touching the icon. A mouse release turns popups
 * back on if they are off, asks the director to display duplicate alarm events, and fires events
 * through the helper to its listeners, including the director. After cleanUp the helper and
 * director are null, so any later call that reads them throws NullPointerException.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.StatusIconItem;
import com.rennovio.framework.ui.component.event.HeaderFrameUpdateEvent;
import com.rennovio.metasys.ui.component.event.ToggleAlarmPopupsEvent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.Icon;

public class AlarmStatusIconItem
extends StatusIconItem
implements DirectableComponent, IDisposable
{
    /**
     * Holds the listener list; add, remove and fire all delegate here, and cleanUp nulls it.
     */
    private DirectableComponentHelper dcHelper = new DirectableComponentHelper();

    /**
     * Loaded once when the class loads and shared by every instance; each state has a suppressed
     * twin, returned while the director reports popups disabled.
     */
    private static final Icon lowPriorityAlarmIcon = IconResources.getIcon("alarm.lowpriority.icon");
    private static final Icon suppressedLowPriorityAlarmIcon = IconResources.getIcon("alarm.lowpriority.suppressed.icon");

    private static final Icon mediumPriorityAlarmIcon = IconResources.getIcon("alarm.mediumpriority.icon");
    private static final Icon suppressedMediumPriorityAlarmIcon = IconResources.getIcon("alarm.mediumpriority.suppressed.icon");

    private static final Icon highPriorityAlarmIcon = IconResources.getIcon("alarm.highpriority.icon");
    private static final Icon suppressedHighPriorityAlarmIcon = IconResources.getIcon("alarm.highpriority.suppressed.icon");

    private static final Icon noAlarmIcon = IconResources.getIcon("alarm.none.icon");
    private static final Icon suppressedNoAlarmIcon = IconResources.getIcon("alarm.none.suppressed.icon");


    private MetasysComponentDirector director;

    /**
     * Thresholds for getAlarmState: a smaller priority number means a more urgent alarm, so 0 up
     * to 127 counts as high and 128 or more as low.
     */
    public static final int HIGH_PRIORITY = 0;
    public static final int LOW_PRIORITY = 128;

    /**
     * State codes kept in prevAlarmState; -1 there is not a state and means nothing has been shown
     * yet.
     */
    public static final int NO_ALARM_STATE = 0;
    public static final int LOW_ALARM_STATE = 1;
    public static final int HIGH_ALARM_STATE = 2;

    /**
     * Both start as "unknown", so the first showAlarmIcon or showNoAlarmIcon call always sets the
     * icon.
     */
    private int prevAlarmState =-1;
    private Boolean prevSuppressedState = null;

    public AlarmStatusIconItem(MetasysComponentDirector director)
    {
        // Registering the director as a listener means it receives the Toggle and
        // HeaderFrameUpdate events this item fires.
        addComponentChangedListener(director);
        this.director = director;
        setupListeners();
    }

    private void setupListeners()
    {
        addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent me)
            {
                // Popups are enabled before the toggle event is fired, so listeners reading the
                // director see the new setting. The toggle event is fired only when popups were
                // off. The header update event is fired on every release.
                if (!getDirector().isAlarmPopupEnabled())
                {
                    getDirector().setAlarmPopupEnabled(true);

                    fireComponentChangedEvent(new ToggleAlarmPopupsEvent(AlarmStatusIconItem.this));
                }
                // Runs whether or not popups were already enabled.
                getDirector().displayDuplicateAlarmEvents(true);

                fireComponentChangedEvent(new HeaderFrameUpdateEvent(AlarmStatusIconItem.this));
            }
        });
    }

    /**
     * Add a ComponentChangeListener.
     * @param cl
     */
    public void addComponentChangedListener(ComponentChangedListener cl)
    {
        getDcHelper().addComponentChangedListener(cl);
    }

    /**
     * Fire off a ComponentChangeEvent
     */
    public void fireComponentChangedEvent(java.util.EventObject eo)
    {
        getDcHelper().fireComponentChangedEvent(eo);
    }

    /**
     * Remove a ComponentChangeListener.
     * @param cl
     */
    public void removeComponentChangedListener(ComponentChangedListener cl)
    {
        getDcHelper().removeComponentChangedListener(cl);
    }



    /**
     * Negative priorities fall through both tests and give NO_ALARM_STATE. Examples: 200 gives
     * LOW_ALARM_STATE (1), 50 gives HIGH_ALARM_STATE (2), and -1 gives NO_ALARM_STATE (0).
     */
    private int getAlarmState(int alarmPriority)
    {
        int alarmState = NO_ALARM_STATE;

        if (alarmPriority >= LOW_PRIORITY)
        {
            alarmState = LOW_ALARM_STATE;
        }
        else if (alarmPriority >=HIGH_PRIORITY )
        {
            alarmState = HIGH_ALARM_STATE;
        }
        return alarmState;
    }

    public void showAlarmIcon(int alarmPriority)
    {
        // The popup setting is read on every call and cached next to the state. Toggling popups
        // with an unchanged priority still repaints the icon, swapping it between its normal and
        // suppressed image.
        boolean suppressedState = (!getDirector().isAlarmPopupEnabled());

        int alarmState = getAlarmState(alarmPriority);
        if (isSameAsPreviousAlarmState(alarmState) && isSameAsPreviousSuppressedState(suppressedState))
        {
            return;
        }
        Icon icon = null;
        String tooltip = null;
        // Both alarm states use the same generic tooltip from getAlarmTooltip, so only the icon
        // tells them apart.
        if (alarmState == LOW_ALARM_STATE)
        {
             icon = getLowPriorityAlarmIcon();
             tooltip = getAlarmTooltip();
        }
        else if (alarmState == HIGH_ALARM_STATE)
        {
             icon = getHighPriorityAlarmIcon();
             tooltip =getAlarmTooltip();
        }
        else
        {
            icon = getNoAlarmIcon();
            tooltip = getNoAlarmTooltip();
        }
        setIcon(icon);
        setToolTipText(tooltip);

        prevAlarmState = alarmState;
        prevSuppressedState = new Boolean(suppressedState);
    }

    /**
     * Has the same effect as showAlarmIcon with a negative priority, and it shares the same cache.
     */
    public void showNoAlarmIcon()
    {
        boolean suppressedState = (!getDirector().isAlarmPopupEnabled());
        if (isSameAsPreviousAlarmState(NO_ALARM_STATE) && isSameAsPreviousSuppressedState(suppressedState))
        {
            return;
        }

        setIcon(getNoAlarmIcon());
        setToolTipText(getNoAlarmTooltip());

        prevAlarmState = NO_ALARM_STATE;
        prevSuppressedState = new Boolean(suppressedState);
    }

    /**
     * The -1 check keeps the first call from matching before any icon has been shown.
     */
    private boolean isSameAsPreviousAlarmState(int currentState)
    {
        if (prevAlarmState != -1 && prevAlarmState == currentState)
        {
            return true;
        }
        return false;
    }

    private boolean isSameAsPreviousSuppressedState(boolean currentState)
    {
        if (prevSuppressedState != null && prevSuppressedState.booleanValue() == currentState)
        {
            return true;
        }
        return false;
    }

    public MetasysComponentDirector getDirector()
    {
        return director;
    }

    public DirectableComponentHelper getDcHelper()
    {
        return dcHelper;
    }

    /**
     * Each icon getter reads the director's popup flag at call time rather than caching it.
     */
    public Icon getLowPriorityAlarmIcon()
    {
        if (!getDirector().isAlarmPopupEnabled())
        {
            return suppressedLowPriorityAlarmIcon;
        }
        return lowPriorityAlarmIcon;
    }

    public Icon getMediumPriorityAlarmIcon()
    {
        if (!getDirector().isAlarmPopupEnabled())
        {
            return suppressedMediumPriorityAlarmIcon;
        }
        return mediumPriorityAlarmIcon;
    }

    public Icon getHighPriorityAlarmIcon()
    {
        if (!getDirector().isAlarmPopupEnabled())
        {
            return suppressedHighPriorityAlarmIcon;
        }
        return highPriorityAlarmIcon;
    }

    public Icon getNoAlarmIcon()
    {
        if (!getDirector().isAlarmPopupEnabled())
        {
            return suppressedNoAlarmIcon;
        }
        return noAlarmIcon;
    }

    public String getLowPriorityAlarmTooltip()
    {
        return LangStringResources.getString("alarm.lowpriority.tooltip");
    }
    public String getMediumPriorityAlarmTooltip()
    {
        return LangStringResources.getString("alarm.mediumpriority.tooltip");
    }
    public String getHighPriorityAlarmTooltip()
    {
        return LangStringResources.getString("alarm.highpriority.tooltip");
    }
    public String getAlarmTooltip()
    {
        return LangStringResources.getString("alarm.tooltip");
    }
    public String getNoAlarmTooltip()
    {
        return LangStringResources.getString("alarm.none.tooltip");
    }

    /**
     * @see com.rennovio.framework.ui.IDisposable#cleanUp()
     */
    public void cleanUp()
    {
        // On a second call the helper is already null and is skipped, so repeating cleanUp does
        // not fail here.
        if(dcHelper != null)
        {
            dcHelper.cleanUp();
            dcHelper = null;
        }

        // Removes every mouse listener registered on the component, not only the one added in
        // setupListeners.
        MouseListener[] listeners = this.getMouseListeners();
        for(int i=0;i<listeners.length;i++)
        {
            this.removeMouseListener(listeners[i]);
        }
        director = null;
    }
}
