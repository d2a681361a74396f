/*
 * Drives a multi-step Swing wizard that creates a device, a point or a batch of imported items
 * under a destination node chosen in a tree. initialize places each page at the index
 * getStepNumber computes: the fixed step constants shift down once for every earlier step that the
 * wizard type, the extension flag or dataSourceDef leaves out. move then runs on each transition.
 * It fills the page being entered from state gathered on earlier pages, and jumps back to any page
 * that fails validation before handing over to the superclass. finish sends the result through
 * ItemCreationWS.createItem and builds the tree node returned by getNewItem. changeDataSourceDef
 * rebuilds the later pages when the user switches between manual and assisted definition.
 */
package com.rennovio.metasys.ui.wizard.integrationWizards;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getImportData.Category;
import com.rennovio.domain.getImportData.ExtensionImportDataUtil;
import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.wizard.ConfigurePage;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.DestinationListener;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;
import com.rennovio.metasys.ui.wizard.NamePage;
import com.rennovio.metasys.ui.wizard.ResizeListener;
import com.rennovio.metasys.ui.wizard.SummaryPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.controllerdatasource.DataSourceDefinitionChangedListener;
import com.rennovio.metasys.ui.wizard.controllerdatasource.DataSourcePage;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This panel is the main driver class for the integration wizards.
 * Defines default wizard steps. Also defines methods/data used by
 * all steps/pages.
 *
 */

public class IntegrationWizardsDataPanel extends LayeredPanel
{
    
    private static final long serialVersionUID = 31L;
    
    private static final Logger cat = LogManager.getLogger(IntegrationWizardsDataPanel.class);

    /**
     * Only used by fireMove, and only when it is a MetasysWizard.
     */
    private ResizeListener parentWindow = null;
    /**
     * Node describing what finish created; stays null until finish succeeds and is cleared again
     * by cleanUp.
     */
    private DefaultNavNodeModel newItem = null;
    /**
     * Set by a successful finish to the destination the items were created under.
     */
    private DefaultNavNodeModel parentItem = null;
    /**
     * Integration node worked out in move when the definition-mode page is entered; returned by
     * getIntegration and used for the reference passed to that page.
     */
    private DefaultNavNodeModel integration = null;
    private boolean refreshTreeRequired = false;
    /**
     * Class id the wizard was opened with. move compares it with selectedClassId to choose the
     * tree filter, and finish calls saveUserViewXML only when it is 348.
     */
    private Integer defaultClassId;
    /**
     * Null or TRUE keeps the destination step. FALSE drops it only for an extension destination.
     */
    private Boolean userSelectedDestination;
    private String baseName; // Base String for default name
    private String baseNameInitial; // Base name recv from disc
    private int  wizardType;
    /**
     * Starts equal to defaultClassId. move replaces it from the point type picked on the manual
     * definition page, or from the actual class reported for a device.
     */
    private Integer selectedClassId;
    private String selectedClassVersion;
    /**
     * Class id and version used to filter the destination tree while no other class has been
     * chosen. The id is also passed to the definition-mode page when that page is first populated.
     */
    private Integer baseClassId = null;
    private String baseClassVersion;


    // Wizard page redirections
    // Base wizard.  Always present.
    private static final int STEP_DEST = 1;
    /**
     * These are nominal positions in the full page sequence. Code that reads or writes a page
     * passes them through getStepNumber, which removes the gaps left by skipped steps.
     * changeDataSourceDef and setupPagesDeviceToPoint use them directly as indexes.
     */
    private static final int STEP_DEFMODE = 2;
    private static final int STEP_DATASOURCE = 3;
    private static final int STEP_NAME = 4;
    private static final int STEP_CONFIGURE = 5;
    private static final int STEP_POINTASSISTEDIDENTCONFIG = 6;
    private static final int STEP_SUMMARY = 7;
    /**
     * Values for dataSourceDef. The constructor only sets POINT_MANUAL for point wizards, so
     * device and import wizards start with 0. With 0, hasDataSourceStep and hasIdentConfigStep are
     * false while the name and configure steps stay in.
     */
    private static final int POINT_MANUAL = 1;
    private static final int POINT_ASSISTED = 2;
    private int dataSourceDef;
    /**
     * Static, so one value is shared by every instance of this panel. changeDataSourceDef sets it
     * and always leaves it false on return.
     */
    private static boolean typeChanged = false;
    /**
     * While true, dataListener holds a listener that could not be registered yet because the
     * definition-mode page did not exist. initialize hands it over once the pages are added.
     */
    private boolean setupDSListener = false;
    private DataSourceDefinitionChangedListener dataListener = null;
    private DefaultNavNodeModel selectedDestination = null;
    /**
     * Only set when an extension destination is passed in. finish and the ident-config setup in
     * move then use it directly instead of searching the tree for a parent.
     */
    private DefaultNavNodeModel selectedDestinationParent = null;
    private boolean isExtension = false;
    /**
     * Lets the assisted configuration data be copied onto the configure page only once. move
     * clears it after copying. setDeviceModeAssisted(false) and setReloadConfigData re-arm it.
     */
    private boolean reloadConfigData = true;
    /**
     * Starts true. While true, move lets a configure-page user name or the discovered name
     * override the name-page object name.
     */
    private boolean deviceModeAssisted = true;
    /**
     * Last value of property 2390 read from the assisted configuration data. setReloadConfigData
     * compares it with the current value to detect a changed discovery result.
     */
    private String userNameFromDiscovery = null;
    
    // Wizard types
    private static final int DEVICE = 1;
    /**
     * Values for wizardType. They decide which steps exist, which character names may not contain,
     * and how the device base name is built.
     */
    private static final int POINT = 2;
    private static final int IMPORT = 3;


    public IntegrationWizardsDataPanel(ResizeListener parentWindow, int lastStep, Integer defaultClassId,
                                          String baseClassVersion, Boolean userSelectedDestination, 
			                  DefaultNavNodeModel selectedDestination,
                        		  DefaultNavNodeModel extensionDestination,
                        		  DefaultNavNodeModel selectedDestinationParent,
                        		  String baseName, int wizardType)                                  
    {
         // Hands lastStep to LayeredPanel; the page builders below read it back through
         // getLastStep.
         super(lastStep);
         this.parentWindow = parentWindow;
         this.defaultClassId = defaultClassId;
         this.userSelectedDestination = userSelectedDestination;
         this.baseName = baseName;
         this.baseNameInitial = baseName;
         this.wizardType = wizardType;
         // Only point wizards get a starting definition mode. For other types dataSourceDef keeps
         // its default of 0, which counts as neither manual nor assisted.
         if (wizardType == POINT)
         {
             this.dataSourceDef = POINT_MANUAL;
         }
         typeChanged = true;
         // Class id and version start out the same for base and selected. move only changes the
         // selected pair, so the base pair remains the default tree filter.
         baseClassId = defaultClassId;
         this.baseClassVersion = baseClassVersion;
         this.selectedClassId = defaultClassId;
         this.selectedClassVersion = baseClassVersion;

         // An extension destination needs its parent too. If either is missing, the plain
         // selectedDestination is used and selectedDestinationParent stays null.
         if (extensionDestination != null && 
        	 selectedDestinationParent != null)
         {
             this.selectedDestination = extensionDestination;
             this.selectedDestinationParent = selectedDestinationParent;
             isExtension = true;
         }
         else
         {
             this.selectedDestination = selectedDestination;
             isExtension = false;
         }

    }


