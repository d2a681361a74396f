/*
 * Binds a hardware view, its table panel and its tree panel to one View taken from ViewData, and
 * writes the user's edits back to the server. setViewData picks the view with id 33. setView then
 * fills the table from property 2554 and remembers the starting values of properties 2576 (an
 * enum) and 2564 (a string). DAAction and MappedNameDocument write edits straight into those
 * property objects, and the isXChanged checks compare them with the remembered originals. saveData
 * gathers the changed properties into a pruned View and writes it. The panels and the hardware
 * view must be set before setViewData, because setView uses all of them.
 */
package com.rennovio.metasys.ui.component.gio.hardware;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ServerException;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HardwareViewController  {
	private static final Logger logger = LogManager.getLogger(HardwareView.class);

	private HardwareTablePanel tablePanel;
	private HardwareTreePanel treePanel;
	private HardwareView hardwareView;
	private ViewData viewData;
	private View view;
	/**
	 * Filled in by setView and edited in place by DAAction; the null start value lets
	 * isDisplayAttributeChanged fail until setView has run with a non-null view.
	 */
	private Property displayAttrProperty = null;
	/**
	 * Edited in place by MappedNameDocument on every keystroke, so it always holds the text
	 * field's current content once setView has run.
	 */
	private Property mappedNameProperty = null;
	
	private DAAction daAction = new DAAction();
	private MappedNameDocument mappedNameDocument =new MappedNameDocument();
	/**
	 * Enum content at load time, the baseline for isDisplayAttributeChanged.
	 */
	private String originalDispayAttr;
	
	private Vector currentDisplayAttrRow;
	/**
	 * Mapped name at load time, with null stored as "" so a blank field does not count as a
	 * change.
	 */
	private String originalMappedName;
	
	/**
	 * Returns the HardwareView
	 */
	public HardwareView getHardwareView() {
		return hardwareView;
	}

	/**
	 * Sets the HardwareView
	 * 
	 * @param view
	 *            HardwareView
	 */
	public void setHardwareView(HardwareView view) {
		hardwareView = view;
	}

	/**
	 * Returns the HardwareTablePanel
	 */
	public HardwareTablePanel getHardwareTablePanel() {
		return tablePanel;
	}

	/**
	 * Sets the HardwareTablePanel
	 * 
	 * @param panel
	 *            HardwareTablePanel
	 */
	public void setHardwareTablePanel(HardwareTablePanel panel) {
		tablePanel = panel;
	}
	
	/**
	 * Returns the HardwareTreePanel
	 */
	public HardwareTreePanel getHardwareTreePanel() {
		return treePanel;
	}

	/**
	 * Sets the HardwareTreePanel
	 * 
	 * @param panel
	 *            HardwareTreePanel
	 */
	public void setHardwareTreePanel(HardwareTreePanel panel) {
		treePanel = panel;
	}

	public HardwareTableModel getTableModel() {
		return getHardwareTablePanel().getModel();
	}

	/**
	 * Sets the HardwareTableModel
	 * 
	 * @param tblModel
	 *            HardwareTableModel
	 */
	public void setTableModel(HardwareTableModel tblModel) {
		getHardwareTablePanel().setModel(tblModel);
	}

	public TreeModel getTreeModel() {
		return getHardwareTreePanel().getModel();
	}

	/**
	 * Sets the HardwareTreeModel
	 * 
	 * @param treeModel
	 *            DefaultTreeModel
	 */
	public void setTreeModel(DefaultTreeModel treeModel) {
		getHardwareTreePanel().setModel(treeModel);
	}
	
	
	
	/**
	 * Sets the initial data.
	 */
	public void setViewData(ViewData viewData) {
		this.viewData = viewData;
		// The view lookup runs here, so calling setViewData with null data clears the view and
		// leaves the table and combo untouched.
		setView(getView(viewData));
	}
	
	/**
	 * Sets the initial view.
	 */
	public void setView(View view) {
		this.view = view;

		if (this.view != null) {
			
			Property prop = DomainObjectUtilities.getPropertyFromView(
					this.view, null, null, 2554);
			
		
			getTableModel().updateData(prop);
			getTableModel().sortByColumn(1, true);
						
			
			displayAttrProperty = DomainObjectUtilities.getPropertyFromView(
											this.view, null, null, 2576);

			// Read before the combo selection is set below, so this baseline holds the stored
			// value and not whatever the combo's action writes.
			originalDispayAttr = displayAttrProperty.getData().getEnum().getContent();
			
			
			mappedNameProperty = DomainObjectUtilities.getPropertyFromView(
					this.view, null, null, 2564);

			originalMappedName = mappedNameProperty.getData().getString().getString();
			
			if (originalMappedName == null)
				originalMappedName = "";
						
			// The original name goes into the text field through the shared document, so
			// MappedNameDocument writes it back into the property unchanged.
			getHardwareView().updateData(getTableModel().getDisplayAttrComboBoxModel(), originalMappedName);
			
			// Runs after the combo model has been handed to the view, so the selection shown
			// matches the stored enum value.
			getTableModel().setSelectectedDisplayAttr(originalDispayAttr);
			
		}

		// Runs even when the view is null, so the columns are laid out for an empty table too.
		getHardwareTablePanel().resizeColumns();
	}
	
	
	public DAAction getDisplayAttributeAction() {		
		return daAction ;
	}

	public Document getMappedNameDocument() {
		return mappedNameDocument;
	}
	
	public Vector getCurrentDisplayAttrRow() {
		return currentDisplayAttrRow;
	}
	
	
	public boolean isDisplayAttributeChanged() {
		String newAttrInfo = displayAttrProperty.getData().getEnum().getContent();
		return !(newAttrInfo.equals(originalDispayAttr));

	}
	
	public boolean isMappedNameChanged() {
		String newMappedName = mappedNameProperty.getData().getString().getString();
		if (newMappedName == null)
			newMappedName = "";
		// Example: stored null gives the original "". The user types "AHU", the document writes
		// "AHU" into the property, and the values now differ, so this returns true.
		return !(newMappedName.equals(originalMappedName));

	}
	
	private View getView(ViewData viewData) {
		View theView = null;

		// Returns the first view whose id is 33, and null when the data, its object or its view
		// collection is missing.
		if (viewData != null && viewData.getObject() != null
				&& viewData.getObject().getView() != null) {
			Iterator it = viewData.getObject().getView().iterator();

			while (it.hasNext()) {
				theView = (View) it.next();

				if (theView.getId().intValue() == 33) {

					break;
				}
			}
		}

		return theView;
	}

	/**
	 * Returns the initial data read from MAPS.
	 */
	public ViewData getViewData() {
		return viewData;
	}

	public View getView() {
		return view;
	}

	/**
	 * Returns the View that has been updated for saving. <b>null</b> is
	 * returned if the properties of the View are unchanged.
	 */
	public View getModifiedView() throws Exception {
		View modView = null;

		if (getView() != null) {

			// update properties for this view
			Vector props = new Vector(6);

			// Properties are collected only when they differ from the loaded values, so unchanged
			// ones are left out of the write.
			if (isMappedNameChanged()) {
				updateMappedName(getHardwareView().getMappedNameText());				
				props.add(Integer.valueOf(2564));
			}
			
			if (isDisplayAttributeChanged()) {
				updateDisplayAttribute(displayAttrProperty.getData().getEnum().getContent());				
				props.add(Integer.valueOf(2576));
			}
			
			// Table rows count as changed when the table model reports structs to save; an empty
			// or null collection adds nothing.
			Collection tempRows = getHardwareTablePanel().getModel().getRowStructsToSave();
			if (tempRows != null && tempRows.size() > 0) {								
				updateAttrInfoPropertyStructs(tempRows);
				props.add(new Integer(2554));
			}
			

			// Returning null here tells saveData that there is nothing to send to the server.
			if (props.size() == 0) {
				return null;							
			}

			// make a complete View of the required properties
			modView = ViewPruner.prune(getView(), props);
		}

		return modView;
	}

	/**
	 * Returns true only when a modified View was actually written. Any exception leaves the result
	 * false and skips the refresh and the exit from edit mode.
	 */
	public boolean saveData() {

		boolean isDirty = false;

		try {

			View modView = getModifiedView();
			
			if (modView != null) {
				// The modification warning runs only in configuration service mode, and always
				// before the write.
				if (MetasysProperties.serviceModeIsConfig()) {
					DomainObjectUtilities.throwPropModificationWarning(modView);
				}

				// save the property changes
				ItemMonitoringAndCommandingWS.writePropertyMultiple(modView, getHardwareView().getReference(), getHardwareView()
						.getClassId(), new Float(getHardwareView().getClassVersion()));
				isDirty = true;
			}

			// The refresh and the exit from edit mode happen even when nothing changed, as long as
			// no exception was thrown.
			getHardwareView().refresh();
			getHardwareView().setEditMode(false);
			
			
		} catch (ServerException se) {
			// there was a MAPS server side error

			logger.error(se.getLocalizedErrorMessage(), se);
			JOptionPane.showMessageDialog(getHardwareView(), se
					.getLocalizedErrorMessage());
		} catch (RemoteException re) {
			// there was some kind of communication problem
			
			logger.error("Failed to execute WritePropertyMultiple command. "
							+ "Returned null.", re);
			JOptionPane.showMessageDialog(getHardwareView(), LangStringResources
					.getString("writeProp.noReturnData"));
		} catch (MVEValidationCanceledException mvece) {
			// the user canceled the command

		} catch (Exception e) {
			// Generic exception.

			logger.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(getHardwareView(), e.getMessage());

		}

		return isDirty;
	}
	
	private void updateMappedName(String newName) {
		Property prop = getMappedNameProperty(view);
		prop.getData().setString(newName);
	}
	
	private void updateDisplayAttribute(String newName) {
		Property prop = getDisplayAttrProperty(view);
		prop.getData().getEnum().setContent(newName);
	}
	
	
	private void updateAttrInfoPropertyStructs(Collection structs) {
		Property prop = getAttributeInfoProperty(view);
		Struct [] strings = new Struct[structs.size()];
		
		// Every element of the collection must be a Struct, otherwise arraycopy throws
		// ArrayStoreException.
		System.arraycopy(structs.toArray(), 0, strings, 0, structs.size());
		
		// Replaces the whole struct list of the property with the rows the table reported, not
		// just the edited entries.
		prop.getData().getListof().setStruct(strings);
	
	}	
	
	
	public Property getDisplayAttrProperty(View theview) {
		return DomainObjectUtilities.getPropertyFromView(theview, null, null,
				2576);
	}
	
	
	public Property getAttributeInfoProperty(View theview) {
		return DomainObjectUtilities.getPropertyFromView(theview, null, null,
				2554);
	}
	
	public Property getMappedNameProperty(View theview) {
		return DomainObjectUtilities.getPropertyFromView(theview, null, null,
				2564);
	}
	
	
	
	
	
	
	//action class to handle display attribute property settings
	private class DAAction extends AbstractAction
	{
		private static final long serialVersionUID = 31L;
		
		public void actionPerformed(ActionEvent ae) {
			
			Vector selectedRow = (Vector) getTableModel().getDisplayAttrComboBoxModel().getSelectedItem();					
			// Recorded even when it is null, so the getter reflects the latest combo selection.
			currentDisplayAttrRow = selectedRow;
			
			if (selectedRow != null) {
				// Column 9 of the combo row holds the enum type; its domain object's enum content
				// becomes the new display attribute value.
				EnumDataType type = (EnumDataType) selectedRow.get(9);			
				Data daData = (Data) type.getDomainObject();
				String name = daData.getEnum().getContent();
				
				displayAttrProperty.getData().getEnum().setContent(name);
			}
							
		}		
	}
	
	//document that keeps the mapped name property in sync with the edited text
	private class MappedNameDocument extends PlainDocument
	{
		private static final long serialVersionUID = 31L;
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			// Builds the text as it will look after the insert, so the property and the field
			// agree once super.insertString finishes.
			StringBuilder sb = new StringBuilder(getText(0,getLength()));
			sb.insert(offset, str);
			
			// Before setView runs, the property is null and edits reach only the document.
			if (mappedNameProperty != null) {				
				mappedNameProperty.getData().getString().setString(sb.toString());
			}
			super.insertString(offset, str, attr);
		}
		
		public void remove(int offset, int len) throws BadLocationException {
			StringBuilder sb = new StringBuilder(getText(0,getLength()));
			// Mirrors insertString: the removal is applied to a copy first, so the property gets
			// the final text.
			sb.delete(offset, (offset + len));
			
			if (mappedNameProperty != null) {
				mappedNameProperty.getData().getString().setString(sb.toString());
				
			}
			
			super.remove(offset, len);
		}		
	}	
	
}
