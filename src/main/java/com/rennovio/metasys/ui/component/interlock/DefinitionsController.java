/*
 * Backs an interlock definitions editor: it loads a view for an item reference from
 * ItemMonitoringAndCommandingWS, feeds a definitions table model, a logic combo model and an
 * equation document, and saves them back. updateView fetches the ViewData, keeps its first View as
 * curView, and updateController rebuilds all three models from properties in group 1, subgroup 0
 * of that view. saveData prunes curView to the three saved property ids, checks table values and
 * the equation, then writes with the class id and version of the last fetched object. Edit mode
 * drives the actions, the model and the renderers together, and setValid reports validity flips to
 * registered ChangeListeners.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.core.Struct;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.type.AttrRefInterface;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.gov.EnabledDataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.EnabledDataTypeCellRenderer;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.type.AttrRefDataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeValidKeyDocument;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ServerException;
import com.rennovio.metasys.ui.component.INavNodeAddable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements INavNodeAddable so navigation nodes can be turned into new definition rows through
 * add, the same way AddAction does after its selection dialog.
 */
public class DefinitionsController implements INavNodeAddable
{
   private static final Logger logger = LogManager.getLogger (DefinitionsController.class);

   /* table columns */

   public static final int ITEM_SELECT_COLUMN = 0;
   /**
    * Indexes 0 to 6 line up with the seven header entries built in the constructor;
    * IS_ERROR_COLUMN lies past the last header.
    */
   public static final int ITEM_COUNT_COLUMN  = 1;
   public static final int ITEM_NAME_COLUMN   = 2;
   public static final int ATTRIBUTE_COLUMN   = 3;
   public static final int RELATION_COLUMN    = 4;
   public static final int VALUE_COLUMN       = 5;
   public static final int DIFFERENTIAL_COLUMN       = 6;
   
   // column for error listing
   public static final int IS_ERROR_COLUMN   = 7;

   /**
    * View id requested from the service in updateView.
    */
   private static final int DEFINITION_VIEW_ID = 38;

   /**
    * Filled with localized labels in each constructor call and handed to the DefinitionsModel
    * built there.
    */
   private static String[] headers;

   private final DefinitionsModel definitionsTableModel;

   /**
    * Both start without a data type; updateController gives them the logic and equation property
    * types of the current view.
    */
   private final LogicComboBoxModel         logicModel              = new LogicComboBoxModel (null);
   private final DataTypeValidKeyDocument   logicEquationDocument   = new DataTypeValidKeyDocument (null);

   /**
    * Group and subgroup where getCurProperty looks up every property id.
    */
   private static final int GROUP_ID                = 1;
   private static final int SUBGROUP_ID             = 0;

   private static final int LOGIC_PROPERTY            = 1070;
   private static final int LOGIC_EQUATION_PROPERTY   = 550;
   private static final int DEFINITION_TABLE_PROPERTY = 751;
   /**
    * Same id as DEFINITION_TABLE_PROPERTY; both name the definitions table property.
    */
   private static final int DEF_TABLE_PROPERTY        = 751;

   /**
    * Property ids kept when saveData prunes the view; every other property is left out of the
    * write.
    */
   private static final List<Integer> propsToSave;

   static
   {
      List<Integer> props = new ArrayList<Integer> ();
      props.add (LOGIC_PROPERTY);
      props.add (LOGIC_EQUATION_PROPERTY);
      props.add (DEF_TABLE_PROPERTY);
      propsToSave = Collections.unmodifiableList (props);
   }

   /**
    * Notified by informChangeListeners, each with a fresh ChangeEvent whose source is this
    * controller.
    */
   private Vector<ChangeListener> validityListeners = new Vector<ChangeListener> (2);

   /**
    * setValid changes this and notifies listeners only when the value actually flips.
    */
   boolean isValid = false;

   private String reference;

   /**
    * Either the first View of curViewData's object after updateView, or a view passed directly to
    * setViewData.
    */
   private View curView;

