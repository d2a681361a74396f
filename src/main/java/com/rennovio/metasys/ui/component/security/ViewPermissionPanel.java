/*
 * Shows which roles and users may see a navigation view, as two side-by-side tables with a name
 * column and a checkbox column. The grants themselves live in the ViewSecurityRecord given to
 * updateViewSecurityRecord. Clicks on cells and on headers change the record and then repaint, and
 * the shared CheckboxRenderer reads the record back when it draws. Rows are rebuilt from
 * SecurityDataModel whenever a matching change event arrives. roleRowToIdMap and userRowToIdMap
 * link each row index to an id for the renderer and both mouse listeners. In UI Lite mode roles
 * are read-only, and an extra row stands for all hidden users.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.RotatableLabelUI;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class ViewPermissionPanel extends JPanel implements ChangeListener {

   // Column Indices
   private static final int NAME_COL = 0;
   /**
    * Index of the checkbox column, used with NAME_COL to size columns; the renderer draws a
    * checkbox for any column other than NAME_COL.
    */
   private static final int VALUE_COL = 1;

   /**
    * Fixed header height set on both headers after each rebuild; the width is the sum of the
    * fitted column widths.
    */
   private static final int COLUMN_HEADER_HEIGHT = 105;
   /**
    * Id mapped to the UI Lite summary row of hidden users; click handlers skip this row, and the
    * renderer draws it from the hidden users' permissions.
    */
   private static final String HIDDEN_ACCESS_USERS_ID = "0";

   private JTable roleTable;
   private JTable userTable;

   /**
    * Cells never enter edit mode, so a click reaches TableClickedListener, which toggles the
    * record instead.
    */
   private UneditableTableModel roleTableModel = new UneditableTableModel();

   private UneditableTableModel userTableModel = new UneditableTableModel();

   /**
    * One renderer serves both tables and tells them apart by comparing the table with userTable.
    */
   private CheckboxRenderer renderer = new CheckboxRenderer();
   /**
    * Holds a single entry, which AngleHeaderRenderer reads as entry column - 1, so it serves
    * column 1.
    */
   private Vector<String> columnTooltips = new Vector<String>();

   // maps a row index to the id of the user or role in that row
   private Map<String, String> roleRowToIdMap = new HashMap<String, String>();
   /**
    * Keys are row indices written as decimal strings, e.g. row 3 is "3"; stateChanged clears and
    * refills both maps together with their table rows.
    */
   private Map<String, String> userRowToIdMap = new HashMap<String, String>();
   /**
    * Gates both mouse listeners only; rendering ignores it.
    */
   private boolean editable = true;
   /**
    * Null until updateViewSecurityRecord is called; while null, clicks do nothing and checkbox
    * cells render blank.
    */
   private ViewSecurityRecord viewSecurityRecord;

   /**
    * Top level panel
    * 
    */
   public ViewPermissionPanel() {
      // Must run first, because the scroll panes below wrap roleTable and userTable, which are
      // null until this call.
      setupTables();
      setLayout(new BorderLayout());

      // create and add the key
      JPanel keyPanel = new JPanel(new BorderLayout(10, 10));
      JLabel checkboxIcon = new JLabel(IconResources.getIcon("security.checkbox"));
      JLabel keyBoxLabel = new JLabel(LangStringResources.getString("security.viewkeylabel"));
      keyPanel.add(checkboxIcon, BorderLayout.WEST);
      keyPanel.add(keyBoxLabel, BorderLayout.CENTER);
      // horizontal flow panel with vertical content...
      JCIVertFlowPanel keyFlowPanel = new JCIVertFlowPanel(false);
      keyFlowPanel.addVertically(keyPanel);
      keyFlowPanel.setBorder(BorderFactory.createTitledBorder(LangStringResources
            .getString("security.keylabel")));

      // create border
      JPanel northPanel = new JPanel(new BorderLayout());
      northPanel.add(keyFlowPanel, BorderLayout.EAST);
      add(northPanel, BorderLayout.NORTH);
      JScrollPane roleScrollPane = new JScrollPane(roleTable);
      roleScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      roleScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

      // both the the tables need their own vertical scrollbar
      JScrollPane userScrollPane = new JScrollPane(userTable);
      userScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      userScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

      // create the JSplit for optimum real - estate consumption
      JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, roleScrollPane,
            userScrollPane);
      splitPane.setPreferredSize(getPreferredSize());
      // A weight of .5 gives each table half of any extra width when the split pane is resized.
      splitPane.setResizeWeight(.5);

      add(splitPane, BorderLayout.CENTER);

      // add the change listeners here
      // so we can respond to changes in the view
      SecurityDataModel.instance().addChangeListener(this);
   }

   /**
    * This is here for garbage collection
    * 
    */
   public void dispose() {
      // delete the change listeners here
      SecurityDataModel.instance().removeChangeListener(this);
   }

   /**
    * This renderers the column headers separately
    */
   private class AngleHeaderRenderer implements TableCellRenderer {
      /**
       * Rotates header text by a quarter turn (PI / 2); one UI instance is reused for every
       * rotated label.
       */
      private RotatableLabelUI labelUI = new RotatableLabelUI(Math.PI / 2.0);

      public AngleHeaderRenderer() {

      }

      public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
         JLabel label = null;
         if (null != value) {
            label = new JLabel(value.toString());
            // Column 0 holds the names, so its header stays horizontal and has no tooltip.
            if (column > 0) {
               label.setUI(labelUI);
               // set a tooltip
               label.setToolTipText(columnTooltips.get(column - 1));
            }
         } else {
            label = new JLabel();
         }
         return label;
      }

   }

   /**
    * This class makes the table uneditable
    */
   private class UneditableTableModel extends DefaultTableModel {

      /** Will always be set to uneditable */
      @Override
      public boolean isCellEditable(int row, int column) {
         return false;
      }
   }

   /**
    * This toggles permissions when the table is clicked
    * 
    */
   private class TableClickedListener extends MouseInputAdapter {
      @Override
      public void mousePressed(MouseEvent me) {
         // Popup-trigger presses are skipped so a context-menu gesture does not also toggle a
         // permission.
         if (!me.isPopupTrigger() && editable && viewSecurityRecord != null) {
            JTable table = (JTable) me.getSource();

            // The row index becomes the string key for the row-to-id maps, e.g. row 2 looks up
            // "2".
            int row = table.rowAtPoint(me.getPoint());

            boolean isUser = table == userTable;
            final String rowAsString = row + "";
            String id = isUser ? userRowToIdMap.get(rowAsString) : roleRowToIdMap.get(rowAsString);
            // Outside UI Lite any row toggles; in UI Lite only real user rows do, and role rows
            // and the hidden-users row stay fixed.
            if (!MetasysProperties.serviceModeIsUILite()
                  || (isUser && !id.equals(HIDDEN_ACCESS_USERS_ID))) {
               viewSecurityRecord.invertPermissions(id, isUser);
               // The renderer reads the record on every paint, so repainting is enough to show the
               // toggled state.
               repaint();
            }
         }
      }
   }

   /**
    * Sets or clears the permissions of the whole column when the header is clicked
    * 
    */
   private class ColumnClickedListener extends MouseInputAdapter {

      /**
       * Each header has its own listener and flag, and the flag alternates on every click on a
       * checkbox column without reading the cells; e.g. first click grants every eligible row,
       * second click revokes them all.
       */
      boolean allSelected = false;

      @Override
      public void mouseClicked(MouseEvent me) {
         if (!me.isPopupTrigger() && editable && viewSecurityRecord != null) {
            JTableHeader tableHeader = (JTableHeader) me.getSource();
            JTable table = tableHeader.getTable();

            int columnAtPoint = table.columnAtPoint(me.getPoint());
            // Clicks on the name column header change nothing but still repaint.
            if (columnAtPoint > 0) {
               int numOfRows = table.getRowCount();

               // toggle only of we're operating on
               // valid columns
               allSelected = !allSelected;

               // iterate over the elements under the
               // column index that was clicked
               for (int i = 0; i < numOfRows; i++) {
                  boolean isUser = table == userTable;
                  final String rowAsString = i + "";
                  String id = isUser ? userRowToIdMap.get(rowAsString) : roleRowToIdMap
                        .get(rowAsString);
                  // Same UI Lite rule as single-cell clicks, applied row by row.
                  if (!MetasysProperties.serviceModeIsUILite()
                        || (isUser && !id.equals(HIDDEN_ACCESS_USERS_ID))) {
                     viewSecurityRecord.updatePermissions(id, isUser, allSelected);
                  }
               }

            }

            repaint();
         }
      }
   }

   /**
    * This draws a simple JLabel with a checkbox image attached to it
    * 
    */
   private class CheckboxRenderer implements TableCellRenderer {
      /**
       * The two labels are reused for every cell, so each call must set their text or enabled
       * state again.
       */
      private JLabel textComponent;
      private JLabel checkedBox;

      public CheckboxRenderer() {
         textComponent = new JLabel();
         checkedBox = new JLabel(IconResources.getIcon("security.checkbox"));
         checkedBox.setHorizontalAlignment(SwingConstants.CENTER);
      }

      public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
         if (column == NAME_COL) {
            textComponent.setText((String) value);
            return textComponent;
         } else {
            // this should only get reached if the user selected a view
            if (viewSecurityRecord != null) {
               boolean isUser = table == userTable;

               final String rowAsString = row + "";

               String id = isUser ? userRowToIdMap.get(rowAsString) : roleRowToIdMap.get(rowAsString);

               // The hidden-users row shows a disabled check when at least one hidden user is
               // among the record's users; otherwise it falls through to the lookup of its own id.
               if (isUser && MetasysProperties.serviceModeIsUILite() && id.equals(HIDDEN_ACCESS_USERS_ID)) {
                  Vector hiddenUsers = SecurityDataModel.instance().getHiddenUsers();
                  if (hiddenUsers != null) {
                     for (Iterator iter = hiddenUsers.iterator(); iter.hasNext();) {
                        SecurityUserModel user = (SecurityUserModel) iter.next();
                        if (viewSecurityRecord.hasPermissions(user.getId(), true)) {
                           checkedBox.setEnabled(false);
                           return checkedBox;
                        }
                     }
                  }
               }

               if (viewSecurityRecord.hasPermissions(id, isUser)) {
                  // Role checks are greyed in UI Lite because roles cannot be toggled there;
                  // setting enabled on each call also undoes the false left by the hidden-users
                  // row.
                  checkedBox.setEnabled(isUser || !MetasysProperties.serviceModeIsUILite());
                  return checkedBox;
               }
            }

            // No record, or no permission for this id, gives a blank cell.
            textComponent.setText("");
            return textComponent;
         }
      }
   }

   /**
    * Creates the role and user tables with their renderers and listeners
    * 
    */
   private void setupTables() {
      // Column identifiers: a name header followed by the allow header, which matches NAME_COL and
      // VALUE_COL.
      Vector roleNamesAndRights = new Vector();
      roleNamesAndRights.add(LangStringResources.getString("security.ui.userrolepanel.roles"));
      roleNamesAndRights.add(LangStringResources.getString("security.ui.allow"));

      Vector userNamesAndRights = new Vector();
      userNamesAndRights.add(LangStringResources.getString("security.ui.userrolepanel.users"));
      userNamesAndRights.add(LangStringResources.getString("security.ui.allow"));

      // setup the tool tip
      columnTooltips.add(LangStringResources.getString("security.ui.accessible.tooltip"));

      roleTableModel.setColumnIdentifiers(roleNamesAndRights);
      userTableModel.setColumnIdentifiers(userNamesAndRights);

      roleTable = new JTable(roleTableModel);
      roleTable.setDefaultRenderer(Object.class, renderer);

      userTable = new JTable(userTableModel);
      userTable.setDefaultRenderer(Object.class, renderer);

      // give the header a render of it's own
      TableCellRenderer an = new AngleHeaderRenderer();
      // One header renderer instance serves both tables, since it holds no per-table state.
      roleTable.getTableHeader().setDefaultRenderer(an);
      userTable.getTableHeader().setDefaultRenderer(an);

      // Column indices must stay fixed because the renderers, tooltips and listeners all test
      // column numbers.
      roleTable.getTableHeader().setReorderingAllowed(false);
      // Auto-resize is off so the widths set by sizeToFitTableColumn in stateChanged are kept.
      roleTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      // Each table and each header gets its own listener instance, so the two headers keep
      // separate allSelected flags.
      roleTable.addMouseListener(new TableClickedListener());
      roleTable.getTableHeader().addMouseListener(new ColumnClickedListener());

      userTable.getTableHeader().setReorderingAllowed(false);
      userTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      userTable.addMouseListener(new TableClickedListener());
      userTable.getTableHeader().addMouseListener(new ColumnClickedListener());
   }

   public void setEditable(boolean edit) {
      editable = edit;
   }

   /**
    * Sets the record whose permissions are shown and edited in the tables
    * 
    * @param viewSecurityRecord -
    *           the record that holds the users and roles selected
    */
   public void updateViewSecurityRecord(ViewSecurityRecord viewSecurityRecord) {
      // No repaint happens here; the tables show the new record's state on their next paint.
      this.viewSecurityRecord = viewSecurityRecord;
   }

   public void stateChanged(ChangeEvent changeEvent) {

      // Events are compared by identity with the SecurityDataModel constants, and any other event
      // leaves the tables unchanged.
      if (changeEvent == SecurityDataModel.USER_GROUP_ADDED
            || changeEvent == SecurityDataModel.USER_GROUP_REMOVED
            || changeEvent == SecurityDataModel.MODIFIED_ACCOUNT_ENABLEMENT
            || changeEvent == SecurityDataModel.MODIFIED_ROLE) {

         // rebuild the role rows from the data model
         Vector<SecurityGroupModel> roles = (Vector<SecurityGroupModel>) SecurityDataModel.instance().getRoles();
         if (roles != null) {
            // Rows and the id map are cleared together so that every row index stays in step with
            // its key.
            roleTableModel.getDataVector().clear();
            roleRowToIdMap.clear();

            for (int i = 0; i < roles.size(); i++) {
               Vector role = new Vector();

               SecurityGroupModel r = roles.get(i);
               role.addElement(r.getName());
               role.addElement("");

               roleTableModel.addRow(role);

               // store this id so other interested parties can look
               // it up
               roleRowToIdMap.put(i + "", r.getId());
            }
            // table properties
            int w = TableUtilities.sizeToFitTableColumn(roleTable, NAME_COL, true)
                  + TableUtilities.sizeToFitTableColumn(roleTable, VALUE_COL, true);
            // The header's preferred width is the sum of both fitted column widths, which keeps it
            // in step with the resized columns.
            roleTable.getTableHeader().setPreferredSize(new Dimension(w, COLUMN_HEADER_HEIGHT));

         }

         // rebuild the user rows from the data model
         Vector<SecurityUserModel> users = (Vector<SecurityUserModel>) SecurityDataModel.instance().getUsers();
         if (users != null) {

            userTableModel.getDataVector().clear();
            userRowToIdMap.clear();

            for (int i = 0; i < users.size(); i++) {
               Vector user = new Vector();

               SecurityUserModel u = users.get(i);
               user.addElement(u.getName());
               user.addElement("");

               userTableModel.addRow(user);

               // store this id so other interested parties can look
               // it up
               userRowToIdMap.put(i + "", u.getId());
            }

            // add a dummy row which accounts for all the hidden users if using UI Lite
            if (MetasysProperties.serviceModeIsUILite()) {
            	// Appended after the real users, at index users.size(); e.g. with 4 users this is
            	// row 4, mapped to HIDDEN_ACCESS_USERS_ID.
            	Vector hiddenUser = new Vector();
	            hiddenUser.addElement(LangStringResources.getString("security.ui.otherusers"));
	            hiddenUser.addElement("");
	            userTableModel.addRow(hiddenUser);
            	userRowToIdMap.put(users.size() + "", HIDDEN_ACCESS_USERS_ID);
            }
            
            // table properties
            int w = TableUtilities.sizeToFitTableColumn(userTable, NAME_COL, true)
                  + TableUtilities.sizeToFitTableColumn(userTable, VALUE_COL, true);
            userTable.getTableHeader().setPreferredSize(new Dimension(w, COLUMN_HEADER_HEIGHT));
         }

         // Revalidation and repaint happen only when both lists were available.
         if ((users != null) && (roles != null)) {
            revalidate();
            repaint();
         }

      }
   }
}
