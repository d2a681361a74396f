/*
 * Static entry points that each turn one event-repository request into a remote command. Each
 * method loads the properties for its command through RemoteCommandUtil, builds a new command,
 * copies the caller's arguments onto it, runs it, and returns whatever the command holds
 * afterwards. No state is kept between calls. The acknowledge and discard paths add a step before
 * dispatch. Unless isMight is true, MVEUtil may run a validation. A cancelled validation returns a
 * CancelEventList without sending anything, while a completed one supplies annotation and
 * signature headers for the command.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.event.CancelEventList;
import com.rennovio.domain.event.EventList;
import com.rennovio.domain.event.EventResult;
import com.rennovio.domain.sharedrep.AnnotationCollection;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.metasys.command.AcknowlegeEventRmtCmd;
import com.rennovio.metasys.command.DiscardEventRmtCmd;
import com.rennovio.metasys.command.GetAcknowledgedEventsListRmtCmd;
import com.rennovio.metasys.command.GetAllEventsRmtCmd;
import com.rennovio.metasys.command.GetNewEventsRmtCmd;
import com.rennovio.metasys.command.GetTopEventRmtCmd;
import com.rennovio.metasys.command.SnoozeAllRmtCmd;
import com.rennovio.metasys.command.SnoozeEventRmtCmd;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class EventRepositoryUserInterfaceWS {

	/**
	 * The private constructor means the class is used only through its static methods.
	 */
	private EventRepositoryUserInterfaceWS() {
	}

	/**
	 * @exception CommandExecutionException
	 */
	public static Collection getAllEvents(String reference) throws CommandExecutionException {
		// Every method here follows the same order: load the command's properties, set its
		// arguments, run it, then read the result from that same command object.
		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/GetAllEventsRmtCmd.properties", EventRepositoryUserInterfaceWS.class);
		GetAllEventsRmtCmd getallevents = new GetAllEventsRmtCmd(properties);
		getallevents.setReference(reference);
		getallevents.processCommand();
		// The list is read only after processCommand returns, so it reflects the reply to this
		// call.
		return getallevents.getEventList();
	}

	/**
	 * @exception CommandExecutionException
	 */
	public static EventResult getTopEvent() throws CommandExecutionException {
		
		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/gettopeventcommand.properties", EventRepositoryUserInterfaceWS.class);
		GetTopEventRmtCmd gettopevent = new GetTopEventRmtCmd(properties);
		// Unlike the other methods in this class, this one runs its command through execute rather
		// than processCommand, and it sets no reference.
		gettopevent.execute();
		return gettopevent.getEvent();
	}

	/**
	 * This single-event form wraps the identifier, property name and boxed property value into
	 * one-element vectors so that the list-based overload does all the work; for example ("e1",
	 * ref, false, "p", 3) becomes ["e1"], ["p"], [3].
	 */
	public static EventList acknowledgeEvent(
		 String eventIdentifier,
		 String reference,
		 boolean isMight,
		 String mvePropertyName,
		 int mvePropertyValue) throws CommandExecutionException
	{
		Vector eventIdentifiers = new Vector();
		eventIdentifiers.add(eventIdentifier);

		Vector mvePropertyNames = new Vector();
		mvePropertyNames.add(mvePropertyName);

		Vector mvePropertyValues = new Vector();
		mvePropertyValues.add(Integer.valueOf(mvePropertyValue));

		return acknowledgeEvent(eventIdentifiers,  reference, isMight, mvePropertyNames, mvePropertyValues);
	}

	public static EventList acknowledgeEvent(
		 List<String> eventIdentifiers,
		 String reference,
		 boolean isMight,
		 Vector mvePropertyNames,
		 Vector mvePropertyValues) throws CommandExecutionException
	{
		// Perform user action verification
		MVEData data = null;
		// When isMight is true, validation is skipped and data stays null, so no annotation or
		// signature headers are attached below.
		if (!isMight)
		{
			data = MVEUtil.performValidationIfRequired(mvePropertyNames, mvePropertyValues);

			// A cancelled validation returns a CancelEventList before any command is built, so
			// nothing is dispatched.
			if (data != null && data.wasCanceled())
				return new CancelEventList();
		}

		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/acknowlegeEventRmtCmd.properties", EventRepositoryUserInterfaceWS.class);
		AcknowlegeEventRmtCmd acknowlegeEventRmtCmd = new AcknowlegeEventRmtCmd(properties);
		acknowlegeEventRmtCmd.setReference(reference);


		// All identifiers go onto one command, so a single remote call acknowledges the whole
		// list; an empty list still dispatches a command with no identifiers.
		for (Iterator iter = eventIdentifiers.iterator(); iter.hasNext();)
		{
			String eventIdentifier = (String) iter.next();
			acknowlegeEventRmtCmd.addEventIdentifier(eventIdentifier);
		}

		// A data object may be present if mve had to be performed
		if (data != null)
		{
			// These headers come from the validation result and are set only when validation
			// produced one.
			acknowlegeEventRmtCmd.setAnnHeader(data.getAnnotation());
			acknowlegeEventRmtCmd.setSigHeader(data.getSigHeader());
		}

		acknowlegeEventRmtCmd.processCommand();

		EventList result = acknowlegeEventRmtCmd.getEventList();

		// A null list from the command is replaced by an empty EventList, so this method returns a
		// non-null list whenever it does not throw.
		if (result == null)
		{
			result = new EventList();
		}

		return result;
	}

	/**
	 * This method takes no arguments, so the command runs with only its loaded properties.
	 */
	public static void snoozeAll() throws CommandExecutionException {
		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/SnoozeAllRmtCmd.properties", EventRepositoryUserInterfaceWS.class);
		SnoozeAllRmtCmd snoozeall = new SnoozeAllRmtCmd(properties);
		snoozeall.processCommand();
	}

	public static Collection getAcknowledgedEventsList(String reference) throws CommandExecutionException {
		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/GetAcknowledgedEventsListRmtCmd.properties", EventRepositoryUserInterfaceWS.class);
		GetAcknowledgedEventsListRmtCmd getackev = new GetAcknowledgedEventsListRmtCmd(properties);
		getackev.setReference(reference);

		getackev.processCommand();

		return getackev.getEventList();
	}

	public static void snoozeEvents(String reference, String eventItentifier) throws CommandExecutionException {
		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/snoozeEventRmtCmd.properties", EventRepositoryUserInterfaceWS.class);
		SnoozeEventRmtCmd snoozeEventRmtCmd = new SnoozeEventRmtCmd(properties);
		snoozeEventRmtCmd.setEventIdentifier(eventItentifier);
		snoozeEventRmtCmd.setReference(reference);
		snoozeEventRmtCmd.processCommand();

	}

	/**
	 * @exception CommandExecutionException
	 */
	public static EventList discardEvents(String reference, String eventIdentifier, boolean isMight, String mvePropertyName, int mvePropertyValue)
		 throws CommandExecutionException
	{
		// The wrapping is the same as in the single-event acknowledgeEvent, but here the parameter
		// order puts reference first and the identifier second.
		Vector eventIdentifiers = new Vector();
		eventIdentifiers.add(eventIdentifier);

		Vector mvePropertyNames = new Vector();
		mvePropertyNames.add(mvePropertyName);

		Vector mvePropertyValues = new Vector();
		mvePropertyValues.add(Integer.valueOf(mvePropertyValue));
		return discardEvents(reference, eventIdentifiers, isMight, mvePropertyNames, mvePropertyValues);
	}

	public static EventList discardEvents(
		 String reference,
		 List<String> eventIdentifiers,
		 boolean isMight,
		 Vector<String> mvePropertyNames,
		 Vector mvePropertyValues) throws CommandExecutionException
	{
		// Perform user action verification
		MVEData data = null;
		// Validation and cancellation follow the same rules as in acknowledgeEvent.
		if (!isMight)
		{
			data = MVEUtil.performValidationIfRequired(mvePropertyNames, mvePropertyValues);

			if (data != null && data.wasCanceled())
				return new CancelEventList();
		}

		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/DiscardEventRmtCmd.properties", EventRepositoryUserInterfaceWS.class);
		DiscardEventRmtCmd discardEventRmtCmd = new DiscardEventRmtCmd(properties);

		for (Iterator iter = eventIdentifiers.iterator(); iter.hasNext();)
		{
			String eventIdentifier = (String) iter.next();
			discardEventRmtCmd.addEventIdentifier(eventIdentifier);
		}

		discardEventRmtCmd.setReference(reference);

		// A data object may be present if mve had to be performed
		if (data != null)
		{
			discardEventRmtCmd.setAnnHeader(data.getAnnotation());
			discardEventRmtCmd.setSigHeader(data.getSigHeader());
		}

		discardEventRmtCmd.processCommand();

		// The command's event results are returned as they are, with no empty-list substitution
		// like the one in acknowledgeEvent.
		return discardEventRmtCmd.getEventResults();
	}

	public static Collection getNewEvents(String reference) throws CommandExecutionException {
		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/GetNewEventsRmtCmd.properties", EventRepositoryUserInterfaceWS.class);
		GetNewEventsRmtCmd shortList = new GetNewEventsRmtCmd(properties);
		shortList.setReference(reference);
		shortList.processCommand();
		return shortList.getEventList();
	}

	/**
	 * This method sends the given event list with the annotation text and returns the event list
	 * the command holds after processing.
	 */
	public static EventList addAnnotation(String reference, EventList list, String text) throws CommandExecutionException {
		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/addeventannotationsrmtcmd.properties", EventRepositoryUserInterfaceWS.class);
		AddEventAnnotationRmtCmd addCommand = new AddEventAnnotationRmtCmd(properties);
		addCommand.setReference(reference);
		addCommand.setEventList(list);
		addCommand.setText(text);
		addCommand.processCommand();
		return (addCommand.getEventList());
	}

	/**
	 * The answer is a Boolean object taken from the command after it has run for the given
	 * reference.
	 */
	public static Boolean isAnnotationsSupported(String reference) throws CommandExecutionException {
		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/eventannotationssupportedrmtcmd.properties", EventRepositoryUserInterfaceWS.class);
		EventAnnotationsSupportedRmtCmd addCommand = new EventAnnotationsSupportedRmtCmd(properties);
		addCommand.setReference(reference);
		addCommand.processCommand();
		return (addCommand.isAnnotationsSupported());
	}

	/**
	 * The annotations are read from the command after it has processed the given event list.
	 */
	public static AnnotationCollection getAnnotations(String reference, EventList list) throws CommandExecutionException {
		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/geteventannotationsrmtcmd.properties", EventRepositoryUserInterfaceWS.class);
		GetEventAnnotationsRmtCmd addCommand = new GetEventAnnotationsRmtCmd(properties);
		addCommand.setReference(reference);
		addCommand.setEventList(list);
		addCommand.processCommand();
		return (addCommand.getAnnotations());
	}

	public static EventList updateEventList(String reference, EventList eventlist) throws CommandExecutionException {
		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/updateeventlistrmtcmd.properties", EventRepositoryUserInterfaceWS.class);

		// A log entry is written before the command is built and dispatched; the same pattern
		// appears in getEvents.
		ApacheSOAPDispatcher.LogToFile("Pre-Serialize EventList", false);

		UpdateEventListRmtCmd addCommand = new UpdateEventListRmtCmd(properties);
		addCommand.setReference(reference);
		addCommand.setEventList(eventlist);
		addCommand.processCommand();
		return addCommand.getEventList();
	}

	public static List getEvents(String reference, EventList list) throws CommandExecutionException {
		Properties properties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/geteventrmtcmd.properties", EventRepositoryUserInterfaceWS.class);

		ApacheSOAPDispatcher.LogToFile("Pre-Serialize GetEvents", false);

		GetEventsRmtCmd addCommand = new GetEventsRmtCmd(properties);
		addCommand.setReference(reference);
		addCommand.setEventList(list);
		addCommand.processCommand();
		// The returned list comes from getEventtMessage, read after the command has run with the
		// given event list.
		return addCommand.getEventtMessage();
	}

}
