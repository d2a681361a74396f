package com.rennovio.metasys.ui.component.trendviewer.chart;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.TrendActionController;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.TrendLayoutUtils;
import com.rennovio.metasys.ui.component.trendviewer.TrendSubViewBase;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.trendviewer.UniqueSpecifier;
import com.rennovio.metasys.ui.component.trendviewer.chart.range.RangeChangedListener;
import com.rennovio.metasys.ui.component.trendviewer.chart.range.RangeDialog;
import com.rennovio.metasys.ui.component.trendviewer.legend.ColorChooserButton;
import com.rennovio.metasys.ui.component.trendviewer.legend.TrendLegend;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The GUI View used when showing chart view tabs. This
 * is composed of the chart itself and, in modes 2 and 3, the legend.
 * The mode of this class changes the layout and the available
 * buttons, but the implementation is all here.
 */
public class ChartView extends TrendSubViewBase  implements ChangeListener 
{

    private static Logger logger = LogManager.getLogger(ChartView.class);

    private static String ENABLE_ZOOM;
    private static String DISABLE_ZOOM;
    
    private JButton addButton = new JButton();
    private JButton checkAllButton = new JButton();
    private int mode = -1;
    private JButton removeButton = new JButton();
    private JButton restoreZoomButton = new JButton();
    private JLabel statusLbl = new JLabel();
    private JPanel statusPnl = new JPanel();
    private TrendChart theChart = null;
    private JPanel theChartPanel = new JPanel(new BorderLayout());
    private TrendLegend theLegend = null;
    
    /** 
     * this is either the theChartPanel or a splitter. 
     */
    private Component theMainPanel = null;
    private ZoomAction theZoomAction = new ZoomAction();
    private JButton uncheckAllButton = new JButton();
    private JButton updateButton = new JButton();
    private JToggleButton zoomButton = new JToggleButton();
    private TrendActionController actions = null;
    private RangeChangedListener rangeListener = null;
    private boolean isSamplesRecived; //at least sample is received
    private boolean areAllSamplesReceived;
    private JPanel buttonPanelInner;
    private TrendViewer theParentTrendViewer = null;    
    private JPanel mainChartButtonPanel;
    private boolean cleanedUp = false;
   
