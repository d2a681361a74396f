/*
 * Drives the debug-file wizard. initialize puts a default page at index 0, then the device info,
 * login test, browse and summary pages at indices 1 to 4. move copies values forward as each step
 * is entered. finish starts a DownloadDebugFilesThread with the host, folder and password taken
 * from those pages, passing this panel as its listener.
 */
package com.rennovio.metasys.ui.wizard.deviceDebugFilesWizard;

import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThreadListener;

import java.util.ArrayList;

public class DeviceDebugFilesPanel extends LayeredPanel implements ProgressThreadListener {
	/**
	 * These page indices are one above the history states in DeviceDebugFilesWizard because index
	 * 0 holds the DefaultWizardPage.
	 */
	private static final int DEVICE_INFO_STEP = 1;
	private static final int LOGIN_TEST_STEP = 2;
	private static final int BROWSE_STEP = 3;
	private static final int SUMMARY_STEP = 4;
	
	DeviceDebugLoginTestPage loginPage;
	DeviceInfoPage devPage;
	SummaryPage summaryPage;
	DeviceDebugBrowsePage browsePage;
	DownloadDebugFilesThread downloadThread = null;
	ArrayList<DefaultNavNodeModel> navSelections;
	
	public DeviceDebugFilesPanel(int totalSteps, ArrayList<DefaultNavNodeModel> navSelections) {
		super(totalSteps);
		this.navSelections = navSelections;
	}
	
	@Override
	public void move(StepTransitionEvent sTe) {
		super.move(sTe);
		// Checks the step after super.move has changed it. Entering the login step sends the host
		// to both the login and summary pages; entering the summary step copies the chosen folder.
		if(getCurrentStep() == LOGIN_TEST_STEP) {
			String ipOrHostname = devPage.getIPAddressOrHostname();
			loginPage.setHostnameOrIpAddress(ipOrHostname);
			summaryPage.setTarget(ipOrHostname);
		} else if(getCurrentStep() == SUMMARY_STEP) {
			summaryPage.setPath(browsePage.getPath());
		}
	}
	
	@Override
	public boolean finish(StepTransitionEvent sTe) {
		// Needs initialize to have run, since all three pages are read here. Returns true as soon
		// as the thread starts, without waiting for the download.
		downloadThread = new DownloadDebugFilesThread(devPage.getIPAddressOrHostname(), browsePage.getPath(), loginPage.getPassword(), this);
		downloadThread.start();
		return true;
	}

	@Override
	public void close() {
		
	}

	@Override
	public void resetData() {
		
	}

	public void initialize() {
		addPage(new DefaultWizardPage(super.getLastStep(), this), 0);

		this.devPage = new DeviceInfoPage(this, navSelections);
		addPage(devPage, DEVICE_INFO_STEP);

		this.loginPage = new DeviceDebugLoginTestPage(this);
		addPage(loginPage, LOGIN_TEST_STEP);

		this.browsePage = new DeviceDebugBrowsePage(this);
		addPage(browsePage, BROWSE_STEP);

		this.summaryPage = new SummaryPage();
		addPage(summaryPage, SUMMARY_STEP);
		this.devPage.initialize();
	}

	@Override
	public void progressThreadComplete() {
		
	}
	
	

}
