package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This panel is used to configure the character string pages of the EEO
 */
public class coCharacterStringPanel extends JPanel implements ChildListener, ParamPanel
{
	private static final Logger logger = LogManager.getLogger(coCharacterStringPanel.class);

	/** Font for text */
	private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
	private static final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
	private static final int TEXTCOLUMNS = 10;
	/**
	 * Upper limit on the length of each value. validateItem rejects a value of 65 or more
	 * characters, and setErrorText prints this same number in its message.
	 */
	private static final int MAXNUMCHARACTERS = 64;

	private BorderLayout mainLayout = new BorderLayout();
	private JPanel valuesPanel = new JPanel();
	private ChildListener myParent = null;
	private ArrayList<stringValueEntry> valuesList = new ArrayList<stringValueEntry>();
	private JCIVertFlowPanel buttonPanel = new JCIVertFlowPanel(false);
	private JButton removeButton = new JButton();
	private JButton addButton = new JButton();
	private JTextArea errorText = new JTextArea();
	private BorderLayout valuesScrollLayout = new BorderLayout();
	private JScrollPane valuesScroll = new JScrollPane();
	private JPanel valuesScrolledPanel = new JPanel();
	private BoxLayout valuesLayout = new BoxLayout(valuesScrolledPanel, BoxLayout.Y_AXIS);
	private JLabel valuesLabel = new JLabel();

	/**
	 * true means in edit mode.
	 */
	private boolean editMode = false;

	/**
	 * Construct the panel
	 */
	public coCharacterStringPanel(ChildListener parent, boolean editMode)
	{
		super();
		myParent = parent;
		this.editMode = editMode;
		try
		{
			// Any exception from jbInit is only logged, so the constructor always returns, even if
			// the layout stopped part way.
			jbInit();
		}
		catch (Exception e)
		{
			logger.error(e);
		}
	}

	/**
	 * Component initialization
	 */
	private void jbInit() throws Exception
	{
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
		this.add(valuesPanel, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.EAST);
		setupListeners();
		// Order matters here. The buttons are set for the mode first. validateItem then sets the
		// no-values error, because the list is still empty. Last, updateValidation passes the
		// state up. A null parent makes updateValidation throw, which the constructor catches and
		// logs.
		manageEditMode();
		validateItem();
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
		// Element 1 is an empty placeholder, so the values sit at index 1, which is where
		// setParametersValue reads them back.
		ArrayList<ListElement> list = new ArrayList<ListElement>(2);
		list.add(new ListElement()); // place holder for input param list header
		list.add(buildValuesElement());
		return list;
	}

	/**
	 * This method creates a {@code ListElement} whose value is this panel's composite list of values. It is currently
	 * a {@code ListElement} that contains a {@code ValueList} whose contents are the string values as represented by
	 * this panel.
	 */
	public ListElement buildValuesElement()
	{
		int size = valuesList.size();
		// Values are copied in list order, which is also the on-screen order. An empty list gives
		// a zero-length array, not null.
		DomainString[] stringArray = new DomainString[size];
		for (int i = 0; i < size; i++)
		{
			stringArray[i] = valuesList.get(i).getValue();
		}
		ValueList vl = new ValueList();
		vl.setString(stringArray);
		ListElement retEle = new ListElement();
		retEle.setListof(vl);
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

		if (paramValues.size() != 2) // 2 if you include the place holder
		{
			return false;
		}

		// The order comes from the collection's iteration order. populateValues appends to the
		// entries already present, so a second call adds the values again rather than replacing
		// them.
		if (!populateValues(paramValues.toArray(new ListElement[paramValues.size()])[1])) // 1 if you include the place
																							// holder
		{
			return false;
		}

		return true;
	}

	/**
	 * This method extracts all of the values in the element and creates a {@code stringValueEntry} panel for each
	 * one. It adds the panel to the panels collection and to the display.
	 */
	private boolean populateValues(ListElement element)
	{
		DomainString[] stringArray = getStringValues(element);
		for (int i = 0; i < stringArray.length; i++) // for each value
		{
			DomainString domainString = stringArray[i];
			if (domainString == null)
			{
				// A null value stops here with false, but entries added for earlier values stay in
				// the list and on screen.
				return false;
			}

			// now on to making the panel etc.
			stringValueEntry sve = new stringValueEntry(this, editMode);
			sve.setValue(domainString);
			valuesList.add(sve);
			valuesScrolledPanel.add(sve);
		}
		return true;
	}

