/*
 * Drives the pages of the extension-instance wizard and turns their input into a create request.
 * initialize places an intro page and then the attribute-selection, configuration and summary
 * pages at steps 1 to 3. move reacts to each step change: it fills the selection page, re-seeds
 * the configure page when the chosen parent or class changes, and fills the summary. finish reads
 * the configured view, adds the name, reference and parental-input attributes, and calls the
 * item-creation service under the selected parent. theParent, theClassId and selectedAttr keep the
 * last choices between moves, so the work is redone only when they change.
 */
package com.rennovio.metasys.ui.wizard.extensionInstanceWizard;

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
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.wizard.ConfigurePage;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.ShowChildNamesTree;
import com.rennovio.metasys.ui.wizard.SummaryPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.MetasysVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExtensionInstanceWizardDataPanel extends LayeredPanel
{
	private static final long		 	serialVersionUID 	= 31L;	
	////////////////////////////////////
	// ATTRIBUTES
	///////////////////////////////////
	private static final Logger cat = LogManager.getLogger(ExtensionInstanceWizardDataPanel.class);
	// Private holding objects
	private DefaultNavNodeModel 	newItem 	= null;
	/**
	 * The node the wizard was opened on. It is compared with theParent to decide whether a new
	 * node model has to be built.
	 */
	private DefaultNavNodeModel		defaultParent;
	/**
	 * Starts as the constructor value and is replaced by the class chosen on the selection page
	 * when that page is left.
	 */
	private Integer					theClassId = null;
	private String					theBaseName = null;
	/**
	 * Stays null until the attribute page is first left. finish, getParentItem and getParentAsNode
	 * all dereference it, so they rely on that move having happened.
	 */
	private ParentSelection			theParent = null;
	
	// Constants
	private static final int		STEP_SELECT_ATTR 	= 1;
	/**
	 * Page indexes shared by initialize, move, finish and help; index 0 holds the intro page.
	 */
	private static final int		STEP_CONFIGURE 		= 2;
	private static final int		STEP_SUMMARY 		= 3;	
	
	/**
	 * A value of -1 means no attribute has been handled yet, so the first time the selection page
	 * is left the default name is always written.
	 */
	private int selectedAttr				= -1;
	
	////////////////////////////////
	// Constructor(s)
	////////////////////////////////
	public ExtensionInstanceWizardDataPanel(int aNumberOfSteps, DefaultNavNodeModel aDefaultParent, Integer aClassId, String aBaseName)
	{
		super(aNumberOfSteps);
		
		// Validate parameters
		if( aDefaultParent == null )
		{
			throw new RuntimeException(LangStringResources.getString("Wizard.NullParent"));
		}
		if( aClassId == null )
		{
			throw new RuntimeException(LangStringResources.getString("Wizard.NullClassId"));
		}
		if( aBaseName == null )
		{
			throw new RuntimeException(LangStringResources.getString("Wizard.NullBaseName"));
		}
		
		// Transfer attributes
		defaultParent 	= aDefaultParent;
		theClassId		= aClassId;
		theBaseName		= aBaseName;
	}
	
	////////////////////////////////////////
	//// OVERRIDEN METHODS for PANEL
	////////////////////////////////////////
	// Setup/Cleanup
	public void initialize()
	{
		if(cat.isInfoEnabled())cat.info(LangStringResources.getString("Wizard.initialize"));

		// Add default introductory wizard page
		this.addPage(new DefaultWizardPage(this.getLastStep(), this), 0);

		// step 1 - Select attribute
		this.addPage(new ExtensionInstanceWizardSelectAttr(this.getLastStep(), this, theClassId), STEP_SELECT_ATTR);		
		
		// step 2 - configure
		ConfigurePage configurePage = new ConfigurePage(this.getLastStep(), this);
		this.addPage(configurePage, STEP_CONFIGURE);
		
		// step 3 - Summary
		SummaryPage summaryItemPage = new SummaryPage();		
						
		// create/set the default summary page
		summaryItemPage.addValue(LangStringResources.getString("Wizard.ObjectType"), "", null);
   		// The rows are registered here with empty values and filled later by setValue in move
   		// under the same label strings, so the label keys used in both places must match.
   		summaryItemPage.addValue(LangStringResources.getString("Wizard.SummaryAttr"), "", null);
   		summaryItemPage.addValue(LangStringResources.getString("Wizard.SummaryParent"), "", null);
   		summaryItemPage.addValue(LangStringResources.getString("Wizard.SummaryUserName"), "", null);
		this.addPage( summaryItemPage, STEP_SUMMARY);
	}
	
	@Override
	public void move(StepTransitionEvent e)
	{
		if(cat.isInfoEnabled())cat.info(new StringBuffer(LangStringResources.getString("Wizard.move_")).append(e).toString());

		// Pages are fetched by index and cast to their concrete types; a null page means
		// initialize has not run, and the move is refused with an exception.
		ExtensionInstanceWizardSelectAttr selectAttrPage = (ExtensionInstanceWizardSelectAttr)this.getPage(STEP_SELECT_ATTR);
		ConfigurePage configurePage = (ConfigurePage)this.getPage(STEP_CONFIGURE);
		SummaryPage   summaryPage = (SummaryPage)this.getPage(STEP_SUMMARY);
		if( (selectAttrPage == null) || (configurePage == null) || (summaryPage == null) ) throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));
        
		// Populate the selection page
		if( (e.getTransitionStep() == STEP_SELECT_ATTR) && (selectAttrPage.isEmpty()) )
		{
			// Populate the parents - Reference, label, classId, classVersion
			selectAttrPage.populateViewList(defaultParent.getReference(), defaultParent.getLabel(), defaultParent.getClassId(), defaultParent.getClassVersion());
		}		
		
		// Leaving the select attribute page
		if( e.getCurrentStep() == STEP_SELECT_ATTR )
		{
			// When step 1 is left, the chosen parent and class are read first so they can be
			// compared with the stored ones below.
			ParentSelection         thePossibleParent = selectAttrPage.getParentSelection();
			Integer         		thePossibleClassId = selectAttrPage.getClassSelected();
			
			// Set the parental attribute on the configure page
			configurePage.setParentalInputProperty(selectAttrPage.getAttrSelection());
			
			// If the parent has changed then we need to set the default view 
			// references and values...
			if( 	(theParent == null)  ||
					!java.util.Objects.equals(theParent.getReference(), thePossibleParent.getReference()) ||
					(theClassId.intValue() != thePossibleClassId.intValue()) )
	    	{
		   		// Set updated values
				theParent = thePossibleParent;
				// Reached when no parent is stored yet, when the parent reference differs
				// (Objects.equals also treats two null references as equal) or when the class id
				// differs. Storing the new choices here lets a later visit skip this block, for
				// example when the user goes back and picks another attribute on the same parent
				// and class.
				theClassId = thePossibleClassId;
				
	    		// This node carries only the reference and is used just to search the parent's
	    		// existing children for a free name.
	    		DefaultNavNodeModel parentNode = new DefaultNavNodeModel(theParent.getReference());
				String newChildId = null;
				try
				{
					newChildId = findUniqueChildRefName(parentNode);
				}
				catch (Exception ex)
				{
					ErrorFrame.getInstance().addError(LangStringResources.getString("Wizard.GetConfigViewsFailed"));
					abortMove(e, ex.getMessage());
				}
				// The new reference joins the effective parent node with the unique child name.
				// The default name is the base name, " - " and the attribute name, so a base of
				// "Trend" and an attribute "Present Value" give "Trend - Present Value".
				if(!configurePage.populateConfigViews(WizardUtil.constructNewReference(getParentAsNode(),newChildId), theBaseName + " - " + selectAttrPage.getAttrSelection().getName(), theClassId.intValue(), ""))
				{
					abortMove(e, LangStringResources.getString("Wizard.GetConfigViewsFailed"));
				}
			}
			
			// Has the parent attribute selection changed?
			int theNewAttrVal = selectAttrPage.getAttrSelection().getId();
			// The name attribute 2390 is rewritten only when the attribute id changes. If the
			// attribute is unchanged, whatever the configure page holds for that attribute is
			// kept.
			if( selectedAttr != theNewAttrVal )
			{
				// Set the configure page with the new value...
				configurePage.setAttributeValue(2390, theBaseName + " - " + selectAttrPage.getAttrSelection().getName(), null);
				selectedAttr = theNewAttrVal;
			}
		}

		// Populate the summary page
		
		if( e.getTransitionStep() == STEP_SUMMARY )
		{
			summaryPage.setDefaults(); // So we don't have remains of old stuff
        	
        	// Validate all pages and grab values to show...
			if( !selectAttrPage.validateItem() )
			{
				// Pages are checked in order and the first invalid page picks the message. The
				// summary values then stay at the defaults set above.
				summaryPage.setInfoText(LangStringResources.getString("ExtensionInstanceWizard.summary_LabelText"), true);
			}
			else if( !configurePage.validateItem() )
			{
				summaryPage.setInfoText(LangStringResources.getString("ExtensionInstanceWizard.summary_LabelText1"), true);
			}
			else
			{
				String typeStr=null;
    			String userDefaultNameStr=null;

                // object type
				typeStr = DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, theClassId.intValue());
				// If the dictionary has no entry, the class id itself is shown. For class 155 with
				// no entry, the summary shows "155" and an error is logged.
				if(typeStr == null)
				{
					typeStr = theClassId.toString();
					cat.error("Missing dictionary entry: Set = OBJECT_TYPE_ENUM_SET : id = "+typeStr);
				}

                // user name
				userDefaultNameStr = configurePage.getUserName();
				// The name entered on the configure page is preferred; the default name is used
				// only when none was entered.
				if(userDefaultNameStr==null)
				{
					// Fall back to the default name
					userDefaultNameStr = configurePage.getDefaultUserName();
				}
	    				
				// These are the items you want to show together with their corresponding values.
				summaryPage.setValue(LangStringResources.getString("Wizard.ObjectType"), typeStr);
				summaryPage.setValue(LangStringResources.getString("Wizard.SummaryAttr"), selectAttrPage.getAttrSelection().getName());
				// The parent is shown by its reference, not by a label.
				summaryPage.setValue(LangStringResources.getString("Wizard.SummaryParent"), theParent.getReference());
				summaryPage.setValue(LangStringResources.getString("Wizard.SummaryUserName"), userDefaultNameStr);
			}
		}
				
		// Pass control to default implementation.
		super.move(e);
	}
	
	@Override
	public boolean finish(StepTransitionEvent e)
	{
		if(cat.isInfoEnabled())cat.info(new StringBuffer(LangStringResources.getString("Wizard.finish_")).append(e).toString());
				
		ExtensionInstanceWizardSelectAttr selectAttrPage = (ExtensionInstanceWizardSelectAttr)this.getPage(STEP_SELECT_ATTR);
		ConfigurePage configurePage = (ConfigurePage)this.getPage(STEP_CONFIGURE);
		// Both pages are needed to build the request; the summary page is not used here.
		if( (selectAttrPage==null) || (configurePage==null) ) 
		{
			WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.Non_initialized_page"));
			return false;
		}	
		
		Property theAttr = selectAttrPage.getAttrSelection();
		// An attribute without an id is rejected because the id becomes part of the parental
		// reference value built below.
		if( (theAttr == null) || (theAttr.getId() == null) )
		{
			WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullAttrSel") );
			return false;
		}
	
		// get the configured view data
		View viewData = configurePage.getCreateableViewData();

		// Is there anything to work with?
		if( viewData == null )
		{
			WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullViewData"));
			return false;
		}
				
		// get the display name
		String displayNameStr = configurePage.getUserName();
		// Only when no name was entered is the fallback name added to the view data as attribute
		// 2390. A name the user entered is not added here.
		if(displayNameStr == null)
		{
			displayNameStr = configurePage.getDefaultUserName();
			
			// Is there anything to work with?
			if( displayNameStr == null )
			{
				// Show error box. Input is non recoverable...
				WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullUserName"));
				return false;
			}
			
			// Update view data with the new name...
			Data	theNameVal = createStringValue(displayNameStr);
			insertAttr(viewData, new Integer(2390), theNameVal);
		}
		
		// get the configured objectid and objectreference
		String objectid = configurePage.getObjectId();
	    String objectreference = configurePage.getObjectReference();

		// An empty string counts as missing. Only the fallback reference taken from the current
		// item is added to the view data, as attribute 32527.
		if( (objectreference == null) || (objectreference.equals("")) )
		{
			objectreference = configurePage.getCurrentItem();
			// Is there anything to work with?
			if( (objectreference == null) || (objectreference.equals("")) )
			{
				// Show error box. This is non recoverable...
				WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullObjRef"));
				return false;
			}
			// Update view data with the reference...
			Data	theObjRefVal = createStringValue(objectreference);
			insertAttr(viewData, new Integer(32527), theObjRefVal);
		}	
		
		// Assign the parental attribute
		Data theAttrAsVal = createInputRefValue(theParent.getReference(), theAttr.getId());
		// Attribute id 132 stays in use unless one of the class checks below switches it to 545.
		Integer theAttrId = new Integer(132);
		
		// For class 677, config service mode switches to 545 without contacting the server.
		// Otherwise the parent's attribute 44 is fetched and parsed as a build version. A null
		// reply, an older version or a failed call leaves 132, and a failed call is only logged.
		if( theClassId.intValue() == 677 )
		{
		    if( MetasysProperties.serviceModeIsConfig() )
		    {
		    	theAttrId = new Integer(545);
	    	}
	    	else
	    	{
		    	// Get the parent's build version
				String mgtwVersion = null;
				try
				{
					// getParentItem is used so the query goes to the selected parent rather than
					// to the node the wizard was opened on.
					mgtwVersion = ItemMonitoringAndCommandingWS.getRemoteObjectAttribute(this.getParentItem().getReference(), 44);
					
					// If it's 5.2 or above we will use the StartStopInput stuff
					if( (mgtwVersion != null) && (MetasysVersion.parseBuildVersion(mgtwVersion).compareTo(MetasysVersion.parseBuildVersion("5.2")) >= 0) )
		    		{
						theAttrId = new Integer(545);
					}
				}
				catch( CommandExecutionException ex )
				{
					cat.error(ex.getMessage(), ex);
				}
			}
		}
		// Default is os_ParentalInputAttribute
		if( theClassId.intValue() == 155 )
		{
			// Class 155 always uses 545, whatever the service mode.
			theAttrId = new Integer(545);
		}
		
		// Place the data
		insertAttr(viewData, theAttrId, theAttrAsVal);

		// Create the object under the selected parent
		com.rennovio.domain.getview.Object tmpObj = new com.rennovio.domain.getview.Object();
		tmpObj.setRef(objectreference);
		tmpObj.setClassId(theClassId);
		// A null object id is passed on as null. Any other text is parsed as an Integer, so
		// non-numeric text throws NumberFormatException.
		if( objectid == null )
		{
			tmpObj.setObjectid(null);
		}
		else
		{
			tmpObj.setObjectid(new Integer(objectid));
		}
				
		// The create request carries exactly one view, the one filled in above.
		ArrayList<View> theViews = new ArrayList<>(1);
		theViews.add(viewData);
		tmpObj.setView(theViews);
		
		CreateItemResult cir = null;
		try
		{
			// The object is created under the selected parent's reference. A null result or a
			// non-zero status code shows an error and returns false; status 0 counts as success.
			cir =  ItemCreationWS.createItem(theParent.getReference(), tmpObj); 
			if( cir == null )
			{
				WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.CreateObjectFailed"));
				return false;
			}
			else if( cir.getStatusCode().intValue() != 0 )
			{
				WizardUtil.displayErrorBox(getUIComponent(), cir.getErrorString());
				return false;
			}
		}
		catch( MVEValidationCanceledException ex )
		{
			// When validation is cancelled, the method returns false without showing an error box.
			return false;
		}
		catch( CommandExecutionException ex )
		{
			WizardUtil.displayErrorBox(getUIComponent(), ex.getMessage());
			return false;
		}
		
		// create the new item node
		newItem = new DefaultNavNodeModel();
		// The node is built only after a successful create, so getNewItem stays null after a
		// failed or cancelled finish. Label and name are both the display name.
		newItem.setClassId(theClassId);
		newItem.setLabel(displayNameStr);
		newItem.setName(displayNameStr);
		newItem.setIsParent(false);
		newItem.setReference(objectreference);
		newItem.setType("extension");

		return true;
	}

	@Override
	public void help(int pageNumber)
	{
		cat.info(toString() + " recieved the help message");
		
		// The known pages take no action; any other page number, including the intro page 0,
		// throws.
		switch( pageNumber )
		{
		    case STEP_SELECT_ATTR:
		    	break;
		    case STEP_CONFIGURE:
		    	break;
		    case STEP_SUMMARY:
		    	break;
		    default:
		    	throw new RuntimeException(LangStringResources.getString("Wizard.InvalidPage"));
		}	
	}
	
	//---------------------
	//----- Creators------
	//---------------------
	public DefaultNavNodeModel getNewItem()
	{
		return newItem;
	}
	
	public DefaultNavNodeModel getParentItem()
	{
		// Returns the original node when the selected parent is the default one. Otherwise it
		// builds a minimal node with the selected class id and version, empty label and name, and
		// marks it as not a valid parent.
		if( defaultParent.getReference().equals( theParent.getReference() ) )
            return defaultParent;

		// Otherwise build a node model
		DefaultNavNodeModel model = new DefaultNavNodeModel(theParent.getReference());
		model.setClassId(theParent.getClassId());
		model.setClassVersion(theParent.getClassVersion());
		model.setLabel("");
		model.setName("");
		model.setIsParent(false);
		model.setType("extension");
        model.setValidParent(false);
		return model;
	}

   
    /******************************************************************
	 *
	 * Check the new parent for a non-conflicting child ref name
	 *
	 * @param thePossibleParent The parent which will receive the new attr
	 *
	 * @return String          The unique child ref name
	 *
	 */
	private String findUniqueChildRefName(DefaultNavNodeModel thePossibleParent)
	{
		// Loads a child-name tree rooted at the parent, with extensions included, and counts up
		// from suffix 1 until the base name plus the suffix is not a child. With base "Ext" and
		// children "Ext1" and "Ext2", it returns "Ext3". A null parent is logged and yields "".
		ShowChildNamesTree tree = new ShowChildNamesTree(this);
		String writtenChildBaseRef = null, retStr = null;
		
		if(thePossibleParent == null)
		{
			cat.error("null root node in populateTree()");
		}
		else if(thePossibleParent.getReference() != tree.getRootRef())
		{
			tree.setRoot(thePossibleParent);
			tree.setIncludeExtensions(new Boolean(true));
		    tree.populateTree();
		
			String theIdBase = theBaseName;
		
			int suffix = 1;
		    while(tree.isChild(theIdBase+suffix))
		    {
		        suffix++;
			}
			writtenChildBaseRef = theIdBase + Integer.toString(suffix);
		}
		
		if (writtenChildBaseRef != null)
			retStr = writtenChildBaseRef;
		else
		    retStr = "";
		// The tree is cleaned up after every lookup, whether or not a name was found.
		tree.cleanUp(); tree = null;
		
		thePossibleParent =null;
		return retStr;
	}

	/**
	 * Appends a new property holding the id and data to the first subgroup of the first group. If
	 * the view has no group, or that group has no subgroup, nothing is added and nothing is
	 * logged; a null view or null data is logged and ignored.
	 */
	private void insertAttr(View v, Integer id, Data data)
	{
	    if(v == null)
	    {
	        cat.error("null viewData at create time");
			return;
	    }
	    if(data == null)
	    {
	        cat.error("null attribute data at create time");
	        return;
	    }
		// Working copies of the group and subgroup lists are taken; only the extended property
		// list is written back through setProperty.
		List<Group> sgrps = new ArrayList<>(v.getGroup());
		Group     g = null;
		SubGroup  sg = null;
		
		if(sgrps.size()>0)
		{
			g = sgrps.get(0);
			List<SubGroup> subGroups = new ArrayList<>(g.getSubGroup());
			if(subGroups.size()>0)
			{
				sg = subGroups.get(0);
				List<com.rennovio.domain.getview.Property> props = new ArrayList<com.rennovio.domain.getview.Property>(sg.getProperty());
				
				com.rennovio.domain.getview.Property  alteredProp = new com.rennovio.domain.getview.Property();
				alteredProp.setId(id);
				alteredProp.setData(data);
				
				props.add(alteredProp);
				sg.setProperty(props);
			}
		}
	}

	private Data createStringValue(String value)
	{
		Data strVal = new Data();
		strVal.setString(value);
		return strVal;
	}
	
	/**
	 * Builds the parental-input value: an AttrRef whose content is the parent reference and whose
	 * id is the attribute id, wrapped in Data.
	 */
	private Data createInputRefValue(String value, Integer id)
	{
		AttrRef inpRef = new AttrRef();		
		inpRef.setContent(value);
		inpRef.setId(id);
		Data inpRefVal = new Data();
		inpRefVal.setAttrref(inpRef);				
		return inpRefVal;
	}		
	
    /**
     * Like getParentItem, but the node it builds sets only the reference, class id and type; move
     * uses it to construct the new child's reference.
     */
    private DefaultNavNodeModel getParentAsNode()
    {
        if( theParent.getReference().equals( defaultParent.getReference() ) )
            return defaultParent;

        // Otherwise build a node model
        DefaultNavNodeModel model = new DefaultNavNodeModel(theParent.getReference());
        model.setClassId(theParent.getClassId());
        model.setType("extension");

        return model;
    }

	@Override
	public void cleanUp()
	{
		// Only the node references are released. The class id, base name and selected attribute
		// keep their values.
		newItem = null;
		defaultParent = null;
		theParent = null;
		super.cleanUp();
	}

}
