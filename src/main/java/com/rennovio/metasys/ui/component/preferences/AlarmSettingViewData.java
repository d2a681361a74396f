/*
 * Builds a GOV view with one group and a single sub-group of three properties: sound interval,
 * system beep and translucent colors. Each property is bound to a pointer object through its Data.
 * Once the view is set on a MetasysGOVModel, the model's DataType for each cell is fetched by
 * property ID. Setters write through those DataTypes, getters read the pointers, and isModified
 * asks the DataTypes. clearModified reapplies the view and fetches fresh DataTypes.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Creates the GOV view data for the alarm settings.
 *
 */
public class AlarmSettingViewData {

	/**
	 * These serve both as property IDs and as the keys passed to govModel.getCellDataType.
	 */
	public static final int ALARM_SOUND_INTERVAL_ID = 0;
	public static final int ALARM_USE_SYSTEM_BEEP_ID = 1;
	public static final int ALARM_USE_TRANSLUCENT_COLOR_ID = 2;
	
	private static final int BASIC_GROUP_ID = 1;

	private MetasysGOVModel govModel;
	private View view;
	
	private DataType soundIntervalDT;
	/**
	 * The getters read these pointers directly rather than the DataTypes.
	 */
	private IntegerPointer soundInterval;
	
	private DataType systemBeepDT;
	private BooleanPointer systemBeep;

	private DataType translucentColorsDT;
	private BooleanPointer translucentColors;

	/**
	 * The writable flag is applied to all three properties alike.
	 */
	public AlarmSettingViewData(boolean writable) {
		
		govModel = new MetasysGOVModel();
		
		view = new View();
		soundInterval = new IntegerPointer();
		Property soundIntervalProp = new Property();
		soundIntervalProp.setId(ALARM_SOUND_INTERVAL_ID);
		soundIntervalProp.setLabel(LangStringResources.getString("preferences.alarmSoundInterval"));
		soundIntervalProp.setW(writable);
		Data data = new Data();

		Unit u = new Unit();
		// The allowed interval range comes from MetasysProperties.
		UniqueProp prop = DomainObjectBuilderUtilities.createRange(MetasysProperties.alarmSoundIntervalMin, MetasysProperties.alarmSoundIntervalMax);
		//sound interval unit is set to seconds (73)
		u.setValue(new Integer("73"));
		prop.getNumericProp().setUnit(u);
		data.setUniqueProp(prop);
		// The interval is bound as an unsigned short value.
		data.setUnsignedShort(soundInterval);
		soundIntervalProp.setData(data);

		//systemBeep
		systemBeep = new BooleanPointer();
		Property systemBeepProp = new Property();
		systemBeepProp.setId(ALARM_USE_SYSTEM_BEEP_ID);
		systemBeepProp.setLabel(LangStringResources.getString("preferences.useSystemBeep"));
		systemBeepProp.setW(writable);
		data = new Data();
		data.setBooleanVal(systemBeep);
		systemBeepProp.setData(data);
		
		//TranslucentColors
		translucentColors = new BooleanPointer();
		Property translucentColorsProp = new Property();
		translucentColorsProp.setId(ALARM_USE_TRANSLUCENT_COLOR_ID);
		translucentColorsProp.setLabel(LangStringResources.getString("preferences.translucent"));
		translucentColorsProp.setW(writable);
		data = new Data();
		data.setBooleanVal(translucentColors);
		translucentColorsProp.setData(data);

		
		// Create a group for the audio settings
		Collection subGroups = new ArrayList();

		Collection subGroupProps = new ArrayList();
		subGroupProps.add(soundIntervalProp);
		subGroupProps.add(systemBeepProp);
		subGroupProps.add(translucentColorsProp);
		// All three properties, translucent colors included, sit under the audio settings
		// sub-group.
		subGroups.add(DomainObjectBuilderUtilities.createSubGroup(LangStringResources.getString("preferences.audioSettings"), subGroupProps));
		Group basicGroup = new Group();
		basicGroup.setId(BASIC_GROUP_ID);
		basicGroup.setSubGroup(subGroups);
		
		Collection col = new ArrayList();
		col.add(basicGroup);
		view.setGroup(col);

		// Build the data types from the model
		govModel.setViewData(view);

		// The DataTypes exist only after setViewData, so the setters work only once this
		// constructor has finished.
		soundIntervalDT = govModel.getCellDataType(ALARM_SOUND_INTERVAL_ID);
		systemBeepDT = govModel.getCellDataType(ALARM_USE_SYSTEM_BEEP_ID);
		translucentColorsDT = govModel.getCellDataType(ALARM_USE_TRANSLUCENT_COLOR_ID);
	}
	
	public AlarmSettingViewData(ISystemPreferenceManager sp, boolean writable) {
		this(writable);
		setSystemPreferencesValues(sp);
	}
	
	public void setSystemPreferencesValues(ISystemPreferenceManager spm) {

		setSoundInterval(spm.getAudioSoundInterval());
		setSystemBeep(spm.getUseDefaultSystemBeep());
		setTranslucentColors(spm.getUseTranslucentColors());

		// Runs after the three setters, so the modified checks start from DataTypes fetched after
		// the loaded values were applied.
		clearModified();
		
	}
	
	public void clearModified() {
		govModel.setViewData(view);
		soundIntervalDT = govModel.getCellDataType(ALARM_SOUND_INTERVAL_ID);
		systemBeepDT = govModel.getCellDataType(ALARM_USE_SYSTEM_BEEP_ID);
		translucentColorsDT = govModel.getCellDataType(ALARM_USE_TRANSLUCENT_COLOR_ID);
	}
	
	/**
	 * Get the data model describing the view
	 * @return MetasysGOVModel
	 */
	public MetasysGOVModel getGOVModel() {
		return govModel;
	}

	/**
	 * Determine if all current field data is valid
	 * @return boolean
	 */
	public boolean isValid() {
		return !govModel.hasInvalidFields();
	}
	
	/**
	 * Determine if fields have been modified
	 * @return boolean 
	 */
	public boolean isModified() {
	    return soundIntervalDT.isModified() || systemBeepDT.isModified() || 
	    translucentColorsDT.isModified();
	}

	public void setSoundInterval(Integer soundInterval) {
		// The interval is written as text through the DataType.
		this.soundIntervalDT.setData(soundInterval.toString());
	}
	public Integer getSoundInterval() {
		return soundInterval.getValue();
	}

	public void setSystemBeep(Boolean b) {
		// The Option pairs a localized true or false label with the Boolean value.
		String value = b.booleanValue() ? LangStringResources.getString("true") : LangStringResources.getString("false");
		this.systemBeepDT.setData(new Option(value, b ));
	}
	public Boolean getSystemBeep() {
		return systemBeep.getValue();
	}

	public void setTranslucentColors(Boolean b) {
		String value = b.booleanValue() ? LangStringResources.getString("true") : LangStringResources.getString("false");
		this.translucentColorsDT.setData(new Option(value, b));
	}
	public Boolean getTranslucentColors() {
		return translucentColors.getValue();
	}

}
