/*
 * Builds a request to read properties from several objects, passes it to listeners through a
 * ReadPropertiesEvent, and then answers lookups over the result that is stored back. Callers first
 * fill the request with setSingleObjectAttr or addObjectAttr, which share the theObjects request
 * and the reference, and then call readTheAttributes. Once setReturnValue has flattened the result
 * into returnValue, every object lookup goes through getReturnedObjects, so an absent or empty
 * result makes them return null (or -1 for the class id). Errors collected from the same result
 * are joined into one message by getErrorString.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.ReadPropertiesEvent;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The directable component for reading the attributes of objects.
 * 
 */
public class ReadPropertiesDirectable implements DirectableComponent {

    private static final Logger cat = LogManager.getLogger(ReadPropertiesDirectable.class);

    /**
     * Holds the listener list. It is created in the constructor, and every listener method relies
     * on it being non-null.
     */
    private DirectableComponentHelper componentHelper = null;

    /**
     * The pending request: one ReadPropertiesInputs per object name, each holding the property ids
     * to read.
     */
    private ReadProperties theObjects = null;
    /**
     * Name given to the first object of the request; here it is only used in the log message when
     * no objects came back.
     */
    private String reference = null;
    /**
     * Result flattened by setReturnValue; null until that method is first called.
     */
    private Objects returnValue = null;

    public ReadPropertiesDirectable() {
        super();
        setComponentHelper(new DirectableComponentHelper());
    }

    public void readTheAttributes() {
        // Fires with this component as the event source, so listeners can reach the request
        // through getObjects and store the answer with setReturnValue.
        fireComponentChangedEvent(new ReadPropertiesEvent(this));
    }

    /*
     * Setters and Getters
     */
    public String getReference() {
        return reference;
    }

    public ReadProperties getObjects() {
        return theObjects;
    }

    public void setReference(String ref) {
        reference = ref;
    }

    public void setObjects(ReadProperties obj) {
        theObjects = obj;
    }

    /**
     * Replaces any existing request with one that holds a single object named ref and a single
     * property id, and records ref as the reference.
     */
    public void setSingleObjectAttr(String ref, int id) {
        ReadPropertiesProp p1 = new ReadPropertiesProp();
        p1.setId(new Integer(id));
        Vector<ReadPropertiesProp> rp = new Vector<>(1);
        rp.add(p1);

        ReadPropertiesInputs ri = new ReadPropertiesInputs();
        ri.setReadProps(rp);
        ri.setName(ref);
        Vector<ReadPropertiesInputs> readINs = new Vector<>(1);
        readINs.add(ri);

        ReadProperties ins = new ReadProperties();
        ins.setObjects(readINs);
        setObjects(ins);
        setReference(ref);
    }

    /**
     * Adds one set of ref and properties to the read properties object
     */
    public void addObjectAttr(String ref, int id) {
        // Appends to the existing request instead of replacing it; the reference is only set when
        // this falls back to setSingleObjectAttr.
        ReadProperties readProps = getObjects();

        // With no request, or one without any objects, there is nothing to append to, so a fresh
        // single-object request is built instead.
        if (readProps == null || readProps.getObjects() == null
                || readProps.getObjects().size() == 0) {
            setSingleObjectAttr(ref, id);
            return;
        }

        ReadPropertiesProp p1 = new ReadPropertiesProp();
        p1.setId(new Integer(id));

        Collection<ReadPropertiesInputs> readINs = readProps.getObjects();

        // Objects are matched by exact, case-sensitive name, so "AHU1" and "ahu1" become two
        // separate inputs.
        ReadPropertiesInputs ri = findInputObject(ref);

        // if no object has been added yet, do so
        if (ri == null) {
            Vector<ReadPropertiesProp> readProp = new Vector<>(1);
            readProp.add(p1);

            ri = new ReadPropertiesInputs();
            ri.setReadProps(readProp);
            ri.setName(ref);
            readINs.add(ri);
        } else {
            // check for the property
            Collection<ReadPropertiesProp> arProp = ri.getReadProps();
            // Whether an entry with the same id counts as already present is decided by
            // ReadPropertiesProp's equals.
            if (arProp.contains(p1) == false) {
                arProp.add(p1);
            }
        }

    }

