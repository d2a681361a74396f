/*
 * Builds an editable preferences view by hand for graphic colours, fan and state colours, flash
 * type, alternate flash colour and flash rate, and keeps a typed handle to each cell. The
 * constructor turns current values from the shared preference manager into Property and Data
 * objects, groups them into four sub-groups under one group, and hands the view to a
 * MetasysGOVModel. setUpDataTypes then fetches one DataType per cell by the same numeric ids the
 * constructor assigned, so ids in both places must stay matched. Getters read values back from
 * each cell's Data, setters write string forms into the DataType, and isModified ORs the modified
 * flags of all twenty cells.
 */
package com.rennovio.metasys.ui.component.preferences.graphics;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.preferences.ISystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.data.SystemPreferences;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;

//--------------------------------------------------------------------------
/**
 * Description of ViewData for the Graphic settings view.  This view is built
 * manually and not through a construct call to the view.
 * <BR><BR>
 * No coordinates are set on any of the cell data.
 */
public class GraphicSettingsViewData
{
	/**
	 * The hand-built view tree, kept so clearModified can hand it to the model again.
	 */
	private View view;
	/**
	 * Model that owns the cells; every DataType field below is fetched from it.
	 */
	private MetasysGOVModel govModel;
	
	//DataTypes for each cell
	private DataType statusNormalDT = null;
	/**
	 * Each DataType field is null until setUpDataTypes runs at the end of the constructor, and is
	 * replaced again on every clearModified call.
	 */
	private DataType statusOutOfServiceDT = null;
	private DataType statusOverriddenDT = null;
	private DataType statusTroubleDT = null;
	private DataType statusOfflineDT = null;
	private DataType statusInaccessibleDT = null;
	private DataType statusAlarmDT = null;
	private DataType statusAboveSetpointDT = null;
	private DataType statusBelowSetpointDT = null;
	private DataType statusUnoccupiedDT = null;
	private DataType fanStoppedDT = null;
	private DataType fanRunningDT = null;
	private DataType state0DT = null;
	private DataType state1DT = null;
	private DataType state2DT = null;
	private DataType state3DT = null;
	private DataType allOtherStatesDT = null;
	private DataType flashTypeDT = null;
	private DataType flashAltColorDT = null;
	private DataType flashRateDT = null;
	
    //Minimum flash rate allowed
    private static final Integer MIN_FLASH_RATE = new Integer(100 );
    
    //Maximum flash rate allowed
    private static final Integer MAX_FLASH_RATE = new Integer( 1000 );
	
