/*
 * Turns each batch of device states into a fresh list of per-device global statuses and hands a
 * copy to a table model. Each call clears the previous results and checks whether any device is an
 * offline local site director. It then maps every usable device to SOAP_FAULT, OFFLINE or NORMAL
 * and finally notifies the model, asking for an error refresh if any SOAP_FAULT was set.
 */
package com.rennovio.framework.ui.component.gsi;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.devicelist.DeviceListListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.GlobalStatusUtil;

import java.util.ArrayList;
import java.util.Collection;

public class SummaryTablesDeviceUpdateListListener implements DeviceListListener
{
	private final DeviceGlobalStatusCollectionModel clientToUpdate;
	private ArrayList<DeviceGlobalStatus> deviceGSICollection = new ArrayList<DeviceGlobalStatus>();
	private boolean reportCommError = false;

	public SummaryTablesDeviceUpdateListListener(DeviceGlobalStatusCollectionModel clientToUpdate)
	{
		this.clientToUpdate = clientToUpdate;
	}

	@Override
	public void updateDeviceStates(Collection<DeviceState> devices)
	{
		// Results from the previous batch are dropped so the model sees only this batch, and the
		// error flag starts false.
		cleanup();

		// Computed once per batch; when true, every device in the batch is reported as SOAP_FAULT.
		boolean logInStatusIsOffline = isLoggedIntoOfflineSiteDirector(devices);

		for (DeviceState device : devices)

		//update the collection with new device status
		{
			handleUpdate(device, logInStatusIsOffline);
		}
		notifyClient();
	}

	private boolean isLoggedIntoOfflineSiteDirector(Collection<DeviceState> devices)
	{
		for (DeviceState device : devices)
		{
			if (GlobalStatusUtil.isOfflineSiteDirectorLocalDevice(device))
			{
				return true;
			}
		}
		return false;
	}

	private void cleanup()
	{
		if (deviceGSICollection != null)
		{
			deviceGSICollection.clear();
		}
		reportCommError = false;
	}

	private void handleUpdate(DeviceState state, boolean logInStatusIsOffline)
	{
		// Entries without a state or host name are skipped and do not appear in the list.
		if (state == null || state.getHostName() == null)
		{
			return;
		}

		DeviceGlobalStatus gsiDS = new DeviceGlobalStatus();
		gsiDS.reference = 
			WizardUtil.buildDeviceFullRef( FrameworkProperties.getRootDeviceReference(), state.getHostName());

		if (logInStatusIsOffline || GlobalStatusUtil.isOfflineLocalDevice(state))
		{
			gsiDS.globalStatus = GlobalStatus.SOAP_FAULT;
			this.reportCommError = true;
		}
		else
		{
			if(state.is_isOffline() )
			{
				gsiDS.globalStatus = GlobalStatus.OFFLINE;
				// The offline status is given the device-offline tooltip suffix before it is
				// added.
				gsiDS.globalStatus.setToolTipHelper(LangStringResources.getString("globalstatus.deviceoffline.suffix"));
			}
			else 
			{
				gsiDS.globalStatus = GlobalStatus.NORMAL;
			}
		}

		addToDeviceGSICollection(gsiDS);
	}

	private void addToDeviceGSICollection(DeviceGlobalStatus gsiDS)
	{
		deviceGSICollection.add(gsiDS);
	}

	private void notifyClient()
	{
		// A clone is passed so that the next batch's cleanup, which clears this list, cannot empty
		// the model's copy.
		clientToUpdate.setDeviceGSICollection((ArrayList<DeviceGlobalStatus>) deviceGSICollection.clone());
		if (this.reportCommError)
			clientToUpdate.updateTableForDeviceGSIErrors();
	}
	
}
