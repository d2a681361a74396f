package com.rennovio.metasys.ui.component.userdefinedenumerations;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.CustomDictionaryUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.JOptionPane;

public class UDEController {
    
    private UDEModel model;
    private final FullyQualifiedReference siteDeviceReference;
    
    public UDEController(FullyQualifiedReference siteReference) {
        siteDeviceReference = siteReference;
                
        model = new UDEModel(siteReference);
    }
    
    public FullyQualifiedReference getSiteDeviceReference(){
        return siteDeviceReference;
    }
    
    /**
     * Returns the UDE list names.
     */
    public Collection<String> getUDEList() {
        return model.getUDEListNames();
    }

    /**
     * Removes the named user defined enum, reloads the custom enumerations and selects it in the model.
     * 
     * @param name Name of the enum to be removed.
     */
    public void cleanThenSelectEnumDictionary(String name) {
        // This throws if no dictionary with this name exists in the model.
        DictionaryUtil.removeDictionary(model.getDictionary(name).getDictionaryId(), siteDeviceReference);
        
        // Reload the custom enumerations and select the enum in the model
        DictionaryUtil.reloadCustomEnumerations(siteDeviceReference);
        model.selectDictionary(name);
    }
    
    /**
     * Selects the named UDE in the model.
     */
    public void selectEnumDictionary(String name) {
        model.selectDictionary(name);
    }
        
    public void deleteEnumSet(String name) {
        // The model loses the entry only after the server delete succeeds; the custom dictionary
        // cache is cleared either way.
        if (deleteDictionary(model.getDictionary(name), siteDeviceReference)) {
            model.deleteDictionary(name);
        }
        CustomDictionaryUtil.clearCache();
    }
    
    /**
     * This method attempts to delete the specified CustomEnumDictionary. If the delete succeeds,
     * the dictionary is also removed from the local index.
     * 
     * @param dictionary - The User Defined Enumeration to delete.
     * @return <code>false</code> if an error occurred and the UDE could not be deleted, otherwise <code>true</code>.
     */
    private boolean deleteDictionary(CustomEnumDictionary dictionary, FullyQualifiedReference dictionaryReference) {

        boolean deleteSuccessful = new Boolean(true);
        
        // The worker deletes the model's modified dictionary, while the local index removal below
        // uses the dictionary passed in.
        CustomEnumDictionary enumDictionary = model.getModifiedDictionary();

        UDEDeleteWorker udeDeleteWorker = new UDEDeleteWorker(enumDictionary, dictionaryReference);
        // run() is called directly and blocks the calling thread until the server reply arrives.
        udeDeleteWorker.run();
        int saveStatus = udeDeleteWorker.getReplyStatus();

        // any status other than 0 is a failure
        if (saveStatus != 0) {
            deleteSuccessful = new Boolean(false);
        }

        // remove the dictionary from the local index
        if(deleteSuccessful){
            DictionaryUtil.removeDictionary(dictionary.getDictionaryId(), dictionaryReference);
        }
        
        return deleteSuccessful;
    }
    
    public void createNewEnumSet() {
        model.addNewEnumDictionary();
    }


    public UDEModel getEnumEntriesModel() {
        return model;
    }
    
    /**
     * @return an integer number of all enum sets currently associated with the 
     * currently selected device.
     */
    public int getNumOfEnums() {
        int result = 0;
        if (model != null) {
            Collection<String> enums = model.getUDEListNames();
            if (enums != null) {
                result = enums.size();
            }
        }
        return result;
    }

    /**
     * Replaces the model used by this controller.
     */
    public void setModel(UDEModel model) {
        this.model = model;
    }
    
    public void setEditMode(boolean isNewDictionary) {
        model.setEditMode(isNewDictionary);
    }

    public boolean saveEnumeration() {
        // An unmodified or invalid model returns false with no save attempt and no error shown.
        if(model.isModified() && model.isValid()) {
            CustomEnumDictionary enumDictionary = model.getModifiedDictionary();    
            
            UDESaveWorker udeSaveWorker = new UDESaveWorker(enumDictionary, siteDeviceReference);
            udeSaveWorker.run();
            int saveStatus = udeSaveWorker.getReplyStatus();
    
            if (saveStatus != 0) {
                Object[] statusName = new Object[1];
                statusName[0] = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, saveStatus);
                
                // The server error code is converted to its enumeration text and placed in the
                // localized message.
                String msg = MessageFormat.format(LangStringResources.getString("userDefEnums.errorsaving"), statusName);
                WizardUtil.displayErrorBox(JOptionPane.getRootFrame(), msg);
            } else {
                CustomDictionaryUtil.clearCache();
                return true;
            }
            
        }
        return false;
    }

    public void setEnumSetSize(int size) {
        
        // If the new size is not larger than the current row count, truncate the rows
        int currentNumber = model.getRowCount();
        // A size equal to the current row count leaves the rows unchanged.
        if(size <= currentNumber) {
            model.setNumRows(size);
            
         // Otherwise add empty rows until the count reaches the new size
        } else {
            // New rows are added at indexes from currentNumber up to size - 1, so existing rows
            // keep their positions.
            for(int i = currentNumber; i < size; i++) {
                model.addEnumEntry(i);
            }
        }
    }
}
