/*
 * Fills an equipment definition editor with view data fetched by a get-view command. The table
 * model is configured by two facts: whether the item's class version is at least 2.0, and, for
 * devices at product release 11 or later, the point preferences for the current language and
 * country. The first view in the returned data is loaded into the model, which is then set on the
 * editor together with the display frame target. Missing view data leaves the editor's model
 * untouched, as does a lookup or reference parse failure.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.equipmentDefinition.EquipmentDefinitionEditorTableModel;
import com.rennovio.metasys.ui.component.equipmentDefinition.EquipmentDefinitionEditorView;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;

/**
 * Loads the equipment definition view data into the table model of the
 * Equipment Definition editor.
 */
public class ViewEquipmentDefinitionCommand extends AbstractDefinitionViewCommand
{

	protected ViewEquipmentDefinitionCommand()
   {
		super(LogManager.getLogger(ViewEquipmentDefinitionCommand.class));
   }

	protected void SetModel(AbstractExtensionView view,
			GetViewRemoteCmd getViewRmtCmd) {

		if( getViewRmtCmd.getViewData() != null )
		{
			try
			{
				// A class version of 2.0 or above sets the flag passed to the table model; e.g.
				// 1.5 gives false and 2.0 gives true.
				boolean isNae=( ItemMonitoringAndCommandingWS.getItemByReference(view.getReference()).getClassVersion() >= 2.0F ? true : false  );
				// Stays null for releases below 11, so the table model is then built without point
				// preferences.
				ArrayList availableDevicePointPreferences = null;
				// The release check below looks up the device part of the view's reference, not
				// the item itself.
				String deviceRef = FullyQualifiedReference.parse(view.getReference()).getDeviceReference();
				// Point preferences are only requested for devices at release 11 or later
				if( ItemMonitoringAndCommandingWS.getItemByReference(deviceRef).getProductRelease() >= 11.0F )
				{
	   	              String language = MetasysProperties.getCurrentLanguage();
	   	              String country = MetasysProperties.getCurrentCountry();
	   	              availableDevicePointPreferences = ItemMonitoringAndCommandingWS.getPointPreferences(language, country).getPointPreferences();	   	             	
				}
				EquipmentDefinitionEditorTableModel eqTableModel = new EquipmentDefinitionEditorTableModel(isNae, availableDevicePointPreferences);
				// Only the first view in the returned collection is used.
				eqTableModel.setViewData((View) getViewRmtCmd.getViewData().getObject().getView().toArray()[0] );
				((EquipmentDefinitionEditorView)view).setModel(eqTableModel, (DisplayFrame)getTarget() );
				// Returning here separates success from the catch path, which only prints the
				// stack trace.
				return;
			} 
			catch (CommandExecutionException | FullyQualifiedReferenceFormatException e)
			{
				e.printStackTrace();
			} 
			
		}
	}	

}
