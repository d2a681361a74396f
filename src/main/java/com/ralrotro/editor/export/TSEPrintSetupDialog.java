package com.ralrotro.editor.export;

import com.rennovio.framework.util.print.PrintUtil;
import com.ralrotro.drawing.TSDLicenseManager;
import com.ralrotro.editor.TSEButtonKeyListener;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEFontChooser;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.dialog.TSDialogCallBackListener;
import com.ralrotro.editor.dialog.TSDialogWithCallBack;
import com.ralrotro.editor.dialog.TSUnsignedDoubleField;
import com.ralrotro.editor.dialog.TSUnsignedIntegerField;
import com.ralrotro.util.TSLicenseRuntimeException;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * This dialog deals with the print setting. The user can change the print setup
 * using the GUI members it contains. This dialog can be registered to a callback
 * listener.
 */
public class TSEPrintSetupDialog extends JDialog implements ActionListener, TSDialogWithCallBack {
	TSEPrintSetup printSetup;
	
	Window owner;
	
	// page range, scale by, page columns, and page rows
	JRadioButton entireGraph;
	JRadioButton currentWindow;
	JRadioButton currentSelection;
	ButtonGroup rangeGroup;

	JRadioButton byPages;
	JRadioButton byActualSize;
	JRadioButton byZoomLevel;
	ButtonGroup scaleGroup;

	TSUnsignedIntegerField columnField;
	TSUnsignedIntegerField rowField;

	// caption print, position and area
	JCheckBox printCaption;
	JButton font;
	ExTextArea captionArea;
	JComboBox positionBox;

	// other
	JCheckBox printBorder;
	JButton color;

	// multi-page printing
	JCheckBox pageNumber;
	JCheckBox cropMark;

	// other
	JCheckBox background;
	JCheckBox grid;
	
	JButton cancelButton;
	JButton okButton;
	JButton defaultButton;
	JButton pageSetupButton;
	
	// new containers for stored values
	PageFormat tempPageFormat;
	Color tempColor;
	Font tempFont;

	TSEResourceBundleWrapper labels;    // resource bundle
	
	Font fontType;
	boolean returnValue;

	// temporarily stored value for calculation and preview
	TSEPrintSetup tempPrintSetup;

	ExDocumentListener documentListener;
	
	TSDialogCallBackListener callBackListener;


	/**
	 * Initialized the viewer with a parent frame, title, and the TSEPrintSetup logic for this dialog.
	 * 
	 * @param owner the owner that calls this dialog
	 * @param title the title of the printer setting dialog
	 * @param printSetup the PrintSetup class containing the print settings for the dialog
	 */
	public TSEPrintSetupDialog(Frame owner, String title, TSEPrintSetup printSetup) {
		// Modal: setVisible blocks until OK or Cancel disposes the dialog; getReturnValue then
		// tells which one closed it.
		super(owner, title, true);
		this.owner = owner;
		this.printSetup = printSetup;
		setResizable(false);
		init();
		pack();
		setLocationRelativeTo(this.owner);
	}
	
	public TSEPrintSetupDialog(Dialog owner, String title, TSEPrintSetup printSetup) {
		super(owner, title, true);
		this.owner = owner;
		this.printSetup = printSetup;
		setResizable(false);
		init();
		pack();
		setLocationRelativeTo(this.owner);
	}

	/**
	 * Initialized the content of the viewer
	 */
	public void init() {
		documentListener = new ExDocumentListener();

		fontType = new Font("Dialog", Font.PLAIN, 12);
		addKeyListener(new TSEButtonKeyListener(this, this));

		labels = TSEResourceBundleWrapper.getSystemLabelBundle();

		// button and check box group
		JPanel rangePanel = createRangePanel();
		JPanel scalePanel = createScaleByPanel();
		JPanel captionPanel = createCaptionPanel();
		JPanel multipagePanel = createMultipagePrintingPanel();
		JPanel otherPanel = createOtherPanel();
		JPanel pageSetupPanel = createPageSetupPanel();

		// OK, Cancel, Set Default Buttons
		JPanel buttonPanel = createButtonPanel();
		
		// used to assemble the top, middle and bottom rows
		JPanel topPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
		JPanel middlePanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
		JPanel bottomPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
		
		// used to assemble the middle panel
		JPanel leftColumn = createBoxLayoutPanel(BoxLayout.Y_AXIS);
		JPanel rightColumn = createBoxLayoutPanel(BoxLayout.Y_AXIS);

		// assemble the top panel
		topPanel.add(rangePanel);

		// assemble the left column of middle
		leftColumn.add(scalePanel);
		leftColumn.add(Box.createRigidArea(new Dimension(0,5)));
		leftColumn.add(captionPanel);

		// assemble the right column of middle
		rightColumn.add(multipagePanel);
		rightColumn.add(Box.createRigidArea(new Dimension(0,5)));
		rightColumn.add(otherPanel);
		rightColumn.add(Box.createVerticalGlue());

		// assemble the middle panel
		middlePanel.add(leftColumn);
		middlePanel.add(Box.createRigidArea(new Dimension(6,0)));
		middlePanel.add(rightColumn);

		// assemble the bottom panel
		bottomPanel.add(pageSetupPanel);
		bottomPanel.add(buttonPanel);

		JPanel contentPane = (JPanel)getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		contentPane.add(topPanel);
		contentPane.add(Box.createRigidArea(new Dimension(0,6)));
		contentPane.add(middlePanel);
		contentPane.add(Box.createRigidArea(new Dimension(0,12)));
		contentPane.add(bottomPanel);

		createBorder(contentPane, null, 12, 12, 12, 12);

		// setup the default value
		setValue(printSetup);

		// hide on close
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		
	}
	
