/*
 * Shows device discovery results in a sortable table, with Start and Stop buttons above it and a
 * Clear button below it. The constructor creates the results model, registers this view as its
 * listener, creates a DeviceDiscoveryController bound to this view, and then builds the layout.
 * Results arrive one at a time through addDeviceResult. Each model change calls tableChanged,
 * which resizes the columns. discoveryComplete restores the buttons and may show a one-time popup.
 * Most View, Viewer and DirectableComponent methods are empty or return fixed values, and the
 * listener methods pass through to dcHelper.
 */
package com.rennovio.metasys.ui.component.devicediscovery;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.devicediscovery.DeviceDiscoveryResult;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * DeviceDiscoveryView.
 * This class is view of component of device discovery.
 *
 */
public class DeviceDiscoveryView extends PrintableComponent implements Viewer, DirectableComponent, TableModelListener
{
	/**
	 * Keeps the component-changed listeners, and the add, fire and remove methods below all pass
	 * through to it.
	 */
	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
	private DeviceDiscoveryController deviceDiscoveryController;

	private JButton startBtn;
	private JButton stopBtn;
	private JButton clearBtn;
	private JTable resultsTable;

	private DeviceDiscoveryResultsTableModel resultsTableModel;
	/**
	 * Only stored by setCategory and returned by getCategory, with no other use here.
	 */
	private int itemCategory;
	/**
	 * Default title from the language resources, which setTitle replaces.
	 */
	private String title = LangStringResources.getString("menuframe.tools.diagnostics.devicediscovery");

	/**
	 * Used to indicate that popup message should be displayed.
	 * Its value will be set to false after 1st display.
	 */
	private static boolean displayNeworkErrorOnce = true;

	/**
	 * The model is built and listened to first, because initUI wraps it in the JTable. The
	 * controller receives this view before initUI runs, so the buttons exist but resultsTable is
	 * still null at that moment.
	 */
	public DeviceDiscoveryView()
	{
		super();

		startBtn = BaseComponentFactorySingleton.instance().createJciButton();
		stopBtn = BaseComponentFactorySingleton.instance().createJciButton();
		clearBtn = BaseComponentFactorySingleton.instance().createJciButton();

		this.resultsTableModel = new DeviceDiscoveryResultsTableModel();
		// With this view registered, every add or clear on the model reaches tableChanged and
		// re-fits the columns.
		resultsTableModel.addTableModelListener(this);

		deviceDiscoveryController = new DeviceDiscoveryController(this);

		initUI();
	}

