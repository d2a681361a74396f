package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.objects.Objects;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.metasys.dataaccess.report.GetLoadListData;
import com.rennovio.metasys.ui.component.dllr.LoadType;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * An implementation of the LoadSummaryPanel interface that only displays a
 * "view unavailable" message.  All other operations do nothing.
 */
public class UnavailablePanel extends JPanel implements LoadSummaryPanel {

	private JLabel label = new JLabel();
	
	@Override
	public void addComponentChangedListener(ComponentChangedListener listener) {
		//Nothing to do here
	}

	@Override
	public List<String> appendToLoadsList(List<GetLoadListData> newLoads) {
		//nothing to do here
		return null;
	}

	@Override
	public void cancelEdit() {
		//Nothing to do here
	}

	@Override
	public String checkLoadReference(String reference) {
		//nothing to do here
		return null;
	}

	@Override
	public void cleanUp() {
		// Removing the label first lets the panel release its child before the field is cleared; a
		// later refresh() builds a new label, so the panel can be shown again after cleanup.
		removeAll();
		label = null;
	}

	@Override
	public void completeUpdateSequence(boolean writeAll) {
		//nothing to do here
	}

	@Override
	public boolean containsLoad(String reference) {
		//nothing to do here
		return false;
	}

	public void fireComponentChangedEvent(EventObject scrEvent) {
		//nothing to do here
	}

	@Override
	public Property getLoadListProperty() {
		//nothing to do here
		return null;
	}

	@Override
	public List<String> getLoadReferencesList() {
		//nothing to do here
		return null;
	}

	@Override
	public Objects getModifiedData() {
		//nothing to do here
		return null;
	}

	@Override
	public Component getPrintableComponent() {
		// The panel itself is what gets printed, so a print shows the same unavailable message as
		// the screen.
		return this;
	}

	@Override
	public List<Integer> getPropertiesList() {
		//nothing to do here
		return null;
	}

	@Override
	public Object getSelectedData(String superGroupName) {
		//nothing to do here
		return null;
	}

	@Override
	public GCNavNodeModel[] getSelectedGCNodes() {
		//nothing to do here
		return null;
	}

	@Override
	public List<String> getSelectedLoads() {
		//nothing to do here
		return null;
	}

	@Override
	public List<LoadType> getSelectedLoadsForMultiEdit() {
		//nothing to do here
		return null;
	}

	@Override
	public int[] getSelectedTableRows() {
		//nothing to do here
		return null;
	}

	@Override
	public AbstractLoadSummaryTableModel getTableModel() {
		//nothing to do here
		return null;
	}

	@Override
	public boolean hasInvalidFields() {
		//nothing to do here
		return false;
	}

	@Override
	public void hideGatheringLabel(boolean hideGatheringPanel) {
		//nothing to do here
	}

	@Override
	public boolean isEditable() {
		//nothing to do here
		return false;
	}

	@Override
	public boolean isLoadsListModified() {
		//nothing to do here
		return false;
	}

	@Override
	public boolean isRuntime() {
		//nothing to do here
		return false;
	}

	@Override
	public boolean prepareForHide() {
		//nothing to do here
		return true;
	}

	@Override
	public void prepareForShow() {
		// Showing always rebuilds the label, so text fetched from LangStringResources is read
		// again on each show.
		this.refresh();
	}

	@Override
	public void refresh() {
		// Clearing the children first keeps repeated refreshes from stacking one label per call in
		// the center slot.
		removeAll();
		setLayout(new BorderLayout());
		label = new JLabel();
		label.setText(LangStringResources.getString("dllr.loadsummary.viewunavailable"));
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		add(label,BorderLayout.CENTER);
		// Children were changed after the panel may already be laid out, so revalidate and repaint
		// are needed for the new label to appear.
		revalidate();
		repaint();	
	}

	@Override
	public void removeComponentChangedListener(
			ComponentChangedListener scrListener) {
		//nothing to do here
	}

	@Override
	public void removeLoadAssociations(List<String> loadReferences) {
		//nothing to do here
	}

	public void setComponentChangedListener(
			ComponentChangedListener planViewListener) {
		//nothing to do here
	}

	@Override
	public void setEditEnabled(boolean newTableFieldEditable) {
		//nothing to do here
	}

	@Override
	public void setEditMode(boolean editable) {
		//nothing to do here
	}

	@Override
	public void setErrorForLoad(String reference, int progressStatus) {
		//nothing to do here
	}

	@Override
	public List<String> setLoadListProperty(Property loadListProperty) {
		//nothing to do here
		return null;
	}

	@Override
	public void setLoadsSelected(List<String> newLoadRefs) {
		//nothing to do here
	}

	@Override
	public void setTimeOutForLoad(String reference) {
		//nothing to do here
	}

	@Override
	public void updateLoadsData(Collection<?> tableData) {
		//nothing to do here
	}
}