    public void initialize()
    {
         // Prepares the wizard; it must run before move, finish or the listener methods, which
         // look pages up by computed index. Example for an import wizard: every optional step is
         // skipped, so the summary lands at getStepNumber(STEP_SUMMARY) = 7 - 6 = 1, right after
         // the welcome page. For a device wizard (dataSourceDef 0) the pages are destination 1,
         // definition mode 2, name 3, configure 4 and summary 5.
         if (cat.isInfoEnabled())
         {
             cat.info(LangStringResources.getString("Wizard.initialize"));
         }

         // "virtual" wizard page one, the welcome page
         this.addPage(new DefaultWizardPage(super.getLastStep(),this),0);
         
         /** 
          * STEP 1 - Destination 
          */
         if (hasDestinationStep())
         {
             // Each optional page is added only when its has*Step check passes. That keeps the
             // page indexes equal to what getStepNumber returns for the same state.
             this.addPage(new DestPage(super.getLastStep(),this), this.getStepNumber(STEP_DEST));
         }
         
         /**
          * STEP 2 - Def Mode 
          */
         if (hasDefinitionModeStep())
         {
             this.addPage(new DataSourcePage(this, this.wizardType), this.getStepNumber(STEP_DEFMODE));
         }
         
         /**
          * STEP 3 - Manual Config Mode
          */
         if (hasDataSourceStep())
         {
             this.addPage(new ManualDataSourcePage(super.getLastStep(),this), this.getStepNumber(STEP_DATASOURCE));
         }
         
         /**
          * STEP 4 - Name 
          */
         if (hasNameStep())
         {
             this.addPage(this.createNamePage(), this.getStepNumber(STEP_NAME));
         }
         
         /**
          * STEP 5 - Configure
          */
         if (hasConfigureStep())
         {
             this.addPage(new ConfigurePage(super.getLastStep(),this), this.getStepNumber(STEP_CONFIGURE));
         }
         
         /**
          * STEP 6 - Assisted Configure
          */
         // No actual page here, fall thru to Summary
         
         
         /**
          * STEP 7 - Summary 
          */
         this.addSummaryPage(dataSourceDef, this.getStepNumber(STEP_SUMMARY));
         // A listener registered before the definition-mode page existed was parked. Registering
         // it again now reaches the page if this wizard type has one.
         if (setupDSListener)
         {
             this.addDataSourceDefinitionChangedListener(dataListener);
         }
         return;
    }

    /**
     * Worked through case by case: import wizards never show it. Otherwise it is shown unless
     * userSelectedDestination is FALSE and the destination is an extension.
     */
    private boolean hasDestinationStep()
    {
        // Skip step for the import wizard.
        if (wizardType == IMPORT)
        {
            return false;
        }
        // Assume yes if userSelectedDestination is null
        if (userSelectedDestination == null)
        {
            return true;
        }
        if (userSelectedDestination)
        {
            return true;            
        }
        if (!isExtension)
        {
            return  true;
        }
        return false;
    }

    /**
     * Only the import wizard goes without the definition-mode page.
     */
    private boolean hasDefinitionModeStep()
    {
       // Skip step for the import wizard.

        if (wizardType == IMPORT)
        {
            return false;
        }
        return true;
    }


    /**
     * True only in point manual mode. A device wizard with dataSourceDef 0 therefore has no manual
     * data source page.
     */
    private boolean hasDataSourceStep()
    {
        // Manual - show manual config step
        // Assisted - Skip manual config step.
        if (dataSourceDef == POINT_MANUAL)
        {
            return true;
        }
        return false;
    }

    /**
     * Both this step and the configure step disappear for assisted points and for imports. The
     * value 0 used by device wizards keeps both of them.
     */
    private boolean hasNameStep()
    {
        // Manual - show name step
        // Assisted - Skip name step.
        if ((dataSourceDef == POINT_ASSISTED) ||
            (wizardType == IMPORT))
        {
            return false;
        }
        return true;
    }

    private boolean hasConfigureStep()
    {
        // Manual - show config step
        // Assisted - Skip config step.
        if ((dataSourceDef == POINT_ASSISTED) ||
             (wizardType == IMPORT))
        {
            return false;
        }
        return true;
    }

    /**
     * The assisted identification page exists only when dataSourceDef is POINT_ASSISTED. That page
     * has no entry in initialize and is only added by changeDataSourceDef.
     */
    private boolean hasIdentConfigStep()
    {
        // Manual - Skip identConfig step.
        // Assisted - Show identConfig step.
        if (dataSourceDef == POINT_ASSISTED)
        {
            return true;
        }
        return false;
    }


    /**
     * Subtracts one for every skipped step whose constant is not greater than i. Example for an
     * assisted point: destination and definition mode stay, data source, name and configure are
     * skipped, and ident config stays. So step 6 maps to 6 - 3 = 3 and the summary to 7 - 3 = 4.
     * The result depends on dataSourceDef at the time of the call, so it changes after
     * changeDataSourceDef.
     */
    private int getStepNumber(int i)
    {
        // The page numbers can change depending on which step is used.

        // Use baseline, change by desired index.
       int modifiedPage = i;

       if ((i >= STEP_DEST) && (!hasDestinationStep()))
       {
           modifiedPage--;
       }

       if ((i >= STEP_DEFMODE) && (!hasDefinitionModeStep()))
       {
           modifiedPage--;
       }

       if ((i >= STEP_DATASOURCE) && (!hasDataSourceStep()))
       {
           modifiedPage--;
       }

       if ((i >= STEP_NAME) && (!hasNameStep()))
       {
           modifiedPage--;
       }

       if ((i >= STEP_CONFIGURE) && (!hasConfigureStep()))
       {
           modifiedPage--;
       }

       if ((i >= STEP_POINTASSISTEDIDENTCONFIG) && (!hasIdentConfigStep()))
       {
           modifiedPage--;
       }

       return modifiedPage;
    }

