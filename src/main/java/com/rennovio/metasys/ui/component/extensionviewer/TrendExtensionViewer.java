package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.StateContainer;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.DisplayPanelUpdateDropListenerEvent;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.util.print.PrintUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.trendviewer.chart.ChartView;
import com.rennovio.metasys.ui.component.trendviewer.chart.SafeChart;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extension viewer for trend extensions. A combo box toggles the selected
 * trend view between its samples and definition sub-views.
 */
public class TrendExtensionViewer extends AbstractExtensionViewer implements StateContainer {
	private static final Logger logger = LogManager.getLogger(TrendExtensionViewer.class);

	//This is to move vertical position of headers to down so as header
	//does not come too close to top margin
	private static final int HEADER_VERTICAL_SPACE = 65;
	
	/**
	 * These values match the combo box item indexes: samples is added first (0), definition second
	 * (1).
	 */
	static final int DEFINITION_VIEWTYPE = 1;
	static final int SAMPLES_VIEWTYPE =  0;

	private JComboBox trendsList = new JComboBox();
	private int currentViewType = SAMPLES_VIEWTYPE;

	public TrendExtensionViewer(String reference, int viewType, boolean inEditMode, String parentReference, int classId, int category) {
		super (reference, viewType, inEditMode, parentReference, category);
		this.getExtensionViewId().setClassId(classId);
		// For class id 520 the north panel is hidden.
		if(classId == 520) {
			this.northPanel.setVisible(false);
		}

		JPanel trendsPanel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(LangStringResources.getString("trendextensionviewer.trendviewslabel"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		trendsPanel.add(label, BorderLayout.NORTH);

		//only show this in browse mode
		if (!MetasysProperties.serviceModeIsConfig()) {
			getTrendsList().addItem(LangStringResources.getString("trendextension.label.samples"));
			getTrendsList().addItem(LangStringResources.getString("trendextension.label.definition"));

			getTrendsList().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// This listener runs before the one added below, so currentViewType already
					// equals the selected index when that listener compares them.
					setViewType(getTrendsList().getSelectedIndex());
				}
			});
			trendsPanel.add(getTrendsList(), BorderLayout.EAST);
		} else {
			//By default show definition view in Configure mode
			currentViewType = DEFINITION_VIEWTYPE;
			label.setVisible(false);
		}

		getTrendsList().setBorder(UIManager.getBorder("TextField.border"));

