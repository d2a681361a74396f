package com.rennovio.metasys.command;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.domain.globalcommand.GCEnumProp;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ActivateableDetachablePanel;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.command.DefaultCVModel;
import com.rennovio.metasys.ui.component.gio.category.CategoryView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.component.tailoredsummary.TSView;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.util.GCUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Resolves the component that last had selection to an object reference and opens a modal command
 * dialog for it, or a global command dialog when several tree nodes are selected.
 */
public class CommandMenuItemActionCmd extends AbstractCommand {
	
	private static final long serialVersionUID = 1L;

	CommandMenuItemActionCmd() {
	}

	public void execute() throws CommandExecutionException
	{
		SelectionManager selMan = (SelectionManager)getTarget();
		
		// Get the component who called execute
		Component comp = (Component) selMan.getLastSelectedComponent();
		String reference = null;
        String propertyId = null;
		
        // Detachable panels and display panels are only wrappers, so the walk starts from the view
        // they currently show rather than from the wrapper itself.
        if(comp instanceof ActivateableDetachablePanel) {
        	ActivateableDetachablePanel adp = (ActivateableDetachablePanel)comp;
        	comp = ((Component)adp.getCurrentViewer().getSelectedView());
        }
        if(comp instanceof DisplayPanel) {
        	DisplayPanel dp = (DisplayPanel) comp;
        	if(dp.getCurrentViewer() instanceof GlobalSearchView) {
				GlobalSearchView gsv = (GlobalSearchView) dp.getCurrentViewer();
				comp = ((Component) (gsv.getSelectedView()));
        	} else if(dp.getCurrentViewer() instanceof TSView) {
        		TSView tsv = (TSView) dp.getCurrentViewer();
        		comp = tsv;
        	}    	
        } 
        
        //Find the object to be displayed 
		while (comp != null) {	
			// if this component is a Framework tree node source 
			if(comp instanceof GCNodeSource) {
				// check if multiple nodes are selected i.e. global commanding mode
				GCNodeSource nodeSource = (GCNodeSource) comp;
				// A null result means modeled and non-modeled objects are mixed, which ends the
				// whole command without climbing further or opening anything.
				GCNavNodeModel[] nodes = nodeSource.getSelectedGCNodes(GCNodeSource.MODE.COMMAND);
				
				// don't update if nodes is null(which happens if modeled and non-modeled objects are intermingled)
				if (nodes == null)
				{
					return;
				}
				else if (nodes.length > 1)
				{
					// multiple nodes selected - global command mode
					manageGlobalCommand(nodes);
					// Returning here keeps the single-object dialog from also opening
					// after the global command dialog has been handled.
					return;
				}
			}
			
			// Exactly one selected node is not handled as global, so it falls through to the
			// single-object lookups below.
	        if(comp instanceof CategoryView) {
	        	CategoryView cv = (CategoryView)comp;
	        	reference = cv.getReference();
	        	propertyId = cv.getPropertyId();
	        }
	        else if(comp instanceof Selectable) {
	        	Selectable sel = (Selectable)comp;
	            reference = (String) (sel.getSelectedData("SELECTED_OBJ_REF"));
	        }
	        else if (comp instanceof DisplayPanel) {
				DisplayPanel dp = (DisplayPanel) comp;
				if (dp.getSelectedView() != null) {
					reference = dp.getSelectedView()
							.getReference();
				}
	        }
	        // An empty reference counts as not found, so the search keeps climbing to the parent.
	        if (reference != null && !reference.isEmpty())
	        {
		        CommandView cVw = (CommandView) MetasysComponentFactory.instance().createCommandView(reference);
		        cVw.setPropertyId(propertyId);
		        cVw.loadCommandData();
		        		        
		        //We show dialog only if there is commands available
		        if (!cVw.isNoCommands())
		        {	        	
	            	createCommandViewDialog(cVw).setVisible(true);
		        }		    
		        return;
	        }
	        // Reaching the top of the hierarchy without a reference ends the loop silently with no
	        // dialog.
	        comp = comp.getParent();
		}
	
	}
	
	/**
	 * Determine if the command view data uses an enum set
	 */
	private boolean isEnumCmd(CommandViewData cvd) 
	{
        for (Command cmd : cvd.getCommandList().getCommandDefns().getCommands())
        {
        	if (cmd.getLimit() != null && cmd.getLimit().getEnumsetsize() != null
        			&& cmd.getLimit().getEnumsetsize())
        	{
        		return true;
        	}
        }
        return false;
	}
	