   /**
    * Supplies the class id and class version that saveData sends with the write.
    */
   private ViewData curViewData;

   /**
    * Initialised before the actions below, so both actions start disabled until setEditMode is
    * called.
    */
   private boolean editMode                = false;

   private AddAction            addAction               = new AddAction (editMode);
   private DeleteAction         deleteAction            = new DeleteAction (editMode);
   private LogicSelectedAction  logicSelectedAction     = new LogicSelectedAction ();
   /**
    * Attached to attrEditor in the constructor, so attribute combo selections reach it.
    */
   private AttributeSelectAction attributeSelectionAction = new AttributeSelectAction ();

   // renderer for EnabledDataTypes
   private EnabledDataTypeCellRenderer dtRenderer = new EnabledDataTypeCellRenderer (new DefaultDTCRComponentMap ());

   /**
    * Shared with setTableRenderers and setTableEditors so setEditMode also reaches the attribute
    * cells.
    */
   private AttrRefDataTypeComboBoxRenderer attrRenderer = new AttrRefDataTypeComboBoxRenderer ();
   private AttrRefDataTypeCellEditor       attrEditor   = new AttrRefDataTypeCellEditor ();

   public DefinitionsController (String reference)
   {
      headers = new String[] {
                                ".",
                                ".",
                                LangStringResources.getString ("interlock.item"),
                                LangStringResources.getString ("interlock.attribute"),
                                LangStringResources.getString ("interlock.relation"),
                                LangStringResources.getString ("interlock.value"),
                                LangStringResources.getString ("interlock.differential")
            };
      // Built after headers is replaced, so this model receives the labels of this call.
      definitionsTableModel = new DefinitionsModel (headers);
      setReference (reference);
      // Routes the attribute combo's action events to AttributeSelectAction.
      attrEditor.setAction (attributeSelectionAction);
   }

   public String getReference ()
   {
      return reference;
   }

   private void setReference (String reference)
   {
      this.reference = reference;
   }

   public TableModel getDefinitionsTableModel ()
   {
      return definitionsTableModel;
   }

   public Action getAddButtonAction ()
   {
      return addAction;
   }

   public Action getDeleteButtonAction ()
   {
      return deleteAction;
   }

   public Document getLogicEquationDocument ()
   {
      return logicEquationDocument;
   }

   public LogicComboBoxModel getLogicComboBoxModel ()
   {
      return logicModel;
   }

   public Action getLogicAction ()
   {
      return logicSelectedAction;
   }

   /**
    * Sets the view and updates the controller from it.
    */
   protected void setViewData (View curView)
   {
      // Rebuilds the models without a fetch, so curViewData stays as last loaded and saveData
      // still needs an earlier updateView for its class id and version.
      setCurView (curView);
      updateController ();
   }

   /**
    * Returns the view used to display the data
    */
   protected View getViewData ()
   {
      return curView;
   }

   public void updateView (boolean editMode)
   {

      try
      {
         // Set before the fetch so actions, model and renderers follow the mode even if loading
         // fails.
         setEditMode (editMode);
         setCurViewData (ItemMonitoringAndCommandingWS.getView (getReference (), DEFINITION_VIEW_ID, editMode));

         // Only replaces curView when the object carries at least one view; otherwise the previous
         // curView is kept and rebuilt from.
         if (getCurViewData ().getObject () != null && getCurViewData ().getObject ().getView ().size () > 0)
         {
            setCurView (getCurViewData ().getObject ().getView ().iterator ().next ());
         }

         updateController ();

      }
      catch (CommandExecutionException e)
      {
         // On failure the models are not rebuilt; curViewData also keeps its old value because
         // setCurViewData never ran.
         logger.error ("Unable to load definition data.", e);
      }
   }

