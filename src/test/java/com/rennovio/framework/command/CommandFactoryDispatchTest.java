package com.rennovio.framework.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.EventObject;

import org.junit.Test;

/**
 * An event handed to the command factory under a command key gives a command of the key's class,
 * carrying the event, its source and its target, and processing that command through the command
 * service chain executes it.
 */
public class CommandFactoryDispatchTest {

	/** A local command that records what it ran with. */
	public static class RecordingCmd extends AbstractCommand {
		/**
		 * These fields are static because the factory builds its own instance by reflection, which
		 * the test cannot hold. The count is never reset, so only one test may run this command.
		 */
		static int executions;
		static EventObject event;
		static Object source;
		static Object target;

		public void execute() throws CommandExecutionException {
			executions++;
			event = getTriggerEvent();
			source = getSource();
			target = getTarget();
		}
	}

	@Test
	public void eventCreatesAndExecutesTheKeyedCommand() throws Exception {
		CommandFactory factory = new CommandFactory(null) {
			// Reflection needs a public no-argument constructor, hence the public static nested
			// class. A failure returns null, which shows up as a NullPointerException at
			// processCommand.
			protected Command getInstance(Class c) {
				try {
					return (Command) c.newInstance();
				} catch (Exception e) {
					return null;
				}
			}
		};
		Object source = "source";
		Object target = "target";
		EventObject trigger = new CommandTriggerEvent(source);

		Command command = factory.create(new CommandKey(RecordingCmd.class.getName()), trigger, source, target);
		command.processCommand();

		assertEquals(1, RecordingCmd.executions);
		assertSame(trigger, RecordingCmd.event);
		assertSame(source, RecordingCmd.source);
		assertSame(target, RecordingCmd.target);
	}
}
