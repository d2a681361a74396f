package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.Bits;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.type.BitsDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This panel is used to configure the Bitstring pages of the EEO
 */
public class coBitstringPanel extends JPanel implements ChildListener, ParamPanel
{
	private static final Logger logger = LogManager.getLogger(coBitstringPanel.class);

	/** Font for text */
	private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
	private static final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
	private static final int TEXTCOLUMNS = 10;

	private BorderLayout mainLayout = new BorderLayout();
	private JPanel maskPanel = new JPanel();
	private JPanel valuesPanel = new JPanel();
	private BorderLayout maskLayout = new BorderLayout();
	private bitValuesPanel maskValues = null;
	private ChildListener myParent = null;
	private ArrayList<bitValuesPanel> valuesList = new ArrayList<bitValuesPanel>(4);
	private JCIVertFlowPanel buttonPanel = new JCIVertFlowPanel(false);
	private JButton removeButton = new JButton();
	private JButton addButton = new JButton();
	private JTextArea errorText = new JTextArea();
	private JLabel maskLabel = new JLabel();
	private BorderLayout valuesScrollLayout = new BorderLayout();
	private JScrollPane valuesScroll = new JScrollPane();
	private JPanel valuesScrolledPanel = new JPanel();
	private FlowLayout valuesLayout = new FlowLayout();
	private JLabel valuesLabel = new JLabel();

	/**
	 * true means in edit mode.
	 */
	private boolean editMode = false;