   /**
    * Returns true for a null view or property list; only the definitions table property can turn
    * the result false.
    */
   public boolean isViewToSaveValid (View curView)
   {
      boolean isViewValid = true;
      if (curView != null && curView.getPropertyList () != null)
      {
         Vector viewProps = curView.getPropertyList ();
         if (viewProps != null)
         {
            for (int i = 0; i < viewProps.size (); i++)
            {
               Property property = (Property) viewProps.get (i);
               switch (property.getId ())
               {
                  case DEFINITION_TABLE_PROPERTY: // Definitions table
                     isViewValid = isValid (property.getId ());
                     break;
               }
            }
         }

      }
      return isViewValid;
   }

   /**
    * Walks every row vector and checks each EnabledDataType cell, returning false at the first
    * invalid one; other cells leave the result as it was, and an empty table yields true.
    */
   public boolean isValid (Integer propertyId)
   {
      boolean isValid = true;
      Iterator iterator = definitionsTableModel.getDataStore ().iterator ();
      while (iterator.hasNext ())
      {
         Vector vector = (Vector) iterator.next ();
         Iterator iterator1 = vector.iterator ();

         while (iterator1.hasNext ())
         {
            Object object = iterator1.next ();
            if (object instanceof EnabledDataType)
            {
               isValid = ((DataType) object).isValid ();
            }
            if (!isValid)
               return isValid;
         }
      }

      return isValid;
   }

   /**
    * Returns true only when validation passes and the remote write completes; every failure path
    * shows a dialog or stays silent and returns false.
    */
   public boolean saveData ()
   {
      Vector propsToSaveVec = new Vector (propsToSave);

      // Keeps only the logic, equation and definitions table properties, so only those are
      // validated and written.
      View viewToSave = ViewPruner.prune (getCurView (), propsToSaveVec);

      // Validate out controller data
      if (!isViewToSaveValid (viewToSave))
      {
         // Shown when some definition value in the table is invalid, as isValid reports.
         JOptionPane.showMessageDialog (JOptionPane.getRootFrame (), LangStringResources.getString ("interlock.value.required"), "",
               JOptionPane.ERROR_MESSAGE);
         return false;
      }

      // Validate out controller data
      if (logicModel.isComplexSelected () && !isLogicEquationValid ())
      {
         // The equation is checked only with complex logic selected; otherwise LogicSelectedAction
         // keeps it empty.
         JOptionPane.showMessageDialog (JOptionPane.getRootFrame (), LangStringResources.getString ("interlock.invalid.equation"), "",
               JOptionPane.ERROR_MESSAGE);
         return false;
      }

      // Our data is valid so write out the property values
      try
      {
         // Class id and version come from the object of the last updateView, not from the pruned
         // view.
         ItemMonitoringAndCommandingWS.writePropertyMultiple (viewToSave, getReference (), getCurViewData ().getObject ().getClassId ().intValue (),
               getCurViewData ().getObject ().getClassVersion ());
         return true;
      }
      catch (ServerException e)
      {
         logger.error ("Can not save Defintion View", e);
         // The server's status code is turned into a readable error name for the dialog.
         JOptionPane.showMessageDialog (JOptionPane.getRootFrame (), DictionaryUtil.getErrorName (e.getStatusCode ()), "",
               JOptionPane.ERROR_MESSAGE);
      }
      catch (RemoteException e)
      {
         logger.error ("Can not save Defintion View", e);
         JOptionPane.showMessageDialog (JOptionPane.getRootFrame (), e.getMessage (), "", JOptionPane.ERROR_MESSAGE);
      }
      catch (MVEValidationCanceledException e)
      {
         // no message
      }
      // Reached after a server or remote failure, or when MVE validation was cancelled by the user
      // with no message.
      return false;
   }

   /**
    * Set the controllers data from the curView.
    */
   private void updateController ()
   {
      // The table is rebuilt first, so the equation's operand range check uses the new row count.
      definitionsTableModel.buildNewView (getCurProperty (DEF_TABLE_PROPERTY));
      // The logic property must yield an EnumDataType; the cast fails otherwise.
      logicModel.setLogicEnum ((EnumDataType) DataTypeFactory.getDataType (getCurProperty (Integer.valueOf (LOGIC_PROPERTY)), null));
      logicEquationDocument.setDataType (DataTypeFactory.getDataType (getCurProperty (Integer.valueOf (LOGIC_EQUATION_PROPERTY)), null));
   }

