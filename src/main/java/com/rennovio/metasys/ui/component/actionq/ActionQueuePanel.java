/*
 * Abstract base for one action-queue tab. A JTable whose model gets only column names acts as the
 * header, and each ActionQCmdClass row component is stacked beneath it in a GridBagLayout. When
 * the header columns are resized, columnMarginChanged pushes the new widths to every row so rows
 * and header stay aligned. Each row reports selection changes through cmdSelected, which counts
 * selected rows and calls the subclass's enableButtons. Button handlers either send a command
 * through SendActionQueueCmd, notify ChangeFrameListeners with a panel number, or both.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//class to allow the table to resize proportionally to the header
public abstract class ActionQueuePanel
	extends  JPanel
	implements TableColumnModelListener, //holds events to each of the command panels.
            CmdSelectedListener //listens for each command selected, used to enable/disable the Action buttons
{
    private static final Logger logger = LogManager.getLogger( ActionQueuePanel.class );
    private JScrollPane headerScrollPane = new JScrollPane();
	private JScrollPane southPanelScrollPane = new JScrollPane();
	/**
	 * Columns are added only in config or online service mode; in any other mode the header has no
	 * columns.
	 */
	protected DefaultTableModel defaultTableModel = new DefaultTableModel();
	protected JTable jTable1 = new JTable(defaultTableModel);
	private JPanel headerPanel = new JPanel();
	protected JPanel tablePanel = new JPanel();

	/**
	 * Holds tablePanel at NORTH so rows stay packed at the top of the scroll pane instead of
	 * stretching to fill it.
	 */
	private JPanel testPanel = new JPanel();
	/**
	 * The list order matches the order rows were added to tablePanel; the panel registers itself
	 * as each command's selection listener and detaches it in clearPanel.
	 */
	protected ArrayList<ActionQCmdClass> cmds = new ArrayList<ActionQCmdClass>();
	private JScrollPane tableScrollPane = null;
	protected JPanel southPanel = new JPanel();

	protected JButton jButtonDisable = BaseComponentFactorySingleton.instance().createJciButton();
	protected JButton jButtonEnable = BaseComponentFactorySingleton.instance().createJciButton();
	protected JButton jButtonDelete = BaseComponentFactorySingleton.instance().createJciButton();
	protected JButton jButtonReschedule = BaseComponentFactorySingleton.instance().createJciButton();
	protected JButton jButtonViewStatus = BaseComponentFactorySingleton.instance().createJciButton();
	protected JButton jButtonEdit = BaseComponentFactorySingleton.instance().createJciButton();
	protected JButton jButtonRunNow = BaseComponentFactorySingleton.instance().createJciButton();
	protected JButton jButtonSelectAll = BaseComponentFactorySingleton.instance().createJciButton();
	protected JPanel buttonPanel = new JPanel();

	private javax.swing.event.EventListenerList listenerList = new javax.swing.event.EventListenerList();
	/**
	 * Header column widths are cached here so that a row added later can be sized at once;
	 * col4Width stays 0 in this class.
	 */
	protected int col0Width;
	protected int col1Width;
	protected int col2Width;
	protected int col3Width;
	protected int col4Width = 0;

	public ActionQueuePanel(){
		super();
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
		    logger.error(e);
		}
	}

	/**
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// Empty border with 5 pixels at top and left and none at bottom and right, applied to the
		// select-command label.
		Border border = BorderFactory.createEmptyBorder(5, 5, 0, 0);

		JLabel jLabelSelectCmd = new JLabel();
		jLabelSelectCmd.setText(LangStringResources.getString("actionq.selectCmdText"));

		// Button listeners are attached before layout; each listener forwards to a handler method
		// that subclasses may override.
		addListeners();

		// initialize the headerPanel
		if (MetasysProperties.serviceModeIsConfig())
		{
			defaultTableModel.addColumn(LangStringResources.getString("actionq.https"));
			defaultTableModel.addColumn(LangStringResources.getString("actionq.command"));
			defaultTableModel.addColumn(LangStringResources.getString("actionq.destination"));
		}
		else if (MetasysProperties.serviceModeIsOnline())
		{
			defaultTableModel.addColumn(LangStringResources.getString("actionq.https"));
			defaultTableModel.addColumn(LangStringResources.getString("actionq.reportName"));
			defaultTableModel.addColumn(LangStringResources.getString("actionq.objectList"));
		}
		jTable1.getTableHeader().setReorderingAllowed(false);
		jTable1.getTableHeader().setDefaultRenderer(new GOVHeaderRenderer(jTable1.getTableHeader().getDefaultRenderer()));
		FontMetrics fm = headerPanel.getFontMetrics(headerPanel.getFont());
		headerPanel.setLayout(new BorderLayout());
		tablePanel.setLayout(new GridBagLayout());
		southPanel.setLayout(new BorderLayout());

		jLabelSelectCmd.setBorder(border);
		headerPanel.add(headerScrollPane, BorderLayout.CENTER);
		headerScrollPane.getViewport().add(jTable1, null);
		// The header height is 1.5 times the font's line height; for example, a 16-pixel line
		// height gives 24 pixels, enough for the header row.
		headerPanel.setPreferredSize( new Dimension(350, (int)(1.5 * fm.getHeight() )));
		// Registering here is what makes columnMarginChanged run when the user resizes header
		// columns.
		jTable1.getColumnModel().addColumnModelListener(this);
		// The header takes grid row 0 with weightx 1.0 and horizontal fill, so it spans the width;
		// addCmd relies on it being first.
		tablePanel.add(headerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
						,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		southPanel.add(jLabelSelectCmd, BorderLayout.CENTER);
		southPanel.add(buttonPanel, BorderLayout.SOUTH);

		southPanelScrollPane.getViewport().add(southPanel, null);

		//now the big bad table

		// initialize the tablePanel
		testPanel.setLayout(new BorderLayout());
		testPanel.add(tablePanel, BorderLayout.NORTH);
		tableScrollPane = new JScrollPane (testPanel);
		this.setLayout(new BorderLayout());
		this.add(tableScrollPane, BorderLayout.CENTER);
		this.add(southPanelScrollPane , BorderLayout.SOUTH);
	}

	private void addListeners()
	{
		jButtonReschedule.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				jButtonReschedule_actionPerformed();
			}});

		jButtonDisable.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				jButtonDisable_actionPerformed();
			}});

		jButtonEnable.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				jButtonEnable_actionPerformed();
			}});

		jButtonDelete.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				jButtonDelete_actionPerformed();
			}});

		jButtonViewStatus.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				jButtonViewStatus_actionPerformed();
			}});

		jButtonSelectAll.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				selectAll();
		 }});
	}

	public void clearPanel()
	{
		// Each command gets its selection listener removed and prepareForDelete called before the
		// list is dropped, so old rows no longer call cmdSelected.
		for (ActionQCmdClass queueCmd : cmds)
		{
			queueCmd.removeCmdSelectedListener(this);
			queueCmd.prepareForDelete();
		}
		cmds.clear();
		// removeAll also removes the header, so it is added back with the same constraints used in
		// jbInit.
		tablePanel.removeAll();
		tablePanel.add(headerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
						,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// With no rows left, buttons are reset to the no-selection state.
		enableButtons(0);
	}

	public void addCmd(ActionQCmdClass queueCmd)
	{
		cmds.add(queueCmd);
	    queueCmd.addCmdSelectedListener(this);

		// Row y is relative, so each new row goes below the last row in the column, under the
		// header at row 0.
		GridBagConstraints g = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0
			,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);

		tablePanel.add(queueCmd, g);
		// Applying the cached widths immediately lets a new row line up with the header before any
		// resize event.
		queueCmd.changeColumnSize(col0Width, col1Width, col2Width, col3Width, col4Width);
	}

	public void removeCmd(ActionQCmdClass queueCmd)
	{
		cmds.remove(queueCmd);
		tablePanel.remove(queueCmd);
		// validate re-lays out the panel so the remaining rows close the gap left by the removed
		// row.
		this.validate();
	}

	/** From CmdSelectedListener interface **/
	public void cmdSelected()
	{
		// numSelected ends as 0, 1 or 2, with 2 meaning two or more; for example, five selected
		// rows give 2. The Code check covers only the rows scanned before the loop stops.
		int numSelected = 0;
		boolean atLeastOneCodeInGroup = false;
		//count the selected commands, stopping once two are found
		for (int ii = 0; ii < cmds.size() &&  numSelected < 2; ii++)
		{
			if (cmds.get(ii).getSelected()){
                            numSelected++;
                            if(ActionQOperation.Any(cmds.get(ii).getCmdVal(), ActionQOperation.Code)){
                                atLeastOneCodeInGroup = true;
                            }
			}
		}

		enableButtons(numSelected);
		// enableButtons runs first; rescheduling is then turned off if a scanned selected command
		// includes the Code operation.
		if(atLeastOneCodeInGroup)
			jButtonReschedule.setEnabled(false);
	}

	public ArrayList<ActionQCmdClass> getSelectedCmds()
	{
		// A new list is built on each call, so callers can remove rows from cmds while iterating
		// over the result.
		ArrayList<ActionQCmdClass> retVal = new ArrayList<ActionQCmdClass>();
		for (ActionQCmdClass queueCmd : cmds)
		{
			if (queueCmd.getSelected())
				retVal.add(queueCmd);
		}
		return retVal;
	}

	public int getSelectedCount()
	{
		int retVal = 0;
		for (ActionQCmdClass queueCmd : cmds)
		{
			if (queueCmd.getSelected())
				retVal++;
		}
		return retVal;
	}

	public void selectAll()
	{
		//select the first row of every command's table
		for (ActionQCmdClass queueCmd : cmds)
		{
			// Selects row 0 of each command's own table, not rows in the header table.
			JTable stat = queueCmd.getCommandTable();
			ListSelectionModel  selectModel = stat.getSelectionModel();
			selectModel.setSelectionInterval(0,0);
		}
	}

	//event fired when the commands in the queue have been updated
	public void SetCmdData(ArrayList objectList) {}

    /**
     * These column model events are ignored.
     **/
    public void columnAdded(TableColumnModelEvent e) {}
    public void columnRemoved(TableColumnModelEvent e) {}
    public void columnMoved(TableColumnModelEvent e) {}

	protected void getColumnWidths()
	{
		TableColumnModel model = null;

		model = jTable1.getColumnModel();
		col0Width = model.getColumn(0).getWidth();
		col1Width = model.getColumn(1).getWidth();
		col2Width = model.getColumn(2).getWidth();
		col3Width = model.getColumn(3).getWidth();
	}

    /**
     * Passes the header's column widths on to each command row panel
     * so the rows resize along with the header.
     **/
    public void columnMarginChanged(ChangeEvent e) {

		// The widths are read from the header first, then passed on to every row.
		getColumnWidths();

        //now tell all the subpanels
        for (ActionQCmdClass queueCmd : cmds)
			queueCmd.changeColumnSize(col0Width, col1Width, col2Width, col3Width, col4Width);
    }

	/**
	 * Receives 0, 1 or 2 from cmdSelected, but the full selection count when called from
	 * ActionQueueFrame.UpdateQueueData.
	 */
	protected abstract void enableButtons(int numSel);

    public void columnSelectionChanged(ListSelectionEvent e) {}

	public void addChangeFrameListener(ChangeFrameListener l) {
		listenerList.add(ChangeFrameListener.class, l);
	}

	public void removeChangeFrameListener(ChangeFrameListener l) {
		listenerList.remove(ChangeFrameListener.class, l);
	}

    protected void changeFrame(ArrayList<ActionQCmdClass> selectedCmds, int panelNum, boolean saveQueue)
    {
		// EventListenerList stores pairs of listener class and listener, so the loop steps by 2
		// and reads the listener at i+1; the panel number is passed first.
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i+=2)
		{
			if (listeners[i]==ChangeFrameListener.class)
			{
				((ChangeFrameListener)listeners[i+1]).changeFrame(panelNum, selectedCmds, saveQueue);
			}
		}
	}

	protected void jButtonReschedule_actionPerformed()
	{
		// The permission check applies only in online mode; in config mode the request goes
		// straight to the listeners with panel number 2.
		if (MetasysProperties.serviceModeIsOnline())
		{
			//make sure permission is there to add things to the device
			if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70033) == false)
			{
				JOptionPane.showMessageDialog (this,
												LangStringResources.getString("RemoveFromSite.NoPermission"),
												LangStringResources.getString("security.ui.nomodify"),
												JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		changeFrame(getSelectedCmds(), 2, false);
	}

    /**
     * The command is sent first, then listeners get panel number 1 with saveQueue true;
     * getSelectedCmds is called separately for each step.
     */
    void jButtonDisable_actionPerformed()
	{
		(new SendActionQueueCmd()).sendSimpleCmd(getSelectedCmds(), "5633");
		changeFrame(getSelectedCmds(), 1, true);
    }

    void jButtonEnable_actionPerformed()
	{
		(new SendActionQueueCmd()).sendSimpleCmd(getSelectedCmds(), "5634");
		changeFrame(getSelectedCmds(), 1, true);
    }

   protected void jButtonDelete_actionPerformed() {
		// rc starts as cancel, so nothing is deleted when neither mode applies or online
		// permission is refused.
		int rc = JOptionPane.CANCEL_OPTION;

		if (MetasysProperties.serviceModeIsConfig())
		{
			rc = JOptionPane.showConfirmDialog(this,
					LangStringResources.getString("actionq.confirmation.delete.text"),
					LangStringResources.getString("common.confirm.delete"),
					JOptionPane.OK_CANCEL_OPTION);
		}
		else if (MetasysProperties.serviceModeIsOnline())
		{
			//make sure permission is there
			if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70032) == false)
			{
				JOptionPane.showMessageDialog (this,
												LangStringResources.getString("RemoveFromSite.NoPermission"),
												LangStringResources.getString("security.ui.nodelete"),
												JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				rc = JOptionPane.showConfirmDialog(this,
					LangStringResources.getString("actionq.confirmation.deleteRpt.text"),
					LangStringResources.getString("common.confirm.delete"),
					JOptionPane.OK_CANCEL_OPTION);
			}
		}

		if (rc == JOptionPane.OK_OPTION) {
			sendDeleteCmd();
		}

    }
	/**
	 * Sends the delete command for the current selection, then removes each of those rows from
	 * this panel. Iterating over the list from getSelectedCmds, not over cmds itself, lets
	 * removeCmd modify cmds during the loop.
	 */
	protected void sendDeleteCmd() {
		(new SendActionQueueCmd()).sendSimpleCmd(getSelectedCmds(), "5632");
		Iterator iter = getSelectedCmds().iterator();
		while (iter.hasNext()) {
			ActionQCmdClass aqcc = (ActionQCmdClass) iter.next();
			removeCmd(aqcc);
		}
	}
	/**
	 * Passes the selection to the listeners with panel number 3 and no save request.
	 */
	protected void jButtonViewStatus_actionPerformed() {
		changeFrame(getSelectedCmds(), 3, false);
	}

}
