package com.rennovio.metasys.ui.wizard.integrationWizards;

import com.rennovio.domain.getImportData.AbstractImportNode;
import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.TextPanel;
import com.rennovio.metasys.ui.wizard.controllerdatasource.AutoDetectPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Wizard page hosting the point mapping utility for the assisted
 * identification configuration.
 *
 */
public class AssistedIdentConfigPage extends JPanel implements
		ChildListener, IDisposable {

	private TextPanel info = null;
	private HeaderPanel header = null;
	private BorderLayout borderLayout = new BorderLayout();
	/**
	 * The split pane is built during field initialisation with this page as its listener, so it
	 * exists before the constructor body runs and is never null until cleanUp.
	 */
	private PointMappingUtilitySplitPane mappingUtil = new PointMappingUtilitySplitPane(
			this);
	private ChildListener owner;
	private boolean isValid = false;

	/**
	 * The step argument is not used; only the owner and the header text depend on the caller.
	 */
	public AssistedIdentConfigPage(int step, ChildListener owner) {

		this.owner = owner;
		this.setLayout(borderLayout);

		header = new HeaderPanel();

		header.setHeaderText(LangStringResources
				.getString("AssistedIdentConfig.title"));

		this.add(header, BorderLayout.NORTH);

		this.add(mappingUtil, BorderLayout.CENTER);
	}

	/**
	 * Validate the contents of this page through the mapping utility.
	 *
	 * @return the mapping utility's validation result, or false if there is
	 *         no mapping utility.
	 */
	public boolean validateItem() {

		// mappingUtil is only null after cleanUp, so a disposed page always reports invalid.
		if (mappingUtil != null) {
			return mappingUtil.validateItem();
		}
		

		return false;

	}

	/**
	 * Get list of domain objects to create from this mapping utility.
	 *
	 * @return Array containing the objects to create.
	 */
	public AbstractImportNode[] getDomainObjects() {
		return mappingUtil.getDomainObjectData();
	}

	/**
	 * Passes along the point mapping utility data to be displayed on this
	 * configuration page.
	 *
	 * @param pointData
	 *            the point mapping data
	 */
	public void setPointData(ImportData pointData, AutoDetectPanel adPanel, String devName, String devType, String devAddr, boolean isUAC) {
		mappingUtil.setPointData(pointData, adPanel, devName, devType, devAddr, isUAC);
	}

	/**
	 * @return the point mapping data of the mapping utility
	 */
	public ImportData getPointData() {
		return mappingUtil.getPointData();
	}

	/**
	 * @return the property summary table of the mapping utility
	 */
	public JTable getPropertyTableSummaryView() {
		return mappingUtil.getPropertyTableSummaryView();
	}

	/**
	 * The owner is told only when the result flips, and the first check starts from false, so a
	 * first valid result notifies while a first invalid one stays silent.
	 */
	public void updateValidation() {
		// Notify the owner when the validation state changes
		boolean prev = isValid;
		isValid = validateItem();
		if (isValid != prev && owner != null) {
			owner.updateValidation();
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennovio.framework.ui.IDisposable#cleanUp()
	 */
	public void cleanUp() {
		// Each child is cleaned and then dropped, so a second cleanUp call does nothing and later
		// calls to validateItem return false.
		if (info != null) {
			info.cleanUp();
			info = null;
		}
		if (header != null) {
			header.cleanUp();
			header = null;
		}

		if (mappingUtil != null) {
			mappingUtil.cleanUp();
			mappingUtil = null;
		}

		this.removeAll();

	}

}
