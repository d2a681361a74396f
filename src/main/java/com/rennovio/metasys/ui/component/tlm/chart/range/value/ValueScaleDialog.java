package com.rennovio.metasys.ui.component.tlm.chart.range.value;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.dialogs.JCIDialogPanelBase;
import com.rennovio.metasys.ui.component.tlm.chart.range.ApplyAction;
import com.rennovio.metasys.ui.component.tlm.chart.range.CancelAction;
import com.rennovio.metasys.ui.component.tlm.chart.range.OKAction;
import com.rennovio.metasys.ui.component.tlm.data.EventData;
import com.rennovio.metasys.ui.component.tlm.data.TLMItem;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.ValueScale;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * This class displays a dialog to allow the user to change the value scale(s) for the items in the current trend.
 * If the stacked y axis option is true, he can select the item associated with each y axis separately.
 * If the stacked y axis option is false, he can only change the single range scale.
 *
 */
public class ValueScaleDialog extends JPanel {
	private static final String INSTRUCTION = LangStringResources.getString("trendviewer.rangedlg.yaxisinstruction");

	private ApplyAction applyAction;
	private Action cancelAction;
	private JCheckBox checkAutomaticScaling = new JCheckBox();
	private JComboBox<String> comboTrendItems = new JComboBox<>();
	private Color defaultEditorBackground;
	private JDialog dialog;
	private Color errorEditorBackground;
	private JLabel labelMax = new JLabel();
	private JLabel labelMin = new JLabel();
	private JLabel labelTrendItem = new JLabel();
	private ArrayList<TLMItem> legendItems;
	private OKAction okAction;
	private JPanel panelRange = new JPanel();
	// this tlmPanel contains the controls that need to be shown if stacked y axis is true
	private JPanel panelTLMItems = new JPanel();
	private JTextField textMax = new JTextField();
	private JTextField textMin = new JTextField();
	private TLMModel tlmModel;
	
	public ValueScaleDialog(TLMModel tlmModel) {
		super();
		defaultEditorBackground = UIManager.getColor("JCI.unmodifiedBackground");
		errorEditorBackground = UIManager.getColor("JCI.invalidBackground");

		this.tlmModel = tlmModel;
		initialize();
	}

	private void createActions() {
		okAction = new OKAction(tlmModel) {
			public void actionPerformed(ActionEvent evt) {
				if (validateTextField()) {
					setScaleValues();
	    			dialog.dispose();
				}
			}
		};

		cancelAction = new CancelAction(tlmModel) {
			public void actionPerformed(ActionEvent evt) {
	    		dialog.dispose();
			}
		};
		
		applyAction = new ApplyAction(tlmModel) {
			public void actionPerformed(ActionEvent evt) {
				if (validateTextField()) {
					setScaleValues();
				}
			}
		};
	}
	
