package com.rennovio.framework.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.dragsensor.DragSensorPanel;
import com.rennovio.framework.ui.component.dragsensor.DragSensorWindow;
import com.rennovio.framework.ui.component.dragsensor.IDragSensorWindowProvider;
import com.rennovio.framework.ui.component.event.DisplayPanelMaximizeEvent;
import com.rennovio.framework.ui.component.event.DisplayPanelRestoreEvent;
import com.rennovio.framework.ui.component.event.DisplayPanelViewerDropEvent;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetActivateableContainerEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.eventlistener.DisplayPanelMaximizeListener;
import com.rennovio.framework.ui.component.eventlistener.DisplayPanelRestoreListener;
import com.rennovio.framework.ui.component.eventlistener.DisplayPanelViewerDropListener;
import com.rennovio.framework.ui.component.eventlistener.RequestPopupMenuListener;
import com.rennovio.framework.ui.component.eventlistener.SetActivateableContainerListener;
import com.rennovio.framework.ui.component.eventlistener.SetSelectionListener;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.print.PrintUtil;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.Beans;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.MouseInputAdapter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DisplayPanel extends JRootPane implements DirectableComponent,
		Selectable, Printable, Pageable, Activateable, IDisposable,
		IDragSensorWindowProvider {

	private static final Logger logger = LogManager
			.getLogger(DisplayPanel.class);

	private static final int MAX_VIEWER_COUNT = FrameworkProperties.displayPanelHistorySize;
	private boolean active = false;
	private JButton clearButton = null;
	private JButton clearCurrentButton = null;
	int curViewerIndex = -1;
	private DirectableComponentHelper dcHelper = null;
	private EventListenerList displayPanelMaximizeListeners;
	private EventListenerList displayPanelRestoreListeners;
	private EventListenerList displayPanelViewerDropListeners;
	private DragSensorWindow dragSensorWindow = new DragSensorWindow();
	private NavNode dropInfo = null;
	private boolean editMode = false;
	private GlassPaneMouseListener glassMouseListener = new GlassPaneMouseListener();
	private Container initialContentPane = null;
	private Selectable lastSelected = null;
	private JButton lockButton = null;
	private boolean locked = false;
	private MouseAdapter minMaxMouseListener;
	private Icon logoIcon = null;

	/**
	 * Sets the watermark image shown while no viewer is opened in the
	 * display panel
	 *
	 * @param logoIcon Watermark icon
	 */
	public void setWaterMarkImage(Icon logoIcon) {
		this.logoIcon = logoIcon;
	}

	private boolean maximized = false;
	private TitleMenuBar menuBar = new TitleMenuBar();
	private JButton minMaxButton = null;
	private MouseListener mouseListener = null;
	private JButton nextButton = null;
	private NextViewerAction nextViewerAction = new NextViewerAction();
	private JLabel objLabel = new JLabel();
	private boolean preEditLockState = false;
	private boolean preEditNextButtonState = false;
	private boolean preEditPrevButtonState = false;
	private JButton prevButton = null;
	private PrevViewerAction prevViewerAction = new PrevViewerAction();
	private EventListenerList requestPopupMenuListeners;
	private EventListenerList setActivateableContainerListeners;
	private EventListenerList setSelectionListeners;
	private ViewerDropListener viewerDropListener = null;
	private Vector<ViewerHolder> viewers = new Vector<ViewerHolder>(MAX_VIEWER_COUNT);

	/**
	 * Constructor
	 */
	public DisplayPanel() {
		// At design time only a placeholder label is shown, and buttons and the helper stay null,
		// so most methods cannot be used there.
		if (Beans.isDesignTime()) { // design time
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JLabel(getClass().toString()));
			getContentPane().setBackground(Color.yellow);
		} else { // runtime
			setName("MetasysPanel");
			prevButton = new JButton();
			nextButton = new JButton();

			lockButton = new JButton(IconResources.getIcon("common.unlocked"));
			clearButton = new JButton(IconResources.getIcon("displayPanel.clearAll"));
			clearCurrentButton = new JButton(IconResources.getIcon("displayPanel.clearCurrent"));
			minMaxButton = new JButton(IconResources.getIcon("displayPanel.maximize"));
			createComponents();
			dcHelper = new DirectableComponentHelper();
			GlassPane glassPane = new GlassPane();
			GlassPaneDispatcher glassPaneDispatcher = new GlassPaneDispatcher(this);
			this.mouseListener = new MouseListener();
			glassPaneDispatcher.addMouseInputListener(this.glassMouseListener);
			glassPane.addMouseListener(glassPaneDispatcher);
			glassPane.addMouseMotionListener(glassPaneDispatcher);
			glassPane.setOpaque(false);
			setGlassPane(glassPane);
			getGlassPane().setVisible(true);
			// The pane captured here is the one restored by clear(), so this must run after the
			// glass pane setup and before any viewer is added.
			this.initialContentPane = getContentPane();
			updateDropListener();
			this.objLabel.addMouseListener(this.mouseListener);
		}
	}

	@Override
	public void accept(Visitable visitor) {
		visitor.visit(this);
	}

	@Override
	public void activateContainer() {
		// A SetSelectionEvent is fired only when the panel changes from inactive to active, but
		// the current viewer is notified on every call.
		if (!isActive()) {
			setActiveInternal(true);
			fireComponentChangedEvent(new SetSelectionEvent(
					new ObjectInstanceWrapper(this)));
		}
		if (getCurrentViewer() != null)
			getCurrentViewer().parentActivated();
	}

	/**
	 * Adds the given listener to receive change events
	 * 
	 * @param listener The change listener to be added
	 */
	public void addActiveStateChangeListener(ChangeListener listener) {
		this.listenerList.add(ChangeListener.class, listener);
	}

	@Override
	public void addComponentChangedListener(ComponentChangedListener listener) {
		this.dcHelper.addComponentChangedListener(listener);
	}

	/**
	 * Adds the given listener to receive display panel maximize events
	 * 
	 * @param listener
	 *            DisplayPanelMaximizeListener The listener to be added
	 */
	public synchronized void addDisplayPanelMaximizeListener(
			DisplayPanelMaximizeListener listener) {
		if (this.displayPanelMaximizeListeners == null)
			this.displayPanelMaximizeListeners = new EventListenerList();
		this.displayPanelMaximizeListeners.add(
				DisplayPanelMaximizeListener.class, listener);
	}

	/**
	 * Adds the given listener to receive display panel restore events
	 * 
	 * @param listener
	 *            DisplayPanelRestoreListener The listener to be added
	 */
	public synchronized void addDisplayPanelRestoreListener(
			DisplayPanelRestoreListener listener) {
		if (this.displayPanelRestoreListeners == null)
			this.displayPanelRestoreListeners = new EventListenerList();
		this.displayPanelRestoreListeners.add(
				DisplayPanelRestoreListener.class, listener);
	}

	/**
	 * Adds the given listener to receive display panel viewer drop events
	 * 
	 * @param listener
	 *            DisplayPanelViewerDropListener The listener to be added
	 */
	public synchronized void addDisplayPanelViewerDropListener(
			DisplayPanelViewerDropListener listener) {
		if (this.displayPanelViewerDropListeners == null)
			this.displayPanelViewerDropListeners = new EventListenerList();
		this.displayPanelViewerDropListeners.add(
				DisplayPanelViewerDropListener.class, listener);
	}

	/**
	 * Adds the given listener to receive request popup menu events
	 * 
	 * @param listener
	 *            RequestPopupMenuListener The listener to be added
	 */
	public synchronized void addRequestPopupMenuListener(
			RequestPopupMenuListener listener) {
		if (this.requestPopupMenuListeners == null)
			this.requestPopupMenuListeners = new EventListenerList();
		this.requestPopupMenuListeners.add(RequestPopupMenuListener.class,
				listener);
	}

	/**
	 * Adds the given listener to receive set activate container events
	 * 
	 * @param listener
	 *            setActivateContainerListener The listener to be added
	 */
	public synchronized void addSetActivateableContainerListener(
			SetActivateableContainerListener listener) {
		if (this.setActivateableContainerListeners == null)
			this.setActivateableContainerListeners = new EventListenerList();
		this.setActivateableContainerListeners.add(
				SetActivateableContainerListener.class, listener);
	}

	/**
	 * Adds the given listener to receive set selection events
	 * 
	 * @param listener
	 *            SetSelectionListener The listener to be added
	 */
	public synchronized void addSetSelectionListener(SetSelectionListener listener) {
		if (this.setSelectionListeners == null)
			this.setSelectionListeners = new EventListenerList();
		this.setSelectionListeners.add(SetSelectionListener.class, listener);
	}

	/**
	 * @param label Text for the viewer tab button
	 * @param viewer Viewer to add to display panel
	 */
	public void addViewer(String label, Viewer viewer) {
		viewer.getComponent().setBackground(UIManager.getColor("JCI.serviceModeBackground"));
		ViewerHolder holder = null;

		// An empty TabbedItemViewer is replaced by a message viewer showing the reference, so the
		// panel never displays a blank tabbed viewer; prepareForShow is then skipped for the
		// original viewer.
		if (viewer.getViewCount() == 0 && viewer instanceof TabbedItemViewer)
			holder = new ViewerHolder(label, new MessageViewer(LangStringResources.getString("displaypanel.empty.title"),
					LangStringResources.getString("displaypanel.empty.ref") + " " + viewer.getReference()));
		else
			holder = new ViewerHolder(label, viewer);

		// Discard every viewer after the current one before appending, so a new viewer opened
		// after stepping back replaces the forward history; with index -1 (empty panel) this loop
		// empties the list.
		while (this.viewers.size() - 1 > this.curViewerIndex) {
			getViewer(this.viewers.size() - 1).prepareForDelete();
			this.viewers.removeElementAt(this.viewers.size() - 1);
		}

		if (this.viewers.size() > 0 && this.curViewerIndex >= 0) {
			getViewer(this.curViewerIndex).getContainer().setVisible(false);
			getViewer(this.curViewerIndex).prepareForHide();
		}
		// Keeps the history bounded by MAX_VIEWER_COUNT by dropping the oldest viewer;
		// curViewerIndex is recomputed below, so the shift of indexes here does not need
		// adjusting.
		if (this.viewers.size() >= MAX_VIEWER_COUNT) {
			getViewer(0).prepareForDelete();
			this.viewers.remove(0);
		}
		this.viewers.add(holder);
		if (viewer.getViewCount() != 0)
			viewer.prepareForShow();
		// indexOf is used because the removals above shift positions; the new holder is always
		// last, so this equals viewers.size() - 1.
		this.curViewerIndex = this.viewers.indexOf(holder);
		this.objLabel.setText(holder.label);
		setObjLabelTooltip(holder.viewer.getReference());
		setDropListener(holder.viewer.getContainer());
		setContentPane(holder.viewer.getContainer());
		// Next is always disabled after adding, since the new viewer is the last one; previous is
		// enabled once there are at least two viewers.
		this.nextViewerAction.setEnabled(this.curViewerIndex < this.viewers.size() - 1);
		this.prevViewerAction.setEnabled(this.curViewerIndex > 0);
		fireComponentChangedEvent(new SetSelectionEvent(
				new ObjectInstanceWrapper(this)));
	}

	/*
	 * This method should do nothing. The paging is handled by the current
	 * viewer's printable.
	 */
	public void append(Printable painter, PageFormat pageFormat) {
		// do nothing
	}

	/*
	 * This method should do nothing. The paging is handled by the current
	 * viewer's printable.
	 */
	public void append(Printable painter, PageFormat pageFormat, int pages) {
		// do nothing
	}

	@Override
	public void cleanUp() {

		// Viewers are dropped without prepareForDelete; callers wanting viewers notified must call
		// prepareForDelete() first.
		if (this.viewers != null)
			this.viewers.clear();

		if (this.dcHelper != null)
			this.dcHelper.cleanUp();
		if (this.objLabel != null) {
			this.objLabel.removeMouseListener(this.mouseListener);
			this.objLabel.removeMouseListener(this.minMaxMouseListener);
		}

		if (this.displayPanelMaximizeListeners != null) {
			Object[] listeners1 = this.displayPanelMaximizeListeners
					.getListenerList();
			for (int i = 0; i < listeners1.length; i++) {
				if (listeners1[i] instanceof DisplayPanelMaximizeListener)
					this.displayPanelMaximizeListeners
							.remove(DisplayPanelMaximizeListener.class,
									(DisplayPanelMaximizeListener) listeners1[i]);
			}
		}
		if (this.setSelectionListeners != null) {
			Object[] listeners3 = this.setSelectionListeners.getListenerList();
			for (int i = 0; i < listeners3.length; i++) {
				if (listeners3[i] instanceof SetSelectionListener)
					this.setSelectionListeners.remove(
							SetSelectionListener.class,
							(SetSelectionListener) listeners3[i]);
			}
		}

		if (this.displayPanelRestoreListeners != null) {
			Object[] listeners2 = this.displayPanelRestoreListeners
					.getListenerList();
			for (int i = 0; i < listeners2.length; i++) {
				if (listeners2[i] instanceof DisplayPanelRestoreListener)
					this.displayPanelRestoreListeners
							.remove(DisplayPanelRestoreListener.class,
									(DisplayPanelRestoreListener) listeners2[i]);
			}
		}

		if (this.displayPanelRestoreListeners != null) {
			Object[] listeners6 = this.displayPanelRestoreListeners
					.getListenerList();
			for (int i = 0; i < listeners6.length; i++) {
				if (listeners6[i] instanceof DisplayPanelRestoreListener)
					this.displayPanelRestoreListeners
							.remove(DisplayPanelRestoreListener.class,
									(DisplayPanelRestoreListener) listeners6[i]);
			}
		}

		if (this.displayPanelViewerDropListeners != null) {
			Object[] listeners4 = this.displayPanelViewerDropListeners
					.getListenerList();
			for (int i = 0; i < listeners4.length; i++) {
				if (listeners4[i] instanceof DisplayPanelViewerDropListener)
					this.displayPanelViewerDropListeners
							.remove(DisplayPanelViewerDropListener.class,
									(DisplayPanelViewerDropListener) listeners4[i]);
			}
		}
		if (this.setActivateableContainerListeners != null) {
			Object[] listeners5 = this.setActivateableContainerListeners
					.getListenerList();
			for (int i = 0; i < listeners5.length; i++) {
				if (listeners5[i] instanceof SetActivateableContainerListener)
					this.setActivateableContainerListeners
							.remove(SetActivateableContainerListener.class,
									(SetActivateableContainerListener) listeners5[i]);
			}
		}
		if (this.requestPopupMenuListeners != null) {
			Object[] listeners7 = this.requestPopupMenuListeners
					.getListenerList();
			for (int i = 0; i < listeners7.length; i++) {
				if (listeners7[i] instanceof RequestPopupMenuListener)
					this.requestPopupMenuListeners
							.remove(RequestPopupMenuListener.class,
									(RequestPopupMenuListener) listeners7[i]);
			}
		}
		if (this.initialContentPane != null) {
			this.initialContentPane.removeAll();
			this.initialContentPane = null;
		}
		if (this.menuBar != null)
			this.menuBar.removeMouseListener(minMaxMouseListener);

		if (this.dragSensorWindow != null)
			this.dragSensorWindow.dispose();

		this.clearButton = null;
		this.clearCurrentButton = null;
		this.dcHelper = null;
		this.displayPanelMaximizeListeners = null;
		this.displayPanelRestoreListeners = null;
		this.displayPanelViewerDropListeners = null;
		this.dragSensorWindow = null;
		this.dropInfo = null;
		this.glassMouseListener = null;
		this.initialContentPane = null;
		this.lastSelected = null;
		this.lockButton = null;
		this.menuBar = null;
		this.minMaxButton = null;
		this.minMaxMouseListener = null;
		this.mouseListener = null;
		this.nextButton = null;
		this.nextViewerAction = null;
		this.objLabel = null;
		this.prevButton = null;
		this.prevViewerAction = null;
		this.requestPopupMenuListeners = null;
		this.setActivateableContainerListeners = null;
		this.setSelectionListeners = null;
		this.viewerDropListener = null;
		this.viewers = null;
		this.removeAll();
	}

	/**
	 * Clear all viewers from thiS display panel
	 */
	public boolean clear() {
		// Clearing is refused if any viewer declines prepareForDelete; in that case the list is
		// left intact and an error dialog is shown, returning false.
		if (this.curViewerIndex > -1) {
			if (!prepareForDeleteForClear()) {
				JOptionPane.showMessageDialog(this, LangStringResources.getString("cleardisplaypanel.error.text"),
						LangStringResources.getString("error.dialogbox.title"),
						JOptionPane.PLAIN_MESSAGE);
				return false;
			}
			// Only the visible viewer's container is attached to the root pane, so only it has to
			// be removed before the list is emptied.
			super.remove(getViewer(this.curViewerIndex).getContainer());
			this.viewers.clear();
			this.lastSelected = null;
			this.curViewerIndex = -1;
			// Restores the content pane captured in the constructor, on which the glass pane draws
			// the watermark when no viewer is shown.
			setContentPane(this.initialContentPane);
			updateDropListener();
			this.objLabel.setText("");
			this.prevButton.setEnabled(false);
			this.nextButton.setEnabled(false);
		}
		fireComponentChangedEvent(new SetSelectionEvent(
				new ObjectInstanceWrapper(this)));
		fireSetSelection(new SetSelectionEvent(this));
		revalidate();
		repaint();
		return true;
	}

	private void clearButton_actionPerformed(ActionEvent e) {
		removeFocusRectangle(this.clearButton);
		if (this.curViewerIndex > -1) {
			clear();
			updateMenues();
		}
	}

	/**
	 * Remove the "current" viewer (from the front of thiS display panel)
	 */
	public void clearCurrent() {
		// With a single viewer this falls back to clear(), which also restores the initial content
		// pane and watermark. With none (index -1) the code below would fail, so callers check
		// curViewerIndex first.
		if (this.viewers.size() == 1) {
			clear();
			return;
		}

		// remove the cur content pane
		Container c = getViewer(this.curViewerIndex).getContainer();
		if (c instanceof View)
			((View) c).prepareForDelete();
		super.remove(c);
		Container newContentPane = null;

		// if cur viewer is the first one, grab the next one, otherwise, grab
		// the previous one.
		if (this.curViewerIndex != 0) {
			newContentPane = getViewer(this.curViewerIndex - 1).getContainer();
			// remove cur viewer
			this.viewers.remove(this.curViewerIndex);
			// reset cur viewer to the prev viewer
			this.curViewerIndex--;
		} else {
			newContentPane = getViewer(this.curViewerIndex + 1).getContainer();
			// remove cur viewer
			this.viewers.remove(this.curViewerIndex);
		}

		// set the new content pane and update the UI items
		setContentPane(newContentPane);
		newContentPane.setVisible(true);
		this.objLabel.setText(getLabel(this.curViewerIndex));
		setObjLabelTooltip(getViewer(this.curViewerIndex).getReference());
		this.nextViewerAction.setEnabled(this.curViewerIndex < this.viewers.size() - 1);
		this.prevViewerAction.setEnabled(this.curViewerIndex > 0);
		revalidate();
		repaint();
	}

	private void clearCurrentButton_actionPerformed(ActionEvent e) {
		removeFocusRectangle(this.clearCurrentButton);
		if (this.curViewerIndex > -1) {
			clearCurrent();
			updateMenues();
		}
	}

	/**
	 * Close the current viewer of this display panel
	 */
	public void closeMe() {
		this.clearCurrentButton_actionPerformed(null);
	}

	/**
	 * create components
	 */
	private void createComponents() {
		try {
			jbInit();
			this.viewerDropListener = new ViewerDropListener();
		} catch (Exception e) {
			DisplayPanel.logger.error(e);
		}
	}

	@Override
	public void deactivateContainer() {
		if (isActive()) {
			setActive(false);
		}
		if (getCurrentViewer() != null)
			getCurrentViewer().parentDeactivated();
	}

	/**
	 * @param enable boolean request to enable or disable
	 */
	private void enablePrevNextButtons(boolean enable) {
		// Entering edit mode records the current enabled state of prev and next and disables both;
		// leaving restores the recorded state. Calls must therefore alternate true/false, or the
		// saved state is overwritten.
		if (enable) {
			this.preEditPrevButtonState = this.prevButton.isEnabled();
			this.preEditNextButtonState = this.nextButton.isEnabled();

			if (this.preEditPrevButtonState)
				this.prevButton.setEnabled(!this.preEditPrevButtonState);

			if (this.preEditNextButtonState)
				this.nextButton.setEnabled(!this.preEditNextButtonState);
		} else {
			this.prevButton.setEnabled(this.preEditPrevButtonState);
			this.nextButton.setEnabled(this.preEditNextButtonState);
		}
	}

	/**
	 * Fires a mouse click on the JDP to ensure it is active
	 */
	private void fireActiveEvent() {
		// A synthetic click at 0,0 on the content pane runs the activation listeners as if the
		// user had clicked the panel.
		getContentPane().dispatchEvent(
				new MouseEvent(getContentPane(), MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, 0, 0, 1, false));
	}

	/**
	 * Publis the given event to all registered listeners
	 * 
	 * @see javax.swing.event.ChangeEvent
	 */
	private void fireActiveStateChangeEvent(ChangeEvent event) {
		// Guaranteed to return a non-null array
		ChangeListener[] listeners = this.listenerList.getListeners(ChangeListener.class);

		for (int i = 0; i < listeners.length; i++) {
			listeners[i].stateChanged(event);
		}
	}

	@Override
	public void fireComponentChangedEvent(EventObject event) {
		this.dcHelper.fireComponentChangedEvent(event);
	}

	/**
	 * Publis the given event to all registered listeners
	 * 
	 * @param event
	 *            DisplayPanelMaximizeEvent The event to be fired
	 */
	protected void fireDisplayPanelMaximize(DisplayPanelMaximizeEvent event) {
		if (this.displayPanelMaximizeListeners != null) {
			Object[] listeners = this.displayPanelMaximizeListeners.getListenerList();
			// Process the listeners last to first:
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == DisplayPanelMaximizeListener.class) {
					((DisplayPanelMaximizeListener) listeners[i + 1])
							.displayPanelMaximize(event);
				}
			}
		}
	}

	/**
	 * Publis the given event to all registered listeners
	 * 
	 * @param event
	 *            DisplayPanelRestoreEvent The event to be fired
	 */
	protected void fireDisplayPanelRestore(DisplayPanelRestoreEvent event) {
		if (this.displayPanelRestoreListeners != null) {
			Object[] listeners = this.displayPanelRestoreListeners.getListenerList();
			// Process the listeners last to first:
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == DisplayPanelRestoreListener.class) {
					((DisplayPanelRestoreListener) listeners[i + 1])
							.displayPanelRestore(event);
				}
			}
		}
	}

	/**
	 * Publis the given event to all registered listeners
	 * 
	 * @param event
	 *            DisplayPanelViewerDropEvent The event to be fired
	 */
	protected void fireDisplayPanelViewerDrop(DisplayPanelViewerDropEvent event) {
		if (this.displayPanelViewerDropListeners != null) {
			Object[] listeners = this.displayPanelViewerDropListeners.getListenerList();
			// Process the listeners last to first:
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == DisplayPanelViewerDropListener.class) {
					((DisplayPanelViewerDropListener) listeners[i + 1])
							.displayPanelViewerDrop(event);
				}
			}
		}
	}

	/**
	 * Publis the given event to all registered listeners
	 * 
	 * @param event
	 *            RequestPopupMenuEvent The event to be fired
	 */
	protected void fireRequestPopupMenu(RequestPopupMenuEvent event) {
		if (this.requestPopupMenuListeners != null) {
			Object[] listeners = this.requestPopupMenuListeners.getListenerList();
			// Process the listeners last to first:
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == RequestPopupMenuListener.class) {
					((RequestPopupMenuListener) listeners[i + 1])
							.requestPopupMenu(event);
				}
			}
		}
	}

	/**
	 * Publis the given event to all registered listeners
	 * 
	 * @param event
	 *            SetActivateableContainerEvent The event to be fired
	 */
	protected void fireSetActivateableContainer(SetActivateableContainerEvent event) {
		if (this.setActivateableContainerListeners != null) {
			Object[] listeners = this.setActivateableContainerListeners.getListenerList();
			// Process the listeners last to first:
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == SetActivateableContainerListener.class) {
					((SetActivateableContainerListener) listeners[i + 1])
							.setActivateableContainer(event);
				}
			}
		}
	}

	/**
	 * Publis the given event to all registered listeners
	 * 
	 * @param event
	 *            SetSelectionEvent The event to be fired
	 */
	protected void fireSetSelection(SetSelectionEvent event) {
		if (this.setSelectionListeners != null) {
			Object[] listeners = this.setSelectionListeners.getListenerList();
			// Process the listeners last to first:
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == SetSelectionListener.class) {
					((SetSelectionListener) listeners[i + 1])
							.setSelection(event);
				}
			}
		}
	}

	@Override
	public Component getComponent() {
		return getSelectedView() != null ? getSelectedView().getComponent() : null;
	}

	public Selectable getCurrentSelectableView() {
		return getSelectedView();
	}

	@Override
	public Viewer getCurrentViewer() {
		if (this.curViewerIndex == -1)
			return null;
		else
			return getViewer(this.curViewerIndex);
	}

	public NavNode getDropInfo() {
		return this.dropInfo;
	}

	/**
	 * @return Returns the editMode.
	 */
	public boolean getEditMode() {
		return this.editMode;
	}

	@Override
	public EventObject getEvent() {
		return new SetSelectedItemEvent(ObjectInstanceWrapper
				.newSelectable(this));
	}

	private final ViewerHolder getHolderForView(Viewer v) {
		ViewerHolder holder = null;

		// Scans the whole list and returns the last match, or null when the viewer is not held
		// here.
		for (ViewerHolder h : this.viewers) {
			if (v.equals(h.viewer)) {
				holder = h;
			}
		}
		return holder;
	}

	private String getLabel(int index) {
		return (this.viewers.get(index)).label;
	}

	@Override
	public Selectable getLastSelected() {
		return this.lastSelected;
	}

	@Override
	public int getNumberOfPages() {
		int numberOfPages = 0;

		DisplayPanel.logger.debug("DP GETTING # PAGES");
		if (getCurrentViewer() instanceof Pageable) {
			numberOfPages = ((Pageable) getCurrentViewer()).getNumberOfPages();
		}
		return numberOfPages;
	}

	@Override
	public PageFormat getPageFormat(int pageIndex) {
		if (getCurrentViewer() instanceof Pageable) {
			return ((Pageable) getCurrentViewer()).getPageFormat(pageIndex);
		} else {
			return PrintUtil.getPageFormat();
		}
	}

	@Override
	public Printable getPrintable(int pageIndex) {
		// The same instance serves every page because print() delegates each page index to the
		// current viewer.
		return this;
	}

	@Override
	public Object getSelectedData(String attribute) {

		// If the attribute is "SELECTED_NODE" the return the current node in
		// the tabbed viewer
		if (attribute.equals("SELECTED_NODE")) {
			// Special key: returns the node of a tabbed viewer, or null; any other attribute
			// returns the selected view's reference and ignores the name.
			return getCurrentViewer() != null
					&& getCurrentViewer() instanceof TabbedItemViewer ? ((TabbedItemViewer) getCurrentViewer())
					.getNode()
					: null;

		} else { // Return the attribute for the curent Viewer's selected View
			return getSelectedView() != null ? getSelectedView().getReference()
					: null;
		}
	}

	/**
	 * @return the selected view or null if none
	 */
	public View getSelectedView() {
		if (null != getCurrentViewer()) {
			return getCurrentViewer().getSelectedView();
		} else {
			return null;
		}
	}

	/**
	 * @param index Index of viewer to return
	 * @return Viewer at that index
	 */
	public Viewer getViewer(int index) {
		return (this.viewers.get(index)).viewer;
	}

	public Viewer[] getViewers() {
		Viewer[] allViewers = new Viewer[this.viewers.size()];
		for (int i = 0; i < allViewers.length; i++) {
			allViewers[i] = this.viewers.get(i).viewer;
		}
		return allViewers;
	}

	/**
	 * @return Returns the active.
	 */
	public boolean isActive() {
		return this.active;
	}

	/**
	 * @return True/False
	 */
	public boolean isEmpty() {
		return this.viewers.size() == 0;
	}

	/**
	 * @return True/False
	 */
	public boolean isLocked() {
		return this.locked;
	}

	/**
	 * @return True/False
	 */
	public boolean isMaximized() {
		return this.maximized;
	}

	private void jbInit() throws Exception {
		Insets buttonMargins = new Insets(1, 1, 1, 1);
		this.prevButton.setBorder(null);
		this.prevButton.setAction(this.prevViewerAction);
		this.prevButton.setMargin(buttonMargins);
		this.prevButton.setPreferredSize(new Dimension(20, 20));
		this.prevButton.setBackground(Color.GRAY);
		this.nextButton.setBorder(null);
		this.nextButton.setAction(this.nextViewerAction);
		this.nextButton.setMargin(buttonMargins);
		this.nextButton.setPreferredSize(new Dimension(20, 20));
		this.nextButton.setBackground(Color.GRAY);
		this.clearButton.setBorder(null);
		this.clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearButton_actionPerformed(e);
			}
		});
		this.clearButton.setMargin(buttonMargins);
		this.clearCurrentButton.setBorder(null);
		this.clearCurrentButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearCurrentButton_actionPerformed(e);
			}
		});
		this.clearCurrentButton.setMargin(buttonMargins);
		this.lockButton.setBorder(null);
		this.lockButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				lockButton_actionPerformed(e);
			}
		});
		this.lockButton.setMargin(buttonMargins);
		this.minMaxButton.setBorder(null);
		this.minMaxButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				toggleMinimizeOrMaximize();
			}
		});
		this.minMaxButton.setMargin(buttonMargins);
		this.menuBar.setLayout(new BorderLayout(3, 0));
		this.minMaxMouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				// An even click count while pressing the left button toggles maximize, so a double
				// click on the title bar or label acts like the min/max button; the event is
				// consumed so it is not handled further.
				if ((e.getButton() == MouseEvent.BUTTON1)
						&& (e.getClickCount() % 2 == 0)) {
					toggleMinimizeOrMaximize();
					e.consume();
				}
			}
		};
		JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		westPanel.setOpaque(false);
		westPanel.add(this.prevButton);
		westPanel.add(this.nextButton);
		this.objLabel.setFont(this.objLabel.getFont().deriveFont(Font.BOLD));
		this.objLabel.setOpaque(false);
		this.objLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.objLabel.addMouseListener(this.minMaxMouseListener);
		JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		eastPanel.setOpaque(false);
		eastPanel.add(this.lockButton);
		eastPanel.add(this.minMaxButton);
		eastPanel.add(this.clearCurrentButton);
		eastPanel.add(this.clearButton);
		this.menuBar.add(westPanel, BorderLayout.WEST);
		this.menuBar.add(this.objLabel, BorderLayout.CENTER);
		this.menuBar.add(eastPanel, BorderLayout.EAST);
		this.menuBar.addMouseListener(this.minMaxMouseListener);
		setJMenuBar(this.menuBar);
		setBorder(BorderFactory.createLineBorder(UIManager.getColor("JCI.inactiveBorderBackground"), 2));
	}

	private void lockButton_actionPerformed(ActionEvent e) {
		removeFocusRectangle(this.lockButton);
		fireActiveEvent();
		setLocked(!this.locked);

		// Navigation and clear buttons follow the new lock state; prev and next also depend on the
		// position in the history.
		this.prevViewerAction.setEnabled(!isLocked() && this.curViewerIndex > 0);
		this.nextViewerAction.setEnabled(!isLocked() && this.curViewerIndex < this.viewers.size() - 1);
		this.clearButton.setEnabled(!isLocked());
		this.clearCurrentButton.setEnabled(!isLocked());
	}

	private void maximize() {
		this.minMaxButton.setIcon(IconResources.getIcon("displayPanel.minimize"));
		fireComponentChangedEvent(new DisplayPanelMaximizeEvent(this));
		fireDisplayPanelMaximize(new DisplayPanelMaximizeEvent(this));
	}

	private void toggleMinimizeOrMaximize() {
		removeFocusRectangle(this.minMaxButton);
		this.maximized = !this.maximized;
		if (this.maximized)
			maximize();
		else
			restore();
		fireActiveEvent();
	}

	/**
	 * @return True/False
	 */
	public boolean prepareForDelete() {
		// Stops at the first viewer that refuses deletion and has a model. That viewer is detached
		// from its model and the list is kept; viewers before it have already had prepareForDelete
		// called. A refusal with no model is treated as success.
		for (int i = 0; i < this.viewers.size(); i++) {
			if (!getViewer(i).prepareForDelete() &&
					getViewer(i).getModel() != null) {
				getViewer(i).getModel().removeView(getViewer(i));
				return false;
			}
		}
		// Only after every viewer agreed is the panel emptied; unlike clear(), the content pane
		// and labels are not reset here.
		this.curViewerIndex = -1;
		this.viewers.clear();
		return true;
	}

	/**
	 * Prepares all viewers for deletion without clearing the viewer list
	 *
	 * @return True/False
	 */
	private boolean prepareForDeleteForClear() {
		for (int i = 0; i < this.viewers.size(); i++) {
			if (!getViewer(i).prepareForDelete() &&
					getViewer(i).getModel() != null) {
				getViewer(i).getModel().removeView(getViewer(i));
				return false;
			}
		}
		return true;
	}

	/**
	 * @param pageFormat The pageFormat used to print
	 * @param pageIndex The page index
	 * @return returns the page we actually print
	 * @throws PrinterException
	 */
	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		Viewer cur = getCurrentViewer();
		// A printable viewer prints directly; otherwise its selected view is tried, and with
		// neither NO_SUCH_PAGE ends the job.
		if (cur instanceof Printable)
			return ((Printable) cur).print(g, pageFormat, pageIndex);
		else if (null != cur) {
			View v = cur.getSelectedView();
			if (v instanceof Printable)
				return ((Printable) v).print(g, pageFormat, pageIndex);
		}
		DisplayPanel.logger.debug("Selected View is not printable");
		return Printable.NO_SUCH_PAGE;
	}

	public void printCompleted() {
		if (getCurrentViewer() instanceof PrintNotification) {
			((PrintNotification) getCurrentViewer()).printCompleted();
		}
	}

	/**
	 * Notifies the current viewer that printing has started
	 *
	 * @param graphics
	 *            Graphics used to print
	 * @param pf
	 *            Page Format Used to print
	 */
	public void printInitiated(Graphics graphics, PageFormat pf)
			throws PrinterException {
		if (getCurrentViewer() instanceof PrintNotification) {
			((PrintNotification) getCurrentViewer()).printInitiated(graphics,
					pf);
		}
	}

	@Override
	public void remove(Component comp) {
		if (comp instanceof View) {
			((View) comp).prepareForHide();
		}
		super.remove(comp);
	}

	/**
	 * Removes the given listener from the listener list
	 *
	 * @param listener
	 *            The listener to be removed
	 */
	public void removeActiveStateChangeListener(ChangeListener listener) {
		this.listenerList.remove(ChangeListener.class, listener);
	}

	@Override
	public void removeComponentChangedListener(
			ComponentChangedListener listener) {
		this.dcHelper.removeComponentChangedListener(listener);
	}

	/**
	 * Removes the given listener from the listener list
	 *
	 * @param listener
	 *            The listener to be removed
	 */
	public synchronized void removeDisplayPanelMaximizeListener(
			DisplayPanelMaximizeListener listener) {
		if (this.displayPanelMaximizeListeners != null)
			this.displayPanelMaximizeListeners.remove(
					DisplayPanelMaximizeListener.class, listener);
	}

	/**
	 * Removes the given listener from the listener list
	 *
	 * @param listener
	 *            The listener to be removed
	 */
	public synchronized void removeDisplayPanelRestoreListener(
			DisplayPanelRestoreListener listener) {
		if (this.displayPanelRestoreListeners != null)
			this.displayPanelRestoreListeners.remove(
					DisplayPanelRestoreListener.class, listener);
	}

	/**
	 * Removes the given listener from the listener list
	 *
	 * @param listener
	 *            The listener to be removed
	 */
	public synchronized void removeDisplayPanelViewerDropListener(
			DisplayPanelViewerDropListener listener) {
		if (this.displayPanelViewerDropListeners != null)
			this.displayPanelViewerDropListeners.remove(
					DisplayPanelViewerDropListener.class, listener);
	}

	/**
	 * Remove the drop binding on the given container
	 *
	 * @param c
	 *            Container to remove drop binding on
	 */
	public void removeDropListener(Container c) {
		if (c == null)
			return;
		// Recurses into child containers; only non-container leaves are cleared directly, and each
		// container clears its own target after its children.
		for (int i = 0; i < c.getComponentCount(); i++) {

			if (c.getComponent(i) instanceof Container)
				removeDropListener((Container) c.getComponent(i));
			else {

				if (c.getComponent(i).getDropTarget() != null) {
					c.getComponent(i).setDropTarget(null);
				}
			}

		}
		if (c.getDropTarget() != null)
			c.setDropTarget(null);
	}

	/**
	 * Remove the focus rectangle around the input button
	 *
	 * @param source JButton Button
	 */
	public void removeFocusRectangle(JButton source) {
		if (source.isFocusPainted())
			source.setFocusPainted(false);
	}

	/**
	 * Removes the given listener from the listener list
	 *
	 * @param listener
	 *            The listener to be removed
	 */
	public synchronized void removeRequestPopupMenuListener(
			RequestPopupMenuListener listener) {
		if (this.requestPopupMenuListeners != null)
			this.requestPopupMenuListeners.remove(
					RequestPopupMenuListener.class, listener);
	}

	/**
	 * Removes the given listener from the listener list
	 *
	 * @param listener
	 *            The listener to be removed
	 */
	public synchronized void removeSetActivateableContainerListener(
			SetActivateableContainerListener listener) {
		if (this.setActivateableContainerListeners != null)
			this.setActivateableContainerListeners.remove(
					SetActivateableContainerListener.class, listener);
	}

	/**
	 * Removes the given listener from the listener list
	 *
	 * @param listener
	 *            The listener to be removed
	 */
	public synchronized void removeSetSelectionListener(SetSelectionListener listener) {
		if (this.setSelectionListeners != null)
			this.setSelectionListeners.remove(SetSelectionListener.class, listener);
	}

	/**
	 * Remove a single viewer from this display panel
	 *
	 * @param viewer Viewer to remove
	 */
	public void removeSingleItem(Viewer viewer) {
		if (DisplayPanel.logger.isDebugEnabled()) {
			DisplayPanel.logger.debug("Viewers size: " + this.viewers.size() + " currentIndex: " + this.curViewerIndex);

		}
		if (viewer.isInEditMode()) {
			fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(
					viewer)));
		}

		viewer.prepareForDelete();
		// Before removing, try to move off the viewer being removed: first backwards, then
		// forwards; if neither moves (it is the only viewer) the whole panel is cleared instead.
		// This assumes a current viewer exists, since getCurrentViewer() is dereferenced.
		if (getCurrentViewer().equals(viewer)) {
			showPrevViewer();
			if (getCurrentViewer().equals(viewer)) {
				showNextViewer();
				if (getCurrentViewer().equals(viewer)) {
					clear();
					return;
				}
			}
		}

		ViewerHolder holder = getHolderForView(viewer);
		int index = this.viewers.indexOf(holder);
		this.viewers.remove(holder);

		// Removing an entry before the current one shifts the current viewer down by one, so the
		// index must follow it. Example: viewers [A,B,C] at index 2, removing A leaves [B,C] at
		// index 1.
		if (index < this.curViewerIndex)
			this.curViewerIndex--;
	}

	/**
	 * restore this display panel from a maximized state to its "normal"
	 * dimensions
	 */
	public void restore() {
		this.minMaxButton.setIcon(IconResources.getIcon("displayPanel.maximize"));
		fireComponentChangedEvent(new DisplayPanelRestoreEvent(this));
		fireDisplayPanelRestore(new DisplayPanelRestoreEvent(this));
	}

	public void setActive(boolean active) {
		if (active) {
			activateContainer();
		} else
			setActiveInternal(false);
	}

	/**
	 * Un-strategied version of setting the active property value
	 *
	 * @param active
	 */
	private void setActiveInternal(boolean active) {
		this.menuBar.setActive(active);
		// Border repaint and listener notification happen only on a real change, but the menu bar
		// is always updated.
		if (this.active != active) {
			this.active = active;
			showActive();
			fireActiveStateChangeEvent(new ChangeEvent(this));
		}

		// The glass pane stays visible while the panel is empty or inactive, so the first click
		// reaches GlassPaneMouseListener and activates the panel; once active with a viewer it is
		// hidden so clicks reach the viewer.
		boolean visible = getCurrentViewer() == null ? true : !this.active;
		getGlassPane().setVisible(visible);
	}

	/**
	 *
	 * @param c
	 *            Container to set as a content pane
	 * @see javax.swing.JRootPane#setContentPane(java.awt.Container)
	 */
	@Override
	public void setContentPane(Container c) {
		if (c instanceof View) {
			((View) c).prepareForShow();
		}
		// Re-setting the same pane is skipped, which avoids replacing it needlessly, while
		// prepareForShow above still runs every time.
		if (c != getContentPane())
		    super.setContentPane(c);
	}

	/**
	 * Add the drop binding to the given container
	 *
	 * @param c
	 *            Container to bind drop listener to
	 */
	private void setDropListener(Container c) {
		if (c == null)
			return;
		// A DragSensorPanel also routes drops through the shared drag sensor window, which is a
		// separate window outside this component tree.
		if (c instanceof DragSensorPanel) {
		    @SuppressWarnings("unused")
		    DragSensorPanel sensorPanel = (DragSensorPanel) c;
			setDropListener(this.dragSensorWindow);
		}
		// A nested root pane's menu bar and a table's header are not reached by getComponent
		// traversal, so they are bound explicitly.
		if (c instanceof JRootPane) {
			setDropListener(((JRootPane) c).getJMenuBar());
		}
		if (c instanceof JTable) {
			setDropListener(((JTable) c).getTableHeader());
		}
		// A DropTarget is attached only where none exists, so repeated calls on the same tree do
		// not replace targets owned by others. The DropTarget constructor registers itself on the
		// component.
		if (c.getDropTarget() == null) {
			new DropTarget(c, this.viewerDropListener);
		}
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof Container)
				setDropListener((Container) c.getComponent(i));
			else if (c.getComponent(i).getDropTarget() == null)
				new DropTarget(c.getComponent(i),
						this.viewerDropListener);
		}
	}

	@Override
	public DragSensorWindow getDragSensorWindow() {
		return this.dragSensorWindow;
	}

	/**
	 * @param editMode
	 *            The editMode to set.
	 */
	public void setEditMode(boolean editMode) {
		if (this.editMode != editMode) {
			this.editMode = editMode;

			if (this.editMode) {
				// The lock state before editing is saved and restored on exit, so edit mode forces
				// a lock without losing the user's own choice.
				this.preEditLockState = isLocked();
				setLocked(this.editMode);
			} else
				setLocked(this.preEditLockState);

			enablePrevNextButtons(this.editMode);

			// Clear buttons stay disabled while locked or editing, and the lock button itself
			// cannot be toggled during edit mode.
			this.clearButton.setEnabled(!isLocked() && !this.editMode);
			this.clearCurrentButton.setEnabled(!isLocked() && !this.editMode);
			this.lockButton.setEnabled(!this.editMode);
		}
	}

	@Override
	public void setLastSelected(Selectable selectable) {
		this.lastSelected = selectable;
	}

	/**
	 * @param locked True/False
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		if (this.locked)
			this.lockButton.setIcon(IconResources.getIcon("common.locked"));
		else
			this.lockButton.setIcon(IconResources.getIcon("common.unlocked"));

		// The lock is passed to the current viewer only; the viewers in history are not updated
		// here.
		if (getCurrentViewer() != null) {
			getCurrentViewer().setLocked(locked);
		}
	}

	/**
	 * @param maximized True/False
	 */
	void setMaximized(boolean maximized) {
		this.maximized = maximized;
	}

	/**
	 * @param tooltip for the object label
	 */
	private void setObjLabelTooltip(String tooltip) {
		if (null == tooltip || tooltip.isEmpty())
			this.objLabel.setToolTipText(null);
		else
			this.objLabel.setToolTipText(tooltip);
	}

	/*
	 * This method should do nothing. The paging is handled by the current
	 * viewer's printable.
	 */
	public void setPage(int pages, Printable painter, PageFormat pageFormat) {
		// do nothing
	}

	/**
	 * show display panel active state
	 */
	private void showActive() {
		setBorder(BorderFactory.createLineBorder(this.active ? UIManager.getColor("JCI.activeBorderBackground")
				: UIManager.getColor("JCI.inactiveBorderBackground"), 2));

		revalidate();
		repaint();
	}

	/**
	 * Show the next viewer in the display panel
	 */
	private void showNextViewer() {
		// At the last viewer this does nothing; the caller recomputes the action states
		// afterwards.
		if (this.curViewerIndex >= this.viewers.size() - 1)
			return;

		getViewer(this.curViewerIndex).getContainer().setVisible(false);
		// remove() is overridden to call prepareForHide on View containers before detaching them.
		remove(getViewer(this.curViewerIndex).getContainer());
		Container newContentPane = getViewer(++this.curViewerIndex).getContainer();
		setContentPane(newContentPane);
		newContentPane.setVisible(true);
		this.objLabel.setText(getLabel(this.curViewerIndex));
		setObjLabelTooltip(getViewer(this.curViewerIndex).getReference());
		revalidate();
		repaint();
	}

	// This method allows for the previous button in
	// DisplayPanel to be pressed programatically from
	// outside of this class.
	public void showPrevious() {
		// Goes through the button so the previous-viewer action applies its lock check and updates
		// the enabled states and menus.
		if (this.prevButton.isEnabled())
			this.prevButton.doClick();
	}

	/**
	 * Show the previous viewer in the displaypanel
	 */
	private void showPrevViewer() {
		// At the first viewer, or when empty, this does nothing, which removeSingleItem relies on
		// to detect no movement.
		if (this.curViewerIndex <= 0)
			return;

		getViewer(this.curViewerIndex).getContainer().setVisible(false);
		remove(getViewer(this.curViewerIndex).getContainer());
		Container newContentPane = getViewer(--this.curViewerIndex).getContainer();
		setContentPane(newContentPane);
		newContentPane.setVisible(true);
		this.objLabel.setText(getLabel(this.curViewerIndex));
		setObjLabelTooltip(getViewer(this.curViewerIndex).getReference());
		revalidate();
		repaint();
	}

	@Override
	public void unselect() {
		Selectable sv = getCurrentSelectableView();
		if (sv != null) {
			sv.unselect();
		}
		this.menuBar.setActive(isActive());
	}

	/**
	 * Update drop listener bindings
	 */
	public void updateDropListener() {
		setDropListener(this);
	}

	/**
	 * Update the drop listener bindings to the given container
	 *
	 * @param container Container
	 */
	public void updateDropListener(Container container) {
		setDropListener(container);
	}

	private void updateMenues() {
		fireComponentChangedEvent(new SetSelectionEvent(
				new ObjectInstanceWrapper(this)));
		fireSetSelection(new SetSelectionEvent(this));
	}

	/**
	 * Viewer Holder
	 */
	private class ViewerHolder {
		public String label;
		public Viewer viewer;

		/**
		 * Constructor
		 *
		 * @param l String Label
		 * @param v Viewer
		 */
		public ViewerHolder(String l, Viewer v) {
			this.label = l;
			this.viewer = v;
		}
	}

	/**
	 * Viewer drop listener
	 */
	private class ViewerDropListener implements DropTargetListener {

		/**
		 * @param dtde DropTargetDragEvent
		 * @see java.awt.dnd.DropTargetListener#dragEnter(DropTargetDragEvent)
		 */
		@Override
		public void dragEnter(DropTargetDragEvent dtde) {
			// Drops are accepted only when unlocked and when there is no viewer or the viewer does
			// not handle drag and drop itself; otherwise the viewer receives the drop. A rejected
			// enter still activates this panel.
			if (!isLocked() && (getCurrentViewer() == null || !getCurrentViewer()
					.supportsDragDrop())) {
				dtde.acceptDrag(DnDConstants.ACTION_LINK);
			} else {
				setActive(true);
				dtde.rejectDrag();
			}
		}

		/**
		 * @param dte DropTargetEvent
		 * @see java.awt.dnd.DropTargetListener#dragExit(DropTargetEvent)
		 */
		@Override
		public void dragExit(DropTargetEvent dte) {
		    // nothing to do
		}

		/**
		 * @param dtde DropTargetDragEvent
		 * @see java.awt.dnd.DropTargetListener#dragOver(DropTargetDragEvent)
		 */
		@Override
		public void dragOver(DropTargetDragEvent dtde) {
			if (!isLocked() && (getCurrentViewer() == null || !getCurrentViewer().supportsDragDrop())) {
				dtde.acceptDrag(DnDConstants.ACTION_LINK);
			} else {
				dtde.rejectDrag();
			}
		}

		/**
		 * @param dtde DropTargetDropEvent The drop target drop event
		 * @see java.awt.dnd.DropTargetListener#drop(DropTargetDropEvent)
		 */
		@Override
		public void drop(DropTargetDropEvent dtde) {

			try {
				if (isLocked() || (getCurrentViewer() != null && getCurrentViewer().supportsDragDrop())){
					dtde.rejectDrop();
				} else {
					JOptionPane.getRootFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// The transfer must carry a NavNode in the JVM-local flavor. Any failure is
					// logged, and the finally block always restores the default cursor.
					dtde.acceptDrop(DnDConstants.ACTION_LINK);
					DisplayPanel.this.dropInfo = (NavNode) dtde
							.getTransferable().getTransferData(
									new DataFlavor(NavNode.class,
											DataFlavor.javaJVMLocalObjectMimeType));

					DisplayPanelViewerDropEvent event = new DisplayPanelViewerDropEvent(
							DisplayPanel.this);
					fireComponentChangedEvent(event);
					fireDisplayPanelViewerDrop(event);

					// The drop is reported complete only after listeners have handled the event
					// and opened a viewer, so the panel is activated on the resulting content.
					dtde.getDropTargetContext().dropComplete(true);
					activateContainer();
					View view = getSelectedView();
					if (view != null && view instanceof javax.swing.JComponent) {
						((javax.swing.JComponent) view).requestFocus();
					}
				}
			} catch (Exception e) {
				DisplayPanel.logger.error("dropException", e);
			} finally {
				JOptionPane.getRootFrame().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		/**
		 * @param dtde DropTargetDragEvent
		 * @see java.awt.dnd.DropTargetListener#dropActionChanged(DropTargetDragEvent)
		 */
		@Override
		public void dropActionChanged(DropTargetDragEvent dtde) {
			if (!isLocked() && (getCurrentViewer() == null || !getCurrentViewer()
					.supportsDragDrop())) {
				dtde.acceptDrag(DnDConstants.ACTION_LINK);
			} else {
				dtde.rejectDrag();
			}
		}
	}

	/**
	 * PrevViewerAction
	 */
	private class PrevViewerAction extends AbstractAction {
		private static final long serialVersionUID = 8602256260438373753L;

		/**
		 * Constructor
		 */
		public PrevViewerAction() {
			super();
			putValue(Action.SMALL_ICON, IconResources.getIcon("displayPanel.previous"));
			setEnabled(false);
		}

		/**
		 * @param e ActionEvent
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			removeFocusRectangle(DisplayPanel.this.prevButton);
			if (!isLocked()) {
				showPrevViewer();
				setEnabled(DisplayPanel.this.curViewerIndex > 0);
				DisplayPanel.this.nextViewerAction
						.setEnabled(DisplayPanel.this.curViewerIndex < DisplayPanel.this.viewers
								.size() - 1);
				fireActiveEvent();
				updateMenues();
			}
		}
	}

	/**
	 * NextViewerAction
	 */
	private class NextViewerAction extends AbstractAction {

		private static final long serialVersionUID = -7832392072620467512L;

		/**
		 * Constructor
		 */
		public NextViewerAction() {
			super();
			putValue(Action.SMALL_ICON, IconResources.getIcon("displayPanel.next"));
			setEnabled(false);
		}

		/**
		 * @param e ActionEvent
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			removeFocusRectangle(DisplayPanel.this.nextButton);
			if (!isLocked()) {
				showNextViewer();
				setEnabled(DisplayPanel.this.curViewerIndex < DisplayPanel.this.viewers
						.size() - 1);
				DisplayPanel.this.prevViewerAction
						.setEnabled(DisplayPanel.this.curViewerIndex > 0);
				fireActiveEvent();
				updateMenues();
			}
		}
	}

	/**
	 * On mouse release over the glass pane, hides the glass pane when a viewer
	 * is shown and requests activation of this display panel
	 */
	private class GlassPaneMouseListener extends MouseInputAdapter {
		/**
		 * @param e
		 *            MouseEvent
		 * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			Component glassPane = getGlassPane();
			// On release the glass pane hides only if a viewer is shown; an empty panel keeps it
			// so the watermark stays painted.
			if (glassPane != null && glassPane.isVisible())
                glassPane.setVisible(getCurrentViewer() == null);

            fireComponentChangedEvent(new SetActivateableContainerEvent(
					ObjectInstanceWrapper.newActivateable(DisplayPanel.this)));
		}
	}

	/**
	 * Mouse Listener for this object
	 */
	private class MouseListener extends MouseInputAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			handlePopupMenu(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			handlePopupMenu(e);
		}

		protected void handlePopupMenu(MouseEvent e) {
			fireComponentChangedEvent(new SetActivateableContainerEvent(
					ObjectInstanceWrapper.newActivateable(DisplayPanel.this)));
			fireSetActivateableContainer(new SetActivateableContainerEvent(
					DisplayPanel.this));
			// Activation events fire on every press and release; popup requests only when the
			// platform reports the event as a popup trigger.
			if (e.isPopupTrigger()) {
				fireComponentChangedEvent(new SetSelectionEvent(
						new ObjectInstanceWrapper(DisplayPanel.this)));
				fireComponentChangedEvent(new RequestPopupMenuEvent(
						new ObjectInstanceWrapper(e)));
				fireRequestPopupMenu(new RequestPopupMenuEvent(DisplayPanel.this));
			}
		}
	}

	/**
	 *
	 * GlassPane
	 */
	private class GlassPane extends JPanel {

		public GlassPane() {
			if (MetasysProperties.serviceModeIsOnline()) {
				// The watermark depends on the online service mode and the device class; a missing
				// resource only logs a warning, leaving logoIcon as previously set.
				if (MetasysProperties.getDevClassId() == 455) {
					try {
						logoIcon  = IconResources.getIcon("displayPanel.watermark.fx");
					} catch (Exception localException) {
						logger.warn("Resource [/FX-watermark.gif] was not found.");
					}

				} else {
					try {
						logoIcon = IconResources.getIcon("displayPanel.watermark");
					} catch (Exception localException1) {
						logger.warn("Resource [/Metasys-watermark.gif] was not found.");
					}
				}
			} else {
				try {
					logoIcon = IconResources.getIcon("displayPanel.watermark.jci");
				} catch (Exception localException2) {
					logger.warn("Resource [/JCI-watermark.gif] was not found.");
				}
			}
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			if (logoIcon == null)
				return;

			int logoHeight = logoIcon.getIconHeight();
			int logoWidth = logoIcon.getIconWidth();


			if (getCurrentViewer() == null) {

				int yPos = 20; // top aligned
				int xPos = -2;

				// When the panel is taller than the logo, the logo is centered; otherwise it is
				// drawn near the top, and with x at -2 mostly left of the visible area. Example:
				// 400x300 panel and 100x50 logo gives an origin of 150,125.
				if (getHeight() > logoIcon.getIconHeight()) {
					yPos = getHeight() / 2;
					xPos = getWidth() / 2;
				}

				if (logoIcon != null) {
					logoIcon.paintIcon(this, g, xPos - logoWidth / 2,
							yPos - logoHeight / 2);
				}
			}

		}

		@Override
		public boolean contains(int x, int y) {
			try {
				// On macOS the glass pane reports no hit when locked or when the viewer handles
				// drag and drop, so mouse events pass through to the view beneath.
				if (FrameworkProperties.isMac()) {
					/* If the current viewer indicates that drag/drop is supported then we want to bypass the
					 * display panel to allow the underlying view to receive mouse events. If locked, we also
					 * want to bypass the display panel.
					 */
					if (isLocked() || (getCurrentViewer() != null && getCurrentViewer().supportsDragDrop())) {
						return false;
					}
				}
			} catch (SecurityException ex) {
				logger.error(ex);
			}
			return super.contains(x, y);
		}
	}

}
