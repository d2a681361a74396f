/*
 * Shows a Swing panel that offers commands as a group of radio buttons, checks the user's
 * permission for each command, and lets the user send the chosen command or cancel. It has two
 * modes: single-object mode (reference constructor, then buildView with a model and an object
 * category) and global mode (node-array constructor, then buildView with nodes and a model), where
 * permission is worked out for each node and the results are kept in per-command maps. A build
 * creates the item views in populateCommandLists and sorts them into primary, secondary and
 * alarming sets using commands.properties. It then wraps everything in a dialog panel with Send
 * and Cancel actions. Send only raises a CVSendCommandEvent for listeners. Cancel, or closing the
 * parent dialog, runs doCleanUp and disposes that dialog. cmdAuthorizationMap and selectedCmdIdMap
 * are shared by the build, the set switcher and the radio-button listener.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.dialogs.JCIDialogPanelBase;
import com.rennovio.framework.ui.component.event.CVGetCommandViewEvent;
import com.rennovio.framework.ui.component.event.CVSendCommandEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.command.AttributeCommandView;
import com.rennovio.metasys.ui.component.command.CVItemModel;
import com.rennovio.metasys.ui.component.command.CVModel;
import com.rennovio.metasys.ui.component.command.CommandItem;
import com.rennovio.metasys.ui.component.command.CommandItemView;
import com.rennovio.metasys.ui.component.command.DefaultCVModel;
import com.rennovio.metasys.ui.component.command.GlobalCmdTabs;
import com.rennovio.metasys.ui.component.event.ViewChangeResultsEvent;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Acts as both a View and a DirectableComponent: it never fetches or sends commands itself, but
 * raises events through its helper for registered listeners to handle.
 */
public class CommandView extends JPanel implements View, DirectableComponent
{
    private static final Logger logger = LogManager.getLogger(CommandView.class);
    /**
     * Every component-changed event, including the load and send requests, is passed through this
     * helper; non-global cleanup cleans it up and drops it.
     */
    private DirectableComponentHelper dch = new DirectableComponentHelper();
    /**
     * populateCommandLists adds each item's radio button here, so at most one command is selected
     * at a time across all sets.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Only the single-object setModel stores this; the global setModel passes its model straight
     * to buildView, so getModel returns null after a global build.
     */
    private CVModel commandViewData = null;
    /**
     * Set only by the single-object constructor; handleCommandItemAuthorization checks it first in
     * the device check for command id 117.
     */
    private String reference = null;
    /**
     * Every item view created, in model order; the primary, secondary and alarming lists hold
     * subsets of these same objects.
     */
    private ArrayList<CommandItemView> commandItemList = new ArrayList<CommandItemView>();
    /**
     * The dialog that Cancel and dispose close; setParent also hooks its closing event back to
     * dispose.
     */
    private JDialog parent = null;
    /**
     * Holds the grid for the currently shown command set; populateCommandListPanel replaces its
     * contents on every set change.
     */
    private JPanel listPanel = null;
    /**
     * Set true whenever a build stops early (error, no commands, or nothing left to show).
     */
    private boolean noCommands = false;
    private Action sendAction = null;
    private Action cancelAction = null;
    /**
     * Only stored and reported back through the property-id accessors.
     */
    private String propertyIdentifier = null;
    /**
     * Receives the prompt padded with newlines in setPrompt; this class never adds it to a layout.
     */
    private JTextArea label = new JTextArea();
    /**
     * Single-object mode: reset to false at the start of each list fill and set true once an item
     * is selected, or at once in simulation mode; buildView disables Send when it is still false.
     */
    boolean m_bAnItemEnabled = true;
    /**
     * Global mode only: Integer command id to the list of nodes the user may run it on; created by
     * the global buildView before setItemAuthorization fills it.
     */
    private HashMap cmdItemMap;
    /**
     * Global mode only: Integer command id to the list of nodes the command is refused on.
     */
    private HashMap cmdItemUnauthorizedMap;
    /**
     * Command id to whether the command counts as permitted; isCmdAuthorized reads it, so each
     * buildView creates it before populateCommandLists fills it.
     */
    private HashMap<Integer,Boolean> cmdAuthorizationMap;
    /**
     * Command set type (0 to 3) to the chosen command id, where -1 means nothing has been chosen
     * yet in that set.
     */
    private HashMap<Integer,Integer> selectedCmdIdMap;
    private boolean gcSendButtonFlag = true;// flag to indicate if the send button is enabled
    /**
     * Static, so the "view results log" choice carries over to the next dialog; Send copies the
     * checkbox into it in global mode.
     */
    private static boolean checkLog = false;
	private boolean globalCmdMode;
    private JCheckBox viewResLog = new JCheckBox(LangStringResources.getString("globalcommanddlg.viewresultslog.btn"), true);// view results log true or false
    /**
     * Created once by the global buildView and reused if it already exists; doCleanUp cleans it
     * up.
     */
    private GlobalCmdTabs globalCmdTabs;
    private JPanel header = null;
	/**
	 * Added to every item's radio button; non-global cleanup removes it from each button before
	 * dropping it.
	 */
	public RButtonActionListener rListener = new RButtonActionListener();
	private GCNavNodeModel gcNavNodes[];
	
	/**
	 * When set before a single-object build, the build shows this error and stops without building
	 * any items.
	 */
	private com.rennovio.domain.core.Error error;
	
	// Start Command Set

    private static final String COMMANDS_PROPERTIES_LOCATION = 
        "/com/rennovio/metasys/ui/component/command/commands.properties";
    
    // commandSet Type
    private static final int COMMAND_ALL = 0;
	private static final int COMMAND_PRIMARY = 1;
	private static final int COMMAND_SECONDARY = 2;
    private static final int COMMAND_ALARMING = 3;
    
