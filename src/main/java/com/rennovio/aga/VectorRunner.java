package com.rennovio.aga;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * VectorRunner is a generic Runnable that can continually fetch Runnables out of a Vector,
 * and execute them in succession.
 */
public class VectorRunner implements Runnable {

    private static final Logger logger = LogManager.getLogger(VectorRunner.class);

    /**
     * Cleared only by privledgedInterrupt. Once false, the worker exits at its next check.
     */
    private boolean             running = true;
    private Vector              i_vector;
    private Vector              i_priortyvector;
    private boolean             i_pause;
    private Thread              i_worker;
    private boolean             i_debug;
    private long                i_starttime;
    private String              i_debugname;

    /**
     * SetDebugFlag is used to enable or disable the use of timing of each job passed to this thread
     *
     * @param a_debug true if you want to see the execution times, false for not.
     */
    public void SetDebugFlag( boolean a_debug )
    {
        i_debug = a_debug;
    }
    public void SetDebugName( String a_name )
    {
        i_debugname = a_name;
    }

    public VectorRunner(String a_name) {

        i_debugname = a_name;
        i_debug = false;

        i_pause = false;
        // Both queues start at 1000 slots and grow by 500.
        i_vector = new Vector(1000, 500);
        i_priortyvector = new Vector(1000, 500);
        i_worker = new Thread(this, a_name);
        i_worker.start();
    }


    public boolean checkWorkerThreadAccess()
    {
        try
        {
            i_worker.checkAccess();
            return true;
        }
        catch(Exception e)
        {
            logger.error(i_debugname + " worker thread NoAccess msg: " + e.getMessage() );
            return false;
        }
    }

    public boolean isWorkerAlive()
    {
        return i_worker.isAlive();
    }

    /**
     * clearQueues removes all Runnable items that are currently queued in this VectorRunner, but does
     * not affect the one Runnable that is currently running.
     */
    public void clearQueues()
    {
        synchronized( i_vector )
        {
            i_vector.clear();
        }
        synchronized( i_priortyvector )
        {
            i_priortyvector.clear();
        }
    }


    public  void join() throws InterruptedException
    {
        i_worker.join();
    }

    public void setWorkerThreadPriority( final int new_priority )
    {
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                i_worker.setPriority( new_priority );
                return null; // nothing to return
                }
        });
    }

    public synchronized void privledgedInterrupt()
    {
        running = false;
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                synchronized( VectorRunner.this )
                {
                    i_worker.interrupt();
                }
                return null; // nothing to return
                }
        });
    }

    public void interrupt()
    {
        i_worker.interrupt();
    }

    /**
     * Pause blocks only the normal queue. Priority jobs still run while paused.
     */
    public void setPause( boolean pauseFlag )
    {
        synchronized( i_vector )
        {
            i_pause = pauseFlag;
        }
    }

    public void push(Runnable a_runnable, boolean a_isPriorty)
    {
        if( a_isPriorty ) {
            synchronized (i_priortyvector) {
                i_priortyvector.add(a_runnable);
            }
        } else {
            synchronized( i_vector ) {
                i_vector.add(a_runnable);
            }
        }
    }

    /**
     * Throws if the queue is empty. Callers check size first.
     */
    public Runnable pop()
    {
        synchronized( i_vector )
        {
            Runnable r = (Runnable) i_vector.get(0);
            i_vector.removeElementAt(0);
            return r;
        }
    }

    public Runnable priortyPop()
    {
        synchronized( i_priortyvector )
        {
            Runnable r = (Runnable) i_priortyvector.get(0);
            i_priortyvector.removeElementAt(0);
            return r;
        }
    }
    public int size()
    {
        synchronized( i_vector )
        {
            return i_vector.size();
        }
    }

    public int priortySize()
    {
        synchronized( i_priortyvector )
        {
            return i_priortyvector.size();
        }
    }

    /**
     * While paused no notify is sent, so queued normal jobs wait until a later notify after
     * unpausing.
     */
    public void pauseableNotify()
    {
        if( i_pause == false ) {
            synchronized (this) {
                notify();
            }
        }
    }

    public void run() {

        Runnable r;

        while (true) {
            try {
                // wait until we are notified that there is work to do
                synchronized( this )
                {
                    if (running == false) {
                        return; // thread dies
                    }
                    // A notify sent while the worker is busy is not stored, so the worker waits
                    // only when no job it may run is queued.
                    if ( priortySize() == 0 && ( size() == 0 || i_pause ) ) {
                        wait();
                    }
                }

                if ( running == false ) { // check again in case we were interrupted while running
                    AGALogger.println(i_debugname + " is bailing.");
                    return;
                }

                while ( size() > 0 || priortySize() > 0 ) {
                    if ( running == false ) { // check again after our loop in case we have been interrupted
                        AGALogger.println(i_debugname + " is bailing.");
                        return;
                    }
                    // Priority jobs are checked before every normal job, so they always go first.
                    if( priortySize() > 0 ) {
                        r = priortyPop();  // returns a Runnable (runs in this thread's context)
                        if( i_debug )
                        {
                            AGALogger.println( i_debugname + " running Priority" );
                            i_starttime = System.currentTimeMillis();
                        }
                        // A failing job is logged and skipped so it cannot end the worker.
                        try {
                            r.run();
                        } catch (Exception e) {
                            logger.error("erro in vector runner", e);
                        }
                        if( i_debug )
                        {
                            long t_end = System.currentTimeMillis();
                            AGALogger.println( i_debugname + " finished Priority: " +(t_end-i_starttime)+ "ms" );
                        }
                    } else if ( size() > 0 && ! i_pause ) {
                        r = pop();         // returns a Runnable (runs in this thread's context)
                        if( i_debug )
                        {
                            AGALogger.println( i_debugname + " running Normal" );

                            i_starttime = System.currentTimeMillis();
                        }
                        try {
                            r.run();
                        } catch (Exception e) {
                            logger.error( e );
                        }
                        if( i_debug )
                        {
                            long t_end = System.currentTimeMillis();
                            AGALogger.println( i_debugname + " finished Normal: " +(t_end-i_starttime)+ "ms" );
                        }
                    } else {
                        // Only normal jobs remain and the runner is paused. The worker goes back
                        // to waiting.
                        break;  // i_vector is paused
                    }
                }
            } catch (InterruptedException ie) {
                // An interrupt during wait ends the worker thread permanently.
                logger.debug("vector runner end", ie);
                return;

            } catch (Exception e) {
                // prevent aga command thread from dying
                logger.info("vetor runner exception", e);
            }
        }
    }
}
