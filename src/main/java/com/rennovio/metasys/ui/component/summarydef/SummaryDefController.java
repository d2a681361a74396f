/*
 * Holds a column-configuration table model for one item, identified by its reference and class id,
 * and writes the user's edits back to that item. The controller's edit mode is pushed into
 * whichever model is installed, so setModel and setEditMode keep the two in step. addColumn and
 * removeColumn check column-count limits before they hand the change to the model. saveDefinition
 * gathers the modified column data and the row header into one view and sends them in a single
 * writePropertyMultiple call. A failure is logged, and a write-property-multiple failure with a
 * nonzero status is shown to the user in a scrollable dialog.
 */
package com.rennovio.metasys.ui.component.summarydef;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.WritePropertyMultipleException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SummaryDefController implements ISummaryDefController
{
	/** The current model */
	ColumnConfigTableModel model = new ColumnConfigTableModel();

	/** Commons logger. */
	private static final Logger logger = LogManager.getLogger(SummaryDefController.class);

	/** Item Reference */
	private String reference;

	/**
	 * Sent with every write, and used by addColumn to decide whether the column limit applies.
	 */
	private final int classId;

	/** The view Id of summary view */
	private int viewId;

	/**
	 * Applied to each model installed through setModel.
	 */
	private boolean editMode;

	public SummaryDefController(String reference, int classId, int viewId, boolean editMode)
	{
		this.reference = reference;
		this.classId = classId;
		this.viewId = viewId;
		this.editMode = editMode;
		// editMode must be assigned before this call, because setModel reads it to configure the
		// initial model.
		setModel(model);
	}

	@Override
	public ColumnConfigTableModel getModel()
	{
		return model;
	}

	@Override
	public void setModel(ColumnConfigTableModel newModel)
	{
		model = null;
		model = newModel;
		// A new model inherits the controller's current edit mode; a null newModel throws
		// NullPointerException here.
		model.setEditMode(editMode);
	}

	@Override
	public void setEditMode(boolean editMode)
	{
		this.editMode = editMode;
		model.setEditMode(editMode);
	}

	@Override
	public boolean addColumn()
	{
		// The limit applies only when classId is 699. The count includes the row header column, so
		// with MAX 7 and MIN 1 an add is refused once the model has 8 columns.
		if (classId == 699 && (model.getColumnCount() >= (MAX_COLUMN_COUNT + MIN_COLUMN_COUNT)))
		{
			return false;
		}
		model.addColumn(classId);
		return true;
	}

	@Override
	public boolean removeColumn(int selectedColumnIndex)
	{
		// A removal is refused when 2 or fewer columns remain, so the table always keeps at least
		// two columns.
		if (model.getColumnCount() <= 2)
		{
			return false;
		}
		model.removeColumn(selectedColumnIndex);
		return true;
	}

	@Override
	public void prepareForDelete()
	{

	}

	@Override
	public boolean isColDefChangesMade()
	{
		return model.isChangesMade();
	}

	/**
	 * This will save prop ids which are single or comma separated. If there are row and col changes, they are written
	 * to the device in one single write.
	 */
	@Override
	public boolean saveDefinition(boolean saveRowHeader, boolean saveColumnDefs)
	{
		// ids and vals are parallel lists: each property id pairs with the value at the same
		// position when the view is built.
		List ids = new ArrayList();
		List vals = new ArrayList();
		if (saveColumnDefs)
		{
			ids.add(Integer.valueOf(4560));
			vals.add(model.getModifiedColDefData());
		}
		if (saveRowHeader)
		{
			ids.add(Integer.valueOf(4582));
			vals.add(model.getRowHeaderDT().getDomainObject());
		}

		// With neither flag set, nothing is written and the save counts as successful.
		if (ids.size() == 0)
		{
			return true;
		}

		// Both arrays share one order, so saving both gives ids [4560, 4582], with the column defs
		// first and the row header second.
		View propsValsView = DomainObjectUtilities.createView((Integer[]) ids.toArray(new Integer[ids.size()]),
				(Data[]) vals.toArray(new Data[vals.size()]));
		try
		{
			// One call writes every collected property, so row and column changes reach the device
			// together.
			ItemMonitoringAndCommandingWS.writePropertyMultiple(propsValsView, reference, classId, Float.valueOf(1.0F));
			return true;
		}
		catch (RemoteException e)
		{
			logger.error("Failed to save summary definition: " + e.getMessage());
			// Only a WritePropertyMultipleException carries status details to show; any other
			// remote failure returns false without a dialog.
			if (e instanceof WritePropertyMultipleException)
			{
				// The save result becomes the dialog helper's result, so an exception whose status
				// code is 0 still counts as a success.
				return displayWriteErrorsMessage((WritePropertyMultipleException) e);
			}
			else
			{
				return false;
			}

		}
		catch (MVEValidationCanceledException e)
		{
			// A canceled validation counts as a failed save, but no dialog is shown.
			logger.error("Failed to save summary definition: " + e.getMessage());
			return false;
		}
	}

	/** Show the WriteProperty errors and returns true if no errors and vice versa */
	private boolean displayWriteErrorsMessage(WritePropertyMultipleException wex)
	{
		logger.debug("WriteError Message -- In ");
		// get the status to be returned
		boolean statusOK = true;

		// buffer to hold errors info
		StringBuilder errorDetails = new StringBuilder("");

		// for first error object
		if (wex != null)
		{
			// Status code 0 means no error. The message is built only for a nonzero status, and a
			// null wex also leads to a return of true.
			if (wex.getStatusCode() != 0)
			{
				StringBuilder errorDetail;
				// Each detail goes on its own line with a localized label: the status name and
				// number, the failed object, the property name, the index and the note.
				errorDetail = new StringBuilder(LangStringResources.getString("writeProp.statusCode"));
				errorDetail.append(" ");
				errorDetail.append(DictionaryUtil.getErrorName(wex.getStatusCode()));
				errorDetail.append(" (");
				errorDetail.append(wex.getStatusCode());
				errorDetail.append(")\n");
				errorDetail.append(LangStringResources.getString("writeProp.failedObject"));
				errorDetail.append(" ");
				errorDetail.append(wex.getFailedObject());
				errorDetail.append("\n");
				errorDetail.append(LangStringResources.getString("writeProp.failedProperty"));
				errorDetail.append(" ");
				errorDetail.append(DictionaryUtil.getPropertyName(wex.getFailedProperty()));
				errorDetail.append("\n");
				errorDetail.append(LangStringResources.getString("writeProp.failedIndex"));
				errorDetail.append(" ");
				errorDetail.append(wex.getFailedIndex());
				errorDetail.append("\n");
				errorDetail.append(LangStringResources.getString("writeProp.note"));
				errorDetail.append(" ");
				errorDetail.append(wex.getNote());
				errorDetail.append("\n");
				errorDetail.append("\n");
				errorDetails.append(errorDetail);
				statusOK = false;
			}

		}

		// if status is not OK, display message
		if (!statusOK)
		{
			// The text sits in a scroll pane so that long error details stay inside the fixed
			// 500x200 panel.
			JScrollPane scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			JTextArea errorsTextArea = new JTextArea(errorDetails.toString());
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(scrollPane, BorderLayout.CENTER);
			scrollPane.getViewport().add(errorsTextArea);

			// set the preferred size to fixed
			panel.setPreferredSize(new Dimension(500, 200));
			// The message dialog is modal, so the save call returns only after the user dismisses
			// it.
			JOptionPane.showMessageDialog(MetasysProperties.metasysFrameRootPane, panel,
					LangStringResources.getString("dllr.loadsummary.save.failed"), JOptionPane.WARNING_MESSAGE);
		}

		logger.debug("Out returning " + statusOK);
		return statusOK;
	}

	@Override
	public void updateReference(String newReference)
	{
		// Only later saves use the new reference.
		reference = newReference;
	}

}
