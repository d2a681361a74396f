/*
 * Deletes navigation tree nodes on the server, then updates the tree and display frames to match,
 * and reports each node's state to a monitor. In config service mode, ordinary nodes go to the
 * server in one batch through deleteNodes. Each site master instead has its user dictionary read
 * first, is deleted while a new site director is promoted, and then has that dictionary written
 * onto the new director. Outside config mode each node goes through delete alone. Both paths
 * remove the node on the event dispatch thread and fire events for it and its descendants.
 */
package com.rennovio.metasys.command.deletion;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ServerException;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.event.NotifyDisplayFrameItemDeletedEvent;
import com.rennovio.metasys.ui.component.event.RemoveViewerFromDisplayFrameEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

class NodeDeletionProcessor extends AbstractDeleteProcess<DeleteState, NavNode> {

    private static final Logger log = 
        LogManager.getLogger(NodeDeletionProcessor.class);
        
    private static final String I18N_BASE = "metasys.command.delete.NodeDeletionProcess";
    
    /**
     * MVE context handed to every server delete call and to the dictionary property write in
     * restoreUserDictionaryInfo.
     */
    protected MVEData mveCtx;
    
    /**
     * Registers this processor for the DELETION phase; ctx supplies the server calls and tree
     * edits used below.
     */
    NodeDeletionProcessor(DeletionContext ctx, MVEData mveCtx) {
        super(ctx, DeletePhase.DELETION);
        this.mveCtx = mveCtx;
    }

    /**
     * Every node is sent a DELETING state before its final state. In config mode the caller's list
     * is changed, because site masters are removed from it. This must not run on the event
     * dispatch thread, since the deletions call EventQueue.invokeAndWait, which throws an Error
     * there.
     */
    @Override
    public void doProcess(Monitor<DeleteState> monitor, List<NavNode> sortedNodes, DeletePhase phase) {
        DeleteState result = null;
        
        // In config mode all nodes are marked DELETING up front, the batch results are sent only
        // after the whole batch ends, and the site master results follow one by one.
        if( MetasysProperties.serviceModeIsConfig() ) {
            for (NavNode node : sortedNodes) {
                String ref = node.getReference();
                    
                // Pre-emptive update
                if (monitor != null) {
                    monitor.notify(new DeleteState(ref, DeleteStatus.DELETING));
                }
            }
            
            // Checking for selected site master nodes
            Map<NavNode, UserDictionaryInfo> siteDictionaries = new HashMap<NavNode, UserDictionaryInfo>();
            for (NavNode node : sortedNodes) {
                // Each site master's dictionary is captured here, before anything is deleted, so
                // it can be restored on the promoted director later; getUserDictionaryInfo never
                // returns null, but its fields may be null.
                if (WizardUtil.isSiteMaster(new DefaultNavNodeModel(node)))
                {
                	siteDictionaries.put(node, getUserDictionaryInfo(node.getReference()));
                }    
            }
            
            //cleaning up list, if sitemaster were selected
            for (NavNode node : siteDictionaries.keySet()) {
            	// Dropped from the batch so that site masters are deleted only by the promote path
            	// below; this edits the list passed in by the caller.
            	sortedNodes.remove(node);
            }

    		List<DeleteState> results = new ArrayList<DeleteState>();
            // Skipped when every selected node was a site master; for example, selecting one site
            // master leaves an empty list and makes no batch call.
            if (!sortedNodes.isEmpty()) 
            {
                DeleteState[] resultsArray = deleteNodes(sortedNodes);
                for (DeleteState dState : resultsArray) {
                    results.add(dState);
                }
            }
            
            if (monitor != null) {
                for (DeleteState resultState : results) {
                    monitor.notify(resultState);
                }
            }

            for (NavNode node : siteDictionaries.keySet()) {
                String ref = node.getReference();
                String siteId = null;
                // An empty id means no replacement director was found, and the node is then
                // deleted like any other in the else branch.
                siteId = ctx.identifyNewSiteDirector(node);
                result = new DeleteState(ref);
                if (!siteId.isEmpty()) {
                    try {
                        //delete the site director and promote the new one
						result = ctx.DeleteAndPromoteSiteDirector(node, siteId);
						//restore the User Dictionary
                        if (!restoreUserDictionaryInfo(siteId, siteDictionaries.get(node))) {
                        	//clears the cached dictionary so it does not keep any old values
                        	DictionaryUtil.clearDictionaryCache();
                        }
						
						
					} catch (RemoteException | InvocationTargetException
							| InterruptedException e) {
						// On these exceptions, result is marked UNDELETED with the failure text,
						// and it is still sent to the monitor.
						if (e instanceof InterruptedException) {
							// Restores the interrupt flag, which was cleared when
							// InterruptedException was thrown, so code further up the stack can
							// still see it.
							Thread.currentThread().interrupt();
						}
						log.error("Error deleting the site director: ", e);
						String err = e instanceof ServerException ? ((ServerException) e).getLocalizedErrorMessage() : e.getMessage();
						// The failure text is the localized prefix followed by the exception's
						// message, and this state replaces whatever the promote call had set.
						result = new DeleteState(ref, DeleteStatus.UNDELETED, localize("failure_message") + err);
					}         	
                } else {
	                List<NavNode> singleNode = new ArrayList<NavNode>();
	    			singleNode.add(node);
	                DeleteState[] resultsArray = deleteNodes(singleNode);
	                // A one-item batch gives a one-item array, so index 0 is this node's state.
	                result = resultsArray[0];
                }
                if (monitor != null) {
                	monitor.notify(result);
                }
            }
        }
        else
        {
            for (NavNode node : sortedNodes) {
                String ref = node.getReference();
                    
                // Pre-emptive update
                if (monitor != null) {
                    monitor.notify(new DeleteState(ref, DeleteStatus.DELETING));
                }
                // Deleting
                result = this.delete(node);
            
                if (monitor != null) {
                    monitor.notify(result);
                }
            }
        }
    }

