/*
 * Parses the maintenance properties into an MData and shows the maintenance dialogs. The property
 * keys are the constants below. Dates are read in UTC, popup lead times are given in minutes and
 * converted to milliseconds, and the flags are plain boolean text. The dialog methods build
 * localized, always-on-top message boxes that show the start and end of the window.
 */
package com.rennovio.metasys.maintenance;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MUtil {

	public static final String PROP_START_DATE_TIME = "StartDateTime";
	public static final String PROP_END_DATE_TIME = "EndDateTime";
	public static final String PROP_DIALOG_POPUP_TIME = "DialogBoxPopupTime";
	public static final String PROP_MAINTENANCE = "Maintenance";
	public static final String PENDING_MAINTENANCE = "PendingMaintenance";
	private static final Logger log = LogManager.getLogger(MUtil.class); 
	
	/**
	 * Takes comma-separated minutes, with decimals allowed: "5,0.5" gives 300000 and 30000 ms. Any
	 * failure, including null input or one bad entry, is logged and the whole list is replaced by
	 * the fallback below.
	 */
	public static long[] parseDialogTimes(String popupTimes) {
		try {
			String[] list = popupTimes.split(",");
			long[] times = new long[list.length];
			for (int i = 0; i < times.length; i++) {
				times[i] = (long) (Double.parseDouble(list[i]) * 1000 * 60);
			}
			return times;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return new long[] {60};
	}
	
	/**
	 * Returns date in UTC time for the format "yyyy-MM-dd k:mm:ss".
	 * <p>
	 * See Javadoc for format details.
	 * 
	 * @param date A String in the follow format "yyyy-MM-dd k:mm:ss"
	 * @return the time in milliseconds, or 0 if the date is missing or cannot be parsed
	 */
	public static long parseDate(String date) {
		if (date != null && !date.isEmpty()) {
			try {
				// A fresh formatter per call means no SimpleDateFormat instance is shared between
				// threads. The pattern hour 'k' counts from 1 to 24.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd k:mm:ss");
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				return dateFormat.parse(date).getTime();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		return 0;
	}

	/**
	 * Missing dates become 0, which isMaintenanceFileValid rejects as past. Missing flags become
	 * false, because parseBoolean is true only for "true" in any case.
	 */
	public static MData parseProperties(Properties props) {
		long startDate = parseDate(props
				.getProperty(PROP_START_DATE_TIME));
		long endDate = parseDate(props
				.getProperty(PROP_END_DATE_TIME));
		boolean maintenance = Boolean.parseBoolean(props.getProperty(PROP_MAINTENANCE));
		boolean pendingMaintenance = Boolean.parseBoolean(props.getProperty(PENDING_MAINTENANCE));
		long[] times = parseDialogTimes(props.getProperty(PROP_DIALOG_POPUP_TIME));
		return new MData(startDate, endDate, times, maintenance, pendingMaintenance);
	}

	public static void showSCTNotAvailableDialog(MData data){
		Object[] values = new Object[2];
		// Dates are rendered with Date.toString, in the default time zone, as {0} and {1} of the
		// message.
		values[0] = new Date(data.getStartDateTime()).toString();
		values[1] = new Date(data.getEndDateTime()).toString();
		String message = MessageFormat.format(LangStringResources
				.getString("maintenance.popupdialog.unavailable.text"), values);
		String title = LangStringResources.getString("maintenance.popupdialog.title");
		Object[] buttons = {LangStringResources.getString("common.close")};
		JOptionPane optionsPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, buttons);
		// createDialog gives a modal dialog, so setVisible below blocks the caller until the
		// dialog is closed.
		JDialog d = optionsPane.createDialog(title);
		d.setAlwaysOnTop(true);
		d.setIconImage(IconResources
				.getImage("security.tenantuser.disabled"));
		d.setVisible(true);
	}

	public static void showPopupDialog(MData data) {
		Object[] values = new Object[2];
		values[0] = new Date(data.getStartDateTime()).toString();
		values[1] = new Date(data.getEndDateTime()).toString();
		String message = MessageFormat.format(LangStringResources
				.getString("maintenance.popupdialog.maintenance.text"), values);
		showMaintanceDialog(message);
	}

	/**
	 * Shows the same modal, always-on-top box with a single default OK button, for any ready-made
	 * message.
	 */
	public static void showMaintanceDialog(String message) {
		String title = LangStringResources.getString("maintenance.popupdialog.title");
		JOptionPane optionsPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE);
		JDialog d = optionsPane.createDialog(title);
		d.setAlwaysOnTop(true);
		d.setIconImage(IconResources
				.getImage("security.tenantuser.disabled"));
		d.setVisible(true);
	}
	
	
}
