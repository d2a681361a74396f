package com.rennovio.metasys.util;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.getclassinfo.ObjectClass;
import com.rennovio.domain.getcommandview.CommandDefns;
import com.rennovio.domain.getcommandview.CommandList;
import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.domain.globalcommand.GCClass;
import com.rennovio.domain.globalcommand.GlobalCommandEntry;
import com.rennovio.domain.globalcommand.GlobalCommandList;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.GetClassInfoDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.summarydef.attribute.AttributeManager;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Matches Metasys object selections in a navigation tree against the global command definitions
 * loaded from commands.xml. It builds the command view data shown in the global command dialog.
 */
public class GCUtil
{
    private static final Logger logger = LogManager.getLogger(GCUtil.class);

    private static String COMMAND_FILE_NAME = "/com/rennovio/domain/globalcommand/commands.xml";
    private static GlobalCommandList commandData = null;
    private static HashMap<Integer, Integer> classIdToBacClassIdMap = new HashMap<Integer, Integer>();

    /**
     * The command file and the class-id map are loaded once, when the class is first used. A
     * failure in either leaves commandData null or the map empty; it does not stop class loading,
     * except where callGetClassInfo throws.
     */
    static
    {
        commandData = loadGCfile();
        loadBacClassIdMap();
    }


    /**
     * Convert command for variable length enum past sets
     * @param commands the command view data to convert
     * @param enumSetSize
     * @param enumSet
     * @return a new command view data object holding the converted commands
     */
    public static CommandViewData filterEnumCmds(CommandViewData commands, int enumSetSize, int enumSet)
    {
        // Commands flagged with the enum-set-size limit get their enum parameters retargeted to
        // the given set. A command with a low id, a high id and no id is expanded into one copy
        // per id.
        int idMax, idMin, i;
        Command copy;
        List filteredCommands = new Vector();

        Collection commandList = commands.getCommandList().getCommandDefns().getCommands();
        Iterator iter = commandList.iterator();

        while (iter.hasNext())
        {
            Command command = (Command) iter.next();

            if (command.getLimit() != null
                    && command.getLimit().getEnumsetsize() != null
                    && command.getLimit().getEnumsetsize().booleanValue())
            {
                Iterator parmIter = command.getParameters().getParameter().iterator();
                Parameter tempParameter = null;
                while (parmIter.hasNext())
                {
                    tempParameter = (Parameter) parmIter.next();
                    EnumProp enumProperty;

                    if (tempParameter.getData() != null
                            && tempParameter.getData().getUniqueProp() != null
                            && (enumProperty = tempParameter.getData().getUniqueProp().getEnumProp()) != null)
                    {
                        enumProperty.setSize(Integer.toString(enumSetSize));
                        enumProperty.setSet(Integer.toString(enumSet));
                    }
                    if (tempParameter.getData() != null
                            && tempParameter.getData().getEnum() != null)
                    {
                        tempParameter.getData().getEnum().setSet(enumSet);

                    }
                }
            }
            // expand commands that have a low/high range into one command per id
            if (command.getLowId() != null && command.getHighId() != null && command.getId() == null) 
            {
                idMin = command.getLowId().intValue();
                // The count of ids is enumSetSize, capped by the high id used as a count rather
                // than an end. For example, low 100, high 8 and size 5 gives ids 100 to 104. With
                // size 10 it gives ids 100 to 107.
                idMax = idMin + enumSetSize;
                
                if(enumSetSize >= command.getHighId())
                    idMax = idMin + command.getHighId();
                
                for (i = idMin; i < idMax; i++)
                {
                    copy = (Command) command.clone();
                    copy.setUserId(Integer.toString(i)); 
                    // The enum content is the offset from the low id, so the first copy is always
                    // 0.
                    copy.getEnum().setContent(Integer.toString(i - idMin)); //limits are zero based not idmin based.
                    copy.getEnum().setSet(new Integer(enumSet)); 
                    filteredCommands.add(copy);
                }
            }
            else
            {
                // Commands without a complete range pass through unchanged, including those that
                // were retargeted above.
                filteredCommands.add(command);
            }
        }
        // construct and return a new command view data object
        return prepareDomainObjects(filteredCommands);
    }


