package com.rennovio.metasys.ui.wizard.loadextensioninstancewizard;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.PropertyListDirectable;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.wizard.ConfigurePage;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.ShowChildNamesTree;
import com.rennovio.metasys.ui.wizard.SummaryPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.extensionInstanceWizard.ParentSelection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * LoadExtensionInstanceWizardDataPanel
 * This panel will take care of the configuring page and setting the object attributeReference.
 */
public class LoadExtensionInstanceWizardDataPanel extends LayeredPanel {
    
    private static final long serialVersionUID = 31L;
    private static final Logger cat = LogManager.getLogger( LoadExtensionInstanceWizardDataPanel.class );
    private DefaultNavNodeModel   newItem         = null;
    private DefaultNavNodeModel   defaultParent;
    private Integer               theClassId      = null;
    private String                theBaseName     = null;
    private ParentSelection       theParent       = null;
    private Collection<Property>  theProperties   = null;
        
    private static final int STEP_CONFIGURE       = 1;
    private static final int STEP_SUMMARY         = 2;
       
	/**
	 * Property id 85 is the attribute looked up in the parent's property list; the summary, the
	 * class choice and the input reference all depend on it being present.
	 */
	private final int 	PROPERTY_ALARMTOPARENT = 85;
	
    /**
     * Constructor.
     * @param lastStep - last step index ( e.g. 0 )
     * @param deviceNode - parent node from which the wizard is invoked
     * @param classId - classId of object to be created
     * @param theBaseName - baseName of the object to be created
     */
    public LoadExtensionInstanceWizardDataPanel( int lastStep, DefaultNavNodeModel deviceNode, Integer classId, String theBaseName ) 
    {
        super( lastStep );
        if ( deviceNode == null ) {
            throw new RuntimeException( LangStringResources.getString( "Wizard.NullParent" ) );
        }
        if ( classId == null ) {
            throw new RuntimeException( LangStringResources.getString( "Wizard.NullClassId" ) );
        } 
        if ( theBaseName == null ) {
            throw new RuntimeException( LangStringResources.getString( "Wizard.NullBaseName" ) );
        }
       
        defaultParent     = deviceNode;
        // classId is checked but not stored; theClassId is set later from getClassSelected, so the
        // object class comes from the parent's attribute type, not from this argument.
        this.theBaseName      = theBaseName;
    }

    /**
     * Handle help messages.  This is a panel controlled by its parent wizard.
     * @param step the wizard step sending the help message
     */

    public void help( int step ) {
        cat.info( toString() + " recieved the help message" );
        switch ( step ) {
            // Steps 1 and 2 are the configure and summary pages; any other step value, including
            // 0, throws.
            case 1 :
            case 2 :
                // Nothing required here.
                return;
            default :
                throw new RuntimeException( LangStringResources.getString( "Wizard.InvalidPage" ) );
        }
    }

    /**
     * Adds the wizard pages in the correct order, and sets up any preliminary default data.
     */

    public void initialize() {
        if ( cat.isInfoEnabled() ) {
            cat.info( LangStringResources.getString( "Wizard.initialize" ) );
        }

        addPage( new DefaultWizardPage( getLastStep(), this ), 0 );
        addPage( new ConfigurePage( getLastStep(), this ), 1 );
        SummaryPage summaryPage = new SummaryPage();
        summaryPage.addValue( LangStringResources.getString( "Wizard.ObjectType" ), "", null );
        summaryPage.addValue( LangStringResources.getString( "Wizard.SummaryAttr" ), "", null );
        summaryPage.addValue( LangStringResources.getString( "Wizard.SummaryParent" ), "", null );
        summaryPage.addValue( LangStringResources.getString( "Wizard.SummaryUserName" ), "", null );
        // The summary keys added here must match the keys passed to setValue in move, or the
        // values will not show.
        addPage( summaryPage, STEP_SUMMARY );
    }

    /**
     * Default move class.  Since this panel takes charge of the layered panel base class's stepping, it
     * must override the class and call its implementation at the end.
     */

