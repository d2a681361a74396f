/*
 * A list data type for load ratings. It fixes its category and property id when it is constructed
 * and carries a flag that says whether its domain data has already been fetched.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;

import java.util.Hashtable;

public class LoadRatingType extends ListOfDataType {
    
    /**
     * Starts false. LoadRatingField sets it after fetching the data and checks it to avoid
     * fetching again.
     */
    private boolean dataLoaded;

    public LoadRatingType(Data domain, Hashtable<Integer, RedirectedValue> redirectedValues) throws InvalidPropertyException {
        super(domain, redirectedValues);
        this.setCategory(LOAD_RATING_CATEGORY);
        this.setPropertyId(DLLRConstants.LOAD_RATING_ATTR);
    }

    /**
     * @return the dataLoaded
     */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * @param dataLoaded the dataLoaded to set
     */
    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }
}