    /**
     * Filter commands per XML file and per criteria
     *
     * @param selectedNodes
     *
     * @return CommandViewData Command data to be displayed in dialog
     */
    public static CommandViewData getCommandView(NavNode[] selectedNodes)
    {
        List selectedCommands = new Vector();

        // Returns null, with no dialog, for an empty selection or a first node without a class id.
        if (selectedNodes == null) return null;
        if (selectedNodes.length <= 0) return null;
        if (selectedNodes[0] == null) return null;
        if (selectedNodes[0].getClassId() == null) return null;

        // the node[0] is used as a starting point for comparison
        int classId = selectedNodes[0].getClassId().intValue();
        // A class missing from the map gets -1, which matches only entries whose BACnet class id
        // is -1.
        int bacClassId = getBacClassId(classId);

        // get the current set of global commands view data objects which apply
        // to the classID
        ArrayList gcEntries = findGCEntriesForClassId(classId, bacClassId);

        // findGCEntriesForClassId returns null when commands.xml failed to load, and this call
        // would then throw NullPointerException.
        if (gcEntries.isEmpty())
        {
            logger.debug("No global command available. ");
            JOptionPane.showMessageDialog(
                    JOptionPane.getRootFrame(),
                    LangStringResources.getString("globalcommanddlg.no.globalcmd.msg"),
                    LangStringResources.getString("globalcommanddlg.error.msg"),
                    JOptionPane.INFORMATION_MESSAGE);
            // no commands to display
            return null;
        }

        // areSameTypes calls equals on the first node's type, so a null type there throws.
        if ( ! areSameTypes(selectedNodes)) //determine for incompatible nodes
        {
            logger.debug("Incompatible nodes ");
            JOptionPane.showMessageDialog(
                    JOptionPane.getRootFrame(),
                    LangStringResources.getString("globalcommanddlg.incompatible.object.type.msg"),
                    LangStringResources.getString("globalcommanddlg.error.msg"),
                    JOptionPane.INFORMATION_MESSAGE);

            // no commands to display
            return null;
        }

        //if the selected nodes are the same we will not bother checking for incompatability of each object within the group.
        if (!areSameClassIds(selectedNodes))
        {
                //Can we find commands for each of the selected nodes?
                if (!areAllNodesCompatible(selectedNodes))
                {
                    logger.debug("Incompatible nodes");
                    JOptionPane.showMessageDialog(
                        JOptionPane.getRootFrame(),
                        LangStringResources.getString("globalcommanddlg.incompatible.object.type.msg"),
                        LangStringResources.getString("globalcommanddlg.error.msg"),
                        JOptionPane.INFORMATION_MESSAGE);
                    return null;
                }
        }
        
        // check to see if the classId maches any of the commands defined by XML
        // the first command to match the classID is returned
        for (int i = 0; i < gcEntries.size(); i++)
        {
            // Entries are tried in file order. The first entry that holds every node wins, even if
            // a later entry would offer more commands.
            GlobalCommandEntry gce = (GlobalCommandEntry) gcEntries.get(i);

            // check all the nodes to see if they belong to this entry.
            if (validateAllNodesInSameGCEntry(selectedNodes, gce))
            {
                selectedCommands = applyFilters(gce, selectedNodes);
                return prepareDomainObjects(selectedCommands);
            }
        }

        logger.debug("No global command available. ");
        JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),
            LangStringResources.getString("globalcommanddlg.incompatible.object.type.msg"),
            LangStringResources.getString("globalcommanddlg.error.msg"),
            JOptionPane.INFORMATION_MESSAGE);


        return null;
    }

    /**
     * Are all the selected nodes the same type?
     * 
     * @param selectedNodes the nodes to compare
     * @return true is all selected nodes are the same type.
     */
    private static boolean areSameTypes(NavNode[] selectedNodes)
    {
         String type = selectedNodes[0].getType();
         
         for (int i = 1; i < selectedNodes.length; i++)
         {
             if ( ! type.equals(selectedNodes[i].getType()))
             {
                 return false;
             }
         }
         return true;
    }
    
    
    /**
     * Determine if each of the selected nodes has global commands available
     * @param selectedNodes
     * @return true if a global command entry is found for each of the selected nodes.
     */
    private static boolean areAllNodesCompatible(NavNode[] selectedNodes)
    {
         for (int i = 0; i < selectedNodes.length; i++)
         {
             int       classID = selectedNodes[i].getClassId().intValue();
             int       bacClassID = getBacClassId(classID);
             ArrayList commandDefns = findGCEntriesForClassId(classID, bacClassID);
             
             if (commandDefns.isEmpty())
             {
                 return false;
             }
         }
        return true;
    }
    
    /**
     * Determine if all the selectd nodes are of the same Class ID
     * @param selectedNodes
     * @return true if all nodes have the class ID of the first node
     */
    private static boolean areSameClassIds(NavNode[] selectedNodes)
    {
        int classID = selectedNodes[0].getClassId().intValue();        
        for (int i = 1; i < selectedNodes.length; i++)
        {
            if (classID != selectedNodes[i].getClassId().intValue())
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Keeps only the commands of the entry whose classid and present-value-writable limits suit
     * every selected node. Commands without a limit are always kept.
     */
    private static List applyFilters(GlobalCommandEntry GCEntry ,NavNode[] selectedNodes)
    {
        List commands = GCEntry.getAllCommands().getAllGCCommands();
        List filteredCommands = new Vector();
        Command tempCommand;
        
        for (int commandNumber = 0; commandNumber < commands.size(); commandNumber++)
        {
            tempCommand = (Command) commands.get(commandNumber);
            if (tempCommand.getLimit() != null)
            { 

            	// Check for apply to classID != Node ClassID
                if (tempCommand.getLimit().getClassid() != null)
                {
                	// if Other ClassID then this commaand is not applicable 
                    if (isOtherClassIdInNodes(tempCommand.getLimit().getClassid().intValue(), selectedNodes))
                    {
                        logger.debug("Command: " + tempCommand.getId() + " filtered due to classid: " + tempCommand.getLimit().getClassid() + " limit.");
                        continue;
                    }
                }
               
                // Check writable status
                if (tempCommand.getLimit().getPresValWritable() != null)
                {
                	// the writable/priority for commands and object must match up.
                	if (isNodeCompatibleWithPresValWritableFilter( tempCommand.getLimit().getPresValWritable().intValue(), selectedNodes) == false)
                	{
                		
            		String presValWritable = "Unknown";
                		
            		// This label is only used in the debug message. A filter value outside 1, 2
            		// and 4 logs "Unknown".
            		switch(tempCommand.getLimit().getPresValWritable().intValue())
            		{
            			case 1: presValWritable = "Read Only"; break;
            			case 2: presValWritable = "Writable No Priority"; break;
            			case 4: presValWritable = "Writable With Priority"; break;
            		}
                        	logger.debug("Command: " + tempCommand.getId() + 
                                	" filtered due to present value writable attribute.  Command only valid for " + presValWritable + " points");
                        	
                        	continue;
                	}
                }
            }
            
           filteredCommands.add(tempCommand);
        }
        
        return filteredCommands;
    }
    
    /**
     * 
     * @param classId
     * @param selectedNodes
     * @return true if a node in the selectedNodes does not have this class id
     */
    private static boolean isOtherClassIdInNodes(int classId, NavNode[] selectedNodes)
    {
        for (int i=0; i < selectedNodes.length; i++)
        {
            if (selectedNodes[i].getClassId().intValue() != classId)
                return true;
        }

        return false;
    }
    
    
    /**
     * Compare each one of the nodes writablilty & priority to the constraints defined in the XML file.
     * @param presValWritable what is defined in the XML
     * @param selectedNodes the nodes selected.
     * @return true if each node meets the writable/priority filter value
     */
    private static boolean isNodeCompatibleWithPresValWritableFilter(int presValWritable, NavNode[] selectedNodes)
    {
        // Every node must meet the filter. The value 1 means neither writable nor
        // priority-enabled, 2 means writable without priority, and 4 means writable with priority.
        // Any other value rejects the command.
        boolean WritableOK = true;
        
        for (int i=0; i < selectedNodes.length; i++)
        {
            // Every node is cast to GCNavNodeModel, so a node of another NavNode type throws
            // ClassCastException here.
            GCNavNodeModel selectedNode = (GCNavNodeModel) selectedNodes[i];

            try
            {
            	// determine if a the node allows us to apply this command        
            	switch (presValWritable)
            	{
            		case 1: // Read only
            			WritableOK &= !(selectedNode.isWritable() || selectedNode.isPriorityEnabled());
            			break;

            		case 2: // No Priority           		
            			WritableOK &= (selectedNode.isWritable() && !selectedNode.isPriorityEnabled());
            			break;
                    
            		case 4: // With Priority            		
            			WritableOK &=(selectedNode.isWritable() && selectedNode.isPriorityEnabled());
            			break;
            			
            		default:
            			return false;
            	}
            }
            catch (NullPointerException e)
            {
            	// A null inside the node's writable or priority status accepts the whole selection
            	// at once. Nodes not yet checked are then not checked at all.
            	return true; // writable status unknown, the node is not filtered out
        	} 
    }
        return WritableOK;
    }
    
    private static int getBacClassId(int classId)
    {
        // Returns -1 for class ids that have no BACnet mapping, including ids mapped to a null
        // BACnet id.
        Integer bacClassIdInt = classIdToBacClassIdMap.get(new Integer(classId));
        int bacClassId;

        if (bacClassIdInt == null)
            bacClassId = -1;
        else
            bacClassId = bacClassIdInt.intValue();

        return bacClassId;
    }


    /**
     * Check to see if all nodes are contained in the same command defn... or return false
     * 
     * Check ClassID and Bac ClassID against XML
     * 
     * @param nodes nodes in the navtree
     * @param gce single object that represents one entry in the XML.  Is there a match?
     * @return true if all nodes match the entry
     */
    private static boolean validateAllNodesInSameGCEntry(NavNode[] nodes, GlobalCommandEntry gce)
    {
        // A node passes when either its class id or its BACnet class id is listed in the entry. A
        // null node or a null class id fails the whole check.
        for (int i = 0; i < nodes.length; i++)
        {
            NavNode node = nodes[i];

            if (node == null)
                return false;

            if (node.getClassId() == null)
                return false;

            int classId = (node.getClassId()).intValue();
            int bacClassId = getBacClassId(classId);

            if (isClassIdInGCEntry(classId, gce))
                continue;

            if (isBacClassIdInGCEntry(bacClassId, gce))
                continue;
            
            return false;
        }

        return true;
    }

    private static boolean isClassIdInGCEntry(int classId, GlobalCommandEntry gce)
    {
        List classes = gce.getAllClasses().getAllGCClasses();

        for (int j = 0; j < classes.size(); j++)
        {
            GCClass gcClass = (GCClass) classes.get(j);

            if (gcClass.getId() != null && gcClass.getId().intValue() == classId)
                return true;
        }

        return false;
    }

    private static boolean isBacClassIdInGCEntry(int bacClassId, GlobalCommandEntry gce)
    {
        List classes = gce.getAllClasses().getAllGCClasses();

        for (int j = 0; j < classes.size(); j++)
        {
            GCClass gcClass = (GCClass) classes.get(j);

            if (gcClass.getBacnetClassId() != null && gcClass.getBacnetClassId().intValue() == bacClassId)
                return true;
        }

        return false;
    }

    
    /**
     * Returns null when no command file was loaded, and otherwise a list that may be empty. Each
     * entry is added at most once even if both ids match.
     */
    private static ArrayList findGCEntriesForClassId(int classId, int bacClassId)
    {
        ArrayList selectedGCEntries = new ArrayList();

        if (commandData == null)
        {
            logger.error("Error reading commands.xml file");
            return null;
        }
        
        for (int i = 0; i < commandData.getAllGlobalCommandEntries().size(); i++)
        {
            GlobalCommandEntry gce = commandData.getAllGlobalCommandEntries().get(i);

            if (isClassIdInGCEntry(classId, gce))
            {
                selectedGCEntries.add(gce);
            }
            else if (isBacClassIdInGCEntry(bacClassId, gce))
            {
                selectedGCEntries.add(gce);
            }
        }
        
        return selectedGCEntries;
    }

    
    private static CommandViewData prepareDomainObjects(List filteredCommands)
    {
        List commandsList = new Vector();
        
        for (int i = 0; i < filteredCommands.size(); i++)
        {
            Command tempCommand = (Command) filteredCommands.get(i);
            // Each command is cloned, so later edits to the returned view leave the shared command
            // file data unchanged.
            commandsList.add(tempCommand.clone());
        }

        // construct and return the command view data object
        CommandDefns commandDefns = new CommandDefns();
        commandDefns.setCommands(commandsList);
        
        CommandList commandList = new CommandList();
        commandList.setCommandDefns(commandDefns);
        
        CommandViewData commands = new CommandViewData();    
        commands.setCommandList(commandList);
        
        return commands;
    }

    
    /**
     * Returns the shared loaded list, or null when loading failed. Callers see every change made
     * to it.
     */
    public static GlobalCommandList getCommandData()
    {
    	return commandData;
    }

    
    private static GlobalCommandList loadGCfile()
    {
        GlobalCommandList gcList = null;
        BufferedInputStream inStream = null;
        String xmlCommands = null;
        

	    Class origClass = AttributeManager.class;
	    // The path starts with "/", so it resolves from the classpath root no matter which class
	    // loads it.
	    InputStream inXMLStream = origClass.getResourceAsStream(COMMAND_FILE_NAME);

	    inStream = new BufferedInputStream(inXMLStream);
        
        try
        {
            // The whole file is read, however many reads it takes. Bytes are decoded with the
            // platform default charset. A missing resource makes the stream null; the first read
            // then throws IOException ("Stream closed") and null is returned.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] tmpVals = new byte[8192];
            int n;
            while ((n = inStream.read(tmpVals)) != -1)
            {
                bos.write(tmpVals, 0, n);
            }
            xmlCommands = new String(bos.toByteArray()); 
        }
        catch (IOException ioE)
        {
            logger.error("Could not load global command file. " + ioE.getMessage());
            return null;
        }
        
        StringReader stringReader = new StringReader(xmlCommands);
        
        Object bObj = BusinessObjectFactory.createBusinessObject(GlobalCommandList.class, stringReader, true);
        
        if (bObj == null)
        {
            logger.error("Could not create global command business object from XML file.");
        }
        else
        {
            gcList = (GlobalCommandList) bObj;
        }

        return gcList;
    }
    
    /**
     * Sets the command file name and loads the command data from it.
     *
     * @param fileName
     *                the name of the file to load
     */
    static void reloadGCfile(String fileName)
    {
        // The new file name is also used by any later reload. The BACnet class map is not rebuilt.
        COMMAND_FILE_NAME = fileName;
        commandData = loadGCfile();
    }

    private static void loadBacClassIdMap()
    {
        Collection classes = callGetClassInfo();

        if (classes == null)
        {
            logger.error("Failed to load classes.");
            return;
        }

        for (Iterator itr = classes.iterator(); itr.hasNext();)
        {
            ObjectClass objectClass = (ObjectClass) itr.next();
            Integer id = objectClass.getId();
            Integer bacnetClassid = objectClass.getBacnetClassid();

            // A later class with the same id replaces the earlier mapping.
            classIdToBacClassIdMap.put(id, bacnetClassid);
        }
    }

    private static Collection callGetClassInfo()
    {
        GetClassInfoDirectable getClassInfoCommand = (GetClassInfoDirectable) MetasysComponentFactory
                .instance().createGetClassInfoDirectable();

        getClassInfoCommand.setReference(null);
        getClassInfoCommand.setClassId(null);
        getClassInfoCommand.setClassVersion(null);
        // Reference, class id and version are left null so that all classes are requested.
        getClassInfoCommand.setFilter(new Integer(4));

        getClassInfoCommand.execute();

        String errorStr = getClassInfoCommand.getErrorString();
        if (errorStr == null)
        {
            // A null error string is treated as a failed call and is thrown. An empty string marks
            // success.
            throw new RuntimeException(LangStringResources.getString("Wizard.GetClassInfoFailed"));
        }
        // The comparison is by reference, so success depends on the returned empty string being
        // the same instance as the literal.
        if (errorStr != "")
        {
            WizardUtil.displayErrorBox(JOptionPane.getRootFrame(), errorStr);
            return null;
        }

        getClassInfoCommand.populateNamesFromDictionary();
        return getClassInfoCommand.getReturnedClasses();
    }
}