    /**
     * Linear scan that returns the first input whose name equals oRef; null when there is no
     * request, no input collection or no match.
     */
    private ReadPropertiesInputs findInputObject(String oRef) {
        if (theObjects == null) {
            return null;
        }

        Collection<ReadPropertiesInputs> rpis = theObjects.getObjects();
        if (rpis == null) {
            return null;
        }

        for (ReadPropertiesInputs rpi : rpis) {
            if (rpi.getName().equals(oRef)) {
                return rpi;
            }
        }

        return null;
    }

    /**
     * Splits each result item into its object and its error, so one item can add to both lists; an
     * item with neither adds nothing.
     */
    public void setReturnValue(ReadPropertyMultipleResult rst) {

        com.rennovio.domain.getview.Object tmpObj = null;
        Collection<com.rennovio.domain.getview.Object> obj = new Vector<>();
        Collection<com.rennovio.domain.core.Error> err = new Vector<>();
        // A null result, item list or inner list still ends in an empty Objects, so returnValue is
        // non-null after any call.
        if (rst != null) {
            if (rst.getItems() != null) {
                if (rst.getItems().getItems() != null) {
                    for (com.rennovio.domain.readpropertiesmultiple.Item item : rst.getItems().getItems()) {
                        tmpObj = item.getObject();
                        if (tmpObj != null) {
                            obj.add(tmpObj);
                        }
                        com.rennovio.domain.core.Error tmpErr = item.getError();
                        if (tmpErr != null) {
                            err.add(tmpErr);
                        }
                    }
                }
            }
        }
        returnValue = new Objects();
        returnValue.setObject(obj);
        returnValue.setError(err);
    }

    public Objects getReturnValue() {
        return returnValue;
    }

    /**
     * Common entry for all object lookups; the missing-result case and the empty-list case both
     * log an error and return null.
     */
    public Collection getReturnedObjects() {
        Objects retObj = getReturnValue();
        if (retObj == null) {
            cat.error("Failed to read the specified attribute.");
            return null;
        }
        Collection theObj = retObj.getObject();
        if (theObj == null || theObj.size() <= 0) {
            cat.error("No Object Data read for " + reference);
            return null;
        }
        return theObj;
    }

    /**
     * Returns the position of the first object whose ref equals reference. Positions count only
     * objects that came back, because setReturnValue drops items without one: if the second of
     * three requested items failed, the third object is at index 1.
     */
    public Integer getObjectIndex(String reference) {
        Collection theObj = getReturnedObjects();
        if (theObj == null) {
            return null;
        }
        Iterator<Object> itr = theObj.iterator();
        com.rennovio.domain.getview.Object genObj = null;
        int i = 0;
        while (itr.hasNext()) {
            genObj = (com.rennovio.domain.getview.Object) itr.next();
            // A null element stops the whole search, even if a later object would match.
            if (genObj == null) {
                cat.error("NULL object data.");
                return null;
            } else {
                if (genObj.getRef() != null && genObj.getRef().equals(reference)) {
                    return new Integer(i);
                }
            }
            i++;
        }
        return null;
    }

    public com.rennovio.domain.getview.Object getObjectAtIndex(int index) {
        Collection theObj = getReturnedObjects();
        if (theObj == null) {
            return null;
        }
        int numObj = theObj.size();
        // The index must be below the number of returned objects; a negative index passes this
        // check but matches no loop step, so it also returns null.
        if (numObj <= index) {
            return null;
        }
        Iterator<Object> it = theObj.iterator();

        com.rennovio.domain.getview.Object theObject = null;
        // A Collection has no positional access, so the iterator is walked up to the requested
        // position.
        for (int i = 0; i < numObj; i++) {
            theObject = (com.rennovio.domain.getview.Object) it.next();
            if (i == index) {
                return theObject;
            }
        }
        return null;
    }

    /**
     * Combines getObjectIndex and getObjectAtIndex; both read the same stored result, so the
     * position found is valid for the second call.
     */
    public com.rennovio.domain.getview.Object getObjectWithName(String name) {
        Integer i = getObjectIndex(name);
        if (i == null) {
            return null;
        }
        return getObjectAtIndex(i);
    }