    // commandSet Value
    private static final int COMMAND_SET_ENUM_SET_ID = 1234;
    private static final String COMMAND_ALL_STRING = 
        DictionaryUtil.getEnumItem(COMMAND_SET_ENUM_SET_ID,COMMAND_ALL);
    private static final String COMMAND_PRIMARY_STRING = 
        DictionaryUtil.getEnumItem(COMMAND_SET_ENUM_SET_ID,COMMAND_PRIMARY);
    private static final String COMMAND_SECONDARY_STRING = 
        DictionaryUtil.getEnumItem(COMMAND_SET_ENUM_SET_ID,COMMAND_SECONDARY);
    private static final String COMMAND_ALARMING_STRING =
        DictionaryUtil.getEnumItem(COMMAND_SET_ENUM_SET_ID,COMMAND_ALARMING);
    /**
     * Indexed by the type constants, so the entries must stay in the order 0 to 3.
     */
    private static final String[] commandSet = {
        COMMAND_ALL_STRING,
        COMMAND_PRIMARY_STRING, 
        COMMAND_SECONDARY_STRING,
        COMMAND_ALARMING_STRING};
    /**
     * Starts from the user's preferred set in populateCommandLists and then follows the combo box.
     */
    private int currentCommandSetType = COMMAND_ALL;
    /**
     * Loaded lazily by the first getCommandType call and cached after that.
     */
    private Properties properties = null;
    private ArrayList<CommandItemView> commandItemList_Primary = new ArrayList<CommandItemView>();
    private ArrayList<CommandItemView> commandItemList_Secondary = new ArrayList<CommandItemView>();
    private ArrayList<CommandItemView> commandItemList_Alarming = new ArrayList<CommandItemView>();
    // End Command Set
    private int commandItemCategory = -1;
    
    /**
     * Null until a build reaches the point of creating the dialog panel; setButtonsVisible and
     * setPrompt check for this.
     */
    private JCIDialogPanelBase mainPanel = null;
    
    /**
     *  Constructor
     */
    CommandView(String reference)
    {
        this.reference = reference;
        this.globalCmdMode = false;
    }
    
    /**
     *  Constructor for global command use. 
     */
    public CommandView(GCNavNodeModel gcNavNodes[])
    {
        this.gcNavNodes = gcNavNodes;
        this.globalCmdMode = true;
    }

    public void prepareForShow() {}

    public void prepareForHide() {}

    /**
     * Creates new actions on each call and keeps them in fields so enableSendButton and the builds
     * can reach Send; the order is Send, then Cancel.
     */
    private Action[] initializeButtonActions()
    {
    	sendAction = new SendCommandButtonAction();
    	cancelAction = new CancelButtonAction();
        return new Action[]{sendAction,cancelAction};
    }

    /**
     * Does nothing before a build has created mainPanel or when the panel has no buttons.
     */
    public void setButtonsVisible(boolean visible)
    {
    	if(mainPanel == null)
    		return;
        
        JButton[] buttons = mainPanel.getButtons();
        
        if(buttons == null)
        	return;
        if(buttons.length <= 0)
        	return;
        
        for(int i=0;i<buttons.length;i++)
        	buttons[i].setVisible(visible);
    }

    /**
     * Asks listeners to supply the command data; the listeners are expected to answer through
     * setModel.
     */
    public void loadCommandData()
    {
        fireComponentChangedEvent(new CVGetCommandViewEvent(this));
    }
    
    public void setViewEditable(boolean editable) {}

    public void setEditMode(boolean editMode) {}

    public boolean isViewEditable() { return false; }

    public boolean isInEditMode() { return false; }

    /**
     * Sets the shared default for the results-log checkbox of the next global build.
     */
    public static void setCheckLog(boolean b) { checkLog = b; }
    
    public boolean prepareForDelete() { return true; }

    public Container getContainer() { return this; }

    public String getTitle() { return ""; }

    public void setTitle(String s) {  }
            
    public void addComponentChangedListener(ComponentChangedListener componentchangedlistener)
    {
        dch.addComponentChangedListener(componentchangedlistener);
    }

    public void fireComponentChangedEvent(EventObject eventobject)
    {
        dch.fireComponentChangedEvent(eventobject);
    }

    public void removeComponentChangedListener(ComponentChangedListener componentchangedlistener)
    {
        dch.removeComponentChangedListener(componentchangedlistener);
    }
	
	/**
	 * Stores the model before building, so getModel and cleanup can reach it.
	 */
	public void setModel(CVModel commandviewdata, int category)
	{
	    this.commandViewData = commandviewdata;
		buildView(this.commandViewData, category);
	}

	/**
	 * Neither stores the model nor replaces the gcNavNodes field; the build uses only the nodes
	 * passed in.
	 */
	public void setModel(GCNavNodeModel gcNavNodes[], CVModel commandviewdata) 
	{
		buildView(gcNavNodes, commandviewdata);
	}

	public boolean isGlobalCmdMode() { return globalCmdMode; }

	public void setGlobalCmdMode(boolean globalCmdMode) { this.globalCmdMode = globalCmdMode; }

	public CVModel getModel() { return commandViewData; }
      
    public String getReference() { return reference; }
    
    public GCNavNodeModel[] getGCNodes() { return gcNavNodes; }
 
	public void setGCNodeModel(GCNavNodeModel gcNavNodes[])
	{
		this.gcNavNodes = gcNavNodes;
	}
	
    /**
     * Returns null before a global build has created the map, or for a command id that was never
     * recorded.
     */
    public List getAuthorizedItemList(int cmdId)
    {
        if(cmdItemMap != null)
   		    return (List)cmdItemMap.get(new Integer(cmdId));
   		return null;
    }

    public List getUnauthorizedItemList(int cmdId)
    {
        if(cmdItemUnauthorizedMap != null)
   		    return (List)cmdItemUnauthorizedMap.get(new Integer(cmdId));
   		return null;
    }

