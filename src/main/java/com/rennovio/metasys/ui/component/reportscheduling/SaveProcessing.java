package com.rennovio.metasys.ui.component.reportscheduling;

import com.rennovio.domain.command.CancelCommand;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.actionq.ActionQCmdClass;
import com.rennovio.metasys.ui.component.actionq.GetActionQueueData;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class saves the scheduled Report in the server. Will filter out
 * the individual save calls from Report and send them here.  Encapsulates
 * Service/Processing logic so that all such logic can be changed in this
 * location.
 */
public class SaveProcessing implements SaveProcessingIF
{
	private static final Logger logger = LogManager.getLogger(Report.class.getName());

	/**
	 * Default failure code, used whenever no other result code is known.
	 */
	private static final int OPERATIONAL_PROBLEM = 32793; // 0x8019

	/**
	 * Holds the reply of the latest execute. interpretScheduleResults reads this field, so it has
	 * to run right after that execute call.
	 */
	private Command cmdResult; // response from calling service

	private Component parentComponent = null;

	/**
	 * Constructs the SaveProcessing instance, but also needs the parent component
	 * for any dialogs that get display in case of errors.
	 *
	 * @param parent
	 */
	public SaveProcessing(Component parent)
	{
		parentComponent = parent;
	}

	/**
	 * This method will save the current instance information to the server.
	 * Assumes that the report data is good.
	 *
	 * @param rpt
	 * @param chckPending
	 *
	 * @return true if the processing was successful:  no network or server validation errors
	 */
	public boolean callAddToActionQ(Report rpt, boolean chckPending)
	{
		// With chckPending the action queue must answer first. A SOAP fault shows a dialog and
		// returns false before the add command is sent.
		if (chckPending)
		{
			try
			{
				final GetActionQueueData qGetter = new GetActionQueueData();
				final ArrayList al = qGetter.GetQueueData();
				int numberOfRows = 0;

				for (int rowCtr = 0; rowCtr < al.size(); rowCtr++)
				{
					final ActionQCmdClass obj = (ActionQCmdClass) al.get(rowCtr);
					if (obj.getActivity() == 1) // pending generation
					{
						numberOfRows++;
					}
				}
			}
			catch (SOAPFaultException e)
			{
				logger.error(
						"Could not communicate with the ActionQ Service.  Service may be down.");
				final StringBuffer errorMsg = new StringBuffer(
						LangStringResources.getString("reportscheduling.summaryerror.lbl"));
				errorMsg.append("\n");
				errorMsg.append(
						LangStringResources.getString("reportscheduling.commerror.lbl"));
				displayError(errorMsg.toString(),
						LangStringResources.getString("reportscheduling.error.lbl"));
				return false;
			}
		}

		return sendCommand(rpt.createAddToActionQCommandObject(), rpt);
	}

	/**
	 * This method will save the current time, date, and interval selections to the
	 * server and Action Queue. Assumes that the report data is good.
	 *
	 * @param rpt
	 *
	 * @return true if the processing was successful:  no network or server validation errors
	 */
	public boolean callEditReport(Report rpt)
	{
		return sendCommand(rpt.createEditCommandObject(), rpt);
	}

	/**
	 * This method will retrieve the scheduling information from server for the
	 * current scheduled instances being edited.
	 *
	 * @param rpt
	 *
	 * @return true if the processing was successful:  no network or server validation errors
	 */
	public boolean callGetScheduleData(Report rpt)
	{
		return sendCommand(rpt.createGetActionQScheduleDataCommandObject(),
				rpt);
	}

	/*
	 * Executes and reads the result.  If there are report errors, it displays them
	 * to the user as appropriate.  Also, response results will initialize members
	 * if it is the first call on to get the scheduling results.
	 */
	private boolean sendCommand(Command command, Report rpt)
	{
		boolean commandInitialized = false;

		// Validate and return if invalid command sent
		if (command == null)
		{
			// A null command shows rpt.errorMsg and returns false without sending anything.
			displayError(rpt.errorMsg, LangStringResources.getString(
					"reportscheduling.error.lbl"));
		}
		else
		{
			// The id "5639" branch runs without site validation or error dialogs and then copies
			// the reply into rpt. Every other command validates the site and shows errors.
			if (command.getId() == "5639")
			{
				// During New/Edit dialog (not new)  Need to get some command data
				// message processed + interpretations (skips site validation)
				if (execute(command, false, false))
				{
					interpretScheduleResults(rpt);

					commandInitialized = true;
				}
			}
			else
			{
				if (execute(command, true, true))
				{
					commandInitialized = true;
				}
			}
		}
		return commandInitialized;
	}

