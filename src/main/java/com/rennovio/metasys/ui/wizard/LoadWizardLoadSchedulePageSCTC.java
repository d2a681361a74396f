package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.util.DateTimeUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.event.ChangeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides a wizard page facility to enter Load date and time.
 *
 */

public class LoadWizardLoadSchedulePageSCTC extends LoadWizardLoadSchedulePage {
	
	/**
	 * The logger is keyed to the parent class, so messages from this page appear under that class
	 * name.
	 */
	private static final Logger cat = LogManager.getLogger(LoadWizardLoadSchedulePage.class);
	
	public LoadWizardLoadSchedulePageSCTC(int index, ChildListener listener) {
        super(index, listener);
        setTimezoneWidget();
    }
	
	private void setTimezoneWidget() {
        
		/**
		 * The property for which the timezone is required.
		 */
    	final int propId = 32583;
    	
		try {
			NavTreeView view = (NavTreeView) MetasysComponentDirector.getNavFrame().getViews()[0];
			Object root = view.getModel().getRoot();
			String item = view.getModel().getChild(root, 0).toString();

			ReadProperties readProperties = new ReadProperties();
			List<ReadPropertiesInputs> inputs = new ArrayList<ReadPropertiesInputs>(1);
			List<ReadPropertiesProp> readProps = new ArrayList<ReadPropertiesProp>(1);
			ReadPropertiesInputs input = new ReadPropertiesInputs();
			ReadPropertiesProp prop = new ReadPropertiesProp();

			prop.setId(propId);
			input.setName(item);
			readProps.add(prop);
			input.setReadProps(readProps);
			inputs.add(input);

			readProperties.setObjects(inputs);

			// Only the first returned item and its first property are used.
			Item item2 = ItemMonitoringAndCommandingWS.readPropertyMultiple(item, readProperties).getItems()
					.getItems().iterator().next();
			Property prop2 = item2.getObject().getProperty().iterator().next();
			Data data = prop2.getData();
			int enumNo = data.getEnum().getSet();
			timeZoneID = data.getEnum().getContent();
			String enumTimeZone = DictionaryUtil.getEnumItem(enumNo, Integer.parseInt(timeZoneID));
			jLabelTimezoneText.setText(enumTimeZone);
			jLabelTimezoneText.setText(DateTimeUtil.getJCITimeZoneProperties().getProperty(timeZoneID));
			jLabelTimezone.setText(LangStringResources.getString("loadWizard.LabelSCTCTimezoneLoad"));
			// The label shows the zone text for timeZoneID, overwriting the enum text set just
			// above; the same ID also selects the zone used for dates.
			TimeZone timeZone = TimeZone.getTimeZone(DateTimeUtil.getJCITimeZoneProperties().getZoneID(Integer.parseInt(timeZoneID)));
			Calendar jciCal = Calendar.getInstance(timeZone);
			Calendar defaultCal = Calendar.getInstance();
			defaultCal.set(Calendar.YEAR, jciCal.get(Calendar.YEAR));
			defaultCal.set(Calendar.MONTH, jciCal.get(Calendar.MONTH));
			defaultCal.set(Calendar.DAY_OF_MONTH, jciCal.get(Calendar.DAY_OF_MONTH));
			// The picker opens on today's date as seen in the server's zone, not the client's;
			// only year, month and day are copied, so the client-zone time of day is kept.
			calendarField.setDate(defaultCal.getTime());
			// Set the minimum day for the calendar component so that user can't set a past date.
			defaultCal.add(Calendar.DATE, -1);
			Date endDate = defaultCal.getTime();
			calendarField.getPopupCalendar().disableBefore(endDate);
		} catch (Exception e) {
			// Any failure here leaves timeZoneID as it was; if it is still null,
			// calendarField_change falls back to the parent behaviour.
			cat.error(e.getMessage(), e);
		}

    }
	
	/**
	 * Whenever calendar is changed i.e year, month or week or day is either selected or clicked.
	 * 
	 * @param e
	 *            ChangeEvent
	 */
	@Override
	protected void calendarField_change(ChangeEvent e) {

		if (timeZoneID == null) {
			super.calendarField_change(e);
		} else {
			TimeZone timeZone = TimeZone.getTimeZone(DateTimeUtil.getJCITimeZoneProperties().getZoneID(Integer.parseInt(timeZoneID)));
			Calendar cal = Calendar.getInstance(timeZone);
			if (!loadNow) {
				// Clearing drops seconds and milliseconds so loadDate falls exactly on the minute.
				cal.clear();

				// The picked date is read in the client zone so its day fields match the day shown
				// in the picker, then re-applied as a wall-clock day in the server zone.
				Calendar calSCTC = Calendar.getInstance();
				calSCTC.setTimeInMillis(calendarField.getDate().getTime());

				cal.set(Calendar.YEAR, calSCTC.get(Calendar.YEAR));
				cal.set(Calendar.MONTH, calSCTC.get(Calendar.MONTH));
				cal.set(Calendar.DAY_OF_MONTH, calSCTC.get(Calendar.DAY_OF_MONTH));
				// hour and minute are taken as server-zone wall time, e.g. 14:30 picked means
				// 14:30 in that zone, whatever the client zone is.
				cal.set(Calendar.HOUR_OF_DAY, hour);
				cal.set(Calendar.MINUTE, minute);
				loadDate = cal.getTime();
				DateFormat dtFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
				// The label is formatted in the server zone so it shows the same day and time the
				// user picked.
				dtFormat.setTimeZone(timeZone);
				jLabelLoadDateValue.setText(dtFormat.format(loadDate));
			} else {
				// For an immediate load, loadDate is the current instant.
				loadDate = cal.getTime();
				jLabelLoadDateValue.setText(LangStringResources.getString("loadWizard.Now"));
			}
		}

	}
	
	
}