	/**
	 * Asks listeners to open the results view for this command view.
	 */
	public void createCmdResultsViewer()
	{
        fireComponentChangedEvent(new ViewChangeResultsEvent(this));
	}

	/**
	 * Cleanup depends on the mode, and it can run twice (Cancel, then windowClosing through
	 * dispose). In global mode it assumes commandItemList still exists; the item maps are null
	 * after a build with no commands. The non-global branch checks most fields for null but not
	 * commandItemList.
	 */
	public void doCleanUp() 
	{
		if(isGlobalCmdMode())
		{
			if(globalCmdTabs != null) 
			{
				globalCmdTabs.cleanUp();
				globalCmdTabs = null;
			}
            
			commandItemList.clear();
			commandItemList = null;
			
            if(cmdItemMap != null) {
                cmdItemMap.clear();
                cmdItemMap = null;
            }
            
            if(cmdItemUnauthorizedMap != null) {
                cmdItemUnauthorizedMap.clear();
                cmdItemUnauthorizedMap = null;
            }
       }
       else
       {
           // Each button's listener is removed before its item is cleaned up; setting the loop
           // variable to null only clears the local variable, and the list still holds the item
           // until clear() below.
           for(CommandItemView item:commandItemList)
           {
               item.getJRadioButton().removeActionListener(rListener);
               if(item instanceof CommandItem) {
                   ((CommandItem)item).cleanUp(); 
                   item = null;
               }
               else if(item instanceof AttributeCommandView) {
                   ((AttributeCommandView)item).cleanUp();
                   item = null;
                }
           }

           commandItemList.clear();
           commandItemList = null;
           
           if(listPanel != null) {
               // Removes the layout and children so the panel no longer holds the item components.
               listPanel.setLayout(null);
               listPanel.removeAll();
               listPanel = null;
           }
           
           if(header != null) {
               header.getLayout();
               header.removeAll();
               header = null;
           }
           
           // Casts the model to DefaultCVModel to reach its cleanUp.
           if(commandViewData != null) {
               ((DefaultCVModel)commandViewData).cleanUp();
               commandViewData = null;
           }
           
           if(dch != null) {
               dch.cleanUp();
               dch = null;
           }
           
           if(label != null) {
               label.removeAll();
               label = null;
           }
           
           buttonGroup = null;
           
           sendAction = null;
           
           cancelAction = null;
           
           rListener = null;
           
           this.removeAll();
       }
       
       // Shared by both modes; each list and map is checked for null before it is cleared.
       properties = null;
       
       if(commandItemList_Primary != null) {
           commandItemList_Primary.clear();
           commandItemList_Primary = null;
       }
       
       if(commandItemList_Secondary != null) {
           commandItemList_Secondary.clear();
           commandItemList_Secondary = null;
       }
       
       if(commandItemList_Alarming != null) {
           commandItemList_Alarming.clear();
           commandItemList_Alarming = null;
       }
       
       if(cmdAuthorizationMap != null) {
           cmdAuthorizationMap.clear();
           cmdAuthorizationMap = null;
       }
       if(selectedCmdIdMap != null) {
           selectedCmdIdMap.clear();
           selectedCmdIdMap = null;
       }
	}

    /**
     * Needs cmdItemMap, which only the global buildView creates; callers use the Integer command
     * id as the key.
     */
    public void addData2HashMap(Object key, Object value)
    {
        cmdItemMap.put(key,value);
    }
    
    /**
     * Same as addData2HashMap, but for nodes on which the command is refused.
     */
    public void addData2UnauthorizedHashMap(Object key, Object value)
    {
        cmdItemUnauthorizedMap.put(key,value);
    }
    
    
    public ArrayList<CommandItemView> getCommandItemList() { return commandItemList; }

	/**
	 * Any value outside the three named sets, including COMMAND_ALL, returns the full list.
	 */
	public ArrayList<CommandItemView> getCurrentCommandSetItemList()
	{
	    switch(currentCommandSetType)
	    {
	    case COMMAND_PRIMARY:
	        return commandItemList_Primary;
	    case COMMAND_SECONDARY:
	        return commandItemList_Secondary;
	    case COMMAND_ALARMING:
	        return commandItemList_Alarming;
	    case COMMAND_ALL:
	    default:
	        return commandItemList;
	    }
	}
	
    public boolean getGCSendButtonFlag() { return gcSendButtonFlag; }

    public JTextArea getLabel() { return label; }