    /**
     * Deletes all nodes in one server call and returns one state per node. After the call, each
     * node's parent gets a status event, the node is taken out of the tree, and viewer and
     * registry events go out for the node and every descendant. An exception at any step inside
     * the try, including the tree updates after a successful server call, marks every node
     * UNDELETED with the failure text.
     */
    DeleteState[] deleteNodes(List<NavNode> nodes) {
        DeleteState[] results = new DeleteState[nodes.size()];
        List<String> references = new ArrayList<String>();
        for (NavNode node : nodes) {
            references.add(node.getReference());
        }
        try {
            // References were built in the same order as nodes, and the returned array replaces
            // the one sized above.
            results = ctx.deleteItems(references, mveCtx);
            for (final NavNode node : nodes)
            {
                String ref = node.getReference();
                String parentFullRef = WizardUtil.getParentFullRef(ref);
    
                /* update the parent with delete */
                if(MetasysProperties.serviceModeIsConfig())
                {
                    fireComponentChangedEvent(new NavNodeStatusChangedEvent(parentFullRef));
                }
                
                
                // invokeAndWait blocks until the tree edit has run on the event dispatch thread,
                // so the events fired next come after the edit; its InterruptedException and
                // InvocationTargetException land in the general catch below.
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        ctx.removeNodeFromParent(node);
                    }
                });
                this.removeDecendents(node);
    
