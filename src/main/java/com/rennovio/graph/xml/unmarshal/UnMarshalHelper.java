/*
 * Turns domain objects into application data objects by reflection, starting from the GMF
 * document. constructDataBean creates the class named in the DO-to-UI properties for the domain
 * object's class, then copies every getter's non-null value into the same-named setter, converting
 * mapped values and Vectors through classFilterDataMassage, which recurses back into
 * constructDataBean. The static helpers that choose getters, pair a getter with its setter, apply
 * the class filter and create beans from a mapping are shared with MarshalHelper. The static isLCT
 * flag, set by each constructor under the class lock, chooses the LCT or UGT mapping file.
 */
package com.rennovio.graph.xml.unmarshal;

import com.rennovio.domain.graph.CommonDomainObj;
import com.rennovio.graph.dataobject.JCGMFDocument;
import com.rennovio.graph.xml.PersistenceException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class UnMarshalHelper  
{
	private static final Logger  cat                 = LogManager.getLogger(UnMarshalHelper.class);
    public static final String GET_METHOD_START = "get";
    public static final String SET_METHOD_START = "set";
    public static final String PACKAGE_SEPARATOR = ".";
    public static final String VOID_CLASS_TYPE_NAME = "void";
    /**
     * Getters with these exact names are never copied in either direction.
     */
    public static final String GET_METHOD_FILTER[] = {
    	"getContent", "getObjRef"
    };
    /**
     * Exact runtime class names that mark a Vector as plain values to pass through unconverted.
     */
    public static final String PRIMITIVE_WRAPPER_CLASS[] = {
    	"java.lang.Integer", "java.lang.Long", "java.lang.String"
    };
    public static final String DO_UI_MAPPING_LCT_PROPERTIES_URL = "/com/rennovio/graph/schema/lct/DOUIMapping.properties";
    public static final String DO_UI_MAPPING_UGT_PROPERTIES_URL = "/com/rennovio/graph/schema/ugt/DOUIMapping.properties";
    /**
     * Loaded by each constructor and kept by that helper.
     */
    private final Properties doUIMapping;
    private static boolean isLCT;
    
    public UnMarshalHelper(boolean isLCT)
    {
    	synchronized (UnMarshalHelper.class)
    	{
    		UnMarshalHelper.isLCT =  isLCT;
    		doUIMapping = getProperties();
    	}
    }
    /**
     * Returns null for a null domain object. The cast needs the mapping to name JCGMFDocument, or
     * a subclass of it, for the document's domain class.
     */
    public JCGMFDocument  createAppGMFDocument(CommonDomainObj gmfDocDO)
        throws PersistenceException
    {
    	JCGMFDocument theGMFDocument = null;
        if(gmfDocDO != null)    
        {
        	theGMFDocument = (JCGMFDocument)constructDataBean(gmfDocDO);        
        }
        return theGMFDocument;
    }
    /**
     * When the domain class has no mapping entry, getBeanInstance returns null and setFields
     * returns at once, so the result is null. The same holds for a null domain object.
     */
    protected Object constructDataBean(Object domainObject)
            throws PersistenceException
        {
            Object dataObject = getBeanInstance(domainObject, doUIMapping);
            Class doClass = null;

            if(domainObject != null)
            {
                doClass = domainObject.getClass();
                List methods = getPublicMethods(doClass);
                setFields(dataObject, domainObject, methods);
            }
            return dataObject;
        }
    /**
     * clz.getMethods includes inherited public methods. A null class gives an empty list.
     */
    public static final List getPublicMethods(Class clz)
    {
        List methods = new ArrayList();
        if(clz != null)
        {
            Method methodList[] = clz.getMethods();
            for(int i = 0; i < methodList.length; i++)
            {
                Method thisMethod = methodList[i];
                if(!filterMethod(thisMethod))
                    methods.add(thisMethod);
            }

        }
        return methods;
    }
    /**
     * Returns false (keep) only for a method named "get…" with a non-void return type, not
     * declared by Object, and not listed in GET_METHOD_FILTER. A null method and every other
     * method return true. For example, getName passes both filter entries and ends false,
     * getObjRef matches the second entry and stays true, and getClass is dropped because Object
     * declares it.
     */
    public static boolean filterMethod(Method theMethod)
    {
        boolean filter = true;
        if(theMethod != null)
        {
            String methodName = theMethod.getName();
            Class theDeclaringClass = theMethod.getDeclaringClass();
            Class returnType = theMethod.getReturnType();
            if(!theDeclaringClass.getName().equalsIgnoreCase("java.lang.Object") && methodName.startsWith("get") && !returnType.getName().equalsIgnoreCase("void"))
                if(GET_METHOD_FILTER.length > 0)
                {
                    String filters[] = GET_METHOD_FILTER;
                    int filterCount = filters.length;
                    for(int index = 0; index < filterCount; index++)
                    {
                        String aFilter = filters[index];
                        if(methodName.equals(aFilter))
                        {
                            filter = true;
                            break;
                        }
                        filter = false;
                    }

                } else
                {
                    filter = false;
                }
        }
        return filter;
    }
    /**
     * Copies each getter value from sourceObj onto targetObj, and a null target means nothing is
     * copied. InvocationTargetException and IllegalAccessException are logged and wrapped in a
     * PersistenceException. Runtime exceptions are logged and rethrown unchanged, and a
     * PersistenceException from a nested conversion passes straight through.
     */
    public void setFields(Object targetObj, Object sourceObj, List methods)
    throws PersistenceException
    {
    	if(targetObj == null)
    		return;
    	Iterator i = methods.iterator();

    	Class targetClazz = targetObj.getClass();
    	
    	Method getter = null;
        try
        {
            while (i.hasNext()) {
                getter = (Method)i.next();
                Object targetParam = null;
                Object sourceParam = null;
                sourceParam = getter.invoke(sourceObj, new Object[] {});
                if (sourceParam!=null) {

                    Class[] sourceClazz = {getter.getReturnType()};
                    Class[] targetClazz2 = {getter.getReturnType()};
                    // The test uses the getter's declared type, but the setter is then looked up
                    // for the converted value's runtime class. For example, a getter returning
                    // domain class X whose mapped data class is Y is paired with setFoo(Y), or
                    // else with a setFoo taking one of Y's interfaces or superclasses.
                    if(UnMarshalHelper.checkClassFilter(targetClazz2[0],doUIMapping)) {
                    	sourceParam = classFilterDataMassage(sourceParam);
                    	Class clazzTp = sourceParam.getClass();
                    	targetClazz2  = new Class[] {clazzTp};                    	
                    }
                    
                    Method setter =
                        getComplimentMethod(targetClazz, getter, targetClazz2);

                    if (setter != null) {
                        setter.invoke(targetObj, new Object[] {sourceParam});
                    }
                }
            }
        }
        catch (InvocationTargetException e)
        {
            cat.debug("METHOD:" + getter.getName());
            cat.debug("SOURCE:" + sourceObj.getClass().getName());
            cat.debug("TARGET:" + targetClazz);
            cat.error(e.getMessage());
            throw new PersistenceException(e);
        }
        catch (IllegalAccessException e)
        {  
            cat.debug("METHOD:" + getter.getName());
            cat.debug("SOURCE:" + sourceObj.getClass().getName());
            cat.debug("TARGET:" + targetClazz);
            cat.error(e.getMessage());
            throw new PersistenceException(e);        	
        }
        catch(RuntimeException e){
        	 cat.debug("METHOD:" + getter.getName());
             cat.debug("SOURCE:" + sourceObj.getClass().getName());
             cat.debug("TARGET:" + targetClazz);
             cat.error(e.getMessage());
             throw e;
        }

    }
    /**
     * True when the class name, or the component class name for an array, is a key in the map, or
     * when the class is exactly Vector, so subclasses of Vector do not match that test. A null
     * class gives false.
     */
    public static boolean checkClassFilter(Class clazz,Properties map)
    {
        boolean checkClassFilter = false;
        if(clazz != null)
        {
            String className = clazz.getName();
            if(clazz.isArray())
                className = clazz.getComponentType().getName();
            if(map.containsKey(className))
                checkClassFilter = true;
            if(clazz == java.util.Vector.class)
                checkClassFilter = true;
        }
        return checkClassFilter;
    }
    /**
     * Replaces the first three characters of the name: getColor becomes setColor, and any other
     * name gets "get" in front of its remainder. An exact match is tried first. For getters only,
     * the fallback then tries each interface and superclass from getExtendersAndImplementors in
     * order, and the first match wins. If nothing matches, the first NoSuchMethodException is
     * wrapped in a PersistenceException, so the method never returns null.
     */
    public static Method getComplimentMethod(Class targetClass,Method sourceMethod,Class param[])
    throws PersistenceException
{
	boolean isGET = false;
	Method setMethod = null;
	String sourceName = sourceMethod.getName();
	// Assumes at least three characters, which holds for every name getPublicMethods returns
	// because each starts with "get".
	String theKey = sourceName.substring(3);
	String setName = null;        

	if (sourceName.startsWith(GET_METHOD_START)) {
		setName = SET_METHOD_START + theKey;
		isGET = true;
	} else
		setName = GET_METHOD_START + theKey;
	
	try {
		setMethod = targetClass.getMethod(setName, param);
	}
	catch (NoSuchMethodException e) {
		if (isGET) {
			// look for a setter taking a supertype or interface of the parameter
			if (param != null && param.length > 0 && param[0]!=null) {                    
	                Iterator extenders = getExtendersAndImplementors(param[0]).iterator();
	                while (extenders.hasNext()) {
	                    Class tempClass = (Class)extenders.next();
	                    Class[] temp = new Class[]{tempClass};
	                    try {
	                        setMethod = targetClass.getMethod(setName, temp);
	                        if (setMethod != null) break;
	                    } catch (NoSuchMethodException e2) {
	                    	// try the next candidate
	                    }
	                }
			}
		}
		if(setMethod == null) {
			cat.debug("TARGET CLASS:" + targetClass.getName());
            cat.debug("SOURCE METHOD:" + sourceName);
            cat.debug("METHOD:" + setName);
            cat.debug("SOURCE PARAM:" + param[0].getName());
            cat.error(e.getMessage());
           
			throw new PersistenceException(e);
		}
		
	}
	return setMethod;
}
    /**
     * Lists the class's direct interfaces, then its superclass, then the same list for that
     * superclass, recursively. For example, C extends B implements I, with B implements J, gives
     * [I, B, J, Object]. Interfaces inherited from other interfaces are not added, and an
     * interface argument yields only its direct superinterfaces.
     */
    private static List getExtendersAndImplementors(Class targetClass)
    {
        List extenAndimplClss = new ArrayList();
        if (targetClass != null) {
            //for implementors adds interfaces in ArrayList
            Class interFaces[] = targetClass.getInterfaces();
            if (interFaces != null && interFaces.length > 0) {
                for (int cnt = 0; cnt < interFaces.length; cnt++) {
                    extenAndimplClss.add(interFaces[cnt]);
                }
            }
            Class superClass = targetClass.getSuperclass();

            if (superClass != null) {
                extenAndimplClss.add(superClass);
                extenAndimplClss.addAll(getExtendersAndImplementors(superClass));
            }
        }
        return extenAndimplClss;
    }
    /**
     * Null gives null. Finds the mapping entry whose key equals the object's class name (the
     * component class name for arrays) and creates the named class through its public no-argument
     * constructor, loaded with Class.forName. No matching key gives null, and any reflection
     * failure is wrapped in a PersistenceException.
     */
    public static Object getBeanInstance(Object domainObject,Properties map)
    throws PersistenceException
{
	Object dataObject = null;
	if (domainObject == null) return null;
	Iterator keys = null;
	String domainObjectClz=domainObject.getClass().getName();
	if(domainObject.getClass().isArray()){
        domainObjectClz=domainObject.getClass().getComponentType().getName();               
	} 
	for (keys = map.keySet().iterator(); keys.hasNext(); ) {
		String key = (String)keys.next();
		if (!key.equals(domainObjectClz))
			continue;
		String value = map.getProperty(key);
		
		try {                    	
			Class beanClass = java.lang.Class.forName(value);
			dataObject = beanClass.getConstructor().newInstance();
		} catch (java.lang.ClassNotFoundException cnfe) {
			cnfe.fillInStackTrace();
			throw new PersistenceException(cnfe);
		} catch (java.lang.IllegalAccessException iae) {
			iae.fillInStackTrace();
			throw new PersistenceException(iae);
		} catch (InstantiationException ie) {
			ie.fillInStackTrace();
			throw new PersistenceException(ie);
		}  catch (InvocationTargetException ex) {
	        cat.error(ex);
            throw new PersistenceException(ex);
	      
	   } catch (NoSuchMethodException nsme) {
			nsme.fillInStackTrace();
			throw new PersistenceException(nsme);
		}
       
		// Property keys are unique, so stopping after the first match skips only the rest of the
		// scan.
		break;
	}

	return dataObject;
}
    /**
     * Depends on the shared static flag, so the answer follows the most recently constructed
     * helper.
     */
    public static String getMappingPropURL()
    {
    	if(isLCT)
        {
            return DO_UI_MAPPING_LCT_PROPERTIES_URL;
        } else
           {
    	   return DO_UI_MAPPING_UGT_PROPERTIES_URL;
        }
    }
    /**
     * If the resource is missing or fails to load, the error is logged and an empty Properties is
     * returned, so every bean lookup yields null.
     */
    private static Properties getProperties()
    {
    	Properties mapping = new Properties();
        InputStream is = null;
        try
        {
            is = com.rennovio.graph.xml.unmarshal.UnMarshalHelper.class.getResourceAsStream(getMappingPropURL());
            if(is == null)
                cat.error("Error. Could not find DOUI mapping properties file.");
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
    /**
     * Mapped objects become data beans. An exact Vector holding any Integer, Long or String is
     * returned as is. Any other exact Vector is rebuilt with every element passed through
     * constructDataBean, so null and unmapped elements become null. Every other type throws a
     * PersistenceException.
     */
    public Object classFilterDataMassage(Object gmfObject)
    throws PersistenceException
{
	Object retObj = null;
	String gmfClass = gmfObject.getClass().getName();
	// The lookup uses the object's own runtime class name as the key, without taking the component
	// type of an array.
	if (doUIMapping.containsKey(gmfClass)) {
		retObj = constructDataBean(gmfObject);
	} else if (gmfObject.getClass() == java.util.Vector.class) {
		Vector gmfVec = (Vector)gmfObject;
		boolean primitiveWrapper = isPrimitiveDataWrapperClass(gmfVec);
		if (primitiveWrapper) {
			retObj = gmfObject;
		} else {
			retObj = new Vector();

			for (int i = 0; i < gmfVec.size(); i++) {
				Object gmfObj = gmfVec.get(i);
				((Vector)retObj).add(constructDataBean(gmfObj));
			}
		}

	} else {
		throw new PersistenceException("MISSED TO PROCESS A CLASS SPECIFIED IN THE CLASS FILTER");
	}

	return retObj;
}
/**
 * True as soon as any non-null element's exact class is Integer, Long or String, and null elements
 * are skipped. For example, [null, "a", x] gives true at the second element, while an empty or
 * all-null Vector gives false.
 */
public boolean isPrimitiveDataWrapperClass(Vector gmfVec)
{
	boolean primitiveWrappingVec = false;
	for (int cnt = 0; cnt < gmfVec.size() && !primitiveWrappingVec; cnt++) {
		Object gmfObj = gmfVec.get(cnt);
		if (gmfObj == null) continue; 

		for (int j = 0; j < PRIMITIVE_WRAPPER_CLASS.length; j++) {
			String primitiveWrapperCls = PRIMITIVE_WRAPPER_CLASS[j];

			if (primitiveWrapperCls.equals(gmfObj.getClass().getName())) {
				primitiveWrappingVec = true;
				break;
			}
		}
	}
	return primitiveWrappingVec;
}
   
}
