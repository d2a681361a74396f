package com.rennovio.metasys.ui.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.command.Command;
import com.rennovio.framework.command.CommandKeyAndTarget;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ComponentChangedEvent;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableMenuItem;
import com.rennovio.metasys.command.SetDisplayFrameSingleLayoutCmd;
import com.rennovio.metasys.command.SetDisplayFrameThreeHLayoutCmd;
import com.rennovio.metasys.ui.component.event.SetSinglePanelEvent;

import org.junit.Test;

/**
 * The event a menu item fires reaches, through the director's event map and its command key, the
 * command class the key names.
 */
public class MetasysCommandMapTest
{
    /** Gives the test the director's own lookup of an event. */
    private static class Director extends MetasysComponentDirector
    {
        /**
         * Lets the test's helper call the director's own event lookup.
         */
        CommandKeyAndTarget keyFor(ComponentChangedEvent event)
        {
            return getKeyAndTargetForEvent(event);
        }
    }

    @Test
    public void singlePanelMenuEventCreatesSingleLayoutCommand()
    {
        // The base factory's item fires a SetSinglePanelEvent when clicked.
        Command command = commandFor((DirectableMenuItem) BaseComponentFactorySingleton.instance()
                .createDirectableMenuItem("menuframe.view.panellayout.single", SetSinglePanelEvent.class));
        assertTrue("created " + command, command instanceof SetDisplayFrameSingleLayoutCmd);
    }

    @Test
    public void threePanelHorizontalMenuItemCreatesThreeHLayoutCommand()
    {
        // The View menu's item, as the menu bar builds it from its specification.
        Command command = commandFor((DirectableMenuItem) MetasysMenuItemSpecification.PANEL_LAYOUT_THREE_PANEL_HORIZONTAL.getMenuItem(false));
        assertTrue("created " + command, command instanceof SetDisplayFrameThreeHLayoutCmd);
    }

    /** The command the director's map creates for the event the menu item fires when clicked. */
    private static Command commandFor(DirectableMenuItem item)
    {
        // A fresh director per call, so its map comes from initializeMap alone.
        Director director = new Director();
        director.initializeMap();

        // A one-element array lets the anonymous listener, which can capture only effectively
        // final locals, hand the event back.
        final ComponentChangedEvent[] fired = new ComponentChangedEvent[1];
        item.addComponentChangedListener(new ComponentChangedListener()
        {
            public void componentChanged(ComponentChangedEvent anEvent)
            {
                fired[0] = anEvent;
            }
        });
        // doClick fires the item's action on this thread before returning, so fired[0] can be
        // checked next; a press time of 0 skips the pause.
        item.doClick(0);
        assertNotNull("the menu item fired no event", fired[0]);

        CommandKeyAndTarget keyAndTarget = director.keyFor(fired[0]);
        // Null means the event class has no entry in the map.
        assertNotNull("the event is not in the command map", keyAndTarget);
        // The command is created from the key together with the event's trigger, source and the
        // map's target.
        return director.getCommandFactory().create(keyAndTarget.getCommandKey(),
                fired[0].getTriggerEvent(), fired[0].getSource(), keyAndTarget.getTarget());
    }
}