	/**
	 * For each command, sorts every node into an authorized or a refused list, stores both lists,
	 * and enables the command's button when at least one node allows it. Items whose user id does
	 * not parse are logged and skipped.
	 */
	private void setItemAuthorization(NavNode navNodes[], CVItemModel items[])
	{
	    // Declared outside the loops, but the try block or the catch block sets it for every node
	    // that reaches the check.
	    boolean isAuthorized = false;
	    
	    for(int i = 0; i < items.length; i++)
	    {
	        String cmdStr = items[i].getCommand().getUserId();
	        int cmdId = 0;
	        
	        try 
	        {
	            cmdId = (new Integer(cmdStr)).intValue();
	        }
	        catch(Exception ne)
	        {
	            logger.error("Invalid userId for Cmd: " + cmdStr, ne);
	            continue;// should never happen.
	        }
	        
            int authCount = 0;
            int notAuthCount = 0;
            ArrayList authList = new ArrayList();
            ArrayList notAuthList = new ArrayList();
        
	        for(int j = 0; j < navNodes.length; j++)
	        {
                GCNavNodeModel gcNavNode = (GCNavNodeModel) navNodes[j];
                
                // Nodes with no valid category go into neither list, so the two counts can add up
                // to fewer than the number of nodes.
                if(gcNavNode.getCategory() == null || gcNavNode.getCategory() == -1)
                {
                    logger.info("Node with invalid object category: " + gcNavNode.getReference());
                	continue;
                }
                
                int category = gcNavNode.getCategory();
                
                try
                {
                    // Command id 117 is refused for any node that the device list reports as an
                    // MVE device while FrameworkProperties.useMVE is on; every other case asks the
                    // user's authorization record.
                    if(cmdId == 117 && FrameworkProperties.useMVE && DeviceListServer.instance().isMVEDevice(gcNavNode.getReference()))
                    {
                        isAuthorized = false;
                    }
                    else
                    {
                        isAuthorized = MetasysProperties.userAuthorizationRecord.getPermissionForAction(category, cmdId);
                    }
                }
                catch(RuntimeException e)
                {
                    isAuthorized = false;
                    
                    StringBuffer errMsg = new StringBuffer(LangStringResources.getString("commandAuthorizationError1"));
                    errMsg.append(" ");
                    errMsg.append(DictionaryUtil.getEnumItem(DictionaryUtil.COMMAND_NAMES,cmdId));
                    errMsg.append(". ");
                    errMsg.append(LangStringResources.getString("commandAuthorizationError2"));
                    
                    logger.error(errMsg.toString(), e);
                    
                    JOptionPane.showMessageDialog(this, errMsg.toString(),
                        LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
                }
                finally
                {
        			// Runs after either branch, so every node that got past the category check is
        			// counted exactly once.
        			if(isAuthorized) 
        			{
        			    authList.add(navNodes[j]);
        			    authCount += 1;
        			}
        			else 
        			{
        			    notAuthList.add(navNodes[j]);
        				notAuthCount += 1;
        			}
                }
	        }
	        
            // Both lists are stored even when they are empty, so later lookups for this id find a
            // list rather than null.
            addData2HashMap(new Integer(cmdId),authList);
            addData2UnauthorizedHashMap(new Integer(cmdId),notAuthList);
	    	
            // Relies on commandItemList index i being the view for items[i], which holds because
            // populateCommandLists appended the views in item order just before this call.
            JRadioButton jrb = getCommandItemList().get(i).getJRadioButton();
            
            // Example: with 3 nodes and 1 of them allowing the command, authCount is 1, so the
            // button is enabled and recorded as permitted; with 0 allowed it is disabled, unless
            // simulation mode is on.
            if( authCount < 1 && !MetasysProperties.serviceModeIsSimulation() ) // enabled so long as at least 1 is authorized
            {   
                jrb.setEnabled(false);
                cmdAuthorizationMap.put(new Integer(cmdId),new Boolean(false));
                getCommandItemList().get(i).removeListSelectionListener();
            } 
            else
            {
                jrb.setEnabled(true);
                cmdAuthorizationMap.put(new Integer(cmdId),new Boolean(true));
            }
	    }
	}
	
	/**
	 * Selects the first enabled button in the current set whose id matches that set's remembered
	 * id, or any enabled button when the remembered id is -1, and records the choice. It returns
	 * false when the remembered command is disabled or not in the set.
	 */
	private boolean selectDefaultCmd()
	{
	    ArrayList items = getCurrentCommandSetItemList();
	    
	    if(items != null)
	    {
	        for (int i = 0; i < items.size(); i++) 
	        {
	            CommandItemView cmdItemView = (CommandItemView) items.get(i);
	            JRadioButton jrb = cmdItemView.getJRadioButton();
	        
	            if(jrb.isEnabled()) 
	            {
	                // Needs the entries that populateCommandLists puts in selectedCmdIdMap for all
	                // four set types.
	                int selectedCmdId = selectedCmdIdMap.get(currentCommandSetType).intValue();
	                String cmdStr = cmdItemView.getModel().getCommand().getUserId();
	                int cmdId = Integer.parseInt(cmdStr);
	                
	                if(selectedCmdId == -1 || selectedCmdId == cmdId) 
	                {
	                    jrb.setSelected(true);
	                        
                        // Set the selected command ID for this command type.
	                    selectedCmdIdMap.put(currentCommandSetType, cmdId);
	                    return true;
	                }
	            }
	        }
	    }
	    
	    return false;
	}
	
	/**
	 * Global build: creates the maps, builds the items and their node-by-node authorization, wraps
	 * the tabs in the dialog panel, then enables Send only if a default command could be selected.
	 */
	private void buildView(GCNavNodeModel gcNavNodes[],CVModel commandviewdata)
	{
		if(commandviewdata == null){
			return;
		}

		CVItemModel items[] = commandviewdata.getCVItems();

		// An empty command list stops the build before the maps are created, so doCleanUp in
		// global mode finds them null.
		if(items.length == 0) 
		{
		    JOptionPane.showMessageDialog(this, LangStringResources.getString("command.error.global.nocommands"));
		    setNoCommands(true);
			return;
		}

		// The maps must exist before populateCommandLists, because setItemAuthorization writes
		// into all of them.
		cmdItemMap = new HashMap();            
		cmdItemUnauthorizedMap = new HashMap();
		cmdAuthorizationMap = new HashMap();
		selectedCmdIdMap = new HashMap();
        
		populateCommandLists(items,gcNavNodes);
		
		// isCmdListEmpty treats hidden unauthorized commands as absent, so when the hide
		// preference is on and nothing is permitted, the build stops here.
		if(isCmdListEmpty(commandItemList)) {
		    JOptionPane.showMessageDialog(this,
		        LangStringResources.getString("command.error.commands.unauthorized"));
		    setNoCommands(true);
		    return;
		}
      
        if(globalCmdTabs == null)
        {
			globalCmdTabs = new GlobalCmdTabs(this,gcNavNodes, commandviewdata);
        }
		
		String dialogTitle = LangStringResources.getString("command.info");
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(globalCmdTabs, BorderLayout.CENTER);

		Action[] actions = initializeButtonActions();
    	mainPanel = new JCIDialogPanelBase(dialogTitle, panel, actions);

        // The constructor sets the flag, but setGlobalCmdMode can change it, so the checkbox is
        // hidden when the flag is off.
        if(isGlobalCmdMode())
        {
            viewResLog.setVisible(true);
            viewResLog.setForeground(UIManager.getColor("JCI.foreground"));
	    	// Starts from the choice made at the last Send, shared by all instances.
	    	viewResLog.setSelected(CommandView.checkLog);
    		mainPanel.addToRightButtonPanel(viewResLog);
        }
        else {
            viewResLog.setVisible(false);
        }
        
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
        
        // selectDefaultCmd runs after the actions exist, because its result drives the Send
        // action.
        if(selectDefaultCmd()) {
            gcSendButtonFlag = true;
            sendAction.setEnabled(true);
        }
        else {
            gcSendButtonFlag = false;
            sendAction.setEnabled(false);
        }
	}
	
	public void setError(com.rennovio.domain.core.Error error)
	{
		this.error = error;
	}
	
	/**
	 * Single-object build: reports a stored error or an empty model and stops; otherwise it checks
	 * each command against the category and builds the list panel.
	 */
	private void buildView(CVModel commandviewdata, int category)
	{
		CVItemModel items[] = commandviewdata.getCVItems();

		if(error != null) 
		{
		    StringBuffer buffer = new StringBuffer(LangStringResources.getString("exception.soapFaultEncountered"));
		    buffer.append(" ");
		    buffer.append(DomainObjectUtilities.getErrorString(error));
		    
		    JOptionPane.showMessageDialog(this, buffer.toString(),
    		LangStringResources.getString("common.error"), JOptionPane.ERROR_MESSAGE);
    		setNoCommands(true);
    		return;
		}
		
		if(items.length == 0) 
		{
		    JOptionPane.showMessageDialog(this,
		        LangStringResources.getString("command.error.commandcount"));
		    setNoCommands(true);
			return;
		}

		// cmdItemMap and the unauthorized map are not created in this mode; only the authorization
		// and selection maps are.
		cmdAuthorizationMap = new HashMap();
		selectedCmdIdMap = new HashMap();
		
		// Must be stored before populateCommandLists, which uses it for the permission lookups.
		commandItemCategory = category;

		populateCommandLists(items,null);
		
		if(isCmdListEmpty(commandItemList)) {
		    JOptionPane.showMessageDialog(this,
		        LangStringResources.getString("command.error.commands.unauthorized"));
		    setNoCommands(true);
		    return;
		}
	
		// The panel is built before the check below, because filling it is what sets
		// m_bAnItemEnabled.
		JPanel commandViewPanel = createCommandViewPanel();
		Action[] actions = initializeButtonActions();
		if(!m_bAnItemEnabled) // sendAction.setEnabled iff a command item is authorized.
        	sendAction.setEnabled(false);
        
        mainPanel = new JCIDialogPanelBase(LangStringResources.getString("command.info"), commandViewPanel, actions);
        
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
	}

    /**
     * Creates a view for each item, adds it to the full list and to its typed set, and joins its
     * button to the group and the listener. It then records permissions, picks the starting set
     * and resets the remembered selections.
     */
    private void populateCommandLists(CVItemModel[] items, NavNode[] navNodes)
    {
        for(int i = 0; i < items.length; i++)
        {
            String userId = items[i].getCommand().getUserId();
            CommandItemView cmdItem = items[i].createView();
            commandItemList.add(cmdItem);
            // User ids with no entry in commands.properties, or with an unknown value, are added
            // only to the full list.
            int iType = getCommandType(userId);
            if(iType == COMMAND_PRIMARY) commandItemList_Primary.add(cmdItem);
            else if(iType == COMMAND_SECONDARY) commandItemList_Secondary.add(cmdItem);
            else if(iType == COMMAND_ALARMING) commandItemList_Alarming.add(cmdItem);
            JRadioButton jrb = cmdItem.getJRadioButton();
            jrb.addActionListener(rListener);
            buttonGroup.add(cmdItem.getJRadioButton());
            
            if(isGlobalCmdMode()) {
                // In global mode, setItemAuthorization below enables the buttons once all views
                // exist.
                jrb.setEnabled(false);// set to false until authorization result is received.
            }
            else
            {
                // Single-object mode asks about the one stored category; the result feeds
                // isCmdAuthorized, but the buttons themselves are handled later in
                // handleCommandItemAuthorization.
                boolean authorized = MetasysProperties.userAuthorizationRecord.getPermissionForAction(commandItemCategory, Integer.parseInt(userId));
                cmdAuthorizationMap.put(Integer.parseInt(userId),new Boolean(authorized));
            }
        }
        if(isGlobalCmdMode()) setItemAuthorization(navNodes, items);
        
        // Example: if the preference is the secondary set but every secondary command is missing
        // or hidden, the view falls back to showing all commands.
        currentCommandSetType = UserPreferenceManager.getInstance().getDefaultCommandSet();
        if(currentCommandSetType == COMMAND_PRIMARY && isCmdListEmpty(commandItemList_Primary)
            || currentCommandSetType == COMMAND_SECONDARY && isCmdListEmpty(commandItemList_Secondary)
            || currentCommandSetType == COMMAND_ALARMING && isCmdListEmpty(commandItemList_Alarming)) 
        {
            currentCommandSetType = COMMAND_ALL;
        }
        
        // Default the selected command IDs for each type to -1.
        selectedCmdIdMap.put(new Integer(COMMAND_PRIMARY),new Integer(-1));
        selectedCmdIdMap.put(new Integer(COMMAND_SECONDARY),new Integer(-1));
        selectedCmdIdMap.put(new Integer(COMMAND_ALARMING),new Integer(-1));
        selectedCmdIdMap.put(new Integer(COMMAND_ALL),new Integer(-1));
    }
    
    /**
     * listPanel must be created before populateCommandListPanel, which writes into it. The result
     * is a header with the set chooser above a scrolling list.
     */
    public JPanel createCommandViewPanel() 
	{	
		JPanel panel = new JPanel(new BorderLayout());
		listPanel = new JPanel(new BorderLayout());
		
		populateCommandListPanel();

		JPanel listContainerPanel = new JPanel(new BorderLayout());
		// Placing the list at NORTH keeps the items at their preferred height at the top instead
		// of stretching them.
		listContainerPanel.add(listPanel, BorderLayout.NORTH);
        
        JScrollPane listScrollPane = new JScrollPane();
        listScrollPane.getViewport().setView(listContainerPanel);
        // Scrolling by wheel or by scrollbar forces the list to lay out and repaint again.
        listScrollPane.addMouseWheelListener(new MouseWheelListener() 
        {
	    	public void mouseWheelMoved(MouseWheelEvent e) 
	        {
	    		listPanel.revalidate();
	    		listPanel.repaint();
	        }
	        
	    });
            
	    listScrollPane.getVerticalScrollBar().addAdjustmentListener( new AdjustmentListener() 
	    {
	        public void adjustmentValueChanged(AdjustmentEvent e) 
	        {
	            listPanel.revalidate();
	            listPanel.repaint();
	        }
	    });
        
	    JPanel headerPanel = new JPanel();
	    headerPanel.setLayout(new GridBagLayout());
        JComboBox showCB = new JComboBox();
        
        initShowCommandCB(showCB);
	    
        GridBagConstraints headerConstraints = new GridBagConstraints();
        headerConstraints.gridwidth = 1;
        headerConstraints.fill = GridBagConstraints.NONE;
        // The label keeps its natural size; the combo box below takes the rest of the row with
        // REMAINDER and weightx 1.
        headerConstraints.insets = new Insets(5, 10, 5, 5);
        headerPanel.add(new JLabel(LangStringResources.getString("command.showcommandset.label")),
            headerConstraints);
        
        headerConstraints.ipady = 8;
        headerConstraints.weightx = 1;
        headerConstraints.gridwidth = GridBagConstraints.REMAINDER;
        headerConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerConstraints.insets = new Insets(5, 5, 5, 50);
        headerPanel.add(showCB, headerConstraints);
	    
	    panel.add(headerPanel, BorderLayout.NORTH);
        panel.add(listScrollPane, BorderLayout.CENTER);
		
		return panel;
	}

    /**
     * Rebuilds the grid for the current set, skips unauthorized commands when the hide preference
     * is on, and applies selection and authorization to each shown button.
     */
    private void populateCommandListPanel()
    {
        JPanel cmdPanel = new JPanel();
        cmdPanel.setLayout(new GridBagLayout());
        
        // Reset so that the first eligible item in this fill can become the selected one.
        m_bAnItemEnabled = false;
        ArrayList list = commandItemList;
        
        if(currentCommandSetType == COMMAND_PRIMARY)
            list = commandItemList_Primary;
        else if(currentCommandSetType == COMMAND_SECONDARY)
            list = commandItemList_Secondary;
        else if(currentCommandSetType == COMMAND_ALARMING)
            list = commandItemList_Alarming;
        
        for(int i = 0; i < list.size(); i++)
        {
            CommandItemView cmdItemView = (CommandItemView)list.get(i);
            int cmdId = Integer.parseInt(cmdItemView.getModel().getCommand().getUserId());
            boolean hideUnauthorizedCmd = SystemPreferenceManager.getInstance().getDefaultHideUnauthorizedCmd();
            
            if(!isCmdAuthorized(cmdId) && hideUnauthorizedCmd)
                continue;
            
            JRadioButton jrb = cmdItemView.getJRadioButton();
            
            // The row is the item's index in the list, so rows keep list order even when hidden
            // items are skipped.
            cmdPanel.add(cmdItemView.getComponent(), new GridBagConstraints(0,i,1,1,1,0,
                GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
            
            if(!isGlobalCmdMode())
            {
                // Simulation mode marks an item as available without any permission check or
                // selection.
                if(MetasysProperties.serviceModeIsSimulation()) {
                    m_bAnItemEnabled = true;
                } else {
                    handleCommandItemAuthorization(commandItemCategory, cmdId, jrb, cmdItemView);
                }
            }
            else {// global command.
                // Called for each shown item; once one selection succeeds, the remembered id is
                // fixed, so later calls reselect that same command.
                selectDefaultCmd();
            }
        }
        
        listPanel.removeAll();
        listPanel.add(cmdPanel, BorderLayout.CENTER);
        // The panel's contents were swapped, so it is invalidated and its UI is refreshed.
        listPanel.invalidate();
        listPanel.updateUI();
    }
    
    /**
     * Offers only the sets that have something to show, with "all" always last, and preselects the
     * current set, which populateCommandLists already fell back to "all" when needed.
     */
    private void initShowCommandCB(JComboBox showCB)
    {
        if(!isCmdListEmpty(commandItemList_Primary))
            showCB.addItem(commandSet[COMMAND_PRIMARY]);
        if(!isCmdListEmpty(commandItemList_Secondary))
            showCB.addItem(commandSet[COMMAND_SECONDARY]);
        if(!isCmdListEmpty(commandItemList_Alarming))
            showCB.addItem(commandSet[COMMAND_ALARMING]);
        showCB.addItem(commandSet[COMMAND_ALL]);
        
        // Set the showCommand combo box as per setting in user preferences.
        showCB.setSelectedItem(commandSet[currentCommandSetType]);
        
        // listener
        showCB.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                // Maps the display string back to a set type; any string not matched falls back to
                // COMMAND_ALL.
                String selectedCmd = (String)showCB.getSelectedItem();
                int selectedCmdType = COMMAND_ALL;
                if(selectedCmd.equals(COMMAND_PRIMARY_STRING)) selectedCmdType = COMMAND_PRIMARY;
                else if(selectedCmd.equals(COMMAND_SECONDARY_STRING)) selectedCmdType = COMMAND_SECONDARY;
                else if(selectedCmd.equals(COMMAND_ALARMING_STRING)) selectedCmdType = COMMAND_ALARMING;
                
                // A combo box change fires both a deselect and a select event; both see the new
                // item, so only the first one rebuilds and the second does nothing.
                if(currentCommandSetType != selectedCmdType)
                {
                    currentCommandSetType = selectedCmdType;
                    // The list is rebuilt before the Send state is updated for the new set.
                    populateCommandListPanel();
                    updateShowCommandSetChange();
                }
            }
        });
    }
    
