package com.rennovio.framework.ui.component.tree;

import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.gsi.GlobalStatus;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Color;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lays out the icon, the status icon and the text in one row. Used as the tree cell renderer
 * component.
 */
public class TreeItemPanel extends JPanel implements IDisposable{

	private JLabel iconLabel = new JLabel();
  
	private JLabel textualLabel = new JLabel();

	private JLabel statusLabel = new JLabel();

	private JLabel errorLabel = new JLabel(); 

	private static final String SEPARATOR = LangStringResources.getString("extendedlabel.separator");
	private static final HashSet<String> OBJECT_TYPES = new HashSet<String>();
	private static boolean showAllTypes;
	private static final EnumDictionary objectTypeDict;
	/**
	 * Parses a comma-separated list of types. Any "all" token clears the list and makes every type
	 * show its class name.
	 */
	static
	{
		
		String showTypes = LangStringResources.getString("extendedlabel.showclasstypes");
		StringTokenizer tokenizer = new StringTokenizer(showTypes,",");
		while (tokenizer.hasMoreTokens())
		{
			String type = tokenizer.nextToken();
			if (type.equalsIgnoreCase("all"))
			{
				showAllTypes = true;
				// Clearing means only the showAllTypes flag decides, even if types were read
				// before "all".
				OBJECT_TYPES.clear();
				break;
			}
			OBJECT_TYPES.add(type);
		}
           
		// dictionary of object type names
		objectTypeDict = DictionaryUtil.getEnumDictionary(DictionaryUtil.OBJECT_NAMES);
		
	}
	private boolean productVersionsEnabled;
	private boolean userNamesEnabled;
	
	/**
	 * View type of the tree
	 */
	protected String viewType = NavNode.HARDWARE_VIEW;
	
	public TreeItemPanel()
	{
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		textualLabel.setHorizontalAlignment(JLabel.LEFT);
		iconLabel.setHorizontalAlignment(JLabel.LEFT);
		statusLabel.setHorizontalAlignment(JLabel.LEFT);
		errorLabel.setHorizontalAlignment(JLabel.LEFT);
	}
	
	protected void addInitialDCustomIcon()
	{
		
	}

	public void setContents(NavNode navNode)
	{
		setContents(navNode.getClassId(), processTreeNode(navNode), navNode.getStatus(), navNode.getViewType(), navNode.isSiteDevice());
	}
	
	protected void setContents(Integer classId, String label, Integer status, String viewType, boolean siteDevice)
	{
		// The panel is reused for every cell, so the previous cell's labels must be removed before
		// adding new ones.
		if(this.getComponentCount() != 0)
		{
			removeAll();
		}
		
		addInitialDCustomIcon();
		
		// Requires non-null classId and viewType, because both are dereferenced here.
		Icon icon = IconResources.getIcon(classId.intValue(), viewType.equals(NavNode.USER_VIEW), siteDevice);
		iconLabel.setIcon(icon);
		
		// With no icon for the class, only the error label carries the text, and no status is
		// shown.
		if(iconLabel.getIcon() != null)
		{
			iconLabel.setHorizontalAlignment(JLabel.LEFT);
			add(iconLabel);
			
			// Null status adds a spacer so the text lines up with nodes that show a status icon. A
			// status that matches none of the three constants adds nothing.
			if (status != null)
			{
				if(status.equals(NavNode.NORMAL_STATUS))
				{
					JLabel normalStatusLabel = new JLabel(GlobalStatus.NORMAL.getIcon());
					add(normalStatusLabel);
				}
				else if(status.equals(NavNode.CHANGED_STATUS))
				{
					JLabel changedStatusLabel = new JLabel(IconResources.getIcon("common.changed"));
					add(changedStatusLabel);
				}
				else if(status.equals(NavNode.OFFLINE_STATUS))
				{
					JLabel offlineStatusLabel = new JLabel(IconResources.getIcon("common.offline"));
	        add(offlineStatusLabel);
				}
			} else
			{
				JLabel spacerLabel = new JLabel(IconResources.getIcon("common.spacer"));
        add(spacerLabel);
			}
			
			textualLabel.setText(label);
			add(textualLabel);
		}
		else
		{
			errorLabel.setText(label);
			add(errorLabel);
		}
		
		revalidate();
	}
	
	@Override
	public void setForeground(Color color)
	{
		super.setForeground(color);
		// The null checks are needed because JPanel's constructor can call setForeground before
		// the label fields are initialised.
		if(iconLabel != null)
		{
			iconLabel.setForeground(color);
		}
		if(textualLabel != null)
		{
			textualLabel.setForeground(color);
		}
		if(statusLabel != null)
		{
			statusLabel.setForeground(color);
		}
		if (errorLabel != null)
		{
		  errorLabel.setForeground(color);
		}
	}
	
