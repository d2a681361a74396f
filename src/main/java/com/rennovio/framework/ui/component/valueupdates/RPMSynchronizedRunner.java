package com.rennovio.framework.ui.component.valueupdates;

import java.util.List;

/**
 * Queue that folds a new RpmRunnable into an already queued one for the same device instead of
 * queuing a second one.
 */
public class RPMSynchronizedRunner extends SynchronizedRunner {

	public void add(Runnable rr) {
		if ( !(rr instanceof ValueUpdateManagerImpl.RpmRunnable)) {
			throw new IllegalArgumentException("Non-RpmRunner Thread cannot be queued for reads in CPM.");
		}
		ValueUpdateManagerImpl.RpmRunnable theRunner = (ValueUpdateManagerImpl.RpmRunnable) rr;
		if (!merge(theRunner)) {
			super.add(rr);
		}
	}

	private boolean merge(ValueUpdateManagerImpl.RpmRunnable rr) {
		if (rr == null) {
			return false;
		}
		String msgDevice = rr.getDevice();
		// A runnable with no device is never merged, so it is queued on its own.
		if (msgDevice == null) { //can't have a runnable that doesn't trigger a read from a device
			return false;
		}
		// Merging under the queue's monitor keeps RunThread from dequeuing the target mid-merge.
		// Only runnables still waiting are candidates, because RunThread removes each one before
		// running it.
		synchronized(runables) {
			for ( ValueUpdateManagerImpl.RpmRunnable triggerRunnable : (List<ValueUpdateManagerImpl.RpmRunnable>) (List) runables) {
				String triggerDevice = triggerRunnable.getDevice();
				if (triggerDevice == null) {
					continue; //no device to merge on
				}
				if (triggerDevice.equals(msgDevice)) { //it would get merged into the trigger runnable
					triggerRunnable.add(rr); //merge into the existing runnable
					return true; //return now because we are done
				}
			}
		}
		return false;
	}
}
