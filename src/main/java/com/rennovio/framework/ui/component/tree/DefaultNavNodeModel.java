package com.rennovio.framework.ui.component.tree;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.gsi.GSIServer;
import com.rennovio.framework.ui.component.gsi.GlobalStatus;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Navigation tree node; the node is its own user object and equality rests on the case-insensitive
 * reference.
 */
public class DefaultNavNodeModel extends DefaultMutableTreeNode implements NavNode
{
	private static final long serialVersionUID = 4L;
	private static final Logger logger = LogManager.getLogger(DefaultNavNodeModel.class);
	private static final String UNKNOWN_BACOID = "???";
	private Integer         id            = new Integer(0);
	private String          name          = "";
	private Boolean         defaultView   = new Boolean(false);
	private String          label         = "";
	private boolean         isParent      = false;
	private boolean         validParent   = false;
	private String          reference     = "";
	private String          classVersion;
	private Integer         status        = new Integer(0);
	private boolean         device        = false;
	private String          graphicAlias  = "";
	private String 					viewType      = "Hardware"; // default view type		
	/**
	 * Set by setReference from the last delimiter in the reference and appended by
	 * getReferenceSubstring.
	 */
	private char						nextDelim; //delimiter that follows this namespace reference
	private String 					BACoid 				= null;
	private String 					devBACoid			= null;
	private String 					address				= null;
	private Boolean					isSiteDevice	= null;
	private String					nodeType			=	"";
	private String toolTip;

	
	public DefaultNavNodeModel()
	{
		super();
	}

	public DefaultNavNodeModel(String fqr)
	{
		this();
		setReference(fqr);
		setLabel(fqr);
	}

	public DefaultNavNodeModel(String fqr, String nm)
	{
		this();
		setReference(fqr);
		setLabel(fqr);
		setName(nm);
	}

	/**
	 * Copies a deep clone's fields and moves its children here, so cloneNode's own children are
	 * left in place.
	 */
	public DefaultNavNodeModel(NavNode cloneNode, String viewType)
	{
		super();
		NavNode newNode = cloneNodeAndChildren(cloneNode);
		if(newNode!=null)
		{
			setClassId(newNode.getClassId());
			setClassVersion(newNode.getClassVersion());
			setDefaultView(newNode.getDefaultView());
			setLabel(newNode.getLabel());
			setName(newNode.getName());
			setIsParent(newNode.isParent());
			setValidParent(newNode.getValidParent());
			setReference(newNode.getReference());
			setType(newNode.getType());			
			// add() moves the child out of newNode, so the first child is taken each time
			while (newNode.getChildCount() > 0)
			{
				add ((MutableTreeNode) newNode.getChildAt(0));
			}
			setStatus(newNode.getStatus());
			setDevice(newNode.getDevice());
			// Interned because determineStatus compares view types with ==.
			this.viewType = viewType.intern();
		}
	}
	
	public DefaultNavNodeModel(NavNode cloneNode)
	{
		this(cloneNode, "Hardware");
	}

	/**
	 * Two nodes are equal when their references match, ignoring case.
	 */
	public boolean equals(Object obj)
	{
		boolean areEqual = false;
		if (obj instanceof NavNode)
		{
			// Throws NullPointerException if this node's reference is null; hashCode is not
			// overridden to match.
			areEqual = (this.getReference()).equalsIgnoreCase(((NavNode)obj).getReference());
		}
		return areEqual;
	}

	public String toString()
	{
		return this.getReference();
  }

	  public void setNonChildValues(NavNode cloneNode)
	  {
			if(cloneNode != null)
			{
				setClassId(cloneNode.getClassId());
				setClassVersion(cloneNode.getClassVersion());
				setLabel(cloneNode.getLabel());
				setName(cloneNode.getName());
				setIsParent(cloneNode.isParent());
				setValidParent(cloneNode.getValidParent());
				setReference(cloneNode.getReference());
				setType(cloneNode.getType());
			}
	  }

		public void setName(String attName)
		{
			name = attName;
		}

		public void setType(String nodeType)
		{
			this.nodeType = nodeType;
		}

