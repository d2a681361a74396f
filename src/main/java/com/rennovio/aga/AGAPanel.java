package com.rennovio.aga;

import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.event.OpenViewerEvent;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.framework.util.print.SVGPrinter;
import com.rennovio.metasys.command.CommandMenuItemActionCmd;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Hosts one AGARuntimeNonDR canvas in the center of a border layout and turns its navigation and
 * command requests into framework events or dialogs, unless edit mode is on.
 */
public class AGAPanel extends JPanel implements DirectableComponent
{
	/** Log4J Logger */
	private static final Logger logger = LogManager.getLogger(AGAPanel.class);
	protected DirectableComponentHelper componentHelper;
	
	private String agaFile = null;
	private Vector lvs = null;
	private AGARuntime svgCanvas = null;
	
	// when true (this is determined from outside), 
	// disable event actions from outside that would cause navigation
	private boolean editMode = false;
	
	/**
	 * The canvas is built here and begins loading at once, so agaFile and lvs must be set before
	 * the constructor returns.
	 */
	public AGAPanel( String agaFile, Vector lvs )
	{
		this.setLayout( new BorderLayout() );
		setComponentHelper(new DirectableComponentHelper());
		
		this.agaFile = agaFile;
		this.lvs = lvs;
		
		drawSVG();
	}
	
	public void setEditMode( boolean ediMode )
	{
		this.editMode = ediMode;
	}
	
	public boolean isEditMode()
	{
		return editMode;
	}
	
	public void onPrintGraph()
	{
		// print a copy of the document, scaled to the page, on a separate thread
		if( svgCanvas == null )
		{
			return;
		}
		final Document cloneDoc = (Document) ((Document) svgCanvas.getSVGdoc()).cloneNode( true );
		
		cloneDoc.getDocumentElement().setAttribute( "width", "100%" );
		cloneDoc.getDocumentElement().setAttribute( "height", "100%" );
		
		// The print and page dialogs block, so they run off the event thread; a PrinterException
		// is only logged.
		new Thread()
		{
			public void run()
			{
				SVGPrinter transcoder = new SVGPrinter();
		
				// Set transcoding hints...
				transcoder.addTranscodingHint( SVGPrinter.KEY_SHOW_PAGE_DIALOG, Boolean.TRUE );
				transcoder.addTranscodingHint( SVGPrinter.KEY_SHOW_PRINTER_DIALOG, Boolean.TRUE );
				transcoder.addTranscodingHint( SVGPrinter.KEY_SCALE_TO_PAGE, Boolean.TRUE );
				transcoder.addTranscodingHint( SVGPrinter.KEY_PAGE_ORIENTATION, "landscape" );
				
				// do the print transcoder
				transcoder.transcode( new TranscoderInput( cloneDoc ), null );
	
				try
				{
					transcoder.print();
				}
				catch( PrinterException ex )
				{
					logger.error( "Error printing.", ex );
				}
			}
		}.start();
	}
	
	public void onPrintPreview()
	{
	}
	
	/**
	 * Instantiates the SVG and sets the content pane with the cavnas as its content
	 */
	private void drawSVG()
	{
		try 
		{
			// Each panel starts its listener with an empty map.
			AGAdrCPMListener listener = new AGAdrCPMListener( new HashMap() );
			
			svgCanvas = new AGARuntimeNonDR( agaFile, this, lvs, listener );
			
			// When construction throws, the error is only logged and svgCanvas may be left null;
			// later calls such as pause, end and onPrintGraph then do nothing.
			add( svgCanvas, BorderLayout.CENTER );
		}
		catch ( Exception ex ) 
		{
			logger.error( ex );
		}
	}
	
	public void pause(boolean p)
	{
		if( svgCanvas != null )
			svgCanvas.pause(p);
	}
	
	
	/**
	 * The canvas is removed from the panel before it is disposed and its runtime shut down.
	 */
	public void end()
	{
		 if( svgCanvas == null )
		 {
			 return;
		 }
		 remove(svgCanvas);
		 svgCanvas.dispose();
		 svgCanvas.shutdownAGA();
	}
	