    /**
     * Constructor
     */
    public ChartView(int mode,
    		         String name,
              int initialTabIndex,
              TrendActionController actList, 
              JPanel changePanel,
              MouseInputAdapter mouseAdapter,
              TrendViewer trendViewer
              ) 
    {
        // Samples are not considered complete until setSamplesThreadsAreStopped reports otherwise;
        // updateStatusPanel stays silent until then.
        this.areAllSamplesReceived = false;
        // The tooltip texts are static and are reassigned by every new view; ZoomAction reads
        // ENABLE_ZOOM during field initialisation, before this line runs, so the first view gets
        // the previous value or null.
        ENABLE_ZOOM = LangStringResources.getString("trendviewer.enablezoom.tooltip");
        DISABLE_ZOOM = LangStringResources.getString("trendviewer.disablezoom.tooltip");
        theParentTrendViewer = trendViewer;
        this.mode = mode;
        setViewChangePanel(changePanel);
        actions = actList;
        rangeListener = theParentTrendViewer;
        
        addButton.setAction(actList.getAction(1));
        removeButton.setAction(actList.getAction(2));
        updateButton.setAction(actList.getAction(3));
        
        if (MetasysProperties.serviceModeIsConfig()) {
       	 updateButton.setVisible(false);
       }
        
        zoomButton.setAction(theZoomAction );
        restoreZoomButton.setAction(new RestoreZoomAction());
        restoreZoomButton.setEnabled(false);
        
        checkAllButton. setAction(new CheckAllAction(true) );
        uncheckAllButton. setAction(new CheckAllAction(false) );
        
        Dimension defaultButtonSize = new Dimension(20,20);
       
        zoomButton.setPreferredSize(defaultButtonSize);
        restoreZoomButton.setPreferredSize(defaultButtonSize);
        
        addButton.setPreferredSize(defaultButtonSize);
        removeButton.setPreferredSize(defaultButtonSize);
        updateButton.setPreferredSize(defaultButtonSize);
        checkAllButton.setPreferredSize(defaultButtonSize);
        uncheckAllButton.setPreferredSize(defaultButtonSize);

        JPanel toolBar = createToolBar();
        
        // Only modes 2 and 3 have a legend; manageMode and setEditMode rely on theLegend being set
        // before they run in these modes.
        if ( this.mode == 2 || mode ==  3 ) {
        	theLegend = new TrendLegend(mode, 
        			               TrendViewer.getViewLabelChart(),
        			               this,  // possible since constructor has done a base
        			               mouseAdapter,
        			               this.theParentTrendViewer );		
        	
        }
            
        // Must follow legend creation, because setEditMode calls theLegend.setEditMode in modes 2
        // and 3.
        manageMode();       

        // the components of the chart are a function of the chart
        // layout actually
        theChart = new TrendChart(this.mode, this);
        theChartPanel.add(theChart.getComponent(), BorderLayout.CENTER);
        
        statusLbl.setFont(statusLbl.getFont().deriveFont( Font.BOLD ));
        statusPnl.add(statusLbl);
        
        mainChartButtonPanel = new JPanel(new BorderLayout());
        mainChartButtonPanel.add(toolBar, BorderLayout.NORTH);
        mainChartButtonPanel.add(statusPnl, BorderLayout.SOUTH);
        theChartPanel.add(mainChartButtonPanel, BorderLayout.NORTH);
        
        buttonPanelInner = new JPanel(new FlowLayout());
        buttonPanelInner.add(checkAllButton);
        buttonPanelInner.add(uncheckAllButton);
       
        JPanel jp = new JPanel();
        jp.setPreferredSize(new Dimension(20,10));
        buttonPanelInner.add(jp);
        buttonPanelInner.add(addButton);
        buttonPanelInner.add(removeButton);
                       
        // The result is either theChartPanel itself or a JSplitPane holding it; createChart and
        // the splitter accessors branch on that type.
        theMainPanel = TrendLayoutUtils.layoutChartPanel(this.mode, theChartPanel, theLegend, buttonPanelInner);
        
        this.setLayout(new BorderLayout());
        this.add(theMainPanel, BorderLayout.CENTER);
        this.add(viewChangePanel, BorderLayout.NORTH);

    }


   
    public void activate() {
    	
    	super.activate();
    	
    	if (theLegend != null) {
    		
    	   theLegend.activate();
    	   
    	}
    	 
    	
    }
    
    public void cleanUp() {
    	
    	if (statusPnl != null) {
    		statusPnl.removeAll();
    		statusPnl = null;
    	}

    	if (theChartPanel != null ) {
    		theChartPanel.removeAll();
    		theChartPanel=null;
    	}
    	
    	
    	if (theMainPanel != null) {
    		if (theMainPanel instanceof Container) {
    			Container x = (Container)theMainPanel;
    			x.removeAll();
    			x = null;
    		}
    	}
    	
    	if (buttonPanelInner != null) {
    		buttonPanelInner.removeAll();
    		buttonPanelInner = null;
    	}
    	
    	// finally, in baseClass
    	super.cleanUp();
    	
    }
    
    /**
     * Creates the chart based on the model. If a model has 
     * changed it *rebuilds* the chart behind the scenes 
     * using the newly copied model, and makes it live.
     */
    public void createChart(TrendItemsModel model, ZoomRange zoomRange) {

        // RULE#1: For safety and performance, a chart is not dynamic
        // when its model changes. Rather when a model changes you stop
        // that chart and you make a whole new one and add it to the view.

        // Get a new chart with the correct type. NOTE the old chart is *replaced*
        // and is no longer connected to the model!
        theChart = new TrendChart(mode, this);

        // set the new models data
        theChart.setItemsModel(model);

        // Put in the zooms on the panel

        theChart.setZoomRange(zoomRange);
        // The new chart takes its zoom mode from the toggle button so a rebuild does not switch
        // zoom off.
        theChart.setZoomMode(zoomButton.isSelected());

        //
        // RULE #2 - How we attach the resultant chart to the view depends
        // on the type of the main panel: replacing an old chart in a
        // splitter takes care so we do not loose our splitter location
        //
        if (theMainPanel instanceof JSplitPane) {

            // Save the split location
            int currSplitLocation =  ((JSplitPane)theMainPanel).getDividerLocation();
            // Add to the split pane
            theChartPanel.add(theChart.getComponent(), BorderLayout.CENTER);
            // Put back the split location
            ((JSplitPane)theMainPanel).setDividerLocation(currSplitLocation);

        } 
        else if (theMainPanel instanceof JPanel) {

            // No split to worry about
            theChartPanel.add(theChart.getComponent(), BorderLayout.CENTER);
        } 
        else {

            logger.error("Invalid ChartPanel type");

        }

    }

