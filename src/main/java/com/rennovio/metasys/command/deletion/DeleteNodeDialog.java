/*
 * Deletion dialog that shows one table row per node and steps the nodes through validation,
 * authorization and deletion. The constructor shows the dialog and asks the processor to validate.
 * The processor reports each node through notify, which runs on the EDT, updates the row and the
 * pending and actionable lists, and advances the phase once no node is pending. Delete starts the
 * deletion phase. When that phase ends, the dialog closes itself unless some node stayed
 * undeleted, in which case a Done button replaces the others. The dialog is non-modal but emulates
 * modality: a pushed event queue drops input whose source is not this dialog, and a static counter
 * allows only one open dialog.
 */
package com.rennovio.metasys.command.deletion;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.type.LeftTruncatableDataTypeLabel;
import com.rennovio.metasys.util.ToolTipUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class DeleteNodeDialog extends JDialog implements Monitor<DeleteState> {

  /**
   * The constructor increments this and throws unless the result is 1. cleanup decrements it at
   * most once per dialog. Callers read it through getNumberOfModalInstances before creating a
   * dialog.
   */
  private static int numberOfModalInstances = 0;

  static final long serialVersionUID = 31L;

  private static final int DELETE_DIALOG_WIDTH = 650;
  private static final int DELETE_DIALOG_HEIGHT = 400;
  private static final int DELETE_DIALOG_MINIMUM_WIDTH = 375;
  private static final int DELETE_DIALOG_MINIMUM_HEIGHT = 250;

  private static final int COLUMN_ITEM_WIDTH = 200;
  private static final int COLUMN_STATUS_WIDTH = 100;
  private static final int COLUMN_MESSAGE_WIDTH = 350;

  private static final Logger log = LogManager.getLogger(DeleteNodeDialog.class);
  private static final String I18N_BASE = "metasys.command.delete.DeleteNodeDialog";

  /**
   * Column indexes into the table. Every cell of a row holds the same DeleteState, and the
   * renderers choose what to draw by column index.
   */
  private static final int COLUMN_ITEM = 0;
  private static final int COLUMN_STATUS = 1;
  private static final int COLUMN_MESSAGE = 2;

  private static final Color COLOR_FAILED = Color.RED;
  private static final Color COLOR_PROCESSING = Color.GREEN;
  private static final Color COLOR_SUCCEDED = Color.BLUE;
  private static final Color COLOR_WARNING_BACKGROUND = Color.YELLOW;
  private static final Color COLOR_REGULAR_BACKGROUND = Color.WHITE;

  /**
   * Receives the node list for each phase. Its results come back through notify.
   */
  private Processor<DeleteState, String> processor;

  private JPanel content;
  private JTable table;
  private JPanel buttonPanel;
  private JButton deleteButton;
  private JButton cancelButton;
  private JButton doneButton;

  /**
   * Nodes in their original order. A node's index here is also its table row, which is how notify
   * finds the row to update.
   */
  private List<String> nodes;
  /**
   * Nodes not yet reported as processed in the current phase. When this list becomes empty, notify
   * moves on to the next phase.
   */
  private List<String> pendingNodes;
  /**
   * Nodes still eligible for later phases. A node is removed once a report marks it not actionable
   * and is never added back.
   */
  private List<String> actionableNodes;

  /**
   * Current step. notify drops any report from another phase, and cleanup uses DONE so that its
   * work runs only once.
   */
  private DeletePhase phase;

  /**
   * Cleared by any UNDELETED report. The dialog then stays open with a Done button after deletion
   * instead of closing itself.
   */
  private boolean autoDismiss = true;

  /**
   * Guards phase and the node lists. It must be reentrant because notify holds it while calling
   * cleanup, which locks it again.
   */
  private Lock lock = new ReentrantLock();
  
  // when set, the dialog blocks input to all other windows
  private boolean emulateModal = true;

  DeleteNodeDialog(Processor<DeleteState, String> p, Frame parent, List<String> modelNodes) {
    super(parent, localize("title"), false);
    
    // only one dialog may be open at a time
    if (emulateModal) {
      // With one dialog already open the counter goes from 1 to 2. cleanup brings it back to 1 and
      // marks this instance DONE before the exception, so the open dialog keeps its slot.
      numberOfModalInstances++;
      if (numberOfModalInstances != 1)
      {
        cleanup();
        throw new UnsupportedOperationException("Only one delete dialog is allowed at a time");
      }
    }

    processor = p;
    nodes = Collections.unmodifiableList(modelNodes);
    phase = DeletePhase.INIT;

    setAlwaysOnTop(true);
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    // we need to block mouse and keyboard events
    installQueue();

    // Both working lists start with every node. pendingNodes copies the read-only view and
    // actionableNodes copies modelNodes.
    pendingNodes = new ArrayList<String>(nodes);
    actionableNodes = new ArrayList<String>(modelNodes);

    createComponents();
    setSize(new Dimension(DELETE_DIALOG_WIDTH, DELETE_DIALOG_HEIGHT));
    setMinimumSize(new Dimension(DELETE_DIALOG_MINIMUM_WIDTH, DELETE_DIALOG_MINIMUM_HEIGHT));
    setLocationRelativeTo(parent);
    // The dialog is non-modal (false in the super call), so setVisible returns at once and the
    // constructor goes on to start validation.
    setVisible(true);   
    

    // this will start the whole process in background
    phase = DeletePhase.VALIDATION;
    // phase is set before the processor starts, so notify accepts the validation reports. The
    // processor only gets a read-only view of actionableNodes.
    processor.process(this, Collections.unmodifiableList(actionableNodes), DeletePhase.VALIDATION);
  }

  /**
   * Lets callers check for an open dialog first, because a second constructor call throws.
   */
  public static int getNumberOfModalInstances()
  {
    return numberOfModalInstances;
  }

  private void createComponents() {
    content = new JPanel(new BorderLayout());
    content.setOpaque(true);
    setContentPane(content);
    createLabel();
    createTable();
    createButtons();
  }

  private void createLabel() {
    String labelText = localize("label_text");
    JLabel label = new JLabel(labelText, JLabel.CENTER);
    label.setBorder(new EmptyBorder(15, 20, 15, 20));
    content.add(label, BorderLayout.NORTH);
  }

  private void createTable() {
    // create header
    Vector<String> headers = new Vector<String>(3);
    headers.add(DeleteNodeDialog.localize("table_header_item"));
    headers.add(DeleteNodeDialog.localize("table_header_status"));
    headers.add(DeleteNodeDialog.localize("table_header_message"));
    // create data
    Vector<Vector<DeleteState>> data = new Vector<Vector<DeleteState>>(nodes.size());
    // Each row puts one DeleteState in all three columns. Later updates replace only the status
    // and message cells.
    for (String node : nodes) {
      DeleteState state = new DeleteState(node);
      Vector<DeleteState> row = new Vector<DeleteState>(3);
      row.add(state);
      row.add(state);
      row.add(state);
      data.add(row);
    }
    // The table is read-only. Every column without its own renderer goes through a new Renderer,
    // whatever the column class.
    table = new JTable(data, headers) {

      static final long serialVersionUID = 31L;

      @Override
      public boolean isCellEditable(int row, int column) {
        return false;
      }

      @Override
      public TableCellRenderer getDefaultRenderer(Class<?> columnClass) {
        return new Renderer();
      }

      @Override
      public boolean getScrollableTracksViewportHeight() {
        Container parent = getParent();
        if (!(parent instanceof JViewport)) {
          // we want the table to fill the view only if it is inside a scrollpane
          return false;
        }
        // The scrollpane should fill the view if the table is smaller than the viewport
        return getPreferredSize().height < parent.getHeight();
      }
    };
    table.setFocusable(false);
    table.setCellSelectionEnabled(false);
    table.setColumnSelectionAllowed(false);
    table.setRowSelectionAllowed(false);
    // set custom renderer which renders multi-line text
    TableColumn messageColumn = TableUtilities.findTableColumn(table, COLUMN_MESSAGE);
    // The message column gets its own renderer, so the shared Renderer only draws the item and
    // status columns.
    messageColumn.setCellRenderer(new MessageRenderer());

    TableColumn itemColumn = TableUtilities.findTableColumn(table, COLUMN_ITEM);
    itemColumn.setPreferredWidth(COLUMN_ITEM_WIDTH);

    TableColumn statusColumn = TableUtilities.findTableColumn(table, COLUMN_STATUS);
    statusColumn.setPreferredWidth(COLUMN_STATUS_WIDTH);

    // The message column is looked up again here only to set its width.
    messageColumn = TableUtilities.findTableColumn(table, COLUMN_MESSAGE);
    messageColumn.setPreferredWidth(COLUMN_MESSAGE_WIDTH);
    table.getTableHeader().setReorderingAllowed(false);

    JScrollPane scrollPane = new JScrollPane(table);
    content.add(scrollPane, BorderLayout.CENTER);
  }

  private void createButtons() {
    buttonPanel = new JPanel();
    content.add(buttonPanel, BorderLayout.SOUTH);
    deleteButton = new JButton(new DeleteAction());
    // Both buttons start disabled. notify enables them when validation leaves nothing to do or
    // when authorization ends.
    deleteButton.setEnabled(false);
    buttonPanel.add(deleteButton);
    cancelButton = new JButton(new CancelAction());
    cancelButton.setEnabled(false);
    buttonPanel.add(cancelButton);
  }

  /**
   * Replaces Delete and Cancel with a single Done button. validate and repaint make the panel show
   * the change.
   */
  private void setDoneButton() {
    buttonPanel.removeAll();
    doneButton = new JButton(new DoneAction());
    buttonPanel.add(doneButton);
    getRootPane().setDefaultButton(doneButton);
    buttonPanel.validate();
    buttonPanel.repaint();
  }

  /**
   * Can run more than once (Done, Cancel, window close); only the first call decrements the counter.
   */
  private void cleanup() {
    
    lock.lock();
    try {
      // If the phase is already DONE, the call returns here, so neither the counter nor the window
      // is touched twice.
      if (phase == DeletePhase.DONE) {
        return;
      }
      if (emulateModal) {
        numberOfModalInstances--;
      }
      phase = DeletePhase.DONE;
    } finally {
      lock.unlock();
    }

    // Hiding and disposing happen outside the lock. dispose fires windowClosed, which pops the
    // event queue pushed by installQueue.
    setVisible(false);
    dispose();
  }

  @Override
  public void notify(final DeleteState state) {
    // make sure to process this event on EDT
    EventQueue.invokeLater(new Runnable() {

      @Override
      public void run() {
        try {
          lock.lock();

          // phase must match
          if (state.status.getPhase() != phase) {
            log.debug("Phases do not match");
            return;
          }

          // maintain state lists
          if (state.status.isProcessed()) {
            // A node that fails validation leaves both lists, so authorization and deletion never
            // receive it.
            pendingNodes.remove(state.fqr);
          }
          if (!state.status.isActionable()) {
            actionableNodes.remove(state.fqr);
          }

          // adjust auto dismiss flag
          if (state.status == DeleteStatus.UNDELETED) {
            autoDismiss = false;
          }

          // update table view
          int row = nodes.indexOf(state.fqr);
          // Only the status and message cells get the new state. The item cell keeps its original
          // object, which shows the same reference.
          table.setValueAt(state, row, COLUMN_STATUS);
          table.setValueAt(state, row, COLUMN_MESSAGE);

          // proceed to the next phase
          if (pendingNodes.isEmpty()) {
            // Example: three nodes, one of which fails validation. After three VALIDATION reports
            // pendingNodes is empty and actionableNodes holds two nodes, so both go to
            // AUTHORIZATION. With no actionable node left, the dialog instead waits with only
            // Cancel enabled.
            switch (phase) {
            case VALIDATION:
              if (!actionableNodes.isEmpty()) {
                pendingNodes = new ArrayList<String>(actionableNodes);
                phase = DeletePhase.AUTHORIZATION;
                processor.process(DeleteNodeDialog.this, Collections
                    .unmodifiableList(actionableNodes),
                    DeletePhase.AUTHORIZATION);
              } else {
                phase = DeletePhase.WAITING;
                cancelButton.setEnabled(true);
                getRootPane().setDefaultButton(cancelButton);
              }
              break;

            // After authorization the dialog waits for the user. Delete becomes the default button
            // only if some node is still actionable.
            case AUTHORIZATION:
              phase = DeletePhase.WAITING;
              cancelButton.setEnabled(true);
              if (!actionableNodes.isEmpty()) {
                deleteButton.setEnabled(true);
                getRootPane().setDefaultButton(deleteButton);
              } else {
                getRootPane().setDefaultButton(cancelButton);
              }
              break;

            case DELETION:
              // With no UNDELETED report, cleanup runs while this thread already holds the lock.
              if (autoDismiss) {
                cleanup();
              } else {
                phase = DeletePhase.WAITING;
                setDoneButton();
              }
              break;

            default:
              break;
            }
          }

        } finally {
          lock.unlock();
        }
      }
    });
  }

  /**
   * Keys are prefixed with I18N_BASE and a dot. For example, "title" becomes
   * "metasys.command.delete.DeleteNodeDialog.title".
   */
  private static String localize(String key) {
    return LangStringResources.getString(I18N_BASE + "." + key);
  }

  /**
   * Green while a node is unprocessed, blue once it is processed and actionable, and red once it
   * is processed but not actionable.
   */
  private static Color getRendererForeground(DeleteStatus status) {
    if (!status.isProcessed()) {
      return COLOR_PROCESSING;
    }
    return status.isActionable() ? COLOR_SUCCEDED : COLOR_FAILED;
  }

  /**
   * Every AWT event passes through Queue.dispatchEvent while the dialog is open. The listener pops
   * the queue on close, but only while it is still the system queue.
   */
  private void installQueue() {
    Queue queue = new Queue();
    EventQueue systemQueue = getToolkit().getSystemEventQueue();
    systemQueue.push(queue);
    addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosed(WindowEvent e) {
        // just in case
        if (getToolkit().getSystemEventQueue() == queue) {
          try {
            queue.pop();
          } catch (EmptyStackException ex) {
            // A failed pop is only logged, so closing the dialog never throws.
            log.debug(ex.getMessage());
          }
        }
      }
    });
  }

  /**
   * Filters events before normal dispatch. It is active for the dialog's whole lifetime.
   */
  private class Queue extends EventQueue {

    @Override
    protected void dispatchEvent(AWTEvent event) {

      Object source = event.getSource();

      if (emulateModal) {
        if (source != DeleteNodeDialog.this) {
          // block input even from other components
          if (event instanceof InputEvent) {
            return;
          }

          // make sure this dialog will get focus back if lost
          if (event.getID() == WindowEvent.WINDOW_GAINED_FOCUS) {
            requestFocus();
          }
        }
      }

      // close the dialog unless a deletion is in progress
      if (source == DeleteNodeDialog.this && event.getID() == WindowEvent.WINDOW_CLOSING) {
        DeletePhase _phase;
        lock.lock();
        try {
          _phase = phase;
        } finally {
          lock.unlock();
        }
        if (_phase == DeletePhase.DELETION) {
          // block the attempt to interrupt deletion process
          return;
        }
        // The closing event is still passed on to super after cleanup has hidden and disposed the
        // dialog.
        cleanup();
      }

      super.dispatchEvent(event);
    }

    /**
     * Called from the dialog's window listener. It delegates to EventQueue.pop, which restores the
     * previously pushed queue.
     */
    @Override
    protected void pop() throws EmptyStackException {
      super.pop();
    }
  }

  /**
   * Draws the item and status columns. The item column gets a new left-truncating label with the
   * reference as its tooltip when the reference is not blank. The status column shows the status's
   * display name in its status color.
   */
  private static class Renderer extends DefaultTableCellRenderer {

    static final long serialVersionUID = 31L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {

      setVerticalAlignment(SwingConstants.TOP);

      DeleteState state = DeleteState.class.cast(value);

      switch (column) {
      case COLUMN_ITEM:
        String text = state.fqr;
        LeftTruncatableDataTypeLabel label = new LeftTruncatableDataTypeLabel();
        label.setText(text.toString());
        label.setVerticalAlignment(SwingConstants.TOP);
        if ((state.fqr != null) && (state.fqr.trim().length() > 0)) {
          label.setToolTipText(state.fqr);
        }
        return label;

      case COLUMN_STATUS:
        value = state.status.getDisplayName();
        // we need to change color here
        // because we will not call
        // super.getTableCellRendererComponent()
        this.setForeground(getRendererForeground(state.status));
        break;

      default:
        log.debug("Only three columns in table");
        break;
      }

      // Selection and focus are passed as false, so cells never look selected.
      return super.getTableCellRendererComponent(table, value, false, false, row, column);
    }

  }

  /**
   * One shared panel draws every message cell through a word-wrapping text area and resizes each
   * row to fit its text.
   */
  private class MessageRenderer extends JPanel implements TableCellRenderer {

    private JTextArea textArea;

    public MessageRenderer() {
      textArea = new JTextArea();
      setLayout(new BorderLayout());
      setBackground(COLOR_REGULAR_BACKGROUND);
      textArea.setBackground(COLOR_REGULAR_BACKGROUND);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {

      DeleteState state = DeleteState.class.cast(value);

      String msgString = state.msg;
      // A non-blank message gets a line break after the orphan marker. The same blank test then
      // decides whether a tooltip is set.
      if ((msgString.toString() != null) && (msgString.toString().trim().length() > 0)) {
        msgString = insertNewLineSymbol(msgString.toString());
      }
      
      if ((msgString.toString() != null) && (msgString.toString().trim().length() > 0)) {
        setToolTipText(ToolTipUtil.createHTMLToolTip(msgString.toString()));
      }
      else {
        setToolTipText(null);
      }

      // Yellow marks a node that is still actionable but carries a message. Any other case gets
      // the regular background.
      if (state.status.isActionable() && state.msg.trim().length() > 0) {        
        textArea.setBackground(COLOR_WARNING_BACKGROUND);
      } else {
        textArea.setBackground(COLOR_REGULAR_BACKGROUND);
      }
      
      textArea.setText(msgString.toString());

      // Comparing first avoids calling setRowHeight on every paint, since each such call resizes
      // and repaints the table.
      if (table.getRowHeight(row) != textArea.getPreferredSize().height) {
        table.setRowHeight(row, textArea.getPreferredSize().height);
      }
      
      // Once added, the text area stays in the panel, so later empty messages render as an empty
      // text area.
      if (textArea.getText().length() > 0) {
        add(textArea);
      }

      return this;
    }
    
    /**
     * Finds the first occurrence of the localized orphan message followed by ": " and inserts a
     * line break after it. With orphan text "X", "X: a, b" becomes "X: " then a newline then "a,
     * b". Without the marker the message is returned unchanged.
     */
    private String insertNewLineSymbol(String msgString) {
      String orphanMsg = LangStringResources.getString("metasys.command.delete.NodeDeletionAuthority.orphan_message")+ ": ";
            
      int index = msgString.indexOf(orphanMsg);
      if (index > -1) {
        int pos = index + orphanMsg.length();
        return msgString.toString().substring(0, pos) + "\n" + msgString.substring(pos, msgString.length());
      }
      return msgString;
    }
  }

  /**
   * Shown only after a deletion that left some node undeleted. It closes the dialog through
   * cleanup.
   */
  private class DoneAction extends AbstractAction {

    static final long serialVersionUID = 31L;

    DoneAction() {
      putValue(Action.NAME, localize("done_action_name"));
      putValue(Action.SHORT_DESCRIPTION, localize("done_action_short_description"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      cleanup();
    }
  }

  private class DeleteAction extends AbstractAction {

    static final long serialVersionUID = 31L;

    DeleteAction() {
      putValue(Action.NAME, localize("delete_action_name"));
      putValue(Action.SHORT_DESCRIPTION, localize("delete_action_short_description"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      List<String> toDelete;
      lock.lock();
      try {
        // The phase and pending list are reset under the lock, so reports from the deletion phase
        // are accepted against the full actionable list.
        phase = DeletePhase.DELETION;
        toDelete = Collections.unmodifiableList(actionableNodes);
        pendingNodes = new ArrayList<String>(toDelete);
      } finally {
        lock.unlock();
      }
      // Delete is disabled before the processor starts, so one dialog can start the deletion only
      // once. The processor call runs outside the lock.
      deleteButton.setEnabled(false);
      processor.process(DeleteNodeDialog.this, toDelete, DeletePhase.DELETION);
    }
  }

  /**
   * Closes the dialog through cleanup, which decrements the counter at most once.
   */
  private class CancelAction extends AbstractAction {

    static final long serialVersionUID = 31L;

    CancelAction() {
      putValue(Action.NAME, localize("cancel_action_name"));
      putValue(Action.SHORT_DESCRIPTION, localize("cancel_action_short_description"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      cleanup();
    }
  }
}