		public void setViewType(String type)
		{
			// Interned for the == checks in determineStatus; children get the same view type
			// recursively.
			viewType = type.intern();
			for(Enumeration en = children(); en.hasMoreElements(); )
			{
				((NavNode)en.nextElement()).setViewType(type);
			}
		}

		public void setClassId(Integer attName)
		{
			id = attName;
		}

		public void setClassVersion(String attName)
		{
			classVersion = attName;
		}

		public void setDefaultView(Boolean attName)
		{
			defaultView = attName;
		}

		public void setLabel(String attName)
		{
			label = attName;
		}

		/**
		 * A null or empty collection adds nothing and leaves isParent unchanged.
		 */
		public void setChildren(Collection attName)
		{
			if(attName == null) {
				attName = new Vector();
			}
			
			if ((attName != null) && (attName.size() > 0)){
				Object[] childAr = attName.toArray();
				isParent = true;
				for (int i = 0; i < childAr.length; i++){
					this.add((MutableTreeNode)childAr[i]); 
				}
			}
		}

		public void setIsParent(boolean attName)
		{
			isParent = attName;
		}

		public void setValidParent(boolean attName)
		{
			validParent = attName;
		}

		/**
		 * Picks the delimiter after the last of ':', '/' or '.'. For "a:b/c" the last is '/' at
		 * index 3, so nextDelim is '.'. With none present all indexes are -1, colon matches first
		 * and nextDelim is '/'.
		 */
		public void setReference(String attName)
		{
			reference = attName;
			
			// if attName is null return w/o doing anything else
			if( attName == null )
			  return;
			int colon = attName.indexOf(':');
			int fslash = attName.indexOf('/');
			int dot = attName.indexOf('.');
			int posMax = Math.max(Math.max(colon, fslash), dot);
			if(posMax == colon)
				nextDelim = getNextDelim(':');
			else if(posMax == fslash)
				nextDelim = getNextDelim('/');
			else  // posMax == dot
				nextDelim = getNextDelim('.');
		}
		
		/**
		 * ':' is followed by '/', and everything else by '.'.
		 */
		private char getNextDelim(char currentDelim) {
			switch(currentDelim) {
				case ':':
					return '/';
				case '/':
				default:
					return '.';
			}
		}

		public void setStatus(Integer attName)
		{
			status = attName;
		}

		public void setDevice(boolean attName)
		{
			device = attName;
		}

		public void setGraphicAlias(String attName)
		{
			graphicAlias = attName;
		}

		public String getName(){
			return name;
		}

		public String getViewType(){
			return viewType;
		}

		public String getType(){
			return nodeType;
		}

		public Integer getClassId(){
			return id;
		}

		public String getClassVersion(){
			return classVersion;
		}

		public Boolean getDefaultView(){
			return defaultView;
		}

		public String getLabel(){
			return label;
		}
		
		/**
		 * Text shown for this node, depending on the view type.
		 */
		public String getDisplayValue() {
  		String strVal = null;
			if (viewType.equals("Hardware") ||
					viewType.equals("UnlicensedItems")  ||
					viewType.equals("Spaces")       ||			  
					viewType.equals("Equipment")) {
				strVal = getName();
			} else if(viewType.equals("UserDefined")){
					strVal = getLabel();
			}
			
			// Views outside the listed ones, or a null name or label, fall back to "devId objId
			// address", with "???" for each missing part.
			if(strVal==null) {
				//fall back to the BACnet identifiers and address of the node
				strVal = "";
				if(this.getDevBACoid()!=null || this.getBACoid()!=null || this.getAddress()!=null) {
   			  strVal = (getDevBACoid() == null ? UNKNOWN_BACOID : getDevBACoid()) + ' ' +
 									(getBACoid() == null ? UNKNOWN_BACOID : getBACoid()) + ' ' +
 									(getAddress() == null ? UNKNOWN_BACOID : getAddress());
				} else {
				  if(this.getReference()!=null)
				    strVal = LangStringResources.getString("attrref.unavailable");
				}
			}
			return strVal;
		}
		
		/**
		 * Override method for DefaultMutableTreeNode to set isParent when a
		 * insert occurs.
		 */
		public void insert(MutableTreeNode newChild, int childIndex) {
			super.insert(newChild, childIndex);
			setIsParent(true);
		}

