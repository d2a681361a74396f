/*
 * Adds a second worker, rpm_runner, created at top priority in init before the base init runs, so
 * addRPM queues work on it instead of throwing. buildObjects may precache and then, on the update
 * queue, builds action objects and sends a task through vr, rpm_runner and vr again to register
 * and poll deferred_registrations. stopAGA pauses rpm_runner before the base stop and interrupts
 * and clears it afterward.
 */
package com.rennovio.aga;

import com.rennovio.framework.FrameworkProperties;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Vector;

/*
 * This subclass of AGARuntime is for animating SVG outside data-refresh mode,
 * with a separate runner for RPM tasks.
 */
public class AGARuntimeNonDR extends AGARuntime {

	private VectorRunner rpm_runner;
	
	public AGARuntimeNonDR( String agaFile, AGAPanel callback, Vector inputVars, 
			IAGACPMListener theCPMListener )
	{
		super( agaFile, callback, inputVars, theCPMListener );
	}
	
	public void addRPM(Runnable r)
	{
		rpm_runner.push(r, false);
		rpm_runner.pauseableNotify();
	}

	public void stopAGA()
	{
		// Needs init to have run, since rpm_runner is only created there.
		rpm_runner.setPause(true);
		super.stopAGA();

		rpm_runner.privledgedInterrupt();
		AccessController.doPrivileged(new PrivilegedAction<Object>(){
			public Object run()
			{
				try
				{
					rpm_runner.clearQueues();//double check before destroying
				}
				catch(Exception e)
				{logger.error(e);}

				return null;
			}
		});
	}
	
	protected void buildObjects()
	{
		logger.debug("AGA PreCaching feature is enabled: " + FrameworkProperties.isAGAPreCache_Enabled());
		if( FrameworkProperties.isAGAPreCache_Enabled() )
		{
			SVGutil.precache( svgdoc, vr, rpm_runner, brs, theCPMListener );
		}
		
		invokeLater(new Runnable(){
			public void run()
			{
				ActionBuilder.createActionObjectsFromSVG( AGARuntimeNonDR.this );
				// Each hop pushes the next from inside the previous runner's task, so registration
				// begins only after both vr and rpm_runner have reached this work.
				vr.push(new Runnable(){
					public void run()
					{
						rpm_runner.push(new Runnable(){
							public void run()
							{
								vr.push(new Runnable()
								{
									public void run()
									{
										AGAUtils.RegisterAllAndPoll( brs, 
												deferred_registrations.values().iterator(), theCPMListener );
									}
								}, false);
								vr.pauseableNotify();
							}
						}, false);
						rpm_runner.pauseableNotify();
					}
				}, false);
				// Wakes vr directly so the first hop is picked up without a pauseable notify.
				synchronized(vr)
				{
					vr.notify();
				}
			}
		});	
	}
	
	public synchronized void init()
	{
		rpm_runner = new VectorRunner("AGARuntimeNonDR init");
		rpm_runner.setWorkerThreadPriority(Thread.MAX_PRIORITY);
		rpm_runner.SetDebugName("rpm_runner");
		super.init();
	}
	
}
