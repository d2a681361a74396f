/*
 * Shows the category table model in a Swing view and reacts to its changes. setModel registers the
 * view as a table listener, so every table change re-runs the model's duplicate-flag refresh.
 * refresh fires a GetViewEvent to the framework. save parses the view's reference, delegates to
 * the model's save, and turns the reply code into an outcome. Permission checks at construction
 * can hide the view or disable its Edit button.
 */
package com.rennovio.metasys.ui.component.customobjectcategory;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.gov.GOVModel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;

import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustomObjectCategoryView extends GenericObjectView implements TableModelListener {
	private static final Logger	logger	= LogManager.getLogger(CustomObjectCategoryView.class);

	public CustomObjectCategoryView(String name, int category, boolean isSoloWindow, int classId) {
		super(name, category, isSoloWindow, classId);
		// Permissions are applied at construction, so they are in effect before any model is
		// attached.
		checkUserPermissions();
	}

	/*
	 * (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.GenericObjectView#setModel(com.rennovio.framework.ui.component.gov.GOVModel)
	 */
	@Override
	public void setModel(GOVModel model) {
		super.setModel(model);
		// Registering here ties tableChanged to whichever model is set.
		getModel().addTableModelListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.GenericObjectView#refresh()
	 */
	@Override
	public void refresh() {
		fireComponentChangedEvent(new GetViewEvent(this));
	}

	/**
	 * Only the first failing check in this else-if chain applies. A missing authorization record
	 * or a missing view permission hides the view; otherwise a failure of either of the two later
	 * checks disables the Edit button.
	 */
	@Override
	public void checkUserPermissions() {
		/**
		 * If UserAuthorizationRecord is null then viewing is not permitted
		 */
		if (MetasysProperties.userAuthorizationRecord == null) {
			setViewPermitted(false);
		}

		/**
		 * If user doesn't have permission for action 70008 then viewing is not permitted
		 */
		else if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70008)) {
			setViewPermitted(false);
		}

		/**
		 * If user doesn't have permission for action 70004 on this class then disable Edit button
		 */
		else if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70004, getClassId())) {
			disableEditButton();
		}

		/**
		 * If user doesn't have permission for action 70038 then disable Edit button
		 */
		else if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70038)) {
			disableEditButton();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.GenericObjectView#save()
	 */
	@Override
	public void save() {
		// The save is marked failed until the model reports 0.
		setSaveGood(false);
		FullyQualifiedReference networkDeviceReference = new FullyQualifiedReference();
		// If parsing fails, the error is logged and the save still proceeds with an empty
		// reference.
		try {
			networkDeviceReference = FullyQualifiedReference.parse(getReference());
		} catch (FullyQualifiedReferenceFormatException e) {
			logger.error("Unable to parse Fully Qualified Reference " + getReference());
		}
		int reply = ((CustomObjectCategoryTableModel) getModel()).save(networkDeviceReference);

		// A reply of 0, which also covers the case where nothing was modified, marks success. A
		// reply of -1 stays failed with no dialog. Any other code is looked up in the error code
		// names, formatted into the log message, and followed by a generic error dialog.
		if (reply == 0) {
			setSaveGood(true);
		} else if (reply != -1) {
			String format = LangStringResources.getString("customobjectcategory.errorRetData");
			String name = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, reply);
			String errorString = MessageFormat.format(format, name);
			logger.error(errorString);
			JOptionPane.showMessageDialog(this, LangStringResources.getString("customobjectcategory.errorSavingData"));
		}
	}

	/**
	 * Re-checks duplicate flags after every table change, so cells that no longer clash are
	 * cleared.
	 */
	@Override
	public void tableChanged(TableModelEvent tme) {
		((CustomObjectCategoryTableModel) getModel()).updateDuplicates();
	}

}
