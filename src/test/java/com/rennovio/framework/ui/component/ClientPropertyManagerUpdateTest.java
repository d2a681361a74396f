/*
 * Works against the ClientPropertyManager singleton. A director listener answers the manager's
 * CPMGetWorkerEvent by handing in a test worker, then subscribers register for an attribute. The
 * tests watch polled values, repeated faults and concurrent first registrations. Each test kills
 * its worker and removes its director in finally, because the singleton outlives the test.
 */
package com.rennovio.framework.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.cpm.ClientPropertyWorker;
import com.rennovio.framework.cpm.ListenerNotifyWorker;
import com.rennovio.framework.ui.component.event.CPMGetWorkerEvent;

import org.apache.soap.Fault;
import org.junit.Test;

/**
 * A subscriber registered with the client property manager for an item's attribute gets the values
 * its device's worker polls. The manager asks its listeners for
 * the device's worker with a CPMGetWorkerEvent, as the director does at run time.
 */
public class ClientPropertyManagerUpdateTest {

	/** A worker whose every poll reads the same value and hands it to its subscribers. */
	private static class OneValueWorker extends ClientPropertyWorker {
		protected int extractPropertyIdFromRegistrationObject(Object registrationObject) {
			return -1;
		}

		protected Object makePropertyRegistrationObject(int propertyId) {
			return null;
		}

		protected boolean pollForData() {
			return true;
		}

		protected void processPollResults() {
			// The listener keys are copied under the listenerMap lock, so notifying does not hold
			// the lock while other threads add subscribers.
			Collection<CPMListener> subscribers;
			synchronized (listenerMap) {
				subscribers = new ArrayList<CPMListener>(listenerMap.keySet());
			}
			for (CPMListener subscriber : subscribers) {
				// Each subscriber is notified through invokeLater, so it is called on the Swing
				// event thread with the value "72.5".
				SwingUtilities.invokeLater(new ListenerNotifyWorker("72.5", null, subscriber));
			}
		}

		protected Object processAddListenerReturnValue(Object fieldDetail, String objectName, int propertyId,
				CPMListener listener) {
			return fieldDetail;
		}

		protected long getInitialPollDelay() {
			// A 50 ms first delay lets the first poll land well inside the test's 5 second wait.
			return 50;
		}

		public Object getObjectPollInfo() {
			return null;
		}
	}

	/** The director as the program registers it: it answers the manager's call for a worker with this one. */
	private static ComponentChangedListener handingOut(final ClientPropertyManager cpm, final OneValueWorker worker) {
		// Only a CPMGetWorkerEvent trigger makes the director hand over the worker; other events
		// pass through untouched.
		ComponentChangedListener director = new ComponentChangedListener() {
			public void componentChanged(ComponentChangedEvent anEvent) {
				if (anEvent.getTriggerEvent() instanceof CPMGetWorkerEvent) {
					cpm.setGetWorkerCommandResult(worker);
				}
			}
		};
		// The director is returned so each test can remove it in finally and leave the singleton
		// without it.
		cpm.addComponentChangedListener(director);
		return director;
	}

	@Test
	public void subscriberReceivesPolledValue() throws Exception {
		final ClientPropertyManager cpm = ClientPropertyManager.getInstance();
		final OneValueWorker worker = new OneValueWorker();
		ComponentChangedListener director = handingOut(cpm, worker);

		// The latch lets the test thread wait for the first update, and the one-slot array carries
		// the value back across threads.
		final CountDownLatch updated = new CountDownLatch(1);
		final Object[] received = new Object[1];
		CPMListener subscriber = new CPMListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				received[0] = evt.getNewValue();
				updated.countDown();
			}

