/*
 * Modal dialog that edits either the time range of a trend chart's x axis or the value range of
 * its y axis; the axis is fixed when the dialog is built. For the x axis it fills start and end
 * date and time editors from the model's first and last time stamps. For the y axis it fills min
 * and max text fields from the smallest and largest values, per trend item when the chart is
 * stacked. An auto-range checkbox disables the editors. OK and Apply both run fireChangeEvent,
 * which records the auto flag, validates, writes override values into the model or its items, and
 * only then notifies the ChangeListener.
 */
package com.rennovio.metasys.ui.component.trendviewer.chart.range;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Precision;
import com.rennovio.domain.core.Time;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.dialogs.JCIDialogPanelBase;
import com.rennovio.framework.ui.component.type.DateDataTypeTextField;
import com.rennovio.framework.ui.component.type.TimeDataTypeComponent;
import com.rennovio.metasys.ui.component.trendviewer.TimeStampUtils;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RangeDialog extends JDialog {
	/**
	 * Source of trend items, time stamps, value extremes and chart options; it stays null when the
	 * constructor returns early.
	 */
	private TrendItemsModel theItemsModel=null;
	private boolean isXaxis=true;	//true if configuring xaxis, false for yaxis
	/**
	 * Auto-range value last read from or written to the chart options; fireChangeEvent compares it
	 * with the checkbox to decide whether the options need updating.
	 */
	private boolean isAutoRange;
	private ChangeListener theChangeListener=null;
	/**
	 * Matters only on the y axis, where it adds the item selector and sends stored min/max to
	 * trend items instead of to the model.
	 */
	private boolean isStacked=false;
	/**
	 * Built only for a stacked y axis: index 0 holds the all-trends label string, and every later
	 * entry is a TrendItem.
	 */
	private JComboBox itemsComboBox=null;
	private Dimension labelSize=new Dimension(100, 20);
	/**
	 * The y-axis editors are created with the dialog so the constructor can attach
	 * DoubleValuesDocument before layout; the x axis never shows them.
	 */
	private JTextField minValue=new JTextField();
	private JTextField maxValue=new JTextField();
	/**
	 * Whichever axis setup method runs creates this checkbox. layoutPanel, the auto action and
	 * storeRangeChange all read it, so setup must run first.
	 */
	private JCheckBox theAutoCheckbox = null;
	private JCIVertFlowPanel dataPanel=null;
	
	//x axis data
	private DataType startDateDT=null;
	/**
	 * The x-axis DataType objects back the editors. Validation and storage read these objects, and
	 * the auto action swaps in new ones when the box is checked.
	 */
	private DataType endDateDT=null;
	private DataType startTimeDT=null;
	private DataType endTimeDT=null;
	/**
	 * Each editor is bound to its DataType through setDataType, and the code binds it again
	 * whenever it replaces that DataType.
	 */
	private TimeDataTypeComponent startTimeField=null;
	private TimeDataTypeComponent endTimeField=null;
	private DateDataTypeTextField startDateField=null;
	private DateDataTypeTextField endDateField=null;
	
	/**
	 * Colours come from custom look-and-feel keys; a field turns to the error colour on failed
	 * validation and back to the default once it passes.
	 */
	private Color defaultEditorBackground = UIManager.getColor("JCI.unmodifiedBackground");
    private Color errorEditorBackground = UIManager.getColor("JCI.invalidBackground");

	/**
	 * If the listener or model is null, or the model has no visible trend items, the constructor
	 * returns after the super call, leaving a titled modal dialog with no content.
	 */
	public RangeDialog(TrendItemsModel theItemsModel, boolean isXaxis, boolean isStacked, ChangeListener theChangeListener) {
		
		super(JOptionPane.getRootFrame(), LangStringResources.getString("trendviewer.rangedlg.title"), true);
		
		if (theChangeListener==null) {
			return;
		}
		
		if (theItemsModel==null) {
			return;
		}
		
		ArrayList list = theItemsModel.getAllVisibleTrendItems();
		if ((list==null)||(list.size()==0)) {
			return;
		}

		this.theItemsModel=theItemsModel;
		this.isXaxis=isXaxis;
		this.theChangeListener=theChangeListener;
		this.isStacked=isStacked;
		
		// These documents refuse any insert or delete that would leave text other than a number or
		// a partial one such as "-", "." or a trailing exponent letter.
		minValue.setDocument(new DoubleValuesDocument());
		maxValue.setDocument(new DoubleValuesDocument());
		
		setSize(350, 300);
		// Layout must run after the fields above are assigned, because it reads theItemsModel,
		// isXaxis and isStacked.
		layoutPanel();
	}
	
	private void layoutPanel() {
		JPanel dlgPanel=null;
		String instruction=null;

		// The axis setup method also creates theAutoCheckbox, which the code right after this
		// branch uses.
		if (isXaxis) {
			instruction=LangStringResources.getString("trendviewer.rangedlg.xaxisinstruction");
			dlgPanel=setupXaxisDataPanel();
		} 
		else {
			instruction=LangStringResources.getString("trendviewer.rangedlg.yaxisinstruction");
			dlgPanel=setupYaxisDataPanel();
		}

		// The checkbox starts from the chart options' auto flag, and isAutoRange keeps that
		// starting value for the comparison in fireChangeEvent.
		isAutoRange = theItemsModel.getChartOptions().isAutoRange;
		theAutoCheckbox.setSelected(isAutoRange);
		// setSelected fires no action event, so the action is run by hand. It enables or disables
		// the editors and, for a checked x axis, reloads them from the chart options. The action
		// never reads its null event argument.
		theAutoCheckbox.getAction().actionPerformed(null);

		Action actions[]=setupButtons();
		// The instruction text, axis panel and three actions are handed to the framework panel,
		// which fills the content pane.
		JCIDialogPanelBase dialogPanel=new JCIDialogPanelBase(instruction, dlgPanel, actions);
		getContentPane().setLayout(new BorderLayout(10,10));
		getContentPane().add(dialogPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Builds the checkbox and four editors, each filled from the model's actual first or last time
	 * stamp (isDefault false). It stacks them as start time, start date, end time, end date inside
	 * a titled border below the checkbox.
	 */
	private JPanel setupXaxisDataPanel() {
		
		JCIVertFlowPanel autoPanel=new JCIVertFlowPanel(false);
		
		theAutoCheckbox = new JCheckBox(new AutoCheckBoxAction());    
	    theAutoCheckbox.setFont(theAutoCheckbox.getFont().deriveFont(Font.BOLD));
	    
		JPanel startTimePanel = new JPanel(new BorderLayout(10,10));
		JLabel startTimeLabel = new JLabel(LangStringResources.getString("trendviewer.rangedlg.starttime"));
		startTimeLabel.setPreferredSize(labelSize);
		startTimeDT=getTimeDataType(true, false);
		startTimeField=new TimeDataTypeComponent();
	    startTimeField.setDataType(startTimeDT, true, false);
	    startTimeField.setBackground(defaultEditorBackground);
		startTimePanel.add(startTimeLabel, java.awt.BorderLayout.WEST);
		startTimePanel.add(startTimeField, java.awt.BorderLayout.CENTER);

		JPanel endTimePanel = new JPanel(new BorderLayout(10,10));
		JLabel endTimeLabel = new JLabel(LangStringResources.getString("trendviewer.rangedlg.endtime"));
		endTimeLabel.setPreferredSize(labelSize);
		endTimeDT=getTimeDataType(false, false);
		endTimeField=new TimeDataTypeComponent();
	    endTimeField.setDataType(endTimeDT, true, false);
	    endTimeField.setBackground(defaultEditorBackground);
		endTimePanel.add(endTimeLabel, java.awt.BorderLayout.WEST);
		endTimePanel.add(endTimeField, java.awt.BorderLayout.CENTER);
		
		JPanel startDatePanel = new JPanel(new BorderLayout(10,10));
		JLabel startDateLabel = new JLabel(LangStringResources.getString("trendviewer.rangedlg.startdate"));
		startDateLabel.setPreferredSize(labelSize);
		startDateDT = getDateDataType(true, false);
		startDateField = new DateDataTypeTextField();
		startDateField.setDataType(startDateDT, true, false);
		startDateField.setBackground(defaultEditorBackground);
		startDatePanel.add(startDateLabel, java.awt.BorderLayout.WEST);
		startDatePanel.add(startDateField, java.awt.BorderLayout.CENTER);

		JPanel endDatePanel = new JPanel(new BorderLayout(10,10));
		JLabel endDateLabel = new JLabel(LangStringResources.getString("trendviewer.rangedlg.enddate"));
		endDateLabel.setPreferredSize(labelSize);
		endDateDT = getDateDataType(false, false);
		endDateField = new DateDataTypeTextField();
		endDateField.setDataType(endDateDT, true, false);
		endDateField.setBackground(defaultEditorBackground);
		endDatePanel.add(endDateLabel, java.awt.BorderLayout.WEST);
		endDatePanel.add(endDateField, java.awt.BorderLayout.CENTER);

		
		dataPanel=new JCIVertFlowPanel(false);
		dataPanel.addVertically(startTimePanel);
		dataPanel.addVertically(startDatePanel);
		dataPanel.addVertically(endTimePanel);
		dataPanel.addVertically(endDatePanel);
		
		TitledBorder dataTitleBorder = BorderFactory.createTitledBorder(LangStringResources.getString("trendviewer.rangedlg.range"));
		dataPanel.setBorder(dataTitleBorder);

		autoPanel.setInsets(new Insets(0, 10, 0, 10));
		autoPanel.addVertically(theAutoCheckbox);
		autoPanel.addVertically(dataPanel);
		return autoPanel;
	}
	
	private DataType getTimeDataType(boolean start, boolean isDefault){
    	Date date=null;
    	
    	if (start) {
    		date = (isDefault) ? TimeStampUtils.getDateForGMTTimeStamp(theItemsModel.getChartOptions().startTime): new Date(theItemsModel.getFirstTimeStamp());
		}
		else {
			date = (isDefault) ? TimeStampUtils.getDateForGMTTimeStamp(theItemsModel.getChartOptions().endTime) : new Date(theItemsModel.getLastTimeStamp());
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		String strTime = calendar.get(Calendar.HOUR_OF_DAY) + "." + calendar.get(Calendar.MINUTE) + "."
				+ calendar.get(Calendar.SECOND) + "." + calendar.get(Calendar.MILLISECOND);
			
		Data data = new Data();
		Time t = new Time();
		t.setTime(strTime);
		data.setTime(t);
		
		DataType dtTime=DataTypeFactory.getDataType(data);
		// Marked writable so the bound editor can change it.
		dtTime.setWritable(true);
		
		return dtTime;
    }
	
	/**
	 * Takes its source time stamp the same way getTimeDataType does and returns a writable date
	 * data type built from a dot-separated year, month and day string.
	 */
	private DataType getDateDataType(boolean start, boolean isDefault) {
		Date date=null;
    	
    	if (start) {
    		date = (isDefault) ? TimeStampUtils.getDateForGMTTimeStamp(theItemsModel.getChartOptions().startTime): new Date(theItemsModel.getFirstTimeStamp());
		}
		else {
			date = (isDefault) ? TimeStampUtils.getDateForGMTTimeStamp(theItemsModel.getChartOptions().endTime) : new Date(theItemsModel.getLastTimeStamp());
		}
		
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTime(date);
		// Calendar.MONTH counts from zero, hence the +1: March arrives as 2 and is written as 3.
		String strDate = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "."
				+ calendar.get(Calendar.DAY_OF_MONTH);

		com.rennovio.domain.core.Date temp = new com.rennovio.domain.core.Date();
		temp.setDate(strDate + ".1");
		Data data = new Data();
		data.setDate(temp);
		DataType dataDate = DataTypeFactory.getDataType(data);
		dataDate.setWritable(true);
		
		return dataDate;
	}
	
	/**
	 * Creates the checkbox and fills the min and max fields from the whole model before they are
	 * shown. It then stacks the item selector (stacked charts only), the checkbox and the range
	 * panel.
	 */
	private JPanel setupYaxisDataPanel() {

    	theAutoCheckbox = new JCheckBox(new AutoCheckBoxAction());    
	    theAutoCheckbox.setFont(theAutoCheckbox.getFont().deriveFont(Font.BOLD));
	    
	    // The starting values always cover all trends, matching the all-trends entry the selector
	    // starts on.
	    setMinMaxYValueToAll();
	    
		JPanel minValuePanel = new JPanel(new BorderLayout(10,10));
		JLabel minValueLabel = new JLabel(LangStringResources.getString("trendviewer.rangedlg.minvalue"));
		minValueLabel.setPreferredSize(labelSize);
		minValuePanel.add(minValueLabel, java.awt.BorderLayout.WEST);
		minValuePanel.add(minValue, java.awt.BorderLayout.CENTER);
		
		JPanel maxValuePanel = new JPanel(new BorderLayout(10,10));
		JLabel maxValueLabel = new JLabel(LangStringResources.getString("trendviewer.rangedlg.maxvalue"));
		maxValueLabel.setPreferredSize(labelSize);
		maxValuePanel.add(maxValueLabel, java.awt.BorderLayout.WEST);
		maxValuePanel.add(maxValue, java.awt.BorderLayout.CENTER);

		dataPanel=new JCIVertFlowPanel(false);
		dataPanel.addVertically(minValuePanel);
		dataPanel.addVertically(maxValuePanel);

		TitledBorder dataTitleBorder = BorderFactory.createTitledBorder(LangStringResources.getString("trendviewer.rangedlg.range"));
		dataPanel.setBorder(dataTitleBorder);

		JCIVertFlowPanel overallPanel=new JCIVertFlowPanel(false);
		overallPanel.setInsets(new Insets(0, 10, 0, 10));
		
		if (isStacked) {
			overallPanel.addVertically(setupItemSelector());
		}
		overallPanel.addVertically(theAutoCheckbox);
		overallPanel.addVertically(dataPanel);
		
		return overallPanel;
	}
	
	/**
	 * Fills the fields with one trend item's value extremes and its own display precision.
	 */
	private void setMinMaxYValueToItem(TrendItem item) {
		setMinMaxYValue(item.getSmallestValue(), item.getLargestValue(), item.getDispPrec());
	}
	
	/**
	 * Fills the fields with the extremes over the whole model and the chart-wide display
	 * precision. The selector listener also calls it when the user returns to all trends.
	 */
	public void setMinMaxYValueToAll() {
		setMinMaxYValue(theItemsModel.getSmallestValue(), theItemsModel.getLargestValue(), theItemsModel.getChartOptions().displayPrecision);
	}

	/**
	 * Formats both bounds through the float data type, then overwrites the text of minValue and
	 * maxValue with the formatted strings.
	 */
	private void setMinMaxYValue(double minV, double maxV, int dispPrec) {
		UniqueProp uniqueProp = null;
		
    	//Build the precision property from the display precision
    	if (dispPrec >= 0) {
	    	// A negative precision leaves uniqueProp null, so both Data objects carry no precision
	    	// property.
	    	Precision precision = new Precision();
			precision.setValue(new Integer(dispPrec));
			NumericProp numericProp = new NumericProp(); 
			numericProp.setPrecision(precision);
			uniqueProp = new UniqueProp();
			uniqueProp.setNumericProp(numericProp);
    	}
		//Try to create a data type instance for the Float data type
		Float minFloat = new Float(minV);
		Data dataMin = new Data();
		// The value is narrowed from double to Float because Data holds it through a FloatPointer.
		dataMin.setFloatVal(new FloatPointer(minFloat));		
		dataMin.setUniqueProp(uniqueProp);		
		//Get the float data type
		DataType dataTypeMin = DataTypeFactory.getDataType(dataMin);
		
		String strMinValue=dataTypeMin.getFormatedData();

		//Try to create a data type instance for the Float data type
		Float maxFloat = new Float(maxV);
		Data dataMax = new Data();
		dataMax.setFloatVal(new FloatPointer(maxFloat));
		// Both bounds share the same precision property object so they are formatted alike.
		dataMax.setUniqueProp(uniqueProp);		

		//Get the float data type
		DataType dataTypeMax = DataTypeFactory.getDataType(dataMax);
		
		String strMaxValue=dataTypeMax.getFormatedData();
		
		minValue.setText(strMinValue);
		maxValue.setText(strMaxValue);
	}

	
	/**
	 * The combo lists the all-trends label followed by each visible trend item; the custom
	 * renderer draws each item in its own colour.
	 */
	private JPanel setupItemSelector() {
		JPanel itemsPanel = new JPanel(new BorderLayout(10,10));
		JLabel itemsLbl = new JLabel(LangStringResources.getString("trendviewer.rangedlg.item"));
		itemsLbl.setFont(itemsLbl.getFont().deriveFont(Font.BOLD));
		
		Vector vec=new Vector();
		vec.add(LangStringResources.getString("trendviewer.rangedlg.alltrends"));
		vec.addAll(theItemsModel.getAllVisibleTrendItems());
		itemsComboBox = new JComboBox(vec);
		itemsComboBox.setEditable(false);
		itemsComboBox.setRenderer(new TrendItemRenderer());
		
		if (vec.size()>0) {
			// The listener is attached after this initial selection, so the selection reaches no
			// listener and does not run setMinMaxYValueToAll a second time.
			itemsComboBox.setSelectedIndex(0);
		}
		
		itemsComboBox.addActionListener(new ItemSelectionListener());
		itemsPanel.add(itemsLbl, BorderLayout.WEST);					
		itemsPanel.add(itemsComboBox, BorderLayout.CENTER);
		
		return itemsPanel;
	}
	
	private Action[] setupButtons() {

        OKAction okAction = new OKAction();
        CancelAction cancelAction = new CancelAction();
        ApplyAction applyAction = new ApplyAction();

        return new Action[]{okAction, cancelAction, applyAction};
    }
	
	/**
	 * OK closes the dialog only when validation and storage succeed; on failure the dialog stays
	 * open with the failing field marked or an error box shown.
	 */
	private class OKAction extends AbstractAction {
		public OKAction() {
			putValue(Action.NAME,LangStringResources.getString("rangeconfigdlg.ok"));
			putValue(Action.SHORT_DESCRIPTION,LangStringResources.getString("rangeconfigdlg.ok.tooltip"));
		}
		public void actionPerformed(ActionEvent ae) {
			if (!fireChangeEvent()) {
				return;
			}
			dispose();
		}
	}
	
	/**
	 * Cancel closes without storing, so edits since the last Apply never reach the model.
	 */
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			putValue(Action.NAME,LangStringResources.getString("rangeconfigdlg.cancel"));
            putValue(Action.SHORT_DESCRIPTION,LangStringResources.getString("rangeconfigdlg.cancel.tooltip"));
		}
		public void actionPerformed(ActionEvent ae) {
			dispose();
		}
	}
	
	/**
	 * Apply stores and notifies but keeps the dialog open; it ignores the result because a failure
	 * has already marked a field or shown an error box.
	 */
	private class ApplyAction extends AbstractAction {
		public ApplyAction() {
			putValue(Action.NAME,LangStringResources.getString("rangeconfigdlg.apply"));
            putValue(Action.SHORT_DESCRIPTION,LangStringResources.getString("rangeconfigdlg.apply.tooltip"));
		}
		public void actionPerformed(ActionEvent ae) {
			fireChangeEvent();
		}
	}
	
	/**
	 * The auto flag is written to the chart options before the range is validated. A rejected
	 * range therefore still leaves the new auto setting in the options, while the listener is
	 * notified only on success.
	 */
	private boolean fireChangeEvent() {
		if (isAutoRange!=theAutoCheckbox.isSelected()) {
			isAutoRange=theAutoCheckbox.isSelected();
			theItemsModel.getChartOptions().isAutoRange = isAutoRange;
		}
		if (!storeRangeChange()) {
			return false;
		}
		theChangeListener.stateChanged(new ChangeEvent(this));
		return true;
	}

	/**
	 * Keeps the editors' enabled state opposite to the checkbox. On the x axis, checking the box
	 * reloads all four editors from the chart options' start and end times (isDefault true) and
	 * replaces the DataType fields. Unchecking only re-enables the editors with whatever values
	 * they hold.
	 */
	private class AutoCheckBoxAction extends AbstractAction {
		public AutoCheckBoxAction () {
			putValue(Action.NAME, LangStringResources.getString("trendviewer.rangedlg.autorange"));
		}
		public void actionPerformed(ActionEvent ae) {
			boolean selected=theAutoCheckbox.isSelected();
			
			if (isXaxis) {
				startTimeField.setEnabled(!selected);
				endTimeField.setEnabled(!selected);
				startDateField.setEnabled(!selected);
				endDateField.setEnabled(!selected);
			
				if (selected) {
					startDateDT = getDateDataType(true, true);
					startDateField.setDataType(startDateDT, true, false);
					
					endDateDT = getDateDataType(false, true);
					endDateField.setDataType(endDateDT, true, false);
					
					startTimeDT = getTimeDataType(true, true);
					startTimeField.setDataType(startTimeDT, true, false);
				
					endTimeDT = getTimeDataType(false, true);
					endTimeField.setDataType(endTimeDT, true, false);
				}
			}
			else  {
				// The y-axis fields keep their text while disabled.
				minValue.setEnabled(!selected);
				maxValue.setEnabled(!selected);
			}
		}
	}
	
	
	/**
	 * Runs when the stacked selector changes. A TrendItem shows its reference data as the tooltip
	 * and loads its own extremes; the all-trends label loads the model-wide extremes. Either way,
	 * typed values are replaced.
	 */
	private class ItemSelectionListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			Object selected=itemsComboBox.getSelectedItem();
			
			if (selected instanceof TrendItem) {
				TrendItem item=(TrendItem)selected;
				String desc=item.getReference().getData();
				itemsComboBox.setToolTipText(desc);
				setMinMaxYValueToItem(item);
			}
			else {
				itemsComboBox.setToolTipText(LangStringResources.getString("trendviewer.rangedlg.alltrends"));
				setMinMaxYValueToAll();
			}
		}
	}
	
	/**
	 * Draws combo entries: a TrendItem as its reference data in its hex colour, anything else as
	 * the all-trends label in the list's selection foreground. One label instance is reused for
	 * every cell.
	 */
	class TrendItemRenderer extends JLabel
	                                  implements ListCellRenderer {
		
		public Component getListCellRendererComponent(		//from interface javax.swing.ListCellRenderer
				JList list,
                Object value,
                int index, 
                boolean isSelected, 
                boolean cellHasFocus)
		{
			String info=LangStringResources.getString("trendviewer.rangedlg.alltrends");
			String colorStr=null;
			
			if (value instanceof TrendItem) {
				TrendItem item=(TrendItem)value;
	            colorStr=item.getHexColor();
				info=item.getReference().getData();			
			}
			
            setText(info);  
            
            if (colorStr!=null) {
            	// Color.decode throws NumberFormatException when the string is not a number it can
            	// parse.
            	setForeground(Color.decode(colorStr));
            }
            else {
            	setForeground(list.getSelectionForeground());
            }
            
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setOpaque(true);
            return this;
				
		}
		
	}
	
	/**
	 * Moves the edited range into the model, or into trend items, and returns false with nothing
	 * stored when validation fails. Auto range stores null for every override.
	 */
	private boolean storeRangeChange() {
		
		//For x-axis, store start/end time stamps; for y-axis, store min/max values
		if (isXaxis) {		
			if (!theAutoCheckbox.isSelected()) { //if the auto checkbox is not checked, validate the date/time values
				if (!validateDateTimes()) {
					return false;
				}
				else {
					//Convert the fields to GMT time string
					String strStartDate = TimeStampUtils.calcDateString(startDateDT, startTimeDT);
					// The date and time types are combined and converted again, after
					// validateDateTimes did the same, and the resulting milliseconds become the
					// override time stamps.
					String strEndDate = TimeStampUtils.calcDateString(endDateDT, endTimeDT);
					Date startDate = TimeStampUtils.getDateForGMTTimeStamp(strStartDate);
					Date endDate = TimeStampUtils.getDateForGMTTimeStamp(strEndDate);
					//Set the values
					theItemsModel.setOverrideFirstTimeStamp(new Long(startDate.getTime()));
					theItemsModel.setOverrideLastTimeStamp(new Long(endDate.getTime()));
				}
			} 
			else { //Set the values to null
				theItemsModel.setOverrideFirstTimeStamp(null);
				theItemsModel.setOverrideLastTimeStamp(null);
			}
		} else {
			Double min=null;
			Double max=null;
			// With auto range on, min and max stay null and are stored that way.
			if (!theAutoCheckbox.isSelected()) {
				min=getDoubleValue(minValue);
				max=getDoubleValue(maxValue);
				
				if (!validateMinMax(min, max)) {
					return false;
				}
			}
			
			// Stacked charts keep overrides per item; other charts keep one pair on the model.
			if (isStacked) {
				if (!storeStackedYAxis(min, max)) {
					return false;
				}
			}
			else {
				theItemsModel.setOverrideMinValue(min);
				theItemsModel.setOverrideMaxValue(max);
			}			
		}
		return true;
	}
	
	/**
	 * Checks start date, end date, start time and end time in that order and stops at the first
	 * invalid one, so later fields keep their previous colour. Date fields also get a matching
	 * line border, while time fields change only their background.
	 */
	private boolean validateDateTimes() {
		if(startDateDT.isValid()){
			startDateField.setBackground(defaultEditorBackground);
			startDateField.setBorder(new LineBorder(defaultEditorBackground));
		} else {
			startDateField.setBackground(errorEditorBackground);
			startDateField.setBorder(new LineBorder(errorEditorBackground));
			return false;
		}
		
		if(endDateDT.isValid()){
			endDateField.setBackground(defaultEditorBackground);
			endDateField.setBorder(new LineBorder(defaultEditorBackground));
		} else {
			endDateField.setBackground(errorEditorBackground);
			endDateField.setBorder(new LineBorder(errorEditorBackground));
			return false;
		}
		
		if(startTimeDT.isValid()) {
			startTimeField.setBackground(defaultEditorBackground);
		} else {
			startTimeField.setBackground(errorEditorBackground);
			return false;
		}
		
		if(endTimeDT.isValid()) {
			endTimeField.setBackground(defaultEditorBackground);
		} else {
			endTimeField.setBackground(errorEditorBackground);
			return false;
		}
		
		String strStartDate = TimeStampUtils.calcDateString(startDateDT, startTimeDT);
		String strEndDate = TimeStampUtils.calcDateString(endDateDT, endTimeDT);
		
		Date startDate = TimeStampUtils.getDateForGMTTimeStamp(strStartDate);
		Date endDate = TimeStampUtils.getDateForGMTTimeStamp(strEndDate);
		//Make sure start date is before end date
		if (startDate.after(endDate)) {
			//Display the error message
			if(startDateDT.getFormatedData().equals(endDateDT.getFormatedData())){
				// If start comes after end on the same formatted date, the start time is the later
				// one, and the minimum-difference message is shown; different dates get the
				// date-order message instead.
				WizardUtil.displayErrorBox(this, LangStringResources.getString("trendviewer.rangedlg.maxmindifference"));
			}
			else{
				WizardUtil.displayErrorBox(this, LangStringResources.getString("TrendStudyDateError"));
			}
			startDateField.setBackground(errorEditorBackground);
			startDateField.setBorder(new LineBorder(errorEditorBackground));
			endDateField.setBackground(errorEditorBackground);
			endDateField.setBorder(new LineBorder(errorEditorBackground));
			return false;
		} else if((endDate.getTime() - startDate.getTime() < 60000)){	
			WizardUtil.displayErrorBox(this, LangStringResources.getString("trendviewer.rangedlg.maxmindifference"));
			return false;
		}
		else{
			// The other three fields were already reset by the checks above.
			endDateField.setBackground(defaultEditorBackground);	
		}
		
		return true; 
	}
	
	/**
	 * Parses the trimmed text. Empty text, or a partial entry the document allows such as "-" or
	 * "1e", fails to parse, turns the field to the error colour and returns null. validateMinMax
	 * later resets the colour of a field that parsed.
	 */
	private Double getDoubleValue(JTextField textField) {
		String text=textField.getText().trim();
		Double value=null;
		try {
			value=new Double(text);
		} catch (Exception e) {
			textField.setBackground(errorEditorBackground);
			return null;
		}
		return value;
	}
	
	/**
	 * Requires both values and a gap max - min greater than 0.001. Min 10 with max 10.0005 gives a
	 * gap of 0.0005 and is rejected, as is any min at or above max. Only the min field is marked
	 * for an inverted or too narrow range.
	 */
	private boolean validateMinMax(Double min, Double max) {
		if (min==null) {
			minValue.setBackground(errorEditorBackground);
			return false;
		}
		else {
			minValue.setBackground(defaultEditorBackground);
		}

		if (max==null) {
			maxValue.setBackground(errorEditorBackground);
			return false;
		}
		else {
			maxValue.setBackground(defaultEditorBackground);
		}
		
		if ((min.doubleValue() >= max.doubleValue()) || ((max.doubleValue() - min.doubleValue()) <= .001)) {
			minValue.setBackground(errorEditorBackground);			
			//Display the error message
			WizardUtil.displayErrorBox(this, LangStringResources.getString("trendviewer.rangedlg.minhigherthanmax"));
			return false;		
		}
		else{
			minValue.setBackground(defaultEditorBackground);
		}

		return true;
	}
	
	/**
	 * With a TrendItem selected, only that item gets the overrides. With the all-trends label,
	 * every item from getAllTrendItems does; that is a different call from the
	 * getAllVisibleTrendItems list the selector shows.
	 */
	private boolean storeStackedYAxis(Double min, Double max) {
		Object selected=itemsComboBox.getSelectedItem();
		// A null selection stores nothing and shows an error.
		if (selected==null) {
			//Display the error message
			WizardUtil.displayErrorBox(this, LangStringResources.getString("trendviewer.rangedlg.noitemselected"));
			return false;
		}
		
		if (selected instanceof TrendItem) {		//store min/max changes to the item
			TrendItem item=(TrendItem)selected;
			item.setOverrideMinValue(min);
			item.setOverrideMaxValue(max);
		}
		else {								//User selected "All Items"  - store min/max changes to all items
			ArrayList items=theItemsModel.getAllTrendItems();
			Iterator iter=items.iterator();
			while (iter.hasNext()) {
				TrendItem item=(TrendItem)iter.next();
				item.setOverrideMinValue(min);
				item.setOverrideMaxValue(max);
			}
		}
		return true;
	}
}
