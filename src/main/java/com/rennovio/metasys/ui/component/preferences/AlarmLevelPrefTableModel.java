/*
 * A Swing table model for editing an ordered list of alarm levels, where each row holds a
 * priority, an audio file name and a color. setLevels sorts and loads the rows, keeps deep copies
 * in origLevels as the baseline for the modified checks, and pins the last row's priority to 255.
 * Priority edits go through PriorityValidator, which checks the range and also the neighbouring
 * rows, so that priorities climb strictly down the table. Rejected values are kept in
 * invalidPriorities, keyed by row, and are shown in place of the stored value. Insert and remove
 * shift those keys as the rows move.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.util.NumericRangTextFieldValidator;
import com.rennovio.framework.ui.util.StringValidator;
import com.rennovio.metasys.ui.component.AlarmSoundWorker;
import com.rennovio.metasys.ui.component.preferences.data.AlarmColor;
import com.rennovio.metasys.ui.component.preferences.data.AlarmLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.Clip;
import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

public class AlarmLevelPrefTableModel extends AbstractTableModel {

	public static final int MAX_LEVELS = 10;
	public static final int MIN_LEVELS = 1;
	
	private ArrayList<AlarmLevel> levels = new ArrayList<AlarmLevel>();
	private List<AlarmLevel> origLevels; 
	/**
	 * Accepts priorities from 0 to 255; its row-aware isValid also requires the value to lie
	 * strictly between the neighbouring rows' priorities.
	 */
	private PriorityValidator priorityValidator = new PriorityValidator(0, 255);
	private AudioFileValidator audioFileValidator = new AudioFileValidator();
	
	/**
	 * Column indices used by getColumnClass, getValueAt and setValueAt; isCellEditable uses the
	 * same numbers as literals, so the two must stay in step.
	 */
	public static final int CHANGE_INDICATOR = 0;
	public static final int LEVEL_COL = 1;
	public static final int PRIO_COL = 2;
	public static final int AUDIO_FILE_COL = 3;
	public static final int COLOR_COL = 4;

	private final Icon modifiedIcon = IconResources.getIcon("gov.modified");
	
	/**
	 * Static, yet rebuilt by every constructor from the current language strings; getColumnCount
	 * and getColumnName read it, so a model must be constructed before it is queried.
	 */
	private static String[] headers;
	
	/**
	 * Row index mapped to the raw value that failed validation. A freshly inserted row is stored
	 * with an empty string. isValid and isPriorityValidAt look only at this map.
	 */
	private Map <Integer, Object> invalidPriorities = new HashMap<Integer, Object>();
	private Map<Integer, String> invalidAudioFiles = new HashMap<Integer, String>();
	
	private static String[] SUPPORTED_AUDIO_EXTENSIONS = { ".WAV", ".AU"};
	
	/**
	 * Cache of loaded clips, keyed by trimmed file name. A failed load stores null, and because
	 * get then returns null, that file is loaded again on the next check.
	 */
	private Map<String, Clip> audioFiles = new HashMap<String, Clip>();
	
	public AlarmLevelPrefTableModel() {
		headers = new String[] { ".", LangStringResources.getString("preferences.level"), LangStringResources.getString("preferences.alarmPriority"), LangStringResources.getString("preferences.audioFileLevel"), LangStringResources.getString("preferences.alarmcolor.color")  };
	}
	
	/**
	 * Renumbers levels 1..n in table order as it copies them. setLevel changes the model's own
	 * AlarmLevel objects, which the returned array also references.
	 */
	public AlarmLevel[] getLevels() {
		
		AlarmLevel[] newLevels = new AlarmLevel[levels.size()];
		for(int i=0; i<newLevels.length; i++) {
			newLevels[i] = levels.get(i);
			newLevels[i].setLevel(i+1);
		}

		return newLevels;
	}
	
	public void insertNewRowAt(int rowNum){

		// Only indices 0 to size-1 are accepted, so a row can never be appended after the last
		// one, and nothing is inserted into an empty table.
		if(rowNum < 0 || rowNum > levels.size() - 1){
			return;
		}

		AlarmLevel newLevel = new AlarmLevel();
		newLevel.setAudioFile("");
		// A new row gets the default alarm color
		newLevel.setAlarmColor(SystemPreferenceManager.getInstance().getAlarmColorAtPriority((short) -1));
		levels.add(rowNum, newLevel);
		// Existing invalid keys at or after rowNum move down one slot first. The new row is then
		// marked invalid with an empty value, so isValid stays false until a priority is entered
		// for it.
		moveInvalidPriorities(rowNum, false);
		invalidPriorities.put(rowNum, "");
		this.fireTableDataChanged();

	}

	public void removeRowAt(int rowNum){

		// When the last row is removed, the row above it becomes last, so it takes the maximum
		// priority 255, as setLevels does, and loses any invalid mark.
		if(rowNum == levels.size() - 1){
			levels.get(rowNum - 1).setPriority((short) priorityValidator.getMax());
			invalidPriorities.remove(rowNum - 1);
		}
		
		levels.remove(rowNum);
		invalidPriorities.remove(rowNum);
		invalidAudioFiles.remove(rowNum);
		// After the shift, revalidateAlarmLevelPref rechecks the rows on either side of index
		// rowNum against their new neighbours.
		moveInvalidPriorities(rowNum, true);
		revalidateAlarmLevelPref(rowNum);
		this.fireTableDataChanged();
	}
	
	private void moveInvalidPriorities(int rowNum, boolean shiftUp) {
		
		if(shiftUp) {
			for(int i=rowNum; i<levels.size(); i++) {
				Object obj = null;
				
				if((obj = invalidPriorities.remove(i)) != null) {
					if(shiftUp) {
						invalidPriorities.put(i-1, obj);
					}
				}
			}
		}  else {
			// Walks from the highest index down so that a key moved to i+1 never overwrites a key
			// that has not yet been moved. For example, inserting at 1 moves key 3 to 4 before it
			// moves key 2 to 3.
			for(int i = levels.size()-1;i >= rowNum; i--) {
				Object obj = null;
				if((obj = invalidPriorities.remove(i)) != null) {
					
						invalidPriorities.put(i+1, obj);
					
				}
			}			
		}
		
	}
	
	/**
	 * Reloads the current rows through setLevels, so they become the new baseline. This also
	 * re-sorts them, clears both invalid maps and pins the last priority again.
	 */
	public void resetModifiedFlags() {
		setLevels(new ArrayList<AlarmLevel>(levels));
	}
	
	public NumericRangTextFieldValidator getPriorityRangeValidator() {
		return priorityValidator;
	}
	
	public StringValidator getAudioFileValidator() {
		return audioFileValidator;
	}
	
	public boolean isPriorityValidAt(int row) {
		return !invalidPriorities.containsKey(row);
	}
	
	public boolean isAudioFileValidAt(int row) {
		return audioFileValidator.isValid(levels.get(row).getAudioFile());
	}
	
	/**
	 * Audio file validity plays no part here; only pending invalid priorities block validity.
	 */
	public boolean isValid() {
		return invalidPriorities.size() ==0 ; 
	}
	
	public void setLevels(AlarmLevel[] levels) {
		setLevels(new ArrayList<AlarmLevel>(Arrays.asList(levels)));
	}
	
	private void setLevels(ArrayList<AlarmLevel> lvls) {
		
		// Sort the incoming list
		Collections.sort(lvls);
		
		invalidAudioFiles.clear();
		invalidPriorities.clear();
//		Make a deep copy so that original list is not disturbed.
//		original copy is used to determine whether a field is modified
//		by the user interaction
		origLevels = new ArrayList<AlarmLevel>();
		levels.clear();
		for (AlarmLevel l: lvls) {
			// Rows with a negative priority are dropped from the editable list, from origLevels and
			// from the validity check.
			if (l.getPriority() >= 0) {
				origLevels.add(new AlarmLevel(l));
				levels.add(l);
			}
		}
		
		if (levels.size() > 0) {
			// The top level always reaches the validator's maximum; isCellEditable keeps this cell
			// read-only.
			levels.get(levels.size()-1).setPriority((short)255);
		}

		// Runs only after every row is loaded, because the validator reads the neighbouring rows
		// through getValueAt.
		checkValidity(levels);
		
		this.fireTableDataChanged();
	}

	private void checkValidity(List<AlarmLevel> lvls) {
		for (int row=0; row<lvls.size(); row++) {
			// For example, with priorities 10, 10, 255, row 0 fails because 10 < 10 is false. Row
			// 1 then reads row 0's stored string "10", which getIntegerVal still parses, and fails
			// too.
			String vStr = String.valueOf(lvls.get(row).getPriority());
			// Row indices here refer to the filtered list, so they match the table rows.
			if (!priorityValidator.isValid(vStr, row)) {
				invalidPriorities.put(row, vStr);
			}
			if (!audioFileValidator.isValid(lvls.get(row).getAudioFile())) {
				invalidAudioFiles.put(row, lvls.get(row).getAudioFile());
			}
		}
	}
	
    public Class<?> getColumnClass(int column) {
        switch( column )
        {
        case CHANGE_INDICATOR:
        	return Icon.class;
        
        case LEVEL_COL:
        	return String.class;

        case PRIO_COL:
        	return Short.class;
        	
        case COLOR_COL:
        	return AlarmColor.class;

        case AUDIO_FILE_COL:
        	return String.class;
        
        default:
        	return Object.class;
	}
}

	public int getColumnCount() {
		return headers.length;
	}

	public int getRowCount() {
		return levels.size();
	}

	public Object getValueAt(int row, int col) {

		switch(col){

		case CHANGE_INDICATOR:
			return isRowModified(row) ? modifiedIcon : null;
			
		case LEVEL_COL:
			return String.valueOf(row + 1);

		case PRIO_COL:
			// A rejected value is shown as typed, so the user sees the entry that needs fixing.
			if (invalidPriorities.containsKey(row)) {
				return invalidPriorities.get(row);
			} else {
				return levels.get(row).getPriority();
			}
			
		case AUDIO_FILE_COL:
			return levels.get(row).getAudioFile();
			
		case COLOR_COL:
			return levels.get(row).getAlarmColor();
			
		default:
			return "";
		}
	}

	@Override
	public String getColumnName(int column) {
		return headers[column];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Nothing is editable unless the user is authorized for system edits.
		if(!PreferencesPanel.isUserAuthorizedForSystemEdit()){
			return false;	
		}
		else {
			switch (column) {
			case 0:
				return false; 
			case 1:	
				return false; 
			case 2:
				// don't allow editing the last value
				return (row + 1 < levels.size()); 
			case 3:
				return true;
			case 4:
				return false;
			default:
				return false;
			}
		}
	}		

	@Override
	public void setValueAt(Object value, int row, int col){
		//	Disallow change for column 0 
		switch(col){
		case CHANGE_INDICATOR :
			//do nothing
			return;
		case LEVEL_COL:
			//	Level cannot be changed
			return;
		case PRIO_COL:
			setPriority(value, row);
			break;
		case AUDIO_FILE_COL:
			levels.get(row).setAudioFile((String)value);
			if (audioFileValidator.isValid(value.toString()) ) {
				invalidAudioFiles.remove(row);
			} else {
				invalidAudioFiles.put(row, (String)value);
			}
			break;
		case COLOR_COL:
			levels.get(row).setAlarmColor((AlarmColor)value);
			break;
		default:
			//	Disallow change for all other field
			return;
		}
		
		// The indicator column is refreshed as well, so the modified icon follows the edit.
		fireTableCellUpdated(row, col);
		fireTableCellUpdated(row, CHANGE_INDICATOR);

	}
	
	/**
	 * A valid value must be an Integer for the cast below. An invalid value is only recorded, and
	 * the level keeps its previous priority. Neighbours are rechecked because the new value can
	 * make them valid or invalid.
	 */
	private void setPriority(Object value, int row) {
		
		if (priorityValidator.isValid(value.toString(), row)) {
			levels.get(row).setPriority((Integer)value);
			invalidPriorities.remove(row);
		} else {
			invalidPriorities.put(row, value);
		}

		fireTableCellUpdated(row, PRIO_COL);
		
		
		revalidateAlarmLevelPref(row);
	}
	
	/**
	 * Call this method after modifying a priority on any particular row. The goal 
	 * is to reevaluate the validity constraints on the neighboring cells.
	 * 
	 * @param row
	 * 	The row that has just been modified. 
	 */
	private void revalidateAlarmLevelPref(int row)
	{
		// Example: rows 10, pending "5", 30. Changing row 0 to 2 makes 5 fit, so the pending value
		// is taken out of the map and applied through setValueAt. That recurses through
		// setPriority and rechecks that row's neighbours as well.
		if ((row + 1) < levels.size()) {
			String obj = getValueAt(row+1, PRIO_COL).toString();
			
			if (priorityValidator.isValid(obj, row+1)) {
				if (invalidPriorities.containsKey(row+1)) {
					Integer value = Integer.valueOf(invalidPriorities.remove(row+1).toString());
					setValueAt(value,row+1,PRIO_COL);
				}
			} else {
				invalidPriorities.put(row+1, obj);
			}
			
			fireTableCellUpdated(row+1, PRIO_COL);
		}
		
		if (row - 1 >= 0) {
			String obj = getValueAt(row - 1, PRIO_COL).toString();
			
			if (priorityValidator.isValid(obj, row-1)) {
				if (invalidPriorities.containsKey(row - 1)) {
					Integer value =Integer.valueOf(invalidPriorities.remove(row-1).toString());
					setValueAt(value ,row - 1,PRIO_COL);
				}
			} else {
				invalidPriorities.put(row - 1, obj);
			}
			
			fireTableCellUpdated(row - 1, PRIO_COL);
		}	
	}

	public boolean isModified() {
		// If row count is different, it is modified
		int rowCount = getRowCount();
		int colCount = getColumnCount();
			
		if(origLevels.size() != rowCount ) {
			return true;
		}
						
		for (int row=0; row < rowCount; row++){
			for(int col=0; col < colCount; col++) {
				boolean cellModified = isCellModified(row, col);
				if(cellModified) {
						return true;
				}
			}
		}
		return false;
	}

	public boolean isCellModified(int row, int col) {
		
		// Rows beyond the baseline count as modified in every column.
		if(origLevels.size() <= row) {
			return true;
		}

		// Only the priority, audio file, and color columns are editable
		if(col == PRIO_COL || col == AUDIO_FILE_COL || col == COLOR_COL) {
			
			AlarmLevel origLevel = origLevels.get(row);
			AlarmLevel lvl1 = levels.get(row);

			if(origLevel == null) {
				return true;
			}
			if(col == PRIO_COL) {
				// A pending invalid value counts as a modification even if the stored priority is
				// unchanged.
				if ((invalidPriorities.containsKey(row)) || origLevel.getPriority() != lvl1.getPriority()) {
					return true;
				}
			}
			if(col == AUDIO_FILE_COL) {
				if(!(origLevel.getAudioFile().equals(lvl1.getAudioFile()))) {
					return true;
				}
			}
			if(col == COLOR_COL) {
				if(!(origLevel.getAlarmColor().equals(lvl1.getAlarmColor()))) {
					return true;
				}
			}
		}
		
		return false;
	}

	public boolean isRowModified(int row) {

		if(origLevels.size() <= row) {
			return true;
		}

		AlarmLevel origLevel = origLevels.get(row);
		AlarmLevel lvl1 = levels.get(row);

		if(origLevel == null) {
			return true;
		}

		// A pending invalid value marks the row only when it differs from the original priority.
		if ((invalidPriorities.containsKey(row)) && (!(invalidPriorities.get(row)).equals(origLevel.getPriority()))) {
			return true;
		}

		if (origLevel.getPriority() != lvl1.getPriority()) {
			return true;
		}

		if(!(origLevel.getAudioFile().equals(lvl1.getAudioFile()))) {
			return true;
		}

		if(!(origLevel.getAlarmColor().equals(lvl1.getAlarmColor()))) {
			return true;
		}

		return false;
	}

	
	/**
	 * Used in the alarm preference to set the lower limit of the priority
	 * range that the user can set in the UI. Expected behavior is to have
	 * an editable cell acknowledge the range set by the caller of this method.
	 * 
	 * @param rowNum
	 * 	The row index; the start of its range is one above the previous row's priority.
	 */
	public String getValidPrioStartRange(int rowNum)
	{
		// Row 0 may start at 0. If the previous row is invalid there is no reliable lower bound,
		// so "?" is returned. Otherwise the start is one above the previous row, e.g. 40 gives
		// "41".
		if (rowNum == 0) {
			return "0";
		} else if (invalidPriorities.containsKey(rowNum-1)) {
			return "?";
		} else {
			return String.valueOf(levels.get(rowNum-1).getPriority() + 1);
		}
		
	}

	private class PriorityValidator extends NumericRangTextFieldValidator {
		
		public PriorityValidator(int low, int high) {
			super(low, high);
		}

		/**
		 * Returns null for values that are not numeric or are out of range; isValid then skips
		 * that neighbour's bound.
		 */
		private Integer getIntegerVal(Object obj) {
			
			Integer ret = null;
			
			if (obj instanceof Integer) {
				ret = ((Integer) obj).intValue();
			} else if (obj instanceof String && super.isValid((String) obj)) {
				ret = Integer.parseInt((String)obj);
			}
			
			return ret;
		}
		
		/**
		 * After the base range check, the value must be above the previous row's value and below
		 * the next row's. With neighbours 20 and 40, the value 30 passes, but 20 and 40 fail.
		 */
		public boolean isValid(String text, int row) {

			boolean ret = super.isValid(text);
			
			if (ret) {
				// ok this is the number, are we valid with the range

				int val = Integer.parseInt(text);

				if (row > 0) {
					Integer prev = getIntegerVal(AlarmLevelPrefTableModel.this.getValueAt(row-1, PRIO_COL));
					if (prev != null) {
						ret = ret && (prev.shortValue() < val);
					}
				}
				
				if (row < levels.size() - 1) {
					Integer next = getIntegerVal(AlarmLevelPrefTableModel.this.getValueAt(row+1, PRIO_COL));
					if ( next != null) {
						ret = ret && ( val < next.shortValue() );
					}
				}
			}
			
			return ret;
		}
		
	}
	
	private class AudioFileValidator  implements StringValidator {

		@Override
		public String getToolTip() {
			return null;
		}

		@Override
		public boolean isValid(String str) {
			// An empty name is accepted; otherwise the name must end in .wav or .au, in any case,
			// and must load as a clip from the audio/ path.
			String s = str.trim();
			
			if (s.length() == 0 ) {
				// No sound configured is not an error
				return true;
			}
			
			boolean suffixFound = false;
			for (int i=0; i< SUPPORTED_AUDIO_EXTENSIONS.length; i++) {
				if (s.toUpperCase().endsWith(SUPPORTED_AUDIO_EXTENSIONS[i]) ) {
					suffixFound = true;
				}
			}
			
			if (!suffixFound) {
				return false;
			}
			
			
			Clip clip = audioFiles.get(s);
			
			if (clip == null) {
				clip = AlarmSoundWorker.getFileFromStream("audio/" + s);
				audioFiles.put(s, clip);
			}
			
			return null != clip;
		}
		
	}
	
}
