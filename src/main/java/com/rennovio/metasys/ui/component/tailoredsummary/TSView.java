package com.rennovio.metasys.ui.component.tailoredsummary;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.tailoredsummary.TSInfo;
import com.rennovio.domain.tailoredsummary.TSItem;
import com.rennovio.domain.tailoredsummary.TSSumDefItem;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.OpenGraphicViewerEvent;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.framework.ui.component.table.FixedColumnTablePane;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.tree.NavNodeSelection;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.DeletedItemNotificationReceiver;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.component.tree.CmdNodePopulator;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.ui.component.tree.GCNodePopulator;
import com.rennovio.metasys.ui.component.tree.ModifyNodePopulator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/***************************************************************************************************
 * This class is the view for the Tailored Summary extension
 *
 **************************************************************************************************/
public class TSView extends AbstractExtensionView implements TSModelChangedListener, GCNodeSource, DeletedItemNotificationReceiver
{
  private static final long                     serialVersionUID = -6443944513610240299L;
  
  private final static Logger                   logger                   = LogManager.getLogger(TSView.class);
                                                                        
  private TSViewController                      controller;                                                    // dynamics
                                                                                                               // and
                                                                                                               // application
                                                                                                               // logic
  private TSViewModel                           viewModel;                                                     // gui
                                                                                                               // data
                                                                                                               // model
                                                                                                               // for
                                                                                                               // the
                                                                                                               // tables,
                                                                                                               // obtained
                                                                                                               // from
                                                                                                               // the
                                                                                                               // controller
  private TSTableCellRenderer                   renderer;                                                      // a
                                                                                                               // custom
                                                                                                               // renderer
                                                                                                               // for
                                                                                                               // cells
                                                                                                               // and
                                                                                                               // row
                                                                                                               // headers
                                                                                                               
  private JTable                                keyDataTable;                                                  // key-data
                                                                                                               // table
  private FixedColumnTablePane                   tsTable;                                                         // sum-def
                                                                                                               // output
                                                                                                               // table
  private JList<String>                                 selectionList;                                                 // list of
                                                                                                               // tailored
                                                                                                               // summary
                                                                                                               // definitions
  private JLabel                                messageText;                                                   // for
                                                                                                               // specific
                                                                                                               // user
                                                                                                               // messages
  private JLabel                                rowCountText;                                                  // displays
                                                                                                               // the
                                                                                                               // row
                                                                                                               // count
                                                                                                               // below
                                                                                                               // the
                                                                                                               // tailored
                                                                                                               // summary
                                                                                                               // output
                                                                                                               // table
  private JScrollPane                           keyScrollPane;                                                 // the
                                                                                                               // scroll
                                                                                                               // pane
                                                                                                               // the
                                                                                                               // key-data
                                                                                                               // table
                                                                                                               // resides
                                                                                                               // in
                                                                                                               
  private int                                   keyDividerSize           = 5;                                  // sash
                                                                                                               // width
                                                                                                               // of
                                                                                                               // the
                                                                                                               // key
                                                                                                               // data
                                                                                                               // panel
                                                                                                               // divider
                                                                                                               
  private TableRowSorter<TableModel>            sorter;                                                        // the
                                                                                                               // sorter
                                                                                                               // for
                                                                                                               // the
                                                                                                               // tailored
                                                                                                               // summary
                                                                                                               // data
                                                                                                               // table
                                                                                                               
  private boolean                               isHidden                 = false;                              // flags
                                                                                                               // that
                                                                                                               // the
                                                                                                               // view
                                                                                                               // has
                                                                                                               // been
                                                                                                               // set
                                                                                                               // to
                                                                                                               // lazy
                                                                                                               // caching
                                                                                                               
  private int                                   selSumDefIndex           = -1;                                 // index
                                                                                                               // of
                                                                                                               // the
                                                                                                               // currently
                                                                                                               // selected
                                                                                                               // sum-def
                                                                                                               // in
                                                                                                               // the
                                                                                                               // list
  private TSSumDefItem                          selSumDefItem            = null;                               // currently
                                                                                                               // selected
                                                                                                               // sum-def
                                                                                                               // in
                                                                                                               // the
                                                                                                               // list
                                                                                                               
  private final double                                topSPDividerLoc           = 0.6;                                // percent
                                                                                                               // size
                                                                                                               // of
                                                                                                               // the
                                                                                                               // upper
                                                                                                               // panels
                                                                                                               // (definition
                                                                                                               // list
                                                                                                               // panel,
                                                                                                               // key-data
                                                                                                               // panel)
                                                                                                               // relative
                                                                                                               // to
                                                                                                               // the
                                                                                                               // splitter
  private final int                             mainSPDividerLoc   = 117;                              // initial
                                                                                                               // location
                                                                                                               // of
                                                                                                               // the
                                                                                                               // main
                                                                                                               // splitter
                                                                                                               // panel
                                                                                                               // divider
  private JPanel                                listPanel;                                                     // panel
                                                                                                               // that
                                                                                                               // contains
                                                                                                               // the
                                                                                                               // list
                                                                                                               // of
                                                                                                               // tailored
                                                                                                               // summary
                                                                                                               // definitions
  private JPanel                                keyPanel;                                                      // panel
                                                                                                               // that
                                                                                                               // contains
                                                                                                               // the
                                                                                                               // key
                                                                                                               // data
  private JPanel                                tablePanel;                                                    // panel
                                                                                                               // that
                                                                                                               // contains
                                                                                                               // the
                                                                                                               // tailored
                                                                                                               // summary
                                                                                                               // output
                                                                                                               // table
  private JPanel                                messagePanel;                                                  // panel
                                                                                                               // that
                                                                                                               // the
                                                                                                               // message
                                                                                                               // text
                                                                                                               // sits
                                                                                                               // in.
  private JPanel                                emptyKeyPanel;                                                 // used
                                                                                                               // to
                                                                                                               // fill
                                                                                                               // the
                                                                                                               // right
                                                                                                               // panel
                                                                                                               // of
                                                                                                               // the
                                                                                                               // divider
  private JSplitPane                            topSP;                                                         // the
                                                                                                               // splitpane
                                                                                                               // that
                                                                                                               // manages
                                                                                                               // the
                                                                                                               // list
                                                                                                               // of
                                                                                                               // definitions
  private JSplitPane                            mainSplitPanel;                                                // the
                                                                                                               // splitpane
                                                                                                               // that
                                                                                                               // manages
                                                                                                               // the
                                                                                                               // combined
                                                                                                               // list/key/data
                                                                                                               // panel
                                                                                                               // (topSP)
                                                                                                               // &
                                                                                                               // the
                                                                                                               // data
                                                                                                               // output
                                                                                                               // panel
                                                                                                               // (tablePanel)
                                                                                                               
  private enum Tables
                    {
                    NONE,
                    KEYDATA,
                    MAINDATA
                    }
                    
  private Tables                                selectedTable               = Tables.NONE;                     // contains
                                                                                                               // the
                                                                                                               // last
                                                                                                               // table
                                                                                                               // component
                                                                                                               // selected
                                                                                                               // by
                                                                                                               // the
                                                                                                               // user.
  private Tables                                prevSelectedTable           = Tables.NONE;                     // used
                                                                                                               // to
                                                                                                               // set
                                                                                                               // the
                                                                                                               // selected
                                                                                                               // table
                                                                                                               // when
                                                                                                               // the
                                                                                                               // view
                                                                                                               // activated;
                                                                                                               // contains
                                                                                                               // the
                                                                                                               // last
                                                                                                               // table
                                                                                                               // selected
                                                                                                               // when
                                                                                                               // the
                                                                                                               // containing
                                                                                                               // MENode
                                                                                                               // is
                                                                                                               // deactivated.
  private int                                   clickedColumn               = -1; 
  
                                                                                    // holds 
                                                                                    // the 
                                                                                    // last 
                                                                                    // column 
                                                                                    // where 
                                                                                    // a 
                                                                                    // mouse 
                                                                                    // event 
                                                                                    // occured
                                                                                    
