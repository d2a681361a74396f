package com.rennovio.metasys.ui.wizard.objectWizard;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getclassinfo.ObjectClass;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.GetClassInfoDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.wizard.ConfigurePage;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.DestinationListener;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.NamePage;
import com.rennovio.metasys.ui.wizard.ResizeListener;
import com.rennovio.metasys.ui.wizard.SummaryPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wizard panel that creates a new object.
 */
public class ObjectWizardDataPanel extends LayeredPanel {
    
    private static final long serialVersionUID = 31L;
    private static final Logger logger =  LogManager.getLogger(ObjectWizardDataPanel.class); 

    /** parentWindow is used to refresh itself, typically after resize */
    private ResizeListener parentWindow = null;


    /** node model of the newly created object. */
    private DefaultNavNodeModel newItem = null;
    private DefaultNavNodeModel parentItem = null;
    private boolean refreshTreeRequired = false;

    //for each type of wizard add the options from the start
    private Boolean userSelectedClassId; //is the step to select a class used in the wizard?
    private int objectTypes;  // what types of objects can be created
    private Integer defaultClassId; // is one of the classes selected for creation, if so which one
    private String defaultClassVersion;
    private Boolean userSelectedDestination; // does the user select the desination of the item to be created?
    private String baseName;
    private Boolean validateCreate;
 

    //member variables to remember data as the user changes pages
    private Integer selectedClassId;
    private String selectedClassVersion;
    private Integer baseClassId = null;
    private DefaultNavNodeModel selectedDestination = null;
    /** Constants to describe the role/typeof wizard step being accessed.
     * The rule for adding a page to the wizard panel is each page must have its own step number.
     * Also the step number for any subsequent pages must be adjusted always to end up with
     * one step per page.
     * In other words two or more pages can't be added at the same step - they can be added if
     * used in a different combination of steps.
     */
    private static final int STEP_OBJTYPE = 1;
    private static final int STEP_DEST = 2;
    private static final int STEP_NAME = 3;
    private static final int STEP_CONFIGURE = 4;
    private static final int STEP_SUMMARY = 5;

    //used to add RangeCategory only for DLLR object creation.
    private boolean setDLLRCategory = false;
    
  /** Create a page of the object wizard.
   * @param parent the frame wherein the wizard's window is contained
   * @param numberOfPages the number of Pages to be contained in the wizard
   * @param userSelectClass whether the type of class to be created should be selected by the user or is set already
   * @param insertTypes the types of class that can be inserted
   * @param classId type of class to create or null if user chooses the class from within wizard.
   * @param userSelectDest whether the wizard page for destination should be displayed.
   * @param selectedDest the initial parent tree node that should display.
   * @param baseNameP default name if classId == null
   * @param validateCreate a flag to indicate whether the new item must be "valid".
   */
    public ObjectWizardDataPanel(ResizeListener parent,
      int numberOfPages, Boolean userSelectClass, int insertTypes,
      Integer classId, String classVersion, Boolean userSelectDest,
      DefaultNavNodeModel selectedDest, String baseNameP, Boolean validateCreate) {
        super( numberOfPages );
        this.parentWindow = parent;
        this.userSelectedClassId = userSelectClass;
        this.objectTypes = insertTypes;
        this.defaultClassId = classId;
        this.defaultClassVersion = classVersion;
        this.userSelectedDestination = userSelectDest;
        baseName = baseNameP;
        this.validateCreate = validateCreate;
        selectedClassId = classId;
        baseClassId = classId;
        selectedClassVersion = classVersion;
        setSelectedDestination(selectedDest, classVersion);
    }
    
    /** Initialize all of the pages within the card layout. */
    public void initialize() {
        if (logger.isInfoEnabled()) {
            logger.info(LangStringResources.getString("Wizard.initialize"));
        }
        //For each page you may need to pass in data in its constructor.
        //For the unique data per instance of the wizard prepare that data (maybe in the constructor)
        //and set it in the page (maybe at this method, but definitely before we render) 
        //Use the STEP_* constants to set the OBJTYPE, DEST, NAME, CONFIGURE, SUMMARY pages.

        // Add cards with a reference to the last page.
        this.addPage(new DefaultWizardPage(super.getLastStep(), this), 0);
        
        //Add the other pages 
        if (hasObjTypeStep() ) {
            addPage(new ObjectWizardSelectType(super.getLastStep(), this), getStepNumber(STEP_OBJTYPE));
        }
        if( hasDestinationStep() ) {
            addPage(new DestPage(super.getLastStep(), this), getStepNumber(STEP_DEST));
        }
        addPage(new NamePage(super.getLastStep(), this),  getStepNumber(STEP_NAME));
        addPage(new ConfigurePage(super.getLastStep(), this), getStepNumber(STEP_CONFIGURE));
        SummaryPage summary = new SummaryPage();
        //Identify the data you would like to show on the final summary page.
        summary.addValue(LangStringResources.getString("Wizard.ObjectType"), "", null); //$NON-NLS-1$ //$NON-NLS-2$
        summary.addValue(LangStringResources.getString("Wizard.SummaryName"), "", null); //$NON-NLS-1$ //$NON-NLS-2$
        summary.addValue(LangStringResources.getString("Wizard.SummaryParent"), "", null); //$NON-NLS-1$ //$NON-NLS-2$
        summary.addValue(LangStringResources.getString("Wizard.SummaryUserName"), "", null); //$NON-NLS-1$ //$NON-NLS-2$
        addPage(summary, getStepNumber(STEP_SUMMARY));
    }

