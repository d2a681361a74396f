/*
 * Hands out Dispatchers from named DispatchPools held by one shared instance, creating each pool
 * the first time its name is asked for. Pool size and timeout come from FrameworkProperties keys
 * suffixed with the pool name, with warnings and defaults when a value is absent or unparsable.
 * SOAP headers set through setSoapHeaderFactory are pushed onto every existing pool and kept so
 * that pools created later get them too. The default pool exists from construction, so
 * getDispatcher() never has to create one.
 */
package com.rennovio.framework.command.remote;

import com.rennovio.framework.FrameworkProperties;

import java.util.Hashtable;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class keeps named pools of Dispatchers used to communicate to an Engine.
 */
public class DispatcherHome {
    private static final String DEFAULT_POOL_NAME = "defaultPool";
    private static final Logger logger = LogManager.getLogger(DispatcherHome.class);

    /**
     * Built when the class loads, so the default pool and its configuration lookup happen on first
     * use of DispatcherHome.
     */
    private static DispatcherHome globalInstance = new DispatcherHome();

    /**
     * Maps pool name to DispatchPool; entries are added by createNamedPool and never removed.
     */
    private Hashtable namedPools = new Hashtable();
    /**
     * Null until setSoapHeaderFactory is called; createNamedPool copies it onto each new pool.
     */
    private Hashtable soapHeaders;

    protected DispatcherHome() {
        createNamedPool(DEFAULT_POOL_NAME);
    }

    public static DispatcherHome getInstance() {
        return globalInstance;
    }

    /**
     * Gets a Dispatcher from the default pool
     */
    public Dispatcher getDispatcher() {
        return getDispatcherFromPool(DEFAULT_POOL_NAME, null);
    }

    public Dispatcher getDispatcher(String requester) {
        return getDispatcherFromPool(DEFAULT_POOL_NAME, requester);
    }

    /**
     * A name with no pool yet gets one built from its own properties before the request. The
     * result can be null: the pool returns null once its wait time runs out with every dispatcher
     * in use.
     */
    public Dispatcher getDispatcherFromPool(String poolName, String requester) {
        Dispatcher newDispatcher = null;

        if (null == (DispatchPool) namedPools.get(poolName)) {
            createNamedPool(poolName);
        }

        newDispatcher = ((DispatchPool) namedPools.get(poolName)).getPooledDispatcher(requester);

        return newDispatcher;
    }

    /**
     * The pool is configured with headers before it is put in the map, so it never becomes
     * reachable without them.
     */
    private void createNamedPool(String pn) {
        StringBuffer sb;
        int poolSize = getPoolSize(pn);
        long poolTimeout = getPoolTimeout(pn);

        if (logger.isDebugEnabled()) {
            sb = new StringBuffer( "Creating Connection Pool with name '" )
                    .append( pn )
                    .append( "' and size = " )
                    .append( poolSize )
                    .append( " and timeout = " )
                    .append( poolTimeout )
                    .append( " milli sec " );
            logger.debug( sb );
        }

        DispatchPool pool = new DispatchPool(poolSize, poolTimeout, pn);

        // Covers pools created after setSoapHeaderFactory; pools that already existed were updated
        // by that method.
        if (null != soapHeaders) {
            pool.setHeaderMap(soapHeaders);
        }

        namedPools.put(pn, pool);
    }

