/*
 * Opens the modify dialog for the items currently selected in the navigation tree. It reads the
 * selection in modify mode and, for a single item, fills in a missing type or class id from its
 * fetched navigation view. It then asks ModifyUtil for the attributes the items support and builds
 * the dialog from the factory. Each failed step shows a message box and stops. The dialog is
 * shown, modal and centered, only when it is valid and, in single mode, has at least one
 * authorized item.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.modify.ModifyDialog;
import com.rennovio.metasys.ui.component.modify.ModifyUtil;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.Arrays;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ModifyMenuItemCmd extends AbstractSelectionCommand 
	{
		 private static final long serialVersionUID = 260688898909335535L;
		
	    /**
	     * Executes the command.
	     * 
	     * @throws	CommandExecutionException
	     *              Thrown on execution failure of the command.
	     */
	    public void execute() 
	    	throws CommandExecutionException 
	    	{
	        GCNavNodeModel[] selection = getGCSelection(GCNodeSource.MODE.MODIFY );
	        // A null first element counts as no selection.
	        if ( selection == null || selection.length == 0 || selection[0] == null )
	            {
	            WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, 
	            	LangStringResources.getString("modifydlg.error.noinfo"));
	            return;
	            }

	        Vector nodeList = new Vector(Arrays.asList(selection));
	        
	        // For a single selection, fetch the type and class id if they are missing
	        if ( nodeList.size() == 1 )
	            {
	            GCNavNodeModel node = (GCNavNodeModel)nodeList.get(0);
	            // A class id of -1 counts as missing, the same as null.
	            if ( node.getType() == null || node.getType().isEmpty() ||
	            	node.getType().equals("") || node.getClassId() == null || node.getClassId().intValue() == -1 )
	            	{
	                // Only the type and class id of the fetched view are copied onto the selected
	                // node, so the attribute lookup below sees them.
	                Node navView = ItemMonitoringAndCommandingWS.getNavView(
	                	node.getReference(), "Hardware", 0, 0, false, -1, "");
	                if ( navView == null )
	                	{
	                	WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, 
	                		LangStringResources.getString("modifydlg.error.noinfo"));
	                	return;
	                	}
	                node.setType(navView.getType());
	                node.setClassId(navView.getClassId());
	            	}
	            }

	        Set attrSet = ModifyUtil.getSupportedAttributes(nodeList);

	        // Null or empty means the selected items share no attributes that can be modified.
	        if ( attrSet == null || attrSet.size() == 0 )
	        	{
	        	WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, 
	            	LangStringResources.getString("globalmodifydlg.nocommonattrs"));
	        	return;
	        	}

	        ModifyDialog modifyDlg = MetasysComponentFactory.instance()
	        	.createModifyDialog(nodeList, attrSet);

	        if ( !modifyDlg.isValidDialog() )
	            {
	            WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, 
	            	LangStringResources.getString("modifydlg.error.noinfo"));
	            }
	        else if (modifyDlg.getMode() == ModifyDialog.MODE.SINGLE_MODIFY && 
	        	(modifyDlg.getAuthorizedItems() == null || modifyDlg.getAuthorizedItems().size() < 1))
	        	{
            	WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, 
		            LangStringResources.getString("singlemodifydlg.unauthorized"));
	        	}
	        else
	            {
	            InterfaceUtil.centerWindow(modifyDlg, JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane));
	            // Modal, so setVisible blocks this command until the dialog closes.
	            modifyDlg.setModal(true);
	            modifyDlg.setVisible(true);
	            }
	    	}
	}