			public void handleFault(String objectName, int propId, Object fault) {
			}
		};
		try {
			// Registering for an attribute of a device makes the manager ask its listeners for
			// that device's worker.
			cpm.addPropertyChangeListener("site:sd1:dev7/AHU1.SAT", 85, subscriber);

			assertTrue("no value update reached the subscriber", updated.await(5, TimeUnit.SECONDS));
			// The polled value arrives as a Collection whose first element is "72.5", not as the
			// bare string.
			assertTrue(received[0] instanceof Collection);
			assertEquals("72.5", ((Collection<?>) received[0]).iterator().next());
		} finally {
			worker.kill();
			cpm.removeComponentChangedListener(director);
		}
	}

	/** A fault as the worker gets it from a failed poll, with the site's fault code. */
	private static SOAPFaultException fault(final int code) {
		// getFaultCode is overridden to return the given code around an empty SOAP Fault, so the
		// worker sees only that code.
		return new SOAPFaultException(new Fault()) {
			public Integer getFaultCode() {
				return code;
			}
		};
	}

	@Test
	public void subscriberIsToldOfEachChangedFaultOnce() throws Exception {
		final ClientPropertyManager cpm = ClientPropertyManager.getInstance();
		final OneValueWorker worker = new OneValueWorker();
		ComponentChangedListener director = handingOut(cpm, worker);

		// A Vector is used because handleFault may add from a thread other than the test's.
		final List<Object> faults = new Vector<Object>();
		CPMListener subscriber = new CPMListener() {
			public void propertyChange(PropertyChangeEvent evt) {
			}

			public void handleFault(String objectName, int propId, Object fault) {
				faults.add(((SOAPFaultException) fault).getFaultCode());
			}
		};
		try {
			cpm.addPropertyChangeListener("site:sd1:dev7/AHU1.SAT", 85, subscriber);

			// the device goes offline, stays offline on the next poll, then starts shutting down
			worker.handleFault(fault(SOAPFaultException.DEVICE_NOT_ONLINE_CODE));
			worker.handleFault(fault(SOAPFaultException.DEVICE_NOT_ONLINE_CODE));
			worker.handleFault(fault(SOAPFaultException.DEVICE_SHUTTING_DOWN));
			// An empty invokeAndWait returns only after notifications already queued on the event
			// thread have run, so the list is complete when it is checked.
			SwingUtilities.invokeAndWait(() -> { });

			// The repeated not-online fault is reported once, so only two codes are expected.
			assertEquals(Arrays.asList(SOAPFaultException.DEVICE_NOT_ONLINE_CODE, SOAPFaultException.DEVICE_SHUTTING_DOWN), faults);
		} finally {
			worker.kill();
			cpm.removeComponentChangedListener(director);
		}
	}

	@Test
	public void twoSubscribersOfANewDeviceAtOnceStartItsWorkerOnce() throws Exception {
		final ClientPropertyManager cpm = ClientPropertyManager.getInstance();
		// The barrier releases only when both registering threads reach it.
		final CyclicBarrier together = new CyclicBarrier(2);
		// both registrations reach the worker's start at once; starting a thread takes a moment
		final OneValueWorker worker = new OneValueWorker() {
			// Each registration waits here for the other. If the wait fails or times out, an
			// IllegalStateException is thrown and recorded as a failure.
			protected Object processAddListenerReturnValue(Object fieldDetail, String objectName, int propertyId,
					CPMListener listener) {
				try {
					together.await(5, TimeUnit.SECONDS);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return fieldDetail;
			}

			// Sleeping 200 ms before the real start keeps the worker not yet alive while the
			// second registration is under way.
			public void start() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				super.start();
			}
		};
		ComponentChangedListener director = handingOut(cpm, worker);
		final List<Throwable> failures = new Vector<Throwable>();
		// Each thread registers its own subscriber for the same attribute of a new device, and any
		// Throwable it meets is collected.
		Runnable subscribe = () -> {
			try {
				cpm.addPropertyChangeListener("site:sd1:dev8/AHU2.SAT", 85, new CPMListener() {
					public void propertyChange(PropertyChangeEvent evt) {
					}

					public void handleFault(String objectName, int propId, Object fault) {
					}
				});
			} catch (Throwable t) {
				failures.add(t);
			}
		};
		Thread first = new Thread(subscribe);
		Thread second = new Thread(subscribe);
		try {
			first.start();
			second.start();
			// The joins are bounded so a stuck registration cannot hang the run.
			first.join(10000);
			second.join(10000);

			// Comparing with an empty list puts any collected failures into the assertion message.
			assertEquals(new ArrayList<Throwable>(), failures);
			// The worker must have been started and still be running after both registrations.
			assertTrue(worker.isAlive());
		} finally {
			worker.kill();
			cpm.removeComponentChangedListener(director);
		}
	}
}