    /**
     * Reads remoteDispatcherPool.size.<pn>, for example remoteDispatcherPool.size.defaultPool. "3"
     * gives 3, "0" gives 0 (the pool then builds a new unpooled dispatcher for each request), and
     * "-2", "abc" or no value all give DispatchPool.DEFAULT_POOL_SIZE, which is 1, with a warning.
     */
    private int getPoolSize(String pn) {
        int poolSize = DispatchPool.DEFAULT_POOL_SIZE;
        StringBuffer sb;
        String propPoolSize = FrameworkProperties.getProperty( "remoteDispatcherPool.size" + "." + pn);

        if (null != propPoolSize) {
            try {
                poolSize = Integer.parseInt(propPoolSize);
                if (poolSize < 0) {
                    // Sends negative sizes down the same warning path as unparsable text.
                    throw new NumberFormatException("This will be caught immediately below.");
                }
            }
            catch (NumberFormatException nfe) {
                sb = new StringBuffer( "Invalid pool size '" )
                        .append( propPoolSize )
                        .append( "' configured for " )
                        .append( "remoteDispatcherPool.size" )
                        .append( "." )
                        .append( pn )
                        .append( " in FrameworkProperties.properties file.\n" )
                        .append( " Value must be an integer greater than 0. " )
                        .append( "Defaulting to a pool size of " )
                        .append( DispatchPool.DEFAULT_POOL_SIZE )
                        .append( "." );
                logger.warn( sb.toString() );
                // Needed because a negative value has already been stored in poolSize by the time
                // the exception is thrown.
                poolSize = DispatchPool.DEFAULT_POOL_SIZE;
            }
        }
        else {
            sb = new StringBuffer( "No pool size" )
                    .append( " configured for " )
                    .append( "remoteDispatcherPool.size" )
                    .append( "." )
                    .append( pn )
                    .append( " in FrameworkProperties.properties file.\n" )
                    .append( " Value must be an integer greater than 0." )
                    .append( " Defaulting to a pool size of " )
                    .append( poolSize )
                    .append( "." );
            logger.warn( sb.toString() );
        }
        return poolSize;
    }

    /**
     * Reads remoteDispatcherPool.timeout.<pn> in milliseconds. "-5" is clamped to 0, which makes
     * the pool wait without limit; "abc" or no value leaves DispatchPool.DEFAULT_MAX_WAIT_TIME,
     * 1500, since parseLong fails before anything is assigned.
     */
    private long getPoolTimeout(String pn) {
        long poolTimeout = DispatchPool.DEFAULT_MAX_WAIT_TIME;
        StringBuffer sb;

        String propPoolTimeout = FrameworkProperties.getProperty( "remoteDispatcherPool.timeout" + "." + pn);

        if (null != propPoolTimeout) {
            try {
                poolTimeout = Long.parseLong(propPoolTimeout);
                if (poolTimeout < 0) {
                    poolTimeout = 0;
                }
            }
            catch (NumberFormatException nfe) {
                sb = new StringBuffer( "Invalid pool timeout '" )
                        .append( propPoolTimeout )
                        .append( "' configured for " )
                        .append( "remoteDispatcherPool.timeout" )
                        .append( "." )
                        .append( pn )
                        .append( " in FrameworkProperties.properties file.\n" )
                        .append( " Value must be an integer, with a value of zero indicating no timeout. " )
                        .append( "Defaulting to a pool timeout of " )
                        .append( poolTimeout )
                        .append( " milli seconds." );
                logger.warn( sb.toString() );
            }
        }
        else {
            sb = new StringBuffer( "No pool timeout" )
                    .append( " configured for " )
                    .append( "remoteDispatcherPool.timeout" )
                    .append( "." )
                    .append( pn )
                    .append( " in FrameworkProperties.properties file.\n" )
                    .append( " Value must be an integer, with a value of zero indicating no timeout. " )
                    .append( "Defaulting to a pool timeout of " )
                    .append( poolTimeout )
                    .append( " milli seconds." );
            logger.warn( sb.toString() );
        }
        return poolTimeout;
    }

    /**
     * Sets the Soap Headers on all the Dispatchers from this home
     * 
     * @param soapHeaders Map containing the headers to set 
     */
    public void setSoapHeaderFactory(Hashtable soapHeaders) {
        // Existing pools are updated before the field is stored.
        for(Iterator it = namedPools.values().iterator(); it.hasNext();)
            ((DispatchPool)it.next()).setHeaderMap(soapHeaders);
        this.soapHeaders = soapHeaders;
    }
}
