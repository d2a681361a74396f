/*
 * Builds the Swing editors used as values for filter criteria: combo boxes, scrollable
 * multi-select lists, a min/max priority pair and a date plus time pair. Each builder returns an
 * outer panel that holds one or more inner panels, and each inner panel holds the editor next to
 * its label; FilterCriteriaImpl.setCurrentValueString walks exactly this two-level nesting to read
 * values back. Choices come from enum dictionaries, the view-authorized category names or the user
 * list. Only the choice combo box and the priority fields record their data type's UUID in a
 * shared map and register this object as a change listener. stateChanged uses that map to recolour
 * the editor whose value changed.
 */
package com.rennovio.framework.ui.component.filterview;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Date;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.Time;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeTextField;
import com.rennovio.framework.ui.component.type.DateDataTypeTextField;
import com.rennovio.framework.ui.component.type.TimeDataTypeComponent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.filedlg.filetree.FileTreeUtil;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;
import com.rennovio.metasys.ui.component.trendviewer.TimeStampUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FilterComponents implements ChangeListener {
	/**
	 * Preferred size of the labels, so the editors in stacked rows start at the same x position.
	 */
	private Dimension labelSize = new Dimension(100, 25);
	/**
	 * Preferred size shared by the combo box, text fields and date/time editors.
	 */
	private Dimension compSize = new Dimension(180, 25);
	/**
	 * Preferred size of the scroll panes around the multi-select lists; the 60 px height shows a
	 * few rows and scrolls the rest.
	 */
	private Dimension listBoxSize = new Dimension(180, 60);
	/**
	 * Holds the combo box made by the latest buildChoiceComp call; a second call replaces it.
	 */
	private DataTypeComboBox choiceField;

	private static Logger logger = LogManager.getLogger(FilterComponents.class);
	
	/**
	 * The hash map used to bridge the filterCDTs with its rendering component. This
	 * hash map is required to set the background color when the value beneath the
	 * CDT changes.
	 */
	private HashMap<UUID, JComponent> dtUUIDToComponentMap = new HashMap<UUID, JComponent>();

	/**
	 * Binds a combo box to an enum data type whose set and size are set here from fixed values.
	 * The UUID mapping is stored before the listener is added, so any change event already finds
	 * its component in stateChanged.
	 */
	public JComponent buildChoiceComp() {
		EnumDataType detailType = DomainObjectBuilderUtilities.createEnumDataType(90, 1);
		EnumProp set = new EnumProp();
		set.setSize("2"); //$NON-NLS-1$
		set.setSet(Integer.toString(90));
		UniqueProp uniqueProp = new UniqueProp();
		uniqueProp.setEnumProp(set);

		// Attaches the enum property to the data type's domain data, so the combo box can read its
		// choices from the set when setDataType runs below.
		detailType.getDomainData().setUniqueProp(uniqueProp);

		choiceField = new DataTypeComboBox(true);
		choiceField.setDataType(detailType, true, false);
		choiceField.setPreferredSize(compSize);
		choiceField.setBorder(BorderFactory.createEtchedBorder());
		JPanel panel = createValuePanel();
		JPanel localPanel = new JPanel(new BorderLayout());
		panel.add(choiceField, BorderLayout.CENTER);
		localPanel.add(panel, BorderLayout.CENTER);

		// Add the UUID to JComponent mapping
		this.dtUUIDToComponentMap.put(detailType.getUUID(), choiceField);
		
		// Add this panel as a change listener on the DT
		detailType.addValueChangeListener(this);

		return localPanel;
	}

	public JComponent buildItemCategory() {
		JPanel localPanel = new JPanel(new BorderLayout());

		// Only categories the current user may view are offered; the list is copied to an array so
		// empty names can be filtered out.
		List catigoryNames = FileTreeUtil.getViewAuthorizedCategoryNames();
		Object[] categoryNamesArray = catigoryNames.toArray();
		JComboBox objComboBox = new JComboBox();
		addOnlyNonEmptyStringValues(objComboBox, categoryNamesArray);
		JPanel panel = createValuePanel();
		panel.add(objComboBox, BorderLayout.CENTER);
		localPanel.add(panel, BorderLayout.CENTER);

		return localPanel;
	}

	public JComponent buildAlarmType() {
		Vector alarmTypeNames = new Vector();
		// If the dictionary is missing, the vector stays empty and the combo box has no items.
		// Keys are ordered by their display value, so the names appear sorted by text.
		EnumDictionary dictionary = DictionaryUtil.getEnumDictionary(FilterConstants.ALARM_TYPE_SET_ID);
		if (dictionary != null) {
			java.util.List<Integer> vList = dictionary.getSortedKeyListByValue();
			for (Integer enumItem : vList) {
				alarmTypeNames.add(dictionary.getValue(enumItem));
			}
		}
		JComboBox objComboBox = new JComboBox();
		addOnlyNonEmptyStringValues(objComboBox, alarmTypeNames.toArray());
		JPanel localPanel = new JPanel(new BorderLayout());
		JPanel panel = createValuePanel();
		panel.add(objComboBox, BorderLayout.CENTER);
		localPanel.add(panel, BorderLayout.CENTER);

		return localPanel;
	}

	/**
	 * Adds items in their given order, skipping null entries and entries whose toString is empty.
	 * For example, ["A", "", null, "B"] yields the items A and B. This also drops a localized
	 * label that resolves to an empty string.
	 */
	protected void addOnlyNonEmptyStringValues(JComboBox objComboBox, Object[] itemNamesArray) {
		for (int i = 0; i < itemNamesArray.length; i++) {
			if (itemNamesArray[i] != null &&  !itemNamesArray[i].toString().isEmpty())
				objComboBox.addItem(itemNamesArray[i]);
		}
	}

	

	/**
	 * Date and time each sit in their own grid panel: the date row goes NORTH and the time row
	 * goes CENTER of the outer panel, so the date editor always comes first when the panels are
	 * walked. The date starts at today and the time at the default start time.
	 */
	public JComponent buildDateTimeComp() {
		JPanel filterCritDatePanel = new JPanel(new GridBagLayout());
		JPanel filterCritTimePanel = new JPanel(new GridBagLayout());
		JPanel localPanel = new JPanel(new BorderLayout());

		// The trailing spaces widen each label, which pushes its editor further right.
		JLabel date = new JLabel(LangStringResources.getString("datafilter.Date") + "       ");
		JLabel time = new JLabel(LangStringResources.getString("datafilter.Time") + "       ");

		DataType dataType = getDateDataType();

		DateDataTypeTextField dateComp = new DateDataTypeTextField();
		dateComp.setDataType(dataType, true, false);
		dateComp.setPreferredSize(compSize);
		TimeDataTypeComponent timeComp = new TimeDataTypeComponent();
		timeComp.setPreferredSize(compSize);
		timeComp.setDataType(getTimeDataType(), true, false);

		date.setMaximumSize(new Dimension(100, 50));
		dateComp.setMaximumSize(new Dimension(180, 50));
		time.setMaximumSize(new Dimension(100, 50));
		timeComp.setMaximumSize(new Dimension(180, 50));

		filterCritDatePanel.add(date, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
		// The editor column gets a weight of .75, so it takes the extra width while the label
		// column keeps its own size.
		filterCritDatePanel.add(dateComp, new GridBagConstraints(1, 4, 1, 1, .75, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 10, 10), 0, 0));
		filterCritTimePanel.add(time, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
		filterCritTimePanel.add(timeComp, new GridBagConstraints(1, 8, 1, 1, .75, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 10, 10), 0, 0));

		localPanel.add(filterCritDatePanel, BorderLayout.NORTH);
		localPanel.add(filterCritTimePanel, BorderLayout.CENTER);

		return localPanel;
	}

	/**
	 * Two rows, one for the minimum and one for the maximum priority. Both fields allow 0 to 255;
	 * the minimum starts at 0 and the maximum at 255, so the default range covers every priority.
	 */
	public JComponent buildPriorityComp() {
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		JPanel localPanel = new JPanel(new BorderLayout());

		JLabel priorityMin = new JLabel(LangStringResources.getString("datafilter.priority.min"), JLabel.LEFT);
		JLabel priorityMax = new JLabel(LangStringResources.getString("datafilter.priority.max"), JLabel.LEFT);

		priorityMin.setPreferredSize(labelSize);
		priorityMax.setPreferredSize(labelSize);

		// The minimum field is added before the maximum field, and setCurrentValueString depends
		// on that order to build the value as "min,max".
		DataTypeTextField minTextField = getTextFieldWithRange(0, "0", "255");
		minTextField.setBorder(BorderFactory.createEtchedBorder());
		DataTypeTextField maxTextField = getTextFieldWithRange(255, "0", "255");
		maxTextField.setBorder(BorderFactory.createEtchedBorder());

		panel1.add(priorityMin);
		panel1.add(minTextField);
		panel2.add(priorityMax);
		panel2.add(maxTextField);

		localPanel.add(panel1, BorderLayout.NORTH);
		localPanel.add(panel2, BorderLayout.CENTER);

		return localPanel;
	}

	/**
	 * Uses a multi-select list rather than a combo box, so several action types can be chosen. A
	 * missing dictionary leaves the list empty.
	 */
	public JComponent buildActionTypeComp() {
		JPanel localPanel = new JPanel(new BorderLayout());

		EnumDictionary dictionary = DictionaryUtil.getEnumDictionary(FilterConstants.AUDIT_ACTION_TYPE_SET_ID);
		Vector actionTypeNames = new Vector();
		if (dictionary != null) {
			java.util.List<Integer> vList = dictionary.getSortedKeyListByValue();
			for (Integer enumItem : vList) {
				actionTypeNames.add(dictionary.getValue(enumItem));
			}
		}
		JList objList = new JList(actionTypeNames);
		JScrollPane oScrollPane = new JScrollPane(objList);
		oScrollPane.setPreferredSize(listBoxSize);
		JPanel panel = createValuePanel();
		panel.add(oScrollPane, BorderLayout.CENTER);
		localPanel.add(panel, BorderLayout.CENTER);

		return localPanel;
	}

	/**
	 * Orders entries by enum key, not by text. Each entry is looked up through DictionaryUtil by
	 * set id and key.
	 */
	public JComponent buildClassLevelComp() {
		JPanel localPanel = new JPanel(new BorderLayout());
		EnumDictionary dictionary = DictionaryUtil.getEnumDictionary(FilterConstants.CLASS_LEVEL_SET_ID);
		Vector objectNames = new Vector();
		for (Integer enumItem : dictionary.getSortedKeyList()) {
			objectNames.add(DictionaryUtil.getEnumItem(FilterConstants.CLASS_LEVEL_SET_ID, enumItem));
		}
		JList objList = new JList(objectNames);

		JScrollPane oScrollPane = new JScrollPane(objList);
		oScrollPane.setPreferredSize(listBoxSize);
		JPanel panel = createValuePanel();
		panel.add(oScrollPane, BorderLayout.CENTER);
		localPanel.add(panel, BorderLayout.CENTER);
		return localPanel;
	}

	/**
	 * Administrators get every user name from the security service. If that call throws, the error
	 * is logged and only the current user's name is offered. For the audit viewer's custom filter,
	 * the "IntraComputer" option and a localized empty-username option are added.
	 * Non-administrators only ever see their own name.
	 */
	public JComponent buildUserComp(boolean useAuditViewerCustomFilter) {
		JPanel localPanel = new JPanel(new BorderLayout());

		Vector users = new Vector();

		if (MetasysProperties.userIsAdministrator()) {
			try {
				Vector retrievedUsers = SecurityAdminServiceWS.getAllUsers();
				for (Iterator it = retrievedUsers.iterator(); it.hasNext();) {
					SecurityUserModel userModel = (SecurityUserModel) it.next();
					users.add(userModel.getName());
				}
			} catch (Exception e) {
				logger.error("An error occurred while retrieving users. " + e.getMessage());
				users.add(MetasysProperties.getUser().getName());
			}
			if (useAuditViewerCustomFilter) {
				// Add the additional filtering criteria as the options
				// "IntraComputer" and Empty
				users.add("IntraComputer");
				users.add(LangStringResources.getString("auditviewer.dialog.filter.usercombobox.empty.username"));
			}
			// Sorting happens after the extra options are added, so they fall into place among the
			// user names, ignoring case.
			Collections.sort(users, new CaseInsensitiveStringCompare());
		} else {
			users.add(MetasysProperties.getUser().getName());
		}
		JComboBox objComboBox = new JComboBox();
		addOnlyNonEmptyStringValues(objComboBox, users.toArray());
		JPanel panel = createValuePanel();
		panel.add(objComboBox, BorderLayout.CENTER);
		localPanel.add(panel, BorderLayout.CENTER);

		return localPanel;
	}

	/**
	 * Built like the class level list: entries in enum key order inside a scrolled multi-select
	 * list.
	 */
	public JComponent buildOriginAppComp() {
		JPanel localPanel = new JPanel(new BorderLayout());

		EnumDictionary dictionary = DictionaryUtil.getEnumDictionary(FilterConstants.ORIGIN_APPLICATION_SET_ID);
		Vector originAppNames = new Vector();
		for (Integer enumItem : dictionary.getSortedKeyList()) {
			originAppNames.add(DictionaryUtil.getEnumItem(FilterConstants.ORIGIN_APPLICATION_SET_ID, enumItem));
		}
		JList objList = new JList(originAppNames);
		JScrollPane oScrollPane = new JScrollPane(objList);
		oScrollPane.setPreferredSize(listBoxSize);
		JPanel panel = createValuePanel();
		panel.add(oScrollPane, BorderLayout.CENTER);
		localPanel.add(panel, BorderLayout.CENTER);

		return localPanel;
	}

	/**
	 * The panel uses a BorderLayout with a 4 px horizontal gap and 10 px side margins. The
	 * localized value label goes WEST, and callers add the editor at CENTER.
	 */
	private JPanel createValuePanel() {
		JLabel valueStr = new JLabel(LangStringResources.getString("datafilter.table.header.value"));
		valueStr.setPreferredSize(labelSize);
		JPanel valuePanel = new JPanel();
		valuePanel.setLayout(new BorderLayout(4, 0));
		valuePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		valuePanel.add(valueStr, BorderLayout.WEST);
		return valuePanel;
	}

	/**
	 * The value is held as an unsigned short starting at startPoint, with the range given as
	 * strings. For example, (255, "0", "255") shows 255 and accepts 0 to 255. The field is
	 * registered in the UUID map and as a listener, so stateChanged can recolour it.
	 */
	private DataTypeTextField getTextFieldWithRange(int startPoint, String minVal, String maxVal) {
		Data data = new Data();
		data.setUnsignedShort(new IntegerPointer(startPoint));
		UniqueProp property = DomainObjectBuilderUtilities.createRange(minVal, maxVal);
		data.setUniqueProp(property);
		DataType dataType = DataTypeFactory.getDataType(data);
		DataTypeTextField component = new DataTypeTextField();
		component.setDataType(dataType, true, false);
		component.setPreferredSize(compSize);
		
		// Add the UUID to JComponent mapping
		this.dtUUIDToComponentMap.put(dataType.getUUID(), component);
		
		// Add this panel as a change listener on the DT
		dataType.addValueChangeListener(this);

		return component;
	}

	/**
	 * The date data type must be writable, or the date field could not be edited.
	 */
	private DataType getDateDataType() {
		Data data = new Data();

		Date date = new Date();
		date.setDate(TimeStampUtils.getTodayDomainDate());
		data.setDate(date);

		DataType dateDataType = DataTypeFactory.getDataType(data);
		dateDataType.setWritable(true);

		return dateDataType;
	}

	/**
	 * Built like the date type, but it starts at the default start time instead of today.
	 */
	private DataType getTimeDataType() {
		Data data = new Data();

		Time time = new Time();
		time.setTime(TimeStampUtils.getDomainDefaultStartTime());
		data.setTime(time);

		DataType timeDataType = DataTypeFactory.getDataType(data);
		timeDataType.setWritable(true);

		return timeDataType;
	}
	
	/**
	 * Compares names ignoring case, so "alice" and "Bob" sort as alice, Bob instead of putting
	 * capitals first.
	 */
	private static class CaseInsensitiveStringCompare implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			return o1.compareToIgnoreCase(o2);
		}
	}

	/**
	 * Runs when a registered data type changes. The UUID map finds the editor that shows it, and
	 * the editor is made opaque so its background colour shows.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof DataType) {
			DataType objDataType = (DataType) e.getSource();
						
			// Get the Component renderer mapped to this CDT
			JComponent renderer = this.dtUUIDToComponentMap.get(objDataType.getUUID());

			// Set background depending on invalid, modified or unmodified state
			renderer.setOpaque(true);
			// Validity is checked first, so a value that is both invalid and modified shows the
			// invalid colour.
			if (!objDataType.isValid())
				renderer.setBackground(UIManager.getColor("JCI.invalidBackground")); //$NON-NLS-1$
			else if (objDataType.isModified())
				renderer.setBackground(UIManager.getColor("JCI.modifiedBackground")); //$NON-NLS-1$
			else
				renderer.setBackground(UIManager.getColor("JCI.unmodifiedBackground")); //$NON-NLS-1$

			// Revalidate and repaint the component that renders the connected CDT
			renderer.revalidate();
			// Repaint so the new background shows at once.
			renderer.repaint();
		}
	}

}
