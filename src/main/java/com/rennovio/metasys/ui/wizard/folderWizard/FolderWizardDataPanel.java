package com.rennovio.metasys.ui.wizard.folderWizard;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.wizard.ConfigurePage;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.NamePage;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Folder creation wizard. Page 0 is a default page, followed by destination, name, configure and
 * summary. Every created item uses class id 176.
 */
public class FolderWizardDataPanel extends LayeredPanel {

	private static final long serialVersionUID = 31L;
	private static final Logger cat = LogManager.getLogger(FolderWizardDataPanel.class);

	private DefaultNavNodeModel newItem = null;
	private NavNode parentItem = null;
	private DefaultNavNodeModel defaultParent; //Default parent to be selected in DestPanel

	//pages in wizard
	private static final int STEP_DEST = 1;
	private static final int STEP_NAME = 2;
	private static final int STEP_CONFIGURE = 3;
	private static final int STEP_SUMMARY = 4;




    /**
     * FolderWizardDataPanel Constructor
     * @param int lastStep - last step of the folder wizard
     * @param com.rennovio.framework.ui.component.tree.DefaultNavNodeModel defaultParent - Default TreeNode
     * to display in DestPanel) 
     */
	public FolderWizardDataPanel(int lastStep, DefaultNavNodeModel defaultParent) {
		super(lastStep); //call to LayeredPanel's constructor
		this.defaultParent = defaultParent; 
	}

    /**
     * initialize method - create each page of the wizard and add to list
     */
	public void initialize() {
		if (cat.isInfoEnabled()) {
			cat.info(LangStringResources.getString("Wizard.initialize"));
		}

		// The page indexes here must match the STEP_ constants, because move and finish fetch
		// pages by these numbers and cast them to the concrete page types.
		addPage(new DefaultWizardPage(super.getLastStep(), this), 0);                                       //steps are 0 and 1, 2, 3, 4
		addPage(new DestPage(super.getLastStep(), this), STEP_DEST);                                      //step 1
		addPage(new NamePage(super.getLastStep(), this), STEP_NAME);                                     //step 2
		addPage(new ConfigurePage(super.getLastStep(), this), STEP_CONFIGURE);    //step 3
		addPage(new FolderSummary(), STEP_SUMMARY);                                    //step 4
	}

    /**
     * move method - implementation of Wizard interface 
     * @param com.rennovio.framework.ui.wizard.StepTransitionEvent event
     */
	public void move(StepTransitionEvent event) {
		if (cat.isInfoEnabled()) {
			cat.info(LangStringResources.getString("Wizard.move_")
					+ event);
		}
		DestPage destPage = (DestPage) this.getPage(STEP_DEST);                           //first tree panel
		NamePage namePage = (NamePage) this.getPage(STEP_NAME);                          //name panel
		ConfigurePage configurePage = (ConfigurePage) this.getPage(STEP_CONFIGURE);     //configure panel
		FolderSummary summaryPage = (FolderSummary) this.getPage(STEP_SUMMARY);         //summary panel

		// Pages exist only after initialize has run. Calling move before that throws instead of
		// failing later with a NullPointerException.
		if (destPage == null || namePage == null || configurePage == null || summaryPage == null) {
			throw new RuntimeException(
					LangStringResources.getString("Wizard.Non_initialized_page"));
		}

		//set up the tree panel for first access
		if (event.getTransitionStep() == STEP_DEST) {
			// populate the tree only if it is the first time.
			if (destPage.isEmpty()) {
				try {
					destPage.populateTreeWithChildTypeFilter(new Integer(176), null);
					}
				catch(Exception ex) {              
                     ErrorFrame.getInstance().addError(LangStringResources.getString("Wizard.NoValidTree"));
                     // On a tree load failure the move is aborted. Execution still falls through
                     // to setSelection and super.move below.
                     abortMove(event, LangStringResources.getString("Wizard.NoValidTree"));
					}
				destPage.setSelection(defaultParent);
			}
		}

		//get tree selection and prepare to populate view panels on next page:
		if (event.getCurrentStep() == STEP_DEST) {
            // Leaving the destination step seeds the name page with the default base name and the
            // chosen parent. This must happen before the name page is shown.
            namePage.setBaseName(LangStringResources.getString("FolderWizard.DefaultBaseName")); 
			namePage.populateTree(destPage.getTreeSelection());
		}

		//get views and prepare to populate config panel on next page:
		if (event.getCurrentStep() == STEP_DEST || event.getCurrentStep() == STEP_NAME) {
			// Config views are fetched for the reference "parentRef.name" whenever leaving either
			// the destination step or the name step, so a changed name always refreshes them. They
			// are fetched only if the name is valid.
			if (namePage.validateItem())
				if (!configurePage.populateConfigViews(destPage.getTreeSelection().getReference() + "."
                        + namePage.getObjectName(), namePage.getObjectName(), 176,
                        ""))
                     abortMove(event, LangStringResources.getString("Wizard.GetConfigViewsFailed"));
        }

		//update summary information in last panel:
		if (event.getTransitionStep() == STEP_SUMMARY) {
			summaryPage.setDefaults();
			// Only the first failing page is reported, in page order. The object-type and
			// reference values stay empty when any check fails.
			if(!destPage.validateItem()) {
				summaryPage.setInfoText(LangStringResources.getString("FolderWizard.summary_LabelText"),true);                }               
			else if (!namePage.validateItem()) {
		        summaryPage.setInfoText(LangStringResources.getString("FolderWizard.summary_LabelText1") ,true);
		  }
			else if (!configurePage.validateItem()) {
		        summaryPage.setInfoText(LangStringResources.getString("FolderWizard.summary_LabelText2") ,true); 
		 }
			else{
                 // Looks up the display text for type 176 in enum set 508. If there is no entry,
                 // the raw number "176" is shown instead.
                 String nr = DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES,176);
                 if (nr == null) {
                     //should not happen
                     nr = new Integer(176).toString();
                     cat.error("Missing dictionary entry: Set = OBJECT_TYPE_ENUM_SET : id = " + nr);
                  }
				summaryPage.setObjType(nr);
				summaryPage.setRefName(destPage.getTreeSelection().getReference());
				summaryPage.setName(namePage.getObjectName());
				String userName = configurePage.getUserName();
				// An empty user name falls back to the object name. This is the same rule finish
				// applies, so the summary shows what will be created.
				if(userName == null || userName.equals(""))
				    userName = namePage.getObjectName();
				summaryPage.setUserName(userName);
			}
		}