    /**
     * Returns true when nothing in the list would be shown. Example: two unauthorized commands
     * give true when the hide preference is on and false when it is off.
     */
    private boolean isCmdListEmpty(ArrayList<CommandItemView> cmdItemViewList)
    {
        if(cmdItemViewList.isEmpty()) return true;
        
        for(CommandItemView cmd:cmdItemViewList)
        {
            int cmdId = Integer.parseInt(cmd.getModel().getCommand().getUserId());
            boolean hideUnauthorizedCmd = SystemPreferenceManager.getInstance().getDefaultHideUnauthorizedCmd();
            
            if(!isCmdAuthorized(cmdId) && hideUnauthorizedCmd)
                continue;
            
            return false;
        }
        return true;
    }
    
    /**
     * Send follows whether the newly shown set has any permitted command, whatever the hide
     * preference says.
     */
    private void updateShowCommandSetChange()
    {
        ArrayList list = commandItemList;
        
        if(currentCommandSetType == COMMAND_PRIMARY)
            list = commandItemList_Primary;
        else if(currentCommandSetType == COMMAND_SECONDARY)
            list = commandItemList_Secondary;
        else if(currentCommandSetType == COMMAND_ALARMING)
            list = commandItemList_Alarming;
        
        if(hasAuthorizedCmds(list))
        {
            enableSendButton(true);
        }
        else
        {
            enableSendButton(false);
        }
    }
    