  private boolean                               autoResizeKeyData           = true;                            
  
              // stores 
              // the 
              // state 
              // whether 
              // the 
              // key 
              // data 
              // columns 
              // should 
              // be 
              // auto-resized 
              // or 
              // not.
              // Set 
              // to 
              // false 
              // when 
              // the 
              // user 
              // sizes 
              // the 
              // key 
              // data 
              // columns; 
              // reset 
              // to 
              // true
              // each 
              // time 
              // the 
              // tailored 
              // summary 
              // is 
              // retrieved
                                                                                
  /***************************************************************************************************
   * Constructor
   *
   * @param viewDef <ViewDefinition> object needed to build the view
   **************************************************************************************************/
  public TSView(ViewDefinition viewDef)
    {
    super(viewDef.getReference(), viewDef.getId(), viewDef.getEditMode(), "", 0);
    
    // This view is always permitted.
    bViewPermitted = true;
    controller = new TSViewController(viewDef, this);
    viewModel = controller.getModel();                                  // get the view model from the controller
    // The view listens for model changes, so modelChanged runs after each retrieval.
    viewModel.addListener(this);
    createUIComponents();
    }
    
    
  /***************************************************************************************************
   * createUIComponents creates all UI elements used to display data to user
   **************************************************************************************************/
  private void createUIComponents()
    {
    this.setLayout(new BorderLayout());
    listPanel = new JPanel(new GridBagLayout());
    keyPanel = new JPanel(new GridBagLayout())
      {
                      
      private static final long serialVersionUID = 3821075912461814899L;
                      
        /****************************************************************************************************
       * Override do lay out to allow auto sizing of the key data panel columns when the key panel is laid out
       ***************************************************************************************************/
      @Override
        public void doLayout()
        {
        // Columns are sized before super.doLayout so that the layout uses the new preferred
        // widths.
        resizeColumns();
        super.doLayout(); 
        }
      };
                           
      // Resizing also triggers a column fit, in case the panel changes size without a new layout.
      keyPanel.addComponentListener(new ComponentAdapter()
                                   {
                                   /****************************************************************************************************
                                    * Handles the component resize event.  Invoked when the key panel is resized
                                    ***************************************************************************************************/
                                   @Override
                                   public void componentResized(ComponentEvent e)
                                   {
                                   resizeColumns();
                                   }
                                   });
                                       
    tablePanel = new JPanel(new BorderLayout());
    messagePanel = new JPanel(new BorderLayout());    
    
                                                                        // the components are added to the panels using GridBag settings
    GridBagConstraints          gridBagConstraints  = new GridBagConstraints();
    GridBagConstraints          gridBagCons   = new GridBagConstraints();
    gridBagCons.fill = GridBagConstraints.BOTH;   
    gridBagCons.gridy = 0;
    gridBagCons.gridx = 0;               
    gridBagCons.weightx = 1;
    gridBagCons.weighty = 1;
    gridBagCons.anchor = GridBagConstraints.LINE_START;
    gridBagCons.insets = new Insets(0, 5, 1, 5);
    
    
    // BUILD THE LIST OF TAILORED SUMMARY DEFINITIONS
    
    
    // set the selection border for the list of tailored summary definitions
    TitledBorder      tb = new TitledBorder(LangStringResources.getString("tailoredsummaryView.listbox"));
    listPanel.setBorder(tb);
    
    
    // Get the list of tailored summary definitions from the controller and place in a Vector for rendering in the list
    Vector<String>      listItems;
    // A null definition list gives an empty list model, so the list still exists for later calls.
    if (controller.getSumDefList() != null)
      {
      
      listItems = new Vector<String>();
      for (TSSumDefItem sd: controller.getSumDefList())
        {
        listItems.add(sd.getUserViewLabel()); // put just the label into the list
        }
      selectionList = new JList<String>(listItems);
      }
    else
      {
      DefaultListModel<String> listModel = new DefaultListModel<String>();
      selectionList = new JList<String>(listModel); 
      }
    
    selectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane listScrollPane = new JScrollPane(selectionList);
    
    
    selectionList.addListSelectionListener(new ListSelectionListener() 
                                          {
                                          /****************************************************************************************************
                                           * Handles users click on list of sum-defs.  Manages the currently select sum-def and causes the sum-def
                                           * to be retrieved and displayed.
                                           ****************************************************************************************************/

                                          public void valueChanged(ListSelectionEvent e) 
                                            {
                                            // protect against multiple sum-defs retrieval calls
                                            // when scrolling thru the list, made additional calls only when the selected item is fully stopped and changed
                                            if (!e.getValueIsAdjusting()) 
                                              {
                                              int selIdx = selectionList.getSelectedIndex();
                                              // Picking the entry already shown does not start a
                                              // new retrieval.
                                              if ((selIdx >= 0) && (selIdx != selSumDefIndex))
                                                getTailoredSummaryForSelectedDefinition(selIdx);
                                              else
                                                if (selIdx == -1)
                                                  {
                                                  // list has lost its selection.
                                                  // The original selection in the list is restored.
                                                  selectionList.setSelectedIndex(selSumDefIndex);
                                                  }
                                              }
                                            }
                                          });      
    
    
    // setup the layout of the panels
    listPanel.add(listScrollPane, gridBagCons);
    
    
    // BUILD THE KEY DATA TABLE
    
    // set the key data border
    tb = new TitledBorder(LangStringResources.getString("tailoredsummaryView.keydata"));
    keyPanel.setBorder(tb);
    
    keyDataTable = new JTable(viewModel.getKeyTableModel());
    keyScrollPane = new JScrollPane(keyDataTable);       
    // No horizontal scroll bar, because resizeColumns fits the columns to the pane width.
    keyScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);  // specify scroll bar option
    keyPanel.add(keyScrollPane, gridBagCons);
    
    emptyKeyPanel = new JPanel();
    
    
    // BUILD THE MAIN TAILORED SUMMARY TABLE
    
    tablePanel.setLayout(new BorderLayout());
    tsTable = new FixedColumnTablePane(viewModel.getMainTableModel())
      {
      // The pane's own row copy goes through the view, so it follows the same selected-table rules
      // as Ctrl-C.
      protected void copyTableRows()
        {
        TSView.this.copy();
        }
      };
          
    tsTable.setTransferHandler(new TransferHandler()
                               {
                               private static final long serialVersionUID = 0L;
                               
                               public int getSourceActions(JComponent c)
                                 {
                                 return (COPY_OR_MOVE + LINK);
                                 }
                               
                               protected Transferable createTransferable(JComponent c)
                                 {
                                 // build a nav node for every selected row of the main table
                                 int rows[] = tsTable.getSelectedRows();
                                 TSItem tsDataItem;
                                 TSTableModel model = (TSTableModel)tsTable.getTableModel();
                                 NavNode nodes[] = new NavNode[rows.length];
                                 for(int i=0 ; i < rows.length; i++)
                                   {
                                   // Each row's node comes from the item in model column 0. The
                                   // rows come from getSelectedRows of the pane.
                                   tsDataItem = model.getTsDataItem(tsTable.getDataTable().convertRowIndexToModel(rows[i]),0);
                                   DefaultNavNodeModel node = new DefaultNavNodeModel(tsDataItem.getReference());
                                   // The class id content must parse as an integer, or building
                                   // the drag data fails.
                                   node.setClassId(Integer.parseInt(tsDataItem.getClassId().getContent()));
                                   node.setName(tsDataItem.getUserName());
                                   node.setLabel(tsDataItem.getUserName());
                                   node.setType(tsDataItem.getNodeType());
                                   nodes[i] = node;
                                   }
                                 return new NavNodeSelection(nodes);
                                 }
                               
                               public boolean canImport(final TransferHandler.TransferSupport support)
                                 {
                                 // The table is a drag source only; nothing can be dropped onto
                                 // it.
                                 return false;
                                 }
                               
                               });
    
