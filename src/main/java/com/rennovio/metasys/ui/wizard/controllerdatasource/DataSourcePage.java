/*
 * Builds the wizard page where the user chooses whether a new device or point is defined with
 * assistance or by hand, and collects the data for that choice. The wizard type passed to the
 * constructor picks the device or point radio pair. populateData sends a blocking discovery status
 * command, and the capability flags in its reply decide which assisted buttons appear and whether
 * assisted mode is offered. setDefaultSelection reads those flags, so it gives a manual default
 * until populateData has set them. Radio and button handlers resend the command with other
 * options, switch CardLayout cards, notify DataSourceDefinitionChangedListeners and call
 * updateValidation. updateValidation tells the owning ChildListener when validity changes and can
 * fire a one-shot move to the next wizard step.
 */
package com.rennovio.metasys.ui.wizard.controllerdatasource;

import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.GetDiscoveryStatusDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.TextPanel;
import com.rennovio.metasys.ui.wizard.integrationWizards.DeviceTypeSelectPanel;
import com.rennovio.metasys.ui.wizard.integrationWizards.IntegrationWizardsDataPanel;
import com.rennovio.metasys.ui.wizard.integrationWizards.ManualDataPanel;
import com.rennovio.metasys.ui.wizard.integrationWizards.PointTypeSelectPanel;
import com.rennovio.metasys.ui.wizard.integrationWizards.PropertyComboBox;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataSourcePage extends JPanel implements ChildListener, IDisposable
{
    private static final Logger cat = LogManager.getLogger(DataSourcePage.class);

    private HeaderPanel titlePanel = new HeaderPanel();

    private JPanel dataPanel = new JPanel();
    /**
     * Holds three cards, keyed by the string forms of the PAGE_ constants: "0" manual device, "1"
     * manual point, "2" assisted.
     */
    private CardLayout dataPanelLayout = new CardLayout();
    
    private JPanel mainContentPanel = new JPanel();
    private BorderLayout mainContentLayout = new BorderLayout();
    
    private BorderLayout baseLayout = new BorderLayout();

    /**
     * Shown on the right of the page; handlers set its description text, and validateItem clears
     * its error text and then sets a new one on some failures.
     */
    private TextPanel info = null;

    private JPanel radioButtonPanel = new JPanel();
    private ButtonGroup deviceButtonGroup = new ButtonGroup();
    private JRadioButton jRadioButtonDeviceAssisted = new JRadioButton();
    private JRadioButton jRadioButtonDeviceManual = new JRadioButton();

    private ButtonGroup pointButtonGroup = new ButtonGroup();
    private JRadioButton jRadioButtonPointAssisted = new JRadioButton();
    private JRadioButton jRadioButtonPointManual = new JRadioButton();

    private JPanel assistedPanel = new JPanel();
    private BorderLayout assistedPanelLayout = new BorderLayout();

    private JPanel buttonPanel = new JPanel();
    private BorderLayout buttonPanelLayout = new BorderLayout();

    /**
     * These buttons join buttonPanel only when setupAssistedButtons finds the matching capability
     * in the last discovery reply.
     */
    private JButton jButtonInvokeAutoDeviceDisc = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton jButtonInvokeAutoPointDisc = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton jButtonUsePointDefFile = BaseComponentFactorySingleton.instance().createJciButton();

    private ManualDataPanel manualDevicePanel = null;
    private AutoDetectPanel autoDetectPanel = null;
    private PointTypeSelectPanel pointTypePanel = null;

    // definitions for first int of panelCards in dataSelectPanel
    private static final int PAGE_DEVICE_MANUAL = 0;
    private static final int PAGE_POINT_MANUAL  = 1;    
    private static final int PAGE_ASSISTED      = 2;

    private DeviceTypeSelectPanel deviceTypePanel = null;

    /**
     * -1 together with parentRef marks "nothing loaded yet"; populateData compares both fields to
     * skip repeated loads for the same target.
     */
    private int baseClassId = -1;

    private String parentRef = null;

    /**
     * Names collected from the navigation tree; passed to the auto-detect panel as its cache and
     * to the option 3 command as existing folders.
     */
    private Collection<String> folderNames = null;

    private String integration = null;
    private String controller = null;

    /**
     * Taken from the first device class id of a discovery reply or from the item picked in
     * discovery; getActualClassId may return the type panel's choice instead.
     */
    private Integer actualClassId = null;
    private String actualClassVersion = null;

    /**
     * Makes only the first invokeAutoDetectUtility call fill the table; later calls show the cache
     * message. clearData sets it back to false.
     */
    private boolean firstScanIssued = false; // need to update this when
                                             // wizard should reset
    private boolean deviceTypePanelAdded = false;

    /**
     * The last result of validateItem; updateValidation notifies the owner only when a new result
     * differs from this one.
     */
    private boolean isValid = true;

    private ChildListener owner = null;
    
    /**
     * True selects assisted mode; getters such as getAssistedConfigData and
     * getDeviceManualConfigData return null for whichever mode is not current.
     */
    private boolean useAssisted = true;

    private boolean isDeviceDiscAvailable = false;
    private boolean isPointDiscAvailable = false;
    private boolean isAssistedAvailable = false;
    private boolean isPointDefFileAvailable = false;
    private boolean pointDefFileSelected = false; 
    /**
     * Set by either discovery button and cleared by the manual handlers; while set, validateItem
     * also requires autoDetectPanel to validate.
     */
    private boolean autoDiscSelected = false;
    
    /**
     * Armed after a discovery or file import succeeds; the first validateItem pass that ends valid
     * clears it and moves the wizard one step. The manual handlers disarm it.
     */
    private boolean fireMoveOneShotTriggered = false;
    
    /**
     * Last discovery status command sent; each sendGetDiscoveryStatusCmd call replaces it, and
     * callers that store its return set it to null on a shown error.
     */
    private GetDiscoveryStatusDirectable theCmd;

    /**
     * Static, so each construction overwrites the value seen by every instance of this page.
     */
    private static int wizardType;
    private static final int DEVICE = 1;
    private static final int POINT = 2;

    /**
     * The last value passed to dataSourceDefChanged; validateItem only checks it for POINT_MANUAL.
     * Its start value 0 matches neither constant.
     */
    private int dataSourceDef;
    
    private static final int POINT_MANUAL = 1;
    private static final int POINT_ASSISTED = 2;

    // used to check if first time through wizard or not
    private static boolean firstTimeThrough = true;
 
    /**
     * Properties of the item picked in device discovery whose C flag is true; returned only in
     * assisted mode.
     */
    private Collection<Property> assistedPropValues = null;
    
    /**
     * The static wizardType must be stored before jbInit, which picks the radio pair and manual
     * card from it. An exception from jbInit is logged and not rethrown, so the page may be only
     * partly built.
     */
    public DataSourcePage(ChildListener owner, int wizardType)
    {
        this.owner = owner;
        DataSourcePage.wizardType = wizardType;
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            cat.error(e);
        }

    }

    /**
     * Wires widgets, listeners and cards, then resets state and validates. Because the sub-panels
     * are built first, clearData and updateValidation can touch them. In a device wizard the first
     * validation fails (actualClassId is null), so isValid flips from true to false and the owner
     * is notified during construction.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(baseLayout);

        this.titlePanel.setBackground(UIManager.getColor("JCI.background"));
        this.titlePanel.setForeground(UIManager.getColor("JCI.foreground"));
        this.titlePanel.setHeaderText(LangStringResources.getString("SelectDefinitionMode.title"));
        this.titlePanel.setBorder(null);
        
        deviceButtonGroup.add(jRadioButtonDeviceAssisted);
        deviceButtonGroup.add(jRadioButtonDeviceManual);
        
        pointButtonGroup.add(jRadioButtonPointAssisted);
        pointButtonGroup.add(jRadioButtonPointManual);
        
        // Only the matching pair is added to the panel, so the other pair can't be selected by the
        // user and validateItem's checks on it stay false.
        if (wizardType ==  DEVICE)
        {
            radioButtonPanel.add(jRadioButtonDeviceAssisted);
            radioButtonPanel.add(jRadioButtonDeviceManual);
        }
        else
        {
            radioButtonPanel.add(jRadioButtonPointAssisted);
            radioButtonPanel.add(jRadioButtonPointManual);
        }

        radioButtonPanel.setBorder(BorderFactory.createEtchedBorder());
        
        jRadioButtonDeviceAssisted.setText(LangStringResources.getString("SelectDefinitionMode.assistedDevText"));
        jRadioButtonDeviceManual.setText(LangStringResources.getString("SelectDefinitionMode.manualDevText"));
        
        jRadioButtonPointAssisted.setText(LangStringResources.getString("SelectDefinitionMode.assistedPointText"));
        jRadioButtonPointManual.setText(LangStringResources.getString("SelectDefinitionMode.manualPointText"));
       
        jRadioButtonDeviceAssisted.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jRadioButtonDeviceAssisted_actionPerformed(e);
            }
        });
        
        jRadioButtonDeviceManual.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jRadioButtonDeviceManual_actionPerformed(e);
            }

        });
        
        jRadioButtonPointAssisted.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jRadioButtonPointAssisted_actionPerformed(e);
            }
        });
        
        jRadioButtonPointManual.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jRadioButtonPointManual_actionPerformed(e);
            }

        });
       
        assistedPanel.setLayout(assistedPanelLayout);
        buttonPanel.setLayout(buttonPanelLayout);
        
        jButtonInvokeAutoDeviceDisc.setText(LangStringResources.getString("SelectDefinitionMode.InvokeAutoDisc"));
        jButtonInvokeAutoPointDisc.setText(LangStringResources.getString("SelectDefinitionMode.InvokeAutoDisc"));
        
        jButtonUsePointDefFile.setText(LangStringResources.getString("SelectDefinitionMode.UsePointDefFile"));
        
        jButtonInvokeAutoDeviceDisc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonInvokeAutoDeviceDisc_actionPerformed(e);
            }
        });
        
        jButtonInvokeAutoPointDisc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonInvokeAutoPointDisc_actionPerformed(e);
            }
        });
        
        jButtonUsePointDefFile.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonUsePointDefFile_actionPerformed(e);
            }
        });
      
        // Each sub-panel gets this page as its listener, so its changes come back through
        // updateValidation.
        info = new TextPanel(this);

        manualDevicePanel = new ManualDataPanel(this);
        autoDetectPanel = new AutoDetectPanel(this); 
        pointTypePanel = new PointTypeSelectPanel(this);
        deviceTypePanel = new DeviceTypeSelectPanel(this);

        dataPanel.setLayout(dataPanelLayout);
        
        dataPanel.add(manualDevicePanel, Integer.toString(PAGE_DEVICE_MANUAL));
        dataPanel.add(pointTypePanel, Integer.toString(PAGE_POINT_MANUAL));        
 
        dataPanel.add(assistedPanel, Integer.toString(PAGE_ASSISTED));
        
        mainContentPanel.setLayout(mainContentLayout);
        
        mainContentPanel.add(radioButtonPanel, BorderLayout.NORTH);
        mainContentPanel.add(dataPanel,BorderLayout.CENTER);
        
        // At construction isAssistedAvailable still holds false, so a manual card is shown here:
        // "1" for a point wizard, "0" otherwise. setDefaultSelection shows the assisted card later
        // when it is offered.
        if (useAssisted && isAssistedAvailable)
        {
            dataPanelLayout.show(dataPanel, Integer.toString(PAGE_ASSISTED));
        }    
        else
        {
            if (wizardType == POINT)
                dataPanelLayout.show(dataPanel, Integer.toString(PAGE_POINT_MANUAL));
            else
                dataPanelLayout.show(dataPanel, Integer.toString(PAGE_DEVICE_MANUAL));
        }
       
        this.add(this.titlePanel, BorderLayout.NORTH);
        this.add(info, BorderLayout.EAST);
        this.add(mainContentPanel, BorderLayout.CENTER);
         
        // buttonPanel sits at the top of the assisted card; setupAssistedButtons fills it.
        assistedPanel.add(buttonPanel, BorderLayout.NORTH);
        
        // Clear Data
        clearData();
        
        // Runs last because validateItem reads info, the sub-panels and the radio buttons.
        updateValidation();
    }
   
    // -------------------------------------------------------
    // GetDiscoveryStatusDirectable Sync Client API
    // -------------------------------------------------------
    public GetDiscoveryStatusDirectable getDiscoveryStatusData()
    {
        // Null before populateData has run, or after populateData met an error from the command.
        return theCmd;
    }

    /**
     * With two or more class ids in the reply and a choice made in the type panel, the choice
     * wins. Example: ids for classes 10, 12 and 15, user picks 12, result 12. With one id the
     * value stored from ids[0] is returned.
     */
    public Integer getActualClassId()
    {
        // return the selected class id for multi-type device discovery
        if(theCmd != null
                && theCmd.getDeviceClassIds() != null
                && theCmd.getDeviceClassIds().length > 1
                && deviceTypePanel != null
                && deviceTypePanel.getClassSelection() > -1)
        {
            return new Integer(deviceTypePanel.getClassSelection());
        }
        else
        {
            return actualClassId;
        }
    }

    public String getActualClassVersion()
    {
        return actualClassVersion;
    }

    public AutoDetectPanel getAutoDetectPanel()
    {
        return autoDetectPanel;
    }

    /**
     * Null in manual mode, and also null until a discovered item with properties has been chosen.
     */
    public Collection<Property> getAssistedConfigData()
    {
        if (useAssisted)
        {
            return assistedPropValues;
        }
        else
            return null;
    }

    public boolean getUseAssisted()
    {
        return useAssisted;
    }

    /**
     * Point data only for a point wizard in assisted mode. If discovery was used and its panel
     * validates, the discovery panel's own command supplies it; otherwise the stored command does,
     * such as the reply to a point definition file import.
     */
    public ImportData getImportData()
    {
        if (useAssisted && wizardType == POINT)
        {
            // check for valid selection before returning point data
            if(autoDetectPanel != null && autoDetectPanel.validateItem() && autoDiscSelected)
            {
                return autoDetectPanel.getDirectable().getImportData();
            }
            else
            {
                return theCmd.getImportData(); 
            }
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Null in assisted mode; otherwise the combo boxes of the manual device panel.
     */
    public Collection<PropertyComboBox> getDeviceManualConfigData()
    {
        if (useAssisted)
            return null;
        else
            return manualDevicePanel.getPropertyValues();
    }

     /**
      * Looks only at the last component stacked in the manual device panel. Example: with three
      * components it reads index 2 and returns a name only if that one is a FileSelectPanel.
      */
     public String getSelectedFileName()
     {
         int i = manualDevicePanel.getVerticalCount() -1 ;

         if(manualDevicePanel.getVerticalComponent(i) != null && manualDevicePanel.getVerticalComponent(i) instanceof FileSelectPanel)
         {
             return ((FileSelectPanel) manualDevicePanel.getVerticalComponent(i)).getSelectedFileName();
         }
         else
         {
             return null;
         }
     }

    /**
     * Linear search over the manual combo boxes; returns the string of the first match's selected
     * item, or null in assisted mode or when no id matches.
     */
    public String getPropertyValue(int propertyId)
    {
        Collection deviceManualConfigData = getDeviceManualConfigData();

        if(deviceManualConfigData == null)
            return null;

        for(int j = 0; j < deviceManualConfigData.size(); j++)
        {
            if(((PropertyComboBox)deviceManualConfigData.toArray()[j]).getPropertyId() == propertyId)
                return ((PropertyComboBox)deviceManualConfigData.toArray()[j]).getSelectedItem().toString();
        }

        return null;
    }


    /**
     * Ignores anything that is not an import-data object. Records the item's class id and version,
     * then keeps only properties whose C flag is true; a null flag is skipped the same as false.
     */
    private void buildAssistedConfigData(final Object selectedItemParam)
    {
        if(!(selectedItemParam instanceof com.rennovio.domain.getImportData.Object))
            return;
        
        com.rennovio.domain.getImportData.Object selectedItem = (com.rennovio.domain.getImportData.Object)selectedItemParam;

        this.actualClassId = selectedItem.getClassId();
        this.actualClassVersion = selectedItem.getClassVersion().toString();


        if(selectedItem.getProperty() != null && selectedItem.getProperty().size() > 0)
        {
            assistedPropValues = new ArrayList<>(5);
            for (Property property : selectedItem.getProperty())
            {
                if(property.getC() != null)
                {
                    if (property.getC())
                        assistedPropValues.add(property);
                }    
            }
        }
    }


    public com.rennovio.domain.getImportData.Object pointManualGetClassSelection()
    {
        return pointTypePanel.getClassSelection();
    }
    
    /**
     * Backed by a static field, so the value is shared by every instance; clearData sets it back
     * to true.
     */
    public boolean getFirstTimeThrough()
    {
        return firstTimeThrough;
    }

    public void pointManualSetClassSelection(final int classId, final Double classVersion)
    {
        pointTypePanel.setClassSelection(classId, classVersion);
    }

    public void setFirstTimeThrough(boolean firstTime)
    {
        firstTimeThrough = firstTime;
    }

    /**
     * Chooses the first mode from the availability flags. The device assisted branch neither
     * builds buttons (populateData has) nor notifies listeners, while both point branches
     * broadcast the new definition. The device manual branch goes through setupManualInfoPanel,
     * which reads the class ids of theCmd, so a discovery reply must already be stored.
     */
    public void setDefaultSelection()
    {
        if (isAssistedAvailable)
        {
            if (wizardType ==  DEVICE)
            {
                useAssisted = true;

                jRadioButtonDeviceAssisted.setSelected(true);
                dataPanelLayout.show(dataPanel, Integer.toString(PAGE_ASSISTED));
                info.setDescription(LangStringResources.getString("SelectDefinitionMode.DeviceAssistedInfo"));    

                if (owner instanceof IntegrationWizardsDataPanel)
                {
                    ((IntegrationWizardsDataPanel)owner).setDeviceModeAssisted(true);
                }
                
            }
            else
            {
                useAssisted = true;
                jRadioButtonPointAssisted.setSelected(true);
                dataPanelLayout.show(dataPanel, Integer.toString(PAGE_ASSISTED));
                info.setDescription(LangStringResources.getString("SelectDefinitionMode.PointAssistedInfo"));
                dataSourceDefChanged(POINT_ASSISTED);
            }
           
        }
        else
        {
            // No assisted source: the assisted radio is disabled so manual is the only choice.
            if (wizardType ==  DEVICE)
            {
                jRadioButtonDeviceAssisted.setEnabled(false);
                jRadioButtonDeviceManual.setSelected(true);
               
                setupManualInfoPanel();
            }
            else
            {
                jRadioButtonPointAssisted.setEnabled(false);
                useAssisted = false;
                jRadioButtonPointManual.setSelected(true);
                dataPanelLayout.show(dataPanel, Integer.toString(PAGE_POINT_MANUAL));
                info.setDescription(LangStringResources.getString("SelectDefinitionMode.PointManualInfo"));
                dataSourceDefChanged(POINT_MANUAL);
            }   
        }
        
    }
        
    /**
     * Shows autoDetectPanel in a dialog. Row selection is turned on only for device discovery. The
     * table is filled only on the first call, using the cached folder names; later calls show the
     * cache message until clearData resets firstScanIssued. After setVisible returns, a valid
     * device pick is turned into assisted config data.
     */
    private void invokeAutoDetectUtility(final boolean pointDisc, final String controller)
    {
        final String title = new String( LangStringResources.getString("datasource.title") ); 

        GenericComponentDlg dlg = new GenericComponentDlg(
                JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane) , title, true,  this,
                autoDetectPanel, new Dimension(650, 300));
        
        if(!pointDisc)
            autoDetectPanel.setAllowRowSelection(true);
        
        if (!firstScanIssued)
        {
            firstScanIssued = true;

            autoDetectPanel.setCachedFolderNames(folderNames);
            autoDetectPanel.populateTheTable(integration,
                controller,
                false,
                new Long(0),
                new Long(0),
                null);
        }
        else
        {
            autoDetectPanel.setCacheMessageVisible(true);
        }

        dlg.setVisible(true);

        if (autoDetectPanel.validateItem() && !pointDisc)
        {
            buildAssistedConfigData(autoDetectPanel.getSelectedItem());
        }
     
        updateValidation();
    }

    // send GetDiscoveryStatusCmd SYNCHRONOUSLY - populate data
    // Cache data for query of point mapping and map device
    private GetDiscoveryStatusDirectable sendGetDiscoveryStatusCmd(final Integer discoveryOption,
            final String integration,
            final String controller,
            final Collection<String> allFolderNames)
    {
        // theCmd is replaced before execution, so after a shown error it still refers to this
        // failed command unless the caller stores the null return.
        theCmd = (GetDiscoveryStatusDirectable)MetasysComponentFactory.instance().createGetDiscoveryStatusDirectable();

        theCmd.setReference(integration);
        theCmd.setSubReference(controller);
        theCmd.setDiscoveryOption(discoveryOption);
        theCmd.setEngParam1(new Long(0));
        theCmd.setEngParam2(new Long(0));
        theCmd.setIncludeAll(true);
        theCmd.setExistingFolderNames(allFolderNames);
        
        // execute blocks the calling thread, so the wait cursor stays up until the reply is in.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // call SYNCHRONOUSLY
        theCmd.execute();

        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));        

        // The error string has three outcomes: null throws a RuntimeException, non-empty shows an
        // error dialog and returns null, empty counts as success.
        final String errormsg = theCmd.getErrorString();
        if ( errormsg == null )
        {
            throw new RuntimeException(LangStringResources.getString("Wizard.GetUnmappedControllersFailed"));
        }
        else if (!errormsg.isEmpty()) 
        {
            JOptionPane.showMessageDialog(this,errormsg,LangStringResources.getString("Wizard.JOptionAlert"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        else 
        {
            // if creating a device then pull classid and version
            if (wizardType ==  DataSourcePage.DEVICE)
            {
                // Device wizards take the class id from the first reported device class and clear
                // the version to an empty string.
                if (theCmd.getDeviceClassIds() != null)
                    this.actualClassId = new Integer(theCmd.getDeviceClassIds()[0].getValue().intValue());
          
                this.actualClassVersion = "";
            }    
            return theCmd;
        }

    }
    
    /**
     * Adds buttons to buttonPanel from the capability flags. It runs from populateData and from
     * both assisted radio handlers. In simulation mode the discovery buttons are still shown but
     * disabled.
     */
    private void setupAssistedButtons()
    {
        if(wizardType ==  DataSourcePage.DEVICE)
        {        
            if(isDeviceDiscAvailable)
            {
                buttonPanel.add(jButtonInvokeAutoDeviceDisc, BorderLayout.NORTH);
                // disable auto discovery button in simulation mode
                if(MetasysProperties.serviceModeIsSimulation())
                    jButtonInvokeAutoDeviceDisc.setEnabled(false);
            }
        }
        else
        {
            if (isPointDiscAvailable)
            {
                buttonPanel.add(jButtonInvokeAutoPointDisc, BorderLayout.NORTH);
                // disable auto discovery button in simulation mode
                if(MetasysProperties.serviceModeIsSimulation())
                    jButtonInvokeAutoPointDisc.setEnabled(false);
            }
            
            if (isPointDefFileAvailable)
            {
                buttonPanel.add(jButtonUsePointDefFile, BorderLayout.SOUTH);
            }
               
        }
    }

    /**
     * EventListenerList stores pairs: class at even indexes, listener at the following odd index.
     * Example: an array of length 4 holding one other listener and one of this type calls only the
     * entry at index 3. Listeners run before dataSourceDef is updated.
     */
    private void dataSourceDefChanged(final int definedBy)
    {
        Object obj[] = listenerList.getListenerList();
        for(int i = 0; i < obj.length; i+=2)
        {
            if(obj[i] == DataSourceDefinitionChangedListener.class)
            {
                ((DataSourceDefinitionChangedListener) obj[i+1]).dataSourceDefChanged(definedBy);
            }
        }
        

        dataSourceDef = definedBy;
    }
    
    
    //----------------------------------------------------------------
    // Code and listeners associated with the GUI Control interaction...
    //----------------------------------------------------------------

    private void jRadioButtonDeviceAssisted_actionPerformed(ActionEvent e)
    {
        
        // Shows the assisted card with its buttons and tells an IntegrationWizardsDataPanel owner
        // that device mode is assisted.
        useAssisted = true;
        setupAssistedButtons();
        dataPanelLayout.show(dataPanel, Integer.toString(PAGE_ASSISTED));
        info.setDescription(LangStringResources.getString("SelectDefinitionMode.DeviceAssistedInfo"));    
        updateValidation();
        
        if (owner instanceof IntegrationWizardsDataPanel)
        {
            ((IntegrationWizardsDataPanel)owner).setDeviceModeAssisted(true);
        }
    }
    
    /**
     * Returns early if manual is already current. The option 4 command must succeed before the
     * manual panel is set up; on a shown error the assisted radio is selected again and state is
     * left as it was.
     */
    private void jRadioButtonDeviceManual_actionPerformed(ActionEvent e)
    {
        fireMoveOneShotTriggered = false;
        
        if (!useAssisted)
            return;
        
        if (sendGetDiscoveryStatusCmd(new Integer(4), integration, controller, null) == null)
        {
            jRadioButtonDeviceAssisted.setSelected(true);
            return;
        }
        
        setupManualInfoPanel();
        
        updateValidation();
    }
    
    /**
     * Adds deviceTypePanel to the manual panel only once. Needs theCmd with non-null class ids.
     * Example: two ids show the type panel so the user can choose; one id hides it and builds the
     * manual fields for that class directly.
     */
    private void setupManualInfoPanel()
    {
        useAssisted = false;
        autoDiscSelected = false;
        dataPanelLayout.show(dataPanel, Integer.toString(PAGE_DEVICE_MANUAL));
        
        if(!deviceTypePanelAdded)
        {
            manualDevicePanel.addVertically(deviceTypePanel);
            deviceTypePanelAdded = true;
        }
        
        deviceTypePopulateList();
        
        if(theCmd.getDeviceClassIds().length > 1)
        {
            deviceTypePanel.setVisible(true);                   
        }
        else
        {
            deviceTypePanel.setVisible(false);
            manualDevicePanel.setupManualPanel(theCmd, true);
            info.setDescription(LangStringResources.getString("SelectDefinitionMode.DeviceManualInfo"));
        }    
        
        if (owner instanceof IntegrationWizardsDataPanel)
        {
            ((IntegrationWizardsDataPanel)owner).setDeviceModeAssisted(false);
        }
    }
    
    /**
     * Shows the assisted card and broadcasts POINT_ASSISTED; a file import or discovery is still
     * needed before validation passes.
     */
    private void jRadioButtonPointAssisted_actionPerformed(ActionEvent e)
    {
        useAssisted = true;
        setupAssistedButtons();

        dataPanelLayout.show(dataPanel, Integer.toString(PAGE_ASSISTED));
        info.setDescription(LangStringResources.getString("SelectDefinitionMode.PointAssistedInfo"));
        dataSourceDefChanged(DataSourcePage.POINT_ASSISTED);
        
        updateValidation();
    }
    
    /**
     * Unlike the device handler, the command result is not checked; the point list is rebuilt from
     * theCmd, which that call replaced, and listeners learn of POINT_MANUAL.
     */
    private void jRadioButtonPointManual_actionPerformed(ActionEvent e)
    {
        fireMoveOneShotTriggered = false;
   
        if (!useAssisted)
            return;
      
        sendGetDiscoveryStatusCmd(new Integer(4), integration, controller, null);
        useAssisted = false;
        pointDefFileSelected = false;
        autoDiscSelected = false;
        dataPanelLayout.show(dataPanel, Integer.toString(PAGE_POINT_MANUAL));
        info.setDescription(LangStringResources.getString("SelectDefinitionMode.PointManualInfo"));
        dataSourceDefChanged(DataSourcePage.POINT_MANUAL);
        pointManualPopulatePtList();
        
        updateValidation();
    }
    
    /**
     * Device discovery with row selection; a selected row arms the move, and an
     * IntegrationWizardsDataPanel owner is asked to reload its config data.
     */
    private void jButtonInvokeAutoDeviceDisc_actionPerformed(ActionEvent e)
    {
        // call the discovery wizard with ability to select device
        autoDiscSelected = true;
        invokeAutoDetectUtility(false, null);
        // if item selected - move to next screen
        if(autoDetectPanel != null && autoDetectPanel.getSelectedItem() != null)
        {
            //move next
            fireMoveOneShotTriggered = true;
        }
            
        updateValidation();
        
        if (owner instanceof IntegrationWizardsDataPanel)
        {
            ((IntegrationWizardsDataPanel)owner).setReloadConfigData(true);
        }  
    }
    
    /**
     * Point discovery passes the controller on to the table fill; the move is armed only when the
     * panel reports status 2.
     */
    private void jButtonInvokeAutoPointDisc_actionPerformed(ActionEvent e)
    {
        //  call a new window for automatic point discovery
        autoDiscSelected = true;
        invokeAutoDetectUtility(true, controller);
        
        // move to next screen depending on the scan status
        if(autoDetectPanel != null && autoDetectPanel.getStatus() == 2)
        {
            //move next
            fireMoveOneShotTriggered = true;
        }
            
        updateValidation();
    }
    
    private void jButtonUsePointDefFile_actionPerformed(ActionEvent e)
    {
        //  import point definition file
        
        pointDefFileSelected = true;
        
        // Option 3 is sent with the cached folder names. A shown error leaves theCmd null, and the
        // move trigger is not armed.
        theCmd = sendGetDiscoveryStatusCmd(new Integer(3), integration, controller, folderNames);
        if (theCmd == null)
        {
            pointDefFileSelected = false;
            updateValidation();
            return;
        }
        
        //move next
        fireMoveOneShotTriggered = true;
        
        // With the move armed, this pass advances the wizard if validation succeeds.
        updateValidation();
    }
    
    // ------------------------------------------------
    // / Cleanup
    // ------------------------------------------------

    public void clearData()
    {
        // Needs autoDetectPanel to exist, which is why jbInit calls this only after building the
        // sub-panels.
        autoDetectPanel.clearData();

        baseClassId = -1;
        // Set to an empty string rather than null so populateData's equals call on it works.
        parentRef = "";

        folderNames = null;

        actualClassId = null;
        actualClassVersion = null;

        firstScanIssued = false;
        firstTimeThrough = true;
        
        isDeviceDiscAvailable = false;
        isPointDiscAvailable = false;
        isAssistedAvailable = false;
        isPointDefFileAvailable = false;
        pointDefFileSelected = false;
        autoDiscSelected = false;
    }


    /**
     * Releases sub-panels, the command, listeners and widget references. Afterwards many fields
     * are null, so other methods such as updateValidation would dereference null.
     */
    public void cleanUp()
    {
        if (titlePanel != null)
        {
            titlePanel.cleanUp();
            titlePanel = null;
        }
        
        if (dataPanel != null)
        {
            dataPanel.removeAll();
            dataPanel = null;
        }
        
        dataPanelLayout = null;

        if (mainContentPanel != null)
        {
            mainContentPanel.removeAll();
            mainContentPanel = null;
        }
        mainContentLayout = null;
        baseLayout = null;

        if (info != null)
        {
            info.cleanUp();
            info = null;
        }

        if (radioButtonPanel != null)
        {
            radioButtonPanel.removeAll();
            radioButtonPanel = null;
        }
        
        deviceButtonGroup = null;
        jRadioButtonDeviceAssisted = null;
        jRadioButtonDeviceManual = null;

        pointButtonGroup = null;
        jRadioButtonPointAssisted = null;
        jRadioButtonPointManual = null;
        
        if (assistedPanel != null)
        {
            assistedPanel.removeAll();
            assistedPanel = null;
        }
        
        assistedPanelLayout = null;
        
        if (buttonPanel != null)
        {
            buttonPanel.removeAll();
            buttonPanel = null;
        }
        
        buttonPanelLayout = null;
        
        jButtonInvokeAutoDeviceDisc = null;
        jButtonInvokeAutoPointDisc = null;
        jButtonUsePointDefFile = null;
        
        if (manualDevicePanel != null)
        {
            manualDevicePanel.cleanUp();
            manualDevicePanel = null;
        }

        if (autoDetectPanel != null)
        {
            autoDetectPanel.cleanUp();
            autoDetectPanel = null;
        }

        if (pointTypePanel != null)
        {
            pointTypePanel.cleanUp();
            pointTypePanel = null;
        }
        
        if(deviceTypePanel != null)
        {
            deviceTypePanel.cleanUp();
            deviceTypePanel = null;
        }

        parentRef = null;

        folderNames = null;

        integration = null;
        controller = null;
        
        actualClassId = null;
        actualClassVersion = null;

        owner = null;
        
        if (theCmd != null)
        {
            theCmd.cleanUp();
            theCmd = null;
        }

        assistedPropValues = null;
        
        if(listenerList != null)
        {    
            // getListenerList returns the array in place at the call, and remove builds a new one,
            // so the loop walks the original entries while removing.
            Object[] listeners = listenerList.getListenerList();
            for (int i=0; i<listeners.length; i++)
            {
                if (listeners[i] instanceof DataSourceDefinitionChangedListener)
                {
                    listenerList.remove(DataSourceDefinitionChangedListener.class, (DataSourceDefinitionChangedListener)listeners[i]);
                }
            }
            listenerList = null;
        }
        
        this.removeAll();
    }

    /**
     * Field initializers run before the constructor body, so the list exists before any listener
     * is added even though it is declared here.
     */
    EventListenerList listenerList = new EventListenerList();
   
    // ------------------------------------------------
    // / Data population
    // ------------------------------------------------
    public void populateData(final int baseClassId, final String parentRef, final String integration, final String controller, DefaultNavNodeModel completeNavTree)
    {
        // check if data should be (re)-populated
        if ((this.baseClassId == baseClassId) && (this.parentRef.equals(parentRef)))
        {
            // Repeated calls for the same class id and parent are ignored. A null parentRef never
            // equals the stored value, so it always reloads.
            return;
        }

        // Forces the next successful validation to count as a change and reach the owner.
        isValid = false;

        this.baseClassId = baseClassId;
        this.parentRef = parentRef;
        
        this.integration = integration;
        this.controller = controller;

        // send GetDiscoveryStatusCmd - populate data - always send for deciding
        // assisted and manual buttons
        theCmd = sendGetDiscoveryStatusCmd(new Integer(5), integration, controller, null);
        // On a shown error the capability flags, buttons and folder names keep their earlier
        // values.
        if (theCmd == null)
            return;
        
        isDeviceDiscAvailable = theCmd.getIsDeviceDiscoverySupported();
        isPointDiscAvailable = theCmd.getIsPointDiscoverySupported();
        isPointDefFileAvailable = theCmd.getIsImportFileSupported();
        
        // Device assisted mode needs device discovery; point assisted mode needs point discovery
        // or file import. Example: point wizard with discovery false and file true offers assisted
        // mode with only the file button.
        if (wizardType == DataSourcePage.DEVICE)
            isAssistedAvailable = isDeviceDiscAvailable;
        else
            isAssistedAvailable = isPointDiscAvailable || isPointDefFileAvailable;
        
        setupAssistedButtons();
   
        // if no discovery or point file supported then go ahead and send
        // discovery command as device at root of sub-network
        if(!isAssistedAvailable)
        {
            theCmd = sendGetDiscoveryStatusCmd(new Integer(4), integration, controller, null);     
        }
        
        // Folder names are gathered last, after any option 4 command.
        populateFolderNames(completeNavTree);
    }
    
    /**
     * A null tree leaves the earlier folder names unchanged.
     */
    public void populateFolderNames(DefaultNavNodeModel completeNavTree)
    {
        if(completeNavTree != null)
        {
            folderNames = this.getChildFolderNames(completeNavTree);
        }
    }

    /**
     * Depth-first walk collecting the names of nodes whose user object is a DefaultNavNodeModel
     * with class id 176, parents before children. Example: root "A" (176) whose child (other
     * class) has child "B" (176) gives ["A", "B"].
     */
    protected ArrayList<String> getChildFolderNames(final DefaultMutableTreeNode node)
    {
        final ArrayList<String> theFolders = new ArrayList<>();
        
        if(node != null)
        {
            if(node.getUserObject() != null && node.getUserObject() instanceof DefaultNavNodeModel)
            {
                DefaultNavNodeModel nodeModel = (DefaultNavNodeModel)node.getUserObject();
                
                // Integer.equals returns false for a null class id, so such nodes are skipped.
                if(new Integer(176).equals(nodeModel.getClassId()))
                    theFolders.add(nodeModel.getName());
            }

            final int nodeChildCount = node.getChildCount();
            for(int i = 0; i < nodeChildCount; i++)
            {
                theFolders.addAll(getChildFolderNames((DefaultMutableTreeNode)node.getChildAt(i)));
            }

        }
        
        return theFolders;
    }
       
    public boolean pointManualIsEmpty()
    {
        return pointTypePanel.isEmpty();
    }

      
    public void pointManualPopulatePtList()
    {
        // get unmapped points from theCmd object for new import file
        final Collection<Object> unmappedObjects = new ArrayList<>();
        
        // With no command or no object data the type panel is not touched and keeps its previous
        // list.
        if(theCmd != null && theCmd.getDomainObjectData() != null)
        {
            Object[] objects = theCmd.getDomainObjectData();
        
            for (int i = 0; i < objects.length; i++)
            {
                com.rennovio.domain.getImportData.Object object = (com.rennovio.domain.getImportData.Object) objects[i];

                // A null mapped flag counts as unmapped, the same as false.
                if (object.getMapped() == null || object.getMapped() == false)
                {
                    unmappedObjects.add(object);
                }
            }
            
            // forward to type panel for grouping
            pointTypePanel.populateTypesList(unmappedObjects, theCmd);
        }    
    }
    

    /**
     * Lists the reply's device class ids in the type panel, clearing earlier entries first;
     * nothing changes when there is no command or no id array.
     */
    public void deviceTypePopulateList()
    {
        // get device class ids from theCmd object
        final Collection<Object> deviceClasses = new ArrayList<>();
        
        if(theCmd != null && theCmd.getDeviceClassIds() != null)
        {
            LongPointer[] devIds = theCmd.getDeviceClassIds();
        
            for (int i = 0; i < devIds.length; i++)
            {
                deviceClasses.add(devIds[i]);
            }
            
            deviceTypePanel.clearTypesList();
            // forward to type panel for listing
            deviceTypePanel.populateTypesList(deviceClasses, theCmd, manualDevicePanel,info);	
        }    
    }
    
    
    
    /**
     * Listeners registered here receive every dataSourceDefChanged broadcast until removed or
     * until cleanUp.
     */
    public void addDataSourceDefinitionChangedListener(DataSourceDefinitionChangedListener l)
    {
        listenerList.add(DataSourceDefinitionChangedListener.class, l);
    }
    
    public void removeDataSourceDefinitionChangedListener(DataSourceDefinitionChangedListener l)
    {
        listenerList.remove(DataSourceDefinitionChangedListener.class, l);
    }

    // ------------------------------------------------
    // / ChildListener Interface Impl
    // ------------------------------------------------
    public void updateValidation()
    {
        // Example: the stored value is false and validateItem now returns true, so the owner
        // revalidates; an unchanged result stays quiet.
        if (cat.isInfoEnabled())
            cat.info("updateValidation");

        final boolean existing = isValid;
        isValid = validateItem();
        if (isValid != existing)
        {
            owner.updateValidation();
        }
    }
    /**
     * Checks run in order and the early returns skip the move trigger. Besides returning a result,
     * each call clears and may set the info error text, and can move the wizard forward.
     */
    public boolean validateItem()
    {
        boolean validType = true;
        if (cat.isInfoEnabled())
            cat.info("validateItem");

        // reset info panel with no extra text
        info.setErrorText("");

        // Manual point definition needs a chosen point class.
        if(dataSourceDef == POINT_MANUAL && pointTypePanel.getClassSelection() == null)
        {
            info.setErrorText(LangStringResources.getString("SelectDefinitionMode.PointManualInfoError"));
            return false;
        }

        // if point file radio button selected only return true if importing point file was successful
        if(jRadioButtonPointAssisted.isSelected() && !pointDefFileSelected && !autoDiscSelected)
            return false;
        
        // if device discovery radio button selected only return true if discovery was successful
        if(jRadioButtonDeviceAssisted.isSelected() && !autoDiscSelected)
            return false;
        
            // check autoDetectPanel if validation is needed
       if(autoDetectPanel != null && autoDiscSelected)
           validType = autoDetectPanel.validateItem();
       
        // For device wizards a class id and a valid manual device panel are required, even in
        // assisted mode.
        if (validType && wizardType ==  DataSourcePage.DEVICE && manualDevicePanel != null)
        {
           if(actualClassId == null)
               validType = false;
           else if(!manualDevicePanel.validateItem())
           {
               validType = false;
               info.setErrorText(LangStringResources.getString("SelectDefinitionMode.DeviceManualError"));        
           }
        }
           
        // check deviceTypePanel for valid selection of device
        if (validType && wizardType ==  DataSourcePage.DEVICE && !autoDiscSelected && deviceTypePanel != null)
        {
            // Applies only when discovery was not used, where the type panel choice must also be
            // valid.
            if(actualClassId == null)
               validType = false;
            else if( !deviceTypePanel.validateItem())
            {
                validType = false;
                info.setErrorText(LangStringResources.getString("SelectDefinitionMode.DeviceTypeSelectionError"));        
            }
        }
        
        // inform the parent page it should move to a new screen 
        if(fireMoveOneShotTriggered && validType)
        {
            // reset
            fireMoveOneShotTriggered = false;

             if (this.owner instanceof IntegrationWizardsDataPanel)
             {
                 IntegrationWizardsDataPanel panel = (IntegrationWizardsDataPanel) this.owner;
                 // Moves from the owner's current step to the next one; only an
                 // IntegrationWizardsDataPanel owner can be moved.
                 panel.fireMove(new StepTransitionEvent(null, panel.getCurrentStep(), panel.getCurrentStep() + 1));
             }
        }
        return validType;
    }

}