  /** Sets the destination for the insert as given.
   * Also sets selectedClassVersion.
   */
    private void setSelectedDestination( DefaultNavNodeModel dest, String classVersion ) {
        selectedDestination = dest;
        // Object types 5 and 6 get their version from the type page instead, so the lookup is
        // skipped for them.
        if (objectTypes != 5 && objectTypes != 6) {
            //look up the version of the selected class among the child types of the host device
            GetClassInfoDirectable gci =
              (GetClassInfoDirectable)MetasysComponentFactory.instance().createGetClassInfoDirectable();
            gci.setReference(selectedDestination.getReference());
            Node navView = WizardUtil.getNavView(WizardUtil.getHostDeviceFullRef(selectedDestination.getReference()));
            gci.setClassId( navView != null ? new Integer(navView.getClassId()) : null);
            gci.setClassVersion( navView != null ? navView.getClassVersion() : null);
            // Filter value 4 limits the returned classes; the loop then keeps the first match for
            // selectedClassId that has a version.
            gci.setFilter(new Integer(4));
            gci.execute();
            for (Object returnedClass : gci.getReturnedClasses()) {
                if (returnedClass instanceof ObjectClass && ((ObjectClass)returnedClass).getId().equals(selectedClassId)) {
                    Double cVersion = ((ObjectClass)returnedClass).getClassVersion();
                    if( null != cVersion ) {
                        selectedClassVersion = cVersion.toString();
                        break;
                    }
                }
            }
        }
    }

    /** Is the class type wizard page used. */
    private boolean hasObjTypeStep() {
        if (userSelectedClassId == null) {
            return true;
        } else if(userSelectedClassId.booleanValue()==true) {
            return true;
        }
        return false;
    }
    /** Is the destination tree wizard page used. */
    private boolean hasDestinationStep() {
        if( userSelectedDestination == null ) {
            return true;
        } else if( userSelectedDestination.booleanValue() == true ) {
            return true;
        }
        return false;
    }
    /** Get the number of the step currently associated with the given page of the wizard.
     * The first page is 0. All other pages numbers increase from there but the table of these may contain
     * unused pages: only valid pages will have valid data.
     */
    private int getStepNumber( int pageNumber ) {
        // Maps a logical STEP_* constant to the page index actually used; each skipped optional
        // page shifts later steps down by one. Example: with no type step and no destination step,
        // STEP_NAME (3) becomes 1 and STEP_SUMMARY (5) becomes 3.
        int lower = pageNumber;
        if( hasObjTypeStep() ) {
            ;   /* don't lower the step */
        } else {
            --lower;
        }
        // STEP_OBJTYPE is only lowered by a missing type page, never by a missing destination
        // page, so it returns before the destination check.
        if( pageNumber < STEP_DEST ) {
            return lower;
        } else  if( hasDestinationStep() ) {
            ;   /* don't lower the step */
        } else {
            --lower;
        }
        return lower;
    }
    /** Get the choice type page of the wizard */
    private ObjectWizardSelectType getObjTypePage() {
        // Returns null when the type page is not used; throws if the step's slot was never filled.
        if( hasObjTypeStep() == false ) {
            return null;
        }
        JPanel tempPage = getPage(getStepNumber(STEP_OBJTYPE));
        if( tempPage == null ) {
            throw new RuntimeException( LangStringResources.getString("Wizard.Non_initialized_page") ); //$NON-NLS-1$
        }
        if( tempPage instanceof ObjectWizardSelectType ) {
            return (ObjectWizardSelectType)tempPage;
        }
        return null;
    }
    /** Get the destination page of the wizard */
    private DestPage getDestPage() {
        if( hasDestinationStep() == false ) {
            return null;
        }
        JPanel tempPage = getPage(getStepNumber(STEP_DEST));
        if( tempPage == null ) {
            throw new RuntimeException( LangStringResources.getString("Wizard.Non_initialized_page") ); //$NON-NLS-1$
        }
        if( tempPage instanceof DestPage ) {
            return (DestPage)tempPage;
        }
        return null;
    }