		super.move(event);
	}
	
    /**
     * close method implementation of Wizard interface
     */
	public void close() {
		// We don't need to take any cleanup action	
	}

    /**
     * finish method implementation of Wizard interface, creates folder item if everything is OK
     * @param com.rennovio.framework.ui.wizard.StepTransitionEvent event
     * @return boolean - true if OK to close the Wizard dialog
     */
	public boolean finish(StepTransitionEvent event) {
		if (cat.isInfoEnabled()) {
			cat.info(LangStringResources.getString("Wizard.finish_") + event);
		}

		DestPage destPage = (DestPage) getPage(STEP_DEST);
		NamePage namePage = (NamePage) this.getPage(STEP_NAME);
		ConfigurePage configurePage = (ConfigurePage) this.getPage(STEP_CONFIGURE);

		if (destPage == null || namePage == null || configurePage == null) {
			WizardUtil.displayErrorBox(this.getUIComponent(), LangStringResources
					.getString("Wizard.Non_initialized_page"));
			return false;
		}

		View viewData = configurePage.getCreateableViewData();

		if (viewData == null) {
			WizardUtil.displayErrorBox(this.getUIComponent(), LangStringResources
					.getString("Wizard.NullViewData"));
			return false;
		}

		String userName = configurePage.getUserName();
		// Property 2390 is added only when the configure page left the user name blank. Its value
		// is the object name. If both are blank, creation stops.
		if((userName == null) || (userName.equals(""))) {
			userName = namePage.getObjectName();
		    if((userName == null) || (userName.equals(""))) {
			    WizardUtil.displayErrorBox(this.getUIComponent(), LangStringResources
					.getString("Wizard.NullUserName"));
			    return false;
		    }
			Data data = createStringValue(userName);
			insertAttr(viewData, (new Integer(2390)), data);
		}  

		// getTreeSelection is assumed to be non-null here; only its reference is checked for being
		// empty.
		String parentItemRef = destPage.getTreeSelection().getReference();
		if((parentItemRef == null) || (parentItemRef.equals(""))) {
			WizardUtil.displayErrorBox(this.getUIComponent(), LangStringResources
					.getString("Wizard.NullObjRef"));
			return false;
		}       

		String itemReference = configurePage.getObjectReference();
		// With no explicit reference, the item reference is built as parent + "." + name, for
		// example "Site.Folder1". It is stored as property 32527.
		if((itemReference == null) || (itemReference.equals(""))) {
		    itemReference = parentItemRef + "." + namePage.getObjectName();
			Data data = createStringValue(itemReference);
			insertAttr(viewData, (new Integer(32527)), data);
		}  
		String oid = configurePage.getObjectId();
		com.rennovio.domain.getview.Object obj = new com.rennovio.domain.getview.Object();
		obj.setRef(itemReference);
		obj.setClassId(new Integer(176));
        // A missing object id is sent as null. A non-numeric id throws NumberFormatException out
        // of finish.
        if(oid == null)
      	    obj.setObjectid(null);
        else
            obj.setObjectid(new Integer(oid));
		ArrayList viewList = new ArrayList(1);
		viewList.add(viewData);
		obj.setView(viewList);

		try
		{
			CreateItemResult result = null;
			result = ItemCreationWS.createItem(parentItemRef,
		            obj );
			if(result == null) {
				WizardUtil.displayErrorBox(this.getUIComponent(), LangStringResources
					.getString("Wizard.CreateObjectFailed"));
				return false;
				} 
			// Any status other than 0 counts as failure and shows the server's error string. The
			// dialog then stays open.
			if(result.getStatusCode().intValue() != 0) {
      			WizardUtil.displayErrorBox(this.getUIComponent(), result.getErrorString());
		        return false;
	        }
		}
		catch (MVEValidationCanceledException e) {  
		    return false;
		}
		catch (CommandExecutionException e) {
        	WizardUtil.displayErrorBox(this.getUIComponent(), e.getMessage());
		    return false;
		}

        //create new item added to selected destination folder
		newItem = new DefaultNavNodeModel();
		newItem.setChildren((Collection)null);
		newItem.setClassId(new Integer(176));
		newItem.setLabel(userName);
		newItem.setName(userName);
        newItem.setReference(itemReference);
		newItem.setType("folder");
		parentItem = (NavNode)destPage.getTreeSelection();        
        return true;
	}

    /**
     * Utility method to insert attribute into the View data
     */
    private void insertAttr(View origView, Integer propertyID, Data value) {
        Property newProp;
        if(origView == null) {
        	cat.error("null viewData at create time");
        	return;
        }
        if(value == null) {
        	cat.error("null attribute data at create time");
        	return;
        }
        ArrayList propList;

        // The property is appended to the first subgroup of the first group only. If the view has
        // no group or subgroup, nothing is inserted and no error is logged.
        ArrayList groupList = new ArrayList(origView.getGroup());
		com.rennovio.domain.getview.Object obj = null;
        ArrayList subList = null;
        if(groupList.size() > 0) {
            subList = new ArrayList(((Group)groupList.get(0)).getSubGroup());
	        if(subList.size() > 0) {
                SubGroup grp = (SubGroup)subList.get(0);
                propList = new ArrayList(grp.getProperty());
		        newProp = new Property();
		        newProp.setId(propertyID);
		        newProp.setData(value);
                propList.add(newProp);
                grp.setProperty(propList);
            } 
        } 
    }
    
    /**
     * Utility method - create a String Data object
     */
	private Data createStringValue(String value) {
        Data data = new Data();
        data.setString(value);
        return data;
	}

    /**
     * help method - implementation of the Wizard interface 
     * @param int pageNumber - wizard page number to display
     */
	public void help(int pageNumber) {
		cat.info(this.toString()
				+ " recieved the help message");
		// No page has help content. The switch only rejects page numbers other than 1 through 4,
		// and page 0 throws.
		switch ( pageNumber ) {
			case STEP_DEST: {
				break;
			}

			case STEP_NAME: {
				break;
			}

			case STEP_CONFIGURE: {
				break;
			}

			case STEP_SUMMARY: {
				break;
			}

			default: {
				throw new RuntimeException(
						LangStringResources.getString("Wizard.InvalidPage"));
			}
		}
	}
	
    /**
     * getNewItem method - used to obtain new item created by the wizard
     * @return DefaultNavNodeModel - new item (shown as folder in the tree) 
     */
    public DefaultNavNodeModel getNewItem() {
    	return newItem;
    } 
    
    /**
     * getParentItem method - used to obtain item's parent created by the wizard
     * @return NavNode - parent
     */
    public NavNode getParentItem() {
    	return parentItem;
    }    

	/**
     * part of IDisposable interface implementation, free resources
     */

    public void cleanUp() {
        //elements created by wizard
        newItem = null;
        parentItem = null;
     
        //input elements
        defaultParent = null;
    
        //parent's cleanup
        super.cleanUp();
    }

}
