package com.rennovio.domain.security;

import com.rennovio.domain.objectview.ObjectViewList;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Base class for the top level named security Entities used in Metasys.
 * Represents a named domain object.
 *
 */
public abstract class MetasysEntity
	extends AbstractBusinessObject implements Cloneable {

    /**
     * Marks an entity that has not been saved yet. copyOfId is kept only while the id equals this
     * value.
     */
    static final String NEW_ENTITY_ID = "-1";
    
	private String id = NEW_ENTITY_ID;
	private boolean userDefined;
	private ObjectViewList views;
	private String copyOfId;

	/**
	 * Constructor for MetasysEntity
	 */
	public MetasysEntity() {
		super();
	}

	/**
	 * 
	 * @param id
	 * @param userDefined
	 */
	public MetasysEntity(String id, boolean userDefined) {
		super();
		this.id = id;
		this.userDefined = userDefined;
	}

    /**
     * Shallow clone except for views, which is cloned so the two copies do not share one list.
     */
    public Object clone() throws CloneNotSupportedException {
        MetasysEntity clone = (MetasysEntity) super.clone();
        // We need to clone an object view ref if it exists.
        if (null != views) {
        	clone.views = (ObjectViewList) views.clone();
        }
        return clone;
    }
	/**
	 * @param view
	 * @return true if the entities have the same id, userDefined flag and views
	 */
	public boolean equals(Object view) {

		if (view instanceof MetasysEntity) {

			MetasysEntity other = (MetasysEntity) view;

			// Equality needs the same userDefined flag, the same id and equal views; a null views
			// only matches another null views.
			if ((this.userDefined == other.userDefined)
				&& (DomainUtil.equals(this.id,other.id))) {
				if (views == null)
					return other.views == null;
				else
					return views.equals(other.views);
			}
		}
		return false;
	}

	// Abstract methods

	/**
	 * Gets the description of the object.
	 * @return String
	 */
	public abstract String getDescription();

	/**
	 * Sets the description.
	 * @param description The description to set
	 */
	public abstract void setDescription(String description);

	/**
	 * Gets the name.
	 * @return String
	 */
	public abstract String getName();

	/**
	 * Sets the name of the object.
	 * @param name The name to set
	 */
	public abstract void setName(String name);

	/**
	 * Returns the id.
	 * @return String
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * @param id The id to set
	 */
	public void setId(String id) {
		// Assigning a real id ends the "copy of" link, so callers must set copyOfId after setting
		// NEW_ENTITY_ID, not before.
		if (!NEW_ENTITY_ID.equals(id)) {
			setCopyOfId(null);
		}
		this.id = id;
	}

	/**
	 * Returns the copyOfId.
	 * @return String
	 */
	public String getCopyOfId() {
		return copyOfId;
	}

	/**
	 * Sets the copyOfId.
	 * @param copyOfId The copyOfId to set
	 */
	public void setCopyOfId(String copyOfId) {
		this.copyOfId = copyOfId;
	}

	/**
	 * Returns the userDefined.
	 * @return boolean
	 */
	public boolean isUserDefined() {
		return userDefined;
	}

	/**
	 * Sets the userDefined.
	 * @param userDefined The userDefined to set
	 */
	public void setUserDefined(boolean userDefined) {
		this.userDefined = userDefined;
	}

	/**
	 * Returns the views, creating an empty list if none is set.
	 * @return ObjectViewList
	 */
	public ObjectViewList getViews() {
		// Creates the list on first read, so this getter never returns null and can change state.
		if (views == null) {
			views = new ObjectViewList();
		}
		return views;
	}

	/**
	 * Returns the raw field without creating a list, so serialization can tell an unset list
	 * apart.
	 */
	public ObjectViewList getViewsCastor() {
		return views;
	}

	/**
	 * Sets the views.
	 * @param views The views to set
	 */
	public void setViews(ObjectViewList views) {
		this.views = views;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Uses identity hashing although equals compares fields, so equal entities can land in
		// different hash buckets.
		return super.hashCode();
	}

}