    tsTable.setDragEnabled(true);         
    tablePanel.add(tsTable, BorderLayout.CENTER);
    
    
    // set the tailored summary table cell selection properties
    setupTables();
    
    
    // set the status message panel properties and it's content
    messagePanel.setLayout(new GridBagLayout());
        
    messageText = new JLabel();            // create the status message text field
    rowCountText = new JLabel();           // create the rowcount message text field

    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;   
    gbc.gridy = 0;
    gbc.gridx = 0;               
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.insets = new Insets(0, 5, 0, 0);
    messagePanel.add(messageText, gbc);
    
    gbc.gridx = 1;
    gbc.weightx = 0;
    gbc.insets = new Insets(0, 0, 0, 5);
    gbc.anchor = GridBagConstraints.LINE_END;
    
    messagePanel.add(rowCountText, gbc);
    
    
    // setup the containing panels/splitpanes properties
    topSP = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, emptyKeyPanel);
    mainSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topSP, tablePanel);
    
    
    // add these to the main view
    add(mainSplitPanel, BorderLayout.CENTER);
    add(messagePanel, BorderLayout.SOUTH);  
    
    // A fixed pixel location is used for now. The proportional location is set after the first
    // show, when sizes are known.
    topSP.setDividerLocation(320);
    mainSplitPanel.setDividerLocation(mainSPDividerLoc);
    
    // Saved before it is shrunk, so showKeyData can restore the original width.
    keyDividerSize = topSP.getDividerSize();              // save the initial divider size so that it can be set back to this
                                                          // when the key data panel is made visible            
    topSP.setDividerSize(1);                              // shrink the divider until the key data panel is made visible
                                                                             
                                                             
    addComponentListener(new ComponentAdapter()
                        {
                        /****************************************************************************************************
                         * Handles componentShown event.  Invoked when component is made visible.
                         ****************************************************************************************************/
                        @Override
                        public void componentShown(ComponentEvent e)
                          {
                          // Run later, because setDividerLocation with a proportion needs the
                          // split pane to have a real size.
                          SwingUtilities.invokeLater(new Runnable() 
                                                        {
                                                      public void run()
                                                        {
                                                        // position the dividers once the component sizes have been computed
                                                        topSP.setDividerLocation(topSPDividerLoc);
                                                        mainSplitPanel.setDividerLocation(mainSPDividerLoc);
                                                        }});
                          
                          // remove the listener so that this only happens once
                          TSView.this.removeComponentListener(this);                              
                          }
                        });
    
    
    // add mouse listeners for column header selection
    MouseInputAdapter mmouseListener = new MouseInputAdapter()
                                           {
                                           
                                           /***********************************************************************
                                            * Set the main table as the selected table and handle the popup menu.
                                            **********************************************************************/
                                            public void mousePressed(final MouseEvent e) 
                                              {
                                              selectMainTable();
                                              handlePopupMenu(e);
                                              }
                                           
                                           /***********************************************************************
                                            * Handle popup menu on right mouse release
                                            **********************************************************************/
                                            public void mouseReleased(MouseEvent e) 
                                              {
                                              handlePopupMenu(e);
                                              }
                                           
                                           
                                           /***********************************************************************
                                            * If the right mouse event is a popup trigger on a column header,
                                            * fire the selection and request popup menu events
                                            **********************************************************************/
                                            protected void handlePopupMenu(MouseEvent e)
                                              {
                                              // Both a right button and the platform popup trigger
                                              // are needed. The trigger comes on press on some
                                              // platforms and on release on others, so both
                                              // handlers call this.
                                              if (SwingUtilities.isRightMouseButton(e) && e.isPopupTrigger())
                                                {
                                                Point point = e.getPoint();
                                                
                                                
                                                
                                                int colPressedRightMouse = -1;
                                                // Reset first, so a right click on any other source
                                                // leaves no column chosen for getSelectedNodes.
                                                clickedColumn = -1;
                                                
                                                // determine which column was clicked on
                                                if (e.getSource().equals(tsTable.getDataTable().getTableHeader()))
                                                  {
                                                  colPressedRightMouse = tsTable.getDataTable().getTableHeader().columnAtPoint(point);
                                                  // Stored as a model index, because getSelectedNodes
                                                  // builds points with it against model columns.
                                                  clickedColumn = tsTable.getDataTable().convertColumnIndexToModel(colPressedRightMouse);
                                                  }
                                                else
                                                  if (e.getSource().equals(tsTable.getRowHeaderTable().getTableHeader()))
                                                    {
                                                    colPressedRightMouse = tsTable.getRowHeaderTable().getTableHeader().columnAtPoint(point);
                                                    clickedColumn = tsTable.getRowHeaderTable().convertColumnIndexToModel(colPressedRightMouse);
                                                    }
                                                
                                                // no header popup menu for model column 1
                                                if ((clickedColumn >= 0) && (clickedColumn != 1))
                                                  {
                                                  fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(TSView.this)));
                                                  fireComponentChangedEvent(new RequestPopupMenuEvent(new ObjectInstanceWrapper(e)));
                                                  }
                                                }
                                              }
                                           };  
    
    tsTable.getDataTable().getTableHeader().addMouseListener(mmouseListener);
    tsTable.getRowHeaderTable().getTableHeader().addMouseListener(mmouseListener);
      
          MouseInputAdapter     mouseListener = new MouseInputAdapter()
                                                    {
                                                    
                                                    /********************************************************************
                                                     * Selects the key data table when the user presses on its header
                                                     *******************************************************************/
                                                    
                                                    public void mousePressed(final MouseEvent e) 
                                                      {
                                                      selectKeyTable();     // set the current table
                                                      clickedColumn = -1;
                                                      // Checked on press, because only then does the
                                                      // header report the column being resized.
                                                      checkForResize(e);   
                                                      }
                                                    
                                                    // stop auto-resizing the key data columns once the user resizes one
                                                    private void checkForResize(final MouseEvent e)
                                                      {
                                                      if(autoResizeKeyData)
                                                        {
                                                        if((e.getComponent() instanceof JTableHeader) && ((JTableHeader)e.getComponent()).getResizingColumn() != null)
                                                          autoResizeKeyData = false;
                                                        }
                                                      }
                                                    }; 

    keyDataTable.getTableHeader().addMouseListener(mouseListener);
      
    MouseInputAdapter mmainDataBodyListener = new MouseInputAdapter()
                                             {
                                             
                                             /***********************************************************************
                                              * Set the selected table and handle row selections on right-clicks.
                                              **********************************************************************/
                                              public void mousePressed(MouseEvent e) 
                                               {
                                          clickedColumn = -1;       
                                          selectMainTable();                             // do this here since here you know you're in the main data table   
                                          if (SwingUtilities.isRightMouseButton(e))
                                            {
                                            // if a right-click is not in the selection that already exists,
                                            // force (change) the selection to be in the clicked cell
                                            Point point = e.getPoint();
                                            if (e.getSource().equals(tsTable.getDataTable()))
                                              {
                                              int rPressedRightMouse = tsTable.getDataTable().rowAtPoint(point);
                                              int cPressedRightMouse = tsTable.getDataTable().columnAtPoint(point);
                                              
                                              // only set the selection if it doesn't already exist in another cell; do nothing otherwise
                                              if (!tsTable.getDataTable().isCellSelected(rPressedRightMouse, cPressedRightMouse))
                                                tsTable.getDataTable().changeSelection(rPressedRightMouse, cPressedRightMouse, false, false);
                                              }
                                            else
                                              if (e.getSource().equals(tsTable.getRowHeaderTable()))
                                                {
                                                int rPressedRightMouse = tsTable.getRowHeaderTable().rowAtPoint(point);
                                                int cPressedRightMouse = tsTable.getRowHeaderTable().columnAtPoint(point);
                                                
                                                // only set the selection if it doesn't already exist in another cell; do nothing otherwise
                                                if (!tsTable.getRowHeaderTable().isCellSelected(rPressedRightMouse, cPressedRightMouse))
                                                  tsTable.getRowHeaderTable().changeSelection(rPressedRightMouse, cPressedRightMouse, false, false);
                                                }   
                                            }
                                           
                                          // The selection event fires before the popup request, so
                                          // the menu is built from the new selection.
                                          fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(TSView.this)));
                                          handlePopupMenu(e);
                                          }

                                           /***********************************************************************
                                            * Handle popup menu on right mouse release
                                            **********************************************************************/
                                            public void mouseReleased(MouseEvent e) 
                                              {
                                              selectMainTable();            // do this here since here you know you're in the main data table   
                                              // Fire a selection event on any click on
                                              // the main data output table so that the menu options are reset.
                                              fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(TSView.this)));
                                              handlePopupMenu(e);
                                              }
                                           
                                           
                                           /***********************************************************************
                                            * If the mouse event is a popup trigger, fire the request popup menu event
                                            **********************************************************************/
                                            protected void handlePopupMenu(MouseEvent e)
                                              {
                                              if (e.isPopupTrigger())
                                                fireComponentChangedEvent(new RequestPopupMenuEvent(new ObjectInstanceWrapper(e)));
                                              }
                                           };  
    
    tsTable.getDataTable().addMouseListener(mmainDataBodyListener);
    tsTable.getRowHeaderTable().addMouseListener(mmainDataBodyListener);  
      
  
  
    MouseInputAdapter mainDragListener = new MouseInputAdapter()
    {
      /***********************************************************************
       * Allow select by dragging the mouse over the table cells.
       ***********************************************************************/
      public void mouseDragged(MouseEvent e) 
       { 
      clickedColumn = -1;
      selectMainTable();               // do this here since here you know you're in the main data table   
      Point point = e.getPoint();
      if(e.getSource().equals(tsTable.getDataTable())) 
        {
        int selectedRow      = tsTable.getDataTable().rowAtPoint(point);
        int selectedColumn   = tsTable.getDataTable().columnAtPoint(point);
  
        // if the point of the mouse event is not on a cell in 
        // the main data table, determine if it was on the row header table;
        // if there is a row at the point clicked, key off that row
          if (selectedColumn < 0)
            {
            if (selectedRow >= 0)
              {
              // map the point onto the row header table and change the selection there
              point.x = tsTable.getRowHeaderTable().getWidth() + point.x;
              selectedColumn = tsTable.getRowHeaderTable().columnAtPoint(point);
              // The toggle flag comes from Ctrl and extend is true, so a drag grows the selection
              // instead of replacing it.
              tsTable.getRowHeaderTable().changeSelection(selectedRow, selectedColumn, e.isControlDown(), true);
              }
             }
          else
            if (selectedRow >= 0)             // if the column and the row are valid, change the selection in the data table
              tsTable.getDataTable().changeSelection(selectedRow, selectedColumn, e.isControlDown(), true);
        }
                                              else
                                                if(e.getSource().equals(tsTable.getRowHeaderTable())) 
                                                  {
                                                  int selectedRow      = tsTable.getRowHeaderTable().rowAtPoint(point);
                                                  int selectedColumn   = tsTable.getRowHeaderTable().columnAtPoint(point);
                                                  if (selectedColumn < 0)
                                                    {
                                                    if (selectedRow >= 0)
                                                      {
                                                      // map the point onto the main data table and change the selection there
                                                      point.x -= tsTable.getRowHeaderTable().getWidth();
                                                      selectedColumn = tsTable.getDataTable().columnAtPoint(point);
                                                      tsTable.getDataTable().changeSelection(selectedRow, selectedColumn, e.isControlDown(), true);
                                                      }
                                                    }
                                                  else 
                                                    if (selectedRow >= 0)
                                                      tsTable.getRowHeaderTable().changeSelection(selectedRow, selectedColumn, e.isControlDown(), true);
                                                  }
                                               
                                              fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(TSView.this)));
                                              }
                                            }; 
  tsTable.getDataTable().addMouseMotionListener(mainDragListener);
  tsTable.getRowHeaderTable().addMouseMotionListener(mainDragListener);  
    
  MouseInputAdapter keyBodyListener = new MouseInputAdapter()
  {
    public void mousePressed(MouseEvent e)
    {
      clickedColumn = -1;
      selectKeyTable();     // do this here since here you know you're in the key data table
      
      if (SwingUtilities.isRightMouseButton(e))
      {
        Point point = e.getPoint();
        if (e.getSource().equals(keyDataTable))
        {
          int rPressedRightMouse = keyDataTable.rowAtPoint(point);
          int cPressedRightMouse = keyDataTable.columnAtPoint(point);

          // only set the selection if it doesn't already exist in another cell; do nothing otherwise
          if (!keyDataTable.isCellSelected(rPressedRightMouse, cPressedRightMouse))
            keyDataTable.changeSelection(rPressedRightMouse, cPressedRightMouse, false, false);
        }
      }
      
      fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(TSView.this)));
      handlePopupMenu(e);
    }

    public void mouseReleased(MouseEvent e)
    {
      selectKeyTable();     // do this here since here you know you're in the key data table
      // Fire a selection event on any click on
      // the key data table so that the menu options are reset.
      fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(TSView.this)));
      handlePopupMenu(e);
    }


    /***********************************************************************
     * If the mouse event is a popup trigger, fire the request popup menu event
     **********************************************************************/
    protected void handlePopupMenu(MouseEvent e)
    {
      if (e.isPopupTrigger())
        fireComponentChangedEvent(new RequestPopupMenuEvent(new ObjectInstanceWrapper(e)));
    }
  };
  keyDataTable.addMouseListener(keyBodyListener);
      
      
          
           mouseListener = new MouseInputAdapter()   // clickCount & isLeftMouseButton listener for Graphic view invocation
                               {
                               public void mouseClicked(final MouseEvent e)
                                 {
                                 clickedColumn = -1;
                             int column = tsTable.getDataTable().columnAtPoint(e.getPoint());
                             if (column >= 0)
                               {
                               int realColumn = tsTable.getDataTable().convertColumnIndexToModel(column);
                               // a double click on model column 1 opens the graphic
                               if ((realColumn == 1) && (e.getClickCount() == 2) && (SwingUtilities.isLeftMouseButton(e)))
                                 {
                                 int row = tsTable.getDataTable().rowAtPoint(e.getPoint());
                                 // The clicked view row is turned into a model row before the
                                 // controller reads the model.
                                 row = tsTable.getDataTable().convertRowIndexToModel(row);
                                 NavNode navNode = controller.createGraphicNavNode(row, tsTable.getDataTable().getModel());
                                 viewGraphic(navNode);
                                 }
                               }
                                 }
                               };
           tsTable.getDataTable().addMouseListener(mouseListener);

           keyDataTable.addMouseListener(new MouseInputAdapter()   // clickCount & isLeftMouseButton listener for Graphic view invocation
               {
               public void mouseClicked(final MouseEvent e)
                 {
                 clickedColumn = -1;
                 int column = keyDataTable.columnAtPoint(e.getPoint());
                 if (column >= 0)
                   {
                   int realColumn = keyDataTable.convertColumnIndexToModel(column);
                   // In the key table the graphic column is found by model index, so it works
                   // after columns are reordered.
                   if ((realColumn == TSKeyDataTableModel.GRAPHIC_COL) && (e.getClickCount() == 2) && (SwingUtilities.isLeftMouseButton(e)))
                     {
                     int row = keyDataTable.rowAtPoint(e.getPoint());
                     row = keyDataTable.convertRowIndexToModel(row);
                     NavNode navNode = controller.createGraphicNavNode(row, keyDataTable.getModel());
                     viewGraphic(navNode);
                     }
                   }
                 }
               });
            
            
      setStatusMessage(LangStringResources.getString(""));      // for when the view is first shown
      // The row count starts at zero until the first result arrives.
      setRowCountMessage(0);
    }
    
    
  /***************************************************************************************************
   * 
   * @return true if rows are selected in any table
   */
  public boolean rowsSelected()
    {
    // get the list of selected nodes
    boolean bStatus = false;
    NavNode[] nodes = getSelectedNodes();
    if (nodes != null && nodes.length > 0)
      bStatus = true;
    
    return bStatus;
    }
  
  
  /***************************************************************************************************
   * This method is used to create and initialize the look and feel for the
   * two tables in the view, as well as their header tables 
   **************************************************************************************************/
  private void setupTables()
    {
    // initialize the main program sorter & set the sorter on the table
    sorter = new TableRowSorter<TableModel>((viewModel.getMainTableModel()));
    // The sorter is built on the main table model, and copyData maps view rows back to the model
    // through it.
    tsTable.setRowSorter(sorter);
    
    // allow reordering of column headers
    tsTable.setReorderingAllowed(true);
    tsTable.setEditDataEnabled(false);
    tsTable.getRowHeaderTable().setEnabled(true);

    // cell selection on the data table
    tsTable.setRowSelectionAllowed(true);
    tsTable.setColumnSelectionAllowed(true);
    tsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    tsTable.setMinColumnWidth(25);
    tsTable.getDataTable().setEnabled(true);
    tsTable.getRowHeaderTable().setEnabled(true);
    tsTable.setAlternatingRowColor(true); 
    tsTable.setAutoSizeColumns(true);     
    
    // set the properties for single row selection in the key data table
    keyDataTable.setRowSelectionAllowed(true);
    keyDataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
    // Auto resize is off, because resizeColumns sets the key-data widths itself.
    keyDataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    
    // set the cell renderers on the row-header & main tables
    renderer = new TSTableCellRenderer(new DefaultDTCRComponentMap());
    
    tsTable.getRowHeaderTable().setDefaultRenderer(Object.class, renderer);

    // The custom renderer applies to DataType cells in both tables and to every cell in the row
    // header.
    tsTable.getDataTable().setDefaultRenderer(DataType.class, renderer);
    keyDataTable.setDefaultRenderer(DataType.class, renderer);
    
    // add the copy key stroke listener
    registerCopyKeyStroke();
    }


  /***************************************************************************************************
   * Method to register the KeyStroke required to copy data to the clipboard.
   **************************************************************************************************/
  private void registerCopyKeyStroke()
    {
    KeyStroke ks_C = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false);
    CopyDataAction cda = new CopyDataAction();

    // Bound WHEN_IN_FOCUSED_WINDOW on each component, so Ctrl-C copies whichever table is selected
    // no matter which child has focus.
    this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks_C, "copy");
    selectionList.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks_C, "copy");
    keyDataTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks_C, "copy");
    tsTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks_C, "copy");

    this.getActionMap().put("copy", cda);
    selectionList.getActionMap().put("copy", cda);
    keyDataTable.getActionMap().put("copy", cda);
    tsTable.getActionMap().put("copy", cda);
    }


  /***************************************************************************************************
   * Method used to unregister the KeyStroke required to copy data to the clipboard.
   **************************************************************************************************/
  private void unRegisterCopyKeyStroke()
    {
    // Only the action maps are cleared. The input map entries stay, but Ctrl-C finds no "copy"
    // action until the key stroke is registered again.
    this.getActionMap().remove("copy");
    selectionList.getActionMap().remove("copy");
    keyDataTable.getActionMap().remove("copy");
    tsTable.getActionMap().remove("copy");
    }


  /***************************************************************************************************
   * Hides the key data panel by replacing it with the empty panel, keeping the divider location.
   **************************************************************************************************/
  private void hideKeyData()
    {
    // The divider location is read before the panel swap and set again afterwards, so replacing
    // the right component does not move the divider.
    int topDivLoc = topSP.getDividerLocation();
    // Both panels are removed before the empty one is added, so the call works whichever panel is
    // currently shown.
    topSP.remove(emptyKeyPanel);
    topSP.remove(keyPanel);
    topSP.add(emptyKeyPanel);
    topSP.setDividerLocation(topDivLoc);
    // A one-pixel divider keeps the empty right side from being dragged open.
    topSP.setDividerSize(1);
    }


  /***************************************************************************************************
   * Shows the key data panel in place of the empty panel, keeping the divider location.
   **************************************************************************************************/
  private void showKeyData()
    {
      int topDivLoc = topSP.getDividerLocation();

      topSP.remove(keyPanel);
      topSP.remove(emptyKeyPanel);
      topSP.add(keyPanel);
      // Restores the divider width saved when the view was built.
      topSP.setDividerSize(keyDividerSize);
      topSP.setDividerLocation(topDivLoc);
    }


  /***************************************************************************************************
   * Shows or hides the key data panel.
   *
   * @param show <boolean> true if the key data panel is to be seen, else false
   **************************************************************************************************/
  private void showKeyData(final boolean show)
    {
    if (show)
      showKeyData();
    else 
      hideKeyData();
    }


  /***************************************************************************************************
   * Used when content in the key panel changes or the panel is resized
   * and we must resize the table columns accordingly. 
   **************************************************************************************************/
  private void resizeColumns()
    {
    // Once the user drags a key-data column border, this whole resize is skipped until the next
    // retrieval.
    if (autoResizeKeyData)
        {
        // Model column constants are mapped to view indices, because the user may have reordered
        // the columns.
        int graphicViewCol = keyDataTable.convertColumnIndexToView(TSKeyDataTableModel.GRAPHIC_COL);
        int nameViewCol = keyDataTable.convertColumnIndexToView(TSKeyDataTableModel.ITEM_COL);
        int valueViewCol = keyDataTable.convertColumnIndexToView(TSKeyDataTableModel.VALUE_COL);

        // The graphic and name columns are fitted to their content first, because the value column
        // width is derived from theirs.
        TableUtilities.sizeToFitTableColumn(keyDataTable, graphicViewCol, true);
        TableUtilities.sizeToFitTableColumn(keyDataTable, nameViewCol, true);
        
        // Before the first layout the scroll pane width is 0, so its preferred width is used in
        // its place.
        double keyScrollPanelSize = keyScrollPane.getWidth() <= 0 ? keyScrollPane.getPreferredSize().getWidth() : keyScrollPane.getWidth();
        
        int graphicColWidth = keyDataTable.getColumnModel().getColumn(graphicViewCol).getWidth();
        int nameColWidth = keyDataTable.getColumnModel().getColumn(nameViewCol).getWidth();
        int valueColWidth = keyDataTable.getColumnModel().getColumn(valueViewCol).getWidth();
        
        // The width left for the name and value columns after the graphic column. For example, a
        // 400 px scroll pane with a 30 px graphic column leaves 370.
        int names_and_values = (int)keyScrollPanelSize - graphicColWidth;
        
        // The name column is capped at 60% of the remaining width. For example, 250/370 is about
        // 0.68, so the name column becomes (int)(370*0.6) = 222.
        if( (double)nameColWidth/names_and_values > .6) //name width > 60% of size-graphic column
          {
          nameColWidth = (int)(names_and_values *.60);    //set it to 60% as to not be too big
          keyDataTable.getColumnModel().getColumn(nameViewCol).setPreferredWidth( nameColWidth);
          }
          
          if(keyDataTable.getColumnCount() <= 0)
          {
          }
        else
          {
          int slop = -1; //subtract at least one pixel
          // The value column takes what is left, less one pixel so that no horizontal overflow
          // appears. For example, 400 - (30 + 222) - 1 = 147.
          keyDataTable.getColumnModel().getColumn(valueViewCol).setPreferredWidth( (int)keyScrollPanelSize - (graphicColWidth + nameColWidth) + slop );//value obtains remaining space in ScrollPanel
          }
        
        }
    }
  
  
  /***************************************************************************************************
   * Applies the cached column order to the main and key data tables and clears any sorting
   *
   * @param cache <TSViewCache> object whose content is to be applied to the view
   **************************************************************************************************/
  private void applyCacheData(TSViewCache cache)
    {
    // A null cache is only logged; the view keeps its current column order.
    if (cache == null)
      {
      logger.debug("Cannot apply null cache data to view.");
      return;
      }
    
    // apply current column order to main table
    Vector columnOrder = cache.getColumnOrder();
    
    JTable mainTable = tsTable.getDataTable();
    TableColumnModel tcm = mainTable.getColumnModel();
    int colViewIdx;
    // Each column is moved to position i in turn. The loop stops at the shorter of the live column
    // count and the cached order.
    for (int i = 0; (i < tcm.getColumnCount()) && (i < columnOrder.size()); i++)
      {
      // The cache holds model indices; a negative view index means that column is not shown, so it
      // is skipped.
      colViewIdx = mainTable.convertColumnIndexToView((Integer) columnOrder.get(i));
      if (colViewIdx >= 0)
        tcm.moveColumn(colViewIdx, i);
      }
    
    Vector keyDataColOrder = cache.getKeyDataColumnOrder();
    
    TableColumnModel  keyTableColumnModel = keyDataTable.getColumnModel();
    if (keyDataTable != null)
      {
      for (int i = 0; (i < keyTableColumnModel.getColumnCount()) && (i < keyDataColOrder.size()); i++)
        {
        colViewIdx = (Integer) keyDataColOrder.get(i);
        colViewIdx = keyDataTable.convertColumnIndexToView(colViewIdx);
        
        if (colViewIdx >= 0)
          keyTableColumnModel.moveColumn(colViewIdx, i);
        }
      }
    
    // no caching of sort data, so clear any existing sorts from the cached view
    RowSorter rowSorter = mainTable.getRowSorter();
    // Sorts are not cached, so any active sort is cleared to keep rows in model order.
    if (rowSorter != null)                         
      rowSorter.setSortKeys(null);     
    }
  
  
  /**
   * Perform any cleanup necessary prior to the deletion of the containing view.
   *
   * @return boolean indicating whether or not it is OK to perform the deletion.
   */
  public boolean prepareForDelete()
    {
    controller.prepareForDelete();
    return true;
    }
  
  
  /***************************************************************************************************
   * Caches off the current view when the view is hidden
   **************************************************************************************************/
  public void prepareForHide()
    {
    // The isHidden flag makes repeated hide calls reach the controller only once; prepareForShow
    // undoes it.
    if (!isHidden)
      {
      controller.prepareForHide();
      isHidden = true;
      }
    }
  
  
  /***************************************************************************************************
   * Restores the cached view when the view is shown again
   **************************************************************************************************/
  public void prepareForShow()
    {
    // A show call is passed on only after a hide; otherwise it does nothing.
    if (isHidden)
      {
      controller.prepareForShow();
      isHidden = false;
      }
    }
  
  
  /**
   * Called from an outside source to indicate a refresh should take place.
   */
  public void refresh()
    {
    // retrieve the tailored summary for the selected summary definition
    getTailoredSummary();
    }
  
  
  /***************************************************************************************************
   * Sets the editable state of the view - not used for this view implementation
   *
   * @param editable <boolean> true if the view content is editable, else false.
   **************************************************************************************************/
  public void setViewEditable(boolean editable)
    {
    }
  
  
  /***************************************************************************************************
   * Sets the edit mode state for the view - not used for this view impolementation
   *
   * @param isEditMode <boolean> true if the view content is in edit mode, else false.
   **************************************************************************************************/
  public void setEditMode(boolean isEditMode)
    {
    // no op - not used for this view impolementation
    }

  /***************************************************************************************************
   * Gets the Container object for this view.
   *
   * @return Container <Container> object containing this view
   **************************************************************************************************/
  public Container getContainer()
    {
    return this;
    }
  
  
  /***************************************************************************************************
   * Accept method of visitor pattern
   *
   * @param visitable <Visitable> object being visited
   **************************************************************************************************/
  public void accept(Visitable visitable)
    {
    ((MetasysVisitable) visitable).visit(this);
    }
  
  
  /***************************************************************************************************
   * Unselect method for the view.  Remembers the selected table and clears the selection.
   **************************************************************************************************/
  public void unselect()
    {
    // Keeps the earlier remembered table when nothing is selected now, so a second unselect does
    // not wipe it.
    prevSelectedTable = (selectedTable != Tables.NONE)? selectedTable : prevSelectedTable;
    unSelectMainTable();
    unSelectKeyTable();
    }
  
  
  /***************************************************************************************************
   * Clears the main data table as the selected table
   **************************************************************************************************/
  private void unSelectMainTable()
    {
    setDeleteMenuEnablement();
    if ((tsTable != null) && (tsTable.getDataTable() != null))
      {
      selectedTable = Tables.NONE;
      }
    }
  
  
  /***************************************************************************************************
   * Clears the key-data table as the selected table
   **************************************************************************************************/
  private void unSelectKeyTable()
    {
    setDeleteMenuEnablement();
    if (keyDataTable != null)
      {
      selectedTable = Tables.NONE;
      }
    }
  
  
  /***************************************************************************************************
   * Sets the selectedTable to the main data table
   *
   **************************************************************************************************/
  private void selectMainTable()
    {
    // Menu enablement is refreshed on every selection change, before the selected table is
    // updated.
    setDeleteMenuEnablement();
    if ((tsTable != null) && (tsTable.getDataTable() != null))
      {
      // Only one table is selected at a time, so the other table is cleared first.
      unSelectKeyTable();         
      
      selectedTable = Tables.MAINDATA;            
      }
    }
  
  
  /***************************************************************************************************
   * Sets the selectedTable to the key-data table
   *
   **************************************************************************************************/
  private void selectKeyTable()
    {
    setDeleteMenuEnablement();
    if (keyDataTable != null)
      {
      unSelectMainTable();            

      selectedTable = Tables.KEYDATA;               
      }
    }

  private void disableDeleteMenu()
  {
    Vector                      menuEnableDescriptors;

    menuEnableDescriptors = new Vector();

    // disable edit delete
    menuEnableDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, false));

    // fire the menu refresh event
    fireComponentChangedEvent(new SetMenuEnablementEvent(menuEnableDescriptors));
  }
  
  
  private void setDeleteMenuEnablement()
    {
    // Outside config mode delete is always disabled, whatever the user's authorization.
    if (!MetasysProperties.serviceModeIsConfig())        // delete is only available in config mode
      {
      disableDeleteMenu();
      return;
      }
      
    // enable delete only if the user has permitted categories for access level 6
    Vector      menuEnableDescriptors = new Vector();
    // Delete is enabled only when an authorization record exists and it permits at least one
    // category at access level 6.
    if ((MetasysProperties.userAuthorizationRecord != null) &&
        (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() > 0))
      menuEnableDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, true));
    else
      menuEnableDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, false));
      
    // fire the menu refresh event
    fireComponentChangedEvent(new SetMenuEnablementEvent(menuEnableDescriptors));
    }

  
  /***************************************************************************************************
   * Returns this view object or one of its subcomponents. It exists as a hook for
   * views that may want to return a component that has a larger scrolling capability.
   *
   * @return Component <Component> object that is printed on the pane view
   **************************************************************************************************/
  public Component getPrintableComponent()
    {
    return this;
    }
  
  
  
  /***************************************************************************************************
   * Method called by the containing MENode when it is deactivated.  Disables the delete menu,
   * unregisters the copy key stroke and remembers the selected table.
   **************************************************************************************************/
  public void parentDeactivated()
    {
    disableDeleteMenu();
    unRegisterCopyKeyStroke();
    // Remembered so that parentActivated can restore the same table.
    prevSelectedTable = selectedTable;
    selectedTable = Tables.NONE;
    }
  
  
  /***************************************************************************************************
   * Method called by the containing MENode when it is activated.  Registers the copy key stroke
   * and restores the table that was selected before the deactivation.
   **************************************************************************************************/
  public void parentActivated()
    {
    // The key stroke must be registered again, because deactivation removed the action bound to
    // it.
    registerCopyKeyStroke();
    // The selection is restored only if nothing was selected while the parent was inactive.
    if (selectedTable == Tables.NONE)
      {
        switch (prevSelectedTable)
        {
          case MAINDATA:
            selectMainTable();
            break;
          case KEYDATA:
            selectKeyTable();
            break;
        }
      }
    }

  /***************************************************************************************************
   * Model has changed callback interface from the view model.  The view handles any message and data
   * display updates when invoked.
   *
   * @param info <TSInfo> object that contains error and row count status message data for post
   *        processing in this call.
   **************************************************************************************************/
  public void modelChanged(TSInfo info)
    {
    // - applies to both tables
    final int rowCount = controller.getModel().getRowCount();
    
    // set the row count status message on the main table in the view
    setRowCountMessage(rowCount);
    
    // only show key data panel if there is key data that needs to be seen...
    showKeyData((info.getKeyDataCount() > 0));
    
    // set/reset the status message accordingly
    if (info.getError() != null)
      {
      String statusMsg  = LangStringResources.getString("tailoredsummaryView.errorRetData");
      // The error code is turned into text through a dictionary enum lookup, and that text is
      // filled into the language-pack message.
      String errMsgTxt  = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, info.getError().getCode().intValue());
      statusMsg         = MessageFormat.format(statusMsg, new Object[] { errMsgTxt });
      
      setStatusMessage(statusMsg);
      logger.error(statusMsg + " (" + info.getError().getContent() + ")");
      // On an error the status shows the message and the method returns early. The cached column
      // order is not applied and focus is not requested.
      return;
      }
    else
      if (info.getRowCount() > rowCount)    // total count of data reals gt rowCount
        {
        String statusMsg = LangStringResources.getString("tailoredsummaryView.limitViewData");
        statusMsg = MessageFormat.format(statusMsg, new Object[] { rowCount });
        setStatusMessage(statusMsg);
        }
      else
        setStatusMessage("");
        
    // The current sum-def is passed to the controller before its cache is read, so the cache
    // lookup uses the definition picked in the list.
    controller.setCurSumDefItem(selSumDefItem);
    TSViewCache curSumDefCache = controller.getCache(selSumDefItem);  
    
    // reapply the cached column order if the column headings of the sum-def are unchanged
    if (curSumDefCache != null && !sumDefChanged(info, curSumDefCache))
      applyCacheData(curSumDefCache);
      
    // Focus is requested inside the window only, so another window does not lose focus.
    requestFocusInWindow(false);
    }
    
    
  /***************************************************************************************************
   * determine if the sum def has changed
   *
   **************************************************************************************************/
  private boolean sumDefChanged(TSInfo info, TSViewCache curSumDefCache)
    {
    boolean sumDefChanged = false;
    
    // With no headings on either side, the sum-def is treated as changed and the cache is not
    // used.
    if ((curSumDefCache.getColHeadings() == null) || (info.getColHeadings() == null))
      sumDefChanged = true;    
    else
      {
      Vector           curSumDefColHeaders = curSumDefCache.getColHeadings();
      Vector           infoColHeaders = info.getColHeadings();
      
      // A different column count always counts as a change, so the cached column order is not
      // applied.
      if (curSumDefColHeaders.size() != infoColHeaders.size())
        sumDefChanged = true;
      else
        { 
        // The heading at index 0 is never compared; only the headings from index 1 onward decide
        // whether the sum-def changed. Two null headings at the same index count as equal.
        for (int i = 1; i < infoColHeaders.size(); i++)
          {
          if ((curSumDefColHeaders.get(i) == null) && (infoColHeaders.get(i) == null))
          {}
          else if ((curSumDefColHeaders.get(i) == null) ||(infoColHeaders.get(i) == null))
            return true;  
          else  
            if (!((String)curSumDefColHeaders.get(i)).equals(infoColHeaders.get(i)))
              return true;
          }
        }
      }
     
    return sumDefChanged;
    }
  
  
  /***************************************************************************************************
   * Set the text of the status message display field
   *
   * @param message <String> object to be displayed in the message field
   **************************************************************************************************/
  public void setStatusMessage(String message)
    {
    messageText.setText(message);
    }
    
    
  /***************************************************************************************************
   * Obtain the status message set on the text field
   *
   * @return <String> object containing the text displayed in the status message field
   **************************************************************************************************/
  public String getStatusMessage()
    {
    return messageText.getText();
    }
    
    
  /***************************************************************************************************
   * Set the text of the row count status message, and add it to the format from the language pack
   *
   * @param rowCount <int> object containing the number of rows currently on the in the message field
   **************************************************************************************************/
  private void setRowCountMessage(int rowCount)
    {
    StringBuilder sb;
    sb = new StringBuilder(LangStringResources.getString("tailoredsummaryView.rowcount"));
    sb.append(" ");
    sb.append(Integer.valueOf(rowCount));
    
    String value = sb.toString();
    
    rowCountText.setText(value);
    }
    
    
    
  /***************************************************************************************************
   * Returns the reference to the main table in the view
   *
   * @return JTable <JTable> object representing the main table in the view
   **************************************************************************************************/
  public JTable getTsTable() 
    { 
    return tsTable.getDataTable();
    }
    
    
  /***************************************************************************************************
   * Copy the data of the selected table to the clipboard; the main table is used when none is selected
   **************************************************************************************************/
  protected void copy()
    {
    switch (selectedTable)
      {
      case MAINDATA:
        copyData();
        break;
        
      case KEYDATA:
        copyKeyData();
        break;
        
      // When no table is selected, Ctrl-C copies the main table.
      default:
        copyData();
        break; 
      }
    }
    
    
  /***************************************************************************************************
   * Call the controller to copy all of the selected rows to the clip board.
   **************************************************************************************************/
      private void copyData()
  {
    int[]                       sortedRowIndices = tsTable.getSelectedRows();
    
    // select ALL labels in the table if none selected
    if (sortedRowIndices.length == 0)
    {
      sortedRowIndices = new int[tsTable.getDataTable().getRowCount()];
      for (int i = 0; i < tsTable.getDataTable().getRowCount(); ++i)
      {
        sortedRowIndices[i] = i;
      }
    }
    
    for (int i = 0; i < sortedRowIndices.length; i++)
    {
      // Selected rows are view indices under the sorter, so each is converted to a model index
      // before the controller copies it.
      sortedRowIndices[i] = tsTable.getDataTable().convertRowIndexToModel(sortedRowIndices[i]);
    }
    
    controller.copyData(sortedRowIndices);
  }
  
  
  /***************************************************************************************************
   * Call the controller to copy all of the selected key-data rows to the clip board.
   **************************************************************************************************/
  private void copyKeyData()
    {
    int[] sortedRowIndices = keyDataTable.getSelectedRows();
    
    // select ALL labels in the table if none selected
    if (sortedRowIndices.length == 0)
      {
      // With nothing selected, every key-data row is copied.
      sortedRowIndices = new int[keyDataTable.getRowCount()];
      for (int i = 0; i < keyDataTable.getRowCount(); ++i)
      {
        sortedRowIndices[i] = i;
      }
      }
    controller.copyKeyData(sortedRowIndices);
    }

    
  /***************************************************************************************************
   *
   * @param propertyName <String> object to be used when obtaining the property...allows on one function
   *        call to be used potentially
   * @return Object <Object> object containing specific property from the selected node(s)
   **************************************************************************************************/
  public Object getSelectedData(String propertyName)
    {
    Object object = null;
    
    if ("SELECTED_OBJ_REF".equals(propertyName))
      {
      Vector selectedNodes = getNonNullSelectedNodes();  
      // Both properties give a value only when exactly one non-null node is selected; otherwise
      // they give null.
      if (selectedNodes != null && selectedNodes.size() == 1)
        {
        NavNode node = (NavNode) selectedNodes.get(0);             
        if (node != null)
          object = node.getReference(); 
        } 
      }
    else
      if ("SELECTED_NODE".equals(propertyName))
        {
        Vector selectedNodes = getNonNullSelectedNodes();  
        if (selectedNodes != null && selectedNodes.size() == 1)
          object = selectedNodes.get(0);
        }
      
    return object;
    }
    
    
  /***************************************************************************************************
   * Callback called from the metasys application container in callback interfaces
   *
   * @return NavNode <NavNode> object of the navNodes selected, including nulls
   **************************************************************************************************/  
  public NavNode[] getSelectedNodes() 
    {
    NavNode navNodes[] = null;
    
    Point[] cellsSelected = null;    
    switch (selectedTable)
      {
      case MAINDATA:
        // get the selected cell list; if none, return null
        cellsSelected = tsTable.getSelectedCellsFromModel();
        
        // override above when the column header for a column was clicked
        if (clickedColumn >= 0)
          {
          cellsSelected = new Point[tsTable.getDataTable().getRowCount()];
          for (int i = 0; i < tsTable.getDataTable().getRowCount(); i++)
          cellsSelected[i] = new Point(i, clickedColumn);
          }
        
        // If no column was clicked, cellsSelected comes from the table pane as is, and its length
        // is read directly.
        if (cellsSelected.length > 0)
          {        
          // return the array of nodes for the selected cells
          navNodes = new NavNode[cellsSelected.length];        
          for (int i = 0; i < cellsSelected.length; i++) 
            navNodes[i] = controller.getNavNode(cellsSelected[i]);
          }
        
        break;
        
      case KEYDATA:
      {
        // These are view row indices passed on without conversion; the key table sets no row
        // sorter here.
        int[] sortedRowIndices = keyDataTable.getSelectedRows();
        if (sortedRowIndices.length > 0)
        {
          navNodes = new NavNode[sortedRowIndices.length];
          for (int i = 0; i < sortedRowIndices.length; i++)
            navNodes[i] = controller.getKeyDataNavNode(sortedRowIndices[i]);
        }
        break;
      }
      }
    return navNodes;
    }
  
  /**
   * @return the class id of the first selected node
   */
  public Integer getSelectedNodeClassID()
  {
    NavNode navNodes[] = getSelectedNodes();
    // Returns null when nothing is selected or the first selected entry is null.
    if (navNodes == null || navNodes.length < 1 || navNodes[0] == null)
    {
      return null;
    }
    else
      return navNodes[0].getClassId();
  }

