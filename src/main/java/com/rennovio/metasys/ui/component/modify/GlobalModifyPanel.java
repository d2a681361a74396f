package com.rennovio.metasys.ui.component.modify;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.globalchange.itemtable.GlobalItemTableModel;
import com.rennovio.metasys.ui.component.globalchange.itemtable.GlobalItemTablePanel;
import com.rennovio.metasys.ui.component.gov.CheckboxGOVModel;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Description: The Global Modify panel is where the user is shown the
 * attributes they want to modify and the items they are eligible to modify as
 * well as the items they are not eligible to modify.
 */
public class GlobalModifyPanel extends AbstractModifyPanel {
	/**
	 * Global variant: many items share one attribute edit, split into authorized and unauthorized
	 * items on a second tab.
	 */
	private static final long serialVersionUID = -5192465276478200902L;
	private Logger logger =  LogManager.getLogger(GlobalModifyPanel.class);
	private Vector<NavNode> selectedItems = null;
	private Vector<NavNode> authItems = null;
	private Vector<NavNode> unauthItems = null; 
	private JTabbedPane tabbedPane;
	private GlobalItemTablePanel itemTab;
	private GlobalItemTableModel itemModel;

	/**
	 * Initialize the panel.
	 */
	public GlobalModifyPanel() {

		setLayout(new BorderLayout());

		tabbedPane = new JTabbedPane();
		attributeGOVModel = null;
		attributeGOV = createGOV();
		createItemTab();

		tabbedPane.addTab(LangStringResources
				.getString("globalmodifydlg.tabs.attrs"), attributeGOV);
		tabbedPane.addTab(LangStringResources
				.getString("globalmodifydlg.tabs.items"), itemTab);
		// A tab switch changes the instructions and send state, so listeners are told.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				notifyListeners();
			}
		});

		add(tabbedPane, java.awt.BorderLayout.CENTER);

	}

	private void createItemTab() {
		itemModel = new GlobalItemTableModel();
		itemTab = new GlobalItemTablePanel(itemModel);

		itemTab.setNumItems(0);
		itemTab.setToolTipAuth(LangStringResources
				.getString("globalmodifydlg.items.authorized"));
		itemTab.setToolTipUnAuth(LangStringResources
				.getString("globalmodifydlg.items.unauthorized"));
	}

	/**
	 * Get a list of items that are eligible to modify.
	 * 
	 * @return a list of objects the user can modifiy
	 */
	@Override
	public Vector<NavNode> getAuthorizedItems() {
		return authItems;
	}

	/**
	 * Provide instructions on what to modify.
	 * 
	 * @return the instructions for the current panel.
	 */
	@Override
	public String getInstruction() {
		// Tab 0 is the attribute tab; every other tab shows the item instructions.
		if (tabbedPane.getSelectedIndex() != 0) {
			return LangStringResources
					.getString("globalmodifydlg.tabs.items.instructions");
		} else {
			return LangStringResources.getString("modifydlg.instructions");
		}
	}

	/**
	 * Get a list of items that are not able to be modified because they are not
	 * authorized.
	 * 
	 * @return a list of objects the user does not have access to write
	 */
	@Override
	public Vector<NavNode> getUnathorizedItems() {
		return unauthItems;
	}

	/**
	 * Returns whether the send button should be enabled. This is based on the
	 * existence of the modifiable items and the existence of the modified data
	 * in the attribute GOV model.
	 */
	@Override
	public boolean isSendEnabled() {
		// Send is allowed only from the attribute tab and only when at least one item is
		// authorized.
		if ((authItems == null) || (authItems.size() <= 0)
				|| (tabbedPane.getSelectedIndex() != 0)) {
			return false;
		}
		return super.isSendEnabled();
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean loadPanel(Vector<NavNode> items, Set<Property> pptyList) {

		// Returns false, changing no state, when there are no items; it does not check pptyList.
		if ((items == null) || (items.size() < 1)) {
			logger.error("ERROR - NO Attributes or Items available for Modify");

			return false;
		} else {
			selectedItems = items;
			// The same selection is split into authorized and unauthorized items; the item tab
			// total counts both.
			authItems = (Vector) ModifyUtil.getAuthorizedList(items);
			unauthItems = (Vector) ModifyUtil.getUnauthorizedList(items);
			itemTab.setNumItems(items.size());

			List<com.rennovio.domain.getview.Object> objModel = new Vector<com.rennovio.domain.getview.Object>();
			com.rennovio.domain.getview.Object o = new com.rennovio.domain.getview.Object();
			o.setProperty(new Vector<Property>());

			objModel.add(o);
			
			// Must run before buildView, since the view uses these same Property objects.
			adjustObjectCategorSetSize(authItems, pptyList);
			
			attributeGOVModel = new CheckboxGOVModel();
			attributeGOVModel.setConfiguring(MetasysProperties
					.serviceModeIsConfig());
			attributeGOVModel.setEditMode(true);
			// The GOV model is bound to the site of the first item.
			attributeGOVModel.setReference(DomainObjectUtilities
					.getSiteReference(items.get(0).getReference()));
			attributeGOVModel.addTableModelListener(this);
			attributeGOVModel
					.setValueChangeListener(new AbstractModifyPanel.ValueChangeListener(
							attributeGOVModel));
				
			// Properties are sorted by name before grouping, so each subgroup keeps that order.
			Property[] p = pptyList.toArray(new Property[pptyList.size()]);
			Arrays.sort(p, new AbstractModifyPanel.PropertyComparator());
			View view = buildView(Arrays.asList(p), items);
			
			attributeGOVModel.setViewData(view);
			attributeGOV.setModel(attributeGOVModel);
			
			// Fill the item tab with the selected items.
			itemTab.getItemTableModel().populateData(authItems, unauthItems,
					selectedItems);
			revalidate();
			repaint();
			attributeGOV.resizeColumns();

			return true;
		}
	}

	
	
	// Sets the Category attribute size to the smallest category size among the items
	private void adjustObjectCategorSetSize(Vector<NavNode> authItems, Set<Property> props){
		Integer minCatSize = Integer.MAX_VALUE;
		
		for(NavNode n: authItems){
			minCatSize = Math.min(minCatSize, ((GCNavNodeModel)n).getCategorySize());
		}
		
		
	
		for(Property p: props){
			if (p.getId().intValue() == 908)  {
				p.getData().getUniqueProp().getEnumProp().setSize(minCatSize.toString()) ;
				break;
			}
		}
		
	}
	

}
