/*
 * Loads the selected interlock items into an ActionsGroupModel on a daemon background thread, one
 * new action row per item. setInputs must be called before start, and setParent is optional. item
 * and navNode are read by the same index, so navNode must be at least as long as item. For each
 * item, run fetches command view data, checks view permission and then permission for at least one
 * command, appends a clone of the item's struct to the model's list, fills default values through
 * the model's map and writes the row to the data store. A modal progress thread tracks the count
 * while this runs. Nodes with no command data are reported together at the end, and then the table
 * refresh is posted to the event dispatch thread.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressDialog;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThread;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InterlockCommandViewThread extends Thread {
   private static final Logger logger = LogManager.getLogger(InterlockCommandViewThread.class);
   //input values
   Struct[] item;
   NavNode[] navNode;
   ActionsGroupModel theModel;
   public Component parent;

   /**
    * Initialize parameters and variables.
    */
   public InterlockCommandViewThread() {
      super();
      // A daemon thread does not keep the JVM running, so a load still in progress cannot block
      // exit.
      this.setDaemon(true);
      this.setName("Interlock command view thread");
   }

   public void setParent(Component parent) {
      this.parent= parent;
   }
   
   /*
    * Load the selected Interlock objects into ActionsGroupModel
    */
   public void run() {
      CommandViewData viewData;
      ProgressThread thread = setupProgressThread();
      // The bar's range becomes the item count, replacing the 100 set in setupProgressThread.
      // setCurrentValue(i) runs before each item is processed, so with four items the third one
      // shows 2 of 4.
      thread.getThePanel().setMaxValue(item.length);
      thread.start();
      // Holds the display values of nodes whose command data came back null, for one combined
      // message after the loop.
      final ArrayList failures= new ArrayList();
      
      for (int i = 0; i < item.length; i++) {
         thread.getThePanel().setCurrentValue(i);
         viewData=theModel.getCommandData(navNode[i].getReference());
         if (viewData == null)  
         {
        	 failures.add(navNode[i].getDisplayValue());
         }
         else
         {
            // This category is used for both the view check and every command check below.
            int iCategory = viewData.getCommandList().getItemCategory();
            // 70008: view permission
            if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(iCategory, 70008)){
               boolean hasCmdPermission = false;
               // A single permitted command is enough: the scan stops at the first command whose
               // user id, read as an integer action id, is allowed.
               Object[] objects = viewData.getCommandList().getCommandDefns().getCommands().toArray();
               for (int j = 0; j < objects.length; j++)
               {
                  Command cmd = (Command)objects[j];
                  if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(iCategory, Integer.parseInt(cmd.getUserId()))) {
                     hasCmdPermission = true;
                     break;
                  }
               }
               
               if (!hasCmdPermission) {
                  JOptionPane.showMessageDialog(null, MessageFormat.format(LangStringResources.getString("security.ui.nocommandinterlock"), new Object[]{navNode[i].getName()}),
                        LangStringResources.getString("security.ui.nocommand"), 
                        JOptionPane.ERROR_MESSAGE);
               }
               else
               {

               // The saved list is copied into an array one slot longer, with the new struct
               // placed last. For example, 3 saved structs give 4 slots with the new one at index
               // 3. A null list counts as empty.
               Struct[] savedSruts = theModel.getProperty().getData().getListof().getStruct();
               if ( savedSruts == null){
                  savedSruts = new Struct[0];
               }
               // Add the new record
               Struct []  struts = new Struct [savedSruts.length+1];

               System.arraycopy(savedSruts, 0, struts, 0, savedSruts.length);   
               Struct readyToSave = null;
               try 
               {
            	  Struct tempStruct= item[i];
            	  readyToSave = (Struct)tempStruct.clone();
               }
               catch (Exception e)
               {
                  logger.error("Unexpected exception during clone of struct to add :", e);
                  JOptionPane.showMessageDialog(null,
                          MessageFormat.format(LangStringResources.getString("interlock.title.error"),new Object[]{navNode[i].getName()}),                        	  LangStringResources.getString("interlock.title.error"), JOptionPane.ERROR_MESSAGE);
                  // break ends the whole loop, not just this item, so later items are skipped. The
                  // progress dialog is still stopped and the table refresh is still posted
                  // afterwards.
                  break;
               }
               struts[savedSruts.length]=readyToSave;
               // The enlarged array is stored before createMap runs, so the new struct is already
               // in the property data when its field map is built.
               theModel.getProperty().getData().getListof().setStruct(struts);
               Map  map = theModel.createMap(readyToSave);
               // Set the node details
               ObjRefInterface objRef = (ObjRefInterface) ((EnabledDataType) map.get(ActionsGroupModel.REFERENCE_NAME)).getWrappedDataType();
               // The row's reference field is pointed at the node for this item.
               objRef.setObjRef(navNode[i]);

               // Set the default values/category
               // Delay
               DataType dataType = (EnabledDataType) map.get(ActionsGroupModel.DELAY);
               dataType.setData("0");
               // The modified flag is cleared after the delay and priority defaults are set,
               // whereas the running delay and command values below are set without clearing it.
               dataType.setModified(false);
               // Priority
               dataType = (DataType) map.get(ActionsGroupModel.PRIORITY);
               dataType.setData(new Option(DictionaryUtil.getPriorityName(ActionsGroupModel.DEFAULT_PIORITY.intValue()), ActionsGroupModel.DEFAULT_PIORITY));
               dataType.setModified(false);
               // Running delay
               dataType = ((EnabledDataType) map.get(ActionsGroupModel.RUNNING_DELAY)).getWrappedDataType();

               dataType.setData("0");


               // Command
               dataType = ((EnabledDataType) map.get(ActionsGroupModel.COMMAND_ID)).getWrappedDataType();

               // The command defaults to the model's choice for this view data, shown under its
               // dictionary name.
               Integer iIdentifier = theModel.getDefaultCommand(viewData);
               String sLang = DictionaryUtil.getCommandName( iIdentifier);
               dataType.setData(new Option(sLang, iIdentifier));
               theModel.updateDataStore(map, true);
               }
            }
            else 
            {
               JOptionPane.showMessageDialog(null,MessageFormat.format(LangStringResources.getString("security.ui.noviewinterlock"), new Object[]{navNode[i].getName()}), 
            	 LangStringResources.getString("security.ui.noview"), JOptionPane.ERROR_MESSAGE);
            }
         }
      }
      
      //stop progress thread.
      thread.setStopNow(true);
      
      //check to see if any errors.
      if (failures.size() > 0)
      {
    	  // The message is the header text followed by each failed node's display value on its own
    	  // line.
    	  StringBuffer buffer= new StringBuffer(LangStringResources.getString("interlock.action.adderror"));
    	  for (int i= 0; i < failures.size(); i++)
    	  {
    		  buffer.append('\n');
    		  buffer.append(failures.get(i));
    	  }
    	  
    	  // This dialog is owned by parent, while the permission and clone dialogs are owned by
    	  // null.
    	  JOptionPane.showMessageDialog(parent, buffer, LangStringResources.getString("interlock.action.adderror.title"), JOptionPane.ERROR_MESSAGE); 
      }
        
      // run executes off the event dispatch thread, so the model's change event is handed to
      // Swing's event thread through invokeLater.
      SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               theModel.fireTableDataChanged();
            }
         }
      );
    }

   /**
    * Setup the progress thread settings.
    * @return the configured progress thread
    */
   private ProgressThread setupProgressThread() {
      ProgressThread thread = new ProgressThread(JOptionPane.getRootFrame(), true);
      
      // With tick time off, the bar follows the values set from run instead of advancing on a
      // timer.
      thread.setUseTickTime(false);
      thread.setThreadName("Interlock Command Thread");
      thread.setTickTime(100);
      thread.getThePanel().setTitle(LangStringResources.getString("progress.interlocktitle"));
      thread.getThePanel().setDescription(LangStringResources.getString("progress.interlockdesc"));
      thread.getThePanel().setMinValue(0);
      thread.getThePanel().setMaxValue(100);
      thread.getThePanel().setCurrentValue(0);
      thread.getThePanel().setShowProgressBar(true);
      thread.getThePanel().setShowClock(false);
      thread.getThePanel().setShowProgressPercent(true);
      // Cancel is disabled, so the loop ends only after every item is processed or after a clone
      // fails.
      thread.getThePanel().setAllowCancel(false);
      thread.getTheDialog().setTitle(LangStringResources.getString("progress.interlockdialogtitle"));
      thread.getTheDialog().setSize(ProgressDialog.FULLSIZEX, ProgressDialog.NOCLOCKSIZEY);
      if (JOptionPane.getRootFrame() != null) {
         thread.getTheDialog().setLocationRelativeTo(JOptionPane.getRootFrame());
      }
      
      return thread;
   } // setupProgressThread

   
   /*
    *  Set the inputs needed to do this
    */
   public void setInputs(Struct[] item,
                      NavNode[] navNode,
                      ActionsGroupModel theModel) {
      // The arrays and model are stored as given, not copied, and run reads them later on this
      // thread.
      this.item=item;
      this.navNode=navNode;
      this.theModel=theModel;
   }
}
