package com.rennovio.metasys.ui.wizard;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Destination tree panel built on the AbstractTreeItem
 */
public class DestinationTreePanel extends AbstractTreeItem
{
    private final static Logger  LOGGER = LogManager.getLogger(DestinationTreePanel.class);
    
    /**
     * List of DestinationListeners added to this panel.
     */
    private EventListenerList destListenerList = new EventListenerList();

    private Integer classId = null;

    /**
     * Starts as an empty string, not null, which DestPage's version comparison treats as differing
     * from a null version.
     */
    private String classVersion = "";

    /**
     * DestinationTreePanel Constructor
     *
     * @param cl
     */
    public DestinationTreePanel(ChildListener cl)
    {
        super(cl);
        // destination tree update type
        getTheTree().setUpdateType( 2 );
    }

    /**
     * populateTree
     *
     * Populates the desired user-navigable tree.
     */
    public void populateTree()
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("populateTree").toString());
        }
        getTheTree().HandleTreeWillExpand(null);
    }

	/**
	 *  Populate the tree with the potential parents of the configured child class
	 */
	public void populateTreeWithChildTypeFilter()
	{
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("populateTree").toString());
        }
        // Without a class id the tree is left as it was and only an error is logged.
        if( this.classId == null )
		{
			LOGGER.error("Calling populate Tree with NULL class id");
		}
		else
		{
			getTheTree().populateTreeUsingGetPotentialParents(null, this.classId, this.classVersion);
		}
	}

	/**
	 * Validate the selected object in the tree.
	 */
	public boolean validateTreeSelection(boolean silentCheck)
	{
		return getTheTree().validateTreeSelection();
	}

	/**
	 *  Set the destination class type
	 */
	public void setChildClass(Integer classId, String classVersion)
	{
		this.classId = classId;
		this.classVersion = classVersion;
	}

	/**
	 *  Get the class id of the child that is being used to populate the tree
	 */
	public Integer getChildClassId()
	{
		return this.classId;
	}

	/**
	 *  Get the class version of the class id of the child that is being used to populate the tree
	 */
	public String getChildClassVersion()
	{
		return this.classVersion;
	}

	/**
	 * react to selection changes in the tree panel.
	 * @param se TreeSelectionEvent from the tree panel.
	 */
	protected void theTreeValueChanged(TreeSelectionEvent se)
	{
	  // The base class handles the event first; listeners are then called newest first, since
	  // EventListenerList stores pairs of class and listener.
	  super.theTreeValueChanged(se);

	  // Notify each destination listener that the (destination)
	  //   selection has changed.
	  Object[] listeners = destListenerList.getListenerList();
	  for (int i = (listeners.length - 2); i>= 0; i-=2)
	  {
		if (listeners[i] == DestinationListener.class)
		{
		  ((DestinationListener)listeners[i+1]).destinationChanged(se);
		}
	  }
	}

	/**
	 * Add a DestinationListener for changes in Destination selection
	 * from the tree.
	 *
	 * @param listener DestinationListener.
	 */
	public void addDestinationListener( DestinationListener listener )
	{
	  destListenerList.add( DestinationListener.class, listener );
	}

	/**
	 * Remove a DestinationListener for changes in Destination selection
	 * from the tree.
	 *
	 * @param listener
	 */
	public void removeDestinationListener( DestinationListener listener )
	{
	  destListenerList.remove( DestinationListener.class, listener );
	}


	public void cleanUp()
	{
		if (destListenerList != null)
		{
		    Object[] listeners = destListenerList.getListenerList();
			// The array is a snapshot, so removing entries while looping over it is allowed.
			// Listener objects sit at odd indexes; the instanceof test skips the class entries.
			for (int i = 0; i < listeners.length; ++i)
			{
				if(listeners[i] instanceof DestinationListener)
				{
					destListenerList.remove(DestinationListener.class, (DestinationListener) listeners[i]);
				}
			}
			// After cleanup, add and remove calls on this panel would throw NullPointerException.
			destListenerList = null;
		}

		super.cleanUp();
	}

}
