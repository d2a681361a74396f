package com.rennovio.ugt;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.RequestNavNodeEvent;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.ugt.ui.JCGraphUI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is an extended UGT editor application. It overrides
 * behavior to enable different features/constraints.
 *
 */

public class UGTEditor extends JCUGEditorApp {
    
	private NavNode selectedNavNode = null;
	private String graphicAlias;    

    private static final Logger logger = LogManager.getLogger(UGTEditor.class);
    
	private boolean isCPMSuspended;


    /**
	 * Constructor
	 */
    public UGTEditor (String alias)
    {
		super(alias);
   		setReference(alias);
		setTitle("UGT");
    }

	public void setGraphicAlias(String alias)
	{
		graphicAlias = alias; 
	}

	public String getGraphicAlias() {
		return graphicAlias;
	}
	
	
	
	public void setSelectedNode(NavNode navNode)
	{
		selectedNavNode = navNode;
	}
	
	public NavNode getSelectedNode()
	{
		// The request event lets listeners update the selected node before it is read, so the
		// value returned may have been set during this call.
		fireComponentChangedEvent(new RequestNavNodeEvent(ObjectInstanceWrapper.newView(this)));
		return selectedNavNode; 
	}
	
	protected JCSoap newJCSoap()
	{
		return new JCSoap(this);
	}
	

	/**
	 * No toolbar/menu for UGT app.
	 */
	public void setEditMode(boolean x)
	{}
	
	/**
	 * Accesor to clean up required when object is deleted.
	 * @return boolean true for object is safe to delete
	 */
	public boolean prepareForDelete()
	{
		if (getSoap() != null)
		{
			if (!isReadOnly())
			{
				clearEditMode();
			}
			// Waits in 100 ms steps until the property thread ends, before polling stops; this
			// blocks with no timeout.
			while (isPropertyThreadAlive())
			{
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e)
				{}
				
			}
			stopCPMPolling();
		}

		resetNavNodeDropListener();
		updateKeyListeners();
		// Cleanup comes last so the soap and listener teardown above still sees valid references.
		clearReferences();
		
		return true;
	}
	
	/**
	 * Clean up this object
	 */
	public void clearReferences()
	{
		super.clearReferences();
		selectedNavNode = null;
		graphicAlias = null;
	}
	
	/**
	 * Prepares app for show
	 * <ol>
	 * <li> Registers key commands on the root pane
	 * <li> Initializes soap/property change functionality
	 * <li> Check buttons/ look in for updates
	 * <li> Sets appropriate overview visibility
	 * </ol>
	 */
	public void prepareForShow()
	{
		if(getSoap() != null && graphWindow != null)
		{
			if (getRootPane() != null)
			{
				registerKeyCommands(getRootPane());
				getRootPane().requestFocus();
			}	
	
			// A previously suspended and initialized editor only resumes its listener; otherwise
			// the graph is loaded and polling starts fresh.
			if (isInitialized && isCPMSuspended)
			{
				getSoap().resumePropertyChangeListener(this);
			}
			else
			{
				try
				{
					initLoad();
				}
				catch (Exception e)
				{
					logger.error(e);
				}
				
				startCPMPolling();
			}
			checkAllButtons();
			graphWindow.getTimer().start();
			((JCGraphUI) getGraph().getUI()).setDrawNewImage(true);
		
			showOverview();
		}
	}
	
	/**
	 * Hides the app
	 */
	public void prepareForHide()
	{
		// notify suppliers that we are pausing cpm property listening

		if(getSoap() != null && graphWindow != null)
		{
			graphWindow.getTimer().stop();
			getSoap().suspendPropertyChangeListener(this);
			// Marks suspension so the next prepareForShow resumes the listener instead of
			// reloading.
			isCPMSuspended = true;
								 
			hideOverview();
		
			updateKeyListeners();
		}
	}
	
	// no-op - do not want app to reset to default l/f
	public void setLookAndFeel()
	{}
	
	/**
	 * Refresh platform property references (dangling references) from mapped diagraph props
	 */
	public void refresh()
	{	
		// Clearing the flag and stopping polling before reloading keeps polling from running
		// against a half-loaded graph; the editor ends read-only and unchanged.
		isInitialized = false;
		stopCPMPolling();
		
		try
		{
			loadGraph();
		}
		catch (Exception e)
		{
			logger.error(e);
		}

		setReadOnly(true);
		onFitInWindow();
		setChanged(false);
		startCPMPolling();
	}
	
	class MemoryDialogRunnable implements Runnable
	{
		public void run()
		{
            WizardUtil.displayErrorBox(null, LangStringResources.getString("ugt.outofmemory"));
			
		}
	}
	
	/**
	 * <p> Implements visitor pattern </p>
	 */
	public void accept(Visitable visitor)
	{
		MetasysVisitable aVisitor = (MetasysVisitable)visitor;
		aVisitor.visit(this);
	}
    
    /**
     * Clean up resources.
     */
    public void cleanUp()
    {
        super.cleanUp();
    }

}