/***************************************************************************************************
   * Method, part of implementing GCNodeSource, returns the selected nodes comprised from the table
   * selected cells, populated by a node populator for the given mode.
   *  
   * @param mode <MODE> what mode the nodes are in
   * @return GCNavNodeModel[] array of nodes comprised of the current selected cells
   **************************************************************************************************/
  public GCNavNodeModel[] getSelectedGCNodes(MODE mode) 
    {
    // convert the navNodes to a Vector, get the nodes only if the selected ones from the selected cells
    Vector navNodesVector = getNonNullSelectedNodes();    
    // A single selected node is wrapped directly, with no populator, so the mode does not matter
    // in that case.
    if (navNodesVector.size() == 1)
      {
      GCNavNodeModel arGCNavNodes[] = new GCNavNodeModel[1];
      arGCNavNodes[0] = new GCNavNodeModel((NavNode)navNodesVector.get(0));
      return arGCNavNodes;
      }
    
    GCNavNodeModel menuEnabledGCNavNodes[] = null;
    GCNodePopulator nodePopulator = null;
    
    // The populator is chosen by mode; any mode other than COMMAND or MODIFY falls back to the
    // command populator.
    if(mode == MODE.COMMAND)
      nodePopulator = new CmdNodePopulator(this);
    else if (mode == MODE.MODIFY)
      nodePopulator = new ModifyNodePopulator(this);
    else
      // should never get here
      nodePopulator = new CmdNodePopulator(this);

    menuEnabledGCNavNodes = nodePopulator.populateNodes((NavNode[])navNodesVector.toArray(new NavNode[navNodesVector.size()]));
    
    return menuEnabledGCNavNodes;
    }
  
  
  
  /***************************************************************************************************
   * Method to obtain a list of all of the non-null nodes currently selected in the tailored summary
   * table.
   *
   * @return <NavNode> object of the navNodes selected, excluding null nodes; null if none is selected
   **************************************************************************************************/
  private Vector<NavNode> getNonNullSelectedNodes()
    {
    // convert the navNodes to a Vector, get the nodes only if the selected ones from the selected cells
    Vector<NavNode> navNodesVector = null;
    NavNode         navNodes[] = getSelectedNodes();
    // Returns null rather than an empty vector when nothing is selected. It returns an empty
    // vector when every selected node is null.
    if (navNodes != null && navNodes.length > 0)  
      {
      navNodesVector = new Vector<NavNode>();
      for (NavNode node: navNodes)
        {
        if (node != null)
          navNodesVector.add(node);
        }  
      }
      
    return navNodesVector;
    }
    
    
  /***************************************************************************************************
   * Get a reference to the key data table
   * 
   * @return JTable <JTable> object of the current key data table
   **************************************************************************************************/
  public JTable getKeyDataTable()
    {
    return keyDataTable;
    }
    
    
  /***************************************************************************************************
   * Method called to get and parse the tailored summary table data
   *
   * @param idx <int> object that specifies which sum-def the user has clicked on in the lobox
   **************************************************************************************************/
  public void getTailoredSummaryForSelectedDefinition(int idx)
    {
      selSumDefIndex = idx;
      // The index must be valid in the controller's definition list, because it is read directly.
      selSumDefItem = (controller.getSumDefList()).get(idx);
      // Selecting the entry here fires the list listener, which then does nothing because
      // selSumDefIndex already matches.
      selectionList.setSelectedIndex(idx);
      selectionList.ensureIndexIsVisible(idx);
      
      getTailoredSummary();
    }
  
  
  /***************************************************************************************************
   * Causes the tailored summary for the currently selected summary definition to be retrieved
   * and displayed.
   **************************************************************************************************/
  public void getTailoredSummary()
    {
    // Nothing happens until a definition has been chosen.
    if (selSumDefItem != null)
      {
      tsTable.clearCellSelection();
      // Resets the selected table so that menus and copy do not act on cells from the previous
      // result.
      selectedTable = Tables.NONE;  
      fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(this)));
      setStatusMessage(LangStringResources.getString("tailoredsummaryView.retrievingdata"));
      setRowCountMessage(0);
      // Each new retrieval turns key-data auto sizing back on, even if the user had sized the
      // columns by hand before.
      autoResizeKeyData = true;      
      controller.selectTailoredSummary(selSumDefItem);
      // Hides the key data panel while the retrieval runs; modelChanged shows it again when the
      // result reports key data.
      showKeyData(false); 
      }
    }
    
    
  /***************************************************************************************************
   * View the graphic for the given navNode after the controller has read its graphic properties.
   *
   * @param navNode <NavNode> object whose graphic is to be shown
   **************************************************************************************************/
  private void viewGraphic(NavNode navNode)
    {
    // A null node, as returned when there is no graphic, does nothing.
    if (navNode != null)
      {
      // read the graphic properties with a wait cursor
      JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The wait cursor is shown only while the graphic properties are read. If the read fails, no
      // viewer event is fired.
      boolean bSuccess = controller.readGraphicProperties(navNode);      
      JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      
      if (!bSuccess)
        return;
        
      // view the selected graphic
      fireComponentChangedEvent(new OpenGraphicViewerEvent(ObjectInstanceWrapper.newNavNode(navNode)));
      }
    }
    
    
  //Inner class that performs the copy operation when the Ctrl-C keystroke is registered  
  private class CopyDataAction extends AbstractAction
    {

    private static final long  serialVersionUID = 1154496083136729777L;
                                                
    public void actionPerformed(ActionEvent evt)
      {
      copy();
      }
    }
    
    
  /***************************************************************************************************
   * receiveDeletedItemNotification removes the deleted item and its descendents from the main
   * table model and repaints the table
   *
   * @param ref <FullyQualifiedReference> reference for the deleted Label.
   **************************************************************************************************/

  public void receiveDeletedItemNotification(FullyQualifiedReference ref)
    {

    ((TSTableModel)tsTable.getTableModel()).removeReferenceAndDecendents(ref);
        
    tsTable.repaint();

    }

    
}
