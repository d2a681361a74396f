package com.rennovio.framework.cpm;

import java.lang.ref.WeakReference;

/**
* This class is a Runnable to be executed in the SwingUtilities Thread
* It will notify the listener of a fault
*
*/
public class ListenerFaultWorker implements Runnable
{
/**
 * The listener is held weakly so a queued task does not keep a discarded UI component alive; if it
 * has been collected, run does nothing.
 */
private WeakReference<CPMListener> listener;
private String objectName;
private int propId;
private Object fault;

/**
 * Instantiate with an objectName, propId, and the fault that occurred.
 */
public ListenerFaultWorker(String objectName, int propId, Object fault, CPMListener listener)
{
this.objectName = objectName;
this.propId = propId;
this.fault = fault;
this.listener = new WeakReference(listener);
}

/**
 * run the observer call for handleFault(String, int, Object)
 */
public void run()
{
// Runs on the Swing event thread, so handleFault may update components directly.
CPMListener propListener = listener.get();
if (propListener != null) {
propListener.handleFault(objectName, propId, fault);
}
}
}