    public Collection<Property> getReturnedProperties(int index) {
        // Null when the index has no object, or when the object has no properties; only the second
        // case is logged here.
        com.rennovio.domain.getview.Object theObj = getObjectAtIndex(index);
        if (theObj == null) {
            return null;
        }
        Collection<Property> props = theObj.getProperty();
        if (props == null || props.size() <= 0) {
            cat.error("No Property Data read.");
            return null;
        }
        return props;
    }

    public Property getReturnedProperty(int index, int propId) {
        Collection<Property> props = getReturnedProperties(index);
        if (props == null) {
            return null;
        }

        int numProps = props.size();
        Iterator<Property> it = props.iterator();
        Property prop = null;
        // Returns the first property whose id equals propId; a null entry ends the scan with null.
        for (int i = 0; i < numProps; i++) {
            prop = it.next();

            if (prop == null) {
                cat.error("Invalid Property Data");
                return null;
            }
            if (prop.getId().intValue() == propId) {
                return prop;
            }
        }
        return null;
    }

    public Integer getClassIdatIndex(int index) {
        // Defaults to -1 when there is no object at index; an object whose class id is null yields
        // null instead.
        Integer classId = -1;
        com.rennovio.domain.getview.Object theObj = getObjectAtIndex(index);
        if (theObj != null) {
            classId = theObj.getClassId();
        }
        return classId;
    }

    /**
     * Builds one message with a line per collected error. An error with content "Not found" and
     * code 5, where the dictionary has no entry for 5, gives "Error retrieving properties: Not
     * found - Code(5)" and a newline; an error with neither field gives the prefix and "Empty
     * Error.".
     */
    public String getErrorString() {
        Objects retObj = getReturnValue();
        if (retObj == null) {
            cat.error("Failed to read the specified attribute.");
            return null;
        }

        Collection theError = retObj.getError();
        // Null, not an empty string, when the read produced no errors.
        if (theError == null || theError.size() == 0) {
            return null;
        }

        int numErrors = theError.size();
        Integer code;
        String content;
        String error = new String();
        com.rennovio.domain.core.Error theErr = null;
        Iterator it = theError.iterator();
        for (int i = 0; i < numErrors; i++) {
            theErr = (com.rennovio.domain.core.Error) it.next();
            code = theErr.getCode();
            content = theErr.getContent();

            error = error.concat("Error retrieving properties: ");

            if (content == null && code == null) {
                error = error.concat("Empty Error.\n");
            } else if (content != null) {
                error = error.concat(content);
                if (code != null) {
                    error = error.concat(" - " + "Code(" + getEnumString(DictionaryUtil.ERROR_CODE_NAMES, code) + ")\n");
                } else {
                    error = error.concat("\n");
                }
            } else {
                // Reached only when content is null and code is set, so the code part follows the
                // prefix directly.
                error = error.concat(" - " + "Code(" + getEnumString(DictionaryUtil.ERROR_CODE_NAMES, code) + ")\n");
            }

        }
        return error;
    }

    /**
     * Looks up the display name of val in the given enum set, falling back to the number itself as
     * text and logging the missing entry.
     */
    private String getEnumString(int enumSetId, int val) {
        String str = DictionaryUtil.getEnumItem(enumSetId, val);
        if (str == null) {
            str = Integer.toString(val);

            String strEnumSetId = Integer.toString(enumSetId);
            cat.error("Missing dictionary entry: Set = " + strEnumSetId + " : id = " + str);
        }
        return str;
    }

    /*
     * Component Helper methods
     */
    public void addComponentChangedListener(ComponentChangedListener componentChangedListener) {
        getComponentHelper().addComponentChangedListener(componentChangedListener);
    }

    public void fireComponentChangedEvent(EventObject event) {
        getComponentHelper().fireComponentChangedEvent(event);
    }

    public void removeComponentChangedListener(ComponentChangedListener componentChangedListener) {
        getComponentHelper().removeComponentChangedListener(componentChangedListener);
    }

    /*
     * Getters and Setters
     */
    private DirectableComponentHelper getComponentHelper() {
        return componentHelper;
    }

    private void setComponentHelper(DirectableComponentHelper componentHelper) {
        this.componentHelper = componentHelper;
    }
}
