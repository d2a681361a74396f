/*
 * Renders an animated SVG in a Batik canvas in two passes. A splash document is shown first, and
 * when its rendering completes init() loads the real document and queues it for display. When that
 * rendering completes, start() runs initAGA on its own thread, which seeds the script interpreter
 * with helper functions and then builds action objects on Batik's update queue. Local variables,
 * bound references and the vr worker are created in init and torn down by stopAGA and shutdownAGA,
 * while navigation and command requests from scripts go back to the owning AGAPanel.
 */
package com.rennovio.aga;

import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.Vector;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.UpdateManager;
import org.apache.batik.dom.svg.SVGOMDocument;
import org.apache.batik.script.InterpreterException;
import org.apache.batik.script.InterpreterPool;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.gvt.GVTTreeRendererListener;
import org.apache.batik.util.RunnableQueue;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class AGARuntime 
extends 
JSVGCanvas 
implements 
GVTTreeRendererListener, 
ComponentListener
{
    /** Log4J Logger */
    protected static final Logger logger = LogManager.getLogger(AGARuntime.class);
    
	protected IAGACPMListener theCPMListener;
	/**
	 * Feeds storeAction, which names actions "action0", "action1" and so on in the order they are
	 * stored.
	 */
	private int logicfunction_idx = 0; /* this is a numerator for user functions  */
	/**
	 * Holds at most one action per shape id plus type key; addActionToQueue with an existing key
	 * replaces the earlier action.
	 */
	protected HashMap<String, Action> actionQueue;	
	/**
	 * Maps a key of target shape id followed by action type to every distinct action stored for
	 * it.
	 */
	protected HashMap<String, Vector<Action>> actionMap;
	private HashMap<Element, Object> animation_map = new HashMap<Element, Object>(10);
	private Vector inputVars = null;
	
	private Thread initAGAThread;
	
	/**
	 * Null until init runs, so addVR and stopAGA may only be called after init.
	 */
	protected VectorRunner vr = null;
	/**
	 * Filled elsewhere; AGARuntimeNonDR registers and polls its values once the action objects are
	 * built.
	 */
	public HashMap<Object, Object> deferred_registrations = new HashMap<Object,Object>();

	private AGAPanel callback;
	/**
	 * True from construction until the splash rendering completes, and it selects which branch
	 * gvtRenderingCompleted takes.
	 */
	private boolean load_screen;
	private String agaFile = null;
	protected SVGDocument svgdoc = null;
	
	/**
	 * True until init runs and set again by stopAGA; the InitAGA thread checks it before and
	 * during initAGA.
	 */
	private boolean AGAStopped = true;
	
    public ScriptableObject UserLogicHolder;
    public LocalVars lvs;
    public BoundReferences brs;
    public String windowname;
    public static ResourceBundle AGAResources;
	
	/**
	 * Replaced in init by the localized dictionary value.
	 */
	public String false_string = "false";//value of boolean expr. when it is false
	public Timer timer;
	/**
	 * Static and shared by every instance; -1 means the property has not been read yet, so it is
	 * parsed once per JVM.
	 */
	public static int animation_period=-1;
	
	private boolean isPaused = false;
	private boolean isShutdown = false;
	private boolean initialized = false;

	/**
	 * Lets one command-window request through at a time: AGAShowCommands sets it and
	 * AGAPanel.AGAShowCmdWindow clears it once the window is handled.
	 */
	public static Boolean commandwindow_inprogress = new Boolean(false);
	
	public HashMap<Element, HashMap<String, String>> animatedElements =
	new HashMap<Element, HashMap<String, String>>(100);
	
	public AGARuntime( String agaFile, AGAPanel callback, Vector inputVars, IAGACPMListener theCPMListener )
	{
		// A null file returns before the user agent, listener, timer or splash URI are set, so
		// nothing is ever loaded.
		if( agaFile == null )
		{
			return;
		}

		this.svgUserAgent = new AGAUserAgent( this );
		this.inputVars = inputVars;
		this.theCPMListener = theCPMListener;
		this.agaFile = agaFile;
		this.windowname = "fake";
		this.callback = callback;
		this.load_screen = true;
		
		this.addGVTTreeRendererListener(this);
		
		timer = new Timer("AGAAnimation_"+windowname);
		
		try
		{
			if( animation_period==-1)
			{
				// A missing key or a non-numeric value throws, and the catch then falls back to
				// 20.
				animation_period = Integer.parseInt(ResourceBundle.getBundle("com.rennovio.metasys.MetasysProperties").getString("aga_animation_period"));
			}
		}
		catch(Exception e)
		{
			animation_period = 20; /* hard-coded value in case of property value can't be read*/
		}

		URL url = null;
		try
		{
			// A splash URL from the properties wins; when it is missing or malformed, the bundled
			// /AGALoadScreen.svg resource is used instead.
			url = new URL(ResourceBundle.getBundle("com.rennovio.metasys.MetasysProperties").getString("aga_splash_screen"));
		}
		catch(Exception e)
		{
			url = null;
		}
		try
		{
			// Dynamic mode gives the canvas an update manager, which invokeLater needs to reach
			// the update queue.
			this.setDocumentState(ALWAYS_DYNAMIC);

			if( url == null )
			{
				url = AGARuntime.class.getResource("/AGALoadScreen.svg");
			}
			
			if( url != null )
			{
				setURI( url.toString() );
			}
		}
		catch(Exception e)
		{
			logger.error(e);
		}
	}
	
	public HashMap getBoundRefs()
	{
		return theCPMListener.getBoundRefs();
	}
	
	public CPMListener getCPMListener()
	{
		return theCPMListener;
	}
	
	public boolean isStopped()
	{
		return AGAStopped;
	}
	
	public SVGDocument getSVGdoc()
	{
		return svgdoc;
	}
	
	public void addAnimation(Element e, Object a)
	{
		animation_map.put(e,a);
	}
	
	public Object getAnimation(Element e)
	{
		return animation_map.get(e);
	}
	
	public void addRPM(Runnable r)
	{
		throw new UnsupportedOperationException("DataRefresh does not support RPM.");
	}

	public void addVR(Runnable r, boolean d)
	{
		vr.push(r, d);
		vr.pauseableNotify();
	}

	
	/**
	 * Each call takes a new counter value before the duplicate check, so a repeated action still
	 * gets a name but is not added to the list twice. For example, shape id "s1" with type "X" is
	 * filed under key "s1X".
	 */
	public void storeAction(Action action, String type)
	{
		action.actionname = ("action"+logicfunction_idx++);
		String key = action.targetShapeId+type;
		if( actionMap.containsKey(key) == false )
		{
			Vector actionList = new Vector();
			actionList.add(action);
			actionMap.put(key, actionList);
		}
		else
		{
			Vector actionList = actionMap.get(key);
			if( actionList.contains(action)==false )
			{
				actionList.add(action);
			}
		}
	}
	/**
	 * The argument must be the full shape id plus type key built by storeAction; an unknown key
	 * returns null.
	 */
	public Vector<Action> getActionListForShape(String TargetID)
	{
		return actionMap.get(TargetID);
	}
	public void addActionToQueue(Action a, String action_type)
	{
		actionQueue.put(a.targetShapeId+action_type, a);
	}
	public Action getActionFromQueue(String key)
	{
		return actionQueue.get(key);
	}
	public void removeActionFromQueue(String key)
	{
		actionQueue.remove(key);
	}
	/**
	 * The runnable is dropped without error when there is no update manager or queue yet; a queue
	 * that rejects it is only logged.
	 */
	public void invokeLater(Runnable r)
	{
		UpdateManager m = getUpdateManager();
		if( m != null )
		{
			RunnableQueue rq = m.getUpdateRunnableQueue();
			if( rq != null )
			{
				try
				{
					rq.invokeLater(r);
				}
				catch(IllegalStateException e)
				{
					logger.error("error adding to runnable queue.", e);
				}
			}
		}
	}
	
	public UserLogicRhinoInterpreter getUserLogicRhinoInterpreter()
	{
		// The cast holds because createBridgeContext registers UserLogicRhinoInterpreterFactory
		// for this MIME type.
		return (UserLogicRhinoInterpreter)bridgeContext.getInterpreter("text/ecmascript");
	}
	
	public synchronized void dispose()
	{
		if( bridgeContext != null )
		{
			// Unregisters the custom script factory before Batik's own dispose runs.
			bridgeContext.getInterpreterPool().removeInterpreterFactory("text/ecmascript");
		}
		
		super.dispose();
	}
	
	public BridgeContext createBridgeContext(SVGOMDocument doc) 
	{
		if (loader == null)
		{
			loader = new DocumentLoader(userAgent);
		}
		
		// A fresh pool per context, so the user-logic interpreter factory registered below applies
		// only to this canvas.
		BridgeContext ctx = new BridgeContext(userAgent, new InterpreterPool(), loader);
		ctx.setDynamic(true);
		ctx.getInterpreterPool().putInterpreterFactory("text/ecmascript", new UserLogicRhinoInterpreterFactory(this));
		AGALogger.println("isDynamic() :" + ctx.isDynamic());
		return ctx;
	}
	
	/**
	 * The first completion is the splash screen and triggers init; the next one is the real
	 * document and triggers start. Either step is skipped when shutdownAGA has already set
	 * isShutdown, which is read under the same lock it is written under.
	 */
	public void gvtRenderingCompleted(GVTTreeRendererEvent e)
	{
		if( this.load_screen == true)
		{
			AGALogger.println("Initial Rendering Complete");
			load_screen = false;
			synchronized(this)
			{
				if( isShutdown )
				{
					return;
				}
			}
			init();
		}
		else
		{
			synchronized(this)
			{
				if( isShutdown )
				{
					return;
				}
			}
			AGALogger.println("Main Rendering Complete");
			start();
		}
	}
	public void gvtRenderingCancelled(GVTTreeRendererEvent e)
	{
		
	}
	public void gvtRenderingFailed(GVTTreeRendererEvent e)
	{
	}
	public void gvtRenderingPrepare(GVTTreeRendererEvent e){} 
	public void gvtRenderingStarted(GVTTreeRendererEvent e)
	{
	}
	
	public void componentHidden(ComponentEvent e)
	{
		// Hiding shuts the runtime down entirely rather than pausing it.
		shutdownAGA();
	}
	public void componentMoved(ComponentEvent e){}
	public void componentResized(ComponentEvent e){}
	public void componentShown(ComponentEvent e){
		}
	

	/**
	 * Runs once the splash has rendered and builds all per-document state before initialized is
	 * set, so shutdownAGA only frees members that exist. Each "name=value" input is split at the
	 * first '='; "floor=3=a" sets floor to "3=a", and entries without '=' are ignored. The real
	 * document is then swapped in through the splash's update queue.
	 */
	public synchronized void init()
	{
		AGAStopped = false;
		actionMap = new HashMap<String, Vector<Action>>();
		actionQueue = new HashMap<String, Action>();
		lvs = new LocalVars(this);
		brs = new BoundReferences(this);
		vr = new VectorRunner("AGARuntime Init");
		vr.SetDebugName("vr");
		// dictionary entry for the localized "false" boolean value
		false_string = DictionaryUtil.getValue(90, 0);
		AGALogger.println("false_string: " + false_string);
		
		try
		{		
			AGAResources = ResourceBundle.getBundle("com.rennovio.aga.AGAResources");
		}
		catch ( MissingResourceException mre )
		{
			logger.error("AGAEXception: Error Loading AGAResources Properties File" +mre);
		}
		
		if( inputVars != null && !inputVars.isEmpty() )
		{
			Iterator itr = inputVars.iterator();
			while( itr.hasNext() )
			{
				String input = (String)itr.next();
				int pos = input.indexOf( "=" );
				if( pos != -1 )
				{
					String var = input.substring( 0, pos );
					String value = input.substring( pos + 1 );
					lvs.setLocalVar( var, value );
				}
			}
		}

		// Assigned before the swap is queued so that getSVGdoc and an overriding buildObjects can
		// already use it.
		svgdoc = SVGutil.getSVGDoc( agaFile );
		
		final SVGDocument svgdoc_f = svgdoc;
		
		invokeLater( new Runnable()
		{
			public void run()
			{
				setSVGDocument( svgdoc_f );
			}
		});
		
		initialized=true;
	}
	
	public void pause(boolean pause)
	{
		// Only records the flag; nothing in this class stops work because of it.
		isPaused = pause;
	}
	
	public boolean isPaused()
	{
		return isPaused;
	}
	
	/**
	 * Moves initAGA off the rendering callback; if stopAGA ran first, the thread returns at once.
	 */
	public synchronized void start()
	{	
		/* run initAGA in its own thread */
		initAGAThread = new Thread(new Runnable(){
			public void run()
			{
				if(AGAStopped)
				{
					return;
				}
				initAGA();
				AGALogger.println("initAGA is bailing");
			}
		}
		,"InitAGA");
		initAGAThread.start();
		
	}
	
	/**
	 * Stops work in a fixed order: set the stop flag and pause vr, interrupt and join the InitAGA
	 * thread, interrupt and join vr's worker and clear its queues, then cancel the timer. The
	 * timer is nulled, so a second call skips that last step.
	 */
	public void stopAGA()
	{
		AGAStopped = true;
		vr.setPause(true);
		
		if( initAGAThread != null && initAGAThread.isAlive() )
		{
			AccessController.doPrivileged(new PrivilegedAction<Object>(){
				public Object run()
				{
					try
					{
						initAGAThread.interrupt();
						AGALogger.println("joining initAGA");
						initAGAThread.join();
					}
					catch(Exception e)
					{
						logger.error(e);
					}
					return null;
				}				
			});
		}
		
		vr.privledgedInterrupt();
		
		AccessController.doPrivileged(new PrivilegedAction<Object>(){
			public Object run()
			{
				try
				{
					
					if( vr.isWorkerAlive() )
					{
						vr.join();
					}
					vr.clearQueues();//double check before destroying

				}
				catch(Exception e)
				{logger.error(e);}

				return null;
			}
		});
		if( timer != null )
		{
			timer.cancel();
			timer.purge();
			timer = null;//kill the timer
		}

	}
	
	/**
	 * If init never ran, this only disposes the listener. Setting isShutdown under the lock also
	 * keeps a pending rendering callback from calling init or start.
	 */
	public void shutdownAGA()
	{
		synchronized (this)
		{
			isShutdown = true;
			if( !initialized )
			{
				if( theCPMListener != null )
				{
					theCPMListener.dispose();
				}
				return;
			}
		}

		stopAGA();
		
		// The listener is disposed here only when bound references were created.
		if( brs != null )
		{
			brs.RemoveBoundReferences();
			theCPMListener.dispose();
		}
		
		//need to make sure members get dereferenced 
		lvs = null;
		
		actionMap.clear();
		actionMap = null;
		
		actionQueue.clear();
		actionMap = null;
		
		try
		{
			// Detaching the document lets Batik release the DOM and script context; a
			// NullPointerException during the reset is logged and ignored.
			setSVGDocument(null);// reset Batik's document
		}
		catch(NullPointerException e)
		{
			AGALogger.println("Null pointer while trying to reset Batik");
		}
		
		AGALogger.println("AGADEBUG: ShutdownAGA() finished");
	}

	/* called after doc is showing and animation ready */
	public synchronized void initAGA()
	{
		try
		{
			// stopAGA interrupts this thread, so an interrupt before startup skips all script
			// setup.
			if( Thread.currentThread().isInterrupted()==true )
			{
				return;
			}
			
			UserLogicHolder = (ScriptableObject)eval("UserLogicHolder = new Object();");
			eval("svgdoc = document;");
			// makeMe builds a "me" object for an action name, holding its target id and the
			// document element with that id.
			eval("function makeMe(actionname){me = new Object();" +
				"me.actionname = actionname;" +
				"me.targetId = getTargetId(actionname);" +
				"me.getTargetId = function(){return this.targetId;};" +
				"t_elem = svgdoc.getElementById(me.targetId);" +
				"me.getTarget = function(){return t_elem;};" +
				"return me;" +
				"} ");
			eval("function fixtext(target){return 'fixtext() is not needed anymore. The TEXT action runs this code automatically now.';}");
			// For the first text child of the target, reads horizAlign from its first v:paragraph.
			// With '1', x moves right by half the computed text length and is anchored middle: x
			// 10 with width 40 becomes 30. With '2', x moves by the whole length and is anchored
			// end.
			eval("function autofixtext(target) {var tb = document.getElementById(target);var children = tb.getChildNodes();for (child_idx=0; child_idx < children.length; child_idx++){if (children.item(child_idx).nodeName == 'text'){var thetext = children.item(child_idx);textchildren = thetext.getChildNodes();for(textchild_idx=0; textchild_idx < textchildren.length; textchild_idx++){if (textchildren.item(textchild_idx).nodeName == 'v:paragraph'){switch(textchildren.item(textchild_idx).getAttributeNS('http://schemas.microsoft.com/visio/2003/SVGExtensions/', 'horizAlign')){case '1': var text_start = parseFloat(thetext.getAttribute('x'));var text_width = thetext.getComputedTextLength();text_start += text_width / 2;thetext.setAttribute('x', text_start);thetext.setAttribute('text-anchor', 'middle');break;case '2': var text_width = thetext.getComputedTextLength();var text_start = parseFloat(thetext.getAttribute('x'));text_start += text_width;thetext.setAttribute('x', text_start);thetext.setAttribute('text-anchor', 'end');break;default: break;}break;}}break;}}}");
			
			eval("Date.prototype.getYear = function() { return this.getFullYear(); };");//make getYear return the full year
		
			// stopAGA may have run while the scripts were being evaluated.
			if( AGAStopped )
			{
				return;//don't proceed to buildObjects() if we're stopped
			}
			
			buildObjects();
		}
		catch(InterpreterException ee)
		{
			logger.error(AGAResources.getString("InitAGAException") + ee);
		}
	}
	
	// this is separated for overriding by nonDR SVG construction optimization code
	protected void buildObjects()
	{
		// Action objects touch the DOM, so they are built on Batik's update thread rather than the
		// InitAGA thread.
		invokeLater(new Runnable(){
			public void run()
			{
				ActionBuilder.createActionObjectsFromSVG( AGARuntime.this );
			}
		});	
	}
	
	public void handleTooltipEvent(String targetConnId, String hrefOfTargetElement){}
	
	/**
	 * Scans every stored action and compares names ignoring case, so "ACTION3" finds "action3"; no
	 * match returns an empty string.
	 */
	public String getTargetID(String Name)
	{
		for(String key : actionMap.keySet())
		{
			for(Action a : actionMap.get(key))
				if(a.actionname.equalsIgnoreCase(Name)==true)
						return a.targetShapeId;
		}
		return "";
	}
	
	 public void privilegedNavigate( final String ObjRef, final String LVList, 
			 final String target, String altFeatures )
	 {
		// Splits LVList on ';' and keeps empty pieces: "a=1;b=2" gives ["a=1","b=2"], "a=1;" gives
		// ["a=1",""], and "" gives [""]. A null list gives an empty vector.
		Vector lvs = new Vector();
		if(LVList!=null){
			boolean last = false;
			int colon_pos;
			int start = 0;
			String s;
			while(!last)
			{
				colon_pos = LVList.indexOf(";", start);
				if( colon_pos == -1 )
				{
					//last item
					s = LVList.substring(start, LVList.length());
					last = true;
				}
				else
				{
					s = LVList.substring(start, colon_pos);
				}
				
				start = colon_pos + 1;
				lvs.add( s );
			}
		}	
		  
		callback.AGAShowObjWindow(ObjRef, lvs, target);
	}

	public void AGANavigate( final String ObjRef, final String LVList, 
			final String target, final String altFeatures )
	{
		AccessController.doPrivileged( new PrivilegedAction<Object>()
				{
					public Object run()
					{
						// A null reference or "0" means there is no target, and nothing happens.
						if( ObjRef != null && !ObjRef.equals( "0" ) )
						{
							privilegedNavigate( ObjRef, LVList, target, altFeatures );
						}
						
						return null;
					}
				}
		);
	}
	

	public void AGAShowCommands(String s)
	{
		// abort if CONFIG mode
		if( MetasysProperties.serviceModeIsConfig() )
		{
			return;
		}
		
		// A request that arrives while a window is already in progress is dropped, not queued.
		synchronized( commandwindow_inprogress )
		{
			if( !commandwindow_inprogress )
			{
				commandwindow_inprogress = true;
				callback.AGAShowCmdWindow( s );
			}
		}
	}
	
	
	public void AGABack()
	{
		callback.AGABack();
	}
	
	public synchronized Object eval(String script) throws InterpreterException
	{
		// Returns null, without evaluating, while the bridge context has no document.
		if( bridgeContext.getDocument() != null )
		{
			return bridgeContext.getInterpreter("text/ecmascript").evaluate(script);
		}
		else
		{
			return null;
		}
	}

	
}