    /**
     * Only checks the recorded permissions; it does not look at whether a button is enabled or
     * selected.
     */
    private boolean hasAuthorizedCmds(ArrayList<CommandItemView> cmdItemViewList)
    {
        for(CommandItemView cmd:cmdItemViewList)
        {
            int cmdId = Integer.parseInt(cmd.getModel().getCommand().getUserId());
            if(isCmdAuthorized(cmdId))
                return true;
        }
        
        return false;
    }
    
    /**
     * Disables the button when the command is refused; otherwise selects the first permitted item
     * that matches the remembered id, or any such item when none is remembered. Any runtime
     * failure disables the item and reports it.
     */
    private void handleCommandItemAuthorization(int category, int cmdId, JRadioButton jrb, CommandItemView cmdItem)
    {
        try
        {
            // Perform MVE check if MVE is enabled for command 117
            if(cmdId == 117 && FrameworkProperties.useMVE)
            {
                String ref = getReference();
                
                // The node loop runs only when there is no single-object reference.
                if(ref != null)
                {
                    if(DeviceListServer.instance().isMVEDevice(ref))
                    {
                        jrb.setEnabled(false);
                        cmdItem.removeListSelectionListener();
                        return;
                    }
                }
                else if(gcNavNodes != null)
                {
                    for(GCNavNodeModel node : gcNavNodes)
                    {
                        if(DeviceListServer.instance().isMVEDevice(node.getReference()))
                        {
                            jrb.setEnabled(false);
                            cmdItem.removeListSelectionListener();
                            return;
                        }
                    }
                }
            }
        
            // Example: remembered id 12, with permitted items 5 then 12: item 5 is passed over and
            // 12 is selected. If 12 were refused, nothing would be selected and buildView would
            // disable Send.
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(category, cmdId))
            {
                jrb.setEnabled(false);
    	        cmdItem.removeListSelectionListener();
    	    }
            else if(!m_bAnItemEnabled) // Only select an item if none has been selected yet
            {
                int selectedCmdId = selectedCmdIdMap.get(currentCommandSetType).intValue();
                
                // If the current command ID is the selected one or no command is selected yet, select the item.
                if(selectedCmdId == -1 || selectedCmdId == cmdId)
                {
                    jrb.setSelected(true);
                    m_bAnItemEnabled = true;
                    
                    // Set the selected command ID for this command type.
                    selectedCmdIdMap.put(currentCommandSetType, cmdId);
                }
            }
        }
        catch(RuntimeException e)
        {
            jrb.setEnabled(false);
            cmdItem.removeListSelectionListener();
            
            StringBuffer errMsg = new StringBuffer(LangStringResources.getString("commandAuthorizationError1"));
            errMsg.append(" ");
            errMsg.append(DictionaryUtil.getEnumItem(DictionaryUtil.COMMAND_NAMES,cmdId));
            errMsg.append(". ");
            errMsg.append(LangStringResources.getString("commandAuthorizationError2"));
            
            JOptionPane.showMessageDialog(this, errMsg.toString(),
                LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Reads the map filled by populateCommandLists; in global mode a command counts as permitted
     * when at least one node allows it, or in simulation mode.
     */
    private boolean isCmdAuthorized(int cmdId)
    {
        return cmdAuthorizationMap.get(cmdId).booleanValue();
    }
    
    /**
     * Set the prompt text.
     */
    public void setPrompt(String prompt)
    {
        // The dialog panel gets the plain prompt, and only once a build has created it.
        label.setText("\n" + prompt + "\n");
        if(mainPanel != null) mainPanel.setInstructions(prompt);
    }

    /**
     * Set the parent - the window that results
     * from the open command - so we can close it.
     */
    public void setParent(JDialog parent)
    {
        this.parent = parent;
        // Closing the window runs dispose, which cleans up and then disposes the dialog.
        parent.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }

        } );
    }
    
    public JDialog getDlgParent()
    {
    	return parent;
    }

    /**
     * Needs a selected item, since getSelectedCommandItem returns null when nothing is selected.
     */
    public CVItemModel getSelectedCommand()
	{
		return getSelectedCommandItem().getModel();
	}

	/**
	 * Matches by user id across all items, copies the given command into the matching item's model
	 * and selects its button.
	 */
	public void setSelectedCommand(CVItemModel model)
	{
		for(int i = 0; i < commandItemList.size(); i++)
	{
		CommandItemView cmdItemView = commandItemList.get(i);
		CVItemModel itemModel = cmdItemView.getModel();
		if(itemModel.getCommand().getUserId().equals(model.getCommand().getUserId()))
		{
			itemModel.setCommand(model.getCommand());
			commandItemList.get(i).getJRadioButton().setSelected(true);
		}
		}
	}

	/**
	 * Searches the full list, not just the set that is shown.
	 */
	private CommandItemView getSelectedCommandItem()
	{
		for(int i = 0; i < commandItemList.size(); i++)
	{
		if(commandItemList.get(i).isSelected())
		{
			return commandItemList.get(i);
		}
		}
		return null;          
	}

    /**
     * Cleans up first, then closes the owning dialog when there is one.
     */
    public void dispose()
    {
    	doCleanUp();
		
		if(parent != null)
	    	parent.dispose();
    }

    public boolean isSelectionValid()
    {
        CommandItemView civ = getSelectedCommandItem(); 
        // Leaves the parameter check to the selected item; it needs an item to be selected.
        return civ.isValidParams();
    }
    
    public boolean isNoCommands() { return noCommands; }

    public void setNoCommands(boolean noCmds) { this.noCommands = noCmds; }

    public java.util.EventObject getEvent()
    {
        return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
    }

    public void unselect() {}
      
    public Object getSelectedData(String s) { return null; }

    public Component getComponent() { return getContainer(); }

    public void parentActivated() {}

    public void parentDeactivated() {}

    public int getClassId() { return -1; }

    public void refresh() {}

    /**
     * Double dispatch: the visitor must be a MetasysVisitable.
     */
    public void accept(Visitable visitable) { ((MetasysVisitable)visitable).visit(this); }
    
    public void setPropertyId(String propId) { this.propertyIdentifier = propId; }

    public boolean hasPropertyId() { return propertyIdentifier != null; }

    public String getPropertyId() { return propertyIdentifier;  }

    public void setCategory(int category) { }

    public int getCategory() { return 5; }

    public void setViewPermitted(boolean permitted) {}

    public boolean getViewPermitted() { return true; }
        
    public boolean isACommandItemEnabled() { return m_bAnItemEnabled; }

	public boolean getViewResLog() { return viewResLog.isSelected(); }
    
    public void enableSendButton(boolean enable) { sendAction.setEnabled(enable); }
    
    /**
     * Looks up "ID" plus the user id in commands.properties. Example: userId "42" with ID42=2
     * gives COMMAND_SECONDARY; a missing key or a value that is not a number gives COMMAND_ALL.
     */
    private int getCommandType(String userId)
    {
        int cmdType = COMMAND_ALL;
        
        if(properties == null)
        {
            // The table is cached before loading, so after a failed load the empty table stays,
            // and every later lookup returns COMMAND_ALL.
            properties = new Properties();
            try {
                properties.load(getClass().getResourceAsStream(COMMANDS_PROPERTIES_LOCATION));
            }
            catch(IOException ioe) {
                return cmdType;
            }
        }
        
        String sType = properties.getProperty("ID" + userId);
        
        if(sType != null)
        {
            try {
                cmdType = Integer.parseInt(sType);
            }
            catch(Exception e) {
                return cmdType;
            }
        }
        
        return cmdType;
    }
    /**
     * In global mode it stores the results-log choice for later dialogs, then raises the send
     * event for listeners to carry out.
     */
    private class SendCommandButtonAction extends AbstractAction 
	{
 		private static final long serialVersionUID = -897609459869005980L;
		public SendCommandButtonAction()
    	{
	        putValue(NAME, LangStringResources.getString("command.button.send"));
    	}
	        
	    public void actionPerformed(ActionEvent e)
	    {
            if(CommandView.this.isGlobalCmdMode())
			{
	            checkLog = viewResLog.isSelected();
			}
	        fireComponentChangedEvent(new CVSendCommandEvent(CommandView.this));
	    }
	}

    /**
     * Cleans up, then closes the parent dialog if one was set.
     */
    private class CancelButtonAction extends AbstractAction 
	{            
 		private static final long serialVersionUID = -4285330558477224859L;
		public CancelButtonAction()
    	{
	        putValue(NAME, LangStringResources.getString("common.cancel"));
    	}
	            
	    public void actionPerformed(ActionEvent e)
	    {
            doCleanUp();

			if(parent == null)
				return;

	        parent.dispose();
	    }
	}

	/**
	 * Remembers the chosen command for the current set, so switching away and back restores that
	 * choice.
	 */
	private class RButtonActionListener implements ActionListener 
	{     
		public void actionPerformed(ActionEvent e) 
		{
		    listPanel.revalidate();
		    listPanel.repaint();
		    CommandItemView selectedCmdItem = getSelectedCommandItem();
			
		    if(selectedCmdItem != null)
		    {
		        int cmdId = Integer.parseInt(selectedCmdItem.getModel().getCommand().getUserId());
                
                // Map the selected command ID to this command type.
                selectedCmdIdMap.put(currentCommandSetType, cmdId);
            }
		}
	}
	
    /**
     * Same cleanup as Cancel and dispose, without closing the dialog.
     */
    public void cleanUp() { doCleanUp(); }   

}
