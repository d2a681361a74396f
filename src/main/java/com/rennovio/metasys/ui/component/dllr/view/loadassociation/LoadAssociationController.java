package com.rennovio.metasys.ui.component.dllr.view.loadassociation;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.LeftTruncatableLabelHelper;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.dataaccess.device.GetDeviceListImpl;
import com.rennovio.metasys.dataaccess.report.GetLoadListCallback;
import com.rennovio.metasys.dataaccess.report.GetLoadListCallbackEvent;
import com.rennovio.metasys.dataaccess.report.GetLoadListData;
import com.rennovio.metasys.dataaccess.report.GetLoadListImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class is a controller for the Load Association component of the 
 * Download Load List functionality.
 * 
 * This controller can be used in two ways - set up a modal dialog using showDialog() or get
 * the component for use in any JComponent content pane by using getLoadAssociationView().
 * 
 * The device list is retrieved in the constructor.  Users retrieve load data by doing a search,
 * which requests the load list of the device selected in the device combo box.
 * 
 * A typical usage would be to use the showDialog() method to display a dialog to let the user
 * select items to associate.  Access to the selected rows is provided via getSelectedRowData().
 * The latter would normally be called after the showDialog() call returns.
 */

public class LoadAssociationController implements GetLoadListCallback
{
	private LoadAssociationView view;
	/**
	 * Created eagerly so the view and its selection model exist before initView and initModel run
	 * from the constructor.
	 */
	private LoadAssociationModel model = new LoadAssociationModel();
	private SearchAction searchAction = new SearchAction();
	private StopAction stopAction = new StopAction();
	private OkAction okAction = new OkAction();
	private CancelAction cancelAction = new CancelAction();

	//If not null, this means we are being controlled by showDialog() (if null, some other call
	//set us up, and we're not supposed to dispose).
	private JDialog parentDialog = null; 
	
	private DeviceListRenderer deviceListRenderer = new DeviceListRenderer();
	private LoadSelectionListener loadSelectionListener = new LoadSelectionListener();
	private LoadAssociationTableRenderer loadAssociationRenderer = new LoadAssociationTableRenderer();
	private IconRenderer iconRenderer = new IconRenderer();
	
	/**
	 * This constructor sets the view.
	 * @param view our view, to be worked on by this controller.
	 * @param serviceMode the service mode.  Based on this value, the instructions are chosen and, in
	 * CONFIG mode, the device list is limited to the initial reference.
	 * @exception IllegalArgumentException thrown if either param is null 
	 */
	public LoadAssociationController(LoadAssociationView view, String serviceMode)
	{
		this(view, serviceMode, null);	
	}
	
	/**
	 *  Constructor used to specify an initial device, and so sets the view.
	 * @param view our view, to be worked on by this controller.
	 * @param serviceMode the service mode.  Based on this value, the instructions are chosen and, in
	 * CONFIG mode, the device list is limited to the initial reference.
	 * @param initialReference set this to a subnet, device, or expander to what the combo box will limit itself to.
	 * Now, be warned.  This is a _prefix_.  In other words, calling this with system:/!floor_1 will have the combo box
	 * list not only 'floor_1', but also any item prefixed with that, such as 'floor_1_clean_room_east'  
	 * @exception IllegalArgumentException thrown if view, serviceMode params are null 
	 */
	public LoadAssociationController(LoadAssociationView view, String serviceMode, String initialReference)
	{
	    if(view == null)
	    {
	        throw new IllegalArgumentException("View can not be null");
	    } 
	    
	    if(serviceMode == null)
	    {
	        throw new IllegalArgumentException("Service mode can not be null");
	    }
	    
	    this.view = view;
	    model.setServiceMode(serviceMode);
	    
	    initView(this.view, initialReference);
	    initModel(model);
	}
	
	/**
	 * Constructor that builds our concrete view for us. 
	 * @param serviceMode the service mode.  Based on this value, the instructions are chosen and, in
	 * CONFIG mode, the device list is limited to the initial reference.
	 * @param initialReference set this to a subnet, device, or expander to what the combo box will limit itself to.
	 * Now, be warned.  This is a _prefix_.  In other words, calling this with system:/!floor_1 will have the combo box
	 * list not only 'floor_1', but also any item prefixed with that, such as 'floor_1_clean_room_east'
	 */
	public LoadAssociationController(String serviceMode, String initialReference)
	{
	    this(new LoadAssociationViewImpl(), serviceMode, initialReference);
	}
	