    /**
     * Returns the tool bar to use in this chart view.
     * @return JPanel - the tool bar for this object
     */
    private JPanel createToolBar() {

        JPanel toolBar = new JPanel();

        // These are used in all modes
        toolBar.add(updateButton);
        
        JPanel jp = new JPanel();
        jp.setPreferredSize(new Dimension(20,10));
        toolBar.add(jp);

        toolBar.add(zoomButton);
        toolBar.add(restoreZoomButton);
        
        
        jp = new JPanel();
        jp.setPreferredSize(new Dimension(20,10));
        toolBar.add(jp);
     
        // The buttons that control the types of chart used
        ChartMenuUtils menuUtils = new ChartMenuUtils();
        menuUtils.addChartTypeButtons(
                   toolBar, this
                );

        if (mode == 2 || mode == 3) {

            // In these modes we have the option to change the stacked axis
        	
            jp = new JPanel();
            jp.setPreferredSize(new Dimension(20,10));
            toolBar.add(jp);
            
            menuUtils.addStackedAxisButtons(
                       toolBar,  this
                       );
        
        }

        return (toolBar);

    }
    
    /**
     * Will return null if no chart built yet.
     */
    public SafeChart getChart() {
        
    	SafeChart ret = null;
    	
        if (theChart != null) {
            ret = theChart.getChart();
        }
        
        return ret;
    }
    
    
    /**
     * Returns the location of the Chart/Legend splitter if it
     * exists and if not returns 300
     */
    public int getChartSplitterLocation() {
        // The value comes from the split pane UI delegate rather than the pane's stored location;
        // without a splitter the fixed default is 300.
        if (theMainPanel instanceof JSplitPane) {
            return ((JSplitPane)theMainPanel).getUI().getDividerLocation((JSplitPane)theMainPanel);
        } else {
            return 300;
        }
    }
    
    /**
     * Will return null if the legend does not exist.
     */
    public JTable getLegendTable () {

        JTable ret = null;
        
        if (theLegend != null) {
            ret = theLegend.getTable();
        }

        return ret;
    }
 
    public TrendViewer getParentTrendViewer() {
    	return theParentTrendViewer;
    }
    
    /**
     * Returns any selected trend items. Selected items are only
     * relevant if there is a legend in this view.
     */
    public TrendItem[] getSelectedTrendItems() {
    	
    	// Views without a legend return null, not an empty array.
    	if (theLegend == null) {
    		
    		 return null;

    	}
    	
        return theLegend.getSelectedItems();
    }

    /**
     * @return could be null
     */
    public TrendChart getTrendChart() {
    	return theChart;
    }
    

    /**
     * Updates button enablement to reflect the current availability
     * of buttons.
     */
    private void handleButtonEnablement() {
    	
    	// Buttons are nulled by prepareForDelete, so enablement must be skipped once cleaned up.
    	if (cleanedUp) return;

        if (theItemsModel == null) {
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            checkAllButton.setEnabled(false);
            uncheckAllButton.setEnabled(false);
            return;       }
        
        // ADD trend button
        if (theItemsModel.getAllItems().size() < MetasysProperties.maxTrendItems) 
                 addButton.setEnabled(editMode);
        else  
             addButton.setEnabled(false);

        // REMOVE trend button
        if ( theLegend != null) {

           if (  theLegend.isSelection()) 
                   removeButton.setEnabled(editMode);
           else
               removeButton.setEnabled(false);
        }
        
        // checkAll and unCheckAll buttons
        if ((theItemsModel.getAllVisibleTrendItems()).size() < UserPreferenceManager.getInstance().getMaxVisibleTrends()) {
        	checkAllButton.setEnabled(true);
        } else {
        	checkAllButton.setEnabled(false);
        }
        
        if (theItemsModel.getAllVisibleTrendItems().size()  > 0 ) {
        	uncheckAllButton.setEnabled(true);
        } else {
        	uncheckAllButton.setEnabled(false);
        }
        
        
        actions.setUpdateActionEnablement();

    }
    
    
    public void setSamplesThreadsAreStopped (boolean status) {
    	this.areAllSamplesReceived = status;
    }
    
