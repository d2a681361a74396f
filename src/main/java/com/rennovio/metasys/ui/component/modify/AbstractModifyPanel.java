/*
 * Base for panels that show attributes in an editable checkbox object view and turn the user's
 * edits into one update object per authorized item. A subclass sets attributeGOVModel and passes
 * the property list through buildView, which sorts properties into modify groups. Every table
 * change from the model is passed on to PanelStateChangedListeners. getModifiedAttrList copies the
 * modified properties onto each item and rewrites graphic-alias and setpoint-reference values for
 * each one. isSendEnabled allows sending only when there are edits and none of them are invalid.
 */
package com.rennovio.metasys.ui.component.modify;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.globalmodify.GMAttribute;
import com.rennovio.domain.globalmodify.GMGroup;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Description: This is the "modify" panel the is used to display attributes to
 * modify to the user. The user will make modifications and send.
 */

abstract class AbstractModifyPanel extends JPanel implements ModifyPanel,
		TableModelListener {

	private static final Logger logger = LogManager.getLogger(AbstractModifyPanel.class);
	/**
	 * Group ids used as keys in buildView's map. Id 0 collects properties that no group lists, and
	 * id 1 is dropped unless the device read returns true.
	 */
	private static Integer SUBGROUP_GENERIC = 0;
	private static Integer SUBGROUP_BACNET_INTRINSIC = 1;

	protected GenericObjectView attributeGOV;
	/**
	 * Stays null until a subclass loads it, which is why isSendEnabled and getPropertyData check
	 * for null first.
	 */
	protected MetasysGOVModel attributeGOVModel;

	/**
	 * A ListenerList holding the current listeners.
	 */
	private ListenerList<PanelStateChangedListener> listenerList = new DefaultListenerList<PanelStateChangedListener>();

	public void addListener(PanelStateChangedListener listener) {
		listenerList.add(listener);
	}

	public void removeListener(PanelStateChangedListener listener) {
		listenerList.remove(listener);
	}

	protected void notifyListeners() {
		for (PanelStateChangedListener listener : listenerList.getListeners()) {
			listener.panelStateChanged();
		}
	}

	/**
	 * Asks the component factory for a checkbox view named "Modify", puts it in edit mode with
	 * config mode off, and hides its edit buttons.
	 */
	protected GenericObjectView createGOV() {
		DefaultViewDefinition viewDefinition = new DefaultViewDefinition(
				"Modify");
		final GenericObjectView gov = (GenericObjectView) MetasysComponentFactory
				.instance().createCheckboxGOV(viewDefinition);

		gov.setViewEditable(true);
		gov.setConfigMode(false);
		gov.setEditMode(true);
		gov.hideEditButtons();

		return gov;
	}

	protected View buildView(List<Property> propList, Vector<NavNode> items) {
		// Attributes are grouped into their associated modify groups;
		// intrinsic BACnet attributes are kept in their own group
		List<GMGroup> groupList = ModifyUtil.getModifyList().getGmGroupList();
		// Every listed group gets an empty list up front, so the add calls below never look up a
		// missing key.
		HashMap<Integer, List<Property>> explodedGroupMap = new HashMap<Integer, List<Property>>();

		for (GMGroup group : groupList) {
			explodedGroupMap.put(group.getGroupId(), new ArrayList<Property>());
		}

		for (Property property : propList) {
			boolean bFound = false;
			Property p1 = property;

			// The first group that lists the property's id takes it, so each property lands in at
			// most one group.
			for (GMGroup group : groupList) {
				if ((p1.getId() != null)
						&& (group.getGmAttrList() != null)
						&& (group.getGmAttrList().getAttrList() != null)
						&& (containsAttribute(group.getGmAttrList()
								.getAttrList(), p1.getId()))) {
					explodedGroupMap.get(group.getGroupId()).add(p1);
					bFound = true;
					break;
				}
			}

			// If we group all non-listed attributes as generic
			if (!bFound && (explodedGroupMap.get(SUBGROUP_GENERIC) != null)) {
				explodedGroupMap.get(SUBGROUP_GENERIC).add(p1);
			}
		}
		

		if (explodedGroupMap.containsKey(SUBGROUP_BACNET_INTRINSIC.intValue())) {
			boolean bIntrinsicsReporting = false;

			Set<Integer> attrs = new HashSet<Integer>();
			// Attribute 32577 is read from a single device, and its boolean value decides whether
			// group 1 stays.
			Integer oi = 32577;

			attrs.add(oi);

			String deviceRef = FrameworkProperties.getRootDeviceReference();


			// The device defaults to the root device. In config mode, with a non-null first item,
			// it switches to that item's site reference.
			if (MetasysProperties.serviceModeIsConfig() && items != null && items.size() > 0 && items.get(0) != null)  {
				deviceRef = DomainObjectUtilities.getSiteReference(items.get(0).getReference());
				}


			com.rennovio.domain.getview.Object oijnt = ModifyUtil.readAttributes(deviceRef, attrs).get(0);

			if (oijnt != null && oijnt.getProperty() != null) {
			
				for (Object o : (oijnt.getProperty().toArray())) {
					if (o instanceof Property) {
						Property pi = (Property) o;

						// The first property with a matching id ends the scan. Only a non-null
						// boolean that is true keeps the group; a false, missing or non-boolean
						// value removes it.
						if (pi.getId().equals(oi)) {
							if ((pi.getData() != null) && (pi.getData().getBooleanVal() != null)
									&& pi.getData().getBooleanVal().getValue()) {
								bIntrinsicsReporting = true;
							}

							break;
						}
					}
				}
			}

			if (!bIntrinsicsReporting) {
				explodedGroupMap.remove(SUBGROUP_BACNET_INTRINSIC.intValue());
			}
		}

		Collection<SubGroup> modGroups = new ArrayList<SubGroup>();
		// Subgroups come out in the HashMap's key order, not in the order of the group list.
		for (Integer modGrp : explodedGroupMap.keySet()) {
			@SuppressWarnings("unchecked") List<Property> properties = explodedGroupMap
					.get(modGrp);
			if ((properties != null) && (properties.size() > 0)) {
				// Empty groups are skipped. In config mode the name comes from the dictionary;
				// otherwise from the resource key "modifygroup." plus the id, for example
				// "modifygroup.0".
				String groupName = "";
				if (MetasysProperties.serviceModeIsConfig())
					groupName = DictionaryUtil.getEnumItem(DictionaryUtil.SUBGROUP_NAMES, modGrp.intValue());
				else
					groupName = LangStringResources.getString("modifygroup." + modGrp);

				SubGroup currentGroup = DomainObjectBuilderUtilities
						.createSubGroup(groupName, properties);

				modGroups.add(currentGroup);
			}
		}
		// All subgroups go into a single Group with id 1 inside one View.
		Group defaultGroup = new Group();
		defaultGroup.setId(new Integer("1"));
		defaultGroup.setSubGroup(modGroups);
		Collection<Group> groups = new ArrayList<Group>();
		groups.add(defaultGroup);
		View defaultView = new View();
		defaultView.setGroup(groups);
		return defaultView;
	}

	/**
	 * A linear scan that compares ids with equals, so Integer values match by value, not by
	 * identity.
	 */
	private boolean containsAttribute(List<GMAttribute> attrs, Integer id) {
		boolean found = false;
		for (GMAttribute attr : attrs) {
			if (attr.getAttrId().equals(id)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Generate the list of attributes to modify. The property list from the GOV
	 * is combined with each item selected to produce the modify list.
	 * 
	 * @return the attribute modification list
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<com.rennovio.domain.getview.Object> getModifiedAttrList() {

		List<com.rennovio.domain.getview.Object> updList = new Vector<com.rennovio.domain.getview.Object>();
		View userModifications = (View) attributeGOVModel.getModifiedData();

		Vector<Property> propList = userModifications.getPropertyList();

		// Scanning property list for flags
		boolean bProcessGA = false;
		boolean bProcessSPR = false;
		// A first pass sets two flags. A graphic alias whose value is exactly "*" turns on the
		// per-item alias rewrite, and any setpoint-reference id turns on the reference rewrite.
		for (Property p : propList) {
			int propertyClass = p.getId();

			// Graphic alias
			if (propertyClass == 32623) {
				String gavalue = p.getData().getString().getString();

				if ((gavalue != null) && gavalue.equals("*"))
					bProcessGA = true;
			}

			if (isSetpointReferenceAttr(propertyClass))
				bProcessSPR = true;
		}

		// Populating updList
		for (NavNode item : getAuthorizedItems()) {
			Vector<Property> propVec = new Vector<Property>();
			com.rennovio.domain.getview.Object updObj = new com.rennovio.domain.getview.Object();

			updObj.setRef(item.getReference());
			updObj.setClassId(item.getClassId());

			propVec.addAll(propList);

			// The rewrite calls setData on the shared property and then stores a clone, so each
			// item keeps its own value while the next item overwrites the shared one. The flags
			// were computed once, so they still hold after the "*" value is replaced.
			if (bProcessGA) {
				processGraphicAlias(item, propVec);
			}

			if (bProcessSPR) {
				processSetpointReferences(item, propVec);
			}

			updObj.setProperty(propVec);
			updList.add(updObj);
		}

		return updList;
	}

	private boolean isSetpointReferenceAttr(int propertyClass) {
		boolean bFound = false;

		// Ids 109, 1417, 1418 and 1419 are the ones treated as setpoint references.
		if ((propertyClass == 109)
				|| (propertyClass == 1417)
				|| (propertyClass == 1418)
				|| (propertyClass == 1419)) {
			bFound = true;
		}

		return bFound;
	}

	/**
	 * Only the first property with id 32623 is changed. Its data becomes the item's own reference,
	 * and its clone moves to the end of the vector.
	 */
	private void processGraphicAlias(NavNode item, Vector<Property> propVec) {
		Property p = null;
		Data modData = null;

		// Search for Graphic Alias property and generate
		// modData using current item reference
		for (Property p1 : propVec) {
			if (p1.getId().intValue() == 32623) {
				p = p1;

				modData = new Data();

				DomainString graphicReference = new DomainString(item.getReference());

				// Generate copy of graphic alias property
				// Set new data with updated reference
				modData.setString(graphicReference);
				p.setData(modData);

				// Remove original property occurrence and add clone
				// with updated reference
				propVec.remove(p);
				propVec.add((Property) p.clone());
				break;
			}
		}
	}

	/**
	 * For each reference property, the last segment of the current reference is attached to the
	 * item's reference minus its last two segments. For example, item "A.B.C.D" with reference
	 * "X.Y.Z" becomes "A.B" plus ".Z", giving "A.B.Z".
	 */
	private void processSetpointReferences(NavNode item, Vector<Property> propVec) {
		// Iterate over a copy since propVec is changed inside the loop
		for (Property p1 : new Vector<Property>(propVec)) {
			if (isSetpointReferenceAttr(p1.getId())) {
				Data refData1 = p1.getData();
				Data modData = null;
				AttrRef attrRef = null;

				try {
					// If cloning fails, an empty AttrRef is used and the error is logged.
					attrRef = (AttrRef) refData1.getAttrref().clone();
				} catch (CloneNotSupportedException ce) {
					attrRef = new AttrRef();
					logger.error(ce);
				}

				String refString = getObjectReference(attrRef.getContent());
				String parentDeviceRef = getParentReference(getParentReference(item
						.getReference()));
				String newRef = parentDeviceRef + refString;

				// Create copy of new property and assign new reference
				modData = new Data();
				attrRef.setContent(newRef);
				modData.setAttrref(attrRef);

				p1.setData(modData);

				// Remove original property occurrence and add new property
				// with updated reference
				propVec.remove(p1);
				propVec.add((Property) p1.clone());
			}
		}
	}

	// Returns parent object reference from a fully qualified object reference
	private static String getParentReference(String s) {
		// Text before the last period, or the whole string if it has no period.
		String parentReference = new String();

		int nPeriodIndex = s.lastIndexOf('.');
		if (nPeriodIndex >= 0) {
			parentReference = s.substring(0, nPeriodIndex);
		} else {
			parentReference = s;
		}

		return parentReference;
	}

	// Returns object reference from a fully qualified object reference
	private static String getObjectReference(String s) {
		String objectReference = new String();

		// The result keeps its leading period, so concatenating it with a parent reference needs
		// no separator.
		int nPeriodIndex = s.lastIndexOf('.');
		if (nPeriodIndex >= 0) {
			objectReference = s.substring(nPeriodIndex);
		} else {
			objectReference = s;
		}

		return objectReference;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Any change to the model table, whatever its kind, tells every listener to recheck the
		// panel's state.
		notifyListeners();
	}

	/**
	 * Returns whether the send button should be enabled. This is based on the
	 * existence of the modified data in the attribute GOV model.
	 */
	@Override
	public boolean isSendEnabled() {
		if (attributeGOVModel == null) {
			return false;
		}

		View modifiedData = (View) attributeGOVModel.getModifiedData();
		if ((modifiedData == null) || (modifiedData.getPropertyList() == null)
				|| (modifiedData.getPropertyList().size() <= 0)) {
			return false;
		}

		// Invalid field names are matched against the dictionary names of the modified properties,
		// and any match disables sending.
		String[] invalidProperties = attributeGOVModel.getInvalidFieldNames();
		if ((invalidProperties != null) && (invalidProperties.length > 0)) {
			for (Property p : modifiedData.getPropertyList()) {
				for (String invalidProperty : invalidProperties) {
					if (invalidProperty.equals(DictionaryUtil
							.getPropertyName(p.getId()))) {
						return false;
					}
				}
			}
		}

		return true;
	}

	public DataType getPropertyData(Integer propertyId) {

		if (attributeGOVModel != null) {
			return attributeGOVModel.getPropertyData(propertyId);
		}

		return null;

	}

	/**
	 * Orders properties by their dictionary name; both arguments are cast to Property.
	 */
	protected class PropertyComparator implements Comparator<Object> {

		@Override
		public int compare(Object p1, Object p2) {
			String n1 = DictionaryUtil.getPropertyName(((Property) p1).getId());
			String n2 = DictionaryUtil.getPropertyName(((Property) p2).getId().intValue());

			return n1.compareTo(n2);
		}
	}

	protected class ValueChangeListener implements ChangeListener {

		/**
		 * Null until the first event, so the first event always fires a validity change.
		 */
		private Boolean prevState = null;
		private MetasysGOVModel govModel = null;

		public ValueChangeListener(MetasysGOVModel gov) {
			super();
			govModel = gov;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (e.getSource() instanceof DataType) {

				DataType dt = (DataType) e.getSource();
				boolean currState = govModel.hasInvalidFields();

				// After the first event, a validity change fires only when hasInvalidFields flips
				// between true and false.
				if ((prevState == null) || (prevState != currState)) {
					prevState = currState;
					govModel.fireValidityChange(new ChangeEvent(new Integer(dt
							.getPropertyId())));
				}

				// The cell is found by the value's UUID. Column 0 of its row is set to the value's
				// modified flag, and then a model change is fired for that cell.
				MetasysGOVModel.GOVCell cell = govModel.getCellMap().get(
						dt.getUUID());
				if (cell != null) {
					govModel.setValueAt(dt.isModified(), cell.getRow(), 0);
					govModel.fireModelChangedEvent(govModel.getCellMap().get(
							dt.getUUID()));
				}

			}
		}
	}
}