	/**
	 * Constructor that builds our concrete view for us, without an initial reference.
	 * @param serviceMode the service mode.  Based on this value, the instructions are chosen and, in
	 * CONFIG mode, the device list is limited to the initial reference.
	 */
	public LoadAssociationController(String serviceMode)
	{
	    this(serviceMode, null);
	}
	
	/**
	 * Private constructor that allows setting up of controlling dialog.  The dialog is
	 * disposed of by this controller's ok and cancel actions.
	 * @param parentDialog the dialog every one is in
	 * @param serviceMode the service mode.  Based on this value, the instructions are chosen and, in
	 * CONFIG mode, the device list is limited to the initial reference.
	 * @param initialReference the device or folder we're limited to
	 */
	private LoadAssociationController(JDialog parentDialog, String serviceMode, String initialReference)
	{
	    // The view is built and the device list fetched before parentDialog is set, so nothing
	    // during construction may rely on parentDialog.
	    this(serviceMode, initialReference);
	    this.parentDialog = parentDialog;
	}
	
	private void initModel(LoadAssociationModel model)
	{
	    model.getAssociateSelectionModel().addListSelectionListener(loadSelectionListener);
	}
	
	/**
	 * Initializes view.
	 */
	private void initView(LoadAssociationView view, String initialReference)
	{
		view.setSearchAction(searchAction);
		view.setStopAction(stopAction);
		
		view.setOkAction(okAction);
		view.setCancelAction(cancelAction);
		
		view.setModel(model);
		view.setDeviceListRenderer(deviceListRenderer);
		view.setLoadAssociationTableRenderer(Object.class, loadAssociationRenderer);
		view.setLoadAssociationTableRenderer(Icon.class, iconRenderer);
		
		// Any mode other than CONFIG gets the online instructions; serviceMode is never null here
		// because the constructor rejects null.
		if(!model.getServiceMode().equals(MetasysProperties.SERVICE_MODE_CONFIG))
		{
			this.view.setInstructions(LangStringResources.getString("dllr.select.instruction.online"));
		}
		else
		{
			this.view.setInstructions(LangStringResources.getString("dllr.select.instruction.config"));
		}
		
		populateDeviceList(initialReference);
	}
	
	/**
	 * Brings up Association dialog for device load list association
	 * @param parentFrame parent for the dialog
	 * @param title unused; the dialog title comes from the string resources
	 * @param serviceMode the service mode.  Based on this value, the instructions are chosen and, in
	 * CONFIG mode, the device list is limited to the device of the object reference.
	 * @param objectReference reference whose part up to and including the first ':' limits the device list
	 * @return the selection from the user.  In other words, what they selected from the association dialog.  At this
	 * high a level (ie, through this method rather than controller or view), it's what they would like to 
	 * associate as far as they know.
	 */
	public static List<GetLoadListData> showDialog(Frame parentFrame, String title, String serviceMode, String objectReference)
	{
		JDialog dialog = new JDialog(parentFrame);
		
		// Build the reference prefix used to initially limit what we display in the device selection combo
		// box.
        String szDeviceReference = objectReference.substring(0, 1 + objectReference.indexOf(':'));

        // Build the controller
		LoadAssociationController controller = new LoadAssociationController(dialog, serviceMode, szDeviceReference);
		
		dialog.getContentPane().add(controller.view.getComponent(), BorderLayout.CENTER);
		
		dialog.setTitle(LangStringResources.getString("dllr.select.title")); 
		
		// Closing is routed through DialogCloseListener so the window close button behaves exactly
		// like Cancel and clears the selection.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(controller.new DialogCloseListener());

		dialog.setModal(true);
		dialog.pack();
		InterfaceUtil.centerWindow(dialog, parentFrame);
		// The dialog is modal, so this call blocks until OK or Cancel disposes it, and only then
		// is the selection read.
		dialog.setVisible(true);

		// After Cancel the selection has been cleared, so this returns an empty list; after OK it
		// returns the rows still selected.
		return controller.getSelectedRowData();
	}
	
	/**
	 * Returns list of selected rows data
	 * @see LoadAssociationModel#getSelectedRowData
	 */
	public List<GetLoadListData> getSelectedRowData()
	{
		return model.getSelectedRowData();
	}
	
		
	/**
	 * Returns our view
	 */
	public LoadAssociationView getLoadAssociationView()
	{
		return view;
	}
	
	/**
	 * Populate our list of devices 
	 */
	public void populateDeviceList()
	{
		populateDeviceList(null);
	}
	