    private boolean isDataSamplesAvailable() {
		// The cast assumes the model hands back an ArrayList; any other List type throws
		// ClassCastException here.
		ArrayList<TrendItem> trendItemList = theItemsModel.getAllVisibleTrendItems();
		for (int i = 0; i< trendItemList.size(); i++) {
			if ( trendItemList.get(i).getDataSamples() != null  && trendItemList.get(i).getDataSamples().getSamples().size() != 0){
				return true;
			}
		}
		return false;
    }
    
    /**
     * Different modes allow for editing or not. Set mode defaults
     */
    private void manageMode() {
    	
    	    	
        switch (this.mode ) {

            case 1:
                // Mode 1 has no legend and is never editable.
                setEditMode(false);
                break;

            case 2:
                setEditMode(false);               
                // Mode 2 is view-only, so add and remove are hidden rather than only disabled.
                addButton.setVisible(false);
                removeButton.setVisible(false);
             
                break;

            case 3:
                setEditMode(true);
                // Mode 3 starts in edit mode, which setEditMode uses to disable the view-change
                // controls; this loop enables them again afterwards.
                if (viewChangePanel != null) {
                    int cnt = viewChangePanel.getComponentCount();
                    for (int i=0; i<cnt; i++) {
                        viewChangePanel.getComponent(i).setEnabled( true );
                    }
                }
                break;

        }

    }
    
    
    /**
     * Releases the legend, the chart and the controls of this view.
     */
    public boolean prepareForDelete() {
  	  
    	// Set first so that any refresh arriving during teardown returns early in setItemsModel
    	// and handleButtonEnablement.
    	cleanedUp = true;
	  	 
	  	if (theLegend != null) {
	  		theLegend.prepareForDelete();
	  		theLegend = null;
	  	}
	  	 
	  	 
	  	 if (this.theItemsModel != null) {
	  		 this.theItemsModel.removeChangeListener(this);
	  		 this.theItemsModel  = null;
	  	 }
	  	 
	  	 
	  	 addButton = null;  	 
	  	 checkAllButton = null;
	  	 mode = -1; 
	  	 removeButton = null;  	 
	  	 restoreZoomButton = null;  	 
	  	 statusLbl = null;  	 
	  	 statusPnl = null;
	  	 
	  	 
	  	 if (theChart != null) {
	  		 // The component is fetched before prepareForDelete so it can still be removed from
	  		 // the panel afterwards.
	  		 JComponent xx = theChart.getComponent();
	  		 theChart.prepareForDelete();
	  		 if (xx != null) {
	  		    theChartPanel.remove(xx);
	  		 }
	  		 
	  		 theChart = null;
	  	 }
	  	 
	  	 theMainPanel = null;
	  	 
	  	 theZoomAction = null;
	  	 uncheckAllButton = null;
	  	 updateButton = null;
	  	 zoomButton = null;
	  	 
	  	 actions = null;
	  	 
	  	 rangeListener = null;
	  	 
	  	 
	  
	  	 removeNavNodeDropListener ();
  	  
	  	 this.removeAll();
  	  
	   return true;
    } 
    
    /**
     * Removes this view as drop listener from the parent display panel.
     */ 
    public void removeNavNodeDropListener()  {
  	  
  	  DisplayPanel dp =
        FrameworkUIUtilities.getParentDisplayPanel(this);
        if ( dp != null) {
      	  dp.removeDropListener(this);  // the ChartView
        }
           
    }
   
    
    /**
     * Sets the location of the Chart/Legend splitter if it
     * exists.
     */
    public void setChartSplitterLocation(int location) {
        if (theMainPanel instanceof JSplitPane) {
            ((JSplitPane)theMainPanel).setDividerLocation(location);
        }
    }
    
    
    /**
     * Detects changes in edit modes and handles
     * the GUI appearance, enable controls as necessary.
     */
    public void setEditMode(boolean isEdit) {
    	
        handleButtonEnablement();
        
        if (viewChangePanel != null) {
            int cnt = viewChangePanel.getComponentCount();
            for (int i=0; i<cnt; i++) {
                // View switching is disabled while editing, so the user cannot leave the tab with
                // unsaved edits.
                viewChangePanel.getComponent(i).setEnabled( !isEdit );
            }
        }
        
        if (mode == 2 || mode == 3) {
        	theLegend.setEditMode(isEdit);        
        }
        
        super.setEditMode(isEdit);
    }

