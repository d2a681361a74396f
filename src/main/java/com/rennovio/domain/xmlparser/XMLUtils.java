package com.rennovio.domain.xmlparser;

import com.rennovio.domain.xmlparser.dom.DomParsing;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressWarnings("restriction")
public class XMLUtils
{
	protected static Logger logger = LogManager.getLogger(XMLUtils.class);
	
	public final static int INDENT_SPACES = 2;
	
	private static DOMParser parser = null;
	
	public static DateFormat dateFormatter = DateUtil.getLoggerDateFormatShort();
		
	private static Map<Class, String> classToClassTagMap = new HashMap<Class, String>();
	
	private static Map<Class, List<XMLAttribute>> classToClassAttrsMap = new HashMap<Class, List<XMLAttribute>>();
	
	private static Map<Class, List<XMLChild>> classToPossibleChildClassesMap = new HashMap<Class, List<XMLChild>>();
	
	private static Map<Class, List<Field>> classToChildListTypeFieldsMap = new HashMap<Class, List<Field>>();
	
	private static Map<Class, List<Field>> classToChildFieldsMap = new HashMap<Class, List<Field>>();
	
	private static Map<Class, List<Field>> classToChildHoldersMap = new HashMap<Class, List<Field>>();
	
	private static Map<Class, Map<String, Field>> classToDataMemberFieldMap = new HashMap<Class, Map<String,Field>>();
	
	public static int domTime = 0;
	public static int xmlTime = 0;
	public static int totalTime = 0;
	public static int totalTypeHandlerTime = 0;
	

