/*
 * Builds static reflection caches that map XML element tags to annotated classes, and XML
 * attribute or child tags to the fields that receive them. cacheClasses walks a class and,
 * recursively, every child class its annotations name, filling the maps. The lookup and setter
 * methods then expect that walk to have run for the class they are given. setField converts
 * attribute strings to the field type, and addToChildField appends parsed child objects to
 * collection fields. All maps are static, so tags registered while caching one root class stay
 * visible to every later lookup.
 */
package com.rennovio.domain.xmlparser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SerialUtils
{
    protected static Logger logger = LogManager.getLogger(SerialUtils.class);

    /**
     * Maps a tag to a class across every cached root; a later class that declares a tag already in
     * use replaces the earlier entry.
     */
    private static Map<String, Class> tagToClassMap = new HashMap<String, Class>();

    /**
     * Per class, maps an attribute tag to the field that receives its value, including fields
     * declared in superclasses.
     */
    private static Map<Class, Map<String, Field>> classToFieldsMap = new HashMap<Class, Map<String, Field>>();

    /**
     * Per class, maps a child element tag to the field whose collection receives that child;
     * several tags may share one field.
     */
    private static Map<Class, Map<String, Field>> classToChildFieldsMap = new HashMap<Class, Map<String, Field>>();

    /**
     * Filled for child classes as soon as a parent's scan sees them, before those classes are
     * registered in tagToClassMap.
     */
    private static Map<Class, String> classToClassTagMap = new HashMap<Class, String>();

    /**
     * Per class, one XMLAttribute for each XMLFieldTag field, in scan order.
     */
    private static Map<Class, List<XMLAttribute>> classToClassAttrsMap = new HashMap<Class, List<XMLAttribute>>();

    /**
     * Per class, one XMLChild for each XMLChildListType field.
     */
    private static Map<Class, List<XMLChild>> classToPossibleChildClassesMap = new HashMap<Class, List<XMLChild>>();

    /**
     * Registers the class under its XML tag and recursively caches the child classes
     * reachable through its annotations.
     * 
     * @param clazz the class to cache
     */
    public static void cacheClasses(Class clazz)
    {
        String tag = classToClassTagMap.get(clazz);

        // A stored tag alone does not prove the class was cached, because getClassTag records
        // child tags while the parent is scanned. Only a tag that also maps in tagToClassMap means
        // this class is done.
        if (tag != null && tagToClassMap.get(tag) != null)
        {
            return;
        }
        tag = getClassTag(clazz);
        // Registering before the field scan lets a child that refers back to this class stop at
        // the check above instead of recursing without end.
        tagToClassMap.put(tag, clazz);
        List<Class> childClasses = cacheXMLAttributes(clazz);

        if (childClasses.size() == 0)
        {
            return;
        }

        for (Class child : childClasses)
        {
            cacheClasses(child);
        }
    }

    /**
     * Returns null for a tag that no cached class declared.
     */
    public static Class getClassForTag(String tag)
    {
        return tagToClassMap.get(tag);
    }

    public static Field getFieldForTag(Class clazz, String tag)
    {
        // clazz must have been cached through cacheClasses first; an attribute tag with no
        // annotated field yields null.
        return classToFieldsMap.get(clazz).get(tag);
    }

    public static void setField(Object object, Field field, Object value)
    {
        Object convertedValue;
        convertedValue = value;

        try
        {
            // If conversion fails, convertDataType logs it and passes the original value on. A
            // failure in Field.set, such as a type mismatch, is logged here and leaves the field
            // unchanged.
            convertedValue = convertDataType(field, value);
            field.set(object, convertedValue);
        }
        catch (Exception e)
        {
            logger.error("Unable to set Field: " + field.getName());
        }
    }

    /**
     * Converts a string value to the field's type (int, long, String or Date); other values are returned unchanged.
     */
    private static Object convertDataType(Field field, Object value)
    {
        Object convertedType;

        convertedType = value;

        try
        {
            Class type = field.getType();

            // Only strings are converted. For example, "42" for an int field becomes Integer 42,
            // which Field.set unboxes. Non-string values, and field types not listed, keep the
            // value as given.
            if (value instanceof String)
            {
                if (type.equals(int.class))
                {
                    convertedType = new Integer((String) value);
                }
                else if (type.equals(long.class))
                {
                    convertedType = Long.valueOf((String) value);
                }
                else if (type.equals(String.class))
                {
                    convertedType = XMLUtils.uncleanString((String) value);
                }
                else if (type.equals(Date.class))
                {
                    // Dates are parsed with XMLUtils.dateFormatter.
                    convertedType = XMLUtils.dateFormatter.parseObject((String) value);
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Failed to convert data.", e);
        }
        return convertedType;
    }

    public static Field getChildFieldForTag(Class clazz, String tag)
    {
        // Same precondition as getFieldForTag; here the tag is the child element's class tag.
        return classToChildFieldsMap.get(clazz).get(tag);
    }

    public static void addToChildField(Object object, Field field, Object child)
    {
        try
        {
            // The field must hold a Collection. The first child finds null, creates an ArrayList
            // and stores it back; later calls append in call order.
            Collection children = (Collection) field.get(object);

            if (children == null)
            {
                children = new ArrayList();
            }
            children.add(child);
            field.set(object, children);
        }
        catch (Exception e)
        {
            logger.error("Unable to Add to Field: " + field.getName() + e);
        }
    }

    /**
     * Cache the class tag off the class.
     * 
     * @param clazz the annotated class
     * @return the tag, or null if the class has no class tag
     */
    private static String getClassTag(Class clazz)
    {
        String tag = null;

        // Tagged classes are answered from the cache. A class without XMLClassTag is never cached,
        // so each call for it rereads the annotation and logs again.
        if ((tag = classToClassTagMap.get(clazz)) != null)
        {
            return tag;
        }

        XMLSerializable.XMLClassTag classTag = (XMLSerializable.XMLClassTag) clazz.getAnnotation(XMLSerializable.XMLClassTag.class);

        if (classTag != null)
        {
            tag = classTag.value();
            classToClassTagMap.put(clazz, tag);
        }
        else
        {
            logger.info("Specified object is NOT XMLSerializable. Ignoring.");
        }
        return tag;
    }

    /**
     * Discover Annotations.
     * 
     * @param clazz the class whose hierarchy is scanned
     * @return the child classes found
     */
    private static List<Class> cacheXMLAttributes(Class clazz)
    {
        List<XMLAttribute> attribs = new ArrayList<XMLAttribute>();
        Map<String, Field> fieldMap = new HashMap<String, Field>();
        List<XMLChild> children = new ArrayList<XMLChild>();
        // A child list already stored for the class is reused and appended to, not replaced.
        List<XMLChild> tmpChildren = classToPossibleChildClassesMap.get(clazz);
        if (tmpChildren != null)
        {
            children = tmpChildren;
        }

        Map<String, Field> childFieldMap = new HashMap<String, Field>();
        List<Class> childClasses = new ArrayList<Class>();
        // Kept because clazz advances to each superclass, while all results are stored under the
        // class that was asked for.
        Class rootClazz = clazz;

        // The walk stops at Object, so annotated fields inherited from any superclass are
        // included.
        while (clazz != null && !clazz.equals(Object.class))
        {
            for (Field field : clazz.getDeclaredFields())
            {
                // Lets later get and set calls reach private fields.
                field.setAccessible(true);

                XMLSerializable.XMLFieldTag tag = field.getAnnotation(XMLSerializable.XMLFieldTag.class);

                if (tag != null)
                {
                    attribs.add(new XMLAttribute(tag.value(), field.getName(), field.getType()));
                    // Subclass fields are scanned first, so a superclass field with the same
                    // attribute tag replaces the subclass entry in fieldMap.
                    fieldMap.put(tag.value(), field);
                }

                XMLSerializable.XMLChildListType listType = field.getAnnotation(XMLSerializable.XMLChildListType.class);

                if (listType != null)
                {
                    XMLSerializable.XMLChildSubTypes types = field.getAnnotation(XMLSerializable.XMLChildSubTypes.class);
                    XMLChild child = buildXMLChild(field.getName(), listType, types);
                    children.add(child);

                    // Every allowed item class maps to this same collection field, so elements
                    // with different tags end up in one list.
                    for (Class listItemClass : child.getDataMemberTypes())
                    {
                        childFieldMap.put(getClassTag(listItemClass), field);
                        childClasses.add(listItemClass);
                    }
                }

                XMLSerializable.XMLChild child = field.getAnnotation(XMLSerializable.XMLChild.class);

                // A field marked XMLChild adds its declared type as a child class, keyed by that
                // type's class tag.
                if (child != null)
                {
                    childClasses.add(field.getType());
                    childFieldMap.put(getClassTag(field.getType()), field);
                }
            }
            clazz = clazz.getSuperclass();
        }
        // The four per-class results are written together once the whole hierarchy has been
        // scanned.
        classToClassAttrsMap.put(rootClazz, attribs);
        classToFieldsMap.put(rootClazz, fieldMap);
        classToPossibleChildClassesMap.put(rootClazz, children);
        classToChildFieldsMap.put(rootClazz, childFieldMap);

        return childClasses;
    }

    /**
     * Build an XMLChild Object from the Parents annotations.
     * 
     * @param fieldName name of the collection field
     * @param type the list type annotation
     * @param types the optional sub type annotation
     * @return the built XMLChild
     */
    private static XMLChild buildXMLChild(String fieldName, XMLSerializable.XMLChildListType type, XMLSerializable.XMLChildSubTypes types)
    {
        List<Class> lst = new ArrayList<Class>();
        // The declared list type is included only if it carries XMLClassTag. For example, list
        // type Foo (tagged) with type1 Bar and the rest Unused gives [Foo, Bar].
        if (type.type().isAnnotationPresent(XMLSerializable.XMLClassTag.class))
        {
            lst.add(type.type());
        }

        if (types != null)
        {
            // Unused marks an empty sub-type slot and is skipped.
            if (!types.type1().equals(XMLSerializable.Unused.class))
            {
                lst.add(types.type1());
            }

            if (!types.type2().equals(XMLSerializable.Unused.class))
            {
                lst.add(types.type2());
            }

            if (!types.type3().equals(XMLSerializable.Unused.class))
            {
                lst.add(types.type3());
            }

            if (!types.type4().equals(XMLSerializable.Unused.class))
            {
                lst.add(types.type4());
            }
        }
        Class[] classArray = new Class[lst.size()];
        return new XMLChild(fieldName, lst.toArray(classArray));
    }
}
