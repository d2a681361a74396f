/*
 * Builds a Swing view that lists destinations beside a property grid for the selected one, with an
 * edit bar on top, and passes the show, hide, activate and delete calls on to its child views and
 * the model. Subclasses load data through refreshModelData and may supply a shared-settings grid
 * through getSharedDataView. setModel connects the model to the list panel, the destination grid
 * and the shared grid, and registers this view as the model's listener. The edit, cancel and save
 * buttons switch edit mode on every child view, fire enter and exit events to listeners, and
 * reload the data. cleanUp nulls most fields, so the view cannot be used after it.
 */
package com.rennovio.metasys.ui.component.device;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.gov.GOVModelAdaptor;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ServerException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.EventObject;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractDestinationsView extends PrintableComponent implements View, DirectableComponent, DestinationsModelListener
{
	private static final Logger logger = LogManager.getLogger(AbstractDestinationsView.class);

	/**
	 * Stays -1 until setClassId is called.
	 */
	private int classId = -1;

	private JPanel contentPanel = new JPanel(new BorderLayout());

	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();

	private GenericObjectView destinationDataView;

	private boolean editable;

	private EditModePanel editModePanel = new EditModePanel();

	private boolean isInEditMode;

	private ListAndButtonPanel listAndButtonPanel = new ListAndButtonPanel();

	private DestinationsModel model;

	private String reference;

	/**
	 * Result of the most recent save; it is false while the last save failed, was rejected or was
	 * cancelled.
	 */
	private boolean saveGood = true;

	private String title;

	private int m_viewId = -1;

	/**
	 * The constructor always overwrites this default.
	 */
	protected int itemCategory = 5;
	
	/**
	 * Holds the array built by the latest getMultiplePrintableComponent call.
	 */
	GenericObjectView gov[];

	protected JScrollPane contentScrollPane;

	public AbstractDestinationsView(String fqr, int viewId, boolean isInEditMode, int itemCategory)
	{
		this.reference = fqr;
		this.m_viewId = viewId;
		this.isInEditMode = isInEditMode;
		this.itemCategory = itemCategory;

		setLayout(new BorderLayout());

		// The grid is created first because the list panel is handed a reference to it before the
		// split pane is assembled.
		setDestinationDataView(new DestinationGOV(fqr, viewId, isInEditMode, itemCategory));
		getDestinationDataView().setPreferredSize(new Dimension(10, 575));
		// The grid's own edit buttons are hidden because the edit bar added below drives edit,
		// save and cancel for the whole view.
		getDestinationDataView().hideEditButtons();
		getListAndButtonPanel().setDestinationGOV(getDestinationDataView());

		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getListAndButtonPanel(),
				getDestinationDataView());
		splitpane.setOneTouchExpandable(true);
		splitpane.setContinuousLayout(true);
		// A weight of 0.2 gives the list side 20% of any extra width when the pane is resized.
		splitpane.setResizeWeight(0.2);

		// Moves the divider right if it starts inside the list panel's preferred width, so the
		// list is never clipped at first display.
		if (splitpane.getDividerLocation() < getListAndButtonPanel().getPreferredSize().width)
		{
			splitpane.setDividerLocation(getListAndButtonPanel().getPreferredSize().width);
		}

		JPanel panel = new JPanel(new BorderLayout());

		// The content panel sits above the split pane, and subclasses fill it through
		// getContentPanel.
		panel.add("North", getContentPanel());
		panel.add(splitpane);

		contentScrollPane = new JScrollPane();
		contentScrollPane.getViewport().add(panel);
		contentScrollPane.setPreferredSize(getPreferredSize());

		add(contentScrollPane);

		setUpEditModePanel();
		add("North", getEditModePanel());

		// If the user lacks permission for action 70004 on this view's category, the edit button
		// is disabled for the life of the view.
		boolean edit = MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70004);

		if (!edit)
		{
			// disable edit component
			disableEditButton();
		}
	}

	protected void setUpEditModePanel()
	{
		getEditModePanel().setShowRefreshButton(false);

		// setEditMode is applied both before and after refreshModelData so the child views are
		// still in edit mode once the subclass has reloaded its data.
		getEditModePanel().addEditActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				getListAndButtonPanel().getSelectedDestinationIndex();
				setEditMode(true);
				getEditModePanel().setEditMode(true);
				fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(AbstractDestinationsView.this)));
				refreshModelData();
				setEditMode(true);
				validate();
			}
		});

		getEditModePanel().addCancelActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The selection is captured before the reload and restored afterwards, so the same
				// destination stays selected after cancelling.
				int lastSelectedIndex = getListAndButtonPanel().getSelectedDestinationIndex();
				setEditMode(false);
				getEditModePanel().setEditMode(false);
				fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(AbstractDestinationsView.this)));
				refreshModelData();
				getListAndButtonPanel().setSelectedDestinationIndex(lastSelectedIndex);
				// Resets the flag so that an earlier failed save does not carry over.
				setSaveGood(true);
				validate();
			}
		});

		getEditModePanel().addSaveActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// saveData returns null on success or a text of errors. Server or remote failures
				// show a dialog, and a cancelled validation fails quietly. The view leaves edit
				// mode only when saveGood is still true, so after any failure the user stays in
				// edit mode with their changes.
				int lastSelectedIndex = getListAndButtonPanel().getSelectedDestinationIndex();
				try
				{
					String errorList = getModel().saveData();
					if (null != errorList)
					{
						displayErrorMessage(errorList);
						setSaveGood(false);
					}
					else
					{
						setSaveGood(true);
					}
				}
				catch (ServerException e2)
				{
					logger.error("Failed to execute WritePropertyMultiple command.", e2);
					displayErrorMessage("Remote call to write properties Failed. " + e2.getLocalizedErrorMessage());
					setSaveGood(false);
				}
				catch (RemoteException e3)
				{
					logger.error("Failed to execute WritePropertyMultiple command. Returned null.", e3);
					displayErrorMessage(LangStringResources.getString("writeProp.noReturnData"));
					setSaveGood(false);
				}
				catch (MVEValidationCanceledException e4)
				{
					setSaveGood(false);
				}
				if (getSaveGood())
				{
					setEditMode(false);
					getEditModePanel().setEditMode(false);
					fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(AbstractDestinationsView.this)));
					refreshModelData();
					getListAndButtonPanel().setSelectedDestinationIndex(lastSelectedIndex);
					validate();
				}
			}
		});

		// This listener never fires from the panel's button, because the refresh button is hidden
		// above.
		getEditModePanel().addRefreshListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				refreshModelData();
			}
		});
	}

	public void addComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.addComponentChangedListener(listener);
	}

	protected void displayErrorMessage(String message)
	{
		JOptionPane.showMessageDialog(this, message);
	}

	public void fireComponentChangedEvent(EventObject event)
	{
		dcHelper.fireComponentChangedEvent(event);
	}

	public void modelChanged(EventObject event)
	{
	}

	public void parentActivated()
	{
		if (null != getSharedDataView())
		{
			getSharedDataView().parentActivated();
		}
		getDestinationDataView().parentActivated();
	}

	public void parentDeactivated()
	{
		if (null != getSharedDataView())
		{
			getSharedDataView().parentDeactivated();
		}
		getDestinationDataView().parentDeactivated();
	}

	public boolean prepareForDelete()
	{
		// Polling is stopped before cleanUp nulls the model reference, since the model can no
		// longer be reached afterwards.
		if (null != getModel())
		{
			getModel().stopPolling();
		}
		cleanUp();
		return true;
	}

	/**
	 * The shared grid receives prepareForDelete while the other parts receive cleanUp. Every field
	 * is then nulled, so any later call such as setEditMode or unselect would fail.
	 */
	public void cleanUp()
	{
		if (getSharedDataView() != null)
		{
			getSharedDataView().prepareForDelete();
		}

		if (contentPanel != null)
		{
			contentPanel.removeAll();
			contentPanel = null;
		}

		if (dcHelper != null)
		{
			dcHelper.cleanUp();
			dcHelper = null;
		}

		destinationDataView = null;

		if (editModePanel != null)
		{
			editModePanel.cleanUp();
			editModePanel = null;
		}

		if (listAndButtonPanel != null)
		{
			listAndButtonPanel.cleanUp();
			listAndButtonPanel = null;
		}

		model = null;
		reference = null;
		title = null;
		super.cleanUp();
	}

	public void prepareForHide()
	{
		if (null != getSharedDataView())
		{
			getSharedDataView().prepareForHide();
		}
		if (null != getDestinationDataView())
		{
			getDestinationDataView().prepareForHide();
		}
		if (null != getModel())
		{
			getModel().suspendPolling();
		}
	}

	public void prepareForShow()
	{
		// With no model yet, the subclass is asked to load data. Otherwise polling that
		// prepareForHide suspended is resumed.
		if (null == getModel())
		{
			refreshModelData();
		}
		else
		{
			getModel().resumePolling();
		}
	}

	public void refresh()
	{
		refreshModelData();
	}

	protected abstract void refreshModelData();

	public void removeComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.removeComponentChangedListener(listener);
	}

	public void unselect()
	{
		if (null != getSharedDataView())
		{
			getSharedDataView().unselect();
		}
		getDestinationDataView().unselect();
	}

	public int getClassId()
	{
		return classId;
	}

	public void setClassId(int classId)
	{
		this.classId = classId;
		// Needs a model from setModel first, because getModel() otherwise returns null here.
		getModel().setClassId(new Integer(classId));
	}

	public void setClassVersion(Float version)
	{
		getModel().setClassVersion(version);
	}

	public Component getComponent()
	{
		return getContainer();
	}

	public Container getContainer()
	{
		return this;
	}

	public JPanel getContentPanel()
	{
		return contentPanel;
	}

	public void setViewEditable(boolean editable)
	{
		this.editable = editable;
		if (null != getSharedDataView())
		{
			getSharedDataView().setViewEditable(editable);
		}
		getDestinationDataView().setViewEditable(editable);
	}

	public boolean isViewEditable()
	{
		return editable;
	}

	public boolean isInEditMode()
	{
		return isInEditMode;
	}

	/**
	 * Edit mode is spread to the shared grid, the destination grid and the list panel so their
	 * editors and buttons stay in step.
	 */
	public void setEditMode(boolean isInEditMode)
	{
		this.isInEditMode = isInEditMode;
		if (null != getSharedDataView())
		{
			getSharedDataView().setEditMode(isInEditMode);
		}
		getDestinationDataView().setEditMode(isInEditMode);
		getListAndButtonPanel().setEditMode(isInEditMode);
	}

	public EventObject getEvent()
	{
		return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
	}

	protected DestinationsModel getModel()
	{
		return model;
	}

	/**
	 * The reference is pushed to the model before the models are wired. When the model has no
	 * destination config model, the grid gets an empty GOVModelAdaptor so it still has a model.
	 */
	public void setModel(DestinationsModel model)
	{
		if (this.model != null)
		{
			this.model = null;
		}
		this.model = model;
		this.model.setReference(reference);
		this.model.setDestinationsModelListener(this);
		if (null != getSharedDataView())
		{
			getSharedDataView().setModel(this.model.getSharedConfigModel());
		}
		getListAndButtonPanel().setListModel(this.model);
		if (null != this.model.getDestinationConfigModel())
		{
			getDestinationDataView().setModel(this.model.getDestinationConfigModel());
		}
		else
		{
			getDestinationDataView().setModel(new GOVModelAdaptor());
		}
	}

	public Component getPrintableComponent()
	{
		return null;
	}
	

	/**
	 * Builds an array of the existing grids, with the shared grid first. For example, with both
	 * present it returns two entries (shared, destination); with only the destination grid it
	 * returns one.
	 */
	public Component[] getMultiplePrintableComponent()
	{
		int numOfComponents=0;
		if(getSharedDataView() != null)
			numOfComponents++;
		if(getDestinationDataView() != null)
			numOfComponents++;
		
		gov=new GenericObjectView[numOfComponents];
		if(getSharedDataView() != null)
		{
			gov[0]=new GenericObjectView();
			gov[0]=getSharedDataView();
		}
		if(getDestinationDataView() != null)
		{
			if(numOfComponents > 1)
			{
				gov[1]=new GenericObjectView();
				gov[1]=getDestinationDataView();
			}
			else
			{
				gov[0]=new GenericObjectView();
				gov[0]=getDestinationDataView();
			}
			
		}
		return gov;
	}

	public String getReference()
	{
		return reference;
	}

	/**
	 * Disables editing and shows the edit label on the edit bar.
	 */
	public void blockEditing()
	{
		disableEditButton();
		showEditLabel(true);
	}

	private void disableEditButton()
	{
		editModePanel.disableEditButton();

	}

	private void showEditLabel(boolean isEditLabelVisible)
	{
		editModePanel.showEditLabel(isEditLabelVisible);
	}

	protected boolean getSaveGood()
	{
		return saveGood;
	}

	protected void setSaveGood(boolean saveGood)
	{
		this.saveGood = saveGood;
	}

	public Object getSelectedData(String columnName)
	{
		return new Object();
	}

	protected abstract GenericObjectView getSharedDataView();

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getViewId()
	{
		return m_viewId;
	}

	public void setViewId(int viewId)
	{
		this.m_viewId = viewId;
	}

	protected GenericObjectView getDestinationDataView()
	{
		return destinationDataView;
	}

	protected void setDestinationDataView(GenericObjectView destinationDataView)
	{
		this.destinationDataView = destinationDataView;
	}

	protected EditModePanel getEditModePanel()
	{
		return editModePanel;
	}

	protected ListAndButtonPanel getListAndButtonPanel()
	{
		return listAndButtonPanel;
	}

	public void setCategory(int itemCategory)
	{
		this.itemCategory = itemCategory;
	}

	public int getCategory()
	{
	    return itemCategory;
	}
	
	public void setViewPermitted(boolean value)
	{
	}

	public boolean getViewPermitted()
	{
		return true;
	}

}