	/**
	 * Determine the GC enum property limit. If different enum set sizes are found
	 * we always return the smallest possible enum set size. If different set types are 
	 * found we always return 'Set 102' 
	 */
	private GCEnumProp getGCEnumProp(GCNavNodeModel[] nodes) {
	
		// start with the max ExProp set value and each object selected will shrink that set
		int minExtSize = 32;
		// Only the first node is recorded as the reference, so later nodes are compared against it
		// rather than against each other.
		int curExtSize = 0;
		int prevExtSize = 0;
		int prevExtSet = 0;
		int curExtSet = -1;
		boolean curExtSizeEquals = true;
		boolean curExtSetEquals = true;
		for (int i=0; i < nodes.length; i++) {
			GCNavNodeModel gnm = nodes[i];
			if (gnm.getCurValue() != null) {
				if (gnm.getCurValue().getUniqueProp() != null
					&& gnm.getCurValue().getUniqueProp().getEnumProp() != null
					&& gnm.getCurValue().getUniqueProp().getEnumProp().getSize() != null)
				{	
					curExtSize = Integer.valueOf(gnm.getCurValue().getUniqueProp().getEnumProp().getSize());
					curExtSet = Integer.valueOf(gnm.getCurValue().getUniqueProp().getEnumProp().getSet());
					if (minExtSize > curExtSize) {
						minExtSize = curExtSize;
					}	
					// The first node is index 0 even when it has no enum property, so a later node
					// with one is compared against the zero defaults.
					if (i < 1) {
						// if we are at the first object record the size and set
						prevExtSize = curExtSize;
						prevExtSet = curExtSet;
					}
					else {
						if (prevExtSize != curExtSize) {
							// different number of enums
							curExtSizeEquals = false;
						}
						if (prevExtSet != curExtSet) {
							// different set type
							curExtSetEquals = false;
						}
					}
				}
			}	
		}
		
		if (curExtSizeEquals == false) {
			// objects have different number of enums. Adjust enum set to min size from above
			if (curExtSetEquals == false) {
				// objects have different sets, so force the set to 102
				curExtSet = 102;	
			} else {
				// they all have the same set 
				curExtSet = prevExtSet;
			}
		}
		else if (curExtSetEquals == false) {
			// objects have different enum set, but the same number of enums: use set 102
			curExtSet = 102;
		} 
		
		GCEnumProp gcEnumProp = null;
		// Set -1 means no node had an enum size, so the caller gets null and takes the
		// remove-commands branch.
		if (curExtSet != -1) {
			gcEnumProp = new GCEnumProp(minExtSize,curExtSet);
		}
		return gcEnumProp;
	}

	/**
	 * Instantiate a global command view and display to the user
	 */
	private void manageGlobalCommand(GCNavNodeModel[] nodes)
	{
		CommandView cVw = null;
		// pass all nodes so we have the identity of each object 
		cVw = (CommandView) MetasysComponentFactory.instance().createCommandView(nodes);
		
		// now we actually get the command view data
		CommandViewData cvd = GCUtil.getCommandView(nodes);
		
		// cvd will be null if either there is no global command available or incompatibility
		// among object types.
		if (cvd == null)
		{
			logger.error("Either there is no global command available or incompatibility object types");
			return;
		}
		
		// We only want to show and filter if there is an enum command
		if (isEnumCmd(cvd)) {
			// Determine what our final enum set will look like based on limit from all selected objects
			GCEnumProp prop = getGCEnumProp(nodes);
			
			if (prop != null) {
				// filter enum commands which do not align with adjusted size and enum set
				cvd = GCUtil.filterEnumCmds(cvd, prop.getMinStateCount(), prop.getEnumSet()); 
			} else {
				// specific to this feature should an enum command be the only command available and
				// the value of any of the enum commands are different among the objects selected,
				// we remove all commands
				Collection cmds = cvd.getCommandList().getCommandDefns().getCommands();
				// Only the first command of the collection is removed; the loop stops after one
				// removal.
				Iterator itr = cmds.iterator();
				while (itr.hasNext())
				{
					Command cmd = (Command) itr.next();
					cmds.remove(cmd);
					break;
				}
			}
		}
		
		if (cVw != null)
		{
			cVw.setModel(nodes, new DefaultCVModel(cvd));
			
			//We show dialog only if there is commands available
	        if (!cVw.isNoCommands())
	        {
            	createCommandViewDialog(cVw).setVisible(true);
	        }
		}
	}
	
	/**
	 * Create a modal dialog of the command view panel.
	 */
	static public JDialog createCommandViewDialog(CommandView cmdView)
	{
		Frame parent = JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane);
		JDialog display = new JDialog(parent);
		cmdView.setParent(display);
		
	    // The dialog is modal, so setVisible(true) in the callers blocks until the user closes it.
	    display.setModal(true);
	    if (cmdView.isGlobalCmdMode())
	    {
	        display.setSize(380, 425);
	        display.setTitle(LangStringResources.getString("globalcommanddlg.title"));
	    }
	    else
	    {
	    	display.setSize(420, 375);
	    	display.setTitle(cmdView.getReference());
	    }
	    
	    display.getContentPane().add(cmdView, BorderLayout.CENTER);
	    display.validate();
	    
	    InterfaceUtil.centerWindow(display, parent);
	    
		return display;
	}

	
}