    private DestPage getDestPage()
    {
        // Returns null when the step is absent or the slot holds another page type. An empty slot
        // means initialize has not run, and that throws.
        if (!this.hasDestinationStep())
        {
            return null;
        }
        JPanel page = this.getPage(this.getStepNumber(STEP_DEST));

        if (page == null)
        {
            throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));
        }
        if (page instanceof DestPage)
        {
            return (DestPage) page;
        }
        return null;
    }

    private DataSourcePage getDefModePage()
    {
        // An empty slot is tolerated while setupDSListener is set. This lets
        // addDataSourceDefinitionChangedListener be called before initialize, in which case it
        // just parks the listener.
        if (!this.hasDefinitionModeStep())
        {
            return null;
        }
        JPanel page = this.getPage(this.getStepNumber(STEP_DEFMODE));

        if ((setupDSListener == false) && (page == null))
        {
            throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));
        }
        if (page instanceof DataSourcePage)
        {
            return (DataSourcePage) page;
        }
        return null;
    }

    private ManualDataSourcePage getDataSourcePage()
    {
        if (!this.hasDataSourceStep())
        {
            return null;
        }
        JPanel page = this.getPage(this.getStepNumber(STEP_DATASOURCE));

        if (page == null)
        {
            throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));
        }
        if (page instanceof ManualDataSourcePage)
        {
            return (ManualDataSourcePage) page;
        }
        return null;
    }

    private NamePage getNamePage()
    {
        if (!this.hasNameStep())
        {
            return null;
        }
        // Unlike the getters above, there is no null check or type check. A non-NamePage in the
        // slot raises ClassCastException, and an empty slot gives null.
        return (NamePage) this.getPage(this.getStepNumber(STEP_NAME));
    }

    private ConfigurePage getConfigPage()
    {
        if (!this.hasConfigureStep())
        {
            return null;
        }
        return (ConfigurePage) this.getPage(this.getStepNumber(STEP_CONFIGURE));
    }

    private SummaryPage getSummaryPage()
    {
        // The summary step is never skipped, so there is no has*Step guard here.
        return (SummaryPage) this.getPage(this.getStepNumber(STEP_SUMMARY));
    }

    private AssistedIdentConfigPage getIdentConfigPage()
    {
        if (!this.hasIdentConfigStep())
        {
            return null;
        }
        return (AssistedIdentConfigPage) this.getPage(this.getStepNumber(STEP_POINTASSISTEDIDENTCONFIG));
    }

    public void move(StepTransitionEvent event)
    {
        // Each block below deals with one page. Entering a page (the current step is before it and
        // the target is at or past it) fills it from earlier state. Moving past a page validates
        // it. A failed check jumps back to that page and returns before super.move, so the
        // requested move does not happen.
        if (cat.isInfoEnabled())
        {
           cat.info(LangStringResources.getString("Wizard.move_") + event);
        }

        // Getters for absent steps return null. Every later use is guarded by the matching
        // has*Step check.
        DestPage destPage = getDestPage();
        ManualDataSourcePage dataSourcePage = getDataSourcePage();
        DataSourcePage defModePage = getDefModePage();
        NamePage namePage = getNamePage();
        ConfigurePage configPage = getConfigPage();
        AssistedIdentConfigPage identConfigPage = this.getIdentConfigPage();
        SummaryPage summaryPage = getSummaryPage();

        /**
         *  Destination PAGE
         *
         *  Handle destination page first.
         *  Must init page (if not manual) after selected destination
         *  is known.
         *
         */

        /**
         * Initialize the Destination Page
         *
         */        
        if ((summaryPage == null))
        {
            throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));
        }

        if (!this.hasDestinationStep())
        {
        }           
        else if ((event.getCurrentStep() != getStepNumber(STEP_DEST)) &&
             (event.getTransitionStep() >= getStepNumber(STEP_DEST)))
        {
            try 
            {
                if (selectedClassId == defaultClassId)
                {
                    destPage.populateTreeWithChildTypeFilter(this.baseClassId, 
                                                             this.baseClassVersion);                
                }
                else
                {
                     destPage.populateTreeWithChildTypeFilter(this.selectedClassId, 
                                                              this.selectedClassVersion);                
                }
            }            
            catch (Exception e)
            {
                ErrorFrame.getInstance().addError(LangStringResources.getString("Wizard.NoValidTree"));
                abortMove(event, LangStringResources.getString("Wizard.NoValidTree"));
            }
            destPage.setSelection(selectedDestination);
        }


        /**
         * Verify selection on Destination page before
         * moving forward through the wizard.
         */
        if (this.hasDestinationStep() && 
           (event.getTransitionStep() > getStepNumber(STEP_DEST)) &&
            (!destPage.validateItem()))
        {
            fireJumpTransitionChange(getStepNumber(STEP_DEST));
            return;
        }
             
        // Runs only when leaving the destination page.
        if(this.hasDestinationStep() && event.getCurrentStep() == getStepNumber(STEP_DEST))
        {
            if(event.getTransitionStep() > getStepNumber(STEP_DEST))
            {
                DefaultNavNodeModel destSelection = destPage.getTreeSelection();
                DefaultNavNodeModel destSelectionParent = destPage.getNonFolderParentOfItem(destSelection);
                // Applies when the choice is an integration itself, or a folder whose nearest
                // non-folder parent is an integration.
                if(NodeUtil.isIntegration(destSelection.getClassId())
                   || (NodeUtil.isFolder(destSelection.getClassId()) && NodeUtil.isIntegration(destSelectionParent.getClassId())))
                {
                    if(NodeUtil.isFieldDeviceLimitReachedForDest(destPage))
                    {
                        // The class id used for the limit message comes from the integration node:
                        // the selection itself, or the folder's non-folder parent.
                        int fieldDeviceClassId;
                        if(NodeUtil.isIntegration(destSelection.getClassId()))
                        {
                            fieldDeviceClassId = destSelection.getClassId();
                        }
                        else
                        {
                            fieldDeviceClassId = destSelectionParent.getClassId();
                        }
                        NodeUtil.displayDestLimitationInfoMsg(NodeUtil.getFieldDeviceClassId(fieldDeviceClassId));
                        this.fireJumpTransitionChange(getStepNumber(STEP_DEST));
                        return;
                    }
                }           
            }
            DefaultNavNodeModel treeSelection = destPage.getTreeSelection();                
            // A new destination replaces selectedDestination. It also clears the definition-mode
            // page, so that page does not keep data gathered for the old destination.
            if ((treeSelection != null) &&
                (!treeSelection.equals(selectedDestination)))
            {
                selectedDestination = destPage.getTreeSelection();
                if (this.hasDefinitionModeStep())
                {
                    defModePage.clearData();
                }
            }
        }

        /**
         * Populate the Define By page
         *
         */ 
        if ((this.hasDefinitionModeStep()) &&
           (event.getCurrentStep() < getStepNumber(STEP_DEFMODE)) &&
           (event.getTransitionStep()>= getStepNumber(STEP_DEFMODE)))
        {
            String selectedDestRef = null;
            DefaultNavNodeModel destSelectionNonFolder = null;

            // Handle device as destination by going up a
            // folder level when needed
            if (selectedDestination.getClassId() == 176)
            {
               destSelectionNonFolder = destPage.getNonFolderParentOfItem(selectedDestination);
            }
            else
            {
               destSelectionNonFolder = selectedDestination;
            }

            // Device wizards treat the non-folder destination itself as the integration and pass a
            // null destination reference. Other wizards pass the destination reference and use its
            // non-folder parent as the integration, or the parent given with an extension
            // destination.
            if (wizardType != DEVICE)
            {
                selectedDestRef = destSelectionNonFolder.getReference();
                if (selectedDestinationParent != null)
                {
                     // Just use a quick parent ref
                     integration = selectedDestinationParent;
                }
                else
                {
                     integration = destPage.getNonFolderParentOfItem(destSelectionNonFolder);
                }                
            }
            else
            {
                integration = destSelectionNonFolder;

            }

            // The page is only populated while its first-time flag is set. Leaving it forward
            // clears the flag further down, and entering the ident-config page sets it again.
            if (defModePage.getFirstTimeThrough() == true)
            {
                // Pass NonFolder to search for device selections 
                defModePage.populateData(baseClassId, 
                                         selectedDestination.getReference(), 
                                         integration.getReference(), 
                                         selectedDestRef, destSelectionNonFolder);
                defModePage.setDefaultSelection();
            }
            // In point manual mode the point type list is filled only when it is still empty, so
            // returning to the page keeps the earlier list.
            if ((dataSourceDef == POINT_MANUAL) &&
                (defModePage.pointManualIsEmpty()))
            {
                defModePage.pointManualPopulatePtList();
            }
        }

        if ((this.hasDefinitionModeStep()) && 
            (event.getTransitionStep() > getStepNumber(STEP_DEFMODE)))
        {
            // Moving past the definition-mode page requires it to validate. The choices made on it
            // are copied into the selected class and base name below.
            if (!defModePage.validateItem())
            {
                fireJumpTransitionChange(getStepNumber(STEP_DEFMODE));
                return;
            }
            if (dataSourceDef == POINT_MANUAL)
            {
                com.rennovio.domain.getImportData.Object ptType = defModePage.pointManualGetClassSelection();
                selectedClassId = ptType.getClassId();

                baseName = WizardUtil.getEnumString(DictionaryUtil.OBJECT_NAMES, ptType.getObjectid());
                // A class version whose float value is 0 becomes an empty string. Any other
                // version is kept as its toString text.
                if (ptType.getClassVersion().floatValue() == 0)
                {
                    selectedClassVersion = "";
                }
                else
                {
                    selectedClassVersion = ptType.getClassVersion().toString();                
                }
            }
            // Keep the device selection.
            if (wizardType == DEVICE)
            {                 
                // A device whose assisted data yields an identification string uses it as the base
                // name. setDontIndexUniqueNames(true) asks the name page not to index that name.
                String assistedName = this.getIdentificationString(defModePage.getAssistedConfigData());
                if (assistedName != null)
                {
                    baseName = assistedName;
                    namePage.setDontIndexUniqueNames(true);
                }
                selectedClassId = defModePage.getActualClassId();
                selectedClassVersion = defModePage.getActualClassVersion();

            }
            defModePage.setFirstTimeThrough(false);
        }

        if ((this.hasIdentConfigStep()) && 
            (event.getCurrentStep() < getStepNumber(STEP_POINTASSISTEDIDENTCONFIG)) &&
            (event.getTransitionStep()>= getStepNumber(STEP_POINTASSISTEDIDENTCONFIG)))
        {
            String assistedSelRef = null;
            String assistedDestRef = null;

            // Handle device as destination by going up a 
            // folder level when needed
            if (selectedDestination.getClassId() == 176)
            {
               DefaultNavNodeModel destSelectionParent = destPage.getNonFolderParentOfItem(selectedDestination);
               assistedDestRef = destSelectionParent.getReference();
               assistedSelRef =  destPage.getNonFolderParentOfItem(destSelectionParent).getReference();
            }
            else
            {
               assistedDestRef = selectedDestination.getReference();
               if (selectedDestinationParent != null)
               {
                    // Just use a quick parent ref
                    assistedSelRef = selectedDestinationParent.getReference();
               }
               else
               {
                   assistedSelRef = destPage.getNonFolderParentOfItem(selectedDestination).getReference();
               }
            }
           
            identConfigPage.setPointData(defModePage.getImportData(), 
                                         defModePage.getAutoDetectPanel(), assistedSelRef,
                                         assistedDestRef, selectedDestination.getReference(), 
                                         defModePage.getDiscoveryStatusData().getIsDeviceDiscoverySupported());
            // Re-arms first-time population, so going back to the definition-mode page fills it
            // again.
            defModePage.setFirstTimeThrough(true);
        }

        /**
         * Populate the User Data Source page
         *
         */        
        if ((this.hasDataSourceStep()) &&
            (event.getCurrentStep() < getStepNumber(STEP_DATASOURCE)) &&
            (event.getTransitionStep()>= getStepNumber(STEP_DATASOURCE)))
        {
            // The manual data source page starts from the discovery status held by the
            // definition-mode page.
            dataSourcePage.populateData(defModePage.getDiscoveryStatusData());
        }

        if ((this.hasDataSourceStep()) &&
            (event.getTransitionStep() > getStepNumber(STEP_DATASOURCE)))
        {   // Verify data before moving forward with manual mode.
            if (!dataSourcePage.validateItem())
            {
                fireJumpTransitionChange(getStepNumber(STEP_DATASOURCE));
                return;
            }
        }

        // Handle Creation of Independent Points
        if ((!hasNameStep()) || (!hasConfigureStep()))
        {
            if (hasIdentConfigStep())
            {
                if (event.getTransitionStep() > getStepNumber(STEP_POINTASSISTEDIDENTCONFIG))
                {
                    if (!identConfigPage.validateItem())
                    {
                        fireJumpTransitionChange(getStepNumber(STEP_POINTASSISTEDIDENTCONFIG));
                        return;
                    }
                }
            }
        }
        else
        {

        // Device base names come from the first non-null definition-mode property, tried in the
        // order 875, 665, 2858, 1357. The first three add a fixed prefix and turn indexing off;
        // for example, 665 returning X gives DEV-X. If none is set and assisted mode is off, the
        // name from the constructor comes back.
        if (event.getTransitionStep() >= getStepNumber(STEP_NAME))
        {
        
            if (wizardType == DEVICE)
            {
                String nameUseIfNoList;
                String genNameUseIfNoList;
                
                if ( (nameUseIfNoList = defModePage.getPropertyValue(875)) != null)
                {
                    namePage.setDontIndexUniqueNames(true);
                    baseName = "WRX-"+ nameUseIfNoList;
                }
                else if ( (nameUseIfNoList = defModePage.getPropertyValue(665)) != null)
                {
                    namePage.setDontIndexUniqueNames(true);
                    baseName = "DEV-" + nameUseIfNoList;
                }
                else if ( (nameUseIfNoList = defModePage.getPropertyValue(2858)) != null)
                {
                    namePage.setDontIndexUniqueNames(true);
                    baseName = "FD-" + nameUseIfNoList;
                }
                else if ( (nameUseIfNoList = defModePage.getPropertyValue(1357)) != null)
                {
                    // This source keeps indexing on unless property 806 is also present. In that
                    // case both values are joined with a hyphen and indexing is turned off.
                    namePage.setDontIndexUniqueNames(false);
                    baseName = nameUseIfNoList;
                    if ( (genNameUseIfNoList = defModePage.getPropertyValue(806)) != null)
                    {
                        namePage.setDontIndexUniqueNames(true);
                        baseName = baseName + "-" + genNameUseIfNoList;
                        
                    }
                }
                else if (defModePage.getUseAssisted() == false)
                {
                    baseName = baseNameInitial;
                }
                       
            }
            
            namePage.setBaseName(baseName);

            // Devices reject '/' and other types reject '.'. Null is passed while no class is
            // selected.
            namePage.addInvalidCharacter(getInvalidIdentifierCharacters());
            namePage.populateTree(selectedDestination);
        }

        if (event.getTransitionStep() > getStepNumber(STEP_NAME))
        {   // Verify data before moving forward with manual mode.
            if (!namePage.validateItem())
            {
                fireJumpTransitionChange(getStepNumber(STEP_NAME));
                return;
            }
        }

        /** 
         *  Configure Page
         */
        namePage.addInvalidCharacter(new Character('.'));
        if (event.getTransitionStep() >= getStepNumber(STEP_CONFIGURE))
        {
            // The reference is always built from the name-page object name. The display name can
            // be replaced while deviceModeAssisted is true: a configure-page user name other than
            // the "ignore_me" placeholder wins, then the cached discovery name.
            String objectName = namePage.getObjectName();

            if (this.deviceModeAssisted == true)
            {
                // Property 2390 is read again from the assisted data only while reloading is
                // armed. Otherwise the value cached on an earlier pass is kept.
                if (reloadConfigData == true)
                {
                    // If returning from configure, reload assisted data on point name change
                    userNameFromDiscovery = getAttrValueFromConfigData(defModePage, 2390);
                }

                if ((configPage.getUserName() != null) && 
                    (configPage.getUserName().compareTo("ignore_me") != 0))
                {
                   objectName = configPage.getUserName();
                }
                else if (userNameFromDiscovery != null)
                {
                   objectName = userNameFromDiscovery;
                }
            }

            if(configPage.populateConfigViews(WizardUtil.constructNewReference(selectedDestination, namePage.getObjectName())
    				                      , objectName,
    			                              selectedClassId.intValue(),
    			                              selectedClassVersion,
    			                              defModePage.getAssistedConfigData()) == false)
    		{
    			abortMove(event, LangStringResources.getString("Wizard.GetConfigViewsFailed"));
    		}


            // Manual values come from the data source page in point manual mode, and from the
            // definition-mode page's device data otherwise.
            Collection dataSourceData = null;
            if (this.hasDataSourceStep())
            {
                dataSourceData = dataSourcePage.getPointManualConfigData();
            }
            else
            {
                dataSourceData = defModePage.getDeviceManualConfigData();
            }

            // Populate page with manual config data
            if (dataSourceData != null)
            {
                // Each element is taken as a PropertyComboBox. Its property id and the text of its
                // selected item are written to the configure page with the flag false.
                for(int i=0; i < dataSourceData.size(); i++)
                {
                    configPage.setAttributeValue(
                    ((PropertyComboBox)dataSourceData.toArray()[i]).getPropertyId(),
                    ((PropertyComboBox)dataSourceData.toArray()[i]).getSelectedItem().toString(),
                    false);
                }
            } // Populate page with assisted config data
            else if ((reloadConfigData == true) && (this.deviceModeAssisted == true))
            {
                this.reloadConfigData = false;
                Collection assistedConfigData = defModePage.getAssistedConfigData();
                if (assistedConfigData != null)
                {
                    for(int i=0; i < assistedConfigData.size(); i++)
                    {
                        Property property = (Property) assistedConfigData.toArray()[i];
                        configPage.setAttributeValue(
                        property.getId(),
                        DataTypeFactory.getDataType(property.getData()).toString(),
                        property.getW());

                    }
                }

            }
        }
        if (event.getTransitionStep() > getStepNumber(STEP_CONFIGURE))
        {
            // Verify data before moving forward with manual mode.
            if (!configPage.validateItem())
            {
                fireJumpTransitionChange(getStepNumber(STEP_CONFIGURE));
                return;
            }
        }
        }

        // Only an exact arrival on the summary fills it. The labels match the rows addSummaryPage
        // created for the same mode: four rows unless assisted, and otherwise the parent row plus
        // the identification page's table.
        if (event.getTransitionStep() == getStepNumber(STEP_SUMMARY))
        {
            summaryPage.setDefaults();
            String objType = WizardUtil.getEnumString(DictionaryUtil.OBJECT_NAMES, selectedClassId);

            // Manual Config Mode
            if (dataSourceDef != POINT_ASSISTED)
            {
                summaryPage.setValue(LangStringResources.getString("Wizard.ObjectType"), objType);
    			summaryPage.setValue(LangStringResources.getString("Wizard.SummaryName"), namePage.getObjectName());
    			summaryPage.setValue(LangStringResources.getString("Wizard.SummaryParent"), selectedDestination.getReference());
    			summaryPage.setValue(LangStringResources.getString("Wizard.SummaryUserName"), configPage.getUserName());
            }
            // Assisted Config Mode
            else
            {
    			summaryPage.setValue(LangStringResources.getString("Wizard.SummaryParent"), selectedDestination.getReference());
                summaryPage.addTable(identConfigPage.getPropertyTableSummaryView());
            }

        }
        // Reached only when no check above jumped back and returned.
        super.move(event);
    }

    public void resetData()
    {
        // The definition-mode page is cleared only when the data source step exists. The configure
        // page is cleared through its computed index without a has*Step check.
        if (this.hasDataSourceStep())
        {
            this.getDefModePage().clearData();
        }
        ((ConfigurePage) this.getPage(this.getStepNumber(STEP_CONFIGURE))).clearData();
        return;
    }

    public boolean finish(StepTransitionEvent event)
    {
        // Returns false for each failure, with an error box shown for most of them, and leaves
        // newItem as it was. On success, newItem and parentItem describe the result for the
        // caller.
        if (cat.isInfoEnabled())
        {
            cat.info(LangStringResources.getString("Wizard.finish_") + event);
        }

        String objectRef = selectedDestination.getReference();
        String newObjectRef = null;
        Data newObjectRefData =  null;
        com.rennovio.domain.getview.Object obj = new com.rennovio.domain.getview.Object();
        ConfigurePage configPage = null;
        Integer objectClass;


        objectClass = selectedClassId;

        /**
         *      Construct new reference string && view data
         */
        if (dataSourceDef != POINT_ASSISTED)
        {
            NamePage namePage = (NamePage) this.getPage(this.getStepNumber(STEP_NAME));

            configPage = (ConfigurePage) this.getPage(this.getStepNumber(STEP_CONFIGURE));
            View viewData = configPage.getCreateableViewData();
            if (viewData == null)
            {
                 //display error....
                 WizardUtil.displayErrorBox(getUIComponent(),
                                         LangStringResources.getString("Wizard.NullViewData"));

                return false;
            }

            // Without a user name, add the name page object name to the view data
            String dispString = configPage.getUserName();
    		// With no user name on the configure page, the name-page object name is added to the
    		// view as property 2390. If both names are empty, finish stops with an error.
    		if ((dispString == null) || (dispString.equals("")) )
    		{
                dispString = namePage.getObjectName();
                if ((dispString == null) || (dispString.equals("")) )
                {  //display error....
                   WizardUtil.displayErrorBox(getUIComponent(),
                                         LangStringResources.getString("Wizard.NullUserName"));
            	    return false;
                }
                Data data = createStringValue(dispString);
                insertAttr(viewData, 2390, data);
    		}

            dispString = namePage.getObjectName();
            if  ((dispString == null) || (dispString.equals("")))
            {//display error....
                WizardUtil.displayErrorBox(getUIComponent(),
                                         LangStringResources.getString("Wizard.NullUserName"));
                 return false;
            }

            if  ((objectRef == null) || (objectRef.equals("")))
            {//display error....
                WizardUtil.displayErrorBox(getUIComponent(),
                                             LangStringResources.getString("Wizard.NullObjRef"));
                    return false;
            }

            // If New - insert userSpecRef attribute to view.
            // If Mod - userSpecRef is set already.
            newObjectRef = configPage.getObjectReference();
            if ((newObjectRef == null) || (newObjectRef.equals("")))
            {
                newObjectRef = WizardUtil.constructNewReference(selectedDestination, dispString);
                newObjectRefData = createStringValue(newObjectRef);
                insertAttr(viewData, 32527, newObjectRefData);
            }

            String id = configPage.getObjectId();

    		obj.setRef(newObjectRef);
    		obj.setClassId(objectClass);
            // The configure page's object id is parsed with new Integer. A non-numeric string
            // would throw NumberFormatException out of finish.
            if (id == null)
            {
               obj.setObjectid(null);
            }
            else
            {
               obj.setObjectid(new Integer(id));
            }

            ArrayList views = new ArrayList(1);
            
            views.add(viewData);
    		obj.setView(views);
        }
        // Get data for point Assisted Creation
        Collection<com.rennovio.domain.getview.Object> obColl = null;

        // Assisted creation turns the identification page's import data into a collection of
        // objects under the destination reference. When this leaves obColl null, the single object
        // is sent instead.
        if ((hasIdentConfigStep()) &&
            (getIdentConfigPage().getPointData() != null))
        {
            obColl = buildCreateObjectCollection(getIdentConfigPage().getPointData(), objectRef);
        }

        // Handle all the points at the same time.
        try
        {
            // Run MVE validation if required
            MVEData result = MVEUtil.performValidationIfRequired(objectRef);
            // A null result means no validation was needed. A cancelled result ends finish before
            // anything is created. The result is passed on to createItem in both cases.
            if (result != null)
            {
                // if cancelled, we want to break here
                if (result.wasCanceled())
                {
                    return false;
                }
            }  

            // The wait cursor is restored both on the normal path and in the
            // CommandExecutionException handler.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            CreateItemResult createResponse = null;

            if (obColl == null)
            {
               createResponse = ItemCreationWS.createItem(objectRef, obj, result);
            }
            else
            {
                createResponse = ItemCreationWS.createItem(objectRef, obColl, result);
            }

            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (createResponse == null)
            {
                WizardUtil.displayErrorBox(getUIComponent(),
                                       LangStringResources.getString("Wizard.CreateObjectFailed"));
                return false;
            }
            // Any non-zero status code counts as failure, and the service's own error text is
            // shown.
            if (createResponse.getStatusCode().intValue() != 0)
            {
                WizardUtil.displayErrorBox(getUIComponent(), createResponse.getErrorString());

                return false;            
            }
            // The user view is saved only for default class 348. configPage is assigned only in
            // the non-assisted branch above.
            if ((defaultClassId != null) &&
                (defaultClassId.intValue() == 348))
            {
                configPage.saveUserViewXML(result);
            }
        }
	catch(CommandExecutionException e)
        {
             setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
             WizardUtil.displayErrorBox(getUIComponent(), e.getMessage());
            return false;
        }

        // No collection, or a collection of one object, yields a single new node. Larger
        // collections yield a clone of the destination marked "multiple", with one child for each
        // non-extension object.
        if ((obColl == null) || (obColl.size() == 1))
        {
            newItem = new DefaultNavNodeModel();
            newItem.setChildren(null);
            if ((obColl != null) && (obColl.size() == 1))
            {
                com.rennovio.domain.getview.Object optretobj = (com.rennovio.domain.getview.Object) obColl.toArray()[0];
                newItem.setClassId(optretobj.getClassId());
                newItem.setReference(optretobj.getRef());
                newItem.setName(getIdentificationString(optretobj.getProperty()));
            }
            else
            {
                newItem.setClassId(selectedClassId);
                newItem.setReference(newObjectRef);
                newItem.setName(configPage.getUserName());
                newItem.setLabel(configPage.getDefaultUserName());                
            }
            // The type is decided in this order: field device, then class 176 as folder, then any
            // non-extension class as point, and the rest as extension.
            if (NodeUtil.isFieldDevice(newItem.getClassId()))
            {
                newItem.setType("controller");
            }
            else if (newItem.getClassId().intValue() == 176)
            {
                newItem.setType("folder");
            }
            else if (idIsExtension(newItem.getClassId()) == false)            
            {
                newItem.setType("point");
            }
            else
            {
                newItem.setType("extension");
            }
        }
        else
        {
            newItem = (DefaultNavNodeModel) selectedDestination.clone();
            newItem.setType("multiple");
            Iterator newObjIterator = obColl.iterator();
            while (newObjIterator.hasNext())
            {
                Object optobj = newObjIterator.next();
                if (optobj instanceof com.rennovio.domain.getview.Object)
                {
                    com.rennovio.domain.getview.Object optretobj = (com.rennovio.domain.getview.Object) optobj;
                    if (idIsExtension(optretobj.getClassId()) == false)
                    {
                        String name = getIdentificationString(optretobj.getProperty());
                        DefaultNavNodeModel retobj = new  DefaultNavNodeModel(optretobj.getRef(),name);
                        retobj.setClassId(optretobj.getClassId());
                        // construct the parent ref
                        String parentString = "";
                        try
                        {
                            FullyQualifiedReference ref = FullyQualifiedReference.parse(optretobj.getRef());
                            if (!(ref.getDeviceReference().isEmpty() || ref.getItemReference().isEmpty()))
                            {
                                parentString = ref.getDeviceReference() + "/" + ref.getItemReference();
                            }
                        }
                        catch (FullyQualifiedReferenceFormatException e)
                        {
                            // no parent, however this should not happen in this situation
                        }
                        // The top-level findParent call falls back to the root, so each child is
                        // attached somewhere in the cloned tree.
                        findParent(newItem, parentString, 0).add(retobj);   
                    }
                }                
            } 
        }
        parentItem = selectedDestination;
        return true;
    }

    private DefaultNavNodeModel findParent(DefaultNavNodeModel rootNode, String refString, int counter)
    {
        DefaultNavNodeModel parentItem = null;
        // Searches depth first in child order. A node matches when its label equals refString or
        // the parent of refString as given by FullyQualifiedReference.getParent. An empty
        // refString matches the root at once. Nested calls return null when nothing matches, and
        // only the outermost call (counter 0) falls back to the root node.
        if (refString.isEmpty())
        {
            parentItem = rootNode;
        }
        else if ((rootNode.getLabel().equals(refString)) ||
                  (rootNode.getLabel().equals(FullyQualifiedReference.getParent(refString))))
        {
            parentItem = rootNode;
        }
        else
        {
            
            // diving in to child nodes
            for (int location = 0; ((location < rootNode.getChildCount()) && (parentItem == null)); location++)
            {
                parentItem = findParent((DefaultNavNodeModel) rootNode.getChildAt(location), refString, counter+1);
            }
            if ((parentItem == null) && (counter == 0))
            {
                parentItem = rootNode;
            }
        }
        
        return parentItem;

    }

    private boolean idIsExtension(Integer id)
    {
        // Objects of these three class ids are typed "extension" for a single result, and are left
        // out of the node tree for multiple results.
        return (id.intValue() == 760) ||
                (id.intValue() == 520) ||
               (id.intValue() == 758);
    }

    public void close()
    {
        return;
    }

    public void help(int pageNum)
    {
        // Does nothing for the accepted constants and throws for the others, including the
        // definition-mode and data source steps. pageNum is compared with the raw constants, not
        // with getStepNumber results.
        cat.info(this.toString() + " recieved the help message");

        switch( pageNum )
        {
            case STEP_DEST:
            case STEP_NAME:
            case STEP_CONFIGURE:
            case STEP_POINTASSISTEDIDENTCONFIG:
            case STEP_SUMMARY:
                break;

            default:
                throw new RuntimeException(LangStringResources.getString("Wizard.InvalidPage"));
         }
  }

    private void insertAttr(View viewData, Integer id, Data attr)
    {   // Assume everything revolves AROUND THE FIRST GROUP AND SUBGROUP
        // Appends the attribute to the first subgroup of the first group only. With no group or no
        // subgroup it does nothing, and a null group list throws. The list copies only give access
        // to the first element. The Group and SubGroup objects are the view's own, so setProperty
        // changes viewData itself. An existing property with the same id is not replaced; a second
        // one is appended.
        if (viewData == null)
        {
            cat.error("null viewData at create time");
            return;
        }
        if (attr == null)
        {
            cat.error("null attribute data at create time");
            return;
        }
        Group group = null;
        SubGroup subgroup = null;
        Property property = null;
        List properties = null;
        List groups = null;
        List subgroups = null;

        if (viewData.getGroup() == null)
        {
            throw new RuntimeException(LangStringResources.getString("Wizard.RequiredAttrNotAdded"));
        }

        groups = new ArrayList(viewData.getGroup());

        if (groups.size() > 0)
        {
            group = (Group) groups.get(0);
            subgroups = new ArrayList(group.getSubGroup());

            if (subgroups.size() > 0)
            {
                subgroup =(SubGroup)subgroups.get(0);

                properties = new ArrayList(subgroup.getProperty());
                property = new Property();
                property.setId(id);
                property.setData(attr);
                properties.add(property);
                subgroup.setProperty(properties);
            }
        }
    }

    private Data createStringValue(String value)
    {
            Data data = new Data();
            data.setString(value);
            return data;
    }

    private Character getInvalidIdentifierCharacters()
    {
        // No class selected means no character restriction is added.
        if (selectedClassId == null)
       {
           return null;
       }
       // Device names may not contain '/', others may not contain '.'
       if (wizardType == DEVICE)
       {
          return new Character('/');
       }
       return new Character('.');
    }

    private Collection<com.rennovio.domain.getview.Object> buildCreateObjectCollection(
            com.rennovio.domain.getImportData.ImportData data, String parentRef)
    { 
        // Only the first top-level category is walked, so the import data must hold at least one
        // when its category list is not null. A null list returns null, and finish then sends its
        // single object instead.
        Vector<com.rennovio.domain.getview.Object> objColl = new Vector<com.rennovio.domain.getview.Object>(5);
        Collection category = data.getCategory();

        if (category == null)
        {
            return null;
        }
        
        parseCategory((Category)category.toArray()[0], objColl, parentRef);
        
        return  objColl;
    }

    private void parseCategory(Category category, Vector<com.rennovio.domain.getview.Object> objColl, String parentRef)
    {
        // Walks the category tree depth first and appends to objColl in visit order. The combined
        // condition reduces to IsMappable and IsTaggedForMapping both being TRUE. For such a
        // category a folder is created first, and the children use parentRef plus "." plus the
        // category text; for parent P and category C that is P.C.
        StringBuilder nextRef = new StringBuilder(parentRef);
        
        // Create folder at this level if "isMappable"
        if ( (category.getIsMappable() != null) && 
             (category.getIsMappable().booleanValue() == true) &&
             ((category.getIsTaggedForMapping().booleanValue() == true) ||
             ((category.getMapped() != null) &&
                (category.getMapped().booleanValue() == true))) &&
             (category.getIsTaggedForMapping().booleanValue() == true))
        {
            createFolder(category, objColl, parentRef);
            nextRef.append(".");
            nextRef.append(category.toString());
        }

        // This must follow createFolder, which stores the folder's reference in the category's
        // item reference. buildCategoryOfObjects then uses it as the root for the category's own
        // objects.
        buildCategoryOfObjects(category, objColl, nextRef.toString());

        if (category.getCategory() != null)
        {
            for (int location = 0; location < category.getCategory().size(); location++)
            {
                parseCategory((Category) category.getCategory().toArray()[location], 
                                              objColl, 
                                              nextRef.toString());
            }
        }

        return;
    }

    private String getAttrValueFromConfigData(DataSourcePage assistedConfigPage, int attrID)
    {

        // Returns the text of the first property with the given id, or null when there is no data
        // or no match.
        Collection data = assistedConfigPage.getAssistedConfigData();
        if (data != null)
        {
            for (Property configProp : (Collection<Property>) data)
            {
                if (configProp.getId().intValue() == attrID)
                {
                    Object strValue = DataTypeFactory.getDataType(configProp.getData());

                    return strValue.toString();
                }
            }
        }
        return null;
    }

    private void buildCategoryOfObjects(Category category, 
                                       Vector<com.rennovio.domain.getview.Object> objColl,
                                       String parentRef )
    {
        // Only objects tagged for mapping become create objects. They go under the category's item
        // reference when the category is tagged and has one, as set by createFolder, and under
        // parentRef otherwise.
        if (category.getObject() == null)
        {
            return;
        }

        // Objects go under the parent ref, unless the category is
        // tagged for mapping and has its own item ref.
        String rootRef = parentRef;

        if ( (category.getIsTaggedForMapping().booleanValue() == true) &&
                        (category.getItemRef() != null))
        {
            rootRef = category.getItemRef();
        }

        for (int location = 0; location < category.getObject().size(); location++)
        {          
             com.rennovio.domain.getImportData.Object object1 = (com.rennovio.domain.getImportData.Object) category.getObject().toArray()[location];
             if (object1.getIsTaggedForMapping() == true)
             {
                 objColl.add(buildCreateObject(object1, rootRef, objColl, null));
             }
         }
    }

    private void createFolder(Category category, Vector<com.rennovio.domain.getview.Object> objColl, String parentRef)
    {
        
        // The folder is an import-data object of class 176 with a single property 2390 holding the
        // category text. The C flag is set so that isPropertyConfigurable copies the property.
        // Passing the category makes buildCreateObject record the folder's reference on it.
        Data data = new Data();
        
        data.setString(category.toString());
        Property prop = new Property(data, 2390, "");
        prop.setC(true);

        com.rennovio.domain.getImportData.Object folder = new com.rennovio.domain.getImportData.Object();
        folder.setClassId(176);
        ArrayList propColl = new ArrayList();
        propColl.add(prop);
        folder.setProperty(propColl);
        objColl.add(buildCreateObject(folder, parentRef, objColl, category));
    }

    private com.rennovio.domain.getview.Object buildCreateObject(com.rennovio.domain.getImportData.Object object1,
                                                            String parentRef,
                                                            Vector<com.rennovio.domain.getview.Object> objColl,
                                                            Category folderCategory)
    {
       // The name comes from getIdentificationString, and a missing name throws.
       Collection<Property> propColl = object1.getProperty();
       String objName =  getIdentificationString(propColl);

       if (objName == null)
       {
            throw new RuntimeException(LangStringResources.getString("Wizard.NullUserName"));
       }

       // Use the object's parent rather than the destination
       String objectParent = parentRef;
       // A parent item reference attribute replaces parentRef outright. Without one, a parent name
       // attribute is appended unless parentRef already ends with it: for parentRef A.B, a parent
       // name B leaves A.B and C gives A.B.C.
       Property parent = ExtensionImportDataUtil.getParentItemReferenceAttrProperty(object1);

       if (parent != null)
       {
           objectParent = parent.getData().getString().getString();
           
       }
       else 
       {
           parent = ExtensionImportDataUtil.getParentNameAttrProperty(object1);

           if (parent != null)
           {
                String parentName = parent.getData().getString().getString();
                if (objectParent.endsWith(parentName) == false)
                {
                    objectParent = parentRef.concat(".") + parentName;
                }
               
           }
       }
       
       String objectRef = buildObjectRef(objectParent, objName, objColl);
       if (folderCategory != null)
       {
           folderCategory.setItemRef(objectRef);
       }

        com.rennovio.domain.getview.Object obj = new com.rennovio.domain.getview.Object();
        Data data = new Data();

        data.setString(objectRef);
        obj.setClassId(object1.getClassId());

        // The built object starts with the user-specified reference, property 32527, holding the
        // computed reference. Only properties that isPropertyConfigurable accepts follow it.
        Property propUserSpecifiedRef = new Property(data, 32527, "");

        obj.setProperty( new Vector<com.rennovio.domain.getview.Property>(5));
        obj.getProperty().add(propUserSpecifiedRef);

       for (int location1 = 0; location1 < propColl.size() ; location1++)
       {
           if (isPropertyConfigurable((Property) propColl.toArray()[location1]))
           {
               obj.getProperty().add((Property) propColl.toArray()[location1]);
           }
       }

       obj.setRef(objectRef);
       return obj;
    }

    private String buildObjectRef(String parentRef,
                                  String objName,
                                  Vector<com.rennovio.domain.getview.Object> objColl)
    {

        String newObjectRef;

        // Names of up to 32 characters are appended as they are, with no duplicate check. Longer
        // names keep 26 characters plus a hyphen and a five-digit suffix, so the last segment is
        // again 32 characters long. A random value below 10000 is raised by 10000; 42 becomes
        // 10042, and 1234567 gives the suffix 34567.
        if (objName.length() > 32)
        {
            // Add a 5 digit name trailer for truncated objName
            // Make sure name is unique in the parent.
            int number = Math.abs((new Random()).nextInt());
            if (number < 10000)
            {
                number = number + 10000;
            }
            String numStr = String.valueOf(number);
            numStr = String.valueOf(number).substring(numStr.length() - 5, numStr.length());
            newObjectRef =  parentRef.concat(".") + objName.substring(0, 26) + "-" + numStr; 

            // If a reference already in objColl is equal, the number is raised by one, the
            // reference is rebuilt and the scan starts over.
            for (int location1 = 0; location1 < objColl.size(); location1++)
            {
               if (((com.rennovio.domain.getview.Object) objColl.toArray()[location1]).getRef().equals(newObjectRef))
               {
                   number++;
                   numStr = String.valueOf(number);
                   numStr = numStr.substring(numStr.length() - 5, numStr.length());
                   newObjectRef =  parentRef.concat(".") + objName.substring(0, 26) + "-" + numStr; 
                   location1 = 0;
               }
            }
        }
        else
        {
            newObjectRef = new String(parentRef.concat(".") + objName); 
        }

        return newObjectRef;
    }

    private boolean isPropertyConfigurable(Property property)
    {
       int propId = property.getId().intValue();

       // These three ids are never copied, even though 77 and 32590 serve as name sources in
       // getIdentificationString. Any other property is copied only when its C flag is TRUE; a
       // null flag counts as false.
       if ((propId == 50012 ) ||
           (propId == 32590 ) ||
           (propId == 77 ))
       {
           return false;
       }
       if ((property.getC() != null) &&
           (property.getC().booleanValue() == true))
       {
           return true;
       }

       return false;
    }

    private String getIdentificationString(Collection<Property> props)
    {
        // Tries the sources in a fixed order and takes the first match of each. First property 77,
        // using the last element of the array WizardUtil.tocanizeString returns for '.'. Then
        // property 2390 as it stands, and then property 32590. A null collection, or none of the
        // three ids, gives null.
        String identificationString = null;

        if (props == null)
        {
            return null;
        }



        for (Property property : props)
        {

           if (property.getId().intValue() == 77)
           {
               String dispStr = property.getData().getString().getString();
               String[] dispArray = WizardUtil.tocanizeString(dispStr, ".", false);

               identificationString = dispArray[dispArray.length - 1];
               break;
           }
       }
       if (identificationString == null)
       {
           for (int location = 0; location < props.size(); location++)
           {

               if (((Property)props.toArray()[location]).getId().intValue() == 2390)
               {
                   identificationString = ((Property)props.toArray()[location]).getData().getString().getString();
                   break;
               }
           }
       }
       if (identificationString == null)
       {
           for (int location = 0; location < props.size(); location++)
           {

               if (((Property)props.toArray()[location]).getId().intValue() == 32590)
               {
                   identificationString =  ((Property)props.toArray()[location]).getData().getString().getString();
                   return identificationString;
               }
           }
       }
       return identificationString;
    }

    public boolean getDeviceModeAssisted()
    {
        return deviceModeAssisted;
    }

    public void setDeviceModeAssisted(boolean deviceModeAssisted)
    {
        // Leaving assisted mode turns name indexing back on and re-arms the copy of assisted data.
        // It calls getNamePage without a check, so the name step must exist.
        this.deviceModeAssisted = deviceModeAssisted;
        if (deviceModeAssisted == false)
        {
           this.getNamePage().setDontIndexUniqueNames(false);
           this.reloadConfigData = true;
        }
    }

    public void updateValidation()
    {
        if (cat.isInfoEnabled())
        {
            cat.info("updateValidation: ");
        }
        super.updateValidation();
    }

    public DefaultNavNodeModel getNewItem()
    {
        return newItem;
    }

    public DefaultNavNodeModel getParentItem()
    {
        return parentItem;
    }

    // listener setter
    public void addDestinationListener(DestinationListener listener)
    {
    	// Does nothing without a destination step. With one, the pages must already exist, or
    	// getDestPage throws.
    	if(hasDestinationStep())
    	{    	
            getDestPage().addDestinationListener(listener);
    	}

    }
   
    // listener remover
    public void removeDestinationListener(DestinationListener listener)
    {
    	if(hasDestinationStep())
    	{    	
            getDestPage().removeDestinationListener(listener);
    	}
  
    }

    public boolean getRefreshTreeRequired()
    {
        return refreshTreeRequired;
    }


    public void changeDataSourceDef(int dataSourceDef)
    {

        // Pages are rebuilt only when switching between manual and assisted. Choosing the current
        // mode again or an unknown value only stores the value. Without an extension, manual puts
        // the data source page at 3, name at 4, configure at 5 and the summary at 6, and assisted
        // puts the identification page at 3 and the summary at 4. With an extension, each layout
        // starts at 2 instead.
        switch (dataSourceDef)
        {
            case POINT_MANUAL:
                if (this.dataSourceDef == POINT_ASSISTED)
                {
                    if (!isExtension)
                    {
                        // Pages come out from the highest index down. In the assisted layout index
                        // 4 is the summary and index 3 the identification page, so these two calls
                        // clear both.
                        this.removePage(STEP_NAME);
                        this.removePage(STEP_DATASOURCE);
                    }
                    else
                    {
                        this.removePage(STEP_DATASOURCE);
                        this.removePage(STEP_DEFMODE);                    	
                    }
                    typeChanged = true;
                }
                else
                {
                    typeChanged = false;
                }
                if (typeChanged)
                {
                    if (!isExtension)
                    {
                        this.addPage(new ManualDataSourcePage(super.getLastStep(),this), STEP_DATASOURCE);
                        this.addPage(this.createNamePage(), STEP_NAME);
                        this.addPage(new ConfigurePage(super.getLastStep(),this), STEP_CONFIGURE);
                        // The summary rows follow the mode given in the parameter, because the
                        // field is only updated after the switch.
                        this.addSummaryPage(dataSourceDef, STEP_CONFIGURE+1);
                        super.setLastStep(STEP_CONFIGURE+1);
                    }
                    else
                    {
                        this.addPage(new ManualDataSourcePage(super.getLastStep(),this), STEP_DEFMODE);
                        this.addPage(this.createNamePage(), STEP_DEFMODE+1);
                        this.addPage(new ConfigurePage(super.getLastStep(),this), STEP_DEFMODE+2);
                        this.addSummaryPage(dataSourceDef, STEP_DEFMODE+3);
                        super.setLastStep(STEP_DEFMODE+3);
                    }
                }
                break;

            case POINT_ASSISTED:
                if (this.dataSourceDef == POINT_MANUAL)
                {
                    if (!isExtension)
                    {
                        // In the manual layout index 6 holds the summary, so removing the
                        // identification step's index takes the summary out as well.
                        this.removePage(STEP_POINTASSISTEDIDENTCONFIG);
                        this.removePage(STEP_CONFIGURE);
                        this.removePage(STEP_NAME);
                        this.removePage(STEP_DATASOURCE);
                    }
                    else
                    {
                        this.removePage(STEP_CONFIGURE);
                        this.removePage(STEP_NAME);
                        this.removePage(STEP_DATASOURCE);
                        this.removePage(STEP_DEFMODE);                                           	
                    }
                    typeChanged = true;
                }
                else
                {
                    typeChanged = false;
                }
                if (typeChanged)
                {
                    if (!isExtension)
                    {
                        this.addPage(new AssistedIdentConfigPage(super.getLastStep(),this), STEP_DATASOURCE);                    	
                        this.addSummaryPage(dataSourceDef, STEP_DATASOURCE+1);
                        super.setLastStep(STEP_DATASOURCE+1);
                    }
                    else
                    {
                        this.addPage(new AssistedIdentConfigPage(super.getLastStep(),this), STEP_DEFMODE);                    	
                        this.addSummaryPage(dataSourceDef, STEP_DEFMODE+1);
                        super.setLastStep(STEP_DEFMODE+1);                    	
                    }
                }
                break;
            default:
                break;
        }
        this.dataSourceDef = dataSourceDef;
        typeChanged = false;
    }

    // Going back to enable last step required for Point selection
    public void setupPagesDeviceToPoint()
    {
        // Clears indexes 5 down to 1 and puts fresh destination and definition-mode pages back at
        // 1 and 2. Pages at later indexes are left as they are.
        this.removePage(STEP_CONFIGURE);
        this.removePage(STEP_NAME);
        this.removePage(STEP_DATASOURCE);
        this.removePage(STEP_DEFMODE);
        this.removePage(STEP_DEST);
        this.addPage(new DestPage(super.getLastStep(),this), STEP_DEST);
        this.addPage(new DataSourcePage(this, wizardType), STEP_DEFMODE);
    }

    public void setReloadConfigData(boolean reloadConfigData)
    {
        // Disarming is always stored, and so is arming when already armed. A request to re-arm
        // while disarmed only takes effect if the discovered name has changed since it was cached.
        // The configure page then gets the "ignore_me" placeholder, which move treats as no user
        // name, and the cache is dropped.
        if ((reloadConfigData == false) ||
            (this.reloadConfigData == true))
        {
            this.reloadConfigData = reloadConfigData;
            return;
        }
        if (userNameFromDiscovery != null)
        {
            DataSourcePage defModePage = getDefModePage();
            String currentNameFromDiscovery =  getAttrValueFromConfigData(defModePage, 2390);
            if (!userNameFromDiscovery.equals(currentNameFromDiscovery))
            {
                getConfigPage().setAttributeValue(2390, new String("ignore_me"), true);
                userNameFromDiscovery = null;
                this.reloadConfigData = true;
            }
        }        
        return;
    }


    public void addSummaryPage(int dataSourceDef, int location)
    {
        // Creates rows with empty values that move fills in on arrival, using the same label keys.
        // Manual mode gets four rows and assisted mode only the parent row.
        String string = "";
        SummaryPage summaryPage = new SummaryPage();
        // Manual Mode
        if (dataSourceDef != POINT_ASSISTED)
        {
             summaryPage.addValue(LangStringResources.getString("Wizard.ObjectType"), string, null);
             summaryPage.addValue(LangStringResources.getString("Wizard.SummaryName"), string, null);
             summaryPage.addValue(LangStringResources.getString("Wizard.SummaryParent"), string, null);
             summaryPage.addValue(LangStringResources.getString("Wizard.SummaryUserName"), string, null);
        }
        else
        {
            summaryPage.addValue(LangStringResources.getString("Wizard.SummaryParent"), string, null);
        }

        this.addPage(summaryPage, location);
 
    } 

    public void addDataSourceDefinitionChangedListener(DataSourceDefinitionChangedListener dataListener)
    {
        // Registers at once when the definition-mode page exists. Otherwise the listener is parked
        // and initialize retries with it. Only one parked listener is kept, and for import wizards
        // it stays parked because they have no such page.
        setupDSListener = true;
        this.dataListener = dataListener;
        DataSourcePage defModePage = getDefModePage();
        if (defModePage != null)
        {
            defModePage.addDataSourceDefinitionChangedListener(dataListener);
            setupDSListener = false;
            this.dataListener = null;
        }
    }

    public void fireMove(StepTransitionEvent event)
    {
            // Outside a MetasysWizard the event is dropped.
            if(parentWindow instanceof MetasysWizard)
            {
                  ((MetasysWizard)parentWindow).getController().fireMove(event);
            }
    }

     protected NamePage createNamePage()
     {
       // The listener keeps property 2390 on the configure page in step with every edit of the
       // name field. It does this only in manual mode, which for a device means deviceModeAssisted
       // is false and for a point means dataSourceDef is not POINT_ASSISTED.
       final NamePage namePage = new NamePage(getLastStep(), this);
       DocumentListener nameChangeListener = new DocumentListener()
       {
             public  void insertUpdate(DocumentEvent e) 
             {
                 this.updateUserNameAttribute();
             }
             public  void removeUpdate(DocumentEvent e) 
             {
                 this.updateUserNameAttribute();
             }
             public  void changedUpdate(DocumentEvent e)
             {
                 this.updateUserNameAttribute();
             }
             public void updateUserNameAttribute()
             {
                if(IntegrationWizardsDataPanel.this.isManualMode())
                {
                       ConfigurePage configPage = IntegrationWizardsDataPanel.this.getConfigPage();
                       configPage.setAttributeValue(2390, namePage.getObjectName(), Boolean.TRUE);
                }
             }
       };
       namePage.getNamePanel().getObjectName().getDocument().addDocumentListener(nameChangeListener);
       return namePage;
    }

    private boolean isManualMode()
    {
       return !isAssistedMode();
    }

    private boolean isAssistedMode()
    {
       // Import wizards count as manual here, as does any wizard type other than device or point.
       if(this.wizardType == DEVICE)
       {
          return this.getDeviceModeAssisted();
       }
       else if (this.wizardType == POINT)
       {
           return this.dataSourceDef == POINT_ASSISTED;
       }
       else
       {
           return false;
       }
    }
    
    public void cleanUp () 
    {
        // Drops the references held by the panel before the superclass cleans up. After this, move
        // or finish would meet a null destination, so the panel is not reused.
        newItem = null;
        parentItem = null;
        integration = null;
        baseName = null;
        baseNameInitial = null;
        selectedClassId = null;
        selectedClassVersion = null;
        baseClassId = null;
        baseClassVersion = null;
        dataListener = null;
        selectedDestination = null;
        selectedDestinationParent = null;
        selectedClassId = null;
        selectedClassVersion = null;
        userNameFromDiscovery = null;
        parentWindow = null;

        super.cleanUp();
    }

    public DefaultNavNodeModel getIntegration()
    {
        // Null until move has entered the definition-mode page.
        return this.integration;
    }
}
