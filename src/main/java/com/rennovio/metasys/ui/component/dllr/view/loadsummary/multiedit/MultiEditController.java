package com.rennovio.metasys.ui.component.dllr.view.loadsummary.multiedit;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;
import com.rennovio.metasys.ui.component.dllr.LoadType;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Handles logic of the dialog box for mult-edit of loads
 *
 */
public class MultiEditController
{
	/**
	 * This flag is static, so it is shared by every controller; showDialog returns it after the
	 * modal dialog closes, and a second dialog open at the same time would overwrite the result of
	 * the first.
	 */
	private static boolean needsupdate = false;

	private final CancelAction cancelAction = new CancelAction();
	private DataTypeCellEditorComponentMap dtce = null;

	private DataTypeCellRendererComponentMap dtcr = null;
	private List<LoadType> loads = null;

	private final MultiEditViewModel model = new MultiEditViewModel();
	private final OkAction okAction = new OkAction();
	private JDialog parentDialog = null;

	private final ResetAction resetAction = new ResetAction();

	private MultiEditView view = null;

	
    /**
     * Checks if the load data is modified
     * @return needsupdate value of the method isNeedsupdate 
     * 
     */
    public boolean isNeedsupdate(){
    	// Reads the static flag, so the result reflects the last OK or cancel of any controller,
    	// not only this one.
    	return needsupdate;
    }
    
	/**
	 * Create and display a Modal multi-edit dialog using the supplied parent and list of loads.
	 *
	 * @param parent The parent Frame.
	 * @param loads The list of loads to allow the user to view, possibly edit them.
	 *
	 * @return true if the user made changes that need to be processed.  false otherwise.
	 */
	public static boolean showDialog(Frame parent, List<LoadType> loads)
	{
		JDialog dlg = new JDialog(parent);
		
		dlg.setTitle(LangStringResources.getString("dllr.loadsummary.multiedit.dialog.title"));
		
		MultiEditController controller = new MultiEditController(dlg, loads);
		
		dlg.getContentPane().add(controller.view.getComponent(), BorderLayout.CENTER);
		// Closing through the window frame is routed to DialogCloseListener, which runs the cancel
		// action, so the flag is cleared the same way as with the Cancel button.
		dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dlg.addWindowListener(controller.new DialogCloseListener());
		
		// The dialog must be modal and packed before setVisible, because setVisible only returns
		// after the dialog is disposed by OK or cancel.
		dlg.setModal(true);
		dlg.pack();
		InterfaceUtil.centerWindow(dlg, parent);
		
		//NOTE: This is a blocking call.  The showDialog only completes when the dialog is closed.
		dlg.setVisible(true);
		
		// This returns the static flag that OkAction or CancelAction set before disposing the
		// dialog.
		return needsupdate;
	}

	/**
	 * Constructs and initializes the controller for use in the dialog.
	 * @param dlg The dialog that is disposed when the user confirms or cancels.
	 * @param loads The list of loads to allow the user to view, possibly edit them.
	 */
	public MultiEditController(JDialog dlg, List<LoadType> loads)
	{
		this(loads);
		// The dialog is set only after the delegate constructor has built and wired the view;
		// until then the actions have no dialog to dispose.
		parentDialog = dlg;
	}

	public MultiEditController(List<LoadType> loads)
	{
		this(new MultiEditViewImpl(), loads);
	}

	/**
	 * Constructs and initializes the controller with the given view, without a dialog.
	 * @param view A class that implements MultiEditView.
	 * @param loads The list of loads to allow the user to view, possibly edit them.
	 */
	public MultiEditController(MultiEditView view, List<LoadType> loads)
	{
		super();
		
		// A null view or a null or empty loads list is rejected here, so every later method can
		// assume both exist.
		if (view == null)
		{
			throw new IllegalArgumentException("View can not be null");
		}
		
		if ((loads == null) || loads.isEmpty())
		{
			throw new IllegalArgumentException("Loads list must be neither null nor empty");
		}
		
		// The maps must exist before initView, because initView hands them to the cell renderers
		// and editor.
		dtcr = new DefaultDTCRComponentMap();
		dtce = new DefaultDTCEComponentMap();
		this.view = view;
		this.loads = loads;
		
		initView(this.view);
	}

	public MultiEditView getMultiEditView()
	{
		return this.view;
	}