	/**
	 * 
	 * @param initialReference in CONFIG mode, set this to a subnet, device, or expander to what the combo box will limit itself to.
	 * Now, be warned.  This is a _prefix_.  In other words, calling this with system:/!floor_1 will have the combo box
	 * list not only 'floor_1', but also any item prefixed with that, such as 'floor_1_clean_room_east'
	 */
	public void populateDeviceList(String initialReference)
	{
		List<DefaultNavNodeModel> deviceList;
		
		boolean isMetasysInServerMode = MetasysProperties.isOAS();
		
		deviceList = GetDeviceListImpl.getInstance().getDeviceList(isMetasysInServerMode);
		
		// A null device list leaves the combo box as it was rather than clearing it.
		if (deviceList != null)
		{ 
			if(model.getServiceMode().equals(MetasysProperties.SERVICE_MODE_CONFIG))
			{ //go through list and keep only the devices under the initial reference
				List<DefaultNavNodeModel> filteredDeviceList = new ArrayList<DefaultNavNodeModel>();
				
				for(DefaultNavNodeModel device : deviceList)
				{
					// In CONFIG mode a null initialReference keeps no devices at all, so the combo
					// box ends up empty.
					if(initialReference != null && device.getReference().startsWith(initialReference))
						filteredDeviceList.add(device);
				}
				
				// The 'all devices' entry uses the prefix itself as its reference, so searching it
				// requests the load list for the whole prefix; it is added only when two or more
				// devices match.
				if(filteredDeviceList.size() > 1)
				{ //More than one device, so list a special 'all devices' item
					filteredDeviceList.add(0, new DefaultNavNodeModel(initialReference, LangStringResources.getString("dllr.select.alldevices")));
				}
				
				//set our combo box model
				model.setDeviceList(filteredDeviceList);
			}
			else
			{
				//set our combo box model
				model.setDeviceList(deviceList);
			}
		}
	}
	
	/**
	 * Implement callback from GetLoadListImpl
	 */
	public void receivedLoadList(final GetLoadListCallbackEvent callbackEvent)
	{
		class EDTRunnable implements Runnable {
			public void run() 
			{ //Synchronized so that when we stop our data retrieval, we're really done.
				// Locks on stopAction, as SearchAction and StopAction do, so a batch cannot be
				// appended between a stop and the button swap, nor after a new search has cleared
				// the results.
				synchronized(stopAction) 
				{	
					// Stop being disabled means the search was stopped, or is already done;
					// results arriving after that are dropped.
					if(!stopAction.isEnabled())
					{//Stop was hit, so ignore any further data
						return;
					}
					
					model.appendSearchResults(callbackEvent.getLoadList());
					
					if(callbackEvent.isDone())
					{//time to swap out the buttons
						searchAction.setEnabled(true);
						stopAction.setEnabled(false);
					}
				} 
			}
		}
		
		EDTRunnable runnable = new EDTRunnable();
		
		// Model and table updates must happen on the event dispatch thread, so callbacks from
		// other threads are queued there.
		if(SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
		}
		else
		{
			SwingUtilities.invokeLater(runnable);
		}
	}

	private boolean isAuthorizedToAssociate(int objectType)
	{
		// The action code is passed to the user authorization record as is; rows failing this
		// check are locked, drawn disabled and cannot stay selected.
		return MetasysProperties.userAuthorizationRecord.getPermissionForAction(objectType, 70034);
	}
	
