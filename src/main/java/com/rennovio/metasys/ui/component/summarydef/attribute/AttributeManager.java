package com.rennovio.metasys.ui.component.summarydef.attribute;

import com.rennovio.domain.summarydef.AttributeSet;
import com.rennovio.domain.summarydef.AttributeSetList;
import com.rennovio.framework.command.remote.BusinessObject;
import com.rennovio.framework.command.remote.BusinessObjectFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads the supported attribute sets from an XML resource on the class path, choosing the resource
 * by class id.
 */
public class AttributeManager implements IAttributeManager {

    private Logger logger = LogManager.getLogger(AttributeManager.class);

	/**
	 * This method will load the supported attributes Information and prepare the object from XML.
	 * @param classId -Incoming class id based on which the objects should be retrieved from XML.
	 * @return Returns the Vector of supported attribute objects.
	 */
    public Vector<AttributeSet> retrieveSupportedAttrs(Integer classId) {
        InputStream stream = null;
        // Select different file for SCT
        if(classId.intValue() == 2010)
        {
        	// Class id 2010 reads its own resource; every other id, including unknown ones, falls
        	// through to the general list.
        	stream = AttributeManager.class.getResourceAsStream("/com/rennovio/domain/summarydef/AttributeSetListSCT.xml"); //$NON-NLS-1$
        }
        else
        {
        	stream = AttributeManager.class.getResourceAsStream("/com/rennovio/domain/summarydef/AttributeSetList.xml"); //$NON-NLS-1$
        }
	    String str = null;
	    BufferedInputStream input = new BufferedInputStream(stream);
	    try {
	        // The whole resource is read, however many reads it takes.
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        byte[] bits = new byte[8192];
	        int n;
	        while ((n = input.read(bits)) != -1) {
	            bos.write(bits, 0, n);
	        }
	        // The bytes are decoded with the platform default charset.
	        str = new String(bos.toByteArray());
	    } catch (IOException e) {
	        logger.error("Could not load supported attribute file. ", e); 
	    }

	    // If reading failed, str is still null here, and the StringReader constructor throws
	    // NullPointerException instead of returning null.
	    StringReader reader = new StringReader(str);
	    BusinessObject bo = BusinessObjectFactory.createBusinessObject(AttributeSetList.class, reader, true);
	    // A null business object means the XML could not be parsed into an AttributeSetList;
	    // callers must handle the null return.
	    if (bo == null) {
	        logger.error("Could not create business object from XML file."); 
	        return null;
	    }
	    AttributeSetList supportedAttrsList = (AttributeSetList) bo;
	    return supportedAttrsList.getAttrSetList();
	}

}
