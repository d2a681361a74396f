package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.globalcommand.GCEnumProp;
import com.rennovio.domain.objects.Objects;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.event.OpenGraphicViewerEvent;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.EnabledDataTypeCellEditor;
import com.rennovio.framework.ui.component.table.SortableJTable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.metasys.dataaccess.report.GetLoadListData;
import com.rennovio.metasys.ui.component.dllr.LoadType;
import com.rennovio.metasys.ui.component.dllr.view.LoadStatus;
import com.rennovio.metasys.ui.component.dllr.view.LoadStatusRenderer;
import com.rennovio.metasys.ui.component.dllr.view.LoadTypeDataWrapper;
import com.rennovio.metasys.ui.component.dllr.view.LoadTypeRenderer;
import com.rennovio.metasys.ui.component.dllr.view.ViewModel;
import com.rennovio.metasys.ui.component.dllr.view.loadratingprint.HiddenPrintableDialog;
import com.rennovio.metasys.ui.component.dllr.view.loadratingprint.LoadRatingDataListRenderer;
import com.rennovio.metasys.ui.component.dllr.view.loadratingprint.LoadTypePrintingRenderer;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractLoadSummaryPanel extends JPanel implements LoadSummaryPanel
{
   /** String message to display while we are gathering data. */
   protected JLabel               workingLabel                   =
                                               new JLabel(LangStringResources.getString("dllr.loadsummary.gatheringdata"));

   protected JLabel               countLabel                     = new JLabel("");

   private static final Logger    logger                         =
                                         LogManager.getLogger(AbstractLoadSummaryPanel.class);

   /** DirectableComponentHelper class implementation. */
   private DirectableComponentHelper dcHelper                       = new DirectableComponentHelper();

   private JScrollPane            scrollPane                     = null;

   /** listener to display a popup menu */
   private ShowPopupMouseListener showpopupmouselistener = new ShowPopupMouseListener();

   private DetectUserColumnResizeMouseListener detectUserColumnResizeMouseListener =
                                                                       new DetectUserColumnResizeMouseListener();

   protected AbstractLoadSummaryTableModel tableModel                     = null;

   private boolean                tableResizing                  = false;

   private final int              TALLHEADERHEIGHT               = 50;

   protected boolean              columnsResized                 = false;

   /* The Data Type Cell Editor being used */
   protected DataTypeCellEditor   dtCellEditor                   = null;
   
   /* The Data Type Cell Renderer being used */
   protected LoadTypeRenderer     dtCellRenderer                 = null;
   
   protected LoadRatingEditor loadRatingEditor = null;

   protected LoadRatingRenderer loadRatingRenderer = null;

   /* The viewmodel object containing this object */
   protected ViewModel            viewModel;

   /* The table containing the loads */
   protected SortableJTable       table;

   /* Indicates the location of the object reference column in the table */
   protected int                  OBJECT_REF_COL;

   /* copyToClipboard Action */
   protected AbstractAction       copytoClipboardAction          = null;

   protected boolean              resizingColumns                = true;

   protected boolean              resizingRows                   = true;

   protected boolean isMultiSelectAllowed = false;

   public AbstractLoadSummaryPanel()
   {
   }

   /**
    *
    * @param viewModel
    */
   public AbstractLoadSummaryPanel(ViewModel viewModel)
   {
      this.viewModel = viewModel;
   }

   /**
    * Adds the passed in object to the list of componentChange listeners.
    * 
    * @param listener
    *            ComponentChangedListener listener to add to the collection of
    *            listeners
    */
   @Override
   public synchronized void addComponentChangedListener(ComponentChangedListener listener)
   {
      dcHelper.addComponentChangedListener(listener);
   }

   /**
    * Appends one or more loads to the existing loads list.
    * 
    * @param loads
    *            List holding the loads to append to the existing list.
    * @return List of Loads not added for this operation
    */
   @Override
   public synchronized List<String> appendToLoadsList(List<GetLoadListData> loads)
   {
      // New rows may need wider columns, so the next completeUpdateSequence or updateLoadsData
      // call is allowed to resize.
      columnsResized = false;

      List<String> errorList = tableModel.appendToLoadsList(loads);

      /* Update the count of Loads in our summary table. */
      setLoadCount(tableModel.getRowCount());

      return errorList;
   }

   /* (non-Javadoc)
    * @see com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryPanel#cancelEdit()
    */
   @Override
   public void cancelEdit()
   {
      // An open editor is stopped first so its pending value is committed to the model before the
      // model discards edits.
      if (table.isEditing())
      {
         table.getCellEditor().stopCellEditing();
      }

      table.removeSortableIcon();

      tableModel.cancelEdit();

      setLoadCount(tableModel.getRowCount());

      // A value of -1 means no sort column. Otherwise the header icon is put back to match the
      // model's current sort.
      if (tableModel.curSortColumn != -1)
      {
         table.setSortedByColumn(tableModel.curSortColumn, tableModel.curAscending);
      }
   }

   /* (non-Javadoc)
    * @see com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryPanel#checkLoadReference(java.lang.String)
    */
   @Override
   public String checkLoadReference(String loadReference)
   {
      return tableModel.checkLoadReference(loadReference);
   }

   @Override
   public void cleanUp()
   {
      dtCellEditor = null;

      // Listeners are removed before the fields are set to null, because removal needs the same
      // listener instances. After this call, most methods that use table or tableModel will throw.
      table.removeMouseListener(showpopupmouselistener);

      table.getTableHeader().removeMouseListener(detectUserColumnResizeMouseListener);

      if (tableModel != null)
      {
         tableModel.cleanUp();
      }

      showpopupmouselistener = null;

      detectUserColumnResizeMouseListener = null;

      dtCellRenderer = null;

      table = null;

      viewModel = null;

      if (dcHelper != null)
      {
         dcHelper.cleanUp();
         dcHelper = null;
      }

      copytoClipboardAction = null;
   }

   /**
    * Used by other classes to notify the LoadSummaryPanel that it is time to
    * for the table model to finish doing its work since it has just finished
    * the update sequence.
    */
   @Override
   public void completeUpdateSequence(boolean isSortedLoadListChanged)
   {
      if (isSortedLoadListChanged)
      {
         // replicate what happens when the user clicks a column header to sort by
         tableModel.sortByColumn(tableModel.getSortColumn(), tableModel.curAscending);
         table.setSortedByColumn(tableModel.getSortColumn(), tableModel.curAscending);
      }
      else
      {
         // remove any sort icons
         table.removeSortableIcon();
         // When the sort order is unchanged, the view scrolls to the row whose index is the saved
         // list size. That is the first row appended in this update, assuming appended rows follow
         // the earlier ones.
         table.scrollRectToVisible(table.getCellRect(tableModel.getSavedListSize(), 0, true));
      }

      tableModel.completeUpdateSequence();

      // Columns are sized only once per update sequence. appendToLoadsList and refresh clear
      // columnsResized so the next completed sequence or data update sizes them again.
      if (!columnsResized)
      {
         columnsResized = true;
         resizeColumns();
      }
   }

   /* (non-Javadoc)
    * @see com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryPanel#containsLoad
    * (java.lang.String)
    */
   @Override
   public boolean containsLoad(String loadRef)
   {
      if (tableModel.referenceToLoadTypeMap == null)
      {
         // No loads mapped yet
         return false;
      }
      else
      {
         return tableModel.referenceToLoadTypeMap.containsKey(loadRef);
      }
   }

   /**
    * Tells DirectableComponentHelper to fire a ComponentChanged event.
    */
   public void fireComponentChangedEvent(EventObject event)
   {
      dcHelper.fireComponentChangedEvent(event);
   }

   /**
    * Returns the load list property from the table model, stopping any
    * on-going edit first.
    * 
    * @return Property [the load list property]
    */
   @Override
   public Property getLoadListProperty()
   {
      // A cell still being edited has not reached the model yet. Stopping the edit commits it so
      // the returned property includes it. getLoadReferencesList, getModifiedData,
      // getPropertiesList and hasInvalidFields do the same.
      if (table.isEditing())
         table.getCellEditor().stopCellEditing();

      return tableModel.getLoadListProperty();
   }

   /*
    * (non-Javadoc)
    *
    * @see com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryPanel#getLoadReferencesList()
    */
   @Override
   public List<String> getLoadReferencesList()
   {
      if (table.isEditing())
         table.getCellEditor().stopCellEditing();

      return tableModel.getLoadReferencesList();
   }

   /*
    * (non-Javadoc)
    *
    * @see com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryPanel#getModifiedData()
    */
   @Override
   public Objects getModifiedData()
   {
      if (table.isEditing())
      {
         // Stop on-going edit.
         table.getCellEditor().stopCellEditing();
      }

      return tableModel.getModifiedData();
   }

   @Override
   public Component getPrintableComponent()
   {
      return makePrintableTable();
   }

   @Override
   public List<Integer> getPropertiesList()
   {
      if (table.isEditing())
         table.getCellEditor().stopCellEditing();

      return tableModel.getPropertiesList();
   }

   @Override
   public Object getSelectedData(String propsListString)
   {
      return null;
   }

   @Override
   public GCNavNodeModel[] getSelectedGCNodes()
   {

      // Returns null, not an empty array, when nothing is selected. Each selected reference is
      // expected to map to a load in the model.
      List<String> selectedLoads = getSelectedLoads();
      if ((selectedLoads == null) || selectedLoads.isEmpty())
      {
         return null;
      }

      GCNavNodeModel[] selectedGCNodes = new GCNavNodeModel[selectedLoads.size()];

      int i = 0;
      for (String obj : selectedLoads)
      {
         LoadType load = tableModel.getLoadForReference(obj);
         DefaultNavNodeModel dm = new DefaultNavNodeModel(obj);
         dm.setClassId(load.getClassId());
         dm.setName(obj);
         dm.setLabel(obj);
         dm.setType("extension");
         GCNavNodeModel gcn = new GCNavNodeModel(dm, load.getLoadCategory());
         selectedGCNodes[i++] = gcn;
      }
      return selectedGCNodes;
   }

   /*
    * (non-Javadoc)
    *
    * @see com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryPanel#getSelectedLoads()
    */
   @Override
   public synchronized List<String> getSelectedLoads()
   {
      List<String> selectedLoadRefs = new ArrayList<String>();

      if ((table != null) && (table.getSelectedRowCount() > 0))
      {
         int[] selectedRows = table.getSelectedRows();
         LoadType selectedLoadType = null;

         for (int row : selectedRows)
         {
            // Selected view rows are used directly as indexes into sortedLoadsList. This relies on
            // the table's row order matching that list.
            selectedLoadType = tableModel.sortedLoadsList.get(row);
            if (selectedLoadType != null)
            {
               selectedLoadRefs.add(selectedLoadType.getLoadReference());
            }
         }
      }
      return selectedLoadRefs;
   }

   @Override
   public int[] getSelectedTableRows()
   {
      if (table != null)
      {
         return table.getSelectedRows();
      }
      return null;
   }

   /**
    * Gets the TableModel controling the table display.
    * 
    * @return TableModel [internal TableModel].
    */
   @Override
   public AbstractLoadSummaryTableModel getTableModel()
   {
      return tableModel;
   }
   
   @Override
   public boolean hasInvalidFields()
   {
      if (table.isEditing())
      {
         table.getCellEditor().stopCellEditing();
      }
      return tableModel.hasInvalidFields();
   }

   /*
    * (non-Javadoc)
    *
    * @see com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryPanel#hideGatheringLabel(boolean)
    */
   @Override
   public void hideGatheringLabel(boolean tf)
   {
      workingLabel.setVisible(!tf);
   }

   @Override
   public boolean isEditable()
   {
      return tableModel.isEditable();
   }

   /**
    * Get the current status as to whether this LoadsList is different than
    * what we started with when we were originally set in configuration mode.
    * @return boolean [true if loads list has been modified]
    */
   @Override
   public boolean isLoadsListModified()
   {
      return tableModel.isLoadsListModified();
   }

   @Override
   public abstract boolean isRuntime();

   @Override
   public boolean prepareForHide()
   {
      // Destroy the HiddenPrintableDialog Singleton.
      HiddenPrintableDialog.getInstance().destroy();
      return true;
   }

   @Override
   public void prepareForShow()
   {
      tableModel.prepareForShow();
      // Only the header is resized here, so row and column sizes made earlier are kept.
      resizeColumns(true);
   }

   /**
    * Removes the sort icon and refreshes the table model.
    */
   @Override
   public void refresh()
   {
      table.removeSortableIcon();
      tableModel.refresh();
      columnsResized = false;
   }

   /**
    * Removes the passed in object to the list of componentChange listeners.
    * 
    * @param listener ComponentChangedListener
    */
   @Override
   public synchronized void removeComponentChangedListener(ComponentChangedListener listener)
   {
      if (dcHelper != null)
      {
         dcHelper.removeComponentChangedListener(listener);
      }
   }

   /**
    * Sets the Edit mode in the table and table model objects.
    * 
    * @param mode [The edit mode to set]
    */
   @Override
   public abstract void setEditMode(boolean mode);

   /* (non-Javadoc)
    * @see com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryPanel#setErrorForLoad(java.lang.String, int)
    */
   @Override
   public void setErrorForLoad(String loadref, int errorCode)
   {
      tableModel.setErrorForLoad(loadref, errorCode);
   }

   /**
    * Setter for property copyToClipboardAction.
    * 
    * @param copyToClipboardAction
    *           The copyToClipboardAction to set.
    */
   public void setCopytoClipboardAction(AbstractAction copyToClipboardAction)
   {
      copytoClipboardAction = copyToClipboardAction;
   }

   /**
    * Convenience method for updating the count of loads in the table.
    *
    * @param count
    *            new number of loads
    */
   public void setLoadCount(final int count)
   {
      // Callers run on worker threads as well as the EDT. Off the EDT the call re-posts itself, so
      // the label text is only ever changed on the EDT.
      if (SwingUtilities.isEventDispatchThread())
      {
         countLabel.setText(count + " ");
      }
      else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            @Override
            public void run()
            {
               setLoadCount(count);
            }
         });
      }
   }

   /**
    * Sets the Load List Property.
    * 
    * @param new_value
    *           [new value for the load list].
    */
   @Override
   public List<String> setLoadListProperty(Property new_value)
   {
      List<String> brokenLoads = tableModel.setLoadListProperty(new_value);
      /* Update the count of Loads in our summary table. */
      setLoadCount(tableModel.getRowCount());
      resizeColumns();
      return brokenLoads;
   }

   /*
    * (non-Javadoc)
    *
    * @see com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryPanel#setLoadsSelected(java.util.List)
    */
   @Override
   public void setLoadsSelected(List<String> selectedLoads)
   {
      if ((selectedLoads == null) || selectedLoads.isEmpty())
      {
         return;
      }

      int tableRowToSelect;

      // Get each load in the selectedLoads list, then get it's index in the
      // sortedLoadsList, and select it in the table.
      for (String loadReference : selectedLoads)
      {
         LoadType loadType = tableModel.getLoadForReference(loadReference);
         // indexOf returns -1 for a reference that is not in the model, and such entries are
         // skipped. The selection is added to any existing selection, not replacing it.
         tableRowToSelect = tableModel.sortedLoadsList.indexOf(loadType);
         if (((tableRowToSelect > -1) && (tableRowToSelect < table.getRowCount())))
         {
            table.getSelectionModel().addSelectionInterval(tableRowToSelect, tableRowToSelect);
         }
      }
   }

   @Override
   public void setTimeOutForLoad(String loadref)
   {
      tableModel.setTimeOutForLoad(loadref);
   }

   @Override
   public synchronized void updateLoadsData(Collection<?> loadsCVList)
   {
      tableModel.updateLoadsData(loadsCVList);
      if (!columnsResized)
      {
         columnsResized = true;
         resizeColumns();
      }
   }

   protected abstract JPopupMenu configurePopup(LoadType loadType);

   protected abstract JPopupMenu configurePopup(GCNavNodeModel[] gcNodeModels);

   /**
    * Creates the scroll pane holding the table used in the Load Summary panel.
    *
    * @return [JComponent panel used in the LoadSummaryPane]
    */
   protected JComponent createContent(JTable table, int vertPolicy, int horizPolicy)
   {
      // Create the scroll pane and add the table to it.
      scrollPane = new JScrollPane(this.table, vertPolicy, horizPolicy);
      // One scroll-wheel or arrow step moves the view by one row. The table parameter is ignored,
      // and the table field is what gets wrapped.
      scrollPane.getVerticalScrollBar().setUnitIncrement(this.table.getRowHeight());
      return scrollPane;
   }

   protected SortableJTable createTable()
   {
      // Whenever the model fires a change, the edit and config modes are copied to every shared
      // renderer and editor, so cells draw and edit in the model's current mode.
      DLLRSortableJTable tempTable = new DLLRSortableJTable()
      {
         @Override
         public void tableChanged(TableModelEvent e)
         {
            super.tableChanged(e);

            if (e.getSource() instanceof AbstractLoadSummaryTableModel)
            {
               AbstractLoadSummaryTableModel dmodel = (AbstractLoadSummaryTableModel) e.getSource();

               if (dtCellRenderer != null)
               {
                  dtCellRenderer.setEditMode(dmodel.isEditMode());
                  dtCellRenderer.setConfigMode(dmodel.isConfigMode());

               }

               if (dtCellEditor != null)
               {
                  dtCellEditor.setEditMode(dmodel.isEditMode());
                  dtCellEditor.setConfigMode(dmodel.isConfigMode());
               }

               if (loadRatingRenderer != null)
               {
                  loadRatingRenderer.setEditMode(dmodel.isEditMode());
                  loadRatingRenderer.setConfigMode(dmodel.isConfigMode());
               }

               if (loadRatingEditor != null)
               {
                  loadRatingEditor.setEditMode(dmodel.isEditMode());
                  loadRatingEditor.setConfigMode(dmodel.isConfigMode());
               }
            }
         }

         @Override
         protected void copyTableRows()
         {
            // If 'Copy to Clipboard' Action is specified  do it now.
            if (copytoClipboardAction != null)
            {
               ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "copyAction");
               copytoClipboardAction.actionPerformed(ae);
            }
         }
      };

      tempTable.addMouseListener(showpopupmouselistener);

      tempTable.getTableHeader().addMouseListener(detectUserColumnResizeMouseListener);

      // Columns are rebuilt from the model whenever its structure changes.
      tempTable.setAutoCreateColumnsFromModel(true);

      return tempTable;
   }

   /**
    * Builds one enum descriptor that covers all the given nodes. Its size is the smallest enum
    * size found, capped at 32. For example, sizes 8 and 16 give a size of 8. Nodes without full
    * enum data are skipped. Set 102 is used whenever the sets differ, and if no node had enum data
    * the method returns null.
    */
   protected GCEnumProp getGCEnumProp(GCNavNodeModel[] gcNodes)
   {
      // smallest enum size found, at most 32
      int size = 32;
      int set;
      int initialSize = 0;
      int initialSet = 0;
      set = -1;
      boolean sameSize = true;
      boolean sameSet = true;
      boolean haveInitial = false;
      for (int i = 0; i < gcNodes.length; i++)
      {
         GCNavNodeModel gcNavNodeModel = gcNodes[i];
         if ((gcNavNodeModel.getCurValue() != null) &&
             (gcNavNodeModel.getCurValue().getUniqueProp() != null) &&
             (gcNavNodeModel.getCurValue().getUniqueProp().getEnumProp() != null) &&
             (gcNavNodeModel.getCurValue().getUniqueProp().getEnumProp().getSize() != null))
         {
            int enumSize = new Integer(gcNavNodeModel.getCurValue().getUniqueProp().getEnumProp().getSize());
            set = new Integer(gcNavNodeModel.getCurValue().getUniqueProp().getEnumProp().getSet());
            if (size > enumSize)
            {
               size = enumSize;
            }
            // The reference values come from the first node that has enum data.
            if (!haveInitial)
            {
               haveInitial = true;
               initialSize = enumSize;
               initialSet = set;
            }
            else
            {
               if (initialSize != enumSize)
               {
                  sameSize = false;
               }

               if (initialSet != set)
               {
                  sameSet = false;
               }
            }
         }
      }
      // When only the sizes differ, the set is taken from the first node, because the last node
      // read may have overwritten it.
      if (!sameSize)
      {
         if (sameSet)
         {
            set = initialSet;
         }
         else
         {
            set = 102;
         }
      }
      else if (!sameSet)
      {
         set = 102;
      }

      GCEnumProp gcEnum = null;
      if (set != -1)
      {
         gcEnum = new GCEnumProp(size, set);
      }
      return gcEnum;
   }

   /**
    * Gets a new DataTypeCellEditor instance.  If one has already been retrieved
    * it will be reused.
    *
    * @return DataTypeCellEditor The editor shared within this panel.
    */
   protected DataTypeCellEditor getNewEditor(DataTypeCellEditorComponentMap compEditors)
   {
      // Both the editor and the renderer are created once per panel and shared. The component map
      // passed on later calls is ignored.
      if (dtCellEditor == null)
      {
         dtCellEditor = new EnabledDataTypeCellEditor(compEditors);
      }
      return dtCellEditor;
   }

   /**
    * Gets a new DataTypeCellRenderer instance.  If one has already been retrieved
    * it will be reused.
    *
    * @return DataTypeCellRenderer The renderer shared within this panel.
    */
   protected LoadTypeRenderer getNewRenderer(DataTypeCellRendererComponentMap compRenderers)
   {
      if (dtCellRenderer == null)
      {
         dtCellRenderer = new LoadTypeRenderer(compRenderers);
      }
      return dtCellRenderer;
   }

   /**
    * Returns true if any command has an enum set size limit set to true. A null limit or a null
    * flag counts as false.
    */
   protected boolean isEnumCmd(CommandViewData cmdViewData)
   {
      Collection<Command> commands = cmdViewData.getCommandList().getCommandDefns().getCommands();
      for (Command command : commands)
      {
         if ((command.getLimit() != null) &&
             (command.getLimit().getEnumsetsize() != null) &&
             command.getLimit().getEnumsetsize())
         {
            return true;
         }
      }
      return false;
   }

   protected Component makePrintableTable()
   {

      // Rating data is filled in before printing so the copied table shows it. The copy shares the
      // model but uses duplicated columns and header, so changes to the printed layout do not
      // affect the on-screen table.
      tableModel.fillLoadRatingData();

      TableColumnModel columnModel = TableUtilities.duplicateColumnModel(table.getColumnModel());

      JTable printingTable = new JTable(table.getModel(), columnModel);

      JTableHeader tableHeader =
                               TableUtilities.duplicateTableHeader(printingTable, columnModel, table.getTableHeader());

      printingTable.setTableHeader(tableHeader);
      printingTable.setDefaultRenderer(DataType.class, new LoadTypePrintingRenderer(
         table.getDefaultRenderer(DataType.class)));

      printingTable.setDefaultRenderer(LoadRatingType.class, new LoadRatingDataListRenderer());

      printingTable.setDefaultRenderer(LoadStatus.class, new LoadStatusRenderer());

      TableUtilities.sizeToFitTableColumn(printingTable);
      TableUtilities.resizeTableRows(printingTable);

      // The print table is placed in the shared hidden dialog. prepareForHide destroys that dialog
      // when the panel is hidden.
      HiddenPrintableDialog.getInstance().replaceComponent(printingTable);

      return printingTable;
   }

   protected void resizeColumns(final boolean resizeOnlyHeader)
   {
      // Once the user has dragged any column edge, automatic sizing is turned off for the rest of
      // this listener's life, and that includes prepareForShow. The flag is never cleared.
      if (detectUserColumnResizeMouseListener.wasManuallyResized)
      {
         // we don't want to resize the columns because at least one column was manually resized
         // the wasManuallyResized is only set when the user drags the mouse over the column handle when resizing
         logger.debug("not resizing because at least one column was manually resized table reference [" + this.table +
                      "]");
         return;
      }

      if (SwingUtilities.isEventDispatchThread())
      {
         // The tableResizing flag stops a nested call from starting another pass while revalidate
         // and repaint are still running. This method only changes the flag on the event dispatch
         // thread.
         if (!tableResizing)
         {
            synchronized (this)
            {
               tableResizing = true;
            }

            if (!resizeOnlyHeader)
            {
               TableUtilities.sizeToFitTableColumn(table);
               TableUtilities.resizeTableRows(table);
            }

            // there might be no scroll pane
            if ((scrollPane != null) && (scrollPane.getColumnHeader() != null) &&
                (table.getTableHeader().getHeight() != TALLHEADERHEIGHT))
            {
               // Make sure the scroll pane column header tall enough so the column header can be completely visible
               final int width = table.getTableHeader().getWidth();
               final int height = TALLHEADERHEIGHT;
               scrollPane.getColumnHeader().setMinimumSize(new Dimension(width, height));
               scrollPane.getColumnHeader().setPreferredSize(new Dimension(width, height));
               scrollPane.revalidate();
            }
            revalidate();
            repaint();

            synchronized (this)
            {
               tableResizing = false;
            }
         }
      }
      else
      {
         // The method is called from non-EDT threads, for example through updateLoadsData. The
         // work is posted to the EDT because Swing components must only be touched there.
         SwingUtilities.invokeLater(new Runnable()
         {
            @Override
            public void run()
            {
               resizeColumns(resizeOnlyHeader);
            }
         });
      }
   }

   protected void resizeColumns()
   {
      resizeColumns(false);
   }

   private class DetectUserColumnResizeMouseListener extends MouseInputAdapter
   {
      private boolean wasManuallyResized = false;

      @Override
      public void mousePressed(MouseEvent e)
      {
         logger.debug("mouse was pressed");

         // if the column is in a resizing state then the user is expecting manual control over
         // column resizing
         if ((e.getComponent() instanceof JTableHeader) &&
             ((JTableHeader) e.getComponent()).getResizingColumn() != null)
         {
            wasManuallyResized = true;
         }
         else
         {
            super.mousePressed(e);
         }
      }
   }

   private class ShowPopupMouseListener extends MouseAdapter
   {
      @Override
      public void mouseClicked(MouseEvent e)
      {
         super.mouseClicked(e);
         if (SwingUtilities.isRightMouseButton(e))
         {
            handleRightMouseClick(e);
         }
      }

      private void handleSingleSelect(Component comp, Point point, int rowSelected)
      {
         LoadType loadType = getTableModel().sortedLoadsList.get(rowSelected);
         configurePopup(loadType).show(comp, point.x, point.y);
      }

      private void handleRightMouseClick(MouseEvent e)
      {
         Point point = e.getPoint();
         Component comp = e.getComponent();
         int rowSelected = table.rowAtPoint(point);
         if (rowSelected < 0)
         {
            return;
         }
         int selectedRows = table.getSelectedRowCount();
         // A right-click on a row that is already selected keeps the current selection, so a
         // multi-row selection survives and gets the popup for several nodes. Otherwise the
         // selection is reduced to the clicked row. rowAtPoint returns -1 below the last row, and
         // no popup is shown then.
         if (table.isRowSelected(rowSelected) && isMultiSelectAllowed)
         // multi-select
         {
            if (selectedRows == 1)
            // single select
            {
               handleSingleSelect(comp, point, rowSelected);
            }
            else if (selectedRows > 1)
            // handle multiple selected rows
            {
               GCNavNodeModel[] nodes = getSelectedGCNodes();
               configurePopup(nodes).show(comp, point.x, point.y);
            }
         }
         else
         // single select
         {
            table.clearSelection();
            table.setRowSelectionInterval(rowSelected, rowSelected);
            handleSingleSelect(comp, point, rowSelected);
         }
      }
   }

   class ViewReferenceAction extends AbstractAction
   {
      private LoadType loadtype = null;

      public ViewReferenceAction(LoadType loadType)
      {
         super(LangStringResources.getString("dllr.loadsummary.viewpoint"));

         loadtype = loadType;
      }

      @Override
      public void actionPerformed(ActionEvent ae)
      {
         if (loadtype != null)
         {
            DataType fullReference = loadtype.getFullReference();
            // A wrapped reference is unwrapped first. An event is fired only when the result is an
            // object reference whose node has a reference.
            if (fullReference instanceof LoadTypeDataWrapper)
            {
               fullReference = ((LoadTypeDataWrapper) fullReference).getWrappedDataType();
            }
            if (fullReference instanceof ObjRefInterface)
            {

               NavNode node = ((ObjRefInterface) fullReference).getObjRef();

               if (node != null)
               {
                  if (node.getReference() != null)
                  {
                     ObjectInstanceWrapper oiw = ObjectInstanceWrapper.newNavNode(node);

                     OpenGraphicViewerEvent event = new OpenGraphicViewerEvent(oiw);

                     fireComponentChangedEvent(event);
                  }
               }

            }
         }
      }
   }
}