    public void move( StepTransitionEvent st ) {

        if ( cat.isInfoEnabled() ) {
            cat.info( new StringBuffer( LangStringResources.getString( "Wizard.move_" ) ).append( st )
                                                                                         .toString() );
        }

        ConfigurePage  configPage;
        SummaryPage     endPage;
        
        // These casts assume initialize placed a ConfigurePage at step 1 and a SummaryPage at step
        // 2; another page type throws ClassCastException.
        configPage = (ConfigurePage)  getPage( STEP_CONFIGURE );
        endPage    = (SummaryPage)    getPage( STEP_SUMMARY );
        if ( ( configPage == null ) || ( endPage == null ) ) {
            throw new RuntimeException( LangStringResources.getString( "Wizard.Non_initialized_page" ) );
        }

        /*
         ************************************************************* 
         Select Parent step activities - Step 0 TO Step 1 Setup
         ************************************************************* 
         */
        
        // .... Init Step 0 for step 1.
        if ( st.getCurrentStep() == 0 ) {
            // Parent
            theParent      = new ParentSelection( defaultParent.getReference(), defaultParent.getLabel(), defaultParent.getClassId(), defaultParent.getClassVersion() );
            // Must run before getClassSelected, which reads theProperties filled here. If the
            // property list returns an error string, theProperties stays null and theClassId
            // becomes null.
            populateAttrList( theParent.getReference(), theParent.getClassId(), theParent.getClassVersion() );
            // Null when property 85 is absent, in which case the move to step 1 is aborted.
            theClassId = getClassSelected();
            
        }

        /*
         ************************************************************* 
         Setup Configure Page - Step 1 to Step 2 Setup
         ************************************************************* 
         */
        // .... VerifyStep 1 Before moving to step 2.
        if ( st.getTransitionStep() == STEP_CONFIGURE ) {
            // Get the parent alarm to parent property from the selected parent 
            configPage.setParentalInputProperty( getAttrSelection() );

            // Built only to give findUniqueChildRefName a root reference; no other node data is
            // copied.
            DefaultNavNodeModel temp = new DefaultNavNodeModel( theParent.getReference() );
            String                 newChild  = null;
            
            try {
                    newChild  = findUniqueChildRefName( temp );
            }
            catch ( Exception e ) {
            	ErrorFrame.getInstance().addError( LangStringResources.getString( "Wizard.GetConfigViewsFailed" ) );
                // The code after this still runs: newChild stays null and populateConfigViews is
                // still called with it.
                abortMove( st, e.getMessage() );
                
            }

            // populate the config pages
            if ( theClassId == null ) {
            	abortMove( st, LangStringResources.getString( "Wizard.NullAttrSel" ) );
            }
            else if ( !configPage.populateConfigViews(
				WizardUtil.constructNewReference( getParentAsNode(), newChild ), theBaseName, theClassId.intValue(), "" ) ) 
            {
            	abortMove( st, LangStringResources.getString( "Wizard.GetConfigViewsFailed" ) );
            }
        }

        /*
         ************************************************************* 
         Setup Summary Page - Step 2
         ************************************************************* 
         */
        if ( st.getTransitionStep() == STEP_SUMMARY ) {
            
            endPage.setDefaults();
             
            // Verify that the configured item is valid.
            boolean validName;
            // An invalid item only changes the info text; the move itself is not aborted here.
            validName = configPage.validateItem();
            if ( !validName ) {
            	endPage.setInfoText( LangStringResources.getString( "ExtensionInstanceWizard.summary_LabelText" ), true );
            }
            else {
	            String  instanceType;
				// 138 is the entry in the object names set; the numeric text "138" is shown when the
				// dictionary lacks it.
				instanceType    = DictionaryUtil.getEnumItem( DictionaryUtil.OBJECT_NAMES, 138 );
	            if ( instanceType == null ) {
	                instanceType = "138";
	                cat.error( "Missing dictionary entry: Set = " + "OBJECT_TYPE_ENUM_SET" + " : id = " + instanceType );
	            }
	            
	            // Get the value entered by the user
	        	String  label = configPage.getUserName();
	            // Fall back to the default user name when none was entered.
	            if ( label == null ) {
	            	label = configPage.getDefaultUserName();
	            }
	                    
	            // Update the page info
	            endPage.setValue( LangStringResources.getString( "Wizard.ObjectType" ), instanceType );
	            // Throws NullPointerException if property 85 was not in the parent's property
	            // list.
	            endPage.setValue( LangStringResources.getString( "Wizard.SummaryAttr" ),
	                              getAttrSelection().getName() );
	            endPage.setValue( LangStringResources.getString( "Wizard.SummaryParent" ), theParent.getReference() );
	            endPage.setValue( LangStringResources.getString( "Wizard.SummaryUserName" ), label );
            }
        }

        // Must come last so the base class steps only after this panel has set up the target page.
        super.move( st );
    }
    