   private Property getCurProperty (Integer propId)
   {
      // Returns the property with this id in group 1, subgroup 0 of curView.
      return DomainObjectUtilities.getPropertyFromView (getCurView (), GROUP_ID, SUBGROUP_ID, propId);
   }

   public void setEditMode (boolean editMode)
   {
      this.editMode = editMode;
      addAction.setEnabled (this.editMode);
      // Delete needs edit mode and at least one row; for example edit mode with 0 rows leaves it
      // disabled.
      deleteAction.setEnabled (this.editMode && definitionsTableModel.getRowCount () > 0);
      definitionsTableModel.setEditMode (this.editMode);
      dtRenderer.setEditMode (this.editMode);
      attrRenderer.setEditMode (this.editMode);
   }

   public boolean isEditMode ()
   {
      return editMode;
   }

   private ViewData getCurViewData ()
   {
      return curViewData;
   }

   private void setCurViewData (ViewData curViewData)
   {
      this.curViewData = curViewData;
   }

   private void setCurView (View curView)
   {
      this.curView = curView;
   }

   private View getCurView ()
   {
      return curView;
   }

   public void setTableRenderers (JTable table)
   {
      // EnabledDataType and ObjRefInterface cells get wrapping floating renderers, while attribute
      // cells use attrRenderer directly so setEditMode reaches it.
      table.setDefaultRenderer (EnabledDataType.class, new ComponentFloatingRenderer (dtRenderer));
      table.setDefaultRenderer (AttrRefInterface.class, attrRenderer);
      table.setDefaultRenderer (ObjRefInterface.class, new ComponentFloatingRenderer (new ActionsItemNameRenderer ()));
   }

   public boolean isTrueItemsChecked ()
   {
      return definitionsTableModel.isItemsChecked ();
   }

   /**
    * Tests to see whether or not the logic equation is valid. Used prior to saving any data
    * 
    * @return returns true if the equation is valid, or false if it is not. Requires that the equation contain only: numbers (greater than 0 and less
    *         than or equal to number of rows in the Definitions table), the * and + operators, and parentheses. It can not have an empty pair of
    *         parentheses, and + and * can not be mixed on the same parenthesis level.
    */

