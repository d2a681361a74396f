package com.rennovio.framework.ui.component.xamlgraphic;

import com.rennovio.domain.getview.Property;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility methods for the graphic view.
 * 
 */
public class GraphicViewUtil {

    /** 
     * Logger. 
     */
    private static final Logger logger = LogManager.getLogger(GraphicViewUtil.class); 

    /**
     * Reads the graphic object reference from the object reference passed in.
     *
     * @param objectRef object reference to read
     * @return the graphic object reference, or null if it is empty or cannot be read
     */
    public static String getGraphicReference(String objectRef) {
        String graphicObjRef = "";
        try {
            ReadPropertiesDirectable readAttrEngine = (ReadPropertiesDirectable) MetasysComponentFactory.instance()
                    .createReadPropertiesDirectable();
            // 32581 holds the graphic reference, 32623 is read along with it
            readAttrEngine.setSingleObjectAttr(objectRef, 32581);
            readAttrEngine.addObjectAttr(objectRef, 32623);
            readAttrEngine.readTheAttributes();
            // Any reported read error yields null rather than a partial value.
            if (readAttrEngine.getErrorString() != null) {
                return null;
            }
            Property property = readAttrEngine.getReturnedProperty(0, 32581);
            graphicObjRef = property.getData().getObjref().getObjRef();
            // Surrounding whitespace is trimmed, and a blank reference is treated as no reference.
            graphicObjRef = graphicObjRef.trim();
            if (!graphicObjRef.isEmpty()) {
                return graphicObjRef;
            }
			
            return null;
        } catch (Exception e) {
        	logger.error("Unable to read attributes - graphic not loaded.");
            return null;
        }
    }

    /**
     * Reads the graphic object type from the object reference passed in.
     *
     * @param objectRef object reference to read
     * @return the graphic object type, or null if it cannot be read
     */
    public static Integer readGraphicObjectType(String objectRef) {
        Integer value = null;
        try
        {
            ReadPropertiesDirectable readAttrEngine = (ReadPropertiesDirectable)MetasysComponentFactory.instance().
                    createReadPropertiesDirectable();
            // 797 holds the object type
            readAttrEngine.setSingleObjectAttr(objectRef, 797);
            readAttrEngine.readTheAttributes();
            if(readAttrEngine.getErrorString() != null){
                return null;
            }
            Property property = readAttrEngine.getReturnedProperty(0, 797);
            // The enumeration content is parsed as an integer, and a non-numeric value falls into
            // the catch and returns null.
            value = new Integer(property.getData().getEnum().getContent());
        }
        catch(Exception e){
            return null;
        }
        return value;
    }
}
