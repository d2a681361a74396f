/*
 * Turns the editor's application document objects back into domain objects by reflection, the
 * reverse of UnMarshalHelper. constructPOBean picks and creates the domain class named in the
 * UI-to-DO properties for the data object's class. fillDataObject keeps only those data-object
 * getters whose names the domain class also has, and setFields and invokeSetFields copy each
 * non-null value into the matching setter. Values whose types appear in the mapping, or are
 * Vectors, first go through classFilterDataMassage, which recurses into constructPOBean. The
 * static isLCT flag, set by each constructor, chooses between the LCT and UGT mapping files.
 */
package com.rennovio.graph.xml.marshal;

import com.rennovio.domain.graph.CommonDomainObj;
import com.rennovio.graph.editor.EditorApp;
import com.rennovio.graph.xml.PersistenceException;
import com.rennovio.graph.xml.unmarshal.UnMarshalHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MarshalHelper  
{
	private static final Logger  cat                 = LogManager.getLogger(MarshalHelper.class);
    public static final String PACKAGE_SEPARATOR = ".";
    public static final String	PO_PACKAGE_NAME_UGT = "com.rennovio.domain.graph.ugt";
    public static final String	PO_PACKAGE_NAME_LCT = "com.rennovio.domain.graph.lct";
    public static final String  UI_DO_MAPPING_LCT_PROPERTIES_URL = "/com/rennovio/graph/schema/lct/UIDOMapping.properties";
    public static final String  UI_DO_MAPPING_UGT_PROPERTIES_URL = "/com/rennovio/graph/schema/ugt/UIDOMapping.properties";
    
    private EditorApp editorApp = null;    
    private UnMarshalHelper unMarshalHelper = null;
    /**
     * Loaded by each constructor and kept by that helper.
     */
    private final Properties uiDOMapping;
    /**
     * Static, so it is shared by every instance, and the last constructor to run decides what
     * getMappingPropURL returns. Each instance still keeps the Properties it loaded itself.
     */
    private static boolean isLCT;
    
    public MarshalHelper(EditorApp editorApp,UnMarshalHelper unMarshalHelper, boolean isLCT)
    {
        this.editorApp = editorApp;
        this.unMarshalHelper = unMarshalHelper;
        // Setting the shared flag and loading the file under the class lock stops another
        // constructor from switching the flag between these two steps.
        synchronized (MarshalHelper.class)
        {
            MarshalHelper.isLCT =  isLCT;
            uiDOMapping = getProperties();
        }
    }
    /**
     * Every exception, runtime ones included, is wrapped in a PersistenceException.
     */
    public CommonDomainObj createGMFDocumentFromAppData() throws PersistenceException
    {
        try
        {
            return constructPOBean(editorApp.getAppGMFDocument());
        }
        catch(Exception e)
        {
            throw new PersistenceException(e);
        }
    }
 
    /**
     * A null data object gives null. Otherwise the domain class comes from the mapping entry for
     * the data object's class name (the component class name for arrays), and that class must be a
     * CommonDomainObj for the cast to succeed.
     */
    private CommonDomainObj constructPOBean(Object dataObject)
        throws PersistenceException
    {
    	CommonDomainObj domainObject = null;

        if(dataObject != null)
        {
            domainObject = (CommonDomainObj) UnMarshalHelper.getBeanInstance(dataObject, uiDOMapping);
            fillDataObject(domainObject, domainObject.getClass(), dataObject, dataObject.getClass());
        }
        return domainObject;
    }
    
    private void fillDataObject(Object domainObject, Class doClass, Object dataObject, Class dClass)
            throws PersistenceException
        {
            List GMFDocDO_getters = UnMarshalHelper.getPublicMethods(doClass);
            // For an array data object, the getters come from its component type, because
            // setFields later reads each element on its own.
            List GMFdataObj_getters = UnMarshalHelper.getPublicMethods((dClass.isArray() == true) ? dClass.getComponentType() : dClass);
            List filter = new ArrayList();
            List baselist = new ArrayList();

            Method method = null;
            // The update clause adds each method's name after the body has fetched it, so baselist
            // ends up holding every domain getter name.
            for(Iterator i = GMFDocDO_getters.iterator(); i.hasNext(); baselist.add(method.getName()))
            {
                method = (Method)i.next();
            }

            // drop the getters that have no counterpart on the domain object
            for(Iterator i = GMFdataObj_getters.iterator(); i.hasNext();)
            {
                method = (Method)i.next();
                if(!baselist.contains(method.getName()))
                    filter.add(method);
            }

            if(filter.size() > 0)
                GMFdataObj_getters.removeAll(filter);

            setFields(domainObject, dataObject, GMFdataObj_getters);
        }
        
        /**
         * For each getter, a null result is skipped. A non-null result is converted first if its
         * declared return type passes the class filter, and the setter is then looked up for the
         * converted value's runtime class. Any exception, including a PersistenceException from a
         * nested conversion, is logged with the getter and both classes and wrapped in a new
         * PersistenceException.
         */
        private void invokeSetFields(Object domainObject, Object dataObject, List setters)
                throws PersistenceException
           {
               Iterator i = setters.iterator();
               Class dTargetClass = domainObject.getClass();
               Method getter = null;

               try
               {
                   while(i.hasNext()) 
                   {
                       getter = (Method)i.next();
                       Object gParam = null;
                       Object iParam = null;
                       gParam = getter.invoke(dataObject, new Object[] {});
                       if(gParam != null)
                       {
                           iParam = gParam;
                           Class sourceClazz[] = {
                               getter.getReturnType()
                           };
                           Class bTargetClazz[] = {
                               getter.getReturnType()
                           };
                           // The filter tests the declared return type: any class listed in the
                           // mapping, an array of one, or exactly Vector.
                           if(UnMarshalHelper.checkClassFilter(bTargetClazz[0], uiDOMapping))
                           {
                               iParam = classFilterDataMassage(iParam);
                               Class clazz = iParam.getClass();
                               bTargetClazz = (new Class[] {
                                   clazz
                               });
                           }
                                        
                           // getComplimentMethod throws rather than returning null when no setter
                           // matches, so a getter without a setter ends the whole copy.
                           Method setter = UnMarshalHelper.getComplimentMethod(dTargetClass, getter, bTargetClazz);
                           if(setter != null)
                               setter.invoke(domainObject, new Object[] {
                                   iParam
                               });
                       }
                   }
               }
               catch(Exception e)
               {
                   cat.debug("METHOD:" + getter.getName());
                   cat.debug("SOURCE:" + dataObject.getClass().getName());
                   cat.debug("TARGET:" + dTargetClass);
                   cat.error(e.getMessage());
                   throw new PersistenceException(e);
               }
           }

    /**
     * A null domain object means nothing is copied. For an array data object, every element is
     * copied into the same domain object in order, so later elements overwrite earlier ones
     * wherever their getters return non-null. For example, elements named "a" then "b" leave the
     * name "b".
     */
    private void setFields(Object domainObject, Object dataObject, List setters)
                throws PersistenceException
       {
           if(domainObject == null)
               return;
           Object dSourceObject = null;
           if(dataObject.getClass().isArray())
           {
               Object dataObjects[] = (Object[])dataObject;
               if(dataObjects != null && dataObjects.length > 0)
               {
                   for(int i = 0; i < dataObjects.length; i++)
                   {
                       dSourceObject = dataObjects[i];
                       invokeSetFields(domainObject, dSourceObject, setters);
                   }
               }
           } else
           {
               dSourceObject = dataObject;
               invokeSetFields(domainObject, dSourceObject, setters);
           }
            
       }    

    /**
     * Values of a mapped class (or arrays of one, looked up by component type) become domain
     * objects through constructPOBean. A Vector that holds any Integer, Long or String is returned
     * as is. Any other Vector is rebuilt: null and mapped elements go through constructPOBean, so
     * null stays null, and all other elements are copied unchanged. Every other type throws a
     * PersistenceException.
     */
    public Object classFilterDataMassage(Object object)
        throws PersistenceException
    {
        Object retObj = null;
        String propKey = object.getClass().getName();
        if(object.getClass().isArray())
            propKey = object.getClass().getComponentType().getName();
        if(uiDOMapping.containsKey(propKey))
        {
            retObj = constructPOBean(object);
        } else
        if(object instanceof Vector)
        {
            Vector vec = (Vector)object;
            // A single Integer, Long or String anywhere in the Vector is enough for the whole
            // Vector to pass through unconverted.
            boolean flag = unMarshalHelper.isPrimitiveDataWrapperClass(vec);
            if(flag)
            {
                retObj = object;
            } else
            {
                retObj = new Vector();
                for(int i = 0; i < vec.size(); i++)
                {
                    Object obj = vec.get(i);
                    if(obj == null || uiDOMapping.containsKey(obj.getClass().getName()))
                        ((Vector)retObj).add(constructPOBean(obj));
                    else
                        ((Vector)retObj).add(obj);
                }

            }
        } else
        {
            throw new PersistenceException("MISSED TO PROCESS A CLASS SPECIFIED IN THE CLASS FILTER");
        }
        return retObj;
    }

    /**
     * Depends on the shared static flag, so the answer follows the most recently constructed
     * helper.
     */
    public static String getMappingPropURL()
    {
    	if(isLCT)
        {
            return UI_DO_MAPPING_LCT_PROPERTIES_URL;
        } else
        {
        	return UI_DO_MAPPING_UGT_PROPERTIES_URL;
        }
    }

    /**
     * If the resource is missing or fails to load, the error is logged and an empty Properties is
     * returned, so every later class lookup misses. The path is absolute, so resolving it through
     * UnMarshalHelper's class finds the same classpath entry.
     */
    private static Properties getProperties()
    {
        Properties mapping = new Properties();
        InputStream is = null;
        try
        {
            is = com.rennovio.graph.xml.unmarshal.UnMarshalHelper.class.getResourceAsStream(getMappingPropURL());
            if(is == null)
                cat.error("Cannot load graph; mapping properties file could not be found.");
            else
                mapping.load(is);
        }
        catch(Exception e)
        {
        	cat.error(e);
        }
        finally
        {
            try
            {
                if(is != null)
                    is.close();
            }
            catch(IOException e)
            {
                cat.error(e);
            }
        }
        return mapping;
    }
    public void cleanUp() 
    {
        unMarshalHelper = null;
    }
}
