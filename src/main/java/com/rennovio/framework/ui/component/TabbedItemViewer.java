package com.rennovio.framework.ui.component;

import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.ui.component.event.PASetModelEvent;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.event.TIVGetViewListEvent;
import com.rennovio.framework.ui.component.eventlistener.PASetModelListener;
import com.rennovio.framework.ui.component.eventlistener.RequestPopupMenuListener;
import com.rennovio.framework.ui.component.eventlistener.SetSelectionListener;
import com.rennovio.framework.ui.component.eventlistener.TIVGetViewListListener;
import com.rennovio.framework.ui.component.table.IconDataTypeRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tiv.TIVKeyDataTableModel;
import com.rennovio.framework.ui.component.tiv.TIVViewModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.framework.ui.component.xamlgraphic.XAMLGraphicView;
import com.rennovio.framework.util.print.PrintUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.AssociableGraphic;
import com.rennovio.ugt.UGTEditorView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Contains and displays a list of views as logically organized by the Item
 * Model.
 *
 */
@SuppressWarnings("unchecked")
public class TabbedItemViewer extends JPanel implements Viewer, DirectableComponent, Printable,
		Pageable, PrintNotification {

	private static final long serialVersionUID = 5661182196958502490L;
	private static final Logger logger = LogManager.getLogger(TabbedItemViewer.class);

	private BorderLayout borderLayout1 = new BorderLayout();
	private JTabbedPane tabbedPanel = new JTabbedPane();
	private JTable keyTable;
	private View visibleView = null;
	private DirectableComponentHelper dcHelper = null;
	private TIVViewModel viewerModel = null;
	private boolean activated = false;
	private boolean isRegistered = false;
	private boolean activeViewsOnly = false;
	private boolean returnDefaultView = false;
	private boolean editMode = false;
	private JPanel keyPanel = new JPanel(new BorderLayout());
	private JPanel tablePanel;
	private GridBagLayout tablePanelLayout = null;

	private String title = "Untitled TabbedItem View";

	private PriorityMouseListener pmListener = new PriorityMouseListener();

	private int classId = -1;
	private String reference; // Associated reference of the view contained in this one
	private NavNode node;
	private IconDataTypeRenderer iconRenderer = new IconDataTypeRenderer();
	private static final int ICON_COLUMN = 0;
	private static final int DATA_COLUMN = 1;

	private transient Vector<SetSelectionListener> setSelectionListeners;
	private transient Vector<RequestPopupMenuListener> requestPopupMenuListeners;
	private transient Vector<TIVGetViewListListener> TIVGetViewListListeners; //listen for double-click
	private transient Vector<PASetModelListener> PASetModelListeners;

	private boolean locked;

	private static final String UNRELIABLE_INDICATOR = "???";

	private TabbedPanelChangedListener tabbedPanelChangedListener = new TabbedPanelChangedListener();

	private String graphicAlias;

	public TabbedItemViewer(String graphicAlias) {
		super();

		this.graphicAlias = graphicAlias;

		this.keyTable = new JTable();
		this.keyTable.addMouseListener(pmListener);
		this.keyTable.setShowGrid(false);
		this.keyTable.setOpaque(false);

		setDcHelper(new DirectableComponentHelper());

		setLayout(borderLayout1);

		tabbedPanel.setBorder(null);
		if ( MetasysProperties.isODS() )
			tabbedPanel.setBackground( UIManager.getColor("JCI.odsBackground") );
		else
			tabbedPanel.setBackground( UIManager.getColor("JCI.background") );

		add(tabbedPanel, BorderLayout.CENTER);

		setBorder(null);

		tabbedPanel.addChangeListener(tabbedPanelChangedListener);
	}

	private void addViewTab(String title, View v) {
		// Only the first tab added becomes the visible view; later tabs do not replace it until
		// the tab selection changes.
		if (visibleView == null) {
			visibleView = v;
		}

		tabbedPanel.addTab(title, v.getContainer());
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
	}

	private void readObject(ObjectInputStream stream) throws ClassNotFoundException,
			IOException {
		stream.defaultReadObject();
	}

	private void setReference(String pReference) {
		reference = pReference;
	}

	private void setClassId(int i) {
		classId = i;
	}

	/**
	 * Takes the class id from the first view with a positive id; if none has one, the id from the
	 * node is kept.
	 */
	private void updateClassId() {
		if (getViews() != null) {
			for (View v : getViews()) {
				if (v instanceof View && v.getClassId() > 0) {
					setClassId(v.getClassId());
					break;
				}
			}
		}
	}

	/**
	* Initialize the node associated with this object.
	*
	* @param pNode a/The Nav Node associated with this object.
	*/
	public void setNode(NavNode pNode) {
		node = pNode;
	}

	private void setDcHelper(DirectableComponentHelper pDcHelper) {
		dcHelper = pDcHelper;
	}

	/**
	 * Only row 0 is read, with four spaces between columns; a null cell adds no text or separator.
	 * The result is trimmed and is "" when there is no column.
	 */
	private String getKeyDataString() {
		StringBuffer sb = null;

		if (null != keyTable && keyTable.getColumnCount() > 0) {
			sb = new StringBuffer();

			for (int i = 0; i < keyTable.getColumnCount(); i++) {
				DataType dt = (DataType) keyTable.getValueAt(0, i);

				if (null != dt) {
					sb.append((null != dt.getData() ? dt.getData() : ""));
					sb.append(null != dt.getProp() ? " " + dt.getProp() : "");

					if (i < keyTable.getColumnCount() - 1) {
						sb.append("    ");
					}
				}
			}
		}

		return null == sb ? "" : sb.toString().trim();
	}

	/**
	 * Fires a SetSelectedEvent to all listeners.
	 */
	protected void fireSetSelection(SetSelectionEvent pEvent) {
		if (setSelectionListeners != null) {
			Iterator<SetSelectionListener> i = setSelectionListeners.iterator();
			while (i.hasNext()) {
				i.next().setSelection(pEvent);
			}
		}
	}

	/**
	 *
	 * Fires a RequestPopupMenuEvent to all listeners.
	 */
	protected void fireRequestPopupMenu(RequestPopupMenuEvent pEvent) {
		if (requestPopupMenuListeners != null) {
			Iterator<RequestPopupMenuListener> i = requestPopupMenuListeners.iterator();
			while (i.hasNext()) {
				i.next().requestPopupMenu(pEvent);
			}
		}
	}

	protected void fireTIVGetViewList(TIVGetViewListEvent pEvent) {
		if (TIVGetViewListListeners != null) {
			Iterator<TIVGetViewListListener> i = TIVGetViewListListeners.iterator();
			while (i.hasNext()) {
				i.next().tIVGetViewList(pEvent);
			}
		}
	}

	protected void firePASetModel(PASetModelEvent pEvent) {
		if (PASetModelListeners != null) {
			Iterator<PASetModelListener> i = PASetModelListeners.iterator();
			while (i.hasNext()) {
				i.next().pASetModel(pEvent);
			}
		}
	}

	@Override
	public boolean prepareForDelete() {
		// The key data model gets the first veto; if it refuses, no view is touched.
		if (null != keyTable && keyTable.getModel() instanceof TIVKeyDataTableModel) {
			if (!((TIVKeyDataTableModel) keyTable.getModel()).prepareForDelete()) {
				return false;
			}
		}
		// Stops at the first view that refuses deletion; views already processed stay removed, and
		// cleanUp is skipped so the viewer is left partly emptied. A view that throws is treated
		// as agreeing to the delete.
		if (viewerModel != null) { //remove view tabs, not this Item View Tab
			View[] views = viewerModel.getViews();
			for (int i = 0; i < views.length; i++) {
				boolean b = true;
				try {
					b = views[i].prepareForDelete();
				} catch (RuntimeException ex) {
					logger.error("Error removing tabs.", ex);
				}
				if (!b) {
					return false;
				} else {
					viewerModel.removeView(views[i]);
					remove(views[i].getComponent());
				}
			}
		}
		cleanUp();
		return true;
	}

	/**
	 * Cleanup or remove the references to the various elements in the view in
	 * order to help prep the view for cleanup.  This is not dependent upon the
	 * finalize method and is not guaranteed to be performed.
	 */
	@Override
	public void cleanUp() {
		// Only the array entries are cleared; the model's own list is not changed by this loop.
		if (viewerModel != null) {
			View[] views = viewerModel.getViews();
			for (int i = 0; i < views.length; i++) {
				views[i] = null;
			}
			viewerModel = null;
		}

		if (dcHelper != null) {
			dcHelper.cleanUp();
			dcHelper = null;
		}

		tablePanelLayout = null;
		if (tablePanel != null) {
			tablePanel.setLayout(null);
			tablePanel.removeAll();
			tablePanel = null;
		}
		// After cleanUp most fields are null, so listener registration, refresh and key data setup
		// must not be called again on this instance.
		pmListener = null;

		if ( keyPanel != null ) {
			keyPanel.setLayout( null );
			keyPanel.removeAll();
			keyPanel = null;
		}

		if (tabbedPanel != null) {
			tabbedPanel.removeChangeListener(tabbedPanelChangedListener);
			int numTabs = tabbedPanel.getTabCount();
			for (int i = 0; i < numTabs; i++) {
				View view = (View) tabbedPanel.getComponentAt(i);
				if( view != null ) {
					view = null;
				}
			}
			tabbedPanel.removeAll();
			tabbedPanel = null;
		}

		if (keyTable != null) {
			keyTable.removeAll();
			keyTable = null;
		}
	}

	@Override
	public void addComponentChangedListener(ComponentChangedListener pListener) {
		dcHelper.addComponentChangedListener(pListener);
	}

	@Override
	public void fireComponentChangedEvent(EventObject pEvent) {
		dcHelper.fireComponentChangedEvent(pEvent);
		pEvent = null;
	}

	@Override
	public void removeComponentChangedListener(ComponentChangedListener pListener) {
		dcHelper.removeComponentChangedListener(pListener);
	}

	@Override
	public int print(Graphics g, PageFormat p, int pageIndex) throws PrinterException {
		if (getSelectedView() instanceof Printable && g instanceof Graphics2D) {
			Printable target = (Printable) getSelectedView();

			int height = 0;
			// Add key data table if applicable and first page
			if (0 == pageIndex && null != keyTable) {
				Graphics2D g2 = (Graphics2D) g;

				Font oldFont = g2.getFont();
				g2.setFont(keyTable.getFont().deriveFont(Font.BOLD));

				// Number of header lines value to adjust height
				int numberHeaderLines = 4;

				// Line titles
				String objectNameTitle = LangStringResources.getString("printing.objectNameLabel")
						+ "   ";
				String keyDataTitle = LangStringResources.getString("printing.keyDataLabel")
						+ "   ";
				String viewTitle = LangStringResources.getString("printing.viewLabel") + "   ";

				// Get the maximum string length.
				int maxStringLength = Math.max(
						Math.max(objectNameTitle.length(), keyDataTitle.length()),
						viewTitle.length());

				Rectangle objectNameStringBounds = getStringBounds(g2, objectNameTitle, 0.0f, 0.0f);
				Rectangle keyDataStringBounds = getStringBounds(g2, keyDataTitle, 0.0f, 0.0f);
				Rectangle viewStringBounds = getStringBounds(g2, viewTitle, 0.0f, 0.0f);

				int maxWidth = Math.max(Math
						.max(objectNameStringBounds.width, keyDataStringBounds.width),
						viewStringBounds.width);

				String aNameString, kDataString, vString;
				aNameString = padToColumns(g2, objectNameTitle, maxWidth, getObjectName());
				kDataString = padToColumns(g2, keyDataTitle, maxWidth, getKeyDataString());
				vString = padToColumns(g2, viewTitle, maxWidth, tabbedPanel.getTitleAt(tabbedPanel
						.getSelectedIndex()));

				int bleeding = g2.getFontMetrics().getFont().getSize();
				// The value is three quarters of the font size; with a 12 pt font the first line's
				// baseline sits at y = 9.
				int offset = (int) (bleeding * .75); // keytable seems to be offset lower for some reason
				int stringSpacer = (int) (bleeding * 1.5);

				// Four line slots are reserved although only three lines are drawn, leaving one
				// blank spacer row before the view output. With a 12 pt bold font the spacer is 18
				// and the view is shifted down 72.
				height = numberHeaderLines * stringSpacer;

				g2.drawString(aNameString, 0, 0 + offset);
				g2.drawString(kDataString, 0, 0 + offset + (stringSpacer));
				g2.drawString(vString, 0, 0 + offset + (2 * stringSpacer));

				// The view prints in the translated space, so its page content starts below the
				// header lines.
				g2.translate(0, height);

				g2.setFont(oldFont);
			}

			// Set the viewer type that is being printed.
			PrintUtil.setViewerType((short) 1);

			int type = target.print(g, p, pageIndex);
			// A selected view that prints nothing on page 0 would abort the whole job, so page 0
			// is forced to exist and gets only the header block and a footer; the header height
			// passes to the footer as the offset.
			if (pageIndex == 0 && type == Printable.NO_SUCH_PAGE) {
				type = PAGE_EXISTS;
				PrintUtil.drawFooter((Graphics2D) g, p, PrintUtil.getTimestamp(), pageIndex, 1,
						height);
			}

			return type;
		}
		return Printable.NO_SUCH_PAGE;
	}

	/**
	 * Pad each row the for proper alignment based on the majority width of column
	 * one.  This method will not compensate for different theme widths due to
	 * font issues
	 */
	private String padToColumns(Graphics2D pG2D, String pPrependString, int pColumnWidth,
			String pAppendString) {

		String head = pPrependString;

		Rectangle bounds = getStringBounds(pG2D, head, 0.0f, 0.0f);

		if (bounds.width < pColumnWidth) {

			// The "|" prefix makes the loop stop one character short of the column width, so
			// padded titles never overflow the column. A title already at or beyond the width is
			// returned unpadded.
			while (getStringBounds(pG2D, "|" + head, 0.0f, 0.0f).width < pColumnWidth) {
				// add a space at start to compensate for font size
				head = " " + head;
			}
		}

		return head + pAppendString;
	}

	private Rectangle getStringBounds(Graphics2D pG2D, String pToMeasure, float pNudgeX,
			float pNudgeY) {
		FontRenderContext context = pG2D.getFontRenderContext();
		Font font = pG2D.getFont();

		GlyphVector vector = font.createGlyphVector(context, pToMeasure);

		return vector.getPixelBounds(null, pNudgeX, pNudgeY);
	}

	@Override
	public void printCompleted() {
		if (getSelectedView() instanceof PrintNotification) {
			((PrintNotification) getSelectedView()).printCompleted();
		}
	}

	@Override
	public void printInitiated(Graphics pGraphics, PageFormat pPageFormat) throws PrinterException {
		if (getSelectedView() instanceof PrintNotification) {
			((PrintNotification) getSelectedView()).printInitiated(pGraphics, pPageFormat);
		}
	}

	public void append(Printable arg0, PageFormat arg1) {
	}

	public void append(Printable arg0, PageFormat arg1, int arg2) {
	}

	@Override
	public void prepareForShow() {
		// The popup mouse listener is added once per instance even if show and hide alternate.
		if (isRegistered == false) {
			isRegistered = true;
			addMouseListener(new MouseInputAdapter() {

				@Override
				public void mousePressed(MouseEvent e) {
					handlePopupMenu(e);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					handlePopupMenu(e);
				}

				// Selection events fire on every press and release, before the popup check, so the
				// viewer's properties show even without a popup trigger.
				protected void handlePopupMenu(MouseEvent pEvent) {
					// Fire the SetSelection listeners so that properties
					// of the Item View itself are displayed.
					fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(
							TabbedItemViewer.this)));
					fireSetSelection(new SetSelectionEvent(TabbedItemViewer.this));

					if (pEvent.isPopupTrigger()) {
						fireComponentChangedEvent(new RequestPopupMenuEvent(
								new ObjectInstanceWrapper(pEvent)));
						fireRequestPopupMenu(new RequestPopupMenuEvent(TabbedItemViewer.this));
					}
				}
			});
		}

		// Activation is guarded so repeated prepareForShow calls do not activate the key model or
		// the selected view twice; prepareForHide clears the flag.
		if (activated == false) {


			if (null != keyTable && keyTable.getModel() instanceof TIVKeyDataTableModel) {
				((TIVKeyDataTableModel) keyTable.getModel()).activate();
			}

			View view = getSelectedView();
			if (null != view) {
				view.prepareForShow();
			}

			activated = true;


		}
	}

	public void refreshAssociatedGraphic() {
		if (hasAssociatedGraphicTab()) {
			refresh();
		}
	}

	private boolean hasAssociatedGraphicTab() {
		View[] arr = getViews();
		if (arr != null) {
			for (View v: arr) {
				// Only the first graphic-type view decides the result; any later graphic views are
				// not checked.
				if (v instanceof XAMLGraphicView || v instanceof UGTEditorView) {
					AssociableGraphic g = (AssociableGraphic) v;
					return g.isAssociatedGraphic();
				}
			}
		}
		return false;
	}

	@Override
	public void prepareForHide() {
		if (activated == true) {
			if (null != keyTable && keyTable.getModel() instanceof TIVKeyDataTableModel) {
				((TIVKeyDataTableModel) keyTable.getModel()).deactivate();
			}

			View view = getSelectedView();
			if (null != view) {
				view.prepareForHide();
			}

			activated = false;
		}
	}

	@Override
	public void unselect() {
	}

	@Override
	public void parentActivated() {
		View view = getSelectedView();
		if (null != view) {
			view.parentActivated();
		}
	}

	@Override
	public void parentDeactivated() {
		View view = getSelectedView();

		if (null != view) {
			view.parentDeactivated();
		}
	}

	/**
	 * Requests the view list again, then restores the previously selected tab
	 * and the state of the selected view.
	 */
	@Override
	public void refresh() {
		// The selected tab and view state are captured before the views are deleted and the list
		// is requested again, so both can be restored afterwards.
		int activeTab = tabbedPanel.getSelectedIndex();
		Object state = null;
		View v = getSelectedView();
		if (v instanceof StateContainer)
			state = ((StateContainer) v).getState();

		// Every existing tab view is prepared for delete before the new view list is requested;
		// the return values are ignored.
		if (tabbedPanel != null) {
			for (int i = 0; i < tabbedPanel.getTabCount(); i++) {
				((View) tabbedPanel.getComponentAt(i)).prepareForDelete();

			}

		}
		TIVGetViewListEvent event = new TIVGetViewListEvent(this);
		fireComponentChangedEvent(event);
		fireTIVGetViewList(event);

		// An index that is out of range after the reload leaves the new default selection alone.
		// When the selection did not move, no change event fires, so the visible view is shown
		// here directly.
		if (activeTab < tabbedPanel.getTabCount() && activeTab != tabbedPanel.getSelectedIndex()) {
			tabbedPanel.setSelectedIndex(activeTab);
		} else if (activeTab == tabbedPanel.getSelectedIndex()) {
			visibleView.prepareForShow();
		}

		v = getSelectedView();
		// State is restored only onto a view that also keeps state; if the view type changed, the
		// saved state is dropped.
		if (v instanceof StateContainer && state != null)
			((StateContainer) v).setState(state);
	}

	@Override
	public void accept(Visitable pVisitor) {
		pVisitor.visit(this);
	}

	/**
	 * Removes the set selection listener <b>l</b> from the Directable
	 * Component.  This method does nothing if the listener <b>l</b> is not
	 * in the Directable Component's set of selection listeners.
	 *
	 * @param l the SetSelectionListener to remove.
	 * @see #addSetSelectionListener
	 */
	public synchronized void removeSetSelectionListener(SetSelectionListener l) {
		if (setSelectionListeners != null && setSelectionListeners.contains(l)) {
			Vector<SetSelectionListener> v = (Vector<SetSelectionListener>) setSelectionListeners
					.clone();
			v.removeElement(l);
			setSelectionListeners = v;
		}
	}

	/**
	 * Adds the set selection listener <b>l</b> to the Directable Component.
	 * This method does nothing if the listener <b>l</b> is already in the
	 * Directable Component's set of selection listeners.
	 *
	 * @param l the SetSelectionListener to add.
	 * @see #removeSetSelectionListener
	 */
	public synchronized void addSetSelectionListener(SetSelectionListener l) {
		// Listener lists are copy-on-write: a fire loop keeps iterating the old Vector while adds
		// or removes install a new one. Duplicates are ignored.
		Vector<SetSelectionListener> v = setSelectionListeners == null ? new Vector<SetSelectionListener>(
				2) : (Vector<SetSelectionListener>) setSelectionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			setSelectionListeners = v;
		}
	}

	/**
	 * Removes the request popup menu listener <b>l</b> from the Directable
	 * Component.  This method does nothing if the listener <b>l</b> is not
	 * in the Directable Component's set of request popup menu listeners.
	 *
	 * @param l the RequestPopupMenuListener to remove.
	 * @see #addRequestPopupMenuListener
	 */
	public synchronized void removeRequestPopupMenuListener(RequestPopupMenuListener l) {
		if (requestPopupMenuListeners != null && requestPopupMenuListeners.contains(l)) {
			Vector<RequestPopupMenuListener> v = (Vector<RequestPopupMenuListener>) requestPopupMenuListeners
					.clone();
			v.removeElement(l);
			requestPopupMenuListeners = v;
		}
	}

	/**
	 * Adds the request popup menu listener <b>l</b> to the Directable
	 * Component.  This method does nothing if the listener <b>l</b> is already
	 * in the Directable Component's set of request popup menu listeners.
	 *
	 * @param l the RequestPopupMenuListener to add.
	 * @see #removeRequestPopupMenuListener
	 */
	public synchronized void addRequestPopupMenuListener(RequestPopupMenuListener l) {
		Vector<RequestPopupMenuListener> v = requestPopupMenuListeners == null ? new Vector<RequestPopupMenuListener>(
				2)
				: (Vector<RequestPopupMenuListener>) requestPopupMenuListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			requestPopupMenuListeners = v;
		}
	}

	/**
	 * Removes the get view list listener <b>l</b> from the Directable
	 * Component.  This method does nothing if the listener <b>l</b> is not
	 * in the Directable Component's set of get view list listeners.
	 *
	 * @param l the TIVGetViewListListener to remove.
	 * @see #addTIVGetViewListListener
	 */
	public synchronized void removeTIVGetViewListListener(TIVGetViewListListener l) {
		if (TIVGetViewListListeners != null && TIVGetViewListListeners.contains(l)) {
			Vector<TIVGetViewListListener> v = (Vector<TIVGetViewListListener>) TIVGetViewListListeners
					.clone();
			v.removeElement(l);
			TIVGetViewListListeners = v;
		}
	}

	/**
	 * Adds the get view list listener <b>l</b> to the Directable
	 * Component.  This method does nothing if the listener <b>l</b> is already
	 * in the Directable Component's set of get view list listeners.
	 *
	 * @param l the TIVGetViewListListener to add.
	 * @see #removeTIVGetViewListListener
	 */
	public synchronized void addTIVGetViewListListener(TIVGetViewListListener l) {
		Vector<TIVGetViewListListener> v = TIVGetViewListListeners == null ? new Vector<TIVGetViewListListener>(
				2)
				: (Vector<TIVGetViewListListener>) TIVGetViewListListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			TIVGetViewListListeners = v;
		}
	}

	public synchronized void removePASetModelListener(PASetModelListener l) {
		if (PASetModelListeners != null && PASetModelListeners.contains(l)) {
			Vector<PASetModelListener> v = (Vector<PASetModelListener>) PASetModelListeners.clone();
			v.removeElement(l);
			PASetModelListeners = v;
		}
	}

	public synchronized void addPASetModelListener(PASetModelListener l) {
		Vector<PASetModelListener> v = PASetModelListeners == null ? new Vector<PASetModelListener>(
				2)
				: (Vector<PASetModelListener>) PASetModelListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			PASetModelListeners = v;
		}
	}

	/**
	 * Informs the current visible view whether or not it
	 * should be considered in an editable state.  For more
	 * information on the semantics of what this indicates
	 * for any given type of View, please refer to the type
	 * of view being used.
	 * <P>
	 * Implementers of this Viewer will be responsible for
	 * handling propagation of the setting to non-displayed
	 * views if so desired by the implementors.
	 *
	 * @param b a value indicating whether the view
	 * should be editable.
	 */
	@Override
	public void setViewEditable(boolean b) {
		// Fails if no tab has ever been added, because visibleView is still null.
		visibleView.setViewEditable(b);
	}

	/**
	 * Sets the key data table model associated with this viewer.
	 *
	 * @param pKeyModel the new key data model
	 */
	public void setKeyViewModel(TIVKeyDataTableModel pKeyModel) {
		// objects of class 176 get no key data panel
		if (pKeyModel != null && getClassId() != 176) {
			keyPanel.removeAll();
			add(keyPanel, BorderLayout.NORTH);
			if ( MetasysProperties.isODS() )
				keyPanel.setBackground( UIManager.getColor("JCI.odsBackground") );
			else
				keyPanel.setBackground( UIManager.getColor("JCI.background") );

			// In config service mode the key panel is added and coloured but holds no table.
			if (!MetasysProperties.serviceModeIsConfig()) {
				keyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				// Column widths are refitted each time the key data changes, since auto resize is
				// off.
				pKeyModel.addTableModelListener(new ResizeTableListener());
				keyTable.setModel(pKeyModel);

				TIVKeyTableRenderer tableRenderer = new TIVKeyTableRenderer();

				keyTable.setDefaultRenderer(DataType.class, tableRenderer);
				iconRenderer.setOpaque(false);
				keyTable.setDefaultRenderer(IconDataType.class, iconRenderer);

				tablePanelLayout = new GridBagLayout();

				tablePanel = new JPanel(tablePanelLayout);
				keyTable.setBackground(keyPanel.getBackground());

				tablePanel.setOpaque(false);
				tablePanel.add(keyTable, new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
						0));

				keyPanel.add(tablePanel, BorderLayout.CENTER);

				TableUtilities.sizeToFitTableColumn(keyTable);
				keyPanel.revalidate();
				keyPanel.repaint();
			}
		}

	}

	/**
	 * Sets the current view list (identifying metadata about the view itself
	 * such as associated object reference, object class, descriptors, etc).
	 * <p>This will have the side effect of sending an event to ask for
	 * updates for the current view(s) list.
	 * <p>What this <u>does not do</u> is set the data within the views themselves.
	 *
	 * @param node the navigation node whose views are shown
	 */
	public void setViewList(NavNode node, boolean activeViewsOnly, boolean returnDefaultView,
			boolean pReturnEditableData) {
		setNode(node);
		setReference(node.getReference());
		setClassId(node.getClassId());
		setActiveViewsOnly(activeViewsOnly);
		setReturnDefaultView(returnDefaultView);
		setEditMode(pReturnEditableData);

		// Both events are fired separately, so component-changed listeners see the request before
		// the view list listeners.
		ApacheSOAPDispatcher.LogToFile("Post Double-click, Pre-Fire Event GetViewList", true);
		fireComponentChangedEvent(new TIVGetViewListEvent(this));
		ApacheSOAPDispatcher.LogToFile("Post Fire Event GetViewList", true);
		fireTIVGetViewList(new TIVGetViewListEvent(this));
	}

	/**
	 * Indicates whether or not the Viewer should only display views that
	 * are active.
	 * TRUE = show only active views, FALSE = show all views.
	 *
	 * @param b indicate active views only
	 */
	public void setActiveViewsOnly(boolean b) {
		activeViewsOnly = b;
	}

	/**
	 * Informs the current visible view whether or not it
	 * should be considered being in an editable mode.  For
	 * more information on the semantics of what this
	 * indicates for any given type of View, please refer
	 * to the type of view being used.
	 * <P>
	 * While in edit mode, all tabs except the selected one are disabled.
	 *
	 * @param b a value indicating whether the view
	 * should be editable.
	 */
	@Override
	public void setEditMode(boolean b) {
		editMode = b;
		// In edit mode every tab but the selected one is disabled so the user cannot leave the
		// edited view; with no selection (-1) all tabs are changed.
		int visibleTabIndex = tabbedPanel.getSelectedIndex();
		for (int i = 0; i < tabbedPanel.getTabCount(); i++) {
			if (i != visibleTabIndex) {
				tabbedPanel.setEnabledAt(i, !b);
			}
		}
		if (visibleView != null) {
			visibleView.setEditMode(b);
		}
	}

	/**
	 * Indicates whether or not the Viewer should
	 * only display the defualt view of the item
	 * that it is visualizing.
	 * TRUE = show only default view, FALSE = show
	 * all views.
	 *
	 * @param r indicate only default view should
	 * be available.
	 */
	public void setReturnDefaultView(boolean r) {
		returnDefaultView = r;
	}

	/**
	 * Sets the view title.  This is different then
	 * the name of the item being viewed.
	 * For objects such as a graphic view, this would
	 * most likely be reflective of the graphic name.
	 */
	@Override
	public void setTitle(String pTitle) {
		title = pTitle;
	}

	/**
	 * Sets the viewer data model associated with this viewer.
	 */
	public void setViewerDataModel(TIVViewModel pViewModel) {
		viewerModel = pViewModel;
		tabbedPanel.removeAll();

		boolean isAllPermitted = true;

		if (viewerModel != null) {
			if (viewerModel.getViewCount() > 0) {
				for (int i = 0; i < viewerModel.getViewCount(); i++) {
					// If not all views are permitted then the "not permitted" tab is displayed
					if (viewerModel.getViewAt(i).getViewPermitted() == false) {
						isAllPermitted = false;
						break;
					}
				}
			}

			if (isAllPermitted == false) {
				// When any view is not permitted, a placeholder tab goes first and becomes the
				// visible view through addViewTab.
				GenericObjectView t = new GenericObjectView();
				addViewTab(LangStringResources.getString("security.ui.noview"), t);

				for (int i = 0; i < viewerModel.getViewCount(); i++) {
					addViewTab(viewerModel.getTabNameAt(i), viewerModel.getViewAt(i));
					// Tab 0 is the "not permitted" tab, so model view i sits at tab i + 1; every
					// real view tab is disabled here because isAllPermitted is false on this path.
					tabbedPanel.setEnabledAt(i + 1, isAllPermitted);
				}
			} else {
				for (int i = 0; i < viewerModel.getViewCount(); i++) {
					addViewTab(viewerModel.getTabNameAt(i), viewerModel.getViewAt(i));
				}
			}
		}

		updateClassId();

	}

	public void setPage(int pPageIndex, Printable pPrintable, PageFormat pPageFormat) {
	}

	/**
	 * Returns the view title.
	 *
	 * @return the view title.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Gets the view at the given index in the Viewer.  Details on the length of
	 * the list returned are implementation dependent, but must support null returns
	 * for any invalid entry.
	 *
	 * @param index the index of the view to find.
	 *
	 * @return the view found, or null if no view was found at the given index.
	 */
	@Override
	public View getViewAt(int index) {
		if (viewerModel == null)
			return null;
		return viewerModel.getViewAt(index);
	}

	/**
	 * Gets whether or not the current view is in an editable state.
	 *
	 * @return return a boolean value indicating whether the view is
	 * currently editable.
	 */
	@Override
	public boolean isViewEditable() {
		if (visibleView == null)
			return false;
		return visibleView.isViewEditable();
	}

	/**
	 * Gets the views of the current viewer data model.
	 *
	 * @return the views of the viewer data model, or null if there is no model.
	 */
	@Override
	public View[] getViews() {
		if (viewerModel == null) {
			return null;
		}
		return viewerModel.getViews();
	}

	/**
	 * Gets whether or not this Viewer is in an editable mode.  'Editable mode'
	 * is defined as more of a temporary state that may internally affect the
	 * backing views, but may or may not affect the data within the view until
	 * the state is changed back and refresh() is called.
	 *
	 * @return a boolean value indicating whether the view is/is not
	 * in an editable mode (TRUE = editable mode; FALSE = static mode).
	 */
	@Override
	public boolean isInEditMode() {
		if (visibleView != null)
			return visibleView.isInEditMode();
		else
			return false;
	}

	/**
	 * Returns the size the current view list.
	 *
	 * @return the size of the current view list.
	 */
	@Override
	public int getViewCount() {
		if (viewerModel == null)
			return 0;
		return viewerModel.getViewCount();
	}

	/**
	 * Indicates whether or not the Viewer should only display views that
	 * are currently active.
	 *
	 * @return TRUE = show only active views, FALSE = show all views.
	 */
	public boolean isActiveViewsOnly() {
		return activeViewsOnly;
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public String getReference() {
		return reference;
	}

	/**
	 * Returns the text after the last "." of the reference, the whole reference when there is no
	 * ".", and "" when the reference is null.
	 */
	public String getObjectName() {

		if (null != reference) {

			int index = reference.lastIndexOf(".");
			if (index >= 0) {
				return reference.substring(index + 1);
			} else {
				return reference;
			}
		}
		return "";
	}

	/**
	 * Indicates whether or not the Viewer should only display a single view.
	 * TRUE = show only the default view, FALSE = show all views.
	 *
	 * @return TRUE = show only defualt view, FALSE = show all views.
	 */
	public boolean isReturnDefaultView() {
		return returnDefaultView;
	}

	/**
	 * Returns a generalized Java GUI container.  In reality, if implementing a
	 * wrapper of a pre-existing view, it is up to the implementor to do
	 * adequate checking as to what the container is (such as type checking),
	 * but it is a possiblity that the container could only be a JContainer.
	 *
	 * To Properly use some containers such as JDialog, it may be necessary to
	 * use a JRootPane.
	 *
	 * @return a container, which could be a Jcontainer.
	 */
	@Override
	public Container getContainer() {
		return this;
	}

	/**
	 * Retrieve the data model for this viewer.
	 *
	 * @return the data model
	 */
	@Override
	public ViewerDataModel getModel() {
		return viewerModel;
	}

	/**
	 * Returns the currently selected view within the View List.
	 *
	 * @return the currently selected view, if any, or null.
	 */
	@Override
	public View getSelectedView() {
		if (tabbedPanel == null) {
			return null;
		}

		int index = tabbedPanel.getSelectedIndex();
		if (index != -1) {
			if (getModel() == null) {
				return null;
			}

			// When the placeholder tab is inserted at index 0, model view i sits at tab i + 1;
			// the placeholder itself maps to no model view.
			if (tabbedPanel.getTabCount() > getModel().getViewCount()) {
				index--;
			}
			return index >= 0 ? getModel().getViewAt(index) : null;

		} else
			return null;

	}

	/**
	 * @return the number of pages that this object can print.
	 */
	@Override
	public int getNumberOfPages() {
		if (getSelectedView() instanceof Pageable) {
			return ((Pageable) getSelectedView()).getNumberOfPages();
		}
		return 0;
	}

	/**
	 * @param pageIndex zero based page index that we want a page format for
	 * @return a PagePrintFormatter for the page queried
	 * @throws IndexOutOfBoundsException if pageIndex is out of bounds
	 */
	@Override
	public PageFormat getPageFormat(int pageIndex) {
		if (getSelectedView() instanceof Pageable) {
			return ((Pageable) getSelectedView()).getPageFormat(pageIndex);
		}

		return PrintUtil.getPageFormat();
	}

	/**
	 * @param pageIndex zero based page index that we want as a page format
	 * @return this viewer, which prints the selected view
	 */
	@Override
	public Printable getPrintable(int pageIndex) {
		return this;
	}

	/***
	 * Calculates true if it is using the key table for the key data.
	 */
	public boolean isUsingKeyTable() {
		return (null != keyTable) ? true : false;
	}

	@Override
	public EventObject getEvent() {
		return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
	}

	@Override
	public Object getSelectedData(String property) {
		return (getSelectedView() == null) ? null : getSelectedView().getSelectedData(property);
	}

	/**
	 * Gets the GUI Widget portion of the Viewer.
	 *
	 * @return the GUI Widget portion of the Viewer.
	 */
	@Override
	public Component getComponent() {
		return getContainer();
	}

	/**
	 * Gets the Class Id for the View List.
	 *
	 * @return the Class Id for the View List.
	 */
	@Override
	public int getClassId() {
		return classId;
	}

	/**
	 * Associates this view with a category
	 */
	@Override
	public void setCategory(int category) {
	}

	/**
	 * Returns the category represented by this view
	 */
	@Override
	public int getCategory() {
		// The category is fixed; setCategory ignores its argument.
		return 5;
	}

	/**
	 * Associates view permission with this view
	 */
	@Override
	public void setViewPermitted(boolean b) {
	}

	/**
	 * Returns view permission associated with this view
	 */
	@Override
	public boolean getViewPermitted() {
		return true;
	}

	/**
	 * @param locked the locked to set
	 */
	@Override
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * @return the locked
	 */
	@Override
	public boolean isLocked() {
		return locked;
	}


	@Override
	public void setBackground(Color c) {
		// Keeps the tab panel's background in step with this panel; the null check covers the call
		// made by the JPanel constructor before the field is set and calls after cleanUp.
		super.setBackground(c);

		if (tabbedPanel != null) {
			tabbedPanel.setBackground(c);
		}
	}

	public NavNode getNode() {
		return node;
	}

	public String getGraphicAlias() {
		return graphicAlias;
	}

	@Override
	public boolean supportsDragDrop() {
		return false;
	}


	private class TabbedPanelChangedListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			// The wait cursor is reset in finally, so an exception from a view's show or hide does
			// not leave it on.
			try {
				JOptionPane.getRootFrame().setCursor(
						Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				View view = getSelectedView();

				// only switch views while this viewer is attached to a parent
				if (TabbedItemViewer.this.getParent() != null) {
					if (view != visibleView) {
						if (null != visibleView) {
							visibleView.prepareForHide();
						}
						if (null != view) {
							view.prepareForShow();
						}
					}
					visibleView = view;

					// Fire the SetSelection listeners so that properties
					// of the Item View itself are displayed.
					fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(
							TabbedItemViewer.this)));
					fireSetSelection(new SetSelectionEvent(TabbedItemViewer.this));
				}
			} finally {
				JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	private class TIVKeyTableRenderer extends JLabel implements TableCellRenderer {

		private static final long serialVersionUID = 4328279159227720755L;
		private StringBuffer buffer = new StringBuffer();

		public TIVKeyTableRenderer() {
			super();

			setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
			setForeground(UIManager.getColor("JCI.foreground"));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			DataType dt = (DataType) value;

			// A value without a parent reference gets this viewer's reference before it is shown.
			if (dt instanceof AbstractDataType && null == ((AbstractDataType) dt).getParentReference()) {
				((AbstractDataType) dt).setParentReference(getReference());
			}

			// One buffer is reused for each cell, so it is cleared before every render; rendering
			// must stay on one thread.
			buffer.delete(0, buffer.length());

			int reliability = dt.getReliability();
			// Any nonzero reliability marks the value with "???".
			if (reliability != 0) {
				buffer.append(UNRELIABLE_INDICATOR);
				buffer.append(" ");
			}

			buffer.append(dt.getFormatedData());
			buffer.append(" ");
			buffer.append(dt.getProp());

			setText(buffer.toString());

			return this;
		}
	}

	private class ResizeTableListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent e) {
			if (keyTable != null) {
				TableUtilities.sizeToFitTableColumn(keyTable);
			}
		}
	}

	private class PriorityMouseListener extends MouseAdapter {

		@Override
		public void mouseReleased(MouseEvent evt) {
			Point p = evt.getPoint();
			int col = keyTable.columnAtPoint(p);

			// Only clicks in the icon column are handled; the value is read from the data column
			// of the same row.
			if (col != ICON_COLUMN) {
				return;
			}

			int row = keyTable.rowAtPoint(p);

			if (SwingUtilities.isLeftMouseButton(evt)) {
				// Only an icon click returning 1 opens the priority array view, after the model
				// events fire.
				if (iconRenderer.getIconClicked(evt, ICON_COLUMN) == 1) {
					DataType pattr = (DataType) keyTable.getValueAt(row, DATA_COLUMN);
					PriorityArrayView pav = new PriorityArrayView(TabbedItemViewer.this.getReference(), pattr);

					TabbedItemViewer.this.fireComponentChangedEvent(new PASetModelEvent(pav));
					TabbedItemViewer.this.firePASetModel(new PASetModelEvent(
							TabbedItemViewer.this));

					pav.showPriorityArray();
				}
			}
		}
	}
}