   public boolean isLogicEquationValid ()
   {
      char chEquation[];
      int nOperand1;
      int nOperand2;

      try
      {
         // Leading and trailing whitespace is trimmed before any check.
         chEquation = logicEquationDocument.getText (0, logicEquationDocument.getLength ()).trim ().toCharArray ();
      }
      catch (BadLocationException e)
      {
         return false;
      }

      // Without complex logic the equation must be empty
      if (!logicModel.isComplexSelected ())
      {
         // Without complex logic only an empty equation passes; any text makes it invalid.
         return chEquation.length == 0 ? true : false;
      }

      // The equation must be between 1 and 56 characters long
      int nEqLength = chEquation.length;
      // The 56 limit counts interior spaces, since they are not removed yet; "1 + 2" counts as 5.
      if (nEqLength <= 0 || nEqLength > 56)
         return false;

      // Read out all meaningful chars, we need to know the lenth for some checks
      StringBuilder sb = new StringBuilder ();
      // Only Unicode space characters are dropped; a tab, for instance, stays and later fails the
      // digit check.
      for (int i = 0; i < nEqLength; i++)
      {
         if (!Character.isSpaceChar (chEquation[i]))
         {
            sb.append (chEquation[i]);
         }
      }

      chEquation = sb.toString ().toCharArray ();

      nEqLength = chEquation.length;
      // With spaces removed, fewer than three characters fails, so a lone "1" or "12" is rejected
      // and "1+2" is the shortest operator form.
      if (nEqLength < 3)
         return false;

      // Current parenthesis depth, which indexes chOpType.
      int nDepth = 0;
      int nOpenParentheses = 0;
      int nCloseParentheses = 0;

      // operator type used on each parenthesis level
      char chOpType[] = new char[nEqLength];

      // Trace of "(1+2)*3" with 3 rows: "(" raises depth to 1, "+" records '+' at depth 1, ")"
      // clears it and drops to 0, "*" records '*' at depth 0, and the counts balance, so it
      // passes. "1+2*3" fails because '*' differs from the '+' recorded at depth 0.
      for (int i = 0; i < nEqLength; i++)
      {
         // Can only start with a digit or open parenth
         if (i == 0 && ( (chEquation[i] == '*') || (chEquation[i] == '+') || (chEquation[i] == ')')))
            return false;

         // If current position is an open parenthisis then
         if (chEquation[i] == '(')
         {
            // Next position can not be ) or an operator
            if (i < nEqLength - 1 && ( (chEquation[i + 1] == ')') || (chEquation[i + 1] == '*') || (chEquation[i + 1] == '+')))
               return false;

            // A "(" at the very end still counts here and is caught later by the open and close
            // count check.
            nDepth++;
            nOpenParentheses++;
         }
         else if (chEquation[i] == ')')
         {
            // Next position can not be ( or a digit
            if (i < nEqLength - 1 && ( (chEquation[i + 1] == '(') || Character.isDigit (chEquation[i + 1])))
               return false;

            // The count check runs before depth is decremented, so depth never goes below zero and
            // chOpType is never indexed at -1.
            nCloseParentheses++;
            // Can't have more close parentheses than open parentheses as it is scanned.
            if (nOpenParentheses < nCloseParentheses)
               return false;

            // reset the operator type of the closed level
            chOpType[nDepth] = 0;
            // Depth drops only after the closed level's operator is cleared, so a later group at
            // that depth may use either operator.
            nDepth--;
         }
         else if (chEquation[i] == '*' || chEquation[i] == '+')
         {
            // Next position must exist and can not be an operator or )
            if (i == nEqLength - 1 || ( (chEquation[i + 1] == '+') || (chEquation[i + 1] == '*') || (chEquation[i + 1] == ')')))
               return false;

            // If wildcard operator type (nothing found yet), then save it
            // Or make sure it is the same
            if (chOpType[nDepth] == 0)
               chOpType[nDepth] = chEquation[i];
            else if (chEquation[i] != chOpType[nDepth])
               return false;

         }
         else
         {
            // Not a valid operand or operator
            if (!Character.isDigit (chEquation[i]))
               return false;

            // A number can not be followed by an open parenthesis
            if (i < nEqLength - 1 && chEquation[i + 1] == '(')
               return false;

            // Start index of the number; the scan below moves i to its last digit.
            nOperand1 = i;

            // Scan to the last digit of the number
            for (nOperand2 = 0; i < nEqLength - 1 && Character.isDigit (chEquation[i + 1]); i++)
            {
               // The body is empty because the loop header advances i; the outer loop's increment
               // then moves past the number.
               ;
            }

            // For "12+3", nOperand1 is 0 and the scan stops at i = 1, so the length is 2.
            int nLength = i + 1 - nOperand1;

            // Get the operand
            String strOperand = String.valueOf (chEquation, nOperand1, nLength);

            try
            {
               // Digit strings too large for an int, such as eleven digits, throw here and make
               // the equation invalid.
               nOperand2 = Integer.parseInt (strOperand);
            }
            catch (NumberFormatException e)
            {
               // A parsed operand must then lie from 1 to the current row count; for example "4"
               // with 3 rows fails.
               return false;
            }

            // Number must be:
            // Greater than 0 and less/equal to the number of entries
            // that are available for the equation
            if (nOperand2 < 1 || nOperand2 > definitionsTableModel.getRowCount ())
               return false;

         } // other digit
      }

      // Make sure we have all parenth closed
      if (nOpenParentheses != nCloseParentheses)
         return false;

      // Reached only when every character passed and all parentheses closed.
      return true;
   }