	private void initUI()
	{
		// four panels
		JPanel outerContainer = new JPanel(new BorderLayout());
		JPanel buttonsContainer = new JPanel();
		buttonsContainer.setLayout(new BoxLayout(buttonsContainer, BoxLayout.LINE_AXIS));
		// A 1x1 grid makes the scroll pane fill the whole centre area.
		JPanel bodyContainer = new JPanel(new GridLayout(1,1));
		JPanel footerContainer = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// add containers to outer panel
		outerContainer.add(buttonsContainer, BorderLayout.PAGE_START);
		outerContainer.add(bodyContainer, BorderLayout.CENTER);
		outerContainer.add(footerContainer, BorderLayout.PAGE_END);

		startBtn.setText(LangStringResources.getString("devicediscovery.startbutton"));
		stopBtn.setText(LangStringResources.getString("devicediscovery.stopbutton"));

		clearBtn.setText(LangStringResources.getString("devicediscovery.clearbutton"));

		startBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Start is disabled before the controller is called, so another click cannot begin
				// a second discovery while one is running.
				startBtn.setEnabled(false);
				stopBtn.setEnabled(true);
				deviceDiscoveryController.startDiscovery();
			}
		});

		stopBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				startBtn.setEnabled(true);
				stopBtn.setEnabled(false);
				deviceDiscoveryController.stopDiscovery();
			}
		});

		clearBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only the rows are removed and the button states stay as they were, so a
				// discovery that is still running keeps adding rows afterward.
				resultsTableModel.clear();
			}
		});


		resultsTable = new JTable(resultsTableModel);

		JScrollPane scrollPane = new JScrollPane(resultsTable);

		// sort
		resultsTable.setAutoCreateRowSorter(true);

		// columns sized to their content
		resultsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Gives an initial fit here, and tableChanged repeats it on each model change.
		TableUtilities.sizeToFitTableColumn(resultsTable, true);

		// add components to respective containers
		buttonsContainer.add(startBtn);
		buttonsContainer.add(stopBtn);
		footerContainer.add(clearBtn);
		bodyContainer.add(scrollPane);

		// add outer container to this view
		setLayout(new BorderLayout());
		add(outerContainer);

		// Initial state: only Start can be pressed.
		startBtn.setEnabled(true);
		stopBtn.setEnabled(false);
	}

	/**
	 * This is called when discovery is complete.
	 * It has to display appropriate error message if there is no device discovered.
	 * Message box should appear once only after application's first launch.
	 * Plus, start & stop button status should be changed.
	 */
	public void discoveryComplete() {
		startBtn.setEnabled(true);
		stopBtn.setEnabled(false);

		// display message box & set its flag to false once only
		if (displayNeworkErrorOnce && resultsTable.getModel().getRowCount() == 0) {
			displayNeworkErrorOnce = false;
			WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane,
										 LangStringResources.getString("devicediscovery.networkissuespopup.title"),
										 null,
										 LangStringResources.getString("devicediscovery.networkissuespopup.content"),
										 null);
		}
	}

	/**
	 * Add device discovery result entry as new table row.
	 * @param ddr
	 */
	public void addDeviceResult(DeviceDiscoveryResult ddr) {
		// Adding the row fires a model event, which reaches tableChanged.
		resultsTableModel.addDeviceDiscoveryResult(ddr);
	}

	public String getReference()
	{
		// No object reference is tied to this view, so it returns an empty string.
		return "";
	}

	/**
	 * Returns the class id of the view, which is always 0.
	 * @see com.rennovio.framework.ui.component.View#getClassId
	 */
	public int getClassId()
	{
		return 0;
	}

	/**
	 * @see com.rennovio.framework.ui.component.View#prepareForShow
	 */
	public void prepareForShow()
	{

	}

	/**
	 * @see com.rennovio.framework.ui.component.View#prepareForHide
	 */
	public void prepareForHide()
	{

	}

	/**
	 * The activation, edit and permission hooks below do nothing, and the view always reports
	 * itself as not editable and not in edit mode.
	 */
	public void parentActivated()
	{

	}

	public void parentDeactivated()
	{

	}

	public void setViewEditable( boolean editable )
	{

	}

	public void setEditMode( boolean editMode )
	{

	}

	public boolean isViewEditable()
	{
		return false;
	}

	public boolean isInEditMode()
	{
		return false;
	}

	/**
	 * Deleting this view is never vetoed.
	 */
	public boolean prepareForDelete()
	{
		return true;
	}

	/**
	 * Both getContainer and getComponent hand back this panel itself.
	 */
	public Container getContainer()
	{
		return this;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void refresh()
	{
	}

	public void setCategory(int category)
	{
		this.itemCategory = category;
	}

	public int getCategory()
	{
		return itemCategory;
	}

	public void setViewPermitted(boolean isPermitted)
	{
	}

	public boolean getViewPermitted()
	{
		return true;
	}

	public void unselect()
	{
	}

	public EventObject getEvent()
	{
		return null;
	}

	public Object getSelectedData(String attributeId)
	{
		return null;
	}

	public Component getComponent()
	{
		return this;
	}

	public void accept(Visitable visitor)
	{
	}

	public void addComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.addComponentChangedListener(listener);
	}

	public void fireComponentChangedEvent(EventObject event)
	{
		dcHelper.fireComponentChangedEvent(event);
	}

	public void removeComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.removeComponentChangedListener(listener);
	}

	public View[] getViews()
	{
		// As a Viewer it has no child views: an empty array, a count of 0, and null for any index
		// or selection.
		return new View[0];
	}

	public int getViewCount()
	{
		return 0;
	}

	public View getViewAt(int i)
	{
		return null;
	}

	public ViewerDataModel getModel()
	{
		return null;
	}

	public View getSelectedView()
	{
		return null;
	}

	public boolean isLocked()
	{
		return false;
	}

	public void setLocked(boolean isLocked)
	{
	}

	public boolean supportsDragDrop()
	{
		return false;
	}

	public Component getPrintableComponent()
	{
		// Returns null, so no separate printable component is supplied.
		return null;
	}

	public void tableChanged(TableModelEvent tme) {
		// Runs for every model event, including clears, so the column widths follow the current
		// content.
		TableUtilities.sizeToFitTableColumn(resultsTable, true);
	}
}
