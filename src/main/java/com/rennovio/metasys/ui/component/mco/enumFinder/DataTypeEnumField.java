/*
 * Wraps a filtered data-type combo box with a search button on its east side, for editing an
 * enum-typed value, often as a JTable cell editor. setDataType must run first: it stores the enum
 * type and flags, shows the button only when editable, and loads the combo. Pressing the button
 * gathers the option values as set IDs and opens the modal finder dialog with the current ID and
 * parent reference. A non-null pick is written back as a new Option named after its set, the combo
 * is reloaded and table editing stops; closing the combo popup also stops editing.
 */
package com.rennovio.metasys.ui.component.mco.enumFinder;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.type.FilteredDataTypeComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * DataTypeEnumField is a JPanel that encompasses a FilteredDataTypeComboBox
 * and adds a button for launching EnumFinderDialog.
 *
 */
public class DataTypeEnumField extends JPanel implements DataTypeComponent {
	
	private static final Logger logger = LogManager.getLogger(DataTypeEnumField.class);
	
	private EnumDataType dataType;
	private JButton button;
	private FilteredDataTypeComboBox combo;
	/**
	 * Refilled by determineSetIDs before each dialog launch; every option value must be an Integer
	 * or the cast throws ClassCastException.
	 */
	private int[] setIds;
	/**
	 * Set by setDataType, so launchEnumFinder passes the same flags to the combo after a dialog
	 * pick.
	 */
	private boolean editable;
	private boolean multiStateDynamicStrings;
	
	/**
	 * The flag goes only to the combo here; the editable field stays false and the button stays
	 * visible until setDataType runs.
	 */
	public DataTypeEnumField(boolean editable) {
		this.combo = new FilteredDataTypeComboBox(editable);
		createUI();
	}
	
	private void createUI() {
		this.setLayout(new BorderLayout());
		
		// Keeps the combo's own preferred height but fixes its preferred width at 100 pixels.
		this.combo.setPreferredSize(new Dimension(100, (int)this.combo.getPreferredSize().getHeight()));
		
		this.add(this.combo, BorderLayout.CENTER);
		
		this.combo.addPopupMenuListener(new PopupMenuListener() {
			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// The popup closing, by a pick or a dismissal, commits the surrounding table edit.
				stopEditing();
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		
		this.button = new JButton();
		this.button.setIcon(IconResources.getIcon("enumFinder.search"));
		this.button.setPreferredSize(new Dimension(20, 25));
		this.button.setFocusPainted(false);
		this.button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Without this guard determineSetIDs would throw NullPointerException when clicked
				// before setDataType.
				if (dataType == null) {
					logger.error("dataType not set, cannot launch enum finder");
					return;
				}
				// Must come first, since the dialog is built from setIds.
				determineSetIDs();
				try {
					launchEnumFinder();
				} catch (FullyQualifiedReferenceFormatException ex) {
					logger.error("Failed to parse parent frq of DataTypeEnumField", ex);
				}
			}
		});
		
		this.add(this.button, BorderLayout.EAST);
	}
	
	/**
	 * Store the option values as set IDs in the setIds field.
	 */
	void determineSetIDs() {
		Option[] options = dataType.getOptions();
		
		// One ID per option in option order; duplicates are kept, so values 3, 7, 3 give {3, 7,
		// 3}.
		setIds = new int[options.length];
		for (int i = 0; i < options.length; i++)
			setIds[i] = (Integer)(options[i].getValue());
	}
	
	/**
	 * Launch MODAL EnumFinderDialog
	 * @throws FullyQualifiedReferenceFormatException 
	 */
	void launchEnumFinder() throws FullyQualifiedReferenceFormatException {
		Integer currentId = (Integer)(dataType.getOptionData().getValue());
		// A malformed parent reference throws here, before any dialog opens, and is logged by the
		// button listener.
		FullyQualifiedReference reference = FullyQualifiedReference.parse(dataType.getParentReference());
		Integer newId = new EnumFinderDialog(setIds, currentId, reference).showDialog();

		// user hits cancel button, don't overwrite original set ID
		if (newId == null)
			return;
		
		// determine name of new ID and update component
		String enumSetName = DictionaryUtil.getEnumSetName(newId);
		// Reloading the combo after setData makes it show the newly picked set.
		dataType.setData(new Option(enumSetName, newId));
		combo.setDataType(this.dataType, this.editable, this.multiStateDynamicStrings);
		stopEditing();
	}
	
	private void stopEditing() {
		// make sure we're in a JTable
		if (!(this.getParent() instanceof JTable))
			return;
		
		JTable table = (JTable)this.getParent();
		if (table.isEditing()) {
			table.editingStopped(new ChangeEvent(this));
		}
	}
	
	@Override
	public DataType getDataType() {
		return dataType;
	}
	
	@Override
	public void setDataType(DataType dataType, boolean editable,
			boolean multiStateDynamicStrings) {
		// don't allow setting of null data types
		if (dataType == null) return;

		// Non-enum types are logged and ignored, leaving the previous type and flags in place.
		if (!(dataType instanceof EnumDataType)) {
			logger.error("dataType not an EnumDataType, abort setDataType");
			return;
		}
		
		this.dataType = (EnumDataType)dataType;
		this.editable = editable;
		this.multiStateDynamicStrings = multiStateDynamicStrings;
		// Hiding the button keeps the finder dialog from changing a read-only value.
		this.button.setVisible(editable);
		this.combo.setDataType(this.dataType, editable, multiStateDynamicStrings);
		this.combo.setSelectedItem(this.dataType.getOptionData());
	}
	
	public void refresh() {
		// nothing to refresh here
	}
	
	@Override
	public void setBackground(Color c) {
		// JPanel's constructor can call setBackground while installing look-and-feel colors,
		// before combo is assigned; only the combo takes the color.
		if (combo != null) combo.setBackground(c);
	}
}