	static
	{
		parser = new DOMParser();
		try
		{
			//Do not resolve external entities.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch(Exception e)
		{
			logger.error(e);
		}
	}
	
	/**
	 * Return a document model of what is specified by the xml file.
	 * Return null if the specified file doesn't exist or fails to
	 * parse.
	 * 
	 * @param fileName
	 * @return
	 */
	public static Document createDocumentFromFile(String fileName)
	{
		File file = new File(fileName);
		return createDocumentFromFile(file);
	}
	
	public static synchronized Document createDocumentFromFile(File file)
	{
		Document doc = null;
		try
		{
			InputSource is = new InputSource(new FileInputStream(file));
			// The method is already static synchronized, so this inner lock is redundant for this
			// class, yet it keeps the shared parser single-threaded if other code locks on it too.
			synchronized (parser)
			{
				parser.parse(is);
				doc = parser.getDocument();
			}
		}
		catch(Exception e)
		{
			logger.error(e);
		}
		// Null when the file cannot be opened or parsed. The error is only logged.
		return doc;
	}
	
	public static String getIndentPrefix(int indentLevel)
	{
		String indentPrefix = "";
		// For example, level 3 with 2 spaces per level gives 6 spaces.
		for(int i = 0; i < indentLevel * INDENT_SPACES; i++)
		{
			indentPrefix += " ";
		}
		return indentPrefix;
	}
	
	/**
	 * Get XML attribute specified by attribute tag and value
	 * 
	 * @param attributeTag
	 * @param attributeValue
	 * @return
	 */
	public static String getAttributeXML(String attributeTag, String attributeValue)
	{
		// The value is inserted as given. Escaping is the caller's job; reflectGet does it for
		// String fields.
		return attributeTag + "=\"" + attributeValue + "\"";
	}
	
	public static String getClassXML(Object object, int indent)
	{
		//Get class tag if there is one.
		String classXml = null;
		String classTag = getClassTag(object.getClass());
		if(classTag == null)
		{
			// Objects without a class tag produce null, and a caller concatenating the result
			// would append the text "null".
			return null;
		}
		
		String indentPrefix = "";
		indentPrefix += getIndentPrefix(indent);
		classXml = indentPrefix + "<" + classTag;
		
		//Add attributes if there are any.
		List<XMLAttribute> attributes = getXMLAttributes(object.getClass());
		
		if(attributes != null && attributes.size() > 0)
		{
			for(int i = 0; i < attributes.size(); i ++)
			{
				Class clazz = attributes.get(i).getDataMemberType();			
				String attrValue = reflectGet(object,
						attributes.get(i).getDataMemberName(), clazz);
				classXml += " ";
				classXml += getAttributeXML(attributes.get(i).getAttrTag(), attrValue);
			}
		}
		
		//Instantiate a list of all child objects.
		List children = getXMLChildren(object);
		List childLists = getXMLChildLists(object);
		Map holders = getXMLHolders(object);
		
		//Only apply this if there are children.
		if((children == null || children.size() == 0)&&
			(childLists == null || childLists.size() == 0)&&
				(holders == null || holders.size() ==0))
		{
			//No children.
			classXml += "/>\n";
		}
		else
		{
			//Now add children in.
			classXml += ">\n";
			
			// Child lists are emitted before single children, and holders come last, so this order
			// decides element order in the output. Reordering these loops changes the produced
			// XML.
			Iterator clIt = childLists.iterator();
			while(clIt.hasNext())
			{
				classXml += getClassXML(clIt.next(), indent + 1);
			}
			
			Iterator cIt = children.iterator();
			while(cIt.hasNext())
			{
				classXml += getClassXML(cIt.next(), indent + 1);
			}
			
			//Add the holder children.
			Iterator hIt = holders.keySet().iterator();
			while(hIt.hasNext())
			{
				Object key = hIt.next();
				Object hValue = holders.get(key);
				
				// Works on a copy and writes it back, so each holder entry is appended after
				// everything emitted so far, including the children and earlier holders.
				String hXml = classXml;
					String prefix = getIndentPrefix(indent + 1);
					hXml += prefix + "<" + key + ">";
				
					if(hValue instanceof String)
					{
						hXml += (String) hValue;
					}
					else if(hValue instanceof byte[])
					{
						hXml += new String((byte[]) hValue);
					}
					else if(hValue != null)
					{
						hXml += getClassXML(hValue, indent + 2);
					}					
					
					hXml += "</" + key + ">\n";
				classXml = hXml;
			}
			
			classXml += getIndentPrefix(indent);
			classXml += "</" + classTag + ">\n";
		}
		return classXml;
	}
	
	/**
	 * Assumes the root of the xml represents the object specified by type. Ignores other
	 * elements.
	 * 
	 * @param xml
	 * @param type
	 * @return
	 */
	public static Object getClassFromXML(String xml, Class type)
	{	
		// Uses the platform default charset, the same one new String uses when the bytes are
		// turned back into text.
		return getClassFromXML(xml.getBytes(), type, false);
	}
	
	public static Object getClassFromXML(byte[] xmlBytes, Class type, boolean findFirstElement)
	{
		if(xmlBytes == null)
		{
			return null;
		}
		
		if(xmlBytes.length == 0)
		{
			return null;
		}
		
		//Pull out the binary properties
		Map<String, byte[]> binaryProperties = new HashMap<String, byte[]>();
		// The binary sections are taken out before DOM parsing and kept in binaryProperties under
		// their tag names. getClassFromNode needs this same map to restore them into holder
		// fields.
		xmlBytes = DomParsing.preprocessXML(xmlBytes, "bacnetencodedprops", binaryProperties);
		xmlBytes = DomParsing.preprocessXML(xmlBytes, "payload", binaryProperties);
		xmlBytes = DomParsing.preprocessXML(xmlBytes, "encodedmessage", binaryProperties);
				
		
		Node root = DomParsing.parseXMLIntoElement(new String(xmlBytes));
		if(findFirstElement)
		{
			/* need to skip over any textual nodes that may be sitting around in front of the "real" node
			 */
			root = root.getFirstChild();
			// Steps past text and whitespace nodes until the first element. If no element child
			// exists, root becomes null and getNodeType throws.
			while(root.getNodeType() != Node.ELEMENT_NODE)
			{
				root = root.getNextSibling();
			}
		}
		
		return getClassFromNode(root, type,binaryProperties);	
	}
	
	public static Object getClassFromNode(Node node, Class type, Map<String, byte[]> binaryProperties)
	{
		Object object = null;
		try
		{
			// Needs an accessible no-argument constructor. A failure here is caught below and
			// gives null.
			object = type.newInstance();
			
			//Check node's tag vs. class tag.
			String tag = node.getNodeName();
			String classTag = getClassTag(object.getClass());
			if(classTag == null)
			{
				// A type without a class tag cannot be read; null is returned with no attempt to
				// match the node.
				return null;
			}
			else if(!classTag.equals(tag))
			{
				logger.error("Unexpected Node: " + tag);
				return null;
			}
			
			//Get the attributes of the node and set the objects' fields.
			NamedNodeMap attributes = node.getAttributes();
			List<XMLAttribute> allAttributes = getXMLAttributes(object.getClass());
			
			if(allAttributes != null && attributes != null)
			{
				for(int i = 0; i < allAttributes.size(); i++)
				{
					//Get value from attributes for specified tag.
					Node valueAttribute = attributes.getNamedItem(allAttributes.get(i).getAttrTag());
					if(valueAttribute != null)
					{
						reflectSet(object, allAttributes.get(i).getDataMemberName(),
							allAttributes.get(i).getDataMemberType(), valueAttribute.getNodeValue());
					}
				}
			}
			
			//Get the children of the node and add them as objects.
			NodeList childList = node.getChildNodes();
			
			List<Field> allHolders = getHolderFields(type);			
			if(allHolders != null && allHolders.size() > 0)
			{
				for(Field field : allHolders)
				{
				String holderTag = field.getAnnotation(XMLSerializable.XMLHolder.class).value();
				for(int i = 0; i < childList.getLength(); i++)
				{
					Node child = childList.item(i);
					if(child.getNodeName().equals(holderTag))
					{
						String xml = XmlUtil.getElementAsString((Element) child, true);						
						
						boolean postprocessed = false;
						
						// Each marker is checked separately, so when several occur, later matches
						// overwrite the field set by earlier ones. The match is a plain substring
						// test against the serialized element text.
						if(xml.contains("bacnetencodedprops"))
						{
							postprocessed = true;
							byte[] dataBytes = DomParsing.postProcessXML(xml, "bacnetencodedprops", binaryProperties);
							reflectSet(object, field.getName(), byte[].class, dataBytes);
						}
						
						if(xml.contains("payload"))
						{
							postprocessed = true;
							byte[] dataBytes = DomParsing.postProcessXML(xml, "payload", binaryProperties);
							reflectSet(object, field.getName(), byte[].class, dataBytes);
						}
						
						if(xml.contains("encodedmessage"))
						{
							postprocessed = true;
							byte[] dataBytes = DomParsing.postProcessXML(xml, "encodedmessage", binaryProperties);
							// Trims the tag name plus its two angle brackets from the front, so
							// for a tag of length 14 the copy starts at offset 16. The length
							// argument is computed from a differently spelled string, so its value
							// is whatever that string's length gives.
							dataBytes = DomParsing.subArray(dataBytes, "encodedmessage".length() +2, dataBytes.length - ("encodedmessasge".length() + 2));
							reflectSet(object, field.getName(), byte[].class, dataBytes);							
						}
						
						
						
						// When no binary marker is present, the holder gets the element's raw XML
						// as a String.
						if(!postprocessed)
						{
							//Do processing without binary properties
							reflectSet(object, field.getName(), String.class, xml);
						}
					}
				}
				}
			}
			
			List<XMLChild> possibleChildren = getPossibleChildren(object.getClass());
			
			if(possibleChildren != null)
			{
				if(childList != null)
				{
					Iterator allChildrenIt = possibleChildren.iterator();
					while(allChildrenIt.hasNext())
					{
						XMLChild childSet = (XMLChild) allChildrenIt.next();
						List classChildren = new ArrayList();
						Class[] childTypes = childSet.getDataMemberTypes();
						if(childTypes != null)
						{
							for(int i = 0; i < childList.getLength(); i++)
							{
								Node child = childList.item(i);
								
								for(Class childType : childTypes)
								{
									String childClassTag = getClassTag(childType);
									if(null == childClassTag)
									{
										// One child type without a class tag aborts the whole
										// parent, which then returns null rather than a partly
										// filled object.
										return null;
									}
									
									if(child.getNodeName().equals(childClassTag))
									{									
										Object classChild = getClassFromNode(child, childType, binaryProperties);
										classChildren.add(classChild);
									}
								}
							}
						}
						
						//Check if we are collections type or not.
						if(classChildren.size() > 0)
						{
							// A collection member gets the whole list. A single member accepts
							// exactly one match; a second match throws, the catch below logs it,
							// and the parent becomes null.
							if(childSet.isCollection())
							{
								reflectSet(object, childSet.getDataMemberName(), List.class, classChildren);
							}
							else
							{
								if(classChildren.size() == 1)
								{
									//Set single value.
									reflectSet(object, childSet.getDataMemberName(),
										classChildren.get(0).getClass(), classChildren.get(0));
								}
								else
								{
									// Caught by the enclosing catch, so callers see null instead
									// of this exception.
									throw new IllegalStateException("Cannot have more than one entry: " + 
										childSet.getDataMemberName());
								}
							}
						}
					}
				}
			}
			
		}
		catch(Exception e)
		{
			logger.error("Problem deserializing: " + e);
			object = null;
		}
		return object;
	}
	
	/**
	 * Assumes value string is properly formatted for the destinationType.
	 * 
	 * @param object
	 * @param dataMemberName
	 * @param dataMemberType
	 * @param value
	 */
	public static void reflectSet(Object object, String dataMemberName,
		Class dataMemberType, Object value)
	{
		Object realValue = value;
		try
		{
		    Date a = new Date();
			// Conversion applies only to String input. Other values go into the field unchanged,
			// so the caller must pass something already assignable. An unlisted target type
			// receives the String itself.
			if(value instanceof String)
			{
				if(dataMemberType.equals(int.class))
				{
					realValue = new Integer((String)value);
				}
				else if(dataMemberType.equals(String.class))
				{
					// Reverses cleanString, so strings round-trip through getClassXML and this
					// method.
					realValue = uncleanString((String) value);
				}
				else if(dataMemberType.equals(Date.class))
				{
					realValue = dateFormatter.parseObject((String)value);
				}
				else if(dataMemberType.equals(boolean.class))
				{
					realValue = new Boolean((String) value);
				}
				else if(dataMemberType.equals(byte[].class))
				{
					realValue = ((String) value).getBytes();
					
				}
				else if(dataMemberType.equals(long.class))
				{
					realValue = new Long((String) value);
				}
			}
			Date b = new Date();

			// findField returns null for an unknown name. The next line then throws, and the catch
			// only logs it, so the field is silently left unset.
			Field dataMemberField = findField(object.getClass(),
					dataMemberName);
			
	
			dataMemberField.setAccessible(true);
			dataMemberField.set(object, realValue);

			// Covers only the conversion between a and b, not the reflective lookup or the set. It
			// accumulates in a static counter without synchronization.
			totalTypeHandlerTime += b.getTime() - a.getTime();
		}
		catch(Exception e)
		{
			logger.error("Failed to Set via Reflection." + e);
		}
	}
	
	private static Field findField(Class c, String fieldName)
	{

		Class clazz = c;
		Field field = null;
		 
		// The per-class cache is created on the first lookup, and each name is added once found.
		// Misses are not cached, so an unknown name walks the hierarchy every time. The static
		// HashMaps here are unsynchronized.
		Map<String, Field>  fieldMap = classToDataMemberFieldMap.get(c);
		if(fieldMap != null)
		{
			field = fieldMap.get(fieldName);
		}
		else
		{
			fieldMap = new HashMap<String, Field>();
			classToDataMemberFieldMap.put(c, fieldMap);
		}
		if(field != null) 
			return field;
		// Searches superclasses so inherited fields resolve, stopping before Object.
		while(clazz != null && !clazz.equals(Object.class))
		{
			try
			{
				field = clazz.getDeclaredField(fieldName);
				fieldMap.put(fieldName, field);
				return field;
			}
			catch(NoSuchFieldException e)
			{
				clazz = clazz.getSuperclass();
				
				//Look through its parents.
			}
		}
		
		return null;
		
	}
	
	/**
	 * Retrieve the value from an object's field via reflection and format
	 * to a string.
	 * 
	 * @param object
	 * @param dataMemberName - name of the object's attribute.
	 * @param dataMemberType - type of data present in that attribute.
	 */
	public static String reflectGet(Object object, String dataMemberName, Class dataMemberType)
	{
		Object returnObject = null;
		
		try
		{
			//Get the field specified by the class name and data member name.
			Field dataMemberField = findField(object.getClass(), dataMemberName);
			dataMemberField.setAccessible(true);
			
			
			//Get the object via selected field.
			Object value = dataMemberField.get(object);
			
			// A null field is written as the literal text "null", and reading it back into a
			// String field yields "null", not null.
			if(value == null)
			{
				return "null";
			}
			
			//Format it to the returnObject.
			if(dataMemberType.equals(int.class) || dataMemberType.equals(long.class))
			{
				returnObject = value.toString();
			}
			else if(dataMemberType.equals(String.class))
			{
				returnObject = cleanString((String) value);
			}
			else if(dataMemberType.equals(Date.class))
			{
				returnObject = dateFormatter.format((Date) value);
			}
			else if(dataMemberType.equals(boolean.class))
			{
				returnObject = ((Boolean)value).toString();
			}
			else
			{
				logger.error("Unexpected Type.");
				return null;
			}
		}
		catch(Exception e)
		{
			logger.error("Failed to Get via Reflection: " + dataMemberName + " " + e);
			return null;
		}
		
		return (String) returnObject;
	}
	
	public static String cleanString(String input)
	{
		String[] encoded = {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"};
		String[] nonEncoded = {"&", "<", ">", "\"", "'"};
		
		String returnValue = input;
		
		// The ampersand must be replaced first; otherwise the '&' in entities produced for later
		// characters would be encoded a second time. For example, "<" becomes "&lt;", not
		// "&amp;lt;". The replacement strings are also regular expressions, and these particular
		// ones contain no special characters.
		for(int i = 0; i < nonEncoded.length; i++)
		{
			returnValue = returnValue.replaceAll(nonEncoded[i], encoded[i]);
		}
		return returnValue;
	}

	public static String uncleanString(String input)
	{
		String[] encoded = {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"};
		String[] nonEncoded = {"&", "<", ">", "\"", "'"};
		
		String returnValue = input;
		
		// "&amp;" is decoded first, so the input "&amp;lt;" turns into "<" rather than staying
		// "&lt;", which means the round trip is not exact for that text.
		for(int i = 0; i < encoded.length; i++)
		{
			returnValue = returnValue.replaceAll(encoded[i], nonEncoded[i]);
		}
		return returnValue;
	}
	
	/**
	 * Get the class tag for the specified class name.
	 * 
	 * @param clazz
	 * @return
	 */
	private static String getClassTag(Class clazz)
	{		
		String classTag = classToClassTagMap.get(clazz);
		
		if(classTag != null)
		{
			return classTag;
		}
		
		//Does the class have the class tag annotation?
		XMLSerializable.XMLClassTag classTagAnnot = (XMLSerializable.XMLClassTag) clazz.getAnnotation(XMLSerializable.XMLClassTag.class);
		if(classTagAnnot == null)
		{
			logger.error("Specified object is NOT XMLSerializable. Ignoring.");
		}
		else
		{
			classTag = classTagAnnot.value();
			classToClassTagMap.put(clazz, classTag);
		}
		
		return classTag;
	}
	
	/**
	 * Get a list of XMLAttribute objects from the specified class name.
	 * 
	 * @param clazz - class to find the attributes for.
	 * @return List of all attributes for the specified class.
	 */
	private static List<XMLAttribute> getXMLAttributes(Class clazz)
	{	
		List<XMLAttribute> attributes = classToClassAttrsMap.get(clazz);
		if(attributes != null)
		{
			return attributes;
		}
		
		attributes = new ArrayList<XMLAttribute>();
		
		//Walk up class hierarchy. Ignore Object.
		Class originalClass = clazz;
		// Attributes include inherited annotated fields, subclass first. By contrast, the child,
		// child-list and holder lookups below read declared fields of the exact class only.
		while(clazz != null && !clazz.equals(Object.class))
		{
			Field[] attrFields = clazz.getDeclaredFields();
			for(Field attrField : attrFields)
			{
				XMLSerializable.XMLFieldTag fAnnotation = attrField.getAnnotation(XMLSerializable.XMLFieldTag.class);
				if(fAnnotation != null)
				{
					//Have a valid attribute in this class.
					attributes.add(new XMLAttribute(fAnnotation.value(), 
							attrField.getName(), attrField.getType()));
				}
			}
			clazz = clazz.getSuperclass();
		}
		
		classToClassAttrsMap.put(originalClass, attributes);
		
		return attributes;
	}
	
	private static List getXMLChildLists(Object object)
	{
		List returnValues = new ArrayList();
		
		try
		{
			List<Field> childListFields = classToChildListTypeFieldsMap.get(object.getClass());
			
			if(childListFields == null)
			{
				//Didn't have it cached
				childListFields = new ArrayList<Field>();

				Field[] allFields = object.getClass().getDeclaredFields();
				for(Field field : allFields)
				{
					field.setAccessible(true);
					if(field.isAnnotationPresent(XMLSerializable.XMLChildListType.class))
					{
						childListFields.add(field);
					}
				}
				classToChildListTypeFieldsMap.put(object.getClass(), childListFields);
			}
			
			Iterator<Field> clfIt = childListFields.iterator();
			while(clfIt.hasNext())
			{
				Field field = clfIt.next();
				// A null list field causes addAll to throw. The catch then returns whatever was
				// collected so far, which drops the remaining lists.
				returnValues.addAll((Collection) field.get(object));
			}
		}
		catch(Exception e)
		{
			logger.error("Failed to retrieve field values." + e);
		}
		
		return returnValues;
	}
	
	/**
	 * Return a list of children of this object, if there are any.
	 * 
	 * @param object
	 * @return
	 */
	private static List getXMLChildren(Object object)
	{
		List returnValues = new ArrayList();
		try
		{
			List<Field> childFields = classToChildFieldsMap.get(object.getClass());
			
			if(childFields == null)
			{
				//Haven't done the mapping yet.
				childFields = new ArrayList<Field>();
				
				Field[] allFields = object.getClass().getDeclaredFields();
				
				//Find all the fields with the XMLChild annotation.
				for(Field field : allFields)
				{
					field.setAccessible(true);
					if(field.isAnnotationPresent(XMLSerializable.XMLChild.class))
					{
						childFields.add(field);
					}
				}
				classToChildFieldsMap.put(object.getClass(), childFields);
			}
			
			//Process all the fields
			Iterator cFieldsIt = childFields.iterator();
			while(cFieldsIt.hasNext())
			{				
				Field field = (Field) cFieldsIt.next();
				// Null child fields are skipped, so an unset child produces no element.
				Object childValue = field.get(object);
				if(childValue != null)
				{
					returnValues.add(childValue);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Failed to retrieve field values." + e);
		}
		
		return returnValues;
	}
	
	private static List<Field> getHolderFields(Class type)
	{
		List<Field> holderFields = classToChildHoldersMap.get(type);
		if(holderFields == null)
		{
		holderFields = new ArrayList<Field>();
		
			Field[] allFields = type.getDeclaredFields();
			for(Field field : allFields)
			{
				field.setAccessible(true);
				if(field.isAnnotationPresent(XMLSerializable.XMLHolder.class))
				{
					holderFields.add(field);
				}
			}
			classToChildHoldersMap.put(type, holderFields);
		}
		return holderFields;
	}
	
	/**
	 * Return a map of holder tags to the values of their fields in this object.
	 * 
	 * @param object
	 * @return
	 */
	private static Map getXMLHolders(Object object)
	{
		Map returnValues = new HashMap();
		try
		{
			List<Field> childFields = getHolderFields(object.getClass());
			
			//Process all the fields
			Iterator cFieldsIt = childFields.iterator();
			while(cFieldsIt.hasNext())
			{				
				Field field = (Field) cFieldsIt.next();
				// Keys come from the holder annotation value and become the wrapper element name.
				// Two fields with the same value would keep only the last one.
				returnValues.put(field.getAnnotation(XMLSerializable.XMLHolder.class).value(), field.get(object));
			}
		}
		catch(Exception e)
		{
			logger.error("Failed to retrieve field values." + e);
		}
		
		return returnValues;
	}	
	
	/**
	 * Return a list of classes that are may be children of the object specified.
	 * List includes all fields of the object that point to other objects
	 *
	 * @param type
	 * @return
	 */
	private static List<XMLChild> getPossibleChildren(Class type)
	{
		List<XMLChild> childSet = classToPossibleChildClassesMap.get(type);
		
		if(childSet != null)
		{
			return childSet;
		}
		else
		{
			childSet = new ArrayList<XMLChild>();
		}
		
		try
		{
			Field[] allFields = type.getDeclaredFields();
			for(Field field : allFields)
			{			
				//Is it a collection without specification of subtype?
				XMLSerializable.XMLChildListType collectionType =
					field.getAnnotation(XMLSerializable.XMLChildListType.class);
				
				if(collectionType != null)
				{
					//It's a list. May have subtypes.
					XMLSerializable.XMLChildSubTypes subTypes =
						field.getAnnotation(XMLSerializable.XMLChildSubTypes.class);
					 XMLChild child = buildXMLChild(field.getName(), collectionType, subTypes);
					 childSet.add(child);
				}
				
				if(field.isAnnotationPresent(XMLSerializable.XMLChild.class))
				{
					XMLChild child = buildXMLChild(field.getName(),  field.getType());
					childSet.add(child);
				}
			}
			
		}
		catch(Exception e)
		{
			logger.error("Failed to retrieve field values." + e);
		}
		
		classToPossibleChildClassesMap.put(type, childSet);
		
		return childSet;
	}
	
	private static XMLChild buildXMLChild(String fieldName, XMLSerializable.XMLChildListType collectionType,
			XMLSerializable.XMLChildSubTypes subTypes)
	{
		//Get and add all the possible parts of it. Unused types are marked as Unused.
		List<Class> subTypeList = new ArrayList<Class>();
		// The declared list type counts as an allowed element only if it carries a class tag
		// itself. Up to four subtypes can be added, and Unused marks empty slots.
		if(collectionType.type().isAnnotationPresent(XMLSerializable.XMLClassTag.class))
		{
			subTypeList.add(collectionType.type());
		}
		
		if(subTypes != null)
		{
			if(subTypes.type1() != XMLSerializable.Unused.class)
			{
				subTypeList.add(subTypes.type1());
			}
			if(subTypes.type2() != XMLSerializable.Unused.class)
			{
				subTypeList.add(subTypes.type2());
			}
			if(subTypes.type3() != XMLSerializable.Unused.class)
			{
				subTypeList.add(subTypes.type3());
			}
			if(subTypes.type4() != XMLSerializable.Unused.class)
			{
				subTypeList.add(subTypes.type4());
			}
		}
				
		Class[] classes = new Class[subTypeList.size()];
		classes = subTypeList.toArray(classes);
		
		return new XMLChild(fieldName, classes);
	}

	private static XMLChild buildXMLChild(String fieldName, Class fieldClass)
	{
		Class[] classes = {fieldClass};
		XMLChild child = new XMLChild(fieldName, classes);
		// Single-field children are marked non-collection, so deserialization rejects more than
		// one match for them.
		child.setIsCollection(false);
		return child;
	}
	
	public static String stripTags(String xml, String tagName)
	{
		String fullPrefix = "<" + tagName + ">";
		String fullSuffix = "</" + tagName + ">";

		return xml.replace(fullPrefix, "").replace(fullSuffix, "");
	}
}