	/**
	 * Accepts two shapes: a List whose elements each hold one string, or a ValueList of strings.
	 * When getList returns null, getListof must not be null, or this throws.
	 */
	private DomainString[] getStringValues(ListElement element)
	{
		List paramValuesList = element.getList();
		DomainString[] stringValues = null;
		if (paramValuesList != null) // values given as a list of elements
		{
			Collection<ListElement> values = paramValuesList.getListElement();
			stringValues = new DomainString[values.size()];
			int i = 0;
			for (ListElement aValue : values)
			{
				stringValues[i++] = aValue.getString();
			}
		}
		else
		// values given as a value list
		{
			ValueList valueList = element.getListof();
			stringValues = valueList.getString();
		}
		return stringValues;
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
			// This one value is a marker rather than a resource key. It builds the message from
			// MAXNUMCHARACTERS, giving "Too many characters: max of 64". Any other text is looked
			// up as a resource key.
			if (error.equals("too many chars"))
			{
				String errStr =
						"Too many characters: max of " + String.valueOf(MAXNUMCHARACTERS);
				errorText.setText(errStr);
			}
			else
			{
				errorText.setText(LangStringResources.getString(error));
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateValidation()
	{
		// The remove button follows the selection first. In view mode, selections are cleared and
		// the check boxes disabled before the parent is told to recheck.
		manageButtonVisibility();
		if (!editMode)
		{
			unselectAllValues();
		}
		enableAllCheckBoxes(editMode);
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
		// check for no values
		int size = valuesList.size();
		// An empty list is never valid, so at least one value is required.
		if (valuesList.size() <= 0)
		{
			setErrorText("eeo.bitstringpanel.novalues.error");
			return false;
		}

		// look for duplicate values and too many characters
		for (int i = 0; i < size; i++)
		{
			stringValueEntry bvp_1 = valuesList.get(i);
			DomainString dString = bvp_1.getValue();
			// Each entry's value must hold a non-null string here. For each entry the length check
			// runs before the duplicate check, so the first failing entry in list order decides
			// which error shows.
			String aString = dString.getString();
			if (aString.length() > MAXNUMCHARACTERS) // too many characters
			{
				setErrorText("too many chars");
				return false;
			}

			// Each pair is compared once, with j above i, using DomainString.equals. For values
			// "a", "b", "a", the pair at 0 and 2 reports the duplicate.
			for (int j = i + 1; j < size; j++)
			{
				stringValueEntry bvp_2 = valuesList.get(j);
				if (bvp_2.getValue().equals(dString))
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
	 * Add a stringValueEntry panel. The remove button enabled check gets taken care of in {@link #updateValidation()}.
	 */
	void addButtonPressed(ActionEvent e)
	{
		stringValueEntry newSVEContainer = new stringValueEntry(this, editMode);
		valuesList.add(newSVEContainer);
		manageValues();
		updateValidation();
	}

	/**
	 * Delete the selected values panel.
	 */
	void removeButtonPressed(ActionEvent e)
	{
		// The loop runs backwards so that removals do not shift the indexes still to be visited.
		for (int i = valuesList.size() - 1; i >= 0; i--)
		{
			stringValueEntry cvePanel = valuesList.get(i);
			if (cvePanel.isSelected())
			{
				valuesList.remove(cvePanel);
			}
		}
		// Rebuilding is needed because removal from the list alone leaves the panels on screen.
		manageValues();
		updateValidation();
	}

	/**
	 * Rebuilds the values panel from the values list.
	 */
	private void manageValues()
	{
		// Clearing and re-adding keeps the display in the same order as valuesList, which is the
		// order buildValuesElement sends.
		valuesScrolledPanel.removeAll();
		int size = valuesList.size();
		for (int i = 0; i < size; i++)
		{
			valuesScrolledPanel.add((stringValueEntry) valuesList.get(i));
		}
		this.revalidate();
		this.repaint();
	}

	/**
	 * Determines whether the remove button should be enabled based on the state of things
	 */
	private void manageButtonVisibility()
	{
		int size = valuesList.size();
		boolean selected = false;
		for (int i = 0; i < size; i++)
		{
			stringValueEntry itemPanel = valuesList.get(i);
			if (itemPanel.isSelected())
			{
				selected = true;
				break;
			}
		}
		// The remove button is enabled only when at least one entry is selected. In view mode,
		// manageEditMode also hides it.
		if ((size > 0) && (selected)) // there are some and one is selected
		{
			removeButton.setEnabled(true);
		}
		else
		// nothing to remove
		{
			removeButton.setEnabled(false);
		}
	}

	/**
	 * Set all values to un-selected;
	 */
	private void unselectAllValues()
	{
		int size = valuesList.size();
		for (int j = 0; j < size; j++)
		{
			stringValueEntry itemPanel = valuesList.get(j);
			if (itemPanel.isSelected())
			{
				itemPanel.unselectYourself();
			}
		}
	}

	/**
	 * enables or disables all the check boxes based on the passed in state.
	 */
	private void enableAllCheckBoxes(boolean state)
	{
		int size = valuesList.size();
		for (int i = 0; i < size; i++)
		{
			stringValueEntry itemPanel = valuesList.get(i);
			itemPanel.enableCheckBox(state);
		}
	}

	/**
	 * This panel does not use the input reference property or the full reference, so both setters
	 * do nothing.
	 */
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
