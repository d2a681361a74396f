package com.rennovio.metasys.ui.component.dllr;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.DateDataType;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.ui.component.dllr.view.DateTimeDataType;
import com.rennovio.metasys.ui.component.dllr.view.LoadStatus;
import com.rennovio.metasys.ui.component.dllr.view.LoadTypeDataWrapper;
import com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadRatingType;
import com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadRatingUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoadType implements Cloneable {
	private static final Logger logger = LogManager.getLogger(LoadType.class);
	private int category = 5;
	private int classId = -1;
	
	private DateTimeDataType dateTime = new DateTimeDataType();
	
	private final String DEFAULTSTRING = "????";
	private boolean enabled = true;
	private int errorCode = -1;
	private LoadTypeDataWrapper icondatatype = null;
	private String loadReference;
	/** The LoadStatus object. **/
	private LoadStatus loadStatus = null;
	
	/** Collection of integers denoting the attributes that should be grouped
	 * into the LoadStatus object.
	 */
	private List<Integer> loadStatusAttributeList = new ArrayList<Integer>();
	private int pointStatus = 0;
	// Map of property ids to values
	private Map<Integer, DataType> propIdDataTypeMap;
	private ObjRef reference = null;
	// Should the LoadStatus attribute group be treated as a property?
	private boolean useStatusFlags = false;
	private ChangeListener valueChangeListener = new ValueChangeListener();
	private com.rennovio.domain.getview.Object viewObject;
	/** List of listeners for validity state changes. **/
	protected ListenerList<ChangeListener> validityListenerList =
		(ListenerList<ChangeListener>) new DefaultListenerList();
	
	LoadRatingType loadrating = null;
	
	/** The Load shed strategy the DLLR class is configured. */
	private String dllrShedStrategy = null;
	
	/** Load rating only type strategy. */
	private String lrOnly = null;
	
	/** Demand limit only type strategy. */
	private String dlOnly = null;
	
	/**
	 * True if the DLLR class and the Load strategy does not match.
	 */
	private boolean strategyMismatch = false;
	
	public LoadType(ObjRef reference) {
		initialize(reference);
	}
	
	/**
	 * Add a change listener to be notified of validity state changes
	 * 
	 * @param listener the listener to be notified
	 */
	public void addValidityChangeListener(ChangeListener listener) {
		this.validityListenerList.add(listener);
	}
	
	/**
	 * After cleanup, the map, listener list and reference are null, so most methods on this
	 * instance will throw.
	 */
	public void cleanup() {
		if (loadStatus != null) {
			loadStatus.cleanup();
			loadStatus = null;
		}
		if (loadStatusAttributeList != null) {
			loadStatusAttributeList.clear();
			loadStatusAttributeList = null;
		}
		icondatatype = null;
		
		if (propIdDataTypeMap != null) {
			propIdDataTypeMap.clear();
			propIdDataTypeMap = null;
		}
		reference = null;
		if(validityListenerList != null) {
			validityListenerList.clear();
			validityListenerList = null;
		}
		viewObject = null;
		dateTime = null;
	}
	
	/**
	 * Make an exact copy of this LoadType. Properties which live in Maps are deep-copied;
	 * all others are shallow-copied. As a consequence of this, changes in the state of certain
	 * properties (e.g., DataType and its subclasses) will be synchronized between this
	 * and its copy, but changes in the state of others will not.
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies every field shallowly, including the listener list and loadrating.
		// initialize then gives the copy its own property map built from the same reference.
		LoadType copy = (LoadType) super.clone();
		copy.valueChangeListener = copy.new ValueChangeListener();
		copy.initialize(this.reference);
		
		if (useStatusFlags) {
			// The copy gets a fresh status object but the same attribute list instance, because
			// setLoadStatusAttributes stores the list without copying it.
			copy.setLoadStatus(new LoadStatus());
			copy.setLoadStatusAttributes(loadStatusAttributeList);
		}
		if (viewObject != null) {
			com.rennovio.domain.getview.Object copyView = (com.rennovio.domain.getview.Object) this.viewObject
					.clone();
			Collection<Property> props = viewObject.getProperty();
			if (props != null) {
				Collection<Property> copyProps = new ArrayList<Property>();
				for (Property prop : props) {
					// Each property is cloned and given the source's UniqueProp explicitly before
					// the view is set. setViewObject then rebuilds all of the copy's DataTypes
					// from these clones.
					Property copyProp = (Property) prop.clone();
					copyProp.getData().setUniqueProp((prop.getData()
							.getUniqueProp()));
					copyProps.add(copyProp);
				}
				copyView.setProperty(copyProps);
			} else
				copyView.setProperty(null);
			copy.setViewObject(copyView);
		}
		// The icon is rebuilt last, after the copy's map and status flags are final.
		copy.updateIconDataType();
		return copy;
	}
	
	/**
	 * Compare this LoadType to another object.
	 * 
	 * @return true iff the other object is a LoadType with the same Reference object.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		
		if (obj instanceof LoadType) {
			LoadType that = (LoadType) obj;
			// Equality uses the reference only, while hashCode also mixes in the item name.
			result = this.getReference().equals(that.getReference());
		}
		
		return result;
	}
	
	/**
	 * Notify all validity state change listeners that  the value has changed
	 * 
	 * @param e The related event
	 */
	public void fireValidityChange(ChangeEvent e) {
		// The listeners are notified in the order returned by the listener list.
		List<ChangeListener> temp =  
			validityListenerList.getListeners();
		
		for (ChangeListener listener : temp) {
			listener.stateChanged(e);
		}
	}
	
	/** 
	 * Return the value of the Active Timer attribute as a DataType.
	 * 
	 * @return Active Timer
	 */
	public DataType getActiveTimer() {
		return propIdDataTypeMap.get(DLLRConstants.ACTIVE_TIMER_ATTR);
	}
	
	/** 
	 * Return the value of the DataType indicated as a DataType.
	 * 
	 * @return the attribute for the given property id
	 */
	public DataType getAttribute(Integer id) {
		
		DataType dataType = null;
		
		// Last Shed Time never comes from the map. Each call wraps the combined dateTime in a new
		// LoadTypeDataWrapper, so settings made on the returned wrapper do not persist between
		// calls.
		if (DLLRConstants.LAST_SHED_TIME_ATTR.equals(id)) {
			dataType = new LoadTypeDataWrapper(this.dateTime);
		}
		else {
			dataType = propIdDataTypeMap.get(id);
		}

		// Each read restamps the wrapper with the current mismatch flag, enabled state and
		// category, so a returned value reflects state at read time. Placeholder DefaultDataType
		// values are always disabled.
		if (dataType != null && dataType instanceof LoadTypeDataWrapper) {
			((LoadTypeDataWrapper) dataType)
					.setStrategyMismatch(strategyMismatch);
			if (((LoadTypeDataWrapper) dataType).getWrappedDataType() instanceof com.rennovio.framework.type.DefaultDataType) {
				((LoadTypeDataWrapper) dataType).setEnabled(false);
			} 
			else {
				((LoadTypeDataWrapper) dataType).setEnabled(isEnabled());
			}
			((LoadTypeDataWrapper) dataType).setLoadCategory(category);
			if (DLLRConstants.INPUT_REFERENCE_ATTR.compareTo(id) == 0
					|| DLLRConstants.PARENT_NAME_ATTR.compareTo(id) == 0) {
				((LoadTypeDataWrapper) dataType).setPointStatus(pointStatus);
			}
			
			// While an error code is set, every attribute is disabled. Every attribute except
			// Input Reference also shows the error, so the reference stays readable.
			if (errorCode > -1) {
				if (DLLRConstants.INPUT_REFERENCE_ATTR.compareTo(id) != 0) {
					((LoadTypeDataWrapper) dataType).setErrorCode(errorCode);
				}
				((LoadTypeDataWrapper) dataType).setEnabled(false);
			}
		}
		return dataType;
	}
	
	/**
	 * Return true if a mismatch in strategy is found else false.
	 * 
	 * @return true if a mismatch in strategy is found else false.
	 */
	private boolean isShedStrategyMismatched() {
		DataType loadShedStrategy = getLoadShedStrategy();
		if (loadShedStrategy == null) {
			return false;
		}
		
		// This reports a mismatch only when all three strings are set and the class and the load
		// name opposite "only" strategies. For example, class lrOnly with load dlOnly gives true,
		// and equal strategies give false.
		if (this.dllrShedStrategy != null && this.lrOnly != null
				&& this.dlOnly != null) {
			if ((this.lrOnly.compareTo(this.dllrShedStrategy) == 0)
					&& (this.dlOnly.compareTo(loadShedStrategy.getFormatedData()) == 0)) {
				return true;
			}
			else if ((this.dlOnly.compareTo(this.dllrShedStrategy) == 0)
					&& (this.lrOnly.compareTo(loadShedStrategy.getFormatedData()) == 0)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Sets the value of Shed strategy of the DLLR class.
	 * 
	 * @param strategy
	 * A string indicating the shed strategy of the DLLR class.
	 */
	public void setDLLRShedStrategy(String strategy) {
		// Only this call and Shed Strategy updates recompute the flag. setLROnlyShedString and
		// setDLOnlyShedString must therefore be called before this for the result to count.
		this.dllrShedStrategy = strategy;
		this.strategyMismatch = isShedStrategyMismatched();
	}

	/**
	 * Sets the value to string indicating "Load rating only" type strategy.
	 * 
	 * @param lrOnlyShedString
	 *            Expects the value to string indicating
	 *            "Load rating only" type strategy.
	 */
	public void setLROnlyShedString(String lrOnlyShedString) {
		this.lrOnly = lrOnlyShedString;	
	}
	
	/**
	 * Sets the value to string indicating "Demand limit only" type strategy.
	 * 
	 * @param dlOnlyShedString
	 *            Expects the value to string indicating
	 *            "Demand limit only" type strategy.
	 */
	public void setDLOnlyShedString(String dlOnlyShedString) {
		this.dlOnly = dlOnlyShedString;
	}
	
	/**
	 * Returns the class id
	 * 
	 * @return int
	 */
	public int getClassId() {
		return classId;
	}
	
	/**
	 * Return the value of the Full Reference attribute as a DataType.
	 * 
	 * @return Full Reference
	 */
	public DataType getFullReference() {
		return propIdDataTypeMap.get(DLLRConstants.FULL_REFERENCE_ATTR);
	}
	
	/**
	 * Return the DataType representing the icon for this Load.
	 * 
	 * @return icon ID
	 */
	public DataType getIconDataType() {
		return this.icondatatype;	
	}
	
	/**
	 * Return the value of the Input Reference attribute as a DataType.
	 * 
	 * @return Input Reference
	 */
	public DataType getInputReference() {
		return propIdDataTypeMap.get(DLLRConstants.INPUT_REFERENCE_ATTR);
	}
	
	/**
	 * Return the load category.
	 * 
	 * @return The load category
	 */
	public int getLoadCategory() {
		return category;
	}
	
	/**
	 * Return the value of the Load Priority attribute as a DataType.
	 * 
	 * @return Load Priority
	 */
	public DataType getLoadPriority() {
		return propIdDataTypeMap.get(DLLRConstants.LOAD_PRIORITY_ATTR);
	}
	
	/**
	 * Return the value of the Load Rating attribute as a DataType.
	 * 
	 * @return Load Rating
	 */
	public DataType getLoadRating() {
		return propIdDataTypeMap.get(DLLRConstants.LOAD_RATING_ATTR);
	}
	
	/**
	 * Return the value of the Load Rating Type as a DataType.
	 * 
	 * @return LoadRatingType
	 */
	public LoadRatingType getLoadRatingType() {
		return loadrating;
	}
	
	/**
	 * Returns the LoadReference.
	 * @return String
	 */
	public String getLoadReference() {
		return loadReference;
	}
	
	/**
	 * Return the value of the Shed Strategy attribute as a DataType.
	 * 
	 * @return Shed Strategy
	 */
	public DataType getLoadShedStrategy() {
		return propIdDataTypeMap.get(DLLRConstants.SHED_STRATEGY_ATTR);
	}
	
	/**
	 * Return the status of this Load.
	 * 
	 * @return LoadStatus
	 */
	public LoadStatus getLoadStatus() {
		return loadStatus;
	}
	
	/**
	 * Return the value of the Maximum Shed Time attribute as a DataType.
	 * 
	 * @return Maximum Shed Time
	 */
	public DataType getMaxShedTime() {
		return propIdDataTypeMap.get(DLLRConstants.MAX_SHED_TIME_ATTR);
	}
	
	/**
	 * Return the value of the Minimum Release Time attribute as a DataType.
	 * 
	 * @return Minimum Release Time
	 */
	public DataType getMinReleaseTime() {
		return propIdDataTypeMap.get(DLLRConstants.MIN_RELEASE_TIME_ATTR);
	}
	
	/**
	 * Return the value of the MinShedTime time attribute as a DataType.
	 * 
	 * @return MinShedTime
	 */
	public DataType getMinShedTime() {
		return propIdDataTypeMap.get(DLLRConstants.MIN_SHED_TIME_ATTR);
	}
	
	/**
	 * Sets any changes made to LoadType attributes back on the underlying object.
	 * @return Updated <code>Object</code>
	 */
	public com.rennovio.domain.getview.Object getModifiedData() {
		
		com.rennovio.domain.getview.Object object = new com.rennovio.domain.getview.Object();
		
		if (this.viewObject != null) {
			object.setClassId(this.viewObject.getClassId());
			object.setClassVersion(this.viewObject.getClassVersion());
			object.setObjectid(this.viewObject.getObjectid());
			object.setRef(this.viewObject.getRef());
			
			Collection<Property> props = new Vector<Property>();
			Collection<Integer> attributeList = new Vector<Integer>();
			
			for (DataType value : propIdDataTypeMap.values()) {
				if (value.isModified()) {
					attributeList.add(value.getPropertyId());
				}
			}
			
			// This returns null when nothing was modified, but returns an empty Object when there
			// is no view object. Callers must handle both.
			if (attributeList.size() == 0) {
				return null;
			}
			
			// Only properties whose ids were flagged as modified are sent, as the original
			// Property objects from the view.
			for (Property prop : this.viewObject.getProperty()) {
				if (attributeList.contains(prop.getId())) {
					props.add(prop);
				}
			}
			
			// Load rating changes are sent from loadrating's own domain data, not from the view's
			// property.
			if (this.loadrating.isDataLoaded() && this.loadrating.isModified()) {
				Property temp = Property.createProperty(DLLRConstants.LOAD_RATING_ATTR);
				temp.setData(this.loadrating.getDomainData());
				props.add(temp);
			}
			object.setProperty(props);
		}
		
		return object;
	}
	
	/**
	 * Return the value of the Parent Value attribute as a DataType.
	 * 
	 * @return Parent Value
	 */
	public DataType getParentValue() {
		return propIdDataTypeMap.get(DLLRConstants.PARENT_VALUE_ATTR);
	}
	
	/**
	 * Returns the pointStatus
	 * @return int
	 */
	public int getPointStatus() {
		return pointStatus;
	}
	
	/**
	 * Return the <code>ObjRef</code> of this LoadType.
	 * @return ObjRef
	 */
	public ObjRef getReference() {
		return reference;
	}
	
	/**
	 * Return the value of the Shed Refusal attribute as a DataType.
	 * 
	 * @return Shed Refusal
	 */
	public DataType getShedRefusal() {
		return propIdDataTypeMap.get(DLLRConstants.SHED_REFUSAL_ATTR);
	}
	
	/**
	 * Return the value of the Shed State attribute as a DataType.
	 * 
	 * @return Shed State
	 */
	public DataType getShedState() {
		return propIdDataTypeMap.get(DLLRConstants.SHED_STATE_ATTR);
	}
	
	/**
	 * Return the value of the Time Remaining attribute as a DataType.
	 * 
	 * @return Time Remaining
	 */
	public DataType getTimeRemaining() {
		return propIdDataTypeMap.get(DLLRConstants.TIME_REMAINING_ATTR);
	}
	
	/**
	 * Return the value of the UserName as a DataType.
	 * 
	 * @return UserName
	 */
	public DataType getUserName() {
		return propIdDataTypeMap.get(DLLRConstants.USERNAME_ATTR);
	}
	
	/**
	 * Return hashcode for the LoadType
	 * 
	 * @return hashcode for the LoadType
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result =
			prime * result
					+ ((reference == null) ? 0 : reference.hashCode());
		result =
			prime * result
					+ ((reference.getItemName()) == null ? 0 : reference.getItemName().hashCode());
		return result;
	}
	
	/**
	 * Return true if the load type, including all attributes, has invalid fields.
	 * 
	 * @return True if any attributes have invalid fields
	 */
	public boolean hasInvalidFields() {
		boolean hasInvalidField = false;
		
		if (propIdDataTypeMap != null) {
			for (DataType value : propIdDataTypeMap.values()) {
				if (isInvalidDataType(value, false)) {
					hasInvalidField = true;
					break;
				}
			}
		}
		
		return hasInvalidField;
	}
	
	/** Are attributes enabled for display/edit?
	 * @return
	 */
	public boolean isEnabled() {
		// This flag is sticky. Once an error code is set, enabled stays false after the code is
		// cleared, until setEnabled is called.
		if (this.errorCode != -1) {
			enabled = false;
		}
		return enabled;
	}
	
	/**
	 * Remove a change listener to be notified of validity state changes
	 * 
	 * @param listener the listener to be notified
	 */
	public void removeValidityChangeListener(ChangeListener listener) {
		this.validityListenerList.remove(listener);
	}
	
	/**
	 * Sets the value of Active Timer to the given DataType.
	 * 
	 * @param activeTimer
	 */
	public void setActiveTimer(DataType activeTimer) {
		setAttribute(activeTimer, DLLRConstants.ACTIVE_TIMER_ATTR);
	}
	
	/**
	 * Sets the value of the attribute given by the property id to the given DataType.
	 * 
	 * @param attribute
	 * @param propertyId
	 */
	public void setAttribute(DataType attribute, Integer propertyId) {
		// Point status is not stored in the map. It only updates pointStatus and the parent
		// value's reliability.
		if (DLLRConstants.POINT_STATUS_ATTR.compareTo(propertyId) == 0) {
			setPointStatus((Data)attribute.getDomainObject());
		} 
		else {
			// Anything that is not already a wrapper is wrapped. replaceValueInMap throws if the
			// wrapper's property id differs from propertyId.
			if (attribute instanceof LoadTypeDataWrapper) {
				replaceValueInMap(propertyId, (LoadTypeDataWrapper) attribute);
			} 
			else {
				LoadTypeDataWrapper newDataType = new LoadTypeDataWrapper(attribute);
				replaceValueInMap(propertyId, newDataType);
			}

			if (loadStatus != null) {
				loadStatus.setWaiting(false);
				loadStatus.setOffline(false);
				loadStatus.setUnavailable(false);
			}
			// Setting a value directly counts as fresh data: status flags and the error code are
			// cleared.
			this.errorCode = -1;
		}
	}
	
	/**
	 * Set the value for an attribute using a Property.
	 * @param prop
	 */
	public void setAttribute(Property prop) {
		// Status 431 disables the load and records the error code, then returns early. That skips
		// the errorCode reset at the end, so the code survives until the next successful set.
		if (prop.getStatus() != null && prop.getStatus() == StatusConstants.OBJECT_NOT_BOUND) {
			setEnabled(false);
			setErrorCode(prop.getStatus());
			// Pre-seeding the key stops makeAssignment from warning about an unexpected id.
			if (!propIdDataTypeMap.containsKey(prop.getId())) {
				propIdDataTypeMap.put(prop.getId(), null);
			}
			makeAssignment(prop);
			return;
		}
		if (prop.getId().equals(DLLRConstants.ITEMCATEGORY_ATTR)) {
			setLoadCategory(prop);
		} 
		else if (DLLRConstants.POINT_STATUS_ATTR.compareTo(prop.getId()) == 0) {
			setPointStatus(prop);
		} 
		else if (isLoadStatusAttribute(prop.getId())) {
			// A status object created here starts in the waiting state. makeAssignment or
			// setAttributeValue clears it once data arrives.
			if (loadStatus == null) {
				loadStatus = new LoadStatus();
				loadStatus.setWaiting(true);
			}
			loadStatus.setAttribute(prop);
		} 
		else {
			if (!propIdDataTypeMap.containsKey(prop.getId())) {
				propIdDataTypeMap.put(prop.getId(), null);
			}
			makeAssignment(prop);
			updateIconDataType();
		}
		// Every path except the 431 branch clears any previous error code.
		this.errorCode = -1;
	}
	
	/**
	 * Sets the value of the attribute given by the property id to the given DataType.
	 * 
	 * @param value
	 * String value of the attribute to be set.
	 * @param propertyId
	 */
	public void setAttributeValue(Integer propertyId, String value) {
		if (DLLRConstants.POINT_STATUS_ATTR.compareTo(propertyId) == 0) {
			// An unparsable value falls back to status 0, which also clears the parent value's
			// question marks.
			int status = 0;
			try {
				status = Integer.parseInt(value);
			} 
			catch (NumberFormatException e) {
				logger.warn("Unable to parse the point status property into an int ", e);
			}
			setPointStatus(status);
		}
		else {
			DataType attribute = getAttribute(propertyId);
			if (attribute != null) {
				attribute.setData(value);
			}
		}
		// Shed Strategy changes can flip the mismatch, so it is recomputed after the new value is
		// set.
		if (DLLRConstants.SHED_STRATEGY_ATTR.compareTo(propertyId) == 0) {
			this.strategyMismatch = isShedStrategyMismatched();
		}
		if (this.loadStatus != null) {
			this.loadStatus.setWaiting(false);
			this.loadStatus.setOffline(false);
			this.loadStatus.setUnavailable(false);
		}
	}
	
	/** Sets the load enabled
	 * @param enabled The enabled to set.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Sets the Error Code
	 * @param errorCode The errorCode to set.
	 */
	public void setErrorCode(int errorCode) {
		// Codes 423 and 432 go through setUnavailable and setOffline, which create loadStatus when
		// it is missing, so the tooltip calls below always have a status object. Any other code is
		// only stored.
		switch (errorCode) {
			case StatusConstants.DATA_IS_OFFBOX:
				setUnavailable(true);
				loadStatus.setUnavailableToolTip(DictionaryUtil.getErrorName(StatusConstants.DATA_IS_OFFBOX));
				// errorCode is assigned after setUnavailable so that its clearing branch sees the
				// old code.
				this.errorCode = errorCode;
				break;
			case StatusConstants.DEVICE_OFFLINE:
				setOffline(true);
				loadStatus.setOfflineToolTip(DictionaryUtil.getErrorName(StatusConstants.DEVICE_OFFLINE));
				this.errorCode = errorCode;
				break;
			default:
				this.errorCode = errorCode;
				break;
		}
	}
	
	/**
	 * Sets the value of the Full Reference to the given DataType.
	 * 
	 * @param fullReference
	 */
	public void setFullReference(DataType fullReference) {
		setAttribute(fullReference, DLLRConstants.FULL_REFERENCE_ATTR);
	}
	
	/**
	 * Sets the value of the Input Reference to the given DataType.
	 * 
	 * @param inputReference
	 */
	public void setInputReference(DataType inputReference) {
		setAttribute(inputReference, DLLRConstants.INPUT_REFERENCE_ATTR);
	}
	
	/** Set the load category using a category value.
	 * @param loadCategory The category to set.
	 */
	public void setLoadCategory(int loadCategory) {
		this.category = loadCategory;
	}
	
	/** Set the load category using a Property.
	 * @param category
	 */
	public void setLoadCategory(Property category) {
		Data data = category.getData();
		// -1 means no usable category and leaves the current one in place, which starts at 5. A
		// non-numeric enum content throws NumberFormatException from parseInt.
		int categoryValue = -1;
		if (data != null) {
			if (data.getCurrentValue() instanceof com.rennovio.domain.core.Enum) {
				String value = data.getEnum().getContent();
				if (value != null) {
					categoryValue = Integer.parseInt(value);
				}
			}
		}
		if (categoryValue != -1) {
			setLoadCategory(categoryValue);
		}
	}
	
	/**
	 * Sets the value of the Load Priority to the given DataType.
	 * 
	 * @param loadPriority
	 */
	public void setLoadPriority(DataType loadPriority) {
		setAttribute(loadPriority, DLLRConstants.LOAD_PRIORITY_ATTR);
	}
	
	/**
	 * Sets the value of the Load Rating to the given DataType.
	 * 
	 * @param loadRating
	 */
	public void setLoadRating(DataType loadRating) {
		setAttribute(loadRating, DLLRConstants.LOAD_RATING_ATTR);
	}
	
	/**
	 * Sets the value of the Load Shed Strategy to the given DataType.
	 * 
	 * @param loadShedStrategy
	 */
	public void setLoadShedStrategy(DataType loadShedStrategy) {
		setAttribute(loadShedStrategy, DLLRConstants.SHED_STRATEGY_ATTR);
	}
	
	/**
	 * Sets the status field of this Load.
	 * 
	 * @param loadStatus The new LoadStatus
	 */
	public void setLoadStatus(LoadStatus loadStatus) {
		this.loadStatus = loadStatus;
	}
	
	/**
	 * Specifies which attributes should be treated as status flags.
	 * 
	 * @param loadStatusAttributeList List of LoadStatus flags. If null, status flags
	 * will be treated as regular properties.
	 */
	public void setLoadStatusAttributes(List<Integer> loadStatusAttributeList) {
		// Null is ignored and does not turn status flags off. Otherwise the list is kept by
		// reference, and any grouped entries already in the map move into the status object.
		if (loadStatusAttributeList != null) {
			this.setUseStatusFlags(true);
			this.loadStatusAttributeList = loadStatusAttributeList;
			updateLoadStatus();
		}
	}
	
	/**
	 * Sets the Maximum Shed Time to the given DataType.
	 * 
	 * @param maxShedTime
	 */
	public void setMaxShedTime(DataType maxShedTime) {
		setAttribute(maxShedTime, DLLRConstants.MAX_SHED_TIME_ATTR);
	}
	
	/**
	 * Sets the Minimum Release Time to the given DataType.
	 * 
	 * @param minReleaseTime
	 */
	public void setMinReleaseTime(DataType minReleaseTime) {
		setAttribute(minReleaseTime, DLLRConstants.MIN_RELEASE_TIME_ATTR);
	}
	
	/**
	 * Sets the MinShedTime to the given DataType.
	 * 
	 * @param minShedTime
	 */
	public void setMinShedTime(DataType minShedTime) {
		setAttribute(minShedTime, DLLRConstants.MIN_SHED_TIME_ATTR);
	}
	
	/**
	 * @param offline The offline to set.
	 */
	public void setOffline(boolean offline) {
		// Offline and unavailable are exclusive. Setting one clears the other and the waiting
		// flag. Clearing offline resets the error code only when that code is 432.
		if (loadStatus == null) {
			loadStatus = new LoadStatus();
			updateLoadStatus();
		}
		loadStatus.setOffline(offline);
		
		setEnabled(!offline);

		if (offline) {
			loadStatus.setWaiting(false);
			loadStatus.setUnavailable(false);
		} 
		else if (errorCode == StatusConstants.DEVICE_OFFLINE) {
			setErrorCode(-1);
		}
	}

	/**
	 * Sets the value of the Parent Value to the given DataType.
	 * 
	 * @param parentValue
	 */
	public void setParentValue(DataType parentValue) {
		setAttribute(parentValue, DLLRConstants.PARENT_VALUE_ATTR);
	}

	/**
	 * Sets the PointStatus, based on the value of an Enum Data object.
	 * 
	 * @param data
	 */
	public void setPointStatus(Data data) {

		if (data == null || data.getEnum() == null || data.getEnum().getContent() == null) {
			return;
		}
		
		String value = data.getEnum().getContent();
		int status = 0;
		try {
			status = Integer.parseInt(value);
		} 
		catch (NumberFormatException nfe) {
			logger.warn("Unable to parse the point status property into an int ", nfe);
		}
		setPointStatus(status);
	}
	
	public void setPointStatus(int pointStatus) {
		this.pointStatus = pointStatus;
		// Only 70 and 0 change the parent's reliability. Other statuses are stored but leave the
		// parent value as it was. This relies on the Parent Value entry being present in the map.
		if (pointStatus == 70) {// display question marks for parent
			getAttribute(DLLRConstants.PARENT_VALUE_ATTR)
					.setReliability(70);
		} 
		else if (pointStatus == 0) {// remove question marks
			getAttribute(DLLRConstants.PARENT_VALUE_ATTR)
					.setReliability(DataType.RELIABLE_VALUE);
		}
	}
	
	/** Sets point status using a <code>Property</code> object.
	 * @param pointStatus
	 */
	public void setPointStatus(Property pointStatus) {
		if (pointStatus == null || pointStatus.getData() == null) {
			return;
		}
		setPointStatus(pointStatus.getData());
	}
	
	/**
	 * Sets the Shed State to the given DataType.
	 * 
	 * @param shedState
	 */
	public void setShedState(DataType shedState) {
		setAttribute(shedState, DLLRConstants.SHED_STATE_ATTR);
	}
	
	/**
	 * Sets the Time Remaining to the given DataType.
	 * 
	 * @param timeRemaining
	 */
	public void setTimeRemaining(DataType timeRemaining) {
		setAttribute(timeRemaining, DLLRConstants.TIME_REMAINING_ATTR);
	}

	/**
	 * @param unavailable The unavailable to set.
	 */
	public void setUnavailable(boolean unavailable) {
		// This mirrors setOffline. Clearing unavailable resets the error code only when that code
		// is 423.
		if (loadStatus == null) {
			loadStatus = new LoadStatus();
			updateLoadStatus();
		}
		
		loadStatus.setUnavailable(unavailable);
		
		setEnabled(!unavailable);

		if (unavailable) {
			loadStatus.setWaiting(false);
			loadStatus.setOffline(false);
		} 
		else if (this.errorCode == StatusConstants.DATA_IS_OFFBOX) {
			setErrorCode(-1);
		}
	}
	
	/**
	 * Sets whether the LoadStatus attribute group is used.
	 * @param useStatusFlags
	 */
	public void setUseStatusFlags(boolean useStatusFlags) {
		this.useStatusFlags = useStatusFlags;
	}
	
	/**
	 * Sets the ViewObject with the given ViewObject and expects all objects to be valid.
	 * 
	 * @param viewObject
	 */
	public void setViewObject(com.rennovio.domain.getview.Object viewObject) {
		this.viewObject = viewObject;
		assignAllProperties();

		// object type attribute, holding the class id
		DataType attribute = getAttribute(DLLRConstants.OBJECT_TYPE_ATTR);
		if (attribute != null && attribute.getDomainObject() != null) {
			String value = null;
			Data domainObject = (Data) attribute.getDomainObject();
			if (domainObject != null
					&& domainObject.getCurrentValue() instanceof com.rennovio.domain.core.Enum
					&&
					((com.rennovio.domain.core.Enum)domainObject.getCurrentValue()).getContent() != null) {
					value = ((com.rennovio.domain.core.Enum)domainObject.getCurrentValue()).getContent();
			}

			int dllrClassID = -1;
			if (value != null) {
				try {
					dllrClassID = Integer.parseInt(value);
				}
				catch (NumberFormatException nfe) {
					logger.warn("Unable to parse object type into classid for: " + this.viewObject.getRef());
				}
			}
			if (dllrClassID != -1) {
				classId = dllrClassID;
			}
			// The error code is cleared only when the object type attribute is present.
			this.errorCode = -1;
		}
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("");
		buf.append(getClass().getName());
		buf.append("[");
		buf.append(getReference().getObjRef());
		buf.append(",");
		buf.append(getReference().getItemName());
		buf.append("]");
		return buf.toString();
	}
	
	/**
	 * Performs assignment for all properties on the viewObject
	 */
	private void assignAllProperties() {
		
		if (this.viewObject == null || this.viewObject.getProperty() == null) {
			return;
		}
		

		for (Property prop : this.viewObject.getProperty()) {
			setAttribute(prop);
		}
		updateIconDataType();	
	}
	
	private void initialize(ObjRef ref) {
		// Set Input Reference and Full Reference
		String inputRefObjectName = DomainObjectUtilities.getParentReference(ref
				.getObjRef());
		// reference must be assigned before putExpectedPropertiesInMap, which reads
		// reference.getObjRef() to build the empty load rating.
		this.loadReference = ref.getObjRef();
		Data inputReferenceData = new Data();
		UniqueProp prop = new UniqueProp();
		prop.setCategory(102);
		inputReferenceData.setString(inputRefObjectName);
		inputReferenceData.setUniqueProp(prop);
		DataType inputReference = DataTypeFactory.getDataType(
				inputReferenceData);
		inputReference.setPropertyId(DLLRConstants.INPUT_REFERENCE_ATTR);
		ObjRef fullObjRef = new ObjRef();
		fullObjRef.setObjRef(inputRefObjectName);
		Data fullReferenceData = new Data();
		fullReferenceData.setObjref(fullObjRef);
		DataType fullReference = DataTypeFactory.getDataType(
				fullReferenceData);
		fullReference.setPropertyId(DLLRConstants.FULL_REFERENCE_ATTR);
		this.reference = ref;
		// The map is first filled with "????" placeholders, then the two reference entries are
		// replaced with real values.
		putExpectedPropertiesInMap();
		replaceValueInMap(DLLRConstants.INPUT_REFERENCE_ATTR,
				new LoadTypeDataWrapper(inputReference));
		replaceValueInMap(DLLRConstants.FULL_REFERENCE_ATTR,
				new LoadTypeDataWrapper(fullReference));
	}
	
	/**
	 * Return true if the given id is in the GROUPED STATUS FLAGS collection
	 * @param id
	 * @return true if the given id is in the GROUPED STATUS FLAGS collection
	 */
	private boolean isLoadStatusAttribute(Integer id) {
		if (id == null) {
			return false;
		}
		return loadStatusAttributeList.contains(id);
	}
	
	/**
	 * Maps the given Property to the correct slot in the map of PropertyIDToDataType objects.
	 * <p>
	 * An unexpected Property ID is logged as a warning.
	 * 
	 * @param prop
	 */
	private void makeAssignment(Property prop) {

		// This only warns. The assignment below still goes ahead.
		if (!propIdDataTypeMap.containsKey(prop.getId())) {
			logger.warn("Unexpected property with id [" + prop.getId()+ "] encountered; making no assignment");
		}
		DataType type = null;
		// Any property that arrives without an error counts as fresh data, so the waiting, offline
		// and unavailable flags are cleared first.
		if (prop.getError() == null) {// remove waiting indicator
			if (loadStatus != null) {
				loadStatus.setWaiting(false);
				loadStatus.setOffline(false);
				loadStatus.setUnavailable(false);
			}
			// For a grouped status attribute, type stays null, so the map entry for this id
			// becomes null after the put below.
			if (loadStatusAttributeList.contains(prop.getId())) {
				loadStatus.setAttribute(prop);
			} 
			else if (prop.getStatus() != null && prop.getStatus() == StatusConstants.OBJECT_NOT_BOUND) {
				type = makeErrorDataType(DictionaryUtil.getErrorName(prop
						.getStatus()));
			} 
			else {
				if (prop.getId().compareTo(DLLRConstants.LOAD_RATING_ATTR) != 0) {
					// A Maximum Shed Time with no unsigned short value is rebuilt as an empty
					// unsigned short that keeps the original UniqueProp. It is marked with the w,
					// c and n flags, so the factory still builds an editable field for it.
					if (DLLRConstants.MAX_SHED_TIME_ATTR.compareTo(prop.getId()) == 0) {
						Data data = prop.getData();
						if (data != null && data.getUnsignedShort() == null) {
							Data d = new Data();
							IntegerPointer value = new IntegerPointer();
							value.setValue(null);
							d.setUnsignedShort(value);
							d.setUniqueProp(data.getUniqueProp());
							prop.setData(d);
							prop.setW(true);
							prop.setC(true);
							prop.setN(true);
						}
					}
					DataType dt = DataTypeFactory.getDataType(
							prop, null);
					type = new LoadTypeDataWrapper(dt,
							this.getLoadCategory(), isEnabled());
				} 
				else {
					type = DataTypeFactory.getDataType(
							prop, null);
				}
				if (type != null) {
					// Every real value gets the shared listener, so any edit re-evaluates validity
					// for the whole load.
					type.addValueChangeListener(valueChangeListener);
					if (type instanceof LoadTypeDataWrapper) {
						// Last Shed Date and Last Shed Time arrive as separate properties. Each
						// one fills its half of the shared dateTime, which getAttribute later
						// serves for LAST_SHED_TIME_ATTR.
						if (prop.getId().compareTo(DLLRConstants.LAST_SHED_DATE_ATTR) == 0) {
							if (((LoadTypeDataWrapper) type).getWrappedDataType() instanceof DateDataType) {
								dateTime
										.setDate((DateDataType) ((LoadTypeDataWrapper) type)
												.getWrappedDataType());
							}
						}
						if (prop.getId().compareTo(DLLRConstants.LAST_SHED_TIME_ATTR) ==0) {
							if (((LoadTypeDataWrapper) type)
									.getWrappedDataType() instanceof TimeDataType) {
								dateTime
										.setTime((TimeDataType) ((LoadTypeDataWrapper) type)
												.getWrappedDataType());
							}
						}
						// Point status may arrive before the parent value. This reapplies the
						// status 70 reliability to a freshly built parent value, so the question
						// marks are not lost.
						if (prop.getId().compareTo(DLLRConstants.PARENT_VALUE_ATTR) == 0) {
							if (pointStatus == 70) {
								type.setReliability(pointStatus);
							}
						}
					}
				}
			}
		} 
		else {
			type = makeErrorDataType(DomainObjectUtilities.getErrorString(prop
					.getError()));
		}
		// The put always happens, even for the unexpected ids warned about above and for error
		// results. Reads of the map must therefore allow error DataTypes and null entries.
		propIdDataTypeMap.put(prop.getId(), type);

		// The mismatch check reads the Shed Strategy back out of the map, so it must run after the
		// put above, never before.
		if (DLLRConstants.SHED_STRATEGY_ATTR.compareTo(prop.getId()) == 0) {
			this.strategyMismatch = isShedStrategyMismatched();
		}
	}
	
	private void putExpectedPropertiesInMap() {
		DataType dt = null;
		// This replaces the whole map. Every expected attribute starts as a disabled "????"
		// placeholder so that getters return non-null before data arrives.
		propIdDataTypeMap = new HashMap<Integer, DataType>();

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.PARENT_NAME_ATTR,
				new LoadTypeDataWrapper(dt, this.getLoadCategory(), false));

		dt = new DefaultDataType(DEFAULTSTRING);		
		propIdDataTypeMap.put(DLLRConstants.FULL_REFERENCE_ATTR,
				new LoadTypeDataWrapper(dt, this.getLoadCategory(), false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.INPUT_REFERENCE_ATTR,
				new LoadTypeDataWrapper(dt, this.getLoadCategory(), false));

		dt = new DefaultDataType(DEFAULTSTRING);		
		propIdDataTypeMap.put(DLLRConstants.SHED_STRATEGY_ATTR,
				new LoadTypeDataWrapper(dt, category, false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.MIN_SHED_TIME_ATTR,
				new LoadTypeDataWrapper(dt, category, false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.MAX_SHED_TIME_ATTR,
				new LoadTypeDataWrapper(dt, category, false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.MIN_RELEASE_TIME_ATTR,
				new LoadTypeDataWrapper(dt, category, false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.LOAD_PRIORITY_ATTR,
				new LoadTypeDataWrapper(dt, category, false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.TIME_REMAINING_ATTR,
				new LoadTypeDataWrapper(dt, category, false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.ACTIVE_TIMER_ATTR,
				new LoadTypeDataWrapper(dt, category, false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.PARENT_VALUE_ATTR,
				new LoadTypeDataWrapper(dt, category, false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.SHED_STATE_ATTR,
				new LoadTypeDataWrapper(dt, category, false));

		// The empty load rating is kept in loadrating as well, so getModifiedData can send it
		// directly.
		loadrating = LoadRatingUtilities.getEmptypLoadRatingType(reference.getObjRef());
		propIdDataTypeMap.put(DLLRConstants.LOAD_RATING_ATTR,
				new LoadTypeDataWrapper(loadrating, category, false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.SHED_REFUSAL_ATTR,
				new LoadTypeDataWrapper(dt, category, false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.LAST_SHED_TIME_ATTR,
				new LoadTypeDataWrapper(dt, category, false));
		
		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.LOAD_LOCKED_ATTR,
				new LoadTypeDataWrapper(dt, category, false));
		
		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.SHED_STATUS_ATTR,
				new LoadTypeDataWrapper(dt, category, false));
		
		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.COMFORT_OVERRIDE_ATTR,
				new LoadTypeDataWrapper(dt, category, false));

		dt = new DefaultDataType(DEFAULTSTRING);
		propIdDataTypeMap.put(DLLRConstants.ENABLED_ATTR,
				new LoadTypeDataWrapper(dt, category, false));
	}
	
	/**
	 * Puts the given LoadTypeDataWrapper in a Map under the given property id
	 * 
	 * @param id
	 * @param lotypedata
	 */
	private void replaceValueInMap(Integer id, LoadTypeDataWrapper lotypedata) {
		if (id == null) {
			throw new IllegalArgumentException("Property ID cannot be null");
		}
		
		// Example: id 5 with a wrapper whose property id is 7 throws. A null wrapper is allowed
		// and stores null.
		if ((lotypedata != null) && (id.intValue() != lotypedata.getPropertyId())) {
			throw new IllegalArgumentException("Property id in replacement value [" + lotypedata.getPropertyId()
					+ "] does not match expected property id [" + id.intValue() + "]");
		}
		if (propIdDataTypeMap.containsKey(id)) {
			propIdDataTypeMap.remove(id);
		}
		propIdDataTypeMap.put(id, lotypedata);
		this.updateIconDataType();
	}
	
	/** Update the contents of the IconDataType object.
	 * 
	 */
	private void updateIconDataType() {
		// The icon is derived from a snapshot of all map values at this moment. It is rebuilt on
		// every map change, and it is null while status flags are in use.
		if (!useStatusFlags) {
			IconDataType dt = new IconDataType(propIdDataTypeMap.values());
			icondatatype = new LoadTypeDataWrapper(dt, getLoadCategory(), isEnabled());
		} 
		else {
			icondatatype = null;
		}
	}
	
	/**
	 * Update the contents of the <code>LoadStatus</code> object.
	 * <p>
	 * For each key in the property id to data type map that is involved in
	 * the Load Status display, update the LoadStatus object with the
	 * corresponding value.
	 */
	private void updateLoadStatus() {
		// Each grouped id found in the map is unwrapped, removed from the map and handed to
		// loadStatus, which is created here when it is missing.
		if ((this.loadStatusAttributeList == null) || (this.loadStatusAttributeList.isEmpty())) {
			return;
		}
		
		for (Integer propertyId : this.loadStatusAttributeList) {
			if (propIdDataTypeMap.containsKey(propertyId)) {
				DataType dt = propIdDataTypeMap.get(propertyId);
				
				if (dt instanceof LoadTypeDataWrapper) {
					dt = ((LoadTypeDataWrapper) dt).getWrappedDataType();
				}
				propIdDataTypeMap.remove(propertyId);
				if (loadStatus == null) {
					loadStatus = new LoadStatus();
				}
				loadStatus.setAttribute(propertyId, dt);
			}
		}
	}
	
	/** 
	 * Return true if the parameter DataType has invalid content.
	 * Used for both DataType and LoadType validity determination. 
	 * 
	 * 
	 * @param dataType The DataType to test
	 * 
	 * @return True if the DataType has invalid content
	 */
	protected boolean isInvalidDataType(DataType dataType,
			boolean treatAllFieldsAsConfigurable) {
		// With treatAllFieldsAsConfigurable false, any invalid value counts. With it true, only
		// writable or configurable values count.
		return ((dataType.isWritable() || dataType.isConfigurable() || !treatAllFieldsAsConfigurable)
				&& !dataType.isValid());
	}
	
	/** Return a DataType representing an unsupported property.
	 * 
	 * @param errorString String representing the error condition to be
	 * displayed.
	 * @return A DataType representing an unsupported property
	 */
	protected DataType makeErrorDataType(String errorString) {
		return new DefaultDataType("", errorString);
	}
	
	/**
	 * 
	 * Private class that listens for changes to the value on a particular
	 * property descriptor
	 * 
	 * 
	 */
	private class ValueChangeListener implements ChangeListener {
		private Boolean prevState = null;
		
		/**
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		public void stateChanged(ChangeEvent e) {
			DataType dt = (DataType) e.getSource();
			
			boolean isInvalid = hasInvalidFields();
			
			// Listeners fire only when overall validity flips. The first change always fires. The
			// event source is the Integer property id, not the DataType.
			if (prevState == null || prevState.booleanValue() != isInvalid) {
				prevState = isInvalid;
				fireValidityChange(new ChangeEvent(new Integer(dt
						.getPropertyId())));
			}
		}
	}	
}
