/*
 * Creates a new folder under an existing navigation node through a remote item-creation call. The
 * constructor fixes the parent node and the new folder's unique id. getReference derives the
 * folder's reference from both. create builds a nested object from that reference and submits it
 * against the parent's reference, returning the service's status code.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.command.remote.ItemCreationWS;

import java.util.Collection;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class QuickFolder {
    
    private static final Logger logger = LogManager.getLogger(QuickFolder.class);
    
    private DefaultNavNodeModel parentNode;
    private String uniqueId;
    
    /**
     * Both arguments are required; a null one throws IllegalArgumentException naming the missing
     * value.
     */
    public QuickFolder(DefaultNavNodeModel parentNodeToAddTo, String newFolderUniqueId) {
        if(parentNodeToAddTo == null) {
            throw new IllegalArgumentException("parentNode");
        }
        
        if(newFolderUniqueId == null) {
            throw new IllegalArgumentException("uniqueId");
        }
        
        parentNode = parentNodeToAddTo;
        uniqueId = newFolderUniqueId;
    }
    
    public int create() {
        // The reference is computed once here, so the object's ref and its reference property
        // carry the same value.
        String newFolderRef = getReference();
        com.rennovio.domain.getview.Object newFolderMetasysViewObject = getNewFolderMetasysViewObject(newFolderRef);
        // Stays -1 when validation is canceled or the command fails, so callers can tell a failed
        // call from a returned status code.
        int status = -1;
        try {
            status = ItemCreationWS.createItem(parentNode.getReference(), newFolderMetasysViewObject).getStatusCode();
        } catch(MVEValidationCanceledException | CommandExecutionException e) {
            logger.error("Could not create new folder under node: " + newFolderRef, e);
        }
        return status;
    }
    
    public String getReference() {
        // Computed on each call from the stored node and id rather than cached.
        return WizardUtil.constructNewReference(parentNode, uniqueId);
    }

    // construct the new folder object for the reference provided
    private com.rennovio.domain.getview.Object getNewFolderMetasysViewObject(String folderReference) {
        // The result is a fixed nesting: one view holding group 1, which holds subgroup 2, which
        // holds the two properties built below.
        com.rennovio.domain.getview.Object newFolder = new com.rennovio.domain.getview.Object();
        newFolder.setClassId(176);
        newFolder.setRef(folderReference);
        Collection<View> theView = new Vector<View>();
        Collection<Group> theGroups = new Vector<Group>();
        Collection<SubGroup> theSubGroups = new Vector<SubGroup>();
        
        // subgroup 2
        SubGroup si1 = new SubGroup();
        si1.setId(2);
        si1.setProperty(createNewFolderMetasysPropertiesObject(folderReference));
        theSubGroups.add(si1);
		
		// group 1
        Group gi1 = new Group();
        gi1.setId(1);
        gi1.setSubGroup(theSubGroups); 
		
        theGroups.add(gi1); // group 1
		
        // set groups into the view
        View vi1 = new View();
        vi1.setGroup(theGroups);
        theView.add(vi1);
		
        // add list of views to the QuickFolderObject
        newFolder.setView(theView);
		
        return newFolder;
    }
	
    // builds the name and reference properties of the new folder
    private Collection<Property> createNewFolderMetasysPropertiesObject(String folderReference) {
        Collection<Property> newFolderPropertyList = new Vector<Property>();
		
        // set Property data items
        Data itemName = new Data();
        // The first property's data is the unique id given to the constructor.
        itemName.setString(uniqueId);

        // Create Property and put it into the Property List 
        Property item = new Property();
        item.setData(itemName);
        item.setId(2390);
        item.setStatus(0);
        // The C and W flags are set only on this property; the second property leaves them unset.
        item.setC(true);
        item.setW(true);

        // Property data reference
        Data dataRef1 = new Data();
        dataRef1.setString(folderReference);
				
        // create Property look-up 
        Property lkup = new Property();
        // This second property carries the full folder reference rather than the id.
        lkup.setId(32527);
        lkup.setStatus(0);
        lkup.setData(dataRef1);

        // add item to property list
        newFolderPropertyList.add(item);

        // add look-up to property list
        newFolderPropertyList.add(lkup);
		
        // The list keeps insertion order, so the id property comes before the reference property.
        return newFolderPropertyList;
    }
	
}