	/**
	 * Ignored in edit mode. Otherwise the work is queued on the Swing event thread because it
	 * builds a nav node and fires viewer events.
	 */
	public void AGAShowObjWindow(String ObjectRef, Vector lvs, String target)
	{
		if( !isEditMode() )
		{
			// defer call to make it happen on event queue
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					// current aga object, aga info, name to be set later
					AGANavNode node = new AGANavNode(ObjectRef, null, lvs);
					
					//set object friendly name
					String name = ItemMonitoringAndCommandingWS.getNonUserFolderViewNames(ObjectRef);
					
					if( name != null )
					{
						node.setName(name);
					}
					else
					{
						// A null friendly name becomes an empty one. Only a name from the lookup
						// leads to the class id request below.
						name = "";
						node.setName(name);
					}
					
					// Set the node class id 
					if( name != "" )
					{
						setModelClassId(node);
					}
					
					// The node is cached only when local variables were passed. The reference is
					// cleared again after the event fires.
					if( lvs!=null && lvs.size()>0 )
					{
						//put in viewmanager hashmap
						AGAViewManager.getInstance().setCachedAGANode(ObjectRef, node);
					}
					
					// a missing target opens the view at position -1; 
					// otherwise the position is left null
					Integer position = null;
					
					if( (target==null) || (target.length()==0) )
					{
						position = new Integer( -1 );
					}
					
					fireComponentChangedEvent(new OpenViewerEvent( 
							ObjectInstanceWrapper.newNavNode( node ), position ));
					
					AGAViewManager.getInstance().clearReference(ObjectRef);
				}
			});
		}
	}
	
   /**
    * A failed view lookup is logged and leaves the class id unset. It does not abort the
    * navigation.
    */
   private void setModelClassId( AGANavNode node )
   {
       try
       {    	   
       	final ViewData viewData = ItemMonitoringAndCommandingWS.getView( node.getReference(), 0, false );
       	
           if( viewData != null )
           {
           	node.setClassId( viewData.getObject().getClassId() );
           }
       }
       catch( CommandExecutionException cee )
       {
           logger.error( cee.getMessage(), cee );
       }
   }
	
	public void AGABack()
	{
		if( !isEditMode() )
		{
			// do the actual navigation
			FrameworkUIUtilities.getParentDisplayPanel( this ).showPrevious();
		}
	}
	
	/**
	 * In edit mode the request is ignored and the shared commandwindow_inprogress flag set by
	 * AGARuntime.AGAShowCommands is reset, so later command requests are still handled.
	 */
	public void AGAShowCmdWindow( final String ref )
	{
		if( !isEditMode() )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
				    CommandView commandView = (CommandView) MetasysComponentFactory.instance().createCommandView( ref );
                    
                    commandView.setPropertyId( null );
                    commandView.loadCommandData();
				    
				    if( !commandView.isNoCommands() )
				    {
					    CommandMenuItemActionCmd.createCommandViewDialog( commandView ).setVisible( true );
				    }
					
					// The static Boolean is replaced while its monitor is held, so later lockers
					// hold a different object.
					synchronized( AGARuntime.commandwindow_inprogress )
					{
						AGARuntime.commandwindow_inprogress = false;
					}
				}
			});
		}
		else
		{
			synchronized( AGARuntime.commandwindow_inprogress )
			{
				AGARuntime.commandwindow_inprogress = false;
			}
		}
	}
	
	public void addComponentChangedListener(ComponentChangedListener componentchangedlistener)
	{
		getComponentHelper().addComponentChangedListener(componentchangedlistener);
	}

	public void fireComponentChangedEvent(EventObject eventobject)
	{
		getComponentHelper().fireComponentChangedEvent(eventobject);
	}

	public void removeComponentChangedListener(ComponentChangedListener componentchangedlistener)
	{
		getComponentHelper().removeComponentChangedListener(componentchangedlistener);
	}

	private void setComponentHelper(DirectableComponentHelper directableComponentHelper)
	{
		this.componentHelper = directableComponentHelper;
	}

	private DirectableComponentHelper getComponentHelper()
	{
		return componentHelper;
	}

}
