/*
 * Fills a TabbedItemViewer with its tabs. View definitions come from one of three sources chosen
 * by the viewer's class ID: a UV-folder command for 2001, a single built-in "Space Editor"
 * definition for 806, or the GetViewList remote call otherwise. Only the remote path also yields
 * view data and a class version; the others leave both null. Views are then created by
 * ViewFactory, models are attached to the default views, and an optional key table is built before
 * the viewer is revalidated.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getviewlist.ViewDefn;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.TabbedItemViewer;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.tiv.DefaultTIVViewerModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.ScheduleView;
import com.rennovio.metasys.ui.component.ViewFactory;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.schedule.DefaultScheduleModel;
import com.rennovio.metasys.ui.component.scheduleenhanced.EnhancedScheduleView;
import com.rennovio.metasys.ui.component.site.SiteView;
import com.rennovio.metasys.ui.component.tiv.DefaultTIVKeyDataTableModel;
import com.rennovio.metasys.util.NodeUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TIVSetViewListCmd extends AbstractCommand {


	/**
	 * SerialVersionUID Immutable.
	 */
	private static final long serialVersionUID = -2161459660338645045L;

	

	private static final Logger logger = LogManager.getLogger(TIVSetViewListCmd.class);
	
	/**
	 * 
	 * Constructor for the TIVSetViewListCmd
	 */
	TIVSetViewListCmd(){
	}

	@SuppressWarnings("unchecked")
	public void execute() throws CommandExecutionException {
		
		// The source must be a TabbedItemViewer or the cast throws.
		TabbedItemViewer lTIV = (TabbedItemViewer)getSource();

		// Remains null when the remote call fails, and is then passed as null to ViewFactory.
		Collection<ViewDefinition> lViewDefs = null;

		DefaultTIVViewerModel lModel = new DefaultTIVViewerModel();

		View lViewData = null;
		String lObjClassVersion = null;
		//If the Object is UV Folder, it will not make the call for getViewList
		
		if(lTIV.getClassId() == 2001) {
			
			// Any UV-folder command failure is logged there, and whatever definitions it holds are
			// used.
			lViewDefs = getUVFolderViews(lTIV.getReference());
			
		
		} else if (lTIV.getClassId() == 806){
			
			lViewDefs = new ArrayList<ViewDefinition>();
			
			// One definition with view ID 93 for class 806, marked as the default view.
			ViewDefinition viewDef = new DefaultViewDefinition("Space Editor",93,806);
			((DefaultViewDefinition)viewDef).setReference(lTIV.getReference());
			((DefaultViewDefinition)viewDef).setIsDefault(true);			
			lViewDefs.add(viewDef);
		
		} else {
			// Remote-command settings come from getviewlistrmtcmd.properties beside this class; if
			// loading fails the error is logged and the empty Properties is used.
			Properties props = new Properties();
		
		
			try{
				InputStream is = this.getClass().getResourceAsStream("getviewlistrmtcmd.properties");
				props.load(is);
				is.close();
			} catch (Exception e){
				logger.error("Can't load properties.",e);
			}
		
			ApacheSOAPDispatcher.LogToFile("Pre-Serialization GetViewList",false);
			GetViewListRemoteCmd myCmd = new GetViewListRemoteCmd(props);
			myCmd.setReference(lTIV.getReference());
			myCmd.setActiveViewsOnly(lTIV.isActiveViewsOnly());
			myCmd.setReturnDefaultView(lTIV.isReturnDefaultView());
			myCmd.setEditMode(lTIV.isEditMode());
			
		
			try {
				// On failure the error is logged and lViewDefs, lViewData and lObjClassVersion
				// stay null.
				myCmd.processCommand();
				final Collection<ViewDefn> viewDefns = myCmd.getViewDefns();
				lViewData=myCmd.getViewData();
			
				//The class ID may be overridden by the product type property of the view data.
				lObjClassVersion = myCmd.getObjClassVersion();
				// The class ID used for every definition may be replaced by one found in the view
				// data.
				int classId = updateClassId(lViewData, lTIV.getClassId());
				lViewDefs = getViewDefinitions(viewDefns, lTIV.getReference(),classId );
				
			} catch (CommandExecutionException e) {
				logger.error("Can't execute TIVSetViewListCmd: " + e.getMessage());
			}
		}
		
		
		// Only in config service mode, and only for class IDs in the integration list, a
		// parameter-sheet definition (view ID 97) is appended after the others, creating the list
		// if none was obtained.
		if (MetasysProperties.serviceModeIsConfig() && 
				NodeUtil.getJciIntegrationClassIds().contains(lTIV.getClassId())) {
			String title = LangStringResources.getString("view.ParameterSheet");					
			ViewDefinition myDef = new DefaultViewDefinition(lTIV.getReference(),"", false, title,97, false, lTIV.getClassId(), "Hardware");
			if (lViewDefs == null) { lViewDefs = new ArrayList<ViewDefinition>(); }
			lViewDefs.add(myDef);
		}
		
		// Create the views
		final Collection lViews = ViewFactory.createViews(lViewDefs, 23, lViewData, lTIV.getGraphicAlias(), lObjClassVersion);

		// add the views to the model
		if(lViews !=null){
			// Every view becomes a tab, and default views that match a definition receive a data
			// model.
			updateTIVModelWithViews(lTIV, lModel, lViewData, lViewDefs, lViews);
		}

		// add a key table to the tab if the viewer uses one
		if(lTIV.isUsingKeyTable()){
			// Left null when there is no view data, so the viewer is given a null key model.
			DefaultTIVKeyDataTableModel lKeyModel = null;
			if (null != lViewData){
				lKeyModel = new DefaultTIVKeyDataTableModel(lTIV.getReference());
				lKeyModel.buildTableData(lViewData, lTIV.getClassId());
			}
			lTIV.setKeyViewModel(lKeyModel);	
		}
		
		
		lTIV.revalidate();
		lTIV.repaint();
		
	}
	
	/**
	 * Returns the ID from the first property with ID 79 whose enum content is a String that parses
	 * as an integer, otherwise the given classId. For example, content "abc" is skipped and "2001"
	 * yields 2001.
	 */
	private int updateClassId(View viewData, int classId) {
		List props = viewData.getPropertyList();
		for (final Iterator it = props.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof Property && 							
					((Property)obj).getId().intValue() == 79 &&
					((Property)obj).getData() != null &&
					((Property)obj).getData().getEnum() != null) {
				if (((Property)obj).getData().getEnum().getContent() != null &&
						((Property)obj).getData().getEnum().getContent() instanceof String) {						
					try {							
						classId = new Integer(((Property)obj).getData().getEnum().getContent()).intValue();
					} catch (NumberFormatException nfe) {
						// A non-numeric value moves on to later properties instead of ending the
						// search.
						continue;
					}
					break;
				}
			}
		}
		return classId;
	}
	
	/**
	 * Errors are logged rather than thrown, and the definitions the command holds afterwards are
	 * returned.
	 */
	private Collection<ViewDefinition> getUVFolderViews(String reference) throws CommandExecutionException{
		
		UVFolderSetViewListCmd myViewListCmd = new UVFolderSetViewListCmd();
		myViewListCmd.setReference(reference);
		
		try {
			myViewListCmd.processCommand();
		} catch (CommandExecutionException e) {
			logger.error("Can't execute UVFolderSetViewListCmd: " + e.getMessage());
		}
		return myViewListCmd.getViewDefs();
	}

	/**
	 * Adds one tab per framework View, in the order of lViews, titled with the view's title. A
	 * GenericObjectView (other than a SiteView), a ScheduleView or an EnhancedScheduleView gets a
	 * model built from the shared lViewData only when a default definition has the same view ID
	 * and reference. Any other object is logged and skipped.
	 */
	private void updateTIVModelWithViews(TabbedItemViewer lTIV, DefaultTIVViewerModel lModel, View lViewData, Collection<ViewDefinition> lViewDefs, Collection lViews) {
		for (final Iterator it = lViews.iterator();it.hasNext();){
			final Object lView = it.next();
			if(lView instanceof com.rennovio.framework.ui.component.View){
				final com.rennovio.framework.ui.component.View myView = (com.rennovio.framework.ui.component.View)lView;
				lModel.addView(myView.getTitle(),myView);

				// A SiteView is excluded from the generic-object branch, so no MetasysGOVModel is
				// set on it here.
				if((lView instanceof GenericObjectView) && !(lView instanceof SiteView)){
					final GenericObjectView myGView = (GenericObjectView)lView;
					Iterator<ViewDefinition> viewListIterator = lViewDefs.iterator();
					while(viewListIterator.hasNext()){
						ViewDefinition myViewDefn = viewListIterator.next();
						if(myViewDefn.getIsDefault()){
							// If several default definitions match, a fresh model is set each time
							// and the last one remains.
							if(myGView.getViewId() == myViewDefn.getId() && myGView.getReference().equals(myViewDefn.getReference())){
								MetasysGOVModel myDataModel = new MetasysGOVModel();
								myDataModel.setReference(lTIV.getReference());
								myDataModel.setViewData(lViewData);
								myGView.setModel(myDataModel);
							}
						}	
					}
				}else if(lView instanceof ScheduleView){
					final ScheduleView myGView = (ScheduleView)lView;
					Iterator<ViewDefinition> viewListIterator = lViewDefs.iterator();
					while(viewListIterator.hasNext()){
						ViewDefinition myViewDefn = viewListIterator.next();
						if(myViewDefn.getIsDefault()){
							if(myGView.getViewId() == myViewDefn.getId() && myGView.getReference().equals(myViewDefn.getReference())){
								DefaultScheduleModel myDataModel = new DefaultScheduleModel();
								myDataModel.setEditMode(myGView.isInEditMode());
								myDataModel.setSchedObjectRef(myGView.getReference());
								myDataModel.addViewData(lViewData);
								myGView.setModel(myDataModel);
							}
						}
					}
				}else if(lView instanceof EnhancedScheduleView){
					final EnhancedScheduleView myGView = (EnhancedScheduleView)lView;
					Iterator<ViewDefinition> viewListIterator = lViewDefs.iterator();
					while(viewListIterator.hasNext()){
						ViewDefinition myViewDefn = viewListIterator.next();
						if(myViewDefn.getIsDefault()){
							if(myGView.getViewId() == myViewDefn.getId() && myGView.getReference().equals(myViewDefn.getReference())){
								com.rennovio.metasys.ui.component.scheduleenhanced.DefaultScheduleModel myDataModel = new com.rennovio.metasys.ui.component.scheduleenhanced.DefaultScheduleModel();
								myDataModel.setEditMode(myGView.isInEditMode());
								myDataModel.addViewData(lViewData);
								myGView.setModel(myDataModel);
							}
						}
					}
				}
			} else {
				logger.error("Unexpected Error.");
			}
		}
		// The viewer model is installed only after every tab has been added.
		lTIV.setViewerDataModel(lModel);

	}

	/**
	 * Prints out the class/package name for the toString() method, 
	 * used for debugging purposes.
	 */

	public String toString() {
		// Class.toString adds a "class " prefix, so the result is like "class
		// com.rennovio.metasys.command.TIVSetViewListCmd".
		StringBuffer stringBuf = new StringBuffer(100);
		stringBuf.append(getClass().toString());
		return stringBuf.toString();
	}
	
	
	/**
	 * Builds one DefaultViewDefinition per ViewDefn, in iteration order. Each uses the given
	 * object reference and classId and the category "Hardware", so an empty input gives an empty
	 * list.
	 */
	public Collection<ViewDefinition> getViewDefinitions(Collection<ViewDefn> viewDefns,String reference,int classId) {
		final ArrayList<ViewDefinition> viewDefnList = new ArrayList<ViewDefinition>(viewDefns.size());
		final Iterator<ViewDefn> viewDefnIterator = viewDefns.iterator();
		while (viewDefnIterator.hasNext()) {
			final ViewDefn defn = viewDefnIterator.next();
			ViewDefinition def = new DefaultViewDefinition(defn.getReference(), reference, false, defn.getName(), defn.getId(), defn.getDefaultVal(), classId, "Hardware",defn.getItemName(),defn.getCategory());
			viewDefnList.add(def);
		}
		return viewDefnList;
	}	
}
