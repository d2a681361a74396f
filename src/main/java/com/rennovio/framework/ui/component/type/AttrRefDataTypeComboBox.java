/*
 * Shows the attribute choices of an attribute-reference data type in a combo box and keeps the
 * data type's stored attribute in step with the selection. setDataType replaces the model and then
 * writes the selection back through updateDomainObject. In editable mode the model offers the data
 * type's options, narrowed by the filter set through setFilter, and an item listener repeats the
 * write-back on every selection change. In read-only mode the model holds only the current
 * attribute. Because the filter is applied only inside setDataType, setFilter must be called
 * before setDataType to change the offered options.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.AttrRefInterface;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.metasys.ui.component.JCIWideComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * This class is combo box having AttrRef datatype
 * 
 */
public class AttrRefDataTypeComboBox extends JCIWideComboBox implements DataTypeComponent
{
	private AttrRefInterface attrRef = null;

	private boolean editable;

	/**
	 * Used as the model contents when the data type offers no options; the box then has nothing
	 * selected and a null attribute is written back.
	 */
	private static final Vector<Option> EMPTY_OPTION_ARRAY = new Vector<Option>(0);

	public static final int NO_FILTER = -1;

	public static final int NUMERIC_TYPE_FILTER = 0;
	
	private static final String NUMERIC_TYPE = "numeric";

	/**
	 * Either NO_FILTER or NUMERIC_TYPE_FILTER; any other value reaches the default branch and
	 * keeps every option.
	 */
	private int filter = NO_FILTER;

	/**
	 * The same vector instance is cleared and refilled by each filterAttrOptions call and then
	 * handed to the new model.
	 */
	private Vector<Option> filterdList = new Vector<Option>();

	public AttrRefDataTypeComboBox(boolean editable)
	{
		super();
		this.editable = editable;
		if (this.editable)
		{
			addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// setDataType(null) clears attrRef before removing all items, and that removal
					// can fire item events, so the write-back is skipped while there is no data
					// type.
					if (attrRef != null)
						updateDomainObject();
				}
			});
		}
	}

	private void updateDomainObject()
	{
		attrRef.setAttribute((Option) getSelectedItem());
	}

	public DataType getDataType()
	{
		return attrRef;
	}
	
	public void setDataType(DataType dataType, boolean contentsEditable, boolean visible)
	{
		attrRef = (AttrRefInterface) dataType;

		removeAllItems();

		if (attrRef == null)
		{
			return;
		}
		if (editable)
		{
			Option[] options = attrRef.getAttributeOptions();
			setModel(new DefaultComboBoxModel<Option>(options == null ? EMPTY_OPTION_ARRAY : filterAttrOptions(options, attrRef)));
			// The new model selects its first option; the stored attribute is selected instead when
			// it is offered, so the write-back below keeps it.
			if (attrRef.getAttribute() != null)
			{
				setSelectedItem(attrRef.getAttribute());
			}
		}
		else
		{
			setModel(new DefaultComboBoxModel<Option>(new Option[]
				{ attrRef.getAttribute() }));
		}

		updateDomainObject();

		// update the tooltip
		setToolTipText(attrRef.getToolTipText());
	}

	private Vector<Option> filterAttrOptions(Option[] options, AttrRefInterface ari)
	{
		filterdList.clear();
		switch (filter)
		{
		case NUMERIC_TYPE_FILTER: // filter Numerical object types
			for (int i = 0; i < options.length; i++)
			{	
				// Keeps only options whose attribute type is not "numeric"; for example, three
				// options typed numeric, text and numeric leave only the text one.
				if( !ari.getAttributeType(options[i]).equals(NUMERIC_TYPE))
				{
					filterdList.addElement(options[i]);
				}
			}

			break;
		
		case NO_FILTER: // no filtering
		default:
			for (int i = 0; i < options.length; i++)
			{
				filterdList.addElement(options[i]);
			}
		}

		return filterdList;
	}

	public void setFilter(int filter)
	{
		this.filter = filter;
	}

	/*
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		// Returns a new, unbound box with the same editable flag; the data type and the filter are
		// not carried over.
		return new AttrRefDataTypeComboBox(editable);
	}

	/**
	 * This method is not used in this class.
	 */
	public void refresh()
	{
		return;
	}
}