    /**
     * A new model has arrived for this view
     */
    public void setItemsModel(TrendItemsModel itemsModel) {
      
    	// After prepareForDelete the fields this method uses are null, so late refresh events
    	// queued through invokeLater must stop here.
    	if (cleanedUp) return;
    	
        super.setItemsModel(itemsModel);
        // Listener registration is repeated on every call, including the refresh from
        // ItemsModelRefresh that passes the same model back in.
        if (theItemsModel != null) {
            theItemsModel.addChangeListener(this);
        }

        // update legend controls and buttons
        if (theLegend != null) {
            theLegend.setItemsModel(itemsModel, mode);
        } 
        handleButtonEnablement();

        // The zoom range is read before the old chart is released so the rebuilt chart keeps the
        // user's zoom; this dereferences theChart before the null check below.
        ZoomRange zoomRange = theChart.getZoomRange();

        if (theChart != null) {
              
        	JComponent chartX = theChart.getComponent();
        	theChart.prepareForDelete();
        	if (chartX != null) {
        		theChartPanel.remove(chartX);
        	}
        	
        
        }
        
        // Hiding the status panel needs both a non-zero sample count and at least one visible item
        // holding samples; otherwise the status panel explains why the chart is empty.
        if ( itemsModel.getSampleCount() != 0 && isDataSamplesAvailable()) {
        	
        	if ( isDataSamplesAvailable()) {
        	   updateStatusPanel(false);
        	}	
        } 
        else {
        	// LOGIC TO UPDATE THE STATUS PANEL
        	updateStatusPanel(true);
        	theMainPanel.repaint();
        }
        
        
        // The chart is always rebuilt from the model, even when the status panel is shown, so a
        // later model refresh only has to swap in a new chart.
        createChart(itemsModel, zoomRange);
        
    }
    
    /**
     * Registers this view as drop listener on the parent display panel,
     * so the user can drop nodes on it.
     */
    public void setNavNodeDropListener()  {
    	
    	DisplayPanel dp =
    		FrameworkUIUtilities.getParentDisplayPanel(this); // could be null at this point
    	
    	if ( dp != null) {
    		dp.updateDropListener(this);
    		
    	}
    	
    }
    
    /**
     * @param recieved The isSamplesRecived to set.
     */
    public void setSamplesRecieved(boolean recieved) {
        this.isSamplesRecived = recieved;
    }
    
    /**
     * Selects the given trend items in the legend, if there is one.
     */
    public void setSelectedTrendItems (TrendItem[] items) {
        
    	if (theLegend != null) {
    		theLegend.setSelectedItems(items);
    	}    
    }