	private void createHeader() {
		// the automatic scaling checkbox
		checkAutomaticScaling.setText(LangStringResources.getString("rangeconfigdlg.scaling.automatic"));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(1,4,3,4);
		constraints.weightx = 1.0;
		add(checkAutomaticScaling, constraints);
		// Automatic scaling starts selected, which matches the text fields being disabled in
		// createRangePanel.
		checkAutomaticScaling.setSelected(true);
		// respond to clicks on the auto scaling checkbox
		checkAutomaticScaling.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	textMin.setEnabled(!checkAutomaticScaling.isSelected());
				textMax.setEnabled(!checkAutomaticScaling.isSelected());
			}
		});
		
		// The actions are built here so they exist before showDialog passes them to the dialog
		// panel.
		createActions();
	}

	private void createRangePanel() {
		// set up the range panel
		panelRange.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("trendviewer.rangedlg.range")));
		panelRange.setLayout(new GridBagLayout());
		// add the min range label and text field
		labelMin.setText(LangStringResources.getString("rangeconfigdlg.minimum"));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new java.awt.Insets(0,0,0,40);
		panelRange.add(labelMin, c);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		panelRange.add(textMin, c);
		// now add the max range label and text field
		labelMax.setText(LangStringResources.getString("rangeconfigdlg.maximum"));
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new java.awt.Insets(0,0,0,40);
		panelRange.add(labelMax, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		panelRange.add(textMax, c);
		// add the range panel to this panel
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		c.weightx = 1.0;
		c.insets = new java.awt.Insets(1,4,8,4);
		add(panelRange, c);
		// assign a document class to the text fields that will only allow valid double values
		textMax.setDocument(new DoubleValuesDocument());
		textMin.setDocument(new DoubleValuesDocument());
		textMax.setEnabled(false);
		textMin.setEnabled(false);
		textMin.setText("0.00");
		textMax.setText("0.01");
	}
	
	private void createTLMItemPanel() {
		panelTLMItems.setLayout(new GridBagLayout());
		labelTrendItem.setText(LangStringResources.getString("rangeconfigdlg.trenditem"));	// Trend Item:
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new java.awt.Insets(0,0,0,19);
		panelTLMItems.add(labelTrendItem, c);
		// first get all graphable items and add them to the combo box (along with "All Items").
		int itemsIndex = 1;
		legendItems = new ArrayList<TLMItem>();
		// only the graphable items can be shown, and only the graphable ones are needed to calculate the max and min of the range
		for (TLMItem item : tlmModel.getTLMData().getTLMItems()) {
			if (item.isGraphable()) {
				legendItems.add(item);
			}
		}
		// add the items to the list in the combo
		String[] itemsList = new String[legendItems.size()+1];
		itemsList[0] = LangStringResources.getString("trendviewer.rangedlg.alltrends");
		// itemsIndex starts at 1 because slot 0 holds the "All Items" label.
		for (TLMItem item = null; itemsIndex <= legendItems.size(); itemsIndex++) {
			item = legendItems.get(itemsIndex-1);
			itemsList[itemsIndex] = item.toString() + " (" + item.getFullName() + ")";
		}
		comboTrendItems.setModel(new DefaultComboBoxModel<String>(itemsList));
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		panelTLMItems.add(comboTrendItems, c);
		// now add the tlmPanel to this panel
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new java.awt.Insets(7,4,3,4);
		add(panelTLMItems, c);
	}

	private Double getDoubleValue(JTextField textField) {
		// Trimmed so that surrounding spaces do not fail the parse; on failure the field is marked
		// and null is returned.
		String valueText = textField.getText().trim();
		try {
			return new Double(valueText);
		} catch (Exception ex) {
			textField.setBackground(errorEditorBackground);
			return null;
		}
	}
	
	private ValueScale getValueScale() {
		// Both fields are read before the automatic check; the callers run validateTextField
		// first, so neither value is null when this unboxes.
		double min = getDoubleValue(textMin);
		double max = getDoubleValue(textMax);
		
		if (checkAutomaticScaling.isSelected())	return null;
		
		return new ValueScale(min,max);
	}
	
	private void initialize() {
		setLayout(new GridBagLayout());
		createHeader();
		// The trend item selector exists only in stacked mode; in non-stacked mode the combo has
		// no entries and its index is never read.
		if (tlmModel.getTLMChartModel().isStackedYAxis()) createTLMItemPanel();
		createRangePanel();
	}

	protected void setScaleValues() {
		boolean isStacked = tlmModel.getTLMChartModel().isStackedYAxis();
		boolean allItems = (comboTrendItems.getSelectedIndex() == 0 ? true : false);
		boolean automatic = checkAutomaticScaling.isSelected();

		// Every per-item scale is cleared first unless a single stacked item is selected, so the
		// other items keep their own scales.
		if (!isStacked || allItems) tlmModel.getTLMData().clearItemsValueScale();
		// non stacked scale
		if (!isStacked) {
			if (automatic) {
				tlmModel.getTLMData().setValueScale(null);
			}
			else {
				tlmModel.getTLMData().setValueScale(getValueScale());
			}
		}
		// stacked scale
		else {
			// Automatic scaling with all items selected falls through on purpose:
			// clearItemsValueScale above has already removed every per-item scale.
			if (!automatic && allItems) {
				for (TLMItem item : tlmModel.getTLMData().getTLMItems()) {
					item.setValueScale(getValueScale());
				}
			}
			else if (!automatic && !allItems) {
				// Combo index 0 is the "All Items" entry, so combo index n maps to legendItems
				// index n-1.
				TLMItem item = legendItems.get(comboTrendItems.getSelectedIndex() - 1);
				item.setValueScale(getValueScale());
			}
			else if (automatic && !allItems) {
				TLMItem item = legendItems.get(comboTrendItems.getSelectedIndex() - 1);
				item.clearValueScale();
			}
		}
		EventData data = new EventData(EventData.EventName.Y_SCALE, tlmModel.getTLMData().getValueScale(), tlmModel.getTLMData().getValueScale(), this);
		tlmModel.fireModelChanged(data);
	}

	/**
	 * This method shows the dialog as a modal dialog over the active frame.
	 */
	public void showDialog() {
		// find the active frame
		Frame frame = null;
		Frame frameList[] = Frame.getFrames();

		for (int i = 0, count = frameList.length; i < count; i++) {
			Frame listentry = frameList[i];

			if (listentry.isActive())
			{
	            frame = listentry;
	            break;
	        }
		}
		
		// If no frame is active, frame stays null and the dialog is created without an owner.
		dialog = new JDialog(frame, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setTitle(LangStringResources.getString("trendviewer.rangedlg.title"));
		dialog.setLayout(new BorderLayout());
		dialog.add(new JCIDialogPanelBase(INSTRUCTION, this, new Action[]{okAction, cancelAction, applyAction}), BorderLayout.CENTER);
		
		dialog.setSize(350,250);
		
		// center the dialog
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screenSize = kit.getScreenSize();
		// These bounds replace the setSize call above, so the dialog ends up 350 by 325, centred
		// on the screen.
		int dialogHeight = 325;
		int screenHeight = screenSize.height;
		int dialogWidth = 350;
		int screenWidth = screenSize.width;
		dialog.setBounds((screenWidth-dialogWidth)/2, (screenHeight - dialogHeight)/2, dialogWidth, dialogHeight);		
		
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	}

	// This method checks if the min and the max fields have values. It also checks
    // if the minimum is less than the maximum.
	private boolean validateTextField() {
		// With automatic scaling on, the text fields are disabled and ignored, so any content is
		// accepted.
		if (!checkAutomaticScaling.isSelected()) {
			Double minValue = getDoubleValue(textMin);
			Double maxValue = getDoubleValue(textMax);
			if (minValue == null) {
				textMin.setBackground(errorEditorBackground);
				return false;
			}
			else {
				textMin.setBackground(defaultEditorBackground);
			}
			
			if (maxValue == null) {
				textMax.setBackground(errorEditorBackground);
				return false;
			}
			else {
				textMax.setBackground(defaultEditorBackground);
			}
			
			// Reached only when both values parsed; the min field is marked since min is reported
			// as the faulty bound.
			if (minValue >= maxValue) {
				textMin.setBackground(errorEditorBackground);
				WizardUtil.displayErrorBox(this, LangStringResources.getString("trendviewer.rangedlg.minhigherthanmax"));
				return false;
			}
			else {
				textMin.setBackground(defaultEditorBackground);
			}
			
			// Rejects ranges of 0.001 or less even when min is below max, e.g. min 0.0005 and max
			// 0.001, and shows the same message as the ordering check.
			if (maxValue - minValue <= 0.001) {
				textMin.setBackground(errorEditorBackground);
				WizardUtil.displayErrorBox(this, LangStringResources.getString("trendviewer.rangedlg.minhigherthanmax"));
				return false;
			}
		}

		return true;
	}
}