	// listener to catch dialog close button
	private class DialogCloseListener extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent e)
		{
			//fake out a cancel
			ActionEvent actionEvent = new ActionEvent(this, -1, null);
			cancelAction.actionPerformed(actionEvent);
		}
	}
	//Renders the load association table.  Point reference cells are left-truncated and show their full
	//text as a tooltip; rows the user may not associate are drawn disabled.
	private class LoadAssociationTableRenderer extends DefaultTableCellRenderer
	{
		private LeftTruncatableLabelHelper labelHelper= new LeftTruncatableLabelHelper();
		/**
		 * Remembers the column of the last rendered cell so paint() knows whether to truncate;
		 * this relies on paint following getTableCellRendererComponent for the same cell.
		 */
		private int col;
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
			
			col = column;
			
			if(col == model.getPointRefColumnIndex())
			{
				setToolTipText(getText());
			}
			else
			{
				setToolTipText(null);
			}
			
			//Disable rows the user isn't authorized to associate

			int category = model.getCategoryAtRow(row);
			if(!isAuthorizedToAssociate(category))
			{
				setEnabled(false);
			}
			else
			{
				setEnabled(true);
			}
						
			return this;
		}

		@Override
		public void paint(Graphics g)
		{	
			if(col == model.getPointRefColumnIndex())
			{
				// The full text is put back after painting so the tooltip and later reads still
				// see the untruncated reference.
				String orig = getText();
				String newT = labelHelper.getTruncatedText(this, g);
				
				try
				{
					setText(newT);
					
					super.paint(g);
				}
				finally
				{
					setText(orig);
				}
			}
			else
			{
				super.paint(g);
			}
		}
	}
	
	// renderer for locked icon
	private class IconRenderer extends DefaultTableCellRenderer.UIResource
	{
		private Icon icon;
		
		public IconRenderer()
		{
			icon = IconResources.getIcon("common.locked");
			setHorizontalAlignment(JLabel.CENTER);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
			
			int category = model.getCategoryAtRow(row);
			if(!isAuthorizedToAssociate(category))
			{
				// The lock icon is shown only on rows the user may not associate; the model always
				// returns null for this column.
				setValue(icon);
			}
			else
			{
				setValue(null);
			}

			return this;
		}
		
		@Override
		public void setValue(Object value)
		{
			if (value instanceof Icon)
			{
				setIcon((Icon) value);
			}
			else
			{
				setIcon(null);
			}
		}
	}	
	
	//Render Device List
	private class DeviceListRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
		{
			super.getListCellRendererComponent(list, value, index,isSelected, cellHasFocus);
			
			// The combo box passes null for an empty selection, so the text is set only for a real
			// device.
			DefaultNavNodeModel devModel = (DefaultNavNodeModel)value;
			
			if (devModel != null)
			{	
				setText(devModel.getName());
			}
			return this;
		}	
	}
	
	private class LoadSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// Checks once the selection settles, removing any unauthorized row the user selected
			// so it can never reach getSelectedRowData.
			if(!e.getValueIsAdjusting())
			{
				//make sure the user hasn't selected anything they shouldn't have.
				ListSelectionModel rowSelectionModel = model.getAssociateSelectionModel();
				int[]	selectedRows = model.getSelectedRows();
				
				for(int i = 0; i < selectedRows.length; ++i)
				{
					int category = model.getCategoryAtRow(selectedRows[i]);
					
					if(!isAuthorizedToAssociate(category))
					{//remove any row they don't have permission to add from our selection list
						// Removing rows from the selection fires this listener again; the second
						// pass finds nothing left to remove.
						rowSelectionModel.removeSelectionInterval(selectedRows[i],selectedRows[i]);
					}
				}
			}
		}
	}
	
	private class SearchAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
		    // get the selected device
		    DefaultNavNodeModel selectedDevice = 
		        (DefaultNavNodeModel)model.getDeviceSelectModel().getSelectedItem();
			
			if(selectedDevice != null)
			{
			    // Clear, button swap and request happen under one lock so a callback cannot slip
			    // in between and be dropped or mixed with old results.
			    synchronized(stopAction)
                {
			        model.clearSearchResults();
			        //Give User ability to hit stop and not search-
					//Do this now, before the load list is requested (stop is disabled by default)
			        setEnabled(false);
			        stopAction.setEnabled(true);
	
			        GetLoadListImpl.getInstance().getLoadList(selectedDevice.getReference(), 
							  LoadAssociationController.this);
			    }
			}
		}
	}
	
	private class StopAction extends AbstractAction
	{
	    public StopAction()
	    {
	        setEnabled(false);
	    }
		public void actionPerformed(ActionEvent e)
		{
		    synchronized(stopAction)
		    {
		        // Stop is disabled under the lock, so any callback already queued sees it and
		        // discards its data.
		        GetLoadListImpl.getInstance().stopLoadList(LoadAssociationController.this);
		        searchAction.setEnabled(true);
		        setEnabled(false);
		    }
		}
	}
	
	//Called when the ok button is pushed.  This just closes the dialog so that the real work can be done in showDialog
	private class OkAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			// Disposed only when showDialog created this controller; when embedded, the host owns
			// the window.
			if(parentDialog != null)
			{
				parentDialog.dispose();
			}
		}	
	}
	
	//Called when the cancel button is pushed.  This just closes the dialog
	private class CancelAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			//Clear selection
			model.getAssociateSelectionModel().clearSelection();
			
			if(parentDialog != null)
			{
				parentDialog.dispose();
			}
		}
	}
}