	/**
	 * Returns a JPanel object containing the three
	 * buttons that manipulate this dialog (i.e.,
	 * Ok, Cancel, and Set Default).
	 * @return JPanel	The panel containing the buttons.
	 */
	protected JPanel createButtonPanel() {
		JPanel buttonPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
		okButton = createButton("OK", "ok");
		cancelButton = createButton("Cancel", "cancel");
		defaultButton = createButton("Set_Default", "set default");

		// create the button bar
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
		buttonPanel.add(defaultButton);
		return buttonPanel;
	}


	/**
	 * Returns a JPanel object containing the "Page Setup..." button.
	 * @return	The panel containing the "Page Setup..." button.
	 */
	protected JPanel createPageSetupPanel() {
		JPanel pageSetupPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
		pageSetupButton = createButton("Page_Setup...", "page setup");

		pageSetupButton.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		pageSetupPanel.add(pageSetupButton);
		return pageSetupPanel;
	}


	/**
	 * Returns a JPanel object containing the "Print Border", "Color...",
	 * "Print Background", and "Print Grid" buttons.
	 * @return	The panel containing the "Print Border", "Color...",
	 * "Print Background", and "Print Grid" buttons.
	 */
	protected JPanel createOtherPanel() {
		JPanel otherPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

		printBorder = createCheckbox("Print_Border", "print border");
		color = createButton("Color...", "color");

		background = createCheckbox("Print_Background");
		grid = createCheckbox("Print_Grid");

		JPanel borderPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
		borderPanel.add(printBorder);
		borderPanel.add(Box.createRigidArea(new Dimension(10,0)));
		borderPanel.add(Box.createHorizontalGlue());
		borderPanel.add(color);

		borderPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		background.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
		grid.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);

		// half the height difference between the color button and the border check box
		int gap = (int)((color.getPreferredSize().getHeight() -
			printBorder.getPreferredSize().getHeight())/2);

		otherPanel.add(borderPanel);
		otherPanel.add(Box.createRigidArea(new Dimension(0, 7-gap)));
		otherPanel.add(background);
		otherPanel.add(Box.createRigidArea(new Dimension(0, 7)));
		otherPanel.add(grid);

		createBorder(otherPanel, "Other", 0, 6, 6, 6);

