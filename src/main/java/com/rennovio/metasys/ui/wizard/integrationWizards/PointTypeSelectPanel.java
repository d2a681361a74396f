/*
 * Scrollable single-selection list of point object types that reports whether a type is chosen.
 * populateTypesList stores the command object, fills the list sorted, selects the first entry, and
 * shows an error box when nothing is listed. Each selection change pushes the selected object into
 * the command and re-validates, telling the owner only when the "something selected" state flips.
 * setClassSelection selects an entry by a display string built from the dictionary name and an
 * optional version.
 */
package com.rennovio.metasys.ui.wizard.integrationWizards;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.GetDiscoveryStatusDirectable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PointTypeSelectPanel extends JScrollPane
    implements ChildListener, IDisposable
{
    private static final Logger cat = LogManager.getLogger(PointTypeSelectPanel.class);
    private JList               objtypeList         = new JList();
    private Collection          theObjectTypes      = null;
    private HashMap             classIdToStringMap  = new HashMap(6);
    /**
     * Starts false, so the first selection, such as the automatic one in populatePointObjects,
     * flips it and notifies the owner.
     */
    private boolean             isValid             = false;
    private ChildListener       owner;
    /**
     * Null until populateTypesList; before then selection changes only re-validate.
     */
    private GetDiscoveryStatusDirectable   theCmd;

    
    public PointTypeSelectPanel(ChildListener owner)
    {
        this.owner  = owner;

        // Single selection means getSelectedValue returns the one chosen type.
        objtypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        objtypeList.addListSelectionListener(
            new ListSelectionListener()
            {
               public void valueChanged(ListSelectionEvent e)
               { objtypeList_valueChanged(); }
            });
        this.getViewport().add(objtypeList, null);
    }


    public boolean validateItem()
    {
        if (objtypeList.isSelectionEmpty())
           return false;
        else
            return true;
    }


    public void updateValidation()
    {
        boolean oldValidation = isValid; 
        isValid               = validateItem();

        if (isValid != oldValidation)
            owner.updateValidation();
    }
    
    
    public void populateTypesList(Collection theObjects, GetDiscoveryStatusDirectable cmd)
    {
        // Stored before populating because setSelectedIndex(0) fires the selection listener, which
        // reads theCmd.
        theCmd = cmd;
        populatePointObjects(theObjects);

        // Example: an empty collection leaves zero rows, so the error box is shown and the
        // selection stays empty.
        if (objtypeList.getModel().getSize() <= 0)
            WizardUtil.displayErrorBox(this, LangStringResources.getString("ObjectWizard.NoValidTypes"));
    }

    
    /**
     * Every element must be the domain Object type and mutually Comparable, or the cast or
     * Collections.sort throws ClassCastException.
     */
    private void populatePointObjects(Collection theTypes)
    {
        Vector vTypes = new Vector(theTypes.size());
        
        for (int i=0; i < theTypes.size(); i++)
        {
            com.rennovio.domain.getImportData.Object obj = (com.rennovio.domain.getImportData.Object)theTypes.toArray()[i];
            // JList's default renderer draws entries via toString, so the mode set here governs
            // the text shown.
            obj.setToStringMode(2);
            vTypes.add(obj);
        }
                
        ArrayList list = new ArrayList(vTypes);
        Collections.sort(list);
                
        objtypeList.setListData(list.toArray());
        // On an empty list JList ignores index 0, leaving no selection and validity false.
        objtypeList.setSelectedIndex(0);
    }

    
    public boolean isEmpty()
    {
        if (objtypeList.getModel().getSize() <= 0)
           return true;
        else
           return false;
    }
    

    /**
     *  @return  the user selected Object ID, null if nothing is selected
     */
    public com.rennovio.domain.getImportData.Object getClassSelection()
    {
       // Null after cleanUp, which then yields null instead of failing.
       if (objtypeList == null)
          return null;
       
       return (com.rennovio.domain.getImportData.Object)objtypeList.getSelectedValue();
    }

    
    /**
     *  @param classId The new selection
     * 
     *  @return  <code>true</code> if the type is available for selection
     */
    public boolean setClassSelection(int classId, Double version)
    {
        // Example: with version 2.0 the target becomes the name, a space, the localized version
        // label, a space and "2.0".
        String displayString = WizardUtil.getEnumString(DictionaryUtil.OBJECT_NAMES, classId);
        
        if (version != null)
            displayString = assembleNameWithVersion(displayString, version);
        
        // Clearing fires the selection listener, which passes a null selection to the command and
        // may turn validity false.
        objtypeList.clearSelection();
        objtypeList.setSelectedValue(displayString, true);
        
        // A negative index means no entry matched the built string, so the list stays unselected
        // and false is returned.
        if (objtypeList.getSelectedIndex() < 0)
           return false;
        else
           return true;
    }

    
    private String assembleNameWithVersion(String name, Double version)
    {
        // Logs and returns null when either part is missing, so no name is built.
        if ((name == null) || (version == null))
        {
            cat.error("NULL class or Version in assembleNameWithVersion");
            return null;
        }
        
        StringBuffer sb = new StringBuffer(name)
                                .append(" ")
                                .append(LangStringResources.getString("Wizard.Version"))
                                .append(" ")
                                .append(version.toString());
        
        return sb.toString();
    }

    
    /**
     *  Called when the selection of the object type list changes.
     */
    public void objtypeList_valueChanged()
    { 
        // Skipped until populateTypesList supplies a command.
        if (theCmd != null)
            theCmd.setCurrentPointManualSelectedObject(getClassSelection());
        
        updateValidation();
    }


    /**
     * Sets the list to null, after which getClassSelection returns null.
     */
    public void cleanUp()
    {
        if (objtypeList != null)
        {
            objtypeList.removeAll();
            objtypeList = null;
        }
        
        removeAll();
    }
}
