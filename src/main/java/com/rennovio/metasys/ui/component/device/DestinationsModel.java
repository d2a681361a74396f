/*
 * Defines what AbstractDestinationsView needs from its data: a list model for the destinations
 * list, config models for the shared and selected-destination grids, polling control and saving.
 * The view calls suspendPolling on hide, resumePolling on show and stopPolling on delete, and
 * registers itself through setDestinationsModelListener.
 */
package com.rennovio.metasys.ui.component.device;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.rmi.RemoteException;

import javax.swing.ListModel;

public interface DestinationsModel
{

	public void addNewDestination(String fqr);
	public void removeDestination(DestinationModel model);
	
	public void resumePolling();

	/**
	 * Saves the destination data.
	 * 
	 * @return a string containing list of the set errors, or null
	 */
	public String saveData() throws RemoteException, MVEValidationCanceledException;
	public void stopPolling();
	public void suspendPolling();
	
	public void setClassId(Integer classId);
	public MetasysGOVModel getDestinationConfigModel();
	public ListModel<DestinationModel> getDestinationsListModel();
	public int getDestinationsSize();

	public void setDestinationsModelListener(DestinationsModelListener model);

	public void setEditMode(boolean isInPropertiesUIEditMode);
	public void setReference(String reference);

	public void setSelectedDestination(DestinationModel model);
	public MetasysGOVModel getSharedConfigModel();

	public void setViewData(View view);
	
	public void sortDestinationsAscending();
	public void sortDestinationsDesc();
	
	public void setClassVersion(Float version);
}