	/**
	 * Construct the panel
	 */
	public coBitstringPanel(ChildListener parent, boolean editMode)
	{
		super();
		myParent = parent;
		this.editMode = editMode;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			// Initialization errors are only logged; the panel may be shown partly built.
			logger.error(e);
		}
	}

	/**
	 * Component initialization
	 */
	private void jbInit() throws Exception
	{
		maskPanel.setLayout(maskLayout);
		maskValues = new bitValuesPanel(this, editMode);
		maskValues.setLabelsEnumSet(9);
		maskLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		maskLabel.setText(LangStringResources.getString("eeo.bitstringpanel.mask.label"));
		maskPanel.add(maskLabel, BorderLayout.NORTH);
		maskPanel.add(maskValues, BorderLayout.CENTER);
		errorText.setBackground(this.getBackground());
		errorText.setForeground(Color.red);
		errorText.setMargin(TEXTINSETS);
		errorText.setText("");
		errorText.setColumns(TEXTCOLUMNS);
		errorText.setLineWrap(true);
		errorText.setWrapStyleWord(true);
		errorText.setFont(TEXTFONT);
		errorText.setEditable(false);
		removeButton.setText(LangStringResources.getString("common.remove"));
		removeButton.setEnabled(false);
		addButton.setText(LangStringResources.getString("common.add"));
		buttonPanel.addVertically(addButton);
		buttonPanel.addVertically(removeButton);
		buttonPanel.addVertically(errorText);
		valuesPanel.setLayout(valuesScrollLayout);
		valuesScrolledPanel.setLayout(valuesLayout);
		valuesLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		valuesLabel.setText(LangStringResources.getString("eeo.bitstringpanel.values.label"));
		valuesPanel.add(valuesScroll, BorderLayout.CENTER);
		valuesScroll.getViewport().add(valuesScrolledPanel, null);
		valuesPanel.add(valuesLabel, BorderLayout.NORTH);
		mainLayout.setHgap(20);
		this.setLayout(mainLayout);
		this.add(maskPanel, BorderLayout.WEST);
		this.add(valuesPanel, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.EAST);
		setupListeners();
		// Runs after setupListeners so button state reflects editMode before first display.
		manageEditMode();
		// Sets the initial error text; a new panel has no values, so validation fails until values
		// are loaded.
		validateItem();
		// Calls myParent.updateValidation, so a non-null parent is required at construction.
		updateValidation();
	} // end of jbInit

	/**
	 * Shows or hides and enables or disables the add and remove buttons according to the edit mode.
	 */
	private void manageEditMode()
	{
		addButton.setEnabled(editMode);
		addButton.setVisible(editMode);
		removeButton.setEnabled(editMode);
		removeButton.setVisible(editMode);
	}

	/**
	 * Set up the needed listeners for this panel.
	 */
	private void setupListeners()
	{
		removeButton.addActionListener(new ActionListener()
		{ // anonymous class
			@Override
			public void actionPerformed(ActionEvent event)
			{
				removeButtonPressed(event);
			}
		});
		addButton.addActionListener(new ActionListener()
		{ // anonymous class
			@Override
			public void actionPerformed(ActionEvent event)
			{
				addButtonPressed(event);
			}
		});
	}

	//__________________________________ ParamPanel <-> Framework - ping pong stuff ___________________

	/**
	 * This method</br>
	 * {@inheritDoc}
	 */
	@Override
	public Collection<ListElement> getParametersValue()
	{
		ArrayList<ListElement> list = new ArrayList<ListElement>(3);
		// Index 0 is only a header slot; setParametersValue skips it and reads the mask at 1 and
		// the values at 2, so this order must stay.
		list.add(new ListElement()); // place holder for input param list header
		list.add(buildMaskElement());
		list.add(buildValuesElement());
		return list;
	}

	/**
	 * This method creates a {@code ListElement} whose value is this panel's composite list of values. It is currently
	 * a {@code ListElement} that contains a {@code ValueList} whose contents are the binary values as represented by
	 * this panel.
	 */
	public ListElement buildValuesElement()
	{
		// One Bits per panel in list order; with no panels the ValueList gets an empty array.
		int size = valuesList.size();
		Bits[] bitsArray = new Bits[size];
		for (int i = 0; i < size; i++)
		{
			bitValuesPanel bvp = valuesList.get(i);
			String valueStr = bvp.getValueAsString();
			Bits bitsType = new Bits();
			bitsType.setContents(valueStr);
			bitsArray[i] = bitsType;
		}
		ValueList vl = new ValueList();
		vl.setBits(bitsArray);
		ListElement retEle = new ListElement();
		retEle.setListof(vl);
		return retEle;
	}

	/**
	 * This method returns a {@code ListElement} that holds the {@code Bits} object whose contents is the
	 * significant bits as set by the mask.
	 */
	private ListElement buildMaskElement()
	{
		String maskStr = maskValues.getValueAsString();
		Bits bitsType = new Bits();
		bitsType.setContents(maskStr);
		ListElement retEle = new ListElement();
		retEle.setBits(bitsType);
		return retEle;
	}

	/**
	 * This method</br>
	 * {@inheritDoc}
	 */
	@Override
	public boolean setParametersValue(Collection<ListElement> paramValues)
	{
		if (paramValues == null)
		{
			return false;
		}

		// Exactly three elements are expected: header, mask, values. The header's content is never
		// read.
		if (paramValues.size() != 3)
		{
			return false;
		}

		// Positions come from the collection's iteration order, so callers must pass an ordered
		// collection laid out as getParametersValue builds it.
		if (!populateMask(paramValues.toArray(new ListElement[paramValues.size()])[1]))
		{
			return false;
		}

		if (!populateValues(paramValues.toArray(new ListElement[paramValues.size()])[2]))
		{
			return false;
		}

		return true;
	}

	/**
	 * This method extracts all of the values in the element and creates a {@code bitValuesPanel} for each
	 * one. It adds the panel to the panels collection and to the display.
	 */
	private boolean populateValues(ListElement element)
	{
		Bits[] valueBitsArray = getBitsValues(element);
		// New panels are appended to whatever valuesList already holds; nothing here clears it
		// first. On an early false return, panels added for earlier values stay in the list and on
		// screen.
		for (int i = 0; i < valueBitsArray.length; i++) // for each value
		{
			Bits bits = valueBitsArray[i];
			if (bits == null)
			{
				return false;
			}

			// now get the bit values as booleans
			Data data = new Data();
			data.setBits(bits);
			// The cast relies on DataTypeFactory returning a BitsDataType for Data that carries
			// bits.
			BitsDataType bdt = (BitsDataType) DataTypeFactory.getDataType(data);
			List<Boolean> bitValues = bdt.getBitValues();
			if (bitValues == null)
			{
				return false;
			}
			// Each value must hold exactly four bits, one per check box in bitValuesPanel.
			if (bitValues.size() != 4)
			{
				return false;
			}

			// now on to making the panel etc.
			bitValuesPanel bvp = new bitValuesPanel(this, editMode);
			// Arguments are passed as bit 0 to bit 3, the same order manageMask uses.
			bvp.setValues(bitValues.get(0), bitValues.get(1), bitValues.get(2),
					bitValues.get(3));
			valuesList.add(bvp);
			valuesScrolledPanel.add(bvp);
		}
		return true;
	}

	/**
	 * Two encodings are accepted: a list of elements, each carrying one Bits, or a ValueList. The
	 * element list wins when both are present. Entries may be null where an element has no bits;
	 * populateValues rejects those.
	 */
	private Bits[] getBitsValues(ListElement element)
	{
		com.rennovio.domain.core.List paramValuesList = element.getList();
		Bits[] bitsValues = new Bits[0];
		if (paramValuesList != null) // values given as a list of elements
		{
			Collection<ListElement> values = paramValuesList.getListElement();
			bitsValues = new Bits[values.size()];
			int i = 0;
			for (ListElement aValue : values)
			{
				bitsValues[i++] = aValue.getBits();
			}
		}
		else
		// values given as a value list
		{
			ValueList valueList = element.getListof();
			bitsValues = valueList.getBits();
		}
		return bitsValues;
	}

	/**
	 * This method extracts the bits pattern from the element and creates the mask bits.
	 */
	private boolean populateMask(ListElement element)
	{
		Bits bitsType = element.getBits();
		if (bitsType == null)
		{
			return false;
		}

		Data data = new Data();
		data.setBits(bitsType);
		BitsDataType bdt = (BitsDataType) DataTypeFactory.getDataType(data);
		List<Boolean> bitValues = bdt.getBitValues();
		if (bitValues == null)
		{
			return false;
		}
		// The mask must also hold exactly four bits, matching the four value bits it enables.
		if (bitValues.size() != 4)
		{
			return false;
		}

		maskValues.setValues(bitValues.get(0), bitValues.get(1), bitValues.get(2),
				bitValues.get(3));
		return true;
	}

	/**
	 * Sets the passed in string as the error text, or clears it.
	 */
	public void setErrorText(String error)
	{
		if ((error == null) || (error.isEmpty()))
		{
			errorText.setBackground(this.getBackground()); // hide it
			errorText.setText("");
		}
		else
		{
			// The argument is a resource key, not display text.
			errorText.setText(LangStringResources.getString(error));
		}
	}

	/**
	 * {@inheritDoc}</br>
	 * This override is necessary to manage changes to the bit mask.
	 */
	@Override
	public void updateValidation()
	{
		// The mask is applied to the value panels before selection is checked and before the
		// parent is told, so the parent sees the current state.
		manageMask();
		manageSelection();
		myParent.updateValidation();
		this.revalidate();
		this.repaint();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean validateItem()
	{
		// see if 0 value for mask - that is an error
		if (maskValues.getBitsValue() == 0) // binary mask
		{
			setErrorText("eeo.bitstringpanel.bitmask.error");
			return false;
		}

		// check for no values
		int size = valuesList.size();
		if (valuesList.size() <= 0)
		{
			setErrorText("eeo.bitstringpanel.novalues.error");
			return false;
		}

		// look for duplicate values
		for (int i = 0; i < size; i++)
		{
			bitValuesPanel bvp_1 = valuesList.get(i);
			int bitsValue = bvp_1.getBitsValue();
			for (int j = i + 1; j < size; j++)
			{
				bitValuesPanel bvp_2 = valuesList.get(j);
				if (bvp_2.getBitsValue() == bitsValue)
				{
					setErrorText("eeo.bitstringpanel.duplicatevalues.error");
					return false;
				}
			}
		}

		// Clear the error status
		setErrorText("");
		return true;
	}

	/**
	 * Add a new values panel.
	 */
	void addButtonPressed(ActionEvent e)
	{
		bitValuesPanel newBVContainer = new bitValuesPanel(this, editMode);
		valuesList.add(newBVContainer);
		manageValues();
		updateValidation();
	}

	/**
	 * Delete the selected values panel.
	 */
	void removeButtonPressed(ActionEvent e)
	{
		// Walks backwards so removals never shift an unvisited panel into an index already passed.
		// All selected panels are removed, not just one.
		for (int i = valuesList.size() - 1; i >= 0; i--)
		{
			bitValuesPanel delPanel = valuesList.get(i);
			if (delPanel.isSelected())
			{
				valuesList.remove(delPanel);
			}
		}
		manageValues();
		updateValidation();
	}

	/**
	 * Rebuilds the values panel from the values list.
	 */
	private void manageValues()
	{
		// The display is rebuilt from valuesList, keeping screen order equal to the order
		// buildValuesElement emits.
		valuesScrolledPanel.removeAll();
		int size = valuesList.size();
		for (int i = 0; i < size; i++)
		{
			valuesScrolledPanel.add((bitValuesPanel) valuesList.get(i));
		}
		this.revalidate();
		this.repaint();
	}

	/**
	 * Refresh the checkboxes in the values panels to match the bits in the mask; enable or disable.
	 */
	private void manageMask()
	{
		// Bit n of the mask enables or disables check box n in every values panel, so only
		// significant bits stay editable.
		enableValuesBit(0, maskValues.getValue(0));
		enableValuesBit(1, maskValues.getValue(1));
		enableValuesBit(2, maskValues.getValue(2));
		enableValuesBit(3, maskValues.getValue(3));
		this.revalidate();
		this.repaint();
	}

	/**
	 * Manage the selection aspect of the values panels. At any one time, only one values panel can be selected.
	 */
	private void manageSelection()
	{
		boolean selectionMade = false;
		boolean multipleSelectionsFound = false;
		bitValuesPanel itemPanel = null;
		int size = valuesList.size();
		for (int i = 0; i < size; i++) // for each values panel
		{
			itemPanel = valuesList.get(i);
			if (itemPanel.isSelected())
			{
				if (selectionMade) // we've already selected one.
				{
					multipleSelectionsFound = true;
					break;
				}
				else
				// This is first selection.
				{
					selectionMade = true;
					removeButton.setEnabled(true);
				}
			}
		}

		// More than one selection clears every selection instead of keeping one, which keeps the
		// rule of a single selected panel.
		if (multipleSelectionsFound)
		// unselect all values panels
		{
			unselectAllValuePanels();
		}
		else if (!selectionMade)
		{
			removeButton.setEnabled(false); // nothing to remove
		}
	}

	/**
	 * Set all values to un-selected;
	 */
	private void unselectAllValuePanels()
	{
		int size = valuesList.size();
		for (int j = 0; j < size; j++)
		{
			bitValuesPanel itemPanel = valuesList.get(j);
			if (itemPanel.isSelected())
			{
				itemPanel.unselectYourself();
			}
		}
	}

	private void enableValuesBit(int bitNum, boolean state)
	{
		int size = valuesList.size();
		for (int i = 0; i < size; i++)
		{
			bitValuesPanel itemPanel = valuesList.get(i);
			itemPanel.enableBit(bitNum, state);
		}
	}

	@Override
	public void setInputRefProp(Property arg0)
	{
		// Not needed
	}

	@Override
	public void setInputRefFullRef(String arg0)
	{
		// Not needed
	}

}
