/*
 * Defines the editor's table columns, each with a position index, an attribute id used to look up
 * its title, and a group from PointListEditorColumnGroups. Callers can find a column by index with
 * getColumn, or take all columns split by group through getColumnsByColumnGroup, which sorts by
 * index before grouping so each group's list keeps column order.
 */
package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public enum PointListEditorColumns {

	/**
	 * Constructor argument order is index, then attribute id, then group; indexes run from 0 to 36
	 * with no gaps or repeats, so each index matches exactly one constant.
	 */
	REFERENCE(0, 32527, PointListEditorColumnGroups.NONE),
	USERNAME(1, 2390, PointListEditorColumnGroups.NONE),
	CATEGORY(2, 3670, PointListEditorColumnGroups.NONE),
	CLASS_ID(3, 50012, PointListEditorColumnGroups.NONE),
	UNITS(4, 117, PointListEditorColumnGroups.NONE),
	STATES(5, 931, PointListEditorColumnGroups.NONE),
	STATES_SIZE(6, 74, PointListEditorColumnGroups.NONE),
	DESCRIPTION(7, 28, PointListEditorColumnGroups.NONE),
	INSTANCE_NUMBER(8, 32589, PointListEditorColumnGroups.NONE),
	TREND_EXTENSION_SAMPLE_INTERVAL(9, 2566, PointListEditorColumnGroups.TREND),
	TREND_EXTENSION_BUFFER_SIZE(10, 126, PointListEditorColumnGroups.TREND),
	TREND_EXTENSION_TRANSFER_SETPOINT(11, 2550, PointListEditorColumnGroups.TREND),
	TREND_EXTENSION_REPOSITORY_ENABLED(12, 2549, PointListEditorColumnGroups.TREND),
	TREND_EXTENSION_CLIENT_COV_INCREMENT(13, 127, PointListEditorColumnGroups.TREND),
	ALARM_EXTENSION_ALARM_MESSAGE_TEXT(14, 536, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_ALARM_PRIORITY(15, 534, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_COMMAND_REFERENCE(16, 2394, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_SETPOINT(17, 109, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_NORMAL_STATE(18, 646, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_COOLING_SETPOINT(19, 1417, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_HEATING_SETPOINT(20, 1418, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_OCCUPANCY_SETPOINT(21, 1419, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_UNOCCUPIED_STATE(22, 1420, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_HIGH_WARNING_OFFSET(23, 635, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_WARNING_REF(24, 627, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_LOW_WARNING_OFFSET(25, 636, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_HIGH_ALARM(26, 631, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_LOW_ALARM(27, 632, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_DIFFERENTIAL(28, 637, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_REFERENCE_DELAY_TIME(29, 551, PointListEditorColumnGroups.ALARM),
	ALARM_EXTENSION_REPORT_DELAY(30, 2294, PointListEditorColumnGroups.ALARM),
	TOTALIZATION_EXTENSION_ROLLOVER(31, 2038, PointListEditorColumnGroups.TOTALIZATION),
	TOTALIZATION_EXTENSION_TOTALIZE_LIMIT(32, 2037, PointListEditorColumnGroups.TOTALIZATION),
	TOTALIZATION_EXTENSION_TIMEBASE(33, 2035, PointListEditorColumnGroups.TOTALIZATION),
	TOTALIZATION_EXTENSION_SCALE_FACTOR(34, 799, PointListEditorColumnGroups.TOTALIZATION),
	TOTALIZATION_EXTENSION_REFERENCE(35, 544, PointListEditorColumnGroups.TOTALIZATION),
	TOTALIZATION_EXTENSION_VALUE_PER_PULSE(36, 2042, PointListEditorColumnGroups.TOTALIZATION);

	private final int attributeId;
	private final int index;
	private final PointListEditorColumnGroups group;

	private PointListEditorColumns(int index, int attributeId, PointListEditorColumnGroups group) {
		this.index = index;
		this.attributeId = attributeId;
		this.group = group;
	}
	
	/**
	 * Scans every constant in turn and returns the first with a matching index, or null when none
	 * matches; for example getColumn(9) gives TREND_EXTENSION_SAMPLE_INTERVAL and getColumn(37)
	 * gives null, so callers must handle null.
	 */
	public static PointListEditorColumns getColumn(int index) {
		PointListEditorColumns[] columns = PointListEditorColumns.values();
		for (PointListEditorColumns column : columns) {
			if (column.getIndex() == index){
				return column;
			}
		}
		return null;
	}

	public int getAttributeId() {
		return attributeId;
	}

	public int getIndex(){
		return index;
	}
	
	/**
	 * The title is looked up on each call from the property-name dictionary by attribute id rather
	 * than stored in the enum.
	 */
	public String getTitle(){
		return DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, attributeId);
	}
	
	public PointListEditorColumnGroups getColumnGroup(){
		return group;
	}
	
	/**
	 * Returns a new map on each call, with one list per group that has at least one column; with
	 * the constants shown that is all four groups, NONE holding 9 columns, TREND 5, ALARM 17 and
	 * TOTALIZATION 6. Key iteration order is not defined because the map is a HashMap.
	 */
	public static HashMap<PointListEditorColumnGroups, ArrayList<PointListEditorColumns>> getColumnsByColumnGroup(){
		PointListEditorColumns[] pointListEditorColumns = PointListEditorColumns.values();
        // Sorting first makes each group's list come out in ascending index order, because columns
        // are appended in the order they are visited.
        Arrays.sort(pointListEditorColumns, new PointListEditorColumnsComparator());
		
		 HashMap<PointListEditorColumnGroups, ArrayList<PointListEditorColumns>> renturnValue = new HashMap<PointListEditorColumnGroups, ArrayList<PointListEditorColumns>>();
		 for (PointListEditorColumns pointListEditorColumn : pointListEditorColumns) {
			// The first column seen for a group creates that group's list; later columns of the
			// same group are appended to it.
			if(renturnValue.containsKey(pointListEditorColumn.getColumnGroup())){
				renturnValue.get(pointListEditorColumn.getColumnGroup()).add(pointListEditorColumn);
			} else {
				ArrayList<PointListEditorColumns> list = new ArrayList<PointListEditorColumns>();
				list.add(pointListEditorColumn);
				renturnValue.put(pointListEditorColumn.getColumnGroup(), list);
			}
		}
		return renturnValue;
	}
	
	/**
	 * Compares by index through boxed Integers; two columns with the same index compare as 0.
	 */
	private static class PointListEditorColumnsComparator implements Comparator<PointListEditorColumns> {

		@Override
		public int compare(PointListEditorColumns column0, PointListEditorColumns column1) {
			Integer i0 = column0.getIndex();
			Integer i1 = column1.getIndex();
			return i0.compareTo(i1);
		}
	}
	
}