		return otherPanel;
	}


	/**
	 * Returns a JPanel object containing the
	 * "Print Page Numbers", and "Print Crop Marks"
	 * buttons.
	 * @return	The panel containing the "Print Page Numbers"
	 * and "Print Crop Marks" buttons.
	 */
	protected JPanel createMultipagePrintingPanel() {
		JPanel multipagePanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

		pageNumber = createCheckbox("Print_Page_Numbers");
		cropMark = createCheckbox("Print_Crop_Marks");

		multipagePanel.add(pageNumber);
		multipagePanel.add(Box.createRigidArea(new Dimension(0,7)));
		multipagePanel.add(cropMark);
		multipagePanel.add(Box.createHorizontalGlue());

		createBorder(multipagePanel, "Multipage_Printing", 0, 6, 6, 6);

		return multipagePanel;
	}


	/**
	 * Returns a JPanel object containing the "Print Caption",
	 * "Font...", "Position", and text-field elements.
	 * @return	The panel containing the "Print Caption",
	 * "Font...", "Position", and text-field elements.
	 */
	protected JPanel createCaptionPanel() {
		JPanel captionPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

		printCaption = createCheckbox("Print_Caption", "print caption");
		font = createButton("Font...", "font");
		captionArea = new ExTextArea();
		captionArea.getDocument().addDocumentListener(documentListener);
        // This tag routes caption edits to onCaptionAreaUpdate.
        captionArea.getDocument().putProperty("name", "caption area");
		JScrollPane captionScroll = new JScrollPane(captionArea);
		captionScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// The width of 1 lets the surrounding layout set the width; only the height of 50 matters.
		captionScroll.setPreferredSize(new Dimension(1,50));
		JLabel position = createLabel("Position:");

		String[] strings = {labels.getStringSafely("Top_Left"),
							labels.getStringSafely("Top_Right"),
							labels.getStringSafely("Bottom_Left"),
							labels.getStringSafely("Bottom_Right")};
		positionBox = new JComboBox(strings);
		positionBox.setFont(fontType);

		JPanel checkFontPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
		checkFontPanel.add(printCaption);
		checkFontPanel.add(Box.createRigidArea(new Dimension(6,0)));
		checkFontPanel.add(Box.createHorizontalGlue());
		checkFontPanel.add(font);

		JPanel positionPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
		positionPanel.add(position);
		positionPanel.add(Box.createRigidArea(new Dimension(10,0)));
		positionPanel.add(positionBox);

		captionPanel.add(checkFontPanel);
		captionPanel.add(Box.createRigidArea(new Dimension(0,5)));
		captionPanel.add(captionScroll);
		captionPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		captionPanel.add(positionPanel);
		createBorder(captionPanel, "Caption", 0, 6, 6, 6);

		return captionPanel;
	}


	/**
	 * Returns a JPanel object containing the "By Pages",
	 * "Actual Size", "Zoom Level", and text-field elements.
	 * @return	The panel containing the "By Pages",
	 * "Actual Size", "Zoom Level", and text-field elements.
	 */
	protected JPanel createScaleByPanel() {
		JPanel scalePanel = createBoxLayoutPanel(BoxLayout.X_AXIS);

		byPages = createRadioButton("Pages", "by pages");
		byActualSize = createRadioButton("Actual_Size", "by actual size");
		byZoomLevel = createRadioButton("Zoom_Level", "by zoom level");
		scaleGroup = new ButtonGroup();
		scaleGroup.add(byPages);
		scaleGroup.add(byActualSize);
		scaleGroup.add(byZoomLevel);

		JLabel columns = createLabel("Page_Columns:");
		// Columns and rows are each limited to the range 1 to 20.
		int maxCount = 20;
		columnField = createIntegerField(2, 1, maxCount, "name", "column field");

		JLabel rows = createLabel("Page_Rows:");
		rowField = createIntegerField(2, 1, maxCount, "name", "row field");

		JPanel radioPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
		JPanel fieldAreaPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
		JPanel fieldPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
		JPanel labelPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

		radioPanel.add(byPages);
		radioPanel.add(byActualSize);
		radioPanel.add(byZoomLevel);

		columns.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
		rows.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
		labelPanel.add(columns);
		labelPanel.add(Box.createRigidArea(new Dimension(0,9)));
		labelPanel.add(rows);

		// add the column and row number field
		fieldPanel.add(columnField);
		fieldPanel.add(Box.createRigidArea(new Dimension(0,5)));
		fieldPanel.add(rowField);

		// assemble the right side panel
		fieldAreaPanel.add(labelPanel);
		fieldAreaPanel.add(Box.createRigidArea(new Dimension(6,0)));
		fieldAreaPanel.add(fieldPanel);


		// assemble the whole thing
		radioPanel.setAlignmentY(JComponent.TOP_ALIGNMENT);
		fieldAreaPanel.setAlignmentY(JComponent.TOP_ALIGNMENT);
		scalePanel.add(radioPanel);
		scalePanel.add(Box.createRigidArea(new Dimension(6,0)));
		scalePanel.add(Box.createHorizontalGlue());
		scalePanel.add(fieldAreaPanel);

		createBorder(scalePanel, "Scale_By", 0, 6, 6, 6);

		return scalePanel;
	}


	/**
	 * Returns a JPanel object containing the "Entire
	 * Graph", "Current Window", and "Current Selection"
	 * buttons.
	 * @return	The panel containing the "Entire
	 * Graph", "Current Window", and "Current Selection"
	 * buttons.
	 */
	protected JPanel createRangePanel() {
		JPanel rangePanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
		// All three range buttons share one command, so any range change only recomputes the page
		// counts.
		entireGraph = createRadioButton("Print_Entire_Graph", "update page number");
		currentWindow = createRadioButton("Print_Current_Window", "update page number");
		currentSelection = createRadioButton("Print_Current_Selection", "update page number");
		rangeGroup = new ButtonGroup();
		rangeGroup.add(entireGraph);
		rangeGroup.add(currentWindow);
		rangeGroup.add(currentSelection);
		rangePanel.add(entireGraph);
		rangePanel.add(Box.createHorizontalGlue());
		rangePanel.add(currentWindow);
		rangePanel.add(Box.createHorizontalGlue());
		rangePanel.add(currentSelection);
		createBorder(rangePanel, "", 0, 6, 6, 6);
		return rangePanel;
	}


	/**
	 * Returns a JPanel object using
	 * BoxLayout along the given axis.
	 * @param axis	The BoxLayout axis.
	 * @return	A JPanel object laid out along the
	 * specified axis.
	 */
	public JPanel createBoxLayoutPanel(int axis) {
		JPanel newPanel = new JPanel();
		newPanel.setLayout(new BoxLayout(newPanel, axis));
		newPanel.setBorder(null);
		return newPanel;
	}


	/**
	 * Returns an instance of the TSUnsignedIntegerField class.
	 * @return	An instance of the TSUnsignedIntegerField class.
	 * @see TSUnsignedIntegerField
	 */
	public TSUnsignedIntegerField createIntegerField(int inColumn, int min, int max, 
													String name, String value) {
		TSUnsignedIntegerField field = new TSUnsignedIntegerField(inColumn, min, max);
		field.setMaximumSize(field.getPreferredSize());
		field.getDocument().addDocumentListener(documentListener);
		// Stores the tag that ExDocumentListener reads; the key must be "name" for the field to be
		// recognised.
		field.getDocument().putProperty(name, value);
		return field;
	}


	/**
	 * Returns an instance of the TSUnsignedDoubleField class.
	 * @return	An instance of the TSUnsignedDoubleField class.
	 * @see TSUnsignedDoubleField
	 */
	public TSUnsignedDoubleField createDoubleField(int inColumn, int numPoint) {
		TSUnsignedDoubleField field = new TSUnsignedDoubleField(inColumn);
		field.setMaxAfterDecimal(numPoint);
		field.setMaximumSize(field.getPreferredSize());
		return field;
	}


	/**
	 * Returns an instance of the JLabel class.
	 * @return	An instance of the JLabel class.
	 */
	public JLabel createLabel(String name) {
		JLabel newLabel = new JLabel(labels.getStringSafely(name));
		newLabel.setFont(fontType);
		newLabel.setForeground(Color.black);
		return newLabel;
	}


	/**
	 * Creates a borderline for the panel specified.
	 * @param panel	The panel to be bordered.
	 * @param name	The name of the title border.
	 * @param top	The space in pixels between the border and the
	 * top edge of the bordered object.
	 * @param left	The space in pixels between the border and the
	 * the left edge of the bordered object.
	 * @param bottom	The space in pixels between the border and the
	 * bottom edge of the bordered object.
	 * @param right	The space in pixels between the border and the
	 * the right edge of the bordered object.
	 */
	public void createBorder(JPanel panel, String name, int top, int left, int bottom, int right) {
		Border newBorder;
		// Only non-empty names are looked up in the bundle; an empty name keeps the frame with no
		// title, and null gives padding only.
		if (name != null && !name.equals("")) {
			name = labels.getStringSafely(name);
		}
		Border emptyBdr = BorderFactory.createEmptyBorder(top, left,bottom, right);
		if (name != null) {
			TitledBorder preBorder = BorderFactory.createTitledBorder(name);
			preBorder.setTitleColor(Color.black);
			preBorder.setTitleFont(fontType);

			if (!name.equals("")) {
				newBorder = BorderFactory.createCompoundBorder(preBorder, emptyBdr);
			} else {
				// An empty title still draws the titled frame; the inner padding is shrunk by 2 on
				// three sides and an outer 2-pixel margin is added, so the total inset matches the
				// titled panels.
				CompoundBorder leadingBorder = BorderFactory.createCompoundBorder(preBorder,
					BorderFactory.createEmptyBorder(top, left-2, bottom-2, right-2));
				newBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(0,2,2,2), leadingBorder);
			}

		} else {
			newBorder = emptyBdr;
		}
		panel.setBorder(newBorder);
	}


	/**
	 * Returns an instance of JCheckBox.
	 * @return	An instance of JCheckBox.
	 */
	public JCheckBox createCheckbox(String name) {
		return createCheckbox(name, name);
	}


	/**
	 * Returns an instance of JCheckBox.
	 * @param name	The name of the box.
	 * @param action	The associated action command.
	 * @return	An instance of JCheckbox.
	 */
	public JCheckBox createCheckbox(String name, String action) {
		JCheckBox newBox = new JCheckBox(" " + labels.getStringSafely(name));
		newBox.setFont(fontType);
		newBox.setActionCommand(action);
		newBox.addActionListener(this);
		newBox.setBorder(null);
		return newBox;
	}


	/**
	 * Returns an instance of JRadioButton.
	 * @return	An instance of JRadioButton.
	 */
	public JRadioButton createRadioButton(String name) {
		return createRadioButton(name, name);
	}


	/**
	 * Returns an instance of JRadioButton.
	 * @param name	The name of the box.
	 * @param action	The action command.
	 * @return	An instance of JRadioButton.
	 */
	public JRadioButton createRadioButton(String name, String action) {
		JRadioButton newB = new JRadioButton(" " + labels.getStringSafely(name));
		newB.setFont(fontType);
		newB.setActionCommand(action);
		newB.addActionListener(this);
		return newB;
	}


	/**
	 * Returns an instance of JButton.
	 * @return	An instance of JButton.
	 */
	public JButton createButton(String name, String action) {
		JButton newB = new JButton(labels.getStringSafely(name));
		newB.setActionCommand(action);
		newB.addActionListener(this);
		return newB;
	}


	/**
	 * Set the components of the dialog with the value from a printSetup object.
	 */
	public void setValue(TSEPrintSetup aPrintSetup) {
		// Works on a clone so that preview recalculation in updatePageNumber never touches
		// printSetup; printSetup is written only by onApply.
		tempPrintSetup = (TSEPrintSetup) aPrintSetup.clone();
		// Export range codes 1, 2 and 3 map to entire graph, current window and current selection;
		// any other value leaves the range buttons as they were.
		if (aPrintSetup.getExportRange() == 1) {
			entireGraph.setSelected(true);
		} else if(aPrintSetup.getExportRange() == 2) {
			currentWindow.setSelected(true);
		} else if (aPrintSetup.getExportRange() == 3) {
			currentSelection.setSelected(true);
		}

		// Scale codes 4, 5 and 6 map to pages, actual size and zoom level; the column and row
		// fields are editable only under "by pages".
		if (aPrintSetup.getExportScale() == 4) {
			byPages.setSelected(true);
		} else if (aPrintSetup.getExportScale() == 5) {
			byActualSize.setSelected(true);
		} else if (aPrintSetup.getExportScale() == 6) {
			byZoomLevel.setSelected(true);
		}
		columnField.setEnabled(byPages.isSelected());
		rowField.setEnabled(byPages.isSelected());

		try {
			columnField.setText(Integer.toString(aPrintSetup.getPageColumns()));
			rowField.setText(Integer.toString(aPrintSetup.getPageRows()));
		} catch (TSLicenseRuntimeException ex) {
			callBack(ex);
			setValue(getDefaultPrintSetup(printSetup));
		}
		

		printCaption.setSelected(aPrintSetup.isCaptionExported());
		font.setEnabled(printCaption.isSelected());
		captionArea.setEnabled(printCaption.isSelected());
		positionBox.setEnabled(printCaption.isSelected());
		captionArea.setFont(aPrintSetup.getCaptionFont().getFont());
		Vector newCaption = aPrintSetup.getCaption();
		// Caption lines are joined with "\n" and no trailing newline, so the area shows exactly as
		// many lines as the vector holds; an empty vector leaves it empty.
		captionArea.setText(null);
		Enumeration e = newCaption.elements();
		if (e.hasMoreElements()) {
			captionArea.append((String)e.nextElement());
		}
		while (e.hasMoreElements()) {
			captionArea.append("\n" + e.nextElement());
		}

		// Seeds the listener's line count after the text was set, so the edits above do not count
		// as a line change.
		documentListener.initializeLineCount(captionArea.getLineCount());

		// Caption positions 7, 8 and 9 select items 0 to 2; every other value, including 10,
		// selects the last item.
		int pos = aPrintSetup.getCaptionPosition();
		if (pos == 7) {
			positionBox.setSelectedIndex(0);
		} else if (pos == 8) {
			positionBox.setSelectedIndex(1);
		} else if (pos == 9) {
			positionBox.setSelectedIndex(2);
		} else {

			positionBox.setSelectedIndex(3);
		}

		// multi-page printing panel
		pageNumber.setSelected(aPrintSetup.isPageNumberExported());
		cropMark.setSelected(aPrintSetup.isCropMarkExported());

		// other panel
		printBorder.setSelected(aPrintSetup.isBorderExported());
		color.setEnabled(printBorder.isSelected());
		background.setSelected(aPrintSetup.isBackgroundExported());
		grid.setSelected(aPrintSetup.isGridExported());

		tempColor = aPrintSetup.getBorderColor();
		tempFont = aPrintSetup.getCaptionFont().getFont();
		tempPageFormat = aPrintSetup.getPageFormat();

		// Runs on the page format held by the dialog before any page dialog is shown.
		PrintUtil.updatePaperSize(tempPageFormat);
		
		byZoomLevel.setNextFocusableComponent(columnField);
		columnField.setNextFocusableComponent(rowField);
		rowField.setNextFocusableComponent(printCaption);
		font.setNextFocusableComponent(positionBox);
		cropMark.setNextFocusableComponent(printBorder);
	}


	/**
	 * When the user presses the OK button,
	 * this method is used to determine if
	 * the GUI elements can be written into the
	 * printSetup member.
	 */
	public boolean onApply() {
		boolean flag = true;

		// An empty field counts as its applied value, which the empty-field restore below puts
		// back into the field.
		String rowText = rowField.getText();
		String columnText = columnField.getText();
		int rows = (rowText == null || rowText.equals("")) ?
			printSetup.getPageRows() : Integer.parseInt(rowText);
		int columns = (columnText == null || columnText.equals("")) ?
			printSetup.getPageColumns() : Integer.parseInt(columnText);
		
		// If multi-page printing is used and the license is invalid,
		// rollback to the 1x1 print setup.
		if((rows > 1 || columns > 1) && !TSDLicenseManager.checkLicense(TSDLicenseManager.MULTI_PAGE_PRINT)){
			callBack(new TSLicenseRuntimeException());
			columnField.setText("1");
			rowField.setText("1");
			flag = false;
		} else{

			// print range panel
			if (entireGraph.isSelected()) {
				printSetup.setExportRange(1);
			} else if(currentWindow.isSelected()) {
				printSetup.setExportRange(2);
			} else if (currentSelection.isSelected()) {
				printSetup.setExportRange(3);
			}
	
			if (byPages.isSelected()) {
				printSetup.setExportScale(4);
			} else if (byActualSize.isSelected()) {
				printSetup.setExportScale(5);
			} else if (byZoomLevel.isSelected()) {
				printSetup.setExportScale(6);
			}
	
			// get new page columns and page rows
			if (byPages.isSelected()) {
				String newColumns = columnField.getText();
				if (newColumns != null && !newColumns.equals("")) {
					printSetup.setPageColumns(Integer.parseInt(newColumns));
				} else { // restore the old value
					columnField.setText(Integer.toString(printSetup.getPageColumns()));
				}
	
				String newRows = rowField.getText();
				if (newRows != null && !newRows.equals("")) {
					printSetup.setPageRows(Integer.parseInt(newRows));
				} else {
					rowField.setText(Integer.toString(printSetup.getPageRows()));  // restore the old value
				}
			}
	
			// caption panel
			printSetup.setCaptionExported(printCaption.isSelected());
			Vector newCaption = getCaptionVector();
			printSetup.setCaption(newCaption);
	
			// Reverse of the mapping in setValue: items 0 to 3 become positions 7 to 10.
			int selectedIndex = positionBox.getSelectedIndex();
			if (selectedIndex == 0) {
				printSetup.setCaptionPosition(7);
			} else if (selectedIndex == 1) {
				printSetup.setCaptionPosition(8);
			} else if (selectedIndex == 2) {
				printSetup.setCaptionPosition(9);
			} else {
				printSetup.setCaptionPosition(10);
			}
	
			// border panel
			if (tempColor != null) {
				printSetup.setBorderColor(tempColor);
			}
	
			if (tempFont != null) {
				printSetup.setCaptionFont(new TSEFont(tempFont));
			}
	
			if (tempPageFormat != null) {
				printSetup.setPageFormat(tempPageFormat);
			}
	
			// multi-page printing
			printSetup.setPageNumberExported(pageNumber.isSelected());
			printSetup.setCropMarkExported(cropMark.isSelected());
	
			// other panel
			printSetup.setBorderExported(printBorder.isSelected());
			printSetup.setBackgroundExported(background.isSelected());
			printSetup.setGridExported(grid.isSelected());
	
		}
		
		return flag;
	}


	/*
	 * Internal method that returns a Vector object
	 * containing all the text in the captionArea text-area.
	 */
	public Vector getCaptionVector() {
		Vector result = new Vector();
		try {
			for(int i=0; i<captionArea.getLineCount(); i++) {
				int start = captionArea.getLineStartOffset(i);
				int len = captionArea.getLineEndOffset(i) - start;
				String aLine = captionArea.getText(start, len);
				// Each line range includes its trailing newline except for the last line, so the
				// newline is cut to keep only the text.
				if (aLine.indexOf("\n") != -1) {
					aLine = aLine.substring(0, aLine.indexOf("\n"));
				}
				result.addElement(aLine);
			}
		} catch (BadLocationException be) {
		}
		return result;
	}


	/**
	 * This method is called when the user
	 * presses one of the buttons of this dialog.
	 * This method is specified by ActionListener.
	 */
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		// Column and row fields are enabled only for "by pages"; each scale choice recomputes the
		// page numbers through updatePageNumber.
		if (action.equals("by pages")) {
			updatePageNumber();
			columnField.setEnabled(true);
			rowField.setEnabled(true);
		} else if (action.equals("by actual size")) {
			columnField.setEnabled(false);
			rowField.setEnabled(false);
			updatePageNumber();
		} else if (action.equals("by zoom level")) {
			columnField.setEnabled(false);
			rowField.setEnabled(false);
			updatePageNumber();
		} else if (action.equals("print caption")) {
			font.setEnabled(printCaption.isSelected());
			captionArea.setEnabled(printCaption.isSelected());
			positionBox.setEnabled(printCaption.isSelected());
			updatePageNumber();
		} else if (action.equals("print border")) {
			color.setEnabled(printBorder.isSelected());
		} else if (action.equals("color")) {
			// The chooser starts from the applied color, not from an earlier unapplied choice;
			// cancelling sets tempColor to null.
			tempColor = JColorChooser.showDialog(owner,
				"Choose Color", printSetup.getBorderColor());
		} else if (action.equals("font")) {
			// A cancelled font chooser leaves tempFont null, which onApply and updatePageNumber
			// then skip.
			tempFont = TSEFontChooser.showDialog(owner,
				"Choose Font", printSetup.getCaptionFont().getFont());
			updatePageNumber();
		} else if (action.equals("ok")) {
			// The return value is set before onApply, so it stays true even when the license check
			// keeps the dialog open.
			setReturnValue(true);
			if (onApply()) {
				dispose();
			}
		} else if (action.equals("cancel")) {
			setReturnValue(false);
			dispose();
		} else if (action.equals("set default")) {
			// Loads defaults into the controls and the preview copy only; printSetup changes only
			// on OK.
			setValue(getDefaultPrintSetup(printSetup));
		} else if (action.equals("page setup")) {
			PrinterJob job = PrinterJob.getPrinterJob();
			// The first page dialog starts from the applied format and later ones from the last
			// choice; a cancelled page dialog returns its input format, so tempPageFormat stays
			// non-null.
			if (tempPageFormat == null) {
				tempPageFormat = job.pageDialog(printSetup.getPageFormat());
			} else {
				tempPageFormat = job.pageDialog(tempPageFormat);
			}

			/* 
			 * The top edge of the imageable area. 
			 * The units are 1/72 of an inch.
			 */
			tempPageFormat.getImageableY();
			
			/*
			 * The bottom margin, in 1/72 of an inch.
			 */
			double imBottom = tempPageFormat.getHeight() 
					- tempPageFormat.getImageableHeight() 
					- tempPageFormat.getImageableY();
			
			/* 
			 * The left edge of the imageable area.
			 * The units are 1/72 of an inch.
			 */
			tempPageFormat.getImageableX();
			
			/*
			 * The right margin, in 1/72 of an inch.
			 */
			double imRight = tempPageFormat.getWidth() 
					- tempPageFormat.getImageableWidth() 
					- tempPageFormat.getImageableX();
			
			
			updatePageNumber();
		} else if (action.equals("update page number")) {
			updatePageNumber();
		}
	}


	/**
	 * Update the page and row field when some of the GUI elements changed.
	 * This is not a listener, but a method being called directly by listener
	 * objects
	 */
	public void updatePageNumber() {
		try {
			// print range panel
			if (entireGraph.isSelected()) {
				// Mirrors onApply's range and scale mapping, but into tempPrintSetup so the page
				// counts can be recalculated without applying them.
				tempPrintSetup.setExportRange(1);
			} else if(currentWindow.isSelected()) {
				tempPrintSetup.setExportRange(2);
			} else if (currentSelection.isSelected()) {
				tempPrintSetup.setExportRange(3);
			}
	
			if (byPages.isSelected()) {
				tempPrintSetup.setExportScale(4);
			} else if (byActualSize.isSelected()) {
				tempPrintSetup.setExportScale(5);
			} else if (byZoomLevel.isSelected()) {
				tempPrintSetup.setExportScale(6);
			}
	
			// caption panel
			tempPrintSetup.setCaptionExported(printCaption.isSelected());
			Vector newCaption = getCaptionVector();
			tempPrintSetup.setCaption(newCaption);
	
			if (tempFont != null) {
				tempPrintSetup.setCaptionFont(new TSEFont(tempFont));
			}
	
			if (tempPageFormat != null) {
				tempPrintSetup.setPageFormat(tempPageFormat);
			}
	
			int currentColumns = tempPrintSetup.getPageColumns();
			int currentRows = tempPrintSetup.getPageRows();
	
			// A computed count below the field's minimum would be refused, so the minimum is
			// lowered just for this setText and then restored; the final false argument is passed
			// through both times.
			if (currentColumns < columnField.getMinimum()) {
				int oldM = columnField.getMinimum();
				columnField.setMinimum(currentColumns, false);
				columnField.setText(Integer.toString(currentColumns));
				columnField.setMinimum(oldM, false);
			} else {
				columnField.setText(Integer.toString(tempPrintSetup.getPageColumns()));
			}
	
			if (currentRows < rowField.getMinimum()) {
				int oldM = rowField.getMinimum();
				rowField.setMinimum(currentRows, false);
				rowField.setText(Integer.toString(currentRows));
				rowField.setMinimum(oldM, false);
			} else {
				rowField.setText(Integer.toString(tempPrintSetup.getPageRows()));
			}
		} catch (TSLicenseRuntimeException e) {
			callBack(e);
			setValue(getDefaultPrintSetup(printSetup));
		}
	}
	
	/**
	 * Creates a default TSEPrintSetup instance for the argument instance.
	 * @param newPrintSetup	The TSEPrintSetup instance.
	 */
	public TSEPrintSetup getDefaultPrintSetup(TSEPrintSetup newPrintSetup) {
		try {
			// Builds a fresh instance of the argument's own runtime class, so subclasses get their
			// own defaults; it needs a public no-argument constructor.
			Object defaultValue = newPrintSetup.getClass().newInstance();
			((TSEPrintSetup)defaultValue).setGraphWindow(newPrintSetup.getGraphWindow());
			return (TSEPrintSetup) defaultValue;
		} catch (Exception ohWell) {
			return newPrintSetup;
		}
	}


	// ----------------------------- Accessors ------------------------//

	/**
	 * Return the current printSetup object.
	 */
	public TSEPrintSetup getPrintSetup() {
		return printSetup;
	}

	
	/**
	 * Return value of ok and cancel buttons.
	 */
	public boolean getReturnValue() {
		return returnValue;
	}
	 

	/**
	 * Set the return value. This method is used internally
	 */
	public void setReturnValue(boolean aValue) {
		returnValue = aValue;
	}


	// ---------------------- registration with callback listener ------------------//
	/**
	 * {@inheritDoc}
	 */
	public void registerCallBackListener(TSDialogCallBackListener listener) {
		callBackListener = listener;
	}


	/**
	 * {@inheritDoc}
	 */
	public Object callBack(Object o) {
		// Returns null when no listener is registered.
		Object result = null;
		if (callBackListener != null) {
			result = callBackListener.uponCallBack(o);
		}
		return result;
	}


	/**
	 * One listener serves the column, row and caption documents and tells them apart by their
	 * "name" document property.
	 */
	class ExDocumentListener implements DocumentListener {
		int lineCount = 0;
		public void insertUpdate(DocumentEvent e) {
			updatePrintSetup(e, "insert");
		}
		public void removeUpdate(DocumentEvent e) {
			updatePrintSetup(e, "remove");
		}
		public void changedUpdate(DocumentEvent e) {
		}

		/*
		 * Determines which document was updated
		 * and performs updates accordingly.
		 * @param e	The DocumentEvent being evaluated.
		 * @param type	A String indicating if text
		 * was inserted or removed.
		 */
		public void updatePrintSetup(DocumentEvent e, String type) {
			// the documentListener object is registered to the column field,
			// row field and caption area documents
			String name = (String)e.getDocument().getProperty("name");

			if (type.equals("insert")) {
				// Only inserts into an enabled field update the preview; disabled fields are still
				// filled by setValue and updatePageNumber, and they skip this branch. Deletions
				// from the fields are ignored.
				if (name.equals("column field") && columnField.isEnabled()) {
					String columns = columnField.getText();
					// Parses the whole field text after each insert.
					tempPrintSetup.setPageColumns(Integer.parseInt(columns));
				} else if (name.equals("row field") && rowField.isEnabled()) {
					String rows = rowField.getText();
					tempPrintSetup.setPageRows(Integer.parseInt(rows));
				} else if (name.equals("caption area")) {
					onCaptionAreaUpdate();
				}
			} else if (type.equals("remove")) {
				// Both inserts and removes in the caption can change its line count.
				if (name.equals("caption area")) {
					onCaptionAreaUpdate();
				}
			}
		}

		/*
		 * Called when the caption area changes; updates the
		 * page number when the number of caption lines changed.
		 */
		public void onCaptionAreaUpdate() {
			// after changing the caption setting, update the page number
			int aLineCount = captionArea.getLineCount();
			// Recalculates only when the line count changes, so typing within a line does not
			// trigger updatePageNumber.
			if (aLineCount != lineCount) {
				lineCount = aLineCount;
				updatePageNumber();
			}
		}

		public void initializeLineCount(int newValue) {
			lineCount = newValue;
		}
	}


	class ExTextArea extends JTextArea {
		// override isManagingFocus to have the panel cycle focus in the TSEPrintSetupDialog
		public ExTextArea() {
			super();
		}

		/**
		 * Returning false lets Tab leave the caption area and move through the dialog's focus
		 * order instead of being typed into the text.
		 */
		public boolean isManagingFocus() {
			return false;
		}
	}
}
