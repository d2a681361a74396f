package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.core.Date;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * TodaysCard is the GUI component for the Today's card that exists in the Schedule Card Deck.
 */
public class TodaysCard extends JPanel
{
	private static final int NAME_COLUMN = 0;
	private static final int VALUE_COLUMN = 1;
	private final String RELEASE = LangStringResources.getString("schedule.Release");

	private Deck parentDeck = null;
	private JPanel masterPanel;
	private JLabel dayLabel;
	private TodaysViewer todays_viewer;
	private JTable table;
	private TimeValueTableModel model;
	private CaptionColorInfo ccInfo = null;

	private static final Logger logger = LogManager.getLogger(TodaysCard.class.getName());

	/**
	 * Instantiates an instance of the Today's card with a parent deck
	 *
	 * @param deck the primary deck
	 * @param selectedItemId reference of the item whose device date gives the day shown
	 */
	public TodaysCard(Deck deck, String selectedItemId)
	{
		parentDeck = deck;
		try
		{
			jbInit(selectedItemId);
		}
		catch (Exception e)
		{
			logger.error(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected Property getPropertyByID(View view, int id)
	{
		// Each list is copied before iterating, so the loop works on a snapshot of the view.
		for (Group groupType : new ArrayList<Group>(view.getGroup()))
		{
			for (SubGroup subGroupType : new ArrayList<SubGroup>(groupType.getSubGroup()))
			{
				for (Property propertyType : new ArrayList<Property>(subGroupType.getProperty()))
				{
					Integer propId = propertyType.getId();
					// propId is unboxed here, so a property with a null id throws
					// NullPointerException. The first match wins, and null is returned when none
					// matches.
					if (id == propId)
					{
						if (logger.isDebugEnabled())
							logger.info("Found Property " + propId);
						return propertyType;
					}
				}
			}
		}

		return null;
	}

	private String getTodaysString(String selectedItemId)
	{
		String day = null;
		int dayOfWeek = 0;

		try 
		{
			FullyQualifiedReference ref = FullyQualifiedReference.parse(selectedItemId);
			String siteServerHostName = ref.getSiteServerHostName();
			String deviceHostName = ref.getDeviceHostname();

			// The view request uses "site:device"; only the first returned view is searched.
			View view = (View)ItemMonitoringAndCommandingWS.getView(siteServerHostName + ":" + deviceHostName, 23, false)
				.getObject().getView().toArray()[0];

			final int DATE_TIME_PROPERTY_ID = 56;
			// If property 56 is absent this throws NullPointerException, which the catch below
			// logs, leaving dayOfWeek at 0.
			Date dateProp = (Date)getPropertyByID(view, DATE_TIME_PROPERTY_ID).getData().getCurrentValue();

			// the fourth date field counts Monday = 1 .. Sunday = 7; shift it to Sunday = 1 .. Saturday = 7
			dayOfWeek = Integer.parseInt(dateProp.getDate().split("\\.")[3]);
			// Example: a device value of 3 (Wednesday) becomes 4, and 7 (Sunday) becomes 1.
			if(dayOfWeek == 7)
			{
				dayOfWeek = 1;
			}
			else
			{
				dayOfWeek = dayOfWeek + 1;
			}
		}
		catch (Exception e)
		{
			logger.error("Error obtaining datetime from given reference: " + e);
		}

		// Display the day of the week
		String dayKey = null;
		switch(dayOfWeek)
		{
			case 1:
				dayKey = "schedule.Sunday";
				break;
			case 2:
				dayKey = "schedule.Monday";
				break;
			case 3:
				dayKey = "schedule.Tuesday";
				break;
			case 4:
				dayKey = "schedule.Wednesday";
				break;
			case 5:
				dayKey = "schedule.Thursday";
				break;
			case 6:
				dayKey = "schedule.Friday";
				break;
			case 7:
				dayKey = "schedule.Saturday";
				break;
			default:
				break;
		}

		// Any failure above leaves dayOfWeek at 0, so null is returned and the label shows no
		// text.
		if (dayKey != null)
		{
			day = LangStringResources.getString(dayKey);
		}

		return day;
	}

	private class TimeValueEventPair
	{
		String time = "";
		String value = "";

		public TimeValueEventPair()
		{
		}

		public TimeValueEventPair(String timeStr, String valueStr)
		{
			time = timeStr;
			value = valueStr;
		}

		public String getTime()
		{
			return time;
		}

		public String getValue()
		{
			return value;
		}

		public void setTime(String timeStr)
		{
			time = timeStr;
		}

		public void setValue(String valueStr)
		{
			value = valueStr;
		}
	}

	/**
	 * Sets the list of TimeValuePair objects that represent the data for the Today's card
	 * This method accepts valid times in HH.MM.0.0 and HH:MM formats.
	 *
	 * @param tvpairs the list of TimeValuePair objects
	 */
	public void setTodaysTVPairs(ArrayList tvpairs)
	{
		ArrayList data = new ArrayList();

		// The viewer and table are cleared first, so a null or empty list leaves both empty rather
		// than showing stale events.
		todays_viewer.clearEvents();
		model.setData(data);

		/* check to see that there are events to display */
		if (tvpairs != null && tvpairs.size() > 0)
		{
			// One Calendar is reused for all events, keeping today's date with each event's hour
			// and minute; any seconds come from the current time.
			Calendar cal = Calendar.getInstance(TimeZone.getDefault()); 
			
			TimeValuePair tvp;
			String tStr = "";
			String vStr = "";

			Integer hrs = null;
			Integer mins = null;
			String hour = "";
			String min = "";

			// Times are read from getTime(), the dotted form, so an "HH:MM" string only reaches
			// the colon branch if strTime was left in that form.
			for (int i=0; i<tvpairs.size(); i++)
			{
				tvp = (TimeValuePair)tvpairs.get(i);

				TimeValueEventPair tvep = new TimeValueEventPair();
				tStr = tvp.getTime();
				vStr = tvp.getValue();

				// get the hours and minutes from tStr to store in calendar. This may look a little convoluted
				// because the time stored in the tvp may be in the form of hh.mm.0.0 or hh:mm
				// in either case, get the 2 sets of hh and mm and add to calendar. Get them
				// into Integer objects so it can be used in cal.set()
				hour = tStr.substring(0,2);

				if (hour.endsWith("."))
				{
					//this means that the time string is hh.mm.0.0 format. strip off the '.'
					// and reassign it
					hour = hour.substring(0,1);
					min = tStr.substring(2,4);

					if (min.endsWith("."))
						min = min.substring(0,1);
				}
				else
				{
					min = tStr.substring(3,5);//data is stored as XX:XX

					if (min.endsWith("."))
						min = min.substring(0,1);
				}

				// Non-numeric parts throw NumberFormatException, and it is not caught here.
				hrs  = new Integer(hour);
				mins = new Integer(min);

				cal.set(Calendar.HOUR_OF_DAY, hrs.intValue());
				cal.set(Calendar.MINUTE, mins.intValue());

				// time format needs to be created such that minutes a less than 10
				// have a leading '0'. i.e. make sure "9" => "09"
				tStr = getTimeString(hour, min);
				tvep.setTime(tStr);

				int vType = tvp.getValueType();
				// Without caption/color info every event shows grey with "??" as its caption.
				if (ccInfo == null)
				{ // No CCInfo, assign grey.
					todays_viewer.addEvent(cal, Color.lightGray, "??", vStr, vType);
					tvep.setValue("??");
				}
				else
				{
					// Value types 0, 1 and 10 are shown through the caption/color mapping, type 9
					// as a release, and any other type in the default color with its raw value.
					if (vType == 1 || vType == 0 || vType == 10) {
						todays_viewer.addEvent(cal,
							ccInfo.getColorFromValue(vStr),
							ccInfo.getCaptionFromValue(vStr),
							vStr,
							vType);
						tvep.setValue(ccInfo.getCaptionFromValue(vStr));
					} else if (vType == 9) {
						// A release event passes no value and uses the info's type rather than the
						// pair's own type.
						todays_viewer.addEvent(cal, todays_viewer.NULL_EVENT_COLOR, RELEASE, null, ccInfo.getType(), true);
						tvep.setValue(RELEASE);
					} else {
						todays_viewer.addEvent(cal, ccInfo.getDefaultColor(), vStr, vStr, vType);
						tvep.setValue(vStr);
					}
				}
				
				data.add(tvep);
			}
			model.setData(data);
			repaint();
		}
		else
		{
			logger.error("The list of time value pairs for the today's schedule does not exist.");
		}
	}

	/**
	 * Pads one-digit parts, e.g. ("8", "5") gives "08:05"; longer parts are used unchanged.
	 */
	public String getTimeString(String hour, String min) {
		String tStr = "";
		
		if (hour.length() < 2) tStr = "0" + hour;
		else tStr = hour;

		if (min.length() < 2) tStr += ":0" + min;
		else tStr += ":" + min;
		
		return tStr;
	}
	
	
	/**
	 * Provides a way for the deck to set the required
	 * CaptionColorInfo object to represent the colors
	 * that should be used by the viewer.
	 * @param info the CaptionColorInfo object
	 */
	public void setCaptionColorInfo(CaptionColorInfo info)
	{
		ccInfo = info;
		todays_viewer.setCaptionColorInfo(ccInfo);
	}

	/**
	 * Enables (true) or disables (false) the today's card.
	 *
	 * @param enabled boolean that sets whether the today's card is enabled or not
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		todays_viewer.setEnabled(enabled);
	}

	/**
	 * Returns the underlying TodaysViewer.
	 *
	 * @return the the underlying TodaysViewer.
	 */
	public TodaysViewer getTodaysViewer()
	{
		return todays_viewer;
	}

	/**
	 * Clears the dirty state of the Today's viewer; the given flag is ignored.
	 *
	 * @param dirty not used
	 */
	public void setDirty(boolean dirty)
	{
		// Always clears the flag, whatever value is passed.
		todays_viewer.setDirty(false);
	}

	/**
	 * Prepare the Today's viewer for deletion.
	 */
	public void prepareForDelete()
	{
		todays_viewer.prepareForDelete();
	}
	
	private class TimeValueTableModel extends AbstractTableModel
	{
		private final String colNames[] = {
			LangStringResources.getString("schedule.TodaysScheduleTimeLabel"),
			LangStringResources.getString("schedule.TodaysScheduleValueLabel")};

		ArrayList data = null;

		public TimeValueTableModel()
		{
			data = new ArrayList();
		}

		public TimeValueTableModel(ArrayList values)
		{
			setData(values);
		}

		public void setData(ArrayList values)
		{
			data = values;
			fireTableDataChanged();
		}

		public ArrayList getData()
		{
			return data;
		}

		public boolean isEmpty()
		{
			return data.size() == 0;
		}

		public int getRowCount()
		{
			return data.size();
		}

		public int getColumnCount()
		{
			return colNames.length;
		}

		public Object getValueAt(int rowIndex, int colIndex)
		{
			Object retVal = null;

			// Rows past the end return null instead of throwing.
			if (rowIndex < getRowCount())
			{
				TimeValueEventPair event = (TimeValueEventPair)data.get(rowIndex);

				switch (colIndex)
				{
					case NAME_COLUMN :
						retVal = event.getTime();
						break;
					case VALUE_COLUMN :
						retVal = event.getValue();
						break;
					default :
						throw new RuntimeException("Invalid table column");
				}
			}

			return retVal;
		}

		public void setValueAt(Object newValue, int rowIndex, int colIndex)
		{
			if (rowIndex < getRowCount() && colIndex < getColumnCount())
			{
				TimeValueEventPair event = (TimeValueEventPair)data.get(rowIndex);

				switch (colIndex)
				{
					case NAME_COLUMN :					
						event.setTime(newValue.toString());
						break;

					case VALUE_COLUMN :
						event.setValue(newValue.toString());
						break;
						
					default :
						throw new RuntimeException ("Invalid table column");
				}

				fireTableRowsUpdated(rowIndex, rowIndex);
			}
		}

		public boolean isCellEditable(int rowIndex, int colIndex)
		{
			boolean retVal = false;

			retVal = false;
			return retVal;
		}

		public String getColumnName(int columnIndex)
		{
			String retVal = "";

			if (columnIndex < getColumnCount())
			{
				retVal = colNames[columnIndex];
			}

			return retVal;
		}
	}

	// ***************************************************
	// * Initialization of Components                    *
	// ***************************************************

    void jbInit(String selectedItemId) throws Exception
    {
        this.setAlignmentX(0.0f);
        this.setLayout(new GridBagLayout());

		// The second construction replaces the first viewer, so the null layout set on the first
		// one never takes effect.
		todays_viewer = new TodaysViewer();
		todays_viewer.setLayout(null);
		todays_viewer = new TodaysViewer();
		todays_viewer.setMinimumSize(new Dimension(530,100));
		todays_viewer.setPreferredSize(new Dimension(530,100));
		// The master panel has no layout manager, so these bounds decide placement; the preferred
		// sizes do not.
		todays_viewer.setBounds(new Rectangle(12, 30, 490, 75));

		// The device is queried while the card is being built, and the label has no text if the
		// day could not be determined.
		dayLabel = new JLabel(getTodaysString(selectedItemId));
		dayLabel.setOpaque(true);
		dayLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		dayLabel.setMinimumSize(new Dimension(82, 16));
		dayLabel.setPreferredSize(new Dimension(82, 16));
		dayLabel.setBounds(new Rectangle(5, 5, 89, 24));

		model = new TimeValueTableModel();
		table = new JTable(model);
		table.setRowHeight(20);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		
		table.getTableHeader().setDefaultRenderer(new GOVHeaderRenderer(table.getTableHeader().getDefaultRenderer()));
	
		table.getTableHeader().setReorderingAllowed(false);
		table.setOpaque(true);
		Font font = table.getTableHeader().getFont();
		table.getTableHeader().setFont(font.deriveFont(Font.BOLD));
	
		JScrollPane tableScroll = new JScrollPane(table);
		tableScroll.setPreferredSize(new Dimension(250,140));
		tableScroll.setBounds(new Rectangle(20, 110, 250, 140));

		masterPanel = new JPanel(null);
		masterPanel.setMinimumSize(new Dimension(700,300));
		masterPanel.setPreferredSize(new Dimension(700,300));

		masterPanel.add(dayLabel);
		masterPanel.add(todays_viewer);
		masterPanel.add(tableScroll);
		
		this.add(masterPanel, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d
			,GridBagConstraints.EAST
			,GridBagConstraints.NONE
				,new Insets(0, 0, 0, 0), 0, 16));
	}
}