    /**
     * Handle finish by adding the load object to the given parent.
     */
    public boolean finish( StepTransitionEvent st ) {

        if ( cat.isInfoEnabled() ) {
            cat.info( new StringBuffer( LangStringResources.getString( "Wizard.finish_" ) ).append( st )
                                                                                           .toString() );
        }

        ConfigurePage          configPage;

        configPage = (ConfigurePage) getPage( STEP_CONFIGURE );
        if ( configPage == null ) {
            // this case should not happen.  For code integrity, notify the user.
            WizardUtil.displayErrorBox( getUIComponent(), LangStringResources.getString( "Wizard.Non_initialized_page" ) );
            return false;
        }

        // Attribute To Monitor.
        Property attr = getAttrSelection();
        if ( ( attr == null ) || ( attr.getId() == null ) ) {
            WizardUtil.displayErrorBox( getUIComponent(), LangStringResources.getString( "Wizard.NullAttrSel" ) );
            return false;
        }

        View   viewData;

        viewData = configPage.getCreateableViewData();
        if ( viewData == null ) {
            WizardUtil.displayErrorBox( getUIComponent(), LangStringResources.getString( "Wizard.NullViewData" ) );
            return false;
        }

        // name
        String               tempName;
        
        // A name the user entered is assumed to be in viewData already; only the default name is
        // inserted explicitly, as property 2390.
        tempName = configPage.getUserName();
        if ( tempName == null ) {
            tempName = configPage.getDefaultUserName();
            if ( tempName == null ) {
                WizardUtil.displayErrorBox( getUIComponent(), LangStringResources.getString( "Wizard.NullUserName" ) );
                return false;
            }
            Data value;
            value = createStringValue( tempName );
            insertAttr( viewData, new Integer( 2390 ), value );
        }

        // local object ID
        String localObjectId = configPage.getObjectId();

        // object Reference
        String tempRef;
        // Same rule as the name: a user-given reference is already in the view, and only the
        // fallback current item is inserted, as property 32527.
        tempRef = configPage.getObjectReference();
        if ( tempRef == null ||
             tempRef.equals( "" ) ) {
            tempRef = configPage.getCurrentItem();
            if ( tempRef == null || tempRef.equals( "" ) ) {
                WizardUtil.displayErrorBox( getUIComponent(), LangStringResources.getString( "Wizard.NullObjRef" ) );
                return false;
            }
            Data value;
            value = createStringValue( tempRef );
            insertAttr( viewData, new Integer( 32527 ), value );
        }

        // Reference to the selected attribute of the parent.
        Data value;
        value = createInputRefValue( theParent.getReference(), attr.getId() );
        // The parent attribute reference goes into property 132, or 545 when the class id is 155.
        int propertyId = 132;
        if ( theClassId.intValue() == 155 ) {
        	propertyId = 545;
        }
        insertAttr( viewData, new Integer(propertyId), value );
        
        // create the object
        com.rennovio.domain.getview.Object object = new com.rennovio.domain.getview.Object();
        object.setRef( tempRef );
        object.setClassId( theClassId );

        if ( localObjectId == null ) {
            object.setObjectid( null );
        }
        else {
            // Throws NumberFormatException if the object id text is not an integer; this is not
            // caught here.
            object.setObjectid( new Integer( localObjectId ) );
        }

        // create the array of data
        ArrayList viewList;
        viewList = new ArrayList( 1 );
        viewList.add( viewData );
        object.setView( viewList );

        CreateItemResult       result;
        try {
            result = ItemCreationWS.createItem( theParent.getReference(), object );
            if ( result == null ) {
                WizardUtil.displayErrorBox( getUIComponent(), LangStringResources.getString( "Wizard.CreateObjectFailed" ) );
                return false;
            }
            // Any nonzero status code is a failure, and the server's error text is shown as is.
            if ( result.getStatusCode().intValue() != 0 ) {

                WizardUtil.displayErrorBox( getUIComponent(), result.getErrorString() );
                return false;
            }
        }
        catch ( MVEValidationCanceledException e )
        {
            // in this case, do nothing, just return
            return false;
        }
        catch ( CommandExecutionException e ) {
        	WizardUtil.displayErrorBox( getUIComponent(), e.getMessage() );
            return false;
        }
    
        // Create the item reference and return the node in the item.
        newItem       = new DefaultNavNodeModel();
        newItem.setClassId( theClassId );
        newItem.setLabel( tempName );
        newItem.setName( tempName );
        newItem.setIsParent( false );
        newItem.setReference( tempRef );
        newItem.setType( "extension" );
        // We have finished and will return to the caller.
        return true;
    }