	/**
	 * Takes final values from the view model and uses it to change any modified fields in all the loads.
	 *
	 * @return true if any Loads were updated, false otherwise.
	 */
	public boolean handleWriteChangesToLoads()
	{
		String shedPriority = null;
		String shedStrategy = null;
		String minShedTime = null;
		String maxShedTime = null;
		String minReleaseTime = null;

		DataType shedPriorityDT = model.getShedPriorityDataType();
		
		// Only fields the user changed are sent on; a null value means "leave this attribute as it
		// is on every load".
		if ((shedPriorityDT != null) && shedPriorityDT.isModified())
		{
			shedPriority = shedPriorityDT.getData();
		}

		DataType shedStrategyDT = model.getShedStrategyDataType();
		
		if ((shedStrategyDT != null) && shedStrategyDT.isModified())
		{
			shedStrategy = shedStrategyDT.getData();
		}

		DataType minShedTimeDT = model.getMinShedTimeDataType();
		
		if ((minShedTimeDT != null) && minShedTimeDT.isModified())
		{
			minShedTime = minShedTimeDT.getData();
		}

		DataType maxShedTimeDT = model.getMaxShedTimeDataType();
		
		if ((maxShedTimeDT != null) && maxShedTimeDT.isModified())
		{
			maxShedTime = maxShedTimeDT.getData();
		}
		
		DataType minReleaseTimeDT = model.getMinReleaseTimeDataType();
		
		if ((minReleaseTimeDT != null) && minReleaseTimeDT.isModified())
		{
			minReleaseTime = minReleaseTimeDT.getData();
		}
		
		return updateLoadsWithDataType(shedPriority, shedStrategy, minShedTime, maxShedTime, minReleaseTime);
	}

	/**
	 * Checks if all data values are in a valid state and thus the changes can be processed for the loads.
	 *
	 * @return true if data is ready to be written to Loads, false otherwise.
	 */
	public boolean okToProcessChanges()
	{
		DataType maxShedTimeDT = model.getMaxShedTimeDataType();

		// These getters are used without null checks here, unlike in handleWriteChangesToLoads, so
		// the model must always supply all five DataTypes.
		if (maxShedTimeDT.isModified() && !maxShedTimeDT.isValid())
		{
			return false;
		}

		DataType minReleaseTimeDT = model.getMinReleaseTimeDataType();

		if (minReleaseTimeDT.isModified() && !minReleaseTimeDT.isValid())
		{
			return false;
		}

		DataType minShedTimeDT = model.getMinShedTimeDataType();

		if (minShedTimeDT.isModified() && !minShedTimeDT.isValid())
		{
			return false;
		}

		DataType shedPriorityDT = model.getShedPriorityDataType();

		if (shedPriorityDT.isModified() && !shedPriorityDT.isValid())
		{
			return false;
		}

		DataType shedStrategyDT = model.getShedStrategyDataType();

		if (shedStrategyDT.isModified() && !shedStrategyDT.isValid())
		{
			return false;
		}

		return true;
	}

	private void initView(MultiEditView view)
	{
		view.setOkAction(okAction);
		view.setCancelAction(cancelAction);
		view.setResetAction(resetAction);
		view.setViewModel(model);

		//Set cell editors/renderers for MultiEditTable.
		view.setMultiEditTableRenderer(DataType.class, new MultiEditCellRenderer(dtce, dtcr));
		view.setMultiEditTableRenderer(IconDataType.class, new MultiEditIconRenderer(dtcr));
		view.setMultiEditTableRenderer(String.class, new MECellRenderer());
		view.setMultiEditTableEditor(DataType.class, new DataTypeCellEditor(dtce));
	}

	private boolean updateLoadsWithDataType(String shedPriority, String shedStrategy, String minShedTime, String maxShedTime, String minReleaseTime)
	{
		boolean changed = false;

		for (LoadType load : loads)
		{
			// Disabled loads are skipped, so they keep their old values. The result is false when
			// no load is enabled or no field was modified.
			if (load.isEnabled())
			{
				if (shedPriority != null)
				{
					load.setAttributeValue(DLLRConstants.LOAD_PRIORITY_ATTR, shedPriority);
					changed = true;
				}

				if (shedStrategy != null)
				{
					load.setAttributeValue(DLLRConstants.SHED_STRATEGY_ATTR, shedStrategy);
					changed = true;
				}

				if (minShedTime != null)
				{
					load.setAttributeValue(DLLRConstants.MIN_SHED_TIME_ATTR, minShedTime);
					changed = true;
				}

				if (maxShedTime != null)
				{
					load.setAttributeValue(DLLRConstants.MAX_SHED_TIME_ATTR, maxShedTime);
					changed = true;
				}

				if (minReleaseTime != null)
				{
					load.setAttributeValue(DLLRConstants.MIN_RELEASE_TIME_ATTR, minReleaseTime);
					changed = true;
				}
			}
		}

		return changed;
	}

