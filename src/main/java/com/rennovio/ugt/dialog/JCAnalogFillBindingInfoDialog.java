/*
 * Builds a modal dialog for a slider gauge node that edits its fill colour, orientation, high and
 * low limits, units and status display flags, and value font. The constructor stores the node and
 * optional screen position, then calls init. init seeds every control from the node's current
 * values in initVariables, then adds the controls to the main panel in createDialog. Colour and
 * font picks are held in tempColor and tempFont until OK. OK writes them to both the node and its
 * interactive slider, then redraws the node.
 */
package com.rennovio.ugt.dialog;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.ugt.JCColumnLayout;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.rennovio.ugt.ui.JCSliderGaugeComponentNodeUI;
import com.ralrotro.editor.dialog.TSIntegerField;
import com.ralrotro.editor.ui.TSEGraphUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This class creates the custom dialog UI for analog slider gauge (fill).
 * It contains the display of ext binding information.
 */
public class JCAnalogFillBindingInfoDialog extends JCDialog 
{
	/**
	 * Default dialog origin; the constructor replaces it with the given point when one is passed,
	 * and createDialog uses it for the bounds.
	 */
	int xCoord=500, yCoord=500;
	private TSEGraphUI ui;
	/**
	 * Font returned by the font chooser; OK applies it only when it is non-null, so the node keeps
	 * its font until a font has been picked.
	 */
	private Font tempFont;
	private Font initialFont;
	private Component owner;
	private JComboBox sliderComboBox;
	private JTextField highLimitText;
	private JTextField lowLimitText;
	private JLabel displayLabel;
	private JLabel highLimitLabel;
	private JLabel lowLimitLabel;
	private JLabel orientationLabel;
	private JLabel fillColorLabel;
	private JCheckBox checkBoxUnits;
	private JCheckBox checkBoxStatus;
	private JButton editTextPropertiesButton;
	private JButton editColorPropertiesButton;
	private JCFontChooserDialog fontDialog;
	private int width;
	private int height;
	private String sliderStyle;
	private JTextField colorLabel;

	public static final int X_COORDINATE = 500;
	public static final int Y_COORDINATE = 500;
	public static final int WIDTH = 385;
	public static final int HEIGHT = 340;
	/**
	 * Pending fill colour, seeded from the node's current colour and replaced by a colour chooser
	 * result; it reaches the node and slider only on OK.
	 */
	private Color tempColor;

	/**
	 * Constructor of the class.
	 * @param owner Frame that opens the dialog.
	 * @param node JCNode analog slider gauge (fill).
	 * @param point Location of the dialog on the screen.
	 */
	public JCAnalogFillBindingInfoDialog(Frame owner, JCNode node, Point point) {
		// The true argument makes the dialog modal.
		super(owner, true);
		includeAttribute = true;
		setTitle(JCUGEditorApp.getResources().getStringResource("dialog.ext.name.bindingInformation"));
		setNode(node);
		initCommand(node);
		this.owner = owner;
		this.ui = (TSEGraphUI) getEditorApp().getGraph().getUI();
		if (point != null) {
			this.xCoord = (int) point.getX();
			this.yCoord = (int) point.getY();
		}
		// Must run after xCoord and yCoord are set, because createDialog reads them for the dialog
		// bounds.
		init();
		setResizable(false);
	}

	/** Initializing the base class dialog */
	public void init() {	
		initVariables();
		createDialog();
	}

