package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.getValidChildTypes.ValidChildType;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.GetValidChildTypesDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.WizardTree;
import com.rennovio.metasys.ui.wizard.integrationWizards.IntegrationWizardsDataPanel;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizardDataPanel;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wizard page for choosing the destination of a new item.
 */
public class DestPage extends JPanel implements ChildListener, IDisposable, DestinationListener, ErrorStatusChangedListener
{
    private final static Logger LOGGER = LogManager.getLogger(DestPage.class);
    
	private DestinationTreePanel dest = null;

    /**
     *  a TextPanel to display info messages
     */
    private TextPanel info = null;

	/**
	 *  a HeaderPanel to display the pane header
	 */
	private HeaderPanel header = null;

	/**
	 *  Whether the current destination selection is valid.
	 */
	private boolean     isValid = false;

	/**
	 *  Listener notified when the validity of this page changes
	 */
	private ChildListener      owner;
    
    public static final int    COMPLIANT_LICENSED = 2;
    
    private boolean            validateSiteVersion = true; 

	
	private NamePage           folderNamePage;
	
	private JButton newFolderButton;
	private NamePanel folderNamePanel;
	
	private JSplitPane splitPane;
	
    /**
     * DestPage Constructor
     *
     * @param pageIndex
     * @param owner
     */
    public DestPage(int pageIndex, ChildListener owner)
    {
        // Colours come from the look-and-feel keys so the page matches the rest of the wizard;
        // header and tree copy them below, so these must be set first.
        setBackground( UIManager.getColor("JCI.background") );
        setForeground( UIManager.getColor("JCI.foreground") );

        this.owner = owner;

        setLayout(new BorderLayout());
        setBorder(null);

        this.header = new HeaderPanel();
        this.header.setBackground(this.getBackground());
        this.header.setForeground(this.getForeground());
        this.header.setHeaderText(LangStringResources.getString("Wizard.HeaderDest"));
        this.add(this.header, BorderLayout.NORTH);

        // The tree panel receives this page as its ChildListener, and this page also listens for
        // destination changes to decide whether the folder panel is shown.
        dest = new DestinationTreePanel(this);
        add(dest, BorderLayout.CENTER);
        dest.addDestinationListener(this);

        info = new TextPanel(this);
        info.setDescription(LangStringResources.getString("Wizard.DestWarning"));
        
        newFolderButton = new JButton(LangStringResources.getString("Wizard.newFolder"));
        
        // Creates a folder under the selected node, then reloads that node's children so the new
        // folder appears and gets selected; on failure the error shows on the folder name panel
        // instead.
        newFolderButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				// The selection path is read before creation because the reload and reselection
				// below both depend on the same path.
				TreePath               selectedPath = dest.getTheTree().getSelectionPath();
				
				QuickFolder quickFolder = new QuickFolder( dest.getSelectionItem(), folderNamePage.getObjectName() );
				int status = quickFolder.create();
				// A status of 0 is treated as success; any other value shows the creation error.
				if ( status == 0 )
				{
					((DefaultMutableTreeNode)selectedPath.getLastPathComponent()).removeAllChildren();
					//Now expand the selected tree which will starts the tree expansion thread
					dest.getTheTree().HandleTreeWillExpand(selectedPath);
					
					dest.getTheTree().setSelectedItemForPath( selectedPath, quickFolder.getReference() );
				}
				else
				{
					folderNamePage.getNamePanel().setErrorText( LangStringResources.getString("Wizard.newFolderCreationError") );
				}
			}
        });
        
        // The folder name page has a listener that is not this page, so editing the folder name
        // does not change this page's validity.
        folderNamePage = new NamePage(0,new DumbyChildListener());
        folderNamePage.setBaseName( LangStringResources.getString("FolderWizard.DefaultBaseName") );
                
        folderNamePanel = folderNamePage.getNamePanel();
        
        folderNamePanel.SetDescription( LangStringResources.getString("Wizard.createFolderDescription") );
        folderNamePanel.addVertically( newFolderButton );
        
        // Hidden until destinationChanged finds that a folder is a valid child of the selected
        // node.
        folderNamePanel.setVisible( false );        
		// This page follows the name panel's error state so the new folder button is enabled only
		// for a usable name.
		folderNamePanel.addErrorStatusChangedListener( this );
        
		// Info messages sit above the folder panel; the resize weight of 0.7 gives the upper panel
		// 70% of any extra height.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, info, folderNamePanel );
		splitPane.setOneTouchExpandable(true);
		splitPane.setResizeWeight(0.7);  //-- Keep more weight on top panel when resizing.
		
		add(splitPane, BorderLayout.EAST);
    }
    
    /**
     * Constructor.
     *
     * @param pageIndex page index
     * @param owner Reference to parent.
     * @param validateSiteVersion whether the site version is checked on validation
     */
    public DestPage(int pageIndex, ChildListener owner, boolean validateSiteVersion )
    {
        this( pageIndex, owner );
        // Set after the main constructor runs, so it only affects later validation, not
        // construction.
        this.validateSiteVersion = validateSiteVersion;
    }
    
    /**
     * Display Error
     *
     * @param sError
     */
    public void showError(String sError)
    {
        // Replaces the whole page with a centred message; the tree and side panels are removed and
        // are not put back by this class.
        removeAll();
        JPanel pnlPanel = new JPanel();
        pnlPanel.setOpaque(true);
        pnlPanel.setBorder(null);
        pnlPanel.setLayout(new BorderLayout());

        JLabel lblMessage = new JLabel();
        lblMessage.setText(sError);
        lblMessage.setHorizontalAlignment(SwingConstants.CENTER);
        lblMessage.setVerticalAlignment(SwingConstants.CENTER);

        pnlPanel.add(lblMessage, BorderLayout.CENTER);
        add(pnlPanel, BorderLayout.CENTER);
    }

    /**
     * Revalidates the page and notifies the owner when the state changes.
     */
    public void updateValidation()
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer(LangStringResources.getString("Wizard.updateValidation")).toString());
        }
        
        // The owner is told only when validity flips, not on every recheck.
        boolean oldState = this.isValid;
        this.isValid = validateItem();
        if (this.isValid != oldState)
        {
            this.owner.updateValidation();
        }

    }

    /**
     * @see com.rennovio.metasys.ui.wizard.ChildListener#validateItem()
     */
    public boolean validateItem()
    {
        // Rules checked in order: the tree accepts the selection, then class 286 selections must
        // pass the site checks, then integration wizards must pass the OAS device check. Each
        // failing check writes its own message into the info panel.
        boolean valid = dest.validateTreeSelection(false);
        if (valid) //call this to possibly show error messages to user
        {
            // Clears any earlier message first so that only the current reason is shown.
            info.setErrorText(""); 
            // dest.getSelectionItem() is dereferenced here before the null test on the next
            // branch, so a valid tree selection is assumed to be non-null.
            if (dest.getSelectionItem().getClassId().intValue() == 286 &&
                !isValidSiteSelection() )
            {
                valid = false;
            }
            else if ( dest.getSelectionItem() != null && this.owner instanceof IntegrationWizardsDataPanel )
            {
                valid = ValidateDeviceForOAS();
            }
        }
        else if ( dest.getSelectionItem() == null  )
        {
            // An invalid result with no selection gets the empty-destination message; one with a
            // selection gets the invalid-destination message.
            info.setErrorText(LangStringResources.getString("Wizard.EmptyDest"));
        }
        else
        {
            info.setErrorText(LangStringResources.getString("Wizard.InvalidDest"));
        }
        return valid;
    }
    
    /**
     * Checks the selection against its site directory node.
     *
     * @return boolean
     */
    private boolean isValidSiteSelection()
    {
        // Defaults to valid when the selection has no site directory node.
        boolean isValidSiteClassId = true;
        
        NavNode siteDirectoryNode = NodeUtil.getSiteDirNode( dest.getSelectedItem() );
        if( siteDirectoryNode != null )
        {
            Integer parentNodeClassId = siteDirectoryNode.getClassId();
            String  parentClassVersion = siteDirectoryNode.getClassVersion();
            Integer childClassId = dest.getChildClassId();
            String  childClassVersion = dest.getChildClassVersion();
            
            // The version check runs first and only when enabled; the product family and FIPS
            // checks run only if it passes, and only for the object wizard in config mode.
            if( validateSiteVersion && !isValidSiteVersion( parentNodeClassId, parentClassVersion, childClassId, childClassVersion ) )
            {
                isValidSiteClassId = false;
            }
            else if (owner instanceof ObjectWizardDataPanel &&
                     MetasysProperties.serviceModeIsConfig())
            {

                try
                {
                    // The FIPS check is skipped when the product family differs, so only one
                    // message is shown.
                    if (!hasSameProductFamily(parentNodeClassId,
                                              parentClassVersion,
                                              childClassId, childClassVersion) ||
                        !isFipsCompliant(siteDirectoryNode, childClassId, childClassVersion))
                    {
                        isValidSiteClassId = false;
                    }
                }
                catch (CommandExecutionException ex)
                {
                    // A remote failure counts as invalid so that the selection is never accepted
                    // unchecked.
                    LOGGER.error(ex.getMessage());
                    isValidSiteClassId = false;
                }
                
            }
        }
        
        return isValidSiteClassId;
    }

    private boolean hasSameProductFamily( Integer parentNodeClassId, String parentClassVersion, Integer childClassId, String childClassVersion ) throws CommandExecutionException
    {
        // Writes the mismatch message as a side effect, so callers only need to use the return
        // value.
        boolean hasSameAuroraVersion = ArchiveWS.hasSameProductFamily( parentNodeClassId, parentClassVersion, childClassId, childClassVersion );
        if( !hasSameAuroraVersion )
        {
            info.setErrorText(LangStringResources.getString("Wizard.ProductFamilyMismatch"));
        }
        
        return hasSameAuroraVersion;
    }
    
    /**
     * Checks the child version against the site version.
     * @param parentNodeClassId
     * @param parentClassVersion
     * @param childClassId
     * @param childClassVersion
     * @return
     */
    private boolean isValidSiteVersion( int parentNodeClassId, String parentClassVersion, int childClassId, String childClassVersion )
    {
        boolean isValidSiteVersion = true;
        // Versions are compared as floats after parsing, for example "10.1" against "11.0". A
        // non-numeric version string throws NumberFormatException.
        float parentVersion = Float.parseFloat( DeviceProductVersionUtil.getCurrentProductVersion( parentNodeClassId, parentClassVersion ) );
        float childVersion = Float.parseFloat( DeviceProductVersionUtil.getCurrentProductVersion( childClassId, childClassVersion ) );

        // A child newer than its site is rejected. A child that would become the site directory
        // must match the site version exactly.
        if( childVersion > parentVersion )
        {
            isValidSiteVersion = false;
            info.setErrorText(LangStringResources.getString("Wizard.InvalidInsertVersion"));
        }
        else if( childVersion != parentVersion && NodeUtil.shouldBecomeSiteDir( parentNodeClassId, childClassId ) )
        {
            isValidSiteVersion = false;
            info.setErrorText(LangStringResources.getString("Wizard.PromotionVersionMismatch"));
        } 
        
        return isValidSiteVersion;
    }
    

    private boolean ValidateDeviceForOAS()
    {
        // Applies only to OAS and only when the selection is not a controller. The device limit is
        // checked on the nearest ancestor, or the selection itself, with class id 393.
        if( MetasysProperties.isOAS() && !dest.getSelectionItem().getType().equals( "controller" ) )
        {
            DefaultNavNodeModel nceNode = getParentWithClassId( 393 );
            if( nceNode != null )
            {
                String nceReference = nceNode.toString();
                return validateDeviceCount( nceReference );
            }
        }
        return true;
    }

    private boolean validateDeviceCount( String nceReference )
    {
        boolean isValidCount = true;
        
        try
        {
            if( dest.getSelectionItem() != null && !ItemMonitoringAndCommandingWS.CanAddBACnetDevice( nceReference ) )
            {
                isValidCount = false;
                info.setErrorText(LangStringResources.getString("Wizard.FieldDeviceCountExceedWarning"));
            }
        }
        catch (CommandExecutionException e)
        {
           // A remote failure blocks the selection, but unlike the FIPS path it is not logged and
           // no message is shown.
           isValidCount = false;
        }
        return isValidCount;
    }

    private boolean isFipsCompliant( NavNode parentNode, int childClassId, String childClassVersion ) throws CommandExecutionException
    {
        // Stays 0 (not compliant-licensed) for a null parent or a parent version below 11.0, which
        // skips the FIPS constraint.
        int parentFipsStatus = 0;
        if( parentNode != null )
        {
            double parentVersion =  Double.parseDouble( DeviceProductVersionUtil.getCurrentProductVersion( parentNode.getClassId(), parentNode.getClassVersion() ) );
            // Server devices and class 610 at 11.0 or later report their actual FIPS status; other
            // parents at 11.0 or later are assumed compliant-licensed.
            if( (NodeUtil.isServerDevice( parentNode.getClassId()) || parentNode.getClassId().intValue() == 610 ) && parentVersion >= 11.0 )
            {
                parentFipsStatus = NodeUtil.getFipsStatus( parentNode.getReference() );
            }
            else if( parentVersion >= 11.0 )
            {
                parentFipsStatus = COMPLIANT_LICENSED;
            }
            
        }
        
        if( parentFipsStatus == COMPLIANT_LICENSED )
        {
            if( !ArchiveWS.supportsFips( childClassId, childClassVersion ) )
            {
                info.setErrorText(LangStringResources.getString("Wizard.FIPSConstraint") );
                return false;
            }
        }
        return true;
    }
    
    /**
     *  Populate the tree.
     */
    public void populateTree()
    {
      //-- Suspend this listener while the tree is populated.
      dest.removeDestinationListener(this);

      // Populates only when the panel has at most one child component, so a tree that is already
      // filled is not reloaded.
      if (this.dest.getComponentCount() <= 1)
      {
          this.dest.populateTree();
      }

      // A tree with no rows means there is no destination to pick.
      if ( this.isEmpty() )
      {
          WizardUtil.displayErrorBox(this, LangStringResources.getString("Wizard.NoValidDestinations"));
      }

      //-- Turn the listener back on.
      dest.addDestinationListener(this);
    }

	/**
	 *  Populate the tree with the valid parents of the given child class
	 */
    public void populateTreeWithChildTypeFilter( Integer classId, String classVersion )
	{
		// Reloads only when there is no model yet or the child class or version differs. Versions
		// count as equal when both are null or both are equal strings.
		if( this.dest.getTheTree().getModel() == null ||
			this.dest.getChildClassId().intValue()!= classId.intValue() ||
			(classVersion == null && this.dest.getChildClassVersion() != null) ||
			(classVersion != null && this.dest.getChildClassVersion() == null) ||
			(classVersion != null && this.dest.getChildClassVersion() != null && !this.dest.getChildClassVersion().equals(classVersion))
		  )
		{
			this.dest.setChildClass(classId, classVersion);
			this.dest.populateTreeWithChildTypeFilter();
		}

		if (this.isEmpty())
		{
			// Unlike populateTree, this replaces the page content with the message instead of
			// opening a dialog.
			this.showError(LangStringResources.getString("Wizard.NoValidDestinations"));
		}
	}

    public void setSelection(DefaultNavNodeModel node)
    {
      dest.setSelection(node);
    }

    /**
     *  Get the node that is the parent of the item currently selected.
     *  If the parent is a folder, it retrieves the parent of the folder
     *  instead until a non-folder object is found.
     *
     *  @return the parent of the non-folder node
     */
    public DefaultNavNodeModel getParentNonFolder()
    {
      DefaultNavNodeModel selNode = dest.getSelectionItem();
      DefaultNavNodeModel parNode = null;

      // Returns null for no selection or a root-level selection. Folder ancestors are skipped, so
      // a chain of only folders also gives null.
      if (selNode == null) return null;

      parNode = dest.getParentOfItem(selNode);

      if (parNode == null) return null;

      while (parNode != null && parNode.getType().equals("folder"))
      {
        // get the parent of the parNode
        parNode = dest.getParentOfItem(parNode);
      }
      return parNode;
    }
    /**
     *  Get the node that is the parent of the node specified.
     *
     *  @return the parent of the non-folder node
     */
    public DefaultNavNodeModel getNonFolderParentOfItem(DefaultNavNodeModel nnItem)
    {
      DefaultNavNodeModel parNode = null;

      if (nnItem == null) return null;

      parNode = dest.getParentOfItem(nnItem);

      if (parNode == null) return null;

      while (parNode != null && parNode.getType().equals("folder"))
      {
        // get the parent of the parNode
        parNode = dest.getParentOfItem(parNode);
      }
      return parNode;
    }

    /**
     *  Get the selected node if it is the specified type or
     *  return the parent with the same type (if exists)
     *
     *  @return the parent containing the type specified or null
     */
    public DefaultNavNodeModel getParentWithType(String type)
    {
        DefaultNavNodeModel selNode = dest.getSelectionItem();
        DefaultNavNodeModel parNode = null;

        if (selNode == null) return null;

        parNode = selNode;

        // Starts with the selection itself; nodes with a null type never match. Returns null if no
        // ancestor has the type.
        while (parNode != null &&
               (parNode.getType() == null || !parNode.getType().equals(type)))
        {
            // get the parent of parNode
            parNode = dest.getParentOfItem(parNode);
        }
        return parNode;
    }

    /**
     *  Get the selected node if it has the specified class id or
     *  return the parent with that class id (if exists)
     *
     * @param classId
     * @return the matching node or null
     */
    public DefaultNavNodeModel getParentWithClassId(int classId)
    {
        DefaultNavNodeModel selNode = dest.getSelectionItem();
        DefaultNavNodeModel parNode = null;

        if (selNode == null) return null;

        parNode = selNode;

        // The selection itself counts as a match. getClassId() must be non-null on every node
        // visited.
        while (parNode != null && parNode.getClassId().intValue() != classId)
        {
            // get the parent of parNode
            parNode = dest.getParentOfItem(parNode);
        }
        return parNode;
    }
    
    /**
     * Get the selected destination node from the tree panel.
     *
     * @return TreeNode The selected destination node.
     */
    public DefaultNavNodeModel getTreeSelection()
    {
        return this.dest.getSelectionItem();
    }

    /** 
     * Description: Get destination device Class Id
     */
    public Integer getDestinationDeviceClassId(DefaultNavNodeModel selNode )
    {
		Integer devClassId = null;

		if( selNode == null ) return devClassId;

		DefaultNavNodeModel nnItem = null;
		DefaultMutableTreeNode dmTreeNode = null;

		if (dest == null || dest.getTheTree() == null) return devClassId;

		String aStr = selNode.getReference();

		// Device class is the reference without a "/"
		if (aStr.indexOf("/") == -1) devClassId = selNode.getClassId();
		else
		{
			if( !"".equals(aStr) )
			{
				aStr = aStr.substring( 0, aStr.indexOf("/"));

				dmTreeNode = dest.getParentOfItem( selNode );

				while( dmTreeNode != null )
				{
				   // Nodes with no user object are skipped, but the search still moves on to their
				   // parent.
				   nnItem = (DefaultNavNodeModel)dmTreeNode.getUserObject();
				   if( nnItem != null )
				   {
					   if( nnItem.getReference().equals( aStr ) )
					   {
						   devClassId = nnItem.getClassId();
						   break;
					   }
				   }
					dmTreeNode = dest.getParentOfItem( (DefaultNavNodeModel)dmTreeNode.getUserObject() );
				}
			}
		}
		return devClassId;
    }

	/**
	 *  Return an instance of the DestinationTree
	 */
	public DestinationTreePanel getDestinationTreePanel()
    {
      return this.dest;
    }

    /**
     * Return true if the destination tree is empty.  This insures
     *  that no destination is selected.
     */
    public boolean isEmpty()
    {
      // Reports empty when the panel has already been cleaned up.
      if (this.dest == null) return true;
      else
      {
          // if the tree is empty, size will be 0
          if (this.dest.getTheTree().getRowCount() > 0) return false;
      }
      return true;
    }

	/**
	 * Add a DestinationListener for changes in Destination selection
	 * from the tree.
	 *
	 * @param listener DestinationListener.
	 */
	public void addDestinationListener( DestinationListener listener )
	{
	  dest.addDestinationListener( listener );
	}

	/**
	 * Remove a DestinationListener for changes in Destination selection
	 * from the tree.
	 *
	 * @param listener
	 */
	public void removeDestinationListener( DestinationListener listener )
	{
	  dest.removeDestinationListener( listener );
	}

	/**
	 * @see com.rennovio.metasys.ui.wizard.DestinationListener#destinationChanged(TreeSelectionEvent)
	 */
	public void destinationChanged(TreeSelectionEvent event)
	{
        // Folder creation is offered only in config mode and only for a non-null selection.
        if (!MetasysProperties.serviceModeIsConfig())
        {
            return;
        }

        DefaultNavNodeModel selNode = dest.getSelectionItem();
        if (selNode == null)
        {
            return;
        }

        GetValidChildTypesDirectable cmd = (GetValidChildTypesDirectable) MetasysComponentFactory.instance().createGetValidChildTypesDirectable();
        cmd.setReference (selNode.getReference());
        cmd.setUseDictionary(new Boolean(false));
        cmd.execute();

        //-- Failures are reported through the error object.
        //-- Show the folder panel only if a folder is a valid child here.
        if (cmd.getErrorObject() == null)
        {
            Collection validChildTypes = cmd.getReturnedTypes();
            if(validChildTypes == null)
            {
                return;
            }
            Iterator it = validChildTypes.iterator();
            while (it.hasNext())
            {
                ValidChildType restrictedType = (ValidChildType) it.next();
                // Class id 176 is the child type that shows the folder panel, and the selected
                // node must also be a valid parent; the first match ends the search.
                if((restrictedType.getClassId().intValue() == 176) && selNode.getValidParent())
                {
                    folderNamePanel.setVisible( true );
                    folderNamePage.populateTree( selNode );
                    splitPane.resetToPreferredSizes();
                    return;
                }
            }
        }
        
        // Reached on a command error, when no type qualifies, or after a non-matching scan; a null
        // type list returns early and leaves the panel as it was.
        folderNamePanel.setVisible( false );
	}

    /**
     * Enables the new folder button only while the folder name has no error.
     */
    public void errorStatusChanged()
    {
        if( folderNamePanel != null )
        {
            if( folderNamePanel.hasError() )
            {
                newFolderButton.setEnabled( false );
            }
            else
            {
                newFolderButton.setEnabled( true );
            }
        }
    }

    /**
     * @see com.rennovio.framework.ui.IDisposable#cleanUp()
     */
    public void cleanUp()
    {
        
        // Listeners are detached before their parts are disposed; fields are nulled so later calls
        // take their null branches.
        if( folderNamePanel != null )
        {
            folderNamePanel.removeErrorStatusChangedListener( this );
        }
        WizardTree tree = dest != null ? dest.getTheTree() : null;
        if (tree != null)
        {
            tree.removeComponentChangedListeners();
            tree.cleanUp();
            tree = null;
        }
        if (dest != null)
        {
            dest.cleanUp();
            dest = null;
        }
        if (info != null)
        {
            info.cleanUp();
            info = null;
        }
        if (header != null)
        {
            header.cleanUp();
            header = null;
        }
        
        removeAll();
    }
}
