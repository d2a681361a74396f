package com.rennovio.metasys.ui.component.device;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.type.BitsInterface;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.type.StructInterface;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.list.SortableDestinationListModel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.ClassIdConstants;
import com.rennovio.metasys.ui.component.email.EmailConstants;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.util.DeviceProductVersionUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <B>Description:</B>
 * <p>
 * 
 * Abstract ancestor for DestinationsModels. In Edit mode, all changes to this
 * Model's values are stored locally and written to the server by
 * <code>saveData()</code>. The AbstractDestinationsModel keeps a single view
 * object for all of its properties. Subclasses are required to implement the
 * abstract methods such as <code>getSharedConfigPropIds()</code>,
 * <code>getDestinationConfigPropIds()</code> and
 * <code>getDestinationsPropId()</code>.
 * </p>
 */
abstract public class AbstractDestinationsModel implements
			DestinationsModel, CPMListener {

	private static final String ENABLED_STRUCT_ELEMENT_NAME = 
		DictionaryUtil.getStructPropName(182);

	private static final String DEFAULT_ENABLED_VALUE = LangStringResources.getString("true");
	private static final String FORMAT_STRUCT_ELEMENT_NAME = 
		DictionaryUtil.getStructPropName(194);

	private static final Vector<Integer> DEFAULT_FORMAT_BITS;
	  
	private static final String RETRIES_STRUCT_ELEMENT_NAME = 
		DictionaryUtil.getStructPropName(192);

	private static final String DEFAULT_NUMBER_OF_RETRIES = "3";

	private static final String PRIORITY_STRUCT_ELEMENT_NAME =
		DictionaryUtil.getStructPropName(20);

	private static final String DEFAULT_PRIORITY_VALUE = DictionaryUtil.getValue(100, new Integer(1));
	private static final Integer DEFAULT_ESCALATION_DELAY_VALUE = 0;
	private static final String DEFAULT_ESCALATION_RECIPIENT_VALUE = "a@a.a";
	private static final Integer KEY_GROUP = new Integer(0);
	private static final Integer LABEL_STRUCT_ELEMENT_ID = new Integer(10);
    private static final int STATIC_DATA_CHANGE_PROP_ID = 2530;
	private View allViewData;
	private Integer classId = new Integer(ClassIdConstants.CURRENT_PRODUCT_DEFAULT_CLASS_ID);
	private Float classVersion = new Float(1.0f);
	private boolean configMode;
	private PropertySubject cpm = ((PropertySubject) BaseComponentFactorySingleton.instance().createClientPropertyManager());
	private boolean destinationsListModified = false;
	private SortableDestinationListModel destinationsListModel = new SortableDestinationListModel();

	private DestinationModel selectedModel;
	private ListOfDataType destinationsListOf;
	private boolean editMode;
	private ActionListener labelChangedListener =  new DestinationLabelChangeActionListener();
	private static Logger logger = LogManager.getLogger(AbstractDestinationsModel.class);
	private DestinationsModelListener modelListener;
	private String reference;
	private int staticDataChangeCount = -1;
    private Integer cpmAttrCount = null;
	
	static {
		DEFAULT_FORMAT_BITS = new Vector<Integer>();
	}

	@Override
	public void addNewDestination(String propertyValue) {

		ListOfDataType destinationListOfDataType = destinationsListOf;
		applyDefaultValuesToNewDestination((StructInterface) destinationListOfDataType.addElement());

		// add to the model Vector of Destination objects
		String label = propertyValue;
 		// The index handed to the new model is the last slot of the destinations list as read back
 		// from the view. This relies on addElement above having appended the new struct to that
 		// same list.
 		DestinationModel gmi = makeNewDestinationModel(
				DomainObjectUtilities.getPropertyFromView(allViewData,
						null, null, getDestinationsPropId()).getData().
						getListof().getCurValue().length - 1, label);
				
		destinationsListModel.addElementAtEnd(gmi);
		// This must run after the struct is added, because the label lookup always targets the
		// last struct in the list.
		setNewLabelInViewData(label);

		// The escalation delay and recipient defaults are applied only for device versions that
		// support them. For other versions those struct members are left as created.
		if (DeviceProductVersionUtil.isSupportedDeviceVersion(classId, classVersion.toString())) {
			setDefaultAlarmEscalcationDelayInViewData(DEFAULT_ESCALATION_DELAY_VALUE);
			setDefaultAlarmEscalcationReceipentInViewData(DEFAULT_ESCALATION_RECIPIENT_VALUE);
		}
		// Marking the list modified makes getModifiedPropIds include the destinations property
		// even when no single destination reports a change.
		destinationsListModified = true;
	}

	@Override
	public void sortDestinationsAscending() {
		updateDestinationOrderingInViewData(destinationsListModel
				.sortAscending());
		destinationsListModified = true;

	}

	@Override
	public void sortDestinationsDesc() {
		updateDestinationOrderingInViewData(destinationsListModel
				.sortDescending());
		destinationsListModified = true;
	}

	private void updateDestinationOrderingInViewData(
			Map<Integer, Integer> sortedListMap) {

		// Update the order of the struct array elements in the ListOfDataType.
		Struct[] destinations = makeDestinationConfigView(
				allViewData).getPropertyList().get(0).getData().getListof().getStruct();
		if (destinations == null) return;
		// Sorting the list without reordering the view structs would pair labels with the wrong
		// destination data, so a size mismatch leaves both untouched and only logs.
		if (destinations.length != destinationsListModel.getSize()) {
			logger.error("Destination view data count out of sync with destination list count.");
			return;
		}

		// The clone is needed because destinations is overwritten in place; reading from the
		// original array would pick up slots already moved. Each map entry is new index to old
		// index, e.g. {0->2, 1->0, 2->1} puts old element 2 first.
		Struct[] temp = destinations.clone();
		for (Integer newIndex : sortedListMap.keySet()) {
			destinations[newIndex.intValue()] = temp[sortedListMap
					.get(newIndex).intValue()];
		}

	}

	/**
	 * Add any default values to a new Destination item of the new destination
	 * panel.
	 * 
	 * @param newStruct
	 */
	protected void applyDefaultValuesToNewDestination(StructInterface newStruct) {

		DataType retriesDataType = newStruct
				.getDataType(RETRIES_STRUCT_ELEMENT_NAME);

		if (null != retriesDataType) {
			retriesDataType.setData(DEFAULT_NUMBER_OF_RETRIES);
		}

		DataType enabledDataType = newStruct
				.getDataType(ENABLED_STRUCT_ELEMENT_NAME);

		if (enabledDataType != null) {
			// The enabled element is set to an Option that is true, labelled with the localized
			// "true" string.
			Option option = new Option(DEFAULT_ENABLED_VALUE, Boolean.TRUE);
			enabledDataType.setData(option);
		}

		DataType formatDataType = newStruct
				.getDataType(FORMAT_STRUCT_ELEMENT_NAME);

		if (formatDataType != null) {

			// By default there are no format bits, since the vector is empty. Subclasses override
			// getDefaultFormatBits to turn bits on.
			Vector bitSetVector = getDefaultFormatBits();
			for (int i = 0; i < bitSetVector.size(); i++) {
				int bitNumber = ((Integer) bitSetVector.elementAt(i))
						.intValue();
				((BitsInterface) formatDataType)
						.setBitValue(bitNumber, true);
			}
		}

		DataType priorityDataType = newStruct
				.getDataType(PRIORITY_STRUCT_ELEMENT_NAME);

		if (null != priorityDataType) {
			priorityDataType.setData(DEFAULT_PRIORITY_VALUE);
		}
	}

	private String checkFieldValidity() {

		StringBuffer buff = new StringBuffer();
		String msg = null;

		if (null != getSharedConfigModel()) {
			String[] invalidFieldNames = getSharedConfigModel()
					.getWritableConfigurableInvalidFieldNames();
			if (invalidFieldNames.length > 0) {
				buff.append(
						LangStringResources.getString("gov.invaliddialog"))
						.append("\n")
						.append("   ")
						.append(
								LangStringResources
										.getString("common.sharedconfiguration"))
						.append(":\n");

				for (int i = 0; i < invalidFieldNames.length; ++i) {
					buff.append("      ").append(invalidFieldNames[i]).append(
							"\n");
				}
			}
		}

		for (int i = 0; i < destinationsListModel.getSize(); ++i) {
			if (logger.isDebugEnabled()) {
				logger.debug("Position " + i + " is a GOVModel");
			}
			DestinationModel model = destinationsListModel
					.getElementAt(i);
			// Every destination model is cast to MetasysGOVModel, so a subclass must create only
			// that type in makeNewDestinationModelInstance.
			String[] invalidFieldNames = ((MetasysGOVModel) model).getWritableConfigurableInvalidFieldNames();
			if (invalidFieldNames.length > 0) {
				// The heading is added once. If shared configuration errors already wrote it,
				// destination errors follow under it.
				if (buff.length() == 0) {
					buff.append(
							LangStringResources
									.getString("gov.invaliddialog"))
							.append("\n");
				}
				buff.append("   ").append(
						destinationsListModel.getElementAt(i)).append(
						":\n");
				for (int j = 0; j < invalidFieldNames.length; ++j) {
					buff.append("      ").append(invalidFieldNames[j]).append(
							"\n");
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Position " + i + " is a PLACEHOLDER");
				}
			}
		}

		if (buff.length() != 0) {
			msg = buff.toString();
		}

		return msg;
	}

	/**
	 * Returns a String suitable for directing the user to make changes to the
	 * destination names OR <code>null</code> if the destination names are
	 * valid.
	 * <p>
	 * 
	 * The String returned is suitable for display as a dialog title.
	 * </p>
	 * 
	 * @return a String indicating destination name errors or validity or
	 *         <code>null</code> .
	 */
	private String checkDestinationNameValidity() {
		// check for non-uniqueness of destination names

		// count each generic model's label
		Map<String, Integer> labels = new Hashtable<String, Integer>();
		for (DestinationModel model : destinationsListModel
				.getElements()) {

			// all "" labels are considered valid
			// it is up to the user to decide not to have
			// his destination names be blank
			if ("".equals(model.getLabel())) {
				continue;
			}

			Integer current = labels.get(model.getLabel());
			int currentCount = 0;
			if (null != current)
				currentCount = current.intValue();

			Integer newValue = new Integer(++currentCount);
			labels.put(model.getLabel(), newValue);
		}

		StringBuffer stringBuffer = new StringBuffer();
		// Hashtable iteration order is unspecified, so the duplicate names can appear in any order
		// in the message.
		for (String name : labels.keySet()) {

			// add any labels with counts > 1 to the string buffer
			if (labels.get(name).intValue() > 1) {

				// separate with ", " if not the first label in the list
				if (stringBuffer.length() > 0) {
					stringBuffer.append(", ");
				}

				stringBuffer.append(name);
			}
		}

		String retVal = null;
		if (stringBuffer.length() > 0) {
			retVal = LangStringResources
					.getString("device.nonuniquedestination")
					+ stringBuffer.toString();
		}

		// retVal is null if all destination names are unique
		return retVal;
	}
	@Override
	public void handleFault(String networkName, int deviceInstance, Object obj) {
		
	}
	protected View makeDestinationConfigView(View originalView) {
		return ViewPruner.pruneProperties(originalView,
				getDestinationConfigPropIds());
	}

	/**
	 * Each new destination model receives the full destination config view, with the index
	 * identifying its entry. It inherits the current edit mode and reference.
	 */
	private DestinationModel makeNewDestinationModel(int i, String label) {
		MetasysGOVModel model = makeNewDestinationModelInstance(i, label);
		model.setEditMode(editMode);
		model.setReference(reference);
		View selectedDevView = makeDestinationConfigView(allViewData);
		model.setViewData(selectedDevView);
		return (DestinationModel) model;
	}

	/**
	 * Method used to set the string value for the destination member label in
	 * the struct within the view data during initialization.
	 * 
	 * @param label
	 */
	public void setNewLabelInViewData(String label) {
		StructElement labelse = getLabelStructElement();
		if (null != labelse) {
			labelse.getString().setString(label);
		}
	}

	/**
	 * Method used to set the value for the escalation delay in the struct
	 * within the view data during initialization.
	 * 
	 * @param defaultDelay
	 */
	private void setDefaultAlarmEscalcationDelayInViewData(Integer defaultDelay) {
		StructElement escalationDelayStructElement = getEscalationDelayStructElement();

		if (null != escalationDelayStructElement) {
			Iterator iter = escalationDelayStructElement.getStruct()
					.getStructElement().iterator();
			// The delay struct is expected to have at least one member. An optional second member,
			// if present, receives the same value as an unsigned byte.
			StructElement delayElement = (StructElement) iter.next();
			delayElement.getUnsignedShort().setValue(defaultDelay);

			if (iter.hasNext()) {
				StructElement timeElement = (StructElement) iter.next();
				timeElement.getUnsignedByte().setValue(defaultDelay);
			}
		}

	}

	/**
	 * Method used to set the value for the escalation recepient in the struct
	 * within the view data during initialization.
	 * 
	 * @param defaultRecepient
	 */
	private void setDefaultAlarmEscalcationReceipentInViewData(
			String defaultRecepient) {
		StructElement escalationRecepientStructElement = getEscalationRecepientStructElement();

		if (null != escalationRecepientStructElement) {
			escalationRecepientStructElement.getString()
					.setString(defaultRecepient);
		}
	}

	private StructElement getLabelStructElement() {
		StructElement labelse = null;
		Property property = DomainObjectUtilities
				.getPropertyFromView(getViewData(), null, null,
						getDestinationsPropId());
		Struct[] structArray = property.getData().getListof().getStruct();
		Iterator structPropert = property.getData().getUniqueProp()
				.getListofProp().getUniqueProp().getStructProp()
				.getStructElementProp().iterator();
		// The new destination is the last struct in the list, so only that struct is searched. An
		// empty struct array makes this index -1 and throws.
		Iterator structElement = structArray[structArray.length - 1]
				.getStructElement().iterator();
		// Struct elements and their element properties are walked in step, so the nth element is
		// assumed to match the nth property. The id check is made on the property, not on the
		// element.
		while (structPropert.hasNext() && structElement.hasNext()) {
			StructElement se = (StructElement) structElement.next();
			StructElementProp sep = (StructElementProp) structPropert.next();
			if (getLabelStructElementId().equals(sep.getId())) {
				labelse = se;
				break;
			}
		}
		return labelse;
	}

	private StructElement getEscalationDelayStructElement() {
		StructElement delayStuctElement = null;
		Property property = DomainObjectUtilities
				.getPropertyFromView(getViewData(), null, null,
						getDestinationsPropId());
		Struct[] structArray = property.getData().getListof().getStruct();
		Iterator structPropert = property.getData().getUniqueProp()
				.getListofProp().getUniqueProp().getStructProp()
				.getStructElementProp().iterator();
		Iterator structElement = structArray[structArray.length - 1]
				.getStructElement().iterator();
		while (structPropert.hasNext() && structElement.hasNext()) {
			StructElement se = (StructElement) structElement.next();
			StructElementProp sep = (StructElementProp) structPropert.next();
			if (getEscalationDelayStructElementId().equals(sep.getId())) {
				delayStuctElement = se;
				break;
			}
		}
		return delayStuctElement;

	}
	
	private StructElement getEscalationRecepientStructElement() {
		StructElement recipientStructElement = null;
		Property property = DomainObjectUtilities
				.getPropertyFromView(getViewData(), null, null,
						getDestinationsPropId());
		Struct[] structArray = property.getData().getListof().getStruct();
		Iterator structPropert = property.getData().getUniqueProp()
				.getListofProp().getUniqueProp().getStructProp()
				.getStructElementProp().iterator();
		Iterator structElement = structArray[structArray.length - 1]
				.getStructElement().iterator();
		while (structPropert.hasNext() && structElement.hasNext()) {
			StructElement se = (StructElement) structElement.next();
			StructElementProp sep = (StructElementProp) structPropert.next();
			if (getEscalationRecepientStructElementId().equals(
					sep.getId())) {
				recipientStructElement = se;
				break;
			}
		}
		return recipientStructElement;

	}

	abstract protected MetasysGOVModel makeNewDestinationModelInstance(int i,
			String label2);

	/**
	 * @return a View of this Model's view data containing only those properties
	 *         configurable across multiple destinations.
	 */
	protected View makeSharedConfigView(View originalView) {
		View sharedConfigView = null;

		sharedConfigView = ViewPruner.pruneProperties(originalView,
				getSharedConfigPropIds());

		return sharedConfigView;
	}

	/**
	 * @param property
	 */
	private void refreshDestinationsListModel(Property property) {

		// The list is cleared first, so a refresh always reflects the view exactly and never
		// appends duplicates.
		destinationsListModel.removeAllElements();

		Struct[] structArray = property.getData().getListof().getStruct();
		Collection propIds = property.getData().getUniqueProp().getListofProp()
				.getUniqueProp().getStructProp().getStructElementProp();

		if (null != structArray) {
			for (int i = 0; i < structArray.length; i++) {
				String destinationLabel = null;
				Iterator structPropert = propIds.iterator();
				Iterator structElement = structArray[i].getStructElement()
						.iterator();
				while (structPropert.hasNext() && structElement.hasNext()) {
					StructElement se = (StructElement) structElement.next();
					StructElementProp sep = (StructElementProp) structPropert
							.next();
					// Blank labels are replaced with a numbered default name, and that name is
					// also written back into the view struct. For example, the third destination
					// gets the default root followed by " 3".
					if (getLabelStructElementId().equals(sep.getId())) {

						if (se.getString().getString() != null
								&& se.getString().getString().trim().length() != 0) {
							destinationLabel = se.getString().getString();
						} else {
							destinationLabel = LangStringResources
									.getString("common.defaultDestinationNameRoot")
									+ " " + (i + 1);
							se.getString().setString(destinationLabel);
						}

						break;
					}
				}
				// Fallback label when the struct has no label member.
				if (null == destinationLabel)
					destinationLabel = LangStringResources
							.getString("common.defaultDestinationNameRoot")
							+ " " + (i + 1);

				DestinationModel gmi = makeNewDestinationModel(i, destinationLabel);
				destinationsListModel.addElementAtEnd(gmi);
			}
		}
	}

	/**
	 * @param selectedDestinationModel
	 */
	@Override
	public void removeDestination(DestinationModel selectedDestinationModel) {
		ListOfDataType destinationListOfDataType = destinationsListOf;
		destinationListOfDataType.removeElement(selectedDestinationModel
				.getDestination());
		destinationsListModel.remove(selectedDestinationModel);
		((MetasysGOVModel) selectedDestinationModel).prepareForDelete();
		destinationsListModified = true;
	}

	@Override
	public String saveData() throws RemoteException,
			MVEValidationCanceledException {
		View viewToWrite = null;
		String retVal = null;
		// viewToWrite is always null at this point, so this block always runs.
		if (null == viewToWrite) {
			
			String fieldValidity = checkFieldValidity();
			
			// if destination names have non-unique names
			// AND the fields were otherwise valid
			String destNameValidity = this.checkDestinationNameValidity();
			
			if(null != destNameValidity) {
				if(null != fieldValidity) {
					// Both messages are concatenated, so a field error and a duplicate name error
					// appear together in one message.
					fieldValidity += destNameValidity;
				} else {
					fieldValidity = destNameValidity;
				}
			}
			
			// A write is attempted only when no validation message exists and at least one
			// property changed. Otherwise the return value is null with nothing written, or it is
			// the message to show.
			if (null == fieldValidity) {
				Vector modifiedPropIdList = getModifiedPropIds();
				if (modifiedPropIdList.size()>0) {
					View newView = ViewPruner.prune(allViewData,
							modifiedPropIdList);
					viewToWrite = newView;
					ItemMonitoringAndCommandingWS
							.writePropertyMultiple(viewToWrite, getReference(),
									getClassId().intValue(),
									getClassVersion());
					destinationsListModified = false;
				}
			} else {
				retVal = fieldValidity;
			}
		}

		// A null return means the validation passed. A non-null return is the text describing what
		// is invalid.
		return retVal;
	}

	/**
	 * Resume polling for this Model
	 *
	 */
	@Override
	public void resumePolling() {
		// Resume, stop and suspend each act on the same set of listeners: this model, the shared
		// config model, and every destination that is a CPMListener.
		cpm.resumePropertyChangeListener(getReference(), this);
		if (null != getSharedConfigModel()) {
			cpm.resumePropertyChangeListener(getReference(),
					getSharedConfigModel());
		}

		List destinations = getDestinationModels();
		if (destinations!=null) {
			Iterator itr = destinations.iterator();
			while ( itr.hasNext()) {
				DestinationModel dm = (DestinationModel)itr.next();
				if (dm instanceof CPMListener) {
					cpm.resumePropertyChangeListener(getReference(),
							(CPMListener) dm);
				}
			}
		}
	}

	@Override
	public void stopPolling() {
		cpm.removePropertyChangeListener(getReference(), this);
		if (null != getSharedConfigModel()) {
			cpm.removePropertyChangeListener(getReference(),
					getSharedConfigModel());
		}
		List destinations = getDestinationModels();
		if (destinations!=null) {
			Iterator itr = destinations.iterator();
			while ( itr.hasNext()) {
				DestinationModel dm = (DestinationModel)itr.next();
				if (dm instanceof CPMListener) {
					cpm.removePropertyChangeListener(getReference(),
							(CPMListener) dm);
				}
			}
		}
	}

	/**
	 * suspend polling for this Model
	 *  
	 */
	@Override
	public void suspendPolling() {
		cpm.suspendPropertyChangeListener(getReference(), this);
		if (null != getSharedConfigModel()) {
			cpm.suspendPropertyChangeListener(getReference(),
					getSharedConfigModel());
		}
		List destinations = getDestinationModels();
		if (destinations!=null) {
			Iterator itr = destinations.iterator();
			while ( itr.hasNext()) {
				DestinationModel dm = (DestinationModel)itr.next();
				if (dm instanceof CPMListener) {
					cpm.suspendPropertyChangeListener(getReference(),
							(CPMListener) dm);
				}
			}
		}
	}

	/**
	 * @return the classId
	 */
	protected Integer getClassId() {
		return classId;
	}

	/**
	 * @param classId
	 *            the classId to set
	 */
	@Override
	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	/**
	 * @return the classVersion
	 */
	private Float getClassVersion() {
		return classVersion;
	}

	/**
	 * @param classVersion
	 *            the classVersion to set
	 */
	@Override
	public void setClassVersion(Float classVersion) {
		this.classVersion = classVersion;
	}

	/**
	 * @return the configMode
	 */
	public boolean isConfigMode() {
		return configMode;
	}

	/**
	 * Passes the configuration mode on to the shared config model and to each
	 * destination model.
	 * 
	 * @param configuring
	 *            true if the application has entered configuration mode, false
	 *            if it has exited.
	 */
	public void setConfiguring(boolean configuring) {
		if (null != getSharedConfigModel()) {
			getSharedConfigModel().setConfiguring(configuring);
		}
		List destinations = getDestinationModels();
		if (destinations!=null) {
			Iterator itr = destinations.iterator();
			while (itr.hasNext()) {
				DestinationModel dm = (DestinationModel)itr.next();
				((MetasysGOVModel)dm).setConfiguring(configuring);
			}
		}
	}
	
	/**
	 * Returns a List of <code>DestinationModel</code> objects which represent
	 * this DestinationsModels's list of destinations
	 * 
	 * @return a List of <code>DestinationModel</code> objects
	 */
	protected List<DestinationModel> getDestinationModels() {
		return destinationsListModel.getElements();
	}

	/**
	 * Method used to get the bitset for the 'Format' struct cell when the
	 * user is adding a destination.
	 */
	protected Vector<Integer> getDefaultFormatBits() {
		return DEFAULT_FORMAT_BITS;
	}
	

	/**
	 * @return the MetasysGOVModel of the currently selected destination.
	 */
	 @Override
	 public MetasysGOVModel getDestinationConfigModel() {
		return ((MetasysGOVModel) selectedModel);
	}

	
	/**
	 * Sets the listener notified when this model changes.
	 * @param model
	 */
	@Override
	public void setDestinationsModelListener(DestinationsModelListener model) {
		modelListener = model;
	}

	abstract protected Integer getDestinationsPropId();

	abstract protected Vector<Integer> getDestinationConfigPropIds();

	@Override
	public SortableDestinationListModel getDestinationsListModel() {
		return destinationsListModel;
	}

	/**
	 * see javadoc from <code>DestinationsModel</code> interface
	 */
	@Override
	public int getDestinationsSize() {
		return getDestinationsListModel().getSize();
	}

	/**
	 * Enter/exit edit mode.
	 * 
	 * @param editMode
	 *            true to set this Model to edit mode, false otherwise.
	 */
	@Override
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Edit mode is passed to the shared config model right away. Destinations get it only when
		// they are created in makeNewDestinationModel, so existing destination models keep their
		// old mode until the list is rebuilt.
		if (null != getSharedConfigModel()) {
			getSharedConfigModel().setEditMode(editMode);
		}
	}

	/**
	 * @return the labelChangedListener
	 */
	protected ActionListener getLabelChangedListener() {
		return labelChangedListener;
	}

	/**
	 * @return the labelStructElementId
	 */
	protected Integer getLabelStructElementId() {
		return LABEL_STRUCT_ELEMENT_ID;
	}

	/**
	 * Method to return the escalation delay identifier 
	 * 
	 * @return the struct element id
	 */
	protected Integer getEscalationDelayStructElementId() {
		return EmailConstants.ESCALATION_DELAY_ELEMENT_ID;
	}

	/**
	 * Method to return the escalation recepient identifier
	 * 
	 * @return the struct element id
	 */
	private Object getEscalationRecepientStructElementId() {
		return EmailConstants.ESCALATION_EMAIL_RECIPIENTS_ELEMENT_ID;
	}

	/**
	 * Get a list of propIds that have been changed and need to be written to
	 * the server.
	 * 
	 * @return a Vector of propertie IDs
	 */
	private Vector<Integer> getModifiedPropIds() {
		Vector<Integer> retVal = new Vector<Integer>();

		// shared config modified
		if (null != getSharedConfigModel()) {
			Object sharedConfigData = getSharedConfigModel().getModifiedData();
			if (null != sharedConfigData) {
				retVal.addAll((Collection) sharedConfigData);
			}
		}

		// destinations list modified
		if (!destinationsListModified) {
			for (DestinationModel model : getDestinationModels()) {
				if (model.isModified()) {
					retVal.add(getDestinationsPropId());
					break;
				}
			}
		}
		else {
			retVal.add(getDestinationsPropId());
		}

		return retVal;
	}

	/**
	 * @return the reference
	 */
	protected String getReference() {
		return reference;
	}

	/**
	 * This method calls setReference(String) on the shared config
	 * model and, for each of the destinations in this model's list, calls
	 * setReference(String) on each of the destinations.
	 * 
	 * @param reference
	 *            the reference to set
	 */
	@Override
	public void setReference(String reference) {
		this.reference = reference;
		if (null != getSharedConfigModel()) {
			getSharedConfigModel().setReference(reference);
		}
		for (DestinationModel model : destinationsListModel.getElements()) {
			((MetasysGOVModel) model).setReference(reference);
		}
	}

	/**
	 * @param selectedModel
	 *            the selectedModel to set
	 */
	@Override
	public final void setSelectedDestination(DestinationModel selectedModel) {
		this.selectedModel = selectedModel;
	}

	/**
	 * @return a Vector containing the <code>Integer</code> IDs of Properties to
	 *         be included in the shared configuration portion of the GOV.
	 */
	abstract protected Vector<Integer> getSharedConfigPropIds();

	/**
	 * @return the allViewData
	 */
	protected View getViewData() {
		return allViewData;
	}

	/**
	 * @param viewData
	 *            the allViewData to set
	 */
	@Override
	public void setViewData(View viewData) {
		// The count goes back to -1 so that, until the new view supplies a value, change events
		// cannot trigger a reload.
		staticDataChangeCount = -1;
		allViewData = viewData;
		if (null != getSharedConfigModel()) {
			getSharedConfigModel().setViewData(makeSharedConfigView(viewData));
		}

		Property prop = DomainObjectUtilities.getPropertyFromView(viewData,
						null, null, getDestinationsPropId());

		destinationsListOf = (ListOfDataType) DataTypeFactory.getDataType(prop,
				null);

		// The list model is rebuilt from the new view only after destinationsListOf is set, so
		// later add and remove calls act on the list that belongs to this view.
		refreshDestinationsListModel(prop);

		// CPM registration happens only outside edit mode. Each call to setViewData out of edit
		// mode registers again, and this includes the reload from propertyChange.
		if(!editMode) {
			// Register this class as a listener for CPM events
			try {
				logger.debug("Registered " + this.getClass().getName()
						+ " with CPM");
				
				Property staticDataProp = (Property) cpm
						.addPropertyChangeListener(getReference(),
								STATIC_DATA_CHANGE_PROP_ID, this);
                if (staticDataProp != null && staticDataProp.getData().getUnsignedByte() != null) {
                    cpmAttrCount = staticDataProp.getData().getUnsignedByte().getValue();
                }

			}
			catch (CPMException e) {
				logger.debug("Failed to register " + this.getClass().getName()
						+ " with CPM.", e);
			}			
			
		}	
			
		// Here the static data count is read from key group 0 of the view itself, separately from
		// the value CPM returned on registration.
		Property staticDataProp =  DomainObjectUtilities.getPropertyFromView(viewData, KEY_GROUP, null, STATIC_DATA_CHANGE_PROP_ID);
		if(staticDataProp != null)
			staticDataChangeCount  = staticDataProp.getData().getUnsignedByte().getValue();

	}

	abstract protected int getViewId();

    
    

    /**
     * Property Change Handler for CPM events
     */
    public void propertyChange(PropertyChangeEvent evt) {
    	// Edit mode ignores server pushes so that a reload cannot discard local, unsaved changes.
    	if(editMode)
    		return;	
    	
    	for (Iterator iterator = ((Collection) evt.getNewValue()).iterator(); iterator.hasNext();) {
            Property prop = (Property) iterator.next();
            Integer propId = prop.getId();
            Data data = prop.getData();
            if (null != data) {

                switch (propId.intValue()) {
                
                case STATIC_DATA_CHANGE_PROP_ID:
                	logger.debug("STATIC DATA CHANGE FOR " + this.getClass().getName());
                	// A count of -1 means no baseline has been read yet, and the change is
                	// ignored. A refresh happens only when the new count differs from both the
                	// stored view count and the count last seen from CPM, so an echo of a value
                	// already handled causes no reload.
                	if(staticDataChangeCount != -1 &&
                		staticDataChangeCount != data.getUnsignedByte().getValue().intValue() &&
                            !Objects.equals(cpmAttrCount, data.getUnsignedByte().getValue())) {
                		logger.debug("--> HANDLE STATIC DATA CHANGE " +
                				staticDataChangeCount + " " +
                				data.getUnsignedByte().getValue().intValue());

                		// Fire off another get view and refresh the model.
                		Integer tmpCpmAttrCount = cpmAttrCount;
                		cpmAttrCount = data.getUnsignedByte().getValue();
                		destinationsListModel.removeAllElements();
                		// The previous count is kept so that a failed getView restores the
                		// baseline and the next notification can retry. Note that setViewData
                		// resets staticDataChangeCount to -1 and then re-reads it from the new
                		// view.
                		int tmpStaticDataChangeCount = staticDataChangeCount;
                		staticDataChangeCount  = data.getUnsignedByte().getValue();
                		try {
							setViewData(ItemMonitoringAndCommandingWS.getView(getReference(), getViewId(), editMode)
									.getObject().getView().iterator().next());
						} catch (CommandExecutionException e) {
							logger.error(e);
					        //reset the count back to previous got before exception was thrown.
					        staticDataChangeCount = tmpStaticDataChangeCount;
					        cpmAttrCount = tmpCpmAttrCount;
						}
                	}
                	break;
                    
                default:
			logger.debug("Unhandled CPM property change for propId = '" + propId
					+ "' in " + this.getClass().getName());
                    break;
                }
            }
        }
    	
    	// The listener is notified after every CPM batch, including batches with no handled
    	// property. A null modelListener here would throw.
    	modelListener.modelChanged(null);
    }

    /**
     * Free resources for garbage collection.
     */
    public void cleanUp() {
    	// After cleanUp, nearly every method will throw on a null field, so the instance must not
    	// be used again.
    	allViewData = null;
    	cpm = null;
    	destinationsListModel = null;
    	destinationsListOf = null;
    	labelChangedListener = null;
    	modelListener = null;
    }

	/**
	 * Class used to respond to changes in a destination label. When an
	 * <code>ActionEvent</code> is received, this class assumes that the
	 * Destination Label has been changed and rebuilds the destinations list
	 * model from the view data.
	 */
	private class DestinationLabelChangeActionListener implements ActionListener {
		/**
		 * Rebuild the destinations list model from the current view data.
		 * 
		 * @param actionEvent
		 *            the event
		 */
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// The whole list model is rebuilt from the view, so any selection made against the old
			// models may refer to objects that are no longer in the list.
			refreshDestinationsListModel(DomainObjectUtilities
					.getPropertyFromView(allViewData, null, null,
							getDestinationsPropId()));
		}
	}	
}
