package com.rennovio.framework.ui.component;

import com.rennovio.framework.command.Command;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.CommandFactory;
import com.rennovio.framework.command.CommandKey;
import com.rennovio.framework.command.CommandKeyAndTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps component events to commands and runs them when a component changes.
 */
public abstract class AbstractComponentDirector implements ComponentDirector {

	/**
	 * Keys are "sourceClassName:triggerEventClassName", values are CommandKeyAndTarget; one entry
	 * per pair, a later registration replaces an earlier one.
	 */
	protected Map eventTargetCmdMap = null;
	protected CommandFactory commandFactory = null;

	public AbstractComponentDirector() {
		this.eventTargetCmdMap = new HashMap(10);
	}

	/**
	 * Removes all references that the AbstractComponentDirector has to its
	 * targets and to the command factory.
	 * 
	 * @return True if the prepare succeeded, no reason for failure at this time.
	 */
	public boolean prepareForDelete() {
		boolean returnValue = true;

		// Replaces the map rather than clearing it, so registrations are dropped; prepareForDelete
		// always returns true.
		this.eventTargetCmdMap = new HashMap(10);
		this.commandFactory = null;

		return (returnValue);
	}

	/**
	 * Events with no registered pair, or for which the factory returns no command, are ignored
	 * silently.
	 */
	public void componentChanged(ComponentChangedEvent componentChangedEvent) throws ComponentException {
		CommandKeyAndTarget cmdKeyAndTarget = getKeyAndTargetForEvent(componentChangedEvent);

		if (cmdKeyAndTarget != null) {
			Command command = getCommandFactory().create(cmdKeyAndTarget.getCommandKey(), componentChangedEvent.getTriggerEvent(), componentChangedEvent.getSource(), cmdKeyAndTarget.getTarget());

			if (command == null) {
				return;
			}

			// Only CommandExecutionException is wrapped, keeping its localized message but not its
			// cause.
			try {
				command.processCommand();
			} catch (CommandExecutionException cee) {
				throw (new ComponentException(cee.getLocalizedMessage()));
			}
		}
	}

	/**
	 * Called once per handled event; prepareForDelete nulls the field, so subclasses decide
	 * whether it still holds a factory afterwards.
	 */
	protected abstract CommandFactory getCommandFactory();

	/**
	 * Both the source and the trigger event must be non-null, or building the key throws
	 * NullPointerException.
	 */
	protected CommandKeyAndTarget getKeyAndTargetForEvent(ComponentChangedEvent componentChangedEvent) {
		CommandKeyAndTarget cmdKeyAndTarget = null;

		// The key is the source class name and the trigger event class name.
		Object object = getEventTargetCmdMap().get(componentChangedEvent.getSource().getClass().getName() + ":" + componentChangedEvent.getTriggerEvent().getClass().getName());

		if (object != null) {
			cmdKeyAndTarget = (CommandKeyAndTarget) object;
		}

		return (cmdKeyAndTarget);
	}

	/**
	 * Registers a single command key and target for the given source class and
	 * trigger event class.
	 * 
	 * @param sourceClass
	 * @param triggerEventClass
	 * @param target
	 * @param commandKey
	 */
	protected void addToEventTargetCmdMap(Class sourceClass, Class triggerEventClass, Object target, CommandKey commandKey) {
		// Must build the key exactly as getKeyAndTargetForEvent does; e.g. source a.B with event
		// c.D gives "a.B:c.D".
		String eventKey = sourceClass.getName() + ":" + triggerEventClass.getName();
		CommandKeyAndTarget cmdKeyAndTarget = new CommandKeyAndTarget(commandKey, target);
		getEventTargetCmdMap().put(eventKey, cmdKeyAndTarget);
	}

	/**
	 * @return Returns the eventTargetCmdMap.
	 */
	private Map getEventTargetCmdMap() {
		return eventTargetCmdMap;
	}
}
