/*
 * Backs the tailored summary Swing table. setTableData turns each accepted child item into a row
 * of TSItem objects, adds a graphic item at column 1, and fills the visible cells from those
 * items. tsDataItems stays index-aligned with the DefaultTableModel data vector, and fqrToCellMap
 * links each (reference, attribute) pair to the cells that show it. In config mode values come
 * from one readPropertyMultiple call; otherwise they come from property-manager subscriptions.
 * Both paths feed updateTableData, which writes cells through the event thread, while the
 * prepareFor* methods suspend, resume or release subscriptions and data.
 */
package com.rennovio.metasys.ui.component.tailoredsummary;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.tailoredsummary.TSChildItem;
import com.rennovio.domain.tailoredsummary.TSGraphicItem;
import com.rennovio.domain.tailoredsummary.TSInfo;
import com.rennovio.domain.tailoredsummary.TSItem;
import com.rennovio.domain.tailoredsummary.TSRefAndAttr;
import com.rennovio.domain.tailoredsummary.TSRowHeaderItem;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.ToolTipUtil;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Serves as the table model and also as the property-manager listener that receives value updates
 * and faults. It is the callback target for its own graphic items, so one instance owns all of a
 * table's subscriptions.
 */
public class TSTableModel extends DefaultTableModel implements CPMListener, 
	TSGraphicItem.IGraphicItemListener {

	private static final long serialVersionUID = -5091829553584698527L;

	private static final Logger logger = LogManager.getLogger(TSTableModel.class);

	/**
	 * Holds the caller's vector itself, not a copy; prepareForDelete(true) clears it in place.
	 */
	private Vector<TSChildItem> childList;

	/**
	 * The property manager used to subscribe, suspend, resume and unsubscribe this model for each
	 * reference.
	 */
	private PropertySubject propMgr;

	/**
	 * Holds one TSItem per table cell. Row and column indexes match the model's data vector, so a
	 * Point from fqrToCellMap indexes both.
	 */
	private Vector<Vector<TSItem>> tsDataItems;

	// FullyQualifiedReference and attribute id maps to a set of cell points.
	private Map<TSRefAndAttr, Set<Point>> fqrToCellMap;

	/**
	 * Supplies the column headings, per-reference rows and the per-column hasChild flag used
	 * throughout. It is set only by setTableData.
	 */
	private TSInfo tsInfo;

	// flag variable to keep track if the CPM listener is suspended
	private boolean isCPMSuspended = false;

	// The maximum number of rows shown when online
	private static final int MAX_ROWS = 100;

	// The column id of the row header column
	private static final int ROW_HEADER_COL = 0;
	/**
	 * Every row gets a TSGraphicItem at this index, which shifts the items read from tsInfo one
	 * place to the right.
	 */
	public static final int GRAPHIC_COL = 1;

	/**
	 * Localized text shared by cells that have no item, no attribute, or an error. It is loaded
	 * once in the constructor.
	 */
	private final String dashString;
	private final String noItemTooltip;
    private final String noAttrTooltip;
    private final String errorStr;

    public TSTableModel(Vector<TSChildItem> childList) {
		this.childList = childList;
		dashString = LangStringResources
				.getString("tailoredsummaryView.noitem");
		noItemTooltip = LangStringResources
				.getString("tailoredsummaryView.noitemtooltip");
		noAttrTooltip = LangStringResources
				.getString("tailoredsummaryView.noattributetooltip");
		errorStr = LangStringResources.getString("common.error");
		propMgr = (PropertySubject) BaseComponentFactorySingleton.instance()
				.createClientPropertyManager();
	}

	/**
	 * Every column reports DataType, so one renderer registered for DataType draws all cells.
	 */
	public Class<?> getColumnClass(int col) {
		return DataType.class;
	}

	/**
	 * The table is display-only; values change only through updateCell and the fire* calls.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	// Don't add class 844 items or Facility Trend Studies to the tailored summary
	private boolean isValidTailoredSummaryNode(TSChildItem child) {
		// Integer.valueOf throws NumberFormatException if the class id content is not numeric, and
		// that exception aborts setTableData.
		Integer childCls = Integer.valueOf(child.getClassId().getContent());
		if ((childCls.intValue() == 844)
				|| ((childCls.intValue() == 345) && (child.getReference() != null)
						&& (child.getReference().contains("/$FacilityTrendStudies")))) {
			return false;
		}
		return true;

	}

	/*
	 * We need
	 * 
	 * 1) TS ColinfoList - Column names, queries and User Queries information
	 * 2) TS KeyDataItemList - additional information about keydata items 3) TS
	 * Items - TSItem
	 */
	public void setTableData(TSInfo tsInfo) {

		// Column count must be set before the row loop because createErrorRow sizes its rows from
		// getColumnCount().
		this.tsInfo = tsInfo;
		columnIdentifiers.clear();
		Vector<String> headings = tsInfo.getColHeadings();
		this.setColumnCount(headings.size());
		this.setColumnIdentifiers(headings);

		if (logger.isDebugEnabled()) {
			logger.debug("Tailored Summary column count: " + this.getColumnCount());
		}

		// Now we need the row information
		tsDataItems = new Vector<Vector<TSItem>>();
		for (TSChildItem child : childList) {

			// The cap applies only online and counts built rows, so skipped children do not use up
			// slots. For example, 150 valid children give 100 rows online but 150 in config mode.
			if (tsDataItems.size() >= MAX_ROWS
					&& MetasysProperties.serviceModeIsOnline()) {
				break;
			}

			if (!isValidTailoredSummaryNode(child)) {
				continue;
			}

			// The row is cloned below so that per-cell state, such as value, status and error, set
			// on this table does not change the shared items in tsInfo.
			Vector<TSItem> row = tsInfo.getRowItemsForReference(child
					.getReference());
            // Create error row when there is no items within the reference
			// E.g. empty Funtional Group
			if (row == null) {
				tsDataItems.add(createErrorRow(child));
				continue;
			}
            // We need to clone all TSItems in the row because each TSItem has
            // multiple properties, such as, ColHeading, Reference, Error,
            // Value, Status etc.
			Vector<TSItem> cloned_row = new Vector<TSItem>();
			for (TSItem item : row) {
				cloned_row.add(new TSItem(item));
			}
            // Set the UV label after the row is cloned
            // because the UV label is the row header item's property
			TSRowHeaderItem rowHeader = new TSRowHeaderItem(cloned_row.get(ROW_HEADER_COL));
			rowHeader.setUserViewLabel(child.getUvLabel());
			cloned_row.setElementAt(rowHeader, ROW_HEADER_COL);

			// we need a graphic column.  Add the cell here
			cloned_row.insertElementAt(new TSGraphicItem(this), GRAPHIC_COL);

			tsDataItems.add(cloned_row);
		}
		// The row count is set before setInitialTableData replaces the data vector, so the model's
		// rows match tsDataItems.
		this.setRowCount(tsDataItems.size());

		setInitialTableData();

		// Now lets go out and get some data
		if (MetasysProperties.serviceModeIsConfig()) {
			getDataForOffline();
		} else {
			registerForCOVs();
		}
	}

	/**
	 * Reads every subscribed (reference, attribute) pair in one batch at the site FQR. Any
	 * exception is logged, and the cells keep the values set by setInitialTableData.
	 */
	private void getDataForOffline() {
		ReadProperties rp;

		Set<TSRefAndAttr> attrs = updateFqrToCellMap();
		try {
			rp = new ReadProperties();
			List<ReadPropertiesInputs> objects = getReadPropertyInputs(attrs);
			rp.setObjects(objects);

			for (Item item : ItemMonitoringAndCommandingWS
					.readPropertyMultiple(FrameworkProperties.getSiteFQR(), rp).getItems().getItems()) {
				com.rennovio.domain.getview.Object obj = item.getObject();
				if (obj != null) {
					Collection<Property> props = obj.getProperty();

					for (Property prop : props) {
						// Each property is stamped with its object's reference because
						// updateTableData looks up cells by (object reference, attribute id).
						prop.setObjectReference(obj.getRef());
					}

					updateTableData(props);
				}
			}

		} catch (Exception e) {
			logger.error("Could not read properties for Metasys objects required to create points");
		}
	}

	/**
	 * Builds one input per pair, so a reference with two attributes becomes two separate entries
	 * rather than one entry with two properties.
	 */
	private List<ReadPropertiesInputs> getReadPropertyInputs(Set<TSRefAndAttr> attrs) {
		List<ReadPropertiesInputs> objects = new ArrayList<ReadPropertiesInputs>();

		for (TSRefAndAttr attr : attrs) {
			ReadPropertiesInputs obj = new ReadPropertiesInputs();
			obj.setName(attr.getReference());
			obj.setReadProps(getReadPropsForPointDefinitionData(attr.getAttrId()));
			objects.add(obj);
		}
		return objects;
	}

	private static Collection<ReadPropertiesProp> getReadPropsForPointDefinitionData(int attrId) {
		Collection<ReadPropertiesProp> readProps = new Vector<ReadPropertiesProp>();
		readProps.add(createReadPropertiesProp(attrId));
		return readProps;
	}

	private static ReadPropertiesProp createReadPropertiesProp(int id) {
		ReadPropertiesProp readProp = new ReadPropertiesProp();
		readProp.setId(id);
		return readProp;
	}

	/**
	 * Rebuilds the whole data vector from tsDataItems. By default a cell shows its item's own
	 * DataType; only error, multi-result, missing-item and no-attribute cases replace it.
	 */
	private void setInitialTableData() {

		dataVector.clear();

		for (Vector<TSItem> row : tsDataItems) {
			Vector<DataType> rowDataVector = new Vector<DataType>();

			// While processing a row, if the ROW_HEADER_COL has error turn this
			// flag to true.
			boolean isRowError = false;
			// The row header item of this row
			TSItem rowHeaderItem = row.get(ROW_HEADER_COL);

			for (int i = 0; i < row.size(); i++) {

				// The index includes the graphic column, so hasChild is looked up by table column,
				// not by the position in the original tsInfo row.
				Boolean hasChild = tsInfo.doesColumnHaveChildItem(i);
				TSItem currentItem = row.get(i);
				DataType cell = currentItem.getDataType();

				if (currentItem instanceof TSGraphicItem) {
					rowDataVector.add(cell);
				} else if (currentItem instanceof TSRowHeaderItem) {
					// The header sits at index 0 and is visited first, so this flag is set before
					// any data cell in the same row is built.
					if (currentItem.getError() != null) {
						isRowError = true;
					}
					rowDataVector.add(cell);
				} else {

					// Once the header has an error, every later data cell shows the error text
					// with the no-data tooltip, whatever the cell's own state.
					if (isRowError) {
						cell = new DefaultDataType(errorStr,
								LangStringResources.getString("tailoredsummaryView.noData"));
					} else if (currentItem.getError() != null) {
						com.rennovio.domain.core.Error error = currentItem.getError();
						cell = new DefaultDataType(errorStr,
								DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, error.getCode().intValue()));
					} else if (currentItem.getMultipleResult() != null && currentItem.getMultipleResult().size() >= 1) {
						// Lists each result as its class name and item name in an HTML tooltip.
						// The cell value is the result count, cast to short.
						String toolTipBody = "<HTML>";
						int overflowItems = 0;
						int maxItemsInToolTip = 25;
						for (TSItem.Item multipleResultItem : currentItem.getMultipleResult()) {
							toolTipBody += "(" + DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, multipleResultItem.classId.intValue()) + ")";
							toolTipBody += "   ";
							toolTipBody += multipleResultItem.name;
							toolTipBody += "<BR>";
							overflowItems++;
							// Stops after 25 entries; with 30 results the tooltip ends with "+5
							// more" after the 25th line.
							if (overflowItems >= maxItemsInToolTip) {
								toolTipBody += "+" + (currentItem.getMultipleResult().size() - overflowItems) + " more";
								break;
							}
						}
						// strip trailing <BR>
						if (toolTipBody.endsWith("<BR>")) {
							toolTipBody = toolTipBody.substring(0, toolTipBody.length() -4);
						}
						toolTipBody += "</HTML>";
						Data data = new Data();
						data.setShortVal((short) currentItem.getMultipleResult().size());
						cell = DataTypeFactory.getDataType(data);
						((AbstractDataType) cell).setToolTipText(toolTipBody);
					}
					else if (hasChild != null && hasChild && currentItem.getReference().isEmpty()) {
						// An empty reference means this row has no item for that child column, so
						// a dash is shown.
						cell = new DefaultDataType(dashString, noItemTooltip);
					} else if (getAttrIdForTSItem(currentItem) == 429) {
						String noAttrToolTip = getUserNameForTSItem(
								rowHeaderItem, currentItem, i)
								+ "<BR>"
								+ noAttrTooltip;
						String toolTip = ToolTipUtil.createHTMLToolTip(noAttrToolTip);
						cell = new DefaultDataType(dashString, toolTip);
					}
					rowDataVector.add(cell);
				}
			}
			dataVector.add(rowDataVector);
		}
		// One full-table event is fired after every row is rebuilt.
		this.fireTableDataChanged();
	}

	/**
	 * Builds a row with the same width as the columns. The loop runs getColumnCount()-1 times but
	 * adds two items at i == 0; with 5 columns, i = 0..3 gives 2 + 3 = 5 items.
	 */
	private Vector<TSItem> createErrorRow(TSChildItem child) {
		Vector<TSItem> errorRow = new Vector<TSItem>();
		com.rennovio.domain.core.Error error = new com.rennovio.domain.core.Error();
		// Every cell shares this one error object; setInitialTableData displays the header's error
		// for the whole row.
		error.setCode(412);
		for (int i = 0; i < getColumnCount() - 1; i++) {
			if (i == 0) {
				// we need to create 2 elements for these
				TSRowHeaderItem item = new TSRowHeaderItem();
				item.setError(error);
				item.setUserViewLabel(child.getUvLabel());
				item.setReference(child.getReference());
				errorRow.add(item);
				errorRow.add(new TSGraphicItem(this));
			} else {
				TSItem item = new TSItem();
				item.setError(error);
				item.setReference(child.getReference());
				errorRow.add(item);
			}
		}
		return errorRow;
	}

	/**
	 * Clears the model and tsInfo, and stops listening. With disposeAll false, one blank column is
	 * kept and propMgr is retained, so the model can be loaded again.
	 */
	public void prepareForDelete(boolean disposeAll) {
		dataVector.clear();
		columnIdentifiers.clear();
		if (tsDataItems != null) {
			tsDataItems.clear();
			tsDataItems = null;
		}
		if (fqrToCellMap != null) {
			fqrToCellMap.clear();
			fqrToCellMap = null;
		}
		if (tsInfo != null) {
			if (tsInfo.getColInfo() != null) {
				tsInfo.getColInfo().clear();
				tsInfo.setColInfo(null);
			}
			if (tsInfo.getKeyDataItems() != null) {
				tsInfo.getKeyDataItems().clear();
				tsInfo.setKeyDataItems(null);
			}
			if (tsInfo.getTsItems() != null) {
				tsInfo.getTsItems().clear();
				tsInfo.setTsItems(null);
			}
			tsInfo = null;
		}
		// Removes this model as a listener before propMgr may be nulled below, so this call must
		// stay ahead of that assignment.
		propMgr.removePropertyChangeListener(this);
		if (disposeAll) {
			if (childList != null) {
				childList.clear();
				childList = null;
			}
			this.propMgr = null;
		} else {
			Vector<String> col = new Vector<String>();
			col.add(" ");
			this.setColumnIdentifiers(col);
		}
	}

	/**
	 * Suspends listening for every distinct reference in the table. The flag is set even when
	 * there are no rows, so registerForCOVs re-suspends after a later load.
	 */
	public void prepareForHide() {
		// get the references and suspend the property changes
		if (this.tsDataItems != null) {
			Set<String> refs = getReferences();
			Iterator<String> itor = refs.iterator();
			while (itor.hasNext()) {
				String ref = itor.next();
				if (logger.isDebugEnabled()) {
					logger.debug("Suspending CPM Listener for: " + ref);
				}
				propMgr.suspendPropertyChangeListener(ref, this);
			}
		}
		isCPMSuspended = true;
	}

	/**
	 * Resumes only if a hide came first. The flag is then cleared, so repeated calls do nothing
	 * further.
	 */
	public void prepareForShow() {
		if (isCPMSuspended) {
			Set<String> refs = getReferences();
			if (refs != null) {
				for (String ref : refs) {
					if (logger.isDebugEnabled()) {
						logger.debug("Resuming CPM Listener for: " + ref);
					}
					propMgr.resumePropertyChangeListener(ref, this);
				}
			}
		}
		isCPMSuspended = false;
	}

	/**
	 * Collects each distinct non-empty reference across all cells, including headers. It returns
	 * an empty set, never null, when there are no rows.
	 */
	private Set<String> getReferences() {

		Set<String> refs = new HashSet<String>();
		if (tsDataItems != null) {

			Iterator<Vector<TSItem>> tsItr = tsDataItems.iterator();
			while (tsItr.hasNext()) {
				Vector<TSItem> row = tsItr.next();
				Iterator<TSItem> itr = row.iterator();
				while (itr.hasNext()) {
					TSItem item = itr.next();
					String ref = item.getReference();
					if (ref != null && !ref.isEmpty()) {
						refs.add(ref);
					}
				}
			}

		}

		return refs;
	}

	/**
	 * Drops every row in which any item's reference equals ref, ignoring case, or descends from
	 * it. A row matches once its first such item is found.
	 */
	public void removeReferenceAndDecendents(FullyQualifiedReference ref) {

		// find the rows where a column's reference is the specified
		// reference or a decendent.
		ArrayList<Integer> rowsToRemove = new ArrayList<Integer>();

		// Each row is added at most once because the inner loop breaks on the first matching item.
		for (int rowIndx = 0; rowIndx < tsDataItems.size(); rowIndx++) {

			int foundRowIndx = -1;

			Vector<TSItem> row = tsDataItems.get(rowIndx);
			Iterator<TSItem> tsItr = row.iterator();
			while (tsItr.hasNext()) {
				TSItem tsItem = tsItr.next();
				// We only check for references in TSItems with reference
				if (tsItem.getReference() == null
						|| tsItem.getReference().isEmpty()) {
					continue;
				}

				if (tsItem.getReference().equalsIgnoreCase(ref.toString())) {
					foundRowIndx = rowIndx;
				} else {
					try {

						// Only references that differ from ref are parsed. An unparsable one is
						// logged and cannot match, so its row is kept unless another item in it
						// matches.
						FullyQualifiedReference otherRef = FullyQualifiedReference
								.parse(tsItem.getReference());
						if (ref.isAncestorOf(otherRef)) {
							foundRowIndx = rowIndx;
						}

					} catch (FullyQualifiedReferenceFormatException fe) {
						// won't be able to do anything about it, but will let
						// us know its bad
						logger.warn("Bad FQR: " + tsItem.getReference());
					}
				}
				if (foundRowIndx != -1) {
					rowsToRemove.add(foundRowIndx);
					break;
				}
			}
		}

		// go through list of rows to remove in reverse id order, so that we
		// delete them from the back.
		Collections.sort(rowsToRemove, Collections.reverseOrder());

		// Removing in descending order keeps the lower indexes valid; for rows 2 and 5, row 5 goes
		// first, then row 2. Each removal applies to both tsDataItems and the model's data vector.
		for (Integer indx : rowsToRemove) {
			tsDataItems.remove(indx.intValue());
			removeRow(indx.intValue());
		}
		// Rows after a removed one have moved up, so the cell map is rebuilt to match the new
		// indexes.
		updateFqrToCellMap();
	}

	/**
	 * Replaces fqrToCellMap with a new map and returns the union of all subscription pairs.
	 * Point.x is the row and Point.y is the column, not screen coordinates.
	 */
	private Set<TSRefAndAttr> updateFqrToCellMap() {

		Set<TSRefAndAttr> refAndAttrSet = new HashSet<TSRefAndAttr>();
		this.fqrToCellMap = new HashMap<TSRefAndAttr, Set<Point>>();
		// loop throuh tsDataItems and add references to the set
		int tsDataItemRow = -1;
		Iterator<Vector<TSItem>> tsDataItemsItr = tsDataItems.iterator();
		while (tsDataItemsItr.hasNext()) {
			tsDataItemRow++;

			Vector<TSItem> row = tsDataItemsItr.next();
			// We check if ROW_HEADER_COL has error, if so we don't bother
			// adding COV listeners for the entire row
			TSItem rowHeaderItem = row.get(ROW_HEADER_COL);
			// Rows whose header has an error get no subscriptions and no map entries, so updates
			// never reach them.
			if (rowHeaderItem.getError() != null) {
				continue;
			}

			for (int tsDataItemCell = 0; tsDataItemCell < row.size(); tsDataItemCell++) {
				TSItem tsItem = row.get(tsDataItemCell);

				Boolean hasChild = tsInfo
						.doesColumnHaveChildItem(tsDataItemCell);
				// Columns with no hasChild value get no subscriptions; the flag, when present,
				// tells getCOVSignups how to resolve the cell.
				if (hasChild != null) {

					Set<TSRefAndAttr> refAndAttrs = tsItem.getCOVSignups(
							hasChild.booleanValue(), rowHeaderItem);

					if (refAndAttrs != null) {

						refAndAttrSet.addAll(refAndAttrs);

						Iterator<TSRefAndAttr> refAndAttrItr = refAndAttrs
								.iterator();
						while (refAndAttrItr.hasNext()) {
							TSRefAndAttr refAndAttr = refAndAttrItr.next();
							Set<Point> tsCells = this.fqrToCellMap
									.get(refAndAttr);
							if (tsCells == null) {
								tsCells = new HashSet<Point>();
								// A pair can map to several cells, for example the same attribute
								// shown in more than one row. Each occurrence adds its own Point.
								tsCells.add(new Point(tsDataItemRow,
										tsDataItemCell));
								this.fqrToCellMap.put(refAndAttr, tsCells);
							} else {
								tsCells.add(new Point(tsDataItemRow,
										tsDataItemCell));
								this.fqrToCellMap.put(refAndAttr, tsCells);
							}
						}
					}
				}
			}
		}
		return refAndAttrSet;
	}

	/**
	 * Subscribes this model once per distinct pair. Values that the manager returns at once are
	 * shown immediately instead of waiting for the first change event.
	 */
	private void registerForCOVs() {

		// list of properties returned by CPM
		ArrayList<Property> foundCpmProps = new ArrayList<Property>();

		Object obj = null;

		Set<TSRefAndAttr> refAndAttrSet = updateFqrToCellMap();
		Iterator<TSRefAndAttr> refAndAttrSetItr = refAndAttrSet.iterator();
		while (refAndAttrSetItr.hasNext()) {
			TSRefAndAttr refAttr = refAndAttrSetItr.next();
			String ref = refAttr.getReference();
			int attr = refAttr.getAttrId();

			if (logger.isDebugEnabled()) {
				logger.debug("Registering for: " + ref + "." + attr);
			}

			try {
				// A CPMException is only logged. Registration continues with the remaining pairs.
				obj = propMgr.addPropertyChangeListener(ref, attr, this);
			} catch (CPMException e) {
				logger.error("Exception registering for value updates: "
						+ e.getMessage());
			}

			if (obj != null && obj instanceof Property) {
				foundCpmProps.add((Property) obj);
			}
		}

		// lets update the props that cpm just gave us
		if (foundCpmProps.size() != 0) {
			// update the display for the returned cpm values
			updateTableData(foundCpmProps);
		}

		// If a hide happened while registering, the new subscriptions are suspended again to keep
		// that state.
		if (isCPMSuspended) {
			prepareForHide();
		}
	}

	/**
	 * Applies each property to every cell mapped to its (reference, attribute) pair. Null
	 * properties, null references and unmapped pairs are skipped, and a missing tsDataItems ends
	 * the whole update.
	 */
	private void updateTableData(Collection<Property> propertyList) {

		Iterator<Property> propertyItr = propertyList.iterator();
		while (propertyItr.hasNext()) {

			Property property = propertyItr.next();
			if (null == property) {
				logger.error("Tailored Summary encountered a null Property. Skipping data update.");
				continue;
			}
			String ref = property.getObjectReference();
			int attr = property.getId();

			if (null == ref) {
				logger.error("Tailored Summary encountered a null object reference. Skipping data update.");
				continue;
			}

			// we cant update if we dont have any tsDataItems
			if (tsDataItems == null) {
				logger.error("Tailored Summary encountered a null table Section. Skipping all data updates.");
				return;
			}

			Set<Point> tsCellPoints = null;
			// The lookup depends on TSRefAndAttr equality matching the pairs built in
			// updateFqrToCellMap; the reference string must match exactly.
			tsCellPoints = this.fqrToCellMap.get(new TSRefAndAttr(ref, attr));
			if (tsCellPoints == null) {
				logger.warn("Tailored Summary attribute not in value update map: "
						+ ref + "." + attr);
				continue;
			}

			Iterator<Point> tsPointItr = tsCellPoints.iterator();
			while (tsPointItr.hasNext()) {
				final Point updatePoint = tsPointItr.next();

				TSItem updateItem = tsDataItems.get(updatePoint.x).get(
						updatePoint.y);

				// Graphic column
				if (updateItem instanceof TSGraphicItem) {

					if (logger.isDebugEnabled()) {
						logger.debug("Updating graphic cell (" + updatePoint.x
								+ "," + updatePoint.y + "): " + ref + "." + attr);
					}
					TSGraphicItem graphicItem = (TSGraphicItem) updateItem;
					// The graphic item keeps the property's value and status itself; the cell
					// value only triggers a repaint.
					graphicItem.setGraphicAttrs(property);

					// If the point has no error, set a dummy value in the cell
					// so the value & status updated in the graphic item get
					// shown.
					if (property.getStatus().intValue() == 0
							|| property.getStatus().intValue() == StatusConstants.INVALID_DATA_TYPE) {

						Data data = new Data();
						// Short.MAX_VALUE is used when the graphic has no FQR; otherwise the
						// graphic item's class id is parsed and used. setValueAt on the cell then
						// makes the table redraw it.
						short clsVal = (short) 32767;
						if (graphicItem.getGraphicFQR() != null
								&& !graphicItem.getGraphicFQR().isEmpty()) {
							clsVal = Short.parseShort(graphicItem.getClassId()
									.getContent());
						}
						data.setShortVal(clsVal);
						DataType dummyValue = DataTypeFactory.getDataType(data);
						this.updateCell(dummyValue, updatePoint.x,
								updatePoint.y);
					}
					continue;

				} else if (getAttrIdForTSItem(updateItem) == attr
						&& !(updateItem instanceof TSRowHeaderItem)) {

					if (logger.isDebugEnabled()) {
						logger.debug("Updating (" + updatePoint.x + ","
								+ updatePoint.y + "): " + ref + "." + attr);
					}

					DataType dataType = null;

					Integer status = property.getStatus();
					// When the status is 0 but an error is attached, the error code picks the
					// branch below instead.
					if (property.getError() != null
							&& status.intValue() == 0) {
						status = property.getError().getCode();
					}

					switch (status) {
					case StatusConstants.INVALID_ATTRIBUTE:
					case StatusConstants.UNKNOWN_PROPERTY:
						String rowHeaderRef = getUserNameForTSItem(
								getTsDataItem(updatePoint.x, ROW_HEADER_COL),
								updateItem, updatePoint.y);
						rowHeaderRef += "<BR>" + noAttrTooltip;
						String toolTip = ToolTipUtil
								.createHTMLToolTip(rowHeaderRef);
						dataType = new DefaultDataType(dashString, toolTip);
						// The subscription is dropped, so this cell keeps the dash and gets no
						// more updates for this pair.
						propMgr.removePropertyChangeListener(ref, attr, this);
						break;

					case StatusConstants.OBJECT_NOT_BOUND:
					case StatusConstants.OBJECT_DELETED:
						dataType = new DefaultDataType(errorStr,
								DictionaryUtil.getEnumItem(
										DictionaryUtil.ERROR_CODE_NAMES, status.intValue()));
						break;
					default:
						dataType = DataTypeFactory
								.getDataType(property, null);
						// For attribute 512, enum item 0 is shown as an empty string instead of
						// its enum text.
						if (attr == 512
								&& dataType instanceof EnumDataType
								&& ((EnumDataType) dataType).getEnumItem() == 0) {
							{
								Data data = new Data();
								data.setString("");
								dataType = DataTypeFactory.getDataType(data);
								
								logger.debug("Update Status column to empty, because its original value is NORMAL.");
							}
						}
						break;
					}// end switch

					this.updateCell(dataType, updatePoint.x, updatePoint.y);
				}

				// This step runs for every mapped cell, row headers included, so they take the
				// current status from attribute 512 updates as well.
				if (attr == 512) {
					if (logger.isDebugEnabled()) {
						logger.debug("Updating status color ("
								+ updatePoint.x + "," + updatePoint.y + "): "
								+ ref + "." + attr);
					}
					updateItem.setCurrentStatus(property.getData().getEnum());
					fireTableCellUpdated(updatePoint.x, updatePoint.y);
				}

			}

		} // end while

	}

	/**
	 * Handles only SOAPFaultException faults and ignores any other fault type. A null fault code
	 * is logged, and no cell changes.
	 */
	public void handleFault(String reference, int attributeId, Object fault) {
		SOAPFaultException sfe = null;
		if (fault instanceof SOAPFaultException) {
			sfe = (SOAPFaultException) fault;
			Integer errorCode = sfe.getFaultCode();
			if (errorCode == null) {
				logger.error("Null fault code encountered for " + reference);
				return;
			}
			String message = LangStringResources.getString("searchresultstablemodel.error.unknown");
			// A DEVICE_OFFLINE fault is shown with the text for VALUE_CANT_BE_READ rather than its
			// own; every other code uses its own entry in ERROR_CODE_NAMES.
			if (errorCode.intValue() == StatusConstants.DEVICE_OFFLINE) {
				message = WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES,
						StatusConstants.VALUE_CANT_BE_READ);
			} else {
				message = WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES,
						errorCode);
			}
			// Faults for pairs not in the map, for example after rows were removed, are ignored.
			Set<Point> tsCellPoints = fqrToCellMap
					.get(new TSRefAndAttr(reference, attributeId));
			if (tsCellPoints == null) {
				return;
			}
			Iterator<Point> tsPointItr = tsCellPoints.iterator();
			Boolean hasChild;
			while (tsPointItr.hasNext()) {
				Point updatePoint = tsPointItr.next();
				TSItem updateItem = tsDataItems.get(updatePoint.x).get(
						updatePoint.y);
				// Don't update status column
				if (updateItem instanceof TSRowHeaderItem) {
					continue;
				}
				// The error status is set on the item, and the error text is queued for the cell.
				updateItem.setCurrentStatus(new com.rennovio.domain.core.Enum(295, 516L));
				updateCell(new DefaultDataType(errorStr, message),
						updatePoint.x, updatePoint.y);
				hasChild = tsInfo.doesColumnHaveChildItem(updatePoint.y);
				// Only cells in columns whose hasChild is false also mark their row header.
				// Columns with a child item, or with no flag, leave the header alone.
				if (hasChild == null || hasChild.booleanValue()) {
					continue;
				}
				// Update status column
				TSItem statusItem = tsDataItems.get(updatePoint.x).get(
						ROW_HEADER_COL);
				statusItem.setCurrentStatus(new com.rennovio.domain.core.Enum(295, 516L));
			}

			sfe = null;
		}
	}

	/**
	 * Writes on the Swing event thread. By then the data vector may have been emptied by
	 * prepareForDelete, so the write is skipped when it holds no rows.
	 */
	private void updateCell(final DataType dt, final int row, final int col) {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				if (dataVector != null & dataVector.size() != 0) {
					TSTableModel.this.setValueAt(dt, row, col);
				}
			}
		});

	}

	/**
	 * The event's new value must be a collection of Property; any other type fails when
	 * updateTableData iterates it.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		// we have a new value
		final Collection<Property> values = (Collection<Property>) pce
				.getNewValue();
		// wrap the update in a named thread object and run it
		Thread t = new Thread(new Runnable() {
			public void run() {
				updateTableData(values);
			}
		});
		t.setName("Tailored Summary Value Update Thread");
		// run() is called directly, so updateTableData executes on the thread that delivered the
		// event, and cell values reach the table through updateCell.
		t.run();
	}

	/**
	 * Parses the item's attribute id; a non-numeric value throws NumberFormatException.
	 */
	private int getAttrIdForTSItem(TSItem item) {
		int attrId = 429; // the default value
		if (item.getAttributeID() != null) {
			attrId = Integer.valueOf(item.getAttributeID().getContent())
					.intValue();
		}
		return attrId;
	}

	/**
	 * When the column's hasChild flag is false, the cell belongs to the row's own object, so the
	 * row header's reference is returned; otherwise the item's own reference is returned.
	 */
	public String getRefForTSItem(TSItem rowHeaderItem, TSItem TSItem, int col) {
		Boolean hasChild = tsInfo.doesColumnHaveChildItem(col);
		String ref = TSItem.getReference();
		if (hasChild != null && !hasChild.booleanValue()) {
			ref = rowHeaderItem.getReference();
		}
		return ref;
	}

	/**
	 * Uses the same rule as getRefForTSItem, applied to the user name that is shown in tooltips.
	 */
	public String getUserNameForTSItem(TSItem rowHeaderItem, TSItem TSItem,
			int col) {
		Boolean hasChild = tsInfo.doesColumnHaveChildItem(col);
		String userName = TSItem.getUserName();
		if (hasChild != null && !hasChild.booleanValue()) {
			userName = rowHeaderItem.getUserName();
		}
		return userName;
	}

	// returns the TSItem at location.
	public TSItem getTsDataItem(int row, int col) {
		if (tsDataItems == null || row < 0 || row >= tsDataItems.size()
				|| tsDataItems.get(row) == null || col < 0
				|| col >= tsDataItems.get(row).size()) {
			return null;
		}
		TSItem TSItem = tsDataItems.get(row).get(col);

		Boolean hasChild = tsInfo.doesColumnHaveChildItem(col);
		if (hasChild != null && !hasChild.booleanValue()) {
			TSItem = tsDataItems.get(row).get(ROW_HEADER_COL);
		}
		return TSItem;
	}

	/**
	 * A callback when TSGraphicItem is updated.
	 */
	@Override
	public void GraphicItemUpdated(TSGraphicItem item) {
		fireTableDataChanged();		
	}

}