    private void populateAttrList( String ref, Integer classId, String classVer ) {
        
        PropertyListDirectable dir;
        dir = (PropertyListDirectable) MetasysComponentFactory.instance().createPropertyListDirectable();
        dir.setReference( ref );
        // Class id "-1" is passed instead of the classId argument, which is unused; only the
        // reference, version and filter "1" shape the request.
        dir.setClassId( "-1" );
        dir.setClassVersion( classVer );
        dir.setFilter( "1" );
        dir.getPropertyList();
        String status;
        status = dir.getErrorString();
        // A null error string means the call did not complete and is thrown; an empty string means
        // success.
        if ( status == null ) {
            throw new RuntimeException( LangStringResources.getString( "Wizard.GetPropertyListFailed" ) );
        }

        if ( !status.isEmpty() ) {
            WizardUtil.displayErrorBox( this, status );
            // After an error box, theProperties stays at its previous value (null on the first
            // pass).
            return;
        }

        // Update the property names.
        dir.updatePropertyNames( true );

        // get the returned properties
        theProperties = dir.getReturnedProperties();

        // check data.
        if ( ( theProperties == null )) {
            throw new RuntimeException( LangStringResources.getString( "ExtensionInstanceWizard.GetAttrsFailed" ) );
        }
        
        // Copy to new collection eliminating the numeric properties
        Object[]           array;
        Property           property;
        Collection         anotherCollection;
        
        array             = theProperties.toArray();
        anotherCollection = new ArrayList();
        for ( int i = 0; i < array.length; i++ ) {
            property = (Property) array[i];
            // Numeric properties are removed, so getClassSelected only ever sees non-numeric types
            // for property 85. A property with a null type throws NullPointerException here.
            if ( property.getType().equalsIgnoreCase( "numeric" ) )
                continue;

            anotherCollection.add( property );
        }
        array             = null;
        theProperties        = anotherCollection;
    }

    /**
     * Returns the attribute to be monitored.
     */
    public Property getAttrSelection() {
        return getPropertyForAttr( theProperties, PROPERTY_ALARMTOPARENT );
    }

    /**
     * peel out the property object for the given attrid
     */
    private Property getPropertyForAttr( java.util.Collection properties, int attrId ) {
        if ( properties == null ) {
            return null;
        }

        Property property;
        property = null;
        Iterator        iter;
        iter     = properties.iterator();
        while ( iter.hasNext() ) {
            Property prop;
            prop = (Property) iter.next();
            if ( prop == null )
                continue;
            // Assumes every property has a non-null id; the first match wins if ids repeat.
            if ( prop.getId().intValue() == attrId ) {
                property = prop;
                break;
            }
        }
        return property;
    }

    /**
     * Return the classId for the selected attribute.
     */
    private Integer getClassSelected() {
        Property       prop;

        prop = getPropertyForAttr( theProperties, PROPERTY_ALARMTOPARENT );
        
        Integer classId;
        classId = null;
        
        if ( prop != null ) {
        	
        	String propType;
        	propType = prop.getType();
        	if ( propType != null ) {
                // Any type other than exactly "enum" (case-sensitive) gives class 658. For "enum",
                // 660 if the parent also has property 74, else 659. A null type leaves the result
                // null.
                if ( propType.compareTo("enum") != 0){
                	classId    = 658;
                }
                else{
                    if (getPropertyForAttr(theProperties,74) != null){
                	    classId = 660;
                    }
                    else{
                	    classId = 659;
                    }
                }
        	}
        }
        return classId;
    }

    /**
     * Return the object created in this page.
     */
    public DefaultNavNodeModel getNewItem() {
        return newItem;
    }
    
    /**
     * Return the parent under which the new object was created. 
     */
    public DefaultNavNodeModel getParentItem() {
        
        // verify that the object already exists or not.
        if ( defaultParent.getReference().equals( theParent.getReference() ) )
            return defaultParent;

        // here we create the reference from the parent objects.
        DefaultNavNodeModel item;
        item             = new DefaultNavNodeModel( theParent.getReference() );
        item.setClassId( theParent.getClassId() );
        item.setClassVersion( theParent.getClassVersion() );
        item.setLabel( "" );
        item.setName( "" );
        item.setIsParent( false );
        item.setType( "extension" );
        item.setValidParent( false );
        return item;
    }

