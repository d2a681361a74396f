package com.rennovio.framework.command;

import java.util.EventObject;

/**
 * An event that triggers a command; the command marks it failed when it could not do its work,
 * so the code that fired the event can tell.
 */
public class CommandTriggerEvent extends EventObject {

	/**
	 * Starts false, and setFailed can set it either way.
	 */
	private boolean failed = false;

	/**
	 * @param source - the source of the event
	 */
	public CommandTriggerEvent(Object source) {
		super(source);
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public boolean getFailed() {
		return failed;
	}
}
