package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.StructDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.summarydef.attribute.SelectColumnAttrDialog;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Swing field that shows the chosen attribute of a struct data type as a label, with a browse
 * button that opens the column and attribute selection dialog.
 */
public class FilteredTypeAndAttrField extends JPanel implements DataTypeComponent { 

	private static final long serialVersionUID = 1L;
	protected JLabel attrLbl 					= null;
	protected JButton browseBtn 				= BaseComponentFactorySingleton.instance().createJciBrowseButton();
	protected DataType dataType 				= null;
	private Integer classId;
	
	/**
	 * Property ids of the struct members this field reads: attribute id, user-defined attribute
	 * and attribute set.
	 */
	private static final int ATTR_ID_STRUCT_PROP_ID 		= 0x174;
	private static final int USER_DEF_ATTR_STRUCT_PROP_ID 	= 0x175;
	private static final int ATTR_SET_STRUCT_PROP_ID 		= 0x176;
	
	
	/**
	 * Default constructor.
	 */
	public FilteredTypeAndAttrField() {
		super();
		initComponents();
	}

	/**
	 * Initializes the components in this field.
	 */
	private void initComponents() { 
		// Initialize the attribute label.
		attrLbl = new JLabel();
		attrLbl.setOpaque(false);
		
		// Initialize the layout manager.
		setLayout(new BorderLayout());

		// Add the components to this field.
		add(attrLbl, BorderLayout.CENTER);
		add(browseBtn, BorderLayout.EAST);
		
		// Note:  An abstract action is used here in order to set the action text on the
		// BrowseButton.
		Action action = new AbstractAction(LangStringResources.getString("ButtonTextField.dots")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				launchSelectColumnAttrDlg();
			}
		};
		
		// Setting the action replaces the button's text with the action name, so the button always
		// shows the localized dots text.
		browseBtn.setAction(action);
		
		
	}
	
	/** 
	 * Returns the data type associated with this text field.
	 */
	public DataType getDataType() {
		return this.dataType;
	}

	public void refresh() {
		setAttrLabel();
	}
	
	/**
	 * Sets the data type associated with this field, and updates accordingly.
	 */
	public void setDataType(DataType dataType, boolean isWritable, boolean isConfigurable) {
		// Set the current data type.
		this.dataType = dataType;

		// The browse button should be visible for 
		// writable or configurable properties.
		browseBtn.setVisible(isWritable || isConfigurable);
		
		// Set the tooltip.
		browseBtn.setToolTipText(LangStringResources.getString("summary.definition.attribute.tooltip"));
		
		// Update the attribute label.
		setAttrLabel();
	}
	
	/**
	 * Overridden to swallow the tooltip if the browse button isn't visible.
	 */
	public String getToolTipText(MouseEvent event) {
		String tipText = super.getToolTipText();
		
		// When the button is hidden the field is read-only, so no tooltip is shown at all.
		if (browseBtn.isVisible() == false) {
			tipText = null;
		} else {
			Point pt1 = event.getPoint();
			
			if (attrLbl.contains(pt1)) {
				tipText = null;
			} else {
				// Turns the panel point into button coordinates: the label fills CENTER to the
				// left of the button, and the button is taken as vertically centred against the
				// label.
				pt1.x -= attrLbl.getWidth();
				int gap = (attrLbl.getHeight() - browseBtn.getHeight()) / 2;
				pt1.y -= gap;
				
				if (browseBtn.contains(pt1)) {
					tipText = browseBtn.getToolTipText(event);
				}
			}
		}
		
		return tipText;
	}
	
	/**
	 * Updates the attribute label based on the attribute id of the data type.
	 */
	private void setAttrLabel() {
		// The user-defined attribute takes precedence; the enumerated attribute id is only
		// consulted when the user-defined value is missing or empty.
		DataType userDefAttrDT = getUserDefDT();
		
		if (userDefAttrDT != null && userDefAttrDT.getDomainObject() != null) {
			Data data = (Data) userDefAttrDT.getDomainObject();
			
			if (data.getString() != null && !data.getString().getString().isEmpty()) {
				String value = "";
				// The string "65535" is shown as the localized "count of" text instead of being
				// looked up in the dictionary.
				if (data.getString().getString().equalsIgnoreCase("65535")) {
					value = LangStringResources.getString("summaryDefinition.CountOf");
				} else {
					try {					
						// A non-numeric value leaves the label blank instead of failing.
						int attrVal = Integer.valueOf(data.getString().getString()).intValue();
						value = DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, attrVal);
					} catch (NumberFormatException e) {
						
					}
				}
				attrLbl.setText(value);
				return;
			}
		}
		
		DataType attrDT = getAttrDT();
		
		if (attrDT != null) {
			// Assumes the attribute member always carries a domain object; a null one would throw
			// here.
			Data data = (Data) attrDT.getDomainObject();
	
			com.rennovio.domain.core.Enum enumVal = data.getEnum();
			
			if (enumVal != null) {
				// Now retrieve the enum collection and get the attribute label.
				String value = DictionaryUtil.getValue(enumVal.getSet(), Integer.parseInt(enumVal.getContent()));
				
				attrLbl.setText(value);
			}
		}
	}
	
	/**
	 * Launches a GUI for selecting columns and attributes.
	 */
	private void launchSelectColumnAttrDlg() {
		// The dialog is assumed to be modal, so the label refresh and event below run after the
		// user closes it.
		SelectColumnAttrDialog dialog = new SelectColumnAttrDialog(getAttrSetDT(), 
																  getAttrDT(),
																  getUserDefDT(),
																  classId);
		dialog.setVisible(true);
		// Update the display for the modified attribute label.
		setAttrLabel();
		// Fire a value changed event for the dataType field.
		StructDataType comp = ((StructDataType)dataType);
		// Listeners are notified even when the user cancelled the dialog.
		comp.fireValueChangeEvent();
	}
	
	/**
	 * Returns the attribute set data type associated with this field.
	 * 
	 * @return the attribute set data type.
	 */
	private DataType getAttrSetDT() {
		// All three getters assume setDataType was given a StructDataType; any other type throws
		// ClassCastException.
		return ((StructDataType) dataType).getDataType(Integer.valueOf(ATTR_SET_STRUCT_PROP_ID));
	}
	
	/**
	 * Returns the attribute data type associated with this field.
	 * 
	 * @return the attribute data type.
	 */
	private DataType getAttrDT() {
		return ((StructDataType) dataType).getDataType(Integer.valueOf(ATTR_ID_STRUCT_PROP_ID));
	}
	
	/**
	 * Returns the user-defined attribute data type associated with this field.
	 * 
	 * @return the user-defined attribute data type.
	 */
	private DataType getUserDefDT() {
		return ((StructDataType) dataType).getDataType(Integer.valueOf(USER_DEF_ATTR_STRUCT_PROP_ID));
	}
	

	public void setClassId(Integer classId) {
		this.classId = classId;
	}	
	
}
