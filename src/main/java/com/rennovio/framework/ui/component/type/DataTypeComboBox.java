package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.metasys.ui.component.JCIWideComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.plaf.basic.BasicComboPopup;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  DataTypeComboBox is a combo box which is a DataTypeComponent.
 *  In edit mode, a selection updates the data of the data type.
 *  It may be used as a cell renderer component and cell editor
 *  component; <code>setDataType</code> will be called by the client.
 *
 */
public class DataTypeComboBox extends JCIWideComboBox implements DataTypeComponent {

	/** The class-specific logger. */
	private static final Logger logger = LogManager.getLogger(DataTypeComboBox.class);

	/** The data type. */
	protected DataType dataType = null;

	/** The is edit mode. */
	protected boolean isEditMode;

	/**
	 * <p>isEditMode.</p>
	 *
	 * @return a boolean.
	 */
	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * <p>Setter for the field <code>editMode</code>.</p>
	 *
	 * @param v a boolean.
	 */
	private void setEditMode(boolean v) {
		isEditMode = v;
	}


	/**
	 * <p>Constructor for DataTypeComboBox.</p>
	 *
	 * @param editMode a boolean.
	 */
	public DataTypeComboBox(boolean editMode) {
		setEditMode(editMode);
		if(editMode) {
			// the action occurs when the user makes a combobox selection
			setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					if (dataType != null)
						updateDataTypeSelection((Option)getSelectedItem());
				}
			});
		}
	}

	/**
	 * Updates the data within the data type when a different option is
	 * selected in the drop down combobox.
	 * 
	 * @param o Object
	 */
	public void updateDataTypeSelection(Option o) {
		dataType.setData(o);
	}


	/**
	 * <p>updateComboboxSelection.</p>
	 *
	 * @param o a {@link com.rennovio.framework.type.Option} object.
	 */
	public void updateComboboxSelection(Option o){		
		setSelectedItem(o);
	}


    /**
     * <p>Getter for the field <code>dataType</code>.</p>
     *
     * @return a {@link com.rennovio.framework.type.DataType} object.
     */
    public DataType getDataType(){
    	return dataType;
    }
	
	/**
	 * <p>setDataType.</p>
	 *
	 * @param dataType a {@link com.rennovio.framework.type.DataType} object.
	 * @param isEditable a boolean.
	 * @param isConfigMode a boolean.
	 */
	public void setDataType(DataType dataType, boolean isEditable, boolean isConfigMode) {
		boolean exitSetSelectedItem = false;
		if(dataType == null)
			return;

		this.dataType = null;
		removeAllItems();
		this.dataType = dataType;
		
		if(isEditMode()) {
			if (this.dataType.getOptions() != null && this.dataType.getOptions().length > 0) {
				Option[] enumVals = this.dataType.getOptions();				  
				setModel(new DefaultComboBoxModel(enumVals));
				List opts = Arrays.asList(enumVals);
				// select the first option when the current value is not one of the options
				if (! opts.contains(this.dataType.getOptionData()) ) {
					updateComboboxSelection((Option)opts.get(0));
					exitSetSelectedItem = true;
				}
			}
			else {
				// With no options, a single blank option is used so the combo box still shows
				// something.
				Option[] tmp = new Option[]{new Option("", null)};
                setModel(new DefaultComboBoxModel(tmp));
			}	
		}
		// the combobox is not editable, so the model only holds the current value
		else {
			// Read-only mode shows only the current value, or a blank option when there are no
			// options (including a null options array).
			if(this.dataType.getOptions() == null || this.dataType.getOptions().length == 0) {
				setModel(new DefaultComboBoxModel(new Option[]{new Option("", null)}));
			} else {
                setModel(new DefaultComboBoxModel(new Option[]{this.dataType.getOptionData()}));
			}
		}

		// Selection errors are logged together with the raw data, and the combo box is left
		// without a selection.
		try	{
			if(!exitSetSelectedItem) {
				updateComboboxSelection(this.dataType.getOptionData());
			}
		} catch(Exception e) {
			logger.error("Unable to set DataTypeComboBox selection: " + e.getMessage()); //$NON-NLS-1$
			logger.error("DataType data='" + this.dataType.getData() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		setToolTipText(dataType.getToolTipText());
	}

	/** {@inheritDoc} */
	public Object clone() {
		// A clone only carries over the edit mode; the data type has to be set again.
		return new DataTypeComboBox(isEditMode());
	}

	/**
	 * <p>refresh.</p>
	 */
	public void refresh() {}
	
	/**
	 * <p>containsValue.</p>
	 *
	 * @return a boolean.
	 */
	public boolean containsValue() {
		boolean result = false;
		List listElements = Arrays.asList(dataType.getOptions());

		if (listElements.contains(dataType.getOptionData()))
    		result = true;

    	return result;
	}

	/**
	 * <p>Getter for the field <code>selectedIndex</code>.</p>
	 *
	 * @return a int.
	 */
	public int getSelectedIndex(){
		int superValue = super.getSelectedIndex();

		// An index of -1 is reported when the data is empty or is not one of the options, even
		// when the model has a selected item.
		if(superValue != -1 && dataType != null && dataType.getData() != null){
			String data = dataType.getData();
			if(data == null || data.length() == 0){
				logger.debug("Overriding selected Index of ComboBox to -1 since DataType has no data."); //$NON-NLS-1$
				return -1;
			}

			if(((data == null) || (data.length() > 0)) && (dataType.getOptions() != null))
				if(!containsValue())
				    return -1;
		}

		return superValue;
	}

	/**
	 * <p>resizeComboPopup.</p>
	 */
	public void resizeComboPopup() {
		FontMetrics fm = getFontMetrics(this.getFont());
		// Returns early when the UI has no popup as its first accessible child.
		BasicComboPopup pp = (BasicComboPopup)getUI().getAccessibleChild(this, 0);

		if (pp == null)
			return;

		// The popup is made wide enough for the longest option text, but never narrower than the
		// combo box itself.
		int width = (int)this.getSize().getWidth();

		for (int i = 0; i < this.getItemCount(); i++) {
			Option opt = this.getItemAt(i);
			if ( width < fm.stringWidth(opt.toString()) ) {
				width = fm.stringWidth(opt.toString());
			}
    	}

    	Component sp = pp.getComponent(0);
    	pp.setPreferredSize(new Dimension(Math.max(width, (int)getPreferredSize().getWidth()), pp.getPreferredSize().height));
    	// The first child of the popup is put back into a BorderLayout so it fills the new width.
    	pp.setLayout(new BorderLayout());
    	pp.add(sp, BorderLayout.CENTER);
	}

}