	/**
	 * isEditable only sets each property's writable flag; the model itself is always put into edit
	 * mode further down.
	 */
	public GraphicSettingsViewData( boolean isEditable )
	{
		govModel = new MetasysGOVModel();
		view = new View();
		// Initial cell values come from the shared instance returned by getInstance, not from a
		// caller-supplied manager as in loadSystemPreferencesValues.
		ISystemPreferenceManager prefs = SystemPreferenceManager.getInstance();

		// One collection per sub-group; properties land in the sub-group whose collection they are
		// added to, in insertion order.
		Collection propertiesColor = new ArrayList();
		Collection propertiesFan = new ArrayList();
		Collection propertiesState = new ArrayList();
		Collection propertiesGraphic = new ArrayList();
		
		Collection subGroups = new ArrayList();
		
		Property p;
		Data d;
		
		p = new Property();
		// Each id set here is the key setUpDataTypes later passes to getCellDataType, so changing
		// one means changing both places.
		p.setId( new Integer( 70040) );
		p.setLabel( LangStringResources.getString( "preferences.statusNormal" ) );
		p.setW( isEditable );
		
        d = new Data();
        // This single colour-category UniqueProp instance is reused by every colour Data below
        // rather than creating one per cell.
        UniqueProp uprop = new UniqueProp();
        uprop.setCategory( DataType.COLOR_VALUE_CATEGORY );
        d.setUniqueProp( uprop );
        d.setColor( prefs.getStatusNormalAsColor() );
        p.setData( d );
        propertiesColor.add( p );		
		
		// Same pattern as above: colour read from preferences, shared colour UniqueProp, added to
		// the status colour collection.
		p = new Property();
		p.setId( new Integer( 70068) );
		p.setLabel( LangStringResources.getString( "preferences.statusOutOfService" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getStatusOutOfServiceAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesColor.add( p );		
		
		p = new Property();
		p.setId( new Integer( 70041) );
		p.setLabel( LangStringResources.getString( "preferences.statusOverridden" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getStatusOverriddenAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesColor.add( p );		
		
		p = new Property();
		p.setId( new Integer( 70042) );
		p.setLabel( LangStringResources.getString( "preferences.statusTrouble" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getStatusTroubleAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesColor.add( p );		
		
		p = new Property();
		p.setId( new Integer( 70043) );
		p.setLabel( LangStringResources.getString( "preferences.statusOffline" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getStatusOfflineAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesColor.add( p );		
		
		p = new Property();
		p.setId( new Integer( 70044) );
		p.setLabel( LangStringResources.getString( "preferences.statusInaccessible" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getStatusInaccessibleAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesColor.add( p );		

		p = new Property();
		p.setId( new Integer( 70045) );
		p.setLabel( LangStringResources.getString( "preferences.statusAlarm" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getStatusAlarmAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesColor.add( p );		
		
		p = new Property();
		p.setId( new Integer( 70064) );
		p.setLabel( LangStringResources.getString( "preferences.statusAboveSetpoint" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getStatusAboveSetpointAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesColor.add( p );		

		p = new Property();
		p.setId( new Integer( 70065) );
		p.setLabel( LangStringResources.getString( "preferences.statusBelowSetpoint" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getStatusBelowSetpointAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesColor.add( p );		

		p = new Property();
		p.setId( new Integer( 70066) );
		p.setLabel( LangStringResources.getString( "preferences.statusUnoccupied" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getStatusUnoccupiedAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesColor.add( p );		
		
		// Fan colours follow the same pattern but go into the fan collection, giving the second
		// sub-group.
		p = new Property();
		p.setId( new Integer( 70046) );
		p.setLabel( LangStringResources.getString( "preferences.fanStopped" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getFanStoppedAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesFan.add( p );		

		p = new Property();
		p.setId( new Integer( 70047) );
		p.setLabel( LangStringResources.getString( "preferences.fanRunning" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getFanRunningAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesFan.add( p );		

		// State colours go into the third collection; ids here are not in label order, for example
		// state2 uses 70051 while all-other-states uses 70050.
		p = new Property();
		p.setId( new Integer( 70048) );
		p.setLabel( LangStringResources.getString( "preferences.state0" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getState0AsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesState.add( p );		

		p = new Property();
		p.setId( new Integer( 70049) );
		p.setLabel( LangStringResources.getString( "preferences.state1" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getState1AsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesState.add( p );		

		p = new Property();
		p.setId( new Integer( 70051) );
		p.setLabel( LangStringResources.getString( "preferences.state2" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getState2AsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesState.add( p );		

		p = new Property();
		p.setId( new Integer( 70052) );
		p.setLabel( LangStringResources.getString( "preferences.state3" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getState3AsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesState.add( p );		

		p = new Property();
		p.setId( new Integer( 70050) );
		p.setLabel( LangStringResources.getString( "preferences.allotherstates" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getAllOtherStatesAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesState.add( p );		
		
		p = new Property();
		p.setId( new Integer( 70060) );
		p.setLabel( LangStringResources.getString( "preferences.flashtype" ) );
		p.setW( isEditable );
		
        d = new Data();
        // Flash type is stored as an enum rather than a colour, so its Data gets no colour
        // UniqueProp; the content is the preference value as a decimal string, which
        // getBasicShapeFlashType later parses back into a Short.
        com.rennovio.domain.core.Enum en = new com.rennovio.domain.core.Enum();
        en.setSet( new Integer( 1287 ) );
        en.setContent( String.valueOf( prefs.getBasicShapeFlashType() ) );
        d.setEnum( en );
        p.setData( d );
        propertiesGraphic.add( p );

		p = new Property();
		p.setId( new Integer( 70062 ) );
		p.setLabel( LangStringResources.getString( "preferences.flashrate" ) );
		p.setW( isEditable );
		
        d = new Data();
        Unit unitsPerSecond = new Unit();
        // The range UniqueProp bounds the editable value to MIN_FLASH_RATE through MAX_FLASH_RATE,
        // the same limits setFlashRate enforces.
        UniqueProp uniqueProp = DomainObjectBuilderUtilities.createRange( MIN_FLASH_RATE.toString(), MAX_FLASH_RATE.toString() );
        unitsPerSecond.setValue( new Integer( "159" ) );

        // The unit is attached to the numeric part of the range object, so it is shown with the
        // bounded value.
        uniqueProp.getNumericProp().setUnit( unitsPerSecond );        
        
        d.setUniqueProp( uniqueProp );
        // The stored preference is written without a range check here; only setFlashRate
        // substitutes a default for out-of-range values.
        d.setUnsignedShort( prefs.getFlashRate().intValue() );
        p.setData( d );
        // added after the alternate flash color
        Property flashRateProperty = p;
		
		p = new Property();
		p.setId( new Integer( 70061) );
		p.setLabel( LangStringResources.getString( "preferences.altflashcolor" ) );
		p.setW( isEditable );
		
        d = new Data();
        d.setColor( prefs.getFlashAltAsColor() );
        d.setUniqueProp( uprop );
        p.setData( d );
        propertiesGraphic.add( p );
        propertiesGraphic.add( flashRateProperty );

		// The four sub-groups are added in this order, which is the order the view presents them:
		// status colours, fan status, state colours, graphic preferences.
		subGroups.add( DomainObjectBuilderUtilities.createSubGroup( 
				LangStringResources.getString( "preferences.statuscolorsettings" ), propertiesColor ) );
        subGroups.add( DomainObjectBuilderUtilities.createSubGroup( 
				LangStringResources.getString( "preferences.fanstatussettings" ), propertiesFan ) );
        subGroups.add( DomainObjectBuilderUtilities.createSubGroup( 
    		LangStringResources.getString( "preferences.statecolorsettings" ), propertiesState ) );
        subGroups.add( DomainObjectBuilderUtilities.createSubGroup( 
    		LangStringResources.getString( "preferences.graphicpreferences" ), propertiesGraphic ) );
        
        Group group = new Group();
        // The whole view has a single group holding all four sub-groups.
        group.setId( new Integer("1") );
        group.setSubGroup( subGroups );
        Collection groups = new ArrayList();
        groups.add( group );
        
        view.setGroup( groups );
        
		// The view must be handed to the model before setUpDataTypes, since the cells that method
		// looks up by id only exist once setViewData has run.
		govModel.setEditMode( true );
		govModel.setViewData( view );
		setUpDataTypes();
	}
	
	/**
	 * Reassigns every DataType field by looking up each property id used in the constructor; an id
	 * missing from the view would leave whatever getCellDataType returns for it in the field.
	 */
	private void setUpDataTypes()
	{
		statusNormalDT = govModel.getCellDataType( 70040 );
		statusOutOfServiceDT = govModel.getCellDataType( 70068 );
		statusOverriddenDT = govModel.getCellDataType( 70041 );
		statusTroubleDT = govModel.getCellDataType( 70042 );
		statusOfflineDT = govModel.getCellDataType( 70043 );
		statusInaccessibleDT = govModel.getCellDataType( 70044 );
		statusAlarmDT = govModel.getCellDataType( 70045 );
		statusAboveSetpointDT = govModel.getCellDataType( 70064 );
		statusBelowSetpointDT = govModel.getCellDataType( 70065 );
		statusUnoccupiedDT = govModel.getCellDataType( 70066 );
		fanStoppedDT = govModel.getCellDataType( 70046 );
		fanRunningDT = govModel.getCellDataType( 70047 );
		
		state0DT = govModel.getCellDataType( 70048 );
		state1DT = govModel.getCellDataType( 70049 );
		state2DT = govModel.getCellDataType( 70051 );
		state3DT = govModel.getCellDataType( 70052 );
		allOtherStatesDT = govModel.getCellDataType( 70050 );
		
		flashTypeDT = govModel.getCellDataType( 70060 );
		flashAltColorDT = govModel.getCellDataType( 70061 );
		flashRateDT = govModel.getCellDataType( 70062 );
	}
	
	/**
	 * Pushes each value from the given manager into its cell through the setters, so colours go
	 * through the string conversion and the flash rate through its range check.
	 */
	public void loadSystemPreferencesValues( ISystemPreferenceManager prefs )
	{
		this.setStatusAlarmColor( prefs.getStatusAlarmAsColor() );
		this.setStatusInaccessibleColor( prefs.getStatusInaccessibleAsColor() );
		this.setStatusNormalColor( prefs.getStatusNormalAsColor() );
		this.setStatusOutOfServiceColor( prefs.getStatusOutOfServiceAsColor() );
		this.setStatusOfflineColor( prefs.getStatusOfflineAsColor() );
		this.setStatusOverriddenColor( prefs.getStatusOverriddenAsColor() );
		this.setStatusTroubleColor( prefs.getStatusTroubleAsColor() );
		this.setStatusAboveSetpointColor( prefs.getStatusAboveSetpointAsColor() );
		this.setStatusBelowSetpointColor( prefs.getStatusBelowSetpointAsColor() );
		this.setStatusUnoccupiedColor( prefs.getStatusUnoccupiedAsColor() );
		this.setFanRunningColor( prefs.getFanRunningAsColor() );
		this.setFanStoppedColor( prefs.getFanStoppedAsColor() );
		this.setState0Color( prefs.getState0AsColor() );
		this.setState1Color( prefs.getState1AsColor() );
		this.setState2Color( prefs.getState2AsColor() );
		this.setState3Color( prefs.getState3AsColor() );
		this.setAllOtherStatesColor( prefs.getAllOtherStatesAsColor() );
		this.setBasicShapeFlashType( prefs.getBasicShapeFlashType() );
		this.setFlashAltColor( prefs.getFlashAltAsColor() );
		this.setFlashRate( prefs.getFlashRate() );
		
		// Called last so that the writes made just above are followed by a fresh model setup and
		// re-fetched data types, which isModified then checks.
		this.clearModified();
	}
	public MetasysGOVModel getGOVModel()
	{
		return govModel;
	}
	
	/**
	 * Short-circuit OR across all twenty cells; it returns true as soon as any one DataType
	 * reports a change.
	 */
	public boolean isModified()
	{
		return	statusNormalDT.isModified() 
				|| statusOutOfServiceDT.isModified()
				|| statusAlarmDT.isModified()
				|| statusAboveSetpointDT.isModified()
				|| statusBelowSetpointDT.isModified()  
				|| statusUnoccupiedDT.isModified() 
				|| statusInaccessibleDT.isModified()
				|| statusOfflineDT.isModified() 
				|| statusOverriddenDT.isModified() 
				|| statusTroubleDT.isModified() 
				|| state0DT.isModified() 
				|| state1DT.isModified() 
				|| state2DT.isModified()
				|| state3DT.isModified()
				|| fanRunningDT.isModified() 
				|| fanStoppedDT.isModified() 
				|| allOtherStatesDT.isModified()
				|| flashTypeDT.isModified()
				|| flashAltColorDT.isModified()
				|| flashRateDT.isModified();
	}
	
	/**
	 * Hands the same view object back to the model and re-fetches all DataType fields, so modified
	 * flags are read from the freshly fetched types afterwards.
	 */
	public void clearModified()
	{
		govModel.setViewData( view );
		setUpDataTypes();
	}

	
	/**
	 * Colour getters read the Color directly from the cell's Data domain object, while setters
	 * write a string form; the two sides meet through the cell's own conversion.
	 */
	public Color getAllOtherStatesColor()
	{
		return ((Data)allOtherStatesDT.getDomainObject()).getColor();
	}

	
	/**
	 * The Color is converted to a string with SystemPreferences.getStringFromColor because
	 * DataType.setData takes string input.
	 */
	public void setAllOtherStatesColor(Color allOtherStates)
	{
		allOtherStatesDT.setData( SystemPreferences.getStringFromColor( allOtherStates ) );
	}

	
	public Color getFanRunningColor()
	{
		return ((Data)fanRunningDT.getDomainObject()).getColor();
	}

	
	public void setFanRunningColor(Color fanRunning)
	{
		fanRunningDT.setData( SystemPreferences.getStringFromColor( fanRunning ) );
	}

	
	public Color getFanStoppedColor()
	{
		return ((Data)fanStoppedDT.getDomainObject()).getColor();
	}

	
	public void setFanStoppedColor(Color fanStopped)
	{
		fanStoppedDT.setData( SystemPreferences.getStringFromColor( fanStopped ) );
	}

	
	public Color getState0Color()
	{
		return ((Data)state0DT.getDomainObject()).getColor();
	}

	
	public void setState0Color(Color state0)
	{
		state0DT.setData( SystemPreferences.getStringFromColor( state0 ) );
	}

	
	public Color getState1Color()
	{
		return ((Data)state1DT.getDomainObject()).getColor();
	}

	
	public void setState1Color(Color state1)
	{
		state1DT.setData( SystemPreferences.getStringFromColor( state1 ) );
	}

	
	public Color getState2Color()
	{
		return ((Data)state2DT.getDomainObject()).getColor();
	}

	
	public void setState2Color(Color state2)
	{
		state2DT.setData( SystemPreferences.getStringFromColor( state2 ) );
	}

	
	public Color getState3Color()
	{
		return ((Data)state3DT.getDomainObject()).getColor();
	}

	
	public void setState3Color(Color state3)
	{
		state3DT.setData( SystemPreferences.getStringFromColor( state3 ) );
	}

	
	public Color getStatusAlarmColor()
	{
		return ((Data)statusAlarmDT.getDomainObject()).getColor();
	}

	
	public void setStatusAlarmColor(Color statusAlarm)
	{
		statusAlarmDT.setData( SystemPreferences.getStringFromColor( statusAlarm ) );
	}

	
	public Color getStatusAboveSetpointColor()
	{
		return ((Data)statusAboveSetpointDT.getDomainObject()).getColor();
	}

	
	public void setStatusAboveSetpointColor(Color statusAboveSetpoint)
	{
		statusAboveSetpointDT.setData( SystemPreferences.getStringFromColor( statusAboveSetpoint ) );
	}

	
	public Color getStatusBelowSetpointColor()
	{
		return ((Data)statusBelowSetpointDT.getDomainObject()).getColor();
	}

	
	public void setStatusBelowSetpointColor(Color statusBelowSetpoint)
	{
		statusBelowSetpointDT.setData( SystemPreferences.getStringFromColor( statusBelowSetpoint ) );
	}

	
	public Color getStatusUnoccupiedColor()
	{
		return ((Data)statusUnoccupiedDT.getDomainObject()).getColor();
	}

	
	public void setStatusUnoccupiedColor(Color statusUnoccupied)
	{
		statusUnoccupiedDT.setData( SystemPreferences.getStringFromColor( statusUnoccupied ) );
	}

	
	public Color getStatusInaccessibleColor()
	{
		return ((Data)statusInaccessibleDT.getDomainObject()).getColor();
	}

	
	public void setStatusInaccessibleColor(Color statusInaccessible)
	{
		statusInaccessibleDT.setData( SystemPreferences.getStringFromColor( statusInaccessible ) );
	}

	
	public Color getStatusNormalColor()
	{
		return ((Data)statusNormalDT.getDomainObject()).getColor();
	}

	
	public void setStatusNormalColor(Color statusNormal)
	{
		statusNormalDT.setData( SystemPreferences.getStringFromColor( statusNormal ) );
	}

	
	public Color getStatusOutOfServiceColor()
	{
		return ((Data)statusOutOfServiceDT.getDomainObject()).getColor();
	}

	
	public void setStatusOutOfServiceColor(Color statusOutOfService)
	{
		statusOutOfServiceDT.setData( SystemPreferences.getStringFromColor( statusOutOfService ) );
	}

	
	public Color getStatusOfflineColor()
	{
		return ((Data)statusOfflineDT.getDomainObject()).getColor();
	}

	
	public void setStatusOfflineColor(Color statusOffline)
	{
		statusOfflineDT.setData( SystemPreferences.getStringFromColor( statusOffline ) );
	}

	
	public Color getStatusOverriddenColor()
	{
		return ((Data)statusOverriddenDT.getDomainObject()).getColor();
	}

	
	public void setStatusOverriddenColor(Color statusOverridden)
	{
		statusOverriddenDT.setData( SystemPreferences.getStringFromColor( statusOverridden ) );
	}

	
	public Color getStatusTroubleColor()
	{
		return ((Data)statusTroubleDT.getDomainObject()).getColor();
	}

	
	public void setStatusTroubleColor(Color statusTrouble)
	{
		statusTroubleDT.setData( SystemPreferences.getStringFromColor( statusTrouble ) );
	}

	
	/**
	 * The enum content is parsed as a Short; content that is not a decimal number in Short range
	 * throws NumberFormatException.
	 */
	public Short getBasicShapeFlashType()
	{
		return new Short( ((Data)flashTypeDT.getDomainObject()).getEnum().getContent() );
	}

	
	/**
	 * A null argument throws NullPointerException at intValue or toString.
	 */
	public void setBasicShapeFlashType(Short basicShapeFlashType)
	{
		// When the cell is an EnumDataType the value is applied as an enum id; any other DataType
		// receives the plain decimal string instead.
		if( flashTypeDT instanceof EnumDataType )
			((EnumDataType)flashTypeDT).setDataFromEnumId( basicShapeFlashType.intValue() );
		else
			flashTypeDT.setData( basicShapeFlashType.toString() );
	}

	
	public Color getFlashAltColor()
	{
		return ((Data)flashAltColorDT.getDomainObject()).getColor();
	}

	
	public void setFlashAltColor(Color flashAltColor)
	{
		flashAltColorDT.setData( SystemPreferences.getStringFromColor( flashAltColor ) );
	}

	
	/**
	 * Reads the unsigned short held by the cell's Data and returns its value as an Integer.
	 */
	public Integer getFlashRate()
	{
		return ((Data)flashRateDT.getDomainObject()).getUnsignedShort().getValue();
	}

	
	/**
	 * A null argument throws NullPointerException at the first intValue call.
	 */
	public void setFlashRate(Integer flashRate)
	{
        // Both bounds are inclusive: 100 and 1000 are stored as given, while 99 or 1001 are
        // replaced by SystemPreferences.DEFAULT_FLASHRATE, so an out-of-range value is never
        // rejected with an error.
        if( flashRate.intValue() < MIN_FLASH_RATE.intValue() 
                || flashRate.intValue() > MAX_FLASH_RATE.intValue() )
        {
		    flashRateDT.setData( SystemPreferences.DEFAULT_FLASHRATE.toString() );        
        }
        else
        {
            // In-range values are written as their decimal string, for example 500 becomes "500".
            flashRateDT.setData( flashRate.toString() );
        }		
	}
}
