package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.objects.PointPreference;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.Items;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.ReadPropertyUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;
import com.rennovio.metasys.command.remote.WritePropertyMultipleException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds all the functionality needed to control a equipment definition editor.
 */
public class EquipmentDefinitionEditorController extends MoveableRowTableController implements
		IEquipmentDefinitionEditorController {
	private final static Logger logger = LogManager.getLogger(EquipmentDefinitionEditorController.class);

	private EquipmentDefinitionEditorTableModel tableModel;
	private String itemReference;

	/**
	 * Constructor for creating a new equipment definition from the equipment
	 * tab in the editor. Uses an empty item reference.
	 * 
	 * @param editable
	 *            Whether the table will be editable.
	 * @param pointPreferences
	 *            The device's point preferences which will be used to populate
	 *            the category column.
	 */
	public EquipmentDefinitionEditorController(boolean editable,
			ArrayList<PointPreference> pointPreferences) {
		this(new EquipmentDefinitionEditorTableModel(editable,
				pointPreferences), "");
	}


	/**
	 * Constructor for all equipment definition editors. This constructor is
	 * mostly called to create an editor from an equipment definition for a
	 * given device (item reference).
	 * 
	 * @param tableModel
	 *            The selected equipment definition to pull data from
	 * @param itemReference
	 *            The item reference, or device, that the equipment definition
	 *            is in. Needed so that writes can be done for the device when
	 *            saving.
	 */
	public EquipmentDefinitionEditorController(
			EquipmentDefinitionEditorTableModel tableModel, String itemReference) {
		super(tableModel);
		this.tableModel = tableModel;
		this.itemReference = itemReference;
	}

	@Override
	public EquipmentDefinitionEditorTableModel getModel() {
		return tableModel;
	}
	
	@Override
	public void setEditMode(boolean editable) {
		tableModel.setEditing(editable);
	}

	@Override
	public void addPoint() {
		this.tableModel.addDefaultPoint();
	}

	@Override
	public void removePoints(int[] selectedRows) {
		this.tableModel.removePoints(selectedRows);
	}

	@Override
	public boolean save(Vector<PointDefinition> pointDefinitions) {
		// properties and data are paired by index, so each id must sit at the same position as the
		// value written for it. The first id goes with all the table entries and the second with
		// the display data.
		ArrayList<Integer> properties = new ArrayList<Integer>();
		ArrayList<Data> data = new ArrayList<Data>();

		// properties and data needed for eq def configuration writes.
		properties.add(4560);
		properties.add(4561);

		// data obtained from model
		try {
			// A failure while collecting the entries aborts the save before anything is written.
			data.add(tableModel.getAllEntries());
		} catch (Exception e1) {
			logger.error("Caught exception gathering data to save for eq def : " + e1.getMessage());
			return false;
		}
		data.add(GetDisplayDataFromDisplayModel(pointDefinitions));

		View view = DomainObjectUtilities.createView(properties
				.toArray(new Integer[properties.size()]), data
				.toArray(new Data[data.size()]));

		try {
			// The write targets the item reference given at construction. The editor built with
			// the no-reference constructor passes "" here.
			ItemMonitoringAndCommandingWS.writePropertyMultiple(view,
					itemReference, 807,
					Float.valueOf(1.0F));
		} catch (RemoteException e) {
			logger.error("Failed to save equipment definition: " + e.getMessage());
            if(e instanceof WritePropertyMultipleException) {
                // Only write failures that carry per-item detail get a dialog. When the status
                // code is nonzero, this returns false after the dialog is shown.
                return displayWriteErrorsMessage((WritePropertyMultipleException) e);
            }
			return false;
		} catch (MVEValidationCanceledException mveCancelledExc) {
			logger.error("Failed to save equipment definition: " + mveCancelledExc.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Populates a com.rennovio.domain.core.Enum[] of the attributes of the points definitions passed in sequentially.
	 * 
	 * @param pointDefinitions the point definitions to populate the Enum array with.
	 * @return the list of attributes relative to the points in the order that they were passed in.
	 */
	private com.rennovio.domain.core.Enum[] getDisplayDataEnumList(
			Vector<PointDefinition> pointDefinitions) {
		Vector<com.rennovio.domain.core.Enum> pointAttributes = new Vector<com.rennovio.domain.core.Enum>();
		for (PointDefinition tempPointDefinition : pointDefinitions) {
			com.rennovio.domain.core.Enum currentAttribute = new com.rennovio.domain.core.Enum();
			try {
				// A point whose attribute lookup throws is logged and left out. The returned array
				// can then be shorter than pointDefinitions, which shifts the entries after it.
				currentAttribute
						.setContent(Integer
								.toString(tableModel
										.getCurrentAttributeByPointUniqueId(tempPointDefinition
												.getUniqueId())));
				pointAttributes.add(currentAttribute);
			} catch (Exception e) {
				logger.error(e);
			}
		}
		return pointAttributes
				.toArray(new com.rennovio.domain.core.Enum[pointAttributes.size()]);
	}

	/**
	 * Retrieves empty display data from the table model, and populates it with
	 * current displayDataPoints.
	 * 
	 * @return the populated display data
	 */
	public Data GetDisplayDataFromDisplayModel(
			Vector<PointDefinition> pointDefinitions) {
		// This starts from the model's empty display data template and replaces only its list of
		// values.
		Data displayData = tableModel.getEmptyDisplayData();
		ValueList valueList = new ValueList();
		valueList.setEnum(getDisplayDataEnumList(pointDefinitions));
		displayData.setListof(valueList);
		return displayData;
	}
    /**
     * Dialog showing failed points from write property multiple error.
     *
     * @param e WritePropertyMultipleException
     */
    private boolean displayWriteErrorsMessage(WritePropertyMultipleException e) {
        logger.debug("WriteError Message -- In ");

        boolean goodWrite = true;
        StringBuilder detailMessage = new StringBuilder("");

        // A null exception or a status code of 0 counts as a good write. In that case no dialog is
        // shown and true is returned, even though the write threw.
        if (e != null && e.getStatusCode() != 0) {
            goodWrite = false;
            StringBuilder failedPoint = new StringBuilder();
            failedPoint.append(LangStringResources.getString("writeProp.statusCode"));
            failedPoint.append(" ");
            failedPoint.append(DictionaryUtil.getErrorName(e.getStatusCode()));
            failedPoint.append(" (").append(e.getStatusCode()).append(")");
            failedPoint.append("\n");
            failedPoint.append(LangStringResources.getString("writeProp.failedObject"));
            failedPoint.append(" ");
            failedPoint.append(e.getFailedObject());
            failedPoint.append("\n");
            failedPoint.append(LangStringResources.getString("writeProp.failedProperty"));
            failedPoint.append(" ");
            failedPoint.append(DictionaryUtil.getPropertyName(e.getFailedProperty()));
            failedPoint.append("\n");
            failedPoint.append(LangStringResources.getString("writeProp.failedIndex"));
            failedPoint.append(" ");
            failedPoint.append(e.getFailedIndex());
            failedPoint.append("\n");
            failedPoint.append(LangStringResources.getString("writeProp.note"));
            failedPoint.append(" ");
            failedPoint.append(e.getNote());
            failedPoint.append("\n");
            failedPoint.append("\n");

            detailMessage.append(failedPoint.toString());
        }

        if (!goodWrite) {

            JScrollPane scrollPane = new JScrollPane(
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            JTextArea textArea = new JTextArea(detailMessage.toString());
            JPanel failedPointPanel = new JPanel(new BorderLayout());

            failedPointPanel.add(scrollPane, BorderLayout.CENTER);
            // The text area is set as the viewport's view, so long error text scrolls inside the
            // fixed 500x200 panel.
            scrollPane.getViewport().add(textArea);
            failedPointPanel.setPreferredSize(new Dimension(500, 200));

            JOptionPane
                    .showMessageDialog(MetasysProperties.metasysFrameRootPane,
                            failedPointPanel,
                            LangStringResources.getString("dllr.loadsummary.save.failed"),
                            JOptionPane.WARNING_MESSAGE);
        }
        logger.debug("Out returning " + goodWrite);
        return goodWrite;
    }

	@Override
	public void addPoints(LinkedHashMap<String, String> metasysChildrenToAdd) {
		tableModel
				.addPoints(getPointDefinitionsFromMetasysObjects(metasysChildrenToAdd));
	}

	/**
	 * Converts list of metasys objects (point items) into point definitions.
	 * Makes a read request to populate all the details about the points needed
	 * for point definitions.
	 * 
	 * @param pointsToAdd
	 *            The fully Qualified references of the Metasys points that will
	 *            be used for creating point definitions.
	 * @return a vector of point definitions created.
	 */
	private Vector<PointDefinition> getPointDefinitionsFromMetasysObjects(
			Map<String, String> pointsToAdd) {
		Collection<Integer> propertiesToRead = getAttributesForPointDefinitions();
		// One read request is made for all the points, each asking for the same attribute ids.
		Items items = ReadPropertyUtil.createWithIdenticalAttributeLists(itemReference, pointsToAdd.keySet(),
				propertiesToRead, new ItemMonitoringAndCommandingWSImpl())
				.execute();

		try {
			return getPointDefinitionsFromItems(items, pointsToAdd);
		} catch (Exception e) {
			logger.error("Could not read properties for Metasys objects required to create points");
		}
		// Any failure while converting the items gives an empty vector, so nothing is added to the
		// table.
		return new Vector<PointDefinition>();
	}

	/**
	 * Converts Metasys items into point definitions.
	 * 
	 * @param items
	 *            The metasys items which represent metasys points to create
	 *            points from.
	 * @param pointsToAdd 
	 *            The points (Fully Qualified Reference, item name) that needs to be used for item names in display data
	 * @return The point-definition vector created from the metasys items.
	 */
	private Vector<PointDefinition> getPointDefinitionsFromItems(Items items, Map<String, String> pointsToAdd) {
		if (items != null && items.getItems() != null) {
			Vector<PointDefinition> currentPointDefinitions = new Vector<PointDefinition>();
			
			/*
			 * Obtain shortnames of points that will be added and create a list
			 * that removes the need to look up individual point names.
			 */
			ArrayList<String> pointShortNames = new ArrayList<String>();
			for(Item item : items.getItems()) {
				com.rennovio.domain.getview.Object object = item.getObject();
				if(object != null) {
					// Obtain item name of item using point FQR and point shortName//
					String itemName = pointsToAdd.get(object.getRef());
					if(itemName == null) {
						itemName = "";
					}
					// When there is no "." in the name, lastIndexOf returns -1 and the whole name
					// is kept. A point with no entry in pointsToAdd gets the empty short name.
					String shortName = itemName.substring(itemName.lastIndexOf(".") + 1, itemName.length());
					pointShortNames.add(shortName);
				}
			}
			
			// longest shortnames first
			 Collections.sort(pointShortNames, new Comparator<String>() {

	                @Override
	                public int compare(String o2, String o1) {
	                    return o1.length() - o2.length();
	                }
	            });

			// Going through the list created to see which shortnames have substrings
			// and adding "*" to any substrings found
			ArrayList<String> formattedShortName = new ArrayList<String>();
			// Because longer names come first, a name containing a shorter one is visited before
			// it. The shorter one is then added as "name*" and its own later visit is skipped by
			// the contains check. With "ZNT" and "ZNT-SP", "ZNT-SP" yields "*ZNT-SP*", then "ZNT*"
			// is added, and "ZNT" adds nothing more.
			for (String str1 : pointShortNames) {
				if (!(formattedShortName.contains("*" + str1 + "*")
						|| formattedShortName.contains(str1 + "*"))) {
					formattedShortName.add("*" + str1 + "*");
					for (String str2 : pointShortNames) {
						// Only the first contained name is marked, because of the break. The match
						// ignores case, but the contains checks above compare exact strings.
						if (!str1.equals(str2) && str1.toLowerCase().contains(str2.toLowerCase())) {
							formattedShortName.add(str2 + "*");
							break;
						}
					}
				}
			}
			
			
			for (Item childPointItem : items.getItems()) {
				com.rennovio.domain.getview.Object object = childPointItem.getObject();
				if(object != null) {
					Collection<Property> pointProperties = object.getProperty();

					String shortName = "";
					String objectFqr = pointsToAdd.get(object.getRef());
					objectFqr = objectFqr == null ? "" : objectFqr;
					String currentAttributeString = "";
					// This is the default used when property 808 is missing or has an error.
					int currentAttributeInt = Integer.parseInt("0");
					// This is the default used when property 807 is missing or has an error.
					int attributeConfiguration = 1;

					for (Property tempProperty : pointProperties) {
						
						// skip properties that have errors (would cause parsing exceptions).
						if(tempProperty.getError() != null){
							continue;
						}	
						
						if (tempProperty.getId() == 28) {
							shortName = tempProperty.getValueAsString();
						} else if (tempProperty.getId() == 32589) {
							currentAttributeString = tempProperty.getValueAsString();
						} else if (tempProperty.getId() == 808) {
							// A value that is not numeric throws NumberFormatException. The caller
							// catches it and discards every point, not just this one.
							currentAttributeInt = Integer.parseInt(tempProperty.getValueAsString());
						} else if (tempProperty.getId() == 807) {
							attributeConfiguration = Integer.parseInt(tempProperty.getData().getEnum().getContent());
						}
					}

					ObjRef fullyQualifiedReference = new ObjRef();
					fullyQualifiedReference.setItemName(objectFqr);
					fullyQualifiedReference.setObjRef(object.getRef());
					// If no shortname exists, the shortName is used in
					// last part of its itemname.
					shortName = shortName.trim().isEmpty() ? objectFqr
							.substring(objectFqr.lastIndexOf(".") + 1,
									objectFqr.length()) : shortName;

					String displayDataItemName = null;
					String childPointItemName = objectFqr
							.substring(objectFqr.lastIndexOf(".") + 1,
									objectFqr.length());

					// After getting point shortname, we search to see if its
					// formattedshortname has been created.
					// If it has, then we use that for the displaydataitemname.
					for (String str : formattedShortName) {
						if (childPointItemName
								.equals(str.replace("*", ""))) {
							displayDataItemName = str;
							break;
						}
					}
					// With category data, the category starts empty and is filled from the first
					// point preference whose short names include this point name, ignoring case.
					// Without category data it is "0".
					String category = tableModel.hasCategoryData() ? "" : "0";
					boolean found = false;
					
					if(tableModel.hasCategoryData() && tableModel.getPointPreferences() != null) {
						for (PointPreference pointPreference : tableModel.getPointPreferences()) {
							for(String preferenceShortName : pointPreference.getShortnames()) {
								if(childPointItemName.equalsIgnoreCase(preferenceShortName)){
									category = pointPreference.getDisplayName();
									found = true;
									break;
								}
							}
							if(found) {
								break;
							}
						}
					}
					
					// create point definition and add it to the result.
					PointDefinition tempPointDefinition = new PointDefinition(shortName,
							childPointItemName,
							category,
							85,
							currentAttributeString,
							currentAttributeInt, attributeConfiguration, displayDataItemName, 
							fullyQualifiedReference, tableModel.hasCategoryData());
					
					currentPointDefinitions.add(tempPointDefinition);
				}
			}
			return currentPointDefinitions;
		}
		return new Vector<PointDefinition>();
	}

	/**
	 * The attributes requested for the Items.
	 * 
	 * @return the attribute ids to read
	 */
	private static Collection<Integer> getAttributesForPointDefinitions() {
		Collection<Integer> returnVal = new Vector<Integer>();
		returnVal.add(28);
		returnVal.add(32589);
		returnVal.add(808);
		returnVal.add(807);
		return returnVal;
	}

	@Override
	public Vector<PointDefinition> getDisplayDataPoints() {
		return tableModel.getDisplayDataPointDefinitions();
	}

	@Override
	public List<ObjRef> getFqrsOfPoints() {
		return tableModel.getFqrs();
	}
	
	@Override
	public boolean hasAtLeastOneFqr() {
		for(ObjRef ref : tableModel.getFqrs()) {
			// Rows whose reference is an empty string do not count.
			if(!ref.getObjRef().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void clearFqrs() {
		tableModel.clearFqrs();
	}
	
}