	private class ResetAction extends AbstractAction
	{
		/*
		 * (non-Javadoc)
		 *
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
        public void actionPerformed(ActionEvent e)
		{
			// Reset only rewinds the view model; the loads themselves are untouched until OK.
			model.resetInitialization();
		}
	}

	private class OkAction extends AbstractAction
	{
		/*
		 * (non-Javadoc)
		 *
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
        public void actionPerformed(ActionEvent e)
		{
			if (okToProcessChanges())
			{
				// This is set before the dialog is disposed, so showDialog sees it once setVisible
				// returns.
				needsupdate = handleWriteChangesToLoads();

				if (parentDialog != null)
				{
					parentDialog.dispose();
				}
			} else
			{
				JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),
						LangStringResources.getString("dllr.loadsummary.multiedit.notvalid"));
			}
		}
	}

	/**
	 * A JPanel with a DataTypeCellRenderer.
	 *
	 */
	private class MultiEditIconRenderer extends JPanel implements TableCellRenderer
	{
		private DataTypeCellRenderer dtcr = null;

		public MultiEditIconRenderer(DataTypeCellRendererComponentMap dtcrm)
		{
			this.dtcr = new DataTypeCellRenderer(dtcrm);
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
		 * boolean, boolean, int, int)
		 */
		@Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// This single panel is reused for every cell, so the previous cell's component must be
			// removed before adding the new one.
			removeAll();
			add(dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column), BorderLayout.CENTER);
			return this;
		}
	}

	/**
	 * A JComponent that has a cell DTCE and DTCR.
	 *
	 * NOTE: Selected cells are rendered with the DataTypeCellEditor component.
	 *
	 */
	private class MultiEditCellRenderer extends JPanel implements TableCellRenderer
	{
		private DataTypeCellEditor dtce = null;
		private DataTypeCellRenderer dtcr = null;

		public MultiEditCellRenderer(DataTypeCellEditorComponentMap dtcem, DataTypeCellRendererComponentMap dtcrm)
		{
			this.dtce = new DataTypeCellEditor(dtcem);
			this.dtcr = new DataTypeCellRenderer(dtcrm);
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
		 * boolean, boolean, int, int)
		 */
		@Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			removeAll();
			Component editedComponent = null;

			// A selected cell is drawn with the editor component, so it already looks editable
			// before an edit starts.
			if (isSelected)
			{
				editedComponent = dtce.getTableCellEditorComponent(table, value, isSelected, row, column);
			} else
			{
				editedComponent = dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}

			add(editedComponent, BorderLayout.CENTER);
			return this;
		}
	}

	private class MECellRenderer extends JLabel implements TableCellRenderer
	{
		/*
		 * (non-Javadoc)
		 *
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
		 * boolean, boolean, int, int)
		 */
		@Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// As this is a render, we want the label to look just like the parent JTable does.
			this.setForeground(table.getForeground());
			this.setBackground(table.getBackground());

			this.setText(value != null
					? value.toString()
					: "");
			this.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			// Names of unmodified rows are drawn disabled, so the changed properties stand out.
			this.setEnabled(model.getTableModel().isRowModified(row));

			return this;
		}
	}

	/**
	 * Custom WindowListener that triggers the cancel action when the window closes.
	 *
	 */
	private class DialogCloseListener extends WindowAdapter
	{
		/*
		 * (non-Javadoc)
		 *
		 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
		 */
		@Override
        public void windowClosing(WindowEvent event)
		{
			// The id -1 and the null command mark a synthetic event; CancelAction reads neither.
			ActionEvent cancelEvent = new ActionEvent(DialogCloseListener.this, -1, null);
			cancelAction.actionPerformed(cancelEvent);
		}
	}

	private class CancelAction extends AbstractAction
	{
		/*
		 * (non-Javadoc)
		 *
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
        public void actionPerformed(ActionEvent e)
		{
			// Cancel always reports "no update", even if an earlier OK had set the shared flag.
			needsupdate = false;

			if (parentDialog != null)
			{
				parentDialog.dispose();
			}
		}
	}
}