    /**
     * Called when this sub view becomes the current one.
     */
    public void setThisSubViewCurrent() {

        if (mode == 2 ||
            mode == 3 )
        {
            // Synch the legend and chart settings by reseting the model.
            // Note that the model is just *copied* by the chart.
            setItemsModel(theItemsModel);
        }
    }

    
    /**
     * Dispatches change events by their source: model changes, legend
     * changes, chart option actions, range and zoom changes.
     */
    public void stateChanged( ChangeEvent ce) {
        if (ce.getSource() instanceof TrendItemsModel) {
          // ASSERT: The model or trend item has changed. Issue a total 
          //         UI Refresh event in the context of the event thread.
          
          SwingUtilities.invokeLater ( new ItemsModelRefresh() );

        } else if (ce.getSource() instanceof TrendLegend) {
            if (theLegend != null) {
                handleButtonEnablement();
            }
        } else if (ce.getSource() instanceof TrendLegend.HiddenCheckboxListener) {
            // item has changed as in hidden/visible, update model
        	UniqueSpecifier groupUS = ((TrendLegend.HiddenCheckboxListener)ce.getSource()).getLastItemTouched().getUniqueSpecifier();
        	actions.updateTrendItem(groupUS);
        	
            SwingUtilities.invokeLater ( new ItemsModelRefresh() );
        } else if (ce.getSource() instanceof  ColorChooserButton
                 ||  ce.getSource() instanceof TrendChart.ColorSelectionActionListener
        )
        {
            SwingUtilities.invokeLater ( new ItemsModelRefresh() );
        } else if (ce.getSource() instanceof ChartMenuUtils.GridLineAction) {
            // Chart option changes write into the shared model's options and then rebuild, because
            // a chart is never updated in place.
            theItemsModel.getChartOptions().gridLineOption = ((ChartMenuUtils.GridLineAction)ce.getSource()).getTheValue();
            SwingUtilities.invokeLater ( new ItemsModelRefresh() );
        } else if (ce.getSource() instanceof ChartMenuUtils.ChartTypeAction) {
            theItemsModel.getChartOptions().chartType = ((ChartMenuUtils.ChartTypeAction)ce.getSource()).getTheValue();
            SwingUtilities.invokeLater ( new ItemsModelRefresh() );
        	
        } else if (ce.getSource() instanceof ChartMenuUtils.StackedAction) {
            theItemsModel.getChartOptions().stackedAxisOptions = ((ChartMenuUtils.StackedAction)ce.getSource()).getTheValue();
            SwingUtilities.invokeLater ( new ItemsModelRefresh() );
        } else if (ce.getSource() instanceof ChartMenuUtils.StackedCheckboxAction) {
            
        	// The checkbox toggles the current stacked setting instead of reading a value from the
        	// action.
        	theItemsModel.getChartOptions().stackedAxisOptions = !theItemsModel.getChartOptions().stackedAxisOptions;
            SwingUtilities.invokeLater ( new ItemsModelRefresh() ); 
        
        } else if (ce.getSource() instanceof RangeDialog) {
               // In the case of the range change and modification of the time range
               if (rangeListener != null) {
                   rangeListener.rangeChanged();
               }
            SwingUtilities.invokeLater ( new ItemsModelRefresh() );
        } else if (ce.getSource() instanceof SafeBoxZoomer) {
        	// a zoom has taken place, make sure the restore zoom button is enabled.
        	if (zoomButton.isSelected()) {
        		restoreZoomButton.setEnabled(true);	 	
        	}
        } else {
           logger.error("Unexpected ChangeEvent. Ignoring.");
        }
   
    }
    
    public void unselect() {
  	   
  	    super.unselect();
  	   
  	   if (theLegend != null) {
  		  theLegend.unselect();
  	   }
    }
    
    
    public void updateStatusPanel(boolean isVisible) {

        if (isVisible) {
        	// Case no trend items 
    		 if ( theItemsModel.getAllTrendItems().size() == 0) {	
    			        statusLbl.setText(LangStringResources.getString("trendviewer.status.notrends"));    			    
    		
    		 // Case check boxes are unchecked 
    		 } else if ( theItemsModel.getAllVisibleTrendItems().size() == 0){
    			         statusLbl.setText(LangStringResources.getString("trendviewer.status.selectedtrends"));
    		 
    		 // Case Samples not received yet 
	  		 } else if ( !isSamplesRecived) {
	  			         statusLbl.setText(LangStringResources.getString("trendviewer.status.retrieving"));
	  		
	  		
	  		 } else if (mode == 1) {
	  			         // This inner check is always true here, because the branch above already
	  			         // handled the case where no samples were received.
	  			         if (isSamplesRecived) {
	  				         statusLbl.setText(LangStringResources.getString("trendviewer.trendextensions.status"));
	  			         }
	  		
	  		 } else {
	  			         statusLbl.setAlignmentX(0.5f);
	  			         // The "no data" message is shown only once every sample thread has
	  			         // finished and no visible item has samples; otherwise the status is left
	  			         // unchanged.
	  			         if (isDataSamplesAvailable() || !areAllSamplesReceived ) {
	  				         return;
	  			         }
	  			         //even if samples are arrived from all the trend items like history samples and new samples, if there is no history samples still the below message has to be displayed.
	  			         statusLbl.setText(LangStringResources.getString("trendviewer.status"));
	  		 }
	  		 
	  		 // When a status message is shown, the chart component is taken out so the message
	  		 // takes its place.
	  		 if (theChart != null && theChart.getComponent() != null) {
	  			 theChartPanel.remove(theChart.getComponent());
	  		 }
	  		 
	  		 
	  		 
	  		 // Removing before adding keeps a single copy of the status panel in the south slot.
	  		 mainChartButtonPanel.remove(statusPnl);
	  		 mainChartButtonPanel.add(statusPnl, BorderLayout.SOUTH);
	  		 theChartPanel.updateUI();	        
	        
        } else {
      	  mainChartButtonPanel.remove(statusPnl);
        } 
    }
    
    
    private class ZoomAction extends AbstractAction {
        