		/**
		 * Override method for DefaultMutableTreeNode to clear isParent when
		 * the last child is removed.
		 */
		public void remove(int childIndex) {
			super.remove(childIndex);
			if(this.getChildCount() == 0)
				setIsParent(false);
		}
		
		/**
		 * Method to determine contained device host names in a user defined view. This is a recursive method
		 * and it calls itself on its children.
		 * 
		 * @return A set of strings containing the host names of all devices contained by this object.
		 */
		public Set<String> identifyContainedDevices(Set<String> containedDeviceSet) { 
			// Outside a user-defined view it returns a new empty set, not the argument.
			if (!viewType.equalsIgnoreCase("UserDefined")) {
				return new HashSet<String>();
			}
			if (!nodeType.equalsIgnoreCase("navList") && !nodeType.equalsIgnoreCase("folder")
					&& !nodeType.equalsIgnoreCase("archive") && !nodeType.equalsIgnoreCase("server")) {
				// Only leaf-like items add a host; container types are skipped.
				containedDeviceSet.add(WizardUtil.getHostNameOfDevice(reference));
			}
			if (children != null) {
				for (Object object : children) {
					if (object instanceof DefaultNavNodeModel) {
						DefaultNavNodeModel node = (DefaultNavNodeModel) object;
						// Children add to the same set they receive, so addAll adds nothing new
						// but is harmless.
						containedDeviceSet.addAll(node.identifyContainedDevices(containedDeviceSet));
					}
				}
			}
			return containedDeviceSet;
		}

		public boolean isParent(){
			return isParent;
		}

		public boolean getAllowsChildren()
		{
			return isParent;
		}

		public boolean isLeaf(){
			return !isParent;
		}

		public boolean getValidParent(){
			return validParent;
		}

		public String getReference(){
			return reference;
		}

		public String getReferenceSubstring() {
			return getReference() + nextDelim;
		}

		public Integer getStatus(){
			return status;
		}

		public boolean getDevice(){
			return device;
		}

		public String getGraphicAlias(){
			return graphicAlias;
		}

		public Object getUserObject(){
			return this;
		}

    /**
     * can take n time to return
     */
  	 public GlobalStatus getGlobalStatus(){
 			return GlobalStatus.getStatus(determineStatus(this).intValue());
 		}

     /**
      * This is a recursive method that calls itself on children of the object.
      * 
      * @param node the node to determine the status of
      * @return GSI status of highest severity (e.g., "Normal", "Offline", "Alarm")
      */
 		private GlobalStatus determineStatus(NavNode node) {
      
      //if we're operating in a non BACnet/SOAP mode!
     	if(!MetasysProperties.serviceModeSupportsGSI())
      {
     		return GlobalStatus.NORMAL;
      }
      
      boolean isNode = true;
      boolean isDeviceNode = false;
 			// == relies on view types being interned by setViewType or the cloning constructor; a
 			// non-interned equal string would miss both branches.
 			if(node.getViewType() == "UserDefined") {
 				isNode = "folder".equals(node.getType());
 			} else if(node.getViewType() == "Hardware") {
 				isDeviceNode = node.getType().equalsIgnoreCase("device");
 			}
      

 			//Retrieve the global status
 			GlobalStatus status = GlobalStatus.NORMAL;
 			status = GSIServer.instance().getStatusForReference(node.getReference(), isNode, isDeviceNode);
 			
 			// If we are in dual mode, there might be some nodes that have made it through successfully with SOAP but
 			// not made it through to the embedded database Device List Server. We want to still return offline if this
 			// is the case, even if we got a reply back from getStatusForReference().
 			if(status!=GlobalStatus.SOAP_FAULT && node.getViewType().equalsIgnoreCase("UserDefined") &&
   		     !node.getType().equalsIgnoreCase("folder") &&
   		     !node.getType().equalsIgnoreCase("navList") &&
   		     !DeviceListServer.instance().isDevicePresentAtDeviceListServer(node.getReference()))
   		{
   			status = GlobalStatus.OFFLINE;
   		}
 			
 			//An unreliable status is final, so we do not need to check nodes under this node
 			if(status!=GlobalStatus.UNRELIABLE)
 			{
 				if (node.getChildCount() != 0) 
 				{
 					//Is this a user defined view??
 					if(node.getViewType() == "UserDefined")
 					{
 						NavNode curNode = null;
 						if("folder".equals(node.getType()))
 						{
 							Enumeration childList = node.children();
 							while(childList.hasMoreElements()) {
 								curNode = (NavNode) childList.nextElement();
 								GlobalStatus tmpStatus = determineStatus(curNode);
 								//Only set the status with a higher business order number
 								if((status.compareTo(tmpStatus)<0) && (tmpStatus.compareTo(GlobalStatus.OFFLINE)<0))
 								{
 			 					status = tmpStatus;
 								}
 								// Ok to interrupt if we get to a device that is "unreliable". That's all we
 								// need to know about this page's status.
 								if(status == GlobalStatus.UNRELIABLE) {
 									return status;
 								}
 							} // while all children
 		           	
 						} //if(child is folder)
 					} // if user defined	
 				}
 			}
 		return status;
 	}