	/*
	 * Executes the command passed in and if it errors, displays the errors.
	 *
	 * @param command
	 * @param display true to display errors
	 * @param checkSite this verifies the site selection before executing.
	 */
	private boolean execute(Command command, boolean display, boolean checkSite)
	{
		// Starts as a failure code, so any path below that does not reset it to 0 returns false.
		// Examples are a null reply, or parameters with no short value.
		int errorCode = OPERATIONAL_PROBLEM;

		MVEData mveData = null;
		// A user cancel in site validation returns false without any dialog. A null mveData is
		// passed on to the service as it is.
		if (checkSite)
		{
			// Pass command to the MVE for validation.
			mveData = MVEUtil.performValidationOnSiteObject();

			 /*
			  * If a null is returned, that can signify a determination that
			  * the selected site is the Server or that MVE is not running.
			  */
			if ((mveData != null) && mveData.wasCanceled())
			{
				// MVE is needed but user canceled.
				return false;
			}
		}

		try
		{
			cmdResult = ItemMonitoringAndCommandingWS.sendCommand("",
					command, mveData);

			// A cancel reply fails with its own code, which is shown when display is on.
			if (cmdResult instanceof CancelCommand)
			{
				errorCode = 512; // 0x200
			}
			else // Read the results
			{
				if (cmdResult != null)
				{
					Iterator paramsIter = null;

					Object param = null;
					Parameter paramObj;

					final com.rennovio.domain.core.Error error = cmdResult.getError();
					// A server error object takes precedence over any result codes in the
					// parameters.
					if (error != null)
					{
						errorCode = error.getCode();
					}
					else
					{
						// Without display, a reply with no error object counts as success and its
						// parameters are not read.
						if (display)
						{
							if (cmdResult.getParameters() != null && cmdResult.getParameters().getParameter() != null)
							{
								paramsIter = cmdResult.getParameters().getParameter().iterator();
							}

							// An empty parameter list counts as success. A missing list leaves the
							// failure code in place.
							if (paramsIter != null && !paramsIter.hasNext()) // this can happen if no data is required
							{
								errorCode = 0;  // success
							}
							else
							{
								// If there are command specific errors from
								// the server, they need to be displayed.
								while (paramsIter != null && paramsIter.hasNext())
								{
									// If several parameters carry a short value, the last one read
									// decides the result.
									param = paramsIter.next();

									if (param instanceof Parameter)
									{
										paramObj = (Parameter) param;
										final Data paramData = paramObj.getData();

										// If shortval is present, it holds the result code.
										if (paramData.getShortVal() != null)
										{
											errorCode = paramData.getShortVal().getValue().intValue();
										}
									}
								}
							}
						}
						else
						{
							// Not checking display, losing this one.
							errorCode = 0;
						}
					}
				}
			}
		}
		catch (final Throwable t)
		{
			// Any exception or error from the call is logged and reported with the default failure
			// code.
			logger.error("Communication error: ", t);
			// Exception occurred.  Assuming that error was OPERATIONAL_PROBLEM.
			errorCode = OPERATIONAL_PROBLEM;
		}

		if (errorCode != 0)
		{
			if (display)
			{
				// Display the error(s).
				displaySendCommandError(errorCode);
			}
			return false;
		}

		return true;
	}

	/*
	 * Puts up a dialog with the error for the given error code.
	 */
	private void displaySendCommandError(int errorCode)
	{
		StringBuffer errorMsg = new StringBuffer(LangStringResources
				.getString("reportscheduling.summaryerror.lbl"));

		errorMsg.append("\n");

		// If enum set 516 has no text for the code, the lookup failure is ignored and only the
		// numeric code is shown.
		try
		{
			// Attempt to get text for error code.
			errorMsg.append(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, errorCode));
			errorMsg.append(" ");
		}
		catch (final Throwable t)
		{
			// Enum does not exist
		}

		// Format error code.
		final Object[] errorCodeMsgObjs = { Integer.toString(errorCode) };
		// The code is passed as text so it is not grouped by locale, e.g. 32793 rather than
		// 32,793.
		final MessageFormat errorMsgFormatter = new MessageFormat(
				LangStringResources.getString("loadWizard.valueInParenthesis"));
		errorMsg.append(errorMsgFormatter.format(errorCodeMsgObjs));

		errorMsg.append("\n\n");
		errorMsg.append(LangStringResources.getString("reportscheduling.errorlog.lbl"));