   public boolean definitionViewHasError ()
   {
      // The model's error state is copied into validity through setValid, so listeners hear only
      // when it changes.
      if ( ( (DefinitionsModel) getDefinitionsTableModel ()).hasError ()) // we do have error
      {
         setValid (false);
         return true;
      }
      else
      // no errors
      {
         setValid (true);
         return false;
      }
   }

   // The listener is added to the floating editor used for EnabledDataType cells
   public void setTableEditors (JTable table, CellEditorListener cellEditorListener)
   {
      // The later setDefaultEditor call for EnabledDataType replaces this editor, so the floating
      // editor below is the one in use.
      table.setDefaultEditor (EnabledDataType.class, new EnabledDataTypeCellEditor (new DefaultDTCEComponentMap ()));
      table.setDefaultEditor (AttrRefInterface.class, attrEditor);
      // The given listener is attached to the floating wrapper, not to the inner
      // EnabledDataTypeCellEditor.
      ComponentFloatingEditor attrEd = new ComponentFloatingEditor (new EnabledDataTypeCellEditor (new DefaultDTCEComponentMap ()));
      attrEd.addCellEditorListener (cellEditorListener);
      table.setDefaultEditor (EnabledDataType.class, attrEd);
   }

   public void addValidityChangeListener (ChangeListener validityChangeListener)
   {
      validityListeners.add (validityChangeListener);
   }

   public void removeValidityChangeListener (ChangeListener validityChangeListener)
   {
      validityListeners.remove (validityChangeListener);
   }

   public void informChangeListeners ()
   {
      // Each listener gets its own ChangeEvent with this controller as source.
      for (ChangeListener listener : validityListeners)
         listener.stateChanged (new ChangeEvent (this));
   }

   public void setValid (boolean valid)
   {
      // Repeating the current value does nothing, so listeners hear only real flips.
      if (isValid == valid)
         return;

      isValid = valid;
      informChangeListeners ();
   }

   @Override
   public void add (NavNode[] navNodes)
   {
      // Needs a loaded curView that holds the definitions table property.
      Property definitionsTableProperty = getCurProperty (DEFINITION_TABLE_PROPERTY);
      Struct[] structs = new Struct[navNodes.length];
      for (int i = 0; i < structs.length; i++)
      {
         // Each new row gets a blank Struct built from the struct definition nested in the table
         // property's list type; an empty navNodes array adds nothing.
         structs[i] = DomainObjectUtilities.createNewStructObject (
               definitionsTableProperty.getData ().getUniqueProp ().getListofProp ().getUniqueProp ().getStructProp ());
      }
      definitionsTableModel.addNewItems (structs, navNodes);
   }

   @Override
   public Collection<Integer> getExceptions ()
   {
      // A new empty collection on each call.
      return new Vector<Integer> ();
   }

   /**
    * Attribute changed handler.
    */
   private class AttributeSelectAction extends AbstractAction
   {
      /**
       * Last selection recorded from the attribute combo; null means no selection is recorded yet.
       */
      private Object option = null;

      @Override
      public void actionPerformed (ActionEvent evt)
      {
         // Editing stops first so the combo's value is committed before the table may be
         // refreshed.
         attrEditor.stopCellEditing ();
         if (evt.getSource () instanceof AttrRefDataTypeComboBox)
         {
            AttrRefDataTypeComboBox combo = (AttrRefDataTypeComboBox) evt.getSource ();
            // The first event, or one with no selection, only records the selection; for example
            // choosing A stores A.
            if (option == null || combo.getSelectedItem () == null)
            {
               option = combo.getSelectedItem ();
               return;
            }
            // A different selection, such as B after A, clears the record and refreshes the whole
            // table, so the next event records afresh.
            if (!combo.getSelectedItem ().equals (option))
            {
               option = null;
               definitionsTableModel.fireTableDataChanged ();
            }

         }

      }
   }