	/** Creates the UI variables. */
	public void initVariables() {

		initCommonVariables();

		displayLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.display.string"));

		highLimitLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.highLimit"));
		lowLimitLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.lowLimit"));
		orientationLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.orientation"));
		fillColorLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.fillColor"));

		checkBoxUnits = new JCheckBox(JCUGEditorApp.getResources().getStringResource("dialog.ext.units"));
		checkBoxStatus = new JCheckBox(JCUGEditorApp.getResources().getStringResource("dialog.ext.status"));

		editTextPropertiesButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.properties.string"));
		editColorPropertiesButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.color.string"));

		sliderComboBox = new javax.swing.JComboBox();
		sliderComboBox.addItem(JCUGEditorApp.getResources().getStringResource("dialog.ext.horizontal"));
		sliderComboBox.addItem(JCUGEditorApp.getResources().getStringResource("dialog.ext.vertical"));
		// Index 0 is horizontal and 1 is vertical, matching the addItem order; OK reads the index
		// back to set the orientation.
		if (getNode().isSliderTypeVertical())
			sliderComboBox.setSelectedIndex(1);		    	
		else
			sliderComboBox.setSelectedIndex(0);
		sliderComboBox.setActionCommand("SliderTypeChanged");
		editColorPropertiesButton.setActionCommand("SetColorProperties");

		// A non-editable text field serves as the colour swatch; its background shows the pending
		// colour.
		colorLabel = new JTextField("");
		colorLabel.setBackground(getNode().getCurrentColorCls());
		colorLabel.setEditable(false);
		tempColor = getNode().getCurrentColorCls();

		highLimitText = new TSIntegerField(0, -99999, 99999);
		// The current limits are shown as text and parsed back with Integer.parseInt on OK.
		highLimitText.setText(String.valueOf(getNode().getHighLimit()));
		highLimitText.setEditable(true);
		lowLimitText = new TSIntegerField(0, -99999, 99999);
		lowLimitText.setText(String.valueOf(getNode().getLowLimit()));
		lowLimitText.setEditable(true);

		checkBoxUnits.setSelected(getNode().getCheckBoxUnits());
		checkBoxStatus.setSelected(getNode().getCheckBoxStatus());

		editTextPropertiesButton.setActionCommand("SetTextProperties");
	} 

	@Override
	protected void performCustomActions(ActionEvent actionEvent) {
		// Only the two command strings set in initVariables are handled here; any other command
		// does nothing in this method.
		final String action = actionEvent.getActionCommand();
		if(action.equals("SetColorProperties"))
			actionForCommandSetColorProperties();
		else if(action.equals("SetTextProperties"))
			actionForCommandSetTextProperties();
	}

	/**
	 * This method opens a color chooser dialog
	 * to change the fill color of the slider.
	 */
	private void actionForCommandSetColorProperties(){

		// The chooser opens only when the node UI is a slider gauge UI, starting from the slider's
		// high colour. A null result (chooser cancelled) leaves the swatch and tempColor
		// unchanged.
		if(getNode().getUI() instanceof JCSliderGaugeComponentNodeUI){
			Color newColor = JColorChooser.showDialog(this, LangStringResources.getString("common.colorchooser.chooseColor"), ((JCSliderGaugeComponentNodeUI)getNode().getUI()).getInteractiveSlider().getHighColor());
			if(newColor != null){	
				colorLabel.setBackground(newColor);
				colorLabel.revalidate();
				colorLabel.repaint();
				tempColor = newColor;
			}
		}
	}

	/* This method opens a font dialog to change the
	 * the font of the text to be displayed for slider. 
	 */
	private void actionForCommandSetTextProperties(){
		fontDialog = new JCFontChooserDialog(true);
		// The chooser starts from the node's current value font; its result is only stored until
		// OK applies it.
		initialFont = getNode().getCurrentValueFont();
		tempFont = JCFontChooserDialog.showDialog(owner,LangStringResources.getString("common.fontchooser.chooseFont"),initialFont);
	}