  /** move the wizard panel by one step.
   * @param event the step transition data
   */
    public void move( StepTransitionEvent event ) {
        if (logger.isInfoEnabled()) {
            logger.info(new StringBuilder(LangStringResources.getString("Wizard.move_")).append(event).toString()); //$NON-NLS-1$
	}
        ObjectWizardSelectType typePage = getObjTypePage();
        DestPage destPage = getDestPage();
        NamePage namePage = (NamePage)getPage(getStepNumber(STEP_NAME));
        ConfigurePage configPage = (ConfigurePage)getPage(getStepNumber(STEP_CONFIGURE));
        SummaryPage summaryPage = (SummaryPage)getPage(getStepNumber(STEP_SUMMARY));
        if ((namePage == null) || (configPage == null) || (summaryPage == null)) {
           throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));
        }

        if( hasObjTypeStep() && event.getTransitionStep() == getStepNumber(STEP_OBJTYPE) &&
                typePage.isEmpty() ) {
            typePage.populateTypesList( objectTypes );
            if( defaultClassId != null ) {
                Double classVersion = null;
                if( defaultClassVersion != null ) {
                    classVersion = new Double( defaultClassVersion );
                }
                typePage.setClassSelection(defaultClassId, classVersion);
            }
        }

        //before we allow user to leave page 1 ensure that class listbox object is set
        if( hasObjTypeStep() && 
                event.getTransitionStep() > getStepNumber(STEP_OBJTYPE) && typePage.validateItem() == false ) {
            fireJumpTransitionChange(getStepNumber(STEP_OBJTYPE)); /* do not let them leave if invalid */
            return;
        }
        
        //Must check after validateItem so we know that a user hasn't clicked gone forward and then backwards
        if (hasObjTypeStep() ) {
            if ( (event.getCurrentStep() == getStepNumber(STEP_OBJTYPE))
                    && (event.getTransitionStep() > getStepNumber(STEP_OBJTYPE)) ) {
                selectedClassId = typePage.getClassSelection();
                // Compares the class id values, so only a different class clears the name and
                // configure pages.
                if (!Objects.equals(selectedClassId, baseClassId)) {
                    namePage.clearData();
                    configPage.clearData();
                }
                // Remembered so that going back to the type page and choosing the same class again
                // keeps the data already entered.
                baseClassId = selectedClassId;
                //set the base name if this object type uses a dictionary value for its name
                if ((objectTypes == 5) || (objectTypes == 2) || (objectTypes == 6)) {
                    // Object types 5, 2 and 6 take their base name from dictionary set 508 for the
                    // class id instead of from the list's display text.
                    baseName = WizardUtil.getEnumString( DictionaryUtil.OBJECT_NAMES, selectedClassId );
                } else {
                    baseName =  typePage.getDisplayStringSelection();
                }
                //grab the version id selected by the user
                if (objectTypes == 5 || objectTypes == 6){
                    selectedClassVersion = typePage.getClassVersionSelection();
                } else {
                    selectedClassVersion = null;
                }
                adjustWizardSize( selectedClassId );
            } 			
        }

        // Runs whenever the move reaches or passes the destination step from any other step, so
        // the tree is rebuilt with the current class filter before the destination page is shown
        // or validated.
        if( hasDestinationStep() && event.getCurrentStep() != getStepNumber(STEP_DEST) && event.getTransitionStep() >= getStepNumber(STEP_DEST) ) {
            if (selectedClassVersion == null) {
                //if still null, grab version id from config page
                if(configPage.getCurrentClassVersion() != null) {
                    selectedClassVersion = configPage.getCurrentClassVersion();
                }
            }
            try {
              destPage.populateTreeWithChildTypeFilter( baseClassId, selectedClassVersion );
            } catch (Exception e) {
                ErrorFrame.getInstance().addError(LangStringResources.getString("Wizard.NoValidTree"));
                abortMove(event, LangStringResources.getString("Wizard.NoValidTree")); //$NON-NLS-1$
            }
            int objTypeStep = getStepNumber(STEP_OBJTYPE);
            // When moving straight from the type page, the current step is set to the target first
            // so the selection restored below applies to the page now being shown.
            if( objTypeStep > 0 && event.getCurrentStep() == objTypeStep   ) {
                setCurrentStep( event.getTransitionStep() );
            }
                destPage.setSelection(selectedDestination);
        }
        //if we are moving out the destination page then we need to validate it
        if( hasDestinationStep() && event.getTransitionStep() > getStepNumber(STEP_DEST) && destPage.validateItem()==false ) {
            fireJumpTransitionChange(getStepNumber(STEP_DEST)); /* do not let them leave if destination is invalid */
            return;
        }
        if( hasDestinationStep() && event.getCurrentStep() == getStepNumber(STEP_DEST) ) {
            // A new selection also re-reads the class version from the child types of the new host
            // device.
            DefaultNavNodeModel current = destPage.getTreeSelection();
            if( current != null && current.equals( selectedDestination ) == false ) {
                setSelectedDestination( destPage.getTreeSelection(), selectedClassVersion );
            }
            //if applicable, check for device limit reached at the site directory node
            if (event.getTransitionStep() > getStepNumber(STEP_DEST)) {
                if (limitationViolation()) {
                    fireJumpTransitionChange(getStepNumber(STEP_DEST));
                    return;
                }
            }
        }

        // The base name, the invalid characters and the tree are pushed to the name page on every
        // move that reaches it, so changes made on earlier pages are picked up.
        if( event.getTransitionStep() >= getStepNumber(STEP_NAME) ) {
            namePage.setBaseName( baseName );
            if (objectTypes == 6 || objectTypes == 5) {
                namePage.overrideAsDeviceName();
            }
            Character[] invalidCharacters = getInvalidIdentifierCharacters();
            if (invalidCharacters != null) {
                for (int i=0;i<invalidCharacters.length;i++) {
                    namePage.addInvalidCharacter(invalidCharacters[i]);
                }
            }
            namePage.setClassId( selectedClassId );
            try {
              namePage.populateTree( selectedDestination );
            } catch (Exception e) {
                ErrorFrame.getInstance().addError(LangStringResources.getString("Wizard.NoValidTree"));
                abortMove(event, LangStringResources.getString("Wizard.NoValidTree")); //$NON-NLS-1$
            }
        }
        if( event.getTransitionStep() > getStepNumber(STEP_NAME) ) {
            if( namePage.validateItem() == false ) {
                fireJumpTransitionChange(getStepNumber(STEP_NAME)); /* do not let them leave if invalid */
                return;
            }
        }

        // This is compared against STEP_DEST, not STEP_NAME, so the configure views are rebuilt on
        // any move past the destination step, including a move onto the name page.
        if (event.getTransitionStep() > getStepNumber(STEP_DEST)) {
            //Moving into the configure step, we can get the view data
            if( configPage.populateConfigViews(WizardUtil.constructNewReference( selectedDestination, namePage.getObjectName()),
                    namePage.getObjectName(), selectedClassId.intValue(), selectedClassVersion,
                    objectTypes) == false ) {
                abortMove(event, LangStringResources.getString("Wizard.GetConfigViewsFailed")); //$NON-NLS-1$
            }
            // Object type 7 copies the object name into attribute 2390; for class 137 attribute
            // 908 is set from dictionary set 33, entry 11.
            if (objectTypes == 7) {
                //attribute 2390 takes the object name
                configPage.setAttributeValue(2390, namePage.getObjectName(), false);
            }else if(selectedClassId.intValue() == 137 && !setDLLRCategory){
            	//  Set the Category attribute once for DLLR object creation
            	configPage.setAttributeValue(908,WizardUtil.getEnumString(DictionaryUtil.SECURITY_CATEGORY_NAMES,11),true);
            	// The flag keeps the category from being written again on later moves, which would
            	// overwrite whatever the user has changed it to.
            	setDLLRCategory = true;
            }
        }
        if( event.getTransitionStep() > getStepNumber(STEP_CONFIGURE) ) {
            if( configPage.validateItem() == false ) {
                fireJumpTransitionChange(getStepNumber(STEP_CONFIGURE)); /* do not let them leave if invalid */
                return;
            }
        }
        // The summary is filled only when landing on the summary step, using the same four labels
        // added in initialize.
        if( event.getTransitionStep() == getStepNumber(STEP_SUMMARY)) {
            summaryPage.setDefaults();
            String selectedClassName = WizardUtil.getEnumString( DictionaryUtil.OBJECT_NAMES, selectedClassId );
            summaryPage.setValue(LangStringResources.getString("Wizard.ObjectType"), selectedClassName); //$NON-NLS-1$
            summaryPage.setValue(LangStringResources.getString("Wizard.SummaryName"), namePage.getObjectName()); //$NON-NLS-1$
            summaryPage.setValue(LangStringResources.getString("Wizard.SummaryParent"), selectedDestination.getReference()); //$NON-NLS-1$
            summaryPage.setValue(LangStringResources.getString("Wizard.SummaryUserName") //$NON-NLS-1$
              , configPage.getUserName());
        }
        // The superclass move runs only when no earlier check has jumped back to another step and
        // returned.
        super.move(event);
    }
    
    /** Clear the data, possibly because the user is undoing this change. */
    public void resetData() {
        ((ConfigurePage)getPage(getStepNumber(STEP_CONFIGURE))).clearData();
    }
    
    /** Called when the finish button has been pressed.
     * @param event the step transition event object describing the click
     */
    public boolean finish( StepTransitionEvent event ) {
        if (logger.isInfoEnabled()) {
            logger.info(new StringBuilder(LangStringResources.getString("Wizard.finish_")).append(event).toString());
        }
        //User views on the Config Page
        NamePage namePage = (NamePage)getPage(getStepNumber(STEP_NAME));
        ConfigurePage configPage = (ConfigurePage)getPage(getStepNumber(STEP_CONFIGURE));
        if ((namePage == null) || (configPage == null)) {
           WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.Non_initialized_page"));
           return false;
        }
        //pickup user view data from underlying cards
        View vD = configPage.getCreateableViewData();

        if (vD == null) {
            WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullViewData"));
            return false;
        }
        String userName = configPage.getUserName();
        // An empty user name falls back to the object name, written into attribute 2390 of the
        // view.
        if (userName == null || userName.equals("")) {
            //the user name defaults to the object name if no value was written
            userName = namePage.getObjectName();
            if (userName == null || userName.equals("")) {
                WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullUserName"));
                return false;
            } else {
                Data userNameData = createStringValue(userName);
                insertAttr(vD, 2390, userNameData);
            }
        }
        // Class 348 needs attribute 902: a struct holding the current item path with everything up
        // to and including the first '/' removed and ".xml" added (for example "a/b" becomes
        // "b.xml"), two flags (true, false) and a list with one reference struct.
        if (defaultClassId != null && defaultClassId.intValue() == 348) {
            String slotPath = configPage.getCurrentItem();
            slotPath = slotPath.substring((slotPath.indexOf('/')) + 1);
            slotPath += ".xml";
            Data slotPathData = new Data();
            Struct dStruct = new Struct();
            StructElement dStructElemEx = new StructElement();
            dStructElemEx.setString(slotPath);
            StructElement dStructElemUF = new StructElement();
            dStructElemUF.setBooleanVal(new BooleanPointer(new Boolean(true)));
            StructElement dStructElemS = new StructElement();
            dStructElemS.setBooleanVal(new BooleanPointer(new Boolean(false)));
            StructElement dStructElemLT = new StructElement();
            ValueList dVLElem = new ValueList();
            dStructElemLT.setListof(dVLElem);
            Struct[] dListofStruct = new Struct[1];
            dListofStruct[0] = new Struct();
            StructElement dStructElemExRefs = new StructElement();
            StructElement dStructElemFFile = new StructElement();
            dStructElemExRefs.setString("node:reference");
            dStructElemFFile.setListof(new ValueList());
            List dStructElems = new ArrayList(2);
            dStructElems.add(dStructElemExRefs);
            dStructElems.add(dStructElemFFile);
            dListofStruct[0].setStructElement(dStructElems);
            dVLElem.setStruct(dListofStruct);
            List dElems = new ArrayList(4);
            dElems.add(dStructElemEx);
            dElems.add(dStructElemUF);
            dElems.add(dStructElemS);
            dElems.add(dStructElemLT);
            dStruct.setStructElement(dElems);
            slotPathData.setStruct(dStruct);
            insertAttr(vD, 902, slotPathData);
        }
        //create object from id, user name (optional), initialization constants, and location
        String objectName = namePage.getObjectName();
        if (objectName == null || objectName.equals("")) {
            WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullUserName"));
            return false;
        }
        String objectLoc = selectedDestination.getReference();
        if (objectLoc == null || objectLoc.equals("")) {
            WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullObjRef"));
            return false;
        }
        String ref = configPage.getObjectReference();
        // When the configure page has no reference, one is built from the destination and the
        // object name and sent as attribute 32527.
        if (ref == null || ref.equals("")) {
            //no reference written to the config page object, so one can always be constructed
            ref = WizardUtil.constructNewReference(selectedDestination, objectName);
            Data userRefData = createStringValue(ref);
            insertAttr(vD, 32527, userRefData);
        }
        String id = configPage.getObjectId();
        Integer classId = selectedClassId;
        com.rennovio.domain.getview.Object obj = new com.rennovio.domain.getview.Object();
        obj.setRef(ref);
        obj.setClassId(classId);
        // The class version goes to the server only for object types 5 and 6; a version that
        // cannot be parsed is logged and left off.
        if (((objectTypes == 5) || (objectTypes == 6))
            && (selectedClassVersion != null)) {
            try {
                obj.setClassVersion(Float.parseFloat(selectedClassVersion));
            }
            catch (Exception e) {
                logger.error("failed to parse classVersion",e);
            }
        }
        if (id == null) {
            obj.setObjectid(null);
        } else {
            obj.setObjectid(new Integer(id));
        }
        List vDList = new ArrayList(1);
        vDList.add(vD);
        obj.setView(vDList);
        //At this time call the server, we have gotten all the data we need at this point.
        try {

            // A validation the user cancels ends finish without creating anything; a null result
            // means no validation is required.
            MVEData validationId = MVEUtil.performValidationIfRequired(objectLoc);
            if (validationId != null) { 
               if (validationId.wasCanceled()) {
                  return false;
               }
            }
            CreateItemResult result = ItemCreationWS.createItem(objectLoc, obj,validationId);
            if (result == null) {
                WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.CreateObjectFailed"));
                return false;
            }
            // Any status other than 0 is treated as a failure, and the server's error string is
            // shown.
            if (result.getStatusCode().intValue() != 0) {
            	WizardUtil.displayErrorBox(getUIComponent(), result.getErrorString()); //$NON-NLS-1$
                return false;
            }

            // The extra saves for classes 348, 699 and 2010 happen only after the item has been
            // created.
            if (defaultClassId != null && defaultClassId.intValue() == 348) {
                configPage.saveUserViewXML(validationId);
            }
            if (defaultClassId != null && (defaultClassId.intValue() == 699 ||
                defaultClassId.intValue() == 2010)) {
                configPage.saveSumDef(ref);
            }
        } catch (CommandExecutionException e) {
            // MVE errors are reportedd using the exception.
            WizardUtil.displayErrorBox(getUIComponent(),e.getMessage() );
            return false;
        }
        newItem = new DefaultNavNodeModel();
        newItem.setChildren(null);
        newItem.setClassId(classId);
        newItem.setLabel(objectName);
        newItem.setClassVersion(selectedClassVersion);
        newItem.setName(userName);
        newItem.setReference(ref);
        // The node type is "integration" for integration classes, "folder" for class 176 and
        // "object" otherwise.
        if (NodeUtil.isIntegration(newItem.getClassId())) {
            newItem.setType("integration");
        } else if (newItem.getClassId().intValue() == 176) {
            newItem.setType("folder");
        } else {
            newItem.setType("object");
        }
        parentItem = selectedDestination;
        if (objectTypes == 5 || objectTypes == 7) {
           newItem.setIsParent(true);
        }
        // Device object types also get their site time servers and site master updated after
        // creation.
        if (objectTypes == 5 || objectTypes == 6) {
            //timeservers attribute should be set
            updateTimeServersAttr(newItem.getReference());
            //site reference name must be set if moving device into new site
            updateSiteRefName(newItem.getReference());
        }
        return true;
    }

    /** Called by the framework when the wizard is closing. */
	public void close() {
        // not used.
	}

    /** Called when the user requests help.
	  * @param pageIndex the wizard page index for where help was requested.
	  */
	public void help( int pageIndex ) {
    	logger.info(this.toString()+" recieved the help message"); //$NON-NLS-1$
    	
    	switch( pageIndex ) 
    	{
        case 1:  /* OBJTYPE page */
        case 2: /* Destination page */
        case 3: /* Name page */
        case 4: /* Configure page */
        case 5: /* Summary page  */
            break;
        default:
            throw new RuntimeException( LangStringResources.getString("Wizard.InvalidPage") ); //$NON-NLS-1$
    	}
  	}
    /**
     * Adds the property only to the first subgroup of the first group; if there is no group or
     * subgroup, nothing is added and no error is raised.
     */
    private void insertAttr(View viewData, Integer attributeId, Data value) {
        if (viewData == null) {
            logger.error("null viewData at create time");
            return;
        }
        if (value == null) {
            logger.error("null attribute data at create time");
            return;
        }
        if (viewData.getGroup() == null) {
            throw new RuntimeException(LangStringResources.getString("Wizard.RequiredAttrNotAdded"));
        }
        ArrayList g = new ArrayList(viewData.getGroup());
        Group mainGroup = null;
        SubGroup mainSubgroup = null;
        if (g.size() > 0) {
            mainGroup = (Group) g.get(0); //just getting the first group 
            ArrayList sg = new ArrayList(mainGroup.getSubGroup());
            if (sg.size() > 0) {
                mainSubgroup = (SubGroup) sg.get(0); //just getting the first subgroup
                //copy the subgroup properties into a new arraylist, add the new property,
                //and put it back in as the subgroup
                ArrayList propertyList = new ArrayList(mainSubgroup.getProperty());
                Property newProp = new Property();
                newProp.setId(attributeId);
                newProp.setData(value);
                propertyList.add(newProp);
                mainSubgroup.setProperty(propertyList);
            }
        }
    }
    //helper method to create data object
    private Data createStringValue(String text) {
        Data data = new Data();
        data.setString(text);
        return data;
    }

    //	 method returns invalid characters of new item name could possibly be mistaken as being the reference data
    private Character[] getInvalidIdentifierCharacters() {
    	// Class 2000 allows any character. '.' is always rejected, ':' also for class 286, and '/'
    	// also for object types 5 and 6.
    	List<Character> invalidChars = new ArrayList<Character>();
    	if (selectedClassId == null) {
    		return null;
    	} else if (selectedClassId.intValue() == 2000) {
    		return null;
    	} else if (selectedClassId.intValue() == 286) {
    		invalidChars.add(Character.valueOf(':'));
    	}
		if (objectTypes == 5 || objectTypes == 6) {
			invalidChars.add(Character.valueOf('/'));
		}
		invalidChars.add(Character.valueOf('.'));
		return invalidChars.toArray( new Character[invalidChars.size()] );
	}

    //While on the object type step the destination selection is cleared
	//before the superclass updates the validation.
	public void updateValidation() {
		if (logger.isInfoEnabled()) {
			logger.info("updateValidation: ");
		}
		
		// While the type page is showing, the destination selection is cleared so it cannot
		// satisfy validation for a class that may still change.
		int selectedPageNumber = getCurrentStep();
        int stepNumber = getStepNumber(STEP_OBJTYPE);
        if( stepNumber > 0 && selectedPageNumber == stepNumber ) {
        	DestPage destPage = getDestPage();
        	if( destPage != null ) {
        		destPage.setSelection(null);
        	}
		}

		super.updateValidation();
	}
    //make this object accessible so we can pass this value in when creating user view
    public DefaultNavNodeModel getNewItem(){
    	return newItem;
    }
    public DefaultNavNodeModel getParentItem(){
    	return parentItem;
    }


    /** If the wizard panel has a destination panel then forward this listener to it.
     * No listener is added if no destination panel exists.
     * @param listener the destination listener
     */
    public void addDestinationListener( DestinationListener listener ) {
        if( hasDestinationStep() ) {
            getDestPage().addDestinationListener( listener );
        }
    }
    /** If the wizard panel has a destination panel then forward this listener to it.
     * No listener is removed if no destination panel exists - none exists to lose.
     * @param listener the destination listener to be removed.
     */
    public void removeDestinationListener( DestinationListener listener ) {
        if( hasDestinationStep() ) {
            getDestPage().removeDestinationListener(listener);
        }
    }
    /**
     * Classes 146, 161, 190 and 263 enlarge the parent window to 800 by 500; every other class
     * leaves its size as it is.
     */
    private void adjustWizardSize( Integer classId ) {
        if( classId == null ) {
            return; // causes NPE otherwise
        }
        switch( classId.intValue() ) {
            case 146:
            case 161:
            case 190:
            case 263:
                parentWindow.resizeParent( 800, 500 );
                break;
            default:
                break;
        }
    }
    
    /** Makes the new device the site master if its site directory should become one,
     * and marks the tree for refresh.
     */
    private void updateSiteRefName( String deviceRef ) {
        if( objectTypes != 5 && objectTypes != 6 ) {
            return;
        }
        NamePage namePage = (NamePage)getPage(getStepNumber(STEP_NAME));
        if( namePage == null ) {
            return;
        }
        DefaultNavNodeModel siteDir = getSiteDirNode( namePage, selectedDestination.getReference() );
        // The site master is set only when NodeUtil says the device should become the site
        // directory; the tree is still marked for refresh either way.
        if( NodeUtil.shouldBecomeSiteDir(siteDir.getClassId(), selectedClassId ) ) {
            NodeUtil.makeSiteMaster( WizardUtil.buildSiteFullRef(namePage.getObjectName()), selectedDestination.getReference() );
        }
        refreshTreeRequired = true;
    }
    /** Get an already exising node in the local nodes tree for the site directory that
     * contains the given device reference
     */
    private DefaultNavNodeModel getSiteDirNode( NamePage page, String devRef ) {
        String siteDirRef = WizardUtil.getHostSiteIdentifier( devRef );
        String siteDirFullRef = WizardUtil.buildDeviceFullRef( devRef, siteDirRef );
        return page.getNavNodeModel( siteDirFullRef );
    }

    /**
     * set the timeservers attribute at creation time for site directory devices
     * if the site does not have a value for it yet
     */
    private void updateTimeServersAttr(String refName) {
        if (objectTypes != 5
                && objectTypes != 6) {
            return;
        }
        String siteMasterRef = WizardUtil.buildSiteFullRef(WizardUtil
                .getHostSiteIdentifier(refName));
        ReadPropertiesDirectable rpd = (ReadPropertiesDirectable) MetasysComponentFactory
                .instance().createReadPropertiesDirectable();
        // Attribute 32572 is read from the site master, and written only when it is missing or
        // holds no structs.
        rpd.setSingleObjectAttr(siteMasterRef, 32572);
        rpd.readTheAttributes();
        Property prop = rpd.getReturnedProperty(0, 32572);
        Data data = new Data();
        //if the timeservers value does not exist, write it
        if ((prop == null) || (prop.getData() == null)
                || (prop.getData().getListof() == null)
                || (prop.getData().getListof().getStruct() == null)
                || (prop.getData().getListof().getStruct().length == 0)) {

            //build the value from the host name of refName
            IntegerPointer[] array = new IntegerPointer[4];
            array[0] = new IntegerPointer(new Integer(0));
            array[1] = new IntegerPointer(new Integer(0));
            array[2] = new IntegerPointer(new Integer(0));
            array[3] = new IntegerPointer(new Integer(0));
            ValueList vl = new ValueList();
            vl.setUnsignedByte(array);
            StructElement se1 = new StructElement();
            se1.setString(WizardUtil.getHostNameOfDevice(refName));
            StructElement se2 = new StructElement();
            se2.setArray(vl);
            List slist = new ArrayList(2);
            slist.add(se1);
            slist.add(se2);
            Struct s = new Struct();
            s.setStructElement(slist);
            Struct[] sArr = new Struct[1];
            sArr[0] = s;
            ValueList vlist = new ValueList();
            vlist.setStruct(sArr);
            data.setListof(vlist);
            //done forming data, now write it
            View writeView = ItemMonitoringAndCommandingWS.constructModifiedData(32572, data);
            try {
                ItemMonitoringAndCommandingWS.writePropertyMultiple(writeView,
                        selectedDestination.getReference(), 286, null);
            } catch (RemoteException ex) {
                logger.error("Remote call Failed", ex);
            } catch (MVEValidationCanceledException e) {
                //do nothing
            }
        }
    }
    public boolean getRefreshTreeRequired(){
    	return refreshTreeRequired;
    }
    private boolean limitationViolation(){
    	// Integration classes are checked against integration limits; class 286 destinations are
    	// checked against the site directory's device limit.
    	if(NodeUtil.isIntegration(selectedClassId)){
    		return NodeUtil.integrationLimitViolated(selectedDestination, selectedClassId, getDestPage());
    	}
    	else if(selectedDestination.getClassId().intValue() == 286){
    		return floorPlanLimitAccess();
    	}
    	else{
    		return false;
    	}
    }

    /**
     * determines if the device limit of the destination's site directory has been reached
     *
     * @return boolean indicating whether the device limit has been reached in the site directory - and an error message has been displayed
     *         or not
     */
    private boolean floorPlanLimitAccess() {
        boolean devLimitReached = false;
        NavNode siteDir = null;
        
        siteDir = NodeUtil.getSiteDirNode(selectedDestination.getReference());
        if (siteDir != null) {
            if (NodeUtil.isDevLimitReached(siteDir.getClassId(), selectedClassId, selectedDestination.getReference())) {
                devLimitReached = true;
                String errMsg = MessageFormat.format(LangStringResources.getString("cantInsertDevice"),
                		new Object[] {DictionaryUtil.getValue(DictionaryUtil.OBJECT_NAMES, selectedClassId)}) +
                		"\n" + LangStringResources.getString("siteDirDeviceLimitViolation");
                WizardUtil.displayErrorBox(getUIComponent(), errMsg);
            }
        }
        
        return devLimitReached;
    }

    /** Release the references held by this panel. */
    public void cleanUp() {
    	 newItem = null;
    	 parentWindow = null;
    	 parentItem = null;
         selectedDestination = null;
    	super.cleanUp();
    }
}