                // remove from visible frameRegistry, if any
                fireComponentChangedEvent(new RemoveViewerFromDisplayFrameEvent(ref));
                // remove from navframe items registry
                fireComponentChangedEvent(new NotifyDisplayFrameItemDeletedEvent(ref));
            }
        } catch (RemoteException ex) {
            // For a ServerException the localized server message is used; other remote errors give
            // their plain message.
            String err = ex instanceof ServerException ? ((ServerException) ex).getLocalizedErrorMessage() : ex.getMessage();
            for (int index = 0; index < nodes.size(); ++index) {
                String ref = nodes.get(index).getReference();
                results[index] = new DeleteState(ref, DeleteStatus.UNDELETED, localize("failure_message") + err);
            }
        } catch (Exception ex) {
            for (int index = 0; index < nodes.size(); ++index) {
                String ref = nodes.get(index).getReference();
                results[index] = new DeleteState(ref, DeleteStatus.UNDELETED, localize("failure_message") + ex.getMessage());
            }
        }
        
        // Delete nav tree view if there is no more node in it.
        for (NavNode node : nodes)
        {
            NavFrame navFrame = MetasysComponentDirector.getNavFrame();
            // Runs for each class id 806 node whether or not its deletion succeeded. The selected
            // view is taken to be a NavTreeView, and when it has no space node left, that view is
            // deleted and the view list rebuilt.
            if (node.getClassId() == 806)
            {
                View currentView = navFrame.getSelectedView();
                NavTreeView navTreeView = NavTreeView.class.cast(currentView);
                if (!navTreeView.hasSpaceNode())
                {
                    navFrame.deleteNavView(navTreeView);
                    navFrame.setViewList();
                }
            }
        }

        return results;
    }
    
    /**
     * Single-node form of deleteNodes, used outside config mode. DELETED is set only once the
     * server call returns, and any later exception in the tree or event steps replaces it with
     * UNDELETED.
     */
    DeleteState delete(NavNode node) {
            String ref = node.getReference();        
            
            DeleteState result ;
            try {
                ctx.deleteItem(ref, mveCtx);
                
                String parentFullRef = WizardUtil.getParentFullRef(ref);

                result = new DeleteState(ref, DeleteStatus.DELETED);
                /* update the parent with delete */
                if(MetasysProperties.serviceModeIsConfig())
                    fireComponentChangedEvent(new NavNodeStatusChangedEvent(parentFullRef));
                
                
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        ctx.removeNodeFromParent(node);
                    }
                });
                
                this.removeDecendents(node);
    
                // remove from visible frameRegistry, if any
                fireComponentChangedEvent(new RemoveViewerFromDisplayFrameEvent(ref));
                // remove from navframe items registry
                fireComponentChangedEvent(new NotifyDisplayFrameItemDeletedEvent(ref));
            }
            catch (RemoteException ex) {
                String err = ex instanceof ServerException ? ((ServerException) ex).getLocalizedErrorMessage() : ex.getMessage();
                result = new DeleteState(ref, DeleteStatus.UNDELETED, localize("failure_message") + err);
            }
            catch (Exception ex) {
                result = new DeleteState(ref, DeleteStatus.UNDELETED, localize("failure_message") + ex.getMessage());
            }

        
        // Delete nav tree view if there is no more node in it.
        NavFrame navFrame = MetasysComponentDirector.getNavFrame();
        if (node.getClassId() == 806)
        {
            View currentView = navFrame.getSelectedView();
            NavTreeView navTreeView = NavTreeView.class.cast(currentView);
            if (!navTreeView.hasSpaceNode())
            {
                navFrame.deleteNavView(navTreeView);
                navFrame.setViewList();
            }
        }

        return result;
    }
    
    /**
     * Walks the subtree depth first and fires the viewer-removal and registry events for each
     * child after those of its own descendants, so the deepest nodes are handled first. The node
     * passed in gets no events here; callers fire its own events right after.
     */
    private void removeDecendents(NavNode node)
    {
        int childCount = node.getChildCount();
        String ref = null;
        NavNode child = null;
        
        for (int i = 0; i < childCount; i ++)
        {
            child = (NavNode) node.getChildAt(i);
            // Recurses only when the child has children of its own.
            int decendentCount = child.getChildCount();
            if (decendentCount > 0)
                removeDecendents(child);
            
            ref = child.getReference();
            fireComponentChangedEvent(new RemoveViewerFromDisplayFrameEvent(ref));
            fireComponentChangedEvent(new NotifyDisplayFrameItemDeletedEvent(ref));
        }
              
    }
    
    private static String localize(String key) {
        return LangStringResources.getString(I18N_BASE + "." + key);
    }
    
	/**
	 * Reads property 902 of the given item with a read-property-multiple request for one object
	 * and one property. It fetches file 902 as XML only when the reply holds a non-empty string.
	 * Any failure is logged and swallowed, so the result is always a new holder whose fields may
	 * both be null, or which may hold the reply without the file.
	 */
	private UserDictionaryInfo getUserDictionaryInfo(String ref)
	{
		Element siteUserDictionary = null;
		ReadPropertyMultipleResult userDict = null;
		
		try
		{
			//build a read property multiple request to find the desired property attributes for the user dictionary
			ReadProperties readProp = new ReadProperties();
			List<ReadPropertiesProp> dictReadProps = new ArrayList<ReadPropertiesProp>(1);
			List<ReadPropertiesInputs> inputs = new ArrayList<ReadPropertiesInputs>(1);
			ReadPropertiesInputs property = new ReadPropertiesInputs();
			ReadPropertiesProp prop = new ReadPropertiesProp();
			prop.setId(902);
			property.setName(ref);
			dictReadProps.add(prop);
			property.setReadProps(dictReadProps);
			inputs.add(property);
			readProp.setObjects(inputs);

			userDict = ItemMonitoringAndCommandingWS.readPropertyMultiple(ref,
					readProp);
			if ((userDict != null) && (containsFileName(userDict))) {
				siteUserDictionary = ItemMonitoringAndCommandingWS.readFileXml(ref,
						902);
			}
		} catch (Exception e)
		{
			log.error("Error retrieving the custom Dictionary data: ", e);
		}
		return new UserDictionaryInfo(siteUserDictionary, userDict);
	}
	
	/**
	 * Returns true at the first struct element carrying a non-empty string, in any property of any
	 * item; for example, elements holding only null and "" give false. Items with no object are
	 * skipped.
	 */
	private boolean containsFileName(ReadPropertyMultipleResult userDictionary)
	{
		Collection<Item> objects = userDictionary.getItems().getItems();
		if (objects != null)
		{
		    for (Object object: objects)
		    {
		        Item item = (Item) object;
		        com.rennovio.domain.getview.Object readPropObject = item.getObject();
		        if (readPropObject != null)
		        {
		            Collection<Property> props = readPropObject.getProperty();
		            for (Property prop: props)
		            {
		                Data data = prop.getData();
		                Collection<StructElement> structElements = data.getStruct().getStructElement();
		                if (structElements != null)
		                {
		                    for (StructElement structElem: structElements)
		                    {
		                        DomainString domainStr = structElem.getString();
		                        if ((domainStr != null) && (domainStr.getString() != null) && (!domainStr.getString().isEmpty()))
		                            return true;
		                    }
		                }
	                }
	            }
	        }
		}
		return false;
	}
	
	/**
	 * Writes the saved property 902 data onto the new site master, then writes its XML file.
	 * Returns true only if both writes finish without a CommandExecutionException or
	 * RemoteException. It returns false without writing when the reference is empty or either
	 * saved piece is null.
	 */
	private boolean restoreUserDictionaryInfo(String ubSiteMasterRef, UserDictionaryInfo info)
	{		
		//if new site master was created, set the user dictionary
		//on the new site master
		if ((!ubSiteMasterRef.isEmpty()) && (info != null) && (info.getSiteUserDictionary() != null)
				&& (info.getSiteUserDictionaryProperty() != null)) 
		{
			ReadPropertyMultipleResult userDict = info
					.getSiteUserDictionaryProperty();
			Element siteUserDictionary = info.getSiteUserDictionary();
			try
			{
				// Starts as the reference string, but is replaced by a property's data as soon as
				// any item holds a property.
				Data data = new Data();
				data.setString(ubSiteMasterRef);

				//get the property data from the read property multiple response for the user dictionary
				Collection<Item> objects = userDict.getItems().getItems();
				Property myProperty;
				for (Object obj : objects)
				{
					if (obj instanceof Item)
					{
						Item item = (Item) obj;
						com.rennovio.domain.getview.Object readPropObject = item.getObject();
						Collection<Property> props = readPropObject.getProperty();
						for (Property prop : props)
						{
							myProperty = prop;
							// Each pass overwrites data, so the last property of the last item is
							// the one written.
							data = myProperty.getData();
						}
					}
				}
				ItemMonitoringAndCommandingWS.writePropertyMultiple(
						WizardUtil.createViewForWrite(data, 902),
						ubSiteMasterRef, WizardUtil.getNavView(ubSiteMasterRef).getClassId(), 
						null,
						mveCtx);
				
				// write the file
				ItemMonitoringAndCommandingWS.writeFileXml(ubSiteMasterRef,
						902,
						siteUserDictionary);
			} catch (CommandExecutionException e)
			{
				log.error("Error saving the user custom Dictionary data: ", e);
				return false;
			} catch (RemoteException e)
			{
				log.error("Error saving the user custom Dictionary data: ", e);
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Pairs a site master's dictionary XML file with the read reply that showed it has one; either
	 * field may be null when the read found nothing or failed.
	 */
	private static class UserDictionaryInfo
	{
		private final ReadPropertyMultipleResult siteUserDictionaryProperty;

		private final Element siteUserDictionary;

		public UserDictionaryInfo(Element siteUserDictionary,
				ReadPropertyMultipleResult siteUserDictionaryProperty)
		{
			super();
			this.siteUserDictionary = siteUserDictionary;
			this.siteUserDictionaryProperty = siteUserDictionaryProperty;
		}

		public Element getSiteUserDictionary()
		{
			return siteUserDictionary;
		}

		public ReadPropertyMultipleResult getSiteUserDictionaryProperty()
		{
			return siteUserDictionaryProperty;
		}
	}
    
}
