/*
 * Builds and runs the remote getViewList request for an object reference and turns the reply into
 * a ViewListData that callers read afterwards. Setters record each request flag as a string
 * parameter through the inherited put, so they must be called before execute. execute dispatches
 * the command, parses the first viewList element, fails on a server error, adds an expert-mode
 * view definition when that mode is on, and then fills in each definition's display name and
 * category. The result is kept in viewListData, and the getters return null or an empty list until
 * a reply has been parsed.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getviewlist.ViewDefn;
import com.rennovio.domain.getviewlist.ViewListData;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.preferences.ExpertPreferenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This is the command class responsible for handling the getViewList call to
 * the server.
 */
public class GetViewListRemoteCmd extends AbstractRemoteCommand {

	private static Logger logger = LogManager.getLogger(GetViewListRemoteCmd.class.getName());
	private String reference  = null;
	private boolean viewsOnly = false;
	private boolean returnDefaultView = false;
	private boolean editMode = false;
	private boolean useDictionary = false;
	
	
	private ViewListData      viewListData = null;
	private Collection group;	
	
	private EnumDictionary enumDictionary = null;

	public GetViewListRemoteCmd(Properties p){
		super(p);
		// useDictionary is always sent as false, because no setter on this class changes it.
		put("useDictionary", new Boolean(useDictionary).toString());
		
		// Display names for view ids come from this dictionary, and fillNames looks up each
		// definition's id in it.
		enumDictionary = DictionaryUtil.getEnumDictionary(DictionaryUtil.VIEW_NAMES);
	}

	private void fillNames(ViewListData viewListData){
		if (viewListData == null) { return;}
		if (viewListData.getViewDefns() == null){return;}
		for( Iterator i = viewListData.getViewDefns().getViewDefn().iterator();i.hasNext();){
			ViewDefn vd = (ViewDefn)i.next();
			vd.setName(enumDictionary.get(vd.getId()));
			// The category is read from the list and not from the definition, so all definitions
			// in one reply share the same value; a null item category gives each of them 5.
			Integer ic =  viewListData.getViewDefns().getItemCategory(); 
			if (ic != null)
				vd.setCategory(ic);
			else
				//default category if none is given
				vd.setCategory(new Integer(5));
			
		}
	}

	
	public View getViewData() {
		if (viewListData != null && viewListData.getObject() != null
			&& viewListData.getObject().getView() != null) {
			// Only the first view of the returned object is used.
			return (View)viewListData.getObject().getView().toArray()[0];
		}
		else {
			return null;
		}		
	}
	
	public String getObjClassVersion() {
		if (viewListData != null && viewListData.getObject() != null && viewListData.getObject().getClassVersion() != null){
			return viewListData.getObject().getClassVersion().toString();
		}
		else 
			return null;
	}	
	
	public void execute() throws CommandExecutionException {
		Element responseElem = null;
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try{
			ApacheSOAPDispatcher.LogToFile("Pre-Dispatch GetViewList", false);	
			responseElem = dispatcher.dispatch(this);
			ApacheSOAPDispatcher.LogToFile("Post-Dispatch GetViewList", false);
			NodeList viewList = null;
			// With no response element, or no viewList element in it, viewListData keeps its
			// earlier value and execute returns without error.
			if(responseElem != null)
				viewList = responseElem.getElementsByTagName("viewList");
			
			if(viewList != null) {
				Element tmpLog = (Element)viewList.item(0);
						
				if(tmpLog != null) {
					// The domain object is built from the first viewList element only.
					viewListData = (ViewListData)BusinessObjectFactory.createBusinessObject(ViewListData.class, tmpLog);
					ApacheSOAPDispatcher.LogToFile("Post-Serialize GetViewList", false);
					// A server error is thrown here and logged below before it reaches the caller;
					// viewListData still holds the error.
					if (viewListData.getError() != null){
						throw new CommandExecutionException(DomainObjectUtilities.getErrorString(viewListData.getError()));
					}
                    if(ExpertPreferenceManager.getInstance().getExpertMode()) {
                        // Expert mode adds a definition with id 11 before fillNames runs, so that
                        // definition also gets a dictionary name and a category.
                        ViewDefn vd = new ViewDefn();
                        vd.setId(11);
                        vd.setActive(true);
                        // Assumes getViewDefns() is non-null here; a null throws, is logged and
                        // is passed on to the caller.
                        viewListData.getViewDefns().getViewDefn().add(vd);
                    }
					fillNames(viewListData);
				}
			}

		} catch (CommandExecutionException cee) {
			// Rethrown unchanged so the server's error text reaches the caller as it is; any other
			// exception is wrapped below using its toString.
			logger.error(cee.getMessage());
			throw cee;
		} catch (Exception ee) {
	
			logger.error(ee.getMessage());
			throw new CommandExecutionException(ee.toString());
		} finally {
	    	// Runs on success and on every failure path, so the dispatcher is released however
	    	// execute ends.
	    	dispatcher.close();
		}
	}
	
	/*
	 * A meaningful toString() method to distinguish commands in the log.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		// Class.toString gives the word class followed by the full class name, so every instance
		// of this command logs the same text.
		sb.append(this.getClass().toString());
		return sb.toString();
	}

	/**
	 * set edit mode
	 * @param mode
	 */
	public void setEditMode(boolean mode) {
		editMode  = mode;
		put("editMode", new Boolean(editMode).toString());
	}
	/**
	 * set reference 
	 * @param ref
	 */
	public void setReference(String ref) {
		
		// A null reference is ignored, which leaves any earlier reference parameter in place.
		if( ref == null ) {
			return;
		}
		reference = ref;
		put("reference", reference);
	}
	
	public void setReturnDefaultView(boolean val) {
		returnDefaultView = val;
		put("returnDefaultView", new Boolean(returnDefaultView).toString());
	}
	
	public void setActiveViewsOnly(boolean val) {
		viewsOnly = val;
		put("activeViewsOnly", new Boolean(viewsOnly).toString());
	}
	
	
	public ViewListData getViewListData () {
		return viewListData;
	}


	/* Gets the list of view definitions
	 * 
	 */
	public Collection getViewDefns () {
		Collection viewDefns = null;
			
		// Never returns null: no reply, or a reply without definitions, yields a new empty list.
		if (viewListData == null) {
			viewDefns = new ArrayList();
		}else{
			if(viewListData.getViewDefns() == null){
				viewDefns = new ArrayList();
			}else{
				// Returns the reply's own definitions collection, which carries the names and
				// categories set by fillNames.
				viewDefns = viewListData.getViewDefns().getViewDefn();
			}
		}
		return viewDefns;
	}
	public com.rennovio.domain.core.Error getError() {
		return viewListData.getError();		
	}
}
