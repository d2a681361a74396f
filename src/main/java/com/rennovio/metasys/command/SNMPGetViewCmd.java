package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.snmp.DefaultSNMPModel;
import com.rennovio.metasys.ui.component.snmp.SNMPView;
import com.rennovio.metasys.util.DeviceProductVersionUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command class that requests the view information.
 */
public class SNMPGetViewCmd extends AbstractCommand
{
	private final static Logger logger = LogManager.getLogger( SNMPGetViewCmd.class );
	
	// prevent directly instantiating this class
	SNMPGetViewCmd()
	{
		super();
	} // constructor
	
	/**
	 * Gets the view and sets a new model on the source.
	 * 
	 * @exception CommandExecutionException if an error occurs
	 */
	public void execute() throws CommandExecutionException 
	{
		SNMPView viewComponent = (SNMPView)getSource();

		// A null view leaves the component unchanged.
		ViewData view = ItemMonitoringAndCommandingWS.getView( viewComponent.getReference(),
			viewComponent.getViewId(), viewComponent.isInEditMode() );

		if ( view != null )
		{
			// update the model with the new view information
			DefaultSNMPModel model = new DefaultSNMPModel();
			int classId = view.getObject().getClassId();
			Float classVersion = view.getObject().getClassVersion();
			// A null class version throws a NullPointerException here.
			String classVersionString = classVersion.toString();
			model.setVals( view.getObject().getClassId(), view.getObject().getClassVersion() );
			model.setReference( viewComponent.getReference() );
			model.setEditMode( viewComponent.isInEditMode() );
			// Only the first View is used. An empty list throws an ArrayIndexOutOfBoundsException.
			model.setViewData( (View)view.getObject().getView().toArray()[0] );
			// The new model is in place before editing may be blocked below.
			viewComponent.setModel( model );
			viewComponent.setClassId( classId );
			viewComponent.setClassVersion( classVersion );
			// Whether editing is blocked depends on the class id and the version text together.
			if ( DeviceProductVersionUtil.notifiersEditingProhibited( classId, classVersionString ) )
				viewComponent.blockEditing();
		} // if
	} // execute

} // class SNMPGetViewCmd