	/**
	 * Invoked when the OK button is pressed. 
	 */
	protected void actionForCommandOk() {
		if(getNode() != null) {
			// The cast requires the node UI to be a JCSliderGaugeComponentNodeUI.
			JCSliderGaugeComponentNodeUI nodeUI = (JCSliderGaugeComponentNodeUI)getNode().getUI();  // Get the node UI        	
			// Set the value in the low and the high limit in the slider only if the values are there.
			try {
				// Both values are parsed before anything is set, so one bad entry changes nothing.
				// For example, high "100" with low "abc" shows the error message and returns
				// before super.actionForCommandOk runs.
				int highValue = Integer.parseInt(highLimitText.getText());
				int lowValue = Integer.parseInt(lowLimitText.getText());
				getNode().setHighLimit(highValue);
				getNode().setLowLimit(lowValue);
				// The high limit becomes the slider's max level and the low limit its min level.
				nodeUI.getInteractiveSlider().setMaxLevel(highValue);
				nodeUI.getInteractiveSlider().setMinLevel(lowValue);
			}catch(NumberFormatException nfb) {
				JOptionPane.showMessageDialog(null, LangStringResources.getString("graphics.invalid.lowhighlimit.text"), LangStringResources.getString("graphics.invalid.lowhighlimit.title"),JOptionPane.ERROR_MESSAGE );
				return;
			}
			// These updates run only after both limits have parsed.
			getNode().setCurrentColor(tempColor);
			getNode().setCheckBoxStatus(checkBoxStatus.isSelected());
			getNode().setCheckBoxUnits(checkBoxUnits.isSelected());
			nodeUI.getInteractiveSlider().setHighColor(tempColor);
			// Skipped unless a font was chosen, so the existing value font stays.
			if(tempFont != null) {
				getNode().setCurrentValueFont(tempFont);
				nodeUI.setValueBoxFont(tempFont);
			}
			// With the combo at index 0 both the slider and the node are set horizontal; at index
			// 1 both are set vertical.
			if(sliderStyle == "Horizontal" || sliderComboBox.getSelectedIndex() == 0){
				nodeUI.getInteractiveSlider().setStyleVertical(false);
				getNode().setSliderTypeVertical(false);
			}
			else if(sliderStyle == "Vertical" || sliderComboBox.getSelectedIndex() == 1){
				nodeUI.getInteractiveSlider().setStyleVertical(true);
				getNode().setSliderTypeVertical(true);
			}
			// Redraws once, after all the node and slider updates, so the repaint shows every
			// change before the base OK handling runs.
			getNode().redraw(false);
			super.actionForCommandOk(); 	            
		}
	}


	/** Lays out the dialog's controls below the common fields. */
	public void createDialog() {

		// Fixed size of 385 by 340 at the stored origin; the dialog is not resizable.
		width = WIDTH;
		height = HEIGHT;
		setBounds(new Rectangle(xCoord, yCoord, width, height));

		// Adds the common fields first, so the rows below follow them in the main panel.
		addCommonVariables();

		LayoutManager layoutManager = mainPanel.getLayout();

		((JCColumnLayout)layoutManager).setColumnWidths(2, "100,25,75");
		// The preceding width string has three entries for this row's three controls: label,
		// swatch and button.
		mainPanel.add(fillColorLabel);
		mainPanel.add(colorLabel);
		mainPanel.add(editColorPropertiesButton);

		((JCColumnLayout)layoutManager).setColumnWidths(3, "100,100");	
		mainPanel.add(orientationLabel);
		mainPanel.add(sliderComboBox);

		((JCColumnLayout)layoutManager).setColumnWidths(4, "100,100");	
		mainPanel.add(highLimitLabel);
		mainPanel.add(highLimitText);
		mainPanel.add(lowLimitLabel);
		mainPanel.add(lowLimitText);

		((JCColumnLayout)layoutManager).setColumnWidths(6, "100");	
		// A single column width of 100 is set, so the label, both check boxes and the font button
		// are laid out at that width.
		mainPanel.add(displayLabel);
		mainPanel.add(checkBoxUnits);
		mainPanel.add(checkBoxStatus);
		mainPanel.add(editTextPropertiesButton);

		// Called after every control has been added to the main panel.
		initJCIPanel();
	}
}
