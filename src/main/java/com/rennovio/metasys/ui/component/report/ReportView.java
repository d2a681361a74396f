/*
 * Wraps a report detail table in a panel with a header bar and a status bar. The header bar
 * carries a stop button and the time the report was started; the status bar sits inside the detail
 * view and carries a copy button, with Ctrl+C bound to the same copy. Most view, edit, reference,
 * selection and show/hide calls are passed on to the ReportDetailView made in the constructor, so
 * that sub-view holds most of the state. This class keeps its own class id and version, title,
 * category, lock and editable flags. When the report ends, finishReport hides the stop button and
 * writes a stopped, aborted or row-count message to the status bar.
 */
package com.rennovio.metasys.ui.component.report;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewControllerPanel;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.UpdateStatusBarTextEvent;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ReportView extends PrintableComponent implements Viewer, DirectableComponent, ChildListener {

	/**
	 * These resource keys also serve as the custom button ids, so the same key must be used both
	 * to create a button and to look it up later.
	 */
	private static final String REPORT_STOP = "report.stop";
	private static final String REPORT_COPY = "common.copy";
	private boolean activated;
	private int classId = -1;
	private String classVersion = "1.0";
	private ViewControllerPanel controllerPanel;
	private ViewControllerPanel statusBarPanel;
	/**
	 * Short date with long time; setTime resets its time zone on every call, so this one shared
	 * format instance is changed each time.
	 */
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
	private boolean editable = true;
	private boolean firstRelearnIssued = false;
	private JPanel headerPanel = new JPanel();
	private boolean isCreateObject;
	private String title = "Untitled";
	private String reportTimeInitiated = "";

	/**
	 * The constructor passes this value to the factory through getCategory, so a later setCategory
	 * changes only this field and not the detail view built earlier.
	 */
	protected int itemCategory = 5;
	protected boolean bViewPermitted = true;

	private ReportDetailView tableSubView;
	private boolean locked;

	/**
	 * Bound to Ctrl+C in the constructor; it sends the keystroke to the same copy path as the
	 * status bar button.
	 */
	private class CopyAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			copy();
		}
	}

	public ReportView(String reportName) {
		Vector buttonInfo = new Vector();
		buttonInfo.add(REPORT_STOP);
		controllerPanel = new ViewControllerPanel(buttonInfo, 2, "");

		// This must follow the creation of controllerPanel, because setTime writes its message
		// into that panel.
		setTime(DateTimeUtil.getServerDate().getTime(), DateTimeUtil.getServerTimeZone());
		controllerPanel.setShowEditButton(false);
		int tableViewId = 0; // we will insert the table view at this id
		String tableReference = ""; // reference
		// This view is passed in as the parent, and the category is read at this point, which is
		// before any setter can run.
		tableSubView = (ReportDetailView) MetasysComponentFactory.instance().createReportDetailView(
				tableReference, tableViewId, reportName, this, getCategory());
		// The reference and the view id are pushed again through the forwarding setters, which
		// work only once tableSubView is assigned.
		setReference(tableReference);

		setViewId(tableViewId);

		setLayout(new java.awt.BorderLayout());
		// With a BorderLayout and no constraint, the detail view goes in the center, and the
		// header panel below takes the north edge.
		add(tableSubView);

		headerPanel.setLayout(new java.awt.BorderLayout());
		headerPanel.add(controllerPanel, java.awt.BorderLayout.NORTH);
		add(headerPanel, java.awt.BorderLayout.NORTH);

		controllerPanel.addCustomButtonActionListener(REPORT_STOP, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				controllerPanelStopAction();
			}
		});

		buttonInfo.clear();
		buttonInfo.add(REPORT_COPY);
		statusBarPanel = new ViewControllerPanel(buttonInfo, 2, "");
		statusBarPanel.setShowEditButton(false);
		// This has to come after statusBarPanel is assigned, since it looks up the copy button on
		// that panel; the button stays disabled until a caller passes true.
		updateCopyToClipBoardButton(false); // initially disable the button until
											// there is data ready
		statusBarPanel.addCustomButtonActionListener(REPORT_COPY, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				copy();
			}
		});

		// The status bar is added to the detail view rather than to this panel, so it moves and
		// hides with the table.
		tableSubView.add(statusBarPanel, BorderLayout.SOUTH);

		// Ctrl+C copies the viewer contents while focus is anywhere inside the table view
		KeyStroke ctrlCStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
		// The action-map key must match the input-map entry exactly, or the keystroke resolves to
		// no action.
		tableSubView.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ctrlCStroke, "copyContentsOfViewer");
		tableSubView.getActionMap().put("copyContentsOfViewer", new CopyAction());
	}

	/**
	 * The cast means any visitor that is not a MetasysVisitable throws ClassCastException.
	 */
	@Override
	public void accept(Visitable visitable) {
		((MetasysVisitable) visitable).visit(this);
	}

	public void addComponentChangedListener(ComponentChangedListener compChangdListener) {
		dcHelper.addComponentChangedListener(compChangdListener);
	}

	/*
	 * DirectableComponentHelper methods
	 */
	public void fireComponentChangedEvent(EventObject changedEvent) {
		dcHelper.fireComponentChangedEvent(changedEvent);
	}

	public void removeComponentChangedListener(ComponentChangedListener compChangdListener) {
		dcHelper.removeComponentChangedListener(compChangdListener);
	}

	private void controllerPanelStopAction() {
		// The stop flag is set before the stop request, so the sub-view already sees the stop as
		// user-initiated when it handles it.
		tableSubView.setStopButtonPressed(true);
		tableSubView.stopReport();

	}

	/**
	 * Checks run in order, so stopped wins over aborted. Only when neither applies is the row
	 * count shown: 0 rows gives the no-data text, while 42 rows passes "42" into the numberOfRows
	 * resource.
	 */
	public void finishReport() {
		controllerPanel.hideButtons(true);
		fireComponentChangedEvent(new UpdateStatusBarTextEvent("Stopped"));

		if (tableSubView.getStopped()) {
			statusBarPanel.setMessageText(ReportDetailView.getStringResource("report.reportStopped", ""));
		} else if (tableSubView.getReportAborted()) {
			statusBarPanel.setMessageText(ReportDetailView.getStringResource("report.reportAborted", ""));
		} else {
			int numRows = tableSubView.getModel().getRowCount();

			statusBarPanel.setMessageText(numRows == 0 ? ReportDetailView.getStringResource("report.noData", "")
					: ReportDetailView.getStringResource("report.numberOfRows", Integer.toString(numRows)));
		}

		// The hidden buttons and the new message text change the layout, so it is validated and
		// repainted again.
		this.revalidate();
		this.repaint();
	}

	public void updateCopyToClipBoardButton(boolean b) {
		statusBarPanel.getCustomButton(REPORT_COPY).setEnabled(b);
	}

	// Activatable methods (fixme: do we need to add these?)
	public void parentActivated() {
		tableSubView.parentActivated();
	}

	public void parentDeactivated() {
		tableSubView.parentDeactivated();
	}

	// DirectableComponent methods

	public boolean prepareForDelete() {
		return tableSubView.prepareForDelete();
	}

	/**
	 * This method notifies a component it is being hidden. i.e. tab is
	 * switched.
	 * 
	 */
	public synchronized void prepareForHide() {
		tableSubView.prepareForHide();
	}

	/**
	 * This method notifies a component it is being shown. i.e. tab is switched
	 * to this viewer.
	 * 
	 */
	public synchronized void prepareForShow() {
		// fixme: do we need to check if we are still "running".
		if (tableSubView.getModelIsAdapter()) {
			controllerPanel.hideButtons(false);
		}
		tableSubView.prepareForShow();
	}

	/**
	 * This method updates the components views.
	 * 
	 */
	public void refresh() {
		// fixme: fix these enabled buttons logic
		controllerPanel.hideButtons(false);
		// This resets the initiated time to the current server time, which also changes the value
		// printed by getPrintedHeaderValues.
		setTime(DateTimeUtil.getServerDate().getTime(), DateTimeUtil.getServerTimeZone());
		tableSubView.refresh();

	}

	/**
	 * A method in the class <code>DirectableComponent</code>, used in the
	 * processing for selecting and toggling selected status.
	 * 
	 */
	public void unselect() {
	}

	public void updateValidation() {
	}

	public boolean validateItem() {
		return true;
	}

	public void passSelectedNodes(Vector arrayList, Vector selectedNodeNames) {
		// The null check skips forwarding if selections arrive before tableSubView is assigned.
		if (tableSubView != null)
			tableSubView.setSelectedNodes(arrayList, selectedNodeNames);

	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
		// A local copy is kept for getClassId, and the value is also pushed to the detail view.
		tableSubView.setClassId(classId);
	}

	public String getClassVersion() {
		return classVersion;
	}

	public void setClassVersion(String classVersion) {
		this.classVersion = classVersion;
		tableSubView.setClassVersion(classVersion);
	}

	// fixme: do we use this?
	public Component getComponent() {
		return getContainer();
	}

	public Container getContainer() {
		return this;
	}

	// fixme: do we have "edit" for a report?
	public boolean isInEditMode() {
		return tableSubView.isInEditMode();
	}

	public void setEditMode(boolean editMode) {
		tableSubView.setEditMode(editMode);
	}

	public EventObject getEvent() {
		// A new event that wraps this view is built on every call.
		return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
	}

	public Viewer getParentViewer() {
		return getParentViewerHelper(this);
	}

	/**
	 * The walk starts at the given component itself, and because this class implements Viewer,
	 * getParentViewer returns this view without climbing further.
	 */
	private Viewer getParentViewerHelper(Component c) {
		if (c == null) {
			return null;
		} else if (c instanceof Viewer) {
			return (Viewer) c;
		}
		return getParentViewerHelper(c.getParent());
	}

	public Component getPrintableComponent() {
		return tableSubView.getPrintableComponent();

	}

	public Vector getPrintedHeaderNames() {
		// Names and values are parallel three-entry vectors paired by index: report type with
		// title, initiated label with time, and a blank spacer row.
		Vector names = new Vector();

		names.add(LangStringResources.getString("printing.reportTypeLabel") + "  ");
		names.add(LangStringResources.getString("printing.reportInitiatedTime") + "  ");
		names.add(" ");

		return names;
	}

	public Vector getPrintedHeaderValues() {
		Vector values = new Vector();

		values.add(getTitle());
		values.add(reportTimeInitiated);
		values.add("");

		return values;
	}

	public String getReference() {
		return tableSubView.getReference();
	}

	public void setReference(String ref) {
		tableSubView.setReference(ref);
	}

	public boolean getSaveGood() {
		return tableSubView.getSaveGood();
	}

	public void setSaveGood(boolean save) {
		tableSubView.setSaveGood(save);
	}

	/**
	 * This method returns an item, that is currently standing as being selected
	 * within a component. The nature of the requested object is passed in as the
	 * <b>nature</b> parameter. This view always returns null.
	 * 
	 * @param nature
	 *            The nature of the item to be returned
	 */
	public Object getSelectedData(String nature) {
		return null;
	}

	// fixme check for correctness, internationalize
	private void setTime(long time, TimeZone zone) {
		// The server time is formatted in the server time zone; the text is stored for the printed
		// header and also shown in the header bar.
		Date date1 = new Date(time);
		dateFormat.setTimeZone(zone);
		this.reportTimeInitiated = dateFormat.format(date1);

		String message = ReportDetailView.getStringResource("report.timeInitiated", reportTimeInitiated);
		controllerPanel.setMessageText(message);
	}

	// fixme: when we are completely synch with viewer(item)
	public String getTitle() {
		return title;
	}

	public void setTitle(String itemPath) {
		title = itemPath;
	}

	public boolean isViewEditable() {
		return editable;
	}

	public void setViewEditable(boolean value) {
		// Setting the same value again returns early; otherwise only the flag is stored.
		if (this.editable == value)
			return;

		this.editable = value;

		// fixme: enable/disable relearn or edit button appropriately
		if (this.editable) {
		}
	}

	public int getViewId() {
		return tableSubView.getViewId();
	}

	public void setViewId(int viewId) {
		tableSubView.setViewId(viewId);
	}

	public View getSelectedView() {
		return this;
	}

	/*
	 * POSSIBLE REFACTOR with AbstractViewer and TabularAbstractViewer: (not
	 * Viewer interface methods)
	 * 
	 * abstract methods: getModel
	 * 
	 * helper classes: ViewerDataModel, Viewer, View
	 */
	public ViewerDataModel getModel() {
		// As a Viewer this class reports no model and no sub-views: getModel, getViews and
		// getViewAt return null, and getViewCount returns 0.
		return null;
	}

	public View[] getViews() {
		return null;
	}

	public int getViewCount() {
		return 0;
	}

	public View getViewAt(int index) {
		return null;
	}

	public void setCategory(int nItemCategory) {
		this.itemCategory = nItemCategory;
	}

	public int getCategory() {
		return itemCategory;
	}

	public void setViewPermitted(boolean b) {
		bViewPermitted = b;
	}

	public boolean getViewPermitted() {
		return true;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public NavNode[] getSelectedNodes() {
		return tableSubView.getSelectedNodes();
	}

	private void copy() {
		// Both the status bar copy button and Ctrl+C end here, and the detail view does the actual
		// copying.
		tableSubView.copy();
	}

	/**
	 * Each of the three fields is released and then set to null, so a second call skips them.
	 * Methods that use the panels, such as finishReport or updateCopyToClipBoardButton, must not
	 * run after this. tableSubView is left for the superclass cleanup.
	 */
	public void cleanUp() {
		if (controllerPanel != null) {
			controllerPanel.cleanUp();
			controllerPanel = null;
		}
		if (statusBarPanel != null) {
			statusBarPanel.cleanUp();
			statusBarPanel = null;
		}
		if (dcHelper != null) {
			dcHelper.cleanUp();
			dcHelper = null;
		}

		super.cleanUp();
	}

	public boolean supportsDragDrop() {
		return false;
	}
}