		displayError(errorMsg.toString(), LangStringResources.getString(
				"reportscheduling.error.lbl"));
	}

	/*
	 * This is used for populating the report instance based on the results of the
	 * command operation.
	 *
	 * @param rpt
	 */
	private void interpretScheduleResults(Report rpt)
	{
		try
		{
			// With no reply or no parameters, rpt is left unchanged.
			if (cmdResult == null ||
					cmdResult.getParameters() == null ||
							cmdResult.getParameters().getParameter() == null)
			{
				return;
			}

			final ArrayList arrList = (ArrayList) cmdResult.getParameters().getParameter();
			Object param = null;
			Parameter paramObj;
			Data paramData;
			if (arrList.size() > 0)
			{
				// Fill out scheduling info
				paramData = null;
				param = arrList.get(0);
				if (param instanceof Parameter)
				{
					paramObj = (Parameter) param;
					paramData = paramObj.getData();

					if (paramData != null)
					{
						final Object[] arr = paramData.getStruct().getStructElement()
								.toArray();
						for (int rowCtr = 0; rowCtr < arr.length; rowCtr++)
						{
							final StructElement se = (StructElement) arr[rowCtr];
							// Struct indices map to Report fields. Unknown indices are ignored.
							switch (se.getIndex())
							{
								case 2:
									rpt.reportName = se.getString().getString();
									break;
								case 3:
									rpt.startDate = se.getString().getString();
									break;
								case 16:
									rpt.status = se.getLongVal().getValue();
									break;
								case 22:
									final String reportTemplate = se.getString().getString();
									// Keeps the text after the last "/", so "/x/y/Daily" gives
									// "Daily". With no "/" the whole string is kept.
									rpt.rptDefinition = reportTemplate
											.substring(reportTemplate.lastIndexOf("/") + 1,
													reportTemplate.length());
									break;
								case 23:
									rpt.rptFormatEId = se.getShortVal().getValue()
											.intValue();
									break;
								case 24:
									rpt.sendToPrinter = se.getBooleanVal().getValue();
									break;
								case 25:
									rpt.rptRunTypeEId = se.getShortVal().getValue()
											.intValue();
									break;
								case 26:
									rpt.endDate = se.getString().getString();
									break;
								case 27:
									rpt.dateInterval = se.getShortVal().getValue()
											.intValue();
									break;
								case 28:
									rpt.dateListEnumSet = se.getShortVal().getValue()
											.intValue();
									break;
								case 29:
									final ArrayList dateListItemsList = (ArrayList) se
											.getList().getListElement();
									final ArrayList dateListItems = new ArrayList();
									for (int e = 0; e < dateListItemsList.size();
									     e++)
									{
										final ListElement listElement = (ListElement) dateListItemsList
												.get(e);
										dateListItems.add(new Integer(listElement
												.getShortVal()
												.getValue()
												.intValue()));
									}
									rpt.dateList = dateListItems;
									break;
								case 30:
									final ArrayList elemListItemsList = (ArrayList) se
											.getList().getListElement();
									final ArrayList elemListItems = new ArrayList();
									for (int e = 0; e < elemListItemsList.size();
									     e++)
									{
										final ListElement listElement = (ListElement) elemListItemsList
												.get(e);
										elemListItems.add(new Integer(listElement
												.getShortVal()
												.getValue()
												.intValue()));
									}
									rpt.elementList = elemListItems;
									break;
								case 31:
									rpt.endTime = se.getString().getString();
									break;
								case 32:
									rpt.sampleInterval = se.getShortVal().getValue()
											.intValue();
									break;
								case 39:
									rpt.rptType = se.getShortVal().getValue()
											.intValue();
									break;
								default:
									break;
							} // end case
						} // end for
					}
				}

				// Set whenever at least one parameter came back, even if its data could not be
				// read.
				rpt.isScheduled = true; // schedule information was set

				if (arrList.size() > 1)
				{
					// Fill out object and internal id
					paramData = null;
					param = arrList.get(1);
					if (param instanceof Parameter)
					{
						paramObj = (Parameter) param;
						paramData = paramObj.getData();

						if (paramData != null)
						{
							final ArrayList childList = (ArrayList) paramData.getList().getListElement();
							// The list needs both the object path in element 0 and the internal id
							// in element 1.
							if (childList.size() > 1)
							{
								final String objName = ((ListElement) childList.get(0))
										.getString().getString();
								final String splitArr[] = objName.split("/");
								// rptType comes from index 39 above, so the first parameter must
								// be read before this one. "/net/dev/prog" splits into four parts
								// with a leading empty one, giving name "dev/prog" and dir
								// "/net/dev".
								if ((rpt.rptType == 2) && (splitArr.length == 4))
								{
									// /<networkName>/<deviceName>/<controlProg>
									rpt.objectListName = splitArr[2] + "/" + splitArr[3];
									rpt.objectListDir = objName.substring(0, objName.lastIndexOf("/"));
								}
								else
								{
									// Otherwise "/a/b/obj" gives name "obj" and dir "/a/b".
									rpt.objectListName = objName.substring(objName.lastIndexOf("/") + 1, objName.length());
									rpt.objectListDir = objName.substring(0, objName.lastIndexOf("/"));
								}

								rpt.internalId = ((ListElement) childList.get(1))
										.getString().getString();
							}
						}
					}
				}
			}
		}
		catch (final Throwable t)
		{
			// Any unexpected value shape stops the rest of the reading. Fields already set on rpt
			// keep their new values.
			logger.error(
					"ReportSchedulingUI interpretScheduleResults communication error:", t);
		}
	}

	/*
	 * Abstracted message dialog implementation.
	 *
	 * @param message
	 * @param title
	 */
	private void displayError(String msg, String title)
	{
		// Modal, so it blocks until the user closes the dialog.
		JOptionPane.showMessageDialog(parentComponent, msg,
				title, JOptionPane.ERROR_MESSAGE);
	}
}
