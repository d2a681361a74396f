/*
 * Builds a Swing permission grid with one row per security category and one column per action set,
 * plus a key panel that explains the three cell icons. Callers place the result through
 * getUIComponent rather than the table itself. The constructor fills the header and tooltips,
 * loads category labels and the row-to-category-id map, then installs rotated header rendering
 * before sizing the columns. Cell rendering compares the record handed in through
 * updatePermissions with the record SecurityDataModel is currently editing. Clicks on cells and on
 * header columns pass the same editability and role checks before toggling permissions on the
 * current record and repainting.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.RotatableLabelUI;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserPermissionTable extends JTable {
	
	private static final long serialVersionUID = -1438482809911049147L;
	private static final Logger logger = LogManager.getLogger(UserPermissionTable.class);
	/**
	 * Column 0 holds the category name; every other column maps to an action set id through
	 * translateColToActionSetId.
	 */
	private static final int CATEGORY_LABEL_COLUMN = 0;
	private JScrollPane tableScroll;
	private JPanel theUIContainer;
	private UneditableTableModel tableModel;
	private CheckboxRenderer renderer = new CheckboxRenderer();
	private ArrayList<String> columnTooltips = new ArrayList<String>();
	private boolean editable;
	/**
	 * This record is compared against the current edit record when rendering. It stays null until
	 * updatePermissions is called, and while it is null every permission cell is blank.
	 */
	private SecurityRecordModel securityRecord;
	/**
	 * False when a role is being shown; in that case users of access type 1 are refused any
	 * change.
	 */
	private boolean isShowingRecordForUser;
	/**
	 * Filled once by setupCategories; rows absent from it translate to category id -1.
	 */
	private Map<Integer,Integer> tableRowToCategoryIdMapping = new HashMap<Integer,Integer>();
	
	public UserPermissionTable(boolean showEngineeringPermissions, boolean userBeingEdited) {
		isShowingRecordForUser = userBeingEdited;
		// action set dictionary
		EnumDictionary dictionary = DictionaryUtil.getEnumDictionary(DictionaryUtil.SECURITY_ACTION_SET_NAMES);
		
		// The header order must match the case order in translateColToActionSetId, because that
		// switch turns a column index back into the action-set key used here. For example, the
		// column at position 4 shows key 1 and translates back to 1.
		ArrayList<String> header = new ArrayList<String>();
		header.add(LangStringResources.getString("security.category"));
		header.add(dictionary.get(0));
		header.add(dictionary.get(8));
		header.add(dictionary.get(10));
		header.add(dictionary.get(1));
		header.add(dictionary.get(2));
		header.add(dictionary.get(9));
		header.add(dictionary.get(5));
		header.add(dictionary.get(4));
		header.add(dictionary.get(7));
		header.add(dictionary.get(6));
		
		// Tooltips are offset by one from the header because the category column has none;
		// AngleHeaderRenderer reads entry column - 1.
		columnTooltips.add(LangStringResources.getString("security.ui.noaccess.tooltip"));
		columnTooltips.add(dictionary.get(8));
		columnTooltips.add(dictionary.get(10));
		columnTooltips.add(LangStringResources.getString("security.ui.operate.tooltip"));
		columnTooltips.add(dictionary.get(2));
		columnTooltips.add(dictionary.get(9));
		columnTooltips.add(dictionary.get(5));
		columnTooltips.add(dictionary.get(4));
		columnTooltips.add(dictionary.get(7));
		columnTooltips.add(dictionary.get(6));
		
		// initialize the model for this table
		tableModel = new UneditableTableModel(header, SecurityConstants.NUMBER_OF_CATEGORIES);
		setModel(tableModel);
		setDefaultRenderer(Object.class, renderer);
		// Must follow setModel, because it writes category labels into the model just installed.
		setupCategories();

		// Runs before the column sizing loop so that the widths and header height reflect the
		// rotated header labels.
		setupTable();
		for (int i = 0; i < header.size(); i++) {
			TableUtilities.sizeToFitTableColumn(this, i, true);
		}
		
		getTableHeader().setReorderingAllowed(false);
		// With auto-resize off, the columns keep the widths fitted above and the scroll pane
		// scrolls horizontally instead of squeezing them.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		addMouseListener(new TableClickedListener());
		this.getTableHeader().addMouseListener(new ColumnClickedListener());
		
		// initially, the table is editable
		editable = true;
		
		// now create the UI which will contain the table, key and borders
		tableScroll = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		theUIContainer = new JPanel(new BorderLayout());
		JPanel checkBoxPanel = new JPanel(new BorderLayout(10,10));
		JPanel groupPanel = new JPanel(new BorderLayout(10,10));
		JPanel bothPanel = new JPanel(new BorderLayout(10,10));
		
		JLabel checkIconLabel = new JLabel(IconResources.getIcon("security.checkbox"));
		JLabel groupIconLabel = new JLabel(IconResources.getIcon("security.group.only"));
		JLabel bothIconLabel = new JLabel(IconResources.getIcon("security.userandgroup"));
		
		checkIconLabel.setPreferredSize(new Dimension(27,18));
		groupIconLabel.setPreferredSize(new Dimension(27,18));
		bothIconLabel.setPreferredSize(new Dimension(27,18));
		
		JLabel checkBoxLabel = new JLabel(LangStringResources.getString("security.userkeylabel"));
		JLabel groupLabel = new JLabel(LangStringResources.getString("security.rolekeylabel"));
		JLabel bothLabel = new JLabel(LangStringResources.getString("security.bothkeylabel"));
		checkBoxLabel.setMinimumSize(new Dimension(40,18));
		groupLabel.setMinimumSize(new Dimension(40,18));
		bothLabel.setMinimumSize(new Dimension(40,18));

		checkBoxPanel.add(checkIconLabel, BorderLayout.WEST);
		checkBoxPanel.add(checkBoxLabel, BorderLayout.CENTER);

		groupPanel.add(groupIconLabel, BorderLayout.WEST);
		groupPanel.add(groupLabel, BorderLayout.CENTER);

		bothPanel.add(bothIconLabel, BorderLayout.WEST);
		bothPanel.add(bothLabel, BorderLayout.CENTER);

		
		JCIVertFlowPanel jcip = new JCIVertFlowPanel(false);
		jcip.addVertically(checkBoxPanel);
		jcip.addVertically(groupPanel);
		jcip.addVertically(bothPanel);
		jcip.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("security.keylabel")));

		JPanel keyPanel = new JPanel(new BorderLayout());
		keyPanel.add(jcip, BorderLayout.WEST);

		theUIContainer.add(keyPanel, BorderLayout.NORTH);
		theUIContainer.add(tableScroll, BorderLayout.CENTER);
		
	}

	/**
	 * Assigns dictionary keys to rows in sorted order and puts each key's name in column 0. The
	 * loop stops at the shorter of the key list and the row count. Extra keys are dropped, and
	 * extra rows keep an empty label and translate to category id -1.
	 */
	private void setupCategories() {
		// object category dictionary
		EnumDictionary dictionary = DictionaryUtil.getEnumDictionary(DictionaryUtil.SECURITY_CATEGORY_NAMES);
		List sortedKeyList = dictionary.getSortedKeyList();
		if (sortedKeyList.size() != tableModel.getRowCount()) {
			logger.warn("Object Category Dictionary is of different Size than Specified in SecurityConstants");
		}
		for (int i=0; i < sortedKeyList.size() && i < tableModel.getRowCount(); i++) {
			Integer key = (Integer) sortedKeyList.get(i);
			tableRowToCategoryIdMapping.put(i,key);
			setValueAt(dictionary.get(key.intValue()), i, CATEGORY_LABEL_COLUMN);
		}
	}

	private void setupTable() {
		AngleHeaderRenderer headerRenderer = new AngleHeaderRenderer();
		getTableHeader().setDefaultRenderer(headerRenderer);

		// The header height is set to the tallest rendered header cell so the vertical text is not
		// clipped.
		int panelWidth = (int)getTableHeader().getPreferredSize().getWidth();
		int highestCell = TableUtilities.highestCellInTableHeader(this);
		getTableHeader().setPreferredSize(new Dimension(panelWidth, highestCell));
	}
	
	/**
	 * Only stores the record; nothing is repainted here, so the new record shows on the next
	 * paint.
	 */
	void updatePermissions(SecurityRecordModel show) {
		securityRecord = show;
	}
	

	/**
	 * Toggles the permission of the given cell in the current security record.
	 * A click on the category label column toggles all permissions of that category.
	 * @param row
	 * @param column
	 */
	public void clickCell(int row, int column) {
		// Unlike the mouse listeners, this path does no editability or role checks. Any exception
		// from the record lookup or the toggle is logged and swallowed, so a failed call leaves
		// the table unchanged.
		try {
			//category label column
			if(column == 0) {
				// Passes the row index itself, not the category id from translateRowToCatgId.
				SecurityDataModel.instance().getCurrentSecurityRecord().togglePermissionsForCategory(row);	
			} else {
				SecurityDataModel.instance().getCurrentSecurityRecord().togglePermission(translateRowToCatgId(row),translateColToActionSetId(column));
			}
			repaint();
		} catch(Exception e) {
			logger.error(e);
		}

	}

	public Component getUIComponent() {
		return theUIContainer;
	}

	public void setEditable(boolean b) {
		editable = b;	
	}

	/**
	 * Blocks in-table editing, so clicks never open a cell editor. Values still change through
	 * setValueAt, which setupCategories uses.
	 */
	private class UneditableTableModel extends DefaultTableModel {

		private static final long serialVersionUID = -6619437167542851441L;

		public UneditableTableModel(ArrayList<String> header, int rows) {
			super(header.toArray(), rows);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/**
	 * Returns one of a few shared label instances on each call instead of creating components.
	 */
	private class CheckboxRenderer implements TableCellRenderer {
		private JLabel textComponent = new JLabel();
		private JLabel checkedBox = new JLabel(IconResources.getIcon("security.checkbox"));
		private JLabel groupBox = new JLabel(IconResources.getIcon("security.group.only"));
		private JLabel bothBox = new JLabel(IconResources.getIcon("security.userandgroup"));
		
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			if (CATEGORY_LABEL_COLUMN == column) {
				textComponent.setText(null != value ? value.toString() : "");
				return textComponent;
			}

			if (null != securityRecord) {
				// userPermission comes from the record being edited and rolePermission from the
				// record passed to updatePermissions. When the two are the same object, both flags
				// read the same record, so a granted cell shows the group icon rather than the
				// combined one.
				boolean recordIsNotEditRecord = (securityRecord != SecurityDataModel.instance().getCurrentSecurityRecord());
				boolean userPermission = SecurityDataModel.instance().getCurrentSecurityRecord().getPermission(translateRowToCatgId(row),translateColToActionSetId(column));
				boolean rolePermission = securityRecord.getPermission(translateRowToCatgId(row),translateColToActionSetId(column));
	
				// Precedence: both set gives the combined icon (or the group icon when the records
				// are one), then user only gives the checkbox, then role only gives the group
				// icon, otherwise blank.
				if (userPermission && rolePermission) {
					if (recordIsNotEditRecord)
						return bothBox;
					else
						return groupBox;
				}
	
				if (userPermission) {
					return checkedBox;
				}
	
				if (rolePermission) {
					return groupBox;
				}
			} 
			
			//no permission to show, or no security record yet
			textComponent.setText("");
			return textComponent;
		}
	}

	private class AngleHeaderRenderer implements TableCellRenderer {
		/**
		 * Rotates header text by a quarter turn; one UI instance is shared by every rotated label.
		 */
		private RotatableLabelUI labelUI = new RotatableLabelUI(Math.PI / 2d);

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			Component component = null;

			if (null != value) {
				JLabel theLabel = new JLabel(value.toString());
				// The category column header stays horizontal and has no tooltip.
				if (column > 0) {
					theLabel.setUI(labelUI);
					theLabel.setToolTipText(columnTooltips.get(column - 1).toString());
				}	
				return theLabel;
			} else
				return new JLabel();
		}
	}

	private class TableClickedListener extends MouseInputAdapter {

		public void mousePressed(MouseEvent e) {

			// Presses that are popup triggers are ignored, so a context-menu click does not toggle
			// anything.
			if (e.isPopupTrigger()) {
				return;
			}

			if (!editable) {
				return;
			}

			// Admin-role and system-user records cannot be changed; the user is told why instead
			// of the click being silently dropped.
			if (!isUserRoleEditable()) {
				showErrorMessage("security.ui.cannot.changepermissions");
				return;
			}

			// access type 1 may not change role permissions
			if (!isShowingRecordForUser && MetasysProperties.getUser().getUserProperties().getAccessType() == 1) {
				showErrorMessage("security.ui.cannot.changeroles");
				return;
			}
			
			int row, column;
			Point relevantPoint = e.getPoint();
			// rowAtPoint and columnAtPoint return -1 outside the cells, and the translate methods
			// turn that into id -1.
			row = rowAtPoint(relevantPoint);
			column = columnAtPoint(relevantPoint);

			//category label column
			if(column == 0) {
				SecurityDataModel.instance().getCurrentSecurityRecord().togglePermissionsForCategory(row);	
			} else {
				SecurityDataModel.instance().getCurrentSecurityRecord().togglePermission(translateRowToCatgId(row),translateColToActionSetId(column));
			}
			
			repaint();
		}
	}

	/**
	 * Reverses the header construction: subtracting one removes the category column, and each case
	 * returns the dictionary key the header used at that position. Column 0, or any column past
	 * the last, gives -1.
	 */
	private int translateColToActionSetId(int column) {
		int actionSetId = -1;
		switch(column-1) {
		case 0: actionSetId = 0;
				break;
		case 1: actionSetId = 8;
				break;
		case 2: actionSetId = 10;
				break;
		case 3: actionSetId = 1;
				break;
		case 4: actionSetId = 2;
				break;
		case 5: actionSetId = 9;
				break;
		case 6: actionSetId = 5;
				break;
		case 7: actionSetId = 4;
				break;
		case 8: actionSetId = 7;
				break;
		case 9: actionSetId = 6;
				break;
		}	
		return actionSetId;
	}

	/**
	 * Returns -1 for rows that setupCategories did not map.
	 */
	private int translateRowToCatgId(int row) {
		Integer value = tableRowToCategoryIdMapping.get(row);
		return null != value ? value.intValue() : -1;
	}

	private class ColumnClickedListener extends MouseInputAdapter {

		/**
		 * Uses mouseClicked rather than mousePressed as the cell listener does, so a press that
		 * moves before release does not toggle a column.
		 */
		public void mouseClicked(MouseEvent e) {		

			if (e.isPopupTrigger())
				return;

			if (!editable) {
				return;
			}

			if (!isUserRoleEditable()) {
				showErrorMessage("security.ui.cannot.changepermissions");
				return;
			}

			// access type 1 may not change role permissions
			if (!isShowingRecordForUser && MetasysProperties.getUser().getUserProperties().getAccessType() == 1) {
				showErrorMessage("security.ui.cannot.changeroles");
				return;
			}

			//figure out where mouse was clicked, and act accordingly
			Point relevantPoint = e.getPoint();
			int column = UserPermissionTable.this.columnAtPoint(relevantPoint);

			// Clicks on the column 0 header are ignored; any other header click toggles that whole
			// action set on the current record.
			if (column > 0) {
				SecurityDataModel.instance().getCurrentSecurityRecord().togglePermissionsForActionSet(translateColToActionSetId(column));			
				repaint();
			}
		}

	}

	/**
	 * True only when the current record is neither the admin role nor the system user.
	 */
	private boolean isUserRoleEditable() {
		return !SecurityDataModel.instance().isAdminRole() && !SecurityDataModel.instance().isMetasysSysUser();
	}

	/**
	 * The message key is looked up in the language resources, and the dialog is parented to the
	 * frame holding this table.
	 */
	private void showErrorMessage(String message) {

		JOptionPane.showMessageDialog(
				JOptionPane.getFrameForComponent(this), 
				LangStringResources.getString(message),
				LangStringResources.getString("error.dialogbox.title"), 
				JOptionPane.ERROR_MESSAGE);
	}
}