    /**
     * Find a child name that does not exist in the parent object.
     * @param root root of the tree to populate.
     * @return String the child name that does not exist.
     */
    private String findUniqueChildRefName( DefaultNavNodeModel root ) {
        ShowChildNamesTree  tree;
        tree = new ShowChildNamesTree( this );

        String              baseName;
        String              newItem;
        baseName    = null;
        newItem  = null;
        
        if ( root == null ) {
            cat.error( "null root node in populateTree()" );
        }
        else if ( root.getReference() != tree.getRootRef() ) {
            // here make sure we set the model and populate it under the selected node.
            tree.setRoot( root );
            tree.setIncludeExtensions( new Boolean( true ) );
            tree.populateTree();
            baseName = theBaseName;
            int i = 1;
            // Numbering starts at 1, giving names like base1, base2. It stops at the first suffix
            // not already a child, so gaps are reused.
            while ( tree.isChild( baseName + Integer.toString( i ) ) )
                i++;
            newItem = baseName + Integer.toString( i );
        }
        // Return the name.
        if ( newItem == null ) {
            // An empty string is returned when root is null or matches the tree root, never null.
            newItem = "";
        }
        tree.cleanUp();
        tree = null;
        return newItem;
    }

    /**
     * Insert new Data into the view Data.
     * @param viewData view data to update.
     * @param id the property id.
     * @param value the data value.
     */
    private void insertAttr( View viewData, Integer id, Data value ) {
        if ( viewData == null ) {
            cat.error( "null viewData at create time" );
            return;
        }
        if ( value == null ) {
            cat.error( "null attribute data at create time" );
            return;
        }

        List groupList;
        // Copies the group list; only the first subgroup of the first group gets the new property.
        // If there are no groups or subgroups, the property is silently not added.
        groupList      = new ArrayList( viewData.getGroup() );
        com.rennovio.domain.getview.Property           property;
        property  = null;
        List subGroupList;
        subGroupList       = null;
        if ( groupList.size() > 0 ) {
            subGroupList      = new ArrayList( ( (Group) groupList.get( 0 ) ).getSubGroup() );
            if ( subGroupList.size() > 0 ) {

                SubGroup   subGroup;
                List property1;

                subGroup  = (SubGroup) subGroupList.get( 0 );
                // The list is copied and set back in, rather than added to, so the property list
                // from getProperty is never changed in place.
                property1 = new ArrayList( subGroup.getProperty() );
                property           = new com.rennovio.domain.getview.Property();
                property.setId( id );
                property.setData( value );
                property1.add( property );
                subGroup.setProperty( property1 );
            }
        }
    }

    /**
     * Create a data value for a name string.
     * @param instanceName
     */
    private Data createStringValue( String instanceName ) {
        Data data;
        data = new Data();
        data.setString( instanceName );
        return data;
    }

    /**
     * create the attribute reference value.
     * @param attributeRef
     * @param attributeId
     * @return Data the value.
     */
    private Data createInputRefValue( String attributeRef, Integer attributeId ) {
        AttrRef       ref;
        ref         = new AttrRef();
        ref.setContent( attributeRef );
        ref.setId( attributeId );

        Data data;
        data  = new Data();
        data.setAttrref( ref );
        return data;
    }
    

    /**
     * Get the parent as the node for fast access.
     * @return DefaultNavNodeModel created from the parent data.
     */
    private DefaultNavNodeModel getParentAsNode() {

        // verify that the object already exists or not.
        if ( theParent.getReference().equals( defaultParent.getReference() ) )
            return defaultParent;

        // here we create the reference from the parent objects.
        DefaultNavNodeModel item;
        item             = new DefaultNavNodeModel( theParent.getReference() );
        item.setClassId( theParent.getClassId() );
        item.setType( "extension" );
        return item;
    }

    public void cleanUp() {
        // null all data;
        newItem       = null;
        defaultParent = null;
        theParent     = null;
        if ( theProperties != null ) {
            theProperties.clear();
            theProperties = null;
        }
        theBaseName       = null;
        super.cleanUp();
    }

}
