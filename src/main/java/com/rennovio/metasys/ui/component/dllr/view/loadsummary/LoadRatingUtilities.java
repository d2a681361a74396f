package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoadRatingUtilities {

    /** Logger instance */
    private static final Logger logger = LogManager.getLogger(LoadRatingUtilities.class);

    /**
     * Reads the load rating property of the given object.
     *
     * @param parentRef the object's name
     * @return the load rating data, or null if it could not be read
     */
    public static Data handleMakeCallForLoadRating(String parentRef) {
        ReadPropertyMultipleResult readPropValueResult;
        Data domainData = null;

        ReadProperties domainObj = new ReadProperties();
        List<ReadPropertiesProp> props = new ArrayList<ReadPropertiesProp>(1);
        List<ReadPropertiesInputs> objects = new ArrayList<ReadPropertiesInputs>(1);

        ReadPropertiesInputs objectInput = new ReadPropertiesInputs();
        ReadPropertiesProp property = new ReadPropertiesProp();
        property.setId(DLLRConstants.LOAD_RATING_ATTR);
        objectInput.setName(parentRef);

        props.add(property);
        objectInput.setReadProps(props);
        objects.add(objectInput);

        domainObj.setObjects(objects);

        readPropValueResult = null;
        try {
            readPropValueResult = ItemMonitoringAndCommandingWS.readPropertyMultiple(parentRef,
                    domainObj);
            
            
        }
        catch (CommandExecutionException e) {
        	// A failed call is treated like an empty reply: the method returns null and throws
        	// nothing.
        	readPropValueResult = null;
        }
        
        if (readPropValueResult != null && readPropValueResult.getItems() != null) {

            // Only the first item is used, since exactly one object and one property were asked
            // for. An empty item list would throw NoSuchElementException.
            Item selectedItem = readPropValueResult.getItems().getItems().iterator().next();


            if (selectedItem.getObject() != null && selectedItem.getObject().getProperty() != null) {

                Property selectedProp = selectedItem.getObject().getProperty().iterator().next();
                // A property error or missing data leaves the result null.
                if (selectedProp.getError() == null && selectedProp.getData() != null) { // found some loadRating
                																   // data so use them
                    domainData = selectedProp.getData();
                }
            }
        }
        return domainData;
    }

    /**
     * This method will create an empty load rating data type and set it the parent object's "name"
     * Return the LoadRatingDataType object
     * 
     * @param parentRef the object's name
     * @return the loadRatingDataType or null if there is an error
     */
    public static LoadRatingType getEmptypLoadRatingType(String parentRef) {

        // Stays null when construction fails, so callers must handle null.
        LoadRatingType rtnLoadRatingDataType = null;

        Data domainData = getDefaultLoadRatingDataObject();

        try {
            // Null is passed as the redirected values map.
            rtnLoadRatingDataType = new LoadRatingType(domainData, null);
            rtnLoadRatingDataType.setParentReference(parentRef);

        }
        catch (InvalidPropertyException e) {
            logger.warn("Not able to create an EmptyLoadRatingDataType: ", e);
        }

        return rtnLoadRatingDataType;
    }

    /**
     * Method that create this default LoadRatingData object when there is no set getOV
     * 
     * @return a Data holding an empty value list
     */
    private static Data getDefaultLoadRatingDataObject() {
        Data domainObj = new Data();
        domainObj.setListof(new ValueList());
        return domainObj;
    }
}