		// switch the sub-view whenever a different view type is picked
		trendsList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Skips reloading when the index matches the current type; -1 is also assigned
				// here when the selection is cleared.
				if (trendsList.getSelectedIndex() != currentViewType) {
					currentViewType = trendsList.getSelectedIndex();
					loadSelectedView();
				}
			}
		});
	}

	public synchronized void prepareForShow() {
		super.prepareForShow();

		View[] views = getViews();
		for(int index = 0; index < views.length; index ++) {
			// TrendViewers that are not initialized yet are skipped; setActiveView initializes and
			// shows them when they become active.
			if(!(views[index] instanceof TrendViewer) || ((TrendViewer)views[index]).wasInitialized()) {
				views[index].prepareForShow();
			}
		}
	}

	public void prepareForHide() {
		super.prepareForHide();

		View[] views = getViews();
		for(int index = 0; index < views.length; index ++) {
			if(!(views[index] instanceof TrendViewer) || ((TrendViewer)views[index]).wasInitialized()) {
				views[index].prepareForHide();
			}
		}
	}

	/**
	 * -1 is ignored entirely. An empty combo box (configure mode) leaves the selection alone but
	 * still records the view type.
	 */
	private void updateViewTypeListIndex(int viewType) {
		if (viewType != -1) {
			if (getTrendsList().getItemCount() > 0) {
				if(viewType != getTrendsList().getSelectedIndex()) {
					getTrendsList().setSelectedIndex(viewType);
				}
			}
			currentViewType = viewType;
		}
	}

	private void setViewType(int viewType) {
		currentViewType = viewType;
	}

	protected void loadSelectedView() {
		TrendViewer tv = (TrendViewer) getSelectedView();

		// -1 is treated like the definition view, so an unknown or cleared selection falls back to
		// the definition sub-view.
		if ((currentViewType == DEFINITION_VIEWTYPE) || (currentViewType == -1)) {
			if (null != tv) {
				tv.selectSubView(TrendViewer.getViewLabelDefinition());
			}
		} else if (currentViewType == SAMPLES_VIEWTYPE) {
			if (null != tv) {
				tv.selectSubView(TrendViewer.getViewLabelChart());
			}
		}

		//Make sure we update our GUI to indicate the current selection
		updateViewTypeListIndex((currentViewType == DEFINITION_VIEWTYPE || currentViewType == -1) ? DEFINITION_VIEWTYPE : SAMPLES_VIEWTYPE);

		//makes the drop handler update
		fireComponentChangedEvent(new DisplayPanelUpdateDropListenerEvent(new ViewSourceContainer(this)));
	}

	JComboBox getTrendsList() {
		return trendsList;
	}

	protected void setActiveView(com.rennovio.framework.ui.component.View view) {
		if(view instanceof TrendViewer) {
			TrendViewer trendViewer = (TrendViewer) view;
			// A TrendViewer must be at least pre-initialized before it can be activated; one that
			// is neither initialized nor pre-initialized makes this throw.
			if(!trendViewer.wasInitialized()) {
				if(trendViewer.wasPreInitialized()) {
					trendViewer.lateInitialize();
					trendViewer.prepareForShow();
				} else {
					throw new RuntimeException("Uninitialized TrendViewer is invalid.");
				}
			}
		}

		super.setActiveView(view);
		// Runs after the superclass activation so getSelectedView returns the new view and its
		// sub-view matches the combo box.
		loadSelectedView();
	}

	/**
	 * Creates a new trend view for the given reference.
	 */
	public com.rennovio.framework.ui.component.View createNewView(String reference, String title, int viewType, boolean inEditMode, String parentReference) {
		// Build the ViewDefinition and use the MetasysComponentFactory to create the view
		DefaultViewDefinition viewDef = new DefaultViewDefinition(reference, parentReference, inEditMode, title, viewType);
		com.rennovio.framework.ui.component.View newView = (com.rennovio.framework.ui.component.View) MetasysComponentFactory.instance().createTrendView(viewDef);
		newView.setTitle(title);

		return newView;
	}

	public void deleteView(String reference) {
		if (reference != null) {
			// Removes the view for the reference and every view whose reference lies beneath it;
			// for example, deleting "A.B" also removes "A.B.C" but not "A.BC".
			String parentRef = WizardUtil.getParentFullRef(reference);
			String deletionPath = reference + ".";
			View[] views = this.getViews();
			for (int i=0; i<views.length; i++) {
				if (views[i] instanceof com.rennovio.framework.ui.component.View) {
					com.rennovio.framework.ui.component.View currentView = views[i];
					if (currentView.getReference().equalsIgnoreCase(reference)
							||
							currentView.getReference().startsWith(deletionPath)) {
						this.getModel().removeView(currentView);
						// Views are removed while the array fetched before the loop is still being
						// walked, so the index i refers to that snapshot.
						this.updateViewListSelection(currentView, i);
						logger.debug("Deleting: " + currentView.getReference());
					}
				} else {
					logger.error("This might be impossible to delete as such!");
				}
			}

			// Notify the navigation tree that the parent node changed
			if (MetasysProperties.serviceModeIsConfig() && parentRef!=null && parentRef.length() > 0 )
				fireComponentChangedEvent(new NavNodeStatusChangedEvent(parentRef));
		}
	}

	/**
	 * Invoked when this component receives an acceptVisitor invocation, one
	 * of the mechanisms that assist in implementing Visitors as defined
	 * by the Design Patterns book.
	 * @param visitor The visitor for this component to accept.
	 * @see Visitable
	 */
	public void accept(Visitable visitor) {
		((MetasysVisitable)visitor).visit(this);
	}

	public void setEditMode(boolean isInEditMode) {
		super.setEditMode(isInEditMode);

		//also disable ability to change view type while in edit mode
		getTrendsList().setEnabled(!isInEditMode);
	}

	/**
	 * A negative index, as when there is no selection, is ignored.
	 */
	protected void setSelectedItem(int index) {
		if(index < 0) {
			return;
		}

		// ViewNamesList item selection changed so save off current state of
		// element we are switching from
		Object curState = null;
		if(getSelectedView() != null) {
			com.rennovio.framework.ui.component.View selView = getSelectedView();
			if(selView!=null && selView instanceof StateContainer) {
				StateContainer sc = (StateContainer) selView;
				curState = sc.getState();
			}
		}

		// State captured from the previously selected view is applied to the newly selected view,
		// so the view-specific settings carry over when switching.
		super.setSelectedItem(index);

		if(curState != null) {
			// ViewNamesList was switched to now restore state for element we
			// switched to
			com.rennovio.framework.ui.component.View selView = getSelectedView();
			if(selView!=null && selView instanceof StateContainer) {
				StateContainer sc = (StateContainer) selView;
				sc.setState(curState);
			}
		}
	}

	public void setState(Object stateObj) {
		if(stateObj instanceof State) {
			logger.debug("Set State here");
			State state = (State) stateObj;
			// The order matters: the item is selected first so that the view type and the nested
			// state are applied to the restored view, not to the old one.
			setSelectedItem(state.currentItem);
			if (state.viewType != -1) {
				setViewType(state.viewType);
				updateViewTypeListIndex(state.viewType);
				loadSelectedView();
			}
			com.rennovio.framework.ui.component.View selView = getSelectedView();
			if(selView instanceof StateContainer) {
				((StateContainer)selView).setState(state.selectedViewState);
			}
		}
	}

	public Object getState() {
		// A new snapshot is taken on each call, reading the current combo box index, list index
		// and nested view state.
		return new State();
	}

	/**
	 * Determine what component to print.
	 * Trend viewers are printed via printChart, anything else by default printing.
	 * @param g the graphics context to print into
	 * @param pf the page format
	 * @param page the page index
	 * @return the printing result code
	 */
	protected int printComponent(java.awt.Graphics g, PageFormat pf, int page) {
		View view = getSelectedView();
		if (view instanceof TrendViewer) {
			return printChart((TrendViewer) view, g, pf, page);
		}
		return super.printComponent(g, pf, page);
	}

	/**
	 *  Prints the chart when the chart sub-view is shown, otherwise falls back
	 *  to default printing.
	 */
	private int printChart(TrendViewer trendViewer, java.awt.Graphics g, PageFormat pf, int page) {
		if (trendViewer.getCurrentViewName().equals(TrendViewer.getViewLabelChart() )) {

			// The chart is printed only on a single page; later page indexes end the print job.
			if (page != 0) {
				return Printable.NO_SUCH_PAGE;
			}

			int pages = 1;
			setNumberOfPages(pages);//init

			int y = PrintUtil.drawNameValuePairs((Graphics2D) g, g.getFont(),
					getPrintedHeaderNames(), getPrintedHeaderValues());

			ChartView chartView = trendViewer.getChartView();
			if (null != chartView) {
				SafeChart chart = chartView.getChart();
				if (null == chart) {
					return Printable.NO_SUCH_PAGE;
				}
				// The chart is placed below the header block: its start offset is
				// HEADER_VERTICAL_SPACE plus the y returned by the header drawing, for example 65
				// + 40 = 105.
				return PrintUtil.printChart(chart, g, pf, null, page, pages,
						(int) getHeaderVerticalSpace() + y);//make room for
				// header
			}
		}
		return super.printComponent(g, pf, page);

	}

	/**
	 * Retrieve header names for printing.
	 *
	 * @return header property values names to be printed
	 */
	public Vector getPrintedHeaderNames() {
		View view = getSelectedView();

		if (view instanceof TrendViewer) {
			TrendViewer viewer = (TrendViewer) view;

			// Trend headers are used only while the table sub-view is shown; otherwise the
			// defaults from the superclass apply.
			if (viewer.getCurrentViewName().equals(
					TrendViewer.getViewLabelTable())) {
				return viewer.getPrintedHeaderNames();
			}
		}
		return super.getPrintedHeaderNames();
	}

	/**
	 * Retrieve header values for printing.
	 *
	 * @return header property values list to be printed
	 */
	public Vector getPrintedHeaderValues() {
		View view = getSelectedView();

		if (view instanceof TrendViewer) {
			TrendViewer viewer = (TrendViewer) view;

			if (viewer.getCurrentViewName().equals(
					TrendViewer.getViewLabelTable()))

				return viewer.getPrintedHeaderValues();
		}
		return super.getPrintedHeaderValues();
	}

	protected double getHeaderVerticalSpace() {
		return HEADER_VERTICAL_SPACE;
	}

	protected String getPageHeader() {

		String baseHeader = LangStringResources
		.getString("printing.selectedExtension")
		+ "  ";

		if (null != getViewNamesList()) {

			// An empty name is printed when nothing is selected.
			Object selected = getViewNamesList().getSelectedValue();
			return baseHeader + (selected != null ? selected.toString() : "");

		} else {

			return baseHeader;
		}
	}
	
	/**
	 * Snapshot of the combo box index, the view list index and the selected view's own state; a
	 * viewType of -1 is ignored on restore.
	 */
	public class State {
		int viewType;
		int currentItem;
		Object selectedViewState;
		State() {
			this.viewType = getTrendsList().getSelectedIndex();
			this.currentItem = getViewNamesList().getSelectedIndex();
			com.rennovio.framework.ui.component.View selView = getSelectedView();
			if(selView instanceof StateContainer) {
				selectedViewState = ((StateContainer)selView).getState();
			}
		}
	}

}
