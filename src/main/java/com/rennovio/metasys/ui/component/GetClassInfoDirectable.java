/*
 * Carries the request parameters for class information (reference, class id, version, filter).
 * execute fires a GetClassInfoEvent that carries this object, and a listener stores the result
 * through setReturnValue. The returned classes are read, or named from the object-name dictionary,
 * only when the inherited getErrorString gives exactly "". getErrorObject exposes the error held
 * inside the returned ObjectClasses.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getclassinfo.ObjectClass;
import com.rennovio.domain.getclassinfo.ObjectClasses;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.event.GetClassInfoEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.AbstractDirectableMcrCmd;

import java.util.Collection;

public class GetClassInfoDirectable extends AbstractDirectableMcrCmd {
	
	/**
	 * Defaults to "", while classId, classVersion and filter stay null until set.
	 */
	private String reference = new String("");
	private Integer classId = null;
	private String classVersion = null;
	
	private Integer filter = null;
		
	/**
	 * Stays null until a listener stores the result.
	 */
	private ObjectClasses returnValue = null;
	
	public GetClassInfoDirectable() {
		super();
	}

	public void execute() {
		fireComponentChangedEvent( new GetClassInfoEvent( this ) );
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	public void setClassVersion(String classVersion) {
		this.classVersion = classVersion;
	}

	public void setFilter(Integer filter) {
		this.filter = filter;
	}
	
	public String getReference() {
		return this.reference;
	}

	public Integer getClassId() {
		return this.classId;
	}
	public String getClassVersion() {
		return this.classVersion;
	}



	public Integer getFilter() {
		return this.filter;
	}
	

	public void setReturnValue(ObjectClasses returnValue) {
		this.returnValue = returnValue;
	}
	
	public ObjectClasses getReturnValue() {
		return this.returnValue;
	}
	
    /**
     * Returns null both when there is no result and when the error string is null or non-empty;
     * only "" yields the collection.
     */
    public Collection<ObjectClass> getReturnedClasses() {
    	ObjectClasses oc = getReturnValue();
        if (oc == null) {
        	return null;
        }
        
    	String errout = getErrorString();
    	if ( (errout != null) && (errout.equals("")) ) {
    	    return oc.getObjectClass();
    	}
    	return null;
    }
    
    /**
     * Populates the ObjectClass.Name member with the enum name string.
     */
	public void populateNamesFromDictionary() {
		ObjectClasses oc = getReturnValue();
		if (oc == null) {
			return;
		}
		
		String errout = getErrorString();
		if( (errout != null) && (errout.equals("")) ) {
			
			Collection<ObjectClass> objClassCol = oc.getObjectClass();
			
			int numObjectClasses = objClassCol.size();
			
			for (int objectClassIndex = 0; objectClassIndex < numObjectClasses; objectClassIndex++ ) {
				// Makes a fresh array copy of the collection on each pass and indexes into it, so
				// the order follows the collection's iteration order.
				ObjectClass objectClass = (ObjectClass)objClassCol.toArray()[objectClassIndex];
				// A null entry stops the whole pass with a localized message, and names already
				// set on earlier entries stay set.
				if (objectClass == null) {
					String m = LangStringResources.getString("Wizard.GettClassInfoFailed");
					throw new RuntimeException(m);
				}
				objectClass.setName( getEnumString(DictionaryUtil.OBJECT_NAMES,objectClass.getId()) );
			}
		}
	}
	
	@Override
	public com.rennovio.domain.core.Error getErrorObject() {
		ObjectClasses oc = getReturnValue();
		if (oc == null) {
			return null;
		}
		return oc.getError();
	}
}
