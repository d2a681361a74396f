/*
 * Shows the audit trail of one navigation node in a sortable Swing table, with actions to clear,
 * discard, forward, annotate and copy audit messages. The constructor first asks the server
 * through AuditTrailsWS for three capability flags: MMS updates, custom filter and paging. It then
 * builds an AuditViewerController, which owns the table model, and lays out the table inside a
 * CardLayout holding loading, empty and data cards. When the flags allow, it adds a filter split
 * pane and a pagination panel, and it enables buttons according to user permissions. Table model
 * changes reach UpdateViewTableChangeListener, which sizes the columns once, refreshes the counts
 * and switches cards. The selection listener enables or disables the shared actions.
 * prepareForShow and prepareForHide start and stop both timers.
 */
package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.audit.AuditMessageList;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.filterview.AuditFilterCategoryImpl;
import com.rennovio.framework.ui.component.filterview.DataFilterController;
import com.rennovio.framework.ui.component.filterview.DataFilterViewImpl;
import com.rennovio.framework.ui.component.paging.PaginationPanel;
import com.rennovio.framework.ui.component.table.SortableJTable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.AuditTrailsWS;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.audit.auditMMS.FilterAuditViewerTableModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AuditViewer
	extends PrintableComponent
	implements Viewer
{
   //avoid IDE's warning
	private static final long serialVersionUID = 31L;

	private static final Logger logger = LogManager.getLogger(AuditViewer.class);

	private JButton clearButton = null;
	private JButton forwardButton = null;
	private JButton discardButton = null;
	private JButton copyToClipBoardBtn = null;
	private DataFilterViewImpl filterImpl = null;
	private PaginationPanel paginationPanel = null;
	private JSplitPane splitPane = null;
	//height = 0 in collapsed state
	private int lastCustomSplitPaneLocation = 0;
	
	private JLabel siteName = new JLabel();
	private ButtonActionListener buttonListener = new ButtonActionListener();

	/**
	 * The override sends the table's own copy command through copyAudits, so keyboard copy and the
	 * Copy button behave the same way: they copy the selection, or every row when nothing is
	 * selected.
	 */
	private SortableJTable table = new SortableJTable()
	{
		//avoid IDE's warning
		private static final long serialVersionUID = 31L;

		protected void copyTableRows()
		{
			copyAudits();
		}
	};
	private String title = "";

	/**
	 * Stored by setViewEditable and returned by isViewEditable; no other code in this class reads
	 * it.
	 */
	private boolean editable = true;

	private AuditViewerController controller = null;

	private final DiscardAction discardAction = new DiscardAction();
	/**
	 * Enabled by the selection listener when exactly one row with annotations is selected, and by
	 * AddAnnotationAction after an add returns 0.
	 */
	private final AnnotationAction annotaionAction = new AnnotationAction();
	private final AddAnnotationAction addAnnotationAction = new AddAnnotationAction();
	/**
	 * Filled once in the constructor and shown by RightClickListener only while the table
	 * selection is non-empty.
	 */
	private final JPopupMenu popupMenu = new JPopupMenu();

	private JScrollPane scrollPane = null;
	private JLabel emptyLabel = new JLabel(LangStringResources.getString("auditviewer.message.empty"));
	private JLabel loadingLabel = new JLabel(LangStringResources.getString("auditviewer.loading"));
	private JLabel auditCountLabel = new JLabel();
	private JLabel unshownAuditCountLabel = new JLabel();
	/**
	 * An alpha of 35 out of 255 makes this a faint translucent tint behind the unshown-count text.
	 */
	private static final Color UNSHOWN_AUDIT_COUNT_LABEL_COLOR = new Color(255, 0, 0, 35); // light red
	private boolean locked;

	/**
	 * Column 0 is sized to the icon renderer's preferred width; the width is applied on the first
	 * model change that has rows.
	 */
	private static final int ICON_COLUMN_WIDTH = AuditTableIconRenderer.PREFERRED_SIZE.width;

	/**
	 * Lower bound for the preferred width of the column at index 9 when the columns are first
	 * sized.
	 */
	private static final int POST_VALUE_COLUMN_WIDTH = 100;
	
	// changes to get rights for clear and discard button
	private boolean bClearAndDiscardAllowed = false ;
	/**
	 * Like bClearAndDiscardAllowed, this and bAnnotationsAllowed are read from the user
	 * authorization record in the constructor and stay false if construction stops early.
	 */
	private boolean bForceForwardAllowed = false ;
	private boolean bAnnotationsAllowed = false ;
	
	/**
	 * Card names below select which child of centerPanel is visible; CUR_PANEL records the current
	 * card so show is called only on a change.
	 */
	private CardLayout centerCardLayout = new CardLayout();
	private JPanel centerPanel = new JPanel(centerCardLayout);
	private static final String LOAD_PANEL = "load";
	private static final String EMPTY_PANEL = "empty";
	private static final String DATA_PANEL = "data";
	/**
	 * The listener compares this with != by reference, which works because it is only ever
	 * assigned one of the three card-name constants.
	 */
	private String CUR_PANEL = null;
	
	/**
	 * A single instance is registered with the table's selection model and is also called directly
	 * by DiscardAction after a successful discard, so the action states are recomputed.
	 */
	private SelectionListener selectionListener = new SelectionListener();
	
	/**
	 * The three flags stay false unless the server reply in the constructor sets them; they choose
	 * the layout, the cast of the table model and the printed header content.
	 */
	private boolean isPagingSupported = false;
	private boolean isFilterSupported = false;
	private boolean isMMSSupported = false;

	/**
	 * Created at the end of the constructor, started in prepareForShow, stopped in prepareForHide,
	 * and stopped and set to null in prepareForDelete.
	 */
	private Timer timer;
	
	public AuditViewer(NavNode node)
	{
		loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);

		centerPanel.add(emptyLabel, EMPTY_PANEL);
		centerPanel.add(loadingLabel, LOAD_PANEL);
		// Paints the loading card synchronously, so something is drawn before the server request
		// below runs on this thread.
		this.paintImmediately(this.getVisibleRect());
		//figure out what the settings are from server
		try
		{
			// A request list with MMS updates set acts as a probe; the returned list carries the
			// MMS, custom filter and paging capabilities.
			AuditMessageList auditSettingMsgList = new AuditMessageList();
			auditSettingMsgList.setMmsUpdatesSupported(true);
			AuditMessageList orgList = AuditTrailsWS.updateAuditList(node.getReference(), auditSettingMsgList);	
			this.isMMSSupported = orgList.getMmsUpdatesSupported();
			this.isFilterSupported = orgList.getMmsCustomfilterAllowed();
			this.isPagingSupported = orgList.getMmsPagingAllowed();
		}
		catch(CommandExecutionException cee)
		{
			AuditViewer.logger.error("Unable to update audit data. " + cee.getMessage());
			// On a failed request the constructor logs and returns before the controller, table
			// model and layout are built.
			return;
		}

		ApacheSOAPDispatcher.LogToFile("AuditViewer# Pre-Build AuditViewer Controller", false);
		// The controller must exist before setDevice and getReference, which read the reference
		// from the controller's node.
		controller = new AuditViewerController(node, this, this.isMMSSupported);
		ApacheSOAPDispatcher.LogToFile("AuditViewer# Pre-Build AuditViewer Controller", false);
		controller.updateAuditList(true);

		try
		{
			setLayout(new BorderLayout());
			// setDevice builds the title from getReference, so it has to run after the controller
			// is created.
			setDevice();

			controller.setRenderers(getTable());
			
			if(this.isMMSSupported || this.isFilterSupported)
			{
				// initFilterPanel creates both filterImpl and paginationPanel; without MMS or
				// filter support both stay null, and the layout, paging and print code test for
				// that.
				this.initFilterPanel();
			}

			TableModel model = controller.getAuditViewerTableModel();
			// This listener keeps the cards, the count labels and the Copy button in step with
			// every later model change.
			model.addTableModelListener(new UpdateViewTableChangeListener());
			getTable().setModel(model);
					
			getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			getTable().addMouseListener(new RightClickListener());
			getTable().addMouseListener(new IconClickListener());
			// The selection listener is registered after the selection model is replaced, so it
			// attaches to the model the table actually uses.
			getTable().setSelectionModel(new EAListSelectionModel());
			getTable().getSelectionModel().addListSelectionListener(this.selectionListener);
					
			// Initial sizing from the headers; UpdateViewTableChangeListener sizes again once the
			// model first has rows.
			TableUtilities.sizeToFitTableColumn(getTable());
			scrollPane = new JScrollPane(getTable());
			// Matching the viewport to the table background keeps the empty area below the last
			// row the same colour as the rows.
			scrollPane.getViewport().setBackground(getTable().getBackground());
			centerPanel.add(scrollPane, DATA_PANEL);

			emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
			loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
			
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
			
			// clear and discard are not permitted on MVE devices other than the server
			if( FrameworkProperties.useMVE )
			{
				// Under MVE, a non-server node that the device list reports as an MVE device never
				// gets clear or discard; every other node falls back to the permission lookup.
				if( node.getType().equalsIgnoreCase("server") == false && 
					DeviceListServer.instance().isMVEDevice(node.getReference()) == true )
				{
					this.bClearAndDiscardAllowed = false;
				}
				else
				{
					this.bClearAndDiscardAllowed = MetasysProperties.userAuthorizationRecord.getPermissionForAction(
							9999, 70011);
				}
			}
			else
			{
				this.bClearAndDiscardAllowed = MetasysProperties.userAuthorizationRecord.getPermissionForAction(
						9999, 70011);
			}
			
			this.bForceForwardAllowed = MetasysProperties.userAuthorizationRecord.getPermissionForAction(
					9999, 70016);
			
			this.bAnnotationsAllowed = MetasysProperties.userAuthorizationRecord.getPermissionForAction(
					9999, 70014);
			
			clearButton = BaseComponentFactorySingleton.instance().createJciButton("common.clear");
			clearButton.addActionListener(buttonListener); 
			buttonPanel.add(clearButton);
			// Only the clear button is enabled directly from the permission; discard is driven by
			// discardAction, which the selection listener enables.
			clearButton.setEnabled(this.bClearAndDiscardAllowed);
			
			forwardButton = BaseComponentFactorySingleton.instance().createJciButton();
			Action forwardMessageAction = new ForwardMessageAction();
			forwardButton.setAction(forwardMessageAction);
			buttonPanel.add(forwardButton);
			forwardButton.setEnabled(this.bForceForwardAllowed);
			
			this.discardButton = BaseComponentFactorySingleton.instance().createJciButton();
			// The button, the popup menu and the visitor's action menu share discardAction, so
			// enabling the action updates all three.
			this.discardButton.setAction(this.discardAction);
			buttonPanel.add(this.discardButton);
			    
			this.copyToClipBoardBtn = BaseComponentFactorySingleton.instance().createJciButton();
			// CopyAction starts disabled; the table listener enables it once the table has rows.
			this.copyToClipBoardBtn.setAction(new CopyAction());
			buttonPanel.add(this.copyToClipBoardBtn);			
			
			// layout name label (left) and audit count label  (right)
	    	BorderLayout textPanelLayout = new BorderLayout();
	    	this.auditCountLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
	    	this.unshownAuditCountLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
	    	JPanel textPanel = new JPanel(textPanelLayout);
	    	
	    	JPanel auditCountPanel = new JPanel();
	    	this.unshownAuditCountLabel.setOpaque(true);
	    	this.unshownAuditCountLabel.setBackground(UNSHOWN_AUDIT_COUNT_LABEL_COLOR);
	    	auditCountPanel.add(this.unshownAuditCountLabel);
	    	auditCountPanel.add(this.auditCountLabel);
	    	textPanel.add(auditCountPanel, BorderLayout.EAST);
			textPanel.add(this.siteName, BorderLayout.WEST);
			// There are three layouts: without MMS, a title bar over the cards; with MMS and a
			// filter, the filter info panel over a split pane with the filter form above the
			// cards; with MMS and no filter, a non-filtered info panel over the cards.
			if(this.isMMSSupported == false)
			{
				add(textPanel, BorderLayout.NORTH);
				add(centerPanel, BorderLayout.CENTER);
			}else
			{				
				if(this.isFilterSupported && this.filterImpl != null)
				{
					add(this.filterImpl.createInfoPanel(this.getReference()), BorderLayout.NORTH);
					add( createSplitPane(), BorderLayout.CENTER);
				}
				else
				{
					add(this.filterImpl.createNonFilteredPanel(this.getReference()), BorderLayout.NORTH);
					add(centerPanel, BorderLayout.CENTER);
				}					
			}
			
			// Picks the first card: data when audits exist, empty when the list is built but empty
			// and not loading, and loading in every other case.
			if(controller.isAuditsAvailable())
			{
				centerCardLayout.show(centerPanel, DATA_PANEL);
				CUR_PANEL = DATA_PANEL;
			}
			// Refresh the UI if the list is built, but empty,
			// and it is not in a loading state.
			else if (controller.isEventListEmpty() && !controller.isMessagesLoading()) {				
				centerCardLayout.show(centerPanel, EMPTY_PANEL);
                CUR_PANEL = EMPTY_PANEL;
			} else {
				centerCardLayout.show(centerPanel, LOAD_PANEL);
                CUR_PANEL = LOAD_PANEL;
            }
			// Paging needs both server support and a pagination panel, and that panel exists only
			// when MMS or filter support created it.
			if (this.isPagingSupported &&  (this.paginationPanel != null)){
				buttonPanel = addPagingToButtonPanel(buttonPanel);
			}
			add(buttonPanel, BorderLayout.SOUTH);

			// Discard always appears in the popup; without permission its menu item is disabled,
			// while the action itself stays disabled because the selection listener touches it
			// only when the permission is granted.
			if (this.bClearAndDiscardAllowed)
            {
				popupMenu.add(this.discardAction);
            }
			else
			{
                popupMenu.add(this.discardAction).setEnabled(false);
			}
			// The annotation items appear only when the controller supports annotations, and they
			// are disabled items when the user lacks permission.
			if (controller.isAnnotationsSuported())
            {
				if (this.bAnnotationsAllowed)
				{
					popupMenu.add(this.addAnnotationAction);
                    popupMenu.add(this.annotaionAction);
				}
				else
                {
                    popupMenu.add(this.addAnnotationAction).setEnabled(false);
                    popupMenu.add(this.annotaionAction).setEnabled(false);
                }
            }

			updateAuditCountLabels();
			// Clear and forward are hidden for nodes whose type is exactly "server", a
			// case-sensitive test.
			clearButton.setVisible(!node.getType().equals( "server" ));
			forwardButton.setVisible(!node.getType().equals( "server"));
			// The Swing timer fires every configured new-entry wait and runs NewEntryTimer on the
			// table; it does not start until prepareForShow.
			timer = new Timer(MetasysProperties.getNewEntryTimerWait(), new NewEntryTimer(table));

		}
		catch(Exception ex)
		{
			// Any failure while building the layout is only logged, so the viewer can be left
			// partly assembled.
			AuditViewer.logger.error("Initialization Error", ex);
		}
	}	

	/**
	 * Wraps the button panel in a titled border and places it next to the pagination panel.
	 * @param buttonPanel
	 * @return the combined panel
	 */
	private JPanel addPagingToButtonPanel(JPanel buttonPanel) {
		// The titled border uses the inactive selection background colour and the localized
		// "Actions" title; the inner empty border adds no margin.
		Border blackLine = BorderFactory.createLineBorder(UIManager.getColor("JCI.inactiveSelectionBackground"));
	    TitledBorder filterborder = new TitledBorder(blackLine,LangStringResources.getString("datafilter.Actions"));
		Border marginRightBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
		Border compound = BorderFactory.createCompoundBorder(filterborder, marginRightBorder);
		
		buttonPanel.setBorder(compound);
		
		// The pagination panel comes first, followed by the bordered buttons, both centred in one
		// row.
		JPanel paginationPrevNextpanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
		paginationPrevNextpanel.add(this.paginationPanel);
		paginationPrevNextpanel.add(buttonPanel);
		
		return paginationPrevNextpanel;
	}
	
	private JSplitPane createSplitPane()
	{
		// A vertical split with the filter form on top and the card panel below; the filter form
		// is created here, on first use.
		this.splitPane = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT,			
				this.filterImpl.createFilterPanel(),
				this.centerPanel
		);
		
		//indicate that users can drag the JSplitPane and
	    //close the panes
		this.splitPane.setOneTouchExpandable(true);
		
		this.splitPane.setOpaque(true);
		// A divider location of 0 starts the filter form collapsed.
		this.splitPane.setDividerLocation(0);
		return this.splitPane;
	}
	
	/**
	 * Passing true opens the divider to the last remembered position, or to 125 pixels if none is
	 * stored; false first saves the current position and then collapses it. For example, if the
	 * user drags to 200 and it is collapsed, 200 is saved and restored on the next open; if it is
	 * collapsed while already at 0, 0 is saved and the next open uses 125.
	 */
	public void resizeSplitPane(boolean isEnabled)
	{
	    if(isEnabled)
	    {
			if(this.lastCustomSplitPaneLocation == 0)
			{
				//Provide a min. preferred size for the filter form
				this.splitPane.setDividerLocation(125);
			}else
			{
				this.splitPane.setDividerLocation(this.lastCustomSplitPaneLocation);
			}
	    }
	    else
	    {
	    	this.lastCustomSplitPaneLocation = this.splitPane.getDividerLocation();
	    	this.splitPane.setDividerLocation(0);	    	
	    }
	} 

	private void initFilterPanel()
	{
		AuditFilterCategoryImpl filtercategory = new AuditFilterCategoryImpl();
		// The filter controller is given this viewer's controller, and the filter view it returns
		// becomes filterImpl.
		this.filterImpl = new DataFilterController(filtercategory, 1, controller).getFilterView();
		paginationPanel = new PaginationPanel(1, this.controller);
	}
	
	/**
	 * Updates the filter count labels and the pagination panel from the filter table model.
	 */
	private void updateFilterTableChanges()
	{
		// The cast assumes the MMS table model; the only caller runs this when isMMSSupported is
		// true.
		FilterAuditViewerTableModel model = (FilterAuditViewerTableModel) controller.getAuditViewerTableModel();

		int stdCount = model.getStdCnt();
		int customCount = model.getCustomCnt();
		
		if(this.filterImpl != null)
		{
			this.filterImpl.setStdCount(stdCount);
			this.filterImpl.setCustomCount(customCount);
			this.filterImpl.updateFilterCountLabels(model.getRowCount());
			
		}		
	
		if(this.paginationPanel != null)
		{
			// Pages follow the custom count when a custom filter is configured, and the standard
			// count otherwise. For example, with a standard count of 500 and a custom count of 40
			// under a custom filter, the pages are computed for 40.
			if( model.getFilter() != null && model.getFilter().isCustomFilterConfigured())
			{
				this.paginationPanel.updatePaginationPanel(customCount);
			}else
			{
				this.paginationPanel.updatePaginationPanel(stdCount);
			}
		}
		// A model with no rows asks the pagination panel to handle a blank page.
		if (model.getRowCount() == 0)
		{
			this.paginationPanel.handleBlankPage();
		}
	}
	
	String getTitleText()
	{
		return siteName.getText();
	}
	
	/***************************************************************************************************************
	 * Starts the update timer and the new entry timer.
	 */
	public void prepareForShow()
	{
		// Starts the controller's polling and then the new-entry timer; prepareForHide stops both.
		controller.startUpdateTimer();
		ApacheSOAPDispatcher.LogToFile("AuditViewer# startEventPolling", false);
		timer.start();
	}

	public void setDevice()
	{
		// The title is the localized audit viewer title, two spaces and the node reference.
		siteName.setText((LangStringResources.getString("auditviewer.title") + "  ") + getReference());
	}

	public Component getPrintableComponent()
	{
		return getTable();
	}

	/**
	 * This and several Viewer methods below return fixed values or do nothing: selection, views
	 * and the model are not exposed through this interface.
	 */
	public Collection getSelectedEventReferences()
	{
		return null;
	}

	/**
	 * Adds the same action instances used by the popup, so the visitor's menu items follow the
	 * enabled state set by the selection listener.
	 */
	public void accept(Visitable visitable)
	{
		((MetasysVisitable) visitable).visit(this);
		visitable.addToActionMenu(discardAction);
		if (controller.isAnnotationsSuported())
        {
			visitable.addToActionMenu(addAnnotationAction);
			visitable.addToActionMenu(annotaionAction);
        }
	}

	public JTable getTable()
	{
		return table;
	}

	public Component getComponent()
	{
		return this;
	}

	public Object getSelectedData(String criteria)
	{
		return null;
	}

	public EventObject getEvent()
	{
		return null;
	}

	public void unselect()
	{
	}

	public View getSelectedView()
	{
		return this;
	}

	public View[] getViews()
	{
		return new View[0];
	}

	public int getViewCount()
	{
		return 0;
	}

	public View getViewAt(int index)
	{
		return null;
	}

	public ViewerDataModel getModel()
	{
		return null;
	}

	public String getReference()
	{
		// Relies on the controller, so it works only after the constructor has created one.
		return controller.getNavNode().getReference();
	}

	public int getClassId()
	{
		return controller.getNavNode().getClassId();
	}

	public void prepareForHide()
	{
		controller.stopUpdateTimer();
		// Pauses polling and the new-entry timer when the viewer is hidden; prepareForShow
		// restarts them.
		timer.stop();
	}

	public void parentActivated()
	{
		if(table != null)
		{
			table.setSelectionBackground(UIManager.getColor("JCI.selectionBackground"));
			table.requestFocus();
		}
	}

	public void parentDeactivated()
	{
		if(table != null)
			table.setSelectionBackground(UIManager.getColor("JCI.inactiveSelectionBackground"));
	}

	public void setViewEditable(boolean editable)
	{
		this.editable = editable;
	}

	public void setEditMode(boolean b)
	{
	}

	public boolean isViewEditable()
	{
		return editable;
	}

	public boolean isInEditMode()
	{
		return true;
	}

	public boolean prepareForDelete()
	{
		// Tells the controller first, then stops the timer only if it exists and is running, so a
		// second call does not fail; the method always returns true.
		controller.prepareForDelete();
		ApacheSOAPDispatcher.LogToFile("AuditViewer# stopEventPolling", false);
		if (timer != null && timer.isRunning())
        {
			timer.stop();
        }
		timer = null;
		return true;
	}

	public Container getContainer()
	{
		return this;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void refresh()
	{
		controller.refreshAuditViewer(false);
	}

	public void updateAuditCountLabels()
	{
		// The count is the table's current row count, not the total held by the server.
		int auditCount = getTable().getRowCount();
		auditCountLabel.setText((LangStringResources.getString("auditviewer.auditcountlabel") + " ") + auditCount);
		// The unshown label appears only when the controller reports more than zero unshown
		// audits; at zero it is hidden, though its text is still updated.
		unshownAuditCountLabel.setVisible(controller.getUnshownAuditCount() > 0);
		unshownAuditCountLabel.setText((LangStringResources.getString("auditviewer.noshow.auditcountlabel") + " ") + controller.getUnshownAuditCount());
	}

	public void setCategory(int category)
	{
	}

	public int getCategory()
	{
		// Returns a fixed category, and setCategory ignores its argument.
		return 5;
	}

	public void setViewPermitted(boolean b)
	{
	}

	public boolean getViewPermitted()
	{
		return true;
	}

	public void setLocked(boolean b)
	{
		locked = b;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public boolean isMessagesLoading()
	{
		return controller.isMessagesLoading();
	}

	/**
	 * @see com.rennovio.framework.ui.component.PrintableComponent#getPrintedHeaderNames()
	 */
	protected Vector<String> getPrintedHeaderNames() 
	{
		// Built in the same order as getPrintedHeaderValues: title, then paging entries, then
		// filter entries, so each name lines up with its value.
		Vector<String> printVector = new Vector<String>();
		printVector.add(LangStringResources.getString("auditviewer.title") + "  ");
		if(this.isMMSSupported)
		{
			if(this.isPagingSupported && (this.paginationPanel != null))
			{
				printVector.addAll(this.paginationPanel.getPrintedHeaderNames());
			}
			if(this.isFilterSupported && (this.filterImpl != null))
			{
				printVector.addAll(this.filterImpl.getPrintedHeaderNames());
			}
		}

		return printVector;
	}

	/**
	 * @see com.rennovio.framework.ui.component.PrintableComponent#getPrintedHeaderValues()
	 */
	protected Vector<String> getPrintedHeaderValues() 
	{
		Vector<String> printVector = new Vector<String>();
		// The first value is the node reference, which pairs with the title name printed first.
		printVector.add(controller.getNavNode().getReference());
		if(this.isMMSSupported)
		{
			if(this.isPagingSupported && (this.paginationPanel != null))
			{
				printVector.addAll(this.paginationPanel.getPrintedValues());
			}
			if(this.isFilterSupported && (this.filterImpl != null))
			{
				printVector.addAll(this.filterImpl.getPrintedValues());
			}
		}

		return printVector;
	}

	/**
	 * With no selection every row index is used; for example, three rows and no selection give {0,
	 * 1, 2}. The indices are view rows, passed to the controller as they are.
	 */
	private void copyAudits() {
		int[] selectedRows = table.getSelectedRows();
		if(selectedRows.length == 0){
			// select all
			selectedRows = new int[table.getRowCount()];
			for(int i=0; i < table.getRowCount(); i++){
				selectedRows[i] = i;
			}
		}
		controller.copy(selectedRows);
	}

	public boolean supportsDragDrop()
	{
		return false;
    }
	//force forward action
	private class ForwardMessageAction
		extends AbstractAction
	{
		//avoid IDE's warning
		private static final long serialVersionUID = 31L;

		public ForwardMessageAction()
		{
			super();
			putValue(NAME, LangStringResources.getString("auditviewer.event.forward"));
		}

		public void actionPerformed(ActionEvent e) 
		{
			try
			{
				// The confirmation dialog appears only when forwarding throws nothing; a
				// CommandExecutionException is logged and no dialog is shown.
				controller.forwardMessage(FrameworkProperties.getUserName());
			    JOptionPane.showMessageDialog(AuditViewer.this, LangStringResources.getString("auditviewer.message.forward"));
			}
			catch(CommandExecutionException cee)
			{
				logger.error("Error sending forward audits message.", cee);
			}
		}
	}

	private class AnnotationAction
		extends AbstractAction
	{
		//avoid IDE's warning
		private static final long serialVersionUID = 31L;

		public AnnotationAction()
        {
            super();
			putValue(NAME, LangStringResources.getString("auditviewer.event.annotate"));
			this.setEnabled(false);
        }

        public void actionPerformed(ActionEvent e)
        {
        	// The selection listener enables this action only when exactly one row is selected.
        	int row = table.getSelectedRow();
        	
        	if(!controller.showAnnotationsForRow(row))
        	{
        		JOptionPane.showMessageDialog(AuditViewer.this,
        				LangStringResources.getString("auditviewer.message.noannotations"));
        	}
        }
    }

	private class AddAnnotationAction
	   extends AbstractAction
	{
		//avoid IDE's warning
		private static final long serialVersionUID = 31L;

		public AddAnnotationAction()
		{
			super();
			putValue(NAME, LangStringResources.getString("auditviewer.event.addannotation"));
			this.setEnabled(false);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// the button for add annotations is only enabled, if 1 line is selected
			int row = table.getSelectedRow();
			// check whether annotations are installed
			int ret = controller.addAnnotation(row);
			// A return of 2 shows the no-annotations message, 0 enables the view-annotations
			// action, and any other value does nothing.
			if( ret == 2)
				// they are not
				JOptionPane.showMessageDialog(AuditViewer.this,
						LangStringResources.getString("auditviewer.message.noannotations"));
			else
				if( ret == 0 )
					// they were added
					annotaionAction.setEnabled(true);	
			// else - nothing happened
		}
	}
	private class DiscardAction
         extends AbstractAction
    {
        //avoid IDE's warning
        private static final long serialVersionUID = 31L;

        public DiscardAction()
        {
                super();
                putValue(NAME, LangStringResources.getString("auditviewer.event.discard"));
                this.setEnabled(false);
        }

        public void actionPerformed(ActionEvent e)
        {
            int returnVal = JOptionPane.showConfirmDialog(
                AuditViewer.this,
                LangStringResources.getString("auditviewer.warn.discard"),
                LangStringResources.getString("auditviewer.warn.title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            
            // Only an explicit Yes proceeds; No or closing the dialog leaves the messages as they
            // are.
            if (returnVal == JOptionPane.YES_OPTION)
            {            	
            	// All selected view rows are discarded in one call under the current user name; a
            	// false result shows the failure message.
            	if (!controller.discardMessage(table.getSelectedRows(), FrameworkProperties.getUserName()))
                {
                    JOptionPane.showMessageDialog(AuditViewer.this,
                        LangStringResources.getString("auditviewer.message.discardfailed"));
                }
            	else
            	{
            		// Only the non-MMS viewer refreshes itself here after a discard.
            		if(isMMSSupported == false)
            		{
            			controller.refreshAuditViewer(false);
            		}
            		// A synthetic, non-adjusting selection event re-runs the selection listener,
            		// so the action states match the rows left after the discard.
            		selectionListener.valueChanged(new ListSelectionEvent(this, 0, 0, false));
            	}
            }
        }
    }
	
	class ButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// Only the clear button registers this listener; a confirmed clear runs under the
			// current user name.
			if (event.getSource() == clearButton)
			{
				int returnVal = JOptionPane.showConfirmDialog(
						AuditViewer.this,
						LangStringResources.getString("auditviewer.warn.clear"),
						LangStringResources.getString("auditviewer.warn.title"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE
				);
					
				if (returnVal == JOptionPane.YES_OPTION){
					controller.clearAuditMessages(FrameworkProperties.getUserName());
				}
			}
		}
	}

	private class SelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// Events marked as still adjusting are skipped, so a drag-selection recomputes the
			// states once, when it ends.
			if (!e.getValueIsAdjusting())
			{
				int[] rows = getTable().getSelectedRows();
			
				// Discard needs the permission and at least one selected row, plus the model's
				// consent when filters are supported; without the permission the action keeps its
				// initial disabled state.
				if (bClearAndDiscardAllowed)
				{
					if(isFilterSupported)
					{
						FilterAuditViewerTableModel model = (FilterAuditViewerTableModel) AuditViewer.this.table.getModel();
						if(model.isDiscardAllowed())
						{
							discardAction.setEnabled(getTable().getSelectedRowCount() > 0);
						}else
						{
							discardAction.setEnabled(false);
						}
					}else
					{
						discardAction.setEnabled(getTable().getSelectedRowCount() > 0);
					}
				}
				if (bAnnotationsAllowed)
				{
					// Adding an annotation needs the permission, MMS support, the model's consent
					// and exactly one selected row; every other case disables it.
					if(isMMSSupported)
					{
						FilterAuditViewerTableModel model = (FilterAuditViewerTableModel) AuditViewer.this.table.getModel();
						if (model.isAddAnnotationAllowed())
							addAnnotationAction.setEnabled(rows.length == 1);
						else
							addAnnotationAction.setEnabled(false);
					}else
					{
						addAnnotationAction.setEnabled(false);
					}
				}else
				{
					addAnnotationAction.setEnabled(false);
				}
				// Requiring exactly one row first keeps rows[0] from being read when nothing is
				// selected.
				annotaionAction.setEnabled((rows.length == 1) && controller.hasAnnotations(rows[0]));
			}
		}
	}
	
	/****************************************************************************************************
	 ****************************************************************************************************/
	private class UpdateViewTableChangeListener
		implements TableModelListener
	{
		/**
		 * Flipped to false after the first sizing that has rows, so later updates do not reset
		 * column widths the user has changed.
		 */
		boolean needsSized = true;
		
		public void tableChanged(TableModelEvent e)
		{
			if (needsSized && (getTable().getModel().getRowCount() > 0))
			{
				TableUtilities.sizeToFitTableColumn(getTable(), true);
				getTable().getColumnModel().getColumn(0).setPreferredWidth(ICON_COLUMN_WIDTH);
				TableColumn tc = getTable().getColumnModel().getColumn(9);
				// Keeps the current width if it is already larger; for example, a width of 80
				// becomes a preferred width of 100, while 140 stays 140.
				tc.setPreferredWidth(Math.max(tc.getWidth(), POST_VALUE_COLUMN_WIDTH));
				needsSized = false;
			}
			
			if(isMMSSupported)
			{
				updateFilterTableChanges();	
			}else
			{
				updateAuditCountLabels();
			}			
			
			// Shows loading when there are no audits and a load is running, empty when there are
			// no audits otherwise, and data when audits exist; each branch calls show only if the
			// card actually changes.
			if(!controller.isAuditsAvailable() && controller.isMessagesLoading())
			{
				if(CUR_PANEL != LOAD_PANEL)
				{
					centerCardLayout.show(centerPanel, LOAD_PANEL);
					CUR_PANEL = LOAD_PANEL;
				}
			}
			else if (!controller.isAuditsAvailable())
			{
				if(CUR_PANEL != EMPTY_PANEL)
				{
					centerCardLayout.show(centerPanel, EMPTY_PANEL);
					CUR_PANEL = EMPTY_PANEL;
				}
	   		}
			else if(controller.isAuditsAvailable() && CUR_PANEL != DATA_PANEL)
	   		{
				centerCardLayout.show(centerPanel, DATA_PANEL);
				CUR_PANEL = DATA_PANEL;
	   		}			
			// Copy is offered only when the table has rows.
			if(table.getRowCount() >0)
			{
            	copyToClipBoardBtn.setEnabled(true);				
			}else
			{
				copyToClipBoardBtn.setEnabled(false);
			}
			
			// Revalidating and repainting after each change applies the new card, the labels and
			// the button states.
			revalidate();
			repaint();
		}
	}
	
	/******************************************************************************************************************************
	 ******************************************************************************************************************************/
	private class IconClickListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			JTable table = getTable();
			Point p = e.getPoint();
			int column = table.columnAtPoint(p);
			
			// Only a double click in the first column is passed on to the controller.
			if (column == 0)
			{
				if (e.getClickCount() == 2)
				{
					int row = table.rowAtPoint(p);
					int x = p.x;

					TableColumnModel columnModel = table.getColumnModel();
					int count = 0;
					// Adds up the widths of the columns left of the clicked one to turn x into an
					// offset inside that column; since the column is always 0 here, the loop does
					// not run and x is unchanged.
					for (int i=0; i<column; i++)
					{
						count += columnModel.getColumn(i).getWidth();
					}
					x -= count;
					controller.processIconClick(row, x);
				}
			}
		}
	}
	
	/******************************************************************************************************************************
	 ******************************************************************************************************************************/
	private class RightClickListener extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			if (SwingUtilities.isRightMouseButton(e))
			{
				JTable table = getTable();
				int row = table.rowAtPoint(e.getPoint());
				int col = table.columnAtPoint(e.getPoint());
				// A right press first moves the selection to the clicked cell, keeping Ctrl and
				// Shift behaviour, so the popup acts on the row under the pointer.
				table.changeSelection(row, col, e.isControlDown(), e.isShiftDown());
			}
			// The popup trigger is checked on both press and release, because Swing platforms
			// differ in which of the two events reports isPopupTrigger.
			handlePopupMenu(e);
		}
		
		public void mouseReleased(MouseEvent e)
		{
			handlePopupMenu(e);
		}

		protected void handlePopupMenu(final MouseEvent e)
		{
			// The popup is not shown over an empty selection, since every action in it works on
			// the selected rows.
			if (e.isPopupTrigger() && !getTable().getSelectionModel().isSelectionEmpty())
			{
				popupMenu.show(getTable(), e.getX(), e.getY());
			}
		}
	}
	
	/*****************************************************************************************************************************
	 ******************************************************************************************************************************/
	private class CopyAction extends AbstractAction {
		//avoid IDE's warning
		private static final long serialVersionUID = 31L;

		//set name and tooltip from resources
		public CopyAction(){
			super();
			putValue(NAME, LangStringResources.getString("common.copy"));
			putValue(SHORT_DESCRIPTION, LangStringResources.getString("common.copytoclipboard"));
			// Disabled at creation; the table listener enables it whenever the table has rows.
			setEnabled(false);
		}
		
		public void actionPerformed(ActionEvent ae){
			copyAudits();
		}
	}
}
