/*
 * Fills a custom object category view with data from two dictionary lookups. The view is the
 * command source, and its reference is parsed to find the site device. One command fetches the
 * standard security category names. A second fetches the site device's custom values for the same
 * dictionary ID. Both results go into a new table model, which is then set on the view. Each
 * lookup fails on its own: the failure is logged and that dictionary reaches the model as null.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.customobjectcategory.CustomObjectCategoryTableModel;
import com.rennovio.metasys.ui.component.customobjectcategory.CustomObjectCategoryView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustomObjectCategoryGetViewCmd extends AbstractCommand 
{

    private static final Logger logger = LogManager.getLogger(CustomObjectCategoryGetViewCmd.class);

    public void execute()
    {

        CustomObjectCategoryView view = (CustomObjectCategoryView) getSource();
        CustomObjectCategoryTableModel model = new CustomObjectCategoryTableModel();
        EnumDictionary globalEnumDictionary = null;
        CustomEnumDictionary customEnumDictionary = null;
        // Starts as an empty reference, so the custom lookup below still gets a non-null value
        // when the view's reference cannot be parsed.
        FullyQualifiedReference fullyQualifiedReference = new FullyQualifiedReference();
        try
        {
            fullyQualifiedReference = FullyQualifiedReference.parse(view.getReference());
        }
        catch (FullyQualifiedReferenceFormatException ex)
        {
            ex.printStackTrace();
        }

        //The list of custom object category names should come from this command call
        try
        {
            // Only the dictionary ID is set here; unlike the custom lookup below, no site device
            // reference is given.
            EnumDictionaryCommand cmd = new GetStandardEnumSetCmd(null);
            cmd.setDictionaryID(DictionaryUtil.SECURITY_CATEGORY_NAMES);                                    
            cmd.processCommand();
            globalEnumDictionary = (EnumDictionary) cmd.getResults();                        
        }
        catch (com.rennovio.framework.command.CommandExecutionException ex)
        {
            logger.error("Failed to retrieve Custom Object Category Names", ex);            
        }

        //The Value that these should have should come from this call which is a call to the
        //site device
        try
        {
            // Uses the same dictionary ID as the names lookup, scoped to the site device parsed
            // above, so both results refer to the same dictionary.
            EnumDictionaryCommand cmd = new GetCustomEnumSetCmd(null);
            cmd.setSiteDeviceReference(fullyQualifiedReference);
            cmd.setDictionaryID(DictionaryUtil.SECURITY_CATEGORY_NAMES);                
            cmd.processCommand();
            customEnumDictionary = (CustomEnumDictionary) cmd.getResults();
        }
        catch (com.rennovio.framework.command.CommandExecutionException ex)
        {
            logger.error("Failed to retrieve Custom Object Category Values", ex);                            
        }

        // Either argument may be null if its lookup failed; the model gets both before it is
        // attached to the view.
        model.setViewData(globalEnumDictionary,customEnumDictionary);
        view.setModel(model);

    }
}