   /**
    * Used to handle when the logic enum is selceted and update the equation document.
    */
   private class LogicSelectedAction extends AbstractAction
   {
      private static final long serialVersionUID = 31L;

      @Override
      public void actionPerformed (ActionEvent evt)
      {

         // Complex logic keeps the equation text as typed.
         if (logicModel.isComplexSelected ())
         {
            // Do nothing
         }
         else
         {
            // Clear out the equation
            try
            {
               // Clearing keeps the document empty, which isLogicEquationValid requires for
               // non-complex logic.
               logicEquationDocument.remove (0, logicEquationDocument.getLength ());
            }
            catch (BadLocationException e)
            {
               // shouldn't happen
            }
         }
      }
   }

   private class DeleteAction extends AbstractAction
   {
      private static final long serialVersionUID = 31L;

      public DeleteAction (boolean enabled)
      {
         putValue (Action.SMALL_ICON, IconResources.getIcon ("datafilter.remove"));
         putValue (Action.SHORT_DESCRIPTION, LangStringResources.getString ("interlock.deleteDefinitionToolTip"));
         this.setEnabled (enabled);
      }

      @Override
      public void actionPerformed (ActionEvent evt)
      {
         // If we have an equation we could be invalidating
         if (logicModel.isComplexSelected () && logicEquationDocument.getLength () > 0)
         {
            // Operands are checked against the row count, so removing rows can push numbers in an
            // existing equation out of range; the user must confirm.
            int selection = JOptionPane.showConfirmDialog (JOptionPane.getRootFrame (),
                  LangStringResources.getString ("interlock.definition.deletewarning"),
                  LangStringResources.getString ("interlock.definition.deletewarning.title"), JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE);

            if (selection == JOptionPane.YES_OPTION)
            {
               // Only a YES answer removes the checked rows; NO leaves the table as it was.
               definitionsTableModel.removeCheckedRows ();
            }
         }
         else
         {
            definitionsTableModel.removeCheckedRows ();
         }
         // Stays enabled only while checked rows remain.
         this.setEnabled (definitionsTableModel.isItemsChecked ());
         // Listeners are told even when nothing was removed, for instance after a NO answer.
         informChangeListeners ();
      }
   }

   private class AddAction extends AbstractAction
   {
      private static final long serialVersionUID = 31L;

      public AddAction (boolean enabled)
      {
         putValue (Action.SMALL_ICON, IconResources.getIcon ("datafilter.add"));
         putValue (Action.SHORT_DESCRIPTION, LangStringResources.getString ("interlock.addDefinitionToolTip"));
         this.setEnabled (enabled);
      }

      @Override
      public void actionPerformed (ActionEvent evt)
      {

         String startSiteReference = null;

         // In configuration mode the selector opens at the site of this reference; otherwise it
         // opens with a null start.
         if (MetasysProperties.serviceModeIsConfig ())
         {
            startSiteReference = DomainObjectUtilities.getSiteReference (getReference ());
         }

         ObjectRefSelectionPane selectionPane = (ObjectRefSelectionPane) MetasysComponentFactory.instance ()
               .createObjectRefSelectionPane (startSiteReference);

         selectionPane.showClearButtonOnDialog (false);
         NavNode[] selected = selectionPane.showNonFilteredMultipleObjectSelectionDialog (true);
         // A null result from the dialog adds nothing.
         if (selected == null)
            return;

         Property definitionsTableProperty = getCurProperty (DEFINITION_TABLE_PROPERTY);
         Struct[] structs = new Struct[selected.length];

         for (int i = 0; i < structs.length; i++)
         {
            // Each row gets a blank Struct from the table property's struct definition, as in add.
            structs[i] = DomainObjectUtilities.createNewStructObject (
                  definitionsTableProperty.getData ().getUniqueProp ().getListofProp ().getUniqueProp ().getStructProp ());
         }
         definitionsTableModel.addNewItems (structs, selected);
         // Enabled from the checked state of rows alone, without checking edit mode.
         deleteAction.setEnabled (isTrueItemsChecked ());
      }
   }
}