	 /**
	  * Example: display value "AHU-1", product version "10.0", name "Fan" in the hardware view
	  * with class name "Device" gives "AHU-1 (10.0) {Device<sep>Fan}". In the hardware view the
	  * braces hold getLabel(), not getName().
	  */
	 protected String processTreeNode(JCITreeNode navNode) {
	    //could use label or reference(if its BACnetReference, can use getDependencyName()) here too!
	    //  if we are already using the display value there is no need to change it 
	    //unless we want a different visual representation then the display value will not match the tooltip
	    String reference ="";
	    
	    String elabel;
	    if (navNode instanceof NavNode)
	    {
	    	elabel = ((NavNode)navNode).getDisplayValue();
	    } 
	    else
	    {
	    	elabel = navNode.getLabel();
	    }
	    
	    if (navNode instanceof NavNode) {
	      NavNode tmpNode = (NavNode)navNode;
	      String type = tmpNode.getType();
		     String objectType ="";
	      // The type check uses getType() (for example "device"), not the view type.
	      if (showAllTypes || OBJECT_TYPES.contains(tmpNode.getType())) {
	        objectType = objectTypeDict.get(tmpNode.getClassId().intValue()) + SEPARATOR;
	      }
	      if (getProductVersionsEnabled() && NodeUtil.getDeviceTypes().contains(tmpNode.getClassId().intValue())) {
	        elabel = elabel + " (" + DeviceProductVersionUtil.getCurrentProductVersion(tmpNode.getClassId(), tmpNode.getClassVersion()) + ")";
	      }
	      if (getUserNamesEnabled() && (null!=tmpNode.getName()) && (tmpNode.getName().length()>0)) {
	        // Other view types, such as Spaces or Equipment, add no name suffix.
	        if (viewType.equals(NavNode.USER_VIEW)) {
	          elabel = elabel + " {" + objectType + tmpNode.getName() + "}";
	        } else if (viewType.equals(NavNode.HARDWARE_VIEW)
	            || viewType.equals(NavNode.UNLICENSED_ITEMS_VIEW)) {
	          elabel = elabel + " {" + objectType + tmpNode.getLabel() + "}";
	        }
	      }
	    }

	      // The signature and annotation suffixes apply to every JCITreeNode, not only to
	      // NavNodes.
	      if (this.getValidatedLabelsEnabled()) {
	        if ( MVEUtil.requiresSignature(navNode.getReference()) ) {
	            elabel += " (" + LangStringResources.getString("mve.signature") + ")";
	          }
	          if ( MVEUtil.requiresAnnotation(navNode.getReference())) {
	            elabel += " (" + LangStringResources.getString("mve.annotation") + ")";
	          }
	      }
	    return elabel;
	  } //end processTreeNode()
	
	 /**
	 * Turns on/off the display of product versions in this tree
	 * @param enabled - true: product versions will be displayed,
	 * 			  false: product versions will not be displayed
	 */
	public void setProductVersionsEnabled(boolean enabled)
	{
		this.productVersionsEnabled = enabled;
	}
	
	/**
	 * returns whether PSS product version is enabled for this instance
	 * 
	 * @return 	true: Product Versions Enabled
	 * 		false: Product Version Disabled
	 */
	public boolean getProductVersionsEnabled()
	{
		return productVersionsEnabled;
	}
	
	/**
	 * Turns on/off the display of User Given Names in this tree
	 * @param enabled - true: User Given Names will be displayed,
	 * 			  false: User Names will not be displayed
	 */
	public void setUserNamesEnabled(boolean enabled)
	{
		this.userNamesEnabled = enabled;
	}
	
	/**
	 * returns whether User Given Name is enabled for this instance
	 * 
	 * @return 	true: User Names Enabled
	 * 		false: User Names Disabled
	 */
	public boolean getUserNamesEnabled()
	{
		return userNamesEnabled;
	}

	/**
	 * Removes only direct children; nested panels are not cleared.
	 */
	@Override
	public void cleanUp() {
	// if there are multiple level in componentSet, these removeAll() calls
	//  might not be cascaded. Currently we have single depth, so no worries
		this.removeAll();
	}
	

	  private boolean validationLabelsEnabled = false;
	  /**
	   * Determines whether to show the validated labels. Enabling this feature will put
	   * additional requirements on the JVM to connect to PSS servers.
	   *
	   * @param flag determines whether to show the validated labels
	   */
	  public void setValidationLabelsEnabled(boolean flag) {
	    this.validationLabelsEnabled = flag;
	  }
	  /**
	   * returns whether validated labels are enabled for this instance
	   *
	   * @return true: Validated Labels Enabled
	   * 		false: Validated Labels Disabled
	   */
	  public boolean getValidatedLabelsEnabled() {
	    return this.validationLabelsEnabled;
	  }

}
