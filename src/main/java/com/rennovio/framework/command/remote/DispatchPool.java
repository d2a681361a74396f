package com.rennovio.framework.command.remote;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class keeps a pool of Dispatchers used to communicate to an Engine.
 * It is not intended for any classes other than ApacheSOAPDispatcher and
 * DispatcherHome to use.
 */
public class DispatchPool {
    //just make this package-private
    static final long DEFAULT_MAX_WAIT_TIME = 1500;
    /**
     * One dispatcher per pool unless configured otherwise. A size of 0 makes the pool hand out new
     * unpooled dispatchers on demand.
     */
    static final int DEFAULT_POOL_SIZE = 1;

    /**
     * Poll interval while waiting for a dispatcher to be returned.
     */
    private static final long WAIT_INCREMENT = 200;

    private int size = DEFAULT_POOL_SIZE;
    private long maxWaitTime = DEFAULT_MAX_WAIT_TIME;
    private String name = "Unnamed Pool";
    private ArrayList connections;
    private Hashtable headerMap = null;

    private static Logger logger = LogManager.getLogger(DispatchPool.class.getName());
    private String waitMessage;

    /**
     * Takes the size of the pool, maxWaitTime (time to wait before giving up on getting a
     * connection once all are in use) and the name of the pool.
     */
    public DispatchPool(int s, long mWT, String n) {
        if (logger.isInfoEnabled()) {
            StringBuffer sb = new StringBuffer( "Creating new connection pool with name '" )
                    .append( n )
                    .append( "' maxWaitTime = " )
                    .append( mWT )
                    .append( "ms and size = " )
                    .append( s );
            logger.info( sb.toString() );
        }

        size = s;
        maxWaitTime = mWT;
        name = n;

        // Holds the idle dispatchers. It is used as the lock for every add and remove.
        connections = new ArrayList();

        for (int i = 0; i < size; i++) {
            // Each dispatcher gets a back-reference to this pool, so close() can return it through
            // objectClosed.
            Dispatcher connection = new ApacheSOAPDispatcher(this);
            connections.add(connection);
        }

        // message describing the wait for a free dispatcher
        waitMessage = new StringBuffer()
                .append( "Pool '" )
                .append( n )
                .append( "' waiting " )
                .append( WAIT_INCREMENT )
                .append( " milliseconds for a free Dispatcher..." )
                .toString();
    }

    /**
     * Called by pooled dispatchers when they are closed, returning them
     * to the pool. Only used within the package.
     */
    void objectClosed(Dispatcher connection) {
        synchronized (connections) {
            // No check for duplicates: closing the same dispatcher twice puts it in the pool
            // twice.
            connections.add(connection);
        }
    }

    /**
     * Gets a dispatcher from the pool
     */
    public Dispatcher getPooledDispatcher() {
        return getPooledDispatcher( null );
    }

    /**
     * Gets a dispatcher from the pool
     */
    public Dispatcher getPooledDispatcher(String requester) {
        Dispatcher con = null;

        // Remaining time budget, reduced by the real elapsed time of each polling round.
        long waitTime = maxWaitTime;

        while (true) {
            long beforeWait = System.currentTimeMillis();

            synchronized (connections) {
                if (connections.size() > 0) {
                    // FIFO handout: the longest-idle dispatcher is taken first.
                    con = (Dispatcher) connections.remove(0);
                    if (logger.isDebugEnabled()) {
                        StringBuffer sb = new StringBuffer( "Pool '" )
                                .append( name )
                                .append( "' RETURNED CON WITH " )
                                .append( waitTime )
                                .append( " ms remaining and " )
                                .append( connections.size() )
                                .append( " connections left in pool." );
                        logger.debug( sb );
                    }
                    return con;
                }
                else if (size == 0) {
                    // Created without a pool reference, so closing it never returns it here. It
                    // gets the current headers directly, because setHeaderMap only reaches pooled
                    // dispatchers.
                    con = new ApacheSOAPDispatcher();
                    con.setSOAPHeaders(headerMap);
                    return con;
                }
            }

            try {
                Thread.sleep(WAIT_INCREMENT);
            }
            catch (InterruptedException e) {
                // The interrupt is logged and cleared, and waiting continues.
                logger.warn(e);
            }

            // For example, with 1500 ms and rounds of about 200 ms, the budget runs out after
            // roughly 8 rounds.
            waitTime -= (System.currentTimeMillis() - beforeWait);

            // A maxWaitTime of 0 or less never times out, so the loop polls until a dispatcher is
            // returned.
            if ((waitTime <= 0) && (maxWaitTime > 0)) {
                StringBuffer sb = new StringBuffer( "DEADLOCK in " )
                        .append( "getPooledDispatcher() for pool named '" )
                        .append( name )
                        .append( "' requested by '" )
                        .append( requester )
                        .append( "' with pool size = " )
                        .append( size )
                        .append( ".  Increase the" )
                        .append( " number of connections or timeout interval for this" )
                        .append( " pool." );
                logger.info( sb );
                // Callers receive null rather than an exception when the wait times out.
                return null;
            }
        }
    }

    /**
     *  Sets the header map for this Pool
     *
     *  @param headerMap Map of headers to set
     */
    void setHeaderMap(Hashtable headerMap) {
        // Stored so that size-0 pools can apply it to dispatchers they create later.
        this.headerMap = headerMap;
        // Only reaches dispatchers idle in the pool right now; dispatchers checked out at this
        // moment do not get the new headers.
        for(Iterator it = connections.iterator(); it.hasNext();)
            ((Dispatcher)it.next()).setSOAPHeaders(headerMap);
    }
}
