package com.rennovio.metasys.ui.wizard.loadWizard;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.MetasysVersion;
import com.rennovio.metasys.util.NodeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table model for the device selection table. It overrides getColumnClass()
 * so the icon and migration columns get their own renderers and editors.
 * We don't want to allow a case where there is more than one row with the
 * same nav node in the table. This class could be handed such a table, but it
 * will remove all but the first row which shares a nav node, so we enforce it.
 * After rows are inserted, the site director row, if any, is moved to the top.
 */
class SelectDevicesTableModel extends DefaultTableModel
{
	private static final Logger logger = LogManager.getLogger(SelectDevicesTableModel.class);

	static final int COLUMN_ICON = 0;
	static final int COLUMN_NAME = 1;
	static final int COLUMN_MODEL = 2;
	static final int COLUMN_MIGRATE = 3;
	static final int COLUMN_CUR_VERSION = 4;
	static final int COLUMN_UPG_VERSION = 5;
	static final int COLUMN_NAV_NODE = 6;

	private Map<Integer, List<String>> supportedVersions = new HashMap<Integer, List<String>>();

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case COLUMN_ICON:
			return Icon.class;

		case COLUMN_MIGRATE:
			return ModelEnumDataType.class;

		default:
			return String.class;
		}
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		if (column == COLUMN_MIGRATE) {
			return true;
		}

		return false;
	}
	
	public boolean containsSiteDirector() {
		return getSiteDirectorRow() >= 0;
	}
	
	/**
	 * Returns the index of the first row whose nav node is a site device, or -1 when no row is
	 * one, so an empty table gives -1.
	 */
	private int getSiteDirectorRow() {
    	int count = getRowCount();
    	int siteDirIndex = -1;
    	int i = 0;
    	while (i < count) {
    		Vector row = (Vector)this.dataVector.get(i);
    		if (((DefaultNavNodeModel)row.get(COLUMN_NAV_NODE)).isSiteDevice()) {
    			siteDirIndex = i;
    			break;
    		}

    		i++;
    	}
    	
    	return siteDirIndex;
	}

	public void fireTableRowsInserted(int firstRow, int lastRow) {
		super.fireTableRowsInserted(firstRow, lastRow);

		removeDuplicateRows();

		// We want the site director to be always at the top, if one is in the table.
		int siteDirIndex = getSiteDirectorRow();
		// Index 0 means the site director is already first and -1 means there is none; either way
		// no move is needed.
		if (siteDirIndex > 0) {
			moveRow(siteDirIndex, siteDirIndex, 0);
		}
	}

	/**
	 * Runs after every insert, so the table never holds two rows whose nav node is equal by
	 * equals(); the first row for a node is kept and later ones are dropped, keeping the original
	 * order.
	 */
	private void removeDuplicateRows() {
		// We may have inserted a row that already exists; remove any duplicates (in case there are more than one in the set we got)
		Vector seen = new Vector();
		Vector results = new Vector();
		int i = 0;
		boolean gotDuplicates = false;
		while (i < this.dataVector.size()) {
			Vector row = (Vector)this.dataVector.get(i);
			DefaultNavNodeModel navNode = (DefaultNavNodeModel)row.get(SelectDevicesTableModel.COLUMN_NAV_NODE);
			if (seen.contains(navNode)) {
				gotDuplicates = true;
			}
			else {
				seen.add(navNode);
				results.add(row);
			}

			i++;
		}
		// The data vector is replaced and listeners told only when something was dropped, so an
		// insert with no duplicates fires just the insert event.
		if (gotDuplicates) {
			this.dataVector = results;
			fireTableDataChanged();
		}
	}
	
	public DefaultNavNodeModel getNavNodeModel(int row) {
		return (DefaultNavNodeModel)getValueAt(row, COLUMN_NAV_NODE);
	}
	
	/**
	 * This class is a subclass of EnumDataType so that we can use a custom
	 * enum data type cell editor to show the target class drop-down list
	 * of options.
	 */
	class ModelEnumDataType extends EnumDataType
	{
		private final Collection<Integer> includeIds;
		private final Collection<Integer> nonMigratableIds = new HashSet<Integer>();
		private final Collection<Integer> nonTargatableIds = new HashSet<Integer>();
		private boolean causesPromotion = false;
		/**
		 * Fixed when the object is built, from the enum value held at that moment; later class
		 * changes are compared against this value.
		 */
		private final int originalClassId = getClassId();

		public int getClassId() {
			// When the enum content is not a whole number, the logged fallback 0xb9 is returned
			// instead of an exception being thrown.
			int classId = 0xb9;  // Default to N50!
			String content = getDomainData().getEnum().getContent();
			try {
				classId = Integer.parseInt(content);
			}
			catch (NumberFormatException e) {
				logger.error("Failed to parse class ID, defaulting to N50", e);
			}
			return classId;
		}
		
		public ModelEnumDataType(final Data domainData) throws InvalidPropertyException {
			super(domainData, null);

			// These must not be included in any list of migratables.
			nonMigratableIds.add(769);
			nonMigratableIds.add(393);
			nonMigratableIds.add(455);
			nonMigratableIds.add(219);
			nonMigratableIds.add(282);
			
			// These devices can not be used as the target of migration for other devices.
			nonTargatableIds.add(358);
			nonTargatableIds.add(611);
			
			// The running build version decides whether class 0x1c0 may be offered as a target.
			MetasysVersion version = MetasysVersion.parseBuildVersion(MetasysProperties.buildVersion);
			MetasysVersion appStoreVersion = new MetasysVersion(13, 2, 0, "");

			includeIds = new HashSet<Integer>();
			// The branches are exclusive and the first match decides the offered classes; a class
			// that matches none leaves the set empty.
			if (nonMigratableIds.contains(originalClassId)) {
				// A non-migratable device can only keep its own class.
				includeIds.add(originalClassId);
			}
			else if (NodeUtil.isPCSupervisoryDevice(originalClassId)) {
				includeIds.addAll(NodeUtil.getPCSupervisoryDeviceTypes());
			}
			else if (NodeUtil.isServerDevice(originalClassId)) {
				includeIds.addAll(NodeUtil.getServerDeviceTypes());
			}
			else if ((originalClassId == 0x28b) || (originalClassId == 0x1c0)) {
				includeIds.add(0x28b);

				// Class 0x1c0 is offered only when the running build version is 13.2.0 or later;
				// below that, only 0x28b is offered.
				if (version.compareTo(appStoreVersion) >= 0) {
					includeIds.add(0x1c0);
				}
			}
			else {
				if (NodeUtil.isSupervisoryDevice(originalClassId)) {
					includeIds.addAll(NodeUtil.getSupervisoryDeviceTypes());
					includeIds.removeAll(NodeUtil.getPCSupervisoryDeviceTypes());
				}
			}
			// With a single entry the set is left alone, so a device still keeps its own class
			// even if that class is on a blocked list.
			if (includeIds.size() > 1) {
				// Drop the non-migratable and non-targetable classes, except the device's own class.
				Collection<Integer> remove = new HashSet<Integer>();
				remove.addAll(nonMigratableIds);
				remove.addAll(nonTargatableIds);
				remove.remove(originalClassId);
				includeIds.removeAll(remove);
			}
			// Downgrades are gathered first and removed after the loop, because removing from the
			// set while iterating over it would throw ConcurrentModificationException.
			Set<Integer> downgrades = new HashSet<Integer>();
			for (Integer id : includeIds) {
				if (isDowngrade(id.intValue())) {
					downgrades.add(id);
				}
			}
			includeIds.removeAll(downgrades);
		}
		
		@Override
		public Option[] getOptions()
		{
			// Only the options whose Integer value is in includeIds are returned, so the drop-down
			// shows just the allowed classes, in the parent's order.
			List<Option> list = new ArrayList<Option>();
			for (Option option : super.getOptions())
			{
				if (includeIds.contains(((Integer) option.getValue()).intValue()))
				{
					list.add(option);
				}
			}

			Option[] results = new Option[list.size()];
			list.toArray(results);
			
			return results;
		}

		public boolean isConfigurable() {
			return true;
		}

		public boolean isValid() {
			boolean result = super.isValid();

			// cataching this problem early is better than relying on a failure at creation time, and hard to understand error message
			if (causesPromotion()) {
				setToolTipText(LangStringResources.getString("loadWizard.migrationPromotionError"));
				result = false;
			}

			// check if build supports the currently licensed (what is being used to upgrade a nav node to) product version
			int classId = getClassId();

			// determine if the nav node is within a licensed product version range
			String upgradeProductVersion = DeviceProductVersionUtil.getLatestLicensedProductVersion(classId, "insert-device");
			// The current version is read from the row this value belongs to, or row 0 if it is not found.
			int row = 0;
			for (int i = 0; i < SelectDevicesTableModel.this.getRowCount(); i++) {
				if (SelectDevicesTableModel.this.getValueAt(i, SelectDevicesTableModel.COLUMN_MIGRATE) == this) {
					row = i;
					break;
				}
			}
			String curVer = (String) SelectDevicesTableModel.this.getValueAt(row, SelectDevicesTableModel.COLUMN_UPG_VERSION);
			
			// Supported versions are cached per class ID in the table model, so each class is
			// looked up only once; a null result is cached too.
			if (!supportedVersions.containsKey(classId)) {
				List<String> supportedList = DeviceProductVersionUtil.getSupportedProductVersions(classId, "insert-device");
				supportedVersions.put(Integer.valueOf(classId), supportedList);
			}
			//allow selected nav node to have same licensed version or anything below that as being supported
			boolean licensedNavNode = Double.valueOf(upgradeProductVersion).doubleValue() >= Double.valueOf(curVer).doubleValue();
			
			// A version error takes precedence, so the downgrade check only runs when the version
			// checks pass.
			if (supportedVersions.get(classId) == null
				|| !((List<String>)supportedVersions.get(classId)).contains(upgradeProductVersion) || !licensedNavNode) {
				setToolTipText(LangStringResources.getString("loadWizard.migrationVersionError"));
				result = false;
			}
			// do not allow a downgrade to be promoted
			else if (isDowngrade(classId)) {
				setToolTipText(LangStringResources.getString("loadWizard.migrationDowngradeError"));
				result = false;
			}
			
			// do not allow another call to setToolTipText if no errors were found
			if (result)
			{
				setToolTipText("");
			}

			// The final result goes through checkForValidityChange rather than being returned as
			// is.
			return checkForValidityChange(result);
		}
		
		/**
		 * Determine if the selected class would be a downgrade
		 */
		public boolean isDowngrade() {
			return isDowngrade(getClassId());
		}
		
		/**
		 * Returns true if the given class would be a downgrade compared with
		 * the class the node originally had.
		 */
		public boolean isDowngrade(int classId) {
			// A downgrade here means that, by NodeUtil.shouldBecomeSiteDir, the chosen class would
			// become a site director compared with the original class.
			return NodeUtil.shouldBecomeSiteDir(classId, originalClassId);
		}
		
		/**
		 * The targeted class can be the ASC, which causes promotion. This isn't allowed.
		 */
		public boolean causesPromotion() {
			return causesPromotion;
		}
		
		/**
		 * Set to flag this data object as being one which has been found to be trying to promote the target node. 
		 */
		public void setCausesPromotion(boolean val) {
			causesPromotion = val;
		}
	}
}