 		public Object clone(){
 			return (DefaultNavNodeModel)super.clone();
 		}

 		/**
 		 * Deep copy: each child is cloned recursively and inserted in its original order. If
 		 * clone() fails the error is logged and the insert below throws on the null clone.
 		 */
 		public static NavNode cloneNodeAndChildren(NavNode cloneNode)
 		{
 			if(cloneNode==null)
 			{
 				return null;
 			}

 			NavNode clone = null;

 			try
 			{
 				clone = (NavNode)cloneNode.clone();
 			} catch (Exception ex)
 			{
 				logger.error("error cloning children",ex);
 			}

 			int cnt = 0;
 			Enumeration tmpEnum = cloneNode.children();
 			while(tmpEnum.hasMoreElements())
 			{
 				NavNode tmpNode = (NavNode)tmpEnum.nextElement();
 				clone.insert(cloneNodeAndChildren(tmpNode),(cnt++));
 			}
 			return clone;
 		}
 		

	  public void setBACoid(String BACoid){
	  	this.BACoid = BACoid;
	  }

	  public String getBACoid(){
	  	return BACoid;
	  }

	  /**
	   * Sets the device BACnet ID value.
	   */
	  public void setDevBACoid(String devBACoid){
	  	this.devBACoid = devBACoid;
	  }

	  /**
	   * Returns the device BACnet ID value.
	   */
	  public String getDevBACoid(){
	  	return devBACoid;
	  }

	  /**
	   * Sets the device address value.
	   */
	  public void setAddress(String address){
	  	this.address = address;
	  }

	  /**
	   * Returns the device address value.
	   */
	  public String getAddress(){
	  	return address;
	  }

	  /**
	   * Returns if this is an offline node.
	   * @return boolean true/false if node is offline
	   */
	  public boolean isOffline()
	  { 
	  	if(getStatus() != null 
	  			&& getStatus().equals(NavNode.OFFLINE_STATUS))
	  	{
	  		return true;
	  	}  	
	  	GlobalStatus ps = getGlobalStatus();
	  	if(ps != null)
	  	{
	  		if(ps == GlobalStatus.OFFLINE || ps == GlobalStatus.SOAP_FAULT)
	  		{
	  			return true;
	  		}
	  	}
	  	return false;
	  }
			
	  /**
	   * Returns true if node is your own device
	   * @return true if node is your device. false otherwise
	   */
	  public boolean isSiteDevice(){
	  	if(isSiteDevice == null)
	  	{
	  		if(!getType().equals("device") && !getType().equals("server"))
		  		isSiteDevice = false;
	  		else{
			  	String ref = getReference();
			  	// A device or server counts as the site device when the text before the first ':'
			  	// equals the text after it, as in "x:x"; the result is cached after the first
			  	// call.
			  	if(ref.substring(0, ref.indexOf(':')).equals(ref.substring(ref.indexOf(':') + 1, ref.length())))
			  		isSiteDevice = true;
			  	else
			  		isSiteDevice = false;
	  		}
	  	}
	  	return isSiteDevice;
	  }
	  
		public String getToolTip() {
			return toolTip;
		}
		public void setToolTip(String toolTip) {
			this.toolTip = toolTip;
		}
}