            public ZoomAction() {
                this.putValue(Action.SHORT_DESCRIPTION, ENABLE_ZOOM);
                this.putValue(Action.SMALL_ICON, IconResources.getIcon("trendviewer.zoom") );
                
            }
   
            public void actionPerformed(ActionEvent e) {
               if (theChart != null && theChart.getChart() != null) {

                   this.putValue(Action.SHORT_DESCRIPTION, 
                      zoomButton.isSelected() ? DISABLE_ZOOM : ENABLE_ZOOM
                   );

                   theChart.setZoomMode(zoomButton.isSelected());
                   restoreZoomButton.setEnabled(true);

               }
            }
        }
    
    /**
     * Private inner class to handle the restore zoom button.
     */
    private class RestoreZoomAction extends AbstractAction {
        
        public RestoreZoomAction() {
            this.putValue(Action.SHORT_DESCRIPTION, LangStringResources.getString("trendviewer.restorezoom.tooltip"));
            this.putValue(Action.SMALL_ICON, IconResources.getIcon("trendviewer.restorezoom") );
            
        }


        public void actionPerformed(ActionEvent e) {

            // Reset the zoom range / Turn off Zoom functions, buttons back
            zoomButton.setSelected(false);
            theZoomAction.putValue(Action.SHORT_DESCRIPTION,  ENABLE_ZOOM);
            // The full 0..1 range on both axes means no zoom, so this shows the whole chart.
            theChart.setZoomRange(new ZoomRange(0.0 , 1.0, 
            		0.0 , 1.0));
            theChart.setZoomMode(false);
            restoreZoomButton.setEnabled(false);
         }
        
       }
    
    private class ItemsModelRefresh implements Runnable {
        public void run() {     	
        	setItemsModel( theItemsModel );
            ChartView.this.revalidate();
            ChartView.this.repaint();
        }
    }

      
      private class CheckAllAction extends AbstractAction  {
          
          private boolean shouldCheck = false;
          
          public CheckAllAction(boolean shouldCheckItems) {
              shouldCheck = shouldCheckItems;
              if (shouldCheckItems) {
                  this.putValue(Action.SHORT_DESCRIPTION, LangStringResources.getString("trendviewer.checkall.tooltip"));
                  this.putValue(Action.SMALL_ICON, IconResources.getIcon("trendviewer.checkall") );
      
              } else {
                  this.putValue(Action.SHORT_DESCRIPTION, LangStringResources.getString("trendviewer.uncheckall.tooltip"));
                  this.putValue(Action.SMALL_ICON, IconResources.getIcon("trendviewer.uncheckall") );
              }
              

          }
          
  
          public void actionPerformed(ActionEvent e) {
        	  
        	  // While checking, the limit is tested before each item, so with a limit of 5 and 3
        	  // visible, only the next two items in list order become visible.
        	  for (TrendItem item : theItemsModel.getAllTrendItems()) {
        		     
        		  // this section of code executes when check boxes are unchecked by clicking "uncheckAll" button
        		  if (! shouldCheck) {
        			      item.setVisible(new Boolean(shouldCheck));
        		  }
        		  // this section of code executes when check boxes are checked by clicking "checkAll" button. 
        		  else {       			  
        			  // condition is required to restrict the number of visible trends.
        			  if ((theItemsModel.getAllVisibleTrendItems()).size() < UserPreferenceManager.getInstance().getMaxVisibleTrends()) {
        				    item.setVisible(new Boolean(shouldCheck));
        				    // Only newly checked items are pushed to the controller; unchecking
        				    // changes the model objects only.
        				    actions.updateTrendItem(item.getUniqueSpecifier());
        			  }        			  
        		  }
        	  }	  
        	  SwingUtilities.invokeLater ( new ItemsModelRefresh() );
          }
      }
}
